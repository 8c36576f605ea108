/*
 * Describes one module to deploy: the implementation class name, the module ID, named string
 * parameters, and the session IDs it runs in.
 */
package com.dalnelin.simulator.deployment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ModuleConfig implements Serializable {
	private String className_;
	private String moduleID_;
	private Hashtable params_ = new Hashtable();
	private ArrayList sessions_ = new ArrayList();

   public void setModuleID(String moduleID) {
      moduleID_ = moduleID;
   }
   public String getModuleID() {
      return moduleID_;
   }
 
	public void setClassName(String className) {
		className_ = className;
	}
	public String getClassName() {
		return className_;
	}
	
	/**
	 * Hashtable keeps one value per name, so a repeated name replaces the old value. A null name
	 * or value throws NullPointerException.
	 */
	public void setParameter(String name, String value) {
		params_.put(name, value);
	}
	
	public String getParameter(String name) {
		return (String)params_.get(name);
	}
	
	/**
	 * Returns a new list of names in the Hashtable's enumeration order, which need not match
	 * insertion order.
	 */
	public ArrayList getParameterNames() {
		ArrayList l = new ArrayList();
		Enumeration e = params_.keys();
		for (int i = 0; e.hasMoreElements(); i++)
			l.add(e.nextElement());
			
		return l;
	}
	
	/**
	 * Duplicates are kept, and removeSession drops only the first equal entry.
	 */
	public void addSession(String session) {
		sessions_.add(session);
	}
	
	public void removeSession(String session) {
		sessions_.remove(session);
	}
	
	/**
	 * Returns a shallow copy, so editing the result leaves this config unchanged; use addSession
	 * and removeSession to change it.
	 */
	public ArrayList getSessions() {
		return (ArrayList)sessions_.clone();
	}

	public boolean containsParameter(String name) {
		return params_.containsKey(name);
	}
}
