/*
 * Round-trips every message type. Each supplier builds a filled message, MessageEnvelope writes it
 * as one line, a second envelope parses that line back, and the test compares the reprinted line
 * with the first. It also checks that the parsed payload's identifier matches the line's first
 * four characters. Besides the filled messages, responses that carry only an id and a turn with no
 * Toeggel cover empty lists and maps.
 */
package types;

import static org.junit.jupiter.api.Assertions.assertEquals;

import game.Card;
import game.CardColor;
import game.Toeggel;
import game.Turn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import types.chat.ChatBroadcastMessage;
import types.chat.ChatLobbyMessage;
import types.chat.ChatWhisperMessage;
import types.requests.CardsOnHandRequest;
import types.requests.ExitLobbyRequest;
import types.requests.GetHighscoreListRequest;
import types.requests.GetHighscoreRequest;
import types.requests.GetLastCardPlayedRequest;
import types.requests.GetLobbiesRequest;
import types.requests.GetPlayerInfoRequest;
import types.requests.GetTeammateRequest;
import types.requests.GetToeggelRequest;
import types.requests.JoinLobbyRequest;
import types.requests.MakeTurnRequest;
import types.requests.NicknameRequest;
import types.requests.OpenLobbyRequest;
import types.requests.PlayerInGameListRequest;
import types.requests.SwapCardRequest;
import types.responses.CardsOnHandResponse;
import types.responses.ExitLobbyResponse;
import types.responses.GetHighscoreListResponse;
import types.responses.GetHighscoreResponse;
import types.responses.GetLastCardPlayedResponse;
import types.responses.GetLobbiesResponse;
import types.responses.GetPlayerInfoResponse;
import types.responses.GetTeammateResponse;
import types.responses.GetToeggelResponse;
import types.responses.JoinLobbyResponse;
import types.responses.MakeTurnResponse;
import types.responses.NicknameResponse;
import types.responses.OpenLobbyResponse;
import types.responses.PlayerInGameListResponse;
import types.responses.SwapCardResponse;

/**
 * every message type survives the line protocol: written by MessageEnvelope and read back through MessageFactory
 */
class ProtocolTest {

    /** hash maps are filled as the messages fill them when they read, so both keep one order */
    private static <T> T with(T message, java.util.function.Consumer<T> setter) {
        // Runs the setters on the message and returns the same object, so a filled message can be
        // built inside one expression.
        setter.accept(message);
        return message;
    }

