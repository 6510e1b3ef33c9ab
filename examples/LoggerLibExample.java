/*
 * Reads a name and a number from the console through the logger, then writes one message of each
 * level, an untagged line, a throwable and a raw line. It then saves everything the logger
 * captured to the file named by the first argument and prints where it was saved along with the
 * library name and version.
 */
import java.io.File;
import java.io.IOException;

import fr.evtanix.ml.LoggerLibConstants;
import fr.evtanix.ml.logger.LoggerLib;

/**
 * Uses LoggerLib as a caller would. After mvn -B package, run from the project's root:
 * java -cp target/classes examples/LoggerLibExample.java logs/example.log
 */
public class LoggerLibExample {

    public static void main(String[] args) throws IOException {
        LoggerLib logger = new LoggerLib("example");
        logger.print("Your name: ");
        String name = logger.readerString();
        logger.print("A number: ");
        // The number line must parse as an int, or readerInt throws NumberFormatException.
        int number = logger.readerInt();

        logger.info("Hello %s, you typed %d", name, number);
        logger.success("success message");
        logger.warning("warning message");
        logger.error("error message");
        logger.debug("debug message");
        logger.fatal("fatal message");
        logger.logger("untagged message");
        logger.error(new IllegalStateException("example failure"));
        logger.println("raw line");

        // The file path argument is required; with no arguments, args[0] throws
        // ArrayIndexOutOfBoundsException.
        logger.save(new File(args[0]));
        System.out.println("Saved to " + logger.getDirLogger() + ", " + LoggerLibConstants.API_NAME + " "
                + LoggerLib.getVersion());
    }
}
