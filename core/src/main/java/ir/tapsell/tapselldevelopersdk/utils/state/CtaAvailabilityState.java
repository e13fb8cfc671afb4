package ir.tapsell.tapselldevelopersdk.utils.state;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.Date;

/**
 * The last answer of a cta availability check, kept in the preferences for VALIDITY_DURATION
 * milliseconds after savedTime so that checks in that time need no request.
 */
public class CtaAvailabilityState implements NoProguard {

    public static long VALIDITY_DURATION = 5 * 60 * 1000L;

    private boolean ctaEnabled;
    private boolean hasSuggestions;
    private long savedTime;

    public CtaAvailabilityState(boolean ctaEnabled, boolean hasSuggestions) {
        this.ctaEnabled = ctaEnabled;
        this.hasSuggestions = hasSuggestions;
        this.savedTime = new Date().getTime();
    }

    public boolean isCtaEnabled() {
        return ctaEnabled;
    }

    public boolean hasSuggestions() {
        return hasSuggestions;
    }

    public long getSavedTime() {
        return savedTime;
    }
}
