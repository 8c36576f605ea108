/*
 * Starts the simulator the default way from an INI file, then drives it through one FIX 4.2 client
 * and checks both the fills the broker sends and what its message window shows. The class setup
 * runs once, so both tests share the same running simulator and session, and each order is told
 * apart by the fresh ClOrdID the client makes for it.
 */
package com.dalnelin.simulator;

import static com.dalnelin.simulator.FixTestClient.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import quickfix.Message;

/** The default start (broker with its message window, so a display is needed: Xvfb). */
public class DefaultStartTest {
	static FixTestClient client;

	@BeforeClass
	public static void start() throws Exception {
		Simulator.main(new String[] { "src/test/resources/test.ini" });
		client = new FixTestClient(19880, "FIX.4.2");
	}

	@Test
	public void defaultSetupRunsTheBrokerOnTheEngineSettingsGiven() throws Exception {
		// 3000 = 2000 + 1000: the acknowledged order gets a first fill with LastShares (32) of
		// 2000, then a report that completes it with CumQty (14) 3000.
		String id = client.order("FIX.4.2", "1", 3000, "IBM", "10");
		client.expect("FIX.4.2", "8", "11=" + id, "39=0");
		Message fill = client.expect("FIX.4.2", "8", "11=" + id, "39=1");
		assertEquals(2000, num(fill, 32), 0);
		Message done = client.expect("FIX.4.2", "8", "11=" + id, "39=2");
		assertEquals(3000, num(done, 14), 0);
	}

	@Test
	public void messageWindowListsTheMessagesAndShowsTheClickedOne() throws Exception {
		String id = client.order("FIX.4.2", "2", 500, "MSFT", "20");
		client.expect("FIX.4.2", "8", "11=" + id, "39=2");
		String cxl = client.order("FIX.4.2", "1", 5000, "IBM", "10");
		client.expect("FIX.4.2", "8", "11=" + cxl, "39=0");
		// Cancel request (F) whose OrigClOrdID is the open order; it is answered with OrdStatus
		// canceled (4) under the new ClOrdID.
		client.send("FIX.4.2", "F", "41=" + cxl, "11=X" + cxl, "55=IBM", "54=1", "38=5000");
		client.expect("FIX.4.2", "8", "11=X" + cxl, "39=4");
		// Leaves time for the window to list the last messages before its table is read.
		Thread.sleep(500);

		Frame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.getTitle().startsWith("Simulator Version"))
				frame = f;
		assertNotNull(frame);
		List<JTable> tables = GuiTestSupport.tables(frame);
		JTable messages = tables.get(0);
		TableModel rows = messages.getModel();
		List<String> descriptions = new ArrayList<>();
		// Row of the complete-fill description; a later matching row overwrites an earlier one.
		int filled = -1;
		for (int r = 0; r < rows.getRowCount(); r++) {
			// Column 4 holds the one-line description of each message.
			descriptions.add((String) rows.getValueAt(r, 4));
			if (((String) rows.getValueAt(r, 4)).startsWith("Sent Execution Report  -  Completely fill order"))
				filled = r;
		}
		assertTrue(descriptions.toString(),
				descriptions.contains("Received New Order - Single  -  Sell 500 MSFT @ 20, ClOrdID: " + id));
		assertTrue(descriptions.toString(), descriptions.contains("Received Order Cancel Request  -  Cancel order SIM." + cxl));
		assertTrue(descriptions.toString(), descriptions.stream().anyMatch(d -> d.contains("Canceled order")));
		// Column 2 of the first row names the session as version:sender->target.
		assertEquals("FIX.4.2:SIM->CLIENT", rows.getValueAt(0, 2));

		// A final copy of filled, because the lambda can only capture effectively final variables.
		int row = filled;
		// Selection and the synthetic mouse press run on the event dispatch thread, and
		// invokeAndWait returns only after they are done, so the detail tables can be read right
		// afterwards.
		SwingUtilities.invokeAndWait(() -> {
			messages.setRowSelectionInterval(row, row);
			messages.dispatchEvent(new MouseEvent(messages, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		});
		// The second table shows the header fields of the clicked message and the third its body,
		// with values shown by name (Filled, Sell).
		assertEquals("CLIENT", GuiTestSupport.tagValue(tables.get(1), "TargetCompID"));
		assertEquals("SIM", GuiTestSupport.tagValue(tables.get(1), "SenderCompID"));
		assertEquals("Filled", GuiTestSupport.tagValue(tables.get(2), "OrdStatus"));
		assertEquals("Sell", GuiTestSupport.tagValue(tables.get(2), "Side"));
	}
}
