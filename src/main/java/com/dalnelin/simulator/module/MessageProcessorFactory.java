package com.dalnelin.simulator.module;

/**
 * Creates the {@link MessageProcessor} for a FIX version (400 ... 500).
 */
public class MessageProcessorFactory {

  public static MessageProcessor getMessageProcessor(int version) {
    return new MessageProcessorImpl(version);
  }
}
