package com.dradetor.burro_driver.activity;

/**
 * 在主线程关闭进度框
 */
class UiDismissRunnable implements Runnable {

    private final XLoginActivity activity;

    UiDismissRunnable(XLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * The checks let this run after the dialog is already gone or was never created.
     */
    @Override
    public void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
