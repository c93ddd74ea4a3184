package com.dradetor.framework.http;

import android.app.Activity;
import android.view.View;

import com.dradetor.burro_driver.AppDriver;
import com.dradetor.burro_driver.bean.SignRsp;
import com.dradetor.framework.bean.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The response handler the whole app rests on: typed parsing, failures and the result-code rules. */
@RunWith(RobolectricTestRunner.class)
public class JsonHttpResponseHandlerTest {

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void parsesIntoTheSubclassesBeanTypeAndReportsBadJson() throws Exception {
        Activity a = AppDriver.startApp();
        final List<Object> got = new ArrayList<Object>();
        // T is found through the retry-view parent class, as the app's list screens declare it
        JsonHttpResponseHandler4RLParent<SignRsp> handler = new JsonHttpResponseHandler4RLParent<SignRsp>(a, false, new View(a)) {
            @Override
            protected void onClickRetry() {
            }

            @Override
            protected void onSuccess(String rawJson, SignRsp bean) {
                got.add(bean);
            }

            @Override
            public void onFailure(String error) {
                got.add(error);
            }
        };
        // The body starts with a byte order mark, and parsing must still succeed into the SignRsp
        // type that the anonymous subclass names.
        handler.onSuccess(200, bytes("\uFEFF{\"code\":0,\"data\":{\"userId\":7,\"authKey\":\"k\",\"authValue\":\"v\"}}"));
        SignRsp bean = (SignRsp) got.get(0);
        assertEquals(7, bean.data.userId);
        assertEquals("v", bean.data.authValue);

        // A non-JSON body such as an HTML error page goes to onFailure as "parse error" instead of
        // throwing out of onSuccess.
        handler.onSuccess(200, bytes("<html>502</html>"));
        assertEquals("parse error", got.get(1));
    }

    @Test
    public void resultIsOkOnlyForCodeZeroAndOtherwiseShowsTheServersMessage() throws Exception {
        Activity a = AppDriver.startApp();
        JsonHttpResponseHandler<BaseResponse> handler = new JsonHttpResponseHandler<BaseResponse>(a, false);
        // A fresh BaseResponse counts as OK, so its code must default to zero, and a passing check
        // shows no toast.
        BaseResponse ok = new BaseResponse();
        assertTrue(handler.isResultOK(ok));
        assertNull(ShadowToast.getTextOfLatestToast());

        BaseResponse refused = new BaseResponse();
        refused.code = 2002;
        refused.message = "用户名或密码不正确";
        // The no-toast variant gives the same verdict but leaves the server message for the caller
        // to show.
        assertFalse(handler.isResultOkWithNoToast(refused));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(handler.isResultOK(refused));
        assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
        // A null response is not OK and must not throw.
        assertFalse(handler.isResultOK(null));
    }
}
