/*
 * Logs each list element at debug level under an index banner, or one error-level line when the
 * list is null or empty.
 */
package com.huawei.aw600.utils;

import com.gallavik.basecomm.util.LogUtils;

import java.util.List;

public class ToString {
	/**
	 * Gates the per-element debug logging; it is never changed within this class.
	 */
	private static boolean DEBUG = true;

	public static void listToPrint(List<?> listClass) {
		if (listClass == null || listClass.size() == 0) {
			LogUtils.e("---listToPrint--", "your list is null or size is zero!");
		} else{
			for (int i = 0; i < listClass.size(); i++) {
				StringBuilder builder = new StringBuilder();
				builder.append("---------------------" + i
						+ "----------------------");
				builder.append("\n");
				// The index is shown in the banner and in the element line.
				builder.append(" [ " + i + " ] " + listClass.get(i).toString());
				builder.append("\n");
				
				if(DEBUG){
					LogUtils.d("---listToPrint--", builder.toString());
				}
			}
		}
	}
}
