package com.dalnelin.simulator.interfaces.rmi;

import com.dalnelin.coppelia.MessageObject;
import com.dalnelin.simulator.interfaces.SimulatorSrv;

import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SimulatorRMISrv_Stub
    extends RemoteStub
    implements SimulatorSrv
{
    private static final Operation[] operations = new Operation[] {
        new Operation("void addListener(java.lang.Object)"),
        new Operation("void messageReceived(com.dalnelin.coppelia.MessageObject)"),
        new Operation("void messageSent(com.dalnelin.coppelia.MessageObject)"),
        new Operation("void removeListener(java.lang.Object)")
    };
    
    private static final long interfaceHash = -7545816267785610869L;
    
    private static final long serialVersionUID = 2;
    
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method $method_addListener_0;
    private static java.lang.reflect.Method $method_messageReceived_1;
    private static java.lang.reflect.Method $method_messageSent_2;
    private static java.lang.reflect.Method $method_removeListener_3;
    
    static java.lang.Class<?> remoteRefClass;
    static java.lang.Class<?> remoteClass;
    static java.lang.Class<?> methodClass;
    static java.lang.Class<?> objectArrayClass;
    static java.lang.Class<?> simulatorSrvClass;
    static java.lang.Class<?> objectClass;
    static java.lang.Class<?> messageObjectClass;
    
    static {
	try {
	    // use RemoteRef.invoke(Remote, Method, Object[], long) when the runtime provides it
	    java.lang.Class<?> cl;
	    if ((cl = remoteRefClass) == null)
		cl = remoteRefClass = loadClass("java.rmi.server.RemoteRef");
	    java.lang.Class<?>[] params = new java.lang.Class[4];
	    if ((params[0] = remoteClass) == null)
		params[0] = remoteClass = loadClass("java.rmi.Remote");
	    if ((params[1] = methodClass) == null)
		params[1] = methodClass = loadClass("java.lang.reflect.Method");
	    if ((params[2] = objectArrayClass) == null)
		params[2] = objectArrayClass = loadClass("[Ljava.lang.Object;");
	    params[3] = long.class;
	    cl.getMethod("invoke", params);
	    useNewInvoke = true;
	    java.lang.Class<?> srv;
	    java.lang.Class<?>[] cparams;
	    if ((srv = simulatorSrvClass) == null)
		srv = simulatorSrvClass = loadClass("com.dalnelin.simulator.interfaces.SimulatorSrv");
	    cparams = new java.lang.Class[1];
	    if ((cparams[0] = objectClass) == null)
		cparams[0] = objectClass = loadClass("java.lang.Object");
	    $method_addListener_0 = srv.getMethod("addListener", cparams);
	    if ((srv = simulatorSrvClass) == null)
		srv = simulatorSrvClass = loadClass("com.dalnelin.simulator.interfaces.SimulatorSrv");
	    cparams = new java.lang.Class[1];
	    if ((cparams[0] = messageObjectClass) == null)
		cparams[0] = messageObjectClass = loadClass("com.dalnelin.coppelia.MessageObject");
	    $method_messageReceived_1 = srv.getMethod("messageReceived", cparams);
	    if ((srv = simulatorSrvClass) == null)
		srv = simulatorSrvClass = loadClass("com.dalnelin.simulator.interfaces.SimulatorSrv");
	    cparams = new java.lang.Class[1];
	    if ((cparams[0] = messageObjectClass) == null)
		cparams[0] = messageObjectClass = loadClass("com.dalnelin.coppelia.MessageObject");
	    $method_messageSent_2 = srv.getMethod("messageSent", cparams);
	    if ((srv = simulatorSrvClass) == null)
		srv = simulatorSrvClass = loadClass("com.dalnelin.simulator.interfaces.SimulatorSrv");
	    cparams = new java.lang.Class[1];
	    if ((cparams[0] = objectClass) == null)
		cparams[0] = objectClass = loadClass("java.lang.Object");
	    $method_removeListener_3 = srv.getMethod("removeListener", cparams);
	} catch (NoSuchMethodException ex) {
	    useNewInvoke = false;
	}
    }
    
    public SimulatorRMISrv_Stub() {
	super();
    }
    
    public SimulatorRMISrv_Stub(RemoteRef remoteRef) {
	super(remoteRef);
    }
    
    public void addListener(Object param_Object_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] $params = new Object[1];
		$params[0] = param_Object_1;
		ref.invoke(this, $method_addListener_0, $params, -964123813385634821L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 0,
				interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_Object_1);
		} catch (java.io.IOException ioE) {
		    throw new MarshalException("error marshalling arguments",
					       ioE);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeE) {
	    throw runtimeE;
	} catch (RemoteException remoteE) {
	    throw remoteE;
	} catch (Exception checkedEx) {
	    throw new UnexpectedException("undeclared checked exception",
					  checkedEx);
	}
    }
    
    static java.lang.Class<?> loadClass(String className) {
	try {
	    return java.lang.Class.forName(className);
	} catch (ClassNotFoundException ex) {
	    NoClassDefFoundError ncdfe = new NoClassDefFoundError(ex.getMessage());
	    throw ncdfe; 
	}
    }
    
    public void messageReceived(MessageObject param_MessageObject_1)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] $params = new Object[1];
		$params[0] = param_MessageObject_1;
		ref.invoke(this, $method_messageReceived_1, $params,
			   7594738725007325493L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 1,
				-7545816267785610869L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_MessageObject_1);
		} catch (java.io.IOException ioE) {
		    throw new MarshalException("error marshalling arguments",
					       ioE);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeE) {
	    throw runtimeE;
	} catch (RemoteException remoteE) {
	    throw remoteE;
	} catch (Exception checkedEx) {
	    throw new UnexpectedException("undeclared checked exception",
					  checkedEx);
	}
    }
    
    public void messageSent(MessageObject param_MessageObject_1)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] $params = new Object[1];
		$params[0] = param_MessageObject_1;
		ref.invoke(this, $method_messageSent_2, $params,
			   1950346098522013667L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 2,
				-7545816267785610869L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_MessageObject_1);
		} catch (java.io.IOException ioE) {
		    throw new MarshalException("error marshalling arguments",
					       ioE);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeE) {
	    throw runtimeE;
	} catch (RemoteException remoteE) {
	    throw remoteE;
	} catch (Exception checkedEx) {
	    throw new UnexpectedException("undeclared checked exception",
					  checkedEx);
	}
    }
    
    public void removeListener(Object param_Object_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] $params = new Object[1];
		$params[0] = param_Object_1;
		ref.invoke(this, $method_removeListener_3, $params,
			   823737998201153560L);
	    } else {
		RemoteCall call =
		    ref.newCall(this, operations, 3,
				interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject(param_Object_1);
		} catch (java.io.IOException ioE) {
		    throw new MarshalException("error marshalling arguments",
					       ioE);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException runtimeE) {
	    throw runtimeE;
	} catch (RemoteException remoteE) {
	    throw remoteE;
	} catch (Exception checkedEx) {
	    throw new UnexpectedException("undeclared checked exception",
					  checkedEx);
	}
    }
}
