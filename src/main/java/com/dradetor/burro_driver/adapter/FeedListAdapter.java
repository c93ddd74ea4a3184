/*
 * Renders community feed items as list rows and handles the actions on each row: opening the
 * detail screen, liking, forwarding, viewing images, following the author and reporting the feed.
 * Each row is filled in bindData from the FeedItem at its position. Tap handlers then call one of
 * two presenters created in the constructor, or the CommunitySDK. The like presenter reports back
 * through the MvpLikeView callbacks, which redraw the list. The follow and report actions start
 * from a dialog opened by the row's menu icon. A successful follow is also reported to the app's
 * own backend.
 */
package com.dradetor.burro_driver.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.framework.adapter.AnimDisplayAdapter;
import com.dradetor.framework.adapter.BurroBaseAdapter;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.CommonResult;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.CircleTransform;
import com.dradetor.framework.utils.DriverFocusUtil;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.FullScreenDialog;
import com.squareup.picasso.Picasso;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.TimeUtils;
import com.umeng.comm.ui.activities.FeedDetailActivity;
import com.umeng.comm.ui.adapters.FeedImageAdapter;
import com.umeng.comm.ui.mvpview.MvpLikeView;
import com.umeng.comm.ui.presenter.impl.FeedContentPresenter;
import com.umeng.comm.ui.presenter.impl.LikePresenter;
import com.umeng.comm.ui.utils.FeedViewRender;
import com.umeng.comm.ui.widgets.MyGridView;

import java.util.Date;
import java.util.List;

/**
 * description: Feed列表
 */
public class FeedListAdapter extends AnimDisplayAdapter implements MvpLikeView {
    /**
     * Shared by every row; bindData sets it to each item as it is bound, so it holds the most
     * recently bound item. It also opens the forward screen and the image browser.
     */
    FeedContentPresenter mPresenter;
    /**
     * Created with this adapter as its MvpLikeView, so its results arrive in like and
     * updateLikeView below.
     */
    LikePresenter mLikePresenter;
    /**
     * Stored by the constructor but not read anywhere in this class.
     */
    private View.OnClickListener onClickListener;


    /**
     * Attaches both presenters to the context before the content presenter's loadDataFromServer
     * call, which is started here once per adapter.
     */
    public FeedListAdapter(Context c, List dataList, View.OnClickListener onClickListener) {
        super(c, dataList);
        this.onClickListener = onClickListener;
        // Passing this as the view is what links like/unlike results back to notifyDataSetChanged
        // in like().
        mLikePresenter = new LikePresenter(this);
        mLikePresenter.attach(mContext);
        mPresenter = new FeedContentPresenter();
        mPresenter.attach(mContext);
        mPresenter.loadDataFromServer();
    }

    /**
     * Looks up each child view of item_feed_home once per cell view, so bindData can reuse the
     * holder without calling findViewById again.
     */
    @Override
    protected BurroBaseAdapter.BurroCellHolder createCellHolder(View cellView, int itemViewType) {
        FeedListCellHolder holder = new FeedListCellHolder();
        holder.mImageFeedUserIcon = (ImageView) cellView
                .findViewById(R.id.feed_home_image_icon);
        holder.mImageMenu = (ImageView) cellView.findViewById(R.id.feed_home_menu);
        holder.mUserName = (TextView) cellView
                .findViewById(R.id.feed_home_creator_name);
        holder.mFeedContent = (TextView) cellView
                .findViewById(R.id.feed_home_feed_content);
        holder.mFeedLoc = (TextView) cellView
                .findViewById(R.id.feed_home_location);
        holder.mFeedPostTime = (TextView) cellView
                .findViewById(R.id.feed_home_list_item_time);
        holder.mFeedZan = (TextView) cellView
                .findViewById(R.id.feed_home_item_zan);
        holder.mFeedZhuan = (TextView) cellView
                .findViewById(R.id.feed_home_item_zhuan);
        holder.mFeedComment = (TextView) cellView
                .findViewById(R.id.feed_home_item_comment);
        holder.mFeedPics = (MyGridView) cellView
                .findViewById(R.id.feed_home_pic_gridview);

		/*转发*/
        holder.mForwardContentTextView = (TextView) cellView.findViewById(R.id.feed_list_item_forward_content);
        // A single wrapper holds both the forwarded text and the image grid; bindData restyles it
        // as a forward box or a plain container.
        holder.mForwardLayoutOrGridView = (LinearLayout) cellView.findViewById(R.id.feed_list_item_forward_and_pic_layout);
        return holder;
    }

