/*
 * Holds a single order book entry: its ID, side (BID 0 or OFFER 1), size, price and time string.
 * Only the size can change, through setSize, which BookChapterPanel uses to apply size changes in
 * place. toString gives output such as "A1 - buy 100.0 @ 25.5", and any type other than BID prints
 * "sell".
 */
package com.dalnelin.simulator.module.ecn.gui;

public class BookEntryDetails
{
    public static final int BID = 0;
    public static final int OFFER = 1;
    
    private String entryID_;
    private int type_;
    private double size_;
    private double price_;
    private String time_;
    
    public BookEntryDetails(String entryID, int type, double size, double price, String time)
    {
        entryID_ = entryID;
        type_ = type;
        size_ = size;
        price_ = price;
        time_ = time;
    }
    
    public String getEntryID()
    {
        return entryID_;
    }
    
    public int getType()
    {
        return type_;
    }
    
    public double getSize()
    {
        return size_;
    }
    
    public void setSize(double size)
    {
        size_ = size;
    }
    
    public double getPrice()
    {
        return price_;
    }
    
    public String getTime()
    {
        return time_;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(entryID_);
        sb.append(" - ");
        sb.append(type_ == BID ? "buy " : "sell ");
        sb.append(size_);
        sb.append(" @ ");
        sb.append(price_);
        
        return sb.toString();
    }
}
