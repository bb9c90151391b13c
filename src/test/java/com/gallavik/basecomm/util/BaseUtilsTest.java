/*
 * Checks the shared preferences helpers and the hex conversions on Robolectric's application. Each
 * test reads back through the same helpers what it wrote, so it tests their pairing and defaults
 * rather than the stored format.
 */
package com.gallavik.basecomm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesDefaultAndNullRemoves() {
        // On a fresh store, strings default to null, booleans to false and ints to 0.
        assertNull(SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.USERID));
        assertFalse(SharedPreferencesUtils.getSharedBooleanData(context, SharedPreferencesUtils.IS_BIND_BAND));
        assertEquals(0, SharedPreferencesUtils.getSharedIntData(context, SharedPreferencesUtils.POWER));
        SharedPreferencesUtils.setSharedLongData(context, "stamp", 42L);
        assertEquals(42L, SharedPreferencesUtils.getSharedlongData(context, "stamp"));
        SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.MAC, "AA:BB");
        // Setting null removes the key, so the next read gives the null default instead of
        // "AA:BB".
        SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.MAC, null);
        assertNull(SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.MAC));
    }

    @Test
    public void logoutClearsAccountButKeepsFirstRunFlags() {
        SharedPreferencesUtils.setSharedStringData(context, SharedPreferencesUtils.USERID, "u1");
        SharedPreferencesUtils.setSharedBooleanData(context, SharedPreferencesUtils.IS_BIND_BAND, true);
        SharedPreferencesUtils.setSharedBooleanData(context, SharedPreferencesUtils.IS_FIRST_TIME_LAUNCH, true);
        // Logout must drop the user and the bound band but keep the first-launch flag, as the
        // asserts below check.
        SharedPreferencesUtils.clearWhileLogout(context);
        assertNull(SharedPreferencesUtils.getSharedStringData(context, SharedPreferencesUtils.USERID));
        assertFalse(SharedPreferencesUtils.getSharedBooleanData(context, SharedPreferencesUtils.IS_BIND_BAND));
        assertTrue(SharedPreferencesUtils.getSharedBooleanData(context, SharedPreferencesUtils.IS_FIRST_TIME_LAUNCH));
    }

    @Test
    public void hexRoundTripAndRejectsBadHex() {
        byte[] frame = {0x37, (byte) 0xAA, 0x00, 0x7F, (byte) 0x80};
        // The output is upper case, two digits a byte, with 0x00 written as "00".
        assertEquals("37AA007F80", ConvertUtils.byteArrayTohexString(frame));
        // Lower-case input parses to the same five bytes.
        assertArrayEquals(frame, ConvertUtils.hexStringToByteArray("37aa007f80"));
        try {
            // G is not a hex digit, so an IllegalArgumentException is expected; getting past the
            // call fails the test.
            ConvertUtils.hexStringToByteArray("3G");
            throw new AssertionError("bad hex accepted");
        } catch (IllegalArgumentException expected) {
        }
        // The byte is read as unsigned: 0xAA gives "170", not "-86".
        assertEquals("170", CommonUtils.getByteString((byte) 0xAA));
    }
}
