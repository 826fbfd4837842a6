/*
 * Takes the splitter and the input and returns the iterator that walks the pieces.
 */
package internal;

import java.util.Iterator;

import text.TextSplitter;

// Makes the iterator over the pieces of a text split by a splitter.
public interface SplitStrategy {
    Iterator iterator(TextSplitter splitter, CharSequence input);
}
