/*
 * Starts SimulatorMain from sell.xml once and shares one FIX 4.2 client across the tests. They
 * cover the order life cycle (ack, fills, status, cancel, replace and rejects), RMI listeners on
 * port 19099, the UTC date in generateFIXTime, and the GUI's message list and detail view.
 */
package com.dalnelin.simulator.sell;

import static com.dalnelin.simulator.FixTestClient.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.simulator.FixTestClient;
import com.dalnelin.simulator.GuiTestSupport;
import com.dalnelin.simulator.SimulatorMain;
import com.dalnelin.simulator.gui.SellSimulatorGUI;
import com.dalnelin.simulator.interfaces.SimulatorSrvFactory;
import com.dalnelin.simulator.interfaces.rmi.SimulatorRMISrvListener;

import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** SimulatorMain with the sell simulator, its RMI interface on 19099 and its GUI (Xvfb). */
public class SellSimulatorTest {
	static FixTestClient client;

	@BeforeClass
	public static void start() throws Exception {
		SimulatorMain.main(new String[] { "src/test/resources/sell.xml" });
		client = new FixTestClient(19880, "FIX.4.2");
	}

	@Test
	public void ordersAreAckedFilledCanceledReplacedAndReported() throws Exception {
		String bs = "FIX.4.2";
		// The order of 5000 is acknowledged, then partly filled with a last quantity of 2000.
		String id = client.order(bs, "1", 5000, "IBM", "10");
		client.expect(bs, "8", "11=" + id, "39=0");
		assertEquals(2000, num(client.expect(bs, "8", "11=" + id, "39=1"), 32), 0);
		// A status request (H) answers with ExecTransType 3; the fill to the full 5000 follows.
		client.send(bs, "H", "11=" + id, "55=IBM", "54=1");
		client.expect(bs, "8", "11=" + id, "20=3");
		client.expect(bs, "8", "11=" + id, "39=2", "14=5000");

		// a short symbol with a large quantity is rejected
		id = client.order(bs, "1", 9000, "IBM", "10");
		client.expect(bs, "8", "11=" + id, "39=8");

		id = client.order(bs, "2", 90000, "MSFT", "20");
		client.expect(bs, "8", "11=" + id, "39=0");
		// The cancel uses ClOrdID "X" + id, and both the pending-cancel (6) and canceled (4)
		// reports carry it.
		client.send(bs, "F", "41=" + id, "11=X" + id, "55=MSFT", "54=2", "38=90000");
		client.expect(bs, "8", "11=X" + id, "39=6");
		client.expect(bs, "8", "11=X" + id, "39=4");

		id = client.order(bs, "2", 90000, "MSFT", "20");
		client.expect(bs, "8", "11=" + id, "39=0");
		// The replace to 4000 at 21 gives pending-replace (6), replaced (5) with OrderQty 4000 and
		// CumQty 0, then a fill of all 4000.
		client.send(bs, "G", "41=" + id, "11=R" + id, "55=MSFT", "54=2", "38=4000", "40=2", "44=21", "21=1");
		client.expect(bs, "8", "11=R" + id, "39=6");
		client.expect(bs, "8", "11=R" + id, "39=5", "38=4000", "14=0");
		client.expect(bs, "8", "11=R" + id, "39=2", "14=4000");

		// cancels of unknown and of completely filled orders are rejected, and orders go on
		client.send(bs, "F", "41=NOPE", "11=" + client.nextClOrdID(), "55=IBM", "54=1", "38=10");
		// A cancel of an unknown OrigClOrdID gets a cancel reject (9) with CxlRejReason 1.
		client.expect(bs, "9", "41=NOPE", "102=1");
		client.send(bs, "F", "41=" + id, "11=" + client.nextClOrdID(), "55=MSFT", "54=2", "38=4000");
		// The replaced order is already filled, so its cancel is rejected too; the reason is not
		// checked here.
		client.expect(bs, "9", "41=" + id);
		// A new order is still acknowledged after the rejects.
		id = client.order(bs, "1", 100, "IBM", "10");
		client.expect(bs, "8", "11=" + id, "39=0");
	}

	@Test
	public void rmiInterfaceListenersGetWhatTheSimulatorReceivesAndSends() throws Exception {
		LinkedBlockingQueue<String> seen = new LinkedBlockingQueue<>();
		// The listener records each message as "received <type>" or "sent <type>", so the order
		// below must appear as its D in, then its report out.
		SimulatorSrvFactory.getRMIObject("localhost", 19099).addListener(new SimulatorRMISrvListener() {
			public void messageReceived(MessageObject msg) {
				seen.add("received " + msg.header.MsgType);
			}

			public void messageSent(MessageObject msg) {
				seen.add("sent " + msg.header.MsgType);
			}
		});
		client.order("FIX.4.2", "1", 100, "IBM", "10");
		assertEquals("received D", seen.poll(10, TimeUnit.SECONDS));
		assertEquals("sent 8", seen.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void sendingTimeIsTheUTCDateAndTime() {
		// The default zone is JVM-wide, so it is restored in finally for the other tests.
		TimeZone zone = TimeZone.getDefault();
		SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd-HH");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// a zone whose date is not the UTC date now
			int hour = Integer.parseInt(utc.format(new Date()).substring(9));
			TimeZone.setDefault(TimeZone.getTimeZone(hour < 12 ? "GMT-12:00" : "GMT+12:00"));
			// The first 11 characters of the FIX time are "yyyyMMdd-HH", which must match UTC, not
			// the shifted default zone.
			assertEquals(utc.format(new Date()), MessageProcessor.generateFIXTime().substring(0, 11));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void guisListTheMessagesAndShowTheSelectedOne() throws Exception {
		// Opens a GUI attached to the RMI interface on 19099; the loop below checks every frame
		// with that title and expects two.
		SellSimulatorGUI.main(new String[] { "localhost", "19099" });
		String id = client.order("FIX.4.2", "2", 100, "CSCO", "20");
		client.expect("FIX.4.2", "8", "11=" + id, "39=2");
		Thread.sleep(1000);
		int frames = 0;
		for (Frame f : Frame.getFrames()) {
			if (!"Sell-Side Broker Simulator".equals(f.getTitle()))
				continue;
			frames++;
			List<JTable> tables = GuiTestSupport.tables(f);
			JTable messages = tables.get(0);
			int row = -1;
			// Finds the row for the received sell order; the summary in column 5 ends with a
			// space.
			for (int r = 0; r < messages.getRowCount(); r++)
				if ("Received New Order - Single".equals(messages.getValueAt(r, 1))
						&& "CSCO Sell 100.0 20.0 ".equals(messages.getValueAt(r, 5)))
					row = r;
			assertTrue("order not listed", row >= 0);
			assertEquals("CLIENT", messages.getValueAt(row, 2));
			int selected = row;
			// Selection and the synthetic mouse press at (5, 5) run on the Swing event thread; the
			// press makes table 2 show the selected message's tags.
			SwingUtilities.invokeAndWait(() -> messages.getSelectionModel().setSelectionInterval(selected, selected));
			SwingUtilities.invokeAndWait(() -> messages.dispatchEvent(new java.awt.event.MouseEvent(messages,
					java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
			assertEquals("Sell", GuiTestSupport.tagValue(tables.get(2), "Side"));
			assertEquals(id, GuiTestSupport.tagValue(tables.get(2), "ClOrdID"));
		}
		assertEquals(2, frames);
	}
}
