package com.dradetor.uilib.huanxin.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 环信相关的工具方法
 */
public class CommonUtils {

    private static final String ACCOUNT_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final int RANDOM_ACCOUNT_LENGTH = 10;

    /**
     * 生成随机的环信账号（10位小写字母和数字），用于未登录用户联系客服
     */
    public static String getRandomAccount() {
        // 36 characters over 10 positions give 36^10, about 3.7 × 10^15 possible accounts.
        Random random = new SecureRandom();
        StringBuilder account = new StringBuilder(RANDOM_ACCOUNT_LENGTH);
        for (int i = 0; i < RANDOM_ACCOUNT_LENGTH; i++) {
            account.append(ACCOUNT_CHARS.charAt(random.nextInt(ACCOUNT_CHARS.length())));
        }
        return account.toString();
    }
}
