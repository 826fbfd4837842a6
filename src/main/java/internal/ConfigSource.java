/*
 * Single-method interface; callers must handle a null result.
 */
package internal;

// Supplies a configuration value, or null when there is none.
public interface ConfigSource {
    ConfigValue config();
}
