package com.lordavan.lordavan1.states;

/**
 * Three severity levels a State can carry in its style field.
 */
public enum StateStyle {
    INFO,
    WARNING,
    ERROR
}
