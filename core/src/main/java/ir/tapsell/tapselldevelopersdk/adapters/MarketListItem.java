/*
 * Builds one product row for the market list and drives its purchase. createView shows the logo,
 * title and price, plus a donut showing how far the user's stored coin balance goes toward the
 * price, and a click opens showPurchaseDialog. That dialog either reports the missing coins and
 * sends the pager back to the first tab, or asks for confirmation and calls requestPurchase.
 * requestPurchase POSTs to the product's purchase URL and, on success, passes the returned UUID to
 * the purchase notifier. The price is held as text in coins and parsed back to an int at each
 * comparison.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.developer.models.AvailableProductItem;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.styledview.DonutProgress;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.UUID;

public class MarketListItem {
    FirstPage firstPage;
    /**
     * coins must be decimal text, since showPurchaseDialog parses it with Integer.valueOf; logoUrl
     * is the row's icon address.
     */
    String logoUrl, coins, title;
    AvailableProductItem product;

    public MarketListItem(AvailableProductItem product, String title, String url, String coins, FirstPage firstPage) {
        this.title = title;
        this.product = product;
        this.logoUrl = url;
        this.coins = coins;
        this.firstPage = firstPage;
    }

    /**
     * Shows a progress dialog, then hands the POST to HttpConnectionHelper; the callbacks below
     * run when the request completes, and postPorcess is the only place that dismisses the dialog.
     */
    final void requestPurchase() {
        final ProgressDialog prg = new ProgressDialog(firstPage);

        prg.setTitle(firstPage.getResources().getString(R.string.loading_title));
        prg.setMessage(firstPage.getResources().getString(R.string.loading_mes));
        prg.show();

        final HttpRequestSample sample = new HttpRequestSample<Void, UUID>(
                ApiUrls.getProductPurchaseUrl(product.getGuid().toString()),
                new HashMap<String, String>(),
                "POST", firstPage) {
            @Override
            public UUID failed(int statusCode, Void error) {
                return null;
            }

            @Override
            public UUID successfull(String answer, Void error) {
                // Every double quote is stripped before parsing, so a body of the form "<uuid>"
                // with quotes parses; a body that is not a UUID makes UUID.fromString throw.
                return UUID.fromString(answer.replace("\"", ""));
            }

            @Override
            public void postPorcess(boolean successFull, UUID result) {
                super.postPorcess(successFull, result);
                prg.dismiss();
                // On failure no message is shown here; the page is reloaded with
                // refreshPage(false, false) instead.
                if (!successFull) {
                    firstPage.refreshPage(false, false);
                } else{
                    Toast.makeText(firstPage, firstPage.getResources().getString(R.string.purchased), Toast.LENGTH_LONG).show();
                    TapsellDeveloperInfo.getInstance().getPurchaseNotifier().notifyPurchased(product.getSku(), result);
                    // When a current product is stored in preferences, the whole page closes after
                    // a successful purchase. Otherwise the page stays open and refreshIfNeeded
                    // decides whether to reload.
                    if (SharedPreferenceHelper.getInstance(firstPage).hasCurrentProduct()){
                        firstPage.finish();
                    }else {
                        firstPage.refreshIfNeeded();
                    }
                }
            }
        };

        HttpConnectionHelper.getInstance().makeHttpConnection(sample, firstPage);

    }

    public void showPurchaseDialog() {
        // With 30 coins stored and a price of "50", missingCoins is 50 - 30 = 20 and the
        // insufficient-funds dialog quotes 20. A balance of 50 or more takes the confirmation
        // branch instead.
        if (SharedPreferenceHelper.getInstance(firstPage).getUserTapCoin() < Integer.valueOf(coins)) {

            int missingCoins = Integer.valueOf(coins) - SharedPreferenceHelper.getInstance(firstPage).getUserTapCoin();


            StyledDialog styledDialog = new StyledDialog(firstPage);
            styledDialog.setContentView(R.layout.styleddialogwithonebutton);
            TextView title = styledDialog.findViewById(R.id.txt_title);
            title.setText(firstPage.getResources().getString(R.string.purchase_title));
            TextView subtitle = styledDialog.findViewById(R.id.txt_reader_description);
            subtitle.setText(firstPage.getResources().getString(R.string.purchase_no_enough_money1) + missingCoins +
                    firstPage.getResources().getString(R.string.purchase_no_enough_money2));

            styledDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    styledDialog.dismiss();
                }
            });


            // Every way of closing this dialog, not just the button, moves the pager to tab 0, the
            // call-to-action tab in FirstPagePagerAdapter. The tutorial then starts if it has not
            // been finished.
            styledDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    firstPage.getViewPager().setCurrentItem(0);
                    if (!SharedPreferenceHelper.getInstance(firstPage).isTutorialFinished()){
                        firstPage.showTutorial();
                    }
                }
            });
            ((Button) styledDialog.findViewById(R.id.btn_cancel)).setText(firstPage.getResources().getString(R.string.ok));
            styledDialog.show();

        } else {


            StyledDialog styledDialog = new StyledDialog(firstPage);
            styledDialog.setContentView(R.layout.styled_dialog);
            TextView title = styledDialog.findViewById(R.id.txt_title);
            title.setText(firstPage.getResources().getString(R.string.purchase_title));
            TextView subtitle = styledDialog.findViewById(R.id.txt_reader_description);
            subtitle.setText(firstPage.getResources().getString(R.string.purchase_body) + " " + coins);


            styledDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    styledDialog.dismiss();
                }
            });

            // The request starts before the dialog is dismissed. requestPurchase shows its own
            // progress dialog, so confirming replaces one dialog with the other.
            styledDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestPurchase();
                    styledDialog.dismiss();
                }
            });

            ((Button) styledDialog.findViewById(R.id.btn_cancel)).setText(firstPage.getResources().getString(R.string.cancel));
            ((Button) styledDialog.findViewById(R.id.btn_ok)).setText(firstPage.getResources().getString(R.string.yes));
            styledDialog.show();
        }
    }

    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.marketlistitemlayout, null);
        ImageView logo = view.findViewById(R.id.logo);
        TextView title = view.findViewById(R.id.title);
        TextView coins = view.findViewById(R.id.coins);

        UiProvider.getInstance(inflater.getContext()).showLogo(logoUrl, logo);

        title.setText(this.title);
        coins.setText(this.coins);
        coins.setTextColor(view.getContext().getResources().getColor(R.color.tapsell_pen_color2));

        //add donutProgress
        DonutProgress donutProgress = view.findViewById(R.id.donut_progress);
        // Progress is balance divided by price as a percentage, capped at 100: 30 coins toward a
        // price of 120 gives 25, and 200 coins gives 100. The float cast keeps the division from
        // truncating to 0. With a price of 0, a positive balance caps at 100 and a zero balance
        // gives 0.
        donutProgress.setProgress(Math.min((int) ((float) SharedPreferenceHelper.getInstance(view.getContext()).getUserTapCoin() / product.getCoinPrice() * 100.0F), 100));

       UiProvider.getInstance(inflater.getContext()).setTitleTextStyle(title);
       UiProvider.getInstance(inflater.getContext()).setAwardTextStyle(coins);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog();
            }
        });
        return view;
    }

}
