package com.dradetor.burro_driver.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.activity.ModifyCarInfoActivity;
import com.dradetor.burro_driver.activity.ModifyProfileActivity;
import com.dradetor.burro_driver.activity.MyProfileActivity;
import com.dradetor.burro_driver.db.CommonDataHelper;
import com.dradetor.burro_driver.http.Urls;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile from the Me tab - avatar from the gallery, QQ (a 3-digit one refused), car type, car phone. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Test
    public void editMyProfile() throws Exception {
        Activity main = AppDriver.logIn("13800000808", "secret08");
        JsonObject user = AppDriver.server().usersByPhone.get("13800000808");
        // Set before the profile is opened, so the MY_PROFILE response carries the plate.
        user.addProperty("carLicense", "京A12345");
        AppDriver.click(main, R.id.tab_me_five);
        AppDriver.idle(500);
        int before = AppDriver.count(Urls.MY_PROFILE);
        AppDriver.click(main, R.id.self_info);
        Activity profile = AppDriver.followAll(main);
        assertTrue(profile instanceof MyProfileActivity);
        AppDriver.waitForRequest(Urls.MY_PROFILE, before);
        assertEquals("京A12345", text(profile, R.id.car_num));
        assertEquals("13800000808", text(profile, R.id.mobile));

        // avatar: "从相册选择", the gallery answers with a local picture
        AppDriver.click(profile, R.id.avatar_item);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        before = AppDriver.count(Urls.PROFILE_MODIFY);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        AppDriver.waitForRequest(Urls.PROFILE_MODIFY, before);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // The avatar is stored on the server under imgName with non-empty bytes.
        String img = user.get("imgName").getAsString();
        assertTrue(AppDriver.server().images.get(img).length > 0);

        // QQ: three digits are refused on the screen, six are stored
        AppDriver.click(profile, R.id.qq_item);
        ShadowActivity.IntentForResult qqIntent = shadowOf(profile).getNextStartedActivityForResult();
        // Activities started for a result are not run by Robolectric, so the edit screen is
        // launched by hand.
        Activity qq = AppDriver.launch(qqIntent.intent);
        assertTrue(qq instanceof ModifyProfileActivity);
        before = AppDriver.count(Urls.PROFILE_MODIFY);
        AppDriver.type(qq, R.id.property, "123");
        AppDriver.click(qq, R.id.btn_finish);
        // Three digits are below the 5-12 range, so the input is refused before any request is
        // sent.
        assertEquals("QQ号须为5-12位数字", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.count(Urls.PROFILE_MODIFY));
        AppDriver.type(qq, R.id.property, "123456");
        AppDriver.click(qq, R.id.btn_finish);
        // "before" still holds here because the refused attempt sent nothing.
        AppDriver.waitForRequest(Urls.PROFILE_MODIFY, before);
        assertTrue(qq.isFinishing());
        shadowOf(profile).receiveResult(qqIntent.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        assertEquals("123456", text(profile, R.id.qq));
        assertEquals("123456", user.get("qq").getAsString());

        // car type from the settings' list
        String[] types = CommonDataHelper.getDataList("carType");
        // Index 1 is picked below, so at least two car types are needed.
        assertTrue(types != null && types.length > 1);
        AppDriver.click(profile, R.id.car_type_item);
        Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        // The radio buttons sit inside the dialog's window, so the search starts from its decor
        // view.
        RadioButton second = findRadio(grid.getWindow().getDecorView(), types[1]);
        before = AppDriver.count(Urls.CAR_INFO_MODIFY);
        second.performClick();
        AppDriver.waitForRequest(Urls.CAR_INFO_MODIFY, before);
        // Tapping a type saves it and closes the dialog without a confirm button.
        assertFalse(grid.isShowing());
        assertEquals(types[1], text(profile, R.id.car_type));
        assertEquals(types[1], user.get("carType").getAsString());

        // car phone
        AppDriver.click(profile, R.id.phone_item);
        ShadowActivity.IntentForResult phoneIntent = shadowOf(profile).getNextStartedActivityForResult();
        Activity phone = AppDriver.launch(phoneIntent.intent);
        assertTrue(phone instanceof ModifyCarInfoActivity);
        assertEquals("随车电话", text(phone, R.id.title));
        AppDriver.type(phone, R.id.property, "13912345678");
        before = AppDriver.count(Urls.CAR_INFO_MODIFY);
        AppDriver.click(phone, R.id.btn_finish);
        AppDriver.waitForRequest(Urls.CAR_INFO_MODIFY, before);
        shadowOf(profile).receiveResult(phoneIntent.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertEquals("13912345678", text(profile, R.id.phone));
        assertEquals("13912345678", user.get("carPhone").getAsString());
    }

    /**
     * Each call writes a new 20x20 JPEG to the cache directory; nanoTime keeps the names apart.
     */
    static File picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /**
     * Depth-first search for the first RadioButton with exactly this label; returns null when none
     * matches.
     */
    private static RadioButton findRadio(View v, String label) {
        if (v instanceof RadioButton && label.equals(((RadioButton) v).getText().toString())) return (RadioButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RadioButton r = findRadio(((ViewGroup) v).getChildAt(i), label);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Runs the pending main-looper tasks so the result of a click, such as a started pick intent,
     * is in place.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
