/*
 * Phases used by Lobby (ToBeStarted, Ongoing, Finished) and by Game, which starts at Starting.
 */
package game;

public enum GameState {
    Starting, CardSwapping, Turn, Ongoing, Finished, ToBeStarted
}
