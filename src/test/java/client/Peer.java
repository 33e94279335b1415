package client;

import static org.junit.jupiter.api.Assertions.fail;

import game.Card;
import game.Game;
import game.Player;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.MasterLobby;
import server.Server;

/**
 * test helper: a real BasicClient wired as ShellClient wires it, its output collected line by line
 */
public class Peer {
    /**
     * Twenty seconds, shared by await and waitFor.
     */
    static final long TIMEOUT = 20000;

    public final BasicClient client;
    private final List<String> output = new ArrayList<>();

    public Peer(int port, String nickname) {
        client = new BasicClient("127.0.0.1", port);
        // Chat and system output go into one list, so await matches either.
        client.setChatOutputConsumer(this::add);
        client.setSystemOutputConsumer(this::add);
        client.setInitialNickname(nickname);
        // run blocks until the connection ends, then close releases the client. The thread is a
        // daemon so it does not keep the JVM alive.
        Thread thread = new Thread(() -> {
            client.run();
            client.close();
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** starts the real server on a free loopback port */
    public static int startServer() throws Exception {
        int port;
        // Binding to port 0 gets a free port, and closing the socket frees it for the server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Thread thread = new Thread(() -> new Server(port).run());
        thread.setDaemon(true);
        thread.start();
        // This gives the server time to listen before the first client connects.
        Thread.sleep(300);
        return port;
    }

    /** starts the peers at once and waits until each has its nickname and player list */
    public static Peer[] connect(int port, String... nicknames) {
        // All peers are created before any is awaited, so they connect in parallel.
        Peer[] peers = new Peer[nicknames.length];
        for (int i = 0; i < peers.length; i++) {
            peers[i] = new Peer(port, nicknames[i]);
        }
        for (Peer peer : peers) {
            peer.ready();
        }
        return peers;
    }

    /** waits until the client has its nickname and the player list */
    public void ready() {
        await("received name: ");
        waitFor(() -> !client.getUuidToPlayerNicknameMap().isEmpty(), "player list");
    }

    /** four peers open and join a lobby in player order, the game starts and asks for the card swap */
    public static Peer[] startGame(int port, String prefix) {
        // The join order sets the player order, and peers[0] as opener is player 0.
        Peer[] peers = connect(port, prefix + 0, prefix + 1, prefix + 2, prefix + 3);
        peers[0].type("/COLT");
        String lobbyID = peers[0].await("Lobby opened with id: ").substring("Lobby opened with id: ".length());
        for (int i = 1; i < 4; i++) {
            peers[i].type("/CJLT " + lobbyID);
            peers[i].await("Joined Lobby with id: " + lobbyID);
        }
        for (Peer peer : peers) {
            peer.await("choose a card to swap");
            peer.waitForHand();
        }
        return peers;
    }

    /** each peer swaps the first card on its hand, then the given player has the first turn */
    public static void swapAll(Peer[] peers, int first) {
        for (Peer peer : peers) {
            // a hand update of the last round can still come in after the new hand
            peer.waitForHand();
            peer.type("/GSCS " + peer.client.getCardsOnHand().get(0));
            peer.await("for swap");
        }
        peers[first].await("It's your turn!");
        for (Peer peer : peers) {
            peer.waitForHand();
        }
    }

    public Game serverGame() {
        // This reads the server's state directly, since server and clients share this JVM.
        return MasterLobby.get().getLobby(client.getLobbyID()).getGame();
    }

    public Player serverPlayer() {
        return serverGame().getIdToPLayerMap().get(client.getUuid());
    }

    /** waits until the client knows the hand that the server holds for it, refreshing it once as a user would */
    public void waitForHand() {
        // The hands match only once the client has a game and the server's copy equals the
        // client's.
        BooleanSupplier sameHand = () -> client.getGame() != null && serverGame() != null
                && new ArrayList<>(serverPlayer().getCardsInHand()).equals(client.getCardsOnHand());
        // About 3 s (60 × 50 ms) of waiting before the hand is asked for once with /GCHT. After
        // that, the wait runs up to TIMEOUT.
        for (int i = 0; i < 60 && !sameHand.getAsBoolean(); i++) {
            pause(50);
        }
        if (!sameHand.getAsBoolean()) {
            // hand updates are handled in parallel, so an older one can win
            type("/GCHT");
        }
        waitFor(sameHand, "hand of " + client.getNickname() + ": " + client.getCardsOnHand());
    }

    public Card firstCard() {
        return serverPlayer().getCardsInHand().get(0);
    }

    public void type(String line) {
        client.handleCommandLineInput(line);
    }

    /**
     * notifyAll wakes await, which waits on the same monitor.
     */
    private synchronized void add(String text) {
        output.add(text);
        notifyAll();
    }

    /** waits for an output line that contains the fragment and takes it out */
    public synchronized String await(String fragment) {
        // The first matching line in arrival order is taken out, so waiting twice for one fragment
        // needs two lines. wait releases the monitor so add can run; fail throws, which ends the
        // loop.
        long deadline = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            for (String line : output) {
                if (line.contains(fragment)) {
                    output.remove(line);
                    return line;
                }
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                fail(client.getNickname() + " never printed \"" + fragment + "\" in " + output);
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                fail(e);
            }
        }
    }

    /** whether a line with the fragment has come, without waiting */
    public synchronized boolean saw(String fragment) {
        // This only sees lines that await has not taken.
        return output.stream().anyMatch(line -> line.contains(fragment));
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        long deadline = System.currentTimeMillis() + TIMEOUT;
        // The condition is polled every 50 ms. It is checked before the deadline, so a condition
        // that turns true late still passes.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            fail(e);
        }
    }

    /** the cheat command that puts every Toeggel to the given position, played with the first card */
    public String cheat(int... positions) {
        // positions needs at least 16 entries. The result looks like "/GCST
        // <card>:0,0,p0;1,0,p1;...;15,0,p15:false", using the first card of the server-side hand.
        StringBuilder stringBuilder = new StringBuilder("/GCST " + firstCard() + ":");
        for (int i = 0; i < 16; i++) {
            stringBuilder.append(i == 0 ? "" : ";").append(i + ",0," + positions[i]);
        }
        return stringBuilder.append(":false").toString();
    }

    /** the first card on the hand that moves a single Toeggel: no jack */
    public Card moveCard() {
        return serverPlayer().getCardsInHand().stream().filter(card -> card.getNumber() != 12).findFirst().get();
    }

    /** how far the move card goes: an ace one field, the others their number */
    public int distance() {
        return moveCard().getNumber() == 11 ? 1 : moveCard().getNumber();
    }

    /** a valid turn of the own Toeggel at a free board position */
    public String turn(int toeggelID, int position) {
        // Toeggel 4 at 20 with a 5 gives "/GMTS <card> 4,20,25 false".
        return "/GMTS " + moveCard() + " " + toeggelID + "," + position + "," + (position + distance()) + " false";
    }

    public void layDown() {
        waitForHand();
        // With the true flag the move 0,0,0 is a placeholder; the hand is laid down.
        type("/GMTS " + firstCard() + " 0,0,0 true");
    }

    public synchronized void clear() {
        output.clear();
    }
}
