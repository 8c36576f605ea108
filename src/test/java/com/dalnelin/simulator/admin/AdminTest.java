/*
 * Starts the simulator from a deployment file that opens the middleware registry, then works the
 * middleware through an RMI lookup and through the admin console's Swing window, checking the
 * effect on module data and on FIX orders. Setup runs once, and the tests share one simulator,
 * middleware stub and FIX 4.2 client, so modules deployed by one test stay deployed for the
 * others.
 */
package com.dalnelin.simulator.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnelin.simulator.FixTestClient;
import com.dalnelin.simulator.GuiTestSupport;
import com.dalnelin.simulator.Simulator;
import com.dalnelin.simulator.deployment.ModuleConfig;
import com.dalnelin.simulator.middleware.MiddlewareInterface;
import com.dalnelin.simulator.middleware.MiddlewareInterfaceFactory;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The simulator started from a deployment file with a middleware port (19097). */
public class AdminTest {
	static MiddlewareInterface middleware;
	static FixTestClient client;

	@BeforeClass
	public static void start() throws Exception {
		Simulator.main(new String[] { "src/test/resources/admin.xml" });
		// RMI lookup of the middleware bound on the deployment's port; the client name plays no
		// part in the lookup.
		middleware = MiddlewareInterfaceFactory.getMiddlewareInterface("localhost", 19097, "test");
		client = new FixTestClient(19880, "FIX.4.2");
	}

	@Test
	public void middlewareListsReadsDeploysAndUpdatesModules() throws Exception {
		assertTrue(Arrays.asList(middleware.getAllModuleIDs()).contains("TestBroker"));
		ModuleConfig broker = middleware.getModuleData("TestBroker");
		assertEquals("com.dalnelin.simulator.module.broker.BrokerModule", broker.getClassName());
		assertEquals("40", broker.getParameter("fillSize"));
		assertEquals(6, broker.getSessions().size());

		ModuleConfig mc = new ModuleConfig();
		mc.setModuleID("Second");
		mc.setClassName("com.dalnelin.simulator.module.broker.BrokerModule");
		mc.setParameter("delay", "100");
		mc.setParameter("fillSize", "30");
		mc.setParameter("gui", "off");
		middleware.deployModule(mc);
		// The config sets no sessions, yet the deployed module reports six.
		assertEquals(6, middleware.getModuleData("Second").getSessions().size());
		String id = client.order("FIX.4.2", "1", 1000, "IBM", "10");
		// A fill of 30 shows that Second, with its fillSize of 30, handles the new order.
		client.expect("FIX.4.2", "8", "11=" + id, "32=30");

		mc.setParameter("fillSize", "7");
		// The 1000-share order, filled 30 at a time, is still open when the update arrives, so its
		// later fills use the new fillSize of 7.
		middleware.updateModule(mc);
		assertEquals("7", middleware.getModuleData("Second").getParameter("fillSize"));
		client.expect("FIX.4.2", "8", "11=" + id, "32=7");
	}

	@Test
	public void duplicateModulesAndUnknownModulesLeaveTheDeploymentAsItIs() throws Exception {
		ModuleConfig mc = new ModuleConfig();
		mc.setModuleID("TestBroker");
		mc.setClassName("com.dalnelin.simulator.module.ecn.ECNModule");
		// The ID is already taken, so the existing module keeps its broker class.
		middleware.deployModule(mc);
		assertEquals("com.dalnelin.simulator.module.broker.BrokerModule",
				middleware.getModuleData("TestBroker").getClassName());

		mc.setModuleID("Nope");
		// The same config object is reused with another ID and one parameter.
		mc.setParameter("fillSize", "1");
		middleware.updateModule(mc);
		// Updating an unknown ID neither creates nor lists a module.
		assertNull(middleware.getModuleData("Nope"));
		assertTrue(!Arrays.asList(middleware.getAllModuleIDs()).contains("Nope"));
	}

	@Test
	public void adminConsoleShowsDeploysAndEditsModules() throws Exception {
		AdminConsole.main(new String[] { "localhost", "19097" });
		// The console window is found by its exact title among all frames of this JVM.
		Frame frame = null;
		for (Frame f : Frame.getFrames())
			if ("Simulator Admin Console".equals(f.getTitle()))
				frame = f;
		assertNotNull(frame);
		List<AbstractButton> all = GuiTestSupport.components(frame, AbstractButton.class);
		JList list = GuiTestSupport.components(frame, JList.class).get(0);
		// Text fields in component order: 0 module ID, 1 class name, 3 and 4 parameter name and
		// value, as used below.
		JTextField[] fields = GuiTestSupport.components(frame, JTextField.class).toArray(new JTextField[0]);
		JTable params = GuiTestSupport.tables(frame).get(0);

		// Selecting a list entry fills the fields and the parameter table with that module's data.
		SwingUtilities.invokeAndWait(() -> list.setSelectedValue("TestBroker", false));
		assertEquals("com.dalnelin.simulator.module.broker.BrokerModule", fields[1].getText());
		assertEquals("40", valueOf(params, "fillSize"));

		// New: a module with its class and parameters
		SwingUtilities.invokeAndWait(() -> {
			button(all, "New", 0).doClick();
			fields[0].setText("Console");
			fields[1].setText("com.dalnelin.simulator.module.broker.BrokerModule");
			fields[3].setText("gui");
			fields[4].setText("off");
			// Index 1 picks the second button labelled Add in component order.
			button(all, "Add", 1).doClick();
			button(all, "OK", 0).doClick();
		});
		assertEquals("com.dalnelin.simulator.module.broker.BrokerModule",
				middleware.getModuleData("Console").getClassName());

		// Edit: a new fillSize
		SwingUtilities.invokeAndWait(() -> {
			list.setSelectedValue("Console", false);
			button(all, "Edit", 0).doClick();
			fields[3].setText("fillSize");
			fields[4].setText("500");
			button(all, "Add", 1).doClick();
			button(all, "OK", 0).doClick();
		});
		assertEquals("500", middleware.getModuleData("Console").getParameter("fillSize"));
		assertEquals("500", valueOf(params, "fillSize"));

		// Edit, then Cancel twice: the change is dropped and a later OK applies nothing
		SwingUtilities.invokeAndWait(() -> {
			button(all, "Edit", 0).doClick();
			fields[3].setText("fillSize");
			fields[4].setText("9");
			button(all, "Add", 1).doClick();
			button(all, "Cancel", 0).doClick();
			button(all, "Cancel", 0).doClick();
			button(all, "OK", 0).doClick();
		});
		// Still 500: the dropped edit left nothing for the later OK to apply.
		assertEquals("500", middleware.getModuleData("Console").getParameter("fillSize"));
		assertEquals("500", valueOf(params, "fillSize"));
	}

	/**
	 * Returns column 1 of the row whose column 0 is the name, or null if no row has it.
	 */
	private static Object valueOf(JTable table, String name) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (name.equals(table.getValueAt(r, 0)))
				return table.getValueAt(r, 1);
		return null;
	}

	/**
	 * Returns the n-th button (from 0) with the given text in the order the tree walk found them,
	 * or null; n is decremented only on a text match.
	 */
	private static AbstractButton button(List<AbstractButton> all, String text, int n) {
		for (AbstractButton b : all)
			if (text.equals(b.getText()) && n-- == 0)
				return b;
		return null;
	}
}
