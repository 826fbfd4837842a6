/*
 * Single-method interface that maps an error object to a fallback value.
 */
package internal;

// Turns an error into a value to go on with.
public interface ErrorMapper {
    Object recover(Object error);
}
