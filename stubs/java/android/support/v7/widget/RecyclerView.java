// Stand-in for recyclerview-v7's RecyclerView (not in support-v4 19.1.0, not served by the registries used here):
// a ViewGroup that creates and binds one view holder per adapter item (no recycling), lays the items out in a line
// as told by its LinearLayoutManager, attaches only the items inside the visible window as children, scrolls by
// dragging, and calls item decorations and scroll listeners.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<ItemDecoration>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
    private final State mState = new State();

    /** start of each item (including decoration insets) along the layout axis, in content coordinates */
    private int[] mItemStarts = new int[0];
    private int[] mItemEnds = new int[0];
    private final Rect mTmpRect = new Rect();
    private int mContentExtent;
    private int mScrollOffset;
    private int mPendingScrollPosition = NO_POSITION;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final int mTouchSlop;
    private float mLastTouch;
    private float mDownTouch;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ------------------------------------------------------------------ setup

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
        }
        clearHolders();
        mScrollOffset = 0;
        // as the real RecyclerView, a new adapter's items are bound at the next layout
        mAdapterChanged = true;
        requestLayout();
    }

    private boolean mAdapterChanged;

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        mScrollOffset = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public int getScrollState() {
        return mScrollState;
    }

    // ------------------------------------------------------------------ holders / adapter changes

    private void clearHolders() {
        removeAllViewsInLayout();
        mHolders.clear();
    }

    private ViewHolder createHolder(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.createViewHolder(this, type);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        LayoutParams rvLp;
        if (lp == null) {
            rvLp = generateDefaultLayoutParams();
        } else if (!(lp instanceof LayoutParams)) {
            rvLp = (LayoutParams) generateLayoutParams(lp);
        } else {
            rvLp = (LayoutParams) lp;
        }
        rvLp.mViewHolder = holder;
        holder.itemView.setLayoutParams(rvLp);
        return holder;
    }

    private LayoutParams ensureLayoutParams(ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (!(lp instanceof LayoutParams)) {
            LayoutParams rvLp = lp == null ? generateDefaultLayoutParams() : (LayoutParams) generateLayoutParams(lp);
            rvLp.mViewHolder = holder;
            holder.itemView.setLayoutParams(rvLp);
            return rvLp;
        }
        return (LayoutParams) lp;
    }

    private void bindHolder(ViewHolder holder, int position) {
        if (holder.itemView.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) holder.itemView.getLayoutParams()).mViewHolder = holder;
        }
        mAdapter.bindViewHolder(holder, position);
    }

    /** Rebinds every item: holders of the same view type are reused, others are created. */
    void rebuildAll() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        removeAllViewsInLayout();
        for (int i = mHolders.size() - 1; i >= count; i--) {
            mHolders.get(i).mPosition = NO_POSITION;
            mHolders.remove(i);
        }
        for (int i = 0; i < count; i++) {
            ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
            if (holder == null || holder.mItemViewType != mAdapter.getItemViewType(i)) {
                if (holder != null) {
                    holder.mPosition = NO_POSITION;
                }
                holder = createHolder(i);
                if (i < mHolders.size()) {
                    mHolders.set(i, holder);
                } else {
                    mHolders.add(holder);
                }
            }
            bindHolder(holder, i);
        }
        requestLayout();
        invalidate();
    }

    void onItemRangeChanged(int positionStart, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        for (int i = positionStart; i < positionStart + itemCount && i < mHolders.size(); i++) {
            ViewHolder holder = mHolders.get(i);
            if (holder.mItemViewType != mAdapter.getItemViewType(i)) {
                holder.mPosition = NO_POSITION;
                if (holder.itemView.getParent() == this) {
                    removeViewInLayout(holder.itemView);
                }
                holder = createHolder(i);
                mHolders.set(i, holder);
            }
            bindHolder(holder, i);
        }
        requestLayout();
        invalidate();
    }

    void onItemRangeInserted(int positionStart, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        if (positionStart < 0 || positionStart > mHolders.size()) {
            rebuildAll();
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            int position = positionStart + i;
            ViewHolder holder = createHolder(position);
            mHolders.add(position, holder);
            bindHolder(holder, position);
        }
        for (int i = positionStart + itemCount; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
        requestLayout();
        invalidate();
    }

    public ViewHolder getChildViewHolder(View child) {
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams && ((LayoutParams) lp).mViewHolder != null) {
            return ((LayoutParams) lp).mViewHolder;
        }
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getLayoutPosition();
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.getAdapterPosition();
    }

    // ------------------------------------------------------------------ measure / layout

    private boolean isVertical() {
        return mLayout == null || mLayout.canScrollVertically();
    }

    private int viewportExtent() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void measureItem(View child, int widthSpec, int heightSpec, Rect insets, int viewport) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        boolean vertical = isVertical();
        int crossSpec;
        int mainSpec;
        if (vertical) {
            crossSpec = getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight()
                    + lp.leftMargin + lp.rightMargin + insets.left + insets.right, lp.width);
            mainSpec = mainAxisSpec(lp.height, viewport - lp.topMargin - lp.bottomMargin - insets.top - insets.bottom);
            child.measure(crossSpec, mainSpec);
        } else {
            crossSpec = getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom()
                    + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height);
            mainSpec = mainAxisSpec(lp.width, viewport - lp.leftMargin - lp.rightMargin - insets.left - insets.right);
            child.measure(mainSpec, crossSpec);
        }
    }

    private static int mainAxisSpec(int childDimension, int available) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && available > 0) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private void getDecorInsets(View child, Rect out) {
        out.set(0, 0, 0, 0);
        Rect tmp = mTmpRect;
        for (ItemDecoration decor : mItemDecorations) {
            tmp.set(0, 0, 0, 0);
            decor.getItemOffsets(tmp, child, this, mState);
            out.left += tmp.left;
            out.top += tmp.top;
            out.right += tmp.right;
            out.bottom += tmp.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mAdapterChanged) {
            mAdapterChanged = false;
            rebuildAll();
        }
        boolean vertical = isVertical();
        int count = mLayout == null ? 0 : mHolders.size();
        mState.mItemCount = count;
        int specViewport = vertical ? MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom()
                : MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int specMode = MeasureSpec.getMode(vertical ? heightSpec : widthSpec);
        int viewport = specMode == MeasureSpec.UNSPECIFIED ? 0 : specViewport;
        if (mItemStarts.length != count) {
            mItemStarts = new int[count];
            mItemEnds = new int[count];
        }
        Rect insets = new Rect();
        int main = 0;
        int cross = 0;
        for (int i = 0; i < count; i++) {
            View child = mHolders.get(i).itemView;
            LayoutParams lp = ensureLayoutParams(mHolders.get(i));
            getDecorInsets(child, insets);
            lp.mDecorInsets.set(insets);
            if (child.getVisibility() == GONE) {
                mItemStarts[i] = main;
                mItemEnds[i] = main;
                continue;
            }
            measureItem(child, widthSpec, heightSpec, insets, viewport);
            mItemStarts[i] = main;
            if (vertical) {
                main += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
                cross = Math.max(cross, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + insets.left + insets.right);
            } else {
                main += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + insets.left + insets.right;
                cross = Math.max(cross, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom);
            }
            mItemEnds[i] = main;
        }
        mContentExtent = main;
        int contentW = (vertical ? cross : main) + getPaddingLeft() + getPaddingRight();
        int contentH = (vertical ? main : cross) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(contentW, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(contentH, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mPendingScrollPosition != NO_POSITION) {
            int position = mPendingScrollPosition;
            mPendingScrollPosition = NO_POSITION;
            mScrollOffset = offsetOfPosition(position);
        }
        mScrollOffset = clampOffset(mScrollOffset);
        layoutChildren();
    }

    private int maxScrollOffset() {
        return Math.max(0, mContentExtent - viewportExtent());
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxScrollOffset()));
    }

    private int offsetOfPosition(int position) {
        if (position < 0 || position >= mItemStarts.length) {
            return mScrollOffset;
        }
        return mItemStarts[position];
    }

    /** Attaches the items inside the visible window (in adapter order) and positions them. */
    private void layoutChildren() {
        boolean vertical = isVertical();
        int count = Math.min(mItemStarts.length, mHolders.size());
        int viewport = viewportExtent();
        int windowStart = mScrollOffset;
        int windowEnd = mScrollOffset + Math.max(viewport, 0);

        List<View> visible = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            View child = mHolders.get(i).itemView;
            boolean inWindow = mItemEnds[i] > windowStart && mItemStarts[i] < windowEnd;
            if (inWindow && child.getVisibility() != GONE) {
                visible.add(child);
            }
        }
        // detach the items that left the window, attach the ones that entered it, keeping adapter order
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!visible.contains(child)) {
                removeViewInLayout(child);
            }
        }
        for (int i = 0; i < visible.size(); i++) {
            View child = visible.get(i);
            if (i < getChildCount() && getChildAt(i) == child) {
                continue;
            }
            if (child.getParent() == this) {
                removeViewInLayout(child);
            } else if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            addViewInLayout(child, i, child.getLayoutParams(), true);
        }

        for (int i = 0; i < count; i++) {
            View child = mHolders.get(i).itemView;
            if (child.getParent() != this) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            int start = mItemStarts[i] - mScrollOffset;
            int left;
            int top;
            if (vertical) {
                left = getPaddingLeft() + lp.leftMargin + insets.left;
                top = getPaddingTop() + start + lp.topMargin + insets.top;
            } else {
                left = getPaddingLeft() + start + lp.leftMargin + insets.left;
                top = getPaddingTop() + lp.topMargin + insets.top;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    // ------------------------------------------------------------------ drawing

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    // ------------------------------------------------------------------ scrolling

    @Override
    public boolean canScrollVertically(int direction) {
        if (mLayout == null || !mLayout.canScrollVertically()) {
            return false;
        }
        return direction < 0 ? mScrollOffset > 0 : mScrollOffset < maxScrollOffset();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mLayout == null || !mLayout.canScrollHorizontally()) {
            return false;
        }
        return direction < 0 ? mScrollOffset > 0 : mScrollOffset < maxScrollOffset();
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) {
            return;
        }
        scrollByInternal(isVertical() ? y : x);
    }

    @Override
    public void scrollTo(int x, int y) {
        // like the real RecyclerView, absolute scrolling is not supported; use scrollBy / scrollToPosition
    }

    private int scrollByInternal(int delta) {
        int target = clampOffset(mScrollOffset + delta);
        int consumed = target - mScrollOffset;
        if (consumed != 0) {
            mScrollOffset = target;
            layoutChildren();
            invalidate();
            boolean vertical = isVertical();
            dispatchOnScrolled(vertical ? 0 : consumed, vertical ? consumed : 0);
        }
        return consumed;
    }

    public void scrollToPosition(int position) {
        if (getWidth() == 0 && getHeight() == 0 || isLayoutRequested()) {
            mPendingScrollPosition = position;
            requestLayout();
            return;
        }
        scrollByInternal(offsetOfPosition(position) - mScrollOffset);
    }

    /** Moves to the item; without animation, but with the SETTLING → IDLE scroll states a smooth scroll reports. */
    public void smoothScrollToPosition(int position) {
        if (mLayout == null) {
            return;
        }
        if (getWidth() == 0 && getHeight() == 0 || isLayoutRequested()) {
            mPendingScrollPosition = position;
            requestLayout();
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        scrollByInternal(offsetOfPosition(position) - mScrollOffset);
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<OnScrollListener>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<OnScrollListener>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private float touchCoord(MotionEvent e) {
        // Only the first pointer is read. The real RecyclerView follows the active pointer id
        // through multi-touch.
        return isVertical() ? e.getY() : e.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = mLastTouch = touchCoord(e);
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING
                        && Math.abs(touchCoord(e) - mDownTouch) > mTouchSlop && maxScrollOffset() > 0) {
                    mLastTouch = touchCoord(e);
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = mLastTouch = touchCoord(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float coord = touchCoord(e);
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(coord - mDownTouch) > mTouchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int delta = (int) (mLastTouch - coord);
                    if (delta != 0) {
                        scrollByInternal(delta);
                        mLastTouch = coord;
                    }
                }
                return true;
            }
            // Lifting the finger goes straight to IDLE with no fling. The real RecyclerView flings
            // with the release velocity and reports SETTLING first.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return true;
    }

    // ------------------------------------------------------------------ layout params

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ------------------------------------------------------------------ nested types

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            rightMargin = source.rightMargin;
            bottomMargin = source.bottomMargin;
        }

        public int getViewLayoutPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getLayoutPosition();
        }

        public int getViewAdapterPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getAdapterPosition();
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mObservers = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Holders are made anew for every item here (no recycling), so ids need not be kept. */
        public void setHasStableIds(boolean hasStableIds) {
        }

        public long getItemId(int position) {
            return -1;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        /**
         * The notify methods rebind holders at once, inside the call. The real RecyclerView queues
         * the change and applies it at its next layout pass.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<RecyclerView>(mObservers)) {
                rv.rebuildAll();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<RecyclerView>(mObservers)) {
                rv.onItemRangeChanged(position, 1);
            }
        }

        public final void notifyItemInserted(int position) {
            for (RecyclerView rv : new ArrayList<RecyclerView>(mObservers)) {
                rv.onItemRangeInserted(position, 1);
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = 0;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /**
         * Both positions read the same field here. In the real ViewHolder they can differ while
         * adapter changes wait for layout, and the adapter position can then be NO_POSITION.
         */
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        @Override
        public String toString() {
            return "ViewHolder{" + Integer.toHexString(hashCode()) + " position=" + mPosition + "}";
        }
    }

    /**
     * This only reports the scroll axis, and RecyclerView itself places the items in one line. In
     * the real class the LayoutManager lays out the children.
     */
    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }
    }

    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, parent);
        }

        @Deprecated
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            onDrawOver(c, parent);
        }

        @Deprecated
        public void onDrawOver(Canvas c, RecyclerView parent) {
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, parent.getChildLayoutPosition(view), parent);
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }
}
