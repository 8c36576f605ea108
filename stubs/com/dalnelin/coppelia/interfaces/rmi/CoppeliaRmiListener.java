// Stand-in for the maker's Coppelia FIX engine library (not available): receives messages or session states from a
// Coppelia server reached over RMI.
package com.dalnelin.coppelia.interfaces.rmi;

public abstract class CoppeliaRmiListener {
	public abstract int update(Object object);
}
