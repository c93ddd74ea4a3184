package com.dradetor.burro_driver.bean;

import java.io.Serializable;

/**
 * 首页顶部的tab（社区话题/同城/推荐/关注）
 */
public class HomePageTabBean implements Serializable {
    /**
     * 话题id（type为0时，为空则按url打开网页）
     */
    public String id;
    /**
     * tab上显示的标题
     */
    public String title;
    /**
     * 话题的真实名称
     */
    public String realtitle;
    /**
     * 0 网页/话题，1 同城，2 推荐，3 关注
     */
    public int type;
    /**
     * Opened as a web page when type is 0 and id is empty.
     */
    public String url;
    /**
     * 排序（从小到大）
     */
    public Integer sort;
}
