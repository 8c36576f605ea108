package com.dalnelin.simulator;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/** Finds the components of a type in a window, and the value of a tag in a message detail table. */
public class GuiTestSupport {
	public static List<JTable> tables(Component c) {
		return components(c, JTable.class);
	}

	public static <T> List<T> components(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(c, type, found);
		return found;
	}

	/**
	 * Depth-first, parent before children. Tests rely on this order when they index the result.
	 */
	private static <T> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, found);
	}

	/** The value column of the row of the named tag (columns: number, tag, value). */
	public static Object tagValue(JTable table, String tag) {
		// Returns null when the tag is not in the table.
		for (int r = 0; r < table.getRowCount(); r++)
			if (tag.equals(table.getValueAt(r, 1)))
				return table.getValueAt(r, 2);
		return null;
	}
}
