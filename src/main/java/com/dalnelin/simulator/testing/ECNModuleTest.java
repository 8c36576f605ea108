/*
 * Reads limit orders typed on standard input and feeds each into a per-symbol book inside a
 * CentralLimitOrderBook, which reports matches back through fireOrderMatch because the constructor
 * passes this object in as the listener. The constructor starts the read loop on its own thread,
 * so main returns at once. For each order the loop asks for side, quantity, symbol and price,
 * creates the symbol's book on first use, adds the order, checks it for a match and then prints
 * the book's contents.
 */
package com.dalnelin.simulator.testing;

import com.dalnelin.simulator.module.ecn.CentralLimitOrderBook;
import com.dalnelin.simulator.module.ecn.LimitOrderBook;
import com.dalnelin.simulator.module.ecn.LimitOrderDetails;
import com.dalnelin.simulator.module.ecn.OrderMatchDetails;
import com.dalnelin.simulator.module.ecn.OrderMatchListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ECNModuleTest implements Runnable, OrderMatchListener {
	private CentralLimitOrderBook book_;
	private LimitOrderBook testBook_;
	private boolean run_;
	/**
	 * Gives each order a sequential id, starting at "0".
	 */
	private int count_ = 0;
	
	public ECNModuleTest() throws Exception {
		book_ = new CentralLimitOrderBook(this);
		
		new Thread(this).start();
	}
	
	public void fireOrderMatch(OrderMatchDetails match) {
		System.err.println("--- match! - " + match);
	}
	
	public void run() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(System.in));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		run_ = true;
		
		LimitOrderDetails order = null;
		
		while (run_ && br != null) {
			try {
				System.out.print("enter side: ");
				String side = br.readLine();
				// Closing and nulling the reader ends the loop on the next check; end of input
				// makes readLine return null, so trim throws and the catch below ends it too.
				if (side.trim().equalsIgnoreCase("quit")) {
					br.close();
					br = null;
					continue;
				}
				System.out.print("enter qty: ");
				double qty = Double.parseDouble(br.readLine());
				System.out.print("enter symbol: ");
				String symbol = br.readLine();
				System.out.print("enter price: ");
				double price = Double.parseDouble(br.readLine());
				
				// Side becomes 0 only for "buy" (any case); every other entry, such as "sell" or a
				// typo, becomes 1.
				order = new LimitOrderDetails(
					String.valueOf(count_++),
					null,
					symbol,
					side.trim().equalsIgnoreCase("buy") ? 0 : 1,
					qty,
					price,
					System.currentTimeMillis()
				);
				// A symbol seen for the first time has no book yet, so one is added before the
				// lookup below.
				if (book_.getLimitOrderBook(symbol) == null) {
					book_.addSymbol(symbol);
				}
				LimitOrderBook lob = book_.getLimitOrderBook(symbol);
				lob.addLimitOrder(order);
				// The order must already be in the book when it is checked for a match.
				lob.checkForMatch(order);
				
				System.err.println("\n" + book_.getLimitOrderBook(symbol).debugContents() + "\n");
			} catch (Exception ex) {
				ex.printStackTrace();
				try { br.close(); } catch (Exception e) { }
				br = null;
			}
		}
	}
	
	public static void main(String[] args) {
		try {
			new ECNModuleTest();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
