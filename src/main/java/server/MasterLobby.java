/*
 * Holds the one process-wide registry of open lobbies as a list plus an ID-keyed map. addLobby and
 * removeLobby update both together under the instance lock. get creates the instance lazily, using
 * double-checked locking on a separate monitor.
 */
package server;

import game.Lobby;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

//Singleton, synchronisiert Zugang auf Lobbyliste
public class MasterLobby {

    /**
     * volatile makes the fully constructed instance visible to threads that skip the synchronized
     * block.
     */
    private static volatile MasterLobby instance;
    private static Object monitor = new Object();
    private List<Lobby> lobbyList = new ArrayList<>();
    private Map<String, Lobby> mapLobbyIDToLobby = new HashMap<>();

    private static final Logger logger = Logger.getLogger(MasterLobby.class);

    private MasterLobby() {

    }

    public synchronized List<Lobby> getLobbyList() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList<>(this.lobbyList);
    }

    public synchronized Map<String, Lobby> getMapLobbyIDToLobby() {
        // Unlike getLobbyList, this returns the live map, which callers read outside the lock.
        return this.mapLobbyIDToLobby;
    }

    public static MasterLobby get() {
        if (instance == null) {
            synchronized (monitor) {
                if (instance == null) instance = new MasterLobby();
            }
        }
        return instance;
    }

    public synchronized void addLobby(Lobby lobby) {
        lobbyList.add(lobby);
        mapLobbyIDToLobby.put(lobby.getLobbyID(), lobby);
        logger.info("Lobby, id: "+lobby.getLobbyID() +" has been added to MasterLobby");
    }

    public synchronized void removeLobby(Lobby lobby) {
        lobbyList.remove(lobby);
        mapLobbyIDToLobby.remove(lobby.getLobbyID());
        logger.info("Lobby, id: "+lobby.getLobbyID() +" has been removed from MasterLobby");
    }

    public synchronized Lobby getLobby(String id) {
        return mapLobbyIDToLobby.get(id);
    }
}
