/*
 * Base of modules that take inbound FIX messages from an EventDispatcher. initialize must be
 * called first: it stores the config, builds the module's queue, runs the subclass's
 * initialize(mc) and subscribes the queue to each configured session. It then starts a thread that
 * takes messages off the queue and passes on those whose session is still configured.
 */
package com.dalnelin.simulator.module;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.deployment.ModuleConfig;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.simulator.utils.EventDispatcher;

import java.util.ArrayList;

/**
 * Base class of the modules deployed in the ModuleContainer.  A module
 * receives the inbound FIX messages of its sessions on its own thread.
 */
public abstract class AbstractModule
{
	protected String name_ = "AbstractModule";
	protected String id_;
	private ModuleConfig config_;
	private EventDispatcher dispatcher_;
	private BlockingQueue bq_;
	private ArrayList subscribed_ = new ArrayList();

	public String getName()
	{
		return name_;
	}

	public ModuleConfig getModuleConfig()
	{
		return config_;
	}

	public void initialize(ModuleConfig mc, EventDispatcher dispatcher) throws Exception
	{
		config_ = mc;
		id_ = mc.getModuleID();
		dispatcher_ = dispatcher;
		bq_ = new BlockingQueue(name_ + "-" + id_ + "BQ");

		// Runs after the queue exists but before any subscription or the inbound thread, so the
		// subclass is set up before a message can reach it.
		initialize(mc);

		ArrayList sessions = mc.getSessions();
		for (int i = 0; i < sessions.size(); i++)
			subscribe((String)sessions.get(i));

		Thread th = new Thread(new Runnable()
		{
			public void run()
			{
				processInboundMessages();
			}
		});
		th.setName(name_ + "-" + id_ + " INBOUND processor");
		th.start();
	}

	public void addSession(String session)
	{
		config_.addSession(session);
		subscribe(session);
	}

	public void removeSession(String session)
	{
		// Only drops the session from the config. The queue stays subscribed, so its messages
		// still arrive and are skipped by the session check in processInboundMessages.
		config_.removeSession(session);
	}

	private synchronized void subscribe(String session)
	{
		if (!subscribed_.contains(session))
		{
			subscribed_.add(session);
			dispatcher_.addSubscriber(session, bq_);
		}
	}

	private void processInboundMessages()
	{
		while (true)
		{
			MessageObject msg = (MessageObject)bq_.get();
			// the session ID is the bracketed part of TargetCompID
			String session = msg.getMessageData().getString(FixConstants.TargetCompID);
			// For example, a TargetCompID of "SIM[S1]" yields the session "S1".
			session = session.substring(session.indexOf('[') + 1, session.indexOf(']'));
			if (!config_.getSessions().contains(session))
				continue;
			try
			{
				receiveInboundMessage(msg);
			}
			catch (Exception ex)
			{
				// A failure on one message is printed, and the loop goes on with the next.
				Debug.printStackTrace(ex);
			}
		}
	}

	protected abstract void initialize(ModuleConfig mc) throws Exception;

	protected abstract void setModuleParameter(String name, String value) throws Exception;

	protected abstract void receiveInboundMessage(MessageObject msg) throws Exception;
}
