/*
 * One shared INSTANCE whose public source field anyone may reassign; get returns the current
 * value.
 */
package support;

import flags.FlagSource;
import flags.FlagSources;

// Holds the flag source the flags are read from; it starts with the default one.
public class FlagStore {
    public static final FlagStore INSTANCE = new FlagStore();

    public FlagSource source = FlagSources.DEFAULT;

    public FlagSource get() {
        return source;
    }
}
