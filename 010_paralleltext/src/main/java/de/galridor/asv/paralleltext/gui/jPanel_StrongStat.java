/*
 * Shows the Strong-number alignment statistics of one side of a parallel text as right-aligned
 * labels in two titled grids stacked vertically. Both constructors call initialize, which builds
 * the grids and creates every label lazily through getJPanel and getJPanel1, so setStatistic can
 * only be used once construction has finished. setStatistic then fills the value labels from
 * either the L1 or the L2 counters of the statistic, or blanks them when given null. Caption
 * labels are fixed and only value labels change.
 */
package de.galridor.asv.paralleltext.gui;

import de.galridor.asv.paralleltext.StrongNumberEvaluator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Presents a StrongStatistic via jLabels in two groups.
 * 
 */
public class jPanel_StrongStat extends JPanel {
	/**
	 * Statistic last handed in; the constructor stores it, but initialize never reads it, so
	 * nothing is shown until setStatistic runs.
	 */
	StrongNumberEvaluator.StrongStatistic stat;

	private JPanel jPanel = null;

	private JPanel jPanel1 = null;

	private JLabel jLabel = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	private JLabel jLabel3 = null;

	private JLabel jLabel4 = null;

	private JLabel jLabel5 = null;

	private JLabel jLabel6 = null;

	private JLabel jLabel7 = null;

	private JLabel jLabel8 = null;

	private JLabel jLabel9 = null;

	private JLabel jLabel10 = null;

	private JLabel jLabel11 = null;

	private JLabel jLabel12 = null;

	private JLabel jLabel13 = null;

	private JLabel jLabel14 = null;

	private JLabel jLabel15 = null;

	private JLabel jLabel16 = null;

	private JLabel jLabel17 = null;

	private JLabel jLabel18 = null;

	private JLabel jLabel19 = null;

	private JLabel jLabel20 = null;

	private JLabel jLabel21 = null;

	private JLabel jLabel22 = null;

	private JLabel jLabel23 = null;

	/**
	 * This is the default constructor
	 */
	public jPanel_StrongStat() {
		super();
		initialize();
	}

	/**
	 * Creates the panel for the given statistic.
	 * 
	 * @param stat
	 */
	public jPanel_StrongStat(StrongNumberEvaluator.StrongStatistic stat) {
		super();
		// Assigned before initialize, though the labels still start empty.
		this.stat = stat;
		initialize();
	}

