package com.dradetor.framework.constant;

/**
 * Intent extra 的key，各App的常量类继承它并补充自己的key
 */
public class IntentExtraKeys {
}
