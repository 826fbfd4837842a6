/*
 * Cuts a text into pieces one at a time, searching for the splitter's separator from the current
 * offset on each call to next. offset starts at 0, so the first piece begins at the start of the
 * text. An empty text yields a single empty piece.
 */
package internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

import text.TextSplitter;

// Iterates the pieces of a text between the splitter's separators, empty pieces included, so
// "a,,b" split at "," gives "a", "" and "b", and a text without the separator gives itself.
public class SplitIterator implements Iterator<String> {
    public final TextSplitter splitter;
    public final String text;
    // Start of the next piece, -1 once the last piece has been returned.
    public int offset;

    // The strategy is the one that made this iterator; the pieces depend only on the splitter.
    public SplitIterator(SplitStrategy strategy, TextSplitter splitter, CharSequence input) {
        this.splitter = splitter;
        this.text = input.toString();
    }

    @Override
    public boolean hasNext() {
        return offset != -1;
    }

    @Override
    public String next() {
        // Calling next after the last piece throws, as the Iterator contract requires.
        if (offset == -1) {
            throw new NoSuchElementException();
        }
        int end = text.indexOf(splitter.separator, offset);
        String piece;
        if (end == -1) {
            piece = text.substring(offset);
            offset = -1;
        } else {
            piece = text.substring(offset, end);
            // Skips the whole separator: for "a::b" split at "::", the next piece starts at index
            // 3 and is "b".
            offset = end + splitter.separator.length();
        }
        return piece;
    }
}
