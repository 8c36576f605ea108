/*
 * Starts the simulator from a deployment file with a broker module and connects one client on six
 * FIX versions, from 4.0 to FIXT 1.1, then checks fills, cancels, replaces, scenarios chosen by
 * order text and the order-state rules of the container. Setup and teardown run once per class, so
 * all tests share the sessions; each expect matches on the order's own IDs and removes what it
 * matches, so one test's reports do not satisfy another's expects.
 */
package com.dalnelin.simulator.module.broker;

import static com.dalnelin.simulator.FixTestClient.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnelin.simulator.FixTestClient;
import com.dalnelin.simulator.Simulator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quickfix.Message;

/** The simulator started from a deployment file (broker: delay 200, fillSize 40). */
public class BrokerTradingTest {
	static final String[] VERSIONS = { "FIX.4.0", "FIX.4.1", "FIX.4.2", "FIX.4.3", "FIX.4.4", "FIXT.1.1" };
	static FixTestClient client;

	@BeforeClass
	public static void start() throws Exception {
		Simulator.main(new String[] { "src/test/resources/broker.xml" });
		client = new FixTestClient(19880, VERSIONS);
	}

	@AfterClass
	public static void stop() {
		client.stop();
	}

	@Test
	public void moduleParametersFromTheDeploymentFile() throws Exception {
		String id = client.order("FIX.4.2", "1", 100, "IBM", "10");
		// Account (1) comes back as ACC1 when the order has none, and as given when it has one
		// (OWN below).
		assertEquals("ACC1", client.expect("FIX.4.2", "8", "11=" + id, "39=0").getString(1));
		// 100 shares with fillSize 40: fills of 40 and 40, then the remaining 20 completes the
		// order.
		assertEquals(40, num(client.expect("FIX.4.2", "8", "11=" + id, "39=1"), 32), 0);
		assertEquals(40, num(client.expect("FIX.4.2", "8", "11=" + id, "39=1"), 32), 0);
		assertEquals(20, num(client.expect("FIX.4.2", "8", "11=" + id, "39=2"), 32), 0);

		id = client.order("FIX.4.2", "1", 100, "IBM", "10", "1=OWN");
		client.expect("FIX.4.2", "8", "11=" + id, "39=0", "1=OWN");

		// a missing OrderQty is taken as 0, a limit order without a Price as a market order
		id = client.nextClOrdID();
		client.send("FIX.4.2", "D", "11=" + id, "21=1", "55=IBM", "54=1", "40=2", "44=10");
		client.expect("FIX.4.2", "8", "11=" + id, "39=0", "38=0");
		id = client.nextClOrdID();
		client.send("FIX.4.2", "D", "11=" + id, "21=1", "55=IBM", "54=1", "38=40", "40=2");
		// The ack reports OrdType 1 (market), and the fill price is expected within 5 of 130.
		client.expect("FIX.4.2", "8", "11=" + id, "39=0", "40=1");
		assertEquals(130, num(client.expect("FIX.4.2", "8", "11=" + id, "39=2"), 31), 5);
	}

	@Test
	public void everyVersionAcknowledgesFillsCancelsAndReplaces() throws Exception {
		for (String bs : VERSIONS) {
			String id = client.order(bs, "1", 100, "IBM", "10");
			client.expect(bs, "8", "11=" + id, "39=0");
			Message done = client.expect(bs, "8", "11=" + id, "39=2");
			assertEquals(bs, 100, num(done, 14), 0);
			// The average price of a buy limited at 10 stays within 0.2 of 10.
			assertEquals(bs, 10, num(done, 31), 0.2);

			id = client.order(bs, "1", 1000, "IBM", "10");
			String orderID = client.expect(bs, "8", "11=" + id, "39=0").getString(37);
			client.send(bs, "F", "41=" + id, "11=" + client.nextClOrdID(), "55=IBM", "54=1", "38=1000");
			// Pending cancel (6) comes first, then canceled (4); both are matched by OrderID (37).
			client.expect(bs, "8", "37=" + orderID, "39=6");
			client.expect(bs, "8", "37=" + orderID, "39=4");

			id = client.order(bs, "2", 1000, "MSFT", "20");
			orderID = client.expect(bs, "8", "11=" + id, "39=0").getString(37);
			String rpl = client.nextClOrdID();
			// The replace lowers the quantity to 120 and raises the price to 21.
			client.send(bs, "G", "41=" + id, "11=" + rpl, "55=MSFT", "54=2", "38=120", "40=2", "44=21", "21=1");
			// FIX 4.0 gets no pending-replace report; 4.1 expects OrdStatus 6 for it, later
			// versions E.
			if (!bs.equals("FIX.4.0"))
				client.expect(bs, "8", "11=" + rpl, "41=" + id, "39=" + (bs.equals("FIX.4.1") ? "6" : "E"));
			// The replace itself: OrdStatus 5 on FIX 4.0, ExecType 5 on later versions.
			client.expect(bs, "8", "37=" + orderID, bs.equals("FIX.4.0") ? "39=5" : "150=5");
			Message filled = client.expect(bs, "8", "11=" + rpl, "39=2");
			// The fill under the new ClOrdID covers the new quantity of 120.
			assertEquals(bs, 120, num(filled, 14), 0);
		}
	}

