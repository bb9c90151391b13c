/*
 * Carries step, calorie and distance totals for the range statTime to endTime, tagged with a
 * ValueType that maps to and from a one-byte code. parseByte turns a received byte back into a
 * ValueType, and toString appends the inherited BaseInfo fields.
 */
package com.huawei.aw600.db.info;

/**
 * 
 * Description:查询所有类
 * 
 */
public class CheckAllInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	/** 步数 */
	private int stepValue;
	/** 卡路里 */
	private int kcalValue;
	/** 里程 */
	private int distanceValue;
	/** 开始时间 */
	private int statTime;
	/** 结束时间 */
	private int endTime;
	/** 项类型 */
	private ValueType dataType;

	public CheckAllInfo() {
		super();
	}

	/**
	 * Sets only the range and the type. The three totals stay 0 until their setters are called.
	 */
	public CheckAllInfo(int statTime, int endTime, ValueType dataType) {
		this.statTime = statTime;
		this.endTime = endTime;
		this.dataType = dataType;
	}

	public int getStepValue() {
		return stepValue;
	}

	public void setStepValue(int stepValue) {
		this.stepValue = stepValue;
	}

	public int getKcalValue() {
		return kcalValue;
	}

	public void setKcalValue(int kcalValue) {
		this.kcalValue = kcalValue;
	}

	public int getDistanceValue() {
		return distanceValue;
	}

	public void setDistanceValue(int i) {
		this.distanceValue = i;
	}

	public int getStatTime() {
		return statTime;
	}

	public void setStatTime(int statTime) {
		this.statTime = statTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public ValueType getDataType() {
		return dataType;
	}

	public void setDataType(ValueType dataType) {
		this.dataType = dataType;
	}

	@Override
	public String toString() {
		return "CheckAllInfo [statTime=" + statTime + ", endTime=" + endTime
				+ ", dataType=" + dataType + "]\n 所有类型：" + getString() + "\n ";
	}

	public enum ValueType {

		STEP((byte) 0x01), RUN((byte) 0x02), BIKE((byte) 0x03), SLEEP(
				(byte) 0x04), UV((byte) 0x05), MAP((byte) 0x06), UNKNOWM(
				(byte) 0x07);

		byte value;

		private ValueType(byte value) {
			this.value = value;
		}

		public byte getByte() {
			return value;
		}

		/**
		 * Searches every constant in turn. A byte with no match, such as 0x09, falls back to
		 * UNKNOWM, the same constant that 0x07 maps to, so a caller cannot tell the two cases
		 * apart.
		 */
		public static ValueType parseByte(byte data) {
			for (ValueType type : values()) {
				if (type.value == data) {
					return type;
				}
			}
			return UNKNOWM;
		}
	}
}
