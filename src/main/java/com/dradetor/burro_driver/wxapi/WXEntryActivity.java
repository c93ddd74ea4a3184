/*
 * Empty subclass that takes all of its behaviour from BaseWXEntryActivity.
 */
package com.dradetor.burro_driver.wxapi;

import com.dradetor.framework.share.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

}
