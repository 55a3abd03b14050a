/*
 * Wraps one command string fixed at construction and returned by getCommand. The four string
 * constants are not checked by the constructor, which accepts any value, null included.
 */
package com.lordavan.lordavan1.eventbus;

public class PairingDeviceEvent {

    public static final String CONNECTED_DEVICE = "connectedDevice";

    public static final String NEW_PAIR_STATE = "NEWPAIR";

    public static final String YELLOW = "yellow";

    public static final String RED = "red";

    private String mCommand;

    public PairingDeviceEvent(String command) {
        mCommand = command;
    }

    public String getCommand() {
        return mCommand;
    }

    @Override
    public String toString() {
        return "PairingDeviceEvent{" +
                "mCommand='" + mCommand + '\'' +
                '}';
    }
}
