/*
 * Single-method consumer interface that takes any object.
 */
package internal;

// Receives one object.
public interface EventCallback {
    void accept(Object value);
}
