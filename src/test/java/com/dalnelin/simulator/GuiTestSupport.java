package com.dalnelin.simulator;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/** Finds the tables of a window, and the value of a tag in a message detail table. */
public class GuiTestSupport {
	public static List<JTable> tables(Component c) {
		List<JTable> tables = new ArrayList<>();
		collect(c, tables);
		return tables;
	}

	private static void collect(Component c, List<JTable> tables) {
		if (c instanceof JTable)
			tables.add((JTable) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, tables);
	}

	/** The value column of the row of the named tag (columns: number, tag, value). */
	public static Object tagValue(JTable table, String tag) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (tag.equals(table.getValueAt(r, 1)))
				return table.getValueAt(r, 2);
		return null;
	}
}
