package com.dalnelin.simulator.module.ecn;

/**
 * This interface defines methods for listening for Order Matches.
 */
public interface OrderMatchListener
{
  /**
   * This method sends out order match details.
   */
  public void fireOrderMatch(OrderMatchDetails match);
}
