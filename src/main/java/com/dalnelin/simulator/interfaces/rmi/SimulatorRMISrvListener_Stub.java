package com.dalnelin.simulator.interfaces.rmi;

import com.dalnelin.coppelia.MessageObject;

import java.lang.reflect.Method;
import java.rmi.server.RemoteRef;

public final class SimulatorRMISrvListener_Stub extends java.rmi.server.RemoteStub implements SimulatorRMISrvListenerIF
  {
  static Class class$java$rmi$server$RemoteRef;
  static Class class$java$rmi$Remote;
  static Class class$java$lang$reflect$Method;
  static Class class$java$1lang$1Object;
  static Class class$com$dalnelin$simulator$interfaces$rmi$SimulatorRMISrvListenerIF;
  static Class class$com$dalnelin$coppelia$MessageObject;
  private static final java.rmi.server.Operation[] operations = { new java.rmi.server.Operation("void messageReceived(com.dalnelin.coppelia.MessageObject)"), new java.rmi.server.Operation("void messageSent(com.dalnelin.coppelia.MessageObject)") };
  private static final long interfaceHash = -575738877823069808L;
  private static boolean useNewInvoke = false;
  private static Method $method_messageReceived_0;
  private static Method $method_messageSent_1;
  private static final long serialVersionUID = 2L;

  public SimulatorRMISrvListener_Stub() {
    super();
  }

  public SimulatorRMISrvListener_Stub(RemoteRef ref) {
    super(ref);
  }
  static Class loadClass(String paramString)
    {
    try
      {
      return Class.forName(paramString); } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
      }
    }

  public void messageReceived(MessageObject paramMessageObject) throws java.rmi.RemoteException {
    try {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_messageReceived_0, new Object[] { paramMessageObject }, 7594738725007325493L);
      } else {
        java.rmi.server.RemoteCall localRemoteCall = this.ref.newCall(this, operations, 0, -575738877823069808L);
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
  public void messageSent(MessageObject paramMessageObject) throws java.rmi.RemoteException { try { if (useNewInvoke) {
        this.ref.invoke(this, $method_messageSent_1, new Object[] { paramMessageObject }, 1950346098522013667L);
      } else {
        java.rmi.server.RemoteCall localRemoteCall = this.ref.newCall(this, operations, 1, -575738877823069808L);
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
  static { try { (class$java$rmi$server$RemoteRef != null ? class$java$rmi$server$RemoteRef : (class$java$rmi$server$RemoteRef = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { class$java$rmi$Remote != null ? class$java$rmi$Remote : (class$java$rmi$Remote = loadClass("java.rmi.Remote")), class$java$lang$reflect$Method != null ? class$java$lang$reflect$Method : (class$java$lang$reflect$Method = loadClass("java.lang.reflect.Method")), class$java$1lang$1Object != null ? class$java$1lang$1Object : (class$java$1lang$1Object = loadClass("[Ljava.lang.Object;")), Long.TYPE });
      useNewInvoke = true;
      $method_messageReceived_0 = (class$com$dalnelin$simulator$interfaces$rmi$SimulatorRMISrvListenerIF != null ? class$com$dalnelin$simulator$interfaces$rmi$SimulatorRMISrvListenerIF : (class$com$dalnelin$simulator$interfaces$rmi$SimulatorRMISrvListenerIF = loadClass("com.dalnelin.simulator.interfaces.rmi.SimulatorRMISrvListenerIF"))).getMethod("messageReceived", new Class[] { class$com$dalnelin$coppelia$MessageObject != null ? class$com$dalnelin$coppelia$MessageObject : (class$com$dalnelin$coppelia$MessageObject = loadClass("com.dalnelin.coppelia.MessageObject")) });
      $method_messageSent_1 = (class$com$dalnelin$simulator$interfaces$rmi$SimulatorRMISrvListenerIF != null ? class$com$dalnelin$simulator$interfaces$rmi$SimulatorRMISrvListenerIF : (class$com$dalnelin$simulator$interfaces$rmi$SimulatorRMISrvListenerIF = loadClass("com.dalnelin.simulator.interfaces.rmi.SimulatorRMISrvListenerIF"))).getMethod("messageSent", new Class[] { class$com$dalnelin$coppelia$MessageObject != null ? class$com$dalnelin$coppelia$MessageObject : (class$com$dalnelin$coppelia$MessageObject = loadClass("com.dalnelin.coppelia.MessageObject")) });
    } catch (NoSuchMethodException localNoSuchMethodException) {
      useNewInvoke = false;
    }
  }
}
