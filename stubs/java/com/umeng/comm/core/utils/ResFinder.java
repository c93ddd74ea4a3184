// Stand-in for the Umeng Community SDK's ResFinder (not served by any registry): looks app resources up by name.
package com.umeng.comm.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResFinder {

    private static Context sContext;

    public enum ResType {
        DRAWABLE("drawable"), STRING("string");

        final String typeName;

        ResType(String typeName) {
            this.typeName = typeName;
        }
    }

    public static void initContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    static Context getContext() {
        return sContext;
    }

    /** 0 when the resource does not exist or the SDK has no context yet */
    public static int getResourceId(ResType type, String name) {
        if (sContext == null || name == null) {
            return 0;
        }
        return sContext.getResources().getIdentifier(name, type.typeName, sContext.getPackageName());
    }

    /** null when the drawable does not exist */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(String name) {
        int id = getResourceId(ResType.DRAWABLE, name);
        if (id == 0) {
            return null;
        }
        return sContext.getResources().getDrawable(id);
    }

    public static String getString(String name) {
        int id = getResourceId(ResType.STRING, name);
        return id == 0 ? name : sContext.getString(id);
    }
}
