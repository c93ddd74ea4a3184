/*
 * Fixed list of cargo-type labels, picked by array position.
 */
package com.dradetor.framework.data;

/**
 * 货源
 */
public class CargoInfoData {

    public static final String[] CARGO_TYPE = {"设备", "矿产", "建材", "食品", "蔬菜", "生鲜", "药品", "化工",
            "木材", "家畜", "纺织品", "日用品", "电子电器", "农副产品", "其他类型"};
}
