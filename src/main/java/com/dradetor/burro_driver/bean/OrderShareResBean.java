package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;

public class OrderShareResBean extends BaseResponse {
    /**
     * "status": 0,
     * "message": "获取成功",
     * "data": {
     * "shareReqUrl": "分享地址",
     * "title": "分享标题",
     * "content": "分享内容"
     * }
     */

    public Data data;

    /**
     * title and content are the text that goes with shareReqUrl when one order link is shared.
     */
    public static class Data {
        public String shareReqUrl;
        public String title;
        public String content;
    }

}
