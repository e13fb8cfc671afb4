package ir.tapsell.tapselldevelopersdk.developer;

import android.app.Activity;
import android.content.Context;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;
import ir.tapsell.tapselldevelopersdk.utils.CheckProductsStateThread;
import ir.tapsell.tapselldevelopersdk.utils.ConsumeProductThread;
import ir.tapsell.tapselldevelopersdk.utils.report.DeveloperKeyReporter;

/**
 * @class TapsellDeveloperInfo
 * 
 * public android ads api. developers can use this class for important information about user and statics about suggestions
 */
public class TapsellDeveloperInfo implements NoProguard {

	private static TapsellDeveloperInfo _instance = null;

	private PurchaseNotifier purchaseNotifier;

	public TapsellDeveloperInfo() {
			setPurchaseNotifier(new DefaultPurchaseNotifier());
	}

	/**
	 * get instance of developer info api
	 * @return developer info api instance
	 */
	public static TapsellDeveloperInfo getInstance() {

		if (_instance == null) {
			_instance = new TapsellDeveloperInfo();
		}
		return _instance;
	}

	/**
	 * check the state of given sku.
	 * 
	 * @param sku : id of your in app product
	 * @param callback : interface to get response from it
	 * @param context : current running activity
	 */
	public void isProductPurchasedAndNotConsumed(final String sku,
			final CheckProductsStateInterface callback, Context context) {
		CheckProductsStateThread thread = new CheckProductsStateThread(sku, callback,
				context);
		thread.start();
	}

	/**
	 * send consume request for given product to the server. developers can use this api for consuming their consumable inapp purchases
	 * @param sku : product id
	 * @param context : current running activity
	 * @param callback : interface for result of consume
	 */
	public void consumeProduct(String sku, Context context, ConsumeProductInterface callback) {
		ConsumeProductThread thread = new ConsumeProductThread(context, sku, callback);
		thread.start();
	}

	/**
	 * get developer key
	 * @param context : current running activity
	 * @return : developer key
	 */
	public String getDeveloperKey(Context context) {
		return SharedPreferenceHelper.getInstance(context).getDeveloperKey();
	}

	/**
	 * add sku to hidden skus list.
	 * @param sku : product id
	 * @param context : current running activity
	 */
	public void addHiddenSku(String sku, Context context) {
		SharedPreferenceHelper.getInstance(context).hideSku(sku);
	}

	/**
	 * remove sku from hidden skus list.
	 * @param sku : product id
	 * @param context : current running activity
	 */
	public void removeHiddenSku(String sku, Context context) {
		SharedPreferenceHelper.getInstance(context).unhideSku(sku);
	}

	/**
	 * set developer key. this stores the key and reports it in background
	 * @param key : developer key
	 * @param context : current running activity
	 */
	public void setDeveloperKey(String key, Activity context) {
		SharedPreferenceHelper.getInstance(context).setDeveloperKey(key);
		DeveloperKeyReporter reporter = new DeveloperKeyReporter(context);
		reporter.start();
	}

	/**
	 * get purchase notificator.
	 * @return purchase notificator
	 */
	public PurchaseNotifier getPurchaseNotifier() {
		return purchaseNotifier;
	}

	/**
	 * set a custom purchase notificator
	 * @param purchaseNotifier : notificator to use
	 */
	public void setPurchaseNotifier(PurchaseNotifier purchaseNotifier) {
		this.purchaseNotifier = purchaseNotifier;
	}

	/**
	 * check the id of a product. if this product exist in hidden skus list or not
	 * @param sku : product id
	 * @param context : current running activity
	 * @return result of checkup
	 */
	public boolean isHiddenSku(String sku,Context context) {
		return SharedPreferenceHelper.getInstance(context).isSkuHidden(sku,context);
	}

	public void setCurrentProduct(String sku,Context context) {
		SharedPreferenceHelper.getInstance(context).setCurrentProduct(sku);
	}

	public void removeCurrentProduct(Context context) {
		SharedPreferenceHelper.getInstance(context).clearCurrentProduct();
	}

}
