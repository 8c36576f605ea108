/*
 * Client-side proxy for a remote listener: each method sends its MessageObject to the listener
 * through the RemoteRef and waits for the call to finish. A static initializer picks between two
 * calling styles, depending on whether RemoteRef offers the invoke method taking a Method and a
 * hash.
 */
package com.dalnelin.simulator.interfaces.rmi;

import com.dalnelin.coppelia.MessageObject;

import java.lang.reflect.Method;
import java.rmi.server.RemoteRef;

public final class SimulatorRMISrvListener_Stub extends java.rmi.server.RemoteStub implements SimulatorRMISrvListenerIF
  {
  private static final java.rmi.server.Operation[] operations = { new java.rmi.server.Operation("void messageReceived(com.dalnelin.coppelia.MessageObject)"), new java.rmi.server.Operation("void messageSent(com.dalnelin.coppelia.MessageObject)") };
  private static final long interfaceHash = -575738877823069808L;
  /**
   * Stays false, and the two Method fields stay null, when the runtime lacks that invoke overload.
   */
  private static boolean useNewInvoke = false;
  private static Method $method_messageReceived_0;
  private static Method $method_messageSent_1;
  private static final long serialVersionUID = 2L;

  public SimulatorRMISrvListener_Stub() {
    super();
  }

  /**
   * Called with the remote reference of the exported listener this proxy forwards to.
   */
  public SimulatorRMISrvListener_Stub(RemoteRef ref) {
    super(ref);
  }

  public void messageReceived(MessageObject paramMessageObject) throws java.rmi.RemoteException {
    try {
      if (useNewInvoke) {
        // The long value must match what the skeleton maps to operation 0.
        this.ref.invoke(this, $method_messageReceived_0, new Object[] { paramMessageObject }, 7594738725007325493L);
      } else {
        // Older style: operation 0 in the operations array plus the interface hash, which the
        // skeleton checks.
        java.rmi.server.RemoteCall localRemoteCall = this.ref.newCall(this, operations, 0, interfaceHash);
        try { java.io.ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
          localObjectOutput.writeObject(paramMessageObject);
        } catch (java.io.IOException localIOException) {
          throw new java.rmi.MarshalException("error marshalling arguments", localIOException);
        }
        // done must follow a successful invoke to release the call.
        this.ref.invoke(localRemoteCall);
        this.ref.done(localRemoteCall); }  } catch (RuntimeException localRuntimeException) {
      throw localRuntimeException; } catch (java.rmi.RemoteException localRemoteException) {
      // Runtime and remote exceptions pass through unchanged; any other checked exception is
      // wrapped in UnexpectedException, since the method declares only RemoteException.
      throw localRemoteException; } catch (Exception localException) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", localException); }  } 
  public void messageSent(MessageObject paramMessageObject) throws java.rmi.RemoteException { try { if (useNewInvoke) {
        // Same path as messageReceived, using operation 1 and its own hash.
        this.ref.invoke(this, $method_messageSent_1, new Object[] { paramMessageObject }, 1950346098522013667L);
      } else {
        java.rmi.server.RemoteCall localRemoteCall = this.ref.newCall(this, operations, 1, interfaceHash);
        try { java.io.ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
          localObjectOutput.writeObject(paramMessageObject);
        } catch (java.io.IOException localIOException) {
          throw new java.rmi.MarshalException("error marshalling arguments", localIOException);
        }
        this.ref.invoke(localRemoteCall);
        this.ref.done(localRemoteCall); }  } catch (RuntimeException localRuntimeException) {
      throw localRuntimeException; } catch (java.rmi.RemoteException localRemoteException) {
      throw localRemoteException; } catch (Exception localException) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", localException); }  } 
  static { try { RemoteRef.class.getMethod("invoke", new Class[] { java.rmi.Remote.class, Method.class, Object[].class, Long.TYPE });
      // Reached only if the lookup above found the invoke overload; otherwise the catch keeps the
      // older style.
      useNewInvoke = true;
      // These resolve from SimulatorRMISrvListenerIF and are the Method objects passed to invoke.
      $method_messageReceived_0 = SimulatorRMISrvListenerIF.class.getMethod("messageReceived", new Class[] { MessageObject.class });
      $method_messageSent_1 = SimulatorRMISrvListenerIF.class.getMethod("messageSent", new Class[] { MessageObject.class });
    } catch (NoSuchMethodException localNoSuchMethodException) {
      useNewInvoke = false;
    }
  }
}
