// Stand-in for the Umeng Community SDK's ImgDisplayOption (not served by any registry): placeholder/error images of a load.
package com.umeng.comm.core.imageloader;

import com.umeng.comm.core.utils.ResFinder;

public class ImgDisplayOption {

    public int mLoadingResId;
    public int mLoadFailedResId;
    public boolean requestOrigin = true;

    public static ImgDisplayOption getCommonDisplayOption() {
        ImgDisplayOption option = new ImgDisplayOption();
        option.mLoadingResId = drawableOr("umeng_comm_not_found", android.R.drawable.ic_menu_gallery);
        option.mLoadFailedResId = drawableOr("umeng_comm_not_found", android.R.drawable.ic_menu_gallery);
        return option;
    }

    private static int drawableOr(String name, int fallback) {
        int id = ResFinder.getResourceId(ResFinder.ResType.DRAWABLE, name);
        return id != 0 ? id : fallback;
    }
}
