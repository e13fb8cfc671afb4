/*
 * Callback for a consume request; consumed and connected differ when the server answers with
 * nothing left to consume.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * Answer of a consume request for the sku: whether it was consumed, and whether the server
 * answered about it (true also when it had nothing to consume).
 */
public interface ConsumeProductInterface extends NoProguard {
	void consumeProduct(String sku, boolean consumed, boolean connected);
}
