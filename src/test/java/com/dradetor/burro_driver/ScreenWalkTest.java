package com.dradetor.burro_driver;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradetor.burro_driver.activity.ForgetPwdActivity;
import com.dradetor.burro_driver.activity.LoginActivity;
import com.dradetor.burro_driver.activity.MainActivity;
import com.dradetor.burro_driver.activity.RegisterActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.activity.MyAccountActivity;
import com.dradetor.framework.utils.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a phone of 360 by 740 dp, with native graphics, a driver goes by touch from the start through sign-in, the tabs
 * and the screens and dialogs they open; on each, every text, picture and control shown has a size, lies on the screen
 * (or in something that scrolls) and is reached by a touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void everyScreenWithinThreeTouchesIsUsable() throws Exception {
        Activity login = AppDriver.startApp();
        assertTrue(login instanceof LoginActivity);
        usable(login, "login");
        ViewGroup loginTabs = (ViewGroup) login.findViewById(R.id.titles);
        touch(loginTabs.getChildAt(1));
        usable(login, "SMS login");
        touch(loginTabs.getChildAt(0));
        closes(opens(login, page(login, R.id.btn_free_register)), RegisterActivity.class);
        closes(opens(login, page(login, R.id.forget_pwd)), ForgetPwdActivity.class);

        AppDriver.server().addUser("13800000021", Md5Util.getMD5String("abc123"));
        AppDriver.type(login, R.id.login_phone, "13800000021");
        AppDriver.type(login, R.id.login_pwd, "abc123");
        int before = AppDriver.count(Urls.LOGIN);
        touch(page(login, R.id.btn_login));
        AppDriver.waitForRequest(Urls.LOGIN, before);
        Activity main = AppDriver.followAll(login);
        assertTrue(main instanceof MainActivity);
        AppDriver.idle(4000); // the start ad closes
        for (int tab : new int[]{R.id.tab_home_page_one, R.id.tab_message_two, R.id.tab_find_goods_three, R.id.tab_me_five, R.id.tab_home_page}) {
            touch(main.findViewById(tab));
            AppDriver.idle(1500);
            usable(main, "tab " + main.getResources().getResourceEntryName(tab));
        }

        opens(main, main.findViewById(R.id.home_page_empty_truck_text_view)).finish();
        touch(main.findViewById(R.id.tab_find_goods_three));
        opens(main, main.findViewById(R.id.layout_find_around)).finish();
        touch(main.findViewById(R.id.tab_me_five));
        AppDriver.idle(1000);
        Activity profile = opens(main, main.findViewById(R.id.self_info));
        touch(profile.findViewById(R.id.car_load_item));
        Dialog loads = ShadowDialog.getLatestDialog();
        assertTrue(loads.isShowing());
        usable(loads.getWindow().getDecorView(), "load dialog");
        loads.dismiss();
        profile.finish();
        Activity account = opens(main, main.findViewById(R.id.account_balance));
        // the title bar is the app's red, not see-through
        assertEquals(0xFFF75B47, ((ColorDrawable) account.findViewById(R.id.common_titlebar1).getBackground()).getColor());
        closes(account, MyAccountActivity.class);
        touch(main.findViewById(R.id.tab_message_two));
        AppDriver.idle(1000);
        opens(main, row(main, "运单助手")).finish();
    }

    /** The view of the login pager's page in sight (both pages hold the same ids). */
    private static View page(Activity a, int id) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            int[] l = new int[2];
            v.getLocationInWindow(l);
            if (v.getId() == id && l[0] >= 0 && l[0] < v.getRootView().getWidth()) return v;
        }
        throw new AssertionError("no " + a.getResources().getResourceEntryName(id) + " in sight");
    }

    /** The list row in sight that shows the text. */
    private static View row(Activity a, String text) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                View r = v;
                while (!(r.getParent() instanceof AbsListView)) r = (View) r.getParent();
                return r;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void closes(Activity screen, Class<? extends Activity> expected) {
        assertTrue(screen.getClass().getSimpleName(), expected.isInstance(screen));
        screen.finish();
    }

    /** Touches the control and checks the screen it opens. */
    private static Activity opens(Activity from, View control) throws Exception {
        touch(control);
        AppDriver.idle(1000);
        Activity next = AppDriver.followAll(from);
        assertTrue("nothing opened", next != from);
        AppDriver.idle(1500);
        usable(next, next.getClass().getSimpleName());
        return next;
    }

    /** A touch at the control's middle, after checking that nothing else takes it there. */
    private static void touch(View control) {
        View root = control.getRootView();
        int[] l = new int[2];
        control.getLocationInWindow(l);
        float x = l[0] + control.getWidth() / 2f, y = l[1] + control.getHeight() / 2f;
        assertTrue(name(control) + " is off the screen or 0 px",
                control.getWidth() > 0 && control.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        View top = hit(root, (int) x, (int) y);
        assertTrue(name(control) + " is covered by " + (top == null ? "nothing that takes a touch" : name(top)),
                top != null && within(control, top));
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 5; i++) { // frames, in which a page or a list scrolls to its place
            AppDriver.idle(200);
            root.draw(frame);
        }
    }

    private static void usable(Activity a, String screen) {
        usable(a.getWindow().getDecorView(), screen);
    }

    /** Every text, picture and control in sight has a size and lies on the screen unless something scrolls it. */
    private static void usable(View root, String screen) {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        List<View> all = new ArrayList<>();
        collect(root, all);
        StringBuilder faults = new StringBuilder();
        for (View v : all) {
            if (!shows(v)) continue;
            int[] l = new int[2];
            v.getLocationOnScreen(l);
            boolean scrolled = scrolled(v);
            if (scrolled && (l[0] >= width || l[0] + v.getWidth() <= 0)) continue; // another page
            if (!sized(v)) {
                faults.append("\n  0 px: ").append(name(v));
            } else if (!scrolled && (l[0] < -1 || l[1] < -1 || l[0] + v.getWidth() > width + 1
                    || l[1] + v.getHeight() > height + 1)) {
                faults.append("\n  off the screen: ").append(name(v)).append(" at ").append(l[0]).append(',').append(l[1]);
            }
        }
        if (faults.length() > 0) fail(screen + ":" + faults);
    }

    /** A text with words (or a hint), a picture, or a control. */
    private static boolean shows(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null;
        if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null || v.isClickable();
        return v.isClickable() && (v.getBackground() != null || v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0);
    }

    /** Has a size, as have all that hold it; a list's pull-to-refresh header and footer fold to 0 px till pulled. */
    private static boolean sized(View v) {
        boolean sized = true;
        for (View x = v; x instanceof View; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (headerOrFooter(x)) return true;
            sized &= x.getWidth() > 0 && x.getHeight() > 0;
        }
        return sized;
    }

    private static boolean headerOrFooter(View row) {
        if (!(row.getParent() instanceof ListView)) return false;
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        return position < list.getHeaderViewsCount() || position >= list.getCount() - list.getFooterViewsCount();
    }

    private static boolean scrolled(View v) {
        for (View x = v; x.getParent() instanceof View; x = (View) x.getParent()) {
            View p = (View) x.getParent();
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof android.support.v4.view.ViewPager || p instanceof android.support.v7.widget.RecyclerView) {
                return true;
            }
        }
        return false;
    }

    /** The topmost view at the point that takes a touch. */
    private static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) return null;
        int[] l = new int[2];
        v.getLocationInWindow(l);
        if (x < l[0] || y < l[1] || x >= l[0] + v.getWidth() || y >= l[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View h = hit(g.getChildAt(i), x, y);
                if (h != null) return h;
            }
        }
        return v.isClickable() ? v : null;
    }

    /** The control holds the view that takes the touch, or is held by it. */
    private static boolean within(View control, View top) {
        return holds(control, top) || holds(top, control);
    }

    private static boolean holds(View outer, View v) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x == outer) return true;
        }
        return false;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static String name(View v) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        return v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                + " " + v.getWidth() + "x" + v.getHeight();
    }
}
