/*
 * Full-screen image viewer. It shows a thumbnail first, then loads the full image through the
 * universal image loader, and supports dragging, pinch zoom and tap-to-close. The launcher puts
 * the thumbnail path in an extra and the full image in the intent data. onCreate starts both
 * loads, and onLoadingComplete fixes the fit-to-screen minimum scale and centres the image.
 * onTouch then edits imageMatrix, starting from savedMatrix, as a small touch-mode state machine.
 * centerImage and the zoom clamps all share imageMatrix, the screen size and the loaded image
 * size.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.helper.ImageDisplayOptions;
import com.dradetor.burro_driver.helper.ImageLoaderHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片查看界面
 */
public class ImageViewActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, ImageLoadingListener {

    /**
     * Thumbnail view; it is hidden once the full image has loaded.
     */
    private ImageView smallImageView;
    ImageView imageView;

    /**
     * Position of the first finger at ACTION_DOWN; drags are measured from it.
     */
    private PointF startPoint = new PointF();
    /**
     * Centre between the two fingers when the pinch started; zoom scales around it.
     */
    private PointF midPoint = new PointF();
    /**
     * Finger distance when the pinch started; the zoom factor is the current distance divided by
     * this.
     */
    private float pinchStartDistance;

    private float currentScale;
    private float minScale;
    private float maxScale;

    /**
     * A finger spread of 10 pixels or less is ignored for zooming, which keeps a near-zero divisor
     * out of the scale.
     */
    private final float pinchThreshold = 10f;
    private final int MODE_NONE = -1;
    private final int MODE_DOWN = 0;
    private final int MODE_DRAG = 1;
    private final int MODE_ZOOM = 2;
    /**
     * Gesture state: NONE, then DOWN after the first finger. It becomes DRAG on movement or a
     * second finger, and ZOOM when two fingers are far enough apart.
     */
    private int touchMode = MODE_NONE;

    /**
     * Pixel size of the loaded full image; it stays 0 until onLoadingComplete runs.
     */
    private int imageWidth;
    private int imageHeight;
    private int screenWidth;
    private int screenHeight;

    /**
     * imageMatrix is the live transform; savedMatrix is a snapshot from gesture start, so each
     * move rebuilds from it rather than adding to the last step.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    /**
     * Placeholder screen size and scale limits; onCreate replaces the screen size, and
     * onLoadingComplete replaces minScale.
     */
    public ImageViewActivity() {
        screenWidth = 320;
        screenHeight = 480;
        minScale = 1;
        maxScale = 10;
        currentScale = 1;
    }



