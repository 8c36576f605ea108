/*
 * Starts the simulator from ecn.xml once for the class and shares one FIX client over 4.2, 4.3 and
 * 4.4 sessions. The tests check matching and fills through FIX orders, the market data feed on
 * port 19098 (snapshot first, then each order and match), and the BookViewer window's tables. Each
 * test trades its own symbol (IBM, MSFT, AAPL), so orders left resting by one test cannot cross
 * another's.
 */
package com.dalnelin.simulator.module.ecn;

import static com.dalnelin.simulator.FixTestClient.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.FixTestClient;
import com.dalnelin.simulator.GuiTestSupport;
import com.dalnelin.simulator.Simulator;
import com.dalnelin.simulator.module.ecn.feed.MarketDataFeed;
import com.dalnelin.simulator.module.ecn.feed.MarketDataFeedFactory;
import com.dalnelin.simulator.module.ecn.feed.MarketDataFeedListener;
import com.dalnelin.simulator.module.ecn.feed.MarketDataMessage;
import com.dalnelin.simulator.module.ecn.gui.BookViewer;

import java.awt.Frame;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import quickfix.Message;

/** The simulator with an ECN module (market data feed on port 19098). */
public class ECNModuleTradingTest {
	/**
	 * Set once in start() and used by every test; its sessions stay up for the whole class.
	 */
	static FixTestClient client;

	@BeforeClass
	public static void start() throws Exception {
		Simulator.main(new String[] { "src/test/resources/ecn.xml" });
		client = new FixTestClient(19880, "FIX.4.2", "FIX.4.3", "FIX.4.4");
	}

	@Test
	public void crossingOrdersAreFilledOnBothSidesAndResidualsMatchLater() throws Exception {
		String buy = client.order("FIX.4.2", "1", 100, "IBM", "10");
		// Lets the buy rest in the book before the sell arrives on another session, so the sell is
		// the order that crosses.
		Thread.sleep(300);
		String sell = client.order("FIX.4.3", "2", 40, "IBM", "10");
		Message fill = client.expect("FIX.4.2", "8", "11=" + buy, "39=1");
		// The sell of 40 fills the buy partly: last quantity 40 at last price 10.
		assertEquals(40, num(fill, 32), 0);
		assertEquals(10, num(fill, 6), 0);
		// Kept to check that the next fill of the same buy gets a new ExecID.
		String execID = fill.getString(17);
		client.expect("FIX.4.3", "8", "11=" + sell, "39=2", "150=F");

		// the buy's residual of 60 matches a later sell at the better bid price
		sell = client.order("FIX.4.3", "2", 100, "IBM", "9.5");
		// The buy had 40 filled and 60 resting at 10; the sell of 100 at 9.5 crosses it, so CumQty
		// becomes 40 + 60 = 100 and the buy is filled at its own price 10.
		fill = client.expect("FIX.4.2", "8", "11=" + buy, "39=2", "150=2");
		assertEquals(100, num(fill, 14), 0);
		assertNotEquals(execID, fill.getString(17));
		assertEquals(10, num(fill, 6), 0);
		// The sell gets a partial fill of 60 and leaves 40 resting at 9.5.
		assertEquals(60, num(client.expect("FIX.4.3", "8", "11=" + sell, "39=1"), 32), 0);

		String market = client.nextClOrdID();
		client.send("FIX.4.2", "D", "11=" + market, "21=1", "55=IBM", "54=1", "38=10", "40=1");
		// Market orders (40=1) are rejected with status 8 and nothing left open (151=0).
		client.expect("FIX.4.2", "8", "11=" + market, "39=8", "20=0", "151=0", "58=OrdType not supported");

		// a buy above the resting ask trades at the ask's price
		buy = client.order("FIX.4.2", "1", 40, "IBM", "10");
		// The buy of 40 at 10 takes the 40 left resting at 9.5, so LastPx is the ask's price 9.5.
		assertEquals(9.5, num(client.expect("FIX.4.2", "8", "11=" + buy, "39=2"), 31), 0);

		// no processor serves FIX 4.4
		market = client.nextClOrdID();
		client.send("FIX.4.4", "D", "11=" + market, "21=1", "55=IBM", "54=1", "38=10", "40=1");
		// Waits 2000 ms and asserts that no execution report for this ClOrdID arrives.
		client.expectNone("FIX.4.4", "8", 2000, "11=" + market);
	}

