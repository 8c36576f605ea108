/*
 * Tests LimitOrderBook and the two book chapters directly, with no simulator running. add gives
 * each order the next numeric ID, inserts it and runs matching, and the listener collects every
 * match in order. The deletion tests build particular node layouts through insertion order, then
 * check the remaining orders and their positions after each delete.
 */
package com.dalnelin.simulator.module.ecn;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * JUnit 4 makes a new instance for each test method, so matches, book and id start fresh in every
 * test.
 */
public class LimitOrderBookTest {
	private final List<OrderMatchDetails> matches = new ArrayList<>();
	private final LimitOrderBook book = new LimitOrderBook("IBM");
	private int id;

	public LimitOrderBookTest() {
		book.addOrderMatchListener(matches::add);
	}

	/**
	 * Matching runs after the insert, so the new order is checked against the orders already in
	 * the book; IDs run "1", "2", ...
	 */
	private LimitOrderDetails add(int side, double qty, double price, long time) {
		LimitOrderDetails order = new LimitOrderDetails(String.valueOf(++id), null, "IBM", side, qty, price, time);
		book.addLimitOrder(order);
		book.checkForMatch(order);
		return order;
	}

	private static String orders(LimitOrderDetails[] orders) {
		StringBuilder sb = new StringBuilder();
		for (LimitOrderDetails o : orders)
			sb.append(o.getQuantity()).append('@').append(o.getPrice()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void bestPriceThenEarliestTimeMatchesFirst() {
		// The 10.5 ask is earliest but has the worse price; of the two asks at 10, the one at time
		// 1500 beats the one at 2000.
		LimitOrderDetails late = add(LimitOrderDetails.ASK, 10, 10, 2000);
		add(LimitOrderDetails.ASK, 10, 10.5, 1000);
		LimitOrderDetails early = add(LimitOrderDetails.ASK, 10, 10, 1500);
		// The bid of 15 at 11 takes 10 from the early ask, then 5 from the late one, at the ask's
		// price 10 each time, and is filled, so no bids remain.
		add(LimitOrderDetails.BID, 15, 11, 3000);
		assertEquals(2, matches.size());
		assertEquals(early.getOrderID(), matches.get(0).getAsk().getOrderID());
		assertEquals(10, matches.get(0).getQuantity(), 0);
		assertEquals(10, matches.get(0).getPrice(), 0);
		assertEquals(late.getOrderID(), matches.get(1).getAsk().getOrderID());
		assertEquals(5, matches.get(1).getQuantity(), 0);
		// The late ask keeps 10 - 5 = 5 and the 10.5 ask is untouched; asks are listed lowest
		// price first.
		assertEquals("5.0@10.0 10.0@10.5", orders(book.getAsks()));
		assertEquals("", orders(book.getBids()));
	}

	@Test
	public void deletingANodeWithOnlyARightChildKeepsTheRestOfTheBook() {
		// asks: 10 at the root, 8 to its left with 9 to its right
		AskLimitOrderBookChapter asks = new AskLimitOrderBookChapter();
		LimitOrderDetails a10 = new LimitOrderDetails("a", null, "IBM", LimitOrderDetails.ASK, 1, 10, 1000);
		LimitOrderDetails a8 = new LimitOrderDetails("b", null, "IBM", LimitOrderDetails.ASK, 1, 8, 1000);
		LimitOrderDetails a9 = new LimitOrderDetails("c", null, "IBM", LimitOrderDetails.ASK, 1, 9, 1000);
		asks.addLimitOrder(a10);
		asks.addLimitOrder(a8);
		asks.addLimitOrder(a9);
		// 8 has only a right child, 9, which must take its place under the root.
		asks.deleteLimitOrder(a8);
		assertEquals("1.0@9.0 1.0@10.0", orders(asks.getLimitOrders()));
		asks.deleteLimitOrder(a9);
		assertEquals("1.0@10.0", orders(asks.getLimitOrders()));

		// bids: 10 at the root, 12 to its left with 11 to its right
		BidLimitOrderBookChapter bids = new BidLimitOrderBookChapter();
		LimitOrderDetails b10 = new LimitOrderDetails("d", null, "IBM", LimitOrderDetails.BID, 1, 10, 1000);
		LimitOrderDetails b12 = new LimitOrderDetails("e", null, "IBM", LimitOrderDetails.BID, 1, 12, 1000);
		LimitOrderDetails b11 = new LimitOrderDetails("f", null, "IBM", LimitOrderDetails.BID, 1, 11, 1000);
		bids.addLimitOrder(b10);
		bids.addLimitOrder(b12);
		bids.addLimitOrder(b11);
		// In the bid chapter the higher price 12 sits to the left, so 11 is its only, right,
		// child.
		bids.deleteLimitOrder(b12);
		assertEquals("1.0@11.0 1.0@10.0", orders(bids.getLimitOrders()));
		bids.deleteLimitOrder(b11);
		assertEquals("1.0@10.0", orders(bids.getLimitOrders()));
	}

	@Test
	public void deletingANodeWithALeftSubtreeKeepsTheRestOfTheBookAndItsPositions() {
		// asks: 10 at the root, 12 to its right, 8 to its left with 9 to its right and 8.5 left of 9
		AskLimitOrderBookChapter asks = new AskLimitOrderBookChapter();
		LimitOrderDetails[] a = new LimitOrderDetails[5];
		double[] askPrices = { 10, 8, 12, 9, 8.5 };
		for (int i = 0; i < a.length; i++)
			asks.addLimitOrder(a[i] = new LimitOrderDetails("a" + i, null, "IBM", LimitOrderDetails.ASK, 1, askPrices[i], 1000));
		// Deleting the root, whose left subtree holds 8, 9 and 8.5, must keep all four remaining
		// asks in price order.
		asks.deleteLimitOrder(a[0]);
		assertEquals("1.0@8.0 1.0@8.5 1.0@9.0 1.0@12.0", orders(asks.getLimitOrders()));
		asks.deleteLimitOrder(a[3]);
		assertEquals("1.0@8.0 1.0@8.5 1.0@12.0", orders(asks.getLimitOrders()));
		// addLimitOrder returns the new order's position: with 8, 8.5 and 12 left, 11 goes in at
		// index 2 and pushes 12 to position 3.
		assertEquals(2, asks.addLimitOrder(new LimitOrderDetails("a5", null, "IBM", LimitOrderDetails.ASK, 1, 11, 1000)));
		assertEquals(3, asks.getOrderPosition(a[2]));

		// bids: 10 at the root, 8 to its right, 12 to its left with 11 to its right and 11.5 left of 11
		BidLimitOrderBookChapter bids = new BidLimitOrderBookChapter();
		LimitOrderDetails[] b = new LimitOrderDetails[5];
		double[] bidPrices = { 10, 12, 8, 11, 11.5 };
		for (int i = 0; i < b.length; i++)
			bids.addLimitOrder(b[i] = new LimitOrderDetails("b" + i, null, "IBM", LimitOrderDetails.BID, 1, bidPrices[i], 1000));
		bids.deleteLimitOrder(b[0]);
		assertEquals("1.0@12.0 1.0@11.5 1.0@11.0 1.0@8.0", orders(bids.getLimitOrders()));
		bids.deleteLimitOrder(b[3]);
		assertEquals("1.0@12.0 1.0@11.5 1.0@8.0", orders(bids.getLimitOrders()));
		// Deleting 8 leaves only the 12 and 11.5 bids, best price first.
		bids.deleteLimitOrder(b[2]);
		assertEquals("1.0@12.0 1.0@11.5", orders(bids.getLimitOrders()));
	}
}
