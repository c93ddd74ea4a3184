/*
 * Feeds an ExpandableListView with contacts grouped by the upper-cased first letter of each name's
 * pinyin, and adds phone-book contacts as a final group. setList and setPhoneContactsList both
 * rebuild alphaBet (group order) and sectionMap (group key to children) through initByList, which
 * also rebuilds selectedContacts from the uids passed to the constructor. getChildView binds each
 * row's name, role, avatar, buttons and divider. In editable mode a row click toggles its checkbox
 * through onClick, and onCheckedChanged keeps selectedContacts in step; getSelectedContacts
 * reports that selection as uids. Only the listener constructor reads the current user id, which
 * the bind code uses to hide the call button on the user's own row.
 */
package com.dradetor.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.framework.FrameworkApp;
import com.dradetor.framework.R;
import com.dradetor.framework.bean.LJContactListItem;
import com.dradetor.framework.constant.ContactRole;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LJContactsExpandableListViewAdapter extends BaseExpandableListAdapter implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * When true, rows show a checkbox and hide talk and call; only the first two constructors can
     * set it.
     */
    private boolean isEditable = false;
    private ArrayList<LJContactListItem> list = new ArrayList<LJContactListItem>();
    /**
     * Values are raw lists holding LJContactListItem, so readers cast each child.
     */
    private final HashMap<String, ArrayList> sectionMap = new HashMap<>();
    /**
     * Groups follow the order in which letters first appear in the list, not sorted order; for
     * example, names Wang, Li, Wu give groups W, L.
     */
    private final ArrayList<String> alphaBet = new ArrayList<>();
    /**
     * Rebuilt by initByList, so checks made by the user are dropped on the next setList unless the
     * uid is also in mSelectedContacts.
     */
    private final ArrayList<LJContactListItem> selectedContacts = new ArrayList<>();
    private ArrayList<LJContactListItem> phoneContactList = new ArrayList<LJContactListItem>();// 获取到的系统通信录联系人列表
    private final View.OnClickListener listener;
    private final Context mContext;

    private List<String> mSelectedContacts;// 编辑时传递进来已选中手机

    /**
     * Stays 0 unless the listener constructor is used.
     */
    private long mCurrentUid;// 用于判断通信录列表中哪个是自己

    /**
     * Returns uids in selection order; a selected phone-book entry contributes -1, because
     * initByList sets its contactUid to -1.
     */
    public ArrayList<Long> getSelectedContacts() {
        ArrayList<Long> result = new ArrayList<>(selectedContacts.size());
        for (LJContactListItem item : selectedContacts) {
            result.add(item.contactUid);
        }
        return result;
    }

    public LJContactsExpandableListViewAdapter(Context context, List<String> selectedContactUid,
            boolean isEditable) {
        this.isEditable = isEditable;
        listener = null;
        mSelectedContacts = selectedContactUid;
        mContext = context;
    }

    public LJContactsExpandableListViewAdapter(Context context, boolean isEditable) {

        this.isEditable = isEditable;
        listener = null;
        mContext = context;
    }

    /**
     * The listener receives talk and call clicks in non-editable mode; this constructor leaves
     * isEditable false and mSelectedContacts null.
     */
    public LJContactsExpandableListViewAdapter(View.OnClickListener listener, Context mContext) {
        this.listener = listener;
        this.mContext = mContext;
        this.mCurrentUid = FrameworkApp.getInstance().accountHelper.getUserId(mContext);
    }

    /**
     * Copies into the adapter's own list, so later changes to the passed list do not alter the
     * groups until setList is called again.
     */
    public void setList(ArrayList<LJContactListItem> list) {
        this.list.clear();
        this.list.addAll(list);
        initByList();
    }

    private void initByList() {
        sectionMap.clear();
        alphaBet.clear();
        selectedContacts.clear();
        for (LJContactListItem item : list) {
            // A null or empty pinyin puts the item in the "#" group, and this writes into the
            // caller's item.
            if (TextUtils.isEmpty(item.namePinyin)) {
                item.namePinyin = "#";
            }
            // For example, "zhang" gives "Z", and the group is created the first time its letter
            // appears.
            String preword = String.valueOf(item.namePinyin.charAt(0)).toUpperCase();
            if (alphaBet.indexOf(preword) < 0) {
                alphaBet.add(preword);
            }

            ArrayList tempList = sectionMap.get(preword);
            if (tempList == null) {
                tempList = new ArrayList();
            }
            tempList.add(item);
            sectionMap.put(preword, tempList);
            // Preselection compares the uid as text, so uid 42 is matched by the entry "42".
            if (mSelectedContacts != null
                    && mSelectedContacts.contains(String.valueOf(item.contactUid))) {
                selectedContacts.add(item);
            }
        }

        // 将通信录的联系人列表加至list最后一项
        ArrayList<LJContactListItem> phoneList = new ArrayList<>();
        // The phone-book objects themselves are overwritten: uid -1 and role -1, so no role text
        // or talk button shows; source PHONE, for the blue avatar; and phoneStatus 1, so the call
        // button is not hidden on that account.
        for (LJContactListItem contact : phoneContactList) {
            LJContactListItem item = contact;
            // 给item赋值
            item.id = -1;
            item.contactUid = -1;
            item.contactUidRole = -1;
            item.source = -1;
            item.namePinyin = "╋";// 放到#之后
            item.phoneStatus = 1;
            item.source = LJContactListItem.Source.PHONE.getValue();
            phoneList.add(item);
        }
        // The phone group is added only when it has entries, and it always comes last because it
        // is added after all letter groups.
        if (phoneList.size() > 0) {
            alphaBet.add("╋");// 通信录分区
            sectionMap.put("╋", phoneList);
        }

    }

    @Override
    public int getGroupCount() {
        return alphaBet.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards only positions past the end; every key in alphaBet has a matching sectionMap
        // entry, since both are filled together.
        if (groupPosition >= alphaBet.size()) {
            return 0;
        }
        return sectionMap.get(alphaBet.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return alphaBet.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return sectionMap.get(alphaBet.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every phone-book child has id -1 here.
        return ((LJContactListItem) sectionMap.get(alphaBet.get(groupPosition)).get(childPosition)).id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_section, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.listView_catalog);

        String section = String.valueOf(getGroup(groupPosition));
        // 如果是最后一组且phone list大小不为0
        if (groupPosition == alphaBet.size() - 1 && phoneContactList.size() != 0) {
            section = mContext.getString(R.string.phone_book);
        }
        tv.setText(section);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_contact, null);
            // The holder is built from the root_layout view inside the inflated row and stored as
            // the row's tag for reuse.
            holder = new MyViewHolder(convertView.findViewById(R.id.root_layout));
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        String section = (String) getGroup(groupPosition);
        // The last child of the final group gets the bottom divider; the last child of any other
        // group gets none, since the next header follows; all other rows get the list divider.
        if (isLastChild) {
            // 如果是最后一条
            if (groupPosition == alphaBet.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setBackgroundResource(R.drawable.divider_contact_bottom);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider.setBackgroundResource(R.drawable.divider_contact_list);
        }

        LJContactListItem item = (LJContactListItem) sectionMap.get(section).get(childPosition);
        String name = item.contactName;
        if (TextUtils.isEmpty(name)) {
            name = mContext.getString(R.string.default_name);
        }
        holder.name.setText(name);
        // The tag is set before the listener, so any callback from setChecked below refers to this
        // row's item; setChecked mirrors selectedContacts, so that callback leaves the selection
        // unchanged.
        holder.check.setTag(item);
        holder.check.setOnCheckedChangeListener(this);
        holder.role.setVisibility(View.VISIBLE);
        // Roles map to contact_role_array indexes: Cargo 0, Driver 1, Company 2, Broker 3.
        if (item.contactUidRole == ContactRole.Driver.intValue()) {
            holder.role.setText(mContext.getResources().getStringArray(R.array.contact_role_array)[1]);
        } else if (item.contactUidRole == ContactRole.Company.intValue()) {
            holder.role.setText(mContext.getResources().getStringArray(R.array.contact_role_array)[2]);
        } else if (item.contactUidRole == ContactRole.Broker.intValue()) {
            holder.role.setText(mContext.getResources().getStringArray(R.array.contact_role_array)[3]);
        } else if (item.contactUidRole == ContactRole.Cargo.intValue()) {
            holder.role.setText(mContext.getResources().getStringArray(R.array.contact_role_array)[0]);
        } else {
            // 未知角色（如电话本联系人），则隐藏角色和talk按钮
            holder.role.setVisibility(View.GONE);
            holder.talk.setVisibility(View.INVISIBLE);
        }
        // Prefers the 300 head URL and falls back to contactUidHead; Picasso requests are tagged
        // with the context.
        String avatarUrl = item.contactUidHead300;
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = item.contactUidHead;
        }
        if (!TextUtils.isEmpty(avatarUrl)) {// 如果有头像
            Picasso.with(mContext)
                    .load(avatarUrl)
                    .placeholder(R.drawable.ic_avatar_me)
                    .error(R.drawable.ic_avatar_me)
                    .transform(new CircleTransform())
                    .tag(mContext)
                    .into(holder.avatar);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatarText.setVisibility(View.INVISIBLE);
        } else {// 默认头像
            holder.avatar.setVisibility(View.INVISIBLE);
            holder.avatarText.setVisibility(View.VISIBLE);
            // With no URL, phone entries get a blue circle with the mobile text, trade entries a
            // yellow circle with the trade text, and all others the default avatar image.
            if (item.source == LJContactListItem.Source.PHONE.getValue()) {
                // 设置头像，蓝色背景的联系人
                holder.avatarText.setBackgroundResource(R.drawable.blue_circle_contact_shape);
                holder.avatarText.setText(R.string.mobile);
            } else if (item.source == LJContactListItem.Source.TRADE.getValue()) {
                // 设置头像，黄色背景的联系人
                holder.avatarText.setBackgroundResource(R.drawable.yellow_circle_contact_shape);
                holder.avatarText.setText(R.string.trade);
            } else {
                holder.avatar.setImageResource(R.drawable.ic_avatar_me);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatarText.setVisibility(View.INVISIBLE);
            }
        }

        // Only hides the call button; the branches below decide whether it is shown again.
        if (item.phoneStatus == 0) {
            holder.call.setVisibility(View.INVISIBLE);
        }

        if (isEditable) {// 判断是否需要checkbox
            holder.talk.setVisibility(View.INVISIBLE);
            holder.call.setVisibility(View.INVISIBLE);
            holder.check.setVisibility(View.VISIBLE);
            // Both branches set the checkbox from selectedContacts, and only the first also
            // re-enables it.
            if (mSelectedContacts != null) {// 如果是已选中的，设置checkbox为选中状态
                holder.check.setEnabled(true);
                holder.check.setChecked(selectedContacts.contains(item));
            } else {
                holder.check.setChecked(selectedContacts.contains(item));
            }
            // A row click reaches onClick, which toggles this row's checkbox.
            holder.rootView.setOnClickListener(this);
        } else {// 没有checkbox，正常显示内容
            // 如果是自己，则隐藏call按钮，否则显示talk和call按钮
            if (mCurrentUid == item.contactUid) {
                holder.talk.setVisibility(holder.role.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
                holder.call.setVisibility(View.INVISIBLE);
            } else {
                holder.talk.setVisibility(holder.role.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
                holder.talk.setTag(item);
                holder.talk.setOnClickListener(listener);

                holder.call.setVisibility(View.VISIBLE);
                holder.call.setTag(item);
                holder.call.setOnClickListener(listener);
            }
            holder.check.setVisibility(View.GONE);
        }
        // Runs last so the Broker app type hides talk whatever the earlier branches set.
        if (AppUtil.getCurrentAppType() ==  AppUtil.AppType.Broker) {
            holder.talk.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    public int getPositionBySection(String section) {
        // Returns the group position for a section key, or -1 when no such group exists.
        return alphaBet.indexOf(section);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class MyViewHolder {
        public View rootView;
        public TextView name;
        public TextView role;
        public ImageView avatar;
        public TextView avatarText;
        public View talk;
        public View call;
        public CheckBox check;
        public View divider;

        public MyViewHolder(View itemView) {
            this.rootView = itemView;
            this.name = (TextView) itemView.findViewById(R.id.tv_name);
            this.role = (TextView) itemView.findViewById(R.id.tv_role);
            this.avatar = (ImageView) itemView.findViewById(R.id.iv_avator);
            this.avatarText = (TextView) itemView.findViewById(R.id.tv_avator);
            this.talk = itemView.findViewById(R.id.btn_talk);
            this.call = itemView.findViewById(R.id.btn_call);
            this.check = (CheckBox) itemView.findViewById(R.id.cb_check);
            this.divider = itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public void onClick(View v) {
        // v is the row root registered in getChildView, and toggling its checkbox fires
        // onCheckedChanged.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_check);
        if (isEditable && checkBox.isEnabled()) {
            checkBox.toggle();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The contains check avoids duplicates; remove and contains match items through equals.
        if (buttonView.isChecked()) {
            if (!selectedContacts.contains(buttonView.getTag())) {
                selectedContacts.add((LJContactListItem) buttonView.getTag());
            }
        } else {
            selectedContacts.remove(buttonView.getTag());
        }
    }

    /**
     * 设置通信录列表
     */
    public void setPhoneContactsList(ArrayList list) {
        // Keeps the passed list by reference and rebuilds the groups, which rewrites those
        // contacts in place and resets the selection.
        this.phoneContactList = list;
        initByList();
    }
}
