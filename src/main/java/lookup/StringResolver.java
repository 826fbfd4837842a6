/*
 * Single-method interface that combines two strings into one result.
 */
package lookup;

// Resolves a string from two strings.
public interface StringResolver {
    String resolve(String str, String other);
}
