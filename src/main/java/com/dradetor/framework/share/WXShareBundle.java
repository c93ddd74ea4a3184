package com.dradetor.framework.share;

/**
 * 微信分享的临时信息, 分享时由 ShareUtil.saveTempShareInfo 保存, 微信回调(BaseWXEntryActivity)时读取用于统计
 */
public class WXShareBundle {

  /** 微信好友 */
  public static final int TYPE_SESSION = 200;
  /** 朋友圈 */
  public static final int TYPE_TIMELINE = 201;

  public String webUrl;

  public String shareUrl;

  /** 200: 微信好友, 201: 朋友圈 */
  public int type;

  public WXShareBundle() {
  }

  /**
   * Only 200 and 201 are valid. The default 0, which is what is read when nothing was saved, is
   * not.
   */
  public boolean isValid() {
    return type == TYPE_SESSION || type == TYPE_TIMELINE;
  }

  public boolean isSession() {
    return type == TYPE_SESSION;
  }
}
