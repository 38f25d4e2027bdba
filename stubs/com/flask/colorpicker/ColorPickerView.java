// Stand-in for the colour-picker library's wheel type (not served by any registry here). The
// plain stand-in dialog draws no wheel, so the type is taken and not used.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
