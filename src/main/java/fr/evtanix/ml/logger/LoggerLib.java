package fr.evtanix.ml.logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import fr.evtanix.ml.LoggerLibConstants;

/**
 * Each instance has its own name and file, but the captured text is static and shared by every
 * LoggerLib in the process.
 */
public class LoggerLib {
    
    private String loggerName;
    private File dirLogger;
    /**
     * Shared by all instances and never cleared, so it grows for the life of the process.
     */
    private static StringBuilder logBuilder = new StringBuilder();
    private static List<String> logList = new ArrayList<>();
    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Shared by the console reads, so that no read loses the input another has buffered; made at
     * the first read.
     */
    private static BufferedReader consoleReader;
    
    /**
     * Construct an LoggerLib with the loggerName (loggerName will be displayed in Logger Messages)
     * 
     * @param loggerName : name
     */
    public LoggerLib(String loggerName) {
        this.loggerName = loggerName;
    }
    
    /**
     * Save the prints in the file and keep the last logs
     * 
     * @param dirLogger : file path log
     * @throws IOException
     */
    public void save(File dirLogger) throws IOException {
        // Also stores the file so getDirLogger returns the last path saved to.
        this.dirLogger = dirLogger;
        File parent = dirLogger.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        
        // The old file content is read before the FileWriter opens, because opening it truncates
        // the file.
        String lastLogs = getFileText(dirLogger);
        
        try (FileWriter fw = new FileWriter(dirLogger)) {
            fw.write(lastLogs);
            // All text captured so far is written, not just the text since the last save, so saving
            // twice to one file writes it twice.
            fw.write(logBuilder.toString());
        }
    }
    
