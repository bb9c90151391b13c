/*
 * One vendor entry from the parsed filelist.xml. HWHotalUtil reads only the logfile of the first
 * entry, appending it after "full/" to the component URL to fetch the change log.
 */
package com.huawei.aw600.upgrade.huawei.enty;

import java.io.Serializable;

public class VendorInfo implements Serializable {
	private String name;
	private String subpath;
	private String logfile;
	private String fulldatafile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubpath() {
		return subpath;
	}

	public void setSubpath(String subpath) {
		this.subpath = subpath;
	}

	public String getLogfile() {
		return logfile;
	}

	public void setLogfile(String logfile) {
		this.logfile = logfile;
	}

	public String getFulldatafile() {
		return fulldatafile;
	}

	public void setFulldatafile(String fulldatafile) {
		this.fulldatafile = fulldatafile;
	}

}
