/*
 * Exposes the RainbowText and SlideButton styleable attribute id arrays from the generated R
 * class.
 */
package styles;

import com.jaltanor.battery100alarm.R;

public class StyleAttrs {
    public static final int[] rainbowTextAttrs = R.styleable.RainbowText;
    public static final int[] slideButtonAttrs = R.styleable.SlideButton;
}
