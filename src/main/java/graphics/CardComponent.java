/*
 * Shows the player's hand as a row of toggle buttons with card images under a refresh button, and
 * passes the action chosen for a card to the GUIHandler. Every change of the hand goes through
 * updateComponent or resetCardsOnHand. Both rebuild all buttons from cardsOnHandList via
 * resetAllCardButtons, then revalidate and repaint. Image and button sizes are read from the
 * panel's current width and height each time the buttons are built. The GUIHandler must be set
 * before any button is clicked, because the listeners call it directly.
 */
package graphics;

import game.Card;
import game.CardColor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

public class CardComponent extends JPanel {

    private final Logger logger = Logger.getLogger(this.getClass().toString());

    private GUIHandler guiHandler;
    /**
     * Current hand. It is the very list handed to updateComponent or setCardsOnHandList, not a
     * copy, so resetCardsOnHand empties the caller's list too.
     */
    private List<Card> cardsOnHandList;

    /**
     * One constraints object is reused for every add. addComponent overwrites each field it relies
     * on, and GridBagLayout keeps its own copy per component.
     */
    private GridBagConstraints gbc;

    private Consumer<Card> cardBeingToggledForSwapConsumer;

    private Runnable runGetCardsOnHandRequest;

    public CardComponent(int width, int heigth) {

        this.cardsOnHandList = new ArrayList<>(6);

        this.gbc = new GridBagConstraints();

        this.setLayout(new GridBagLayout());
        // The size is set before the first updateComponent so that getWidth and getHeight, used
        // for image scaling and button sizes, are not zero while the initial buttons are built.
        this.setSize(new Dimension(width, heigth));
        this.setPreferredSize(new Dimension(width, heigth));
        this.setMaximumSize(new Dimension(width, heigth));

        this.gbc.anchor = GridBagConstraints.FIRST_LINE_START;

        // TODO: remove this mock data
        this.cardsOnHandList.add(new Card(4, CardColor.Hearts));
        this.cardsOnHandList.add(new Card(5, CardColor.Hearts));
        this.cardsOnHandList.add(new Card(6, CardColor.Hearts));
        this.cardsOnHandList.add(new Card(7, CardColor.Hearts));
        this.cardsOnHandList.add(new Card(8, CardColor.Hearts));
        this.cardsOnHandList.add(new Card(9, CardColor.Hearts));

        this.updateComponent(this.cardsOnHandList);
    }

    public void setGuiHandler(GUIHandler guiHandler) {
        this.guiHandler = guiHandler;
    }

    public void setRunGetCardsOnHandRequest(Runnable runGetCardsOnHandRequest) {
        this.runGetCardsOnHandRequest = runGetCardsOnHandRequest;
    }


    public void setCardBeingToggledForSwapConsumer(Consumer<Card> cardBeingToggledForSwapConsumer) {
        this.cardBeingToggledForSwapConsumer = cardBeingToggledForSwapConsumer;
    }

    /**
     * Only replaces the list. The buttons stay as they are until updateComponent or
     * resetCardsOnHand rebuilds them.
     */
    public void setCardsOnHandList(List<Card> cardsOnHandList) {
        this.cardsOnHandList = cardsOnHandList;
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
     * Resolves Cards/<color string>/<card string>.jpg through the class loader. Returns null when
     * the resource is missing, when reading throws, or when ImageIO finds no reader; the caller
     * then shows the card's text instead. Otherwise the image is scaled to a sixth of the panel
     * width by its full height, e.g. a 600x150 panel gives 100x150.
     */
    private Image loadCardImage(Card card) {

        BufferedImage image = null;

        String pathName = "Cards/" + card.getCardColor().toString() + "/" + card.toString() + ".jpg";

        try {
            URL url = getClass().getClassLoader().getResource(pathName);

            if (url == null) {
                this.logger.error("card url not found: " + pathName);
                return null;
            }

            image = ImageIO.read(url);

        } catch(IOException e) {
            this.logger.error(e);
        }

        if (image == null) {
            return null;
        }

        return image.getScaledInstance(this.getWidth() / 6,
                this.getHeight(), Image.SCALE_SMOOTH);
    }

    /**
     * Rebuilds the panel from scratch. removeAll drops the old buttons, so repeated calls never
     * stack duplicates. Row 0 holds the refresh button; row 1 holds one toggle button per card, at
     * column i in list order. An empty list leaves only the refresh button.
     */
    private void resetAllCardButtons() {

        this.removeAll();

        // Generate Refresh Button for Cards on Hand
        JButton refreshButton = new JButton("refresh");

        refreshButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Refresh asks the server for toeggel positions and cards instead of redrawing
                // local data. Only the requests are sent here.
                guiHandler.updateGameInformationInGUI();
            }
        });

        this.addComponent(refreshButton, 0, 0,  1, 1,
                GridBagConstraints.VERTICAL, 1.0, 0.2);

        // The group keeps the toggle buttons mutually exclusive, so at most one card appears
        // selected.
        ButtonGroup buttonGroup = new ButtonGroup();

        for(int i = 0; i < this.cardsOnHandList.size(); ++i) {
            Card card = this.cardsOnHandList.get(i);

            //load card image

            Image cardImage = this.loadCardImage(card);

            //generate button with card image and add it to the Panel
            JToggleButton cardButton = new JToggleButton();
            if (cardImage != null) {
                cardButton.setIcon(new ImageIcon(cardImage));
            } else {
                cardButton.setText(card.toString());
            }
            cardButton.setPreferredSize(new Dimension(
                    this.getWidth() / 6,
                    this.getHeight()));

            buttonGroup.add(cardButton);

            //add an ActionListener to the buttons (useful to obtain values for swap request)
            cardButton.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    String[] options = { "Swap Card", "Play Card in Turn" };

                    // Returns the index of the chosen option. Closing the dialog gives -1, which
                    // matches neither branch, so nothing happens.
                    int selected = JOptionPane.showOptionDialog(
                            cardButton,
                            "Choose action for " + card.toString(),
                            "Select",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null, options, options[0]);

                    // Index 0 is Swap Card. The handler ignores it outside the CardSwapping state.
                    if(selected == 0) {
                        // swap card
                        guiHandler.handleCardButtonBeingToggled(card);
                    }
                    // Index 1 only marks the card as selected on the playboard.
                    if(selected == 1) {
                        // play card
                        guiHandler.setSelectedCardInPlayboardComponent(card);
                    }

                }});

            this.addComponent(cardButton, i, 1, 1, 1, GridBagConstraints.BOTH, 1.0, 1.0);
        }
    }

    public void resetCardsOnHand() {
        // Clears the shared list in place before rebuilding, which leaves only the refresh button.
        this.cardsOnHandList.clear();
        this.resetAllCardButtons();
        this.revalidate();
        this.repaint();
    }

    public void updateComponent(List<Card> cardsOnHandList) {

        this.logger.info("Cards on Hand are being updated and rerendered");

        this.cardsOnHandList = cardsOnHandList;

        this.resetAllCardButtons();

        // Needed after removeAll and add so the layout is recomputed and the new buttons are
        // drawn.
        this.revalidate();
        this.repaint();

    }


}
