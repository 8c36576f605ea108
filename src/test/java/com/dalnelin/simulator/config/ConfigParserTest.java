/*
 * Parses the example sell-side configuration from the working directory and checks its top-level
 * settings and its first simulator entry.
 */
package com.dalnelin.simulator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigParserTest {
	@Test
	public void exampleConfigurationParses() {
		SystemConfiguration config = ConfigParser.parseFile("sellsim.xml");
		assertEquals(1, config.getDebugLevel());
		assertEquals(1099, config.getInterfaceConfig().getPort());
		assertEquals(CoppeliaConfig.INPROC, config.getCoppeliaConfig().getType());
		assertEquals("sell.ini", config.getCoppeliaConfig().getConfigFile());
		// firstElement gives the first simulator declared; the cast is needed because the
		// collection is untyped.
		SimulatorConfig sim = (SimulatorConfig) config.getSimulatorConfigs().firstElement();
		assertEquals(SimulatorConfig.SELL, sim.getType());
		assertEquals(1000, sim.getDelay());
		assertEquals("SELLSIM", sim.getSubID());
		assertTrue(sim.getUseGUI());
	}
}
