/*
 * Three kinds of chat target, stored in each ChatTarget.
 */
package commons;

public enum ChatType {
    Server, Lobby, Player
}
