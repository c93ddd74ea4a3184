/*
 * Serializable holder for one share's text, links, thumbnail URL and optional order, passed
 * between share pages as an intent extra.
 */
package com.dradetor.framework.share;

import com.dradetor.framework.bean.Order;

import java.io.Serializable;

public class ShareBundle implements Serializable {

  private static final long serialVersionUID = -175426712070849585L;

  public String title;

  public String content;

  public String shareUrl;

  public String thumbUrl;

  public String description;

  public String webUrl;
  
  public Order order;
}
