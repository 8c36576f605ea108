/*
 * Runs either as an applet or, through main, as a desktop window that shows the messages a remote
 * simulator sends and receives. init connects to the server over RMI and registers a listener that
 * places each message, tagged "Sent" or "Received", on a shared queue. A MessageConsumer thread
 * takes entries from the queue and adds them to the MessagePanel. Host, port and the run flag are
 * static, so every instance shares them.
 */
package com.dalnelin.simulator.gui;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.simulator.interfaces.SimulatorSrv;
import com.dalnelin.simulator.interfaces.SimulatorSrvFactory;
import com.dalnelin.simulator.interfaces.rmi.SimulatorRMISrvListener;
import com.dalnelin.simulator.utils.BlockingQueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class SellSimulatorGUI extends JApplet {

	public static boolean asApplication = false;
	private SimulatorSrv srv_;
	private MessagePanel msgPanel_;
	private static String host_;
	private static int port_;
	private static boolean go_;
	BlockingQueue theQ_ = new BlockingQueue("theQ");
	private MessageConsumer consumer_;

	public class MessageData {
		MessageObject message_;
		String direction_;

		public MessageData(MessageObject mo, String direction) {
			message_ = mo;
			direction_ = direction;
		}

		public MessageObject getMessage() {
			return message_;
		}

		public String getDirection() {
			return direction_;
		}
	}

	public SellSimulatorGUI() {
	}

	public SellSimulatorGUI(String host, int port) {
		// Marks application mode, so init uses these values instead of applet parameters and exits
		// when no server is found.
		asApplication = true;
		host_ = host;
		port_ = port;
	}

	public void init() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
		}

		if (!asApplication) {
			host_ = getParameter("host");
			port_ = Integer.parseInt(getParameter("port"));
		}

		srv_ = SimulatorSrvFactory.getRMIObject(host_, port_);
		// In applet mode a null server is not handled here; the addListener call below then fails
		// and the exception is printed.
		if (srv_ == null && asApplication) {
			System.exit(1);
		}

		// The listener callbacks only enqueue, so they do no GUI work themselves.
		SimulatorRMISrvListener srvListener =
			new SimulatorRMISrvListener() {
				public void messageSent(MessageObject mo) {
					theQ_.put(new MessageData(mo, "Sent"));
				}
				public void messageReceived(MessageObject mo) {
					theQ_.put(new MessageData(mo, "Received"));
				}
			};

		try {
			srv_.addListener(srvListener);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		msgPanel_ = new MessagePanel();
		this.getContentPane().add(msgPanel_);
		// The consumer is started after msgPanel_ exists, because its loop calls addMessage on it.
		consumer_ = new MessageConsumer(this);
		consumer_.start();
	}

	static public void main(String[] args) {
		asApplication = true;
		// Exactly two arguments are required, host then port; a non-numeric port throws
		// NumberFormatException.
		if (args.length != 2) {
			System.out.println("Usage: java SellSimulatorGUI <host> <port>");
			System.exit(1);
		}

		String host = args[0];
		int port = Integer.parseInt(args[1]);

		JFrame frame = new JFrame();
		SellSimulatorGUI application = new SellSimulatorGUI(host, port);
		frame.getContentPane().add(application);
		application.init();
		frame.setSize(1000, 700);
		frame.setVisible(true);
		frame.setTitle("Sell-Side Broker Simulator");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				go_ = false;
				System.exit(0);
			}
		});
	}

	static public class MessageConsumer extends Thread {
		final SellSimulatorGUI gui;
		public MessageConsumer(SellSimulatorGUI _gui) {
			gui = _gui;
		}
		public void run() {
			// Cleared by the window-closing handler; the loop checks it only after each queue
			// entry is handled.
			go_ = true;
			while (go_) {
				MessageData messageData = (MessageData)gui.theQ_.get();
				gui.msgPanel_.addMessage(
					messageData.getMessage(),
					messageData.getDirection());
			}

		}
	}
}
