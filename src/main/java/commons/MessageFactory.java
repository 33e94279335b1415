/*
 * Turns a four-letter type identifier read off the wire into a fresh message object, which the
 * two-argument method also fills from the rest of the text line. A single lazily created instance
 * holds an identifier-to-constructor table. The static getMessagableInstance methods look up the
 * supplier, create a new object per call and, in the two-argument form, let that object parse its
 * own payload through from. Unknown identifiers are logged and yield null, so callers must handle
 * a null result.
 */
package commons;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

import types.CheatSetToeggelMessage;
import types.GameFinishedMessage;
import types.GameStartedMessage;
import types.HeartbeatMessage;
import types.LogOutMessage;
import types.Messagable;
import types.SendUUIDMessage;
import types.SystemTextMessage;
import types.YourPlayerNumberMessage;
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

public class MessageFactory implements HasConstants {

    /**
     * Filled only in the constructor and only read afterwards. Each lookup builds a new object, so
     * no message instance is shared between callers. A key put twice would keep only the last
     * supplier.
     */
    private Map<String, Supplier<Messagable>> map = new HashMap<>();
    /**
     * volatile so that a thread seeing a non-null reference in get also sees the fully filled map,
     * which the double-checked locking depends on.
     */
    private static volatile MessageFactory instance;
    /**
     * Lock object used only by get, to serialise the first construction.
     */
    private static Object monitor = new Object();
    private static final Logger logger = Logger.getLogger(MessageFactory.class);

    // maps each four-letter protocol identifier to the constructor of its message type
    private MessageFactory(){
        map.put("HTBT", HeartbeatMessage::new);
        map.put("MBRC", ChatBroadcastMessage::new);
        map.put("MLBY", ChatLobbyMessage::new);
        map.put("MWSP", ChatWhisperMessage::new);
        map.put("CNKT", NicknameRequest::new);
        map.put("CNKS", NicknameResponse::new);
        map.put("EXIT", LogOutMessage::new);
        map.put("COLT", OpenLobbyRequest::new);
        map.put("COLS", OpenLobbyResponse::new);
        map.put("CJLT", JoinLobbyRequest::new);
        map.put("CJLS", JoinLobbyResponse::new);
        map.put("CPIT", GetPlayerInfoRequest::new);
        map.put("CPIS", GetPlayerInfoResponse::new);
        map.put("CSID", SendUUIDMessage::new);
        map.put("GCHT", CardsOnHandRequest::new);
        map.put("GCHS", CardsOnHandResponse::new);
        map.put("GTRT", GetToeggelRequest::new);
        map.put("GTRS", GetToeggelResponse::new);
        map.put("CGLT", GetLobbiesRequest::new);
        map.put("CGLS", GetLobbiesResponse::new);
        map.put("CELT", ExitLobbyRequest::new);
        map.put("CELS", ExitLobbyResponse::new);
        map.put("GGHS", GameStartedMessage::new);
        map.put("CSTM", SystemTextMessage::new);
        map.put("GSCT", SwapCardRequest::new);
        map.put("GSCS", SwapCardResponse::new);
        map.put("GGTT", GetTeammateRequest::new);
        map.put("GGTS", GetTeammateResponse::new);
        map.put("GMTT", MakeTurnRequest::new);
        map.put("GMTS", MakeTurnResponse::new);
        map.put("GCPT", GetLastCardPlayedRequest::new);
        map.put("GCPS", GetLastCardPlayedResponse::new);
        map.put("GPNM", YourPlayerNumberMessage::new);
        map.put("GPLT", PlayerInGameListRequest::new);
        map.put("GPLS", PlayerInGameListResponse::new);
        map.put("GCST", CheatSetToeggelMessage::new);
        map.put("CHST", GetHighscoreRequest::new);
        map.put("CHSS", GetHighscoreResponse::new);
        map.put("GGFM", GameFinishedMessage::new);
        map.put("CHLT", GetHighscoreListRequest::new);
        map.put("CHLS", GetHighscoreListResponse::new);
    }

    /**
     * Double-checked lazy creation: the unlocked check avoids synchronising on every lookup once
     * the instance exists, and the second check inside the lock stops two racing threads from each
     * building a table.
     */
    private static MessageFactory get(){
        if (instance == null){
            synchronized (monitor){
                if (instance == null){
                    instance = new MessageFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new, still empty message for the identifier. For an unknown identifier it logs an
     * error and returns null; a null identifier finds nothing in the HashMap and takes the same
     * path.
     */
    public static Messagable getMessagableInstance(String identificator){
        Supplier<Messagable> supplier = get().map.get(identificator);
        if (supplier == null){
            logger.error("unknown Message Type: " + identificator);
            return null;
        }
        return supplier.get();
    }

    /**
     * Does the same lookup as the one-argument form, then hands the whole payload text to the
     * message's from method to populate it. An unknown identifier returns null before any parsing.
     */
    public static Messagable getMessagableInstance(String identificator, String expression) {
        Messagable message = getMessagableInstance(identificator);
        if (message == null){
            return null;
        }
        // Parsing runs on the brand-new object, so any exception from from propagates to the
        // caller and no shared state is touched.
        message.from(expression);
        return message;
    }


}
