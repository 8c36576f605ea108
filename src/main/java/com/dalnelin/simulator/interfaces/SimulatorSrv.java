/*
 * Remote contract of the simulator: callers report sent and received messages and register or
 * unregister listeners, and each call can fail with RemoteException.
 */
package com.dalnelin.simulator.interfaces;

import com.dalnelin.coppelia.MessageObject;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SimulatorSrv extends Remote
  {
  public void messageSent(MessageObject object) throws RemoteException;
  public void messageReceived(MessageObject object) throws RemoteException;
  public void addListener(Object srv) throws RemoteException;
  public void removeListener(Object srv) throws RemoteException;
  }
