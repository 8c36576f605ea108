/*
 * Remote callback interface the server casts each listener to before forwarding a received or sent
 * message.
 */
package com.dalnelin.simulator.interfaces.rmi;

import com.dalnelin.coppelia.MessageObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SimulatorRMISrvListenerIF extends Remote
  {
  public void messageReceived(MessageObject object) throws RemoteException;
  public void messageSent(MessageObject object) throws RemoteException;
  }
