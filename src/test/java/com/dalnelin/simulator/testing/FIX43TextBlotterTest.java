package com.dalnelin.simulator.testing;

import static org.junit.Assert.assertTrue;

import com.dalnelin.simulator.Simulator;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FIX43TextBlotterTest {
	@Test
	public void menuSendsAnOrderItsReplaceAndCancelAndPrintsTheReports() throws Exception {
		Simulator.main(new String[] { "src/test/resources/broker.xml" });
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			PipedOutputStream typed = new PipedOutputStream();
			System.setIn(new PipedInputStream(typed));
			System.setOut(new PrintStream(printed, true));
			FIX43TextBlotter.main(new String[] { "localhost", "19880", "blotter", "CLIENT", "SIM" });
			typed.write("1\nsell\n100000\nIBM\n10\nT1\n3\nT1\nT2\n120000\n11\n".getBytes());
			await(printed, "150=5\u0001");
			typed.write("2\nT2\nT3\n2\nNOPE\n3\nNONE\n3\nT3\n".getBytes());
			await(printed, "39=4\u0001");
			await(printed, "unknown order T3");
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		String order = text.substring(text.indexOf("Message FIXOrder.T1 sent: "));
		assertTrue(order, order.matches("(?s)[^\n]*\u000135=D\u0001.*49=CLIENT\u0001.*11=T1\u0001.*38=100000\u0001.*40=2\u0001.*44=10.0\u0001.*54=2\u0001.*55=IBM\u0001.*"));
		String replace = text.substring(text.indexOf("Message FIXReplace.T2 sent: "));
		assertTrue(replace, replace.matches("(?s)[^\n]*\u000135=G\u0001.*11=T2\u0001.*38=120000\u0001.*40=2\u0001.*41=T1\u0001.*44=11.0\u0001.*54=2\u0001.*55=IBM\u0001.*"));
		String cancel = text.substring(text.indexOf("Message FIXCancel.T3 sent: "));
		assertTrue(cancel, cancel.matches("(?s)[^\n]*\u000135=F\u0001.*11=T3\u0001.*38=120000\u0001.*41=T2\u0001.*54=2\u0001.*55=IBM\u0001.*"));
		assertTrue(text, text.contains("unknown order NOPE") && text.contains("unknown order NONE") && text.contains("unknown order T3"));
		assertTrue(text, text.matches("(?s).*Application message received: [^\n]*\u000111=T1\u0001[^\n]*\u000139=0\u0001.*"));
		assertTrue(text, text.matches("(?s).*Application message received: [^\n]*\u000111=T2\u0001[^\n]*\u000138=120000\u0001[^\n]*\u0001150=5\u0001.*"));
		assertTrue(text, text.matches("(?s).*Application message received: [^\n]*\u000111=T3\u0001[^\n]*\u000139=6\u0001.*"));
		assertTrue(text, text.matches("(?s).*Application message received: [^\n]*\u000111=T3\u0001[^\n]*\u000139=4\u0001.*"));
	}

	private static void await(ByteArrayOutputStream printed, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!printed.toString().contains(text) && System.currentTimeMillis() < end)
			Thread.sleep(200);
	}
}
