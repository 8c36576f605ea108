/*
 * Holds a gateway's class name and its named string parameters.
 */
package com.dalnelin.simulator.deployment;

import java.util.Hashtable;

public class GatewayConfig {
   private String className_;
   private Hashtable params_ = new Hashtable();

   public void setClassName(String className) {
      className_ = className;
   }
   public String getClassName() {
      return className_;
   }

   public void addParameter(String name, String value) {
      // Hashtable rejects a null name or value with a NullPointerException, and adding a name
      // again replaces its earlier value.
      params_.put(name, value);
   }
   public String getParameter(String name) {
      // Returns null for a name never added.
      return (String)params_.get(name);
   }
}
