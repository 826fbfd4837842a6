/*
 * Offers three operations: build a position map, read from an input, and move to a position.
 */
package internal;

// Reads a stream and seeks in it; its position map tells where a point of the stream lies.
public interface StreamSeeker {
    PositionMap createPositionMap();

    long read(InputSource input);

    void seekTo(long position);
}
