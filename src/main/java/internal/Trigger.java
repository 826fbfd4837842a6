/*
 * fire calls the held Runnable directly, on whichever thread calls fire, as often as it is called.
 */
package internal;

// Runs its action each time it is fired.
public class Trigger {
    public final Runnable action;

    public Trigger(Runnable action) {
        this.action = action;
    }

    public void fire() {
        action.run();
    }
}
