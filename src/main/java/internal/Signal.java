/*
 * Runs the stored Runnable synchronously on the calling thread each time fire is called.
 */
package internal;

// Runs its action each time it is fired.
public class Signal {
    public final Runnable action;

    public Signal(Runnable action) {
        this.action = action;
    }

    public void fire() {
        action.run();
    }
}
