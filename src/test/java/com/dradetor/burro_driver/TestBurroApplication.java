package com.dradetor.burro_driver;

import com.dradetor.burro_driver.db.DaoHelper;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which creates a new Application for every test in the same JVM: the singletons
 * the app sets up at launch (its database, Picasso) are let go first, so that this Application makes its own.
 */
public class TestBurroApplication extends BurroApplication {

    @Override
    public void onCreate() {
        clear(DaoHelper.class, "instance");
        clear(Picasso.class, "singleton");
        super.onCreate();
    }

    private static void clear(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
