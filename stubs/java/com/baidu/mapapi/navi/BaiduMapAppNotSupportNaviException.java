// Stand-in for the Baidu Map SDK's BaiduMapAppNotSupportNaviException (not served by any registry).
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
