/*
 * Stores each purchased sku through SharedPreferenceHelper, reached via the B4A application
 * context, whenever a purchase notification arrives.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import anywheresoftware.b4a.BA;

import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.UUID;

/**
 * Records each purchased sku, so that TapsellB4AInterface.getLastPurchases can hand it to the B4A
 * app.
 */
public class DefaultPurchaseNotifier implements PurchaseNotifier {

	@Override
	public void notifyPurchased(String sku, UUID purchaseId) {
		SharedPreferenceHelper.getInstance(BA.applicationContext).addPurchasedSku(sku);
	}
}
