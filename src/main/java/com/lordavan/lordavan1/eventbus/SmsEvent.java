/*
 * Carries one confirm code fixed at construction; getConfirmCode returns it as given, and toString
 * prints it unquoted, showing null as null.
 */
package com.lordavan.lordavan1.eventbus;

/**
 * Sms Event carrying the confirm code
 */
public class SmsEvent {

    private String mConfirmCode;

    public SmsEvent(String confirmCode) {
        mConfirmCode = confirmCode;
    }

    public String getConfirmCode() {
        return mConfirmCode;
    }

    @Override
    public String toString() {
        return "SmsEvent{" +
                "mConfirmCode=" + mConfirmCode +
                '}';
    }
}
