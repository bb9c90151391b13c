package com.aw600.bluetooth.message;

import com.gallavik.basecomm.util.ConvertUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AW600Message {
	public static final byte MESSAGE_HEADER = (byte) 0xCC;
	public static final int MESSAGE_MAX_SIZE = 20;
	/**
	 * 20-byte frame minus the 3 header bytes leaves 17 body bytes.
	 */
	public static final int MESSAGE_AVAILABLE_BYTE = MESSAGE_MAX_SIZE - 3;
	private static final int MESSAGE_HEAD_SIZE = 3;
	private static final byte MESSAGE_RESERVED_BYTE = (byte) 0x00;

	private byte mMessageType;
	private ByteBuffer mMessageBody;

	public AW600Message(byte type) {
		mMessageType = type;
		// Fixed at 17 bytes. Adding more throws BufferOverflowException from ByteBuffer.
		mMessageBody = ByteBuffer.allocate(MESSAGE_AVAILABLE_BYTE);
	}

	public AW600Message(AW600MessageType xbMessageType) {
		mMessageType = xbMessageType.getByte();
		mMessageBody = ByteBuffer.allocate(MESSAGE_AVAILABLE_BYTE);
	}


	/**
	 * Add a ByteBuffer to the message body
	 */
	public void addBytes(ByteBuffer byteBuffer) {
		mMessageBody.put(byteBuffer);
	}

	/**
	 * Add byte array to the message body
	 */
	public void addBytes(byte[] bytes) {
		mMessageBody.put(bytes);
	}

	/**
	 * Add one byte to the message body.
	 */
	public void addBytes(byte bytes) {
		mMessageBody.put(bytes);
	}

	/**
	 * Returns the live buffer, so writes through it change this message.
	 */
	public ByteBuffer getMessageBody() {
		return mMessageBody;
	}

	/**
	 * Returns the message to be sent through the BLU peripheral.
	 * @return A byte array of the 3 header bytes followed by the message body.
	 */
	public byte[] getBytes() {
		// Frame length is the header plus bytes added so far. For example, type 0x31 with two body
		// bytes b1 and b2 gives CC 31 00 b1 b2, five bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(MESSAGE_HEAD_SIZE + mMessageBody.position());
		byteBuffer.put(MESSAGE_HEADER);
		byteBuffer.put(mMessageType);
		byteBuffer.put(MESSAGE_RESERVED_BYTE);
		if (mMessageBody.position() > 0) {
			// Flips a duplicate so the body's own position is untouched. More bytes can be added,
			// and getBytes repeated, afterwards.
			ByteBuffer duplicateBuffer = mMessageBody.duplicate();
			((Buffer) duplicateBuffer).flip();
			byteBuffer.put(duplicateBuffer);
			((Buffer) duplicateBuffer).clear();
		}
		return byteBuffer.array();
	}

	@Override
	public String toString() {
		// Types not listed in AW600MessageType print as UNKNOWN. The hex includes the three header
		// bytes.
		return " MessageType: " + AW600MessageType.parseByte(mMessageType).name() +
				" MessageBody: " + ConvertUtils.byteArrayTohexString(getBytes());
	}
}
