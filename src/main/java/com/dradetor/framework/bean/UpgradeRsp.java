/*
 * Upgrade-check response: the target version, upgradeUrl, flags for whether to upgrade and whether
 * the upgrade is forced, and content text.
 */
package com.dradetor.framework.bean;

public class UpgradeRsp extends BaseResponse {
	public Data data;

	public static class Data {
		public String version;
		public String upgradeUrl;
		public boolean isUpgrade;
		public boolean isForce;
		public String content;
	}
}
