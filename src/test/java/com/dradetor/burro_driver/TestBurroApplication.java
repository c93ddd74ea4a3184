package com.dradetor.burro_driver;

import com.dradetor.burro_driver.db.DaoHelper;
import com.dradetor.framework.http.BurroHttp;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which creates a new Application for every test in the same JVM: what a new process
 * would not have (the database and Picasso singletons, the signed-in request headers) is let go first, so that
 * this Application starts as the app does.
 */
public class TestBurroApplication extends BurroApplication {

    @Override
    public void onCreate() {
        // Cleared before super.onCreate so that onCreate builds a new database helper and a new
        // Picasso for this Application.
        clear(DaoHelper.class, "instance");
        clear(Picasso.class, "singleton");
        super.onCreate();
        // Cleared after super.onCreate, so whatever the last test or onCreate left is dropped and
        // every test starts logged out.
        clear(BurroHttp.class, "authKey");
        clear(BurroHttp.class, "authValue");
        clear(BurroHttp.class, "uid");
    }

    private static void clear(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            // Only static fields (null target). long fields get 0L, others null. Any other
            // primitive type throws IllegalArgumentException.
            f.set(null, f.getType() == long.class ? (Object) 0L : null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
