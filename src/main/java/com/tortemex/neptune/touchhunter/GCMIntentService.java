/*
 * Handles GCM callbacks from the base service. An incoming push becomes a system notification that
 * reopens TouchHunter with the push's scene. Each push, registration and unregistration is also
 * forwarded to Unity through SendMessageClass. Errors are only logged.
 */
package com.tortemex.neptune.touchhunter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	private final String LOGID = "TouchHunter";
	private static final String GOOGLE_API_KEY = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		// The base service receives the sender ID this app registers under.
		super(GOOGLE_API_KEY);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(LOGID, "onError " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent data) {
		String strTitle = data.getStringExtra("title");
		String strMsg = data.getStringExtra("body");
		String strScene = data.getStringExtra("scene");
		String strAlert = data.getStringExtra("alert");
		Log.d(LOGID, "onMessage" + strMsg);
		// Tapping the notification brings an existing TouchHunter to the front instead of stacking
		// a new one, and the scene extra goes with it. FLAG_UPDATE_CURRENT replaces the extras of
		// a pending intent that was already issued.
		Intent notificationIntent = new Intent(context, TouchHunter.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("scene", strScene);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification n = new NotificationCompat.Builder(context)
				.setContentTitle(strTitle)
				.setContentText(strMsg)
				.setSmallIcon(
						getResources().getIdentifier(getApplicationContext().getPackageName() + ":drawable/app_icon",
								null, null)).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
				.setTicker(strAlert).setContentIntent(contentIntent).build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// With a fixed id of 0, each new push replaces the previous notification instead of adding
		// another.
		notificationManager.notify(0, n);

		// A push with no scene extra reaches Unity as an empty string.
		SendMessageClass.SendMessage("onGCMReceived", strScene);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(LOGID, "onRegistered " + registrationId);
		SendMessageClass.SendMessage("onRegistered", registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(LOGID, "onUnregistered " + registrationId);
		SendMessageClass.SendMessage("onUnregistered", registrationId);
	}
}
