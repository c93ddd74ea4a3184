package com.dradetor.burro_driver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradetor.burro_driver.fragment.AccountLoginFragment;
import com.dradetor.burro_driver.fragment.SmsCodeLoginFragment;

/**
 * 登录页的两个Tab：账号密码登录 / 短信验证码快捷登录
 */
public class LoginPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_ACCOUNT_LOGIN = 0;
    public static final int PAGE_SMS_CODE_LOGIN = 1;

    private static final int PAGE_COUNT = 2;

    public LoginPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Any position other than PAGE_SMS_CODE_LOGIN gives the account login page.
     * FragmentPagerAdapter calls this only when it has no fragment for that position yet.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == PAGE_SMS_CODE_LOGIN) {
            return new SmsCodeLoginFragment();
        }
        return new AccountLoginFragment();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
