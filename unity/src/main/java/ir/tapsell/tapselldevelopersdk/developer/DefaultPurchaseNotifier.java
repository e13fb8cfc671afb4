/*
 * Implements PurchaseNotifier by forwarding each purchase to the Unity game object named in
 * UnityConstants. The text is built by string concatenation, so a null purchaseId appears as
 * "null".
 */
package ir.tapsell.tapselldevelopersdk.developer;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityConstants;

import java.util.UUID;

/**
 * Tells the Unity game of each purchase: "notifyPurchased" with "<sku> <purchaseId>".
 */
public class DefaultPurchaseNotifier implements PurchaseNotifier {

    @Override
    public void notifyPurchased(String sku, UUID purchaseId) {
        UnityPlayer.UnitySendMessage(UnityConstants.gameObjectName, "notifyPurchased", sku + " " + purchaseId);
    }
}
