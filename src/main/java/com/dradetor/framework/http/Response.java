/*
 * Holds the error text and the request URL of a response.
 */
package com.dradetor.framework.http;

public class Response {
    public String error;//错误信息
    public String url;//请求时的url

}
