package com.dalnelin.simulator.module.broker;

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
    
    switch (version) {
      case 400:
        gen =
            new BrokerFIX40MessageGenerator();
        break;
      case 410:
        gen =
            new BrokerFIX41MessageGenerator();
        break;
      case 420:
        gen =
            new BrokerFIX42MessageGenerator();
        break;
      case 430:
        gen =
            new BrokerFIX43MessageGenerator();
        break;
      case 440:
        gen =
            new BrokerFIX44MessageGenerator();
        break;
      case 500:
        gen =
            new BrokerFIX50MessageGenerator();
        break;
      default:
        throw new IllegalArgumentException("version: " + version);
    }
    
    return gen;
  }
}
