/*
 * Stand-in for the pin pad library com.andrognito.pinlockview, which no registry here serves:
 * a pad of keys 0-9 and Del. Each key changes the pin, fills the attached IndicatorDots and tells
 * the listener; at the set length it hands the pin to onComplete and clears.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

public class PinLockView extends GridLayout {

    private String pin = "";
    private int pinLength = 4;
    private IndicatorDots indicatorDots;
    private PinLockListener listener;

    /**
     * Pin length and key colours set as XML attributes are ignored here, unlike the library, which
     * reads them.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (final String label : "1 2 3 4 5 6 7 8 9 0 Del".split(" ")) {
            TextView key = new TextView(context);
            key.setText(label);
            key.setTextSize(28);
            key.setGravity(Gravity.CENTER);
            key.setPadding(48, 24, 48, 24);
            key.setOnClickListener(v -> press(label));
            addView(key);
        }
    }

    private void press(String label) {
        if (label.equals("Del")) {
            if (pin.isEmpty()) return;
            pin = pin.substring(0, pin.length() - 1);
        } else {
            pin += label;
        }
        String typed = pin;
        // This stub clears the pin itself at full length; the library keeps it until
        // resetPinLockView is called, which this stub lacks.
        if (typed.length() == pinLength) pin = "";
        showDots();
        if (listener == null) return;
        listener.onPinChange(typed.length(), typed);
        if (typed.length() == pinLength) listener.onComplete(typed);
        else if (typed.isEmpty()) listener.onEmpty();
    }

    private void showDots() {
        if (indicatorDots != null) indicatorDots.show(pinLength, pin.length());
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        showDots();
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        showDots();
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextColor(color);
    }
}
