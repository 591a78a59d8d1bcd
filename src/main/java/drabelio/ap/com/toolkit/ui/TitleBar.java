package drabelio.ap.com.toolkit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The page's title bar: shows the title and is read out as a heading.
 */
public class TitleBar extends TextView {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setAccessibilityHeading needs API 28.
        setAccessibilityHeading(true);
    }
}
