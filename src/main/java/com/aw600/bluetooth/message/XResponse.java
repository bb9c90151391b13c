/*
 * Pairs a received type byte with its payload buffer. getType decodes the byte through
 * AW600MessageType, so codes it lacks read as UNKNOWN.
 */
package com.aw600.bluetooth.message;

import java.nio.ByteBuffer;

public class XResponse {

	private byte mMessageType;
	private ByteBuffer mMessageBuffer;

	public XResponse(byte messageType, ByteBuffer messageBuffer) {
		this.mMessageType = messageType;
		this.mMessageBuffer = messageBuffer;
	}

	/**
	 * Returns the type of this response, encoded in one byte.
	 */
	public byte getMessageType() {
		return mMessageType;
	}

	public ByteBuffer getMessageBuffer() {
		return mMessageBuffer;
	}

	public AW600MessageType getType() {
		return AW600MessageType.parseByte(mMessageType);
	}

	/**
	 * Gives the buffer's capacity, not its remaining bytes, so reading the buffer does not change
	 * the result.
	 */
	public int getMessageSize() {
		return mMessageBuffer.capacity();
	}
}
