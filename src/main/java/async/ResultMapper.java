/*
 * Callback interface that turns one value into an AsyncResult.
 */
package async;

// Maps a value to the result of a task.
public interface ResultMapper {
    AsyncResult map(Object value);
}
