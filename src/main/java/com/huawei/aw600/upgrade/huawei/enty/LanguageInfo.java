/*
 * Holds one language's entry in a change log: its code, name and module, plus the list of feature
 * lines shown to the user.
 */
package com.huawei.aw600.upgrade.huawei.enty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @descrption 更新日志中一种语言的新特性
 * 
 */
public class LanguageInfo implements Serializable {
	private String code;
	private String name;
	private String module;
	/**
	 * One string per feature line, in the order they were added.
	 */
	private ArrayList<String> listFeature;

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public List<String> getListFeature() {
		return listFeature;
	}

	public void setListFeature(ArrayList<String> listFeature) {
		this.listFeature = listFeature;
	}

}
