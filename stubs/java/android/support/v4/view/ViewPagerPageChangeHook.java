// Part of the stand-in for the design library's TabLayout (not served by the registries used here). support-v4
// 19.1.0's ViewPager has no addOnPageChangeListener, only one public listener that the app sets itself; this
// helper lives in the ViewPager's package so TabLayout can follow page changes through the package-private
// internal listener, forwarding to whatever internal listener was set before.
package android.support.v4.view;

public final class ViewPagerPageChangeHook {

    private ViewPagerPageChangeHook() {
    }

    /** Adds {@code listener} to the pager's internal listener chain; returns a handle for {@link #remove}. */
    public static ViewPager.OnPageChangeListener add(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        Chained chained = new Chained(listener);
        chained.previous = pager.setInternalPageChangeListener(chained);
        return chained;
    }

    /** Takes a listener added by {@link #add} out of the chain again (only if it is still the head). */
    public static void remove(ViewPager pager, ViewPager.OnPageChangeListener handle) {
        if (!(handle instanceof Chained)) {
            return;
        }
        ViewPager.OnPageChangeListener current = pager.setInternalPageChangeListener(((Chained) handle).previous);
        if (current != handle) {
            // someone chained after us: put theirs back and just mute ours
            pager.setInternalPageChangeListener(current);
            ((Chained) handle).listener = null;
        }
    }

    private static final class Chained implements ViewPager.OnPageChangeListener {
        ViewPager.OnPageChangeListener listener;
        ViewPager.OnPageChangeListener previous;

        Chained(ViewPager.OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (previous != null) previous.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            if (previous != null) previous.onPageSelected(position);
            if (listener != null) listener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (previous != null) previous.onPageScrollStateChanged(state);
            if (listener != null) listener.onPageScrollStateChanged(state);
        }
    }
}
