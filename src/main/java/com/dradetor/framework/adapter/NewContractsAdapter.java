/*
 * Shows contact requests in a RecyclerView, choosing avatar, name, message and status text for
 * each item from its numeric status. Clicks on a row or its accept button are reported by adapter
 * position to an OnItemOperateListener. Click handling is wired only after
 * setOnItemOperateListener has been called, because that call also creates the shared
 * ItemClickListener. The list can be swapped with setData.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.NewContacts;
import com.dradetor.framework.utils.ImageLoadHelper;

import java.util.List;

public class NewContractsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewContacts> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * One instance is shared by every row and button; it stays null until a listener is
     * registered.
     */
    private ItemClickListener mClickListener;
    private OnItemOperateListener mOnItemClickListener;

    public NewContractsAdapter(Context context, List<NewContacts> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mContext = context;
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        // The click listener is created here, so rows bound before registration get no click
        // handlers until they are bound again.
        mClickListener = new ItemClickListener();
    }

    public interface OnItemOperateListener {
        void onItemClick(int position);

        void onButtonClick(int position);
    }

    /**
     * Only the reference is replaced; the caller must notify the adapter for the list to redraw.
     */
    public void setData(List<NewContacts> data) {
        mData = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_new_contacts, parent, false);
        ContactsHolder holder = new ContactsHolder(view);
        holder.avatorIv = (ImageView) view.findViewById(R.id.iv_avator);
        holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
        holder.messageTv = (TextView) view.findViewById(R.id.tv_message_info);
        holder.statusTv = (TextView) view.findViewById(R.id.tv_status);
        holder.operationTv = (TextView) view.findViewById(R.id.tv_agreen);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null list makes binding a no-op; getItemCount already reports zero in that case.
        if (holder == null || mData == null) {
            return;
        }

        ContactsHolder viewHolder = (ContactsHolder) holder;
        if (mOnItemClickListener != null) {
            // The position stored as a tag is read back by ItemClickListener; both the row and the
            // button carry it, and the listener tells them apart by view id.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(mClickListener);
            viewHolder.operationTv.setTag(position);
            viewHolder.operationTv.setOnClickListener(mClickListener);
        }
        NewContacts contacts = mData.get(position);

        // The remark is set first, then replaced with a default message only when it is empty.
        viewHolder.messageTv.setText(contacts.requestRemark);
        // Statuses 0 and 1 use the uidHead300 and uidName fields with the request default message;
        // any other status, e.g. 10, uses requestUidHead300 and name with the apply default
        // message.
        if (contacts.status == 0 || contacts.status == 1) {
            ImageLoadHelper.loadCircle(contacts.uidHead300, viewHolder.avatorIv, R.drawable.ic_avatar_me);
            viewHolder.nameTv.setText(contacts.uidName);
            if (TextUtils.isEmpty(contacts.requestRemark)) {
                viewHolder.messageTv.setText(R.string.contacts_request_default_message);
            }
        } else {
            ImageLoadHelper.loadCircle(contacts.requestUidHead300, viewHolder.avatorIv, R.drawable.ic_avatar_me);
            viewHolder.nameTv.setText(contacts.name);
            if (TextUtils.isEmpty(contacts.requestRemark)) {
                viewHolder.messageTv.setText(R.string.contacts_apply_default_message);
            }
        }

        // Only status 10 shows the operation button; every other status hides it and shows the
        // status label instead.
        if (contacts.status == 10) {
            viewHolder.operationTv.setVisibility(View.VISIBLE);
            viewHolder.statusTv.setVisibility(View.GONE);
        } else {
            viewHolder.operationTv.setVisibility(View.GONE);
            viewHolder.statusTv.setVisibility(View.VISIBLE);
            // Status 11 or 1 shows "already added" and 0 shows "not handled"; anything else, e.g.
            // 12, clears the label so a recycled row does not keep old text.
            if (contacts.status == 11 || contacts.status == 1) {
                viewHolder.statusTv.setText(R.string.contacts_apply_already_add);
            } else if (contacts.status == 0) {
                viewHolder.statusTv.setText(R.string.contacts_apply_no_deal);
            } else {
                viewHolder.statusTv.setText("");
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, which keeps onBindViewHolder from being asked for
        // positions.
        return mData != null ? mData.size() : 0;
    }

    class ContactsHolder extends RecyclerView.ViewHolder {

        public ImageView avatorIv;
        public TextView nameTv;
        public TextView messageTv;
        public TextView statusTv;
        public TextView operationTv;

        public ContactsHolder(View itemView) {
            super(itemView);
        }

    }


    /**
     * Distinguishes the accept button from the row by view id and relies on the Integer position
     * tag set in onBindViewHolder.
     */
    class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_agreen) {
                // Unboxes the Integer tag; a view without a position tag would fail here.
                int position = (int) v.getTag();
                mOnItemClickListener.onButtonClick(position);
            } else {
                int position = (int) v.getTag();
                mOnItemClickListener.onItemClick(position);
            }
        }
    }
}
