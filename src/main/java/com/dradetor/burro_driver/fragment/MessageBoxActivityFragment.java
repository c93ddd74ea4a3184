/*
 * Shows a paged list of messages for one message type, fetched through MobileApi.messageList, and
 * opens a screen chosen by each tapped message's own type. Refresh asks with lastID 0 and replaces
 * the list. loadMore passes the id of the last loaded item as the cursor and appends the returned
 * page. Both request handlers call loadFinish to stop the list's refresh and load-more indicators.
 * With type -1 the fragment also manages a chat banner, driven by a preference flag and by a
 * String event from EventBus, and it clears the message-box preference flags. EventBus
 * registration happens in onCreate and is undone in onDestroy.
 */
package com.dradetor.burro_driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.MessageBoxTextDetailActivity;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.burro_driver.activity.OrderInvalideActivity;
import com.dradetor.burro_driver.activity.WebViewActivity;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.activity.TransferListActivity;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.adapter.OrderAssistantAdapter;
import com.dradetor.framework.bean.MessageData;
import com.dradetor.framework.bean.MessageItemRsp;
import com.dradetor.framework.fragment.BaseFragment;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.utils.ErrorDealUtil;
import com.dradetor.framework.utils.TimeUtil;
import com.dradetor.uilib.huanxin.activity.XLoginActivity;
import com.external.maxwin.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull-to-refresh and load-more listener and its item click listener, so the
 * XListView drives every load and every navigation.
 */
