/*
 * Tests the client's jobs outside a game against the real server: nicknames, the player list,
 * lobbies, chat, highscores, logout and dropped connections. Most tests start their own server on
 * a free port through Peer and wait on the peers' output lines. One test starts the server through
 * Main, and one runs ShellClient in a separate JVM. Lobby state and highscores are also read on
 * the server side through MasterLobby and Server.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import server.MasterLobby;
import server.Server;

/**
 * the jobs of the shell client outside a game, against the real server
 */
class ShellClientTest {

    @Test
    void serverStartedByMainGivesUuidAndPlayerList() throws Exception {
        int port;
        // Binding port 0 picks a free port; the socket is closed again so the server can bind it,
        // and the sleep gives the server time to listen.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Thread server = new Thread(() -> Main.main(new String[] {"server", String.valueOf(port)}));
        server.setDaemon(true);
        server.start();
        Thread.sleep(300);
        Peer peer = new Peer(port, "Ann");
        // The uuid is the rest of the line after the prefix; the player list then shows it with
        // the nickname.
        String uuid = peer.await("your UUID is: ").substring("your UUID is: ".length());
        peer.await(uuid + ": Ann");
        assertEquals(uuid, peer.client.getUuid());
    }

    @Test
    void nicknameIsCleanedAndMadeUnique() throws Exception {
        Peer[] peers = Peer.connect(Peer.startServer(), "Bo b", "Cy");
        // The space in the requested nickname becomes an underscore.
        assertEquals("Bo_b", peers[0].client.getNickname());
        peers[1].type("/CNKT Bo_b");
        peers[1].await("requested name: Bo_b");
        // A name already taken is made unique by appending 1.
        peers[1].await("received name: Bo_b1");
        assertEquals("Bo_b1", peers[1].client.getNickname());
    }

    @Test
    void playerInfoListsEveryoneConnected() throws Exception {
        Peer[] peers = Peer.connect(Peer.startServer(), "Dan", "Eve");
        peers[0].type("/CPIT");
        peers[0].await(peers[1].client.getUuid() + ": Eve");
        assertEquals("Dan", peers[0].client.getUuidToPlayerNicknameMap().get(peers[0].client.getUuid()));
    }

    @Test
    void lobbiesAreOpenedJoinedListedAndLeft() throws Exception {
        Peer[] peers = Peer.connect(Peer.startServer(), "Fay", "Gus", "Hal");
        peers[0].type("/CELT");
        // Leaving without being in a lobby is refused with a message.
        peers[0].await("you are not in a lobby");
        peers[0].type("/COLT");
        String lobbyID = peers[0].await("Lobby opened with id: ").substring("Lobby opened with id: ".length());
        peers[0].type("/COLT");
        peers[0].await("you are already in a lobby: " + lobbyID);
        peers[1].type("/CJLT " + lobbyID);
        peers[1].await("Joined Lobby with id: " + lobbyID);
        peers[0].await("Gus has joined the Lobby");
        // Joining again, even the same lobby, is refused.
        peers[1].type("/CJLT " + lobbyID);
        peers[1].await("you are already in a lobby");
        // Waits until Hal's client has a player list containing Gus before asking for the lobby
        // list.
        peers[2].type("/CPIT");
        peers[2].await("Gus");
        peers[2].type("/CGLT");
        String list = peers[2].await("List of Lobbies: ");
        // The list shows each lobby id with its state and members, plus the players who are in no
        // lobby.
        assertTrue(list.contains(lobbyID + " ToBeStarted: "), list);
        assertTrue(list.contains("Fay") && list.contains("Gus"), list);
        assertTrue(list.contains("Not in Lobby: Hal"), list);
        peers[1].type("/CELT");
        peers[1].await("you have left the lobby: " + lobbyID);
        assertEquals(null, peers[1].client.getLobbyID());
        peers[0].type("/CELT");
        peers[0].await("you have left the lobby: " + lobbyID);
        // Once the last member leaves, the server has no lobby with that id.
        assertNull(MasterLobby.get().getLobby(lobbyID));
    }

