/*
 * Holds the settings for a deployment: debug level, middleware port, and lists of GatewayConfig
 * and ModuleConfig entries, filled by ConfigParser or built in code.
 */
package com.dalnelin.simulator.deployment;

import java.util.ArrayList;

public class DeploymentConfig {
   private int debugLevel_;
   /**
    * -1 means no port was given, and DeploymentManager then starts no middleware.
    */
   private int middlewarePort_ = -1;
   private ArrayList gatewayConfigs_;
   private ArrayList moduleConfigs_;

   public void setDebugLevel(int level) {
      debugLevel_ = level;
   }
   public int getDebugLevel() {
      return debugLevel_;
   }

   public void setMiddlewarePort(int middlewarePort) {
      middlewarePort_ = middlewarePort;
   }
   public int getMiddlewarePort() {
      return middlewarePort_;
   }
    
   public void setGatewayConfigs(ArrayList configs) {
      gatewayConfigs_ = configs;
   }
   public ArrayList getGatewayConfigs() {
      return gatewayConfigs_;
   }

   public void setModuleConfigs(ArrayList configs) {
      moduleConfigs_ = configs;
   }
   public ArrayList getModuleConfigs() {
      return moduleConfigs_;
   }
}
