/*
 * A RadioButton that reads the integer value attribute from XML and returns it through getValue.
 */
package com.selbevia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.selbevia.app.R;

/**
 * A RadioButton carrying the integer attribute value, read by ValueRadioGroup.
 */
public class ValueRadioButton extends RadioButton {
    private int mValue;

    public ValueRadioButton(Context context) {
        super(context);
    }

    public ValueRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValueRadioButton);
        // 0 when the attribute is missing; the code-only constructor also leaves the value at 0.
        mValue = a.getInt(R.styleable.ValueRadioButton_value, 0);
        // Recycled at once, since the TypedArray is no longer needed.
        a.recycle();
    }

    public int getValue() {
        return mValue;
    }
}
