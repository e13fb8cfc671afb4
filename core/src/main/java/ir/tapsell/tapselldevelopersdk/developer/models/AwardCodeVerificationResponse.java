/*
 * Gson-filled answer to an award code; when the key is absent the int stays 0, the same as no
 * award.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * Answer to an award code: the coins it gave, 0 when it gave none.
 */
public class AwardCodeVerificationResponse implements NoProguard {

    @SerializedName("awardedCoinAmount")
    private int awardedCoinAmount;

    public int getAwardedCoinAmount() {
        return awardedCoinAmount;
    }
}
