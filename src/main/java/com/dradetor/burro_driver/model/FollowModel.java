/*
 * Follows or unfollows an owner by id through MobileApi. On an accepted response it shows the
 * server's message as a short toast and signals success through onResponseOK, keyed by the request
 * URI. Both handlers pass false as the second constructor argument. A rejected response produces
 * neither a toast nor a callback.
 */
package com.dradetor.burro_driver.model;

import android.content.Context;
import android.widget.Toast;

import com.dradetor.burro_driver.http.MobileApi;
import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.model.BaseModel;

public class FollowModel extends BaseModel {

    public FollowModel(Context context) {
        super(context);
    }

    public void follow(long ownerId) {
        MobileApi.follow(
                mContext,
                ownerId,
                new JsonHttpResponseHandler<BaseResponse>(mContext, false) {
                    @Override
                    public void onSuccess(String rawJsonData, BaseResponse bean) {
                        if (isResultOK(bean)) {
                            // The toast text is whatever message the server returned.
                            Toast.makeText(mContext, bean.message,
                                    Toast.LENGTH_SHORT).show();
                            onResponseOK(getRequestURI().toString());
                        }
                    }

                });
    }

    public void unFollow(long ownerId) {
        MobileApi.unFollow(
                mContext,
                ownerId,
                new JsonHttpResponseHandler<BaseResponse>(mContext, false) {

                    @Override
                    public void onSuccess(String rawJsonData, BaseResponse bean) {
                        // Same handling as follow, so a listener can tell the two apart only by
                        // the request URI.
                        if (isResultOK(bean)) {
                            Toast.makeText(mContext, bean.message,
                                    Toast.LENGTH_SHORT).show();
                            onResponseOK(getRequestURI().toString());
                        }
                    }

                });
    }

}
