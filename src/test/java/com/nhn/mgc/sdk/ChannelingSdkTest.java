/*
 * Drives the SDK as a game would, against a FakeApiServer whose constructor points the API host at
 * a loopback port. setUp gives each test a new server, initializes AuthManager with the test key
 * and stores token-1001/secret-1001, so signed requests carry those values. tearDown stops the
 * server. The await methods pump the main looper, where answers are posted. Checks on event made
 * without await expect the listener to have run synchronously. The tests cover key validation,
 * logout, token checks, unregistering, friends, invites, profile, ApiResult parsing, the welcome
 * page's OAuth header and member payment.
 */
package com.nhn.mgc.sdk;

import static org.junit.Assert.*;

import android.content.Context;

import com.nhn.android.appstore.iap.error.NIAPSDKErrorType;
import com.nhn.android.appstore.iap.payment.NIAPChannelingActivity;
import com.nhn.mgc.sdk.FakeApiServer.Recorder;
import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.auth.AuthSharedPreferences;
import com.nhn.mgc.sdk.common.api.ApiResult;
import com.nhn.mgc.sdk.common.util.OAuthUtils;
import com.nhn.mgc.sdk.common.webview.WebPageDefines;
import com.nhn.mgc.sdk.friend.FriendManager;
import com.nhn.mgc.sdk.invite.InviteManager;
import com.nhn.mgc.sdk.profile.ProfileManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game's calls into the SDK, against a server on loopback reached through the host setting. */
@RunWith(RobolectricTestRunner.class)
public class ChannelingSdkTest {
	/**
	 * A one-element list whose memberNo 1001 the profile and payment tests look for.
	 */
	private static final String OK_PROFILE = "{\"code\":\"0\",\"result\":[{\"memberNo\":1001,\"nickname\":\"hunter\",\"hasProfileYN\":\"Y\"}]}";
	private FakeApiServer server;
	private Context context;
	private Recorder recorder = new Recorder();

