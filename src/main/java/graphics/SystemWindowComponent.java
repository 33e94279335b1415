/*
 * A Swing panel that stacks a "SYSTEM" label, a one-line input field and a read-only, scrollable
 * text area in one GridBagLayout column. When the user presses Enter in the field, the typed text
 * is echoed into the area, the field is cleared, and the text goes to the consumer set with
 * setHandleInput. The text area is exposed through getTextArea so other code can write output into
 * it.
 */
package graphics;

import commons.HasConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SystemWindowComponent extends JPanel implements HasConstants {
    private JTextField textField = new JTextField();
    private JTextArea textArea = new JTextArea();
    private JLabel chatLabel = new JLabel("SYSTEM");
    private JScrollPane scrollPane = new JScrollPane(textArea);
    private Consumer<String> handleInput;
    /**
     * One constraints object is reused by every addComponent call. Each call rewrites all the
     * fields it uses before adding, so components added earlier keep their own settings.
     */
    GridBagConstraints gbc = new GridBagConstraints();

    public JTextArea getTextArea() {
        return textArea;
    }

    public void setHandleInput(Consumer<String> handleInput) {
        this.handleInput = handleInput;
    }

    public SystemWindowComponent(int width, int heigth) {

        this.setPreferredSize(new Dimension(width, heigth));
        this.setBorder(BorderFactory.createLineBorder(Color.black));


        this.setLayout(new GridBagLayout());

        textArea.setBorder(BorderFactory.createLineBorder(Color.black));
        textArea.setFont(new Font("Slab Serif", Font.ITALIC, 13));
        chatLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        textField.setBorder(BorderFactory.createLineBorder(Color.black));
        textField.setFont(new Font("Slab Serif", Font.ITALIC, 13));
        textArea.setEditable(false);

        addComponent(chatLabel, 0, 0, 1, 1, GridBagConstraints.BOTH, 1, 0);
        addComponent(textField, 0, 1, 1, 1, GridBagConstraints.BOTH, 1, 0);
        // Only the scroll pane has a vertical weight of 1, so it takes all spare height while the
        // label and the input field stay at their preferred height.
        addComponent(scrollPane, 0, 2, 1, 1, GridBagConstraints.BOTH, 1, 1);

        textField.addActionListener(new SystemActionListener());
    }

    private class SystemActionListener implements ActionListener {
        private final static String newline = "\n";

        @Override
        public void actionPerformed(ActionEvent e) {
            // The echo and the clear happen before the hand-off. If setHandleInput has not been
            // called, the text is still shown in the area, and then the accept call throws
            // NullPointerException.
            String  text = textField.getText();
            textArea.append(text + newline);
            textField.setText("");
            handleInput.accept(text);
        }
    }
    // paramters for gridbaglayout
    // component to be added,x,y,grid width, grid height, fill = GridBagConstraints.BOTH(VERTICAL,HORIZONTAL,NONE), weightx, weighty
    private void addComponent(JComponent component, int x, int y, int gWidth, int gHeight, int fill, double weightx, double weighty) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = gWidth;
        gbc.gridheight = gHeight;
        gbc.fill = fill;
        gbc.weightx = weightx;
        gbc.weighty = weighty;

        add(component, gbc);
    }
}
