/*
 * Single-method callback for the coin answer; the Integer parameter lets -1 stand for a failed
 * request.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * Answer of a user info request: the user's coins, or -1 when the request failed.
 */
public interface GetUserInfoInterface extends NoProguard {
	void onResponse(Integer userCoin);
}
