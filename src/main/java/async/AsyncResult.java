/*
 * Wraps one value as a task result that is already complete.
 */
package async;

// The result of a task, here one that is already complete with its value.
public class AsyncResult {
    public final Object value;

    public AsyncResult(Object value) {
        this.value = value;
    }
}
