/*
 * Measures event dispatch throughput. One thread keeps dispatching INBOUND_FIX_MESSAGE events on
 * the FIX_MESSAGE_EVENTS channel, while a second thread takes events from a queue subscribed to
 * that channel. The second thread counts only OUTBOUND_FIX_MESSAGE events and logs a rate every
 * 1000 of them. Both threads loop on the shared volatile run_ flag.
 */
package com.dalnelin.simulator.testing;

import com.dalnelin.simulator.framework.SystemEvent;
import com.dalnelin.simulator.framework.SystemEventDispatcher;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;

public class SimulatorFrameworkBenchmark implements Runnable {
	private volatile boolean run_ = true;
	private BlockingQueue bq_;
	
	public SimulatorFrameworkBenchmark() {
		bq_ = new BlockingQueue();
		
		startTPSCounter();
		
		new Thread(this).start();
	}

	@Override
	public void run() {
		int i = 2;
		String start = "";
		String middle = "";
		String end = "";
		while (run_) {
			// With empty prefix, middle and suffix, the text is the counter written twice: "22",
			// then "33" and so on.
			StringBuffer sb = new StringBuffer(start);
			sb.append(i);
			sb.append(middle);
			sb.append(i++);
			sb.append(end);
			SystemEventDispatcher.dispatchEvent(SystemEventDispatcher.FIX_MESSAGE_EVENTS, new SystemEvent(SystemEvent.INBOUND_FIX_MESSAGE, sb.toString()));
		}
	}
	
	public void startTPSCounter() {
		Runnable r = new Runnable() {
			public void run() {
				// -1 means the clock has not started; timing begins at the first outbound event.
				long start = -1;
				long count = 0;
				while (run_) {
					SystemEvent e = (SystemEvent)bq_.get();
					switch (e.getType()) {
						case SystemEvent.OUTBOUND_FIX_MESSAGE : {
							if (start == -1) {
								start = System.currentTimeMillis();
							}
							
							if (++count % 1000 == 0) {
								long duration = System.currentTimeMillis() - start;
								// For example, 1000 events over 500 ms gives 1000 / 0.5 = 2000
								// tps.
								int tps = (int)(count / ((float)duration / 1000.0));
								Debug.logDebugInfo("" + count + " transactions, tps: " + tps, "SimulatorFrameworkBenchmark");
								
							}
							break;
						}
						default : break;
					}
				}
			}};
		
		new Thread(r).start();
		// The counter thread already waits on bq_.get(), which blocks until this subscription
		// delivers events.
		SystemEventDispatcher.addSubscriber(SystemEventDispatcher.FIX_MESSAGE_EVENTS, bq_);
	}
}
