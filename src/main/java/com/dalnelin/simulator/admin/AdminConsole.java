/*
 * Swing admin window for a running simulator, with a module list on the left and a module
 * detail/editor on the right, backed by a MiddlewareInterface connection. List actions (new, edit,
 * delete, select) are forwarded to the detail panel. The detail panel's OK comes back as
 * applyNewModule or applyEditModule, which push the config to the simulator, read it back and
 * refresh the panels. The GUI is built before connecting, so the window appears even if the
 * connection fails. Once connected, init loads every deployed module into both panels.
 */
package com.dalnelin.simulator.admin;

import com.dalnelin.simulator.deployment.ModuleConfig;
import com.dalnelin.simulator.middleware.MiddlewareInterface;
import com.dalnelin.simulator.middleware.MiddlewareInterfaceFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

public class AdminConsole {

	/**
	 * Connection to the simulator; it stays null if the factory call threw, and then init is never
	 * reached.
	 */
	private MiddlewareInterface sim_;

	private JFrame frame_;

	// Panels
	private ModuleListPanel listPanel_;

	private ModuleDetailPanel detailPanel_;

	/**
	 * Instansiate an admin console.
	 * 
	 * @param host simulator to connect to
	 * @param port simulator server port
	 */
	public AdminConsole(String host, int port) {
		try {
			// The window is built first, so a failing connection leaves a visible but empty
			// console.
			jbInit();
			sim_ = MiddlewareInterfaceFactory.getMiddlewareInterface(host, port, "admin");
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		// Left
		listPanel_ = new ModuleListPanel();
		// The anonymous listener reads detailPanel_ only when a callback fires, so it can be
		// registered before that field is assigned below.
		listPanel_.addListener(new ModuleListPanelListener() {

			public void newModule() {
				detailPanel_.newModule();
			}

			public void editModule(String module) {
				detailPanel_.editModule(module);
			}

			public void deleteModule(String module) {
				detailPanel_.deleteModule(module);
			}

			public void moduleSelected(String module) {
				detailPanel_.showModuleDetails(module);
			}
		});

		// Right
		detailPanel_ = new ModuleDetailPanel();
		detailPanel_.addListener(new ModuleDetailPanelListener() {

			public void applyNewModule(ModuleConfig mc) {
				createNewModule(mc);
			}

			public void applyEditModule(ModuleConfig mc) {
				updateModule(mc);
			}

		});

		// Assemble frame
		JSplitPane tmpPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		tmpPanel.add(listPanel_);
		tmpPanel.add(detailPanel_);
		frame_ = new JFrame();
		frame_.getContentPane().setLayout(new BorderLayout());
		frame_.getContentPane().add(tmpPanel, BorderLayout.CENTER);
		frame_.getContentPane().add(createLogoLabel(), BorderLayout.NORTH);
		frame_.setSize(675, 400);
		frame_.setVisible(true);
		frame_.setTitle("Simulator Admin Console");
		// quit when X is pressed
		frame_.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM, not just this frame.
				System.exit(0);
			}
		});
	}

	private Component createLogoLabel() {
		ImageIcon ii = null;
		try {
			// If the resource is missing the read fails, the exception is printed, and the label
			// is built with a null icon, so it shows nothing.
			InputStream is = this.getClass().getResourceAsStream("/images/adminLogo.gif");
			BufferedInputStream in = new BufferedInputStream(is);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int n;
			// Copies the stream in 1024-byte chunks until read signals the end with -1.
			while ((n = in.read(buffer)) > 0)
				bos.write(buffer, 0, n);
			in.close();
			bos.flush();
			buffer = bos.toByteArray();
			ii = new ImageIcon(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		JLabel ret = new JLabel(ii);
		return ret;
	}

	private void init() throws Exception {
		// Each config is cached in the detail panel before its id appears in the list, so
		// selecting the id can always find details.
		String[] ids = sim_.getAllModuleIDs();
		for (int i = 0; i < ids.length; i++) {
			ModuleConfig mc = sim_.getModuleData(ids[i]);
			detailPanel_.addModule(mc);
			listPanel_.addModule(ids[i]);
		}
	}

	private void createNewModule(ModuleConfig mc) {
		try {
			sim_.deployModule(mc);
			// The config is read back so the panel shows what the simulator stored rather than
			// what was sent; a null reply leaves both panels unchanged.
			mc = sim_.getModuleData(mc.getModuleID());
			if (mc != null) {
				detailPanel_.addModule(mc);
				detailPanel_.showModuleDetails(mc.getModuleID());
				listPanel_.addModule(mc.getModuleID());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateModule(ModuleConfig mc) {
		System.err.println("updating module " + mc.getModuleID());
		try {
			sim_.updateModule(mc);
			mc = sim_.getModuleData(mc.getModuleID());
			if (mc != null) {
				// Hashtable put replaces the cached config under the same id; the list already
				// holds this id, so only the detail panel is refreshed.
				detailPanel_.addModule(mc);
				detailPanel_.showModuleDetails(mc.getModuleID());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// Exactly host and port are required; a non-numeric port makes Integer.parseInt throw,
		// which the catch below prints.
		if (args.length != 2) {
			System.err.println("Usage: java com.dalnelin.simulator.admin.AdminConsole <host> <port>");
			System.exit(1);
		}
		try {
			new AdminConsole(args[0], Integer.parseInt(args[1]));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Prints the deployed ids, deploys a sample broker module with three parameters, then prints
	 * the ids again so the change is visible; nothing in this class calls it.
	 */
	public void testHarness() throws Exception {
		String[] ids = sim_.getAllModuleIDs();
		System.err.print("deployed modules: ");
		for (int i = 0; i < ids.length; i++) {
			System.err.print(ids[i]);
			if (i < ids.length - 1)
				System.err.print(", ");
		}
		System.err.println();
		ModuleConfig mc = new ModuleConfig();
		mc.setModuleID("BrokerKANOA");
		mc.setClassName("com.dalnelin.simulator.module.broker.BrokerModule");
		mc.setParameter("delay", "1000");
		mc.setParameter("fillSize", "2000");
		mc.setParameter("gui", "on");
		sim_.deployModule(mc);
		ids = sim_.getAllModuleIDs();
		System.err.print("deployed modules: ");
		for (int i = 0; i < ids.length; i++) {
			System.err.print(ids[i]);
			if (i < ids.length - 1)
				System.err.print(", ");
		}
		System.err.println();
	}

}
