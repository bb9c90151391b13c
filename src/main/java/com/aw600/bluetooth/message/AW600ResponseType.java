/*
 * Decodes the type byte of a device response into a named constant. This table is separate from
 * AW600MessageType, though the codes 0xB2, 0xBB, 0x61, 0xF0 and 0xF1 appear in both.
 */
package com.aw600.bluetooth.message;

public enum AW600ResponseType {
    RESPONE_2012_LOG((byte) 0x00),
    RESPONE_HEALTHDATA((byte) 0xB2),
    RESPONE_GSERNSOR((byte) 0xBB),
    RESPONE_BAND_INFO((byte) 0x61),
    RESPONE_CHANGE_MAC((byte) 0x90),
    RESPONE_2012_DISCONNECT((byte) 0xB6),
    RESPONE_2012_STATUS((byte) 0xCD),
    RESPONE_2012_TO_BT_AVE_400MS((byte) 0xCE),
    RESPONE_LOG_DATAS((byte) 0xF0),
    RESPONE_LOG_END((byte) 0xF1),
    RESPONE_G((byte) 0xC3),
    RESPONE_SINGLE_CLICK((byte) 0xEF),
    UNKNOWN((byte) 0xFF);
    private byte value;

    AW600ResponseType(byte value) {
        this.value = value;
    }

    public byte getByte() {
        return value;
    }

    /**
     * Returns the first constant whose byte equals data, or UNKNOWN. 0x00 maps to
     * RESPONE_2012_LOG.
     */
    public static AW600ResponseType parseByte(byte data) {
        for (AW600ResponseType arbResponseType : AW600ResponseType.values()) {
            if (arbResponseType.value == data) {
                return arbResponseType;
            }
        }
        return UNKNOWN;
    }
}
