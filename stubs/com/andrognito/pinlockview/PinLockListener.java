/*
 * Stand-in for the pin pad library com.andrognito.pinlockview, which no registry here serves:
 * the listener that the app's pin screens hand to PinLockView.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
