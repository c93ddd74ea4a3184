/*
 * Response wrapper for evaluations. Its data holds the Evaluation entries, a total evaluation
 * count and a favorable comment percentage, all parsed from the same data object as separate
 * fields.
 */
package com.dradetor.burro_driver.bean;

import com.dradetor.framework.bean.BaseResponse;
import com.dradetor.framework.bean.Evaluation;

import java.util.List;

/**
 * 评价列表响应
 */
public class EvaluationListRsp extends BaseResponse {
    /**
     * {
     * status: 0,
     * message : '获取成功'
     * data : {
     * list : []
     * evaluationSum : 15, // 总评价数
     * favorableCommentPercentage: 85.21, // 好评率
     * }
     * }
     */

    public Data data;

    public static class Data {
        public List<Evaluation> list;
        public int evaluationSum;
        public double favorableCommentPercentage;
    }
}
