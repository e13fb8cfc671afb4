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
  String url;

  public CtaListItem(SuggestedCallToActionsItem paramSuggestedCallToActionsItem, String paramString1, String paramString2, String paramString3, FirstPage paramFirstPage)
  {
    this.url = paramString1;
    this.item = paramSuggestedCallToActionsItem;
    this.title = paramString2;
    this.coin = paramString3;
    this.firstPage = paramFirstPage;
  }

  public View createView(LayoutInflater paramLayoutInflater)
  {
    View localView = paramLayoutInflater.inflate(R.layout.listitemlayout, null);
    ImageView localImageView = (ImageView)localView.findViewById(R.id.logo);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.title);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.coin);
    UiProvider.getInstance(paramLayoutInflater.getContext()).showLogo(this.url, localImageView);
    localTextView1.setText(this.item.getTodoCommand(this.firstPage) + this.title);
    localTextView2.setText("+" + this.coin);
    localTextView2.setTextColor(localView.getContext().getResources().getColor(R.color.tapsell_pen_color2));
    localTextView2.setTextSize(10.0F);
    localView.setOnClickListener(new View.OnClickListener(){
    public void onClick(View paramView) {
      if (CtaListItem.this.item.getHtmlDescription().equals(""))
      {
        ProgressDialog localProgressDialog = new ProgressDialog(CtaListItem.this.firstPage);
        localProgressDialog.setTitle(CtaListItem.this.firstPage.getResources().getString(R.string.loading_title));
        localProgressDialog.setMessage(CtaListItem.this.firstPage.getResources().getString(R.string.loading_mes));
        localProgressDialog.setCancelable(false);
        localProgressDialog.show();
        CtaListItem.this.item.selectItem(CtaListItem.this.firstPage, localProgressDialog);
        return;
      }
      Intent intent = new Intent(CtaListItem.this.firstPage, CtaDescription.class);
      intent.putExtra("actiontype", CtaListItem.this.item.getActionOnClickType());
      intent.putExtra("actionuri", CtaListItem.this.item.getActionOnClick());
      intent.putExtra("title", CtaListItem.this.title);
      intent.putExtra("award", CtaListItem.this.item.getAwardCoin() + "");
      intent.putExtra("html", CtaListItem.this.item.getHtmlDescription());
      intent.putExtra("suggest", CtaListItem.this.item);
      CtaListItem.this.firstPage.startActivity(intent);
      }
    });
    UiProvider.getInstance(paramLayoutInflater.getContext()).setTitleTextStyle(localTextView1);
    return localView;
  }
}
