package com.zennerix.contactstosimcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox that carries the position of the list row it stands in (see PhoneContactGroupAdapter).
 */
public class MyCheckBox extends CheckBox {
    private int position;

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
