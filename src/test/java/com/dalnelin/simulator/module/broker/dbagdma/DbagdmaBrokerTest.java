/*
 * Starts the simulator from dbagdma.xml and drives it over FIX 4.2 and FIX 4.4 sessions on port
 * 19880. It checks that FIX 4.2 reports carry one tag 198 value through ack, partial fill and
 * cancel, that a market order is acknowledged as a limit order (40=2) with 59=3, and that FIX 4.4
 * reports lack tag 198.
 */
package com.dalnelin.simulator.module.broker.dbagdma;

import static org.junit.Assert.assertFalse;

import com.dalnelin.simulator.FixTestClient;
import com.dalnelin.simulator.Simulator;

import org.junit.Test;

import quickfix.Message;

public class DbagdmaBrokerTest {
	@Test
	public void fix42ReportsCarrySecondaryOrderIDAndMarketOrdersComeBackAsLimitOrders() throws Exception {
		Simulator.main(new String[] { "src/test/resources/dbagdma.xml" });
		FixTestClient client = new FixTestClient(19880, "FIX.4.2", "FIX.4.4");
		String id = client.nextClOrdID();
		client.send("FIX.4.2", "D", "11=" + id, "21=1", "55=IBM", "54=1", "38=500", "40=1");
		Message ack = client.expect("FIX.4.2", "8", "11=" + id, "39=0", "40=2", "59=3");
		// The ack's 198 value is kept so the fill and the cancel reports below must carry the same
		// value.
		String secondary = ack.getString(198);
		// QuickFIX/J's getString throws FieldNotFound when the tag is absent, so this line only
		// asserts that the ack carries a price.
		ack.getString(44);
		client.expect("FIX.4.2", "8", "11=" + id, "39=1", "198=" + secondary);
		String cxl = client.nextClOrdID();
		client.send("FIX.4.2", "F", "41=" + id, "11=" + cxl, "55=IBM", "54=1", "38=500");
		client.expect("FIX.4.2", "8", "11=" + cxl, "39=6", "198=" + secondary);

		id = client.order("FIX.4.4", "1", 50, "IBM", "10");
		assertFalse(client.expect("FIX.4.4", "8", "11=" + id, "39=0").isSetField(198));
		client.stop();
	}
}
