package com.dradetor.framework.model;

import android.content.Context;

import com.dradetor.framework.bean.ImageUploadRsp;
import com.dradetor.framework.http.CommonRequest;
import com.dradetor.framework.http.CommonUrls;
import com.dradetor.framework.http.JsonHttpResponseHandler;
import com.dradetor.framework.utils.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 上传图片。结果通过EventBus发出 {@link ImageUploadSuccessEvent}（失败时imageData为null），
 * 并回调已登记的ResponseListener（0-成功，-1-失败）。
 */
public class UploadImageModel extends BaseModel {
    private static final String TAG = "UploadImageModel";

    public static final String UPLOAD_IMAGE_PATH = "broker/uploadImage";

    /**
     * 图片上传结果
     */
    public static class ImageUploadSuccessEvent {
        /** 上传时传入的标识（如图片所在控件的id） */
        public int id;
        /** 服务端返回的图片信息，上传失败时为null */
        public ImageUploadRsp.Data imageData;

        public ImageUploadSuccessEvent(int id, ImageUploadRsp.Data imageData) {
            this.id = id;
            this.imageData = imageData;
        }
    }

    public UploadImageModel(Context context) {
        super(context);
    }

    /**
     * @param filePath 本地图片路径
     * @param extraId  标识，原样放入结果事件中
     */
    public void uploadImage(String filePath, final int extraId) {
        final String url = CommonUrls.getAbsHttpsUrl(UPLOAD_IMAGE_PATH);
        CommonRequest.uploadImage(mContext, filePath, new JsonHttpResponseHandler<ImageUploadRsp>(mContext, true) {

            @Override
            protected void onSuccess(String json, ImageUploadRsp bean) {
                super.onSuccess(json, bean);
                if (isResultOK(bean) && bean.data != null) {
                    EventBus.getDefault().post(new ImageUploadSuccessEvent(extraId, bean.data));
                    onResponseOkWithData(url, bean.data);
                } else {
                    uploadFailed();
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                LogUtil.e(TAG, "upload image failed: " + error);
                uploadFailed();
            }

            private void uploadFailed() {
                EventBus.getDefault().post(new ImageUploadSuccessEvent(extraId, null));
                onResponseWithCode(url, -1);
            }
        });
    }
}
