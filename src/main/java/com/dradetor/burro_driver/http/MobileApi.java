/*
 * Turns each client action into one asynchronous POST. Each static method copies its arguments
 * into a RequestParams object, sometimes adding the stored location, a saved preference or the
 * device IMEI, and then hands it to BurroHttp.postWithParams with a URL built by
 * Urls.getAbsHttpsUrl. The result comes back only through the handler the caller passes in. The
 * class keeps no state of its own. Several methods check their input first and return without
 * sending anything; in that case the handler never gets a callback. File uploads switch the params
 * to multipart before any file is added.
 */
package com.dradetor.burro_driver.http;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.dradetor.burro_driver.R;
import com.dradetor.burro_driver.util.PreferenceHelper;
import com.dradetor.framework.constant.OrderStatus;
import com.dradetor.framework.http.AbstractResponseHandler;
import com.dradetor.framework.http.BurroHttp;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.http.RequestParams;
import com.dradetor.framework.utils.DeviceUtil;
import com.dradetor.framework.utils.GsonHelper;
import com.dradetor.framework.utils.LocationHelper;
import com.dradetor.framework.utils.LogUtil;
import com.dradetor.framework.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobileApi {
    /**
     * Sends only the order id to the pay-config endpoint. The handler is typed as
     * AbstractResponseHandler rather than JsonHttpResponseHandler, so callers are not tied to a
     * JSON handler here.
     */
    public static void getReferenceServiceFee(Context context, String id, AbstractResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("orderId", id);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ACCOUNT_PAY_CONFIG), params, responseHandler);
    }

    /**
     * Full form of the bid request. The price goes out as the caller's text, with no parsing,
     * together with robPriceTime taken from hour and a free-text remark. The shorter overload
     * further down sends only orderId and robPrice to the same ROB_ORDER endpoint.
     */
    public static void robOrder(Context context, String orderId, String robPrice, int hour,String remark, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("robPrice", robPrice);
        params.put("robPriceTime", hour);
        params.put("remark", remark);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ROB_ORDER), params, responseHandler);
    }

    public static void getStartCity(Context context, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Sends an empty RequestParams object, where several other methods pass null. Both forms
        // reach postWithParams unchanged.
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GET_START_ADDRESS), params,
                responseHandler);
    }

    public static void getLines(Context context, boolean auth, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The flag is sent as an integer: true becomes 1 and false becomes 0.
        params.put("auth", auth? 1:0);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GET_LINES), params,
                responseHandler);

    }

    /**
     * Reports the position held in LocationHelper, not coordinates from the caller. The body is a
     * JSON array holding exactly one location object, posted under locListJson.
     */
    public static void sendDriverLoc(Context context, long time, String orderId, JsonHttpResponseHandler handler){
        List<HashMap<String, String>> locList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> loc = new HashMap<String, String>();

        float latitude = LocationHelper.getLatitude(context);
        float longitude = LocationHelper.getLongitude(context);

        // A coordinate of zero or below stops the method, so no request is made and the handler is
        // never called. For example, a stored latitude of 0.0 returns here. Any negative latitude
        // or longitude is dropped the same way.
        if (latitude <= 0 || longitude <= 0) {
          return;
        }

        // Concatenating with an empty string turns each number into text, so the JSON carries
        // quoted strings; a float of 30.5f becomes "30.5".
        loc.put("latitude", ""+latitude);
        loc.put("longitude", ""+longitude);
        loc.put("address", LocationHelper.getAddress(context));
        loc.put("time", "" + time);
        // A null or empty order id leaves the orderId key out entirely rather than sending it
        // empty.
        if(!TextUtils.isEmpty(orderId)){
            loc.put("orderId", orderId);
        }

        locList.add(loc);

        RequestParams params = new RequestParams();
        // Gson writes the list as a JSON array, for example
        // [{"latitude":"30.5","longitude":"104.1",...}]. The key order inside the object follows
        // HashMap iteration, not the order of the put calls.
        String driverLocListJson = GsonHelper.getGson().toJson(locList);
        params.put("locListJson",driverLocListJson);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.SEND_DRIVER_LOC), params, handler);


    }

    /**
     * Uses the same zero-or-below gate and the same JSON shape as sendDriverLoc, with two
     * differences: the address and time come from the caller, and orderId is always put, even when
     * empty. The coordinates are still read from LocationHelper.
     */
    public static void sendDriverLocOrderDetail(Context context, String time, String orderId, double latitude, double longitude, String address, JsonHttpResponseHandler handler) {
        List<HashMap<String, String>> locList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> loc = new HashMap<String, String>();

        float locLatitude = LocationHelper.getLatitude(context);
        float locLongitude = LocationHelper.getLongitude(context);

        // As in sendDriverLoc, returning here means the handler receives no callback.
        if (locLatitude <= 0 || locLongitude <= 0) {
            return;
        }

        loc.put("latitude", ""+locLatitude);
        loc.put("longitude", ""+locLongitude);
        loc.put("address", address);
        // The time arrives as a String and is concatenated again; a null time turns into the
        // four-letter text "null".
        loc.put("time", "" + time);
        loc.put("orderId", orderId);
        locList.add(loc);

        RequestParams params = new RequestParams();
        String driverLocListJson = GsonHelper.getGson().toJson(locList);
        params.put("locListJson", driverLocListJson);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.SEND_DRIVER_LOC), params, handler);
    }

    /**
     * Password and SMS code are both optional. Each is added only when non-empty, and the password
     * is converted by Md5Util.getMD5String first. The same call can therefore carry a password, a
     * code, or both.
     */
    public static void login(Context context, String phone, String password, String smsCode, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", Md5Util.getMD5String(password));
        }
        if (!TextUtils.isEmpty(smsCode)){
            params.put("smsCode", smsCode);
        }

        // The location fields are added without the positive-coordinate check that goodsList and
        // quick_search_goods apply, so zero values are sent as they are.
        params.put("latitude", LocationHelper.getLatitude(context));
        params.put("longitude", LocationHelper.getLongitude(context));
        params.put("address", LocationHelper.getAddress(context));
        params.put("city", LocationHelper.getCity(context));

        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.LOGIN), params, responseHandler);
    }

    /**
     * Unlike login, the password is always passed to Md5Util, and smsCode and inviteCode are put
     * even when empty. It must use the same conversion as login and forgetPwd, or stored and
     * submitted values will not match.
     */
    public static void register(Context context, String phone, String password, String smsCode, String inviteCode, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        params.put("password", Md5Util.getMD5String(password));
        params.put("smsCode", smsCode);
        params.put("inviteCode", inviteCode);

        params.put("latitude", LocationHelper.getLatitude(context));
        params.put("longitude", LocationHelper.getLongitude(context));
        params.put("address", LocationHelper.getAddress(context));
        params.put("city", LocationHelper.getCity(context));


        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.REGISTER), params, responseHandler);
    }

    public static void sendSms(Context context, String phone, int smsType, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        // The SMS type integer is forwarded without any range check.
        params.put("smsType", smsType);

        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.SMS), params, responseHandler);
    }


    /**
     * Several parameters are sent under different keys: length becomes carLength and phone becomes
     * carPhone. qq is added only when non-empty.
     */
    public static void completeInfo(Context context, String name, String number, String qq,
                                    String carType, String phone, String length,
                                    String carLoad, List<String> cityList, AbstractResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("number", number);
        if(!TextUtils.isEmpty(qq)) {
            params.put("qq", qq);
        }
        params.put("carType", carType);
        params.put("carLength", length);
        params.put("carPhone", phone);
        params.put("carLoad", carLoad);
        // The city list is sent only when it is non-null and non-empty. Gson writes it as a JSON
        // array of strings, for example ["A","B"]; a null or empty list leaves cityListJson out.
        if (cityList != null && !cityList.isEmpty()) {
            String cityListJson = GsonHelper.getGson().toJson(cityList);
            params.put("cityListJson", cityListJson);
        }
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.COMPLETE_INFO), params, responseHandler);
    }

    public static void forgetPwd(Context context, String phone, String code, String pwd, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("userPhone", phone);
        // The new password gets the same Md5Util conversion as login and register. The code is
        // sent under smsCode.
        params.put("password", Md5Util.getMD5String(pwd));
        params.put("smsCode", code);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.FORGET_PWD), params, responseHandler);
    }

    public static void alterPwd(Context context, String oldPwd, String newPwd, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Both the old and the new password pass through the same Md5Util conversion, so the old
        // one has to match what login sends for that account.
        params.put("oldPwd", Md5Util.getMD5String(oldPwd));
        params.put("newPwd", Md5Util.getMD5String(newPwd));
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ALTER_PWD), params, responseHandler);
    }

    /**
     * Describes the visible map area by two corners. Both LatLng arguments must be non-null,
     * because reading their latitude fields throws NullPointerException before any request. scale
     * is forwarded as it is.
     */
    public static void goodsInMap(Context context, LatLng leftBottom, LatLng rightTop, int scale,JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("leftBottomLatitude", leftBottom.latitude);
        params.put("leftBottomLongitude", leftBottom.longitude);
        params.put("rightTopLatitude", rightTop.latitude);
        params.put("rightTopLongitude", rightTop.longitude);
        params.put("scale", scale);

        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GOODS_IN_MAP), params, responseHandler);
    }

    public static void goodsSummary(Context context, String orderId, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GOODS_SUMMARY), params, responseHandler);
    }

    public static void postPushInfo(Context context, JsonHttpResponseHandler responseHandler) {
        // The push client id is read from preferences under "cid" with an empty default. When it
        // is empty, nothing is sent and the handler gets no callback.
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        String getuiCid = preferenceHelper.getString("cid", "");
        if (!TextUtils.isEmpty(getuiCid)) {
            RequestParams params = new RequestParams();
            params.put("getuiCid", getuiCid);
            String imei = DeviceUtil.getIMEI(context);

            // The device field is added only when DeviceUtil returns a non-empty IMEI; otherwise
            // the request goes out with getuiCid alone.
            if (!TextUtils.isEmpty(imei)) {
                params.put("device", imei);
            }

            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.PUSH_INFO), params, responseHandler);
        }

    }

    public static void index(Context context, JsonHttpResponseHandler responseHandler) {
        // No parameters object at all; what postWithParams sends for null is decided there.
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.INDEX), null, responseHandler);
    }

    public static void userInfo(Context context, JsonHttpResponseHandler responseHandler) {
        // Logs the full resolved URL before making the same no-parameter request.
        LogUtil.d("--------------me url----------------- " + Urls.getAbsHttpsUrl(Urls.USER_INFO));
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.USER_INFO), null, responseHandler);
    }

    public static void myProfile(Context context, JsonHttpResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.MY_PROFILE), null, responseHandler);
    }

    /**
     * Partial profile update. name is sent only when non-empty, while qq and companyName are sent
     * whenever non-null, so an empty string for those two still reaches the server.
     */
    public static void modifyProfile(Context context, String name, String qq, String headPicPath, String businessLicensePicPath, String companyName, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Multipart has to be on before the File values below are added, so the images travel as
        // file parts.
        params.setUseMultipartEntity(true);

        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (qq != null) {
            params.put("qq", qq);
        }
        if (!TextUtils.isEmpty(headPicPath)) {
            File file = new File(headPicPath);
            // If adding the file throws, the stack trace is printed and the request still goes
            // out, just without the img part.
            try {
                params.put("img", file);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(businessLicensePicPath)) {
            File file = new File(businessLicensePicPath);
            // The license image follows the same rule: a failure is printed and skipped, and the
            // other fields are still posted.
            try {
                params.put("licenseImg", file);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (companyName != null) {
            params.put("companyName", companyName);
        }
        // The request is always sent, even when every optional field was skipped and the params
        // are empty.
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.PROFILE_MODIFY), params, responseHandler);
    }

    public static void getDriverNameAuthInfo(Context context, JsonHttpResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.QUERY_DRIVER_AUTH_NAME), null, responseHandler);
    }

    /**
     * The name is sent only when non-empty and the license number whenever non-null. Multipart is
     * not enabled here, and the picture path is added as a plain string value, not as a File.
     */
    public static void setDriverNameAuthInfo(Context context, String name,String number,String picPath, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (number != null) {
            params.put("drivingLicense", number);
        }

        if (!TextUtils.isEmpty(picPath)) {
            params.put("drivingLicenseImg", picPath);
        }

        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ADD_DRIVER_AUTH_NAME_INFO), params, responseHandler);
    }

    public static void getDriverCarAuthInfo(Context context, JsonHttpResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.QUERY_DRIVER_AUTH_VEHICLE), null, responseHandler);
    }

    /**
     * All three fields are optional and added only when non-empty. As in setDriverNameAuthInfo,
     * the picture is sent as its path text under licenseImg.
     */
    public static void setDriverCarAuthInfo(Context context, String number,String head,String picPath, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(number)) {
            params.put("number", number);
        }
        if (!TextUtils.isEmpty(head)) {
            params.put("head", head);
        }

        if (!TextUtils.isEmpty(picPath)) {
            params.put("licenseImg", picPath);
        }

        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ADD_DRIVER_AUTH_VEHICLE_INFO), params, responseHandler);
    }

    /**
     * Partial vehicle update. carStatus is sent whenever non-null; every other field only when
     * non-empty. Several values change key: carPhoneNumber becomes carPhone, capacity becomes
     * carLoad, plateNumber becomes carLicense.
     */
    public static void modifyCarInfo(Context context, String carStatus, String carPhoneNumber, String carType, String carLength,
                                     String capacity, String plateNumber, String travelLicensePicPath,
                                     String carPicPath, JsonHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        // Multipart is enabled because up to two image files may be attached below.
        params.setUseMultipartEntity(true);
        if (carStatus != null) {
            params.put("carStatus", carStatus);
        }
        if (!TextUtils.isEmpty(carPhoneNumber)) {
            params.put("carPhone", carPhoneNumber);
        }

        if (!TextUtils.isEmpty(carType)) {
            params.put("carType", carType);
        }

        if (!TextUtils.isEmpty(carLength)) {
            params.put("carLength", carLength);
        }

        if (!TextUtils.isEmpty(capacity)) {
            params.put("carLoad", capacity);
        }

        if (!TextUtils.isEmpty(plateNumber)) {
            params.put("carLicense", plateNumber);
        }

        if (!TextUtils.isEmpty(travelLicensePicPath)) {
            // A failure to attach the travel card image is printed and skipped; the rest of the
            // update is still posted.
            File file = new File(travelLicensePicPath);
            try {
                params.put("travelCardImg", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(carPicPath)) {
            // The car picture is handled the same way, so a bad path drops only this part.
            File file = new File(carPicPath);
            try {
                params.put("carImg", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.CAR_INFO_MODIFY), params, responseHandler);

    }

    /**
     * This one takes AbstractResponseHandler, like getReferenceServiceFee, goodsDetail and
     * recommend.
     */
    public static void myFollow(Context context, AbstractResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.MY_FOLLOW), null, responseHandler);
    }

    public static void myComment(Context context, JsonHttpResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.MY_EVALUATION), null, responseHandler);
    }


    /**
     * Paged order list. status and subStatus are sent only when non-empty. pageNumber and pageSize
     * are always sent, and the endpoint depends on orderStatus.
     */
    public static void orderList(Context context, String orderStatus, String subOrderStatus, int pageNumber, int pageSize, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(orderStatus)){
            params.put("status", orderStatus);
        }
        if(!TextUtils.isEmpty(subOrderStatus)){
            params.put("subStatus", subOrderStatus);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        String url;
        // The match is on exact decimal text: orderStatus must equal "" +
        // OrderStatus.OFFER.intValue() character for character. Leading zeros, spaces, null or
        // empty all fall through to ORDER_LIST. The null check comes first so that equals is never
        // called on null.
        if (orderStatus != null && orderStatus.equals("" + OrderStatus.OFFER.intValue())) {
            url = Urls.ALREADY_OFFER_ORDER_LIST;
        } else {
            url = Urls.ORDER_LIST;
        }
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(url), params, responseHandler);
    }

    /**
     * The same params, carrying orderId only when it is non-empty, go to one of two endpoints
     * chosen by isCurrentOrder.
     */
    public static void orderList(Context context, String bindOrderId, boolean isCurrentOrder, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(bindOrderId)){
            params.put("orderId", bindOrderId);
        }
        //当前下单
        if(isCurrentOrder){
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.CURRENT_ORDER_LIST), params, responseHandler);
        }
        //历史下单
        else{
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.HISTORY_ORDER_LIST), params, responseHandler);
        }
    }

    /**
     * 功能描述 : 获取所有订单
     * @param page 当前页码
     * @param responseHandler 回调
     */
    public static void getAllOrderList(Context context, int page, JsonHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Uses the key "page", not the "pageNumber" that the paged orderList sends.
        params.put("page",page);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ALL_ORDER_LIST), params, responseHandler);
    }

    public static void orderDetail(Context context, String orderId, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The order id is put without an empty check, unlike delivered and operateOrder, which
        // skip the request for an empty id.
        params.put("orderId", orderId);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ORDER_DETAIL), params, responseHandler);
    }
    public static void orderShare(Context context, String orderId, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Same unguarded single-field body as orderDetail, sent to the share endpoint.
        params.put("orderId", orderId);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ORDER_SHARE), params, responseHandler);
    }

    /**
     * Broker search. All fields are put unconditionally and renamed on the way: sortType becomes
     * orderType, vehicleType becomes expectCarType, vehicleLen becomes expectCarLength.
     */
    public static void goodsList(Context context, String startCity, String endCity, String originCity, int sortType, int page, String vehicleType, String vehicleLen, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("beginAddressCode", startCity);
        params.put("endAddressCode", endCity);
        params.put("originAddressCode", originCity);
        params.put("orderType", sortType);
        params.put("expectCarType", vehicleType);
        params.put("expectCarLength", vehicleLen);
        params.put("page", page);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.SEARCH_GOODS_BROKER), params, responseHandler);
    }
    /**
     * Address search. The current position is attached only when both stored coordinates are
     * positive.
     */
    public static void goodsList(Context context, String startAddress, String endAddress, int pageNumber, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("beginAddress", startAddress);
        params.put("endAddress", endAddress);
        params.put("page", pageNumber);
        float latitude = LocationHelper.getLatitude(context);
        float longitude = LocationHelper.getLongitude(context);
        // address and city are checked inside this branch, so neither is ever sent without
        // coordinates. quick_search_goods checks them on their own.
        if (latitude > 0 && longitude > 0) {
            params.put("curLatitude", latitude);
            params.put("curLongitude", longitude);
            String address = LocationHelper.getAddress(context);
            if (!TextUtils.isEmpty(address)) {
                params.put("curAddress", address);
            }

            String city = LocationHelper.getCity(context);
            if(!TextUtils.isEmpty(city)){
                params.put("curCity", city);
            }
        }
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.SEARCH_GOODS), params, responseHandler);
    }

    public static void goodsDetail(Context context, String goodsId, AbstractResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The goods id is sent under the key orderId.
        params.put("orderId", goodsId);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GOODS_DETAIL), params, responseHandler);
    }


    /**
     * Short bid form: sends only orderId and robPrice, without robPriceTime or remark.
     */
    public static void robOrder(Context context, String orderId, String robPrice, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("robPrice", robPrice);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ROB_ORDER), params, responseHandler);
    }


    public static void follow(Context context, long id, JsonHttpResponseHandler responseHandler) {
        // An id of zero or below sends nothing and leaves the handler without a callback; unFollow
        // applies the same rule.
        if (id > 0) {
            RequestParams params = new RequestParams();
            params.put("ownerId", id);
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.FOLLOW), params, responseHandler);
        }
    }

    public static void unFollow(Context context, long id, JsonHttpResponseHandler responseHandler) {
        if (id > 0) {
            RequestParams params = new RequestParams();
            params.put("ownerId", id);
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.UN_FOLLOW), params, responseHandler);
        }
    }

    public static void delivered(Context context, String orderId, JsonHttpResponseHandler responseHandler) {
        // A null or empty order id skips the request silently.
        if (!TextUtils.isEmpty(orderId)) {
            RequestParams params = new RequestParams();
            params.put("orderId", orderId);
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.DELIVERED), params, responseHandler);
        }
    }

    /**
     * The image names arrive as one prebuilt string and are sent as "imgs". The description is not
     * checked; only an empty orderId stops the call.
     */
    public static void reportException(Context context, String orderId, int type, String des, String imgNames, JsonHttpResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(orderId)) {
            RequestParams params = new RequestParams();
            params.put("orderId", orderId);
            params.put("type", type);
            params.put("description", des);
            params.put("imgs", imgNames);

            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.REPORT_EXCEPTION), params, responseHandler);
        }
    }

    /**
     * Same empty-id guard as reportException, with orderId as the only field.
     */
    public static void getReportExceptionList(Context context, String orderId, JsonHttpResponseHandler responseHandler) {
        if (!TextUtils.isEmpty(orderId)) {
            RequestParams params = new RequestParams();
            params.put("orderId", orderId);
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.REPORT_EXCEPTION_LIST), params, responseHandler);
        }
    }

    public static void reportEmptyTruck(Context context, String orderJson, JsonHttpResponseHandler responseHandler) {
        // orderJson is an already serialized payload sent as it is under "data". An empty string
        // sends nothing, and nothing here checks that it is valid JSON.
        if (!TextUtils.isEmpty(orderJson)) {
            RequestParams params = new RequestParams();
            params.put("data", orderJson);
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.EMPTY_TRUCK_REPORT), params, responseHandler);
        }
    }

    public static void cancelReportEmptyTruck(Context context, JsonHttpResponseHandler responseHandler) {
        // Takes no input; the empty params object goes out as the whole request, as in
        // getReportEmptyTruckState.
        RequestParams params = new RequestParams();
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.EMPTY_TRUCK_REPORT_CANCEL), params, responseHandler);
    }

    public static void getReportEmptyTruckState(Context context, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.EMPTY_TRUCK_REPORT_STATE_CHECK), params, responseHandler);
    }

    public static void notifyOwnerBySms(Context context, String orderId, JsonHttpResponseHandler jsonHttpResponseHandler){
        RequestParams params = new RequestParams();
        // The order id is sent without an empty check.
        params.put("orderId", orderId);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.NOTIFY_OWNER_BY_SMS), params,
                jsonHttpResponseHandler);
    }
    public static void recommend(Context context, String phone, boolean isDriver, AbstractResponseHandler responseHandler) {
        // The role flag is encoded as an integer: a driver gives 1, anything else gives 0.
        int userType = isDriver ? 1 : 0;
        RequestParams params = new RequestParams();
        params.put("userType", userType);
        params.put("userPhone", phone);

        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.SHARE_WITH_PHONE), params, responseHandler);
    }

    /**
     * There is no guard. Gson writes an empty list as "[]" and a null list as "null", and either
     * text is still posted under phoneListJson.
     */
    public static void recommendContacts(Context context, List<String> contactList, boolean isDriver, JsonHttpResponseHandler responseHandler) {
        int userType = isDriver ? 1 : 0;
        RequestParams params = new RequestParams();
        params.put("userType", userType);
        String phoneListJson = GsonHelper.getGson().toJson(contactList);
        params.put("phoneListJson", phoneListJson);

        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.SHARE_TO_FRIEND_WITH_PHONE_LIST), params, responseHandler);
    }

    /**
     * A null or empty list sends nothing.
     */
    public static void uploadContacts(Context context, List<String[]> contacts, JsonHttpResponseHandler responseHandler) {
        if (contacts != null && contacts.size()>0) {
            List<HashMap<String, String>> contactsList = new ArrayList<HashMap<String, String>>();
            int size = contacts.size();
            for (int i = 0; i < size; i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                // Each entry must hold the name at index 0 and the phone at index 1. A shorter
                // array throws ArrayIndexOutOfBoundsException before any request, and extra
                // elements are ignored. For example, {"A","123"} becomes
                // {"name":"A","phone":"123"}.
                String[] temp = contacts.get(i);
                item.put("name", temp[0]);
                item.put("phone", temp[1]);
                contactsList.add(item);
            }

            RequestParams params = new RequestParams();
            // The result is a JSON array of objects, one per contact, in list order.
            String contactsListJson = GsonHelper.getGson().toJson(contactsList);
            params.put("contactsListJson", contactsListJson);
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.CONTACTS), params, responseHandler);
        }
    }

    public static void version(Context context, JsonHttpResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.VERSION), null, responseHandler);
    }

    public static void feedback(Context context, String content, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("detail", content);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.FEEDBACK), params, responseHandler);
    }

    public static void logout(Context context, JsonHttpResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.LOGOUT), null, responseHandler);
    }

    public static void authInfoMini(Context context, JsonHttpResponseHandler responseHandler){
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.AUTH_INFO_MINI), null, responseHandler);
    }

    /**
     * A single-image upload that reports failure to the user with a toast instead of through the
     * handler.
     */
    public static void uploadImage(Context context, String path, final JsonHttpResponseHandler uploadImageHandler){
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                params.put("image", file);
                // The post sits inside the try, so if building the File part throws, no request is
                // made and the handler is never called; the user sees only the toast.
                BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.UPLOAD_IMAGE), params, uploadImageHandler);
            } catch (Exception e) {
                Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            // An empty path also shows the failure toast without calling the handler.
            Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_LONG).show();
        }
    }

    public static void getCommonRoute(Context context, AbstractResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GET_COMMON_ROUTE), null, responseHandler);
    }

    public static void deleteRoute(Context context, String id, JsonHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // The route id is sent as a string, without any empty check.
        requestParams.put("id", id);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.DEL_COMMON_ROUTE), requestParams,
                responseHandler);
    }

    /**
     * The ids are parsed before any request. A null or non-numeric value makes Long.parseLong
     * throw NumberFormatException up to the caller, and nothing is sent. For example, "510000"
     * becomes 510000L.
     */
    public static void addCommonRoute(Context context, String startProvinceId, String startCityId,
                                      String endProvinceId, String endCityId, JsonHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("startProvince", Long.parseLong(startProvinceId));
        requestParams.put("startCity", Long.parseLong(startCityId));
        requestParams.put("endProvince", Long.parseLong(endProvinceId));
        requestParams.put("endCity", Long.parseLong(endCityId));
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ADD_COMMON_ROUTE), requestParams,
                responseHandler);
    }

    public static void getComplaint(Context context, long driverId, String orderId, JsonHttpResponseHandler responseHandler) {
        // An empty order id skips the request. driverId is sent even when it is zero.
        if(!TextUtils.isEmpty(orderId)) {
            RequestParams params = new RequestParams();
            params.put("driverId", driverId);
            params.put("orderId", orderId);
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GET_COMPLAINT), params, responseHandler);
        }
    }

    public static void complain(Context context, long driverId, String orderId, long ownerId, String reason, JsonHttpResponseHandler responseHandler) {
        // Same guard as getComplaint. ownerId and reason are added without checks.
        if(!TextUtils.isEmpty(orderId)) {
            RequestParams params = new RequestParams();
            params.put("driverId", driverId);
            params.put("orderId", orderId);
            params.put("ownerId", ownerId);
            params.put("reason", reason);
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.COMPLAIN), params, responseHandler);
        }
    }

    /**
     * Unlike addCommonRoute, this takes the region ids as longs, so there is no parsing step and
     * no NumberFormatException. isIdle is sent as 1 or 0, and recentMinute as it is.
     */
    public static void idleVehicleModify(Context context, long startProvinceId, long startCityId, long endProvinceId, long endCityId, boolean isIdle,
                int recentMinute, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("startProvince", startProvinceId);
        params.put("startCity", startCityId);
        params.put("endProvince", endProvinceId);
        params.put("endCity", endCityId);
        params.put("isIdle", isIdle ? 1 : 0);
        params.put("recentMinute", recentMinute);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.IDLE_VEHICLE_MODIFY), params, responseHandler);
    }

    public static void idleVehicleGet(Context context, JsonHttpResponseHandler responseHandler) {
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.IDLE_VEHICLE_GET), null,
                responseHandler);
    }

    /**
     * Sends the page and the caller's coordinates. It does not read LocationHelper, so the caller
     * decides which point to search around.
     */
    public static void getPoiList(Context context, int page, double latitude, double longitude, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GET_POI_LIST), params, responseHandler);
    }

    public static void getPoiMerchantDetail(Context context, int id, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.GET_POI_DETAIL), params, responseHandler);
    }

    public static void getHomePageTabListData(Context context, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.HOME_PAGE_TAB_LIST), params, responseHandler);
    }

    /**
     * The last message id is sent under "id" next to the message type.
     */
    public static void messageList(Context context, long lastMsgId, int type, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("id", lastMsgId);
        params.put("type", type);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.MESSAGE_LIST), params, responseHandler);
    }

    /**
     * Joins the ids into one comma-separated value; a null array throws NullPointerException at
     * the loop.
     */
    public static void messageUpdate(Context context, String []  ids, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        StringBuffer id = new StringBuffer();
        for (String temp_id : ids) {
            id.append(temp_id+",");
        }
        // Every id gets a trailing comma, and the final one is cut off. For example, {"5","9"}
        // builds "5,9," and sends "5,9". An empty array builds "", which has no trailing comma, so
        // no request is made and no callback happens.
        if (id.toString().endsWith(",")) {
            params.put("ids", id.substring(0,id.length()-1));
            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.MESSAGE_UPDATE), params, responseHandler);
        }

    }

    /**
     * Quick search around the stored position. Coordinates are added only when both are positive.
     */
    public static void quick_search_goods(Context context, int page, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        float latitude = LocationHelper.getLatitude(context);
        float longitude = LocationHelper.getLongitude(context);
        if (latitude > 0 && longitude > 0) {
            params.put("latitude", LocationHelper.getLatitude(context));
            params.put("longitude", LocationHelper.getLongitude(context));
        }
        // Unlike the address-based goodsList, address and city are checked independently of the
        // coordinate test, so they can be sent even when the coordinates were left out.
        String address = LocationHelper.getAddress(context);
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        String city = LocationHelper.getCity(context);
        if(!TextUtils.isEmpty(city)){
            params.put("city", city);
        }
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.QUICK_SEARCH_GOODS), params, responseHandler);

    }

    public static void duiba_login(Context context, JsonHttpResponseHandler responseHandler) {
        // Sends no fields; only the endpoint and whatever BurroHttp adds distinguish this request.
        RequestParams params = new RequestParams();
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.DUIBA_LOGIN), params, responseHandler);
    }

    public static void getDriverBussInfo(Context context, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.DRIVER_INFO), params, responseHandler);
    }
    public static void regKPQ(Context context, String id, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The caller's id is sent under kpqId with no empty check.
        params.put("kpqId", id);
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.KPQ_REG), params, responseHandler);
    }

    /**
     * 查询车辆违章信息
     * 
     * @param context
     * @param queryCity
     * @param licensePrefix
     * @param licenseNum
     * @param licenseType
     * @param frameNo 车架号
     * @param engineNo 发动机号
     * @param responseHandler
     */
    public static void queryTrafficViolation(Context context, String queryCity, String licensePrefix, String licenseNum,
            String licenseType,String frameNo,String engineNo, JsonHttpResponseHandler responseHandler) {
    	// Parameters are renamed on the way: queryCity becomes carOrg, licensePrefix becomes
    	// numberPrefix, licenseNum becomes numberSuffix, licenseType becomes numberType. frameNo
    	// and engineNo are added only when non-empty.
    	RequestParams params = new RequestParams();
    	params.put("carOrg", queryCity);
    	params.put("numberPrefix", licensePrefix);
    	params.put("numberSuffix", licenseNum);
    	params.put("numberType", licenseType);
    	if(!TextUtils.isEmpty(frameNo)){
    		params.put("frameNo", frameNo);
    	}
    	if(!TextUtils.isEmpty(engineNo)){
            params.put("engineNo", engineNo);
    	}
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.VIOLATION_QUERY), params, responseHandler);
    }

    /**
     * Every value is put without checks, including the caller's coordinates and time.
     */
    public static void searchVehicles(Context context, int currentPage, String currentAddress, double currentLatitude, double currentLongitude, long currentTime, String currentCity,
                                      String startAddress, String endAddress, JsonHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("currentPage", currentPage);
        params.put("currentAddress", currentAddress);
        params.put("currentLatitude", currentLatitude);
        params.put("currentLongitude", currentLongitude);
        params.put("currentCity", currentCity);
        params.put("startAddress", startAddress);
        params.put("endAddress", endAddress);
        params.put("currentTime", currentTime);
        // The endpoint is passed as a literal path string instead of a Urls constant, so a change
        // to this path is made here.
        BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl("loji/api/owner/search_vehicles"), params, responseHandler);
    }

    public static void operateOrder(Context context, int operateType,
                                    String orderId, JsonHttpResponseHandler responseHandler){
        // An empty order id sends nothing. The operation type is sent under the key "status".
        if (!TextUtils.isEmpty(orderId)) {
            RequestParams params = new RequestParams();
            params.put("orderId", orderId);
            params.put("status",operateType);

            BurroHttp.postWithParams(context, Urls.getAbsHttpsUrl(Urls.ORDER_JSON_OPER), params, responseHandler);
        }
    }

    /**
     * 获取添加车源列表
     * @param page 当前页
     * @param pageSize 每页个数
     * @param responseHandler 请求回调
     */
    public static void getAddTruckList(Context context,int page,int pageSize,JsonHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Sends both page and pageSize, unlike getAllOrderList, which sends page alone.
        params.put("page",page);
        params.put("pageSize",pageSize);
        BurroHttp.postWithParams(context,Urls.getAbsHttpsUrl(Urls.ADD_TRUCKS_LIST),params,responseHandler);
    }

    /**
     * 添加一辆车到我的车库
     * @param truckId 车辆ID
     * @param responseHandler 请求回调
     */
    public static void AddBrokerTruck(Context context, long truckId, JsonHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The truck id is sent under "id" without the positive-id check that follow and unFollow
        // apply.
        params.put("id",truckId);
        BurroHttp.postWithParams(context,Urls.getAbsHttpsUrl(Urls.ADD_TRUCKS_BROKER),params,responseHandler);
    }
}
