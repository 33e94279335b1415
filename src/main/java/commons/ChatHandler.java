/*
 * Routes a chat envelope to one of three ClientHandler calls, chosen by the four-letter
 * identificator of its payload. Any other identificator is only logged as a warning, and the
 * envelope goes nowhere.
 */
package commons;

import org.apache.log4j.Logger;

import server.ClientHandler;

import types.MessageEnvelope;

/**
 * forwards the chat messages of a client to their receivers
 */
public class ChatHandler implements HasConstants {
    private ClientHandler clientHandler;
    private final Logger logger = Logger.getLogger(getClass().toString());

    public ChatHandler(ClientHandler clientHandler) {
        this.clientHandler = clientHandler;
    }

    public void handleChatMessage(MessageEnvelope messageEnvelope) {
        // A null identificator throws NullPointerException here, since a String switch calls
        // hashCode on its value.
        switch (messageEnvelope.getPayload().getIdentificator()) {
            case "MBRC":
                clientHandler.broadcast(messageEnvelope);
                break;
            case "MLBY":
                clientHandler.sendChatLobbyMessage(messageEnvelope);
                break;
            case "MWSP":
                clientHandler.whisper(messageEnvelope);
                break;
            default:
                logger.warn("unknown chat message: " + messageEnvelope);
        }
    }
}
