/*
 * Tests the GUI client against a real server, which is started once on a free port for the whole
 * class, with shell Peers as the other players. Each test starts its own Gui window and drives it
 * through buttons, the command and chat fields, the lobby tree, board clicks and dialogs. Results
 * are checked in the peers' output, in the window, or in the server's game read through a peer.
 * The game tests share startGame and swapAll, which take all four players from the lobby through
 * the card swap.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import commons.Connection;

import game.Card;
import game.Game;
import game.Player;

import graphics.SecondFrame;
import graphics.Window;

import java.awt.Color;
import java.awt.Frame;
import java.io.StringWriter;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * the jobs of the GUI client, its window driven as a user would under Xvfb
 */
class GuiClientTest {
    private static int port;

    @BeforeAll
    static void startServer() throws Exception {
        port = Peer.startServer();
    }

    /** three shell peers and the GUI, which joins as the given player; the game asks for the swap */
    private static Peer[] startGame(String prefix, Gui[] gui, int guiIndex) {
        // Holds four slots in join order; the slot at guiIndex stays null because the GUI plays
        // there, so every loop skips nulls.
        Peer[] peers = new Peer[4];
        for (int i = 0; i < 4; i++) {
            peers[i] = i == guiIndex ? null : new Peer(port, prefix + i);
        }
        // The peers connect on their own threads while the GUI starts; ready then waits for each
        // peer in turn.
        gui[0] = Gui.start(port, prefix + "Gui");
        for (Peer peer : peers) {
            if (peer != null) {
                peer.ready();
            }
        }
        String lobbyID;
        // Slot 0 opens the lobby and slots 1 to 3 join in order, so guiIndex is the GUI's place in
        // that order.
        if (guiIndex == 0) {
            gui[0].press("open lobby");
            gui[0].awaitSystem("Lobby opened with id: ");
            // The lobby id is the rest of the line after the prefix.
            lobbyID = gui[0].systemText().split("Lobby opened with id: ")[1].split("\n")[0];
        } else {
            peers[0].type("/COLT");
            lobbyID = peers[0].await("Lobby opened with id: ").substring("Lobby opened with id: ".length());
        }
        for (int i = 1; i < 4; i++) {
            if (i == guiIndex) {
                gui[0].command("/CJLT " + lobbyID);
                gui[0].awaitSystem("Joined Lobby with id: " + lobbyID);
            } else {
                peers[i].type("/CJLT " + lobbyID);
                peers[i].await("Joined Lobby with id: " + lobbyID);
            }
        }
        // After the fourth join, the GUI's dialog containing "you control the" is closed with OK
        // before the swap prompt is awaited.
        Gui.answer("you control the", "OK");
        gui[0].awaitSystem("choose a card to swap");
        for (Peer peer : peers) {
            if (peer != null) {
                peer.await("choose a card to swap");
                // Brings each peer's hand in line with the server's before a card is picked from
                // it.
                peer.waitForHand();
            }
        }
        return peers;
    }

    private static Game game(Peer[] peers) {
        // Any peer that is not null leads to the same server game through its lobby.
        return (peers[0] != null ? peers[0] : peers[1]).serverGame();
    }

    private static Player guiPlayer(Peer[] peers, Gui gui) {
        // Looks up the server's Player for the GUI client by the uuid shown in its window.
        return game(peers).getIdToPLayerMap().get(gui.uuid());
    }

    /** the GUI's hand shows the card: pick it and choose the action in the dialog */
    private static void playCard(Gui gui, Card card, String action) {
        gui.press(card.toString());
        // The card button's text is Card.toString, e.g. "4,Hearts", and the action dialog names
        // the card the same way.
        Gui.answer("Choose action for " + card, action);
    }

    /** the GUI swaps with a card button, the peers with /GSCS */
    private static void swapAll(Peer[] peers, Gui gui) {
        // The GUI swaps the first card the server holds for it; each peer swaps the first card its
        // own client knows.
        playCard(gui, guiPlayer(peers, gui).getCardsInHand().get(0), "Swap Card");
        gui.awaitSystem("for swap");
        for (Peer peer : peers) {
            if (peer != null) {
                peer.type("/GSCS " + peer.client.getCardsOnHand().get(0));
                peer.await("for swap");
            }
        }
    }

