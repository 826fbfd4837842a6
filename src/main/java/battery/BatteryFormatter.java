/*
 * Static helpers for battery display and support code. They format temperature, voltage and
 * durations using Android resources, binary-search sorted arrays and round array sizes, escape
 * bytes C-style, and build and check elliptic-curve parameters. The text formatters read static
 * strings and a Resources reference that setResources fills in. setResources must therefore run
 * first; otherwise they append "null" or throw NullPointerException. Instances also serve as
 * single-method callbacks for several interfaces, and since the class has no instance fields, the
 * four static instances are interchangeable.
 */
package battery;

import lookup.StringResolver;

import android.content.res.Resources;
import android.os.Binder;

import support.IdentityCall;
import support.FlagStore;
import support.ByteSequence;

import com.jaltanor.battery100alarm.R;

import flags.Component;
import flags.FlagSupplier;
import flags.FlagSource;
import flags.FlagSources;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import internal.EventCallback;
import internal.ConfigValue;
import internal.SplitIterator;
import internal.SplitStrategy;
import internal.ConfigSource;
import internal.Trigger;

import text.TextSplitter;

public class BatteryFormatter implements Component, FlagSupplier, SplitStrategy, StringResolver, EventCallback, ConfigSource {

    public static final Object[] EMPTY_OBJECTS = new Object[0];
    /**
     * Unit symbols are cached by setResources and appended by formatTemperature and formatVoltage;
     * they are null until setResources runs.
     */
    public static String degreeSymbol;
    public static String fahrenheitSymbol;
    public static String celsiusSymbol;
    public static String voltSymbol;
    /**
     * Label arrays are loaded from the string-array resources by setResources and replaced on each
     * call.
     */
    public static String[] statusNames, healthNames, pluggedNames;
    public static final int[] orientationAttrs = {
            android.R.attr.orientation,
            android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability,
            R.attr.fastScrollEnabled,
            R.attr.fastScrollHorizontalThumbDrawable,
            R.attr.fastScrollHorizontalTrackDrawable,
            R.attr.fastScrollVerticalThumbDrawable,
            R.attr.fastScrollVerticalTrackDrawable,
            R.attr.layoutManager,
            R.attr.reverseLayout,
            R.attr.spanCount,
            R.attr.stackFromEnd};

    /**
     * setResources stores this handle, and the duration formatters read it on every call.
     */
    public static Resources resources;

    public static final BatteryFormatter instanceA = new BatteryFormatter();
    public static final BatteryFormatter instanceB = new BatteryFormatter();
    public static final int[] EMPTY_INTS = {};
    public static final long[] EMPTY_LONGS = {};

    public static final BatteryFormatter instanceC = new BatteryFormatter();
    public static final BatteryFormatter instanceD = new BatteryFormatter();

