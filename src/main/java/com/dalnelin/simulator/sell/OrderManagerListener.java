/*
 * Callback through which an OrderManager publishes its messages and finished orders.
 */
package com.dalnelin.simulator.sell;

import com.dalnelin.coppelia.MessageObject;

public interface OrderManagerListener
{
   public void generatedMessage(MessageObject message);
   public void finishedOrder(int orderNumber);
}