	/**
	 * @param stat
	 * @param side
	 *            1 means Language 1, !1 means Language 2
	 */
	public void setStatistic(StrongNumberEvaluator.StrongStatistic stat, int side) {
		// Clears every value label that either branch writes, plus jLabel4, so a panel can be
		// reset between texts.
		this.stat = stat;
		if (this.stat == null) {
			jLabel3.setText("");
			jLabel4.setText("");
			jLabel7.setText("");
			jLabel.setText("");
			jLabel16.setText("");
			jLabel19.setText("");
			jLabel9.setText("");
			jLabel14.setText("");
			jLabel22.setText("");
			jLabel17.setText("");
		} else {
			// Exactly 1 selects the L1 counters; any other value, such as 0 or 2, selects the L2
			// counters.
			if (side == 1) {
				jLabel3.setText(Integer.toString(this.stat.wordsL1));
				jLabel7.setText(Integer.toString(this.stat.StrongNumbersL1));
				jLabel.setText(Integer.toString(this.stat.wordsWithStrongL1));
				// Shows the count and its share of words with Strong numbers; 100.0 comes first so
				// the division is done in double and is not truncated. Example: 25 not aligned of
				// 200 gives 100.0*25/200 = 12.5, shown as "25 12.50%". With 0 words with Strong
				// the double division prints NaN or Infinity instead of throwing.
				jLabel16.setText(Integer
						.toString(this.stat.wordsWithStrongL1NotAligned)
						+ " "
						+ String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL1NotAligned
												/ this.stat.wordsWithStrongL1)
						+ "%");
				// Rightly aligned count and its share of all words with Strong numbers, e.g. 140
				// of 200 gives "140 70.00%".
				jLabel19
						.setText(Integer.toString(this.stat.wordsWithStrongL1andRightAlign)
								+ " "
								+ String
										.format(
												"%5.2f",
												100.0
														* this.stat.wordsWithStrongL1andRightAlign
														/ this.stat.wordsWithStrongL1)
								+ "%");
				// Words aligned to a word without a Strong number, shown in blue beside the "to no
				// Strong:" caption.
				jLabel9.setText(Integer.toString(this.stat.wordsWithStrongL1andWrongAlignNoNumber)
						+ " "
						+ String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL1andWrongAlignNoNumber
												/ this.stat.wordsWithStrongL1)
						+ "%");
				// Words aligned to a wrong Strong number, shown in red beside the "wrong:"
				// caption.
				jLabel14.setText(Integer.toString(this.stat.wordsWithStrongL1andWrongAlignWrongNumber)
						+ " "
						+ String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL1andWrongAlignWrongNumber
												/ this.stat.wordsWithStrongL1)
						+ "%");
				// Precision counts only words that were aligned at all: right / (with Strong - not
				// aligned). Example: 140 / (200 - 25) = 0.8, shown as "80.00%".
				jLabel22
						.setText(String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL1andRightAlign
												/ (this.stat.wordsWithStrongL1 - this.stat.wordsWithStrongL1NotAligned))
								+ "%");
				// Recall divides right alignments by all words with Strong numbers: 140 / 200
				// gives "70.00%". It differs from precision whenever some words are not aligned.
				jLabel17
						.setText(String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL1andRightAlign
												/ this.stat.wordsWithStrongL1)
								+ "%");
			} else {
				// Mirrors the L1 branch, feeding the same labels from the L2 counters.
				jLabel3.setText(Integer.toString(this.stat.wordsL2));
				jLabel7.setText(Integer.toString(this.stat.StrongNumbersL2));
				jLabel.setText(Integer.toString(this.stat.wordsWithStrongL2));
				jLabel16.setText(Integer
						.toString(this.stat.wordsWithStrongL2NotAligned)
						+ " "
						+ String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL2NotAligned
												/ this.stat.wordsWithStrongL2)
						+ "%");
				jLabel19
						.setText(Integer.toString(this.stat.wordsWithStrongL2andRightAlign)
								+ " "
								+ String
										.format(
												"%5.2f",
												100.0
														* this.stat.wordsWithStrongL2andRightAlign
														/ this.stat.wordsWithStrongL2)
								+ "%");
				jLabel9.setText(Integer.toString(this.stat.wordsWithStrongL2andWrongAlignNoNumber)
						+ " "
						+ String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL2andWrongAlignNoNumber
												/ this.stat.wordsWithStrongL2)
						+ "%");
				jLabel14.setText(Integer.toString(this.stat.wordsWithStrongL2andWrongAlignWrongNumber)
						+ " "
						+ String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL2andWrongAlignWrongNumber
												/ this.stat.wordsWithStrongL2)
						+ "%");
				jLabel22
						.setText(String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL2andRightAlign
												/ (this.stat.wordsWithStrongL2 - this.stat.wordsWithStrongL2NotAligned))
								+ "%");
				jLabel17
						.setText(String
								.format(
										"%5.2f",
										100.0
												* this.stat.wordsWithStrongL2andRightAlign
												/ this.stat.wordsWithStrongL2)
								+ "%");
			}
		}
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Y_AXIS stacks the "general" grid above the "Strong's aligned" grid in the order they are
		// added below.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setSize(538, 215);
		this.add(getJPanel(), null);
		this.add(getJPanel1(), null);
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// Builds the grid only on the first call; the labels created here are the ones
		// setStatistic writes, so they must exist before it runs.
		if (jPanel == null) {
			jLabel7 = new JLabel();
			jLabel6 = new JLabel();
			jLabel5 = new JLabel();
			jLabel4 = new JLabel();
			jLabel3 = new JLabel();
			jLabel2 = new JLabel();
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			// GridLayout fills row by row in add order, so the adds below place "words:", count,
			// "Strong's:", count in the first row and "words with Strong:", count and two blank
			// cells in the second.
			GridLayout gridLayout = new GridLayout();
			jPanel = new JPanel();
			jPanel.setLayout(gridLayout);
			gridLayout.setRows(2);
			gridLayout.setColumns(4);
			jLabel.setText("");
			jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel1.setText("");
			jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel2.setText("words:");
			jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel3.setText("");
			jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel4.setText("");
			jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel5.setText("words with Strong:");
			jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel6.setText("Strong's:");
			jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel7.setText("");
			jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
			// A titled border with null font and color falls back to the look-and-feel defaults.
			jPanel.setBorder(BorderFactory.createTitledBorder(null, "general",
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null));
			// This add order fixes each label's cell; changing it moves values away from their
			// captions.
			jPanel.add(jLabel2, null);
			jPanel.add(jLabel3, null);
			jPanel.add(jLabel6, null);
			jPanel.add(jLabel7, null);
			jPanel.add(jLabel5, null);
			jPanel.add(jLabel, null);
			jPanel.add(jLabel1, null);
			jPanel.add(jLabel4, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		// Same lazy build as getJPanel, here for the 4x4 grid of alignment results.
		if (jPanel1 == null) {
			jLabel23 = new JLabel();
			jLabel22 = new JLabel();
			jLabel21 = new JLabel();
			jLabel20 = new JLabel();
			jLabel19 = new JLabel();
			jLabel18 = new JLabel();
			jLabel17 = new JLabel();
			jLabel16 = new JLabel();
			jLabel15 = new JLabel();
			jLabel14 = new JLabel();
			jLabel13 = new JLabel();
			jLabel12 = new JLabel();
			jLabel11 = new JLabel();
			jLabel10 = new JLabel();
			jLabel9 = new JLabel();
			jLabel8 = new JLabel();
			// Four rows of four cells: not aligned and precision, right and recall, to no Strong,
			// and wrong, with the last two rows padded by blank labels.
			GridLayout gridLayout1 = new GridLayout();
			jPanel1 = new JPanel();
			jPanel1.setLayout(gridLayout1);
			gridLayout1.setRows(4);
			gridLayout1.setColumns(4);
			jLabel8.setText("not aligned:");
			jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel9.setText("");
			jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
			// Value labels share the color of their caption (blue, red, green, or the orange-brown
			// used for recall and precision) so each pair reads together.
			jLabel9.setForeground(Color.blue);
			jLabel10.setText("");
			jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel11.setText("");
			jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel12.setText("wrong:");
			jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel12.setForeground(Color.red);
			jLabel13.setText("to no Strong:");
			jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel13.setForeground(Color.blue);
			jLabel14.setText("");
			jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel14.setForeground(Color.red);
			jLabel15.setText("");
			jLabel15.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel16.setText("");
			jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel17.setText("");
			jLabel17.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel17.setForeground(new Color(204, 153, 0));
			jLabel18.setText("Recall:");
			jLabel18.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel18.setForeground(new Color(204, 153, 0));
			jLabel19.setText("");
			jLabel19.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel19.setForeground(new Color(00, 153, 00));
			jLabel20.setText("right:");
			jLabel20.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel20.setForeground(new Color(00, 153, 00));
			jLabel21.setText("Precision:");
			jLabel21.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel21.setForeground(new Color(204, 153, 0));
			jLabel22.setText("");
			jLabel22.setHorizontalAlignment(SwingConstants.RIGHT);
			jLabel22.setForeground(new Color(204, 153, 0));
			jLabel23.setText("");
			jLabel23.setHorizontalAlignment(SwingConstants.RIGHT);
			// Unlike the "general" grid, this border sets an explicit bold 12-point Dialog font
			// and a dark gray title color.
			jPanel1.setBorder(BorderFactory.createTitledBorder(null,
					"Strong's aligned", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD,
							12), new Color(51, 51, 51)));
			// Add order maps to rows: jLabel8, jLabel16, jLabel21 and jLabel22 form the first row,
			// jLabel20, jLabel19, jLabel18 and jLabel17 the second, and so on.
			jPanel1.add(jLabel8, null);
			jPanel1.add(jLabel16, null);
			jPanel1.add(jLabel21, null);
			jPanel1.add(jLabel22, null);
			jPanel1.add(jLabel20, null);
			jPanel1.add(jLabel19, null);
			jPanel1.add(jLabel18, null);
			jPanel1.add(jLabel17, null);
			jPanel1.add(jLabel13, null);
			jPanel1.add(jLabel9, null);
			jPanel1.add(jLabel10, null);
			jPanel1.add(jLabel11, null);
			jPanel1.add(jLabel12, null);
			jPanel1.add(jLabel14, null);
			jPanel1.add(jLabel15, null);
			jPanel1.add(jLabel23, null);
		}
		// Returns the grid that already exists on later calls, keeping the label fields tied to
		// the displayed components.
		return jPanel1;
	}

}
