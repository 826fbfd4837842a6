/*
 * Holds a shared FlagSource constant for callers that want defaults.
 */
package flags;

public class FlagSources {
    // Both flags off.
    public static final FlagSource DEFAULT = new FlagSource(false, false);
}
