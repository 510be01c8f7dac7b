package client;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs, in the order a player meets them, against the server stand-in; one client for the
 * whole run, as on a phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameClientTest {
    @BeforeClass
    public static void start() throws Exception {
        Midp.start();
    }

    @Test
    public void a01_startReachesLoginScreen() throws Exception {
        assertTrue(Midp.await(new Midp.Check() {
            public boolean holds() throws Exception {
                return "LoginScreen".equals(Midp.screen());
            }
        }));
    }
}
