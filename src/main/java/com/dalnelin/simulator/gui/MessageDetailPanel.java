package com.dalnelin.simulator.gui;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.Attribute;
import com.dalnelin.javatoolkit.message.MessageData;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.javatoolkit.message.MessageType;
import com.dalnelin.state.framework.FIXProtocol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class MessageDetailPanel extends JPanel
{

	private JTable headerTable_;

	private TableModel headerTableModel_;

	private JTable bodyTable_;

	private TableModel bodyTableModel_;

	private MessageObject currentMessage_;

	private Vector headerFields_ = new Vector();

	private Vector bodyFields_ = new Vector();

	/**
	 * Loop flag for EventDispatcher: run sets it true and destroy sets it false.
	 */
	private boolean go_ = false;

	private MessageDetailPanel.EventDispatcher eventDispatcher_;

	public MessageDetailPanel()
	{
		try
		{
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Set the current message.
	 */
	public void setCurrentMessage(MessageObject message)
	{
		// this message is a copy
		currentMessage_ = new FixMessageObject();
		currentMessage_.setMessageType(message.getMessageType());
		currentMessage_.getMessageData().putAll(message.getMessageData());

		// for execution reports, the sender and target are swapped
		if (currentMessage_.getMessageType().getName().equals(FixConstants.ExecutionReport.getName()))
		{
			// Both values are read back from the original message, so afterwards the copy's
			// TargetCompID holds the original SenderCompID and vice versa.
			currentMessage_.getMessageData().remove(FixConstants.TargetCompID);
			currentMessage_.getMessageData().remove(FixConstants.SenderCompID);

			currentMessage_.getMessageData().setValue(FixConstants.TargetCompID, message.getMessageData().getValue(FixConstants.SenderCompID));
			currentMessage_.getMessageData().setValue(FixConstants.SenderCompID, message.getMessageData().getValue(FixConstants.TargetCompID));
		}

		// New vectors replace the old ones; the table models read the fields on every call, so
		// they pick up these vectors.
		headerFields_ = new Vector();
		bodyFields_ = new Vector();

		// separate header and body fields.
		Iterator it = currentMessage_.getMessageData().iterator();
		while (it.hasNext())
		{
			MessageData.Entry entry = (MessageData.Entry) it.next();

			if (FIXProtocol.isHeaderField(entry.getAttribute()))
			{
				// Every header entry is added in all three branches. Only a TargetCompID or
				// SenderCompID value that contains '[' is first cut at the first '['; for example,
				// "BROKER[3]" is shown as "BROKER".
				if (entry.getAttribute().equals(FixConstants.TargetCompID) && entry.getValue().toString().contains("["))
				{
					entry.setValue(removeSessionID(entry.getValue().toString()));
					headerFields_.addElement(entry);
				}
				else if (entry.getAttribute().equals(FixConstants.SenderCompID) && entry.getValue().toString().contains("["))
				{
					entry.setValue(removeSessionID(entry.getValue().toString()));
					headerFields_.addElement(entry);
				}
				else
				{
					headerFields_.addElement(entry);
				}
			}
			else
			{
				bodyFields_.addElement(entry);
			}
		}

		// An event covering the whole table makes each table query its row count and cells again.
		headerTable_.tableChanged(new TableModelEvent(headerTableModel_));
		bodyTable_.tableChanged(new TableModelEvent(bodyTableModel_));
	}

	/**
	 * Set the current message of the sell-side simulator's GUI.
	 */
	public void setCurrentMessage(MessageDescriptor md)
	{
		// Header tags come first, then body tags, each stored under Attribute(tag, Name) with its
		// Value. The delegate re-sorts entries with isHeaderField, so the list a tag came from
		// does not decide its table.
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(new MessageType(md.Name));
		Vector tags = new Vector(md.headerTags);
		tags.addAll(md.tags);
		for (int i = 0; i < tags.size(); i++)
		{
			TagDescriptor td = (TagDescriptor) tags.elementAt(i);
			msg.getMessageData().setValue(new Attribute(td.tag, td.Name), td.Value);
		}
		setCurrentMessage(msg);
	}

	/**
	 * Needs a value containing '['; otherwise indexOf gives -1 and substring throws. Both callers
	 * check contains("[") first.
	 */
	private String removeSessionID(String value)
	{
		// sessionID is enclosed in "[]"
		return value.substring(0, value.indexOf('['));
	}

	public void destroy()
	{
		go_ = false;
	}

	private void jbInit()
	{
		// header table
		this.setupTableModels();
		headerTable_ = new JTable(headerTableModel_);
		headerTable_.getTableHeader().setBackground(Color.orange);
		headerTable_.setRowSelectionAllowed(false);
		headerTable_.setColumnSelectionAllowed(false);
		setColumnWidths(headerTable_);
		JScrollPane headerScrollPane = new JScrollPane(headerTable_);

		// body table
		bodyTable_ = new JTable(bodyTableModel_);
		bodyTable_.getTableHeader().setBackground(Color.orange);
		bodyTable_.setRowSelectionAllowed(false);
		bodyTable_.setColumnSelectionAllowed(false);
		setColumnWidths(bodyTable_);
		JScrollPane bodyScrollPane = new JScrollPane(bodyTable_);

		// split pane
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(headerScrollPane);
		splitPane.setBottomComponent(bodyScrollPane);
		// Puts the divider 200 pixels from the top, giving the header table that much height at
		// first.
		splitPane.setDividerLocation(200);

		// layout
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);

	}

	/**
	 * Both models resolve headerFields_ or bodyFields_ through the field on each call, so they
	 * stay bound to whatever vectors setCurrentMessage last stored.
	 */
	private void setupTableModels()
	{
		headerTableModel_ = new AbstractTableModel()
		{
			public int getColumnCount()
			{
				return 3;
			}

			public int getRowCount()
			{
				return headerFields_.size();
			}

			public Object getValueAt(int row, int col)
			{
				MessageData.Entry f = (MessageData.Entry) headerFields_.elementAt(row);

				// Column 0 is the boxed tag number, column 1 the tag name and column 2 the raw
				// value; any other column yields an empty string.
				switch (col)
				{
					case 0:
						return new Integer(f.getAttribute().getId());
					case 1:
						return f.getAttribute().getName();
					case 2:
						return f.getValue();
					default:
						return "";
				}

			}

			public String getColumnName(int column)
			{
				switch (column)
				{
					case 0:
						return "Tag #";
					case 1:
						return "Tag";
					case 2:
						return "Value";
					default:
						return "";

				}
			}
		};

		bodyTableModel_ = new AbstractTableModel()
		{
			public int getColumnCount()
			{
				return 3;
			}

			public int getRowCount()
			{
				return bodyFields_.size();
			}

			public Object getValueAt(int row, int col)
			{
				MessageData.Entry f = (MessageData.Entry) bodyFields_.elementAt(row);

				switch (col)
				{
					case 0:
						return new Integer(f.getAttribute().getId());
					case 1:
						return f.getAttribute().getName();
					case 2:
						// Unlike the header model, the body value column is passed through
						// FIXData.getValue, keyed by the tag's protocol name from
						// FIXProtocol.getTagName and the value as a string.
						return FIXData.getValue(FIXProtocol.getTagName(f.getAttribute().getId()), f.getValue().toString());
					default:
						return "";
				}

			}

			public String getColumnName(int column)
			{
				switch (column)
				{
					case 0:
						return "Tag #";
					case 1:
						return "Tag";
					case 2:
						return "Value";
					default:
						return "";

				}
			}
		};

	}

	/**
	 * Preferred widths are 50, 110 and 118; each sizeWidthToFit call then resizes that column to
	 * fit its header cell.
	 */
	private void setColumnWidths(JTable table)
	{
		// set columns widths
		table.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getTableHeader().getColumnModel().getColumn(0).sizeWidthToFit();
		table.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(110);
		table.getTableHeader().getColumnModel().getColumn(1).sizeWidthToFit();
		table.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(118);
		table.getTableHeader().getColumnModel().getColumn(2).sizeWidthToFit();
	}

	/**
	 * Debounces refreshes: callers call triggerEvent, and the tables refresh only after a quiet
	 * period.
	 */
	public class EventDispatcher extends Thread
	{

		private volatile long lastRequest_;

		public void triggerEvent()
		{
			// Each call restarts the two-second quiet period.
			lastRequest_ = System.currentTimeMillis();
		}

		public void run()
		{
			go_ = true;
			// -1 means no refresh is pending.
			lastRequest_ = -1;

			while (go_)
			{
				try
				{
					// For example, trigger at t=0: a wake at t=1500 sees diff 1500, not above
					// 2000, and waits. The wake at t=3500 sees 3500 and refreshes. A refresh
					// therefore comes 2–4 s after the last trigger, and triggers less than 2 s
					// apart keep putting it off.
					Thread.sleep(2000);

					if (lastRequest_ != -1)
					{
						long now = System.currentTimeMillis();
						long interval = 2000;
						long diff = now - lastRequest_;
						if (diff > interval)
						{
							updateTables();
							lastRequest_ = -1;
						}
					}

				} catch (Exception e)
				{
					// Any exception, interrupts included, is printed and the loop goes on until
					// go_ is false.
					e.printStackTrace();
				}
			}
		}

		private void updateTables()
		{
			// Fires the same whole-table events as setCurrentMessage.
			headerTable_.tableChanged(new TableModelEvent(headerTableModel_));
			bodyTable_.tableChanged(new TableModelEvent(bodyTableModel_));
		}
	}
}
