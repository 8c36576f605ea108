/*
 * Gives clients a simulator reference found through RMI.
 */
package com.dalnelin.simulator.interfaces;

import com.dalnelin.simulator.interfaces.rmi.SimulatorRMISrv;

public class SimulatorSrvFactory
  {
  public static SimulatorSrv getRMIObject(String host, int port)
    {
    try
      {
      return SimulatorRMISrv.getRemoteInstance(host, port);
      }
    catch (Exception e)
      {
      System.out.println("SimulatorSrvFactory - could not connect to Simulator at " + host + ":" + port);
      }

    // Reached only when the lookup threw, so callers must test the result for null.
    return(null);
    }
  }
