// Stand-in for slf4android's FileLogHandlerConfiguration: a handler that writes through java.util.logging's FileHandler.
package pl.brightinventions.slf4android;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class FileLogHandlerConfiguration extends Handler {
    private int rotateFilesCountLimit = 1;
    private FileHandler fileHandler;

    FileLogHandlerConfiguration() {
        setFormatter(new LineFormatter());
    }

    public synchronized void setRotateFilesCountLimit(int count) {
        rotateFilesCountLimit = count;
    }

    /**
     * Opens the file at once, in FileHandler's pattern syntax (%g generation, %u unique number);
     * without %g and with a count limit of 1 the pattern is the file's own path.
     */
    public synchronized void setFullFilePathPattern(String pattern) {
        if (fileHandler != null) {
            fileHandler.close();
            fileHandler = null;
        }
        try {
            fileHandler = new FileHandler(pattern, 0, rotateFilesCountLimit, true);
            fileHandler.setFormatter(getFormatter());
        } catch (IOException e) {
            reportError("Cannot open log file " + pattern, e, ErrorManager.OPEN_FAILURE);
        }
    }

    @Override
    public synchronized void publish(LogRecord record) {
        if (fileHandler != null && isLoggable(record)) {
            fileHandler.publish(record);
        }
    }

    @Override
    public synchronized void flush() {
        if (fileHandler != null) {
            fileHandler.flush();
        }
    }

    @Override
    public synchronized void close() {
        if (fileHandler != null) {
            fileHandler.close();
            fileHandler = null;
        }
    }

    /** One line per record: date level [thread] logger - message. */
    private static class LineFormatter extends Formatter {
        @Override
        public String format(LogRecord record) {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(record.getMillis()));
            return date + " " + record.getLevel() + " [" + Thread.currentThread().getName() + "] "
                    + record.getLoggerName() + " - " + formatMessage(record) + System.lineSeparator();
        }
    }
}
