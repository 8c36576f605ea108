/*
 * Shows a scrolling table of FIX messages, both sent and received, beside a detail panel, with a
 * logo image above them. Each message passed to addMessage is stored with its direction in a
 * Vector. The anonymous table model builds every cell from that Vector when the table asks for it.
 * The newest message, or the row the user presses, is handed to the detail panel. The Description
 * column is text built by getMessageDescription from the message type and selected fields.
 */
package com.dalnelin.simulator.gui;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.javatoolkit.message.MessageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MessageDisplayPanel extends JPanel
{
	/**
	 * Direction codes stored with each row; the direction picks which SubID field column 3 reads
	 * and whether a description starts with "Received" or "Sent".
	 */
	public static final int INBOUND = 0;
	public static final int OUTBOUND = 1;
	private JTable msgTable_;
	private TableModel msgTableModel_;
	/**
	 * Holds Messagedata entries in arrival order, so a table row index is also the Vector index;
	 * the table model and the mouse listener both read it.
	 */
	private Vector messages_ = new Vector();
	private MessageDetailPanel detail_;

	public MessageDisplayPanel() throws Exception
	{
		jbInit();
	}
	/**
	 * Appends the message and tells the table to reload all rows so the new row count is read,
	 * then shows the new message in the detail panel whatever row is selected.
	 */
	public void addMessage(int direction, MessageObject msg)
	{
		messages_.addElement(new Messagedata(direction, msg));
		msgTable_.tableChanged(new TableModelEvent(msgTableModel_));
		detail_.setCurrentMessage(msg);
	}
	private void jbInit()
	{
		msgTableModel_ = new AbstractTableModel()
		{
			// The order of these titles must match the switch cases in getValueAt and the width
			// array in setColumnWidths.
			public String[] titles = { "##", "MsgType", "SessionID", "SubID", "Description" };
			public String getColumnName(int column)
			{
				return titles[column];
			}
			public int getColumnCount()
			{
				return titles.length;
			}
			public int getRowCount()
			{
				return messages_.size();
			}
			// Each cell is computed from the stored message on every call; any exception while
			// reading a field is printed, and the cell then shows an empty string instead of null.
			public Object getValueAt(int row, int col)
			{
				Messagedata data = (Messagedata)messages_.elementAt(row);
				String val = null;
				try
				{
					switch (col)
					{
						case 0:
							// The row number is 1-based, so the first row shows "1".
							val = String.valueOf(row + 1);
							break;
						case 1:
							val = data.msg.getMessageType().getName();
							break;
						case 2:
							val = data.msg.getMessageData().getString(FixConstants.TargetCompID);
							// When TargetCompID holds a '[', only the text between the first '['
							// and the first ']' is shown, so "ABC[S1]" becomes "S1".
							if (val.contains("["))
								val = val.substring(val.indexOf('[')+1, val.indexOf(']'));
							break;
						case 3:
							// Inbound rows show the sender's SubID and outbound rows show the
							// target's.
							if (data.direction == INBOUND)
								val = data.msg.getMessageData().getString(FixConstants.SenderSubID);
							else
								val = data.msg.getMessageData().getString(FixConstants.TargetSubID);
							break;
						case 4:
							val = getMessageDescription(data.direction, data.msg);
							break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (val == null)
					val = "";
				return val;
			}
		};
		
		msgTable_ = new JTable(msgTableModel_);
		msgTable_.getTableHeader().setBackground(Color.orange);
		msgTable_.addMouseListener(new MouseListener()
		{
			public void mouseEntered(MouseEvent e)
			{
			}
			public void mouseExited(MouseEvent e)
			{
			}
			// Press and release both re-read the selection, so the detail panel follows the row
			// that ends up selected; a press outside any row leaves the detail panel unchanged.
			public void mousePressed(MouseEvent e)
			{
				int row = msgTable_.getSelectedRow();
				if (row != -1)
					detail_.setCurrentMessage(((Messagedata)messages_.elementAt(row)).msg);
			}
			public void mouseReleased(MouseEvent e)
			{
				int row = msgTable_.getSelectedRow();
				if (row != -1)
					detail_.setCurrentMessage(((Messagedata)messages_.elementAt(row)).msg);
			}
			public void mouseClicked(MouseEvent e)
			{
			}
			
		});
		// With single selection, getSelectedRow names the one chosen row.
		msgTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setColumnWidths(msgTable_);
		detail_ = new MessageDetailPanel();

		JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitter.add(new JScrollPane(msgTable_), JSplitPane.LEFT);
		splitter.add(detail_, JSplitPane.RIGHT);
		// The divider is placed 815 pixels from the left, near the sum of the column widths.
		splitter.setDividerLocation(815);
		setLayout(new BorderLayout());
		add(createLogoLabel(), BorderLayout.NORTH);
		add(splitter, BorderLayout.CENTER);
	}
	/**
	 * Pairs a message with its INBOUND or OUTBOUND code.
	 */
	private class Messagedata
	{
		public MessageObject msg;
		public int direction;
		public Messagedata(int direction, MessageObject msg)
		{
			this.direction = direction;
			this.msg = msg;
		}
	}
	/**
	 * Appends "<side> <qty> <symbol> @ <price or market>" and, for some order types, ", stop @
	 * <StopPx>"; Side is passed through FIXData.getValue with the field name "Side".
	 */
	private void appendOrderQuickDesc(StringBuffer desc, MessageObject msg)
	{
		desc.append(FIXData.getValue("Side", msg.getMessageData().getString(FixConstants.Side)));
		desc.append(" ");
		desc.append(msg.getMessageData().getString(FixConstants.OrderQty));
		desc.append(" ");
		desc.append(msg.getMessageData().getString(FixConstants.Symbol));
		desc.append(" @ ");
		// Only the first character of OrdType is tested: '1' and '3' print "market" instead of
		// Price, and '3' and '4' add the stop price, so '3' gives "@ market, stop @ 9" for a
		// StopPx of 9.
		char ordType = msg.getMessageData().getString(FixConstants.OrdType).charAt(0);
		if (ordType == '1' || ordType == '3')
			desc.append("market");
		else
			desc.append(msg.getMessageData().getString(FixConstants.Price));
		if (ordType == '3' || ordType == '4')
		{
			desc.append(", stop @ ");
			desc.append(msg.getMessageData().getString(FixConstants.StopPx));
		}
	}
	/**
	 * Starts with "Received " or "Sent ", then the MsgType text from FIXData, then "  - ", then
	 * text chosen by message type; a type with no branch logs the message to the console and keeps
	 * only that prefix. Exceptions reach getValueAt, which blanks the cell.
	 */
	private String getMessageDescription(int direction, MessageObject msg) throws Exception
	{		
		StringBuffer desc = new StringBuffer();
		if (direction == INBOUND)
			desc.append("Received ");
		else
			desc.append("Sent ");
		MessageType msgtype = msg.getMessageType();
		desc.append(FIXData.getValue("MsgType", msgtype.getName()));
		desc.append("  - ");
		if (FixConstants.Order.equals(msgtype))
		{
			desc.append(" ");
			appendOrderQuickDesc(desc, msg);
			desc.append(", ClOrdID: ");
			desc.append(msg.getMessageData().getString(FixConstants.ClOrdID));
		}
		else if (FixConstants.OrderCancelRequest.equals(msg.getMessageType()))
		{
			desc.append(" Cancel order ");
			String value = msg.getMessageData().getString(FixConstants.TargetCompID);
			// Here TargetCompID keeps only the part before '[', unlike column 2, which keeps the
			// bracketed part: "ABC[S1]" gives "ABC" and then "ABC.<id>".
			if (value.contains("["))
			{
				value = value.substring(0, value.indexOf('['));
				desc.append(value);
			}
			else
				desc.append(value);
			desc.append(".");
			String id;
			// If reading OrigClOrdID throws, ClOrdID is used instead.
			try
			{
				 id = msg.getMessageData().getString(FixConstants.OrigClOrdID);
			}
			catch (Exception ex)
			{
				id = msg.getMessageData().getString(FixConstants.ClOrdID);
			}
			desc.append(id);
		}
		else if (FixConstants.OrderCancelReplace.equals(msgtype))
		{
			desc.append(" Replace order ");
			String value = msg.getMessageData().getString(FixConstants.TargetCompID);
			if (value.contains("["))
			{
				value = value.substring(0, value.indexOf('['));
				desc.append(value);
			}
			else
				desc.append(value);
			desc.append(".");
			// The replace branch checks for OrigClOrdID with containsKey instead of catching an
			// exception.
			if (msg.getMessageData().containsKey(FixConstants.OrigClOrdID))
				desc.append(msg.getMessageData().getString(FixConstants.OrigClOrdID));
			else
				desc.append(msg.getMessageData().getString(FixConstants.ClOrdID));
			desc.append(", ");
			appendOrderQuickDesc(desc, msg);
		}
		else if (FixConstants.OrderCancelReject.equals(msgtype))
		{
			desc.append(" order ");
			// TargetCompID is appended as read, including any bracketed part.
			desc.append(msg.getMessageData().getString(FixConstants.TargetCompID));
			desc.append(".");
			String id;
			try
			{
				 id = msg.getMessageData().getString(FixConstants.OrigClOrdID);
			}
			catch (Exception ex)
			{
				id = msg.getMessageData().getString(FixConstants.ClOrdID);
			}
			desc.append(id);
			desc.append(" not canceled, reason = ");
			desc.append(FIXData.getValue("CxlRejReason", msg.getMessageData().getString(FixConstants.CxlRejReason)));
		}
		else if (FixConstants.ExecutionReport.equals(msgtype))
		{
			// The first character of OrdStatus picks the text; any character without a branch adds
			// nothing after the prefix.
			char status = msg.getMessageData().getString(FixConstants.OrdStatus).charAt(0);
			if (status == '0')
			{
				desc.append(" Acknowledge order ");
				String value = msg.getMessageData().getString(FixConstants.TargetCompID);
				if (value.contains("["))
				{
					value = value.substring(0, value.indexOf('['));
					desc.append(value);
				}
				else
					desc.append(value);
				desc.append(".");
				desc.append(msg.getMessageData().getString(FixConstants.ClOrdID));
				desc.append(", OrderID: ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
			}
			else if (status == '1')
			{
				String orderID = msg.getMessageData().getString(FixConstants.OrderID);
				String execTransType = msg.getMessageData().getString(FixConstants.ExecTransType);
				// For status '1', a missing ExecTransType means ExecType decides among "G", "H"
				// and "F", and any other ExecType adds nothing. Otherwise ExecTransType "1", "2"
				// and "3" have their own branches, and any other value, such as "0", is described
				// as a partial fill.
				if (execTransType == null)
				{
					String execType = msg.getMessageData().getString(FixConstants.ExecType);
					if (execType.equals("G"))
					{
						desc.append(" Cancel Execution ");
						desc.append(msg.getMessageData().getString(FixConstants.ExecRefID));
						desc.append(", order ");
						desc.append(orderID);
					}
					else if (execType.equals("H"))
					{
						desc.append(" Correct Execution ");
						desc.append(msg.getMessageData().getString(FixConstants.ExecRefID));
						desc.append(", order ");
						desc.append(orderID);
						desc.append(": ");
					}
					else if (execType.equals("F"))
					{
						desc.append(" Partiall Fill order ");
						desc.append(msg.getMessageData().getString(FixConstants.OrderID));
						desc.append(", ");
						desc.append(msg.getMessageData().getString(FixConstants.LastShares));
						desc.append("@ ");
						desc.append(msg.getMessageData().getString(FixConstants.LastPx));
					}
				}
				else
					if (execTransType.equals("1"))
				{
					desc.append(" Cancel Execution ");
					desc.append(msg.getMessageData().getString(FixConstants.ExecRefID));
					desc.append(", order ");
					desc.append(orderID);
				}
				else if (execTransType.equals("2"))
				{
					desc.append(" Correct Execution ");
					desc.append(msg.getMessageData().getString(FixConstants.ExecRefID));
					desc.append(", order ");
					desc.append(orderID);
					desc.append(": ");
				}
				else if (execTransType.equals("3"))
				{
					// no description for this transaction type
				}
				else
				{
					desc.append(" Partially fill order ");
					desc.append(msg.getMessageData().getString(FixConstants.OrderID));
					desc.append(", ");
					desc.append(msg.getMessageData().getString(FixConstants.LastShares));
					desc.append("@ ");
					desc.append(msg.getMessageData().getString(FixConstants.LastPx));
				}
			}
			else if (status == '2')
			{
				desc.append(" Completely fill order ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
				desc.append(", ");
				desc.append(msg.getMessageData().getString(FixConstants.LastShares));
				desc.append("@ ");
				desc.append(msg.getMessageData().getString(FixConstants.LastPx));
			}
			else if (status == '3')
			{
				desc.append(" Done For Day, order ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
			}
			else if (status == '4')
			{
				desc.append(" Canceled order ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
			}
			else if (status == '5')
			{
				desc.append(" Replaced order ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
			}
			else if (status == '6')
			{
				desc.append(" Acknowledge cancel for order ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
			}
			else if (status == '8')
			{
				desc.append(" Rejected order ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
				desc.append(" - ");
				desc.append(FIXData.getValue("OrdRejReason", msg.getMessageData().getString(FixConstants.OrdRejReason)));
			}
			else if (status == 'C')
			{
				desc.append(" Expired order ");
				desc.append(msg.getMessageData().getString(FixConstants.TargetCompID));
				desc.append(".");
				desc.append(msg.getMessageData().getString(FixConstants.ClOrdID));
				desc.append(", OrderID: ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
			}
			else if (status == 'E')
			{
				desc.append(" Acknowledge replace for order ");
				desc.append(msg.getMessageData().getString(FixConstants.OrderID));
			}
		}
		else
			System.out.println("Description couldn't link transaction to approrpiate MsgType:  "+msg.getMessageType().getName()+"\n"+msg.getMessageData().toString());
		return desc.toString();
	}
	/**
	 * Sets each column's preferred width in title order; the loop count of 5 matches the five
	 * titles. sizeWidthToFit then resizes each column to fit its header renderer.
	 */
	private static void setColumnWidths(JTable table)
	{
		int w[] = {25, 125, 60, 90, 515};
		TableColumnModel model = table.getTableHeader().getColumnModel();
		for (int c=0; c<5; c++)
		{
			TableColumn column = model.getColumn(c);
			column.setPreferredWidth(w[c]);
			column.sizeWidthToFit();
		}
	}
	/**
	 * Reads the logo resource fully into a byte array in 1024-byte chunks and builds the icon from
	 * those bytes; on any exception the trace is printed and the label is made with a null icon,
	 * so it shows nothing.
	 */
	private Component createLogoLabel()
	{
		ImageIcon ii = null;
		try
		{
			byte buffer[] = new byte[1024];
			InputStream is = getClass().getResourceAsStream("/images/simulator.sm.gif");
			BufferedInputStream in = new BufferedInputStream(is);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			int n;
			// Copying stops when read returns -1 at end of stream, or returns 0.
			while ((n = in.read(buffer)) > 0)
				bos.write(buffer, 0, n);
			in.close();
			in = null;
			bos.flush();
			buffer = bos.toByteArray();
			bos.close();
			bos = null;
			ii = new ImageIcon(buffer);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		JLabel ret = new JLabel(ii);
		return ret;
	}
}
