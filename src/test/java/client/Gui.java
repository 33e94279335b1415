/*
 * Drives a GUI client window in tests as a user would. start launches the client on its own daemon
 * thread and picks out the new Window frame; the other methods find components by type and shown
 * text and act on them. Reads of Swing state go through onEdt, so they run on the event dispatch
 * thread. Clicks and typed text are queued with invokeLater, and their effect is awaited
 * afterwards with Peer.waitFor or awaitSystem, which fail the test after Peer's timeout.
 */
package client;

import static org.junit.jupiter.api.Assertions.fail;

import graphics.FieldCoordinates;
import graphics.PlayboardComponent;
import graphics.Window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * test helper: drives the window of a GUI client started by GUIClient.startGUI, as a user would
 */
public class Gui {
    public final Window window;

    private Gui(Window window) {
        this.window = window;
    }

    public static Gui start(int port, String nickname) {
        // Remembers the frames already open, so a window left over from an earlier test is never
        // taken.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Thread thread = new Thread(() -> GUIClient.startGUI(new String[] {"client", "127.0.0.1:" + port, nickname}));
        thread.setDaemon(true);
        thread.start();
        AtomicReference<Window> window = new AtomicReference<>();
        Peer.waitFor(() -> {
            // A frame counts only if it is a Window, is new, and already has its tree component,
            // so a half-built window is not returned.
            Arrays.stream(Frame.getFrames()).filter(frame -> frame instanceof Window && !before.contains(frame)
                    && ((Window) frame).getTreeComponent() != null)
                    .findFirst().ifPresent(frame -> window.set((Window) frame));
            return window.get() != null;
        }, "the window of " + nickname);
        Gui gui = new Gui(window.get());
        // First waits for the nickname answer, then for the player list to show this client as its
        // uuid followed by ": ".
        gui.awaitSystem("received name: ");
        gui.awaitSystem(gui.uuid() + ": ");
        return gui;
    }

    public String uuid() {
        // Returns the text after the first "your UUID is: " up to the end of that line; it throws
        // if that text is not yet in the pane.
        return systemText().split("your UUID is: ")[1].split("\n")[0];
    }

    public static <T> T onEdt(Supplier<T> supplier) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            // invokeAndWait blocks until the supplier has run on the event dispatch thread; any
            // exception fails the test.
            SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
        } catch (Exception e) {
            fail(e);
        }
        return result.get();
    }

    public String systemText() {
        return onEdt(() -> window.getSystemWindowComponent().getTextArea().getText());
    }

    public void awaitSystem(String fragment) {
        Peer.waitFor(() -> systemText().contains(fragment), "\"" + fragment + "\" in the system pane");
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component component : root.getComponents()) {
            // Only buttons and labels have a shown text; any other component matches only when
            // text is null.
            String shown = component instanceof AbstractButton ? ((AbstractButton) component).getText()
                    : component instanceof JLabel ? ((JLabel) component).getText() : null;
            // The search is depth-first, and a component is checked before its children, so the
            // first match in layout order wins.
            if (type.isInstance(component) && (text == null || text.equals(shown))) {
                return (T) component;
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** presses the button with this text in the window */
    public void press(String text) {
        press(window, text);
    }

    public void press(Container root, String text) {
        // Waits until the button exists, then queues the click; the click itself is not awaited,
        // so callers wait for its effect.
        Peer.waitFor(() -> onEdt(() -> find(root, AbstractButton.class, text)) != null, "button " + text);
        SwingUtilities.invokeLater(() -> find(root, AbstractButton.class, text).doClick());
    }

    private static void enter(JTextField textField, String text) {
        SwingUtilities.invokeLater(() -> {
            // postActionEvent fires the field's action listeners as if Enter had been pressed.
            textField.setText(text);
            textField.postActionEvent();
        });
    }

    /** types a command into the system pane */
    public void command(String text) {
        // Uses the first text field found under the system pane.
        enter(find(window.getSystemWindowComponent(), JTextField.class, null), text);
    }

    /** types a message into the chat pane */
    public void chat(String text) {
        enter(find(window.getChatWindowComponent(), JTextField.class, null), text);
    }

    /** selects the tree node that shows this label */
    public void select(String label) {
        JTree tree = find(window.getTreeComponent(), JTree.class, null);
        // Retries until some node's text contains the label and selects the first such node in
        // breadth-first order; a label that is only part of a longer node text can also match.
        Peer.waitFor(() -> onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (Enumeration<?> nodes = root.breadthFirstEnumeration(); nodes.hasMoreElements(); ) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                if (node.toString().contains(label)) {
                    tree.setSelectionPath(new TreePath(node.getPath()));
                    return true;
                }
            }
            return false;
        }), "tree node " + label);
    }

    /** clicks the middle of a board field, as PlayboardComponent lays it out */
    public void clickField(int field) {
        PlayboardComponent board = window.getPlayboardComponent();
        SwingUtilities.invokeLater(() -> {
            int length = Math.min(board.getWidth(), board.getHeight());
            Point point = FieldCoordinates.fieldMap.get(field);
            // Scales the field's point from a 700-wide board to the side of the square board,
            // centres the board in the component, and adds 35/1400 of the side; e.g. on a 700 by
            // 700 board, point (100, 200) gives x = 100 + 350 - 350 + 17 = 117 and y = 217.
            int x = point.x * length / 700 + board.getWidth() / 2 - length / 2 + 35 * length / 1400;
            int y = point.y * length / 700 + board.getHeight() / 2 - length / 2 + 35 * length / 1400;
            // Sends a single MOUSE_CLICKED event straight to the board, with no press or release,
            // one click and no popup trigger.
            board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false));
        });
    }

    /** waits for a dialog whose message contains the fragment and presses one of its options */
    public static void answer(String fragment, String option) {
        AtomicReference<AbstractButton> button = new AtomicReference<>();
        Peer.waitFor(() -> onEdt(() -> {
            // Only a showing JDialog that holds a JOptionPane whose message contains the fragment
            // counts; its option button is then looked up by text.
            for (java.awt.Window dialog : java.awt.Window.getWindows()) {
                JOptionPane pane = dialog instanceof JDialog && dialog.isShowing()
                        ? find((JDialog) dialog, JOptionPane.class, null) : null;
                if (pane != null && String.valueOf(pane.getMessage()).contains(fragment)) {
                    button.set(find(pane, AbstractButton.class, option));
                    return true;
                }
            }
            return false;
        }), "a dialog with \"" + fragment + "\"");
        // The click runs later on the event dispatch thread, and callers await its effect.
        SwingUtilities.invokeLater(button.get()::doClick);
    }
}
