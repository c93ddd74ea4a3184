/*
 * Shows the order empty-state layout inside a LinearLayout. Its tip text comes from the first
 * NoDataView styleable attribute in the XML that creates the view. Inflation is guarded by
 * hasInflate and happens only when attributes are present. The example-string methods read or
 * replace the text afterwards.
 */
package com.dradetor.burro_driver.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradetor.burro_driver.R;

public class NoDataView extends LinearLayout {

    private String text;
    private boolean hasInflate;
    private Context mContext;
    private TextView textView;
    private AttributeSet attrs;

    public NoDataView(Context context) {
        super(context);
        this.mContext = context;
        init(null, 0);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.attrs = attrs;
        init(attrs, 0);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.attrs = attrs;
        init(attrs, defStyle);
    }

    /**
     * Keeps attrs2 in the field, but init itself receives attrs and a style of 0.
     */
    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr,
                      AttributeSet attrs2) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs2;
        this.mContext = context;
        init(attrs, 0);
    }

    /**
     * Same as the constructor above, also passing defStyleRes to the superclass; init still gets
     * attrs and a style of 0.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes, AttributeSet attrs2) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.attrs = attrs2;
        this.mContext = context;
        init(attrs, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus && !hasInflate) {
            hasInflate = true;
            init(attrs, 0);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // A view built without attributes inflates nothing here, which leaves textView and text
        // null.
        if (!hasInflate && attrs != null) {
            hasInflate = true;
            inflate(this.mContext, R.layout.layout_no_data_order, this);
            // Load attributes
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.NoDataView, defStyle, 0);

            // Null when the attribute is not set in XML; the layout's own tip text then stays in
            // place.
            text = a.getString(0);

            // The TypedArray has to be recycled after reading so the framework can reuse it.
            a.recycle();

            textView = (TextView) findViewById(R.id.tv_no_data_tip);
            if (textView != null && text != null) {
                textView.setText(text);
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * 获取显示的文本
     */
    public String getExampleString() {
        return text;
    }

    /**
     * 设置显示的文本
     */
    public void setExampleString(String exampleString) {
        // Stores and shows the text; textView is assigned only by an earlier inflation in init.
        text = exampleString;
        textView.setText(text);
    }

}
