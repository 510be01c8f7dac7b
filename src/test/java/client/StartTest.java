/*
 * Starts the client once for the whole class with standard error captured, then checks that it
 * reaches the login screen and that nothing it printed to standard error names an exception.
 */
package client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet starts as on a phone: splash, loading, then the login screen.
 */
public class StartTest {
    private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() throws Exception {
        // Redirecting before the start puts any stack trace printed during startup into the buffer
        // the test reads.
        System.setErr(new PrintStream(errors, true));
        Midp.start();
    }

    @Test
    public void startReachesLoginScreen() throws Exception {
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return "LoginScreen".equals(Midp.screen());
            }
        }));
        assertFalse(errors.toString(), errors.toString().contains("Exception"));
    }
}
