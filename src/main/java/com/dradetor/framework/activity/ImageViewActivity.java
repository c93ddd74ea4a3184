/*
 * Full-screen viewer for one image. A thumbnail passed as an extra shows at once, while the large
 * image from the intent data loads through Picasso and then replaces it. When the large image
 * loads, initBm fits the bitmap to the screen and switches the view to matrix scaling. onTouch
 * then runs a state machine over mode (NONE, DOWN, DRAG, ZOOM) that edits matrix for one-finger
 * drags and two-finger pinches, while checkView and center keep the scale within bounds. A tap
 * that neither moves nor adds a finger closes the activity.
 */
package com.dradetor.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.utils.DisplayUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.PicassoUtil;
import com.dradetor.framework.utils.SquaredTransform;
import com.dradetor.framework.view.ToastView;
import com.squareup.picasso.Callback;

public class ImageViewActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    private ImageView smallImageView;
    private ImageView imageView;
    private PointF point0 = new PointF();
    private PointF pointM = new PointF();
    /**
     * A finger gap at or below this many pixels neither starts nor updates a pinch.
     */
    private final float ZOOM_MIN_SPACE = 10f;
    private final int NONE = -1;
    private final int DOWN = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;
    private int mode = NONE;
    private float oldDist;
    private Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts. Drag and zoom rebuild from it rather than adding
     * to the previous move.
     */
    private Matrix savedMatrix = new Matrix();
    private int displayHeight = 480;
    private int displayWidth = 320;
    private int imgHeight;
    private int imgWidth;
    /**
     * Replaced by the fit-to-screen scale in initBm, while maxScale stays a fixed upper bound.
     */
    private float minScale = 1f;
    private float maxScale = 10f;
    private float currentScale = 1f;
    private View loadingBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayWidth = DisplayUtil.getScreenWidth(this);
        displayHeight = DisplayUtil.getScreenHeight(this);
        setContentView(R.layout.activity_view_image);
        loadingBarView = findViewById(R.id.loading_bar);
        smallImageView = (ImageView) findViewById(R.id.small_image);
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnTouchListener(this);
        imageView.setOnClickListener(this);
        String smallImgUri = getIntent().getStringExtra("small_image");
        if (!TextUtils.isEmpty(smallImgUri)) {
            PicassoUtil.with(mContext).load(smallImgUri).transform(new SquaredTransform()).into(smallImageView);
        }
        String uri = getIntent().getDataString();
        if (!TextUtils.isEmpty(uri)) {
            loadingBarView.setVisibility(View.VISIBLE);
            // The large view stays hidden until initBm fades it in, so the loading bar and
            // thumbnail show in the meantime.
            imageView.setVisibility(View.GONE);
            PicassoUtil.with(mContext).load(uri).into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                    // The bitmap is read from the view's drawable after a 300 ms delay. A null
                    // bitmap keeps the thumbnail and shows a failure toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            loadingBarView.setVisibility(View.GONE);
                            if (bitmap != null) {
                                smallImageView.setVisibility(View.GONE);
                                initBm(bitmap);
                            } else {
                                ToastView.makeText(mContext, R.string.tip_load_big_image_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 300);

                }

                @Override
                public void onError() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingBarView.setVisibility(View.GONE);
                            ToastView.makeText(mContext, R.string.tip_load_big_image_failed, Toast.LENGTH_SHORT).show();
                        }
                    }, 100);

                }
            });
        }
    }

    public static void startActivity(Context context, String smallImgUri, String bigImageUri) {
        // Nothing starts when both URIs are empty. The big image goes in as intent data, which
        // onCreate reads with getDataString, and the thumbnail goes in as an extra.
        if (!TextUtils.isEmpty(smallImgUri) || !TextUtils.isEmpty(bigImageUri)) {
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("small_image", smallImgUri);
            if (!TextUtils.isEmpty(bigImageUri)) {
                intent.setData(Uri.parse(bigImageUri));
            }
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView imgv = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // First finger: the current matrix and the start point are kept, so moves are
                // measured from here.
                savedMatrix.set(matrix);
                point0.set(event.getX(), event.getY());
                mode = DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any movement away from the start point turns a press into a drag.
                if ((mode == DOWN && (point0.x != event.getX() || point0.y != event.getY()))) {
                    mode = DRAG;
                }
                whenMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting while still DOWN is a tap and closes the viewer. Any other lift falls
                // through to POINTER_UP and resets mode to NONE, so a remaining finger does not
                // drag until it is pressed again.
                if (mode == DOWN) {
                    finish();
                    return true;
                }
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a press into a drag. When the fingers are more than
                // ZOOM_MIN_SPACE apart, the matrix and midpoint are saved and the gesture becomes
                // a zoom.
                if (mode == DOWN) {
                    mode = DRAG;
                }
                oldDist = spacing(event);
                if (oldDist > ZOOM_MIN_SPACE) {
                    savedMatrix.set(matrix);
                    setMidPoint(event);
                    mode = ZOOM;
                }
                break;
        }
        // Applies the edited matrix, after which checkView corrects it if a pinch went past the
        // scale limits.
        imgv.setImageMatrix(matrix);
        checkView();
        return true;
    }

    private void whenMove(MotionEvent event) {
        switch (mode) {
            case DRAG:
                matrix.set(savedMatrix);
                // The translation is the total offset from the down point, applied to savedMatrix,
                // so each move replaces the last one.
                matrix.postTranslate(event.getX() - point0.x, event.getY() - point0.y);
                break;
            case ZOOM:
                float newDist = spacing(event);
                if (newDist > ZOOM_MIN_SPACE) {
                    matrix.set(savedMatrix);
                    // The factor is the current gap over the gap at pinch start, applied about the
                    // saved midpoint. For example, fingers going from 100 to 150 px apart give
                    // 1.5.
                    float sxy = newDist / oldDist;
                    LogUtil.v(TAG, "放大缩小倍数: " + sxy);
                    matrix.postScale(sxy, sxy, pointM.x, pointM.y);
                }
                break;
        }
    }

    private float spacing(MotionEvent event) {
        // Distance between the first two pointers, so the event must hold at least two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void setMidPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        pointM.set(x / 2, y / 2);
    }

    private void center() {
        RectF rect = new RectF(0, 0, imgWidth, imgHeight);
        matrix.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        // An axis narrower than the screen is centred: width 200 on a 320 screen with left at 0
        // moves by 160 - 100 - 0 = 60. A wider axis is only shifted so that no gap shows at the
        // near edge.
        if (width < displayWidth) {
            deltaX = (displayWidth / 2 - width / 2 - rect.left);
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < displayWidth) {
            deltaX = displayWidth - rect.right;
        }
        if (height < displayHeight) {
            deltaY = (displayHeight / 2 - height / 2 - rect.top);
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < displayHeight) {
            deltaY = displayHeight - rect.bottom;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    private float getMinScale() {
        // The fit scale is the smaller ratio. For example, a 640x480 image on a 320x480 screen
        // gives min(0.5, 1.0) = 0.5, so the whole image fits.
        float scaleX = (float) displayWidth / imgWidth;
        float scaleY = (float) displayHeight / imgHeight;
        return scaleX < scaleY ? scaleX : scaleY;
    }

    private void checkView() {
        currentScale = getCurrentScale();
        // The limits apply only while zooming. Below minScale the matrix is reset to the fit scale
        // and recentred, and above maxScale it goes back to the matrix from pinch start.
        if (mode == ZOOM) {
            if (currentScale < minScale) {
                matrix.setScale(minScale, minScale);
                center();
            }
            if (currentScale > maxScale) {
                matrix.set(savedMatrix);
            }
        }
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // values[0] is the x scale factor, which equals the overall scale here because only
        // uniform scales and translations are applied.
        return values[0];
    }

    private void initBm(final Bitmap bitmap) {
        imgWidth = bitmap.getWidth();
        imgHeight = bitmap.getHeight();
        minScale = getMinScale();
        matrix.setScale(minScale, minScale);
        center();
        // setImageMatrix takes effect only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(700);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // The bitmap is set and the view shown as the 700 ms fade starts, so it appears
                // from alpha 0.
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        imageView.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // A click on the image closes the viewer, the same as a tap in onTouch.
        finish();
    }

    /** 新版入口，同 {@link #startActivity(Context, String, String)} */
    public static void start(Context context, String smallImgUri, String bigImageUri) {
        startActivity(context, smallImgUri, bigImageUri);
    }
}
