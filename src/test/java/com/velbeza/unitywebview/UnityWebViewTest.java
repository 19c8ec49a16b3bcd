package com.velbeza.unitywebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;
import stub.server.WebPageService;

@RunWith(RobolectricTestRunner.class)
public class UnityWebViewTest {
	private StandInServer server;
	private WebPageService page;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		page = new WebPageService(server);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.messages.clear();
		// Cleared so show() returns the dialog opened by this test and not one left from an
		// earlier test.
		UnityWebView._dialog = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private WebViewDialog show() {
		UnityWebView.showDialog(activity, page.pageUrl(), Collections.singletonMap("player", "7"), "Web");
		// Idling lets the dialog be created and shown before _dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return UnityWebView._dialog;
	}

	private static WebViewClient client(WebViewDialog dialog) {
		return shadowOf(dialog.getWebView()).getWebViewClient();
	}

	/** The player taps the page's link for status, as the web view's engine would hand it on. */
	private boolean tap(WebViewDialog dialog, String status) throws Exception {
		// Posts the same player=7 form the dialog sends, so the page's links carry that parameter.
		HttpURLConnection connection = (HttpURLConnection) new URL(page.pageUrl()).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write("player=7".getBytes("UTF-8"));
		// The \A delimiter makes next() return the whole body in one piece.
		String html = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// Matches the first csmobile link whose query holds that status, up to the closing quote
		// of the attribute.
		Matcher link = Pattern.compile("csmobile://[^\"]*status=" + status + "[^\"]*").matcher(html);
		assertTrue(link.find());
		return client(dialog).shouldOverrideUrlLoading(dialog.getWebView(), link.group());
	}

	@Test
	public void thePageSignalsReachUnity() throws Exception {
		WebViewDialog dialog = show();
		assertTrue(dialog.isShowing());
		tap(dialog, "success");
		tap(dialog, "cancel");
		tap(dialog, "error");
		// success, cancel and error leave the dialog open; only exit closes it.
		assertTrue(dialog.isShowing());
		tap(dialog, "exit");
		shadowOf(Looper.getMainLooper()).idle();
		// success passes the link's whole query through, including player=7 taken from the posted
		// form.
		assertEquals("[Web.OnComplete(status=success&player=7), Web.OnCancel(), Web.OnError(), Web.OnExit()]",
				UnityPlayer.messages.toString());
		assertFalse(dialog.isShowing());
		assertNull(UnityWebView._dialog);
	}

	@Test
	public void csmobileStatusParsing() {
		WebViewDialog dialog = show();
		WebView view = dialog.getWebView();
		// no status: swallowed; the status's case does not count; a redirect loads its url here
		assertTrue(client(dialog).shouldOverrideUrlLoading(view, "csmobile://page?desc=x"));
		// The url parameter is decoded before loading, so %3Fstep%3D2 becomes ?step=2.
		assertTrue(client(dialog).shouldOverrideUrlLoading(view, "csmobile://page?status=redirect&url=" + page.pageUrl() + "%3Fstep%3D2"));
		assertEquals(page.pageUrl() + "?step=2", shadowOf(view).getLastLoadedUrl());
		assertTrue(UnityPlayer.messages.isEmpty());
		// http:// goes to the browser, https:// stays in the dialog
		assertTrue(client(dialog).shouldOverrideUrlLoading(view, "http://127.0.0.1/help"));
		// An http link returns true and starts an ACTION_VIEW intent; an https link returns false,
		// so the view loads it itself.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
		assertFalse(client(dialog).shouldOverrideUrlLoading(view, "https://127.0.0.1/help"));
		client(dialog).shouldOverrideUrlLoading(view, "csmobile://page?status=Exit");
		assertEquals("[Web.OnExit()]", UnityPlayer.messages.toString());
	}

	@Test
	public void aLoadTimeOutClosesTheDialogOnTheMainThread() throws Exception {
		WebViewDialog dialog = show();
		// Starting a page load arms the time-out.
		client(dialog).onPageStarted(dialog.getWebView(), page.pageUrl(), null);
		Object timeOut = field(dialog, "_pageLoadTimeOut");
		// The private time-out object and its timer task are pulled by reflection and run on a
		// separate thread, the way a timer would run them.
		final Runnable task = (Runnable) field(timeOut, "_timerTask");
		Thread timer = new Thread(task);
		timer.start();
		timer.join();
		// Nothing reaches Unity until the main looper runs, which shows the time-out hands its
		// work to the main thread.
		assertTrue(UnityPlayer.messages.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Web.OnError()]", UnityPlayer.messages.toString());
		assertFalse(dialog.isShowing());
		assertNull(UnityWebView._dialog);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's exact runtime class, so these names must be
		// declared there and not inherited.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
