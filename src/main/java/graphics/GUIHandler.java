/*
 * Connects the Swing components to the client. User actions become request objects sent through
 * BasicClient, and incoming data is pushed into the components that the Window returns. Each
 * outgoing request is first put into one of two correlators on the client and then sent wrapped in
 * a MessageEnvelope: toeggel and card requests go to the game-handler one, and lobby, player-info,
 * nickname and highscore requests go to the communication-handler one. Turn and card-swap input is
 * checked against the client's turn flag and game state before anything is sent.
 */
package graphics;

import client.BasicClient;

import game.Card;
import game.GameState;
import game.Toeggel;
import game.Turn;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import types.LogOutMessage;
import types.MessageEnvelope;
import types.requests.CardsOnHandRequest;
import types.requests.ExitLobbyRequest;
import types.requests.GetHighscoreListRequest;
import types.requests.GetHighscoreRequest;
import types.requests.GetLobbiesRequest;
import types.requests.GetPlayerInfoRequest;
import types.requests.GetToeggelRequest;
import types.requests.JoinLobbyRequest;
import types.requests.NicknameRequest;
import types.requests.OpenLobbyRequest;
import types.responses.GetLobbiesResponse;
import types.responses.MakeTurnResponse;

public class GUIHandler {

    private final Logger logger = Logger.getLogger(this.getClass().toString());

    private BasicClient basicClient;
    private Window window;

    public GUIHandler(BasicClient basicClient, Window window) {
        this.basicClient = basicClient;
        this.window = window;
    }

    /**
     * Sends only when the client holds the turn and the game is not in CardSwapping; otherwise the
     * turn is dropped with no message. hasTurn is cleared right after sending, so a second click
     * before the next turn sends nothing. Game state 0 is then shown on the playboard.
     */
    public void handleTurnInputFromGUI(Turn turn) {
        if(basicClient.isHasTurn() && basicClient.getGame().getGameState() != GameState.CardSwapping) {
            MakeTurnResponse makeTurnResponse = new MakeTurnResponse();

            makeTurnResponse.setTurn(turn);
            this.logger.debug(turn.toString());

            basicClient.send(new MessageEnvelope(makeTurnResponse));

            basicClient.setHasTurn(false);
            setGameState(0);
        }
    }

    public void setSelectedCardInPlayboardComponent(Card card) {
        window.getPlayboardComponent().setSelectedCardAndUpdate(card);
    }

    /**
     * Sends two requests, toeggel positions first and then cards on hand. The GUI itself is not
     * changed here.
     */
    public void updateGameInformationInGUI() {

        // to get the toeggel positions
        GetToeggelRequest getToeggelRequest = new GetToeggelRequest();
        basicClient.putClientGameHandlerRequestCorrelator(getToeggelRequest);
        basicClient.send(new MessageEnvelope(getToeggelRequest));

        // to get the card information
        CardsOnHandRequest request = new CardsOnHandRequest();
        basicClient.putClientGameHandlerRequestCorrelator(request);
        basicClient.send(new MessageEnvelope(request));

    }

    /**
     * During CardSwapping the card goes through the command-line path as "/GSCS " plus the card's
     * string, so the swap is handled like typed input. In any other state the click is ignored.
     */
    public void handleCardButtonBeingToggled(Card card) {

        if(basicClient.getGame().getGameState() == GameState.CardSwapping) {
            basicClient.handleCommandLineInput("/GSCS " + card.toString());
        }

    }

    public void sendJoinLobbyRequest(String lobbyID) {
        JoinLobbyRequest request = new JoinLobbyRequest();
        request.setLobbyID(lobbyID);
        basicClient.putClientCommunicationHandlerRequestCorrelator(request);
        basicClient.send(new MessageEnvelope(request));
    }

    public void sendExitLobbyRequest() {
        ExitLobbyRequest request = new ExitLobbyRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(request);
        basicClient.send(new MessageEnvelope(request));
    }

    public void sendOpenLobbyRequest() {
        OpenLobbyRequest request = new OpenLobbyRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(request);
        basicClient.send(new MessageEnvelope(request));
    }

