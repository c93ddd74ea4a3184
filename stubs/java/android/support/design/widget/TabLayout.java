// Stand-in for the design library's TabLayout (not served by the registries used here): a HorizontalScrollView
// whose only child is a horizontal tab strip; each tab is a vertical LinearLayout holding an icon ImageView (child 0)
// and a title TextView (child 1), plus the custom view when one is set. Tabs are selected by click or by the linked
// ViewPager, the selected tab is underlined, and the OnTabSelectedListener is called.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPagerPageChangeHook;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
    private final SlidingTabStrip mTabStrip;
    private Tab mSelectedTab;
    private int mMode = MODE_FIXED;
    private ColorStateList mTabTextColors;
    private OnTabSelectedListener mOnTabSelectedListener;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeHandle;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are never read, so XML settings such as tabMode or tabTextColor have no
     * effect in this stub, unlike the design library's TabLayout, which applies them.
     */
    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new SlidingTabStrip(context);
        super.addView(mTabStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabTextColors = ColorStateList.valueOf(0xff000000);
        applyModeAndGravity();
    }

    // ------------------------------------------------------------------ tabs

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        TabView tabView = new TabView(getContext(), tab);
        tab.mView = tabView;
        mTabStrip.addView(tabView, createTabLayoutParams());
        if (setSelected) {
            tab.select();
        }
    }

    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mPosition = Tab.INVALID_POSITION;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public void setTabMode(int mode) {
        if (mode != mMode) {
            mMode = mode;
            applyModeAndGravity();
        }
    }

    public int getTabMode() {
        return mMode;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
        for (Tab tab : mTabs) {
            tab.mView.update();
        }
        mTabStrip.invalidate();
    }

    // ------------------------------------------------------------------ ViewPager link

    public void setupWithViewPager(final ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        if (mViewPager != null && mPageChangeHandle != null) {
            ViewPagerPageChangeHook.remove(mViewPager, mPageChangeHandle);
        }
        mViewPager = viewPager;
        removeAllTabs();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)), false);
        }
        mPageChangeHandle = ViewPagerPageChangeHook.add(viewPager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null && tab != mSelectedTab) {
                    selectTab(tab);
                }
            }
        });
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
    }

    void selectTab(Tab tab) {
        if (mSelectedTab == tab) {
            if (mSelectedTab != null && mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onTabReselected(mSelectedTab);
            }
            return;
        }
        Tab previous = mSelectedTab;
        mSelectedTab = tab;
        for (Tab t : mTabs) {
            t.mView.setSelected(t == tab);
        }
        mTabStrip.invalidate();
        if (tab != null) {
            scrollToTab(tab);
        }
        if (previous != null && mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabUnselected(previous);
        }
        if (tab != null && mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(tab);
        }
        if (tab != null && mViewPager != null && mViewPager.getCurrentItem() != tab.getPosition()) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
    }

    private void scrollToTab(final Tab tab) {
        post(new Runnable() {
            @Override
            public void run() {
                View v = tab.mView;
                if (v == null || v.getParent() != mTabStrip) {
                    return;
                }
                int target = v.getLeft() + v.getWidth() / 2 - getWidth() / 2;
                smoothScrollTo(Math.max(0, target), 0);
            }
        });
    }

    // ------------------------------------------------------------------ layout

    private LinearLayout.LayoutParams createTabLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateTabLayoutParams(lp);
        return lp;
    }

    private void updateTabLayoutParams(LinearLayout.LayoutParams lp) {
        if (mMode == MODE_FIXED) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
    }

    private void applyModeAndGravity() {
        setFillViewport(mMode == MODE_FIXED);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View child = mTabStrip.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            updateTabLayoutParams(lp);
            child.setLayoutParams(lp);
        }
        mTabStrip.requestLayout();
    }

    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    // ------------------------------------------------------------------ nested types

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        public static final int INVALID_POSITION = -1;

        final TabLayout mParent;
        TabView mView;
        int mPosition = INVALID_POSITION;
        CharSequence mText;
        View mCustomView;

        Tab(TabLayout parent) {
            mParent = parent;
        }

        public int getPosition() {
            return mPosition;
        }

        public Tab setText(CharSequence text) {
            mText = text;
            if (mView != null) {
                mView.update();
            }
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            if (mView != null) {
                mView.update();
            }
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public void select() {
            mParent.selectTab(this);
        }

        public boolean isSelected() {
            return mParent.mSelectedTab == this;
        }
    }

    /** One tab: icon (child 0), title (child 1), then the custom view if any. */
    class TabView extends LinearLayout implements View.OnClickListener {
        private final Tab mTab;
        private final ImageView mIconView;
        private final TextView mTextView;
        private View mCustomView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padH = dpToPx(12);
            setPadding(padH, 0, padH, 0);
            setClickable(true);
            setOnClickListener(this);

            mIconView = new ImageView(context);
            mIconView.setVisibility(GONE);
            addView(mIconView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setSingleLine(true);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(mTextView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            update();
        }

        void update() {
            View custom = mTab.mCustomView;
            if (custom != mCustomView) {
                if (mCustomView != null) {
                    removeView(mCustomView);
                }
                if (custom != null) {
                    ViewParent parent = custom.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(custom);
                    }
                    addView(custom, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                mCustomView = custom;
            }
            if (mCustomView != null) {
                mTextView.setVisibility(GONE);
                mCustomView.setSelected(isSelected());
            } else {
                mTextView.setVisibility(VISIBLE);
                mTextView.setText(mTab.mText);
            }
            mTextView.setTextColor(mTabTextColors);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            mTextView.setSelected(selected);
            if (mCustomView != null) {
                mCustomView.setSelected(selected);
            }
        }

        @Override
        public void onClick(View v) {
            mTab.select();
        }
    }

    /** The row of tabs; draws the indicator line under the selected tab. */
    class SlidingTabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (mSelectedTab == null || mSelectedTab.mView == null || mSelectedTab.mView.getParent() != this) {
                return;
            }
            View tab = mSelectedTab.mView;
            // The indicator here takes the selected text color and jumps straight to the new tab.
            // The design library draws it in its own indicator color and slides it as the pager
            // scrolls.
            mIndicatorPaint.setColor(mTabTextColors.getColorForState(
                    new int[]{android.R.attr.state_selected}, mTabTextColors.getDefaultColor()));
            int height = dpToPx(2);
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
