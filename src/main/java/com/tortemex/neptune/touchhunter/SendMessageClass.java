/*
 * Forwards a named event and its text to the Unity object "IAPobject", but only while Unity's
 * current activity is a TouchHunter. Otherwise the call is logged and dropped.
 */
package com.tortemex.neptune.touchhunter;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class SendMessageClass {
	public static void SendMessage(String methodName, String body) {
		Activity activityUnity = UnityPlayer.currentActivity;
		if (activityUnity == null) {
			Log.d("TouchHunter", "no unity player activity");
			return ;
		}
		boolean isFound = false;
		// A null body becomes "", so Unity always receives a string.
		if (body == null) {
			body = "";
		}
		if (activityUnity instanceof TouchHunter) {
			Log.d("TouchHunter", "touch-hunter found." + methodName + ":" + body);
			UnityPlayer.UnitySendMessage("IAPobject", methodName, body);
			isFound = true;
		}
		if (!isFound) {
			Log.d("TouchHunter", "touch-hunter not found. cancelled.");
		}
	}
}
