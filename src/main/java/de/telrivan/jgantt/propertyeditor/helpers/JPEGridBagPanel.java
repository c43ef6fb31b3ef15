package de.telrivan.jgantt.propertyeditor.helpers;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class JPEGridBagPanel extends JPanel {
	/**
	 * easy construction of a gridbaglayout with support of weighting of the cell of a row
	 */

	GridBagLayout gridBagLayout = new GridBagLayout();
	/**
	 * One weight per column. Each weight is also the number of grid columns the cell advances.
	 */
	int columnWeights[];
	int noColumns;

	int componentCounter = 0;
	int columnCounter = 0;
	/**
	 * Starts at -1 so the first call always counts as a new row.
	 */
	int currentRow = -1;

	private GridBagConstraints createConstraints(int row, int weightX) {
		GridBagConstraints gbc;
		// Check if a new row is reached, if so reset the column-counter
		if (row != currentRow) {
			columnCounter = 0;
			currentRow = row;
		}
		gbc = new GridBagConstraints();
		gbc.gridx = columnCounter;
		gbc.gridy = row;
		gbc.weightx = weightX;
		gbc.weighty = (double) 1;
		gbc.fill = GridBagConstraints.BOTH;
		// Increase the column-counter by the weight of the current cell
		columnCounter += weightX;
		return gbc;
	}

	public JPEGridBagPanel(int columnWeights[]) {
		super();
		this.setLayout(gridBagLayout);
		this.columnWeights = columnWeights;
		noColumns = this.columnWeights.length;
	}

	@Override
	public Component add(Component component) {
		// Components fill rows in the order they are added: the row is the count divided by the
		// number of columns, and the weight comes from the position within the row.
		super.add(component, createConstraints(componentCounter / noColumns, columnWeights[componentCounter % noColumns]));
		componentCounter++;
		return component;
	}
}
