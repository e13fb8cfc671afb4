package ir.tapsell.tapselldevelopersdk;

import android.content.Intent;
import android.view.View;

import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

class TapsellDefaultPage$2
  implements View.OnClickListener
{
  final StyledDialog dialog;
  final TapsellDefaultPage page;

  TapsellDefaultPage$2(TapsellDefaultPage paramPage, StyledDialog paramStyledDialog)
  {
    this.page = paramPage;
    this.dialog = paramStyledDialog;
  }

  public void onClick(View v)
  {
    page.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    dialog.dismiss();
  }
}
