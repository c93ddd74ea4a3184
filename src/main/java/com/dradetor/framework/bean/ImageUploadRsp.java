/*
 * Upload response whose Serializable data returns the full and small image addresses and the
 * stored image name.
 */
package com.dradetor.framework.bean;

import java.io.Serializable;

public class ImageUploadRsp extends BaseResponse implements Serializable {
	public Data data;
	
	public static class Data implements Serializable {
		public String img;
		public String imgSmall;
		public String imgName; // 原始图片的basename（不带“.jpg”扩展名
	}
}
