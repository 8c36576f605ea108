package com.dalnelin.simulator.module.ecn;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Bid side of one book, kept as a binary search tree whose in-order walk (left, node, right) lists
 * orders best first: higher price, then earlier time. A node's position is its 0-based index in
 * that walk, so the root's position is the size of its left subtree.
 */
public class BidLimitOrderBookChapter implements LimitOrderBookChapter {

	private static final boolean DEBUG_ = true;

	//	 **************************************************
	//		BINARY SEARCH TREE IMPLEMENTATION 
	//	 **************************************************

	// **** BID limit order book chapter ****

	// left child (largest): greater price, same price && earlier time
	// right child: lesser price, same price && later time

	private LimitOrderBookNode root_;
	/**
	 * Add and delete keep this equal to the node count; getLimitOrders sizes its array from it.
	 */
	private int size_;

	{
		size_ = 0;
	}

	public int size() {
		return size_;
	}

	/**
	 * Returns the new order's 0-based position after insertion, 0 being top of book. In an empty
	 * book the order becomes the root at position 0.
	 */
	public int addLimitOrder(LimitOrderDetails order) {

		LimitOrderBookNode node = new LimitOrderBookNode(order);
		size_++;

		if (root_ == null) {
			root_ = node;
			return 0;
		}

		int pos = 0;
		if (root_.getLeftChild() != null)
			pos = getNumChildren(root_.getLeftChild());

		// Start from the root's index: a left subtree of 2 nodes puts the root at 2.
		return addLimitOrderRecursive(node, root_, pos);
	}

	/**
	 * position is the in-order index of parent before the new node is added. Moving to a left
	 * child subtracts one plus the size of that child's right subtree. Moving to a right child
	 * adds one plus the size of its left subtree.
	 */
	private int addLimitOrderRecursive(LimitOrderBookNode node,
			LimitOrderBookNode parent, int position) {

		// Equal price and equal time fall through to the last branch, so the new order goes ahead
		// of the existing one. With millisecond timestamps, this happens to orders entered in the
		// same millisecond.
		if (parent.getPrice() < node.getPrice()) {

			// the new node is of better price
			if (parent.getLeftChild() == null) {
				// add the new node here
				parent.setLeftChild(node);
				node.setParent(parent);
				// The new node sits just before parent and takes parent's old index.
				return position;
			} else {
				// visit the right-most child of this node
				if (parent.getLeftChild().getRightChild() != null)
					position -= getNumChildren(parent.getLeftChild()
							.getRightChild());
				position--;

				return addLimitOrderRecursive(node, parent.getLeftChild(),
						position);
			}
		} else if (parent.getPrice() > node.getPrice()) {

			// the new node is of lesser price
			if (parent.getRightChild() == null) {
				// add the new node here
				parent.setRightChild(node);
				node.setParent(parent);
				// The new node sits directly after parent: a parent at 2 gives 3.
				return position + 1;
			} else {
				// visit the left-most child of this node
				position++;
				if (parent.getRightChild().getLeftChild() != null)
					position += getNumChildren(parent.getRightChild()
							.getLeftChild());

				return addLimitOrderRecursive(node, parent.getRightChild(),
						position);
			}
		} else if (parent.getTime() < node.getTime()) {

			// same price time is the weight

			// the new node is later in time
			if (parent.getRightChild() == null) {
				// add the new node here
				parent.setRightChild(node);
				node.setParent(parent);
				return position + 1;
			} else {
				// visit the left-most child of this node
				position++;
				if (parent.getRightChild().getLeftChild() != null)
					position += getNumChildren(parent.getRightChild()
							.getLeftChild());

				return addLimitOrderRecursive(node, parent.getRightChild(),
						position);
			}
		} else {

			// same price && time is the weight

			// the new node is earlier in time
			if (parent.getLeftChild() == null) {
				// add the new node here
				parent.setLeftChild(node);
				node.setParent(parent);
				return position;
			} else {
				// visit the right-most child of this node
				if (parent.getLeftChild().getRightChild() != null)
					position -= getNumChildren(parent.getLeftChild()
							.getRightChild());
				position--;

				return addLimitOrderRecursive(node, parent.getLeftChild(),
						position);
			}
		}
	}

