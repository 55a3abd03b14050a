/*
 * Callback that receives the entered PIN string, which CancelEmergencyFragment compares with the
 * stored one.
 */
package com.lordavan.lordavan1.interfaces;

public interface OnPinCompleteListener {
    void onPinComplete(String enteredPin);
}
