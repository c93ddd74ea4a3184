// Stand-in for the Umeng Community SDK's ImageItem bean (not served by any registry): one picture of a post.
package com.umeng.comm.core.beans;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String thumbnail;
    public String originImageUrl;

    public ImageItem() {
    }

    public ImageItem(String thumbnail, String originImageUrl) {
        this.thumbnail = thumbnail;
        this.originImageUrl = originImageUrl;
    }
}
