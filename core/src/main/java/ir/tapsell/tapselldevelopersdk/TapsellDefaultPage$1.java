package ir.tapsell.tapselldevelopersdk;

import android.view.View;

import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

class TapsellDefaultPage$1
  implements View.OnClickListener
{
  final boolean finishOnClick;
  final StyledDialog dialog;
  final TapsellDefaultPage page;

  TapsellDefaultPage$1(TapsellDefaultPage paramPage, boolean paramBoolean, StyledDialog paramStyledDialog)
  {
    this.page = paramPage;
    this.finishOnClick = paramBoolean;
    this.dialog = paramStyledDialog;
  }

  public void onClick(View paramView)
  {
    if (this.finishOnClick)
    {
      dialog.dismiss();
      page.finish();
      return;
    }
    dialog.dismiss();
  }
}
