/*
 * Provides a reusable title bar: it inflates a shared title bar layout into itself once, binds its
 * back, title and OK child views, applies XML attributes and a default back action, then lets
 * callers change titles, text, images, visibility and click listeners. When built with a non-null
 * attribute set, the layout is inflated right away; the single-context constructor waits until the
 * window first gains focus. Every public setter works on the bound child views, so it must only be
 * called after inflation. The hasInflate flag keeps the constructor path and the focus path from
 * adding the layout twice.
 */
package com.dradetor.framework.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.R;

/***
 * 主要用作统一管理项目中的标题栏样式。可以加入xml布局或者当做子view，添加至项目中的布局中
 */
public class TitleBarView extends FrameLayout {

    protected ImageView mBackImageView;
    protected TextView mBackTextView;
    protected TextView mTitleTextView;
    protected TextView mOKTextView;
    protected ImageView mOKImageView;

    /**
     * Set once the layout has been inflated, so both inflation paths add the children only once.
     */
    private boolean hasInflate = false;
    /**
     * Attribute set that the binding runnable reads for titleText, okText and showBack; it stays
     * null for the single-context constructor, so no styled attributes are applied then.
     */
    private AttributeSet attrs = null;
    protected Context mContext;

    public TitleBarView(Context context) {
        super(context);
        mContext = context;
        // Here attrs is still the null field, so init does nothing and inflation waits for
        // onWindowFocusChanged.
        init(attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.attrs = attrs;
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, AttributeSet attributeSet) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The field takes the extra attributeSet argument, while init below checks the
        // constructor's attrs; whether inflation happens depends on the latter, but the styled
        // values are later read from the former.
        this.attrs = attributeSet;
        mContext = context;
        init(attrs);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet attributeSet) {
        super(context, attrs, defStyleAttr);
        this.attrs = attributeSet;
        mContext = context;
        init(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Only the first focus gain after a deferred construction inflates; later focus changes,
        // or views already inflated in init, skip this.
        if (hasWindowFocus && !hasInflate) {
            hasInflate = true;
            inflate(mContext, R.layout.common_titlebar, this);
            runnable.run();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private void init(AttributeSet attrs) {
        if (!hasInflate && attrs != null) {
            hasInflate = true;
            inflate(mContext, R.layout.common_titlebar, this);
            runnable.run();
        }
    }

    /**
     * These ids let callers look up the back and OK children with findViewById after inflation.
     */
    public int getBackTextViewID() {
        return R.id.tv_commmon_titlebar_back;
    }

    public int getBackImageViewID() {
        return R.id.iv_commmon_titlebar_back;
    }

    public int getOKTextViewID() {
        return R.id.tv_commmon_titlebar_ok;
    }

    public int getOKImageViewID() {
        return R.id.iv_commmon_titlebar_ok;
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setTitle(int title) {
        mTitleTextView.setText(title);
    }

    /**
     * Hides with GONE, so the back slot gives up its space; both back views always share one
     * state.
     */
    public void setBackVisiable(boolean visiable) {
        int v = visiable ? View.VISIBLE : View.GONE;
        mBackTextView.setVisibility(v);
        mBackImageView.setVisibility(v);
    }

    public void setOnBackClickListener(OnClickListener backListener) {
        mBackTextView.setOnClickListener(backListener);
        mBackImageView.setOnClickListener(backListener);
    }

    /**
     * Switches the left slot to its image form with the stock back icon; the overload below takes
     * any drawable resource instead.
     */
    public void setLeftViewBack() {
        mBackTextView.setVisibility(GONE);
        mBackImageView.setVisibility(VISIBLE);
        mBackImageView.setImageResource(R.drawable.btn_nav_back);
    }

    public void setLeftViewBack(int bgResource) {
        mBackTextView.setVisibility(GONE);
        mBackImageView.setVisibility(VISIBLE);
        mBackImageView.setImageResource(bgResource);
    }

    public void setLeftViewText(String text) {
        mBackTextView.setText(text);
        mBackTextView.setVisibility(VISIBLE);
        mBackImageView.setVisibility(GONE);
    }

    public void setOKVisiable(boolean visiable) {
        // Unlike the back views, INVISIBLE keeps the OK text's space in the layout.
        int v = visiable ? View.VISIBLE : View.INVISIBLE;
        mOKTextView.setVisibility(v);
    }

    public void setOnOKClickListener(OnClickListener backListener) {
        mOKTextView.setOnClickListener(backListener);
    }

    public void setOKViewBackground(int bgResource) {
        // Clears the text so only the background shows; setOKViewText undoes this by passing 0,
        // which removes the background.
        mOKTextView.setText("");
        mOKTextView.setBackgroundResource(bgResource);
    }

    public void setOKViewText(String text) {
        mOKTextView.setText(text);
        mOKTextView.setBackgroundResource(0);
    }

    public void setOKViewText(int text) {
        mOKTextView.setText(text);
        mOKTextView.setBackgroundResource(0);
    }

    public void setOKImageVisiable(boolean visiable) {
        int v = visiable ? View.VISIBLE : View.INVISIBLE;
        mOKImageView.setVisibility(v);
    }

    public void setOnOKImageClickListener(OnClickListener backListener) {
        mOKImageView.setOnClickListener(backListener);
    }

    public void setOKImageResource(int src) {
        mOKImageView.setImageResource(src);
    }

    public void setOKImageDrawable(Drawable src) {
        mOKImageView.setImageDrawable(src);
    }

    public void setLeftViewCancel() {
        // Uses the shared cancel string, and clearing the background leaves plain text.
        mBackTextView.setText(R.string.cancel);
        mBackTextView.setBackgroundResource(0);
    }

    public void setLeftViewCancel(String text) {
        mBackTextView.setText(text);
        mBackTextView.setBackgroundResource(0);
    }

    public void setLeftViewCancel(int text) {
        mBackTextView.setText(text);
        mBackTextView.setBackgroundResource(0);
    }

    /**
     * Binds the child views and applies styling once the layout is attached; as a field
     * initializer it is already assigned when the constructors call init, since initializers run
     * before the constructor body.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mBackImageView = (ImageView) findViewById(R.id.iv_commmon_titlebar_back);
            mBackTextView = (TextView) findViewById(R.id.tv_commmon_titlebar_back);
            mTitleTextView = (TextView) findViewById(R.id.tv_common_titlebar_title);
            mOKTextView = (TextView) findViewById(R.id.tv_commmon_titlebar_ok);
            mOKImageView = (ImageView) findViewById(R.id.iv_commmon_titlebar_ok);
            // Fixed opaque background color, applied whether or not attributes are present.
            TitleBarView.this.setBackgroundColor(0xFFF75B47);

            if (TitleBarView.this.attrs != null) {
                TypedArray a = getContext().obtainStyledAttributes(TitleBarView.this.attrs, R.styleable.TitleBarView);

                // 标题文字
                int titleRes = a.getResourceId(R.styleable.TitleBarView_titleText, -1);
                // -1 is the default when titleText is absent, so the title then stays as the
                // layout defines it.
                if (titleRes != -1) {
                    TitleBarView.this.setTitle(titleRes);
                }

                // 右侧文字
                int okResId = a.getResourceId(R.styleable.TitleBarView_okText, -1);
                if (okResId != -1) {
                    TitleBarView.this.mOKTextView.setText(okResId);
                    // Setting okText also forces the OK text visible.
                    TitleBarView.this.mOKTextView.setVisibility(View.VISIBLE);
                }
                // 是否显示返回按钮
                if (TitleBarView.this.mBackImageView != null) {
                    // showBack defaults to true and affects only the back image, not the back
                    // text.
                    boolean showBack = a.getBoolean(R.styleable.TitleBarView_showBack, true);
                    if (showBack) {
                        TitleBarView.this.mBackImageView.setVisibility(View.VISIBLE);
                    } else {
                        TitleBarView.this.mBackImageView.setVisibility(View.GONE);
                    }
                }
                // Returns the TypedArray to the system pool; it must not be used after this.
                a.recycle();
            }
            // 默认实现
            if (TitleBarView.this.mBackImageView != null) {
                // The default back action finishes the hosting Activity, and a listener set later
                // through setOnBackClickListener replaces it. If the context is not an Activity,
                // for example a wrapped context, the click does nothing.
                TitleBarView.this.mBackImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
            // 默认实现
            if (TitleBarView.this.mBackTextView != null) {
                // Same default for the back text, so both back views finish the Activity until a
                // caller overrides them.
                TitleBarView.this.mBackTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
        }
    };

}
