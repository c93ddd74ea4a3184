package com.dradetor.framework.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 模拟器检测：根据模拟器常见的系统属性、硬件名和特有的设备文件判断
 */
public class AntiEmulator {
    private static final String TAG = "AntiEmulator";

    /** 模拟器（QEMU）特有的文件 */
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
    };

    /** Genymotion 特有的文件 */
    private static final String[] GENY_FILES = {
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
    };

    /**
     * @return true-运行在模拟器上
     */
    public static boolean checkEmulator(Context context) {
        // The checks run from cheapest to costliest: Build fields, then file existence, then
        // reflection. The first match stops the rest, and any single match counts as an emulator.
        boolean emulator = hasEmulatorBuild() || hasEmulatorFiles() || isQemuKernel();
        if (emulator) {
            LogUtil.w(TAG, "emulator detected: " + Build.FINGERPRINT + ", " + Build.MODEL + ", " + Build.HARDWARE);
        }
        return emulator;
    }

    private static boolean hasEmulatorBuild() {
        // lower() maps null to "", so none of the tests below can throw, and a null field matches
        // nothing.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);

        // brand and device must both start with "generic", since either alone does not count.
        // "sdk" and "google_sdk" must match product exactly, while "sdk_" is only a prefix test.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || manufacturer.contains("genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || "google_sdk".equals(product)
                || "sdk".equals(product)
                || product.startsWith("sdk_")
                || product.contains("vbox86")
                || product.contains("emulator")
                || product.contains("simulator")
                || "goldfish".equals(hardware)
                || "ranchu".equals(hardware)
                || hardware.contains("vbox86");
    }

    private static boolean hasEmulatorFiles() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        for (String path : GENY_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** 系统属性 ro.kernel.qemu=1 表示运行在QEMU内核上 */
    private static boolean isQemuKernel() {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure
            // counts as "not QEMU", and only the exact value "1" counts as a match.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object value = get.invoke(null, "ro.kernel.qemu");
            return "1".equals(value);
        } catch (Throwable e) {
            return false;
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