    // Escapes the bytes like a C string literal, non-printable bytes as octal.
    public static String escapeString(ByteSequence bytes) {
        // The capacity starts at the byte count, the minimum output length, because each byte
        // produces at least one character.
        StringBuilder formatter = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            int value = bytes.byteAt(i);
            // 34, 39 and 92 are the double quote, single quote and backslash; each is emitted with
            // a leading backslash.
            if (value == 34) {
                formatter.append("\\\"");
            } else if (value != 39) {
                if (value != 92) {
                    // Control codes 7 to 13 map to the letter escapes a, b, t, n, v, f and r; any
                    // other code outside 32..126 falls through to the octal escape.
                    switch (value) {
                        case 7:
                            formatter.append("\\a");
                            break;
                        case 8:
                            formatter.append("\\b");
                            break;
                        case 9:
                            formatter.append("\\t");
                            break;
                        case 10:
                            formatter.append("\\n");
                            break;
                        case 11:
                            formatter.append("\\v");
                            break;
                        case 12:
                            formatter.append("\\f");
                            break;
                        case 13:
                            formatter.append("\\r");
                            break;
                        default:
                            if (value >= 32 && value <= 126) {
                                formatter.append((char) value);
                                break;
                            } else {
                                // Three octal digits are emitted: the top two bits, the middle
                                // three and the low three, each offset by 48 ('0'). For example,
                                // 200 gives \310 (200>>>6=3, (200>>>3)&7=1, 200&7=0). The masks
                                // keep a negative byte value in range, so -1 gives \377.
                                formatter.append('\\');
                                formatter.append((char) (((value >>> 6) & 3) + 48));
                                formatter.append((char) (((value >>> 3) & 7) + 48));
                                formatter.append((char) ((value & 7) + 48));
                            }
                            break;

                    }
                } else {
                    formatter.append("\\\\");
                }
            } else {
                formatter.append("\\'");
            }
        }
        return formatter.toString();
    }

    /**
     * Searches only the first size elements of an ascending array. It returns a match's index, or
     * ~insertionPoint when absent, so a negative result both signals a miss and says where
     * expected would go. For example, {2,5,9} with expected 6: mid 1 (5<6) sets lo=2; mid 2 (9>6)
     * sets hi=1; the loop ends and returns ~2 = -3. With duplicates, any matching index may come
     * back; size 0 returns -1.
     */
    public static int binarySearchInt(int[] src, int size, int expected) {
        int hi = size - 1;
        int lo = 0;

        while(lo <= hi) {
            // Precedence makes this (lo + hi) >>> 1; the unsigned shift keeps the midpoint
            // non-negative even if lo + hi overflows int.
            int mid = lo + hi >>> 1;
            int midVal = src[mid];
            if (midVal < expected) {
                lo = mid + 1;
            } else {
                // Here midVal is not below expected, so <= can only mean equal.
                if (midVal <= expected) {
                    return mid;
                }

                hi = mid - 1;
            }
        }

        return ~lo;
    }

    /**
     * Same contract as binarySearchInt over longs: the match index or ~insertion point, with size
     * bounding the searched prefix.
     */
    public static int binarySearchLong(long[] src, int size, long expected) {
        int hi = size - 1;
        int lo = 0;

        while(lo <= hi) {
            int mid = lo + hi >>> 1;
            long midVal = src[mid];
            if (midVal < expected) {
                lo = mid + 1;
                continue;

            }

            if (midVal <= expected) {
                return mid;
            }

            hi = mid - 1;
        }

        return ~lo;
    }

    /**
     * Two nulls are equal, and a null first never equals a non-null second; otherwise first.equals
     * decides.
     */
    public static boolean equalObjects(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    /**
     * Treats tenths as tenths of a degree Celsius, since the Fahrenheit branch applies the
     * Celsius-to-Fahrenheit conversion. The symbols come from setResources.
     */
    public static String formatTemperature(int tenths, boolean fahrenheit) {
        double value;
        String res;
        String unit;
        StringBuilder builder;
        if (fahrenheit) {
            // tenths * 9 is int arithmetic; the result is divided by 5.0, rounded to whole tenths,
            // and offset by 32. For example, 253 gives 2277/5.0=455.4, which rounds to 455, then
            // 45.5 + 32 = 77.5.
            value = Math.round(tenths * 9 / 5.0) / 10.0 + 32.0;
            builder = new StringBuilder();
            builder.append(degreeSymbol);
            builder.append(fahrenheitSymbol);
            unit = builder.toString();
        } else {
            value = tenths / 10.0;
            builder = new StringBuilder();
            builder.append(degreeSymbol);
            builder.append(celsiusSymbol);
            unit = builder.toString();
        }

        // String.valueOf(double) keeps at least one decimal, so 250 tenths in Celsius prints 25.0
        // followed by the degree and unit symbols.
        res = String.valueOf(value);
        builder = new StringBuilder();
        builder.append(res);
        builder.append(unit);

        return builder.toString();
    }


    /**
     * Divides in double, so 4123 millivolts prints 4.123 and 4000 prints 4.0, each followed by
     * voltSymbol.
     */
    public static String formatVoltage(int millivolts) {
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(millivolts / 1000.0));
        builder.append(voltSymbol);
        return builder.toString();
    }

    /**
     * Returns the smallest value of the form 2^shift - 12, for shift 4..31, that is at least size:
     * the sequence 4, 20, 52, 116 and so on. For example, 30 becomes 52, and anything at or below
     * 4, including negatives, becomes 4. Sizes above 2^31 - 12 come back unchanged; at shift 31, 1
     * << 31 is Integer.MIN_VALUE, and subtracting 12 wraps to 2147483636.
     */
    public static int idealByteArraySize(int size) {
        int shift = 4;

        while(shift < 32) {
            int candidate = (1 << shift) - 12;
            if (size <= candidate) {
                return candidate;
            }

            ++shift;
        }

        return size;
    }

    /**
     * Scales to bytes, rounds, then scales back: 10 ints is 40 bytes, which rounds to 52, giving
     * 13. size * 4 overflows int above about 536 million.
     */
    public static int idealIntArraySize(int size) {
        return idealByteArraySize(size * 4) / 4;
    }

    /**
     * 10 longs is 80 bytes, which rounds to 116, and integer division by 8 gives 14.
     */
    public static int idealLongArraySize(int size) {

        return idealByteArraySize(size * 8) / 8;
    }

    /**
     * Picks each plural form by its count, fills the count into that pattern, and joins day text
     * then hour text with no separator, so any spacing must come from the plural strings.
     */
    public static String formatDaysHours(int days, int hours) {
        String dayText = String.format(resources.getQuantityString(R.plurals.n_days, days), days);
        String hourText = String.format(resources.getQuantityString(R.plurals.n_hours, hours), hours);
        StringBuilder builder = new StringBuilder();
        builder.append(dayText);
        builder.append(hourText);
        return builder.toString();
    }

    public static String formatHoursMinutes(int hours, int minutes) {
        String hourText = String.format(resources.getQuantityString(R.plurals.n_hours_medium, hours), hours);
        String minuteText = String.format(resources.getQuantityString(R.plurals.n_minutes_medium, minutes), minutes);
        StringBuilder builder = new StringBuilder();
        builder.append(hourText);
        builder.append(minuteText);
        return builder.toString();
    }

    /**
     * Uses the long plural form; the resources must already be set, or this throws
     * NullPointerException.
     */
    public static String formatMinutes(int minutes) {
        return String.format(resources.getQuantityString(R.plurals.n_minutes_long, minutes), minutes);
    }

    /**
     * Caches the resource handle, unit symbols and label arrays into the static fields that the
     * formatters read. A later call with another Resources replaces them all.
     */
    public static void setResources(Resources res) {
        resources = res;
        degreeSymbol = res.getString(R.string.degree_symbol);
        fahrenheitSymbol = resources.getString(R.string.fahrenheit_symbol);
        celsiusSymbol = resources.getString(R.string.celsius_symbol);
        voltSymbol = resources.getString(R.string.volt_symbol);
        resources.getString(R.string.percent_symbol);
        resources.getString(R.string.status);
        resources.getString(R.string.temperature);
        resources.getString(R.string.voltage);
        statusNames = resources.getStringArray(R.array.statuses);
        healthNames = resources.getStringArray(R.array.healths);
        pluggedNames = resources.getStringArray(R.array.pluggeds);
    }

    // Retries the call with the caller's identity cleared if it was denied.
    public static Object callWithClearedIdentity(IdentityCall callerId) {
        try {
            return callerId.call();
        } catch (SecurityException e) {
            // Clearing makes the retry run with this process's identity instead of the incoming
            // binder caller's.
            long id = Binder.clearCallingIdentity();
            try {
                // The token is restored in finally, so the thread's identity is reset even when
                // the retry throws; a SecurityException from the retry reaches the caller.
                return callerId.call();
            } finally {
                Binder.restoreCallingIdentity(id);
            }
        }

    }

    @Override
    public Iterator iterator(TextSplitter pattern, CharSequence inputCS) {
        // Creates a new iterator on each call and passes this instance as its strategy argument.
        return new SplitIterator(this, pattern, inputCS);
    }

    @Override
    public ConfigValue config() {
        return null;
    }

    @Override
    public String resolve(String str, String other) {
        return null;
    }

    /**
     * Casts to Trigger, so any other type throws ClassCastException, then fires it.
     */
    @Override
    public void accept(Object trigger) {
        ((Trigger) trigger).fire();

    }

    @Override
    public Object get() {
        FlagSource source = FlagSources.DEFAULT;
        // Reads the primary flag from the shared FlagStore on each call; nothing is cached here.
        return FlagStore.INSTANCE.get().primaryFlag();
    }

    /**
     * Selects one of three hard-coded prime-field curves: 1 and 2 pick their own sets, and any
     * other value, including 0 or a negative, takes the default set. p and n are decimal, while b
     * and the generator coordinates are hex, which is how createCurveSpec parses them.
     */
    public static ECParameterSpec getCurveParams(int curveType) {
        String p;
        String n;
        String b;
        String a_x;
        String a_y;
        switch (curveType) {
            default:
                p = "6864797660130609714981900799081393217269435300143305409394463459185543183397656052122559640661454554977296311391480858037121987999716643812574028291115057151";
                n = "6864797660130609714981900799081393217269435300143305409394463459185543183397655394245057746333217197532963996371363321113864768612440380340372808892707005449";
                b = "051953eb9618e1c9a1f929a21a0b68540eea2da725b99b315f3b8b489918ef109e156193951ec7e937b1652c0bd3bb1bf073573df883d2c34f1ef451fd46b503f00";
                a_x = "c6858e06b70404e9cd9e3ecb662395b4429c648139053fb521f828af606b4d3dbaa14b5e77efe75928fe1dc127a2ffa8de3348b3c1856a429bf97e7e31c2e5bd66";
                a_y = "11839296a789a3bc0045c8a5fb42c7d1bd998f54449579b446817afbd17273e662c97ee72995ef42640c550b9013fad0761353c7086a272c24088be94769fd16650";
                break;
            case 1:
                p = "115792089210356248762697446949407573530086143415290314195533631308867097853951";
                n = "115792089210356248762697446949407573529996955224135760342422259061068512044369";
                b = "5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b";
                a_x = "6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296";
                a_y = "4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5";
                break;
            case 2:
                p = "39402006196394479212279040100143613805079739270465446667948293404245721771496870329047266088258938001861606973112319";
                n = "39402006196394479212279040100143613805079739270465446667946905279627659399113263569398956308152294913554433653942643";
                b = "b3312fa7e23ee7e4988e056be3f82d19181d9c6efe8141120314088f5013875ac656398d8a2ed19d2a85c8edd3ec2aef";
                a_x = "aa87ca22be8b05378eb1c71ef320ad746e1d3b628ba79b9859f741e082542a385502f25dbf55296c3a545e3872760ab7";
                a_y = "3617de4a96262c6f5d9e98bf9292dc29f8f41dbd289a147ce9da3113b5f0b8c00a60b1ce1d7e819d7a431d7c90ea0e5f";
        }

        return createCurveSpec(p, n, b, a_x, a_y);
    }

    public static ECParameterSpec createCurveSpec(String p, String n, String b, String A_x, String A_y) {
        // p and n parse as base 10 and the rest as base 16; a malformed string throws
        // NumberFormatException.
        BigInteger bigPrime = new BigInteger(p);
        BigInteger bigOrder = new BigInteger(n);
        // coefficient a is p - 3
        BigInteger bigA = bigPrime.subtract(new BigInteger("3"));
        BigInteger bigB = new BigInteger(b, 16);
        BigInteger bigX = new BigInteger(A_x, 16);
        BigInteger bigY = new BigInteger(A_y, 16);

        ECField curvePrime = new ECFieldFp(bigPrime);
        EllipticCurve curve = new EllipticCurve(curvePrime, bigA, bigB);
        ECPoint ECPoint_xy = new ECPoint(bigX, bigY);

        // The trailing 1 is the cofactor, stating that n is the order of the whole curve group.
        ECParameterSpec curveSpec = new ECParameterSpec(curve, ECPoint_xy, bigOrder, 1);

        return curveSpec;
    }

    /**
     * Uses the platform's native byte order, so on a little-endian device the value 1 becomes 01
     * 00 00 00 00 00 00 00.
     */
    public static byte[] longToBytes(long inpLong) {
        int sizeOfLong = 8;
        return ByteBuffer.allocate(sizeOfLong).order(ByteOrder.nativeOrder())
                .putLong(inpLong).array();
    }

    /**
     * Returns three entries: the header itself, a duration from header bytes 10 and 11, and a
     * fixed value, the last two as native-order 8-byte arrays. The header needs at least 12 bytes,
     * or indexing throws.
     */
    public static List buildTimestamps(byte[] header) {
        // Bytes 10 (low) and 11 (high) form an unsigned 16-bit count, and & 0xff stops sign
        // extension. For example, low 0x80 and high 0x01 give 384, and 384 * 1e9 / 48000 =
        // 8,000,000.
        byte high = header[11];
        byte low = header[10];
        List timestampForFrame = new ArrayList(3);
        timestampForFrame.add(header);
        // sample count at 48 kHz converted to nanoseconds
        timestampForFrame.add(longToBytes(((high & 0xff) << 8 | low & 0xff) * 1000000000L / 48000L));
        timestampForFrame.add(longToBytes(80000000L));
        return timestampForFrame;
    }

    /**
     * Only ECFieldFp is accepted; any other field type raises GeneralSecurityException.
     */
    public static BigInteger getPrime(EllipticCurve curve) throws GeneralSecurityException {
        ECField field = curve.getField();
        if (!(field instanceof ECFieldFp)) {
            throw new GeneralSecurityException("Only curves over prime order fields are supported");
        } else {
            return ((ECFieldFp)field).getP();
        }
    }

    /**
     * Rejects, in this order: a missing coordinate, x outside [0, p), y outside [0, p), and a
     * point failing y^2 = x^3 + ax + b mod p. It returns normally only if all checks pass.
     */
    public static void validatePoint(ECPoint point, EllipticCurve curve) throws GeneralSecurityException {
        BigInteger prime = getPrime(curve);
        BigInteger x = point.getAffineX();
        BigInteger y = point.getAffineY();
        // ECPoint.POINT_INFINITY reports null affine coordinates, which is why a null means
        // infinity here.
        if (x != null && y != null) {
            if (x.signum() != -1 && x.compareTo(prime) < 0) {
                if (y.signum() != -1 && y.compareTo(prime) < 0) {
                    BigInteger lhs = y.multiply(y).mod(prime);
                    BigInteger a = curve.getA();
                    BigInteger b = curve.getB();
                    // The Horner form ((x*x + a)*x + b) equals x^3 + ax + b. For example, with
                    // p=7, a=4, b=3 and x=1, rhs is 8 mod 7 = 1, and y=1 gives lhs 1, so (1,1)
                    // passes.
                    BigInteger rhs = x.multiply(x).add(a).multiply(x).add(b).mod(prime);
                    if (!lhs.equals(rhs)) {
                        throw new GeneralSecurityException("Point is not on curve");
                    }
                } else {
                    throw new GeneralSecurityException("y is out of range");
                }
            } else {
                throw new GeneralSecurityException("x is out of range");
            }
        } else {
            throw new GeneralSecurityException("point is at infinity");
        }
    }

}
