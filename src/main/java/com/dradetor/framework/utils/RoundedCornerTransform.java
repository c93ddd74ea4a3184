/*
 * A Picasso Transformation that crops the centre square of a bitmap and redraws it with rounded
 * corners. When that fails, it returns a default drawable instead. The corner radius is given in
 * dp and converted to pixels once, in the constructor, using the application context.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.squareup.picasso.Transformation;

public class RoundedCornerTransform implements Transformation {

    /**
     * Application context from FrameworkApp, used for dp conversion and to decode the fallback
     * drawable.
     */
    Context mContext = FrameworkApp.getAppContext();

    int defaultImgRes = R.drawable.signin_local_gallry;

    private float radius;

	public RoundedCornerTransform() {
        radius = DisplayUtil.dip2px(mContext, 3);
    }

	public RoundedCornerTransform(int defaultImgRes) {
        this.defaultImgRes = defaultImgRes;
        radius = DisplayUtil.dip2px(mContext, 3);
    }


    /**
     * 圆角大小变化
     * @param defaultImgRes
     * @param radius
     */
    public RoundedCornerTransform(int defaultImgRes, float radius) {
        this.defaultImgRes = defaultImgRes;
        // radius is given in dp here, like the fixed 3dp of the other constructors.
        this.radius = DisplayUtil.dip2px(mContext, radius);
    }

    @Override
	public Bitmap transform(Bitmap source) {
		Bitmap output = null;
        Bitmap bitmap = null;
		try {
            // Centre crop: for a 300x200 source, size is 200, x is 50 and y is 0, so the middle
            // 200x200 is kept.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            bitmap = Bitmap.createBitmap(source, x, y, size, size);
            output = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();

            // The shader paints the cropped pixels, so drawRoundRect fills the rounded shape with
            // the image; CLAMP never applies because the shader and canvas are the same size.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF outputRect = new RectF(new Rect(0, 0, size, size));

            canvas.drawRoundRect(outputRect, radius, radius, paint);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the fallback drawable is returned as decoded, with no cropping or
            // rounding.
            output = BitmapFactory.decodeResource(mContext.getResources(), defaultImgRes);
        } finally {
            try {
                // Picasso expects a transformation that returns a new bitmap to recycle the
                // source. The intermediate crop is not needed once it has been drawn into output.
                source.recycle();
                bitmap.recycle();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

		return output;
	}

	@Override
	public String key() {
		// Picasso uses this key when caching transformed results; every instance returns the same
		// string, whatever its radius or fallback.
		return "circle";
	}
}
