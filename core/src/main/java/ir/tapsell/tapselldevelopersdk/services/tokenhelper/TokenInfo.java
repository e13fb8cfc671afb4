/*
 * Token record parsed by Gson from the token answer, matched by field name since there are no
 * SerializedName annotations, and saved by SharedPreferenceHelper.
 */
package ir.tapsell.tapselldevelopersdk.services.tokenhelper;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * A token the server hands out: the key sent in place of the developer key, the date it is valid
 * until, and the server's time minus the device's time.
 */
public class TokenInfo implements NoProguard {

    /**
     * Null here means no usable token; TokenProvider checks it.
     */
    private String newKey;
    private String validityDate;
    private long timeDiff;

    public TokenInfo(String newKey, String validityDate, long timeDiff) {
        this.newKey = newKey;
        this.validityDate = validityDate;
        this.timeDiff = timeDiff;
    }

    public String getNewKey() {
        return newKey;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public long getTimeDiff() {
        return timeDiff;
    }
}
