/*
 * Holds the sell simulator's shared order state: a counter for new internal IDs, order histories
 * keyed by internal ID, and a map from client order IDs to internal IDs.
 */
package com.dalnelin.simulator.sell;

import java.util.Hashtable;

public class OrderData {
    private Integer lastOrderID_;
    private Hashtable orderTable_;
    private Hashtable idTable_;

    public OrderData() {
        lastOrderID_ = new Integer(1);
        orderTable_ = new Hashtable();
        idTable_ = new Hashtable();
    }

    public void addOrder(OrderHistory oh) {
        orderTable_.put(oh.getOrderID(), oh);
    }

    public OrderHistory getOrder(String s) {
        if (s == null) { return null; }
        return (OrderHistory)orderTable_.get(s);
    }

    /**
     * Returns the current counter value and then advances it, so IDs start at 1 and rise by one
     * per call.
     */
    public int getNewOrderID() {
        int output = lastOrderID_.intValue();
        lastOrderID_ = new Integer(output+1);
        return output;
    }

    /**
     * Null keys or values are ignored rather than stored, since Hashtable rejects nulls.
     */
    public void addIDMapping(String exchangeID, String internalID) {
        if (exchangeID == null || internalID == null) { return; }
        idTable_.put(exchangeID, internalID);
    }

    public String getOrderID(String exchangeID) {
        if (exchangeID == null) { return null; }
        return (String)idTable_.get(exchangeID);
    }

    /**
     * Removes only the history. Client-ID mappings to it remain and afterwards resolve to no
     * order.
     */
    public void purgeOrder(String orderID) {
        orderTable_.remove(orderID);
    }
}
