// Stand-in for the Base64 helper shipped in the Alipay SDK demo package (not served by any registry):
// standard Base64 (RFC 4648, no line breaks); decode returns an empty array for malformed input.
package com.alipay.sdk.pay;

public final class Base64 {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
