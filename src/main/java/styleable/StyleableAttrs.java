/*
 * Exposes the ShimmerView styleable attribute id array from the generated R class.
 */
package styleable;

import com.jaltanor.battery100alarm.R;

public class StyleableAttrs {
    public static final int[] shimmerView = R.styleable.ShimmerView;
}
