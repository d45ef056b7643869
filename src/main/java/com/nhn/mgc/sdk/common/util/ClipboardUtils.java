package com.nhn.mgc.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

public class ClipboardUtils {

	/**
	 * Copies the text as plain text, then shows the toast message. The text ClipboardManager
	 * serves every API level the app supports.
	 */
	@SuppressWarnings("deprecation")
	public static void copyStringToClipboard(Activity activity, String text, String toastMessage) {
		ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(text);
		Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
	}
}
