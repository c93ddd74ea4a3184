package com.dradetor.framework.service;

import android.net.Uri;

/**
 * 升级包下载进度事件（EventBus）。
 * (0, 0) 表示开始下载，(-2, -2) 表示下载失败；下载完成时带上文件路径 {@link #getPath()}。
 */
public class OnDownloadProgressChangedEvent {

    /**
     * progress and total are byte counts. path stays null unless setPath is called.
     */
    private final int progress;
    private final int total;
    private Uri path;

    public OnDownloadProgressChangedEvent(int sofarBytes, int totalBytes) {
        this.progress = sofarBytes;
        this.total = totalBytes;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public void setPath(Uri path) {
        this.path = path;
    }

    public Uri getPath() {
        return path;
    }
}
