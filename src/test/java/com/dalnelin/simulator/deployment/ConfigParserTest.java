/*
 * Checks the deployment parser on the example file from the working directory and on an indented
 * file written to a temporary location, making sure the whitespace between elements does not end
 * up in the values read.
 */
package com.dalnelin.simulator.deployment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigParserTest {
	@Test
	public void exampleDeploymentFileParsesWithoutItsWhitespace() throws Exception {
		DeploymentConfig config = ConfigParser.parseFile("simulator.xml");
		assertEquals(3, config.getDebugLevel());
		assertEquals(1097, config.getMiddlewarePort());
		assertEquals(1, config.getGatewayConfigs().size());
		// The lists are untyped, hence the casts.
		GatewayConfig gc = (GatewayConfig) config.getGatewayConfigs().get(0);
		assertEquals("com.dalnelin.simulator.gateway.AppiaInProcGateway", gc.getClassName());
		assertEquals("sell.ini", gc.getParameter("configFile"));
		ModuleConfig mc = (ModuleConfig) config.getModuleConfigs().get(0);
		assertEquals("DefaultBroker", mc.getModuleID());
		assertEquals("com.dalnelin.simulator.module.broker.BrokerModule", mc.getClassName());
		assertEquals("2000", mc.getParameter("fillSize"));
		assertEquals("off", mc.getParameter("gui"));
		// A module without session entries parses to an empty list.
		assertEquals(0, mc.getSessions().size());
	}

	@Test
	public void indentedFileWithoutADTDKeepsItsValues() throws Exception {
		// The temporary file is deleted when the JVM exits.
		File file = File.createTempFile("deployment", ".xml");
		file.deleteOnExit();
		// No DOCTYPE, so the file must be read without a DTD; the indentation puts whitespace-only
		// text around each element.
		Files.writeString(file.toPath(), "<simulator-deployment>\n <module>\n  <module-id>M</module-id>\n"
				+ "  <module-param>\n   <name>delay</name>\n   <value>5</value>\n  </module-param>\n </module>\n"
				+ "</simulator-deployment>\n");
		ModuleConfig mc = (ModuleConfig) ConfigParser.parseFile(file.getPath()).getModuleConfigs().get(0);
		assertEquals("M", mc.getModuleID());
		assertEquals("5", mc.getParameter("delay"));
	}
}
