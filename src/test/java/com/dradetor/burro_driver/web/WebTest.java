package com.dradetor.burro_driver.web;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.BurroApplication;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AddIntoTrucksActivity;
import com.dradetor.burro_driver.activity.GoodsDetailActivity;
import com.dradetor.burro_driver.activity.HostWebRedirectActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.service.UpdateDownloadService;
import com.dradetor.framework.utils.ADUtils;
import com.dradetor.framework.FrameworkApp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages and their bridge, the start ad, deep links, app update, the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /** The start ad is fetched and cached; the next start shows it, a tap opens its page with the login cookies. */
    @Test
    public void startAdOpensItsPageWithCookiesAndBridge() throws Exception {
        Activity main = AppDriver.logIn("13800000421", "abc123");
        assertTrue(main instanceof MainActivity);
        // the seed's version is the app's own: no update dialog
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The ad is fetched in the background; the wait ends once ADUtils has a usable cached
        // image.
        AppDriver.waitFor(() -> ADUtils.getAnUsefulADImageInfo(main) != null);

        // A second start is needed, because only a start after caching shows the ad.
        Activity again = AppDriver.startApp();
        assertTrue(again instanceof MainActivity);
        ViewGroup root = again.findViewById(R.id.rl_main_root);
        // The ad is the root's last child, drawn over the rest.
        View ad = root.getChildAt(root.getChildCount() - 1);
        assertTrue(ad instanceof ImageView);
        ad.performClick();
        AppDriver.idle(100);
        Activity web = AppDriver.followAll(again);
        assertTrue(web instanceof WebViewActivity);

        String href = AppDriver.server().baseUrl() + "pages/activity.html";
        WebView webView = web.findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // startsWith, because the loaded address may carry extra query parameters.
        assertTrue(loaded, loaded.startsWith(href));
        // The page gets the session secret as cookie t, next to g and channel.
        String cookies = CookieManager.getInstance().getCookie(href);
        String secret = FrameworkApp.getInstance().accountHelper.getSessionSecret(web);
        // With an empty secret the contains check below would pass on any cookie named t.
        assertFalse(secret.isEmpty());
        assertTrue(cookies, cookies.contains("t=" + secret));
        assertTrue(cookies, cookies.contains("g=") && cookies.contains("channel="));
        String page = fetch(loaded);
        assertTrue(page.contains("<title>活动</title>"));

        // the page's script calls the bridge "app"
        Object app = shadowOf(webView).getJavascriptInterface("app");
        assertEquals(true, call(app, "isLogin"));
        // A share string for the driver's card page turns the share button on; one for the page
        // itself turns it off.
        call(app, "onShare", shareString(AppDriver.server().baseUrl() + "mobile/driver/card?uid="
                + BurroApplication.getInstance().accountHelper.getUserId(web)));
        AppDriver.idle(50);
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_share).getVisibility());
        call(app, "onShare", shareString(loaded));
        AppDriver.idle(50);
        assertEquals(View.GONE, web.findViewById(R.id.btn_share).getVisibility());
        // The bridge opens order detail by name, with the id passed as orderId.
        call(app, "startActivity", "OrderDetail", "G1001");
        AppDriver.idle(50);
        // Read from the start queue without following, so the web screen stays on top for
        // closeWebPage.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1001", next.getStringExtra("orderId"));
        call(app, "closeWebPage");
        AppDriver.idle(50);
        assertTrue(web.isFinishing());
    }

    /** A newer version on the server: the dialog at the start, "立即更新" starts the download service. */
    @Test
    public void newerVersionOffersUpdateAndDownloads() throws Exception {
        JsonObject latest = AppDriver.server().seed.getAsJsonObject("latestVersion");
        String old = latest.get("version").getAsString();
        // A version above the app's own makes the server offer an update; finally restores it so
        // later tests see the old one.
        latest.addProperty("version", "1.1");
        try {
            Activity main = AppDriver.logIn("13800000422", "abc123");
            AppDriver.waitFor(() -> AppDriver.count(Urls.VERSION_UPDATE_AUTO) > 0 && ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("发现新版本 V1.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
            assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.negative_btn)).getText().toString());
            dialog.findViewById(R.id.positive_btn).performClick();
            assertFalse(dialog.isShowing());

            Intent service;
            // Other services may start first; this skips to the one with the startDownload action.
            do {
                service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (service != null && !"startDownload".equals(service.getAction()));
            // If none matched, service is null here and this line fails.
            assertEquals(UpdateDownloadService.class.getName(), service.getComponent().getClassName());
            assertEquals("startDownload", service.getAction());
            String url = AppDriver.server().baseUrl() + "download/burro_driver.apk";
            assertEquals(url, service.getStringExtra("url"));
            assertEquals("burro_driver.apk", service.getStringExtra("fileName"));

            // the service's own steps on this device: DownloadManager refuses the app's download folder (not a
            // standard one on Android 10+), so the app falls back to the browser with the download address
            Robolectric.buildService(UpdateDownloadService.class, service).create().startCommand(0, 1);
            AppDriver.idle(50);
            DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
            // No request reached DownloadManager; the progress dialog and the browser intent are
            // the fallback.
            assertEquals(0, shadowOf(dm).getRequestCount());
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(Uri.parse(url), browser.getData());
        } finally {
            latest.addProperty("version", old);
        }
    }

    /** Deep links: goods detail, order detail and join-fleet open their screens through MainActivity's jump. */
    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        Activity main = AppDriver.logIn("13800000423", "abc123");
        Activity goods = openLink(main, "burrodriver://host/goodsDetail/G1002");
        assertTrue(AppDriver.screen(goods), goods instanceof GoodsDetailActivity);
        // The link's last path part becomes orderId.
        assertEquals("G1002", goods.getIntent().getStringExtra("orderId"));

        // the order detail screen is the order area's: its start is checked here
        Intent order = jumpOf(goods, "burrodriver://host/orderDetail/O777");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("O777", order.getStringExtra("orderId"));

        // Each link is opened from the screen on top, so followAll starts from it.
        Activity fleet = openLink(goods, "burrodriver://host/jointeam");
        assertTrue(AppDriver.screen(fleet), fleet instanceof AddIntoTrucksActivity);

        Activity list = openLink(fleet, "burrodriver://host/assignGoodsList");
        assertTrue(list instanceof MainActivity);
        // assignGoodsList opens MainActivity itself, on tab 1.
        assertEquals(1, list.getIntent().getIntExtra("tabId", -1));
        assertTrue(AppDriver.screen(list), AppDriver.screen(list).contains("消息盒子"));
    }

    /** Losing the network stops the location work; getting it back starts it again. */
    @Test
    public void networkChangeStopsAndStartsLocation() throws Exception {
        AppDriver.startApp();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        AppDriver.idle(31000); // past the location's 30 s pause between starts
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;

        // No active network, with both Wi-Fi and mobile disconnected, counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppDriver.idle(50);
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(stop);
        assertEquals("com.dradetor.burro_driver.service.LocationService", stop.getComponent().getClassName());
        assertEquals(302, stop.getIntExtra("mission", 0));

        // Only mobile comes back, and that is enough for the restart.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppDriver.idle(50);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(start);
        assertEquals(301, start.getIntExtra("mission", 0));
    }

    /** The intent MainActivity starts for the link, without opening it. */
    private static Intent jumpOf(Activity current, String link) {
        // The redirect activity forwards to MainActivity; that intent is read, then launched by
        // hand.
        Robolectric.buildActivity(HostWebRedirectActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        AppDriver.launch(main);
        AppDriver.idle(200);
        Intent next;
        // Intents without a component are passed over until an explicit screen start.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next;
        }
        throw new AssertionError("no screen opened for " + link);
    }

    private static Activity openLink(Activity current, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Built directly, as for a link from outside; followAll then walks the starts it made.
        Robolectric.buildActivity(HostWebRedirectActivity.class, view).setup();
        AppDriver.idle(200);
        return AppDriver.followAll(current);
    }

    /** What the page's getShareString() returns, as the page gives it to app.onShare. */
    private static String shareString(String url) throws Exception {
        // Takes the quoted literal returned by the page's getShareString() and unescapes its \'
        // quotes.
        Matcher m = Pattern.compile("getShareString\\(\\)\\{return '(.*?)';\\}").matcher(fetch(url));
        assertTrue(m.find());
        return m.group(1).replace("\\'", "'");
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        // Only declared methods are searched, by name and argument count; the first match wins, so
        // overloads with the same count are not told apart.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // setAccessible lets non-public bridge methods be called too.
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
