// Stand-in for the styled-button library (not served by any registry here): a plain button whose
// word comes from android:text in the layout.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The real one extends LinearLayout, not Button.
 */
public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
