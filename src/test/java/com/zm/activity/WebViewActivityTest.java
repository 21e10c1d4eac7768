/*
 * Robolectric test of the in-app browser opened from the home banner. It checks the loaded URL and
 * that link clicks load in the same view. It also checks the script bridge's isAppInstalled answer
 * and that an APK download is handed to an ACTION_VIEW intent.
 */
package com.zm.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.welrerio.R;
import com.welrerio.tools.Screens;
import com.zm.ZmLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void opensTheBannerPageFollowsLinksInPlaceAndAnswersTheScriptBridge() throws Exception {
		ZmLogin.signIn("金石");
		HomeActivity home = ZmLogin.home();
		// Switches to the home tab and waits so the banner is ready to tap.
		home.findViewById(R.id.linZmHome).performClick();
		Screens.settle(1000);
		home.findViewById(R.id.imgBanner).performClick();
		Activity browser = ZmLogin.next(home);

		WebView web = (WebView) browser.findViewById(R.id.webDetailView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://www.app.example/banner.html", shadow.getLastLoadedUrl());
		// Calls the view's client as a link click would; the next URL must load in the same view.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app.example/next.html");
		assertEquals("http://www.app.example/next.html", shadow.getLastLoadedUrl());

		// The bridge is registered as JavaScriptClient; its isAppInstalled is found by reflection
		// and made accessible, and it returns 1 for this app's package and 0 for an absent one.
		Object bridge = shadow.getJavascriptInterface("JavaScriptClient");
		Method installed = bridge.getClass().getDeclaredMethod("isAppInstalled", String.class);
		installed.setAccessible(true);
		assertEquals(1, installed.invoke(bridge, browser.getPackageName()));
		assertEquals(0, installed.invoke(bridge, "com.example.absent"));

		// Starting an APK download must start an ACTION_VIEW intent on the download URL.
		shadow.getDownloadListener().onDownloadStart("http://www.app.example/app.apk", "", "", "application/vnd.android.package-archive", 10);
		Intent download = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.app.example/app.apk", download.getDataString());
	}
}
