/*
 * Builds FIX message objects, adds them to a message display panel and checks the one-line
 * description shown in column 4 of the panel's table. JUnit builds a new instance for each test,
 * so each test has its own panel, and the row read is always the one just added.
 */
package com.dalnelin.simulator.gui;

import static org.junit.Assert.assertEquals;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;
import com.dalnelin.javatoolkit.message.MessageType;
import com.dalnelin.simulator.GuiTestSupport;

import javax.swing.JTable;

import org.junit.Test;

public class MessageDisplayPanelTest {
	private final MessageDisplayPanel panel;
	private final JTable table;

	public MessageDisplayPanelTest() throws Exception {
		panel = new MessageDisplayPanel();
		table = GuiTestSupport.tables(panel).get(0);
	}

	/**
	 * Direction 0 gives "Received", 1 gives "Sent"; tagValues alternate tag number and value, so
	 * 54, "1" sets Side to 1.
	 */
	private String describe(int direction, MessageType type, Object... tagValues) {
		FixMessageObject msg = new FixMessageObject();
		msg.setMessageType(type);
		// Order IDs in the descriptions take the target as prefix: without the bracketed session
		// in most of them, in full in the cancel reject.
		msg.getMessageData().setValue(FixConstants.TargetCompID, "SIM[FIX.4.2:SIM->CLIENT]");
		for (int i = 0; i < tagValues.length; i += 2)
			msg.getMessageData().setValue(FixConstants.getAttribute((Integer) tagValues[i]), tagValues[i + 1]);
		panel.addMessage(direction, msg);
		return (String) table.getModel().getValueAt(table.getModel().getRowCount() - 1, 4);
	}

	@Test
	public void ordersAndCancelsAreDescribedWithTheMeaningsOfTheirValues() {
		assertEquals("Received New Order - Single  -  Buy 100 IBM @ 10.5, ClOrdID: A",
				describe(0, FixConstants.Order, 54, "1", 38, "100", 55, "IBM", 40, "2", 44, "10.5", 11, "A"));
		// Side 5 reads Sell short; OrdType 3 is described as market with the StopPx (99).
		assertEquals("Received New Order - Single  -  Sell short 100 IBM @ market, stop @ 9, ClOrdID: B",
				describe(0, FixConstants.Order, 54, "5", 38, "100", 55, "IBM", 40, "3", 99, "9", 11, "B"));
		assertEquals("Received Order Cancel/Replace Request  -  Replace order SIM.A, Buy 200 IBM @ 11",
				describe(0, FixConstants.OrderCancelReplace, 41, "A", 54, "1", 38, "200", 55, "IBM", 40, "2", 44, "11"));
		// CxlRejReason 1 reads Unknown order.
		assertEquals("Sent Order Cancel Reject  -  order SIM[FIX.4.2:SIM->CLIENT].X not canceled, reason = Unknown order",
				describe(1, FixConstants.OrderCancelReject, 41, "X", 102, "1"));
	}

	@Test
	public void executionReportsAreDescribedByStatusAndTransactionType() {
		assertEquals("Sent Execution Report  -  Acknowledge order SIM.A, OrderID: 7",
				describe(1, FixConstants.ExecutionReport, 39, "0", 11, "A", 37, "7"));
		// ExecTransType 0 gives a partial fill of LastShares 40 at LastPx 10.0.
		assertEquals("Sent Execution Report  -  Partially fill order 7, 40@ 10.0",
				describe(1, FixConstants.ExecutionReport, 39, "1", 20, "0", 37, "7", 32, 40, 31, 10.0));
		// With ExecType F (150), the same fill is described with another wording.
		assertEquals("Sent Execution Report  -  Partiall Fill order 7, 40@ 10.0",
				describe(1, FixConstants.ExecutionReport, 39, "1", 150, "F", 37, "7", 32, 40, 31, 10.0));
		// ExecTransType 1 (cancel) names the ExecRefID (19) of the execution canceled.
		assertEquals("Sent Execution Report  -  Cancel Execution 5, order 7",
				describe(1, FixConstants.ExecutionReport, 39, "1", 20, "1", 19, "5", 37, "7"));
		// OrdRejReason 6 reads Duplicate order.
		assertEquals("Sent Execution Report  -  Rejected order 7 - Duplicate order",
				describe(1, FixConstants.ExecutionReport, 39, "8", 37, "7", 103, "6"));
		// OrdStatus E is described as the acknowledgement of a replace.
		assertEquals("Sent Execution Report  -  Acknowledge replace for order 7",
				describe(1, FixConstants.ExecutionReport, 39, "E", 37, "7"));
	}
}
