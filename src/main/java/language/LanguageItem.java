/*
 * Mutable row data: a display name and whether this language is the selected one.
 */
package language;

public class LanguageItem {

    public String name;
    public boolean selected;

    public LanguageItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
