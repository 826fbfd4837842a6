/*
 * Checks BatteryFormatter's static helpers against fixed values, then FontMetadataReader on a
 * hand-built font buffer and the custom tabs proxy against a local Binder. setResources must run
 * before the text formatters.
 */
package com.jaltanor.battery100alarm;

import static org.junit.Assert.*;
import static battery.BatteryFormatter.*;

import android.os.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.math.BigInteger;
import java.nio.*;
import java.security.spec.*;
import java.util.*;

import customtabs.*;
import font.FontMetadataReader;
import support.ByteSequence;
import text.TextSplitter;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

    @Test
    public void batteryFormatter() throws Exception {
        setResources(RuntimeEnvironment.getApplication().getResources());
        // Temperature comes in tenths of a degree and voltage in millivolts: 253 gives 25.3°C or
        // 77.5°F, 3850 gives 3.85V.
        assertEquals("1 day 2 hours|2 hrs 1 min|5 minutes|25.3°C|77.5°F|3.85V", String.join("|", formatDaysHours(1, 2),
                formatHoursMinutes(2, 1), formatMinutes(5), formatTemperature(253, false), formatTemperature(253, true), formatVoltage(3850)));
        // Quotes and backslash gain a backslash, tab and newline become letters, and bytes 0 and
        // -1 become octal, -1 read unsigned as 377.
        assertEquals("a\\\"\\'\\\\\\t\\n\\000\\377", escapeString(new ByteSequence(new byte[]{'a', '"', '\'', '\\', 9, 10, 0, -1})));
        int[] ints = {1, 3, 5, 7};
        // The second argument is how many leading elements are searched; a miss gives the
        // complement of the insertion point, so 5 among only 1 and 3 gives ~2.
        assertArrayEquals(new int[]{2, ~2, ~2, ~3}, new int[]{binarySearchInt(ints, 4, 5), binarySearchInt(ints, 4, 4),
                binarySearchInt(ints, 2, 5), binarySearchLong(new long[]{1, 2, 3}, 3, 9)});
        assertEquals(52, idealByteArraySize(21));
        List<Object> pieces = new ArrayList<>();
        // Adjacent separators keep the empty piece between them rather than dropping it.
        instanceA.iterator(new TextSplitter(", "), "a, , b").forEachRemaining(pieces::add);
        assertEquals(List.of("a", "", "b"), pieces);
        List<?> stamps = buildTimestamps(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x80, (byte) 0xBB}); // 48000 samples
        assertEquals(1000000000L, ByteBuffer.wrap((byte[]) stamps.get(1)).order(ByteOrder.nativeOrder()).getLong());

        for (int type = 0; type <= 2; type++) {
            ECParameterSpec spec = getCurveParams(type);
            // Each of the three curve types must accept its own generator.
            validatePoint(spec.getGenerator(), spec.getCurve());
        }
        ECPoint g = getCurveParams(1).getGenerator();
        try {
            // Moving g's y coordinate by one leaves the curve, so validatePoint must throw.
            validatePoint(new ECPoint(g.getAffineX(), g.getAffineY().add(BigInteger.ONE)), getCurveParams(1).getCurve());
            fail();
        } catch (java.security.GeneralSecurityException expected) {
        }
    }

    // A font whose one table, 'meta' at 28, holds one entry with its little-endian payload at 56:
    // a metadata list at 68 with its field table at 60 and version 3.
    static ByteBuffer font(String entryTag) {
        ByteBuffer b = ByteBuffer.allocate(76).putInt(4, 1 << 16).putInt(12, 0x6d657461).putInt(20, 28);
        b.position(40);
        b.putInt(1).put(entryTag.getBytes()).putInt(28);
        // Only later puts use the new order, so the header stays big-endian and the payload
        // little-endian.
        return b.order(ByteOrder.LITTLE_ENDIAN).putInt(56, 12).putShort(60, (short) 6).putShort(62, (short) 8)
                .putShort(64, (short) 4).putInt(68, 8).putInt(72, 3).position(0);
    }

    @Test
    public void fontMetadataAndCustomTabsProxy() throws Exception {
        assertEquals(3, FontMetadataReader.readMetadata(font("Emji")).version());
        try {
            // Only the entry tag differs from the call above, so readMetadata rejects an
            // unexpected tag with IOException.
            FontMetadataReader.readMetadata(font("Xmji"));
            fail();
        } catch (java.io.IOException expected) {
        }

        List<Object> received = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("android.support.customtabs.ICustomTabsService");
                received.add(code == 2 ? (Object) data.readLong() : data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(1);
                return true;
            }
        };
        SessionCallback.CallbackBinder callback = new SessionCallback.CallbackBinder();
        CustomTabsService proxy = new CustomTabsService.Stub.Proxy(service);
        // received shows warmup sent code 2 with the long, and newSession the callback binder.
        assertTrue(proxy.warmup(5L) && proxy.newSession(callback));
        assertEquals(List.of(5L, callback), received);
    }
}
