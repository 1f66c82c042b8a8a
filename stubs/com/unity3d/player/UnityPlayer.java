// Stand-in for the Unity engine's UnityPlayer: holds the current activity and prints each
// message that the Java side sends to the game instead of delivering it to a GameObject.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
