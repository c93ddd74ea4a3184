/*
 * Shows the driver's common work cities as tiles in a cell layout, with an add tile at the end,
 * and keeps them in step with the server. The list is fetched on create. Adding goes through a
 * city picker and deleting through each tile's delete button. Each change is posted first, and
 * mCityList, the tiles and the stored copy in UserDataHelper change only when the server reports
 * success. mCityList is the shared state that every handler reads and rebuilds the tiles from.
 */
package com.dradetor.burro_driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.bean.CommonCityListBean;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.JsonHttpResponseHandler4RLParent;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.view.CellLayout;
import com.external.yh.picker.CityPickerWindow;
import com.external.yh.picker.OnCitySelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonCityActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Local mirror of the server's list. After a non-empty fetch it points at the response's own
	 * list, which add and delete then change in place.
	 */
	List<String> mCityList = new ArrayList<String>();

	ViewGroup rootLayout;
	CellLayout citiesLayout;
	/**
	 * Add tile, inflated once in onCreate and appended again as the last child on every rebuild,
	 * so the click listener set there stays in force.
	 */
	View mAddView;
	LayoutInflater inflater;
	int num;
	/**
	 * Limit checked against the size of mCityList when the add tile is tapped.
	 */
	int MAX_CITY_NUM = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		inflater = LayoutInflater.from(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_city);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		mAddView = inflater.inflate(R.layout.city_item_add, null);
		mAddView.findViewById(R.id.add_city_item).setOnClickListener(this);
		rootLayout = (ViewGroup)findViewById(R.id.root);
		citiesLayout = (CellLayout)findViewById(R.id.cities);
		
		getMyCommonWorkCity();
	}
	
	private void setViews(List<String> cities){
		// removeAllViews also detaches mAddView, and it must be detached because a view that still
		// has a parent cannot be added again. Null or empty input leaves only the add tile.
		citiesLayout.removeAllViews();
		if(cities != null && cities.size() > 0){
			for(int i = 0, count = cities.size(); i < count; i++){
				addCityToView(cities.get(i));
			}
		}
		citiesLayout.addView(mAddView);
	}
	
	private void addCityToView(String city){
		View cityView = inflater.inflate(R.layout.city_item, null);
		((TextView)cityView.findViewById(R.id.city_name)).setText(city);
		View delCityView = cityView.findViewById(R.id.del_city);
		// The city name travels as the delete button's tag, which onClick reads back and passes to
		// delCommonWorkCity.
		delCityView.setTag(city);
		delCityView.setOnClickListener(this);
		citiesLayout.addView(cityView);
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.del_city:
			String city = (String)v.getTag();
			delCommonWorkCity(city);
			break;
		case R.id.add_city_item:
			// Equality test against 5: with five cities the add tap only shows a toast, and with
			// four it opens the picker.
			if(mCityList.size() == MAX_CITY_NUM){
				Toast.makeText(mContext, R.string.max_5_cities, Toast.LENGTH_SHORT).show();
			}else{
				selectCity();
			}
			break;
		default:break;
		}
	}
	CityPickerWindow cityPickerWindow;
	private void selectCity() {
		// The picker is created and configured once and then reused, while the select listener is
		// reassigned on every open.
		if (null == cityPickerWindow) {
	        cityPickerWindow = new CityPickerWindow(this);
	        cityPickerWindow.setLevel(2);
        }
		
        cityPickerWindow.setSelectListener(new OnCitySelectListener() {

            @Override
            public void onSelected(String province,String city,String county,String postcode) {
            	// A province of "全国" is refused with a toast. A city of "全境" makes the province
            	// itself the common city, and otherwise the picked city is added.
            	if("全国".equals(province)){
            		Toast.makeText(mContext, R.string.canot_add_county_to_common_city, Toast.LENGTH_SHORT).show();
            	}else if("全境".equals(city)){
            		addCommonWorkCity(province);
            	}else{
            		addCommonWorkCity(city);
            	}
            }
         
        });
        cityPickerWindow.show(rootLayout);
	}
	
	
	private void getMyCommonWorkCity(){
		BurroHttp.postWithParams(mContext, Urls.getAbsHttpsUrl(Urls.GET_MY_COMMON_WORK_CITY), null, 
				new JsonHttpResponseHandler4RLParent<CommonCityListBean>(mContext, true, (View)citiesLayout.getParent().getParent()) {

					@Override
					protected void onSuccess(String json, CommonCityListBean bean) {
						super.onSuccess(json, bean);
						if(isResultOK(bean) && bean.data != null && bean.data.cityList != null){
								// A successful response with a city list always clears the local
								// list. A non-empty list then replaces it and is stored, while an
								// empty one leaves the stored copy as it was. Example: a response
								// with [] clears mCityList and shows just the add tile.
								mCityList.clear();
							if(bean.data.cityList.size() > 0){
								mCityList = bean.data.cityList;
								UserDataHelper.storeCommonWorkCity(mContext, bean.data.cityList);
							}
							setViews(mCityList);
						}
					}

					@Override
					public void onFailure(String error) {
						super.onFailure(error);
						LogUtil.i("getMyCommonWorkCity Failure!!" + error);
					}

					@Override
					protected void onClickRetry() {
						getMyCommonWorkCity();
					}
			
		});
		
	}
	
	private void addCommonWorkCity(final String city){
		// Empty names return silently, and a name already in mCityList only shows a toast and
		// sends nothing.
		if(TextUtils.isEmpty(city)){
			return;
		}
		if(mCityList.contains(city)){
			Toast.makeText(mContext, R.string.city_name_exist, Toast.LENGTH_SHORT).show();
		}else{
		RequestParams params = new RequestParams();
		params.put("city", city);
		BurroHttp.postWithParams(mContext, Urls.getAbsHttpsUrl(Urls.ADD_MY_COMMON_WORK_CITY), params, 
				new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

			@Override
			protected void onSuccess(String json, BaseResponse bean) {
				super.onSuccess(json, bean);
				if(isResultOK(bean)){
					// The city is appended only after the server accepts it, then the tiles are
					// rebuilt and the whole list is stored again.
					mCityList.add(city);
					setViews(mCityList);
					UserDataHelper.storeCommonWorkCity(mContext, mCityList);
				}
			}

			@Override
			public void onFailure(String error) {
				super.onFailure(error);
				LogUtil.i("addCommonWorkCity Failure!!" + error);
			}
	
		});
	}
		
	}
	
	private void delCommonWorkCity(final String city){
		RequestParams params = new RequestParams();
		params.put("city", city);
		BurroHttp.postWithParams(mContext, Urls.getAbsHttpsUrl(Urls.DELETE_MY_COMMON_WORK_CITY), params, 
				new JsonHttpResponseHandler<BaseResponse>(mContext, true) {

			@Override
			protected void onSuccess(String json, BaseResponse bean) {
				super.onSuccess(json, bean);
				if(isResultOK(bean)){
					
					// Removal by equals drops the first matching name. If the server rejects the
					// request, the list and tiles stay unchanged.
					mCityList.remove(city);
					setViews(mCityList);
					UserDataHelper.storeCommonWorkCity(mContext, mCityList);
				}
			}

			@Override
			public void onFailure(String error) {
				super.onFailure(error);
				LogUtil.i("addCommonWorkCity Failure!!" + error);
			}
	
		});
	}

	
}
