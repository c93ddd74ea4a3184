/*
 * Shows a full-screen, three-page swipeable intro whose page backgrounds come from bgIds, with an
 * indicator image that changes as pages are selected. There are several ways out to MainActivity:
 * the skip view, the start button that only the last page shows, or a gesture on the last page (a
 * right-to-left fling of more than 80 pixels, or a tap released within 200 ms of touch-down). The
 * touch listener feeds the gesture detector only while the last page is current, so swipes on
 * earlier pages reach the pager unchanged. Each exit starts MainActivity and then finishes this
 * activity.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.activity.BaseActivity;

public class StoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener  {

    /**
     * Sets the adapter's page count, the size of bgIds and the last-page checks; bgIds is filled
     * with exactly three ids, so changing this count also needs matching entries, or
     * instantiateItem indexes past the array.
     */
    private static final int PAGE_NUMS = 3;
    MyAdapter mAdapter;
    LayoutInflater inflater;
    ViewPager viewPager;
    ImageView pointIV;
    int[] bgIds;
    int prePosition;
    int currentPage;
	GestureDetector mGestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_story);
        inflater = LayoutInflater.from(this);
        bgIds = new int[PAGE_NUMS];
        bgIds[0] = R.mipmap.story1;
        bgIds[1] = R.mipmap.story2;
        bgIds[2] = R.mipmap.story3;

        viewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new MyAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(this);

        findViewById(R.id.skip).setOnClickListener(this);
        pointIV = (ImageView) findViewById(R.id.page_point);
        if (bgIds.length == 1) {
            pointIV.setVisibility(View.GONE);
        }
        mGestureDetector = new GestureDetector(onGestureListener);
        viewPager.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Only on the last page are events handed to the detector, and a true result means the
    	// pager does not get that event; on other pages returning false leaves normal paging to
    	// the ViewPager.
    	if (viewPager.getCurrentItem() == (PAGE_NUMS - 1)) {
    		return mGestureDetector.onTouchEvent(event);
    	} else {
    		return false;
    	}
    }

    /**
     * Time of the latest touch-down in milliseconds, read by onSingleTapUp to measure how long the
     * finger stayed down.
     */
    private long lastTimeKeyDown;
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean ret = false;
            // The difference is positive for a right-to-left swipe; for example, down at x=500 and
            // up at x=400 gives 100 > 80, which leaves the intro, while a 50-pixel swipe does not.
            if (e1 != null && e2 != null && (e1.getX() - e2.getX() > 80)) {
                startActivity(new Intent(StoryActivity.this,MainActivity.class));
                finish();
                ret = true;
            }
            return ret;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            lastTimeKeyDown = System.currentTimeMillis();
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean ret = false;
            // Example: down at t=1000 and up at t=1150 gives 150 < 200, so the tap exits; a 250 ms
            // hold falls through to the default handling.
            long hold = System.currentTimeMillis() - lastTimeKeyDown;
            if (hold < 200) {
                startActivity(new Intent(StoryActivity.this, MainActivity.class));
                finish();
                lastTimeKeyDown = 0;
                ret = true;
            } else {
                ret = super.onSingleTapUp(e);
            }
            return ret;
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (viewPager != null) {
            outState.putInt("current_page", viewPager.getCurrentItem());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the skip view and each page's start button arrive here, since instantiateItem
            // registers this activity as the button's listener.
            case R.id.skip:
            case R.id.btn_start:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }

    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_NUMS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is keyed by its own inflated View, because instantiateItem returns that view
            // as the key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added to the container explicitly, so the pager
            // controls attachment and destroyItem can remove it again.
            View v = inflater.inflate(R.layout.story_item, null);
            v.setBackgroundResource(bgIds[position]);
            View btnStart = v.findViewById(R.id.btn_start);
            btnStart.setOnClickListener(StoryActivity.this);
            // Only the last page (index 2) shows the start button; pages 0 and 1 hide it with
            // GONE.
            if (position == (PAGE_NUMS - 1)) {
                btnStart.setVisibility(View.VISIBLE);
            } else {
                btnStart.setVisibility(View.GONE);
            }

            container.addView(v);
            return v;
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 and 1 get their own indicator images; any other index, including the last page
        // 2, uses the third image.
        switch (position) {
            case 0:
                pointIV.setImageResource(R.drawable.story_point1);
                break;
            case 1:
                pointIV.setImageResource(R.drawable.story_point2);
                break;
            default:
                pointIV.setImageResource(R.drawable.story_point3);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
