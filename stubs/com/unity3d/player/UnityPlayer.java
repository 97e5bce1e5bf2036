// Stand-in for the Unity engine: UnitySendMessage logs each message (tag "UnitySendMessage")
// instead of delivering it to a game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnitySendMessage", gameObject + "." + method + ": " + message);
    }
}
