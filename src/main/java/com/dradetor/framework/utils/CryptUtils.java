/*
 * Passes byte buffers and a UTF-8 encoded key string to native routines in the library loaded when
 * the class initialises, returning whatever byte array they produce. The two public wrappers
 * differ only in which native routine they call.
 */
package com.dradetor.framework.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public final class CryptUtils {
    private static final String TAG = CryptUtils.class.getSimpleName();
    static {
        // Runs once on first use of the class; if the library cannot be loaded, the class fails to
        // initialise.
        System.loadLibrary("dradetor");
    }

    public static native byte[] nativeDecrypt(Context context, byte[] buf, int bufLen, byte[] keyBuf, int keyBufLen);
    public static native byte[] nativeDecryptOrderId(Context context, byte[] buf, int bufLen, byte[] keyBuf, int keyBufLen);

    public static byte[] decrypt(Context context, byte[] data, String strKey) {

        byte[] keyBuf = null;
        byte[] returnBuf = null;
        try {
            // Array lengths are passed alongside the arrays; a null data or key throws before the
            // native call, and an encoding failure returns null.
            keyBuf = strKey.getBytes("UTF-8");
            returnBuf = CryptUtils.nativeDecrypt(context, data, data.length, keyBuf, keyBuf.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            returnBuf = null;
        }
        return returnBuf;
    }

    public static byte[] decryptOrderId(Context context, byte[] data, String strKey) {
        byte[] keyBuf = null;
        byte[] returnBuf = null;
        try {
            keyBuf = strKey.getBytes("UTF-8");
            returnBuf = CryptUtils.nativeDecryptOrderId(context, data, data.length, keyBuf, keyBuf.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            returnBuf = null;
        }
        return returnBuf;
    }
}
