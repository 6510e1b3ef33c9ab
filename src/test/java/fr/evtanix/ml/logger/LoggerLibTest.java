/*
 * Checks LoggerLib's console output and capture by swapping System.out and System.err for byte
 * buffers before each test and restoring them afterwards. Each test drives a logger named "app"
 * and matches the buffered text against regexes built from a timestamp pattern and the platform
 * line separator. The captured list and string are read through static getters, so they are shared
 * by every logger instance and every test, and assertions look only at their tail.
 */
package fr.evtanix.ml.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerLibTest {

    private static final String NL = System.getProperty("line.separator");
    /**
     * Matches a bracketed date and time with fixed-width digit fields, followed by one space.
     */
    private static final String STAMP = "\\[\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\] ";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PrintStream stdout = System.out;
    private final PrintStream stderr = System.err;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    /**
     * JUnit builds a new test object for each test, so each test gets a fresh logger, though the
     * static captured text carries over.
     */
    private final LoggerLib logger = new LoggerLib("app");

    @Before
    public void captureConsole() {
        // Autoflush makes every println show up in the buffer at once, before the assertions read
        // it.
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restoreConsole() {
        System.setOut(stdout);
        System.setErr(stderr);
    }

    @Test
    public void leveledMessageGoesToItsStreamWithTimestampLevelAndName() {
        logger.info("started %d", 3);
        logger.error("failed");

        assertTrue(out.toString(), out.toString().matches(STAMP + "\\[INFO\\] \\[app\\] started 3" + NL));
        assertTrue(err.toString(), err.toString().matches(STAMP + "\\[ERROR\\] \\[app\\] failed" + NL));
    }

    @Test
    public void printFamilyWritesTextAsGivenAndCapturesIt() {
        logger.print("a");
        logger.println("b%d", 1);
        logger.printerr("c");
        logger.printerrln("d");

        assertEquals("ab1" + NL, out.toString());
        assertEquals("cd" + NL, err.toString());
        List<String> list = LoggerLib.getLoggerList();
        // Only the last four entries are compared, because earlier tests may already have filled
        // the shared list. print and println each add one entry without a separator.
        assertEquals(Arrays.asList("a", "b1", "c", "d"), list.subList(list.size() - 4, list.size()));
        // The joined string ends every entry with the line separator, so "a" and "b1" appear on
        // separate lines even though the console shows "ab1".
        assertTrue(LoggerLib.getLoggerString().endsWith("a" + NL + "b1" + NL + "c" + NL + "d" + NL));
    }

    @Test
    public void untaggedMessageHasTimestampAndNameButNoLevel() {
        logger.logger("plain");
        // Passing LogLevel.NONE produces the same format as the untagged call: a stamp and a name,
        // but no level tag.
        logger.logger(LogLevel.NONE, "plain");

        String line = STAMP + "\\[app\\] plain";
        assertTrue(out.toString(), out.toString().matches(line + NL + line + NL));
        List<String> list = LoggerLib.getLoggerList();
        assertTrue(list.get(list.size() - 1).matches(line));
    }

    @Test
    public void throwableOverloadsShowTheThrowable() {
        IllegalStateException boom = new IllegalStateException("boom");
        logger.error(boom);
        logger.println(new RuntimeException("x"));
        // Quotes the throwable's toString line and the first frame's "\tat " prefix, then allows
        // any run without '['. The match therefore stops before a following timestamp.
        String trace = Pattern.quote(NL + boom + NL + "\tat ") + "[^\\[]*";

        assertTrue(err.toString(), err.toString().matches(
                STAMP + "\\[ERROR\\] \\[app\\] java.lang.IllegalStateException: boom" + trace));
        // println with a throwable prints only its toString, with no stack trace.
        assertEquals("java.lang.RuntimeException: x" + NL, out.toString());

        // Clears both buffers so the next checks see only the output that follows.
        err.reset();
        out.reset();
        logger.error("failed", boom);
        logger.logger("plain", boom);
        logger.println("raw", boom);

        assertTrue(err.toString(), err.toString().matches(STAMP + "\\[ERROR\\] \\[app\\] failed" + trace));
        // println with a throwable writes "raw" with no stamp or name, but it still adds the
        // trace.
        assertTrue(out.toString(), out.toString().matches(STAMP + "\\[app\\] plain" + trace + "raw" + trace));
    }

    @Test
    public void saveMakesFoldersAndKeepsEarlierContentFirst() throws IOException {
        // The logs/sub folders do not exist yet, so save has to create them.
        File file = new File(folder.getRoot(), "logs/sub/app.log");
        logger.println("first");
        logger.save(file);
        String first = logger.getFileText(file);
        assertEquals(LoggerLib.getLoggerString(), first);

        logger.println("second");
        logger.save(file);

        // The second save appends the whole current string, which still includes "first", after
        // the earlier content instead of replacing it.
        assertEquals(first + LoggerLib.getLoggerString(), logger.getFileText(file));
        assertEquals(file, logger.getDirLogger());
    }

    @Test
    public void consoleReadsShareTheInput() throws IOException {
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream("12\n3.5\n2.25\nhello world\nabc\n".getBytes()));
        try {
            assertEquals(12, logger.readerInt());
            // A second logger consumes the next line, so every instance reads from one shared
            // input.
            assertEquals(3.5f, new LoggerLib("other").readerFloat(), 0f);
            assertEquals(2.25, logger.readerDouble(), 0);
            assertEquals("hello world", logger.readerString());
            try {
                // Consumes the "abc" line and fails to parse it.
                logger.readerInt();
                fail("abc is not a number");
            } catch (NumberFormatException expected) {
            }
            // Once the input is exhausted, readerString returns null.
            assertNull(logger.readerString());
        } finally {
            System.setIn(stdin);
        }
    }

    @Test
    public void versionAndSleep() {
        assertEquals("0.0.00.10-SNAPSHOT", LoggerLib.getVersion());
        long start = System.nanoTime();
        LoggerLib.sleep(50);
        // Sleeping 50 ms must take at least 50,000,000 ns on the monotonic clock.
        assertTrue(System.nanoTime() - start >= 50_000_000L);
    }
}
