/*
 * Describes one component returned by the check call. Only url can be read back; the name,
 * version, version ID, description and creation time can only be set.
 */
package com.huawei.aw600.upgrade.huawei.enty;

import java.io.Serializable;

/**
 * @descrption 检测接口返回的组件，url 为升级包所在目录（以 "/" 结尾）
 * 
 */
public class Components implements Serializable {
	/**
	 * A directory path ending in "/", so a file name can be appended directly to it.
	 */
	private String url;
	private String name;
	private String version;
	private String versionID;
	private String description;
	private String createTime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionID(String versionID) {
		this.versionID = versionID;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
