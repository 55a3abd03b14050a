package com.lordavan.lordavan1.states;

/**
 * Ranks states: the higher number wins in State.hasHigherPriority, so DEACTIVATED at 100 outranks
 * every other value and NORMAL at 10 outranks none.
 */
public enum StatePriorities {
    NORMAL(10),
    LOW_BATTERY(20),
    AIRPLANE_MODE(30),
    GPS_OFF(40),
    BLUETOOTH_OFF(50),
    DATA_OFF(60),
    QUICKCHECK(70),
    NOT_PAIRED_WITH_DEVICE(80),
    LORDAVAN_CLOUD_DOWN(90),
    DEACTIVATED(100);

    private int value;

    StatePriorities(int value) {
        this.value = value;
    }

    public int getPriorityValue() {
        return value;
    }
}
