/*
 * Converts user profile data to and from numbered packets. getBytes reads the inherited profile
 * fields and splits them into packets. Each packet has a type byte and the total length as a
 * short, then a sequence byte and 13 payload bytes. Packet 1 carries age, gender, height, weight
 * and the first 9 name bytes, and each later packet carries 13 name bytes. analysisBytes works the
 * other way: each call parses one received packet into static fields, so the first packet must
 * arrive before the rest, and every instance and thread shares one partial result.
 */
package com.huawei.aw600.db.info;

import com.gallavik.basecomm.util.LogUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 把用户信息进行字节化操作，并把获取的字节数组进行解析获取数据
 * 
 * @see - UserInfo
 */
public class UseInfoData extends UserInfo {

	private static final byte B_TYPE = 0x21;
	private static final boolean D = true;
	private static final String TAG = "UseInfoData";

	/**
	 * Static parse state written by analysisBytes; the static int setters below write these
	 * fields, not the inherited byte fields set through UserInfo.
	 */
	private static int totalLength = 0; // 总共包长
	private static int receivedLength = 0; // 已接收部分包长
	private static int age = 0;// 年龄
	private static int gender = 0;// 性别
	private static int height = 0;// 高度
	private static int weight = 0;// 体重
	private static String userName = null;// 用户名
	private static ByteBuffer buffer = null;

	@Override
	public byte[] getBytes() {
		// 第一包中 userName 的固定长度
		final int REST_LENGTH = 9;
		byte[] resBytes = null;
		// Payload length is the four profile bytes plus the UTF-8 name bytes; with no name it
		// stays 4, and one packet is built.
		int totalBytes = 4;// 总包长
		if (getUserName() != null) {
			resBytes = getUserName().getBytes(Charset.forName("UTF-8"));
			totalBytes += resBytes.length;
		}

		int bleNum = 0;// 总包数目
		// Ceiling division by the 13 payload bytes per packet: a 20-byte name gives 24 and 2
		// packets, and a 22-byte name gives 26 and exactly 2.
		if (totalBytes % 13 == 0) {
			bleNum = totalBytes / 13;
		} else {
			bleNum = totalBytes / 13 + 1;
		}

		// Each packet written takes 17 bytes, while the array is sized at 20 per packet, so bytes
		// after the last packet stay zero.
		ByteBuffer buffer = ByteBuffer.allocate(bleNum * 20);
		/* 第一包的包头部分 */
		putHead(buffer, B_TYPE, totalBytes);

		/* 第一包 */
		buffer.put((byte) 0x1); // 固定值 0x01
		buffer.put(getAge());

		buffer.put(getGender());

		buffer.put(getHeight());

		// Weight is an int but gets one byte: values above 255 become 0xFF, and smaller values
		// keep their low 8 bits.
		buffer.put(getWeight() > 255 ? (byte) -1 : (byte) getWeight());
		/**
		 * userName 9字节（第1部分）
		 */
		if (resBytes == null || resBytes.length == 0) {
			putZero(buffer, REST_LENGTH);
		} else {
			/**
			 * userName 的剩余包
			 */
			putManyPackets(buffer, resBytes, REST_LENGTH, bleNum, totalBytes);
		}
		return buffer.array();
	}

	private void putManyPackets(ByteBuffer buffer, byte[] resBytes, final int REST_LENGTH, int bleNum, int totalBytes) {
		// Names up to 9 bytes fit in packet 1 and are padded with zeros to 9. Longer names
		// continue in packets numbered from 2. For example, a 30-byte name gives 3 packets: packet
		// 2 takes name bytes 9 to 21, and packet 3 takes the last 8 and then 5 zeros.
		if (resBytes.length > REST_LENGTH) {
			buffer.put(resBytes, 0, REST_LENGTH);

			bleNum -= 1;

			int i = 0;

			/* 前面n-1个包 */
			for (; i < bleNum - 1; i++) {
				putHead(buffer, B_TYPE, totalBytes);
				buffer.put((byte) (i + 2));
				buffer.put(resBytes, REST_LENGTH + 13 * i, 13);
			}
			/* 最后一包 */
			putHead(buffer, B_TYPE, totalBytes);
			buffer.put((byte) (i + 2));
			int lastLength = resBytes.length - REST_LENGTH - 13 * i;
			buffer.put(resBytes, REST_LENGTH + 13 * i, lastLength);

			putZero(buffer, 13 - lastLength);
		} else {
			buffer.put(resBytes);
			putZero(buffer, REST_LENGTH - resBytes.length);
		}
	}

	/**
	 * 包头
	 * 
	 * @param buffer
	 * @param bType
	 * @param totalBytes
	 */
	private static void putHead(ByteBuffer buffer, byte bType, int totalBytes) {
		buffer.put(bType);
		buffer.putShort((short) totalBytes);
	}

	/**
	 * 写入指定长度的 0
	 * 
	 * @param buffer
	 * @param length
	 */
	private static void putZero(ByteBuffer buffer, int length) {
		for (int i = 0; i < length; i++) {
			buffer.put((byte) 0x0);
		}
	}

