package internal;

// A value that a ConfigSource supplies.
public class ConfigValue {
}
