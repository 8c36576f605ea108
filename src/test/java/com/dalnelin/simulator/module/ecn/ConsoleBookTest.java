/*
 * Runs three console programs with scripted standard input and reads what they print to standard
 * error. run swaps System.in and System.err, runs the program, waits, then puts the streams back,
 * so each call sees only its own script and output.
 */
package com.dalnelin.simulator.module.ecn;

import static org.junit.Assert.assertTrue;

import com.dalnelin.simulator.testing.ECNModuleTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The console book tests, driven on standard input. */
public class ConsoleBookTest {
	/**
	 * Waits one second before restoring the streams, so output printed in that time after
	 * main.run() returns still lands in the buffer; the finally block restores them even when the
	 * program throws.
	 */
	private static String run(String input, Runnable main) throws Exception {
		InputStream in = System.in;
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setErr(new PrintStream(out, true));
			main.run();
			Thread.sleep(1000);
		} finally {
			System.setIn(in);
			System.setErr(err);
		}
		return out.toString();
	}

	@Test
	public void consoleToolsInsertMatchAndPrintTheBook() throws Exception {
		// The sell of 40 at 9.5 crosses the resting buy of 100 at 10, so 40 trades at the buy's
		// price 10.0 and 60 stays on the bid.
		String out = run("buy\n100\nIBM\n10\nsell\n40\nIBM\n9.5\nquit\n", () -> ECNModuleTest.main(new String[0]));
		assertTrue(out, out.contains("--- match! - 40.0 IBM @ 10.0"));
		assertTrue(out, out.contains("0 - buy 60.0 IBM @ 10.0"));

		out = run("sell\n100\n10\nsell\n50\n9\nquit\n", () -> AskLimitOrderBookChapter.main(new String[0]));
		// The lower ask, 9.0, is listed ahead of 10.0; in the bid chapter below the higher bid,
		// 11.0, comes first.
		assertTrue(out, out.contains("added order at position 0\n\n1 - sell 50.0 TEST @ 9.0\n0 - sell 100.0 TEST @ 10.0"));

		out = run("buy\n100\n10\nbuy\n20\n11\nquit\n", () -> BidLimitOrderBookChapter.main(new String[0]));
		assertTrue(out, out.contains("added order at position 0\n\n1 - buy 20.0 TEST @ 11.0\n0 - buy 100.0 TEST @ 10.0"));
	}
}
