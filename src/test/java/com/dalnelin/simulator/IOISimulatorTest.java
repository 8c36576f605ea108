/*
 * Starts the simulator from an IOI configuration and checks that a client on two FIX versions
 * receives indications of interest (35=6).
 */
package com.dalnelin.simulator;

import org.junit.Test;

public class IOISimulatorTest {
	@Test
	public void connectedTargetsGetAnIndicationOfInterestEachPeriod() throws Exception {
		SimulatorMain.main(new String[] { "src/test/resources/ioi.xml" });
		FixTestClient client = new FixTestClient(19880, "FIX.4.2", "FIX.4.4");
		// Two in a row on FIX 4.2 show the message repeats; 28=N is IOITransType new.
		client.expect("FIX.4.2", "6", "28=N");
		client.expect("FIX.4.2", "6", "28=N");
		client.expect("FIX.4.4", "6", "28=N");
		client.stop();
	}
}
