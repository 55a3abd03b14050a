package com.lordavan.lordavan1.eventbus;

/**
 * A command for BackgroundService: 2 starts the Bluetooth scan, 3 stops it.
 */
public class BackgroundServiceEvent {

    private int mCommand;

    public BackgroundServiceEvent(int command) {
        mCommand = command;
    }

    public int getCommand() {
        return mCommand;
    }
}
