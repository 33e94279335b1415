package commons;

/**
 * target of a chat message, used as user object of the nodes in the lobby tree
 */
public class ChatTarget {
    public String id;
    public ChatType chatType;

    public ChatTarget(String id, ChatType chatType) {
        this.id = id;
        this.chatType = chatType;
    }

    @Override
    public String toString() {
        return id == null ? chatType.toString() : id;
    }
}
