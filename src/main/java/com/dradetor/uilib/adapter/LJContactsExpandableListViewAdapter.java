/*
 * Groups contact items into sections keyed by the upper-cased first character of their pinyin and
 * shows them as an expandable list, with phone contacts as one extra section at the end. setList
 * and setPhoneContactsList both rebuild the sections through initByList; alphaBet gives each group
 * position its key and sectionMap gives that key's children. In editable mode rows show checkboxes
 * whose changes reach onCheckedChanged and build selectedContacts, which getSelectedContacts turns
 * into uids. Otherwise the talk and call buttons carry the row's item as their tag and forward
 * clicks to the listener passed in.
 */
package com.dradetor.uilib.adapter;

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
import com.dradetor.framework.bean.LJContactListItem;
import com.dradetor.framework.constant.ContactRole;
import com.dradetor.framework.utils.AppUtil;
import com.dradetor.framework.utils.CircleTransform;
import com.dradetor.uilib.R;
import com.dradetor.uilib.huanxin.utils.HXManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LJContactsExpandableListViewAdapter extends BaseExpandableListAdapter implements
        android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    private final View.OnClickListener listener;
    /**
     * 用于记录原始数据
     */
    private ArrayList<LJContactListItem> list = new ArrayList<>();
    /**
     * Maps each section key to the items under it, in the order they were added; the raw list type
     * holds LJContactListItem objects, which callers cast back.
     */
    private final HashMap<String, ArrayList> sectionMap = new HashMap<>();
    /**
     * Section keys in first-seen order; a key's index here is its group position.
     */
    private final ArrayList<String> alphaBet = new ArrayList<>();
    private boolean isEditable = false;

    /**
     * Items whose checkbox is checked; cleared every time initByList rebuilds the sections.
     */
    private final ArrayList<LJContactListItem> selectedContacts = new ArrayList<>();

    /**
     * Contact user names compared in getChildView against HXManager.getUserName of each row's uid;
     * a matching row has its checkbox disabled.
     */
    private List<String> mSelectedContacts;

    /**
     * 聊天列表高亮
     */
    public LJContactsExpandableListViewAdapter(Context context, List<String> selectedContacts, boolean isEditable) {
        this.isEditable = isEditable;
        this.listener = null;
        mSelectedContacts = selectedContacts;
        mContext = context;
    }

    /**
     * 聊天对象列表
     */
    public LJContactsExpandableListViewAdapter(Context context, boolean isEditable) {
        this.isEditable = isEditable;
        this.listener = null;
        mContext = context;
    }

    /**
     * 联系人
     */
    public LJContactsExpandableListViewAdapter(View.OnClickListener listener, Context context) {
        this.listener = listener;
        mContext = context;
        // Only this constructor reads the signed-in user's id, so with the other two mCurrentUid
        // stays 0.
        mCurrentUid = FrameworkApp.getInstance().accountHelper.getUserId(mContext);
    }

    private long mCurrentUid;

    /**
     * 获取已选择联系人
     */
    public ArrayList<Long> getSelectedContacts() {
        // Returns the uids in the order the boxes were checked.
        ArrayList<Long> result = new ArrayList<Long>(selectedContacts.size());
        for (LJContactListItem item : selectedContacts) {
            result.add(item.contactUid);
        }
        return result;
    }

    public void setList(ArrayList<LJContactListItem> list) {
        // Copies the items into this adapter's own list, so later adding to or removing from the
        // caller's list does not change the sections until setList is called again.
        this.list.clear();
        this.list.addAll(list);
        this.initByList();
    }

    private void initByList() {
        this.sectionMap.clear();
        alphaBet.clear();
        selectedContacts.clear();
        for (LJContactListItem item : list) {

            // Empty pinyin is replaced by "#" on the item itself, so charAt(0) below never fails
            // and such contacts are grouped under "#".
            if (TextUtils.isEmpty(item.namePinyin)) {
                item.namePinyin = "#";
            }
            // look if the first letter is stored
            String str = String.valueOf(item.namePinyin.charAt(0)).toUpperCase();
            // Keys are appended in the order first met, not sorted here: pinyin "zhang", "li",
            // "zhao" gives groups Z then L, with both Z contacts under Z.
            if (alphaBet.indexOf(str) < 0) {
                alphaBet.add(str);
            }
            // look up if first letter is stored in sectionMap
            ArrayList tempList = sectionMap.get(str);
            if (tempList == null) {
                tempList = new ArrayList();
            }
            tempList.add(item);

            // Putting the list back is needed when it was just created; for an existing list it
            // stores the same object again.
            sectionMap.put(str, tempList);
        }
        ArrayList<LJContactListItem> alist = new ArrayList<>();
        // Phone contacts are the same objects as in phoneContactList and are changed in place: ids
        // and role reset to -1, source set to PHONE and phoneStatus to 1.
        for (LJContactListItem arr : phoneContactList) {
            LJContactListItem temp = arr;
            temp.id = -1;
            temp.contactUid = -1;
            temp.contactUidRole = -1;
            temp.source = -1;
            temp.namePinyin = "╋";
            temp.phoneStatus = 1;
            temp.source = LJContactListItem.Source.PHONE.getValue();
            alist.add(temp);
        }
        // The phone section is added only when there are phone contacts, and always as the last
        // group under the "╋" key.
        if (alist.size() > 0) {
            alphaBet.add("╋");
            sectionMap.put("╋", alist);
        }
    }

    @Override
    public int getGroupCount() {
        return alphaBet.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the last group report no children instead of failing the lookup.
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
        // Child ids come from item ids, and every phone contact has id -1, in keeping with
        // hasStableIds returning false.
        return ((LJContactListItem) sectionMap.get(alphaBet.get(groupPosition)).get(childPosition)).id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_section, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.listView_catalog);
        String section = String.valueOf(getGroup(groupPosition));

        // 通讯录
        if (groupPosition == alphaBet.size() - 1 && phoneContactList.size() != 0) {
            section = mContext.getString(R.string.phone_book);
        }
        tv.setText(section);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        MyViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_contact, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }


        String section = (String) getGroup(groupPosition);

        // The last row of the final group gets the bottom divider, the last row of any other group
        // none, and every other row the list divider.
        if (isLastChild) {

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

        // Tag and listener are set before setChecked runs below, so the bind-time check update
        // calls onCheckedChanged with this row's item; since it sets the state already recorded in
        // selectedContacts, the selection does not change.
        holder.check.setTag(item);
        holder.check.setOnCheckedChangeListener(this);

        // Known roles map to fixed indexes of contact_role_array: Cargo 0, Driver 1, Company 2,
        // Broker 3; any other role hides both the role label and the talk button.
        holder.role.setVisibility(View.VISIBLE);
        if (item.contactUidRole == ContactRole.Driver.intValue()) {
            holder.role.setText(mContext.getResources().getStringArray(R.array.contact_role_array)[1]);
        } else if (item.contactUidRole == ContactRole.Company.intValue()) {
            holder.role.setText(mContext.getResources().getStringArray(R.array.contact_role_array)[2]);
        } else if (item.contactUidRole == ContactRole.Broker.intValue()) {
            holder.role.setText(mContext.getResources().getStringArray(R.array.contact_role_array)[3]);
        } else if (item.contactUidRole == ContactRole.Cargo.intValue()) {
            holder.role.setText(mContext.getResources().getStringArray(R.array.contact_role_array)[0]);

        } else {
            holder.role.setVisibility(View.GONE);
            holder.talk.setVisibility(View.INVISIBLE);
        }

        // The 300 head image is preferred, with the plain head image as fallback.
        String path = item.contactUidHead300;

        if (TextUtils.isEmpty(path)) {
            path = item.contactUidHead;
        }

        if (!TextUtils.isEmpty(path)) {

            // The request is tagged with the context, so Picasso requests for this screen can be
            // paused or cancelled together by that tag.
            Picasso.with(mContext).load(path).placeholder(R.drawable.ic_avatar_me).error(R.drawable.ic_avatar_me)
                    .transform(new CircleTransform()).tag(mContext).into(holder.avatar);

            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatarText.setVisibility(View.INVISIBLE);

        } else {

            holder.avatar.setVisibility(View.INVISIBLE);
            holder.avatarText.setVisibility(View.VISIBLE);

            // Without an image, phone and trade contacts get a coloured text badge; any other
            // source falls back to the default avatar picture.
            if (item.source == LJContactListItem.Source.PHONE.getValue()) {

                holder.avatarText.setBackgroundResource(R.drawable.blue_circle_contact_shape);
                holder.avatarText.setText(R.string.mobile);

            } else if (item.source == LJContactListItem.Source.TRADE.getValue()) {

                holder.avatarText.setBackgroundResource(R.drawable.yellow_circle_contact_shape);
                holder.avatarText.setText(R.string.trade);

            } else {
                holder.avatar.setImageResource(R.drawable.ic_avatar_me);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatarText.setVisibility(View.INVISIBLE);
            }

        }

        if (item.phoneStatus == 0) {
            holder.call.setVisibility(View.INVISIBLE);
        }

        if (isEditable) {
            holder.talk.setVisibility(View.INVISIBLE);
            holder.call.setVisibility(View.INVISIBLE);
            holder.check.setVisibility(View.VISIBLE);

            if (mSelectedContacts != null) {
                // The uid is turned into a string and then into a chat user name before comparing
                // with mSelectedContacts.
                if (mSelectedContacts.contains(HXManager.getUserName("" + item.contactUid))) {
                    holder.check.setEnabled(false);
                } else {
                    holder.check.setEnabled(true);
                    holder.check.setChecked(selectedContacts.contains(item));
                }

            } else {
                holder.check.setChecked(selectedContacts.contains(item));
            }
            // A tap anywhere on the row goes to onClick, which toggles this row's checkbox.
            holder.rootView.setOnClickListener(this);
        } else {

            // For the signed-in user's own row the call button is hidden and no listener is
            // attached to talk or call.
            if (mCurrentUid == item.contactUid) {
                // Talk is shown only when a role label is shown, so contacts with no known role
                // never get it.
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

        // In the Broker app type talk is hidden on every row, after all other visibility choices.
        if (AppUtil.getCurrentAppType() == AppUtil.AppType.Broker) {
            holder.talk.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public int getPositionBySection(String s) {
        // Returns -1 when the key has no section.
        return alphaBet.indexOf(s);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // v is the row's root view, so the checkbox is looked up inside it; toggling fires
        // onCheckedChanged, which updates the selection.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_check);
        if (isEditable) {

            if (checkBox.isEnabled()) {
                checkBox.toggle();
            }


        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isChecked()) {
            // The contains check keeps a contact from being added twice; remove takes out the
            // tagged item, matched by equals.
            if (!selectedContacts.contains(buttonView.getTag())) {
                selectedContacts.add((LJContactListItem) buttonView.getTag());
            }
        } else {
            selectedContacts.remove(buttonView.getTag());
        }
    }


    public class MyViewHolder {

        public ImageView avatar;
        public TextView avatarText;
        public TextView name;
        public View talk;
        public View call;
        public View rootView;
        public CheckBox check;
        public View divider;
        public TextView role;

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

    private ArrayList<LJContactListItem> phoneContactList = new ArrayList<>();

    public void setPhoneContactsList(ArrayList list) {
        // The caller's list is kept by reference, and initByList then changes its items in place.
        this.phoneContactList = list;
        this.initByList();
    }


}
