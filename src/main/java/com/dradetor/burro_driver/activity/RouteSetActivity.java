/*
 * Lets the driver manage routes and pick the default one. onCreate loads routes through
 * DriverApi.getRoutes, and showRoutes rebuilds the rows from the routes list, records
 * defaultRouteId, and tags each check mark with its route id. The driver sets start and end with
 * an AddressPicker, can swap them, and adds a route through ADD_ROUTE. Tapping a check mark posts
 * SET_DEFAULT_ROUTE, and settingDefaultRoute guards against repeat taps. When started with
 * start_from "home", finishing requires a default route and switches work status to Active.
 * Otherwise leaving may post "goods.refresh_list" on EventBus when refreshOnExit is true.
 */
package com.dradetor.burro_driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.api.ApiUrls;
import com.dradetor.burro_driver.api.DriverApi;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.burroframework.net.DefaultResponseHandler;
import com.dradetor.burroframework.net.HttpClient;
import com.dradetor.protobuf.Common;
import com.dradetor.protobuf.DriverRequest;
import com.dradetor.protobuf.DriverResponse;
import com.external.yh.picker.AddressPicker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RouteSetActivity extends BaseActivity implements View.OnClickListener {

    ViewGroup routesView;

    TextView startAddressView;

    TextView endAddressView;

    LayoutInflater inflater;

    ViewGroup rootView;

    AddressPicker picker;

    List<DriverResponse.RouteItem> routes = new ArrayList<>();

    /**
     * Id of the default route found by showRoutes. 0 means none is known, which blocks finishing
     * in the home flow.
     */
    long defaultRouteId;

    /**
     * While true, check-mark taps send no request.
     */
    boolean settingDefaultRoute;

    /**
     * When true, leaving by the back key, btn_back, or finish outside the home flow posts
     * "goods.refresh_list" first.
     */
    boolean refreshOnExit;

    final void loadRoutes() {
        DriverApi.getRoutes(mContext, new RouteListHandler(this, mContext));
    }

    // Rebuilds the route list and marks the default route
    static void showRoutes(RouteSetActivity activity) {
        // All rows are cleared before re-inflating, so repeated calls don't duplicate them.
        // defaultRouteId is overwritten only when some item is marked default; otherwise it keeps
        // its previous value.
        activity.routesView.removeAllViews();
        if (activity.routes != null) {
            int size = activity.routes.size();
            for (int i = 0; i < size; i++) {
                DriverResponse.RouteItem item = activity.routes.get(i);
                View v = activity.inflater.inflate(R.layout.route_item, null);
                String startAddress = item.getStartAddress();
                // The through address is appended in parentheses only when non-empty.
                String address = !TextUtils.isEmpty(item.getThroughAddress())
                        ? startAddress + "(\u9014\u5f84" + item.getThroughAddress() + ")"
                        : startAddress;
                ((TextView) v.findViewById(R.id.start_address)).setText(address);
                ((TextView) v.findViewById(R.id.end_address)).setText(item.getEndAddress());
                ImageView check = (ImageView) v.findViewById(R.id.check_mark);
                if (item.getDefaultRoute()) {
                    activity.defaultRouteId = item.getRouteId();
                    check.setImageResource(R.drawable.ic_check_mark_checked);
                } else {
                    check.setImageResource(R.drawable.ic_check_mark);
                }
                // The route id is boxed into a Long tag, which the check_mark branch unboxes with
                // a long cast.
                check.setTag(Long.valueOf(item.getRouteId()));
                check.setOnClickListener(activity);
                activity.routesView.addView(v);
                // The input fields are cleared inside the loop, so they are reset only when at
                // least one route exists. With an empty list they keep their text.
                activity.startAddressView.setText(null);
                activity.endAddressView.setText(null);
            }
        }
    }

    /**
     * One picker is reused. Its listener is rebound to the target view on each call, so the chosen
     * address goes to whichever field was tapped.
     */
    private void pickAddress(final TextView addressView) {
        if (picker == null) {
            picker = new AddressPicker(this);
            picker.init();
        }
        picker.setListener(new RouteAddressPickListener(this, addressView));
        picker.show(rootView);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key posts the same event as btn_back.
        if (refreshOnExit) {
            EventBus.getDefault().post("goods.refresh_list");
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                if (refreshOnExit) {
                    EventBus.getDefault().post("goods.refresh_list");
                }
                finish();
                break;
            case R.id.start_address:
                pickAddress(startAddressView);
                break;
            case R.id.end_address:
                pickAddress(endAddressView);
                break;
            case R.id.switch1:
                // The current texts are swapped through a temporary, so start and end exchange
                // values.
                CharSequence t = startAddressView.getText();
                startAddressView.setText(endAddressView.getText());
                endAddressView.setText(t);
                break;
            case R.id.add_route:
                String startAddr = startAddressView.getText().toString();
                String endAddr = endAddressView.getText().toString();
                // Start is checked before end, so with both empty only the start-address toast
                // appears.
                if (TextUtils.isEmpty(startAddr)) {
                    Toast.makeText(mContext, R.string.tip_need_start_address, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(endAddr)) {
                    Toast.makeText(mContext, R.string.tip_need_end_address, Toast.LENGTH_SHORT).show();
                    return;
                }
                final Context context = mContext;
                HttpClient.post(context
                        , ApiUrls.getUrl(ApiUrls.ADD_ROUTE)
                        , DriverRequest.AddRouteReq.newBuilder().setBeginAddress(startAddr).setEndAddress(endAddr).build().toByteArray()
                        , new AddRouteHandler(this, context));
                break;
            case R.id.finish:
                String start = getIntent().getStringExtra("start_from");
                if ("home".equals(start)) {// 正常开工流程
                    // With no known default route, the home flow stays open and shows a toast.
                    // Otherwise it sends the Active status with a default handler, returns
                    // RESULT_OK, and closes without waiting for the response.
                    if (defaultRouteId == 0L) {
                        Toast.makeText(mContext, R.string.tip_select_a_route, Toast.LENGTH_SHORT).show();
                    } else {
                        DriverApi.setWorkStatus(mContext, Common.Work.Active,
                                new DefaultResponseHandler(mContext, "work active"));
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // Outside the home flow, finish behaves like btn_back.
                    if (refreshOnExit) {
                        EventBus.getDefault().post("goods.refresh_list");
                    }
                    finish();
                }
                break;
            case R.id.check_mark:
                long id2 = (long) v.getTag();
                // Taps on the current default, or while a previous request is still pending, are
                // ignored. The flag is set before posting so a quick second tap is blocked.
                if (id2 != defaultRouteId && !settingDefaultRoute) {// 设置新的默认路线
                    settingDefaultRoute = true;
                    final Context cxt = mContext;
                    HttpClient.post(
                            cxt
                            , ApiUrls.getUrl(ApiUrls.SET_DEFAULT_ROUTE)
                            , DriverRequest.SetDefaultRouteReq.newBuilder()
                                    .setRouteId(id2).build().toByteArray()
                            , new SetDefaultRouteHandler(this, cxt)
                    );
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_route_set);
        rootView = (ViewGroup) findViewById(R.id.root);
        findViewById(R.id.btn_back).setOnClickListener(this);
        startAddressView = (TextView) findViewById(R.id.start_address);
        startAddressView.setOnClickListener(this);
        endAddressView = (TextView) findViewById(R.id.end_address);
        endAddressView.setOnClickListener(this);
        findViewById(R.id.switch1).setOnClickListener(this);
        findViewById(R.id.add_route).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
        routesView = (ViewGroup) findViewById(R.id.routes);
        // The route list arrives asynchronously through RouteListHandler, and the list stays empty
        // until then.
        loadRoutes();
    }
}
