package com.dradetor.burro_driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.utils.Md5Util;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.view.DeletableEditText;
import com.dradetor.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would, under Robolectric, against the stand-in server. */
public final class AppDriver {

    /**
     * One server for the whole JVM, shared by every test class. Users and codes added by one test
     * stay visible to the next.
     */
    private static StandInServer server;

    private AppDriver() {
    }

    /** The stand-in server of this JVM, started once; the app is pointed at it through "server_address". */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        // Written on every call, not only at start, because each test gets a new Application with
        // empty preferences.
        PrefHelper.getInstance(RuntimeEnvironment.getApplication()).storePref("server_address", server.baseUrl());
        return server;
    }

    /** Launches StartActivity, lets its fade end, and follows the screens it opens; returns the last one. */
    public static Activity startApp() throws Exception {
        server();
        Activity start = Robolectric.buildActivity(com.dradetor.burro_driver.activity.StartActivity.class).setup().get();
        // Three seconds of the looper's clock, not of wall time, so the fade's delayed posts run
        // at once.
        idle(3000);
        return followAll(start);
    }

    /** Opens every activity that was started since the last call, in order, and returns the last one. */
    public static Activity followAll(Activity current) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent without a component, such as the dialer, is not opened. It is printed and
            // skipped, so a test that needs it must take it before calling this.
            if (next.getComponent() == null) {
                System.out.println("OUTSIDE APP: " + next);
                continue;
            }
            current = launch(next);
            // Lets the new activity's posted work run, since that work may start the next screen
            // still to be followed.
            idle(200);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            // The component's class must be on the test classpath; a missing class becomes an
            // unchecked error.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (answers of the server come on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall time, because answers come from other threads and the
        // looper clock does not bring them.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Once the condition holds, 50 ms of looper time let short delayed follow-ups run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits until the server has answered the given path once more than before. */
    public static void waitForRequest(final String path, final int before) throws Exception {
        // `before` must be counted before the action that sends the request, or this may return at
        // once.
        waitFor(() -> count(path) > before);
        // Only for the final 50 ms idle. The sleep then gives the app's thread time to take the
        // answer, and the last idle delivers its callback.
        waitFor(() -> true);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int count(String path) {
        // Locked because server threads append while tests read. server() must have run first, or
        // `server` is null.
        synchronized (server.requestLog) {
            int n = 0;
            for (String p : server.requestLog) if (p.equals(path)) n++;
            return n;
        }
    }

    /** The screen as text: the activity's name and the texts shown on it. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getSimpleName());
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // Skipping a hidden view also skips all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are joined as "Name | a | b", so tests can match neighbouring labels as one
            // string.
            if (t != null && t.length() > 0) sb.append(" | ").append(t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs only what the click posted for now; delayed posts wait for idle(millis).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a text field, also the app's DeletableEditText. */
    public static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // Any other view must be a TextView, or the cast fails.
        if (v instanceof DeletableEditText) {
            ((DeletableEditText) v).setText(text);
        } else {
            ((TextView) v).setText(text);
        }
    }

    /** A driver the server knows, logged in through the login screen; returns the MainActivity it opens. */
    public static Activity logIn(String phone, String password) throws Exception {
        // The server keeps the password as its MD5 string.
        server().addUser(phone, Md5Util.getMD5String(password));
        Activity login = startApp();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, password);
        int before = count(Urls.LOGIN);
        click(login, R.id.btn_login);
        waitForRequest(Urls.LOGIN, before);
        return followAll(login);
    }
}