    /**
     * get the text in the file
     * 
     * @param file : file to read
     * @return String
     * @throws IOException
     */
    public String getFileText(File file) throws IOException {
        // A missing file yields an empty string, so the first save just writes the buffer.
        if (file.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;
                StringBuilder text = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    // Line endings are normalized to the platform separator, so the file's original
                    // endings are not kept.
                    text.append(System.getProperty("line.separator"));
                }
                return text.toString();
            }
        }
        return "";
    }
    
    /**
     * Log a prompt message and a type message
     * 
     * @param logLevel : INFO, SUCCESS, ERROR, WARNING, FATAL, DEBUG, NONE
     * @param msg : message
     */
    public void logger(LogLevel logLevel, String msg, Object... args) {
        log(logLevel, msg, args);
    }
    
    /**
     * Log a prompt message and a type message
     * 
     * @param logLevel : INFO, SUCCESS, ERROR, WARNING, FATAL, DEBUG, NONE
     * @param msg : message
     */
    public void logger(LogLevel logLevel, String msg, Throwable throwable) {
        log(logLevel, msg, throwable);
    }
    
    /**
     * Log a prompt message and a type message
     * 
     * @param logLevel : INFO, SUCCESS, ERROR, WARNING, FATAL, DEBUG, NONE
     * @param msg : message
     */
    public void logger(LogLevel logLevel, String msg) {
        log(logLevel, msg);
    }

    public void logger(String msg, Object... args) {
        log(LogLevel.NONE, msg, args);
    }
    
    public void logger(String msg, Throwable throwable) {
        log(LogLevel.NONE, msg, throwable);
    }
    
    public void logger(String msg) {
        log(LogLevel.NONE, msg);
    }
    
    public void logger(Throwable throwable) {
        log(LogLevel.NONE, "%s", throwable);
    }
    
    public void info(String msg) {
        log(LogLevel.INFO, msg);
    }
    
    public void info(Throwable throwable) {
        log(LogLevel.INFO, "%s", throwable);
    }
    
    public void info(String msg, Object... args) {
        log(LogLevel.INFO, msg, args);
    }
    
    public void info(String msg, Throwable throwable) {
        log(LogLevel.INFO, msg, throwable);
    }
    
    public void success(String msg) {
        log(LogLevel.SUCCESS, msg);
    }
    
    public void success(Throwable throwable) {
        log(LogLevel.SUCCESS, "%s", throwable);
    }
    
    public void success(String msg, Object... args) {
        log(LogLevel.SUCCESS, msg, args);
    }
    
    public void success(String msg, Throwable throwable) {
        log(LogLevel.SUCCESS, msg, throwable);
    }
    
    public void warning(String msg) {
        log(LogLevel.WARNING, msg);
    }
    
    public void warning(Throwable throwable) {
        log(LogLevel.WARNING, "%s", throwable);
    }
    
    public void warning(String msg, Object... args) {
        log(LogLevel.WARNING, msg, args);
    }
    
    public void warning(String msg, Throwable throwable) {
        log(LogLevel.WARNING, msg, throwable);
    }

    public void error(String msg) {
        log(LogLevel.ERROR, msg);
    }
    
    public void error(Throwable throwable) {
        log(LogLevel.ERROR, "%s", throwable);
    }
    
    public void error(String msg, Object... args) {
        log(LogLevel.ERROR, msg, args);
    }
    
    public void error(String msg, Throwable throwable) {
        log(LogLevel.ERROR, msg, throwable);
    }

    public void debug(String msg) {
        log(LogLevel.DEBUG, msg);
    }
    
    public void debug(Throwable throwable) {
        log(LogLevel.DEBUG, "%s", throwable);
    }
    
    public void debug(String msg, Object... args) {
        log(LogLevel.DEBUG, msg, args);
    }
    
    public void debug(String msg, Throwable throwable) {
        log(LogLevel.DEBUG, msg, throwable);
    }

    public void fatal(String msg) {
        log(LogLevel.FATAL, msg);
    }
    
    public void fatal(Throwable throwable) {
        log(LogLevel.FATAL, "%s", throwable);
    }
    
    public void fatal(String msg, Object... args) {
        log(LogLevel.FATAL, msg, args);
    }
    
    public void fatal(String msg, Throwable throwable) {
        log(LogLevel.FATAL, msg, throwable);
    }

    public void print(String msg) {
        setLogger(msg);
        System.out.print(msg);
    }
    
    public void print(Throwable throwable) {
        String format = String.format("%s", throwable);
        setLogger(format);
        System.out.print(format);
    }
    
    public void print(String msg, Object... args) {
        String format = String.format(msg, args);
        setLogger(format);
        System.out.print(format);
    }
    
    public void print(String msg, Throwable throwable) {
        String format = String.format(msg, throwable) + stackTrace(throwable);
        setLogger(format);
        System.out.print(format);
    }

    public void println(String msg) {
        setLogger(msg);
        System.out.println(msg);
    }
    
    public void println(Throwable throwable) {
        String format = String.format("%s", throwable);
        setLogger(format);
        System.out.println(format);
    }
    
    public void println(String msg, Object... args) {
        String format = String.format(msg, args);
        setLogger(format);
        System.out.println(format);
    }
    
    public void println(String msg, Throwable throwable) {
        String format = String.format(msg, throwable) + stackTrace(throwable);
        setLogger(format);
        System.out.println(format);
    }

    public void printerr(String msg) {
        setLogger(msg);
        System.err.print(msg);
    }
    
    public void printerr(Throwable throwable) {
        String format = String.format("%s", throwable);
        setLogger(format);
        System.err.print(format);
    }
    
    public void printerr(String msg, Object... args) {
        String format = String.format(msg, args);
        setLogger(format);
        System.err.print(format);
    }
    
    public void printerr(String msg, Throwable throwable) {
        String format = String.format(msg, throwable) + stackTrace(throwable);
        setLogger(format);
        System.err.print(format);
    }

    public void printerrln(String msg) {
        setLogger(msg);
        System.err.println(msg);
    }
    
    public void printerrln(Throwable throwable) {
        String format = String.format("%s", throwable);
        setLogger(format);
        System.err.println(format);
    }
    
    public void printerrln(String msg, Object... args) {
        String format = String.format(msg, args);
        setLogger(format);
        System.err.println(format);
    }
    
    public void printerrln(String msg, Throwable throwable) {
        String format = String.format(msg, throwable) + stackTrace(throwable);
        setLogger(format);
        System.err.println(format);
    }
    
    private void log(LogLevel logLevel, String msg){
        // NONE messages skip the level tag but still get the timestamp and logger name through the
        // one-argument formatMessage.
        if(logLevel.name().equalsIgnoreCase("NONE")){
            broadcastLog(logLevel, formatMessage(msg));
        } else {
            String format = formatMessage(logLevel, msg);
            broadcastLog(logLevel, format);
        }
    }
    
    private void log(LogLevel logLevel, String msg, Object... args){
        if(logLevel.name().equalsIgnoreCase("NONE")){
            broadcastLog(logLevel, msg, args);
        } else {
            // msg is always a format pattern here, so a literal % in it must be written as %%.
            String format = formatMessage(logLevel, String.format(msg, args));
            broadcastLog(logLevel, format);
        }
    }
    
    private void log(LogLevel logLevel, String msg, Throwable throwable){
        if(logLevel.name().equalsIgnoreCase("NONE")){
            broadcastLog(logLevel, msg, throwable);
        } else {
            String format = formatMessage(logLevel,
                    String.format(msg, throwable) + stackTrace(throwable));
            broadcastLog(logLevel, format);
        }
    }
    
    private void broadcastLog(LogLevel logLevel, String format) {
        setLogger(format);
        if (logLevel.getErr()) {
            System.err.println(format);
        } else {
            System.out.println(format);
        }
    }

    private void broadcastLog(LogLevel logLevel, String msg, Object... args) {
        // For NONE the tag is omitted, e.g. "[2024-01-02 03:04:05] [app] text" instead of adding
        // "[NONE] ".
        String format = formatMessage(
                String.format(msg, args));
        
        setLogger(format);
        if (logLevel.getErr()) {
            System.err.println(format);
        } else {
            System.out.println(format);
        }
    }
    
    private void broadcastLog(LogLevel logLevel, String msg, Throwable throwable) {
        String format = formatMessage(
                String.format(msg, throwable) + stackTrace(throwable));

        setLogger(format);
        if (logLevel.getErr()) {
            System.err.println(format);
        } else {
            System.out.println(format);
        }
    }
    
    private String formatMessage(LogLevel level, String msg) {
        StringBuilder builder = new StringBuilder();
        // The full prefix is "[yyyy-MM-dd HH:mm:ss] [LEVEL] [name] ", e.g. "[2024-01-02 03:04:05]
        // [INFO] [app] started".
        builder.append(
                "[" + dateFormatter.format(LocalDateTime.now()) + "] ");
        builder.append("[" + level.name() + "] ");
        builder.append("[" + loggerName + "] ");
        builder.append(msg);
        return builder.toString();
    }
    
    private String formatMessage(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(
                "[" + dateFormatter.format(LocalDateTime.now()) + "] ");
        builder.append("[" + loggerName + "] ");
        builder.append(msg);
        return builder.toString();
    }
    
    private static String stackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        return System.getProperty("line.separator") + trace.toString().trim();
    }
    
    /**
     * Read and convert the input int in the console
     * 
     * @return Integer
     * @throws NumberFormatException
     * @throws IOException
     */
    public int readerInt() throws NumberFormatException, IOException {
        final BufferedReader sc = consoleReader();
        // readLine returns null at end of input, and parseInt then throws NumberFormatException.
        return Integer.parseInt(sc.readLine());
    }
    
    /**
     * Read and convert the input float in the console
     * 
     * @return Float
     * @throws NumberFormatException
     * @throws IOException
     */
    public float readerFloat() throws NumberFormatException, IOException {
        final BufferedReader sc = consoleReader();
        return Float.parseFloat(sc.readLine());
    }
    
    /**
     * Read and convert the input double in the console
     * 
     * @return Double
     * @throws NumberFormatException
     * @throws IOException
     */
    public double readerDouble() throws NumberFormatException, IOException {
        final BufferedReader sc = consoleReader();
        return Double.parseDouble(sc.readLine());
    }
    
    /**
     * Read and convert the input text in the console
     * 
     * @return String
     * @throws IOException
     */
    public String readerString() throws IOException {
        final BufferedReader sc = consoleReader();
        // Returns null when the console input has ended.
        return sc.readLine();
    }
    
    private static BufferedReader consoleReader() {
        if (consoleReader == null) {
            consoleReader = new BufferedReader(new InputStreamReader(System.in));
        }
        return consoleReader;
    }
    
    /**
     * Long time to thread in milis
     * 
     * @param millis : time to sleep in milliseconds
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException ex) {
            // The interrupt is only printed; the thread's interrupt flag stays cleared and the
            // sleep ends early.
            ex.printStackTrace();
        }
    }
    
    /**
     * Set logger for keep the last logger text
     * 
     * @param msg : text for keep 
     */
    public static synchronized void setLogger(String msg) {
        // Every console message is routed here, so this buffer and logList hold the same entries,
        // one per message.
        logBuilder.append(msg);
        logBuilder.append(System.getProperty("line.separator"));
        logList.add(msg);
    }
    
    /**
     * Get the logger string the text
     * 
     * @return String
     */
    public static String getLoggerString() {
        return logBuilder.toString();
    }
    
    /**
     * Get the logger to List
     * 
     * @return List<String>
     */
    public static List<String> getLoggerList() {
        // The live shared list is returned, so changes by the caller alter what later reads see.
        return logList;
    }
    
    /**
     * Set the path of the file in the logger save
     * 
     * @param dirLogger
     */
    public void setDirLogger(File dirLogger) {
        this.dirLogger = dirLogger;
    }
    
    /**
     * Get the path of the file in the logger save
     * 
     * @return File
     */
    public File getDirLogger() {
        return dirLogger;
    }
    
    public static String getVersion() {
        return LoggerLibConstants.API_VERSION + "-SNAPSHOT";
    }
}
