package com.dradetor.burro_driver.oldversion;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ApplyInsuranceResultActivity;
import com.dradetor.burro_driver.activity.SetAddressActivity;
import com.dradetor.burro_driver.activity.SetDateActivity;
import com.dradetor.burro_driver.fragment.HomeFragment;
import com.dradetor.burro_driver.fragment.OrderDetailFragment;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.widget.SelectedDialog;
import com.dradetor.framework.activity.CashDepositActivity;
import com.dradetor.framework.activity.ChoosePaymentActivity;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dradetor.burro_driver.oldversion.OldProtoScreensTest.settle;
import static com.dradetor.burro_driver.oldversion.OldProtoScreensTest.uid;
import static com.dradetor.burro_driver.oldversion.OldProtoScreensTest.viaBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other older screens: the empty-car report, common routes and the car-surround shop (web bridge
 * app.startActivity by name, their only door), and the framework screens and fragments nothing in this app starts
 * (opened by their own start intent, or hosted as the fragment they are).
 */
@RunWith(RobolectricTestRunner.class)
public class OldOtherScreensTest {

    private static Activity host(String phone, Fragment fragment) throws Exception {
        AppDriver.server().sessions.clear();
        AppDriver.logIn(phone, "abc123");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    /** Empty-car report (bridge "EmptyCar"): the list is empty at first; 添加 opens SetAddressActivity. */
    @Test
    public void emptyCarOpensSetAddress() throws Exception {
        Activity a = viaBridge("13711700001", "EmptyCar", null, null);
        AppDriver.click(a, R.id.tv_add);
        Activity next = AppDriver.followAll(a);
        assertTrue(AppDriver.screen(a).contains("空车上报"));
        assertTrue(next instanceof SetAddressActivity);
    }

    /** SetAddressActivity (from the empty-car list, its only door): save without a departure is refused. */
    @Test
    public void setAddressRefusesMissingDeparture() throws Exception {
        Activity a = viaBridge("13711700002", "EmptyCar", null, null);
        AppDriver.click(a, R.id.tv_add);
        Activity set = AppDriver.followAll(a);
        assertTrue(AppDriver.screen(set).contains("设置空车信息"));
        AppDriver.click(set, R.id.save);
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
    }

    /** SetDateActivity (from SetAddressActivity's date row): shows the month calendar. */
    @Test
    public void setDateShowsMonths() throws Exception {
        Activity a = viaBridge("13711700003", "EmptyCar", null, null);
        AppDriver.click(a, R.id.tv_add);
        Activity set = AppDriver.followAll(a);
        AppDriver.click(set, R.id.ll_dateLayout);
        Activity date = AppDriver.followAll(set);
        assertTrue(date instanceof SetDateActivity);
        String month = new java.text.SimpleDateFormat("yyyy年MM月").format(new java.util.Date());
        String rows = OldProtoScreensTest.rows(date, R.id.listview_date);
        assertTrue(rows, rows.startsWith(" | " + month));
    }

    /** Common routes (bridge "CommonRoute"): the stored routes by city name. */
    @Test
    public void commonRouteShowsRoutes() throws Exception {
        Activity a = viaBridge("13711700004", "CommonRoute", Urls.GET_COMMON_ROUTE, (u, s) ->
                s.list("commonRoutes", uid(u)).add(StandInServer.obj("id", 1, "startProvince", 1100000000L,
                        "startCity", 1101000000L, "endProvince", 3100000000L, "endCity", 3101000000L)));
        String rows = OldProtoScreensTest.rows(a, R.id.route_list);
        assertTrue(rows, rows.contains("北京") && rows.contains("上海"));
    }

    /** Add common route (from the common routes screen's add row): save without a departure is refused. */
    @Test
    public void addCommonRouteRefusesMissingDeparture() throws Exception {
        Activity a = viaBridge("13711700005", "CommonRoute", Urls.GET_COMMON_ROUTE, null);
        AppDriver.click(a, R.id.layout_add_common_route);
        Activity add = AppDriver.followAll(a);
        assertTrue(AppDriver.screen(add).contains("添加路线"));
        AppDriver.click(add, R.id.btn_save);
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Parts shop: a goods' detail with its properties; 立即购买 (its total with the carriage) → the delivery address →
     * the last one kept at 还是留着 → two of it ordered → the
     * cashier; the parts orders (bridge "OrderSurroundList") show the order waiting to be paid.
     */
    @Test
    public void autoPartsShopOrdersGoods() throws Exception {
        Activity a = viaBridge("13711700006", "AutoPartsShop", Urls.GET_AUTO_PARTS_GOODS_LIST, null);
        String rows = OldProtoScreensTest.rows(a, R.id.list_view_mall);
        assertTrue(rows, rows.contains("货车篷布") && rows.contains("重卡机油"));
        Activity detail = tap(a, () -> ((ListView) a.findViewById(R.id.list_view_mall)).performItemClick(null, 1, 0),
                Urls.GET_AUTO_PARTS_GOODS_LIST_DETAIL);
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("货车篷布 加厚防雨 | ¥268.00") && shown.contains("材质 | PVC涂塑布")
                && shown.contains("尺寸 | 长 | 6.8米 | 宽 | 2.5米"));
        Activity commit = tap(detail, () -> AppDriver.click(detail, R.id.tv_confirm), Urls.GET_AUTO_PARTS_GOODS_COMMIT_BUY);
        assertEquals("¥278.00", OldProtoScreensTest.text(commit, R.id.tv_commitOrder_finaprice)); // one, with the carriage
        AppDriver.click(commit, R.id.rl_commitOrder_address);
        Activity address = AppDriver.followAll(commit);
        AppDriver.click(address, R.id.ll_editAddress_area);
        Activity city = AppDriver.followAll(address);
        for (String place : new String[]{"北京", "北京", "朝阳区"}) {
            ListView list = city.findViewById(R.id.list);
            for (int i = 0; i < list.getCount(); i++) if (place.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        returnTo(address, city);
        AppDriver.type(address, R.id.et_editAddress_username, "王师傅");
        AppDriver.type(address, R.id.et_editAddress_addressDetail, "十八里店乡1号");
        AppDriver.type(address, R.id.et_editAddress_postalCode, "100023");
        AppDriver.type(address, R.id.et_editAddress_phoneNumnber, "13711700006");
        AppDriver.click(address, R.id.tv_commmon_titlebar_ok);
        returnTo(commit, address);
        AppDriver.click(commit, R.id.btn_commitOrder_delete); // the last one: 还是留着 keeps it
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        AppDriver.click(commit, R.id.btn_commitOrder_add);
        Activity cashier = tap(commit, () -> AppDriver.click(commit, R.id.btn_commitOrder_commit),
                Urls.GET_AUTO_PARTS_GOODS_ORDER_CREATE);
        assertTrue(AppDriver.screen(cashier), cashier instanceof ChoosePaymentActivity);
        Activity orders = OldProtoScreensTest.bridge(cashier, "OrderSurroundList", Urls.GET_AUTO_PARTS_ORDER_LIST);
        rows = OldProtoScreensTest.rows(orders, R.id.list_view_mall);
        assertTrue(rows, rows.contains("货车篷布 加厚防雨 | ¥268.00 | ×2") && rows.contains("¥546.00 | 待付款 | 去支付"));

        // the order closed on the server (mall/order/modify status 2): back from its detail, the list's row, reused
        // for the refreshed order as the list reuses its rows, asks for no payment any more
        StandInServer s = AppDriver.server();
        ListView list = (ListView) orders.findViewById(R.id.list_view_mall);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getView(0, null, list);
        s.list("mallOrders", uid(s.usersByPhone.get("13711700006"))).get(0).getAsJsonObject().addProperty("status", 2);
        list.performItemClick(null, 1, 0);
        Activity orderDetail = AppDriver.followAll(orders);
        orderDetail.onBackPressed();
        int before = AppDriver.count(Urls.GET_AUTO_PARTS_ORDER_LIST);
        returnTo(orders, orderDetail);
        AppDriver.waitForRequest(Urls.GET_AUTO_PARTS_ORDER_LIST, before);
        settle();
        row = adapter.getView(0, row, list);
        assertEquals("¥546.00", ((TextView) row.findViewById(R.id.mall_order_total_price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.mall_order_pay_state)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_confirm).getVisibility());
    }

    /** Insurance shop: an insurance applied for with the car and the applicant, twice; the server keeps both; the car screen's choice dialog. */
    @Test
    public void autoInsuranceShopAppliesForInsurances() throws Exception {
        Activity a = viaBridge("13711700007", "AutoInsuranceShop", Urls.GET_INSURANCE_LIST, null);
        String rows = OldProtoScreensTest.rows(a, R.id.list_view_mall);
        assertTrue(rows, rows.contains("货车交强险") && rows.contains("货物运输险"));
        applyFor(a, 1, "京A12345");
        applyFor(a, 2, "粤B67890");
        JsonArray applied = AppDriver.server().list("insuranceApplications", uid(AppDriver.server().usersByPhone.get("13711700007")));
        assertEquals(2, applied.size());
        assertEquals("1", applied.get(0).getAsJsonObject().get("insuranceId").getAsString());
        assertEquals("京A12345", applied.get(0).getAsJsonObject().get("number").getAsString());
        assertEquals("2", applied.get(1).getAsJsonObject().get("insuranceId").getAsString());
        assertEquals("粤B67890", applied.get(1).getAsJsonObject().get("number").getAsString());

        // the car screen's 使用性质 dialog takes a content, a hint and a never-show box, as CommonDialog does
        ((ListView) a.findViewById(R.id.list_view_mall)).performItemClick(null, 1, 0);
        Activity detail = AppDriver.followAll(a);
        AppDriver.click(detail, R.id.tv_confirm);
        SelectedDialog dialog = new SelectedDialog(AppDriver.followAll(detail), 1, 0);
        dialog.setDisplay(null, "车辆的使用性质", "取消", "确定");
        dialog.showHint("按行驶证填写");
        dialog.showNeverShowCheckBox();
        dialog.show();
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("车辆的使用性质", ((TextView) shown.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.hint).getVisibility());
        shown.findViewById(R.id.never_show).performClick();
        assertTrue(dialog.isNeverShow());
    }

    /** Server setting (bridge "ServerSet"): opens on the stored address; a custom one typed there is the one used. */
    @Test
    public void serverSetUsesTypedServer() throws Exception {
        StandInServer other = new StandInServer();
        other.start();
        try {
            Activity a = viaBridge("13711700014", "ServerSet", null, null);
            assertEquals(AppDriver.server().baseUrl(), OldProtoScreensTest.text(a, R.id.server_edit));
            AppDriver.type(a, R.id.server_edit, other.baseUrl());
            AppDriver.click(a, R.id.finish);
            assertTrue(a.isFinishing());
            other.addUser("13711700014", com.dradetor.framework.utils.Md5Util.getMD5String("abc123"));
            Activity login = Robolectric.buildActivity(com.dradetor.burro_driver.activity.LoginActivity.class).setup().get();
            AppDriver.type(login, R.id.login_phone, "13711700014");
            AppDriver.type(login, R.id.login_pwd, "abc123");
            AppDriver.click(login, R.id.btn_login);
            AppDriver.waitFor(() -> {
                synchronized (other.requestLog) {
                    return other.requestLog.contains(Urls.LOGIN);
                }
            });
        } finally {
            other.stop();
        }
    }

    /** Taps, waits for the server's answer to the path and returns the screen shown then. */
    private static Activity tap(Activity from, Runnable tap, String path) throws Exception {
        int before = AppDriver.count(path);
        tap.run();
        Activity a = AppDriver.followAll(from);
        AppDriver.waitForRequest(path, before);
        settle();
        return AppDriver.followAll(a);
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle(100);
    }

    /** The shop's row of the insurance → its detail → 投保: the car, then the applicant; ends on the result. */
    private static void applyFor(Activity shop, int row, String plate) throws Exception {
        ((ListView) shop.findViewById(R.id.list_view_mall)).performItemClick(null, row, 0);
        Activity detail = AppDriver.followAll(shop);
        AppDriver.click(detail, R.id.tv_confirm);
        Activity car = AppDriver.followAll(detail);
        AppDriver.type(car, R.id.car_owner_name, "王师傅");
        AppDriver.type(car, R.id.car_driver_license, "110101199001011234");
        AppDriver.type(car, R.id.car_used_per, "营运");
        AppDriver.type(car, R.id.car_belong, "个人");
        AppDriver.type(car, R.id.car_number, plate);
        AppDriver.type(car, R.id.car_engine_number, "E" + row);
        AppDriver.type(car, R.id.car_weight, "10吨");
        AppDriver.type(car, R.id.car_start_date, "2015-03-01");
        AppDriver.type(car, R.id.car_signed_date, "2015-03-02");
        AppDriver.click(car, R.id.tv_confirm);
        Activity holder = AppDriver.followAll(car);
        AppDriver.type(holder, R.id.apply_name, "王师傅");
        AppDriver.type(holder, R.id.apply_id_number, "110101199001011234");
        AppDriver.type(holder, R.id.apply_phone, "13711700007");
        AppDriver.type(holder, R.id.apply_address, "北京市朝阳区");
        Activity result = tap(holder, () -> AppDriver.click(holder, R.id.tv_confirm), Urls.UPLOAD_INSURANCE_FORM);
        assertTrue(AppDriver.screen(result), result instanceof ApplyInsuranceResultActivity);
    }

    @Test
    public void carSurroundMallShowsInsurances() throws Exception {
        Activity a = viaBridge("13711700008", "CarSurroundMall", Urls.GET_INSURANCE_LIST, null);
        String rows = OldProtoScreensTest.rows(a, R.id.list_view_mall);
        assertTrue(rows, rows.contains("货车交强险"));
    }

    /** Cash deposit (its own intent with the deposit's status and amount). */
    @Test
    public void cashDepositShowsDeposit() throws Exception {
        AppDriver.server().sessions.clear();
        Activity main = AppDriver.logIn("13711700009", "abc123");
        Intent i = new Intent(main, CashDepositActivity.class);
        i.putExtra(CashDepositActivity.EXTRA_SUBTYPE_STATUS, "已缴纳");
        i.putExtra(CashDepositActivity.EXTRA_MONEY, "500");
        i.putExtra(CashDepositActivity.EXTRA_SUBTYPE_STATUS_INT, 0);
        Activity a = AppDriver.launch(i);
        String shown = AppDriver.screen(a);
        assertTrue(shown, shown.contains("已缴纳") && shown.contains("￥500"));
    }

    /** Broker detail (its own start(activity, brokerId, robOrderId)): the broker's name, company and figures. */
    @Test
    public void brokerDetailShowsBroker() throws Exception {
        AppDriver.server().sessions.clear();
        Activity main = AppDriver.logIn("13711700012", "abc123");
        int before = AppDriver.count("broker/detail");
        com.dradetor.framework.activity.BrokerDetailCommonActivity.start(main, 501L, -1L);
        Activity a = AppDriver.followAll(main);
        AppDriver.waitForRequest("broker/detail", before);
        settle();
        android.widget.ListView list = a.findViewById(R.id.list_brokerDetail);
        StringBuilder header = new StringBuilder();
        int headers = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getHeadersCount();
        for (int i = 0; i < headers; i++) OldProtoScreensTest.texts(list.getAdapter().getView(i, null, list), header);
        String shown = header.toString();
        assertTrue(shown, shown.contains("张建国") && shown.contains("顺达物流") && shown.contains("抢单数"));
    }

    /** Route plan (its own intent with both ends): the planned driving route from the map SDK stand-in. */
    @Test
    public void routePlanShowsRoute() throws Exception {
        AppDriver.server().sessions.clear();
        Activity main = AppDriver.logIn("13711700013", "abc123");
        Intent i = new Intent(main, com.dradetor.framework.activity.RoutePlanActivity.class);
        i.putExtra("key_start_latitude", 39.8122);
        i.putExtra("key_start_longitude", 116.4462);
        i.putExtra("key_end_latitude", 31.3866);
        i.putExtra("key_end_longitude", 121.439);
        i.putExtra("key_start_address", "北京");
        i.putExtra("key_end_address", "上海");
        Activity a = AppDriver.launch(i);
        AppDriver.waitFor(() -> {
            android.support.v4.view.ViewPager p = a.findViewById(R.id.vp_activity_path_planning);
            return p.getAdapter() != null && p.getAdapter().getCount() > 0;
        });
        assertTrue(AppDriver.screen(a).contains("方案1：北京 → 上海"));
    }

    /** HomeFragment, hosted: the index images (carrier/pb/driver/indexInfo) and the settings (api/setting). */
    @Test
    public void homeFragmentLoadsIndexAndSetting() throws Exception {
        int before = AppDriver.count("api/setting");
        Activity a = host("13711700010", new HomeFragment());
        AppDriver.waitForRequest("api/setting", before);
        settle();
        // the server's one index image replaces the two built-in slides
        com.external.daimajia.slider.library.SliderLayout slider = a.findViewById(R.id.slider);
        assertEquals(1, slider.getSliderCount());
        String setting = com.dradetor.framework.utils.PrefHelper.getInstance(a).getString("api_setting", "");
        assertTrue(setting, setting.contains("高栏"));
    }

    /** OrderDetailFragment, hosted with an order of the driver (its newInstance). */
    @Test
    public void orderDetailFragmentShowsOrder() throws Exception {
        StandInServer s = AppDriver.server();
        s.sessions.clear();
        AppDriver.logIn("13711700011", "abc123");
        com.google.gson.JsonObject u = s.usersByPhone.get("13711700011");
        u.addProperty("carType", "平板");
        u.addProperty("carLength", "13米");
        u.addProperty("carLoad", "30吨");
        StandInServer.Req r = new StandInServer.Req();
        r.user = s.sessions.values().iterator().next();
        r.params.put("orderId", "G1002");
        r.params.put("robPrice", "5000");
        s.routes.get(Urls.ROB_ORDER).answer(r); // the driver's offer on G1002 (北京 → 广州) makes the order
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int before = AppDriver.count("order/get_order_track_detail");
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrderDetailFragment.newInstance("G1002")).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        AppDriver.waitForRequest("order/get_order_track_detail", before);
        settle();
        assertEquals("北京", ((android.widget.TextView) a.findViewById(R.id.tv_load_cargo)).getText().toString());
        assertEquals("广州", ((android.widget.TextView) a.findViewById(R.id.tv_unload_cargo)).getText().toString());
    }
}
