/*
 * Shows contact groups in a RecyclerView, each as a button with a name cut to three characters and
 * a colored circle background that cycles with position. The adapter is the click listener for
 * every button. Each button's tag holds its position, which onClick uses to open
 * ContactGroupDetailActivity for that group.
 */
package com.dradetor.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradetor.framework.R;
import com.dradetor.framework.activity.ContactGroupDetailActivity;
import com.dradetor.framework.bean.ContactGroup;

import java.util.ArrayList;

public class ContactGroupHorizonRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final ArrayList<ContactGroup> mContactGroupList;

    public ContactGroupHorizonRecycleAdapter(ArrayList<ContactGroup> contactGroupList) {
        mContactGroupList = contactGroupList;
    }

    /**
     * Cycled by position % 4: positions 0 to 3 get blue, yellow, red and green, and position 5
     * gets yellow again.
     */
    private int[] colorBackgroundResource = new int[]{
            R.drawable.blue_circle_contact_shape,
            R.drawable.yellow_circle_contact_shape,
            R.drawable.red_circle_contact_shape,
            R.drawable.green_circle_contact_shape};

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item layout's root attributes are not turned into
        // RecyclerView layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_group_hor, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.button.setText(processGroupName(mContactGroupList.get(position).name));
        myViewHolder.button.setBackgroundResource(colorBackgroundResource[position % 4]);
        myViewHolder.button.setOnClickListener(this);
        // The position is boxed into the tag as an Integer, which onClick unboxes with the (int)
        // cast.
        myViewHolder.button.setTag(position);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // The group id and name are both read from the list at the tagged position.
        ContactGroupDetailActivity.startActivity(v.getContext(), mContactGroupList.get(position).id, mContactGroupList.get(position).name);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        public MyViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.tv_trade);
        }
    }

    @Override
    public int getItemCount() {
        return mContactGroupList.size();
    }

    /**
     * Keeps the first three characters: "Marketing" becomes "Mar". Null, empty, or names of three
     * characters or fewer are returned unchanged.
     */
    private String processGroupName(String str) {
        if (!TextUtils.isEmpty(str) && str.length() > 3) {
            return str.substring(0, 3);
        }
        return str;
    }
}
