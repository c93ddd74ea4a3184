package com.dradetor.burro_driver.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ReportEmptyTruckActivity;
import com.dradetor.burro_driver.util.UserDataHelper;
import com.dradetor.framework.data.AddressData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Report an empty truck from the Find tab (an end date before the start is refused), then cancel it. */
@RunWith(RobolectricTestRunner.class)
public class EmptyTruckTest {

    @Test
    public void reportAndCancel() throws Exception {
        final Activity main = AppDriver.logIn("13800000023", "abc123");
        long uid = AppDriver.server().usersByPhone.get("13800000023").get("userId").getAsLong();
        AppDriver.idle(3000);
        AppDriver.click(main, R.id.tab_find_goods_three);
        AppDriver.click(main, R.id.layout_find_driver_span);
        final Activity report = AppDriver.followAll(main);
        assertTrue(report instanceof ReportEmptyTruckActivity);

        // The start is two days ahead; the refused end is one day ahead, the accepted end four.
        pickDate(report, R.id.ll_report_start_date, 2);
        // The screen before the refused pick, kept to show that the refusal changes nothing.
        String end = AppDriver.screen(report);
        pickDate(report, R.id.ll_report_end_date, 1); // before the start: refused
        assertEquals("结束日期不能小于开始日期!", ShadowToast.getTextOfLatestToast());
        assertEquals(end, AppDriver.screen(report));
        pickDate(report, R.id.ll_report_end_date, 4);

        // 全境 picks the whole province rather than one city.
        pickCity(report, R.id.line_1_start_address, "北京", "全境");
        pickCity(report, R.id.line_1_end_address, "广东", "深圳");
        AppDriver.type(report, R.id.tv_input_line_price, "3000");
        String shown = AppDriver.screen(report);
        assertTrue(shown, shown.contains("北京 全境") && shown.contains("广东 深圳"));

        int before = AppDriver.count("carrier/api/idlevehicle/save");
        AppDriver.click(report, R.id.report_empty_truck_confirm);
        AppDriver.waitForRequest("carrier/api/idlevehicle/save", before);
        // Finishing is the sign of success; the toast is read only after it.
        AppDriver.waitFor(report::isFinishing);
        assertEquals("上报成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        JsonArray stored = AppDriver.server().list("emptyTruckReports", uid);
        assertEquals(1, stored.size());
        JsonObject line = stored.get(0).getAsJsonObject();
        assertEquals("深圳", line.get("endCityName").getAsString());
        assertEquals("4403000000", line.get("endCity").getAsString());
        assertEquals(day(2), line.get("startDate").getAsString());
        assertEquals(day(4), line.get("endDate").getAsString());
        assertEquals("3000", line.get("price").getAsString());
        // A stored report marks the driver as reporting, which turns the same entry into a cancel.
        assertTrue(UserDataHelper.getUploadTruckStatus(main));

        before = AppDriver.count("carrier/api/idlevehicle/delete");
        AppDriver.click(main, R.id.layout_find_driver_span); // reported: the same entry cancels
        AppDriver.waitForRequest("carrier/api/idlevehicle/delete", before);
        AppDriver.waitFor(() -> !UserDataHelper.getUploadTruckStatus(main));
        // stored is the server's own array, emptied by the delete.
        assertEquals(0, stored.size());
        assertEquals("取消上报空车成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(UserDataHelper.getUploadTruckStatus(main));
    }

    /**
     * The picker and the expected strings both use GMT+08:00, so they name the same day whatever
     * the machine's zone is.
     */
    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static String day(int days) {
        // The formatter needs the same zone as inDays: at 20:00 UTC it is already the next day at
        // +08:00, and a default-zone format would come out one day short.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(inDays(days).getTime());
    }

    /**
     * Opens the row's date dialog, sets a date that many days ahead and confirms with the positive
     * button.
     */
    private static void pickDate(Activity a, int row, int days) {
        AppDriver.click(a, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Calendar.MONTH counts from 0, as DatePicker.updateDate does, so it is passed unchanged.
        Calendar c = inDays(days);
        ((DatePicker) dialog.findViewById(R.id.new_act_date_picker))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the next step.
        AppDriver.idle(100);
    }

    /**
     * The province must be in PROVINCES_PURE; its index selects the first list's row and also the
     * row of CITIES_NO_DISTRICT_NO_ALL_CHONGQING, whose order must match the second list.
     */
    private static void pickCity(Activity a, int row, String province, String city) {
        AppDriver.click(a, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int p = Arrays.asList(AddressData.PROVINCES_PURE).indexOf(province);
        ((ListView) dialog.findViewById(R.id.first_list)).performItemClick(null, p, p);
        int c = Arrays.asList(AddressData.CITIES_NO_DISTRICT_NO_ALL_CHONGQING[p]).indexOf(city);
        ((ListView) dialog.findViewById(R.id.second_list)).performItemClick(null, c, c);
        AppDriver.idle(100);
    }
}
