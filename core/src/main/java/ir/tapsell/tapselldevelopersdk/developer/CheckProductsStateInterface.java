/*
 * Callback for a product state check; extending NoProguard keeps its name and method through
 * shrinking for code that implements it.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.UUID;

/**
 * Answer of a product state check: whether the sku is purchased and not consumed, whether the
 * server answered, and the purchase id (null when not found).
 */
public interface CheckProductsStateInterface extends NoProguard {
	void setProductsState(boolean purchasedAndNotConsumed, boolean connected, UUID purchaseId);
}
