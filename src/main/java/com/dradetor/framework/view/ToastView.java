/*
 * Wraps one shared, static Toast behind a builder-style API: each factory cancels the current
 * toast and creates a new plain, centered one or a custom-layout one, and the chained setters then
 * modify that shared toast. Because the toast is static, every instance's setters and show act on
 * the most recently created toast, not on one owned by the instance. setLongTime keeps re-showing
 * it on a Timer to cover a longer overall time.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.framework.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastView {

    /**
     * Replaced by each factory call, which cancels the previous toast first so only one is
     * pending.
     */
    public static Toast toast;
    private Timer timer;
    private int time;

    private ToastView() {

    }

    private void initToast(Context context, String text, int duration) {
        if (toast != null)
            toast.cancel();

        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Inflates the custom layout without a parent, fills the icon and text, and wraps it in a
     * Toast; no gravity is set here, unlike the plain variant.
     */
    private void initCustomViewToast(Context context, String text, int imgResId, int duration) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.toast_view, null);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        icon.setImageResource(imgResId);
        TextView t = (TextView) v.findViewById(R.id.toast_text);
        t.setText(text);

        if (toast != null)
            toast.cancel();
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(v);

    }

    public static ToastView makeText(Context context, String text, int duration) {
        ToastView tv = new ToastView();
        tv.initToast(context, text, duration);
        return tv;
    }

    public static ToastView makeText(Context context, int resId, int duration) {
        String text = context.getString(resId);
        return makeText(context, text, duration);
    }

    public static ToastView makeView(Context context, String text, int imgResId, int duration) {
        ToastView tv = new ToastView();
        tv.initCustomViewToast(context, text, imgResId, duration);
        return tv;
    }

    /**
     * Uses the library's default drawable as the icon.
     */
    public static ToastView makeView(Context context, int textResId, int duration) {
        String text = context.getString(textResId);
        return makeView(context, text, R.drawable.ic_share_app_icon_owner, duration);
    }

    public static ToastView makeView(Context context, int textResId, int imgResId, int duration) {
        String text = context.getString(textResId);
        return makeView(context, text, imgResId, duration);
    }

    public ToastView setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public ToastView setGravity(int gravity) {
        toast.setGravity(gravity, 0, 0);
        return this;
    }

    public ToastView setDuration(int duration) {
        toast.setDuration(duration);
        return this;
    }
    /**
     * Example: LONG_DELAY 3500 shows at 0, 1000 and 2000 ms (time goes 3500, 2500, 1500, 500), and
     * the tick at 3000 ms cancels the timer because 500 - 1000 is negative.
     */
    public void setLongTime(int LONG_DELAY){

        time=LONG_DELAY;
        timer=new Timer();
        // re-show the toast every second until the given time is used up
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if(time - 1000 >=0){
                    show();
                    time=time-1000;
                }else{
                    timer.cancel();
                }

            }
        }, 0,1000);
    }
    public void show() {
        toast.show();
    }

    /**
     * Static, so it cancels whatever toast was created last, from any instance; does nothing when
     * none exists.
     */
    public static void cancel() {
        if (toast != null)
            toast.cancel();
    }

}
