/*
 * Abstract holder for a user's profile: id, name, an age-date string, age, gender, height, weight
 * and a head image, with getBytes left for subclasses to encode it. Most setters return this so
 * calls can chain, but setUserAgeDate and setHeadImgBitmap return nothing.
 */
package com.huawei.aw600.db.info;

import android.graphics.Bitmap;

/**
 * 存储有关移动设备用户信息，子类需实现getBytes()
 */
public abstract class UserInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 男性
	 */
	public static final byte GENDER_MALE = 0x0;

	/**
	 * 女性
	 */
	public static final byte GENDER_FEMALE = 0x1;

	/**
	 * 用户ID
	 */
	private String userId;

	/**
	 * 用户名
	 */
	private String userName;

	private String userAgeDate;
	/**
	 * 年龄
	 */
	private byte age;

	/**
	 * 性别 {@link #GENDER_FEMALE} 女，{@link #GENDER_MALE} 男
	 */
	private byte gender;

	/**
	 * 身高
	 */
	private byte height;

	/**
	 * Weight is an int, while age, gender and height are single bytes; the shown encoder and
	 * toString reduce weight to one byte.
	 */
	private int weight;

	private Bitmap headImgBitmap;

	public abstract byte[] getBytes();

	public String getUserId() {
		return userId;
	}

	public UserInfo setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public String getUserName() {
		return userName;
	}

	public UserInfo setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public String getUserAgeDate() {
		return userAgeDate;
	}

	public void setUserAgeDate(String userAgeDate) {
		this.userAgeDate = userAgeDate;
	}

	public byte getAge() {
		return age;
	}

	public UserInfo setAge(byte age) {
		this.age = age;
		return this;
	}

	public byte getGender() {
		return gender;
	}

	public UserInfo setGender(byte gender) {
		this.gender = gender;
		return this;
	}

	public byte getHeight() {
		return height;
	}

	public UserInfo setHeight(byte height) {
		this.height = height;
		return this;
	}

	public int getWeight() {
		return weight;
	}

	public UserInfo setWeight(int weight) {
		this.weight = weight;
		return this;
	}

	public Bitmap getHeadImgBitmap() {
		return headImgBitmap;
	}

	public void setHeadImgBitmap(Bitmap headImgBitmap) {
		this.headImgBitmap = headImgBitmap;
	}

	@Override
	public String toString() {
		// Height and weight are masked to 0 to 255, so a stored height byte of -76 prints as 180
		// and a weight of 300 prints as 44.
		return "UserInfo [userId=" + userId + ", userName=" + userName + ", userAgeDate=" + userAgeDate + ", age=" + age + ", gender=" + gender
				+ ", height="
				+ ((int) height & 0xff) + ", weight=" + (0xff & weight) + ", headImgBitmap=" + headImgBitmap + "]";
	}
}
