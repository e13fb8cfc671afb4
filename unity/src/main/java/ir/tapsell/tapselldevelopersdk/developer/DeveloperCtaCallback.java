package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * Handed to DeveloperCtaInterface.setCallback by the game. The Unity edition answers through
 * UnitySendMessage, so nothing calls it.
 */
public interface DeveloperCtaCallback extends NoProguard {
}