    @Test
    void windowShowsUuidPlayersAndNickname() {
        Peer peer = Peer.connect(port, "Xia")[0];
        Gui gui = Gui.start(port, "Yan");
        gui.awaitSystem("your UUID is: ");
        gui.awaitSystem(peer.client.getUuid() + ": Xia");
        // The nickname button shows "Yan".
        assertNotNull(Gui.onEdt(() -> Gui.find(gui.window, AbstractButton.class, "Yan")));

        // Captures Connection's log from pressing the nickname button until the highscore answer
        // arrives, so every request sent in between is recorded.
        StringWriter received = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), received);
        Logger.getLogger(Connection.class.toString()).addAppender(appender);
        gui.press("Yan");
        Gui.answer("type in requested Nickname", "OK");
        gui.command("/CHST");
        gui.awaitSystem("Your current highscore is");
        Logger.getLogger(Connection.class.toString()).removeAppender(appender);
        // Confirming the dialog with the name unchanged must send no nickname request, and the
        // button keeps the name.
        assertFalse(received.toString().contains(" -> CNKT"), received.toString());
        assertNotNull(Gui.onEdt(() -> Gui.find(gui.window, AbstractButton.class, "Yan")));
    }

    @Test
    void previewMainsOpenTheirFrames() {
        // Both preview mains must show a frame; the Window is checked only after the SecondFrame
        // is showing.
        Window.main(new String[0]);
        SecondFrame.main(new String[0]);
        Peer.waitFor(() -> Arrays.stream(Frame.getFrames()).filter(Frame::isShowing)
                .anyMatch(frame -> frame instanceof SecondFrame), "SecondFrame");
        assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(frame -> frame instanceof Window && frame.isShowing()));
    }

    @Test
    void lobbyButtonsOpenJoinAndLeave() {
        Peer peer = Peer.connect(port, "Zoe")[0];
        peer.type("/COLT");
        String lobbyID = peer.await("Lobby opened with id: ").substring("Lobby opened with id: ".length());
        Gui gui = Gui.start(port, "Ada");
        // Refresh in the tree panel loads the lobby the peer opened, so its id can be selected.
        gui.press(gui.window.getTreeComponent(), "refresh");
        gui.select(lobbyID);
        gui.press("join lobby");
        gui.awaitSystem("Joined Lobby with id: " + lobbyID);
        peer.await("Ada has joined the Lobby");
        // The peer's player info must contain a line ending in ": Ada".
        peer.type("/CPIT");
        peer.await(": Ada");
        gui.chat("hello lobby");
        peer.await("Ada: hello lobby");
        gui.press("leave lobby");
        gui.awaitSystem("you have left the lobby: " + lobbyID);
        gui.press("open lobby");
        gui.awaitSystem("Lobby opened with id: ");
    }

    @Test
    void treeSelectsTheChatTarget() {
        Peer[] peers = Peer.connect(port, "Vic", "Wes");
        Gui gui = Gui.start(port, "Uma");
        JTextField chatField = Gui.find(gui.window.getChatWindowComponent(), JTextField.class, null);
        for (Peer peer : peers) {
            peer.type("/CPIT");
            peer.await("Uma");
        }
        gui.press(gui.window.getTreeComponent(), "refresh");
        // With the node labelled Server selected, the chat goes to both peers.
        gui.select("Server");
        gui.chat("hi all");
        peers[0].await("Uma: hi all");
        peers[1].await("Uma: hi all");

        gui.select("Vic");
        // Choosing a player node turns the chat field darker cyan; the next line is then a whisper
        // that only Vic gets.
        Peer.waitFor(() -> Color.CYAN.darker().equals(chatField.getForeground()), "whisper colour");
        gui.chat("psst");
        peers[0].await("Uma: psst");

        peers[1].type("hello Uma");
        Peer.waitFor(() -> Gui.onEdt(() -> gui.window.getChatWindowComponent().getTextArea().getText()).contains("Wes: hello Uma"),
                "chat pane");
        assertFalse(peers[1].saw("psst"));
    }

    @Test
    void cardButtonSwapsWithTheTeammate() {
        Gui[] gui = new Gui[1];
        // The GUI is in slot 0, and the card it swaps away is expected on the hand of peer 2.
        Peer[] peers = startGame("GSwap", gui, 0);
        Card card = guiPlayer(peers, gui[0]).getCardsInHand().get(0);
        swapAll(peers, gui[0]);
        // The turn dialog is closed before its text is awaited in the pane.
        Gui.answer("It's your turn!", "OK");
        gui[0].awaitSystem("It's your turn!");
        peers[2].waitForHand();
        assertTrue(peers[2].client.getCardsOnHand().contains(card));
    }

    @Test
    void boardClicksMakeTheTurn() {
        Gui[] gui = new Gui[1];
        // The GUI is in slot 1; peer 0 gets the first turn after the swap.
        Peer[] peers = startGame("GTurn", gui, 1);
        swapAll(peers, gui[0]);
        peers[0].await("It's your turn!");
        Player player = guiPlayer(peers, gui[0]);
        // As in Peer.moveCard, cards numbered 12 are skipped.
        Card card = player.getCardsInHand().stream().filter(c -> c.getNumber() != 12).findFirst().get();
        // The target is field 2 plus the distance, where an 11 counts as one field; e.g. a 5 gives
        // 7 and an 11 gives 3.
        int to = 2 + (card.getNumber() == 11 ? 1 : card.getNumber());
        // Toeggel 4 starts on field 2 and toeggel 8 stands on the target; every other toeggel
        // stays at 0.
        int[] positions = new int[16];
        positions[4] = 2;
        positions[8] = to;
        peers[0].waitForHand();
        peers[0].type(peers[0].cheat(positions));
        Gui.answer("It's your turn!", "OK");
        // The line "4,2,0" in the pane shows that the GUI has the cheated positions.
        gui[0].awaitSystem("\n4,2,0\n");

        playCard(gui[0], card, "Play Card in Turn");
        // Clicks the start field first and then the target; the confirm dialog names the card.
        gui[0].clickField(2);
        gui[0].clickField(to);
        Gui.answer("do you want to proceed with: " + card, "yes");
        peers[2].await("It's your turn!");
        // Toeggel 4 must be on the target and toeggel 8, which stood there, back at 0; the
        // highscore label must then read 1.
        assertEquals(to, game(peers).getToeggelList().get(4).getCurrentPosition());
        assertEquals(0, game(peers).getToeggelList().get(8).getCurrentPosition());
        Peer.waitFor(() -> Gui.onEdt(() -> Gui.find(gui[0].window, JLabel.class, " Highscore: 1")) != null, "highscore 1");
    }

    @Test
    void layDownButtonDropsTheHand() {
        Gui[] gui = new Gui[1];
        // The GUI is in slot 0 and gets the first turn after the swap.
        Peer[] peers = startGame("GLay", gui, 0);
        swapAll(peers, gui[0]);
        Gui.answer("It's your turn!", "OK");
        gui[0].press("lay down cards");
        peers[1].await("It's your turn!");
        // Peer 1's turn shows the lay down is done, after which the server holds no cards for the
        // GUI.
        assertTrue(guiPlayer(peers, gui[0]).getCardsInHand().isEmpty());
    }

    @Test
    void winnerIsDeclaredAndTheBoardCleared() {
        Gui[] gui = new Gui[1];
        // The GUI is in slot 2; peer 0's cheat puts toeggels 0 to 3 on 165 to 168, toeggel 4 on 20
        // and toeggels 8 to 11 on 133 to 136, then peer 1 moves toeggel 4 from 20.
        Peer[] peers = startGame("GEnd", gui, 2);
        swapAll(peers, gui[0]);
        peers[0].await("It's your turn!");
        peers[0].waitForHand();
        peers[0].type(peers[0].cheat(165, 166, 167, 168, 20, 0, 0, 0, 133, 134, 135, 136, 0, 0, 0, 0));
        peers[1].await("It's your turn!");
        peers[1].waitForHand();
        peers[1].type(peers[1].turn(4, 20));
        Gui.answer("Congratulations you won", "OK");
        // After the win, the card panel holds no toggle button at all.
        Peer.waitFor(() -> Gui.onEdt(() -> Gui.find(gui[0].window.getCardComponent(), JToggleButton.class, null)) == null,
                "the hand to be cleared");
        gui[0].awaitSystem("Game has Finished");
    }

    @Test
    void logOutButtonDisconnects() {
        Peer peer = Peer.connect(port, "Ivy")[0];
        Gui gui = Gui.start(port, "Jay");
        // The GUI reports it logged out, and the peer sees it disconnect.
        gui.press("log out");
        gui.awaitSystem("logged out");
        peer.await("Jay has disconnected from Server");
    }
}