    @Test
    void chatIsBroadcastSentToTheLobbyAndWhispered() throws Exception {
        int port = Peer.startServer();
        Peer[] peers = Peer.connect(port, "Ida", "Jon", "Kim");
        for (Peer peer : peers) {
            // Each peer waits until its player list shows Kim before anyone chats.
            peer.type("/CPIT");
            peer.await("Kim");
        }
        peers[0].type("hello all");
        peers[1].await("Ida: hello all");
        peers[2].await("Ida: hello all");

        peers[0].type("/COLT");
        peers[0].await("Lobby opened with id: ");
        peers[1].type("/CJLT " + peers[0].client.getLobbyID());
        peers[1].await("Joined Lobby");
        // /MLBY sets the chat target to the lobby, so the next line reaches only lobby members;
        // /MWSP Jon below does the same for a whisper to Jon.
        peers[1].type("/MLBY");
        peers[1].type("lobby only");
        peers[0].await("Jon: lobby only");

        peers[2].type("/MWSP Jon");
        peers[2].type("psst");
        peers[1].await("Kim: psst");
        // await removes a matched line, so Ida's check means no second copy arrived; Kim must have
        // no lobby line, and Ida must not have the whisper.
        assertFalse(peers[0].saw("lobby only") || peers[2].saw("lobby only") || peers[0].saw("psst"));

        // a message that comes before the client has the player list
        Peer late = new Peer(port, "Lou");
        // A sender missing from the receiver's list is printed as "unknown".
        late.await("your UUID is: ");
        peers[0].type("early");
        late.await("unknown: early");
    }

    @Test
    void highscoresAreListedAndReadBackByTheNextServer() throws Exception {
        Peer[] peers = Peer.connect(Peer.startServer(), "Lea", "Max");
        peers[0].type("/CHST");
        peers[0].await("Your current highscore is 0");
        peers[0].type("/CHLT");
        String list = peers[0].await("Highscore List: ");
        assertTrue(list.contains("0 Lea") && list.contains("0 Max"), list);

        // the server reads the list from the class path: put the written file there, as the README's start does
        Path classPath = Path.of(getClass().getClassLoader().getResource("").toURI());
        // Copies the list file from src/main/resources over the class path copy; a new Server on
        // port 0 then reads it, and Max must have 0.
        Files.copy(Path.of("src/main/resources/highscoreListLog.txt"), classPath.resolve("highscoreListLog.txt"),
                StandardCopyOption.REPLACE_EXISTING);
        // The Server is built but not run, only to read the map.
        Map<String, Integer> readBack = new Server(0).getAndUpdateUuidToHighscoreMap();
        assertEquals(0, readBack.get(peers[1].client.getUuid()));
    }

    @Test
    void shellClientLogsOutAndItsProcessEnds() throws Exception {
        int port = Peer.startServer();
        Peer peer = Peer.connect(port, "Ned")[0];
        // Runs ShellClient in its own JVM with this test's class path, the server address and the
        // nickname Oli; its error stream is discarded.
        Process shell = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "client.ShellClient",
                "127.0.0.1:" + port, "Oli").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        peer.type("/CPIT");
        // Asks again until a list line containing Ned also contains Oli, since the other client
        // may join after the first answer.
        while (!peer.await("Ned").contains("Oli")) {
            peer.type("/CPIT");
        }
        // /EXIT on the shell's standard input logs it out; the JVM must then end within 15
        // seconds, and its output must show the uuid, the name and the logout.
        shell.getOutputStream().write("/EXIT\n".getBytes());
        shell.getOutputStream().flush();
        peer.await("Oli has disconnected from Server");
        assertTrue(shell.waitFor(15, TimeUnit.SECONDS), "the shell client's JVM did not end");
        String output = new String(shell.getInputStream().readAllBytes());
        assertTrue(output.contains("your UUID is: ") && output.contains("received name: Oli") && output.contains("logged out"), output);
    }

    @Test
    void vanishedClientsAreDropped() throws Exception {
        int port = Peer.startServer();
        Peer peer = Peer.connect(port, "Pia")[0];
        Socket gone = new Socket("127.0.0.1", port);
        Socket silent = new Socket("127.0.0.1", port);
        // The raw sockets send a nickname request in wire form, with code, request id and name
        // separated by "|:|", so the server lists them as players.
        gone.getOutputStream().write("CNKT|:|1|:|Quinn\n".getBytes());
        silent.getOutputStream().write("CNKT|:|2|:|Rex\n".getBytes());
        peer.type("/CPIT");
        // Repeats until Quinn and Rex have both shown up in Pia's output.
        while (!peer.await("Pia").contains("Quinn") || !peer.saw("Rex")) {
            peer.type("/CPIT");
        }
        // end of stream
        gone.close();
        // Closing the socket ends its stream, and the server drops Quinn.
        peer.await("Quinn has disconnected from Server");
        // no heartbeat from the peer
        peer.await("Rex has disconnected from Server");
        // Rex's socket stays open but silent until its drop has been seen, so only the missing
        // heartbeat can have caused that drop.
        silent.close();
    }
}
