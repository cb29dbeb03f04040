package br.com.belvizo.balboa.support.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The library's TextView, usable in layouts by its full class name.
 */
public class ZUTextView extends TextView {

    public ZUTextView(Context context) {
        super(context);
    }

    public ZUTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZUTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
