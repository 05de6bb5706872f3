// Stand-in for the colour picker library com.flask.colorpicker (not available here): only the
// wheel type enum the app passes to the dialog builder. The stand-in dialog ignores the type.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}
