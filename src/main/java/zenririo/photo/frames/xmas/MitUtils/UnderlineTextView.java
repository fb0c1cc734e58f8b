/*
 * Sets the underline paint flag once, in the constructor used by layout inflation.
 */
package zenririo.photo.frames.xmas.MitUtils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is underlined, as a link is.
 */
public class UnderlineTextView extends TextView {

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ORing keeps flags already set, such as anti-aliasing.
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
