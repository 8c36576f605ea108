/*
 * Shows a growing list of decoded messages in a table on the left of a split pane, and the fields
 * of one message in a detail panel on the right. addMessage wraps each incoming message in a
 * MessageDescriptor, appends it to messages_, tells the table to refresh and shows it in the
 * detail panel. The table model reads rows straight from messages_, so a row index equals the
 * position in that vector. Pressing or releasing the mouse on a row shows that row's descriptor in
 * the detail panel.
 */
package com.dalnelin.simulator.gui;

import com.dalnelin.coppelia.MessageObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class MessagePanel extends JPanel {
	private JTable msgTable_;
	private TableModel msgTableModel_;
	private MessageDetailPanel detailPanel_;
	/**
	 * Backing store for the table model, with one MessageDescriptor per row in arrival order.
	 */
	public Vector messages_ = new Vector();

	public MessagePanel() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A message whose descriptor cannot be built is printed and not added, so the table keeps its
	 * previous rows.
	 */
	public void addMessage(MessageObject msg, String direction) {
		try {
			MessageDescriptor md = new MessageDescriptor(msg, direction);
			messages_.addElement(md);
			// A TableModelEvent carrying only the model means all rows may have changed, so the
			// table redraws and picks up the new row count.
			msgTable_.tableChanged(new TableModelEvent(msgTableModel_));
			detailPanel_.setCurrentMessage(md);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() {

		msgTableModel_ = new AbstractTableModel() {
			public String[] titles = { "##", "Type of Message", "Sender CompID", "Sender SubID", "Time", "Message" };

			public int getColumnCount() {
				return titles.length;
			}

			public int getRowCount() {
				return messages_.size();
			};

			public Object getValueAt(int row, int col) {
				try {
					MessageDescriptor md = (MessageDescriptor) messages_.elementAt(row);
					switch (col) {
						case 0:
							// Row numbers shown start at 1, so row index 0 displays "1".
							return "" + (row + 1);

						case 1:
							// Gives text such as "Received " followed by the MsgType description
							// or raw value.
							return md.direction + " " + md.getValue("MsgType");

						case 2:
							return md.header.SenderCompID;

						case 3:
							return md.header.SenderSubID;

						case 4:
							return md.header.SendingTime;

						case 5:
							return md.briefMsg;

						default:
							return "";
					}
				}
				catch (Exception e) {
					// Any failure while building a cell leaves that cell as an empty string.
					e.printStackTrace();
				}
				return "";
			}

			public String getColumnName(int col) {
				return titles[col];
			}
		};

		msgTable_ = new JTable(msgTableModel_);
		msgTable_.getTableHeader().setBackground(Color.orange);
		msgTable_.setForeground(Color.cyan);
		msgTable_.setBackground(Color.black);
		msgTable_.setSelectionBackground(Color.cyan);
		msgTable_.setSelectionForeground(Color.black);
		msgTable_.setColumnSelectionAllowed(false);
		msgTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		msgTable_.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				;
			}

			public void mousePressed(MouseEvent e) {
				// getSelectedRow is -1 when nothing is selected, and the check below returns in
				// that case.
				int row = msgTable_.getSelectedRow();
				if (row < 0)
					return;
				MessageDescriptor md = (MessageDescriptor) messages_.elementAt(row);
				detailPanel_.setCurrentMessage(md);
			}

			public void mouseReleased(MouseEvent e) {
				int row = msgTable_.getSelectedRow();
				if (row < 0)
					return;
				MessageDescriptor md = (MessageDescriptor) messages_.elementAt(row);
				detailPanel_.setCurrentMessage(md);
			}

			public void mouseEntered(MouseEvent e) {
				;
			}

			public void mouseExited(MouseEvent e) {
				;
			}
		});

		// Six widths for the six titles; the table must have at least six columns for getColumn to
		// succeed.
		setColumnWidths(msgTable_);

		JScrollPane msgScroller = new JScrollPane(msgTable_);
		detailPanel_ = new MessageDetailPanel();
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setLeftComponent(msgScroller);
		split.setRightComponent(detailPanel_);
		split.setBackground(Color.black);
		// The left pane starts 700 pixels wide, a little more than the six preferred column widths
		// together (686).
		split.setDividerLocation(700);

		setLayout(new BorderLayout());
		add(split, BorderLayout.CENTER);
	}

	private void setColumnWidths(JTable table) {

		table.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(38);
		table.getTableHeader().getColumnModel().getColumn(0).sizeWidthToFit();

		table.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(135);
		table.getTableHeader().getColumnModel().getColumn(1).sizeWidthToFit();

		table.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(103);
		table.getTableHeader().getColumnModel().getColumn(2).sizeWidthToFit();

		table.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(105);
		table.getTableHeader().getColumnModel().getColumn(3).sizeWidthToFit();

		table.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(150);
		table.getTableHeader().getColumnModel().getColumn(4).sizeWidthToFit();

		table.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(155);
		table.getTableHeader().getColumnModel().getColumn(5).sizeWidthToFit();
	}
}
