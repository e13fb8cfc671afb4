package ir.tapsell.tapselldevelopersdk.developer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.ProductConsumer;
import ir.tapsell.tapselldevelopersdk.utils.PurchasedNotConsumedChecker;
import ir.tapsell.tapselldevelopersdk.utils.report.DeveloperKeyReporter;

/**
 * This sdk offers apis for developers to check whether a product is already purchased
 * and not consumed yet, via {@link #isProductPurchasedAndNotConsumed(String)}.
 * You can also consume a product via {@link #consumeProduct(String)}. This class uses a default implementation of {@link PurchaseNotifier}
 * which you can replace with your own implementation via {@link #setPurchaseNotifier(PurchaseNotifier)}.
 */
public class TapsellDeveloperInfo implements NoProguard {

    private PurchaseNotifier purchaseNotifier;
    private static Context context;

    private static TapsellDeveloperInfo _instance;

    public static TapsellDeveloperInfo getInstance() {
        if (_instance == null) {

            // The context is taken only on the first call, so later calls keep this activity even
            // after Unity switches to another one.
            context = UnityPlayer.currentActivity;
            _instance = new TapsellDeveloperInfo();

        }
        return _instance;
    }



    public static void startActivity() {

        Activity currentActivity = UnityPlayer.currentActivity;
        Intent intent = new Intent(currentActivity, FirstPage.class);
        currentActivity.startActivity(intent);

    }

    /**
     * A default notifier is installed here, so getPurchaseNotifier() returns it until
     * setPurchaseNotifier() replaces it.
     */
    public TapsellDeveloperInfo() {
        setPurchaseNotifier(new DefaultPurchaseNotifier());
    }

    /**
     * Use this api to check if this product is already purchased by the user and is not consumed yet.
     * The check runs in the background.
     */
    public void isProductPurchasedAndNotConsumed(String productSku) {
        // Each call starts its own task, so repeated calls run separate checks.
        new PurchasedNotConsumedChecker(productSku).start();
    }

    /**
     * Use this api to consume a product. The consumption runs in the background.
     */
    public void consumeProduct(String productSku) {
        new ProductConsumer(productSku).start();
    }

    public String getDeveloperKey() {
        // Uses the context stored by the first getInstance() call, as the other preference methods
        // here do.
        return SharedPreferenceHelper.getInstance(context).getDeveloperKey();
    }

    public void addHiddenSku(String sku) {
        SharedPreferenceHelper.getInstance(context).hideSku(sku);
    }

    public void removeHiddenSku(String sku) {
        SharedPreferenceHelper.getInstance(context).unhideSku(sku);
    }

    public void setDeveloperKey(String developerKey) {
        // This local shadows the static field, so the key is saved with the activity current at
        // call time rather than the stored context.
        Activity context = UnityPlayer.currentActivity;
        SharedPreferenceHelper.getInstance(context).setDeveloperKey(developerKey);
        // Started only after the new key has been saved.
        new DeveloperKeyReporter(context).start();
    }

    public PurchaseNotifier getPurchaseNotifier() {
        return purchaseNotifier;
    }

    public void setPurchaseNotifier(PurchaseNotifier purchaseNotifier) {
        this.purchaseNotifier = purchaseNotifier;
    }

    /**
     * Returns true if the given product is considered hidden.
     * A hidden product should not be used by the user.
     */
    public boolean isHiddenSku(String productSku) {
        return SharedPreferenceHelper.getInstance(context).isSkuHidden(productSku,context);
    }

    public void setCurrentProduct(String currentProduct) {
        SharedPreferenceHelper.getInstance(context).setCurrentProduct(currentProduct);
    }

    public void removeCurrentProduct() {
        SharedPreferenceHelper.getInstance(context).clearCurrentProduct();
    }

}
