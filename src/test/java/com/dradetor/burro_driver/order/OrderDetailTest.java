package com.dradetor.burro_driver.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ExceptionListActivity;
import com.dradetor.burro_driver.activity.OrderDetailActivity;
import com.dradetor.burro_driver.activity.ReportExceptionActivity;
import com.dradetor.burro_driver.service.LocationService;
import com.dradetor.framework.activity.UploadSignImgActivity;
import com.dradetor.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Order detail opened from the order tab's list: pickup (status with the driver's location), an exception report
 * (a reason must be chosen: refused without one) and the list of exceptions, signing refused without receipt photos,
 * the receipt photo upload and signing.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    private static final String TRACK = "order/get_order_track_detail";

    @Test
    public void pickupReportExceptionUploadReceiptAndSign() throws Exception {
        // the phone is at the loading place: the Baidu location stand-in gives this fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationClient.setMockLocation(39.8122, 116.4462, "北京市大兴区京开高速旧宫出口", "北京市", "北京市", "131");
        Activity main = AppDriver.logIn("13800000023", "abc123");
        StandInServer server = AppDriver.server();
        // the order is put on the stand-in directly: grabbing (the rob flow) is the goods job
        JsonObject order = OrderTabTest.order(server, "13800000023", "G1001", 2);
        AppDriver.idle(3000);
        runLocationService();
        int lists = AppDriver.count("carrier/api/broker/find_fullTruck_order");
        AppDriver.click(main, R.id.tab_home_page_one);
        AppDriver.waitForRequest("carrier/api/broker/find_fullTruck_order", lists);
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, 1, 0);
        Activity detail = AppDriver.followAll(main);
        assertTrue(detail instanceof OrderDetailActivity);
        AppDriver.waitFor(() -> AppDriver.screen(detail).contains("G1001"));
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("运单详情") && shown.contains("G1001") && shown.contains("钢材") && shown.contains("张建国")
                && shown.contains("确认提货")); // at status 2 the operation button picks up

        // pickup: the order goes on the way and the driver's location is sent
        int follows = AppDriver.count("order/followOrder"), locs = AppDriver.count("carrier/api/driver/sendDriverLoc");
        int tracks = AppDriver.count(TRACK);
        AppDriver.click(detail, R.id.btn_order_operation);
        AppDriver.waitForRequest("order/followOrder", follows);
        assertEquals(3, order.get("status").getAsInt());
        AppDriver.waitForRequest("carrier/api/driver/sendDriverLoc", locs);
        AppDriver.waitForRequest(TRACK, tracks);

        // exception report from the title menu: no reason chosen is refused, then reason, description and a photo
        AppDriver.click(detail, R.id.iv_menu_talk_upload_exception);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.exception_report).performClick();
        Activity report = AppDriver.followAll(detail);
        assertTrue(report instanceof ReportExceptionActivity);
        int reports = AppDriver.count("carrier/api/driver/report");
        AppDriver.click(report, R.id.confirm_btn_report);
        assertEquals("请选择异常原因!", ShadowToast.getTextOfLatestToast());
        assertEquals(reports, AppDriver.count("carrier/api/driver/report"));
        AppDriver.click(report, R.id.relative_ll_exception_cause);
        AlertDialog causes = ShadowAlertDialog.getLatestAlertDialog();
        ListView causeList = (ListView) causes.findViewById(R.id.listview_exception_cause);
        causeList.performItemClick(null, 4, 4);
        AppDriver.type(report, R.id.et_input_exception, "雨天篷布破损，两件钢材受潮");
        AppDriver.click(report, R.id.take_photo_title);
        ShadowActivity.IntentForResult camera = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        copy(MyPicture.file(), new File(out.getPath()));
        int uploads = AppDriver.count("carrier/api/driver/uploadImage");
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppDriver.waitForRequest("carrier/api/driver/uploadImage", uploads);
        AppDriver.click(report, R.id.confirm_btn_report);
        AppDriver.waitForRequest("carrier/api/driver/report", reports);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        JsonObject stored = server.list("exceptions", 0).get(0).getAsJsonObject();
        assertEquals("货物破损", stored.get("typeName").getAsString());
        assertEquals(1, stored.getAsJsonArray("imgs").size());

        // the list of exceptions
        int listed = AppDriver.count("carrier/api/driver/report/data");
        AppDriver.click(detail, R.id.ll_check_exception);
        Activity exceptions = AppDriver.followAll(detail);
        assertTrue(exceptions instanceof ExceptionListActivity);
        AppDriver.waitForRequest("carrier/api/driver/report/data", listed);
        shown = AppDriver.screen(exceptions);
        assertTrue(shown, shown.contains("货物破损") && shown.contains("雨天篷布破损，两件钢材受潮") && shown.contains("13800000023"));

        // signing without receipt photos is refused by the server
        int signs = AppDriver.count("doSignReceipt");
        AppDriver.click(detail, R.id.btn_confirm_arrive);
        AppDriver.waitForRequest("doSignReceipt", signs);
        assertEquals(3, order.get("status").getAsInt());

        // receipt photos: pick one from the gallery, it is uploaded, then submitted for the order
        AppDriver.click(detail, R.id.btn_order_operation);
        ShadowActivity.IntentForResult toUpload = shadowOf(detail).getNextStartedActivityForResult();
        Activity upload = AppDriver.launch(toUpload.intent);
        assertTrue(upload instanceof UploadSignImgActivity);
        GridView grid = (GridView) upload.findViewById(R.id.upload_Sign_img_gridView);
        // a picture the server refuses (an empty file) leaves the grid again: its cell is the "add" cell once more
        File empty = new File(upload.getCacheDir(), "empty.jpg");
        assertTrue(empty.createNewFile());
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        uploads = AppDriver.count("broker/uploadImage");
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(empty)));
        AppDriver.waitForRequest("broker/uploadImage", uploads);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0); // the "add" cell
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        uploads = AppDriver.count("broker/uploadImage");
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(MyPicture.file())));
        AppDriver.waitForRequest("broker/uploadImage", uploads);
        int receipts = AppDriver.count("updateSignReceiptImage");
        AppDriver.click(upload, R.id.btn_submit);
        AppDriver.waitForRequest("updateSignReceiptImage", receipts);
        assertEquals(1, order.getAsJsonArray("signImgs").size());
        tracks = AppDriver.count(TRACK);
        shadowOf(detail).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        AppDriver.waitForRequest(TRACK, tracks);
        assertTrue(AppDriver.screen(detail), AppDriver.screen(detail).contains("查看回单"));

        // with the receipt photos the driver confirms delivery: signed
        signs = AppDriver.count("doSignReceipt");
        AppDriver.click(detail, R.id.btn_confirm_arrive);
        AppDriver.waitForRequest("doSignReceipt", signs);
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, order.get("status").getAsInt());
    }

    /** Runs the LocationService the app started (Mission), which stores the device's fix for the app. */
    static void runLocationService() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(LocationService.class.getName())) {
                Robolectric.buildService(LocationService.class, i).create().startCommand(0, 1);
                AppDriver.idle(300);
            }
        }
    }

    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (FileInputStream in = new FileInputStream(from); FileOutputStream o = new FileOutputStream(to)) {
            o.write(Files.readAllBytes(from.toPath()));
        }
    }

    /** A small JPEG in the app's cache, as the camera or the gallery would give. */
    static final class MyPicture {
        static File file() throws Exception {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
            android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f;
        }
    }
}
