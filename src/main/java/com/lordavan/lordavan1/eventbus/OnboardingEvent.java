package com.lordavan.lordavan1.eventbus;

/**
 * A button press during onboarding practice: 1 for the yellow press, 2 for the red press.
 */
public class OnboardingEvent {

    private int mCommand;

    public OnboardingEvent(int command) {
        mCommand = command;
    }

    public int getCommand() {
        return mCommand;
    }
}
