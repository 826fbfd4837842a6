/*
 * Keeps only the separator; iterators that take this object do the splitting.
 */
package text;

// Splits a text at each occurrence of a separator (a non-empty literal string).
public class TextSplitter {
    public final String separator;

    public TextSplitter(String separator) {
        this.separator = separator;
    }
}
