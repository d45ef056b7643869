package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: holds the current activity and logs each message sent
 * to a game object, so that a run sees what reached Unity.
 */
public class UnityPlayer {
	public static final String TAG = "UnityPlayer";

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String body) {
		Log.i(TAG, gameObject + "." + method + "(" + body + ")");
	}
}
