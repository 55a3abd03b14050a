/*
 * Sends slf4j logging through slf4android into one file per instance, kept under a Lordavan folder
 * on external storage, and can merge the kept files into a single logs.txt. initialize builds the
 * single instance once. Its constructor installs the handlers, deletes entries that are not .log
 * files, trims the oldest .log files and writes a first line. Until initialize has run, log calls
 * are dropped silently because instance is null. getLogsFile repeats the cleanup, joins every .log
 * file oldest first and overwrites logs.txt with the result.
 */
package com.lordavan.lordavan1.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.brightinventions.slf4android.FileLogHandlerConfiguration;
import pl.brightinventions.slf4android.LoggerConfiguration;

public class LordavanLog {

    private static final String TAG = "LordavanLog";
    private static LordavanLog instance;
    private static final String LOG_FILE_EXTENSION = ".log";
    /**
     * Resolved once at class load and ends with a slash, so file names can be appended to it
     * directly.
     */
    private static String folderPath = Environment.getExternalStorageDirectory() + "/Lordavan/";
    private static File directory;
    private static final int LIMIT_LOG_FILES = 10;

    /**
     * The handlers are installed first so that the closing writeToLog line already reaches the new
     * log file.
     */
    private LordavanLog(Context context) {
        setupLoggingToCrashlytics();
        setupLoggingToFiles(context);
        removeAllNotLogFiles();
        removeOldFiles();

        writeToLog(TAG, "Initialized LordavanLog");
    }

    public static void log(final String TAG, final String content) {
        if (instance != null) {
            instance.writeToLog(TAG, content);
        }
    }

    /**
     * content is a String.format pattern, so a placeholder with no matching argument throws before
     * anything is logged.
     */
    public static void log(final String TAG, final String content, Object... params) {
        log(TAG, String.format(content, params));
    }

    public static void initialize(Context context) {
        if (instance == null)
            instance = new LordavanLog(context);
    }

    /**
     * Calls initialize itself, so it works even if logging was never set up; the returned file is
     * always logs.txt in the log folder, rewritten on every call.
     */
    public static File getLogsFile(Context context) {
        initialize(context);
        removeAllNotLogFiles();
        removeOldFiles();

        File[] tempFiles = listFiles(folderPath, LOG_FILE_EXTENSION, true);

        String text = readLogsFiles(tempFiles);

        return generateLogsFile(text);
    }

    /**
     * Names are creation times in milliseconds plus .log, so sorting by name puts the oldest first
     * while the timestamps keep the same digit count. Example: with 13 files the loop deletes
     * indexes 0 to 2 and keeps the 10 newest.
     */
    private static void removeOldFiles() {
        File[] tempFiles = listFiles(folderPath, LOG_FILE_EXTENSION, true);
        Arrays.sort(tempFiles);

        int sizeTempFiles = tempFiles.length;
        if (sizeTempFiles > LIMIT_LOG_FILES) {
            for (int index = 0; index < sizeTempFiles - LIMIT_LOG_FILES; index++) {
                tempFiles[index].delete();
            }
        }
    }

    /**
     * With false, listFiles also returns directories, hence the isFile check; this also deletes a
     * logs.txt left by an earlier getLogsFile call.
     */
    private static void removeAllNotLogFiles() {
        File[] files = listFiles(folderPath, LOG_FILE_EXTENSION, false);
        for (File temp : files) {
            if (temp.isFile()) {
                temp.delete();
            }
        }
    }

    private void writeToLog(final String TAG, final String content) {
        Logger LOG = LoggerFactory.getLogger(TAG);
        LOG.info(content);
    }

    private void setupLoggingToFiles(Context context) {
        String filename = new Date().getTime() + LOG_FILE_EXTENSION;
        String fullFilePathPattern = folderPath + filename;

        File directory = getDirectory();
        if (!directory.exists()) {
            directory.mkdirs();
        }

        FileLogHandlerConfiguration fileHandler = LoggerConfiguration.fileLogHandler(context);
        fileHandler.setRotateFilesCountLimit(1);
        fileHandler.setFullFilePathPattern(fullFilePathPattern);
        fileHandler.setLevel(Level.INFO);
        LoggerConfiguration.configuration().addHandlerToRootLogger(fileHandler);
    }

    private void setupLoggingToCrashlytics() {

        LoggerConfiguration
                .configuration()
                .removeRootLogcatHandler()
                .addHandlerToRootLogger(new CrashlyticsLoggerHandler());
    }

    private static String readLogsFiles(final File[] files) {
        // changing order to the latest files to be a last one
        Arrays.sort(files);
        StringBuilder text = new StringBuilder();
        for (final File file : files) {
            // Three newlines go before each file, the first one included, so file boundaries stay
            // visible in the merged text.
            text.append("\n\n\n");
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
            } catch (IOException e) {
                log(TAG, "Exception occurred while reading log files" + e);
            }
        }
        return text.toString();
    }

    private static File generateLogsFile(final String body) {
        File directory = getDirectory();
        final File logFile = new File(directory, "logs.txt");

        // FileWriter without append mode replaces any earlier logs.txt content with body; on
        // failure the File is still returned.
        try (FileWriter writer = new FileWriter(logFile)) {
            if (logFile.exists()) {
                new PrintWriter(writer, false).print("");
            }
            writer.append(body);
            writer.flush();
        } catch (IOException e) {
            log(TAG, e + "");
        }

        return logFile;
    }

    /**
     * Gives the entries whose names end with extension when withExtension is true, or all other
     * entries when it is false; a missing or unreadable folder yields an empty array instead of
     * null, so callers can sort and loop without checks.
     */
    private static File[] listFiles(final String folderPath, final String extension, final boolean withExtension) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                // withExtension picks between files that end with the extension and files that do
                // not.
                return withExtension ? filename.endsWith(extension) : !filename.endsWith(extension);
            }
        };

        File folder = new File(folderPath);
        File[] files = folder.listFiles(filter);
        if (files == null) {
            files = new File[]{};
        }

        return files;
    }

    private static File getDirectory() {
        if (directory == null) {
            directory = new File(folderPath);
        }

        return directory;
    }
}
