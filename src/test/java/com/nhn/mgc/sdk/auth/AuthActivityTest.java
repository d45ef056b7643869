/*
 * Runs AuthActivity under Robolectric against FakeApiServer, with a Recorder as the login
 * listener. Each test starts in setUp: AuthManager is initialised, login starts AuthActivity, and
 * the activity is built from that started intent. The test then answers the OAuth request, follows
 * app links on the welcome page and serves the getMyProfile answer, and checks which outcome
 * reaches the Recorder. Where the outcome follows the profile request, the tests wait with await;
 * where it follows straight from an answer, they read event directly.
 */
package com.nhn.mgc.sdk.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.nhn.mgc.sdk.FakeApiServer;
import com.nhn.mgc.sdk.FakeApiServer.Recorder;
import com.nhn.mgc.sdk.common.webview.WebPageDefine;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login service's part is played by handing AuthActivity its result, the page's by calling the web view's clients. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
	/**
	 * App-scheme link handed to the page's WebViewClient. In these tests it is the step that sends
	 * getMyProfile and decides the login outcome.
	 */
	private static final String PROFILE_LINK = "mgcweb2app://getProfile?action=afterSetProfile";
	private FakeApiServer server;
	/**
	 * Listener passed to login. Outcomes arrive as "success", "cancel" or "error:<code>", and
	 * event stays null while none has arrived.
	 */
	private Recorder recorder = new Recorder();
	private ActivityController<AuthActivity> controller;
	private AuthActivity activity;
	/**
	 * The activity's content view is expected to be the AuthWebView itself; if a layout wraps it,
	 * this cast fails in every test.
	 */
	private AuthWebView webView;

	@Before
	public void setUp() throws Exception {
		server = new FakeApiServer();
		// Must run before login, which uses the channeling key set here.
		AuthManager.initialize(FakeApiServer.CHANNELING_KEY, RuntimeEnvironment.getApplication());
		AuthManager.getInstance().login(recorder);
		// login opens no screen of its own here; it starts AuthActivity, so that queued intent is
		// taken and the activity is built from it with the extras login put in.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(AuthActivity.class, intent).setup();
		activity = controller.get();
		webView = (AuthWebView) shadowOf(activity).getContentView();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Takes the pending startActivityForResult request and delivers the result to it. Each pending
	 * request is consumed, so calling this twice without a new request finds null and throws.
	 */
	private void loginServiceAnswers(int resultCode, Intent data) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, resultCode, data);
	}

	private void signIn() {
		loginServiceAnswers(Activity.RESULT_OK,
				new Intent().putExtra("oauth_token", "token-1001").putExtra("oauth_token_secret", "secret-1001"));
	}

	private WebViewClient page() {
		return shadowOf(webView).getWebViewClient();
	}

	/**
	 * Wraps one profile object as the single result of a code "0" reply, e.g.
	 * {"memberNo":1001,...} becomes {"code":"0","result":[{"memberNo":1001,...}]}.
	 */
	private void profileAnswers(String profile) {
		server.answer("getMyProfile", "{\"code\":\"0\",\"result\":[" + profile + "]}");
	}

	@Test
	public void loginLoadsWelcomePageThenProfileLinkEndsInSuccess() throws Exception {
		signIn();
		assertEquals("token-1001", AuthSharedPreferences.getAccessToken(activity));
		assertEquals(View.VISIBLE, webView.getVisibility());
		String url = WebPageDefine.HOST + "/welcomeBridge.nhn";
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
		// The OAuth token from signIn must travel in the Authorization header of the welcome page
		// load.
		assertTrue(headers.get("Authorization").contains("oauth_token=\"token-1001\""));
		assertTrue(headers.get("sdkInfo").startsWith("sdkVersion="));

		profileAnswers("{\"memberNo\":1001,\"nickname\":\"hunter\",\"hasProfileYN\":\"Y\"}");
		// true means the activity handles the link itself instead of letting the web view load it.
		assertTrue(page().shouldOverrideUrlLoading(webView, PROFILE_LINK));
		assertEquals("success", recorder.await());
		assertTrue(recorder.result().contains("\"nickname\":\"hunter\""));
		assertTrue(activity.isFinishing());
		assertEquals("내 게임센터 프로필이 저장되었습니다.", ShadowToast.getTextOfLatestToast());

		// The cookie is set just before destroy, so the assertion shows that destroying the
		// activity removes it. String.valueOf turns a null cookie string into "null" so contains
		// does not throw.
		CookieManager.getInstance().setCookie(WebPageDefine.HOST, "MGC_AUTH=session");
		controller.destroy();
		assertFalse(String.valueOf(CookieManager.getInstance().getCookie(WebPageDefine.HOST)).contains("session"));
	}

	/**
	 * A profile with hasProfileYN "N" ends in a dialog, not an outcome. The dialog appears only
	 * after the profile answer is handled, so the helper waits for it, and event is still null
	 * because the dialog holds the decision.
	 */
	private AlertDialog profileLinkWithoutProfile() throws Exception {
		signIn();
		profileAnswers("{\"memberNo\":1003,\"nickname\":\"newcomer\",\"hasProfileYN\":\"N\"}");
		page().shouldOverrideUrlLoading(webView, PROFILE_LINK);
		FakeApiServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(recorder.event);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void withoutProfileTheDefaultNicknameDialogDecides() throws Exception {
		AlertDialog dialog = profileLinkWithoutProfile();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("‘newcomer’"));
		// Declining the default nickname cancels the login and drops the stored token; afterwards
		// getAccessToken throws rather than returning a value.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("cancel", recorder.await());
		assertThrows(Exception.class, () -> AuthSharedPreferences.getAccessToken(activity));
	}

	@Test
	public void withoutProfileGameStartIsSuccess() throws Exception {
		profileLinkWithoutProfile().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("success", recorder.await());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void profileWithoutNicknameIsLoginFail() throws Exception {
		signIn();
		// Without a nickname there is nothing to offer in the dialog, so the same hasProfileYN "N"
		// ends in error 9203 instead.
		profileAnswers("{\"memberNo\":1003,\"hasProfileYN\":\"N\"}");
		page().shouldOverrideUrlLoading(webView, PROFILE_LINK);
		assertEquals("error:9203", recorder.await());
	}

	@Test
	public void loginServiceCancelOrError() {
		// A cancel with no data is a plain cancel. A cancel that carries oauth_error_code becomes
		// error 9203, as the second half shows.
		loginServiceAnswers(Activity.RESULT_CANCELED, null);
		assertEquals("cancel", recorder.event);
		assertTrue(activity.isFinishing());

		// The first activity is finishing, so a second login needs its own Recorder and a newly
		// built activity.
		Recorder second = new Recorder();
		AuthManager.getInstance().login(second);
		AuthActivity again = Robolectric.buildActivity(AuthActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		Intent request = shadowOf(again).getNextStartedActivityForResult().intent;
		shadowOf(again).receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("oauth_error_code", "user_cancel"));
		assertEquals("error:9203", second.event);
	}

	@Test
	public void backPressAsksThenCancels() throws Exception {
		signIn();
		// Back is pressed after sign-in, so confirming must also remove the token that signIn
		// stored.
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("cancel", recorder.await());
		assertTrue(activity.isFinishing());
		assertThrows(Exception.class, () -> AuthSharedPreferences.getAccessToken(activity));
	}

	@Test
	public void inviteCodeLinkCopiesCodeAndUnknownLinkFails() {
		signIn();
		// The invite code is taken from the query and put on the clipboard, and no outcome is
		// sent. The unknown link below is also consumed (true) but ends the login with error 9203.
		assertTrue(page().shouldOverrideUrlLoading(webView, "mgcweb2app://inviteCodeCopy?inviteCode=INV1001"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("INV1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertNull(recorder.event);

		assertTrue(page().shouldOverrideUrlLoading(webView, "mgcweb2app://unknown"));
		assertEquals("error:9203", recorder.event);
	}

	@Test
	public void failingPageIsRetriedTwiceThenSkippedToProfile() throws Exception {
		signIn();
		profileAnswers("{\"memberNo\":1001,\"nickname\":\"hunter\",\"hasProfileYN\":\"Y\"}");
		String failing = WebPageDefine.HOST + "/profile.nhn";
		for (int i = 0; i < 2; i++) {
			// -2 is WebViewClient.ERROR_HOST_LOOKUP. Each of the first two errors reloads the same
			// failing URL.
			page().onReceivedError(webView, -2, "host lookup", failing);
			assertEquals(failing, shadowOf(webView).getLastLoadedUrl());
		}
		// The pause gives a profile request time to arrive, so an empty request list shows that
		// two errors only cause reloads. The third error gives up on the page and goes on to the
		// profile, which answers success.
		Thread.sleep(200);
		assertTrue(server.requests.isEmpty());
		page().onReceivedError(webView, -2, "host lookup", failing);
		assertEquals("success", recorder.await());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void imageUploadGoesThroughChooserAndCrop() throws Exception {
		signIn();
		final Uri[] uploaded = new Uri[1];
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// Found by reflection because openFileChooser(ValueCallback) is not an overridable method
		// of the public WebChromeClient. getMethod sees only public methods, so the client class
		// must declare it public.
		Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		openFileChooser.setAccessible(true);
		openFileChooser.invoke(chrome, (ValueCallback<Uri>) value -> uploaded[0] = value);

		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The picked image is not handed back directly: it goes out again as a crop request on the
		// same URI, and the callback is answered only when the crop returns.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/7")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.parse("content://images/7"), crop.getData());

		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
		// The crop returns no data; the callback gets the file named tmp_profile.png instead.
		assertTrue(uploaded[0].getPath().endsWith("tmp_profile.png"));

		// With no crop activity installed the page's callback still gets an answer.
		openFileChooser.invoke(chrome, (ValueCallback<Uri>) value -> uploaded[0] = value);
		chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Turning on activity checking makes startActivity throw for intents that no installed
		// activity handles, so the crop request after this chooser result cannot start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://images/8")));
		// In that case the callback is answered with null.
		assertNull(uploaded[0]);
	}
}
