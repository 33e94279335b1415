/*
 * Builds the chat panel: a header row with a label, a nickname button and the highscore, then a
 * one-line input field, then a scrolling read-only text area. Pressing Enter in the input echoes
 * the text into the area and hands it to the handleInput consumer. The nickname button asks for a
 * name in a dialog and passes non-blank input to the GUIHandler. The consumer and the GUIHandler
 * are set after construction and must be in place before the user acts.
 */
package graphics;

import commons.HasConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class ChatWindowComponent extends JPanel implements HasConstants {

    private final Logger logger = Logger.getLogger(this.getClass().toString());

    private GUIHandler guiHandler;

    private JTextField textField;
    private JTextArea textArea;
    private JLabel chatLabel;
    private JLabel highscoreLabel;

    private JButton nicknameButton;

    private JScrollPane scrollPane;

    private GridBagConstraints gbc;

    private Consumer<String> handleInput;
    private Consumer<String> changeNicknameConsumer;

    public ChatWindowComponent(int width, int heigth) {

        this.textField = new JTextField();
        this.textArea = new JTextArea();

        this.chatLabel = new JLabel("CHAT");
        this.highscoreLabel = new JLabel(" Highscore: 0");

        this.nicknameButton = new JButton("Nickname");

        // The text area is wrapped here, so the scroll pane, not the area, is what gets added to
        // the layout.
        this.scrollPane = new JScrollPane(this.textArea);

        this.gbc = new GridBagConstraints();


        //Setup work
        this.setBorder(BorderFactory.createLineBorder(Color.black));

        this.setLayout(new GridBagLayout());
        // backgroundColor comes from HasConstants. The call must follow the creation of the text
        // area, the field and the scroll pane, since setBackgroundColor touches all of them.
        this.setBackgroundColor(backgroundColor);

        this.textArea.setBorder(BorderFactory.createLineBorder(Color.black));
        this.textArea.setFont(new Font("Slab Serif", Font.PLAIN, 14));
        // Read-only, so the area shows only what ChatActionListener, or a holder of getTextArea,
        // appends.
        this.textArea.setEditable(false);

        this.chatLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        this.highscoreLabel.setFont(new Font("Slab Serif", Font.PLAIN, 14));

        this.textField.setBorder(BorderFactory.createLineBorder(Color.black));
        this.textField.setFont(new Font("Slab Serif", Font.PLAIN, 14));

        // add action listener for nickname
        this.nicknameButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                String nickname = JOptionPane.showInputDialog("type in requested Nickname:", "");

                // showInputDialog returns null on cancel. isBlank also rejects input made only of
                // whitespace, and such input is only logged.
                if (nickname == null || nickname.isBlank()) {
                    ChatWindowComponent.this.logger.info("an empty nickname was requested");

                } else {
                    guiHandler.handleNicknameRequestInput(nickname);
                }
            }});

        this.addComponent(this.chatLabel, 0, 0, 1, 1,
                GridBagConstraints.BOTH, 1.0, 0.0);

        this.addComponent(this.nicknameButton, 1, 0, 1, 1,
                GridBagConstraints.BOTH, 1.0, 0.0);

        this.addComponent(this.highscoreLabel, 2, 0, 1, 1,
                GridBagConstraints.BOTH, 1.0, 0.0);

        this.addComponent(this.textField, 0, 1, 3, 1,
                GridBagConstraints.BOTH, 1.0, 0.0);

        // Only this row has weighty 1.0, so all extra height goes to the chat history; the rows
        // above keep their preferred height.
        this.addComponent(this.scrollPane, 0, 2, 3, 1,
                GridBagConstraints.BOTH, 1.0, 1.0);


        this.textField.addActionListener(new ChatActionListener());

    }

    public void setGuiHandler(GUIHandler guiHandler) {
        this.guiHandler = guiHandler;
    }

    public void setChangeNicknameConsumer(Consumer<String> changeNicknameConsumer) {
        this.changeNicknameConsumer = changeNicknameConsumer;
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    public void setHandleInput(Consumer<String> handleInput) {
        this.handleInput = handleInput;
    }

    public void setNicknameButtonLabel(String nickname) {
        this.nicknameButton.setText(nickname);
    }

    /**
     * Runs on Enter in the text field. The text is echoed locally before it is passed on. Empty
     * input is not filtered: an empty line is appended and an empty string is given to
     * handleInput.
     */
    private class ChatActionListener implements ActionListener {

        private static final String newline = "\n";

        @Override public void actionPerformed(ActionEvent e) {

            String text = textField.getText();
            textArea.append(text + newline);
            textField.setText("");

            handleInput.accept(text);

        }
    }

    private void addComponent(JComponent component, int x, int y, int gWidth, int gHeight, int fill, double weightx, double weighty) {
        this.gbc.gridx = x;
        this.gbc.gridy = y;
        this.gbc.gridwidth = gWidth;
        this.gbc.gridheight = gHeight;
        this.gbc.fill = fill;
        this.gbc.weightx = weightx;
        this.gbc.weighty = weighty;

        this.add(component, this.gbc);
    }

    /**
     * Only the input field's text color changes; the history keeps its color.
     */
    public void setColor(Color color) {
        textField.setForeground(color);
    }

    private void setBackgroundColor(Color color) {
        this.setBackground(color);
        textArea.setBackground(color);
        textField.setBackground(color);
        scrollPane.setBackground(color);
    }

    /**
     * Keeps the leading space of the initial label, e.g. 42 gives " Highscore: 42".
     */
    public void updateHighscore(int highscore) {
        highscoreLabel.setText(" Highscore: " + highscore);

        this.revalidate();
        this.repaint();
    }

}
