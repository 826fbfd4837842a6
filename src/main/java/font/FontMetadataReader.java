/*
 * Locates the emoji metadata inside an OpenType font buffer and wraps it as a flatbuffer
 * MetadataList by walking the table directory to the meta table and then its data maps. Instances
 * also act as single-method callbacks: a JSON-to-UTF-8 stream converter, a fixed position map, a
 * no-op seeker, an error mapper returning an empty string, a signal firer and a flag getter. With
 * no instance fields, the static instances are interchangeable.
 */
package font;

import android.os.Looper;

import support.FlagStore;

import com.jaltanor.battery100alarm.R;

import runtime.Owner;

import flags.FlagSupplier;
import flags.FlagSource;
import flags.FlagSources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import async.ResultMapper;
import async.AsyncResult;
import async.AsyncResults;

import org.json.JSONObject;

import androidx.emoji2.text.flatbuffer.MetadataList;

import internal.Signal;
import internal.EventCallback;
import internal.StreamSeeker;
import internal.InputSource;
import internal.FixedPositionMap;
import internal.ErrorMapper;
import internal.PositionMap;
import internal.JsonConverter;
import internal.SharedState;

public class FontMetadataReader implements StreamSeeker, ResultMapper, FlagSupplier, JsonConverter, EventCallback, ErrorMapper {

    public static final int[] colorStateListItem = {
            android.R.attr.color,
            android.R.attr.alpha,
            android.R.attr.lStar,
            R.attr.alpha,
            R.attr.lStar};
    public static final int[] fontProviderAttrs = {
            R.attr.fontProviderAuthority,
            R.attr.fontProviderCerts,
            R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout,
            R.attr.fontProviderPackage,
            R.attr.fontProviderQuery,
            R.attr.fontProviderSystemFontFamily};
    public static final int[] fontFamily = {
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            R.attr.font,
            R.attr.fontStyle,
            R.attr.fontVariationSettings,
            R.attr.fontWeight,
            R.attr.ttcIndex};
    public static final int[] gradientColor = {
            android.R.attr.startColor,
            android.R.attr.endColor,
            android.R.attr.type,
            android.R.attr.centerX,
            android.R.attr.centerY,
            android.R.attr.gradientRadius,
            android.R.attr.tileMode,
            android.R.attr.centerColor,
            android.R.attr.startX,
            android.R.attr.startY,
            android.R.attr.endX,
            android.R.attr.endY};
    public static final int[] gradientColorItem = {
            android.R.attr.color,
            android.R.attr.offset};

    public static final FontMetadataReader INSTANCE = new FontMetadataReader();
    public static final FontMetadataReader instanceA = new FontMetadataReader();
    public static final SharedState instanceD = new SharedState();
    public static final FontMetadataReader instanceB = new FontMetadataReader();
    public static final FontMetadataReader instanceC = new FontMetadataReader();

    public FontMetadataReader() {
    }

    public FontMetadataReader(Owner owner) {
    }

    public static MetadataList readMetadata(ByteBuffer byteBuffer) throws IOException {
        // The duplicate leaves the caller's position and order untouched while sharing the
        // contents. Reading begins by skipping the 4-byte version and taking the table count, then
        // skipping three 16-bit search fields before the 16-byte records of tag, checksum, offset
        // and length.
        final ByteBuffer slice = byteBuffer.duplicate();
        slice.order(ByteOrder.BIG_ENDIAN);

        ((Buffer) slice).position(slice.position() + 4);
        final int shortSize = 2;
        int tableCount = slice.getShort() & 0xffff;
        // More than 100 tables counts as corrupt input and throws before any record is read.
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }

        ((Buffer) slice).position(slice.position() + (shortSize * 3));
        long metaOffset = -1L;
        final int intSize = 4;
        int tag;
        for (int i = 0; i < tableCount; ++i) {
            tag = slice.getInt();
            ((Buffer) slice).position(slice.position() + intSize);
            // The mask reads the offset as unsigned, so values above 2^31 don't turn negative.
            long offset = slice.getInt() & 0xffffffffL;
            ((Buffer) slice).position(slice.position() + intSize);

            // 'meta' table
            if (1835365473 == tag) {
                metaOffset = offset;
                break;
            }
        }

        // metaOffset stays -1 when no record matched, which leads to the IOException below.
        if (metaOffset != -1L) {

            ((Buffer) slice).position(slice.position() + (int) (metaOffset - slice.position()));
            ((Buffer) slice).position(slice.position() + (shortSize * 6));
            long entryCount = slice.getInt() & 0xffffffffL;

            // Each map record is 12 bytes: a tag, a data offset relative to the meta table, and a
            // length that is read and discarded.
            for (int j = 0; j < entryCount; ++j) {
                tag = slice.getInt();
                long dataOffset = slice.getInt() & 0xffffffffL;
                slice.getInt();
                // 'Emji' or 'emji' entry
                if (1164798569 == tag || 1701669481 == tag) {
                    ((Buffer) slice).position((int) (dataOffset + metaOffset));
                    MetadataList table = new MetadataList();
                    // Flatbuffer data is little-endian, so the order flips only after the
                    // big-endian font fields are read. The first int is the root's offset from the
                    // current position; for example, position 5000 with offset 12 starts the table
                    // at 5012.
                    slice.order(ByteOrder.LITTLE_ENDIAN);
                    int rootOffset = slice.getInt(slice.position());
                    table.__init(slice.position() + rootOffset, slice);
                    return table;
                }
            }
        }

        throw new IOException("Cannot read metadata.");
    }

    /**
     * True only on the thread running the main looper; a thread without a looper gets null from
     * myLooper, which gives false.
     */
    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public Object convert(JSONObject json) {
        final Charset charset = StandardCharsets.UTF_8;
        // The JSON text is exposed as a stream of its UTF-8 bytes.
        return new ByteArrayInputStream(json.toString().getBytes(charset));
    }

    @Override
    public PositionMap createPositionMap() {
        // Each call creates a new map from the same two constants.
        return new FixedPositionMap((-9223372036854775807L), 0L);
    }

    /**
     * Always returns -1 without reading the input.
     */
    @Override
    public long read(InputSource input) {
        return -1L;
    }

    @Override
    public void seekTo(long position) {
    }

    /**
     * Maps any failure to an empty string; an argument that isn't an Exception throws
     * ClassCastException at the cast.
     */
    @Override
    public Object recover(Object exceptionType) {
        final Exception exception = (Exception) exceptionType;
        return "";
    }

    /**
     * Casts to Signal and fires it; any other type throws ClassCastException.
     */
    @Override
    public void accept(Object signal) {
        ((Signal) signal).fire();
    }

    /**
     * The cast to Void lets only null through; the result is an already completed AsyncResult
     * holding TRUE.
     */
    @Override
    public AsyncResult map(Object iterType) {
        Void arg = (Void) iterType;
        return AsyncResults.ofValue(Boolean.TRUE);
    }

    /**
     * Reads the secondary flag from the shared FlagStore on each call.
     */
    @Override
    public Object get() {
        FlagSource source = FlagSources.DEFAULT;
        return FlagStore.INSTANCE.get().secondaryFlag();
    }
}
