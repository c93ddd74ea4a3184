/*
 * Lists the user's contact groups and lets them be opened, added or, in edit mode, deleted. The
 * list first shows a copy cached in preferences, then initList replaces it with the server's group
 * list; the same reload follows each add and delete. The title bar's OK button toggles edit mode,
 * which the adapter uses to show delete buttons on every row except the built-in groups, and a row
 * tap opens its group only outside edit mode. A successful add or delete sets hasChange, so finish
 * returns RESULT_OK.
 */
package com.dradetor.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.framework.R;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.CommonResult;
import com.dradetor.framework.bean.ContactGroup;
import com.dradetor.framework.bean.ContactsGroupListRsp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.utils.ObjectByteConvertUtil;
import com.dradetor.framework.utils.PrefHelper;
import com.dradetor.framework.view.DeleteGroupDialog;
import com.dradetor.framework.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class MyContactGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The two states of editStatus; changeEditStatus flips between them.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_EDIT = TYPE_NONE + 1;
    /**
     * Request code for AddContactsGroupActivity; only this code triggers a reload in
     * onActivityResult.
     */
    private static final int REQ_ADD = 101;
    private int editStatus = TYPE_NONE;
    private MyAdapter adapter;
    private ListView listView;
    private TitleBarView titleBarView;
    /**
     * Set when a group is added or deleted; finish turns it into RESULT_OK for the caller.
     */
    private boolean hasChange = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contact_group);
        addViewClick(R.id.add_group);
        initTitleBar();

        // Seeds the list from the cached group list stored under lg_contacts_group_list, turned
        // back into an ArrayList by ObjectByteConvertUtil, so rows can show before the request
        // returns.
        List list = new ArrayList<ContactGroup>();
        list.addAll((ArrayList) ObjectByteConvertUtil
                .string2Object(PrefHelper.getInstance(mContext).getString("lg_contacts_group_list", "")));
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter = new MyAdapter(mContext, list));
        listView.setOnItemClickListener(this);

        // Replaces the cached entries with the server list.
        initList();
    }

    private void initTitleBar() {
        titleBarView = (TitleBarView) findViewById(R.id.common_titlebar);
        // Back only calls finish, where the result code is set.
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MyContactGroupActivity.this.finish();
            }
        });

        titleBarView.setOKViewText(getString(R.string.edit));
        titleBarView.setTitle(R.string.group);
        titleBarView.setOKVisiable(true);
        // Toggles edit mode and redraws, so each row's delete button follows the new state.
        titleBarView.setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                changeEditStatus();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // Handles the add button and the delete button in each row; that button carries the row
        // position as the tag set in bindData.
        int i = v.getId();
        if (R.id.add_group == i) {
            startActivityForResult(new Intent(mContext, AddContactsGroupActivity.class), REQ_ADD);
        } else if (R.id.btn_delete == i) {
            int position = (Integer) v.getTag();
            // The tag holds the position from the last bind, read back from the adapter's current
            // dataList.
            final ContactGroup group2Delete = (ContactGroup) ((MyAdapter) adapter).dataList.get(position);
            alertDeleteDialog(group2Delete);
        }
    }

    private void alertDeleteDialog(final ContactGroup group2Delete) {
        // Asks for confirmation showing the group name; the delete request is sent only on
        // confirm.
        new DeleteGroupDialog(mContext).show(getWindow().getDecorView(),
                getString(R.string.tip_delete_contact_group, group2Delete.name), new DeleteGroupDialog.OnPositiveClickListener() {

                    @Override
                    public void onConfirm() {
                        CommonRequest.deleteContactGroup(mContext, group2Delete.id,
                                new JsonHttpResponseHandler<CommonResult>(mContext, true) {
                                    @Override
                                    protected void onSuccess(String json, CommonResult bean) {
                                        // On an OK result the group is dropped locally for
                                        // immediate feedback, the change is recorded, and the list
                                        // is reloaded from the server.
                                        if (isResultOK(bean)) {
                                            ((MyAdapter) adapter).dataList.remove(group2Delete);
                                            adapter.notifyDataSetChanged();
                                            hasChange = true;
                                            initList();
                                        }
                                    }

                                });
                    }
                });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any OK result records a change, but only REQ_ADD reloads the list.
        if (resultCode == RESULT_OK) {
            hasChange = true;
            if (requestCode == REQ_ADD) {
                initList();
            }
        }
    }

    @Override
    public void finish() {
        // Setting the result here covers the title back button and every other path that calls
        // finish.
        if (hasChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void changeEditStatus() {
        // Swaps the button label between edit and finish and passes the new state to the adapter;
        // the caller must still notify the adapter to redraw.
        if (editStatus == TYPE_EDIT) {
            editStatus = TYPE_NONE;
            titleBarView.setOKViewText(getString(R.string.edit));
        } else {
            editStatus = TYPE_EDIT;
            titleBarView.setOKViewText(getString(R.string.finish));
        }
        adapter.setEdit(editStatus == TYPE_EDIT);

    }

    private class MyAdapter extends BurroBaseAdapter {
        private boolean isEdit = false;
        /**
         * Four circle backgrounds cycled by position: the fifth row (position 4) gets 4 % 4 = 0,
         * the blue one again.
         */
        private int[] colorBackgroundResource = { R.drawable.blue_circle_contact_shape,
                R.drawable.yellow_circle_contact_shape, R.drawable.red_circle_contact_shape,
                R.drawable.green_circle_contact_shape};

        public void setEdit(final boolean show) {
            this.isEdit = show;
        }

        public MyAdapter(final Context c, final List dataList) {
            super(c, dataList);
        }

        @Override
        protected MyBurroCellHolder createCellHolder(final View cellView, final int itemViewType) {
            MyBurroCellHolder holder = new MyBurroCellHolder();
            holder.iconTextView = (TextView) cellView.findViewById(R.id.tv_member_number);
            holder.nameTextView = (TextView) cellView.findViewById(R.id.tv_group_name);
            holder.deleteBtn = cellView.findViewById(R.id.btn_delete);
            holder.divider = cellView.findViewById(R.id.tv_bottom);
            return holder;
        }

        @Override
        protected View bindData(final int position, final View cellView, final ViewGroup parent,
                final BurroCellHolder h) {
            final MyBurroCellHolder holder = (MyBurroCellHolder) h;
            // The circle shows the group's member count.
            holder.iconTextView.setText(String.valueOf((((ContactGroup) dataList.get(position)).contactCount)));
            holder.iconTextView.setBackgroundResource(colorBackgroundResource[position % 4]);
            holder.nameTextView.setText(((ContactGroup) dataList.get(position)).name);
            // The position tag plus the activity as listener let onClick find this row's group.
            holder.deleteBtn.setTag(position);
            holder.deleteBtn.setOnClickListener(MyContactGroupActivity.this);
            // 内置分组（id -1、-2、-3）不可删除
            if (isEdit && (((ContactGroup) dataList.get(position)).id != -2L)
                    && (((ContactGroup) dataList.get(position)).id != -3L)
                    && (((ContactGroup) dataList.get(position)).id != -1L)) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                holder.deleteBtn.setVisibility(View.GONE);
            }
            // Only the last row hides its divider; with 3 groups, position 2 has none.
            if (position == dataList.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return cellView;
        }

        private class MyBurroCellHolder extends BurroCellHolder {

            private TextView iconTextView;
            private TextView nameTextView;
            private View deleteBtn;
            private View divider;
        }

        @Override
        public View createCellView(final int itemViewType, final ViewGroup parent) {
            // Inflated without a parent, so the row root's layout params from XML are not applied
            // by inflate.
            return mInflater.inflate(R.layout.item_group, null, false);
        }

    }

    private void initList() {
        // The handler is tied to listView and offers a retry hook that reissues the same request;
        // a response whose data is null leaves the current rows untouched.
        CommonRequest.getContactGroupList(mContext, new JsonHttpResponseHandler4RLParent<ContactsGroupListRsp>(
                mContext, false, listView) {

            @Override
            protected void onClickRetry() {
                initList();
            }

            @Override
            protected void onSuccess(final String json, final ContactsGroupListRsp bean) {
                if (isResultOK(bean)) {
                    if (bean.data != null) {
                        // Replaces the adapter's data, cached rows included, with the server's
                        // groupList.
                        adapter.setDataSource(bean.data.groupList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Taps are ignored in edit mode, so opening a group cannot happen while deleting.
        if (editStatus == TYPE_NONE) {
            ContactGroupDetailActivity.startActivity(mContext, ((ContactGroup) ((MyAdapter) adapter).dataList
                    .get(position)).id,
                    ((ContactGroup) ((MyAdapter) adapter).dataList.get(position)).name);
        }
    }

}
