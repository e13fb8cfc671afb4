package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's UnityPlayer: the members that the SDK's Unity edition uses, no
 * more. The host sets currentActivity; UnitySendMessage logs the message under the tag "Unity"
 * as "gameObject.method: message" so that a test or an example can read what the game receives.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
