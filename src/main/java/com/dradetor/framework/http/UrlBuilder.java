package com.dradetor.framework.http;

/**
 * 由相对路径拼出完整的接口地址
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(String relPath) {
        return CommonUrls.getAbsHttpsUrl(relPath);
    }
}