	@Test
	public void marketDataFeedSendsTheBookThenEachOrderAndMatch() throws Exception {
		// Both bids rest before the feed subscribes, so they arrive in the snapshot, best price
		// first: 20 then 19.
		String bid = client.order("FIX.4.2", "1", 30, "MSFT", "20");
		client.order("FIX.4.2", "1", 30, "MSFT", "19");
		Thread.sleep(500);
		LinkedBlockingQueue<MessageObject> received = new LinkedBlockingQueue<>();
		MarketDataFeed feed = MarketDataFeedFactory.getMarketDataFeed("localhost", 19098, "ECNModule-ECN", "test");
		feed.startMarketDataFeed(new MarketDataFeedListener() {
			public void onMarketDataMessage(MarketDataMessage msg) {
				received.add((MessageObject) msg.getData());
			}
		}, "MSFT");
		assertEquals("20.0", next(received).getMessageData().getString(FixConstants.MDEntryPx));
		assertEquals("19.0", next(received).getMessageData().getString(FixConstants.MDEntryPx));

		// A sell of 10 at 20 matches the bid of 30 at 20; the feed sends the new ask (action 0,
		// type 1), the ask changed to size 0, then the bid changed to its remaining 20.
		client.order("FIX.4.3", "2", 10, "MSFT", "20");
		MessageObject ask = next(received);
		assertEquals("0", ask.getMessageData().getString(FixConstants.MDUpdateAction));
		assertEquals("1", ask.getMessageData().getString(FixConstants.MDEntryType));
		MessageObject askChange = next(received);
		assertEquals("1", askChange.getMessageData().getString(FixConstants.MDUpdateAction));
		assertEquals("0.0", askChange.getMessageData().getString(FixConstants.MDEntrySize));
		MessageObject bidChange = next(received);
		assertEquals("0", bidChange.getMessageData().getString(FixConstants.MDEntryType));
		assertEquals("20.0", bidChange.getMessageData().getString(FixConstants.MDEntrySize));
		client.expect("FIX.4.2", "8", "11=" + bid, "39=1");
	}

	@Test
	public void bookViewerShowsBothSidesAsOrdersComeAndMatch() throws Exception {
		client.order("FIX.4.2", "1", 100, "AAPL", "10");
		client.order("FIX.4.3", "2", 70, "AAPL", "10.5");
		Thread.sleep(500);
		// The constructor opens the window, found below by its title; table 0 holds the bids and
		// table 1 the asks.
		new BookViewer("localhost", 19098, "ECNModule-ECN", "AAPL");
		Frame frame = null;
		for (Frame f : Frame.getFrames())
			if ("Limit Order Book - AAPL".equals(f.getTitle()))
				frame = f;
		assertNotNull(frame);
		List<JTable> tables = GuiTestSupport.tables(frame);
		// Gives the viewer time to fill its tables from the feed before they are read.
		Thread.sleep(500);
		assertEquals("100.0 @ 10.0", row(tables.get(0), 0));
		assertEquals("70.0 @ 10.5", row(tables.get(1), 0));

		// The sell of 120 at 10 takes the whole bid of 100 at 10, leaving 20 at 10 on the ask side
		// ahead of 70 at 10.5.
		client.order("FIX.4.3", "2", 120, "AAPL", "10");
		Thread.sleep(1000);
		assertEquals(0, tables.get(0).getRowCount());
		assertEquals("20.0 @ 10.0", row(tables.get(1), 0));
		assertEquals("70.0 @ 10.5", row(tables.get(1), 1));
	}

	/**
	 * Formats columns 0 and 1 of a row as "quantity @ price", e.g. "100.0 @ 10.0".
	 */
	private static String row(JTable table, int r) {
		return table.getValueAt(r, 0) + " @ " + table.getValueAt(r, 1);
	}

	/**
	 * Waits up to 5 seconds per message and fails with "no market data" rather than returning
	 * null.
	 */
	private static MessageObject next(LinkedBlockingQueue<MessageObject> q) throws InterruptedException {
		MessageObject m = q.poll(5, TimeUnit.SECONDS);
		assertTrue("no market data", m != null);
		return m;
	}
}
