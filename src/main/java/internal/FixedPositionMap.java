/*
 * Immutable holder of the two values, both set once in the constructor.
 */
package internal;

// A position map of a stream that cannot be searched: it has a duration (Long.MIN_VALUE + 1 when
// unknown) and every point lies at the one start position.
public class FixedPositionMap implements PositionMap {
    public final long duration;
    /**
     * Where every seek lands, whatever point is asked for.
     */
    public final long position;

    public FixedPositionMap(long duration, long position) {
        this.duration = duration;
        this.position = position;
    }
}
