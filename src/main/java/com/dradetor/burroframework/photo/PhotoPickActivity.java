package com.dradetor.burroframework.photo;

import com.dradetor.framework.picture.SelectPictureActivity;

/**
 * 选择图片的页面基类：pickPhoto() 弹出拍照/相册选择，选好后回调 onPhotoPicked(path)
 */
public abstract class PhotoPickActivity extends SelectPictureActivity {

    public void pickPhoto() {
        showPicturePicker(false);
    }

    /**
     * The picked path is forwarded to onPhotoPicked, so subclasses only implement that method.
     */
    @Override
    protected void onGetPicture(String filePath) {
        onPhotoPicked(filePath);
    }

    protected abstract void onPhotoPicked(String path);
}
