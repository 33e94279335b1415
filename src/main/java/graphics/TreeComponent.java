/*
 * A Swing panel with a row of five buttons above a single-selection JTree. The tree has a server
 * root, lobby nodes under it and player nodes under each lobby, and every node carries a
 * ChatTarget. Each button calls the GUIHandler set with setGuiHandler, and join lobby first checks
 * the selected node. Selecting a node passes its ChatTarget to the consumer set with
 * setConsumeTreeEvent. refreshTree rebuilds the lobby and player nodes from a GetLobbiesResponse
 * and then reloads the tree model.
 */
package graphics;

import commons.ChatTarget;
import commons.ChatType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import types.responses.GetLobbiesResponse;

public class TreeComponent extends JPanel {
    private final Logger logger = Logger.getLogger(this.getClass().toString());
    private GUIHandler guiHandler;

    /**
     * The root holds a ChatTarget with a null id and type Server. It is never replaced; refreshes
     * only swap its children.
     */
    private DefaultMutableTreeNode serverNode = new DefaultMutableTreeNode(new ChatTarget(null, ChatType.Server));
    private JTree tree = new JTree(serverNode);
    private JButton refreshButton = new JButton("refresh");
    private JButton openLobbyButton = new JButton("open lobby");
    private JButton joinLobbyButton = new JButton("join lobby");
    private JButton leaveLobbyButton = new JButton("leave lobby");
    private JButton exitServerButton = new JButton("log out");


    private Runnable triggerGetLobbyRequest;
    private Runnable triggerOpenLobbyRequest;
    private Runnable triggerLeaveLobbyRequest;
    private Consumer<String> triggerJoinLobbyRequest;
    private Consumer<ChatTarget> consumeTreeEvent;

    private GridBagConstraints gbc = new GridBagConstraints();

