/*
 * A five-star rating bar that inflates a row of star images and tracks a float rating. setRating
 * draws full stars for the whole part and a half star for any fraction. Tapping a star, while taps
 * are allowed, sets a whole-number rating from 1 to 5. When built from XML, the views are set up
 * in onFinishInflate; when built in code, the constructor sets them up.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradetor.framework.R;

public class MyRatingBar extends LinearLayout implements View.OnClickListener {

    private ViewGroup innerLinear;

    /**
     * Filled from the first five children of the rating_bar layout, which must be ImageViews.
     */
    private ImageView views[] = new ImageView[5];
    private float rating = 0;

    private int unselectedResource = R.drawable.icon_star_unselected_b;
    private int selectedResource = R.drawable.icon_star_selected_b;
    private int halfResource = R.drawable.icon_star_half_b;

    private boolean clickable = true;

    public MyRatingBar(Context context) {
        super(context);
        init();
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides View.setClickable without calling super, so only the local flag that gates star
     * taps changes, not the View's own clickable state.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    /**
     * Inflates a fresh star row and replaces any earlier one, so the resource setters fully redraw
     * while keeping the current rating.
     */
    private void init() {
        innerLinear = (ViewGroup) inflate(getContext(), R.layout.rating_bar,
                null);

        setRatings();

        LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        removeAllViews();
        addView(innerLinear, params);
    }

    private void setRatings() {
        for (int i = 0; i < views.length; i++) {
            views[i] = (ImageView) innerLinear.getChildAt(i);
            views[i].setTag(i);
            views[i].setOnClickListener(MyRatingBar.this);
            // For rating 3.5 stars 0 to 2 pass (2 <= 2.5) and are full while star 3 is empty; then
            // ceil(3.5)=4 turns views[3] into the half star.
            if (i <= rating - 1)
                views[i].setImageResource(selectedResource);
            else
                views[i].setImageResource(unselectedResource);
        }

        // a fractional rating shows a half star at the rounded-up position
        if (rating - ((int) rating) != 0) {
            int index = (int) Math.ceil(rating);
            if (index > -1 && index <= 5)
                views[index - 1].setImageResource(halfResource);
        }
    }

    public void setRating(float rating) {
        this.rating = rating;

        setRatings();

        postInvalidate();
    }

    public float getRating() {
        return this.rating;
    }

    /**
     * Only the full and empty images have setters; the half-star image always stays as set in the
     * field.
     */
    public void setSelectedResource(int resource) {
        this.selectedResource = resource;

        init();

        postInvalidate();
    }

    public void setUnselectedResource(int resource) {
        this.unselectedResource = resource;

        init();

        postInvalidate();
    }

    public void setStarClickable(boolean clickable){
        this.clickable = clickable;
    }

    @Override
    public void onClick(View v) {
        if (!clickable)
            return;

        // The tag holds the zero-based star index, so tapping the third star selects stars 0 to 2,
        // and the += 1 below makes the rating 3.0, a whole number.
        rating = (Integer) v.getTag();

        for (int i = 0; i < views.length; i++) {
            if (i <= rating)
                views[i].setImageResource(selectedResource);
            else
                views[i].setImageResource(unselectedResource);
        }

        rating += 1;

        postInvalidate();
    }
}
