// Stand-in for the Umeng Community SDK's Topic bean (not served by any registry).
package com.umeng.comm.core.beans;

import java.io.Serializable;

public class Topic implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;

    public Topic() {
    }
}
