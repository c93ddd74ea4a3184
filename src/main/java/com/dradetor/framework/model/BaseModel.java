/*
 * Keeps a context and a list of response listeners, and passes results keyed by a method name and
 * an integer code to every registered listener in the order they were added. The OK variants use
 * code 0. Actions are forwarded to the application-wide action helper.
 */
package com.dradetor.framework.model;

import android.content.Context;

import com.dradetor.framework.FrameworkApp;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseModel {
    protected Context mContext;

    protected ArrayList<ResponseListener> businessResponseArrayList = new ArrayList<ResponseListener>();

    public BaseModel(Context cx) {
        setContext(cx);
    }

    public BaseModel() {
        super();
    }

    public void setContext(Context cx) {
        mContext = cx;
    }

    public Context getContext() {
        return mContext;
    }

    public void addResponseListener(ResponseListener rp) {
        // contains and indexOf both use equals, so either test alone keeps duplicates out. Adding
        // the same listener twice registers it once, and it is called once per response.
        if (!businessResponseArrayList.contains(rp) && businessResponseArrayList.indexOf(rp) < 0) {
            businessResponseArrayList.add(rp);
        }
    }

    public void removeResponseListener(ResponseListener rp) {
        businessResponseArrayList.remove(rp);
    }

    public void onResponseOK(String method) {
        onResponseWithCode(method, 0);
    }

    public void onResponseWithCode(String method, int code) {
        // An empty array is passed rather than null, so listeners can read args.length without
        // checking for null.
        onResponseWithCodeAndData(method, code, new Object[] {});
    }

    public void onResponseOkWithData(String method, Object... args) {
        onResponseWithCodeAndData(method, 0, args);
    }

    public void onResponseWithCodeAndData(String method, int code, Object... args) {
        Iterator<ResponseListener> ite = businessResponseArrayList.iterator();
        while (ite.hasNext()) {
            ResponseListener respli = ite.next();
            respli.onMessageResponse(method, code, args);
        }
    }

    protected void addAction(String tag,String event, String key) {
        FrameworkApp.getInstance().actionUtil.addAction(tag,event, key);
    }
}
