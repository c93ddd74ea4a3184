package com.dradetor.burroframework.config;

/**
 * 车辆信息的可选值（车型、车长、载重）
 */
public final class CarConstants {

    /**
     * Entries are display text with the unit included, such as "4.2米" for lengths and "2吨" for
     * loads.
     */
    public static final String[] CAR_TYPES = {"平板", "高栏", "厢式", "冷藏", "危险品", "自卸", "集装箱", "高低板", "保温", "其他"};

    public static final String[] CAR_LENGTHS = {"4.2米", "5.2米", "6.2米", "6.8米", "7.2米", "7.7米", "8.2米",
            "9.6米", "12.5米", "13米", "13.5米", "15米", "16米", "17.5米"};

    public static final String[] CAR_LOADS = {"2吨", "5吨", "8吨", "10吨", "15吨", "20吨", "25吨", "30吨", "35吨", "40吨"};

    private CarConstants() {
    }
}
