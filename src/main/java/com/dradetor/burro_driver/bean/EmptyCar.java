/*
 * Serializable route with start and end province and city ids, plus an integer idle flag.
 */
package com.dradetor.burro_driver.bean;

import java.io.Serializable;

public class EmptyCar implements Serializable {

    /**
     * id : 1
     * startProvince : 11
     * startCity : 1036
     * endProvince : 12
     * endCity : 1059
     * isIdle : 1
     */

    public long startProvince;
    public long startCity;
    public long endProvince;
    public long endCity;
    public int isIdle;

    /**
     * Only exactly 1 counts as open; 0 or any other value reads as closed.
     */
    public boolean isIdleOpen() {
        return isIdle == 1;
    }
}
