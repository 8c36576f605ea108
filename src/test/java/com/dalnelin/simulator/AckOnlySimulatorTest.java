/*
 * Runs the simulator from an XML configuration and checks the single report that a limit order
 * gets back.
 */
package com.dalnelin.simulator;

import org.junit.Test;

public class AckOnlySimulatorTest {
	@Test
	public void eachOrderGetsANewReportWithTheRoutingFieldsSwapped() throws Exception {
		SimulatorMain.main(new String[] { "src/test/resources/ack.xml" });
		FixTestClient client = new FixTestClient(19880, "FIX.4.2");
		String id = client.order("FIX.4.2", "1", 100, "IBM", "10", "50=TRADER");
		// The order's SenderSubID TRADER must come back as TargetSubID, and the report carries
		// SELLSIM as its own SenderSubID.
		client.expect("FIX.4.2", "8", "11=" + id, "39=0", "37=CLIENT." + id, "57=TRADER", "50=SELLSIM");
		// No partial fill (39=1) may follow within one second.
		client.expectNone("FIX.4.2", "8", 1000, "11=" + id, "39=1");
		client.stop();
	}
}
