/*
 * A callback that, given a position in a first list, returns the strings for the second list.
 */
package com.dradetor.framework.view;

public interface OnFirstListItemCheckListener {
    public String[] onGetSecondListData(int firstItemPosition);
}
