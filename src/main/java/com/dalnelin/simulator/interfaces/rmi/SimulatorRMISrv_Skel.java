/*
 * Server-side dispatcher for the simulator: it turns an incoming RMI call into one of addListener,
 * messageReceived, messageSent or removeListener on the SimulatorRMISrv, after reading the single
 * argument from the call. Calls identified by number are checked against the interface hash; calls
 * identified by method hash are mapped to a number first. Every method is void, so after the call
 * only a normal-return marker is sent back.
 */
package com.dalnelin.simulator.interfaces.rmi;

import com.dalnelin.coppelia.MessageObject;

public final class SimulatorRMISrv_Skel implements java.rmi.server.Skeleton
  {
  /**
   * Operations are listed alphabetically, which fixes numbers 0 to 3: addListener,
   * messageReceived, messageSent, removeListener.
   */
  private static final java.rmi.server.Operation[] operations = { new java.rmi.server.Operation("void addListener(java.lang.Object)"), new java.rmi.server.Operation("void messageReceived(com.dalnelin.coppelia.MessageObject)"), new java.rmi.server.Operation("void messageSent(com.dalnelin.coppelia.MessageObject)"), new java.rmi.server.Operation("void removeListener(java.lang.Object)") };
  private static final long interfaceHash = -7545816267785610869L;

  public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws java.lang.Exception
    {
    if (opnum < 0)
      {
      // Each accepted hash selects one method; messageReceived and messageSent use the same values
      // as the listener skeleton and stub, so the messageReceived value maps to 1 here but to 0
      // there.
      if (hash == -964123813385634821L)
        opnum = 0;
      else if (hash == 7594738725007325493L)
        opnum = 1;
      else if (hash == 1950346098522013667L)
        opnum = 2;
      else if (hash == 823737998201153560L)
        opnum = 3;
      else
        {
        // An unknown hash is rejected before any argument is read.
        throw new java.rmi.UnmarshalException("invalid method hash");
        }
      }
    else
      {
      // Numbered calls from a proxy built for a different interface hash are refused here.
      if (hash != interfaceHash)
        throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      }
    // Only a SimulatorRMISrv can be the target; any other object fails this cast.
    SimulatorRMISrv localSimulatorRMISrv = (SimulatorRMISrv)obj;
    switch (opnum)
      {
      case 0:
        Object localObject;
        try
          {
          java.io.ObjectInput localObjectInput1 = call.getInputStream();
          // The listener arrives as whatever was serialized; an exported listener travels as its
          // proxy, which implements SimulatorRMISrvListenerIF and so passes the cast in
          // SimulatorRMISrv.messageReceived.
          localObject = localObjectInput1.readObject();
          }
        catch (java.io.IOException localIOException1)
          {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", localIOException1);
          }
        catch (java.lang.ClassNotFoundException localClassNotFoundException1)
          {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", localClassNotFoundException1);
          }
        finally
          {
          // Released in finally so the stream is freed even when unmarshalling fails.
          call.releaseInputStream();
          }
        // Any exception from addListener propagates out of dispatch before the result stream is
        // opened.
        localSimulatorRMISrv.addListener(localObject);
        try
          {
          // getResultStream(true) marks a normal return; a void method writes nothing after it.
          java.io.ObjectOutput localObjectOutput1 = call.getResultStream(true);
          }
        catch (java.io.IOException localIOException2)
          {
          throw new java.rmi.MarshalException("error marshalling return", localIOException2);
          }
        break;
      case 1:
        MessageObject localMessageObject;
        try
          {
          java.io.ObjectInput localObjectInput2 = call.getInputStream();
          // A stream carrying something other than a MessageObject fails this cast with
          // ClassCastException, which is not wrapped like the read errors.
          localMessageObject = (MessageObject)localObjectInput2.readObject();
          }
        catch (java.io.IOException localIOException3)
          {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", localIOException3);
          }
        catch (java.lang.ClassNotFoundException localClassNotFoundException2)
          {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", localClassNotFoundException2);
          }
        finally
          {
          call.releaseInputStream();
          }
        localSimulatorRMISrv.messageReceived(localMessageObject);
        try
          {
          java.io.ObjectOutput localObjectOutput2 = call.getResultStream(true);
          }
        catch (java.io.IOException localIOException4)
          {
          throw new java.rmi.MarshalException("error marshalling return", localIOException4);
          }
        break;
      case 2:
        try
          {
          java.io.ObjectInput localObjectInput3 = call.getInputStream();
          // Reuses localMessageObject declared under case 1; the switch body is one scope.
          localMessageObject = (MessageObject)localObjectInput3.readObject();
          }
        catch (java.io.IOException localIOException5)
          {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", localIOException5);
          }
        catch (java.lang.ClassNotFoundException localClassNotFoundException3)
          {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", localClassNotFoundException3);
          }
        finally
          {
          call.releaseInputStream();
          }
        localSimulatorRMISrv.messageSent(localMessageObject);
        try
          {
          java.io.ObjectOutput localObjectOutput3 = call.getResultStream(true);
          }
        catch (java.io.IOException localIOException6)
          {
          throw new java.rmi.MarshalException("error marshalling return", localIOException6);
          }
        break;
      case 3:
        try
          {
          java.io.ObjectInput localObjectInput4 = call.getInputStream();
          // Reuses localObject from case 0; removal in SimulatorRMISrv relies on equals between
          // the received object and a stored one.
          localObject = localObjectInput4.readObject();
          }
        catch (java.io.IOException localIOException7)
          {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", localIOException7);
          }
        catch (java.lang.ClassNotFoundException localClassNotFoundException4)
          {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", localClassNotFoundException4);
          }
        finally
          {
          call.releaseInputStream();
          }
        localSimulatorRMISrv.removeListener(localObject);
        try
          {
          java.io.ObjectOutput localObjectOutput4 = call.getResultStream(true);
          }
        catch (java.io.IOException localIOException8)
          {
          throw new java.rmi.MarshalException("error marshalling return", localIOException8);
          }
        break;
      default:
        // Numbers outside 0 to 3 mean the caller's operation table does not match this one.
        throw new java.rmi.UnmarshalException("invalid method number");
      }
    }

  public java.rmi.server.Operation[] getOperations()
    {
    // Returns a copy so callers cannot change the static operations array.
    return ((java.rmi.server.Operation[])operations.clone());
    }
  }
