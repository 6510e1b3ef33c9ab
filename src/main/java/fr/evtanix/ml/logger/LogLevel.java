/*
 * Severity levels for log lines, each with a flag that makes LoggerLib print ERROR and FATAL lines
 * to standard error instead of standard output.
 */
package fr.evtanix.ml.logger;

public enum LogLevel {
    
    INFO(false), SUCCESS(false),WARNING(false), ERROR(true),  DEBUG(false), FATAL(true), NONE(false);
    
    private final boolean err;
    
    private LogLevel(boolean err) { this.err = err; }
    
    public boolean getErr() {return err;}
    
    /**
     * One static value shared by the whole process; it stays null until setLogLevel is called.
     */
    private static LogLevel logLevel;
    
    public static void setLogLevel(LogLevel logLevel) { LogLevel.logLevel = logLevel; }
    
    public static LogLevel getLogLevel() { return logLevel; }
}
