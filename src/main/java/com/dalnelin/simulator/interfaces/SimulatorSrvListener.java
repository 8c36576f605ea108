/*
 * Callback contract for parties told of each message received or sent.
 */
package com.dalnelin.simulator.interfaces;

import com.dalnelin.coppelia.MessageObject;

public interface SimulatorSrvListener
  {
  public void messageReceived(MessageObject object) throws Exception;
  public void messageSent(MessageObject object) throws Exception;
  }