	@Before
	public void setUp() throws Exception {
		server = new FakeApiServer();
		context = RuntimeEnvironment.getApplication();
		// Initializing again before every test keeps the shared singletons ready whatever earlier
		// tests left behind.
		AuthManager.initialize(FakeApiServer.CHANNELING_KEY, context);
		// Without stored tokens, request signing would fail before anything is sent.
		AuthSharedPreferences.setAccessInfos(context, "token-1001", "secret-1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void initializeRejectsMalformedAndBadlySignedKeys() {
		String key = FakeApiServer.CHANNELING_KEY;
		// Only three fields, so tokenize finds the key malformed.
		assertThrows(RuntimeException.class, () -> AuthManager.initialize("consumer.secret.cp", context));
		// Changing apiGWCpName changes the signed message, so the key's signature no longer
		// matches.
		assertThrows(RuntimeException.class, () -> AuthManager.initialize(key.replace("touchhunter", "other"), context));
		// The key ends in 9, so putting 0 in its place breaks the signature while keeping four
		// well-formed fields.
		assertThrows(RuntimeException.class, () -> AuthManager.initialize(key.substring(0, key.length() - 1) + "0", context));
	}

	@Test
	public void logoutClearsStoredTokens() throws Exception {
		// Logout answers synchronously, so the event is already set.
		AuthManager.getInstance().logout(recorder);
		assertEquals("success", recorder.event);
		Recorder check = new Recorder();
		AuthManager.getInstance().isValidToken(check);
		assertEquals("no token is stored, so nothing is asked", "invalid", check.event);
		// Once logged out, isValidToken reports invalid without sending any request.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void isValidTokenAsksTheServer() throws Exception {
		server.answer("checkStatus", "{\"code\":\"0\",\"result\":{\"authorization\":\"OK\"}}");
		AuthManager.getInstance().isValidToken(recorder);
		assertEquals("valid", recorder.await());
		String[] request = server.lastRequest();
		// The key's apiGWCpName touchhunter appears as the first path segment.
		assertEquals("GET /touchhunter/NMobileGame/checkStatus", request[0]);
		assertTrue(request[1].startsWith("OAuth "));
		assertTrue(request[1].contains("oauth_consumer_key=\"gameConsumerKey\""));
		assertTrue(request[1].contains("oauth_token=\"token-1001\""));
		// The realm is the loopback request URL, so it begins with the server's host.
		assertTrue(request[1].contains("realm=\"http://127.0.0.1:"));

		// Cases in order: authorization NO is invalid, a rejected signature (error_code 024) is
		// invalid, and any other code is an error with that code.
		String[][] answers = { { "{\"code\":\"0\",\"result\":{\"authorization\":\"NO\"}}", "invalid" },
				{ "{\"error_code\":\"024\"}", "invalid" }, { "{\"code\":\"500\",\"message\":\"down\"}", "error:500" } };
		for (String[] answer : answers) {
			server.answer("checkStatus", answer[0]);
			Recorder recorder = new Recorder();
			AuthManager.getInstance().isValidToken(recorder);
			// answer[0] as the assertion message names the failing case.
			assertEquals(answer[0], answer[1], recorder.await());
		}
	}

	@Test
	public void unregisterAccount() throws Exception {
		server.answer("unregisterAccount", "{\"code\":\"0\",\"result\":{}}");
		AuthManager.getInstance().unregisterAccount(recorder);
		assertEquals("success", recorder.await());
		assertEquals("POST /touchhunter/NMobileGame/unregisterAccount", server.lastRequest()[0]);
	}

	@Test
	public void friendListAndDeleteFriend() throws Exception {
		server.answer("getFriendList", "{\"code\":\"0\",\"result\":[{\"memberNo\":1002,\"nickname\":\"archer\"}]}");
		FriendManager.getInstance().getFriendList(recorder);
		assertEquals("success", recorder.await());
		// result() is the raw JSON text of the result list.
		assertEquals("[{\"memberNo\":1002,\"nickname\":\"archer\"}]", recorder.result());

		server.answer("deleteFriend", "{\"code\":\"1\",\"message\":\"not a friend\"}");
		Recorder delete = new Recorder();
		FriendManager.getInstance().deleteFriend("1003", delete);
		assertEquals("error:1", delete.await());
		assertEquals("POST /touchhunter/NMobileGame/deleteFriend", server.lastRequest()[0]);
		// The friend number is sent as a JSON string.
		assertEquals("{\"friendNo\":\"1003\"}", server.lastRequest()[2]);

		Recorder empty = new Recorder();
		FriendManager.getInstance().deleteFriend("", empty);
		// An empty friend number is rejected at once with 9103, before any request is made.
		assertEquals("error:9103", empty.event);
		// Two requests, the list and the first delete, show the empty delete never reached the
		// server.
		assertEquals(2, server.requests.size());
	}

	@Test
	public void inviteInfoAndAcceptInvite() throws Exception {
		server.answer("getInviteMessage", "{\"code\":\"0\",\"result\":{\"inviteCode\":\"INV1001\"}}");
		InviteManager.getInstance().getInviteInfo("touchhunter", recorder);
		assertEquals("success", recorder.await());
		assertEquals("{\"inviteCode\":\"INV1001\"}", recorder.result());
		// getInviteInfo sends its argument as urlscheme.
		assertEquals("{\"urlscheme\":\"touchhunter\"}", server.lastRequest()[2]);

		server.answer("acceptInvite", "{\"code\":\"0\",\"result\":{\"memberNo\":1002}}");
		Recorder accept = new Recorder();
		InviteManager.getInstance().acceptInvite("INV1002", accept);
		assertEquals("success", accept.await());
		assertEquals("{\"inviteCode\":\"INV1002\"}", server.lastRequest()[2]);

		Recorder empty = new Recorder();
		InviteManager.getInstance().getInviteInfo("", empty);
		assertEquals("error:9103", empty.event);
		// Only getInviteInfo and acceptInvite reached the server; the empty call did not.
		assertEquals(2, server.requests.size());
	}

	@Test
	public void myProfileIsTheListsOneElement() throws Exception {
		server.answer("getMyProfile", OK_PROFILE);
		ProfileManager.getInstance().getMyProfile(recorder);
		assertEquals("success", recorder.await());
		assertEquals("{\"memberNo\":1001,\"nickname\":\"hunter\",\"hasProfileYN\":\"Y\"}", recorder.result());
		assertEquals("GET /touchhunter/NMobileGame/getMyProfile", server.lastRequest()[0]);
	}

	@Test
	public void apiResultParsingAndFailedConnection() throws Exception {
		// error_code 024 outranks code 0: the code becomes 9202, the status is unknown and the
		// result is not a success.
		ApiResult signing = ApiResult.parse(200, "{\"error_code\":\"024\",\"code\":\"0\"}");
		assertEquals("9202", signing.getCode());
		assertEquals(ApiResult.API_UNKNOWN_HTTP_STATUS, signing.getHttpStatusCode());
		assertFalse(signing.isSuccess());
		// An answer without a code parses as 9999.
		assertEquals("9999", ApiResult.parse(200, "{\"result\":\"x\"}").getCode());
		ApiResult success = ApiResult.parse(200, "{\"code\":\"0\",\"result\":[1],\"message\":\"m\"}");
		assertTrue(success.isSuccess());
		assertEquals("[1]", success.getResult());

		// With the server stopped, the connection fails and ApiHttpClient reports an unknown
		// result, which arrives as 9999.
		server.stop();
		FriendManager.getInstance().getFriendList(recorder);
		assertEquals("error:9999", recorder.await());
	}

	@Test
	public void welcomePageLookupAndOAuthHeader() throws Exception {
		String url = WebPageDefines.WELCOME_BRIDGE.getPageDefine().getUrl();
		// A URL with a query string still matches its page, while an unknown URL gives null.
		assertSame(WebPageDefines.WELCOME_BRIDGE.getPageDefine(), WebPageDefines.findByUrl(url + "?from=game"));
		assertNull(WebPageDefines.findByUrl("http://portal.example/other.nhn"));

		Map<String, String> headers = OAuthUtils.getOAuthHeaderMap(url);
		// Authorization is the only header, and its realm is the page URL itself.
		assertEquals(1, headers.size());
		assertTrue(headers.get("Authorization").contains("oauth_token=\"token-1001\""));
		assertTrue(headers.get("Authorization").endsWith("realm=\"" + url + "\""));
	}

	/** A game's payment activity; it keeps the payment SDK's answer. */
	public static class GameActivity extends NIAPChannelingActivity {
		/**
		 * volatile, because await polls this field while the payment callback sets it.
		 */
		public volatile NIAPSDKErrorType answer;

		@Override
		protected void makeErrorResult(int requestCode, NIAPSDKErrorType errorType) {
			// The payment SDK's own handling runs before the answer is recorded.
			super.makeErrorResult(requestCode, errorType);
			answer = errorType;
		}

		public NIAPSDKErrorType await() throws InterruptedException {
			FakeApiServer.idleUntil(() -> answer != null);
			return answer;
		}
	}

	@Test
	public void memberPaymentLooksUpMemberNumber() throws Exception {
		server.answer("getMyProfile", OK_PROFILE);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.requestPayment("gem100", 1100, "payload");
		// The first log of tag NIAPActivity names member 1001, the memberNo read from OK_PROFILE.
		assertEquals(NIAPSDKErrorType.NOT_PAID, game.await());
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("NIAPActivity").get(0).msg.startsWith("member 1001 "));

		server.answer("getMyProfile", "{\"code\":\"0\",\"result\":[]}");
		game.answer = null;
		game.requestPayment("gem100", 1100, "payload");
		// An empty profile list leaves no member number, so the payment fails as CHANNELING_AUTH.
		assertEquals(NIAPSDKErrorType.CHANNELING_AUTH, game.await());

		game.answer = null;
		game.requestPaymentByGuest("gem100", 1100, "payload");
		// Guest payment answers without await and adds no request, so it skips the profile lookup.
		assertEquals(NIAPSDKErrorType.NOT_PAID, game.answer);
		assertEquals(2, server.requests.size());
	}
}