	/**
	 * Returns the size of the subtree rooted at node, the node included, and 0 for null.
	 */
	private int getNumChildren(LimitOrderBookNode node) {
		if (node == null)
			return 0;
		else if (node.isLeaf())
			return 1;
		else
			return getNumChildren(node.getLeftChild()) + 1
					+ getNumChildren(node.getRightChild());
	}

	/**
	 * Looks the node up by order ID along the path set by the order's price and time, so those
	 * must equal the stored ones. When nothing matches, it prints the book and throws.
	 */
	public void deleteLimitOrder(LimitOrderDetails order) {

		LimitOrderBookNode node = findLimitOrderBookNode(order, root_);
		if (node == null) {
			System.err.println("******* book: \n" + toString());
			throw new RuntimeException("order not found " + order);
		}

		size_--;

		if (node == root_ && node.isLeaf())
			root_ = null;

		else if (node.isLeaf()) { // if the node is a leaf

			if (node.getParent().getLeftChild() == node)
				node.getParent().setLeftChild(null);
			else
				node.getParent().setRightChild(null);
			node.setParent(null);

		} else if (node.getLeftChild() == null) { // if it has no left subtree

			if (node == root_) { // set the root to the right subtree
				root_ = node.getRightChild();
				node.setRightChild(null);

			} else { // replace this node with the right subtree
				if (node.getParent().getLeftChild() == node)
					node.getParent().setLeftChild(node.getRightChild());
				else
					node.getParent().setRightChild(node.getRightChild());
				node.getRightChild().setParent(node.getParent());
				node.setParent(null);
				node.setLeftChild(null);
				node.setRightChild(null);
			}
		} else {
			// get the right-most child of the left subtree
			// and exchange values with the node to be deleted.
			deleteLimitOrderRecursive(node, node.getLeftChild());
		}
	}

	/**
	 * Walks right from node's left child to its right-most descendant, the in-order predecessor,
	 * and moves that node into node's place so the order of all other nodes is unchanged.
	 */
	private void deleteLimitOrderRecursive(LimitOrderBookNode node,
			LimitOrderBookNode replacement) {

		if (replacement.isLeaf()) {

			// delete the link
			if (replacement.getParent().getLeftChild() == replacement)
				replacement.getParent().setLeftChild(null);
			else
				replacement.getParent().setRightChild(null);

			// bring in the replacement node
			if (node == root_)
				root_ = replacement;
			else if (node.getParent().getLeftChild() == node)
				node.getParent().setLeftChild(replacement);
			else
				node.getParent().setRightChild(replacement);
			replacement.setParent(node.getParent());

			if (node.getLeftChild() != replacement) {
				replacement.setLeftChild(node.getLeftChild());
				if (node.getLeftChild() != null)
					node.getLeftChild().setParent(replacement);
			}

			if (node.getRightChild() != replacement) {
				replacement.setRightChild(node.getRightChild());
				if (node.getRightChild() != null)
					node.getRightChild().setParent(replacement);
			}

		} else if (replacement.getRightChild() != null) {
			deleteLimitOrderRecursive(node, replacement.getRightChild());
		} else {
			// the replacement's left subtree takes its place, it takes the node's children
			if (replacement != node.getLeftChild()) {
				// Reached only when the replacement lies below node's left child. A direct left
				// child keeps its own left subtree instead.
				replacement.getParent().setRightChild(replacement.getLeftChild());
				replacement.getLeftChild().setParent(replacement.getParent());
				replacement.setLeftChild(node.getLeftChild());
				node.getLeftChild().setParent(replacement);
			}
			replacement.setRightChild(node.getRightChild());
			if (node.getRightChild() != null)
				node.getRightChild().setParent(replacement);

			// delete the node
			if (node == root_)
				root_ = replacement;
			else if (node.getParent().getLeftChild() == node)
				node.getParent().setLeftChild(replacement);
			else
				node.getParent().setRightChild(replacement);
			replacement.setParent(node.getParent());

			node.setParent(null);
			node.setLeftChild(null);
			node.setRightChild(null);
		}
	}

