/*
 * Plays the API gateway on a loopback port that the OS picks, and its constructor points the SDK
 * there through ApiDefine.API_HOST_PROPERTY. Each request's method and path, Authorization header
 * and body are recorded in order. The answer is chosen by the path's last segment, with a code-1
 * body when none is set, and always goes out with HTTP status 200, so errors show only in the
 * JSON. idleUntil pumps the main looper for awaiting tests, and Recorder implements every listener
 * the tests use.
 */
package com.nhn.mgc.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.nhn.mgc.sdk.auth.listener.LoginEventListener;
import com.nhn.mgc.sdk.auth.listener.LogoutEventListener;
import com.nhn.mgc.sdk.auth.listener.TokenCheckEventListener;
import com.nhn.mgc.sdk.auth.listener.UnregisterAccountEventListener;
import com.nhn.mgc.sdk.common.api.ApiDefine;
import com.nhn.mgc.sdk.common.reuslt.ErrorResult;
import com.nhn.mgc.sdk.friend.listener.DeleteFriendEventListener;
import com.nhn.mgc.sdk.friend.listener.GetFriendListEventListener;
import com.nhn.mgc.sdk.invite.listener.AcceptInviteEventListener;
import com.nhn.mgc.sdk.invite.listener.GetInviteInfoEventListener;
import com.nhn.mgc.sdk.profile.listener.GetMyProfileEventListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Plays the API gateway on loopback for a test: records each request and answers with the body set for its API. */
public class FakeApiServer {
	/** Signed for consumer key gameConsumerKey, as the README's example key. */
	public static final String CHANNELING_KEY = "gameConsumerKey.gameConsumerSecret.touchhunter."
			+ "ab869d2be2ccfd84591206a7b2afe3a662832cc0ae5ec764d5cc7046ad22f6e9";

	/** "METHOD path", the Authorization header and the body of each request. */
	public final List<String[]> requests = new CopyOnWriteArrayList<String[]>();
	/**
	 * A concurrent map, because the server's dispatcher thread reads answers while the test thread
	 * sets them.
	 */
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public FakeApiServer() throws IOException {
		// Port 0 lets the OS choose a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// The whole body is read before answering, so the recorded body is complete.
			for (int b; (b = in.read()) != -1;) body.write(b);
			requests.add(new String[] { exchange.getRequestMethod() + " " + path,
					exchange.getRequestHeaders().getFirst("Authorization"), body.toString("UTF-8") });
			// For example, /touchhunter/NMobileGame/checkStatus looks up "checkStatus".
			String answer = answers.get(path.substring(path.lastIndexOf('/') + 1));
			// An API with no answer set gets code 1, which the SDK reports as error:1.
			byte[] out = (answer == null ? "{\"code\":\"1\",\"message\":\"no answer\"}" : answer)
					.getBytes(StandardCharsets.UTF_8);
			// The fixed length is the exact byte count of the UTF-8 answer.
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		// The property is JVM-wide, so the latest server created receives every call.
		System.setProperty(ApiDefine.API_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	public void answer(String api, String body) {
		answers.put(api, body);
	}

	public String[] lastRequest() {
		// Throws when no request has been recorded yet.
		return requests.get(requests.size() - 1);
	}

	public void stop() {
		// Stopping with no delay makes later calls fail to connect.
		server.stop(0);
	}

	/** Runs the main looper, where the answers arrive, until the condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms sleep, about ten seconds. On timeout it returns quietly,
		// leaving the caller's assertion to fail.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			// idle runs the tasks posted to the main looper, such as ApiHttpClient's answer
			// delivery.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Takes every listener's calls and names the first one: success, error:CODE, valid, invalid or cancel. */
	public static class Recorder implements LoginEventListener, LogoutEventListener, TokenCheckEventListener,
			UnregisterAccountEventListener, GetFriendListEventListener, DeleteFriendEventListener,
			GetInviteInfoEventListener, AcceptInviteEventListener, GetMyProfileEventListener {
		/**
		 * Each callback overwrites event, so it holds the latest call. volatile lets the await
		 * loop see values set on other threads.
		 */
		public volatile String event;
		public Bundle bundle;

		public void onSuccess(Bundle bundle) {
			this.bundle = bundle;
			event = "success";
		}

		/**
		 * For listeners whose success carries no data.
		 */
		public void onSuccess() {
			event = "success";
		}

		public void onError(ErrorResult errorResult) {
			event = "error:" + errorResult.getCode();
		}

		public void onValid() {
			event = "valid";
		}

		public void onInvalid() {
			event = "invalid";
		}

		public void onCancel() {
			event = "cancel";
		}

		/**
		 * Returns null if no callback arrives within the time limit.
		 */
		public String await() throws InterruptedException {
			idleUntil(() -> event != null);
			return event;
		}

		public String result() {
			// "result" is the key the SDK's result bundles use. This throws if no bundle was
			// received.
			return bundle.getString("result");
		}
	}
}
