package ir.tapsell.tapselldevelopersdk.utils.advertiserinfo;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * The device's advertising id and whether the user limits ad tracking, as the preferences keep
 * them.
 */
public class AdInfo implements NoProguard {

    private String advertisingId;
    private boolean limitAdTrackingEnabled;

    public AdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }
}