	@Test
	public void scenariosChosenByTheOrderText() throws Exception {
		for (String bs : VERSIONS) {
			// String order: at index 3, '.' sorts below 'T', so FIX.4.0 to FIX.4.2 compare below
			// FIX.4.3 and FIXT.1.1 above it.
			boolean execTransType = bs.compareTo("FIX.4.3") < 0;
			// All orders are sent before any report is awaited; expect matches by ClOrdID, so the
			// reports may arrive in any order.
			String reject = client.order(bs, "1", 100, "IBM", "10", "58=REJECT 3");
			String expire = client.nextClOrdID();
			client.send(bs, "D", "11=" + expire, "21=1", "55=IBM", "54=1", "38=100", "40=1", "58=EXPIRE MKT");
			String unsolicited = client.order(bs, "1", 100, "IBM", "10", "58=UNSOLICITED CANCEL 60");
			String pending = client.order(bs, "1", 100, "IBM", "10", "58=UNSOLICITED PENDING CANCEL 60");
			String bust = client.order(bs, "1", 100, "IBM", "10", "58=BUST");
			String correct = client.order(bs, "1", 100, "IBM", "10", "58=CORRECT QTY");
			String done = client.order(bs, "1", 100, "IBM", "10", "58=DONE");
			String arca = client.order(bs, "1", 1000, "IBM", "10");

			// REJECT 3 gives OrdRejReason 3.
			client.expect(bs, "8", "11=" + reject, "39=8", "103=3");
			client.expect(bs, "8", "11=" + expire, "39=C");
			// The scenario fills 40 before the unsolicited cancel.
			client.expect(bs, "8", "11=" + unsolicited, "39=1", "14=40");
			client.expect(bs, "8", "11=" + unsolicited, "39=4");
			client.expect(bs, "8", "11=" + pending, "39=1", "14=40");
			client.expect(bs, "8", "11=" + pending, "39=6");
			client.expect(bs, "8", "11=" + pending, "39=4");
			// ExecID (17) of the fill, which the bust and the correction refer to by ExecRefID
			// (19).
			String fill = client.expect(bs, "8", "11=" + bust, "39=1").getString(17);
			if (execTransType) {
				// Before FIX 4.3 a bust is a cancel execution (20=1) that brings CumQty back to 0,
				// and a correction a correct execution (20=2) with LastShares 20.
				client.expect(bs, "8", "11=" + bust, "20=1", "19=" + fill, "14=0");
				fill = client.expect(bs, "8", "11=" + correct, "39=1").getString(17);
				client.expect(bs, "8", "11=" + correct, "20=2", "19=" + fill, "32=20", "39=1");
			} else {
				// From FIX 4.3 on, the BUST order is expected to complete.
				client.expect(bs, "8", "11=" + bust, "39=2");
			}
			client.expect(bs, "8", "11=" + done, "39=1");
			// DONE ends with OrdStatus done for day (3).
			client.expect(bs, "8", "11=" + done, "39=3");

			client.expect(bs, "8", "11=" + arca, "39=0");
			client.send(bs, "G", "41=" + arca, "11=" + client.nextClOrdID(), "55=IBM", "54=1", "38=1200", "40=2",
					"44=10", "21=1", "58=ARCA REPLACE");
			// The acknowledgement is found by OnBehalfOfSubID (116) ARCA alone and must carry a
			// positive LastShares.
			Message ack = client.expect(bs, "8", "116=ARCA");
			assertTrue(bs, num(ack, 32) > 0);
		}
	}

	@Test
	public void orderStateRulesOfTheContainer() throws Exception {
		String bs = "FIX.4.2";
		// a duplicate ClOrdID is rejected, the original order goes on
		String id = client.order(bs, "1", 100, "IBM", "10");
		client.expect(bs, "8", "11=" + id, "39=0");
		client.send(bs, "D", "11=" + id, "21=1", "55=IBM", "54=1", "38=100", "40=2", "44=10");
		client.expect(bs, "8", "11=" + id, "39=8", "103=6");
		// The original order still completes with CumQty 100.
		client.expect(bs, "8", "11=" + id, "39=2", "14=100");

		// unknown orders
		client.send(bs, "F", "41=NOPE", "11=" + client.nextClOrdID(), "55=IBM", "54=1", "38=100");
		// Unknown orders get an Order Cancel Reject (35=9) with reason 1 and CxlRejResponseTo 1
		// for a cancel, 2 for a replace.
		client.expect(bs, "9", "41=NOPE", "102=1", "434=1");
		client.send(bs, "G", "41=NOPE", "11=" + client.nextClOrdID(), "55=IBM", "54=1", "38=100", "40=2", "44=10",
				"21=1");
		client.expect(bs, "9", "41=NOPE", "102=1", "434=2");

		// a done order stays done
		String cxl = client.nextClOrdID();
		client.send(bs, "F", "41=" + id, "11=" + cxl, "55=IBM", "54=1", "38=100");
		// The cancel is rejected through an execution report with OrdStatus rejected (8), and no
		// canceled report may follow within a second.
		client.expect(bs, "8", "11=" + cxl, "39=8");
		client.expectNone(bs, "8", 1000, "11=" + cxl, "39=4");

		// a second cancel while one is pending is rejected
		id = client.order(bs, "1", 1000, "IBM", "10");
		String orderID = client.expect(bs, "8", "11=" + id, "39=0").getString(37);
		client.send(bs, "F", "41=" + id, "11=" + client.nextClOrdID(), "55=IBM", "54=1", "38=1000");
		cxl = client.nextClOrdID();
		client.send(bs, "F", "41=" + id, "11=" + cxl, "55=IBM", "54=1", "38=1000");
		// The second cancel is rejected with reason 3, and the order is still canceled by the
		// first one.
		client.expect(bs, "8", "11=" + cxl, "39=8", "103=3");
		client.expect(bs, "8", "37=" + orderID, "39=4");
	}
}
