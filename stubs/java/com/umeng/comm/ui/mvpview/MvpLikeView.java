// Stand-in for the Umeng Community SDK's MvpLikeView (not served by any registry).
package com.umeng.comm.ui.mvpview;

public interface MvpLikeView {

    void like(boolean isLiked);

    void updateLikeView(String likeCount);
}