    /**
     * Sends four requests in a row, each registered in the communication-handler correlator:
     * lobbies, player info, own highscore and the highscore list.
     */
    public void refreshChatTree() {

        GetLobbiesRequest request = new GetLobbiesRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(request);
        basicClient.send(new MessageEnvelope(request));

        GetPlayerInfoRequest getPlayerInfoRequest = new GetPlayerInfoRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(getPlayerInfoRequest);
        basicClient.send(new MessageEnvelope(getPlayerInfoRequest));

        GetHighscoreRequest getHighscoreRequest = new GetHighscoreRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(getHighscoreRequest);
        basicClient.send(new MessageEnvelope(getHighscoreRequest));

        GetHighscoreListRequest getHighscoreListRequest = new GetHighscoreListRequest();
        basicClient.putClientCommunicationHandlerRequestCorrelator(getHighscoreListRequest);
        basicClient.send(new MessageEnvelope(getHighscoreListRequest));
    }

    public void handleNicknameRequestInput(String nickname) {
        NicknameRequest request = new NicknameRequest();
        request.setNickname(nickname);
        basicClient.putClientCommunicationHandlerRequestCorrelator(request);
        basicClient.send(new MessageEnvelope(request));
    }

    public void refreshTreeComponent(GetLobbiesResponse getLobbiesResponse) {
        window.getTreeComponent().refreshTree(getLobbiesResponse);
    }

    public void setNicknameButtonLabel(String nickname) {
        window.getChatWindowComponent().setNicknameButtonLabel(nickname);
    }

    public void updateCardComponent(List<Card> cardsOnHandList) {
        window.getCardComponent().updateComponent(cardsOnHandList);
    }

    public void updatePlayboardComponent(List<Toeggel> toeggelList) {
        window.getPlayboardComponent().updateComponent(toeggelList);
    }

    public void setPlayerIndexAndShowDialog(int playerIndex) {
        window.getPlayboardComponent().setPlayerIndexAndShowDialog(playerIndex);
    }

    public void setLastCardPlayed(Card card) {
        window.getPlayboardComponent().setLastCardPlayed(card);
    }

    /**
     * The playboard is the dialog's parent, so the dialog is placed over it. The call blocks until
     * the message is closed.
     */
    public void openDialogMessageInGUI(String message) {
        JOptionPane.showMessageDialog(window.getPlayboardComponent(), message);
    }

    /**
     * Maps a winner code to the playboard's view of this player. The index is the client's
     * position in the game's player list: indexes 0 and 2 belong with winner 1, and indexes 1 and
     * 3 with winner 2. Example: winner 2 with index 3 gives declareWinner(1), and with index 0
     * gives declareWinner(2). Winner 0 is passed on as 0, and other codes do nothing. An index of
     * -1 (id not in the list) leads to 2 for both winner 1 and winner 2.
     */
    public void declareWinner(int winner) {

        int playerIndex = basicClient.getGame().getPlayerIDList().indexOf(basicClient.getUuid());

        switch(winner) {
            case 0:
                window.getPlayboardComponent().declareWinner(0);

                break;

            case 1:
                if(playerIndex == 0 || playerIndex == 2)
                    window.getPlayboardComponent().declareWinner(1);
                else
                    window.getPlayboardComponent().declareWinner(2);

                break;

            case 2:
                if(playerIndex == 1 || playerIndex == 3)
                    window.getPlayboardComponent().declareWinner(1);
                else
                    window.getPlayboardComponent().declareWinner(2);

                break;

            default:

        }
    }


    public void updateHighscoreLabel(int highscore) {
        window.getChatWindowComponent().updateHighscore(highscore);
    }

    public void setGameState(int gameState) {
        window.getPlayboardComponent().updateGameState(gameState);
    }

    public void sendLogOutMessage() {
        this.basicClient.send(new MessageEnvelope(new LogOutMessage()));
        this.basicClient.setRunning(false);
    }

    /**
     * Empties the hand and the playboard's toeggel list; no request is sent.
     */
    public void resetGameFieldGUI() {
        window.getCardComponent().resetCardsOnHand();
        window.getPlayboardComponent().resetToeggelList();
    }
}
