// Stand-in for the maker's core library (not available here): the splash's skip counter, a
// plain text view.
package com.lordavia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SkipCounterView extends TextView {
    public SkipCounterView(Context context) {
        super(context);
    }

    public SkipCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
