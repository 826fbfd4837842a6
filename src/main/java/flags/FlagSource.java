/*
 * Immutable pair of booleans; the accessors return the values fixed at construction.
 */
package flags;

// The values of the two flags.
public class FlagSource {
    public final boolean primary;
    public final boolean secondary;

    /**
     * Neither value has a default; both must be given.
     */
    public FlagSource(boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public boolean primaryFlag() {
        return primary;
    }

    public boolean secondaryFlag() {
        return secondary;
    }
}
