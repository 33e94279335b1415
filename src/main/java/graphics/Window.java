/*
 * A JFrame that builds the client's main screen. A left side panel stacks the tree, chat and
 * system components, and to its right a vertical split pane holds the playboard above the card
 * area, all placed with GridBagLayout. The child sizes are derived from a fixed 1290 by 980 frame
 * size. Tree selections go through handleTreeActionEvent, which passes the ChatTarget to an
 * optional consumer and sets the chat window colour by chat type. Getters expose the child
 * components so outside code can connect them, and resizing the content pane revalidates and
 * repaints each child.
 */
package graphics;

import commons.ChatTarget;
import commons.HasConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

public class Window extends JFrame implements ComponentListener, HasConstants {
    private int width = 1290;
    private int heigth = 980;

    // use gridbaglayout for window
    private GridBagConstraints gbc = new GridBagConstraints();

    // add components
    private CardComponent cardComponent = new CardComponent(width / 2, heigth / 4);
    /**
     * Fields are set in source order, so width and heigth already hold their values here. Integer
     * division gives the card area 645 by 245, the chat and system windows 430 by 326 each, and
     * the playboard 653 by 653.
     */
    private ChatWindowComponent chatWindowComponent = new ChatWindowComponent(width / 3, heigth / 3);
    private SystemWindowComponent systemWindowComponent = new SystemWindowComponent(width / 3, heigth / 3);
    private PlayboardComponent playboardComponent = new PlayboardComponent(heigth * 2 / 3, heigth * 2 / 3);
    private TreeComponent treeComponent = new TreeComponent();

    private Consumer<ChatTarget> chatTargetConsumer;

    private final Logger logger = Logger.getLogger(this.getClass().toString());

    public Window() {
        // The frame is packed, sized and shown before its layout and children are added. That is
        // why the revalidate and repaint at the end of the constructor are needed to lay the
        // children out.
        this.pack();
        this.setSize(width, heigth);
        this.setVisible(true);

        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.toFront();

        this.setLayout(new GridBagLayout());

        // Neither helper resets the anchor, so every later add also starts at the first line.
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;

        // add split pane
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, playboardComponent, cardComponent);
        splitPane.setOneTouchExpandable(true);
        // The divider starts 653 pixels from the top, which matches the playboard's preferred
        // height. The pane goes into column 1 and spans three by three cells with weight 1 both
        // ways.
        splitPane.setDividerLocation(heigth * 2 / 3);
        // parameters are component to be added,x,y,grid width, grid height, fill = GridBagConstraints.BOTH(VERTICAL,HORIZONTAL,NONE), weightx, weighty
        addComponentToFrame(splitPane, 1, 0, 3, 3, GridBagConstraints.BOTH, 1, 1);

        // add treeComponent
        treeComponent.setBorder(BorderFactory.createLineBorder(Color.black));
        // Tree selections go through handleTreeActionEvent rather than straight to outside code,
        // so the chat colour always follows the selection.
        treeComponent.setConsumeTreeEvent(this::handleTreeActionEvent);

        // create side panel with tree and text fields
        JPanel textSidePanel = new JPanel();
        textSidePanel.setLayout(new GridBagLayout());
        // Rows 0, 1 to 3 and 4 to 6 hold the tree, chat and system windows. Their vertical weights
        // of 0.1, 0.4 and 0.5 split the spare height in that ratio.
        addComponentToParent(textSidePanel, treeComponent, 0, 0, 1, 1, GridBagConstraints.BOTH, 0, 0.1);
        addComponentToParent(textSidePanel, chatWindowComponent, 0, 1, 1, 3, GridBagConstraints.BOTH, 0, 0.4);
        addComponentToParent(textSidePanel, systemWindowComponent, 0, 4, 1, 3, GridBagConstraints.BOTH, 0, 0.5);

        // The side panel spans rows 0 to 2 in column 0. Its horizontal weight of 0.3 against the
        // split pane's 1 gives it about 3 parts in 13 of the spare width.
        addComponentToFrame(textSidePanel, 0, 0, 1, 3, GridBagConstraints.BOTH, 0.3, 1);

        // change layout if resized
        this.getContentPane().addComponentListener(this);

        this.revalidate();
        this.repaint();
    }

    public void setChatTargetConsumer(Consumer<ChatTarget> chatTargetConsumer) {
        this.chatTargetConsumer = chatTargetConsumer;
    }

    public PlayboardComponent getPlayboardComponent() {
        return playboardComponent;
    }

    public ChatWindowComponent getChatWindowComponent() {
        return chatWindowComponent;
    }

    public SystemWindowComponent getSystemWindowComponent() {
        return systemWindowComponent;
    }

    public TreeComponent getTreeComponent() {
        return treeComponent;
    }

    public CardComponent getCardComponent() {
        return cardComponent;
    }

    public void handleTreeActionEvent(ChatTarget chatTarget) {
        // The consumer is optional and skipped when unset. The colour changes either way: black
        // for Server, blue for Lobby and darker cyan for Player. Any other type leaves the colour
        // as it is.
        if (chatTargetConsumer != null) chatTargetConsumer.accept(chatTarget);

        // change color according to level
        switch (chatTarget.chatType) {
            case Server:
                chatWindowComponent.setColor(Color.BLACK);
                break;
            case Lobby:
                chatWindowComponent.setColor(Color.BLUE);
                break;
            case Player:
                chatWindowComponent.setColor(Color.CYAN.darker());
                break;
            default:
                break;
        }
    }

    @Override
    public void componentResized(ComponentEvent e) {
        logger.debug("resizing");

        // The listener is on the content pane, so each resize asks every child to lay itself out
        // again and redraw at the new size.
        playboardComponent.revalidate();
        playboardComponent.repaint();

        treeComponent.revalidate();
        treeComponent.repaint();

        chatWindowComponent.revalidate();
        chatWindowComponent.repaint();

        systemWindowComponent.revalidate();
        systemWindowComponent.repaint();

        cardComponent.revalidate();
        cardComponent.repaint();
    }

    // parameters are component to be added,x,y,gridwidth,gridheight, fill(GridBagConstraints.BOTH,VERTICAL,HORIZONTAL), weightx, weighty
    private void addComponentToFrame(JComponent component, int x, int y, int gWidth, int gHeight, int fill, double weightx, double weighty) {
        // This shares gbc with addComponentToParent. Each call sets every field except the anchor,
        // so no earlier value leaks into the next add.
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = gWidth;
        gbc.gridheight = gHeight;
        gbc.fill = fill;
        gbc.weightx = weightx;
        gbc.weighty = weighty;

        this.add(component, gbc);
    }

    private void addComponentToParent(JComponent parent, JComponent component, int x, int y, int gWidth, int gHeight, int fill, double weightx, double weighty) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = gWidth;
        gbc.gridheight = gHeight;
        gbc.fill = fill;
        gbc.weightx = weightx;
        gbc.weighty = weighty;

        parent.add(component, gbc);
    }

    @Override
    public void componentMoved(ComponentEvent e) {

    }

    @Override
    public void componentShown(ComponentEvent e) {

    }

    @Override
    public void componentHidden(ComponentEvent e) {

    }

    public static void main(String[] args) {
        // Builds the frame on its own, with no chat target consumer set, so a tree selection only
        // changes the chat colour.
        new Window();
    }
}
