// Stand-in for slf4android's LoggerConfiguration: manages the java.util.logging root logger's handlers.
package pl.brightinventions.slf4android;

import android.content.Context;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

public class LoggerConfiguration {
    private static LoggerConfiguration configuration;

    private LoggerConfiguration() {
    }

    public static synchronized LoggerConfiguration configuration() {
        if (configuration == null) {
            configuration = new LoggerConfiguration();
        }
        return configuration;
    }

    public static FileLogHandlerConfiguration fileLogHandler(Context context) {
        return new FileLogHandlerConfiguration();
    }

    /**
     * Stops root logger output to the platform log. slf4j reaches java.util.logging here through
     * slf4j-jdk14, so that output is the JVM's ConsoleHandler rather than a logcat handler.
     */
    public LoggerConfiguration removeRootLogcatHandler() {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            if (handler instanceof ConsoleHandler) {
                root.removeHandler(handler);
            }
        }
        return this;
    }

    public Logger addHandlerToRootLogger(Handler handler) {
        Logger root = Logger.getLogger("");
        root.addHandler(handler);
        return root;
    }
}
