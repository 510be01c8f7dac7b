package server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A stand-in for the game's server, which is not part of this project. It is not that server: it
 * speaks the client's own wire format (read from the client's connection, reader, sender and
 * message handlers) so that the client can run every job against it, keeps accounts, characters,
 * items, money, chat, clans and friends in memory while it runs, serves one small village with an
 * NPC, a shop and a few monsters (and a second small map behind a portal) and blank images, and
 * answers every purchase of gems unpaid.
 *
 * Usage: java -cp target/classes server.GameServer [port], port 25555 by default. The client
 * reaches it through the system property game.server=host:port.
 */
public final class GameServer {
    private GameServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 25555;
        final World world = new World();
        Thread ticker = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (world) {
                        world.tick(System.currentTimeMillis());
                    }
                }
            }
        }, "world");
        ticker.setDaemon(true);
        ticker.start();
        ServerSocket server = new ServerSocket(port);
        System.out.println("game server stand-in listening on port " + port);
        while (true) {
            Socket socket = server.accept();
            socket.setTcpNoDelay(true);
            new Thread(new Session(world, socket), "session " + socket.getRemoteSocketAddress()).start();
        }
    }
}
