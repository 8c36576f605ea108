/*
 * Server-side dispatcher for a listener: it maps an incoming call to messageReceived or
 * messageSent, reads the single MessageObject argument, invokes the listener and acknowledges a
 * void return. Operation numbers 0 and 1 follow the order of the operations array and match the
 * stub's.
 */
package com.dalnelin.simulator.interfaces.rmi;

import com.dalnelin.coppelia.MessageObject;

public final class SimulatorRMISrvListener_Skel implements java.rmi.server.Skeleton
  {
  private static final java.rmi.server.Operation[] operations = { new java.rmi.server.Operation("void messageReceived(com.dalnelin.coppelia.MessageObject)"), new java.rmi.server.Operation("void messageSent(com.dalnelin.coppelia.MessageObject)") };
  private static final long interfaceHash = -575738877823069808L;

  public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws java.lang.Exception
    {
    // A negative opnum means the caller identified the method by a per-method hash rather than by
    // number; the values accepted here are the ones the stub passes for messageReceived and
    // messageSent.
    if (opnum < 0)
      {
      if (hash == 7594738725007325493L)
        opnum = 0;
      else if (hash == 1950346098522013667L)
        opnum = 1;
      else
        {
        throw new java.rmi.UnmarshalException("invalid method hash");
        }
      }
    else
      {
      // With a numbered call the caller's interface hash must equal this one, or the call is
      // refused.
      if (hash != interfaceHash)
        throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      }
    // The target must be a SimulatorRMISrvListener subclass, otherwise this cast throws
    // ClassCastException.
    SimulatorRMISrvListener localSimulatorRMISrvListener = (SimulatorRMISrvListener)obj;
    switch (opnum)
      {
      case 0:
        MessageObject localMessageObject;
        try
          {
          java.io.ObjectInput localObjectInput = call.getInputStream();
          localMessageObject = (MessageObject)localObjectInput.readObject();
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
          // The input stream is released before the listener runs, whether or not reading
          // succeeded.
          call.releaseInputStream();
          }
        localSimulatorRMISrvListener.messageReceived(localMessageObject);
        try
          {
          // Opening the result stream with true tells the caller the void method returned
          // normally; nothing is written to it.
          java.io.ObjectOutput localObjectOutput = call.getResultStream(true);
          }
        catch (java.io.IOException localIOException2)
          {
          throw new java.rmi.MarshalException("error marshalling return", localIOException2);
          }
        break;
      case 1:
        try
          {
          java.io.ObjectInput localObjectInput = call.getInputStream();
          // localMessageObject is the variable declared under case 0, visible here because the
          // switch body is one scope.
          localMessageObject = (MessageObject)localObjectInput.readObject();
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
        localSimulatorRMISrvListener.messageSent(localMessageObject);
        try
          {
          java.io.ObjectOutput localObjectOutput = call.getResultStream(true);
          }
        catch (java.io.IOException localIOException4)
          {
          throw new java.rmi.MarshalException("error marshalling return", localIOException4);
          }
        break;
      default:
        throw new java.rmi.UnmarshalException("invalid method number");
      }
    }

  public java.rmi.server.Operation[] getOperations()
    {
    // A clone keeps callers from altering the shared static array.
    return ((java.rmi.server.Operation[])operations.clone());
    }
  }
