package com.dradetor.standin;

import android.app.Activity;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.bean.UserInfoRsp;
import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.burro_driver.http.Urls;
import com.dradetor.burro_driver.model.LoginModel;
import com.dradetor.burro_driver.model.RegisterModel;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.CryptUtils;
import com.dradetor.framework.utils.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Register and log in through the app's models, then read an answer that came back encrypted with the session secret. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedAnswerTest {

    @Test
    public void signedInAnswersAreEncryptedWithTheSessionSecret() throws Exception {
        Activity a = AppDriver.startApp();
        StandInServer server = AppDriver.server();
        String phone = "13711112222";

        RegisterModel register = new RegisterModel(a);
        // Counts are taken before each call so that waitForRequest waits for a new request, not
        // one already counted.
        int sms = AppDriver.count(Urls.SMS);
        register.getSmsCode(phone, 1);
        AppDriver.waitForRequest(Urls.SMS, sms);
        int reg = AppDriver.count(Urls.REGISTER);
        register.signUp(phone, "secret12", server.smsCodes.get(phone), "");
        AppDriver.waitForRequest(Urls.REGISTER, reg);
        String registerSecret = PrefHelper.getInstance(a).getString("session_secret", null);

        int login = AppDriver.count(Urls.LOGIN);
        new LoginModel(a).login(phone, "secret12", null);
        AppDriver.waitForRequest(Urls.LOGIN, login);
        String secret = PrefHelper.getInstance(a).getString("session_secret", null);
        // Logging in must replace the secret stored at registration, because the decryption below
        // uses the login secret.
        assertNotEquals(registerSecret, secret);

        final UserInfoRsp[] got = new UserInfoRsp[1];
        MobileApi.userInfo(a, new JsonHttpResponseHandler<UserInfoRsp>(a, false) {
            @Override
            protected void onSuccess(String json, UserInfoRsp bean) {
                got[0] = bean;
            }
        });
        // The handler runs asynchronously, so the test waits for the bean before reading it.
        AppDriver.waitFor(() -> got[0] != null);
        assertEquals(phone, got[0].data.phone);

        // the same request on the wire: not JSON, but the app's cipher turns it back into the answer
        Request.Builder request = new Request.Builder().url(Urls.getAbsHttpsUrl(Urls.USER_INFO))
                .post(RequestBody.create(null, new byte[0]));
        BurroHttp.addCommonHeaders(request);
        byte[] wire = BurroHttp.getClient().newCall(request.build()).execute().body().bytes();
        // A body starting with "{" would be plain JSON, so this shows the answer left the server
        // encrypted.
        assertFalse(new String(wire, StandardCharsets.UTF_8).startsWith("{"));
        String plain = new String(CryptUtils.decrypt(a, wire, secret), StandardCharsets.UTF_8);
        // The decrypted text is the failure message, so a mismatch shows what decryption actually
        // produced.
        assertTrue(plain, plain.startsWith("{\"code\":0") && plain.contains(phone));
    }
}
