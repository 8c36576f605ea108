package com.dalnelin.simulator.testing;

import static org.junit.Assert.assertTrue;

import com.dalnelin.simulator.Simulator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FIX43TextBlotterTest {
	@Test
	public void menuSendsAnOrderAndItsCancelAndPrintsTheReports() throws Exception {
		Simulator.main(new String[] { "src/test/resources/broker.xml" });
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("1\nsell\n100000\nIBM\n10\nT1\n2\nT1\nT2\n2\nNOPE\n".getBytes()));
			System.setOut(new PrintStream(printed, true));
			FIX43TextBlotter.main(new String[] { "localhost", "19880", "blotter", "CLIENT", "SIM" });
			long end = System.currentTimeMillis() + 20000;
			while (!printed.toString().contains("39=4\u0001") && System.currentTimeMillis() < end)
				Thread.sleep(200);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		String order = text.substring(text.indexOf("Message FIXOrder.T1 sent: "));
		assertTrue(order, order.matches("(?s)[^\n]*\u000135=D\u0001.*49=CLIENT\u0001.*11=T1\u0001.*38=100000\u0001.*40=2\u0001.*44=10.0\u0001.*54=2\u0001.*55=IBM\u0001.*"));
		String cancel = text.substring(text.indexOf("Message FIXCancel.T2 sent: "));
		assertTrue(cancel, cancel.matches("(?s)[^\n]*\u000135=F\u0001.*11=T2\u0001.*38=100000\u0001.*41=T1\u0001.*54=2\u0001.*55=IBM\u0001.*"));
		assertTrue(text, text.contains("unknown order NOPE"));
		assertTrue(text, text.matches("(?s).*Application message received: [^\n]*\u000111=T1\u0001[^\n]*\u000139=0\u0001.*"));
		assertTrue(text, text.matches("(?s).*Application message received: [^\n]*\u000111=T2\u0001[^\n]*\u000139=6\u0001.*"));
		assertTrue(text, text.matches("(?s).*Application message received: [^\n]*\u000111=T2\u0001[^\n]*\u000139=4\u0001.*"));
	}
}
