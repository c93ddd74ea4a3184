package com.dradetor.framework.picture;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradetor.framework.R;
import com.dradetor.framework.activity.BaseActivity;
import com.dradetor.framework.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片的页面基类：从相册选取或拍照（可选裁剪），得到本地图片路径后回调 {@link #onGetPicture(String)}。
 * 拍照时的文件路径在 onSaveInstanceState 中保存，页面被回收重建后仍能取到照片。
 */
public abstract class SelectPictureActivity extends BaseActivity {

    /**
     * These request codes route results in onActivityResult. A subclass that uses the same values
     * for its own requests will have those results handled here instead.
     */
    public static final int REQUEST_CODE_CAMERA = 0x5101;
    public static final int REQUEST_CODE_GALLERY = 0x5102;
    public static final int REQUEST_CODE_CROP = 0x5103;

    /**
     * These are the keys for the state kept in onSaveInstanceState. The camera and crop apps write
     * to paths held only in fields, so those paths must survive the activity being recreated while
     * the other app is in front.
     */
    private static final String STATE_CAMERA_PATH = "select_picture_camera_path";
    private static final String STATE_CROP_PATH = "select_picture_crop_path";
    private static final String STATE_NEED_CROP = "select_picture_need_crop";

    /**
     * This is the side length in pixels of the square crop output, so every cropped picture is 480
     * x 480.
     */
    private static final int CROP_SIZE = 480;

    /** 拍照输出的文件 */
    private String mCameraPath;
    /** 裁剪输出的文件 */
    private String mCropPath;
    private boolean mNeedCrop;

    /**
     * 取到图片后的回调
     *
     * @param filePath 本地图片路径，取图失败时为 null
     */
    protected abstract void onGetPicture(String filePath);

    /**
     * 弹出“拍照 / 从相册选择”对话框
     *
     * @param needCrop 取到图片后是否裁剪成正方形
     */
    protected void showPicturePicker(final boolean needCrop) {
        String[] items = {getString(R.string.select_picture_camera), getString(R.string.select_picture_gallery)};
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showPictureCamera(needCrop);
                        } else {
                            showPictureGallery(needCrop);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 直接打开相机拍照
     */
    protected void showPictureCamera(boolean needCrop) {
        // The flag is kept in a field, not in the intent, because onActivityResult has to read it
        // again after the picker returns.
        mNeedCrop = needCrop;
        File file = createPictureFile("IMG_");
        if (file == null) {
            Toast.makeText(mContext, R.string.select_picture_no_storage, Toast.LENGTH_SHORT).show();
            return;
        }
        // The path is stored before launching because the camera returns no path. The photo is
        // written to EXTRA_OUTPUT and read back from this file.
        mCameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // Starting the intent throws when no app handles it. The user then sees a toast, and
        // onGetPicture is not called.
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            LogUtil.e(TAG, "open camera failed: " + e.getMessage());
            Toast.makeText(mContext, R.string.select_picture_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开相册选择图片
     */
    protected void showPictureGallery(boolean needCrop) {
        mNeedCrop = needCrop;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            LogUtil.e(TAG, "open gallery failed: " + e.getMessage());
            Toast.makeText(mContext, R.string.select_picture_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the subclass. A cancelled result returns without calling
        // onGetPicture, so a cancel produces no callback at all.
        if (requestCode != REQUEST_CODE_CAMERA && requestCode != REQUEST_CODE_GALLERY
                && requestCode != REQUEST_CODE_CROP) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CODE_CAMERA) {
            // A camera can return RESULT_OK without writing anything. A missing or zero-length
            // file gives null.
            if (!TextUtils.isEmpty(mCameraPath) && new File(mCameraPath).length() > 0) {
                path = mCameraPath;
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            path = data != null ? getPathFromUri(data.getData()) : null;
        } else {
            // A crop result is final and is never cropped again. A missing or empty output file
            // gives null.
            path = !TextUtils.isEmpty(mCropPath) && new File(mCropPath).length() > 0 ? mCropPath : null;
            onGetPicture(path);
            return;
        }
        // When cropping starts, the callback waits for REQUEST_CODE_CROP. If cropping cannot
        // start, the uncropped path is delivered instead.
        if (path != null && mNeedCrop && startCrop(path)) {
            return;
        }
        onGetPicture(path);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_CAMERA_PATH, mCameraPath);
        outState.putString(STATE_CROP_PATH, mCropPath);
        outState.putBoolean(STATE_NEED_CROP, mNeedCrop);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            mCropPath = savedInstanceState.getString(STATE_CROP_PATH);
            mNeedCrop = savedInstanceState.getBoolean(STATE_NEED_CROP);
        }
    }

    private boolean startCrop(String path) {
        File out = createPictureFile("CROP_");
        if (out == null) {
            return false;
        }
        // The crop path is stored before launching so that onActivityResult can read it, including
        // after a restore.
        mCropPath = out.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        // The crop is 1:1 at 480 x 480. The result is written to the output file rather than
        // returned in the intent, because return-data is false.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", "JPEG");
        try {
            startActivityForResult(intent, REQUEST_CODE_CROP);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "crop failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 相册返回的 Uri 转成本地文件路径；取不到路径时把内容复制到缓存文件
     */
    private String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The DATA column may be absent, empty or point to a missing file. Those cases, and
            // any query exception, fall through to copying the content.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "query picture path failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(uri);
    }

    /**
     * Copies the content behind the Uri into a new PICK_ file and returns its path. Any failure,
     * including a null stream, returns null.
     */
    private String copyToCache(Uri uri) {
        File file = createPictureFile("PICK_");
        if (file == null) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, "copy picture failed: " + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Files go to picture/ under the external cache, or under the internal cache when external
     * storage is unavailable. Names are the prefix plus the current milliseconds, e.g.
     * IMG_<millis>.jpg. Returns null only when the directory cannot be created.
     */
    private File createPictureFile(String prefix) {
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        dir = new File(dir, "picture");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
