/*
 * Adds no behaviour of its own to AbilityCardView; both constructors hand context and attributes
 * straight to the parent.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class AbilityCard extends AbilityCardView {


    public AbilityCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbilityCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
