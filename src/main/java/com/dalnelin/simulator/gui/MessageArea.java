/*
 * Keeps a scrolling, read-only log of styled text lines. Each public show method builds an
 * attribute set (colour, and font size 11 except in showInfo) and hands it to showMsg, which
 * formats the line and queues its insertion at the end of the document on the Swing event thread.
 * The constructor stores itself in a static field, so getInstance returns null until a MessageArea
 * exists and returns the most recently built one after that. A popup menu on the text pane clears
 * either everything or just the selection.
 */
package com.dalnelin.simulator.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MessageArea extends JScrollPane
{

	/**
	 * Text pane that shows a two-item clear menu on the platform's popup trigger; the pane itself
	 * is the action listener for both items.
	 */
	private class TextPane extends JTextPane implements ActionListener
	{
		private JPopupMenu popup_ = new JPopupMenu();
		private JMenuItem clearAll_ = new JMenuItem();
		private JMenuItem clearSelection_ = new JMenuItem();

		public TextPane()
		{
			popup_.add(clearAll_);
			popup_.add(clearSelection_);
			clearAll_.setText("Clear All");
			clearAll_.addActionListener(this);
			clearSelection_.setText("Clear Selection");
			clearSelection_.addActionListener(this);
		}

		/**
		 * Items are told apart by source alone: any event not from clearAll_ is treated as "Clear
		 * Selection". With no selection, start equals end, so remove deletes zero characters.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			if (ae.getSource() == clearAll_)
			{
				setText("");
			}
			else
			{
				int start = getSelectionStart();
				int end = getSelectionEnd();
				Document doc = getDocument();
				try
				{
					doc.remove(start, end - start);
				} catch (BadLocationException ble)
				{
					ble.printStackTrace();
				}
			}

		}

		/**
		 * Popup-trigger events are not passed to super, so the default mouse handling never sees
		 * them; all other mouse events go through normally.
		 */
		@Override
		public void processMouseEvent(MouseEvent me)
		{
			if (me.isPopupTrigger())
			{
				popup_.show(this, me.getX(), me.getY());
			} else
			{
				super.processMouseEvent(me);
			}
		}

	}

	private JTextPane textArea_ = new TextPane();

	/**
	 * Assigned in the constructor; stays null until a MessageArea is created and is replaced if
	 * another one is built.
	 */
	private static MessageArea theInstance_ = null;

	private JScrollBar sb = getVerticalScrollBar();

	private DateFormat df = DateFormat.getTimeInstance();

	/**
	 * get a reference to the one-and-only instance of this class.
	 * 
	 * @return reference to instance of single MessageArea
	 */
	public static MessageArea getInstance()
	{
		return theInstance_;
	}

	public MessageArea()
	{
		// Publishes this object for getInstance.
		theInstance_ = this;
		textArea_.setOpaque(true);
		// Read-only, so the text changes only through showMsg and the popup menu.
		textArea_.setEditable(false);
		textArea_.setBackground(Color.white);
		getViewport().add(textArea_);
	}

	/**
	 * Show message in system msg area (black color).
	 * 
	 * @param id
	 * @param msg
	 */
	void showInfo(String id, String msg)
	{
		// Sets only the colour, so the pane's default font size applies here, unlike the other
		// show methods, which force size 11.
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs, Color.black);
		showMsg(id, msg, attrs);
	}

	/**
	 * Show blue message.
	 * 
	 * @param id
	 * @param msg
	 */
	public void showBlue(String id, String msg)
	{
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs, Color.blue);
		StyleConstants.setFontSize(attrs, 11);
		showMsg(id, msg, attrs);
	}

	/**
	 * Show red message.
	 * 
	 * @param id
	 * @param msg
	 */
	public void showRed(String id, String msg)
	{
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs, Color.red);
		StyleConstants.setFontSize(attrs, 11);
		showMsg(id, msg, attrs);
	}

	/**
	 * Show black message.
	 * 
	 * @param id
	 * @param msg
	 */
	public void showBlack(String id, String msg)
	{
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setForeground(attrs, Color.black);
		StyleConstants.setFontSize(attrs, 11);
		showMsg(id, msg, attrs);
	}

	/**
	 * Show a message with the given attributes.
	 * 
	 * @param id
	 * @param msg
	 * @param attrs
	 */
	private void showMsg(String id, String msg, final AttributeSet attrs)
	{
		// For example, id "ORD" and msg "filled" give "[ORD] filled\n"; a null or empty id gives
		// just "filled\n".
		StringBuffer s = new StringBuffer();
		if (id != null && id.length() > 0)
		{
			s.append("[");
			s.append(id);
			s.append("] ");
		}
		s.append(msg);
		s.append("\n");

		final Document doc = textArea_.getDocument();

		final String finalMsg = s.toString();

		// The insert is deferred to the event thread, so any thread can log. The offset is read
		// inside run, so each line lands at the end as it stands when it runs, even after earlier
		// queued inserts or a clear.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					doc.insertString(doc.getLength(), finalMsg, attrs);
				} catch (BadLocationException ble)
				{
					ble.printStackTrace();
				}
			}
		});
	}

}