    public TreeComponent() {
        this.setLayout(new GridBagLayout());

        JScrollPane treeView = new JScrollPane(tree);

        // With single selection, getLastSelectedPathComponent points to one node, which both the
        // selection listener and join lobby rely on.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // add action triggers
        addButtons();

        //---------- add tree view
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        // The tree view sits in row 1 and spans the five button columns. It has weight 1 in both
        // directions, so it fills all space the buttons leave.
        addComponent(treeView, 0, 1, 5, 1, GridBagConstraints.BOTH, 1, 1);

        // action consumers
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

                // The last selected path component can be null, for example when the selection is
                // cleared, so the event is logged and ignored.
                if (defaultMutableTreeNode == null) {
                    logger.warn("no tree node is selected");
                    return;
                }
                // Every node built in this class carries a ChatTarget, so the cast holds.
                // consumeTreeEvent must be set before the first selection.
                ChatTarget chatTarget = (ChatTarget) defaultMutableTreeNode.getUserObject();
                consumeTreeEvent.accept(chatTarget);
            }
        });
    }

    public void setGuiHandler(GUIHandler guiHandler) {
        this.guiHandler = guiHandler;
    }

    public void setTriggerOpenLobbyRequest(Runnable triggerOpenLobbyRequest) {
        this.triggerOpenLobbyRequest = triggerOpenLobbyRequest;
    }

    public void setTriggerLeaveLobbyRequest(Runnable triggerLeaveLobbyRequest) {
        this.triggerLeaveLobbyRequest = triggerLeaveLobbyRequest;
    }

    public void setTriggerJoinLobbyRequest(Consumer<String> triggerJoinLobbyRequest) {
        this.triggerJoinLobbyRequest = triggerJoinLobbyRequest;
    }

    public void setConsumeTreeEvent(Consumer<ChatTarget> consumeTreeEvent) {
        this.consumeTreeEvent = consumeTreeEvent;
    }

    public void setTriggerGetLobbyRequest(Runnable triggerGetLobbyRequest) {
        this.triggerGetLobbyRequest = triggerGetLobbyRequest;
    }

    private void addButtons() {

        // -------------- refresher
        addComponent(refreshButton, 0, 0, 1, 1, GridBagConstraints.BOTH, 0, 0);
        // The buttons fill columns 0 to 4 of row 0 with zero weight, so they keep their preferred
        // size. Every listener uses guiHandler, which must be set before any click.
        refreshButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                guiHandler.refreshChatTree();
            }
        });

        addComponent(openLobbyButton, 1, 0, 1, 1, GridBagConstraints.BOTH, 0, 0);
        openLobbyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                guiHandler.sendOpenLobbyRequest();
            }
        });

        addComponent(joinLobbyButton, 2, 0, 1, 1, GridBagConstraints.BOTH, 0, 0);
        joinLobbyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (defaultMutableTreeNode == null) {
                    logger.warn("no tree node is selected");
                    return;
                }
                ChatTarget chatTarget = (ChatTarget) defaultMutableTreeNode.getUserObject();
                // Only a lobby node with a non-null id can be joined. The server root, player
                // nodes and a lobby without an id are each rejected with a warning, and no request
                // is sent.
                if (chatTarget.chatType != ChatType.Lobby) {
                    logger.warn("selected node is not a Lobby");
                    return;
                }
                if (chatTarget.id == null) {
                    logger.warn("lobby has no id (is probably the not in Lobby Lobby");
                    return;
                }
                // Only the text before the first whitespace is sent. For example, an id "7 open"
                // sends "7", and an id with no whitespace is sent whole. An id that starts with
                // whitespace gives an empty string.
                String lobbyID = chatTarget.id.split("\\s")[0];
                guiHandler.sendJoinLobbyRequest(lobbyID);
            }
        });

        addComponent(leaveLobbyButton, 3, 0, 1, 1, GridBagConstraints.BOTH, 0, 0);
        leaveLobbyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                guiHandler.sendExitLobbyRequest();
            }
        });

        addComponent(exitServerButton, 4, 0, 1, 1, GridBagConstraints.BOTH, 0, 0);
        exitServerButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                guiHandler.sendLogOutMessage();
            }
        });
    }

    public void refreshTree(GetLobbiesResponse response) {
        // The old children are cleared first so that lobbies are not added twice. The edits change
        // the nodes directly and send no model events, so reload is needed to make the JTree
        // redraw the new structure.
        serverNode.removeAllChildren();
        createNode(response); // just get again the lobbies

        DefaultTreeModel defaultTreeModel = (DefaultTreeModel) tree.getModel();
        defaultTreeModel.reload();
    }

    // parameters for grid bag layouter
    // component to be added,x,y,grid width, grid height, fill = GridBagConstraints.BOTH(VERTICAL,HORIZONTAL,NONE), weightx, weighty
    private void addComponent(JComponent component, int x, int y, int gWidth, int gHeight, int fill, double weightx, double weighty) {
        // This is the same shared constraints object as in the constructor. Every call sets all of
        // these fields before add.
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = gWidth;
        gbc.gridheight = gHeight;
        gbc.fill = fill;
        gbc.weightx = weightx;
        gbc.weighty = weighty;

        add(component, gbc);
    }

    /**
     * Adds one Lobby node per map entry and, under it, one Player node per list element, in the
     * map's iteration order. An empty map leaves only the root, and duplicate player ids give
     * duplicate nodes. The returned root is ignored by refreshTree.
     */
    private DefaultMutableTreeNode createNode(GetLobbiesResponse response) {
        for (Map.Entry<String, List<String>> entry : response.getLobbyIDToPlayerListMap().entrySet()) {
            DefaultMutableTreeNode lobbyNode = new DefaultMutableTreeNode(new ChatTarget(entry.getKey(), ChatType.Lobby));
            serverNode.add(lobbyNode);
            for (String playerID : entry.getValue()) {
                DefaultMutableTreeNode playerNode = new DefaultMutableTreeNode(new ChatTarget(playerID, ChatType.Player));
                lobbyNode.add(playerNode);
            }
        }

        return serverNode;
    }
}
