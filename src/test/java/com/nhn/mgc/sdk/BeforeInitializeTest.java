/*
 * Checks that before AuthManager.initialize, every SDK entry point reports code 9101 and a payment
 * request fails with CHANNELING_NOT_INITIALIZE.
 */
package com.nhn.mgc.sdk;

import static org.junit.Assert.*;

import com.nhn.android.appstore.iap.error.NIAPSDKErrorType;
import com.nhn.mgc.sdk.FakeApiServer.Recorder;
import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.friend.FriendManager;
import com.nhn.mgc.sdk.invite.InviteManager;
import com.nhn.mgc.sdk.profile.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own, where AuthManager.initialize has not been called. */
@RunWith(RobolectricTestRunner.class)
public class BeforeInitializeTest {
	@Test
	public void everyCallReportsNotInitialized() {
		Recorder[] recorders = new Recorder[8];
		for (int i = 0; i < recorders.length; i++) recorders[i] = new Recorder();
		AuthManager.getInstance().login(recorders[0]);
		AuthManager.getInstance().logout(recorders[1]);
		AuthManager.getInstance().isValidToken(recorders[2]);
		AuthManager.getInstance().unregisterAccount(recorders[3]);
		FriendManager.getInstance().getFriendList(recorders[4]);
		FriendManager.getInstance().deleteFriend("1002", recorders[5]);
		InviteManager.getInstance().acceptInvite("INV1002", recorders[6]);
		ProfileManager.getInstance().getMyProfile(recorders[7]);
		// The main looper is never idled here, so these errors must reach their listeners
		// synchronously.
		for (Recorder recorder : recorders) {
			assertEquals("error:9101", recorder.event);
		}

		// Reuses the game activity from ChannelingSdkTest.
		ChannelingSdkTest.GameActivity game = Robolectric.buildActivity(ChannelingSdkTest.GameActivity.class).setup().get();
		game.requestPayment("gem100", 1100, "payload");
		// The answer is read directly, without await, so the payment must fail before any network
		// step.
		assertEquals(NIAPSDKErrorType.CHANNELING_NOT_INITIALIZE, game.answer);
	}
}
