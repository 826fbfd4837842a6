package internal;

// Tells where a point of a stream lies.
public interface PositionMap {
}
