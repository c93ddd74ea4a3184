/*
 * Lists the driver's common routes from MobileApi in a ListView through CommonRouteAdapter,
 * switching between list, empty and loading-error layouts. The title bar's OK button toggles an
 * edit mode in which the adapter is rebuilt with an edit flag, row clicks are disabled and the add
 * button is hidden. Delete clicks remove a route on the server and then locally. New routes come
 * back from AddCommonRouteActivity as a result and are appended without reloading. mRouteList is
 * the list that every path edits.
 */
package com.dradetor.burro_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.action.enums.CommonRouteAction;
import com.dradetor.burro_driver.adapter.CommonRouteAdapter;
import com.dradetor.burro_driver.bean.CommonRouteList;
import com.dradetor.burro_driver.bean.Route;
import com.dradetor.burro_driver.fragment.MeFragment;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class CommonRouteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

	private TitleBarView mTitleBar;

	/**
	 * Extra key under which AddCommonRouteActivity is expected to return the new Route, read in
	 * onActivityResult.
	 */
	public static final String RESULT_ADD_ROUTE = "CommonRouteActivity_result_add_route";

	private View mLayoutRouteList;
	private View mLayoutEmpty;
	private View mLayoutLoadingError;
	private View mLayoutAddRoute;

	private List<Route> mRouteList;
	private CommonRouteAdapter mAdapter;
	private ListView mRouteListView;

	/**
	 * True while edit mode is on, and passed to each new adapter.
	 */
	private boolean mIsEdit = false;
	private final static int MAX_ROUTE_NUM = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_route);
		mRouteList = new ArrayList<Route>();

		mTitleBar = (TitleBarView) findViewById(R.id.common_titlebar);
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setOnOKClickListener(this);
		mTitleBar.setTitle(getString(R.string.common_route));
		mLayoutRouteList = findViewById(R.id.layout_route_list);
		mLayoutEmpty = findViewById(R.id.layout_empty);
		mLayoutLoadingError = findViewById(R.id.layout_loading_error);

		mRouteListView = (ListView) findViewById(R.id.route_list);
		mRouteListView.setOnItemClickListener(this);

		mLayoutAddRoute = findViewById(R.id.layout_add_common_route);
		mLayoutAddRoute.setOnClickListener(this);

		// mPageSource is static, so the "me." prefix set here outlives this page and is not reset
		// when the activity is opened from elsewhere. It is prepended to every addAction key in
		// this class.
		if (from(MeFragment.class))
		{
			CommonRouteAction.mPageSource = "me.";
		}

		getRouteList();
	}

	/**
	 * 获取常用路线列表
	 * 
	 */
	public void getRouteList()
	{
		MobileApi.getCommonRoute(this, new JsonHttpResponseHandler<CommonRouteList>(this,
			true)
		{

			@Override
			protected void onSuccess(String json, CommonRouteList bean)
			{
				super.onSuccess(json, bean);
				// Results that arrive after the activity started finishing are ignored, so its
				// views are not touched.
				if (!isFinishing())
				{
					if (isResultOK(bean))
					{
						// An OK result without data only shows a toast and leaves the layouts as
						// they were.
						if (bean.data == null)
						{
							Toast.makeText(mContext, R.string.service_unknow_fail,
								Toast.LENGTH_SHORT).show();
						}
						else
						{
							setData(bean.data.list);
						}
					}
					else
					{
						// A non-OK result and a transport failure both swap the list layout for
						// the loading-error layout.
						mLayoutRouteList.setVisibility(View.GONE);
						mLayoutLoadingError.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(String error)
			{
				super.onFailure(error);
				mLayoutRouteList.setVisibility(View.GONE);
				mLayoutLoadingError.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 设置常用路线列表
	 * 
	 * @param routeList
	 */
	public void setData(final List<Route> routeList)
	{
		// routeList must not be null, because clear and addAll run before any check.
		mLayoutLoadingError.setVisibility(View.GONE);
		mLayoutRouteList.setVisibility(View.VISIBLE);

		mRouteList.clear();
		mRouteList.addAll(routeList);

		if (routeList.isEmpty())
		{
			mLayoutEmpty.setVisibility(View.VISIBLE);
			mRouteListView.setVisibility(View.GONE);
			mLayoutAddRoute.setVisibility(View.VISIBLE);
			mTitleBar.setOKVisiable(false);
		}
		else
		{
			mLayoutEmpty.setVisibility(View.GONE);
			mTitleBar.setOKVisiable(true);
			mTitleBar.setOKViewText(getString(R.string.edit));
			mRouteListView.setVisibility(View.VISIBLE);

			// This branch only hides the add button at 10 or more routes and does not show it
			// again below that.
			if (routeList.size() >= MAX_ROUTE_NUM)
			{
				mLayoutAddRoute.setVisibility(View.GONE);
			}

			// The first load creates the adapter in non-edit mode with this activity as its click
			// listener, so row controls such as delete reach onClick. Later loads only call
			// update(0) on the existing adapter.
			if (mAdapter == null)
			{
				mAdapter = new CommonRouteAdapter(this, routeList, false, this);
				mRouteListView.setAdapter(mAdapter);
			}
			else
			{
				mAdapter.update(0);
			}
		}
	}

	/**
	 * 更改编辑模式
	 */
	private void changeEditMode()
	{
		// Leaving edit mode shows the add button again when fewer than 10 routes remain. If every
		// route was deleted, it falls back to the empty layout with the OK button hidden.
		if (mIsEdit)
		{
			mIsEdit = false;
			mTitleBar.setOKViewText(getString(R.string.edit));
			mTitleBar.setTitle(getString(R.string.common_route));
			mRouteListView.setEnabled(true);
			if (mRouteList.size() < MAX_ROUTE_NUM)
			{
				mLayoutAddRoute.setVisibility(View.VISIBLE);
			}
			if (mRouteList.isEmpty())
			{
				mRouteListView.setVisibility(View.GONE);
				mLayoutEmpty.setVisibility(View.VISIBLE);
				mTitleBar.setOKVisiable(false);
			}
		}
		else
		{
			// Entering edit mode logs the action, disables row clicks and hides the add button.
			addAction(CommonRouteAction.mPageSource + "CommonLine.goto_EditLine");
			mIsEdit = true;
			mTitleBar.setOKViewText(getString(R.string.finish));
			mTitleBar.setTitle(getString(R.string.edit_route));
			mRouteListView.setEnabled(false);
			// 编辑状态时，隐藏添加常用路线按钮
			mLayoutAddRoute.setVisibility(View.GONE);
		}
		// The adapter is rebuilt with the new mIsEdit value so rows redraw for the current mode.
		// This is skipped when the list is empty, since the list view is then hidden.
		if (!mRouteList.isEmpty())
		{
			mAdapter = new CommonRouteAdapter(this, mRouteList, mIsEdit, this);
			mRouteListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 删除指定路线
	 * 
	 * @param route
	 */
	public void delete(final Route route)
	{
		// The id is sent as a string. On an OK result the route is removed from mRouteList and the
		// adapter is refreshed, and nothing is done on failure.
		MobileApi.deleteRoute(this, route.id + "", new JsonHttpResponseHandler<BaseResponse>(
			this, true)
		{

			@Override
			protected void onSuccess(String json, BaseResponse bean)
			{
				super.onSuccess(json, bean);
				if (!isFinishing() && isResultOK(bean))
				{
					addAction(CommonRouteAction.mPageSource + "EditLine.goto_CommonLine");
					Toast.makeText(CommonRouteActivity.this, R.string.del_route_success,
						Toast.LENGTH_SHORT).show();
					mRouteList.remove(route);
					mAdapter.setDataSource(mRouteList);
					mAdapter.update(0);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.iv_commmon_titlebar_back:
				finish();
				break;

			case R.id.tv_commmon_titlebar_ok:
				changeEditMode();
				break;
			case R.id.iv_delete:
				// The clicked view's tag is cast to the Route to delete.
				Route tag = (Route) v.getTag();
				delete(tag);
				break;
			case R.id.layout_add_common_route:
				addAction(CommonRouteAction.mPageSource + "CommonLine.goto_AddLine");
				Intent intent = new Intent(this, AddCommonRouteActivity.class);
				// onActivityResult below checks only the result code and the data, not this
				// request code.
				startActivityForResult(intent, 1201);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null)
		{
			// 添加常用路线后，列表直接添加最新的一个常用路线，不再去请求列表
			Route newRouteList = (Route) data.getSerializableExtra(RESULT_ADD_ROUTE);
			mRouteList.add(newRouteList);
			if (mRouteList.size() >= MAX_ROUTE_NUM)
			{
				mLayoutAddRoute.setVisibility(View.GONE);
			}
			// When the list view is not on screen, as in the empty state, it is shown and a fresh
			// non-edit adapter is attached. Otherwise the current adapter gets the list and
			// refreshes.
			if (!mRouteListView.isShown())
			{
				mRouteListView.setVisibility(View.VISIBLE);
				mLayoutEmpty.setVisibility(View.GONE);
				mTitleBar.setOKVisiable(true);
				mTitleBar.setOKViewText(getString(R.string.edit));
				mIsEdit = false;
				mAdapter = new CommonRouteAdapter(this, mRouteList, mIsEdit, this);
				mRouteListView.setAdapter(mAdapter);
			}
			else
			{
				mAdapter.setDataSource(mRouteList);
				mAdapter.update(0);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Route route = mRouteList.get(position);
	}

}
