package com.tortemex.game;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tortemex.game.info.GameParam;
import com.tortemex.game.info.User;

import java.util.UUID;

/**
 * Stand-in for the game platform's login and game-center SDK (a sign-in service that can't be had
 * here). It signs in one test user; code 1 is success, 0 failure.
 */
public class IfengGameSDK {
	private static final String TAG = "IfengGameSDK";
	private static final IfengGameSDK instance = new IfengGameSDK();

	private GameParam gameParam;
	private User user;
	private String accountName;
	private String ticket;

	public static IfengGameSDK init() {
		return instance;
	}

	public void initSDK(Context context, GameParam param, IfengGameCallbackListener<String> listener,
			boolean debug) throws IfengGameCallbackListenerNullException {
		checkListener(listener);
		gameParam = param;
		listener.callback(1, "init success");
	}

	public void login(Activity activity, IfengGameCallbackListener<String> listener)
			throws IfengGameCallbackListenerNullException {
		checkListener(listener);
		if (gameParam == null) {
			listener.callback(0, "sdk not initialized");
			return;
		}
		user = new User(10001, "tester");
		accountName = "test_account";
		ticket = UUID.randomUUID().toString();
		listener.callback(1, "login success");
	}

	public void logout(Activity activity, IfengGameCallbackListener<String> listener)
			throws IfengGameCallbackListenerNullException {
		checkListener(listener);
		if (user == null) {
			listener.callback(0, "nobody signed in");
			return;
		}
		user = null;
		accountName = null;
		ticket = null;
		listener.callback(1, "logout success");
	}

	public void center(Activity activity, IfengGameCallbackListener<String> listener)
			throws IfengGameCallbackListenerNullException {
		checkListener(listener);
		Log.i(TAG, "game center opened");
		listener.callback(1, "center opened");
	}

	public User getUser() {
		return user;
	}

	public String getTicket() {
		return ticket;
	}

	public String getLoginAccountName(Context context) throws IfengGameCallbackListenerNullException {
		return accountName;
	}

	private static void checkListener(IfengGameCallbackListener<String> listener)
			throws IfengGameCallbackListenerNullException {
		if (listener == null) {
			throw new IfengGameCallbackListenerNullException();
		}
	}
}
