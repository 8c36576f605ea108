package com.dalnelin.simulator.module.broker;

import com.dalnelin.state.framework.FIXProtocol;

/**
 * This class is used to create a {@link BrokerMessageGenerator}
 * object for a particular FIX version.
 * 
 * @see BrokerMessageGenerator
 */
public class BrokerMessageGeneratorFactory {
  
  /**
   * Creates a {@link BrokerMessageGenerator} for the specified
   * FIX version.
   *
   * @param version the FIX version
   * @return A FIX broker message generator for the FIX version
   */
  public BrokerMessageGenerator createMessageGenerator(final int version) {
    BrokerMessageGenerator gen;
    
    // Each supported version maps to its own concrete generator, and every call returns a new
    // instance.
    switch (version) {
      case FIXProtocol.FIX40:
        gen =
            new BrokerFIX40MessageGenerator();
        break;
      case FIXProtocol.FIX41:
        gen =
            new BrokerFIX41MessageGenerator();
        break;
      case FIXProtocol.FIX42:
        gen =
            new BrokerFIX42MessageGenerator();
        break;
      case FIXProtocol.FIX43:
        gen =
            new BrokerFIX43MessageGenerator();
        break;
      case FIXProtocol.FIX44:
        gen =
            new BrokerFIX44MessageGenerator();
        break;
      case FIXProtocol.FIX50:
        gen =
            new BrokerFIX50MessageGenerator();
        break;
      // Any other value is rejected, so callers never receive null.
      default:
        throw new IllegalArgumentException("version: " + version);
    }
    
    return gen;
  }
}
