// Stand-in for appcompat-v7's SwitchCompat (not served by the registries used here): a CompoundButton, here the
// platform Switch, so it keeps its checked state, toggles on click and calls its OnCheckedChangeListener.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The real SwitchCompat extends CompoundButton, not the platform Switch.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
