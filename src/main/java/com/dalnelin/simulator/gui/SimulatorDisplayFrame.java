/*
 * Opens the window that holds the message panel and starts a thread that feeds it. A blocking
 * queue is subscribed to FIX message events, and the thread takes each event from it. Inbound and
 * outbound message events are added to the panel with their direction, and other event types are
 * ignored. Closing the window clears the loop flag and exits the process.
 */
package com.dalnelin.simulator.gui;

import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.framework.SystemEvent;
import com.dalnelin.simulator.framework.SystemEventDispatcher;
import com.dalnelin.simulator.utils.BlockingQueue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class SimulatorDisplayFrame extends JFrame implements Runnable
{
	private MessageDisplayPanel display_;
	private MessageDetailPanel detail_;
	private BlockingQueue bq_;
	/**
	 * Volatile, so the loop thread sees the false value written by the window-closing handler.
	 */
	private volatile boolean run_;

	public SimulatorDisplayFrame()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The queue is subscribed and the thread started only after jbInit has built the panel
		// that the thread writes to.
		bq_ = new BlockingQueue("SimulatorDisplayFrameBQ");
		SystemEventDispatcher.addSubscriber(SystemEventDispatcher.FIX_MESSAGE_EVENTS, bq_);
		Thread th = new Thread(this);
		th.setName("SimulatorDisplayFrame ALL-FIX-Displayer");
		th.start();
	}
	public void run()
	{
		run_ = true;
		while (run_)
		{
			// Blocks until the dispatcher delivers an event.
			SystemEvent s = (SystemEvent)bq_.get();
			MessageObject msg = (MessageObject)s.getData();
			switch (s.getType())
			{
				default:
					break;
				// inbound FIX message event
				case SystemEvent.INBOUND_FIX_MESSAGE:
					display_.addMessage(MessageDisplayPanel.INBOUND, msg);
					break;
				// outbound FIX message event
				case SystemEvent.OUTBOUND_FIX_MESSAGE:
					display_.addMessage(MessageDisplayPanel.OUTBOUND, msg);
					break;
			}
		}
	}
	private void jbInit() throws Exception
	{
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		display_ = new MessageDisplayPanel();
		getContentPane().add(display_);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				run_ = false;
				System.exit(0);
			}
		});
	}
}