    /**
     * Sets every view and listener from the item on each call, including visibility in both
     * states. A bound-again cell view therefore carries nothing over from its previous item.
     */
    @Override
    protected View bindData(final int position, View cellView, ViewGroup parent, final BurroBaseAdapter.BurroCellHolder h) {
        final FeedItem item = (FeedItem) dataList.get(position);
        // A tap on the row itself opens the detail screen with the item under the "feed" extra. It
        // is set before the null check and is not wrapped in the login listener, unlike the
        // content and comment taps.
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(mContext, FeedDetailActivity.class);
                intent.putExtra("feed", item);
                mContext.startActivity(intent);
            }
        });
        if (item != null) {
            final FeedListCellHolder holder = (FeedListCellHolder) h;
            holder.mUserName.setText(item.creator.name);
            // An empty icon URL skips Picasso and shows the default avatar directly. A non-empty
            // one uses the same drawable as placeholder and error image, cropped to a circle.
            if (!TextUtils.isEmpty(item.creator.iconUrl)) {
                Picasso.with(mContext)
                        .load(item.creator.iconUrl)
                        .placeholder(R.drawable.umeng_comm_male)
                        .error(R.drawable.umeng_comm_male)
                        .transform(new CircleTransform(R.drawable.umeng_comm_male))
                        .into(holder.mImageFeedUserIcon);
            } else {
                holder.mImageFeedUserIcon.setImageResource(R.drawable.umeng_comm_male);
            }
            // Renders the text with topic and friend mentions into the content view. Visibility is
            // then chosen from item.text alone.
            FeedViewRender.parseTopicsAndFriends(holder.mFeedContent, item);
            // Points the shared content presenter at this row's item. Later binds overwrite it.
            mPresenter.setFeedItem(item);
            if (TextUtils.isEmpty(item.text)) {
                holder.mFeedContent.setVisibility(View.GONE);
            } else {
                holder.mFeedContent.setVisibility(View.VISIBLE);
            }
            // The content and comment taps open the same detail screen as the row tap. The action
            // sits in doAfterLogin of LoginOnViewClickListener.
            holder.mFeedContent.setOnClickListener(new Listeners.LoginOnViewClickListener() {
                @Override
                protected void doAfterLogin(View view) {
                    Intent intent = new Intent(mContext, FeedDetailActivity.class);
                    intent.putExtra("feed", item);
                    mContext.startActivity(intent);
                }
            });

            holder.mFeedComment.setOnClickListener(new Listeners.LoginOnViewClickListener() {
                @Override
                protected void doAfterLogin(View view) {
                    Intent intent = new Intent(mContext, FeedDetailActivity.class);
                    intent.putExtra("feed", item);
                    mContext.startActivity(intent);
                }
            });

            // Counts above 99 are capped for display: 99 shows "99", 100 shows "99+". The "" +
            // forces a String so setText does not treat the int as a resource id.
            if (item.commentCount <= 99) {
                holder.mFeedComment.setText("" + item.commentCount);
            } else if (item.commentCount > 99) {
                holder.mFeedComment.setText("99+");
            }
            if (item.likeCount <= 99) {
                holder.mFeedZan.setText("" + item.likeCount);
            } else if (item.likeCount > 99) {
                holder.mFeedZan.setText("99+");
            }
            if (item.forwardCount <= 99) {
                holder.mFeedZhuan.setText("" + item.forwardCount);
            } else if (item.forwardCount > 99) {
                holder.mFeedZhuan.setText("99+");
            }
            // The location view is hidden when the address is null or empty, and shown with the
            // address otherwise.
            if (TextUtils.isEmpty(item.locationAddr)) {
                holder.mFeedLoc.setVisibility(View.GONE);
            } else {
                holder.mFeedLoc.setVisibility(View.VISIBLE);
                holder.mFeedLoc.setText(""+item.locationAddr);
            }
            // publishTime must be a decimal string of epoch milliseconds; Long.parseLong throws
            // NumberFormatException on anything else, including null.
            Date date = new Date(Long.parseLong(item.publishTime));
            holder.mFeedPostTime.setText(TimeUtils.format(date));
            // The menu icon opens the follow/report dialog for this item, passing the icon so the
            // dialog can swap its image.
            holder.mImageMenu.setOnClickListener(new Listeners.LoginOnViewClickListener() {
                @Override
                protected void doAfterLogin(View view) {
                    showDialogReportAndFocus(holder.mImageMenu, item);
                }
            });
            // The current isLiked flag picks the request: a liked item sends postUnlike, otherwise
            // postLike. The item is handed to the presenter first so the request concerns this
            // row.
            holder.mFeedZan.setOnClickListener(new Listeners.LoginOnViewClickListener() {
                @Override
                protected void doAfterLogin(View v) {
                    mLikePresenter.setFeedItem(item);
                    if (item.isLiked) {
                        mLikePresenter.postUnlike(item.id);
                    } else {
                        mLikePresenter.postLike(item.id);
                    }
                }
            });
            /*转发*/
            holder.mFeedZhuan.setOnClickListener(new Listeners.LoginOnViewClickListener() {
                @Override
                protected void doAfterLogin(View view) {
                    mPresenter.gotoForwardActivity(item);
                }
            });

            // Picks the selected or normal thumb icon by resource name at run time through
            // ResFinder, drawn to the left of the like count.
            if(item.isLiked) {

                holder.mFeedZan.setCompoundDrawablesWithIntrinsicBounds(
                        ResFinder.getResourceId(ResFinder.ResType.DRAWABLE,"umeng_comm_like_normal_zan_sel")
                        , 0, 0, 0);
            } else {
                holder.mFeedZan.setCompoundDrawablesWithIntrinsicBounds(
                        ResFinder.getResourceId(ResFinder.ResType.DRAWABLE,"umeng_comm_like_normal_zan")
                        , 0, 0, 0);
            }

            // Three layouts follow. With images, the grid is shown, plus forward styling when
            // sourceFeed exists. With only a sourceFeed, the forward box is shown without the
            // grid. With neither, the wrapper and grid are hidden.
            if(item.getImages() != null && item.getImages().size()>0){
                showImageGridView(item,holder.mFeedPics);
                holder.mForwardLayoutOrGridView.setVisibility(View.VISIBLE);
                // In the forward case the grid still shows this item's own images, inside the
                // forward background with 10/10/10/15 padding.
                if (null != item.sourceFeed) {//转发
                    holder.mForwardLayoutOrGridView.setBackgroundDrawable(ResFinder.getDrawable("umeng_comm_forward_bg"));
                    holder.mForwardLayoutOrGridView.setPadding(10, 10, 10, 15);
                    atOriginFeedCreator(item.sourceFeed);
                    FeedViewRender.parseTopicsAndFriends(holder.mForwardContentTextView, item.sourceFeed);
                    holder.mForwardContentTextView.setVisibility(View.VISIBLE);
                } else {//不是转发
                    holder.mForwardLayoutOrGridView.setBackgroundColor(0);
                    holder.mForwardLayoutOrGridView.setPadding(0, 0, 0, 0);
                    holder.mForwardContentTextView.setVisibility(View.GONE);
                }
            }else if(item.sourceFeed != null){
                holder.mForwardLayoutOrGridView.setVisibility(View.VISIBLE);
                holder.mForwardLayoutOrGridView.setBackgroundDrawable(ResFinder.getDrawable("umeng_comm_forward_bg"));
                holder.mForwardLayoutOrGridView.setPadding(10, 10, 10, 15);
                holder.mFeedPics.setVisibility(View.GONE);
                atOriginFeedCreator(item.sourceFeed);
                FeedViewRender.parseTopicsAndFriends(holder.mForwardContentTextView, item.sourceFeed);
                holder.mForwardContentTextView.setVisibility(View.VISIBLE);
            }else{
                holder.mForwardLayoutOrGridView.setVisibility(View.GONE);
                holder.mFeedPics.setVisibility(View.GONE);
            }

        }
        return cellView;
    }

    /**
     * 判断是否要添加原文作者
     */
    protected void atOriginFeedCreator(FeedItem feedItem) {
        // Prepends "@name: " to the forwarded feed's text and adds its creator to atFriends so the
        // name renders as a mention. For creator "Ann" and text "hi", the text becomes "@Ann: hi".
        // Later binds find the prefix and leave it unchanged. The item is changed in place, and
        // feedItem.text must not be null.
        String contextText = feedItem.text;
        String atPrefix = "@" + feedItem.creator.name + ": ";
        if (!contextText.contains(atPrefix)) {
            feedItem.text = atPrefix + contextText;
            feedItem.atFriends.add(feedItem.creator);
        }
    }

    /**
     * 显示图片
     */
    public void showImageGridView(final FeedItem item, MyGridView mImageGv) {
        // Clears any background and makes the grid visible. This undoes earlier binds of the same
        // cell view.
        mImageGv.setBackgroundColor(0);
        mImageGv.setVisibility(View.VISIBLE);

        // Builds a new image adapter for each bind, filled with this item's image list.
        FeedImageAdapter gridviewAdapter = new FeedImageAdapter(mContext);
        gridviewAdapter.addDatasOnly(item.getImages());

        mImageGv.setAdapter(gridviewAdapter);
        /* 计算显示的行列数 */
        int numCount = item.getImages().size();
        // Only called with at least one image. One or two images use 2 columns, and three or more
        // use 3; for 5 images that is two rows of 3 and 2.
        if (numCount <= 2) {
            mImageGv.setNumColumns(2);
        } else if (numCount >= 3) {
            mImageGv.setNumColumns(3);
        }
        mImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                mPresenter.jumpToImageBrowser(item.getImages(), pos);
            }
        });
        // Returning false from the invalid-position callback is all this listener does.
        mImageGv.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });
    }

    /**
     * Called through the like presenter. Rebinding every visible row redraws counts and thumb
     * icons from the items' current fields.
     */
    @Override
    public void like(boolean isLiked) {
        LogUtil.i("************************ 更新关注状态"+isLiked);
        notifyDataSetChanged();
    }

    /**
     * Left empty; like() alone refreshes the list.
     */
    @Override
    public void updateLikeView(String s) {

    }

    /**
     * Inflates against the parent without attaching, leaving attachment to the ListView.
     */
    @Override
    public View createCellView(int itemViewType, ViewGroup parent) {
        return mInflater.inflate(R.layout.item_feed_home, parent, false);
    }

    /**
     * Field comments give each view's role. The two forward views are private, so only this
     * adapter sets them.
     */
    public class FeedListCellHolder extends BurroBaseAdapter.BurroCellHolder {
        public ImageView mImageFeedUserIcon;// 头像
        public TextView mUserName;// 用户名
        public TextView mFeedContent;// 内容
        public TextView mFeedLoc;//位置
        public TextView mFeedPostTime;// 发布时间
        public MyGridView mFeedPics;// 图片
        public TextView mFeedZan, mFeedZhuan, mFeedComment;// 下面三个
        public ImageView mImageMenu;// 菜单，做处理举报等功能

		/*转发*/
        private TextView mForwardContentTextView;
        /**
         * Wrapper around the forward text and the image grid.
         */
        private LinearLayout mForwardLayoutOrGridView;
    }

    /**
     * 通知服务器关注
     */
    private void notifyServerFocus(String followedId) {
        // Reports a follow to the app's backend through DriverFocusUtil. The handler only logs: on
        // success when code is 0, and on any failure.
        DriverFocusUtil.notifyServerFocus(mContext, followedId, new JsonHttpResponseHandler<BaseResponse>(mContext, false) {

            @Override
            protected void onSuccess(String content, BaseResponse baseResponse) {
                super.onSuccess(content, baseResponse);
                // A success callback with a code other than 0 logs nothing.
                if (baseResponse.code == 0) {
                    LogUtil.i("*************************** 后台关注成功！");
                }
            }

            @Override
            public void onFailure(String errorStr) {
                super.onFailure(errorStr);
                LogUtil.i("*************************** 后台关注失败！");
            }
        });
    }

    /**
     * 关注某人
     */
    private void focusPeople(final FeedItem item) {
        // Builds a CommUser carrying only the creator's id, which is what followUser and
        // addContactKpq below use.
        CommUser uer = new CommUser();
        uer.id = item.creator.id;
        CommunitySDK communitySDK = CommunityFactory.getCommSDK(mContext);
        // Result codes map to toasts: 0 marks the creator followed, shows success and notifies the
        // backend; 10007 and 10009 show their own messages. Other codes and a null response give
        // no feedback.
        communitySDK.followUser(uer,
                new Listeners.SimpleFetchListener<Response>() {
                    @Override
                    public void onComplete(Response response) {
                        if (response != null) {
                            if (response.errCode == 0) {
                                item.creator.isFollowed = true;
                                Toast.makeText(mContext, "关注成功!",
                                        Toast.LENGTH_SHORT).show();
                                // 通知服务器关注某人
                                notifyServerFocus(item.creator.id);
                            } else if (response.errCode == 10007) {
                                Toast.makeText(mContext, "您已经关注该用户!",
                                        Toast.LENGTH_SHORT).show();
                            } else if (response.errCode == 10009) {
                                Toast.makeText(mContext, "不能关注自己!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

        // Sent at the same time as followUser, not after it, so it runs whatever the follow result
        // is. Its success handler is empty.
        CommonRequest.addContactKpq(mContext, uer.id, new JsonHttpResponseHandler<CommonResult>(mContext, true) {

            @Override
            protected void onSuccess(String content, CommonResult commonResult) {

            }
        });
    }

    /**
     * 取消关注某人
     */
    private void cancelFocusPeople(final FeedItem item) {
        // Same request shape as focusPeople, sent to cancelFollowUser.
        CommUser uer = new CommUser();
        uer.id = item.creator.id;
        CommunitySDK communitySDK = CommunityFactory.getCommSDK(mContext);
        // Code 0 clears isFollowed and shows success. Any other code shows the failure toast, and
        // a null response does nothing.
        communitySDK.cancelFollowUser(uer,
                new Listeners.SimpleFetchListener<Response>() {
                    @Override
                    public void onComplete(Response response) {
                        if (response != null) {
                            if (response.errCode == 0) {
                                Toast.makeText(mContext, "取消关注成功!",
                                        Toast.LENGTH_SHORT).show();
                                item.creator.isFollowed = false;
                            } else {
                                Toast.makeText(mContext, "取消关注失败!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

    /**
     * 信息举报
     */
    private void reportFeed(String id) {
        // Reports the feed by id through the SDK's spammerFeed call.
        CommunitySDK communitySDK = CommunityFactory.getCommSDK(mContext);
        communitySDK.spammerFeed(id,
                new Listeners.FetchListener<SimpleResponse>() {

                    @Override
                    public void onComplete(SimpleResponse simpleResponse) {
                        // The errCode is only logged; the success toast follows on every
                        // completion, whatever the code.
                        LogUtil.i("******************** simpleResponse.errcode = " + simpleResponse.errCode);
                        Toast.makeText(mContext, "举报成功!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * 举报关注弹出框
     */
    private void showDialogReportAndFocus(final ImageView menuBtn, final FeedItem mFeedItem) {
        // With a null button no dialog is shown. Otherwise the icon switches to its "yes" image
        // while the dialog is open.
        if (menuBtn != null) {
            menuBtn.setImageResource(R.drawable.icon_feed_list_item_menu_yes);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_home_page_re_and_foc, null);
            final FullScreenDialog dialog = new FullScreenDialog(mContext, R.style.dialog, dialogView);
            // Restores the "no" menu icon whenever the dialog closes, whether by an action below
            // or by the user dismissing it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (menuBtn != null) {
                        menuBtn.setImageResource(R.drawable.icon_feed_list_item_menu_no);
                    }
                }
            });
            // 关注
            TextView focusView = (TextView) dialogView.findViewById(R.id.re_and_foc_item_focus_tv);
            LogUtil.i("*********************** isLiked = " + mFeedItem.isLiked);
            // The label comes from creator.isFollowed at the time the dialog opens. The same flag
            // then picks between unfollow and follow on tap.
            if (mFeedItem.creator.isFollowed) {
                focusView.setText("取消关注");
            } else {
                focusView.setText("关注");
            }
            focusView.setOnClickListener(new Listeners.LoginOnViewClickListener() {
                @Override
                protected void doAfterLogin(View view) {
                    LogUtil.i("****************************** focus people name = " + mFeedItem.creator.name);
                    // Closes the dialog before the request, so the dismiss listener resets the
                    // menu icon right away.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Only the follow request callbacks update isFollowed. A second tap before a
                    // reply arrives sees the old value.
                    if (mFeedItem.creator.isFollowed) {
                        cancelFocusPeople(mFeedItem);
                    } else {
                        focusPeople(mFeedItem);
                    }
                }
            });
            // 举报
            View reportView = dialogView.findViewById(R.id.re_and_foc_item_re_tv);
            reportView.setOnClickListener(new Listeners.LoginOnViewClickListener() {
                @Override
                protected void doAfterLogin(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    reportFeed(mFeedItem.id);
                }
            });
            // Shown only after both option handlers are set up.
            dialog.show();
        }
    }
}
