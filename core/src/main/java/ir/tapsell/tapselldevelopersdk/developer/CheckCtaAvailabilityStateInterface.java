/*
 * Callback for a cta availability check; as a NoProguard type its name and method stay unchanged
 * through shrinking.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * Answer of a cta availability check: whether the server answered, and whether a cta is available.
 */
public interface CheckCtaAvailabilityStateInterface extends NoProguard {
	void onResponse(boolean connected, boolean available);
}