	/**
	 * 解析字节数据
	 * 
	 * @param values
	 */
	public static void analysisBytes(byte[] values) {
		// Packets shorter than 11 bytes are dropped. Bytes 4 and 5 hold the length, high byte
		// first, byte 6 the sequence, bytes 7 to 10 the profile, and name bytes start at 11.
		if (values.length < 11) {
			return;
		}
		totalLength = ((values[4] & 0xff) << 8) + (values[5] & 0xff);
		if (totalLength > 0) {
			if (values[6] == (byte) 1) {
				// 第一包
				age = values[7];// 年龄
				gender = values[8];// 性别
				height = values[9];// 高度
				weight = values[10];// 体重
				// Above 13 the name spans packets, so a buffer sized to the name length keeps the
				// first 9 bytes. Otherwise the whole name must be in this packet, or the name
				// becomes empty.
				if (totalLength > 13) {
					if (values.length < 11 + 9) {
						return;
					}
					buffer = ByteBuffer.allocate(totalLength - 4);
					receivedLength = 0;
					byte[] nameBytes = new byte[9];
					System.arraycopy(values, 11, nameBytes, 0, nameBytes.length);
					buffer.put(nameBytes);
					receivedLength += 9;
				} else {
					// 获取各个字段
					if (totalLength > 4 && values.length - 11 >= totalLength - 4) {
						byte[] nameBytes = new byte[totalLength - 4];
						System.arraycopy(values, 11, nameBytes, 0, nameBytes.length);

						userName = new String(nameBytes, Charset.forName("UTF-8"));

					} else {
						userName = "";
					}

					if (D)
						LogUtils.e(TAG,
								"userName:" + userName + "age:" + age + ", gender:" + (gender == 0 ? "male" : "female") + ", height:" + height
										+ ", weight:"
										+ weight);
				}
			} else if (values[6] > (byte) 1) {
				// 非第一包
				if (buffer == null) {
					return;
				}
				// Later packets are chosen by a signed byte compare, so sequence values of 0x80
				// and above are skipped. For example, with totalLength 24 and a 20-byte buffer,
				// packet 2 raises receivedLength from 9 to 18. Packet 3 then sees 27, which is not
				// below 24, so it copies min(6, 2, available) = 2 bytes and finishes.
				if (receivedLength + 9 < totalLength) {
					if (values.length < 11 + 9 || buffer.remaining() < 9) {
						return;
					}
					byte[] nameBytes = new byte[9];// 分包中的除去前面头几个字节的字节数
					System.arraycopy(values, 11, nameBytes, 0, nameBytes.length);
					buffer.put(nameBytes);
					receivedLength += 9;
				} else {

					// The length is capped by what the length field leaves, by the space left in
					// the buffer and by the bytes present, so the copy stays within both arrays.
					int nameLength = Math.min(totalLength - receivedLength, Math.min(buffer.remaining(), values.length - 11));
					if (nameLength > 0) {
						byte[] nameBytes = new byte[nameLength];// 分包中的除去前面头几个字节的字节数
						System.arraycopy(values, 11, nameBytes, 0, nameBytes.length);
						buffer.put(nameBytes);
					}
					// Decodes only the bytes up to the buffer position, then clears buffer and
					// receivedLength so the next first packet starts fresh.
					userName = new String(buffer.array(), 0, buffer.position(), Charset.forName("UTF-8"));

					if (D) {
						// 获取各个字段
						LogUtils.e(TAG, "userName:" + userName + "age:" + age + ", gender:" + (gender == 0 ? "male" : "female") + ", height:" + height + ", weight:"
								+ weight);

					}
					buffer = null;
					receivedLength = 0;
				}
			}
		}
	}

	public static int getTotalLength() {
		return totalLength;
	}

	public static void setTotalLength(int totalLength) {
		UseInfoData.totalLength = totalLength;
	}

	public static int getReceivedLength() {
		return receivedLength;
	}

	public static void setReceivedLength(int receivedLength) {
		UseInfoData.receivedLength = receivedLength;
	}

	public static void setAge(int age) {
		UseInfoData.age = age;
	}

	public static void setGender(int gender) {
		UseInfoData.gender = gender;
	}

	public static void setHeight(int height) {
		UseInfoData.height = height;
	}

	public static ByteBuffer getBuffer() {
		return buffer;
	}

	public static void setBuffer(ByteBuffer buffer) {
		UseInfoData.buffer = buffer;
	}

	public static boolean isD() {
		return D;
	}

	public static String getTag() {
		return TAG;
	}

	public static byte getbType() {
		return B_TYPE;
	}

	@Override
	public String toString() {

		// Height and weight are masked to 0 to 255 for display; weight is cut to a byte first, so
		// 300 shows as 44.
		byte byH = getHeight();

		int hh = byH & 0xff;
		byte byW = (byte) getWeight();
		int ww = byW & 0xff;
		return "UseInfoData [getUserId()=" + getUserId() + ", getUserName()=" + getUserName() + ", getAge()=" + getAge() + ", getGender()=" + getGender()
				+ ", getHeight()=" + hh + ", getWeight()=" + ww + ", getHeadImgBitmap()=" + getHeadImgBitmap() + ", toString()=" + super.toString()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + "]";
	}
}
