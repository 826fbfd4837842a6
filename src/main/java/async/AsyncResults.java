/*
 * Factory that wraps a plain value as an already complete result.
 */
package async;

public class AsyncResults {
    // A result that is already complete with the value.
    public static AsyncResult ofValue(Object value) {
        return new AsyncResult(value);
    }
}