    /**
     * Needs an event with at least two pointers. Example: pointers at (0,0) and (3,4) give 5.
     */
    private static float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Maps the image bounds through imageMatrix. On each axis it centres an image smaller than the
     * screen, or pulls a larger one back so no gap shows at an edge. Example: screen width 1080,
     * mapped width 540, left 100 gives deltaX = 540 - 270 - 100 = 170, so the image starts at 270.
     */
    private void centerImage() {
        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        imageMatrix.mapRect(rect);
        float rectWidth = rect.width();
        float rectHeight = rect.height();

        float deltaX = 0;
        float deltaY = 0;

        if (rectWidth < screenWidth) {
            deltaX = screenWidth / 2 - rectWidth / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < screenWidth) {
            deltaX = screenWidth - rect.right;
        }

        // The vertical axis follows the same three cases as the horizontal one.
        if (rectHeight < screenHeight) {
            deltaY = screenHeight / 2 - rectHeight / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < screenHeight) {
            deltaY = screenHeight - rect.bottom;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }


    /**
     * 启动ImageViewActivity
     *
     * @param context    上下文
     * @param smallImage 本地图片的缩略图路径/网络图片缩略图的url
     * @param largeImage 本地图片的原图路径/网络图片原图的url
     */
    public static void start(Context context, String smallImage, String largeImage) {
        // With neither path given there is nothing to show, so no activity is started.
        if (TextUtils.isEmpty(smallImage) && TextUtils.isEmpty(largeImage)) {
            return;
        }
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("small_image", smallImage);
        // When largeImage is null, no data is set and the viewer shows only the thumbnail.
        if (largeImage != null) {
            intent.setData(Uri.parse(largeImage));
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // By default this activity receives the loading callbacks itself.
        ImageLoadingListener listener = this;
        super.onCreate(savedInstanceState);
        // Real screen size replaces the constructor placeholders before any scale is computed.
        screenWidth = DisplayUtil.getScreenWidth(this);
        screenHeight = DisplayUtil.getScreenHeight(this);
        setContentView(R.layout.activity_view_image);
        smallImageView = (ImageView) findViewById(R.id.small_image);
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnTouchListener(this);
        imageView.setOnClickListener(this);
        String smallImage = getIntent().getStringExtra("small_image");
        if (!TextUtils.isEmpty(smallImage)) {
            ImageLoaderHelper.displayImage(smallImage, smallImageView);
        }
        String largeImage = getIntent().getDataString();
        if (!TextUtils.isEmpty(largeImage)) {
            final ImageView imageView = this.imageView;
            // 视图已绑定加载回调时，由该回调包装本界面的回调
            ImageLoaderHelper.LoadingListenerWrapper wrapper = ImageLoaderHelper.LoadingListenerWrapper.forView(imageView);
            // When a wrapper already exists for the view, it becomes the listener and forwards
            // calls to this activity through delegate.
            if (wrapper != null) {
                wrapper.delegate = this;
                listener = wrapper;
            }
            ImageLoader.getInstance().displayImage(largeImage,
                    imageView, ImageDisplayOptions.largeImageOptions, listener);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the thumbnail on screen and the matrix untouched.
        if (loadedImage != null) {
            smallImageView.setVisibility(View.GONE);
            imageWidth = loadedImage.getWidth();
            imageHeight = loadedImage.getHeight();

            // The view fades in over one second, and the loaded bitmap is assigned to it when the
            // fade ends.
            final Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageView.startAnimation(animation);

            // The fit scale is the smaller of the two axis ratios, capped at 1 so small images are
            // never enlarged. Example: a 1080x1920 screen and a 2160x1440 image give 0.5 and 1.33,
            // so the minimum is 0.5; a 540x960 image gives 2 and 2, capped to 1.
            float scaleX = screenWidth / (float) imageWidth;
            float scaleY = screenHeight / (float) imageHeight;
            float minScale = scaleX < scaleY ? scaleX : scaleY;
            this.minScale = minScale > 1 ? 1 : minScale;
            imageMatrix.setScale(this.minScale, this.minScale);
            centerImage();
            // MATRIX scale type is required for setImageMatrix to take effect.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(imageMatrix);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // ACTION_MASK strips the pointer index bits, so second-finger events match
        // ACTION_POINTER_DOWN/UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = MODE_DOWN;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (touchMode == MODE_DOWN) { // 另一个手指按下
                    touchMode = MODE_DRAG;
                }
                // The snapshot and midpoint are taken only when the fingers are more than the
                // threshold apart; closer fingers leave the mode at DRAG.
                pinchStartDistance = getPointerDistance(event);
                if (pinchStartDistance > pinchThreshold) {
                    savedMatrix.set(imageMatrix);
                    float x = event.getX(0) + event.getX(1);
                    float y = event.getY(0) + event.getY(1);
                    midPoint.set(x / 2, y / 2);
                    touchMode = MODE_ZOOM;
                }
                break;
            }
            // Lifting either finger of a pinch ends the gesture; further moves do nothing until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP: { // 另一个手指放开
                touchMode = MODE_NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 位置发生变化，进入平移模式
                if (touchMode == MODE_DOWN) {
                    // Any change from the start point, however small, turns a press into a drag.
                    if (startPoint.x != event.getX() || startPoint.y != event.getY()) {
                        touchMode = MODE_DRAG;
                    }
                }
                switch (touchMode) {
                    case MODE_DRAG: { // 图像平移处理
                        // Each move resets to the gesture-start snapshot and applies the full
                        // offset since ACTION_DOWN, so steps never accumulate.
                        imageMatrix.set(savedMatrix);
                        float dx = event.getX() - startPoint.x;
                        float dy = event.getY() - startPoint.y;
                        imageMatrix.postTranslate(dx, dy);
                        break;
                    }
                    case MODE_ZOOM: { // 图像放大缩小处理
                        float newDistance = getPointerDistance(event);
                        if (newDistance > pinchThreshold) {
                            imageMatrix.set(savedMatrix);
                            // Example: a pinch starting at 200 px and now at 300 px gives scale
                            // 1.5 about midPoint, applied to the snapshot.
                            float scale = newDistance / pinchStartDistance;
                            LogUtil.d("ImageViewActivity", "放大缩小倍数: " + scale);
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: { // 第一个手指放开
                // 点击动作：关闭界面
                if (touchMode == MODE_DOWN) {
                    finish();
                    return true;
                }
                touchMode = MODE_NONE;
            }
        }

        view.setImageMatrix(imageMatrix);
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The X scale of the matrix is read back as the current zoom level for clamping.
        currentScale = values[Matrix.MSCALE_X];

        if (touchMode == MODE_ZOOM) {
            // Zooming below the fit scale snaps back to the fit scale, centred.
            if (currentScale < minScale) {
                imageMatrix.setScale(minScale, minScale);
                centerImage();
            }
            // Zooming beyond maxScale reverts to the matrix saved when the pinch began.
            if (currentScale > maxScale) {
                imageMatrix.set(savedMatrix);
            }
        }
        return true;
    }
}
