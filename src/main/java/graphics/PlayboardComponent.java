/*
 * Draws a square board picture centred in the panel and turns mouse clicks on it into `Turn`
 * objects for the GUI handler. `paintComponent` sizes the picture to the panel's smaller side and
 * rebuilds `fieldMap`, `center` and `hitBoxSize` from a 700-unit reference layout. The mouse
 * listener reads that same state, so a click can only be resolved after at least one paint. A
 * click picks a quadrant, then tests the hit boxes of that quadrant's fields in a fixed order. A
 * home-field hit selects a Toeggel still at position 0; any other hit reselects one of the
 * player's own Toeggel or, after a yes/no dialog, sends a move for the card set by
 * `setSelectedCardAndUpdate`.
 */
package graphics;

import commons.HasConstants;

import game.Card;
import game.CardColor;
import game.Toeggel;
import game.Turn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class PlayboardComponent extends JPanel implements HasConstants {
	private final Logger logger = Logger.getLogger(this.getClass().toString());
	private GUIHandler guiHandler;

	
	/**
	 * Field number to the top-left pixel corner of that field's hit box in the current paint. Keys
	 * -1 to -4 are the four home fields. The map is cleared and refilled on every paint.
	 */
	private Map<Integer,Point> fieldMap = new HashMap<Integer,Point>();
	/**
	 * Each player owns the four IDs from playerIndex*4 to playerIndex*4+3. Position 0 means the
	 * Toeggel is at home and is not drawn. Home handling reads the list by index, so the list must
	 * be ordered by ID.
	 */
	private List<Toeggel> toeggelList = new ArrayList<Toeggel>();
	private BufferedImage image;
	private Image scaledImage;
	private Label playerIndexLabel = new Label();
	private Label turnPathLabel = new Label();
	private Label gameStateLabel = new Label("To be started");
	/**
	 * Top-left corner of the centred square picture. All scaled field points are offset by it.
	 */
	private Point changingOriginOfImage;
	private Point center;
	/**
	 * Side of the square picture, equal to min(width, height) at the last paint.
	 */
	private int lengthOfImage;
	/**
	 * Equal to 35/700 of the picture side. For example, a side of 560 gives 28 pixels.
	 */
	private int hitBoxSize;
	/**
	 * Set to null after each confirmed move, so field clicks do nothing until a new card is set.
	 */
	private Card selectedCard = new Card(12,CardColor.Spades);
	private Card lastCardPlayed;
	private Toeggel selectedToeggel;
	private int playerIndex;
	private Consumer<Turn> turnConsumer;
	
	
	public PlayboardComponent(int width, int height) {
		//startup toeggel positions
		toeggelList.add(new Toeggel(0, 1,0));
		toeggelList.add(new Toeggel(1, 0,0));
		toeggelList.add(new Toeggel(2, 0,0));
		toeggelList.add(new Toeggel(3, 0,0));
		toeggelList.add(new Toeggel(4, 17,0));
		this.lastCardPlayed = new Card(11,CardColor.Spades);
		this.setLayout(new FlowLayout(FlowLayout.LEADING));
		this.setVisible(true);
		this.setSize(new Dimension(width, height));
		this.setBorder(BorderFactory.createLineBorder(Color.black));
		JButton giveUpButton = new JButton("lay down cards");
		giveUpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Sends a Turn with the flag set to true, carrying the whole Toeggel list.
				// `guiHandler` must be set before this button is pressed.
				PlayboardComponent.this.guiHandler.handleTurnInputFromGUI(new Turn(new Card(11,CardColor.Spades),toeggelList,true));
			}
		});
		this.add(playerIndexLabel);
		this.add(gameStateLabel);
		this.add(giveUpButton);
		this.turnPathLabel.setFont(new Font("Slab Serif", Font.ITALIC, 11));
		this.add(turnPathLabel);
		try {
			// Loaded from the classpath. On an IOException the error is only logged and `image`
			// stays null.
			URL url = getClass().getClassLoader().getResource("ProgDog_playboard_picture.png");
			image = ImageIO.read(url);
		} catch (IOException e) {
			logger.error(e);
		}
		this.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// Splits the click by the centre point from the last paint. A click exactly on the
				// centre row or column matches no branch and is ignored. For example, with centre
				// (400,300), a click at (400,120) does nothing.
				Point point = new Point(e.getX(),e.getY());
				if (point.x<center.x && point.y<center.y) {
					upperLeftPartPressed(point);
					return;
				}
				if (point.x>center.x && point.y<center.y) {
					upperRightPartPressed(point);
					return;
				}
				if (point.x<center.x && point.y>center.y) {
					lowerLeftPartPressed(point);
					return;
				}
				if (point.x>center.x && point.y>center.y) {
					lowerRightPartPressed(point);
					return;
				}
			}
		});
	}
	
	public void setGuiHandler(GUIHandler guiHandler) {
		this.guiHandler = guiHandler;
	}

	public void setLastCardPlayed(Card lastCardPlayed) {
		this.lastCardPlayed = lastCardPlayed;
	}
	
	public void setTurnConsumer(Consumer<Turn> turnConsumer) {
		this.turnConsumer = turnConsumer;
	}

	/**
	 * Home field -k belongs to player k-1, so the player's index must equal -fieldNumber-1. For
	 * example, player 2 matches only -3. The method selects the first of the player's four
	 * Toeggel, by list index, that is still at position 0; if none is at home, nothing is
	 * selected.
	 */
	private void handleHitBoxTriggerHome(int fieldNumber) {
		if (fieldNumber*-1 != this.playerIndex+1) {
			logger.debug("not your home: "+fieldNumber);
			return;
		}
		for (int i=(this.playerIndex*4);i<(this.playerIndex*4+4);i++) {
			if (this.toeggelList.get(i).getCurrentPosition() == 0) {
				this.selectedToeggel = this.toeggelList.get(i);
				JOptionPane.showMessageDialog(this, "selected Toeggel: "+this.selectedToeggel.getToeggelID());
				break;
			}
		}
	}

	/**
	 * Acts on a click on a board field. A Toeggel on the field that belongs to this player becomes
	 * the new selection. Otherwise, if a Toeggel is already selected, the method asks for
	 * confirmation and sends a move of that Toeggel to the field.
	 */
	private void handleHitBoxTriggerDefault(int fieldNumber) {
		if (this.selectedCard == null) return;
		Toeggel toeggelOnField = null;
		for (Toeggel toeggel: this.toeggelList) {
			if (toeggel.getCurrentPosition() == fieldNumber) {
				toeggelOnField = toeggel;
				break;
			}
		}
		// Nothing to do when the field is empty and no Toeggel has been chosen yet.
		if (toeggelOnField == null && this.selectedToeggel == null) return;
		// The ID range check limits reselection to this player's own block of four.
		if (toeggelOnField !=null && toeggelOnField.getToeggelID() >= this.playerIndex*4 && toeggelOnField.getToeggelID()< this.playerIndex*4 + 4) {
			this.selectedToeggel = toeggelOnField;
			this.turnPathLabel.setText(this.selectedCard.toString()+"/"+this.selectedToeggel.toString());
			PlayboardComponent.this.revalidate();
			PlayboardComponent.this.repaint();
		} else {
			// Reached for an empty field or one held by another player's Toeggel.
			if (this.selectedToeggel != null) {
				String[] options = new String[] {"yes", "no"};
			    int selected = JOptionPane.showOptionDialog(this, "do you want to proceed with: "+
			    	this.selectedCard+" , Toeggel "+this.selectedToeggel+" to field "+fieldNumber,
			    	"Select", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
			    	null, options, options[0]);
			    // Index 0 is "yes". Closing the dialog returns -1 and, like "no", leaves the
			    // selection unchanged.
			    if (selected == 0) {
					List<Toeggel> turnToeggelList = new ArrayList<Toeggel>();
					selectedToeggel.setMoveToPosition(fieldNumber);
					turnToeggelList.add(selectedToeggel);
					// For card number 12, every Toeggel currently on the target field is given the
					// selected Toeggel's current position as its target. Both are sent in the same
					// Turn, so the two swap places.
					if (this.selectedCard.getNumber() == 12) {
						for (Toeggel toeggel: this.toeggelList) {
							if (toeggel.getCurrentPosition() == fieldNumber) {
								toeggel.setMoveToPosition(this.selectedToeggel.getCurrentPosition());
								turnToeggelList.add(toeggel);
							}
						}
					}
					this.guiHandler.handleTurnInputFromGUI (new Turn(this.selectedCard,turnToeggelList,false));
					// Clears card and Toeggel, so the next move needs a fresh
					// `setSelectedCardAndUpdate` call.
					this.selectedToeggel =  null;
					this.selectedCard = null;
			    	PlayboardComponent.this.revalidate();
					PlayboardComponent.this.repaint();
			    }
			}
		}
	}
	
	/**
	 * The upper-left quadrant holds home -4 and fields 149 to 152 and 41 to 56. The home field is
	 * tested first, and the first matching box wins. Every number tested must exist in `fieldMap`.
	 */
	private void upperLeftPartPressed(Point point) {
		logger.debug("upper left part pressed");
		if (isInHitBox(point, fieldMap.get(-4))) {
			logger.info("home field green pressed");
			handleHitBoxTriggerHome(-4);
			return;
		}
		for (int i=149;i<153;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
		for (int i=41;i<57;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
	}

	/**
	 * The upper-right quadrant holds home -3 and fields 133 to 136 and 25 to 40, tested in that
	 * order.
	 */
	private void upperRightPartPressed(Point point) {
		logger.debug("upper right part pressed");
		if (isInHitBox(point, fieldMap.get(-3))) {
			logger.info("home field yellow pressed");
			handleHitBoxTriggerHome(-3);
			return;
		}
		for (int i=133;i<137;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
		for (int i=25;i<41;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
	}

	/**
	 * The lower-left quadrant holds home -1 and fields 165 to 168, 1 to 8 and 57 to 64, tested in
	 * that order.
	 */
	private void lowerLeftPartPressed(Point point) {
		logger.debug("lower left part pressed");
		if (isInHitBox(point, fieldMap.get(-1))) {
			logger.info("home field blue pressed");
			handleHitBoxTriggerHome(-1);
			return;
		}
		for (int i=165;i<169;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
		for (int i=1;i<9;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
		for (int i=57;i<65;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
	}

	/**
	 * The lower-right quadrant holds home -2 and fields 117 to 120 and 9 to 24, tested in that
	 * order.
	 */
	private void lowerRightPartPressed(Point point) {
		logger.debug("lower right part pressed");
		if (isInHitBox(point, fieldMap.get(-2))) {
			logger.info("home field red pressed");
			handleHitBoxTriggerHome(-2);
			return;
		}
		for (int i=117;i<121;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
		for (int i=9;i<25;i++) {
			if (isInHitBox(point, fieldMap.get(i))) {
				logger.info("field: "+i+" pressed");
				handleHitBoxTriggerDefault(i);
				return;
			}
		}
	}

	/**
	 * The box is a square from its top-left corner, with both edges inclusive. For example, corner
	 * (100,100) with size 28 accepts x and y from 100 to 128.
	 */
	private boolean isInHitBox(Point evalPoint, Point hitBox) {
		if (evalPoint.x>=hitBox.x && evalPoint.x<=hitBox.x+hitBoxSize) {
			if (evalPoint.y>=hitBox.y && evalPoint.y<=hitBox.y+hitBoxSize) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// delta x for picture should be same as delta y
		if (getWidth()<getHeight()) {
			this.lengthOfImage = getWidth();
		} else {
			this.lengthOfImage = getHeight();
		}
		logger.debug("delta x = "+this.lengthOfImage);
		logger.debug("center point coordinates: x = "+ getWidth()/2+"; y = "+ getHeight()/2);
		this.scaledImage = image.getScaledInstance(lengthOfImage, lengthOfImage,Image.SCALE_SMOOTH);
		// For example, an 800x600 panel gives side 600, origin (100,0), centre (400,300) and
		// hitBoxSize 30.
		this.changingOriginOfImage=new Point(getWidth()/2-lengthOfImage/2,getHeight()/2-lengthOfImage/2);
		this.center = new Point(getWidth()/2,getHeight()/2);
		this.hitBoxSize = (35*lengthOfImage)/700;
		g.drawImage(this.scaledImage, this.changingOriginOfImage.x, this.changingOriginOfImage.y, lengthOfImage, lengthOfImage, this);
		g.setColor(Color.green);
		// draw field map
		this.fieldMap.clear();
		for (Map.Entry<Integer, Point> entry : FieldCoordinates.fieldMap.entrySet()) {
			// Reference coordinates use a 700-unit square and are rescaled on every paint, so hit
			// boxes follow panel resizes.
			Point point = scale(entry.getValue(),lengthOfImage,700,changingOriginOfImage);
			fieldMap.put(entry.getKey(), point);
		}
		// draw HomeFields
		g.setColor(Color.blue);
		g.fillOval(fieldMap.get(-1).x, fieldMap.get(-1).y, hitBoxSize, hitBoxSize);
		g.setColor(Color.red);
		g.fillOval(fieldMap.get(-2).x, fieldMap.get(-2).y, hitBoxSize, hitBoxSize);
		g.setColor(Color.yellow);
		g.fillOval(fieldMap.get(-3).x, fieldMap.get(-3).y, hitBoxSize, hitBoxSize);
		g.setColor(Color.green);
		g.fillOval(fieldMap.get(-4).x, fieldMap.get(-4).y, hitBoxSize, hitBoxSize);
		// draw Toeggel
		drawAllActiveToeggelOnPlayboard(g);
		Image lastCardPlayedImg = null;
		if(this.lastCardPlayed!=null){
			lastCardPlayedImg = loadCardImage(this.lastCardPlayed);
		}
		// The card is centred on the board at 4 by 6 hit-box sizes. For example, with hitBoxSize
		// 30 it is drawn 120x180 at (centre.x-60, centre.y-90). Nothing is drawn when the image
		// could not be loaded.
		if(lastCardPlayedImg != null){
			g.drawImage(lastCardPlayedImg, center.x-((hitBoxSize*4)/2),
					center.y-((hitBoxSize*6)/2), hitBoxSize*4, hitBoxSize*6, this);
		}
	}

	private Image loadCardImage(Card card) {
		BufferedImage image = null;
		// Builds the classpath path "Cards/<color>/<card>.jpg" and returns null when the resource
		// is missing or unreadable.
		String pathName = "Cards/"+card.getCardColor().toString()+"/"+card.toString()+".jpg";
		try {
			URL url = getClass().getClassLoader().getResource(pathName);
			if (url == null) {
				logger.error("card url not found: "+pathName);
				return null;
			}
			image = ImageIO.read(url);
		} catch (IOException e) {
			logger.error(e);
		}
		if (image == null) {
			return null;
		}
		return image.getScaledInstance(hitBoxSize*4,hitBoxSize*6,Image.SCALE_SMOOTH);
	}

	private void drawAllActiveToeggelOnPlayboard(Graphics g) {
		for (Toeggel toeggel: this.toeggelList) {
			if (toeggel.getCurrentPosition() == 0) continue;
			// Picks the colour by ID block of four: blue, red, yellow, then green, matching homes
			// -1 to -4.
			switch (toeggel.getToeggelID()) {
				case 0,1,2,3 -> g.setColor(Color.blue);
				case 4,5,6,7 -> g.setColor(Color.red);
				case 8,9,10,11 -> g.setColor(Color.yellow);
				case 12,13,14,15 -> g.setColor(Color.green);
			}
			Point pos = fieldMap.get(toeggel.getCurrentPosition());
			if (pos==null) {
				logger.error("Toeggel number "+toeggel.getToeggelID()+" is at pos: "+toeggel.getCurrentPosition());
				// Returns from the whole method, so Toeggel later in the list are not drawn in
				// this paint.
				return;
			}
			g.fillOval(pos.x, pos.y, hitBoxSize, hitBoxSize);
		}
		
	}
	
	
	/**
	 * Index 0 to 3 maps to Blue, Red, Yellow and Green, the same order as the ID blocks. Other
	 * values leave the name empty. The modal dialog blocks until it is dismissed.
	 */
	public void setPlayerIndexAndShowDialog(int playerIndex) {
		this.playerIndex = playerIndex;
		String colorName = "";
		switch (playerIndex) {
			case 0 -> {
				colorName="Blue";
				playerIndexLabel.setBackground(Color.BLUE);
			}
			case 1 -> {
				colorName="Red";
				playerIndexLabel.setBackground(Color.RED);
			}
			case 2 -> {
				colorName="Yellow";
				playerIndexLabel.setBackground(Color.yellow);
			}
			case 3 -> {
				colorName="Green";
				playerIndexLabel.setBackground(Color.green);
			}
		}
		JOptionPane.showMessageDialog(this, "you control the "+colorName+" Toeggel");
		playerIndexLabel.setText(colorName);
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * `selectedCard` must not be null, because its `toString` is called.
	 */
	public void setSelectedCardAndUpdate(Card selectedCard) {
		this.selectedCard = selectedCard;
		this.turnPathLabel.setText(selectedCard.toString());
		this.revalidate();
		this.repaint();
	}

	/**
	 * Only codes 0, 1 and 2 change the label; other values leave the previous text.
	 */
	public void updateGameState(int gamestate) {
		switch (gamestate) {
			case 0 -> gameStateLabel.setText("Not your Turn");
			case 1 -> gameStateLabel.setText("Make your Turn");
			case 2 -> gameStateLabel.setText("Swap Cards");
		}
		this.revalidate();
		this.repaint();
	}

	public void declareWinner(int result) {
		switch (result) {
			case 0 -> JOptionPane.showMessageDialog(this, "There is no Winner");
			case 1 -> JOptionPane.showMessageDialog(this, "Congratulations you won");
			case 2 -> JOptionPane.showMessageDialog(this, "Too bad, you lost");
		}
	}

	/**
	 * Sets every position to 0, which hides all Toeggel on the next paint. It changes the Toeggel
	 * objects themselves, so any list passed to `updateComponent` sees the change.
	 */
	public void resetToeggelList() {
		for (Toeggel toeggel : this.toeggelList) {
			toeggel.setCurrentPosition(0);
			this.revalidate();
			this.repaint();
		}
	}


	/**
	 * Integer scaling truncates. For example, with newLength 560, origin (20,0) and reference 700,
	 * the point (350,140) becomes (280+20, 112+0) = (300,112).
	 */
	private Point scale(Point old, int newLength, int oldLength, Point origin) {
		int newX =(old.x*newLength)/oldLength;
		int newY =(old.y*newLength)/oldLength;
		return new Point(newX+origin.x,newY+origin.y);
	}


	/**
	 * Replaces the list reference; no copy is made here.
	 */
	public void updateComponent(List<Toeggel> toeggelList) {
		this.toeggelList = toeggelList;
		this.revalidate();
		this.repaint();
	}
}
