/*
 * Wraps one limit order as a node of a linked binary heap, with parent and child links that the
 * heap code sets through the setters and a weight fixed at construction. The weight is the price
 * times a fixed factor plus the order's time offset from START. A higher price therefore gives a
 * larger weight whenever time offsets stay below that factor, and among equal prices the earlier
 * order weighs less.
 */
package com.dalnelin.simulator.module.ecn;

/**
 * This class represents a node in the Heap used to organize the Limit Order Book.
 */
public class LimitOrderBookNode
{
  public static final long START = Long.parseLong("985382731234");

  private double weight_;

  private LimitOrderDetails order_;

  private LimitOrderBookNode parent_;

  private LimitOrderBookNode left_;

  private LimitOrderBookNode right_;

  /**
   * Creates a node for the given order; the weight orders by price first, then by time.
   */
  public LimitOrderBookNode(LimitOrderDetails order)
  {
    order_ = order;
    // Example: price 10 and time START + 500 give 10 * 31536000000 + 500 = 315360000500.
    // calculateWeight repeats this formula, so both must change together.
    weight_ = (order.getPrice() * Long.parseLong("31536000000")) +
              (order.getTime() - START);
    left_ = null;
    right_ = null;
  }

  public LimitOrderDetails getOrder()
  {
    return order_;
  }

  public void setParent(LimitOrderBookNode parent)
  {
    parent_ = parent;
  }

  public LimitOrderBookNode getParent()
  {
    return parent_;
  }

  public void setLeftChild(LimitOrderBookNode child)
  {
    left_ = child;
  }

  public LimitOrderBookNode getLeftChild()
  {
    return left_;
  }

  public void setRightChild(LimitOrderBookNode child)
  {
    right_ = child;
  }

  public LimitOrderBookNode getRightChild()
  {
    return right_;
  }

  public boolean isLeaf()
  {
    if (right_ == null && left_ == null) return true;
    else return false;
  }

  public double getWeight()
  {
    return weight_;
  }
  
  public double getPrice()
  {
    return order_.getPrice();
  }
  
  public long getTime()
  {
    return order_.getTime();
  }

  public String toString()
  {
    return order_.toString();
  }
  
  /**
   * Gives the weight a node would get for an order without building a node, using the
   * constructor's formula.
   */
  public static double calculateWeight(LimitOrderDetails order)
  {
    return (order.getPrice() * Long.parseLong("31536000000")) +
           (order.getTime() - START);
  }
}
