/*
 * Builds a demo window: a split pane with an empty left panel and a scrollable right panel holding
 * stacked, coloured GridBagLayout sections. The first section's button collapses and restores its
 * row of buttons and swaps a minus or plus icon to match. One GridBagLayout instance is the layout
 * for `rightPanel`, `p1`, `p2` and `p3`, and it keeps constraints per component. The shared `gbc`
 * field is reassigned before each add, and each add records the constraints in force at that
 * moment.
 */
package graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SecondFrame extends JFrame {
	private JPanel contentPane;
	private JPanel leftPanel;
	private JPanel rightPanel;
	private JButton b1;
	private JButton b2;
	private JButton b3;
	private JButton b4;
	private JPanel p1;
	private JPanel p2;
	private JPanel p3;
	private JPanel p4;
	private JPanel pp1;
	private JPanel pp2;
	/**
	 * True while `pp1` is removed, that is, while the first section is collapsed.
	 */
	private boolean clicked = false;
	private JButton t1;
	private JButton t2;
	private JButton t3;
	private JButton t4;
	private JButton t5;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Creates and shows the frame on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					SecondFrame frame = new SecondFrame();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Create the frame.
	 */
	public SecondFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 700, 500);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		
		JSplitPane splitPane = new JSplitPane();
		contentPane.add(splitPane, BorderLayout.CENTER);
		
		leftPanel = new JPanel();
		leftPanel.setPreferredSize(new Dimension(400, 10));
		splitPane.setLeftComponent(leftPanel);
		
		rightPanel = new JPanel();
		// Forces a new layout and repaint of `pp1`, `p1` and `rightPanel` whenever the right panel
		// changes size.
		rightPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent event) {
				System.out.println("the panels has been resized");
				pp1.revalidate();
				pp1.repaint();
				p1.revalidate();
				p1.repaint();
				rightPanel.revalidate();
				rightPanel.repaint();
			}
		});
		// wrap the right panel in a scroll pane with an always visible vertical scroll bar
		JScrollPane scroller = new JScrollPane(rightPanel);
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		splitPane.setRightComponent(scroller);
		
		// set the grid bag layout for the rightPanel
		GridBagLayout layout = new GridBagLayout();
		rightPanel.setLayout(layout);
		rightPanel.setBackground(Color.green);
		// Row 0, weightx 1, weighty 0, anchored north and stretched horizontally.
		gbc = createGBC(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL);
		
		b1 = new JButton("Button1");
		b1.setHorizontalAlignment(JButton.LEFT);
		// Read from file paths relative to the working directory, not from the classpath.
		plusIcon = new ImageIcon("icons/plus-icon.png");
		minusIcon = new ImageIcon("icons/minus-icon.png");
		b1.setIcon(minusIcon);
		p1 = new JPanel();
		p1.setBackground(Color.black);
		rightPanel.add(p1, gbc);
		p1.setLayout(layout);
		p1.add(b1, gbc);
		pp1 = new JPanel();
		pp1.setBackground(Color.red);
		pp1.setPreferredSize(new Dimension(10,80));
		// Row 1 with weighty 1 for `pp1`, so it takes the spare vertical space inside `p1`.
		gbc = createGBC(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL);
		p1.add(pp1,gbc);
		
		
		p2 = new JPanel();
		p2.setBackground(Color.blue);
		// Still uses the row-1, weighty-1 constraints set just above, so `p2` sits in row 1 of
		// `rightPanel`.
		rightPanel.add(p2, gbc);
		b2 = new JButton("Button2");
		p2.setLayout(layout);
		gbc = createGBC(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL);
		pp2 = new JPanel();
		pp2.setPreferredSize(new Dimension(10,80));
		p2.add(b2, gbc);
		gbc = createGBC(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL);
		p2.add(pp2,gbc);
		
		p3 = new JPanel();
		p3.setBackground(Color.cyan);
		p3.setLayout(layout);
		b3 = new JButton("Button3");
		gbc = createGBC(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL);
		p3.add(b3,gbc);
		gbc = createGBC(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL);
		gbc = createGBC(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL);
		// `p3` goes in row 2 with weighty 1.
		rightPanel.add(p3, gbc);
		p4 = new JPanel();
		
		//Set layout to row
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setHgap(0);
		flowLayout.setVgap(0);
		pp1.setLayout(flowLayout);
		t1 = new JButton("Next 1");
		t2 = new JButton("Next 2");
		t3 = new JButton("Next 3");
		t4 = new JButton("Next 4");
		t5 = new JButton("Next 5");
		pp1.add(t1);
		pp1.add(t2);
		pp1.add(t3);
		pp1.add(t4);		
		b1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click alternates between removing `pp1` and adding it back. The restored
				// `pp1` uses weighty 0, unlike its initial weighty 1.
				if(!clicked) {
					p1.remove(pp1);
					b1.setIcon(plusIcon);
					clicked = true;
				} else {
					clicked = false;
					gbc = createGBC(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL);
					p1.add(pp1,gbc);
					b1.setIcon(minusIcon);
					pp1.revalidate();
					pp1.repaint();
				}
				// Removing or adding a child does not relayout by itself; revalidate and repaint
				// make the panels show the change.
				p1.repaint();
				p1.revalidate();
				p1.repaint();
				rightPanel.revalidate();
				rightPanel.repaint();

			}
		});
	}
	
	private GridBagConstraints createGBC(int x, int y, int gridwidth, int gridheight, 
			int weightx, int weighty, int anchor, int fill) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = anchor;
		gbc.fill = fill;
		// Both branches give 5-pixel insets on every side.
		gbc.insets = x==0? new Insets(5,5,5,5):new Insets(5,5,5,5);
		return gbc;
	}
	
	/**
	 * This method creates the rows with a JLabel at right, 
	 * a JTextfield at its left and puts these two components together in a Jpanel
	 */
	private JPanel createRow(JLabel label, JTextField textField) {	
		JPanel panel = new JPanel();
		
		label.setHorizontalAlignment(SwingConstants.LEFT);
		textField.setHorizontalAlignment(SwingConstants.LEFT);
		
		//Add components
		panel.add(textField);
		panel.add(label);
		
		return panel;
	}
	
	JLabel l1, l2, l3, l4;
	JTextField tf1, tf2, tf3, tf4;
	JComboBox cb1, cb2;
	JButton button1, button2, button3;
	/**
	 * Both icons are shared between the constructor and the toggle listener.
	 */
	Icon plusIcon, minusIcon;
	GridBagConstraints gbc;
}
