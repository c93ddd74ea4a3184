/*
 * Serializable route entry with an id, a start and end time, start and end province and city ids,
 * and an on/off status.
 */
package com.dradetor.burro_driver.bean;

import java.io.Serializable;

public class EmptyCarDetail implements Serializable {


    /**
     * id : 1
     * startTime : 1494665884000
     * endTime : 1502470650000
     * startProvince : 11
     * startCity : 1036
     * endProvince : 12
     * endCity : 1059
     * status : 1
     */

    public long id;
    public long startTime;
    public long endTime;
    public long startProvince;
    public long startCity;
    public long endProvince;
    public long endCity;
    /**
     * 开关状态值(0 : 关闭 ；1 ：开启)
     */
    public int status;

    /**
     * Only status 1 counts as open; any other stored value reads as closed.
     */
    public boolean isOpen() {
        return status == 1;
    }

    /**
     * Writes only 1 or 0, so a value set here always reads back the same through isOpen.
     */
    public void setOpen(boolean open) {
        status = open ? 1 : 0;
    }
}
