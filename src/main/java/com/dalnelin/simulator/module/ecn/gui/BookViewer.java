package com.dalnelin.simulator.module.ecn.gui;

import com.dalnelin.javatoolkit.message.MessageData;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.module.ecn.feed.MarketDataFeed;
import com.dalnelin.simulator.module.ecn.feed.MarketDataFeedFactory;
import com.dalnelin.simulator.module.ecn.feed.MarketDataFeedListener;
import com.dalnelin.simulator.module.ecn.feed.MarketDataMessage;
import com.dalnelin.state.framework.FIXMessage;
import com.dalnelin.state.framework.FIXMessageType;
import com.dalnelin.state.framework.FIXProtocol;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class BookViewer 
{
    private JFrame frame_;
    private JTextField symbolTextField_;
    private JLabel symbolLabel_;

    private BookChapterPanel bidPanel_;
    private BookChapterPanel askPanel_;
    
    private String symbol_;
    private MarketDataFeed feed_;
    private MarketDataFeedListener listener_;
    
    public BookViewer(String host, int port, String name, String symbol)
    {
        try
        {
            // The caller's name goes to the factory together with the fixed user "bookuser".
            feed_ = MarketDataFeedFactory.getMarketDataFeed(host, port, name, "bookuser");
            listener_ = new FeedListener();
            
            if(symbol == null)
            {
                // This placeholder makes jbInit show "Enter Symbol" with an empty title, and makes
                // changeSymbol skip stopping a feed. No feed starts until the user enters a
                // symbol.
                symbol_ = "BookViewerInitialized";
            }
            else
            {
                symbol_ = symbol;
            }
            
            jbInit();
            // the book arrives as soon as the feed starts: the panels must be there
            if(symbol != null)
                feed_.startMarketDataFeed(listener_, symbol);
        }
        catch(Exception e)
        {
            // Errors from the factory or from building the UI are printed, and the viewer may be
            // left partly built.
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the window without a feed, so feed_ and listener_ stay null.
     */
    private BookViewer(String symbol)
    {
        try
        {
            symbol_ = symbol;
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception
    {
    	// Setting the look and feel before any component is created means all of them use it.
    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    	
        bidPanel_ = new BookChapterPanel(BookEntryDetails.BID);
        askPanel_ = new BookChapterPanel(BookEntryDetails.OFFER);
        
        // One row and two columns with 5-pixel gaps puts bids on the left and offers on the right.
        JPanel bookPanel = new JPanel(new GridLayout(1, 2, 5 ,5));
        bookPanel.add(bidPanel_);
        bookPanel.add(askPanel_);
        
        ActionListener al = new ActionListener()
        {
            // Both Enter in the text field and the Go! button run this. The input is upper-cased
            // and passed on as typed, even when empty, and the field is then cleared.
            public void actionPerformed(ActionEvent ae)
            {
                changeSymbol(symbolTextField_.getText().toUpperCase());
                symbolTextField_.setText("");
            }
        };
        
        symbolTextField_ = new JTextField();
        symbolTextField_.addActionListener(al);
        
        JButton symbolButton = new JButton("Go!");
        symbolButton.addActionListener(al);
        
        JPanel symbolPanel = new JPanel(new BorderLayout(5, 0));
        symbolPanel.add(new JLabel("Symbol: "), BorderLayout.WEST);
        symbolPanel.add(symbolTextField_, BorderLayout.CENTER);
        symbolPanel.add(symbolButton, BorderLayout.EAST);
        symbolPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        
        JPanel topPanel = new JPanel(new GridLayout(2, 1));
        symbolLabel_ = new JLabel((symbol_.equals("BookViewerInitialized") ? "Enter Symbol" : symbol_), SwingConstants.CENTER);
        symbolLabel_.setFont(new Font("Verdana", Font.PLAIN, 20));
        symbolLabel_.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        topPanel.add(symbolLabel_);
        topPanel.add(symbolPanel);
        
        frame_ = new JFrame();
        frame_.getContentPane().setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // A weight of 0.03 here against 1.0 for the book gives almost all extra height to the book
        // tables.
        gbc.weighty = 0.03;
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        
        frame_.getContentPane().add(topPanel, gbc);
        
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        
        frame_.getContentPane().add(bookPanel, gbc);
        
        frame_.setSize(400, 450);
        frame_.setVisible(true);
        frame_.setTitle("Limit Order Book - " + (symbol_.equals("BookViewerInitialized") ? "" : symbol_));
        frame_.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Closing the window ends the whole JVM, which also ends the feed.
                System.exit(0);
            }
        });
    }
    
    private void addBookEntry(BookEntryDetails entry, int position)
    {
        // Any type other than BID goes to the offer panel.
        if(entry.getType() == BookEntryDetails.BID)
        {
            bidPanel_.addBookEntry(entry, position);
        }
        else
        {
            askPanel_.addBookEntry(entry, position);
        }
    }

    private void updateBookEntrySize(int type, int position, double size)
    {
        // Routes by type code the same way as addBookEntry, with non-BID values going to the offer
        // panel.
        if(type == BookEntryDetails.BID)
        {
            bidPanel_.updateEntrySize(position, size);
        }
        else
        {
            askPanel_.updateEntrySize(position, size);
        }
    }

    
    public class FeedListener extends MarketDataFeedListener
    {
        public void onMarketDataMessage(MarketDataMessage msg)
        {
            try
            {    
	            Object data = msg.getData();
	            if(data instanceof MessageObject)
	            {
	                MessageObject mo = (MessageObject) data;
	                FIXMessage f = new FIXMessage(FIXMessageType.getMsgType(mo.getMessageType().getName()));
	                for(Iterator it = mo.getMessageData().iterator(); it.hasNext(); )
	                {
	                    MessageData.Entry e = (MessageData.Entry) it.next();
	                    f.addField(e.getAttribute().getId(), e.getValue().toString());
	                }
	                data = f;
	            }
	            if(data instanceof FIXMessage)
	            {
	                FIXMessage fixMsg = (FIXMessage) data;
	                System.err.println("msg: " + fixMsg.toFIX());
	                
                    if(fixMsg.getMsgType() == FIXMessageType.MarketDataIncrementalRefresh)
                    {
                        System.err.println("received incremental refresh");
                    }

	                
	                // NoMDEntries gives the count of repeated groups, and each group i is read by
	                // its index.
	                int num = fixMsg.getFieldValueInt(FIXProtocol.NoMDEntries);
	                
	                for(int i = 0; i < num; i++)
	                {
	                    String action = fixMsg.getRepeatedFieldValueStr(FIXProtocol.MDUpdateAction, i);
	                    String entryID = fixMsg.getRepeatedFieldValueStr(FIXProtocol.MDEntryID, i);
	                    // The position is 1-based, which matches the panel's insert and update
	                    // indexing.
	                    int position = fixMsg.getRepeatedFieldValueInt(FIXProtocol.MDEntryPositionNo, i);
	                    int type = fixMsg.getRepeatedFieldValueInt(FIXProtocol.MDEntryType, i);
	                    
	                    // Only actions "0" (new) and "1" (change) are handled, and any other value
	                    // is ignored.
	                    if(action.equals("0")) // new book entry
	                    {   
	                        // entryID, type, size, price, time
	                        double entryPx = fixMsg.getRepeatedFieldValueDouble(FIXProtocol.MDEntryPx, i);
	                        double entrySize = fixMsg.getRepeatedFieldValueDouble(FIXProtocol.MDEntrySize, i);
	                        String time = fixMsg.getRepeatedFieldValueStr(FIXProtocol.MDEntryTime, i);
	                        
	                        addBookEntry(new BookEntryDetails(entryID, type, entrySize, entryPx, time), position);
	                        System.err.println("received new entry: " + position + " - " + entrySize + " @ " + entryPx);
	                    }
	                    else if(action.equals("1")) // change existing book entry 
	                    {
	                        // update size of existing entry
	                        double entrySize = fixMsg.getRepeatedFieldValueDouble(FIXProtocol.MDEntrySize, i);
	                        System.err.println("received entry change: " + position + " - " + entrySize);
	                        
	                        // Only the size changes. A size of 0 removes the entry at that
	                        // position, so a bid change to 0 at position 2 makes the former
	                        // position 3 become position 2.
	                        updateBookEntrySize(type, position, entrySize);
	                    }
	                }
	            }
	        }
            catch(Exception e) { e.printStackTrace(); }
        }
    }
    
    private void changeSymbol(String symbol)
    {
        try
        {
            synchronized(symbol_)
            {
                // Stops the previous subscription unless no symbol has been subscribed yet.
                if(!symbol_.equals("BookViewerInitialized"))
                {
                    feed_.stopMarketDataFeed(symbol_);
                }
                
                symbol_ = symbol;
                frame_.setTitle("Limit Order Book - " + symbol_);
                // Clearing both panels before the new subscription starts means entries for the
                // new symbol land in empty lists, so their positions line up.
                bidPanel_.clear();
                askPanel_.clear();
                feed_.startMarketDataFeed(listener_, symbol);
                symbolLabel_.setText(symbol_);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public static void main(String[] args)
    {
        // Exactly four arguments are required. The symbol is upper-cased as in changeSymbol, and a
        // non-numeric port makes parseInt throw an error that is printed.
        if(args.length != 4)
        {
			System.err.println("Usage: java com.dalnelin.simulator.module.ecn.gui.BookViewer <host> <port> <module-name> <symbol>");
			System.exit(1);
        }
        else
        {
            try
            {
                new BookViewer(args[0], Integer.parseInt(args[1]), args[2], args[3].toUpperCase());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
