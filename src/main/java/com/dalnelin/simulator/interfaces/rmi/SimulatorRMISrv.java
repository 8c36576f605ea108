/*
 * Server side of the simulator: it exports itself over RMI, binds under the name Simulator and
 * forwards each reported message to the registered listeners in registration order.
 * getRemoteInstance is the client counterpart, looking up that same name.
 */
package com.dalnelin.simulator.interfaces.rmi;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.simulator.interfaces.SimulatorSrv;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

public class SimulatorRMISrv implements SimulatorSrv
  {
  private Vector listeners_;
  private int port_;
  private Registry registry_;
  private static SimulatorRMISrv instance_;

  public SimulatorRMISrv(int port)
    {
    try
      {
      port_= port;
      listeners_= new Vector();
      exportSelf();
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }

  /**
   * Later calls return the first instance and ignore their port argument.
   */
  public static SimulatorRMISrv getInstance(int port)
    {
    if (instance_ == null)
      {
      instance_= new SimulatorRMISrv(port);
      return(instance_);
      }
    else
      {
      return(instance_);
      }
    }

  public static SimulatorSrv getRemoteInstance(String host, int port) throws RemoteException, MalformedURLException, NotBoundException
    {
    SimulatorSrv remote= null;

    try
      {
      // The name must match the one used in bind; host h and port 1099 give //h:1099/Simulator.
      remote= (SimulatorSrv) Naming.lookup("//" + host + ":" + port + "/Simulator");
      }
    catch (NotBoundException e)
      {
      throw(e);
      }
    catch (MalformedURLException e)
      {
      throw(e);
      }
    catch (RemoteException e)
      {
      throw(e);
      }

    return(remote);
    }

  public void addListener(Object listener) throws RemoteException
    {
    // Duplicates are kept, so a listener added twice is called twice per message.
    listeners_.addElement(listener);
    }

  public void removeListener(Object listener) throws RemoteException
    {
    // Removes only the first equal element; an unknown listener leaves the list unchanged.
    listeners_.removeElement(listener);
    }

  private void exportSelf()
    {
    try
      {
      // Explicit export is needed because the class does not extend UnicastRemoteObject; a failure
      // here or in bind is only printed, leaving the object unreachable remotely.
      UnicastRemoteObject.exportObject(this);
      bind();
      }
    catch (Exception e)
      {
      System.out.println("SimulatorRMISrv - Fail binding to RMI registry.");
      e.printStackTrace();
      }
    }

  private void bind() throws Exception
    {
    try
      {
      registry_ = LocateRegistry.getRegistry(port_);
      // getRegistry does not contact the registry, so list forces a round trip to find out whether
      // one is running on the port.
      registry_.list();
      }
    catch (Exception e)
      {
      registry_= null;
      }
    
    if (registry_ == null)
      {
      try
        {
        registry_ = LocateRegistry.createRegistry(port_);
        }
      catch (Exception e)
        {
        System.out.println("SimulatorRMISrv - Fail creating RMI registry on port " + port_);
        throw e;
        }
      }

    try
      {
      registry_.rebind("Simulator", this);
      }
    catch (Exception e)
      {
      System.out.println("SimulatorRMISrv - Fail binding to RMI registry on port " + port_);
      throw e;
      }

    System.out.println("SimulatorRMISrv - Simulator bound to RMI registry on port " + port_);
    }

  public void messageReceived(MessageObject object)
    {
    for (int i=0; i<listeners_.size(); i++)
      {
      // Listeners must implement SimulatorRMISrvListenerIF; any other object makes this cast throw
      // ClassCastException, ending the loop.
      SimulatorRMISrvListenerIF srmislif= (SimulatorRMISrvListenerIF) listeners_.elementAt(i);
      try
        {
        srmislif.messageReceived(object);
        }
      catch (RemoteException e)
        {
        // A failing listener is reported and skipped so the rest still get the message.
        e.printStackTrace();
        }
      }
    }

  public void messageSent(MessageObject object)
    {
    for (int i=0; i<listeners_.size(); i++)
      {
      SimulatorRMISrvListenerIF srmislif= (SimulatorRMISrvListenerIF) listeners_.elementAt(i);
      try
        {
        srmislif.messageSent(object);
        }
      catch (RemoteException e)
        {
        e.printStackTrace();
        }
      }
    }
  }
