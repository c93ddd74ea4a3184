/*
 * A callback that receives two chosen strings together.
 */
package com.dradetor.framework.view;

public interface OnItemsCheckListener {
    public void onCheck(String item1, String item2);
}
