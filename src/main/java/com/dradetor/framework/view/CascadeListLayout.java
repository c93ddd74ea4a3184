/*
 * Two ListViews: picking a row in the first list refills the second, and picking in the second
 * reports both chosen strings to an OnItemsCheckListener. The last setData call fixes one of two
 * data modes. In the first, a String[][] holds one row array per first-list item. In the second, a
 * single array holds the rows for the current first item, and an OnFirstListItemCheckListener
 * supplies the next array on each first-list click. mGetDataPreClick records which mode is active,
 * and the lookups branch on it. After setData, the first list has position 0 checked and the
 * second list shows the rows for that item.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradetor.framework.R;

/**
 * 级联ListPicker
 */
public class CascadeListLayout extends LinearLayout implements AdapterView.OnItemClickListener {
	
	Context mContext;
    ListView firstListView, secondListView;
    FirstListAdapter firstAdapter;
    SecondListAdapter secondAdapter;
    LayoutInflater inflater;
    String[] data1;
    String[][] data2;
    String[] dataForSecondList;
    /**
     * True after setData(String[], String[]): second-list rows then come from dataForSecondList,
     * fetched on each click. False means the rows are read from data2 by index.
     */
    boolean mGetDataPreClick;
    
    OnItemsCheckListener onItemsCheckListener;
    OnFirstListItemCheckListener firstListItemCheckListener;

    @SuppressWarnings("unused")
	public CascadeListLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    @SuppressWarnings("unused")
	public CascadeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void init() {
        LayoutInflater.from(mContext).inflate(R.layout.cascade_list_picker, this);
        firstListView = (ListView) findViewById(R.id.first_list);
        secondListView = (ListView) findViewById(R.id.second_list);
        firstListView.setOnItemClickListener(this);
        secondListView.setOnItemClickListener(this);
    }

    public void setData(String[] data1, String[][] data2) {
    	// The flag is reset here because the same view can be reloaded with the other setData
    	// overload.
    	mGetDataPreClick = false;
    	this.data1 = data1;
        this.data2 = data2;
        if (data1 != null && data1.length > 0) {
            firstAdapter = new FirstListAdapter(mContext, data1);
            firstAdapter.setCheckedPos(0);
            firstListView.setAdapter(firstAdapter);
        }
        // Shows the rows for item 0, matching the checked position set just above.
        if (data2 != null && data2.length > 0 && data2[0].length > 0) {
            secondAdapter = new SecondListAdapter(mContext, data2[0]);
            secondListView.setAdapter(secondAdapter);
        }
    }
    
    public void setData(String[] data1, String[] data2) {
    	mGetDataPreClick = true;
    	this.data1 = data1;
    	this.dataForSecondList = data2;
    	if (data1 != null && data1.length > 0) {
    		firstAdapter = new FirstListAdapter(mContext, data1);
    		firstAdapter.setCheckedPos(0);
    		firstListView.setAdapter(firstAdapter);
    	}
    	if (data2 != null && data2.length > 0) {
    		secondAdapter = new SecondListAdapter(mContext, data2);
    		secondListView.setAdapter(secondAdapter);
    	}
    }
    
    public void setOnItemsCheckListener(OnItemsCheckListener onItemsCheckListener) {
        this.onItemsCheckListener = onItemsCheckListener;
    }
    
    public void setOnFirstListItemCheckListener(OnFirstListItemCheckListener onItemCheckListener) {
    	this.firstListItemCheckListener = onItemCheckListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's id tells which list was tapped.
        if (parent.getId() == R.id.first_list) {	
            firstAdapter.setCheckedPos(position);
            firstAdapter.notifyDataSetChanged();
            if (data1 != null && 0 <= position && position < data1.length) {
            	if (mGetDataPreClick && firstListItemCheckListener != null) {
            		// The returned array replaces dataForSecondList, so later second-list clicks
            		// and getSecond read from it.
            		dataForSecondList = firstListItemCheckListener.onGetSecondListData(position);
            		secondAdapter = new SecondListAdapter(mContext, dataForSecondList);
            	} else {
            		// With data1 {A,B} and data2 {{a1,a2},{b1}}, clicking B at position 1 makes
            		// the second list show only b1.
            		secondAdapter = new SecondListAdapter(mContext, data2[position]);
            	}
            	secondListView.setAdapter(secondAdapter);
            }
        } else if(parent.getId() == R.id.second_list) {
        	if (secondAdapter != null) {
        		secondAdapter.setCheckedPos(position);
        	}
           	// The row is picked by the first list's checked position, not by the tapped list. For
           	// example, with B checked, tapping row 0 reports (B, b1).
           	int firstPos = firstAdapter.getCheckedPos();
            if (data1 != null && 0 <= firstPos &&  firstPos < data1.length) {
                String first = data1[firstPos];
                String second = null;
                if (mGetDataPreClick) {
                	second = dataForSecondList[position];
                } else {
                	if (data2 != null && 0 <= position && position < data2[firstPos].length) {
                		second = data2[firstPos][position];
                	}
                }
                
                // In the nested mode, second stays null when the position falls outside data2's
                // row, and it is passed on as null.
                if (onItemsCheckListener != null) {
                    onItemsCheckListener.onCheck(first, second);
                }
            }
        }
    }
    
    /**
     * Reads the checked row directly, so setData must have installed data1 and the first adapter
     * beforehand.
     */
    public String getFirst() {
		int firstPos = firstAdapter.getCheckedPos();
		return data1[firstPos];
	}
	
	/**
	 * Returns null until a second adapter exists. After that it combines the checked rows of both
	 * adapters, using the active data mode.
	 */
	public String getSecond() {
		String s = null;
		if (secondAdapter != null) {
			int firstPos = firstAdapter.getCheckedPos();
			int secondPos = secondAdapter.getCheckedPos();
			s = mGetDataPreClick ? dataForSecondList[secondPos] : data2[firstPos][secondPos];
		}
		return s;
	}

}
