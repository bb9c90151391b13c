/*
 * Holds one day's list of UVInfo entries and carries it across Parcel boundaries: writeToParcel
 * writes the whole list with writeList, and CREATOR builds a new object from readArrayList.
 */
package com.huawei.aw600.db.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.health.baseadpter.entity.UVInfo;

import java.util.ArrayList;
import java.util.List;

public class UVDayInfo extends BaseInfo implements Parcelable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so getListInfos returns non-null unless the setter has been given
	 * null.
	 */
	private List<UVInfo> listInfos = new ArrayList<UVInfo>();
	
	public List<UVInfo> getListInfos() {
		return listInfos;
	}

	public void setListInfos(List<UVInfo> listInfos) {
		this.listInfos = listInfos;
	}
	
	@Override
	public String toString() {
		return "SleepDayInfo [ "+" listInfos="+listInfos+"]\n "+super.getString();

	}

	public static Creator<UVDayInfo> CREATOR = new Creator<UVDayInfo>() {
		@Override
		public UVDayInfo[] newArray(int size) {
			return new UVDayInfo[size];
		}

		@Override
		public UVDayInfo createFromParcel(Parcel source) {
			UVDayInfo uvDayInfo = new UVDayInfo();
			uvDayInfo.listInfos = source.readArrayList(List.class.getClassLoader());
			return uvDayInfo;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the list is written; no inherited state goes into the parcel.
		dest.writeList(listInfos);
	}
}
