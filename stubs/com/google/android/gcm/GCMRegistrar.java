package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for the push client library's registrar. There is no push service here, so register
 * and unregister play its part: they start the app's GCMIntentService with the REGISTRATION
 * intent that the service would send.
 */
public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	public static void checkDevice(Context context) {
		// Only the API level is checked; the library also requires the Google services package.
		if (android.os.Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, serviceClassName(context)), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No GCMIntentService declared in the manifest of "
					+ context.getPackageName(), e);
		}
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// A fresh random UUID serves as the id and senderIds are ignored; the library instead asks
		// Google's service, which answers later.
		context.startService(registrationIntent(context)
				.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		context.startService(registrationIntent(context)
				.putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, context.getPackageName()));
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	private static Intent registrationIntent(Context context) {
		return new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setClassName(context,
				serviceClassName(context));
	}

	private static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
