/*
 * Holds the Unity game object name and the receiver method names that native code passes to
 * UnitySendMessage when it reports results back to the game.
 */
package ir.tapsell.tapselldevelopersdk;

public class UnityConstants {
    public static String gameObjectName = "TapsellObject";
    public static String consumeProductMethod = "notifyConsumeProduct";
    public static String ctaAvailabilityMethod = "notifyCtaAvailability";
    public static String getUserInfoMethod = "notifyGetUserInfo";
    public static String directAdMethod = "notifyDirectAd";
    public static String purchasedNotConsumedMethod = "notifyIsProductPurchasedAndNotConsumed";
}
