/*
 * Abstract base for one status condition: a key, an active flag, a priority and a style, with
 * subclasses supplying the message and view styling. Two states are equal when their keys match,
 * so comparison goes by key alone.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class State {

    boolean isActive;
    StateKey key;
    Context context;
    String localNotifyDetail;
    StatePriorities priority;
    StateStyle style;


    public void setViewStyle(TextView stateTextView, ImageView stateButton, ImageView statePopupBackground) {

    }

    public String getMessage() {
        return null;
    }

    /**
     * Strictly greater, so two states of equal priority both return false.
     */
    public boolean hasHigherPriority(State anotherState) {
        return this.priority.getPriorityValue() > anotherState.priority.getPriorityValue();
    }

    public StateKey getKey() {
        return key;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof State) {
            result = ((State)object).key.equals(this.key);
        } else {
            result = super.equals(object);
        }

        return result;
    }

}
