/*
 * Holds the parsed reply of the check request. HWHotalUtil reads its status and the first entry of
 * components, then stores the whole object in the FileListInfo that the caller receives. Values
 * are kept as the server sent them; nothing here converts or checks them.
 */
package com.huawei.aw600.upgrade.huawei.enty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @descrption 联网检测接口返回封装类
 * 
 */
public class CheckEnty implements Serializable {

	/**
	 * Result code of the check; getHwFileList treats only "0" as a reply that carries a download
	 * URL.
	 */
	private String status;
	/**
	 * 检测后返回的组件信息
	 */
	private ArrayList<Components> components;
	/**
	 * 强制升级标志
	 */
	private String forcedupdate;
	/**
	 * 定期检测周期
	 */
	private String autoPollingCycle;

	/**
	 * 其他流量
	 */
	private String maxNetDefault;
	/**
	 * 2G时默认的最大流量工作模式
	 */
	private String maxNet2G;
	/**
	 * 3G时默认的最大流量工作模式
	 */
	private String maxNet3G;
	/**
	 * 4G时默认的最大流量工作模式
	 */
	private String maxNet4G;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * May return null or an empty list; HWHotalUtil checks for both before reading index 0.
	 */
	public ArrayList<Components> getComponents() {
		return components;
	}

	public void setComponents(ArrayList<Components> components) {
		this.components = components;
	}

	public String getForcedupdate() {
		return forcedupdate;
	}

	public void setForcedupdate(String forcedupdate) {
		this.forcedupdate = forcedupdate;
	}

	public String getAutoPollingCycle() {
		return autoPollingCycle;
	}

	public void setAutoPollingCycle(String autoPollingCycle) {
		this.autoPollingCycle = autoPollingCycle;
	}

	public String getMaxNetDefault() {
		return maxNetDefault;
	}

	public void setMaxNetDefault(String maxNetDefault) {
		this.maxNetDefault = maxNetDefault;
	}

	public String getMaxNet2G() {
		return maxNet2G;
	}

	public void setMaxNet2G(String maxNet2g) {
		maxNet2G = maxNet2g;
	}

	public String getMaxNet3G() {
		return maxNet3G;
	}

	public void setMaxNet3G(String maxNet3g) {
		maxNet3G = maxNet3g;
	}

	public String getMaxNet4G() {
		return maxNet4G;
	}

	public void setMaxNet4G(String maxNet4g) {
		maxNet4G = maxNet4g;
	}
}
