/*
 * Builds one of three simulator types from a configuration, with a new instance on each call. The
 * acknowledgement and IOI simulators start their worker threads as soon as they are constructed.
 */
package com.dalnelin.simulator;

import com.dalnelin.simulator.config.SimulatorConfig;
import com.dalnelin.simulator.sell.SellSimulator;

public class SimulatorFactory {

    public static SimulatorIF getSellSimulator(SimulatorConfig config) {
        return new SellSimulator(config);
    }
    
    public static SimulatorIF getACKSimulator(SimulatorConfig config) {
       return new AckOnlySimulator(config);
    }
    
    public static SimulatorIF getIOISimulator(SimulatorConfig config) {
       return new IOISimulator(config);
    }
    
}
