/*
 * Shows a list of phone contacts, each with an avatar, name, phone number and a check mark. Each
 * item is a String array holding name, phone and a contact Uri string, in that order.
 * createCellView inflates the row layout, createCellHolder keeps its four views, and bindData
 * fills them for one position. The checked state comes from a SparseBooleanArray keyed by list
 * position that the caller hands over through setSelectFlag, and the adapter only reads it.
 */
package com.dradetor.burro_driver.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.BurroBaseAdapter;

import java.io.InputStream;
import java.util.List;

public class ContactsListAdapter extends BurroBaseAdapter {
	/**
	 * Field initializers run after the super(c, dataList) call returns, so this reads mContext as
	 * the superclass constructor left it.
	 */
	ContentResolver resolver = mContext.getContentResolver();
	//checkbox状态保存类
	SparseBooleanArray contactsSelectFlag;
	
	public ContactsListAdapter(Context c, List dataList) {
		super(c, dataList);
	}

	public void setSelectFlag(SparseBooleanArray contactsSelectFlag) {
		this.contactsSelectFlag = contactsSelectFlag;
	}
	@Override
	protected BurroCellHolder createCellHolder(View cellView, int itemViewType) {
		PointsCellHolder holder = new PointsCellHolder();
		holder.avatarIV = (ImageView) cellView.findViewById(R.id.avatar);
		holder.nameTV = (TextView) cellView.findViewById(R.id.name);
		holder.phoneTV = (TextView) cellView.findViewById(R.id.phone);
		holder.checkmarkIV = (ImageView) cellView.findViewById(R.id.checkmark);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, BurroCellHolder h) {
		Object item = getItem(position);
		if (item !=null) {
 			// Index 2 goes to getPhoto, index 0 to the name and index 1 to the phone, so each item
 			// needs at least three entries or this throws.
 			String[] contacts = (String[]) item;
 			PointsCellHolder holder = (PointsCellHolder) h;
 			holder.avatarIV.setImageBitmap(getPhoto(contacts[2]));
 			holder.nameTV.setText(contacts[0]);
 			holder.phoneTV.setText(contacts[1]);
 			// Both branches set an image, so a cell view bound again shows only this position's
 			// state; positions missing from the array read as false.
 			if (contactsSelectFlag != null && contactsSelectFlag.get(position)) {
 				holder.checkmarkIV.setImageResource(R.drawable.ic_check_mark_checked);
 			}
 			else {
 				holder.checkmarkIV.setImageResource(R.drawable.ic_check_mark);
 			}
		}
		return cellView;
	}

	@Override
	public View createCellView(int itemViewType, ViewGroup parent) {
		return mInflater.inflate(R.layout.contacts_item, parent, false);
	}
	
    /**
     * 获取照片
     * @param path 联系人Uri
     * @return 照片
     */
    private Bitmap getPhoto(String path) {
    	// A null or empty path, or any exception while opening or decoding, makes this return null
    	// instead of failing the row.
    	if (!TextUtils.isEmpty(path)) {
    		try {
        		Uri uri = Uri.parse(path);
        		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
        		return BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            } 
    	}   	
    	return null;
    }
	

	public class PointsCellHolder extends BurroCellHolder {
		public ImageView avatarIV;
		public TextView nameTV;
		public TextView phoneTV;
		public ImageView checkmarkIV;
	}

}
