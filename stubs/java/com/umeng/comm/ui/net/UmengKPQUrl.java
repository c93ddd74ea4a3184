// Stand-in for the app-customised Umeng Community URL holder (not served by any registry):
// the "recommend a driver" API of the app's own server (same path as Urls.SHARE_WITH_PHONE).
package com.umeng.comm.ui.net;

import com.dradetor.burro_driver.http.Urls;

public class UmengKPQUrl {

    public static String RECOMMAND_DRIVER = Urls.getAbsHttpsUrl(Urls.SHARE_WITH_PHONE);
}
