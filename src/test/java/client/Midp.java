package client;

import java.lang.reflect.Field;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the server stand-in and the real MIDlet once per test run, in MicroEmulator's headless
 * host, and reaches the client's classes through the MIDlet's own class loader (the host loads
 * them apart from the tests' classes, as it does on a phone).
 */
final class Midp {
    private static ClassLoader loader;

    private Midp() {
    }

    static synchronized void start() throws Exception {
        // Only the first call starts anything. loader is assigned last, so a start that failed is
        // tried again.
        if (loader != null) {
            return;
        }
        // Port 0 asks the system for a free port. The probe closes it again so the server thread
        // can bind it.
        ServerSocket probe = new ServerSocket(0);
        final int port = probe.getLocalPort();
        probe.close();
        Thread standIn = new Thread(new Runnable() {
            public void run() {
                try {
                    server.GameServer.main(new String[] {String.valueOf(port)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "stand-in");
        // A daemon thread, so the server never keeps the test JVM alive.
        standIn.setDaemon(true);
        standIn.start();
        // Set before the MIDlet starts; otherPlayer reads the port back from it.
        System.setProperty("game.server", "127.0.0.1:" + port);
        Headless.main(new String[] {"com.team.sttt.game.GameMidlet"});
        // The client's classes are only reachable through the MIDlet's loader.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    /**
     * Logs in without an account (quick play) and makes a character of class 1 with the
     * client's own create requests, without playing the creation scene, then waits in the world.
     */
    static void enterWorld(String name) throws Exception {
        start();
        screenIs("LoginScreen");
        call(get("game5.GameCanvas", "mainScreen"), "attemptLogin", true, "", "");
        screenIs("PickerScreen");
        // The scene's picking stage holds the figures that the server's answer dresses.
        Object scene = get("game5.GameCanvas", "currentScreen");
        // Builds the picking stage without waiting for the scene to reach it.
        call(scene, "buildStage", 1);
        set(scene, "selectedIndex", 0);
        // The test sends from its own thread while the client's threads send too, and they share
        // the packet being built; a request lost to that is sent again once its answer fails to come.
        for (int tries = 0; tries < 3 && !Boolean.TRUE.equals(get("game5.PickerScreen", "battleStarted")); tries++) {
            call(server(), "sendCreateChar", name, (byte) 1);
            await(new Check() {
                public boolean holds() throws Exception {
                    return Boolean.TRUE.equals(get("game5.PickerScreen", "battleStarted"));
                }
            });
        }
        // The same resend, up to 3 tries, for the request that finishes creation.
        for (int tries = 0; tries < 3 && !"WorldScreen".equals(screen()); tries++) {
            call(server(), "sendCreateCharDone");
            await(new Check() {
                public boolean holds() throws Exception {
                    return "WorldScreen".equals(screen());
                }
            });
        }
        screenIs("WorldScreen");
        // The scene that was skipped clears this when it ends.
        set("game5.PickerScreen", "restartPending", false);
    }

    /**
     * Another player on the map, on a connection of its own in the client's wire format: it logs
     * in without an account, makes a character of class 1 and enters the world; what the
     * stand-in sends it is read and dropped.
     */
    static Other otherPlayer(String name) throws Exception {
        String server = System.getProperty("game.server");
        Socket socket = new Socket("127.0.0.1", Integer.parseInt(server.substring(server.indexOf(':') + 1)));
        final InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        out.write(new byte[] {-27, 0, 0});
        // The 3 header bytes are skipped, then one byte gives the key length.
        byte[] key = new byte[in.skip(3) == 3 ? in.read() : 0];
        for (int i = 0; i < key.length; i++) {
            // Each key byte is XORed with the key byte before it. For example, reading 5 then 7
            // gives key 5, 2.
            key[i] = (byte) (in.read() ^ (i > 0 ? key[i - 1] : 0));
        }
        Thread reader = new Thread(new Runnable() {
            public void run() {
                try {
                    // Everything the server sends is drained, so its writes to this socket are
                    // never held up by a full buffer.
                    while (in.read(new byte[4096]) >= 0) {
                    }
                } catch (Exception e) {
                }
            }
        }, "other player");
        reader.setDaemon(true);
        reader.start();
        Other other = new Other(out, key);
        other.send(0, "", "");
        other.send(-126, (byte) 0, name, (byte) 1);
        other.send(-126, (byte) 1);
        return other;
    }

    static final class Other {
        private final OutputStream out;
        private final byte[] key;
        private int index;

        Other(OutputStream out, byte[] key) {
            this.out = out;
            this.key = key;
        }

        /** Sends a message of this type whose data are the fields given (Byte, Short, Integer, String). */
        synchronized void send(int type, Object... fields) throws Exception {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            for (Object f : fields) {
                if (f instanceof Byte) {
                    data.writeByte((Byte) f);
                } else if (f instanceof Short) {
                    data.writeShort((Short) f);
                } else if (f instanceof Integer) {
                    data.writeInt((Integer) f);
                } else {
                    // Any other type fails this cast.
                    data.writeUTF((String) f);
                }
            }
            // A frame is the type, a big-endian two-byte length, then the data. For example, 5
            // data bytes make an 8-byte frame with length bytes 0, 5.
            byte[] frame = new byte[3 + bytes.size()];
            frame[0] = (byte) type;
            frame[1] = (byte) (bytes.size() >> 8);
            frame[2] = (byte) bytes.size();
            System.arraycopy(bytes.toByteArray(), 0, frame, 3, bytes.size());
            for (int i = 0; i < frame.length; i++) {
                // The key position carries over between frames, so frames must go out in the order
                // they are built.
                frame[i] ^= key[index];
                index = (index + 1) % key.length;
            }
            out.write(frame);
        }
    }

    static void screenIs(final String screen) throws Exception {
        if (!await(new Check() {
            public boolean holds() throws Exception {
                return screen.equals(screen());
            }
        })) {
            // The failure names the screen actually shown.
            throw new AssertionError("screen " + screen() + ", not " + screen);
        }
    }

    static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    /** A static field, "game5.GameCanvas.currentScreen", or a field of an object. */
    static Object get(Object owner, String name) throws Exception {
        // A String owner is always taken as a class name, never as an object.
        Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
        // Superclasses are searched too, so inherited private fields are found.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof String ? null : owner);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(owner instanceof String ? null : owner, value);
                return;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Calls a method, static when owner is a class name, on the client's loop thread's terms. */
    static Object call(Object owner, String name, Object... args) throws Exception {
        Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Methods are matched by name and argument count only, and the first match wins.
                // Arguments must be boxed to the exact parameter types, hence the casts at the
                // call sites.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof String ? null : owner, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object server() throws Exception {
        return call("game5.GameServerClient", "getInstance");
    }

    static String screen() throws Exception {
        Object s = get("game5.GameCanvas", "currentScreen");
        return s == null ? null : s.getClass().getSimpleName();
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /** Waits up to ten seconds for the check to hold. */
    static boolean await(Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (check.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last check after the deadline, so a condition that comes true right at the end still
        // counts.
        return check.holds();
    }
}
