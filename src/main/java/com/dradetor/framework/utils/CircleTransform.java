package com.dradetor.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.squareup.picasso.Transformation;

/**
 * Picasso 圆形图片变换（取中间正方形裁成圆）
 */
public class CircleTransform implements Transformation {

    Context mContext = FrameworkApp.getAppContext();

    int defaultImgRes = R.drawable.ic_avatar_me;

    public CircleTransform() {
    }

    public CircleTransform(int defaultImgRes) {
        this.defaultImgRes = defaultImgRes;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output;
        Bitmap squared = null;
        try {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            squared = Bitmap.createBitmap(source, x, y, size, size);
            Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
            output = Bitmap.createBitmap(size, size, config);

            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
        } catch (Exception e) {
            e.printStackTrace();
            output = BitmapFactory.decodeResource(mContext.getResources(), defaultImgRes);
        } finally {
            if (squared != null && squared != source) {
                squared.recycle();
            }
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return "circle_crop";
    }
}