	/**
	 * Follows the same ordering rule as insertion and stops at the first node whose order ID
	 * equals the given one. Returns null when the path runs out.
	 */
	private LimitOrderBookNode findLimitOrderBookNode(LimitOrderDetails order,
			LimitOrderBookNode parent) {

		if (parent == null)
			return null;
		if (parent.getOrder().getOrderID().equals(order.getOrderID()))
			return parent;

		if (parent.getPrice() < order.getPrice()) {

			// the new node is of better price
			return findLimitOrderBookNode(order, parent.getLeftChild());

		} else if (parent.getPrice() > order.getPrice()) {

			// the new node is of lesser price
			return findLimitOrderBookNode(order, parent.getRightChild());

		} else if (parent.getTime() < order.getTime()) {

			// the new node is later in time
			return findLimitOrderBookNode(order, parent.getRightChild());

		} else {

			// the new node is earlier in time
			return findLimitOrderBookNode(order, parent.getLeftChild());
		}
	}

	/**
	 * The book must not be empty. Returns the same 0-based index that addLimitOrder gives for the
	 * order.
	 */
	public int getOrderPosition(LimitOrderDetails order) {

		int pos = 0;
		if (root_.getLeftChild() != null)
			pos = getNumChildren(root_.getLeftChild());

		return getOrderPositionRecursive(order, root_, pos);
	}

	/**
	 * Uses the same index arithmetic as addLimitOrderRecursive, with position being node's index.
	 */
	public int getOrderPositionRecursive(LimitOrderDetails order,
			LimitOrderBookNode node, int position) {

		if (node == null)
			return position;

		if (node.getOrder().getOrderID().equals(order.getOrderID()))
			return position;

		if (order.getPrice() < node.getPrice()) {

			// the new node is of lesser price
			position++;
			if (node.getRightChild() != null)
				position += getNumChildren(node.getRightChild().getLeftChild());
			return getOrderPositionRecursive(order, node.getRightChild(),
					position);

		} else if (order.getPrice() > node.getPrice()) {

			// the new node is of better price
			position -= (getNumChildren(node.getLeftChild().getRightChild()) + 1);
			return getOrderPositionRecursive(order, node.getLeftChild(),
					position);

		} else if (order.getTime() > node.getTime()) {

			// the new node is later in time
			position++;
			if (node.getRightChild() != null)
				position += getNumChildren(node.getRightChild().getLeftChild());
			return getOrderPositionRecursive(order, node.getRightChild(),
					position);

		} else {

			// the new node is earlier in time
			position -= (getNumChildren(node.getLeftChild().getRightChild()) + 1);
			return getOrderPositionRecursive(order, node.getLeftChild(),
					position);
		}
	}

	//	 **************************************************
	//		BINARY SEARCH TREE SPECIFIC METRICS
	//	 **************************************************

	public LimitOrderDetails getTopOfBook() {
		// Returns null for an empty book. Otherwise it visits every node and keeps the highest
		// price, taking the earliest time on ties.
		if (root_ == null)
			return null;
		else
			return getGreatestPriceRecursive(root_, root_).getOrder();
	}

	private LimitOrderBookNode getGreatestPriceRecursive(
			LimitOrderBookNode current, LimitOrderBookNode least) {

		if (current == null)
			return least;

		least = getGreatestPriceRecursive(current.getLeftChild(), least);

		// check if this node is greater
		if (current.getOrder().getPrice() > least.getOrder().getPrice())
			least = current;
		else if (current.getOrder().getPrice() == least.getOrder().getPrice()
				&& current.getTime() < least.getTime())
			least = current;

		least = getGreatestPriceRecursive(current.getRightChild(), least);

		return least;
	}

