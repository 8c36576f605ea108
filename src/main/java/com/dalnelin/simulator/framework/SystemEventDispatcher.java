/*
 * Process-wide facade over a single EventDispatcher. Publishers call dispatchEvent and consumers
 * register BlockingQueues with addSubscriber, both keyed by a subject string such as SYSTEM_EVENTS
 * or FIX_MESSAGE_EVENTS.
 */
package com.dalnelin.simulator.framework;

import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.EventDispatcher;

public class SystemEventDispatcher
{
    public static final String
    SYSTEM_EVENTS = "simulator.system",
    FIX_MESSAGE_EVENTS = "simulator.fix";

    private static SystemEventDispatcher instance_;
    private EventDispatcher dispatcher_;
    
    private SystemEventDispatcher()
    {
        dispatcher_ = new EventDispatcher();
        dispatcher_.addSubject(SystemEventDispatcher.SYSTEM_EVENTS);
    }
    
    /**
     * Must run before dispatchEvent or addSubscriber, because both dereference instance_. Calling
     * it again replaces the dispatcher, so subscribers registered earlier are no longer reached.
     */
    public static void init()
    {
        instance_ = new SystemEventDispatcher();
    }
    
    public static void dispatchEvent(String subject, SystemEvent s)
    {
        instance_.dispatcher_.dispatchEvent(subject, s);
    }

    public static void addSubscriber(String subject, BlockingQueue bq)
    {
        instance_.dispatcher_.addSubscriber(subject, bq);
    }
}
