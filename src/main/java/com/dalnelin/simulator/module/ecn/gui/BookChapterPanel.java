/*
 * Shows one side of a limit order book as a two-column table of size and price, in a panel titled
 * "Buy Orders" or "Sell Orders". Entries are kept in a list ordered by 1-based book position. The
 * add, remove and size-update methods change that list and then tell the table to reread it, and
 * the anonymous table model reads the same list directly. jbInit must have built the table before
 * any of these methods run, because fireTableChanged uses table_.
 */
package com.dalnelin.simulator.module.ecn.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class BookChapterPanel extends JPanel
{
    private JTable table_ = null;
    private TableModel tableModel_ = null;
    /**
     * Holds BookEntryDetails objects, where list index equals book position minus one. Writes are
     * synchronized, and the table model reads it without a lock.
     */
    private Vector entryList_ = null;
    
    /**
     * 0 gives the "Buy Orders" title and any other value gives "Sell Orders".
     */
    private int type_;
    
    public BookChapterPanel(int type)
    {
        type_ = type;
        entryList_ = new Vector();
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // A failure while building the table is printed and not rethrown.
            e.printStackTrace();
        }
    }
    
    public synchronized void clear()
    {
        entryList_.clear();
        fireTableChanged();
    }
    
    public synchronized void addBookEntry(BookEntryDetails entry, int position)
    {
        // Positions are 1-based, so position 1 inserts at the head and shifts later entries down.
        // Valid positions are 1 to size+1, and anything outside that makes Vector throw
        // ArrayIndexOutOfBoundsException.
        entryList_.insertElementAt(entry, position - 1);
        fireTableChanged();
    }
    
    public synchronized void removeBookEntry(int position)
    {
        entryList_.removeElementAt(position - 1);        
        fireTableChanged();
    }
    
    public synchronized void updateEntrySize(int position, double size)
    {
        // A size of zero takes the entry out of the book. For example, position 3 with size 0
        // removes index 2, and the entry that was at position 4 becomes position 3.
        if(size == 0)
        {
            entryList_.removeElementAt(position - 1);
        }
        else
        {
            BookEntryDetails entry = (BookEntryDetails) entryList_.elementAt(position - 1);
            // Changes the shared entry object in place, so the table shows the new size on the
            // next redraw.
            entry.setSize(size);
        }
        
        fireTableChanged();
    }
    
    public synchronized void updateEntryPrice(int position, double price)
    {
        
    }
    
    public void jbInit()
    {
        tableModel_ = new AbstractTableModel()
        {            
            public int getColumnCount()
            {
                return 2;
            }
            
            public int getRowCount()
            {
                // Shows at most the first 15 entries. With 20 entries, 15 rows show, and the other
                // 5 stay in the list until earlier ones are removed.
                return entryList_.size() > 15 ? 15 : entryList_.size();
            }
            
            public Object getValueAt(int row, int col)
            {
                // The row index is the list index, so row 0 is book position 1.
                BookEntryDetails entry = (BookEntryDetails) entryList_.elementAt(row);
                
                switch(col)
                {
                    case 0:
                        return String.valueOf(entry.getSize());
                    case 1:
                        return String.valueOf(entry.getPrice());
                    default:
                        return "";
                }
            }
            
            public String getColumnName(int column)
            {
                switch(column)
                {
                    case 0:
                        return "Shares";
                    case 1:
                        return "Price";
                    default:
                        return "";
                }
            }
        };
        
        table_ = new JTable(tableModel_);
        
        table_.getTableHeader().setBackground(Color.orange);
        table_.setRowSelectionAllowed(false);
        table_.setColumnSelectionAllowed(false);
        setColumnWidths(table_);

        setLayout(new BorderLayout());
        add(new JScrollPane(table_), BorderLayout.CENTER);
        
        JLabel titleLabel = new JLabel();
        
        if(type_ == 0)
        {
            titleLabel.setText("Buy Orders");
        }
        else 
        {
            titleLabel.setText("Sell Orders");
        }        
        
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        
        add(titleLabel, BorderLayout.NORTH);
    }
    
    private void fireTableChanged()
    {
        // An event built only from the model marks every row as changed, so the table rereads the
        // row count and all cells.
        table_.tableChanged(new TableModelEvent(tableModel_));
    }
    
    private void setColumnWidths(JTable table)
    {
        // Sets preferred widths of 75 and 125, then sizeWidthToFit resizes each column to fit its
        // header renderer.
        table.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(75);
        table.getTableHeader().getColumnModel().getColumn(0).sizeWidthToFit();
        table.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(125);
        table.getTableHeader().getColumnModel().getColumn(1).sizeWidthToFit();
    }
}