	private LimitOrderBookNode getLeastPriceRecursive(
			LimitOrderBookNode current, LimitOrderBookNode greatest) {

		if (current == null)
			return greatest;

		if (current.getLeftChild() != null
				&& current.getLeftChild().getOrder().getPrice() == greatest
						.getOrder().getPrice())
			getLeastPriceRecursive(current.getLeftChild(), greatest);

		// check if this node is greater
		if (current.getOrder().getPrice() > greatest.getOrder().getPrice())
			greatest = current;
		else if (current.getOrder().getPrice() == greatest.getOrder()
				.getPrice()
				&& current.getWeight() < greatest.getWeight())
			greatest = current;

		greatest = getLeastPriceRecursive(current.getRightChild(), greatest);

		return greatest;
	}

	//	 **************************************************
	//		RETURN THE ENTIRE BOOK 
	//	 **************************************************

	public LimitOrderDetails[] getLimitOrders() {
		// Filled by an in-order walk, so index 0 is the top of book and each index matches the
		// position returned by addLimitOrder.
		LimitOrderDetails[] l = new LimitOrderDetails[size_];
		traverseLeftRight(root_, l, 0);
		return l;
	}

	/**
	 * Returns the next free index after writing node's subtree.
	 */
	private int traverseLeftRight(LimitOrderBookNode node,
			LimitOrderDetails[] list, int index) {
		if (node == null)
			return index;

		index = traverseLeftRight(node.getLeftChild(), list, index);
		list[index] = node.getOrder();
		return traverseLeftRight(node.getRightChild(), list, index + 1);
	}

	private int traverseRightLeft(LimitOrderBookNode node,
			LimitOrderDetails[] list, int index) {
		if (node == null)
			return index;

		index = traverseRightLeft(node.getRightChild(), list, index);
		list[index] = node.getOrder();
		return traverseRightLeft(node.getLeftChild(), list, index + 1);
	}

	//	 **************************************************
	//		DEBUG SPECIFIC
	//	 **************************************************

	private StringBuffer traversePrint(LimitOrderBookNode node, StringBuffer sb) {
		if (node == null)
			return sb;

		traversePrint(node.getLeftChild(), sb);
		sb.append(node);
		sb.append('\n');
		traversePrint(node.getRightChild(), sb);

		return sb;
	}

	public String toString() {
		// One line per order, best first.
		return traversePrint(root_, new StringBuffer()).toString();
	}

	// **** main ****

	public static void main(String[] args) {

		// Console driver that reads side, quantity and price until "quit", then prints each new
		// position and the book. Any side other than "buy" is labelled ASK but still goes into
		// this bid chapter. Order IDs come from a running counter.
		BidLimitOrderBookChapter chapter = new BidLimitOrderBookChapter();
		int count_ = 0;

		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(System.in));
		} catch (Exception ex) {
			ex.printStackTrace();
			br = null;
		}

		LimitOrderDetails order = null;
		boolean run = true;
		while (run && br != null) {
			try {

				System.out.print("enter side: ");
				String side = br.readLine();
				if (side.trim().equalsIgnoreCase("quit")) {
					br.close();
					br = null;
					continue;
				}
				System.out.print("enter qty: ");
				double qty = Double.parseDouble(br.readLine());
				System.out.print("enter price: ");
				double price = Double.parseDouble(br.readLine());

				order = new LimitOrderDetails(String.valueOf(count_++), null,
						"TEST", (side.trim().equalsIgnoreCase("buy") ? LimitOrderDetails.BID : LimitOrderDetails.ASK),
						qty, price, System.currentTimeMillis());

				int pos = chapter.addLimitOrder(order);

				System.err.println("added order at position " + pos);
				System.err.println("\n" + chapter.toString() + "\n");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
