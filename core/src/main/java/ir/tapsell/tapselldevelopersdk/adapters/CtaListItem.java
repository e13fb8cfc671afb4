/*
 * Builds one call-to-action row: a logo, the item's to-do command followed by the title, and the
 * coin award with a leading plus sign. A click either starts the item's action at once behind a
 * non-cancellable progress dialog handed to selectItem, or, when the item has an HTML description,
 * opens CtaDescription. That screen receives the action type and URI, the title, the award, the
 * HTML and the serialized item as intent extras.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.CtaDescription;
import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;

public class CtaListItem
{
  String coin;
  FirstPage firstPage;
  SuggestedCallToActionsItem item;
  String title;
  /**
   * url is only the logo address passed to UiProvider; the click action comes from item instead.
   */
  String url;

  public CtaListItem(SuggestedCallToActionsItem item, String url, String title, String coin, FirstPage firstPage)
  {
    this.url = url;
    this.item = item;
    this.title = title;
    this.coin = coin;
    this.firstPage = firstPage;
  }

  public View createView(LayoutInflater inflater)
  {
    View view = inflater.inflate(R.layout.listitemlayout, null);
    ImageView logoView = view.findViewById(R.id.logo);
    TextView titleView = view.findViewById(R.id.title);
    TextView coinView = view.findViewById(R.id.coin);
    UiProvider.getInstance(inflater.getContext()).showLogo(this.url, logoView);
    titleView.setText(this.item.getTodoCommand(this.firstPage) + this.title);
    coinView.setText("+" + this.coin);
    coinView.setTextColor(view.getContext().getResources().getColor(R.color.tapsell_pen_color2));
    coinView.setTextSize(10.0F);
    view.setOnClickListener(new View.OnClickListener(){
    public void onClick(View v) {
      // An empty description means there is nothing to show first, so the item acts immediately.
      // This listener keeps no reference to the progress dialog after showing it; only selectItem
      // receives it, and the user cannot cancel it.
      if (CtaListItem.this.item.getHtmlDescription().equals(""))
      {
        ProgressDialog progressDialog = new ProgressDialog(CtaListItem.this.firstPage);
        progressDialog.setTitle(CtaListItem.this.firstPage.getResources().getString(R.string.loading_title));
        progressDialog.setMessage(CtaListItem.this.firstPage.getResources().getString(R.string.loading_mes));
        progressDialog.setCancelable(false);
        progressDialog.show();
        CtaListItem.this.item.selectItem(CtaListItem.this.firstPage, progressDialog);
        return;
      }
      Intent intent = new Intent(CtaListItem.this.firstPage, CtaDescription.class);
      intent.putExtra("actiontype", CtaListItem.this.item.getActionOnClickType());
      intent.putExtra("actionuri", CtaListItem.this.item.getActionOnClick());
      intent.putExtra("title", CtaListItem.this.title);
      // The award is turned into text with + "", so it is stored as a String extra rather than a
      // number.
      intent.putExtra("award", CtaListItem.this.item.getAwardCoin() + "");
      intent.putExtra("html", CtaListItem.this.item.getHtmlDescription());
      intent.putExtra("suggest", CtaListItem.this.item);
      CtaListItem.this.firstPage.startActivity(intent);
      }
    });
    UiProvider.getInstance(inflater.getContext()).setTitleTextStyle(titleView);
    return view;
  }
}
