/*
 * Wraps Picasso so that images load with a shared placeholder and fallback drawable. init installs
 * the global Picasso instance and hands it to ImageLoadHelper. with then returns one shared
 * PicassoUtil, whose Picasso reference is refreshed from the given context on every call.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dradetor.framework.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoUtil {

    Picasso picasso;

    private static final String PICASSO_CACHE = "picasso-cache";

    private static PicassoUtil picassoUtil;


    public static PicassoUtil with(Context context){
        if(picassoUtil == null){
            picassoUtil = new PicassoUtil();
        }
        // Reassigned on every call, so the instance holds the Picasso obtained from the latest
        // context passed.
        picassoUtil.picasso = Picasso.with(context);

        return picassoUtil;
    }

    public RequestCreator load(String imagePath){
        RequestCreator createor;
        // A null or empty path loads the default drawable instead. The same drawable also serves
        // as placeholder and error image, so a missing image always shows it.
        if (!TextUtils.isEmpty(imagePath)) {
            createor = picasso.load(imagePath);
        } else {
            createor = picasso.load(R.drawable.ic_pic_default);
        }
        createor.placeholder(R.drawable.ic_pic_default).error(R.drawable.ic_pic_default);
        return createor;
    }

    public static void init(Context context){
        // Picasso rejects setSingletonInstance once its singleton exists, so this must run before
        // any Picasso.with call, including the one inside PicassoUtil.with.
        Picasso.setSingletonInstance(new Picasso.Builder(context).build());

        ImageLoadHelper.init(Picasso.with(context));
    }
}
