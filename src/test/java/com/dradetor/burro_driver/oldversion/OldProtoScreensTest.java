package com.dradetor.burro_driver.oldversion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ModifyCarInfoActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens of the protobuf API version (carrier/pb/driver/...). None has a menu entry in this app: each is opened the
 * only way the program has, the web bridge — a page in WebViewActivity calls app.startActivity("Name"), which starts
 * com.dradetor.burro_driver.activity.NameActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OldProtoScreensTest {

    /**
     * Logs in, lets the store hold the driver's data (seed gets the user and the server), opens a page in
     * WebViewActivity and lets the page's script call app.startActivity(name); waits for the screen's first request.
     */
    static Activity viaBridge(String phone, String name, String path, BiConsumer<JsonObject, StandInServer> seed)
            throws Exception {
        // Clearing the sessions comes before logging in, so the login below starts a fresh
        // session.
        StandInServer s = AppDriver.server();
        // the app's HTTP headers are static and outlive a test: end the sessions of earlier tests so their
        // headers are not taken for a signed-in request on the way to the login screen
        s.sessions.clear();
        Activity main = AppDriver.logIn(phone, "abc123");
        if (seed != null) seed.accept(s.usersByPhone.get(phone), s);
        return bridge(main, name, path);
    }

    /** From the screen shown, opens the page in WebViewActivity whose script calls app.startActivity(name). */
    static Activity bridge(Activity from, String name, String path) throws Exception {
        WebViewActivity.startActivity(from, AppDriver.server().baseUrl() + "pages/activity.html", true);
        Activity web = AppDriver.followAll(from);
        WebView wv = find(web.getWindow().getDecorView(), WebView.class);
        // The object the page's script sees as "app". The method is found by reflection and made
        // accessible, so the call works even if the interface's class is not public.
        Object app = shadowOf(wv).getJavascriptInterface("app");
        Method m = app.getClass().getMethod("startActivity", String.class);
        m.setAccessible(true);
        // The count is taken before the call, so waitForRequest waits for a new request, not one
        // already made. A null path means no request is awaited.
        int before = path == null ? 0 : AppDriver.count(path);
        m.invoke(app, name);
        // Lets the activity start that the bridge queued be posted before followAll looks for it.
        AppDriver.idle(100);
        Activity screen = AppDriver.followAll(web);
        if (path != null) AppDriver.waitForRequest(path, before);
        // The first answer must be handled before the test reads the screen.
        settle();
        System.out.println("SCREEN: " + AppDriver.screen(screen));
        return screen;
    }

    /** Waits until the app's HTTP client has no call running and the answers are handled. */
    static void settle() {
        // No call running is not enough, because callbacks may still be queued on the main thread;
        // the idle after it lets them run.
        AppDriver.waitFor(() -> BurroHttp.getClient().dispatcher().runningCallsCount() == 0);
        AppDriver.idle(100);
    }

    /**
     * Depth-first search, with the root itself counted. Returns the first match in child order, or
     * null if none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The rows of the screen's goods list as the adapter draws them, one line each. */
    static String rows(Activity a) {
        return rows(a, R.id.list);
    }

    static String rows(Activity a, int listId) {
        android.widget.ListView list = a.findViewById(listId);
        // Unwraps the header adapter, so the list's header and footer rows are neither counted nor
        // drawn as goods rows.
        android.widget.ListAdapter adapter = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // A null convertView makes each row a fresh view, filled by the adapter for position
            // i.
            texts(adapter.getView(i, null, list), row);
            sb.append(row).append('\n');
        }
        System.out.println("ROWS: " + sb);
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        // Empty TextViews are skipped, so a row holds only its visible texts. For example, texts
        // 北京, →, 上海 give " | 北京 | → | 上海".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /**
     * The user must carry "userId", or get() returns null and this throws.
     */
    static long uid(JsonObject user) {
        return user.get("userId").getAsLong();
    }

    static String text(Activity a, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Settings: the update check answers the app's version against the latest one (1.0: nothing newer). */
    @Test
    public void settingChecksForUpdate() throws Exception {
        Activity a = viaBridge("13711600001", "Setting", null, null);
        assertTrue(AppDriver.screen(a).contains("退出登录"));
        int before = AppDriver.count("carrier/pb/driver/checkUpdate");
        AppDriver.click(a, R.id.update_layout);
        AppDriver.waitForRequest("carrier/pb/driver/checkUpdate", before);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** My car shows the stored car; its phone row opens ModifyCarInfoActivity on the phone (the enum it reads). */
    @Test
    public void myCarShowsTheCar() throws Exception {
        Activity a = viaBridge("13711600002", "MyCar", "carrier/pb/driver/myCar", (u, s) -> {
            u.addProperty("carType", "高栏");
            u.addProperty("carLength", "9.6米");
            u.addProperty("carLoad", "20吨");
            u.addProperty("carPhone", "13911112222");
            u.addProperty("carLicense", "京A12345");
            u.addProperty("carStatus", "1");
        });
        assertEquals("高栏", text(a, R.id.car_type));
        assertEquals("9.6米", text(a, R.id.car_length));
        assertEquals("20吨", text(a, R.id.car_load));
        assertEquals("京A12345", text(a, R.id.car_num));
        // The stored carStatus "1" is shown as the switch being on.
        assertTrue(((android.widget.CompoundButton) a.findViewById(R.id.status)).isChecked());
        AppDriver.click(a, R.id.phone_item);
        Activity modify = AppDriver.followAll(a);
        assertTrue(modify instanceof ModifyCarInfoActivity);
        assertEquals("13911112222", text(modify, R.id.property));
    }

    /** My points shows the balance and what earned it: two days with a share, a point each. */
    @Test
    public void myPointsShowsTheBalance() throws Exception {
        Activity a = viaBridge("13711600003", "MyPoints", "carrier/pb/driver/points", (u, s) -> {
            u.addProperty("point", 2);
            // 86400000 ms is 24 h: one share yesterday and one now, two days with a share, so two
            // rows.
            s.list("shares", uid(u)).add(System.currentTimeMillis() - 86400000L);
            s.list("shares", uid(u)).add(System.currentTimeMillis());
        });
        assertEquals("2", text(a, R.id.point_balance));
        assertEquals(2, ((android.widget.ListView) a.findViewById(R.id.list)).getAdapter().getCount());
    }

    /** The followed owners' goods: only the goods of the owner the driver follows (501: G1001, G1003). */
    @Test
    public void ownerGoodsListShowsFollowedOwnersGoods() throws Exception {
        Activity a = viaBridge("13711600004", "OwnerGoodsList", "carrier/pb/driver/followGoodsList",
                (u, s) -> s.list("follows", uid(u)).add(501L));
        String rows = rows(a);
        assertTrue(rows, rows.contains("北京 | → | 上海") && rows.contains("张建国"));
        assertTrue(rows, !rows.contains("李红") && !rows.contains("王志强"));
        // split drops the trailing empty string, so this is the row count. An empty list would
        // still give 1.
        assertEquals(2, rows.split("\n").length);
    }

    /** Recommended goods of the driver's route: opened by name there is no route, so all open goods show. */
    @Test
    public void recommendCargoShowsGoods() throws Exception {
        Activity a = viaBridge("13711600005", "RecommendCargo", "carrier/pb/driver/recommendGoodsList", null);
        String rows = rows(a);
        assertTrue(rows, rows.contains("北京 | → | 上海") && rows.contains("李红") && rows.contains("王志强"));
        String shown = AppDriver.screen(a); // the pulled list's header reads as the rest of the app
        assertTrue(shown, shown.contains("下拉刷新"));
    }

    /** Route setting lists the routes; an empty start is refused; ticking another route makes it the default. */
    @Test
    public void routeSetShowsRoutesAndSetsDefault() throws Exception {
        Activity a = viaBridge("13711600006", "RouteSet", "carrier/pb/driver/routes", (u, s) -> {
            s.list("pbRoutes", uid(u)).add(StandInServer.obj("routeId", 1L, "start", "北京", "end", "上海", "default", true));
            s.list("pbRoutes", uid(u)).add(StandInServer.obj("routeId", 2L, "start", "广州", "end", "成都", "default", false));
        });
        String shown = AppDriver.screen(a);
        assertTrue(shown, shown.contains("广州") && shown.contains("成都"));
        AppDriver.click(a, R.id.add_route);
        // Adding without a start shows the tip only; the shown routes are kept.
        assertEquals(a.getString(R.string.tip_need_start_address), ShadowToast.getTextOfLatestToast());
        ViewGroup routes = a.findViewById(R.id.routes);
        int before = AppDriver.count("carrier/pb/driver/setDefaultRoute");
        // Child 1 is the second route (广州 → 成都), the one not yet the default.
        routes.getChildAt(1).findViewById(R.id.check_mark).performClick();
        AppDriver.waitForRequest("carrier/pb/driver/setDefaultRoute", before);
        settle();
        JsonObject second = AppDriver.server().list("pbRoutes", uid(AppDriver.server().usersByPhone.get("13711600006")))
                .get(1).getAsJsonObject();
        assertTrue(second.get("default").getAsBoolean());
    }

    /** Complete info shows what the driver filled in before: car data and common cities. */
    @Test
    public void completeInfo2ShowsFilledData() throws Exception {
        Activity a = viaBridge("13711600007", "CompleteInfo2", "carrier/pb/driver/completeInfoData", (u, s) -> {
            u.addProperty("carType", "厢式");
            u.addProperty("carPhone", "13922223333");
            s.list("commonCities", uid(u)).add("深圳");
        });
        assertEquals("厢式", text(a, R.id.car_type));
        assertEquals("13922223333", text(a, R.id.phone));
        assertTrue(AppDriver.screen(a).contains("深圳"));
    }
}
