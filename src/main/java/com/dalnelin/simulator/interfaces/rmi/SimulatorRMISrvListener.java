/*
 * Base class for listeners that receive simulator callbacks over RMI; constructing a subclass
 * exports it so its reference can be passed to addListener.
 */
package com.dalnelin.simulator.interfaces.rmi;

import com.dalnelin.coppelia.MessageObject;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class SimulatorRMISrvListener implements SimulatorRMISrvListenerIF
  {
  public SimulatorRMISrvListener()
    {
    try
      {
      UnicastRemoteObject.exportObject(this);
      }
    catch (RemoteException e)
      {
      e.printStackTrace();
      }
    }
  public abstract void messageReceived(MessageObject object) throws RemoteException;
  public abstract void messageSent(MessageObject object) throws RemoteException;
  }
