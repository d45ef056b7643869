/*
 * Drives TouchHunter through the methods Unity would call and through GCMIntentService intents,
 * using the stubbed game SDK, push registrar and UnityPlayer. Results are read from Robolectric's
 * log, toast, notification, service and broadcast shadows. What reached Unity is read from the
 * UnityPlayer log tag, where each message appears as object.method(body). Each test builds a new
 * activity whose onCreate has already run, so the SDK is initialised before any test body starts.
 */
package com.tortemex.neptune.touchhunter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Unity's part is played by calling TouchHunter's public methods; the push service's by handing GCMIntentService its intents. */
@RunWith(RobolectricTestRunner.class)
public class TouchHunterTest {
	private TouchHunter activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(TouchHunter.class).setup().get();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Returns the newest message logged under the Unity tag, or null when nothing has reached
	 * Unity.
	 */
	private static String lastUnityMessage() {
		List<String> messages = logs(UnityPlayer.TAG);
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/**
	 * Creates the service and runs its intent handling on the test thread, so its effects are
	 * visible on the next line.
	 */
	private void handle(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/**
	 * Takes the next queued service start, or null if there is none. Each entry is removed when
	 * read.
	 */
	private Intent nextStartedService() {
		return shadowOf(activity.getApplication()).getNextStartedService();
	}

	@Test
	public void startKeepsScreenOnAndInitialisesSdk() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(logs("TouchHunter").contains("ifengSDK init code:1, msg:init success"));
		// Nobody is signed in right after start, so the account name reads null.
		assertTrue(logs("TouchHunter").contains("ifengLoginAccountName:null"));
	}

	@Test
	public void loginLogoutAndSignedInUser() {
		// The SDK keeps its user in one shared instance, so logging out first clears any user an
		// earlier test signed in. With no user, the getters give 0 and null.
		activity.ifengLogout();
		assertEquals(0, activity.ifengGetUserID());
		assertNull(activity.ifengGetNickname());
		assertNull(activity.ifengGetTicket());
		assertNull(activity.ifengGetLoginAccount());

		activity.ifengLogin();
		// A successful login reports the account name to Unity, here test_account.
		assertEquals("IAPobject.OnLoginSuccess(test_account)", lastUnityMessage());
		assertEquals(10001, activity.ifengGetUserID());
		assertEquals("tester", activity.ifengGetNickname());
		assertNotNull(activity.ifengGetTicket());

		activity.ifengLogout();
		assertEquals("IAPobject.OnLogoutSuccess()", lastUnityMessage());
		// A second logout finds nobody signed in, so Unity gets the failure call.
		activity.ifengLogout();
		assertEquals("IAPobject.OnLogoutFail()", lastUnityMessage());
	}

	@Test
	public void gameCenterOpens() {
		activity.ifengGameCenter();
		assertTrue(logs("IfengGameSDK").contains("game center opened"));
	}

	@Test
	public void pushRegistration() {
		// No id is stored yet, so registration starts the service. The id is random, so it is read
		// back from that intent.
		activity.registGCM();
		Intent registration = nextStartedService();
		String id = registration.getStringExtra("registration_id");
		handle(registration);
		assertEquals("IAPobject.onRegistered(" + id + ")", lastUnityMessage());
		assertEquals(id, activity.getGoogleRegistKey());

		activity.registGCM();
		assertNull("an id is stored, so none is asked for", nextStartedService());
		activity.setGoogleRegistKey("set-key");
		assertEquals("set-key", activity.getGoogleRegistKey());

		// Unity gets the original id here, not set-key: setting the key did not replace the
		// registrar's stored id, and that stored id is what unregistering reports.
		activity.unregistGCM();
		handle(nextStartedService());
		assertEquals("IAPobject.onUnregistered(" + id + ")", lastUnityMessage());
		activity.setGoogleRegistKey(null);
		// A null key reads back as "", not null.
		assertEquals("", activity.getGoogleRegistKey());
	}

	@Test
	public void pushMessageShowsNotificationAndReachesUnity() {
		// One RECEIVE intent should yield notification 0, built from title, body and alert.
		// Tapping it reopens TouchHunter with the scene, and the scene is also passed to Unity.
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Title")
				.putExtra("body", "Body").putExtra("alert", "Alert").putExtra("scene", "shop"));

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Title", shadowOf(notification).getContentTitle());
		assertEquals("Body", shadowOf(notification).getContentText());
		assertEquals("Alert", notification.tickerText);
		assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()),
				notification.getSmallIcon().getResId());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TouchHunter.class.getName(), tap.getComponent().getClassName());
		assertEquals("shop", tap.getStringExtra("scene"));
		assertEquals("IAPobject.onGCMReceived(shop)", lastUnityMessage());

		// A REGISTRATION intent with neither an id nor an unregistered extra is handled as an
		// error and logged with its error id.
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertTrue(logs("TouchHunter").contains("onError SERVICE_NOT_AVAILABLE"));
	}

	@Test
	public void sendMessageReachesUnityOnlyFromTouchHunter() {
		// SendMessage forwards only while the current activity is a TouchHunter; both another
		// activity and null drop the message.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		SendMessageClass.SendMessage("dropped", "body");
		UnityPlayer.currentActivity = null;
		SendMessageClass.SendMessage("dropped", "body");
		assertNull(lastUnityMessage());

		UnityPlayer.currentActivity = activity;
		// A null body reaches Unity as "", giving kept() rather than kept(null). Every message
		// goes to the IAPobject game object.
		SendMessageClass.SendMessage("kept", null);
		assertEquals("IAPobject.kept()", lastUnityMessage());
	}

	@Test
	public void showToast() {
		activity.ShowToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installShortcutBroadcastsLauncherRequest() {
		// The shortcut goes out as the launcher's INSTALL_SHORTCUT broadcast, with duplicate false
		// and an icon named by resource.
		activity.installShortcut("Touch Hunter");
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent request = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", request.getAction());
		assertEquals("Touch Hunter", request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertFalse(request.getBooleanExtra("duplicate", true));
		Intent shortcut = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(TouchHunter.class.getName(), shortcut.getComponent().getClassName());
		Intent.ShortcutIconResource icon = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.tortemex.neptune.touchhunter:drawable/app_icon", icon.resourceName);
	}

	@Test
	public void packageNameAndPackageLookup() {
		assertEquals("com.tortemex.neptune.touchhunter", activity.GetPackageName());
		assertTrue(activity.isPackageExisted("com.tortemex.neptune.touchhunter"));
		// A package that is not installed gives false rather than throwing.
		assertFalse(activity.isPackageExisted("com.example.absent"));
	}
}
