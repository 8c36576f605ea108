package com.dalnelin.simulator;

import static com.dalnelin.simulator.FixTestClient.num;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import quickfix.Message;

public class DefaultStartTest {
	@Test
	public void defaultSetupRunsTheBrokerOnTheEngineSettingsGiven() throws Exception {
		Simulator.main(new String[] { "src/test/resources/test.ini" });
		FixTestClient client = new FixTestClient(19880, "FIX.4.2");
		String id = client.order("FIX.4.2", "1", 3000, "IBM", "10");
		client.expect("FIX.4.2", "8", "11=" + id, "39=0");
		Message fill = client.expect("FIX.4.2", "8", "11=" + id, "39=1");
		assertEquals(2000, num(fill, 32), 0);
		Message done = client.expect("FIX.4.2", "8", "11=" + id, "39=2");
		assertEquals(3000, num(done, 14), 0);
		client.stop();
	}
}