    @Test
    void everyMessageTypeSurvivesTheLineProtocol() {
        Card card = new Card(4, CardColor.Hearts);
        // Two Toeggel make the list in the turn hold more than one element.
        Turn turn = new Turn(card, List.of(new Toeggel(0, 1, 5), new Toeggel(4, 17, 20)), false);
        // Suppliers create a fresh message for each pass instead of sharing instances.
        List<Supplier<Messagable>> messages = List.of(
                HeartbeatMessage::new, LogOutMessage::new,
                () -> new ChatBroadcastMessage("u1", "hello all"),
                () -> with(new ChatLobbyMessage(), m -> { m.setSender("u1"); m.setReceiver("l1"); m.setMessage("hi lobby"); }),
                () -> with(new ChatWhisperMessage(), m -> { m.setSender("u1"); m.setReceiver("u2"); m.setMessage("psst"); }),
                () -> with(new NicknameRequest(), m -> m.setNickname("Ann")),
                () -> with(new NicknameResponse(), m -> { m.setId("i"); m.setNickname("Ann1"); m.setModified(true); }),
                OpenLobbyRequest::new, () -> with(new OpenLobbyResponse(), m -> { m.setId("i"); m.setLobbyID("l1"); }),
                () -> with(new JoinLobbyRequest(), m -> m.setLobbyID("l1")),
                () -> with(new JoinLobbyResponse(), m -> { m.setId("i"); m.setLobbyID("l1"); }),
                ExitLobbyRequest::new, () -> with(new ExitLobbyResponse(), m -> { m.setId("i"); m.setLobbyLeft("l1"); }),
                GetPlayerInfoRequest::new,
                () -> with(new GetPlayerInfoResponse(), m -> { m.setId("i"); m.setPlayerUUIDNicknameMap(Map.of("u1", "Ann")); }),
                () -> with(new SendUUIDMessage(), m -> m.setClientuuid("u1")),
                GetLobbiesRequest::new,
                () -> with(new GetLobbiesResponse(), m -> { m.setId("i");
                    m.setLobbyIDToPlayerListMap(with(new HashMap<>(), map -> {
                        // A key with a space in it checks that map keys are not split on spaces.
                        map.put("l1 Ongoing", List.of("u1", "u2"));
                        map.put("Not in Lobby", List.of("u3")); })); }),
                () -> new SystemTextMessage("Game has Finished"),
                () -> with(new YourPlayerNumberMessage(), m -> m.setPlayerNumber(3)),
                () -> with(new GameStartedMessage(), m -> m.setPlayerIDList(List.of("u1", "u2", "u3", "u4"))),
                () -> with(new GameFinishedMessage(), m -> m.setWinner(2)),
                CardsOnHandRequest::new, () -> with(new CardsOnHandResponse(), m -> { m.setId("i"); m.setList(List.of(card)); }),
                GetToeggelRequest::new,
                () -> with(new GetToeggelResponse(), m -> { m.setId("i"); m.setList(turn.getToeggelList()); }),
                SwapCardRequest::new, () -> with(new SwapCardResponse(), m -> { m.setId("i"); m.setCard(card); }),
                GetTeammateRequest::new, () -> with(new GetTeammateResponse(), m -> { m.setId("i"); m.setTeammateID("u3"); }),
                MakeTurnRequest::new, () -> with(new MakeTurnResponse(), m -> m.setTurn(turn)),
                GetLastCardPlayedRequest::new,
                () -> with(new GetLastCardPlayedResponse(), m -> { m.setId("i"); m.setCard(card); }),
                PlayerInGameListRequest::new,
                () -> with(new PlayerInGameListResponse(), m -> { m.setId("i"); m.setPlayerIDList(List.of("u1", "u2")); }),
                () -> with(new CheatSetToeggelMessage(), m -> m.setTurn(turn)),
                () -> with(new MakeTurnResponse(), m -> m.setTurn(new Turn(card, List.of(), true))),
                () -> with(new CardsOnHandResponse(), m -> m.setId("i")), () -> with(new GetToeggelResponse(), m -> m.setId("i")),
                () -> with(new GetHighscoreListResponse(), m -> m.setId("i")), () -> with(new GetPlayerInfoResponse(), m -> m.setId("i")),
                () -> with(new GetLobbiesResponse(), m -> m.setId("i")),
                GetHighscoreRequest::new, () -> with(new GetHighscoreResponse(), m -> { m.setId("i"); m.setHighscore(7); }),
                GetHighscoreListRequest::new,
                () -> with(new GetHighscoreListResponse(), m -> { m.setId("i"); m.setHighscoreList(with(new HashMap<>(), map -> {
                    map.put("u1", 3);
                    // Two entries check that several map entries keep their order, since the lines
                    // are compared as text.
                    map.put("u2", 1); })); }));
        for (Supplier<Messagable> supplier : messages) {
            // Writing the message gives one protocol line.
            String line = new MessageEnvelope(supplier.get()).toString();
            MessageEnvelope read = new MessageEnvelope(line);
            // The lines are compared as text, so the test does not rely on equals of the message
            // classes; the line is printed if the check fails.
            assertEquals(line, read.toString(), line);
            // The first four characters of the line are the type identifier, which must pick the
            // same message type when the line is read back.
            assertEquals(line.substring(0, 4), read.getPayload().getIdentificator());
        }
    }
}
