package com.dradetor.burro_driver.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.AuthActivity;
import com.dradetor.burro_driver.activity.ModifyCarInfoActivity;
import com.dradetor.burro_driver.activity.ModifyProfileActivity;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.framework.model.UploadImageModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name and vehicle certification from the Me tab, with a bad ID number and a bad plate refused. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Test
    public void certifyRealNameAndVehicle() throws Exception {
        Activity main = AppDriver.logIn("13800000809", "secret09");
        JsonObject user = AppDriver.server().usersByPhone.get("13800000809");
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        int before = AppDriver.count(Urls.QUERY_DRIVER_AUTH_NAME);
        AppDriver.click(main, R.id.my_auth);
        Activity auth = AppDriver.followAll(main);
        assertTrue(auth instanceof AuthActivity);
        AppDriver.waitForRequest(Urls.QUERY_DRIVER_AUTH_NAME, before);
        assertTrue(AppDriver.screen(auth), AppDriver.screen(auth).contains("未上传认证资料"));

        // real name: name, driving licence number (a bad one refused), then its photo
        Activity name = open(auth, R.id.name_item);
        assertTrue(name instanceof ModifyProfileActivity);
        AppDriver.type(name, R.id.property, "李大海");
        submit(auth, name, Urls.ADD_DRIVER_AUTH_NAME_INFO);
        assertEquals("李大海", text(auth, R.id.name));

        Activity license = open(auth, R.id.driving_license_num_item);
        before = AppDriver.count(Urls.ADD_DRIVER_AUTH_NAME_INFO);
        AppDriver.type(license, R.id.property, "11010119900307");
        AppDriver.click(license, R.id.btn_finish);
        assertEquals("驾驶证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.count(Urls.ADD_DRIVER_AUTH_NAME_INFO));
        AppDriver.type(license, R.id.property, "11010119900307123X");
        submit(auth, license, Urls.ADD_DRIVER_AUTH_NAME_INFO);
        assertEquals("1**************X", text(auth, R.id.driving_license_num));

        pickAndUpload(auth, R.id.driving_license_pic_item, Urls.ADD_DRIVER_AUTH_NAME_INFO);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.get("nameAuth").getAsInt());
        assertEquals("审核通过", text(auth, R.id.auth_state_content));

        // vehicle: plate (a bad one refused), travel licence photo and car photo
        before = AppDriver.count(Urls.QUERY_DRIVER_AUTH_VEHICLE);
        AppDriver.click(auth, R.id.tab_car_auth);
        AppDriver.waitForRequest(Urls.QUERY_DRIVER_AUTH_VEHICLE, before);
        Activity plate = open(auth, R.id.car_num_item);
        assertTrue(plate instanceof ModifyCarInfoActivity);
        before = AppDriver.count(Urls.ADD_DRIVER_AUTH_VEHICLE_INFO);
        AppDriver.type(plate, R.id.property, "I12345");
        AppDriver.click(plate, R.id.btn_finish);
        assertEquals("车牌号格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.count(Urls.ADD_DRIVER_AUTH_VEHICLE_INFO));
        AppDriver.type(plate, R.id.property, "B12345");
        submit(auth, plate, Urls.ADD_DRIVER_AUTH_VEHICLE_INFO);
        assertEquals("京B12345", user.get("carLicense").getAsString());

        pickAndUpload(auth, R.id.travel_license_pic_item, Urls.ADD_DRIVER_AUTH_VEHICLE_INFO);
        // a new travel licence photo: while it uploads, the car photo is refused with a tip (not picked alongside)
        int uploads = AppDriver.count(UploadImageModel.UPLOAD_IMAGE_PATH), submits = AppDriver.count(Urls.ADD_DRIVER_AUTH_VEHICLE_INFO);
        auth.findViewById(R.id.travel_license_pic_item).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(MyProfileTest.picture())));
        auth.findViewById(R.id.car_pic_item).performClick();
        assertEquals("图片正在上传，请稍候", ShadowToast.getTextOfLatestToast());
        AppDriver.waitForRequest(UploadImageModel.UPLOAD_IMAGE_PATH, uploads);
        AppDriver.waitForRequest(Urls.ADD_DRIVER_AUTH_VEHICLE_INFO, submits);
        pickAndUpload(auth, R.id.car_pic_item, Urls.ADD_DRIVER_AUTH_VEHICLE_INFO);
        assertEquals(1, user.get("numberAuth").getAsInt());
        assertEquals(1, user.get("licenseAuth").getAsInt());
        android.view.View car = auth.findViewById(R.id.fragment_container_car);
        assertEquals("审核通过", ((TextView) car.findViewById(R.id.auth_state_content)).getText().toString());

        // the Me tab reads the state back
        before = AppDriver.count(Urls.USER_INFO);
        AppDriver.click(auth, R.id.btn_back);
        shadowOf(main).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        AppDriver.waitForRequest(Urls.USER_INFO, before);
        assertEquals("已认证", text(main, R.id.tv_auth_state));
    }

    /** Taps a row that opens an edit screen for a result and opens it. */
    private static ShadowActivity.IntentForResult lastOpened;

    private static Activity open(Activity parent, int row) {
        parent.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lastOpened = shadowOf(parent).getNextStartedActivityForResult();
        return AppDriver.launch(lastOpened.intent);
    }

    /** Taps "完成" on the edit screen, waits for the server and hands its result back to the auth screen. */
    private static void submit(Activity auth, Activity edit, String path) throws Exception {
        int before = AppDriver.count(path);
        AppDriver.click(edit, R.id.btn_finish);
        AppDriver.waitForRequest(path, before);
        assertTrue(edit.isFinishing());
        shadowOf(auth).receiveResult(lastOpened.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo from the gallery for a row; it is uploaded through UploadImageModel and submitted. */
    private static void pickAndUpload(Activity auth, int row, String submitPath) throws Exception {
        auth.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        int uploads = AppDriver.count(UploadImageModel.UPLOAD_IMAGE_PATH);
        int submits = AppDriver.count(submitPath);
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(MyProfileTest.picture())));
        AppDriver.waitForRequest(UploadImageModel.UPLOAD_IMAGE_PATH, uploads);
        AppDriver.waitForRequest(submitPath, submits);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
