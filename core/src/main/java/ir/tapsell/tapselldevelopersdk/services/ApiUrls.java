/*
 * Builds backend endpoint URLs by appending fixed paths, and for some endpoints one
 * caller-supplied path segment, to a single shared base address. Every returned URL ends with a
 * slash.
 */
package ir.tapsell.tapselldevelopersdk.services;

public class ApiUrls {
    /**
     * Every builder starts from this value, so changing it moves all endpoints at once.
     */
    private static final String baseUrl = "https://api.sdk-backend.example";

    /**
     * Path arguments are concatenated exactly as given, with no encoding, so a null argument
     * becomes the literal text null inside the path.
     */
    public static String getSuggestionStatusUrl(String suggestionId) {
        return baseUrl + "/api/v1/suggestions/" + suggestionId + "/status/";
    }

    public static String getTokenInitiateUrl() {
        return baseUrl + "/api/token/initiate/";
    }

    public static String getTokenUrl() {
        return baseUrl + "/api/token/";
    }

    public static String getUseAwardUrl(String awardCode) {
        return baseUrl + "/api/v1/profiles/useaward/" + awardCode + "/";
    }

    public static String getProductPurchaseUrl(String sku) {
        return baseUrl + "/api/v1/profiles/product/" + sku + "/purchase/";
    }

    public static String getPurchasesNotConsumedUrl() {
        return baseUrl + "/api/v1/profiles/purchases-not-consumed-yet/";
    }

    public static String getConsumeProductUrl() {
        return baseUrl + "/api/v1/profiles/product/consume/";
    }

    public static String getReportMissingUrl() {
        return baseUrl + "/api/v1/support/reportmissing/";
    }

    /**
     * Overloads the no-argument builder at the end of the class; this one inserts the since value
     * as an extra segment before the trailing slash.
     */
    public static String getSupportMessagesUrl(String since) {
        return baseUrl + "/api/v1/support/messages/" + since + "/";
    }

    public static String getSuggestionHistoryUrl() {
        return baseUrl + "/api/v1/suggestions/history/";
    }

    public static String getCallToActionClickUrl() {
        return baseUrl + "/api/v1/suggestions/click/";
    }

    public static String getProfileStatusUrl() {
        return baseUrl + "/api/v1/profiles/status/";
    }

    public static String getSupportMessagesUrl() {
        return baseUrl + "/api/v1/support/messages/";
    }
}
