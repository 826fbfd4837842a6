/*
 * Single-method interface that returns one flag value as an untyped Object.
 */
package flags;

// Supplies the value of one flag.
public interface FlagSupplier {
    Object get();
}
