/*
 * Robolectric tests for the activity's two intent modes: "popup", an alert dialog with three
 * buttons and an optional image, and "popupweb", a page in a WebView. popup() and web() build an
 * intent from extras and run the activity up to resumed. broadcasts() reads every intent the
 * application has sent during the current test, so counts grow across the loop in the first test.
 * The tests check which nextActionId each exit path reports and how the back key is handled in
 * each mode.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import sdk.push.base.core.bean.PopupBean;
import sdk.push.base.core.bean.PopupButton;
import sdk.push.base.core.bean.PopupWebBean;

@RunWith(RobolectricTestRunner.class)
public class GexinSdkActivityTest {
	/**
	 * Base64 data passed as the img extra; the first test expects the dialog's view to hold a
	 * drawable made from it, while the empty string in the second test gives no view at all.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	/**
	 * The buttons carry action ids "11", "12" and "13" in order, and doactionid "10" is what is
	 * expected when the popup is left without a button; setup() runs create, start and resume, so
	 * the dialog is showing on return.
	 */
	ActivityController<GexinSdkActivity> popup(String img) {
		List buttons = Arrays.asList(new PopupButton("Open", "11"), new PopupButton("Later", "12"),
				new PopupButton("No", "13"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GexinSdkActivity.class)
				.putExtra("action", "popup").putExtra("msgid", "m1").putExtra("groupid", "g1")
				.putExtra("doactionid", "10").putExtra("jsonobjstr", "{}").putExtra("img", img)
				.putExtra("imgname", "").putExtra("popupBean", new PopupBean("Title", "Message", buttons));
		return Robolectric.buildActivity(GexinSdkActivity.class, intent).setup();
	}

	List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void popupShowsImageAndEachButtonReportsItsAction() {
		// Positive, neutral and negative stand for the first, second and third button, so pressing
		// which[i] must report 11 + i; for example i = 2 presses "No" and expects 13.
		int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		for (int i = 0; i < 3; i++) {
			// A new activity each time, but the application's broadcast list is never cleared in
			// between, which is why the expected size is i + 1 and the newest report is at index
			// i.
			ActivityController<GexinSdkActivity> controller = popup(PNG);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("Title", shadowOf(dialog).getTitle());
			assertEquals("Message", shadowOf(dialog).getMessage());
			assertNotNull(((ImageView) shadowOf(dialog).getView()).getDrawable());

			dialog.getButton(which[i]).performClick();
			// Click handling posted to the main looper must run before finishing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			// Broadcasts are counted only after pause(), the point at which these tests expect the
			// report to have been sent.
			controller.pause();
			assertTrue(controller.get().isFinishing());
			assertEquals(i + 1, broadcasts().size());
			Intent result = broadcasts().get(i);
			// The report's action is the application's own package name.
			assertEquals(RuntimeEnvironment.getApplication().getPackageName(), result.getAction());
			assertEquals(11 + i, result.getIntExtra("nextActionId", 0));
			assertEquals("g1", result.getStringExtra("groupId"));
			assertEquals("m1", result.getStringExtra("msgId"));
			assertEquals("{}", result.getStringExtra("jsonobjstr"));
		}
	}

	@Test
	public void leavingWithoutAButtonReportsDoActionIdAndBackCloses() {
		ActivityController<GexinSdkActivity> controller = popup("");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// With an empty img extra the dialog is built without a custom view.
		assertNull(shadowOf(dialog).getView());

		// leaving and coming back shows the popup again, and the one shown before is closed
		controller.pause().stop().restart().resume();
		// The dialog captured before the restart must have been dismissed, and getLatestDialog
		// then returns the one shown again on resume.
		assertFalse(dialog.isShowing());
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// A back key-up on the dialog alone finishes the activity; no button is pressed.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());
		controller.pause();
		// The first pause and this one both happen without a button, so there are two reports, and
		// the second carries the doactionid of 10.
		assertEquals(2, broadcasts().size());
		assertEquals(10, broadcasts().get(1).getIntExtra("nextActionId", 0));
	}

	/**
	 * Both the url extra and the bean's url are set; the first assertion shows a non-null bean url
	 * is loaded, and with null the extra's url is loaded instead.
	 */
	GexinSdkActivity web(String beanUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GexinSdkActivity.class)
				.putExtra("action", "popupweb").putExtra("msgid", "m1").putExtra("groupid", "g1")
				.putExtra("url", "http://localhost/extra.html").putExtra("popupWebBean", new PopupWebBean(beanUrl));
		return Robolectric.buildActivity(GexinSdkActivity.class, intent).setup().get();
	}

	@Test
	public void webPopupLoadsItsUrlWithTheSdkBridgeAndBackGoesBackThenCloses() {
		assertEquals("http://localhost/bean.html", shadowOf(web("http://localhost/bean.html").webView).getLastLoadedUrl());

		GexinSdkActivity activity = web(null);
		ShadowWebView webView = shadowOf(activity.webView);
		assertEquals("http://localhost/extra.html", webView.getLastLoadedUrl());
		// The page is given a JavaScript interface under the name "sdk".
		assertTrue(webView.getJavascriptInterface("sdk") instanceof GexinSdkWebExtension);

		// the WebView's engine hands keys to the view's OnKeyListener; Robolectric's has none
		View.OnKeyListener keys = ReflectionHelpers.getField(
				ReflectionHelpers.callInstanceMethod(activity.webView, "getListenerInfo"), "mOnKeyListener");
		// With two entries the first back can go back, so goBack is called once and the activity
		// stays; the second back then finishes it.
		webView.pushEntryToHistory("http://localhost/extra.html");
		webView.pushEntryToHistory("http://localhost/next.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		assertEquals(1, webView.getGoBackInvocations());
		keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}
}
