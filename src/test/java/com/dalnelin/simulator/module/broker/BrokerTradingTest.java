package com.dalnelin.simulator.module.broker;

import static com.dalnelin.simulator.FixTestClient.num;
import static org.junit.Assert.assertEquals;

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
	public void deploymentFileSetsTheFillSize() throws Exception {
		String id = client.order("FIX.4.2", "1", 100, "IBM", "10");
		assertEquals(40, num(client.expect("FIX.4.2", "8", "11=" + id, "39=1"), 32), 0);
		assertEquals(40, num(client.expect("FIX.4.2", "8", "11=" + id, "39=1"), 32), 0);
		assertEquals(20, num(client.expect("FIX.4.2", "8", "11=" + id, "39=2"), 32), 0);
	}

	@Test
	public void everyVersionAcknowledgesFillsCancelsAndReplaces() throws Exception {
		for (String bs : VERSIONS) {
			String id = client.order(bs, "1", 100, "IBM", "10");
			client.expect(bs, "8", "11=" + id, "39=0");
			Message done = client.expect(bs, "8", "11=" + id, "39=2");
			assertEquals(bs, 100, num(done, 14), 0);
			assertEquals(bs, 10, num(done, 31), 0.2);

			id = client.order(bs, "1", 1000, "IBM", "10");
			String orderID = client.expect(bs, "8", "11=" + id, "39=0").getString(37);
			client.send(bs, "F", "41=" + id, "11=" + client.nextClOrdID(), "55=IBM", "54=1", "38=1000");
			client.expect(bs, "8", "37=" + orderID, "39=6");
			client.expect(bs, "8", "37=" + orderID, "39=4");

			id = client.order(bs, "2", 1000, "MSFT", "20");
			orderID = client.expect(bs, "8", "11=" + id, "39=0").getString(37);
			String rpl = client.nextClOrdID();
			client.send(bs, "G", "41=" + id, "11=" + rpl, "55=MSFT", "54=2", "38=120", "40=2", "44=21", "21=1");
			client.expect(bs, "8", "37=" + orderID, bs.equals("FIX.4.0") ? "39=5" : "150=5");
			Message filled = client.expect(bs, "8", "11=" + rpl, "39=2");
			assertEquals(bs, 120, num(filled, 14), 0);
		}
	}
}
