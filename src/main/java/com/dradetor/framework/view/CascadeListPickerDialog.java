/*
 * Wraps a CascadeListLayout in a cancelable AlertDialog and sits between the layout and the
 * caller's listeners. It registers itself as both of the layout's listeners, passes requests for
 * second-list data on to the caller, and dismisses the dialog once a pair has been chosen. setData
 * passes straight through, so the layout's two data modes apply unchanged.
 */
package com.dradetor.framework.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * CascadeListPicker 
 * */
public class CascadeListPickerDialog implements OnItemsCheckListener, OnFirstListItemCheckListener {

	Context mContext;
    Dialog dialog;

    CascadeListLayout cascadeListLaout;
    OnItemsCheckListener onItemsCheckListener;
    OnFirstListItemCheckListener firstListItemCheckListener;

    public CascadeListPickerDialog(Context context) {
    	
    	mContext = context;
        dialog = init();
    }

    public Dialog init() {
        cascadeListLaout = new CascadeListLayout(mContext);
        cascadeListLaout.setOnItemsCheckListener(this);
        cascadeListLaout.setOnFirstListItemCheckListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(cascadeListLaout);
        AlertDialog dialog = builder.create();
        // Back presses and taps outside close the dialog without any onCheck call reaching the
        // caller.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void setData(String[] data1, String[][] data2) {
        cascadeListLaout.setData(data1, data2);
    }
    
    public void setData(String[] data1, String[] data2) {
    	cascadeListLaout.setData(data1, data2);
    }

    public void setOnItemsCheckListener(OnItemsCheckListener onItemsCheckListener) {
        this.onItemsCheckListener = onItemsCheckListener;
    }
    
    public void setOnFirstListItemCheckListener(OnFirstListItemCheckListener onFirstListItemCheckListener) {
    	this.firstListItemCheckListener = onFirstListItemCheckListener;
    }

    public void show() {
        dialog.show();
    }

	@Override
	public String[] onGetSecondListData(int position) {
		if (firstListItemCheckListener != null) {
			return firstListItemCheckListener.onGetSecondListData(position);
		}
		// With no caller listener, the second list receives an empty array and shows no rows.
		return new String[0];
	}

	@Override
	public void onCheck(String first, String second) {
		if (onItemsCheckListener != null) {
            onItemsCheckListener.onCheck(first, second);
        }
		// Dismisses even when no caller listener is set, and only after the callback has returned.
		dialog.dismiss();
	}

}
