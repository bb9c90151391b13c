/*
 * Builds a simple AlertDialog in steps through one shared builder. setAlone, setList(title, t) and
 * setTitle each start a fresh builder, while setList(t) and setMaseege add to the current one and
 * show displays it, so one of the first three must be called first.
 */
package com.huawei.aw600.test;

import android.app.AlertDialog;
import android.content.Context;

import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class dialogView<T> {
	AlertDialog.Builder builder;
	private String title;
	private Context mContext;
	
	public dialogView(Context context) {
		this.mContext = context;
	}
	public void setAlone(String title,String mag){
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(mag);
		builder.setPositiveButton("确定", null);
	}
	
	/**
	 * Wraps the single value in a one-element list, shows its toString() as the only item with no
	 * click handler, and returns the list.
	 */
	public List<T> setList(String title, T t) {
		builder = new AlertDialog.Builder(mContext);
		List<T> list = new ArrayList<T>();
		list.add(t);
		LogUtils.d("dialogView", "list:" + list);
		builder.setTitle(title);
		// 创建变长的String数组
		String[] items = new String[list.size()];
		// 遍历数组元素of--每次取一个值放入item
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).toString();
		}
		builder.setItems(items, null);
		builder.setPositiveButton("确定", null);
		return list;
	}

	/**
	 * Keeps the existing builder, so a title set earlier by setTitle stays on the dialog.
	 */
	public List<T> setList(T t) {
		List<T> list = null;
		if (list == null) {
			list = new ArrayList<T>();
		}
		list.add(t);
		LogUtils.d("dialogView", "list:" + list);
		// 创建变长的String数组
		String[] items = new String[list.size()];
		// 遍历数组元素of--每次取一个值放入item
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).toString();
		}
		builder.setItems(items, null);
		builder.setPositiveButton("确定", null);
		return list;
	}
	/**
	 * Puts a fixed no-data message on the current builder.
	 */
	public void setMaseege(){
		builder.setMessage("没有数据");
		builder.setPositiveButton("确定", null);
	}
	/**
	 * Stores the title and starts a new builder, which discards anything set on the previous
	 * builder.
	 */
	public void setTitle(String title){
		// 标题
		this.title = title;
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
	}
	
	public void show(){
		builder.show();
	}
	
	
}
