/*
 * Converts an object to Java-serialized bytes and back, for storing it in a database BLOB.
 * Whatever is stored must be Serializable.
 */
package com.huawei.aw600.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化工具：数据库 BLOB 字段（睡眠集合、月数据数组、闹钟名称等）与对象互转
 */
public class SerializeUtil {

	/**
	 * 序列化对象
	 */
	public static byte[] serializeObject(Object object) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(object);
		// Closing flushes the stream's buffered data into bos. Read before this, the array could
		// be incomplete.
		oos.close();
		return bos.toByteArray();
	}

	/**
	 * 反序列化对象
	 */
	public static Object deserializeObject(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return ois.readObject();
		} finally {
			// Closes the stream even when readObject throws.
			ois.close();
		}
	}
}
