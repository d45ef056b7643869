/*
 * Unity host activity that adds the ifeng game SDK, GCM push registration and a few device
 * helpers. onCreate keeps the screen on and starts the SDK. Login and logout run asynchronously,
 * and their callbacks report the outcome to Unity through SendMessageClass, with code 1 counted as
 * success. GCM registration IDs arrive later in GCMIntentService rather than here. The user
 * getters read whatever the SDK holds after login.
 */
package com.tortemex.neptune.touchhunter;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.tortemex.game.IfengGameCallbackListener;
import com.tortemex.game.IfengGameCallbackListenerNullException;
import com.tortemex.game.IfengGameSDK;
import com.tortemex.game.info.GameParam;
import com.tortemex.game.info.User;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class TouchHunter extends UnityPlayerActivity {
	/* ifeng SDK variables */
	private int ifengGameID = 100652;
	/**
	 * These values, together with the game ID above, are copied into the GameParam that
	 * ifengInitSDK hands to the SDK.
	 */
	private int ifengPartnerID = 1138;
	private String ifengPartnerKey = "YOUR_IFENG_PARTNER_KEY";
	private int ifengServerID = 1;
	private int ifengChannelID = 7;
	private String ifengAccountName;

	private final String LOGID = "TouchHunter";
	private final String GOOGLE_API_KEY = "YOUR_GCM_SENDER_ID";
	/**
	 * Cached GCM registration ID, set by registGCM or setGoogleRegistKey. When it is null or
	 * empty, getGoogleRegistKey asks GCMRegistrar instead.
	 */
	private String googleRegistID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strPkgName = getApplicationContext().getPackageName();
		Log.d(LOGID, "터치헌터(" + strPkgName + ")");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (strPkgName.equals("")) {
		}

		ifengInitSDK();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Ifeng init SDK function
	private void ifengInitSDK() {
		GameParam parameter = new GameParam();
		parameter.setGameID(ifengGameID);
		parameter.setPartnerID(ifengPartnerID);
		parameter.setPartnerKey(ifengPartnerKey);
		parameter.setServerID(ifengServerID);
		parameter.setChannelID(ifengChannelID);

		try {
			// Once the SDK finishes initialising, the callback only logs the result code and
			// whatever account name the SDK already holds, which may be null.
			IfengGameSDK.init().initSDK(this.getApplicationContext(), parameter, new IfengGameCallbackListener<String>() {
				public void callback(int code, String message) {
					Log.d(LOGID, "ifengSDK init code:" + code + ", msg:" + message);
					String s = ifengGetLoginAccount();
					Log.d(LOGID, "ifengLoginAccountName:" + s);
				}
			}, false);
		} catch (IfengGameCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	public String ifengGetLoginAccount() {
		String s = null;
		try {
			// Returns null if the SDK throws its null-listener exception; otherwise it returns
			// whatever the SDK gives back.
			s = IfengGameSDK.init().getLoginAccountName(getApplicationContext());
		} catch (IfengGameCallbackListenerNullException e) {
			e.printStackTrace();
		}
		return s;
	}

	/* 获取用户ticket */
	public String ifengGetTicket() {
		return IfengGameSDK.init().getTicket();
	}

	/* 获取userid */
	public int ifengGetUserID() {
		User user = IfengGameSDK.init().getUser();
		// With no logged-in user this returns 0, and ifengGetNickname returns null.
		if (user == null) {
			return 0;
		} else {
			return user.getUserID();
		}
	}

	/* 获取昵称 */
	public String ifengGetNickname() {
		User user = IfengGameSDK.init().getUser();
		if (user == null) {
			return null;
		} else {
			return user.getNickName();
		}
	}

	public void ifengLogin() {
		try {
			IfengGameSDK.init().login(this, new IfengGameCallbackListener<String>() {
				public void callback(int code, String message) {
					Log.d(LOGID, "ifengSDK login code:" + code + ", msg:" + message);
					// On code 1, Unity receives the account name. Any other code sends OnLoginFail
					// with an empty body.
					if (code == 1) {
						Log.d(LOGID, "ifengSDK login ticket:" + ifengGetTicket() + ", userid:" + ifengGetUserID()
								+ ", account:" + ifengGetLoginAccount() + ", nickname:" + ifengGetNickname());

						SendMessageClass.SendMessage("OnLoginSuccess", ifengGetLoginAccount());
					} else {
						SendMessageClass.SendMessage("OnLoginFail", null);
					}
				}
			});
		} catch (IfengGameCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	public void ifengLogout() {
		try {
			IfengGameSDK.init().logout(this, new IfengGameCallbackListener<String>() {
				public void callback(int code, String message) {
					// Same convention as login: code 1 means success, and both outcomes reach
					// Unity with an empty body.
					if (code == 1) {
						SendMessageClass.SendMessage("OnLogoutSuccess", null);
					} else {
						SendMessageClass.SendMessage("OnLogoutFail", null);
					}
				}
			});
		} catch (IfengGameCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	public void ifengGameCenter() {
		try {
			IfengGameSDK.init().center(this, new IfengGameCallbackListener<String>() {
				public void callback(int code, String message) {
				}
			});
		} catch (IfengGameCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void registGCM() {
		// The device and the manifest are checked before any registration is requested.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		googleRegistID = GCMRegistrar.getRegistrationId(this);

		// Registration is requested only when no ID is stored. The new ID arrives asynchronously
		// in GCMIntentService.onRegistered and is not written to googleRegistID here, so
		// getGoogleRegistKey later reads it from GCMRegistrar.
		if (googleRegistID == null || googleRegistID.equals("")) {
			GCMRegistrar.register(this, GOOGLE_API_KEY);
		}
	}

	public void unregistGCM() {
		// The result reaches Unity through GCMIntentService.onUnregistered. googleRegistID keeps
		// its previous value.
		GCMRegistrar.unregister(this);
	}

	public void setGoogleRegistKey(String str) {
		googleRegistID = str;
	}

	public String getGoogleRegistKey() {
		if (googleRegistID == null || googleRegistID.equals("")) {
			return GCMRegistrar.getRegistrationId(this);
		} else {
			return googleRegistID;
		}
	}

	public void ShowToast(final String text) {
		// A toast has to be shown on the UI thread, so the work is posted there and the caller may
		// be on any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast t = Toast.makeText(TouchHunter.this, text, Toast.LENGTH_LONG);
				t.show();
			}
		});

	}

	public void installShortcut(String text) {
		Intent shortcutIntent = new Intent(TouchHunter.this, TouchHunter.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);

		Intent addShortcutIntent = new Intent();
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, text);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(TouchHunter.this,
						getResources().getIdentifier("app_icon", "drawable", getPackageName())));

		// Asks the launcher not to add a second shortcut when one with this name already exists.
		addShortcutIntent.putExtra("duplicate", false);

		addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		sendBroadcast(addShortcutIntent);
	}

	public String GetPackageName() {
		String strPkgName = getApplicationContext().getPackageName();
		return strPkgName;
	}

	public boolean isPackageExisted(String targetPackage) {
		boolean isFound = false;
		PackageManager pm = getPackageManager();
		// Scans every installed application, with no extra flags. The name match is exact and
		// case-sensitive, so a null or unknown name returns false.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage)) {
				isFound = true;
				break;
			}
		}

		return isFound;
	}
}
