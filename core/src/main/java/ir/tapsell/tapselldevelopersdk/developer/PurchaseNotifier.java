/*
 * Single-method callback that receives the bought product's sku together with the UUID of that
 * purchase.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.UUID;

/**
 * Told of each product the user buys in the offer wall.
 */
public interface PurchaseNotifier extends NoProguard {
	void notifyPurchased(String sku, UUID purchaseId);
}
