/*
 * Robolectric tests of the SDK's web pages: the web activity's token rule, the script-facing calls
 * on the web dialog and its link routing, and the exit dialog's picture, link and two buttons.
 * Each test drives the real classes through FFSDK or an Intent and reads the results off
 * Robolectric shadows: the last URL a WebView loaded, the next activity started, and the
 * clipboard. The activity, the server, the dialog lookups and the idling come from the inherited
 * SdkTest. Tests that need the configured hosts or the exit picture first hand the server's config
 * to FFSDK.setSdkConfig.
 */
package com.ff.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFOutDialog;
import com.ff.gamesdk.dialog.FFWebDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends SdkTest {

    /**
     * Builds an FFWebActivity from an Intent whose "url" extra is the given URL. setup() runs it
     * through create, start and resume, so the page has been requested by the time the last loaded
     * URL of its mWebView is read.
     */
    private String loaded(String url) {
        FFWebActivity page = Robolectric.buildActivity(FFWebActivity.class,
                new Intent(activity, FFWebActivity.class).putExtra("url", url)).setup().get();
        return shadowOf(page.mWebView).getLastLoadedUrl();
    }

    @Test
    public void webActivityAddsTokenOnlyForWhitelistedHosts() throws Exception {
        // The token checks below depend on this config and the token being set before each page is
        // built.
        FFSDK.setSdkConfig(activity, server.config.toString());
        Config.TOKEN = "tok1";
        // Worked cases: a URL without a query gets "?token=tok1" and one with a query gets
        // "&token=tok1". A host outside the config stays exactly as given. A URL that already
        // carries token= keeps its own value, "given".
        assertEquals(server.root() + "/web/news?token=tok1", loaded(server.root() + "/web/news"));
        assertEquals("http://open.sdk-vendor.example/help?a=1&token=tok1", loaded("http://open.sdk-vendor.example/help?a=1"));
        assertEquals("http://other.example.org/page", loaded("http://other.example.org/page"));
        assertEquals(server.root() + "/web/x?token=given", loaded(server.root() + "/web/x?token=given"));
    }

    @Test
    public void webDialogScriptCalls() throws Exception {
        FFSDK.ff_showWebDialog(activity, server.root() + "/web/notice");
        FFWebDialog dialog = showing(FFWebDialog.class);
        WebView web = view(dialog, "ff_web_show");
        assertEquals(server.root() + "/web/notice", shadowOf(web).getLastLoadedUrl());
        // The dialog object itself is registered under the script name "ffsdk", so the methods
        // called directly below are the ones the page's script reaches.
        assertTrue(shadowOf(web).getJavascriptInterface("ffsdk") == dialog);

        // ff_clipboard answers true and leaves the text on the system clipboard, which is read
        // back through ClipboardManager.
        assertTrue(dialog.ff_clipboard("gift 42"));
        assertEquals("gift 42", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Auto-login starts true on a fresh dialog and then follows setIsAutoLogin.
        assertTrue(dialog.getIsAutoLogin());
        dialog.setIsAutoLogin(false);
        assertFalse(dialog.getIsAutoLogin());
        // The token changes after the dialog was shown, so the JSON from getPhoneInfo has to read
        // Config.TOKEN at call time.
        Config.TOKEN = "tok2";
        assertEquals("tok2", new JSONObject(dialog.getPhoneInfo()).getString("token"));

        // openBrowser starts an ACTION_VIEW intent with the URL as its data. openFFWeb instead
        // starts an activity with the URL in its "url" extra.
        dialog.openBrowser("http://other.example.org/a");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example.org/a", browser.getDataString());
        dialog.openFFWeb(server.root() + "/web/b");
        assertEquals(server.root() + "/web/b", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // a link of the page's own site stays in the dialog, another site's goes to the browser
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Both links return true, so the client handles each one. The same-site link is loaded
        // into this WebView. The other leaves the last loaded URL at the same-site page and shows
        // up only as a started view intent.
        assertTrue(client.shouldOverrideUrlLoading(web, server.root() + "/web/more"));
        assertEquals(server.root() + "/web/more", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example.org/x"));
        assertEquals(server.root() + "/web/more", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example.org/x", shadowOf(activity).getNextStartedActivity().getDataString());

        // idle() runs pending main-looper work before the reload and back counts are read.
        dialog.ff_refresh();
        idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // With history available, ff_goBack steps the WebView back once; with none, as set further
        // down, it closes the dialog.
        shadowOf(web).setCanGoBack(true);
        dialog.ff_goBack();
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Starts at -1 so that a callback with code 0 can be told apart from no callback at all.
        AtomicInteger switched = new AtomicInteger(-1);
        FFSDK.ff_setSwitchAccountCallback((code, msg, data) -> switched.set(code));
        // The callback set through FFSDK is reached before this call returns, with code 0.
        dialog.ff_switchAccount();
        assertEquals(0, switched.get());

        shadowOf(web).setCanGoBack(false);
        dialog.ff_goBack();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogShowsConfigPictureAndLinkAndQuits() throws Exception {
        FFSDK.setSdkConfig(activity, server.config.toString());
        AtomicInteger quits = new AtomicInteger();
        FFSDK.ff_outView(activity, quits::incrementAndGet);
        FFOutDialog dialog = showing(FFOutDialog.class);
        ImageView picture = view(dialog, "ff_img_out");
        // The picture comes from the config given above and arrives later. The test waits until
        // the ImageView holds a BitmapDrawable with a bitmap before clicking it.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        // Clicking the picture opens FFWebActivity with the config's exit page as its "url" extra.
        picture.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(FFWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.root() + "/web/exit", link.getStringExtra("url"));

        // The top-bar close button dismisses the dialog without calling the quit callback, so the
        // count stays 0.
        view(dialog, "ff_topbar_img_right").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, quits.get());

        // The first dialog is gone, so a second one is shown. Its ff_btn_out button both dismisses
        // it and calls the quit callback once.
        FFSDK.ff_outView(activity, quits::incrementAndGet);
        FFOutDialog again = showing(FFOutDialog.class);
        view(again, "ff_btn_out").performClick();
        assertFalse(again.isShowing());
        assertEquals(1, quits.get());
    }
}
