/*
 * Gathers the whole result of an upgrade check: the file and vendor entries from filelist.xml, the
 * check-call result and the change log. isOk starts false and only changes through setOk.
 */
package com.huawei.aw600.upgrade.huawei.enty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @descrption 升级检测结果：filelist.xml 的文件与厂商信息、检测接口的结果和更新日志
 * 
 */
public class FileListInfo implements Serializable {
	/**
	 * filelist.xml 中的 file 节点
	 */
	private ArrayList<FileUp> lsitFile;
	/**
	 * filelist.xml 中的 vendorInfo 节点
	 */
	private ArrayList<VendorInfo> vendorInfo;
	/**
	 * HOTA 服务器可用并已回答检测接口时为 true
	 */
	private boolean isOk = false;
	/**
	 * The parsed reply of the check call.
	 */
	private CheckEnty checkEnty;
	/**
	 * The change log that matches the checked component.
	 */
	private ChangeLog changeLog;

	public List<FileUp> getLsitFile() {
		return lsitFile;
	}

	public void setLsitFile(ArrayList<FileUp> lsitFile) {
		this.lsitFile = lsitFile;
	}

	public List<VendorInfo> getVendorInfo() {
		return vendorInfo;
	}

	public void setVendorInfo(ArrayList<VendorInfo> vendorInfo) {
		this.vendorInfo = vendorInfo;
	}

	public boolean isOk() {
		return isOk;
	}

	public void setOk(boolean isOk) {
		this.isOk = isOk;
	}

	public CheckEnty getCheckEnty() {
		return checkEnty;
	}

	public void setCheckEnty(CheckEnty checkEnty) {
		this.checkEnty = checkEnty;
	}

	public ChangeLog getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(ChangeLog changeLog) {
		this.changeLog = changeLog;
	}

}
