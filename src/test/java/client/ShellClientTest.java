package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.jupiter.api.Test;

import server.Server;

/**
 * the jobs of the shell client outside a game, against the real server
 */
class ShellClientTest {

    @Test
    void connectsAndGetsUuidAndPlayerList() throws Exception {
        Peer peer = new Peer(Peer.startServer(), "Ann");
        String uuid = peer.await("your UUID is: ").substring("your UUID is: ".length());
        peer.await(uuid + ": Ann");
        assertEquals(uuid, peer.client.getUuid());
    }

    @Test
    void nicknameIsCleanedAndMadeUnique() throws Exception {
        Peer[] peers = Peer.connect(Peer.startServer(), "Bo b", "Cy");
        assertEquals("Bo_b", peers[0].client.getNickname());
        peers[1].type("/CNKT Bo_b");
        peers[1].await("requested name: Bo_b");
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
        peers[0].await("you are not in a lobby");
        peers[0].type("/COLT");
        String lobbyID = peers[0].await("Lobby opened with id: ").substring("Lobby opened with id: ".length());
        peers[0].type("/COLT");
        peers[0].await("you are already in a lobby: " + lobbyID);
        peers[1].type("/CJLT " + lobbyID);
        peers[1].await("Joined Lobby with id: " + lobbyID);
        peers[0].await("Gus has joined the Lobby");
        peers[1].type("/CJLT " + lobbyID);
        peers[1].await("you are already in a lobby");
        peers[2].type("/CPIT");
        peers[2].await("Gus");
        peers[2].type("/CGLT");
        String list = peers[2].await("List of Lobbies: ");
        assertTrue(list.contains(lobbyID + " ToBeStarted: "), list);
        assertTrue(list.contains("Fay") && list.contains("Gus"), list);
        assertTrue(list.contains("Not in Lobby: Hal"), list);
        peers[1].type("/CELT");
        peers[1].await("you have left the lobby: " + lobbyID);
        assertEquals(null, peers[1].client.getLobbyID());
    }

    @Test
    void chatIsBroadcastSentToTheLobbyAndWhispered() throws Exception {
        Peer[] peers = Peer.connect(Peer.startServer(), "Ida", "Jon", "Kim");
        for (Peer peer : peers) {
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
        peers[1].type("/MLBY");
        peers[1].type("lobby only");
        peers[0].await("Jon: lobby only");

        peers[2].type("/MWSP Jon");
        peers[2].type("psst");
        peers[1].await("Kim: psst");
        assertFalse(peers[0].saw("lobby only") || peers[2].saw("lobby only") || peers[0].saw("psst"));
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
        Files.copy(Path.of("src/main/resources/highscoreListLog.txt"), classPath.resolve("highscoreListLog.txt"),
                StandardCopyOption.REPLACE_EXISTING);
        Map<String, Integer> readBack = new Server(0).getAndUpdateUuidToHighscoreMap();
        assertEquals(0, readBack.get(peers[1].client.getUuid()));
    }

    @Test
    void logOutEndsTheClientAndOthersAreTold() throws Exception {
        Peer[] peers = Peer.connect(Peer.startServer(), "Ned", "Oli");
        peers[1].type("/EXIT");
        peers[1].await("logged out");
        peers[0].await("Oli has disconnected from Server");
    }
}
