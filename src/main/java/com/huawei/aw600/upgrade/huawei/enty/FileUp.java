/*
 * Describes one file entry of filelist.xml. The source and destination paths and the operation can
 * only be set, while md5 and size can also be read.
 */
package com.huawei.aw600.upgrade.huawei.enty;

import java.io.Serializable;

/**
 * @descrption filelist.xml 中的一个文件：路径、操作、md5 和大小（字节数的文本）
 * 
 */
public class FileUp implements Serializable {
	private String spath;
	private String dpath;
	private String operation;
	private String md5;
	/**
	 * Kept as text, so callers must parse it before using it as a byte count.
	 */
	private String size;

	public void setSpath(String spath) {
		this.spath = spath;
	}

	public void setDpath(String dpath) {
		this.dpath = dpath;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