public class MessageBoxActivityFragment extends BaseFragment implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Paging cursor sent with each request: 0 asks for the first page, and any other value is the
     * id of the last item already shown.
     */
    private long lastID = 0;

    /**
     * Shared by the adapter and both loaders; a LinkedList so loadMore can read the last item's id
     * with getLast.
     */
    private LinkedList<MessageData> messageDataList = new LinkedList<MessageData>();

    private XListView listView;
    private BurroBaseAdapter mAdapter;
    /**
     * Banner for new chat messages, used only when type is -1.
     */
    private View hxLayout;

    private static final String EXTRA_TYPE = "type";
    /**
     * Filter sent to the server with every request; it stays -1 when no argument is given.
     */
    private int type = -1;

    /**
     * Stores the type in the fragment arguments, where onCreateView reads it back.
     */
    public static final MessageBoxActivityFragment getInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        MessageBoxActivityFragment f = new MessageBoxActivityFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister call in onDestroy, or the bus keeps a reference to
        // this fragment after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.include_message_assigned, null);

        if (getArguments() != null) {
            // Reading the type here, before the adapter is chosen, means a fragment created
            // without getInstance falls back to -1.
            type = getArguments().getInt(EXTRA_TYPE, -1);
        }

        hxLayout = v.findViewById(R.id.view_hxmessage);
        listView = (XListView) v.findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 230);
        listView.setOnItemClickListener(this);

        // Type 1 uses OrderAssistantAdapter; every other value, -1 included, uses the local
        // MyAdapter.
        if (type == 1) {
            mAdapter = new OrderAssistantAdapter(mContext, messageDataList);
        } else {
            mAdapter = new MyAdapter(mContext, messageDataList);
        }
        listView.setAdapter(mAdapter);
        // With messageDataList still empty, any load-more at this point is handled by Refresh, so
        // the first page is requested with lastID 0.
        listView.startLoadMore();
        if (type == -1) {

            // The banner starts hidden unless the stored flag says a chat message is waiting.
            if (PreferenceHelper.getInstance(mContext).getBoolean(
                    "new_huanxin_message", false)) {
                hxLayout.setVisibility(View.VISIBLE);
            }

            hxLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The view shifts only 1 pixel over 300 ms, so the banner hides and the chat
                    // login screen opens only after onAnimationEnd runs.
                    TranslateAnimation animation = new TranslateAnimation(0, 0,
                            1, 0);
                    animation.setDuration(300);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hxLayout.setVisibility(View.GONE);
                            PreferenceHelper
                                    .getInstance(mContext).storePref(
                                    "new_huanxin_message", false);
                            Intent intent = new Intent(mContext,
                                    XLoginActivity.class);
                            startActivity(intent);
                        }

                    });
                    hxLayout.startAnimation(animation);

                    // The flag is cleared right away on the tap; the end handler clears it again.
                    PreferenceHelper
                            .getInstance(mContext).storePref(
                            "new_huanxin_message", false);
                }
            });

            // Opening the unfiltered list resets the message-box push flag and the unread count to
            // 0.
            PreferenceHelper
                    .getInstance(mContext).storePref(
                    "new_message_box_push", false);
            PreferenceHelper
                    .getInstance(mContext).storePref(
                    "new_message_box_number", 0);
        } else {
            // Every typed list hides the chat banner.
            hxLayout.setVisibility(View.GONE);
        }

        return v;
    }


    @Override
    public void onRefresh(int id) {
        Refresh();
    }

    @Override
    public void onLoadMore(int id) {
        loadMore();
    }

    /**
     * An empty list has no cursor, so it falls back to Refresh instead of asking for a next page.
     */
    private void loadMore() {
        if (messageDataList.isEmpty()) {
            Refresh();
        } else {
            // e.g. if the last shown message has id 31, the request carries lastID 31 and the
            // returned page is added after it.
            lastID = messageDataList.getLast().id;
            MobileApi.messageList(mContext, lastID, type,
                    new JsonHttpResponseHandler<MessageItemRsp>(mContext,
                            false) {

                        @Override
                        protected void onSuccess(String json,
                                                 MessageItemRsp bean) {
                            if (bean != null) {
                                if (bean.code == 0) {
                                    // Code 0 with no page, like code 1 below, means the end was
                                    // reached, so the footer is hidden to stop further load-more.
                                    if (bean.data == null
                                            || bean.data.data == null
                                            || bean.data.data.isEmpty()) {
                                        Toast.makeText(
                                                mContext,
                                                R.string.tip_no_more_message,
                                                Toast.LENGTH_LONG).show();
                                        listView.setFooterViewVisible(false);
                                    } else {
                                        messageDataList.addAll(bean.data.data);
                                        mAdapter.setDataSource(messageDataList);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else if (bean.code == 1) {

                                    // Code 1 is treated the same way as an empty page.
                                    Toast.makeText(mContext,
                                            R.string.tip_no_more_message,
                                            Toast.LENGTH_LONG).show();
                                    listView.setFooterViewVisible(false);

                                } else {

                                    // Any other code is left to isResultOK from the base fragment.
                                    isResultOK(bean);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            super.onFailure(error);
                            // Failure also resets the list indicators, so the list does not stay
                            // in its loading state.
                            loadFinish();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            loadFinish();
                        }

                    });
        }

    }

    /**
     * Runs from onFailure and from onFinish, so it may run twice for a single request.
     */
    private void loadFinish() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime();
    }

    /**
     * Reloads the first page; called from pull-to-refresh, from loadMore on an empty list, and
     * from the handler's retry.
     */
    private void Refresh() {
        // Resetting the cursor makes the request ask for the first page rather than one after the
        // current last item.
        lastID = 0;

        MobileApi.messageList(mContext, lastID, type,
                new JsonHttpResponseHandler4RLParent<MessageItemRsp>(mContext,
                        false, listView) {
                    @Override
                    protected void onSuccess(String json, MessageItemRsp bean) {
                        if (bean != null) {
                            if (bean.code == 0) {
                                // An empty first page leaves the items already shown in place and
                                // only hides the footer.
                                if (bean.data == null || bean.data.data == null
                                        || bean.data.data.isEmpty()) {
                                    listView.setFooterViewVisible(false);
                                    Toast.makeText(mContext,
                                            R.string.tip_no_more_message,
                                            Toast.LENGTH_LONG).show();

                                } else {
                                    // Clearing before adding replaces the whole list, so repeated
                                    // refreshes never duplicate items.
                                    messageDataList.clear();
                                    messageDataList.addAll(bean.data.data);
                                    mAdapter.setDataSource(messageDataList);
                                    mAdapter.notifyDataSetChanged();
                                    // Shows the footer again in case an earlier end-of-list result
                                    // hid it, which lets load-more resume.
                                    listView.setFooterViewVisible(true);
                                }

                            } else if (bean.code == 1) {
                                listView.setFooterViewVisible(false);
                                Toast.makeText(mContext,
                                        R.string.tip_no_more_message,
                                        Toast.LENGTH_LONG).show();
                            } else if (bean.code == 2001) {
                                // Code 2001 goes to ErrorDealUtil; other unknown codes only show a
                                // parse-error toast.
                                ErrorDealUtil.getInstance().dealError(bean.code,
                                        mContext);
                            } else {
                                Toast.makeText(mContext, R.string.parse_error,
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                        loadFinish();
                    }

                    @Override
                    protected void onClickRetry() {
                        // The retry action of JsonHttpResponseHandler4RLParent reissues the
                        // first-page request.
                        Refresh();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadFinish();
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // the list header occupies position 0
        int realIndex = position - 1;
        // e.g. a tap at position 3 opens messageDataList.get(2).
        gotoDetail(realIndex);
    }

    /**
     * Chooses the target screen from the message's type code; for some codes the data comes from
     * the JSON in ext. Unlisted codes do nothing.
     */
    private void gotoDetail(int i) {
        MessageData data = messageDataList.get(i);
        String ext = data.ext;
        // This local type is the message's own code and shadows the fragment's filter field for
        // the rest of the method.
        int type = data.type;
        if (type == 6 || type == 202 || type == 224 || type == 225
                || type == 221 || type == 272) {

            // Order messages open their order only when ext is present and parses; a JSON error is
            // printed and nothing opens.
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject extJson = new JSONObject(ext);
                    String orderId = extJson.optString("orderId");
                    if (orderId != null) {
                        OrderDetailActivity.startActivity(mContext, orderId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 201 || type == 203 || type == 204 || type == 226) {
            // These codes open the same screen with no payload from the message.
            startActivity(new Intent(mContext, OrderInvalideActivity.class));
        } else if (data.type == 702) {
            // Same orderId lookup as the first branch, but it starts the detail screen from
            // getActivity() instead of mContext.
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject extJson = new JSONObject(ext);
                    String orderId = extJson.optString("orderId");
                    if (orderId != null) {
                        OrderDetailActivity.startActivity(
                                this.getActivity(), orderId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 501) {

            // Plain text messages pass their title and desc straight to the text detail screen.
            MessageBoxTextDetailActivity.startActivity(mContext, data.title,
                    data.desc);

        } else if (type == 601) {
            // Code 601 opens only a web page; with no usable url nothing happens.
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject extJson = new JSONObject(ext);
                    // opt with toString also accepts a non-string url value, such as a number, and
                    // uses its text.
                    Object obj = extJson.opt("url");
                    String url = null;
                    if (obj != null) {
                        url = obj.toString();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.startActivity(this, url, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 303) {
            // Code 303 opens the transfer list with no payload from the message.
            Intent burroAuthIntent = new Intent(getActivity(),
                    TransferListActivity.class);
            startActivity(burroAuthIntent);
        } else if (type == 602 || type == 603 || type == 604) {
            // open the link if one is given, otherwise show the plain text
            if (!TextUtils.isEmpty(ext)) {
                // A JSON parse error falls through to the text screen below instead of ending the
                // method.
                try {
                    JSONObject extJson = new JSONObject(ext);
                    Object obj = extJson.opt("url");
                    String url = null;
                    if (obj != null) {
                        url = obj.toString();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.startActivity(this, url, true);
                        // Returning here keeps the text screen below from opening as well.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when ext is empty, ext fails to parse, or it holds no url, e.g. an ext of {}
            // shows the title and desc.
            MessageBoxTextDetailActivity.startActivity(mContext, data.title,
                    data.desc);

        } else if (type == 801 || type == 802 || type == 803 || type == 9
                || type == 10) {
            // All of these codes lead to the same auth screen.
            Intent intent = new Intent(mContext, AuthActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Row adapter used for every type other than 1, with one title, time and description per
     * message.
     */
    public class MyAdapter extends BurroBaseAdapter {

        public MyAdapter(Context c, List dataList) {
            super(c, dataList);
        }

        public class CargoCellHolder extends BurroCellHolder {
            public TextView title;
            public TextView time;
            public TextView desc;
        }

        @Override
        protected BurroCellHolder createCellHolder(View cellView, int p) {
            // Holds the three row TextViews, found once per inflated row.
            CargoCellHolder holder = new CargoCellHolder();
            holder.title = (TextView) cellView
                    .findViewById(R.id.tv_messageboxItem_title);
            holder.time = (TextView) cellView
                    .findViewById(R.id.tv_messageboxItem_time);
            holder.desc = (TextView) cellView
                    .findViewById(R.id.tv_messageboxItem_desc);

            return holder;
        }

        @Override
        protected View bindData(int p, View cellView, ViewGroup parent,
                                BurroCellHolder h) {
            Object obj = getItem(p);
            // A null item leaves the row's views as they were.
            if (obj != null) {
                MessageData mData = (MessageData) obj;
                CargoCellHolder holder = (CargoCellHolder) h;
                holder.title.setText(mData.title);
                // createTime is shown in the form TimeUtil.parseMessageBoxTime gives it, not as
                // the raw value.
                holder.time.setText(TimeUtil.parseMessageBoxTime(mContext,
                        mData.createTime));
                holder.desc.setText(mData.desc);
            }
            return cellView;
        }

        @Override
        public View createCellView(int type, ViewGroup parent) {
            // attachToRoot is false because the list adds the row itself; the parent supplies only
            // the layout params.
            return mInflater.inflate(R.layout.item_messagebox, parent, false);
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy ends the bus delivery that onCreate started.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The list gets a new, empty instance, so a recreated view starts with no cursor and its
        // first load-more goes to Refresh.
        lastID = 0;
        messageDataList = new LinkedList<MessageData>();

        super.onDestroyView();
    }

    public void switchRefreshList() {
    }

    /**
     * Called by EventBus on the main thread for each posted String; only the offline chat event is
     * handled.
     */
    public void onEventMainThread(String event) {
        if (event.equals("new_huanxin_offline_message")) {

            hxLayout.setVisibility(View.VISIBLE);
            // Shows the banner, then moves it 1 pixel down over 300 ms; the listener does nothing
            // on any callback.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 1);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

            });
            hxLayout.startAnimation(animation);

        }
    }
}
