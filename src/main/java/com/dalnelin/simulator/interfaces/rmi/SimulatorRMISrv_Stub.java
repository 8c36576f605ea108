/*
 * Client-side RMI proxy for SimulatorSrv. Each of the four interface methods forwards its single
 * argument to the remote object through the inherited RemoteRef `ref`. A static initializer checks
 * once whether RemoteRef offers the reflective invoke(Remote, Method, Object[], long). If it does,
 * the SimulatorSrv Method objects are cached and used; otherwise calls fall back to the
 * newCall/invoke/done sequence, which indexes the operations table. Both paths rethrow
 * RemoteException and runtime exceptions unchanged and wrap any other checked exception in
 * UnexpectedException.
 */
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
    /**
     * Operation signatures for the fallback path. Each method passes an index to newCall that
     * selects its entry here, so this order (0 addListener, 1 messageReceived, 2 messageSent, 3
     * removeListener) must match those indices.
     */
    private static final Operation[] operations = new Operation[] {
        new Operation("void addListener(java.lang.Object)"),
        new Operation("void messageReceived(com.dalnelin.coppelia.MessageObject)"),
        new Operation("void messageSent(com.dalnelin.coppelia.MessageObject)"),
        new Operation("void removeListener(java.lang.Object)")
    };
    
    /**
     * Sent with every fallback-path call, in place of the per-method long constants that the
     * reflective path passes.
     */
    private static final long interfaceHash = -7545816267785610869L;
    
    private static final long serialVersionUID = 2;
    
    /**
     * Written only by the static initializer and read by every method to choose the call path.
     */
    private static boolean useNewInvoke;
    /**
     * These Method handles are read only when useNewInvoke is true.
     */
    private static java.lang.reflect.Method $method_addListener_0;
    private static java.lang.reflect.Method $method_messageReceived_1;
    private static java.lang.reflect.Method $method_messageSent_2;
    private static java.lang.reflect.Method $method_removeListener_3;
    
    static {
	try {
	    // use RemoteRef.invoke(Remote, Method, Object[], long) when the runtime provides it
	    RemoteRef.class.getMethod("invoke", new java.lang.Class[] {
		java.rmi.Remote.class, java.lang.reflect.Method.class, Object[].class, long.class });
	    // The flag is set before the four lookups. If any lookup throws NoSuchMethodException, the
	    // catch resets it to false, so the reflective path is used only when every lookup
	    // succeeded.
	    useNewInvoke = true;
	    $method_addListener_0 = SimulatorSrv.class.getMethod("addListener", new java.lang.Class[] { Object.class });
	    $method_messageReceived_1 = SimulatorSrv.class.getMethod("messageReceived", new java.lang.Class[] { MessageObject.class });
	    $method_messageSent_2 = SimulatorSrv.class.getMethod("messageSent", new java.lang.Class[] { MessageObject.class });
	    $method_removeListener_3 = SimulatorSrv.class.getMethod("removeListener", new java.lang.Class[] { Object.class });
	} catch (NoSuchMethodException ex) {
	    useNewInvoke = false;
	}
    }
    
    public SimulatorRMISrv_Stub() {
	super();
    }
    
    /**
     * Wraps the given remote reference; every method below sends its call through it as `ref`.
     */
    public SimulatorRMISrv_Stub(RemoteRef remoteRef) {
	super(remoteRef);
    }
    
    /**
     * Sends the argument to the remote addListener. The argument is serialized for the call, so
     * marshalling fails unless it is serializable or a remote object.
     */
    public void addListener(Object param_Object_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object[] $params = new Object[1];
		$params[0] = param_Object_1;
		// Reflective path: the argument array and this method's own long constant go straight to
		// RemoteRef.invoke, which does the marshalling itself.
		ref.invoke(this, $method_addListener_0, $params, -964123813385634821L);
	    } else {
		// Fallback path: opens a call for operations entry 0 and writes the one argument. A write
		// failure becomes MarshalException before invoke is ever reached.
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
		// done runs only when invoke returns normally; an exception from invoke skips it.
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
    
    /**
     * Same call pattern as addListener, using operation index 1 and a MessageObject argument.
     */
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
				interfaceHash);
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
    
    /**
     * Same call pattern as addListener, using operation index 2 and a MessageObject argument.
     */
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
				interfaceHash);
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
    
    /**
     * Same call pattern as addListener, using operation index 3.
     */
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
