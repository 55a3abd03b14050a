package com.lordavan.lordavan1.utils;

import com.crashlytics.android.Crashlytics;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Hands every log record's message to Crashlytics, to go with the next crash report.
 */
public class CrashlyticsLoggerHandler extends Handler {

    private SimpleFormatter formatter = new SimpleFormatter();

    @Override
    public void publish(LogRecord record) {
        Crashlytics.log(formatter.formatMessage(record));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
