package ir.tapsell.tapselldevelopersdk.developer;

import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.DeveloperSettings;
import ir.tapsell.tapselldevelopersdk.utils.PurchaseConsumer;
import ir.tapsell.tapselldevelopersdk.utils.PurchasedNotConsumedChecker;

public class TapsellDeveloperInfo implements NoProguard {
    private static Context context;
    private PurchaseNotifier purchaseNotifier;
    private static TapsellDeveloperInfo _instance;

    public TapsellDeveloperInfo() {
        setPurchaseNotifier(new DefaultPurchaseNotifier());
    }

    /**
     * Launches FirstPage from whatever activity Unity is showing at the time of the call.
     */
    public static void startActivity(){
        UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity, FirstPage.class));
    }

    /**
     * The context is captured from UnityPlayer.currentActivity only when the first instance is
     * created, and is reused by every later call.
     */
    public static TapsellDeveloperInfo getInstance() {
        if (_instance == null){
            context = UnityPlayer.currentActivity;
            _instance = new TapsellDeveloperInfo();
        }
        return _instance;
    }

    /**
     * The answer is not returned here; the checker thread sends it to Unity as a message.
     */
    public void isProductPurchasedAndNotConsumed(String sku){
        new PurchasedNotConsumedChecker(sku).start();
    }

    public void consumeProduct(String tsellPurchaseId){
        new PurchaseConsumer(tsellPurchaseId).start();
    }

    /**
     * All settings calls need getInstance to have run first, since they use the static context it
     * sets.
     */
    public String getDeveloperKey(){
        return DeveloperSettings.getInstance(context).getDeveloperKey();
    }
    public void addHiddenSku(String itemId) {
        DeveloperSettings.getInstance(context).addHiddenSku(itemId);
    }
    public void removeHiddenSku(String itemId) {
        DeveloperSettings.getInstance(context).removeHiddenSku(itemId);
    }

    public void setDeveloperKey(String devKey) {
        DeveloperSettings.getInstance(context).setDeveloperKey(devKey);
    }

    public void removeCurrentProduct(){
        DeveloperSettings.getInstance(context).removeCurrentProduct();
    }

    public void setCurrentProduct(String productId) {
        DeveloperSettings.getInstance(context).setCurrentProduct(productId);
    }

    public PurchaseNotifier getPurchaseNotifier() {
        return purchaseNotifier;
    }

    public void setPurchaseNotifier(PurchaseNotifier purchaseNotifier) {
        this.purchaseNotifier = purchaseNotifier;
    }


    public boolean isHiddenSku(String itemId){
        return DeveloperSettings.getInstance(context).isHiddenSku(itemId,context);
    }
    
}
