package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

/**
 * 申请保险返回内容
 */
public class InsuranceApplyResponseBean extends BaseResponse {
}
