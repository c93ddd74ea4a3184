/*
 * Shows contact groups as a horizontal row of buttons, each labelled with at most the first three
 * characters of the group name on one of four circle backgrounds, and opens the group's detail
 * screen when a button is tapped. The adapter is the click listener for every button and finds the
 * tapped group from the position stored in the button's tag during binding.
 */
package com.dradetor.uilib.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradetor.framework.bean.ContactGroup;
import com.dradetor.uilib.R;
import com.dradetor.uilib.activity.ContactGroupDetailActivity;

import java.util.ArrayList;

public class ContactGroupHorizonRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final ArrayList<ContactGroup> mContactGroupList;

    /**
     * Backgrounds are chosen by position modulo 4, so the array must keep exactly four entries or
     * the index in onBindViewHolder will go out of range or skip colours.
     */
    private int[] colorBackgroundResource = {R.drawable.blue_circle_contact_shape,
            R.drawable.yellow_circle_contact_shape, R.drawable.red_circle_contact_shape,
            R.drawable.green_circle_contact_shape};

    public ContactGroupHorizonRecycleAdapter(ArrayList<ContactGroup> mContactGroupList) {
        this.mContactGroupList = mContactGroupList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_group_hor, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.button.setText(processGroupName(mContactGroupList.get(position).name));
        // Example: position 5 gives 5 % 4 = 1, so the fifth-from-zero group gets the yellow
        // circle, and position 4 starts again at blue.
        myViewHolder.button.setBackgroundResource(colorBackgroundResource[position % 4]);
        myViewHolder.button.setOnClickListener(this);
        // The tag holds the bound position, and onClick reads it back as an Integer, so the tag
        // type and this assignment must stay in step.
        myViewHolder.button.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // The stored position is used directly as a list index, so the list must not shrink
        // between binding and the tap.
        int position = (Integer) v.getTag();
        ContactGroupDetailActivity.startActivity(v.getContext(), mContactGroupList.get(position).id, mContactGroupList
                .get(position).name);
    }

    @Override
    public int getItemCount() {
        return mContactGroupList.size();
    }

    /**
     * Names longer than three characters are cut to their first three, for example "ABCDE" becomes
     * "ABC"; null, empty and short names are returned unchanged.
     */
    private String processGroupName(String name) {
        if (!TextUtils.isEmpty(name) && name.length() > 3) {
            return name.substring(0, 3);
        } else {
            return name;
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(R.id.tv_trade);

        }
    }

}
