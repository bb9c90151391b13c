/*
 * Holds the change log of one component: its name and version, its default language, and one
 * LanguageInfo per language. Most fields can only be set, while the version and the language list
 * can also be read.
 */
package com.huawei.aw600.upgrade.huawei.enty;

import java.io.Serializable;
import java.util.List;

/**
 * @descrption 更新日志：组件名称与版本、默认语言和各语言的新特性
 * 
 */
public class ChangeLog implements Serializable {
	private String componentName;
	private String componentVersion;
	private String defaultLanguageName;
	private String defaultLanguageCode;
	/**
	 * Each entry holds one language's code, name, module and feature lines.
	 */
	private List<LanguageInfo> language;

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentVersion() {
		return componentVersion;
	}

	public void setComponentVersion(String componentVersion) {
		this.componentVersion = componentVersion;
	}

	public void setDefaultLanguageName(String defaultLanguageName) {
		this.defaultLanguageName = defaultLanguageName;
	}

	public void setDefaultLanguageCode(String defaultLanguageCode) {
		this.defaultLanguageCode = defaultLanguageCode;
	}

	public List<LanguageInfo> getLanguage() {
		return language;
	}

	public void setLanguage(List<LanguageInfo> language) {
		this.language = language;
	}

}
