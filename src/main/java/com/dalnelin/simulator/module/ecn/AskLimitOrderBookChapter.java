package com.dalnelin.simulator.module.ecn;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The ask side is kept as an unbalanced binary tree ordered by node weight, so an in-order walk
 * lists orders from lowest weight up. size_ counts the nodes and sizes the array in
 * getLimitOrders.
 */
public class AskLimitOrderBookChapter implements LimitOrderBookChapter {
    private static final boolean DEBUG_ = true;
    private LimitOrderBookNode root_;
    private int size_ = 0;
    
    public int size() {
        return this.size_;
    }
    /**
     * Returns the new order's zero-based index in ascending weight order. The walk starts at the
     * root's index, which is the node count of its left subtree. Example: the root has weight 10
     * and a left child of weight 5, so pos is 1. Inserting 7 steps left to index 0, then goes
     * right of 5 and returns 1, matching the order 5, 7, 10.
     */
    public int addLimitOrder(LimitOrderDetails order) {
        LimitOrderBookNode node = new LimitOrderBookNode(order);
        this.size_++;
        
        // special case for root
        if (this.root_ == null) {
            this.root_ = node;
            return 0;
        }
        
        int pos = 0;
        if (this.root_.getLeftChild() != null) {
        	pos = this.getNumChildren(this.root_.getLeftChild());
        }
        
        return this.addLimitOrderRecursive(node, this.root_, pos);
    }
    
    private int addLimitOrderRecursive(LimitOrderBookNode node, 
    		LimitOrderBookNode parent, int position) {
        // equals case is special: it must be added to the right node
        if ( node.getWeight() >= parent.getWeight() ) {
            if ( parent.getRightChild() == null ) {
                parent.setRightChild(node);
                node.setParent(parent);
                // The new right leaf is the parent's in-order successor, one index after it.
                return (position+1);
            }
            else {
            	// position incremented once as we go down the tree by 1 or more
            	position++;
            	// do not re-calculate side!  we know this node is to the right
            	if (parent.getRightChild().getLeftChild() != null ) {
            		position += this.getNumChildren(parent.getRightChild().getLeftChild());
            	}
                return this.addLimitOrderRecursive(node,parent.getRightChild(),position);
            }
        }
        else {
            if ( parent.getLeftChild() == null ) {
                parent.setLeftChild(node);
                node.setParent(parent);
                // The new left leaf takes the parent's index, and the parent moves up by one.
                return position;
            }
            else {
            	// position decremented several times going down the tree
            	// two different directions must be handled 
            	if (parent.getLeftChild().getRightChild() != null) {
            		position -= this.getNumChildren(parent.getLeftChild().getRightChild());
            	}
            	position--;
                return this.addLimitOrderRecursive(node,parent.getLeftChild(),position);
            }
        }
    }
    
    // get a count of all nodes in the subtree rooted at this node
    // used for order position weight measurement
    private int getNumChildren(LimitOrderBookNode node) {
    	if (node == null) {
    		return 0;
    	}
    	else if (node.isLeaf()) {
    		return 1;
    	}
    	else {
    		return getNumChildren(node.getLeftChild()) + 1 + getNumChildren(node.getRightChild());
    	}
    }
    
    /**
     * Matching is by calculated weight, not order ID. If no node has that weight, this throws
     * RuntimeException, and size_ changes only after a node is found.
     */
    public void deleteLimitOrder(LimitOrderDetails order) {
        // search tree for matching order
        LimitOrderBookNode node = this.findLimitOrderBookNode(order, root_);
        
        // fail if order not found
        if ( node == null ) {
        	throw new RuntimeException("order not found "+order);
        }
        
        this.size_--;
        
        // wipe the root
        if ( node == root_ && node.isLeaf() ) {
            this.root_ = null;
        }
        // remove the leaf
        else if ( node.isLeaf() ) {
            if ( node.getParent().getLeftChild() == node ) {
                node.getParent().setLeftChild(null);
            }
            else {
                node.getParent().setRightChild(null);
            }
            node.setParent(null);
        }
        // node has only a right child, just reconnect it
        else if ( node.getLeftChild() == null ) {
            if ( node == this.root_ ) {
                this.root_ = node.getRightChild();
                node.setRightChild(null);
            }
            else {
                if ( node.getParent().getLeftChild() == node ) {
                    node.getParent().setLeftChild(node.getRightChild());
                }
                else {
                    node.getParent().setRightChild(node.getRightChild());
                }
                node.getRightChild().setParent(node.getParent());
                node.setParent(null);
                node.setLeftChild(null);
                node.setRightChild(null);
            }
        }
        // node has a left child: replace it from the left subtree
        else {
            this.deleteLimitOrderRecursive(node, node.getLeftChild());
        }
    }
    
    /**
     * Walks right from the node's left child down to the predecessor, then moves that predecessor
     * into the node's position along with the node's links.
     */
    private void deleteLimitOrderRecursive(LimitOrderBookNode node, LimitOrderBookNode replacement) {
        if ( replacement.isLeaf() ) {
            if ( replacement.getParent().getLeftChild() == replacement ) {
                replacement.getParent().setLeftChild(null);
            }
            else {
                replacement.getParent().setRightChild(null);
            }
            
            if ( node == this.root_ ) {
                this.root_ = replacement;
            }
            else if ( node.getParent().getLeftChild() == node ) {
                node.getParent().setLeftChild(replacement);
            }
            else {
                node.getParent().setRightChild(replacement);
            }
            replacement.setParent(node.getParent());
            
            // When the predecessor is the node's own left child, this link is skipped so it does
            // not become its own child.
            if ( node.getLeftChild() != replacement ) {
                replacement.setLeftChild(node.getLeftChild());
                if ( node.getLeftChild() != null ) {
                    node.getLeftChild().setParent(replacement);
                }
            }
            
            if ( node.getRightChild() != replacement ) {
                replacement.setRightChild(node.getRightChild());
                if ( node.getRightChild() != null ) {
                    node.getRightChild().setParent(replacement);
                }
            }
        }
        else if ( replacement.getRightChild() != null ) {
            this.deleteLimitOrderRecursive(node, replacement.getRightChild());
        }
        else {
            // the replacement's left subtree takes its place, it takes the node's children
            if ( replacement != node.getLeftChild() ) {
                replacement.getParent().setRightChild(replacement.getLeftChild());
                replacement.getLeftChild().setParent(replacement.getParent());
                replacement.setLeftChild(node.getLeftChild());
                node.getLeftChild().setParent(replacement);
            }
            replacement.setRightChild(node.getRightChild());
            if ( node.getRightChild() != null ) {
                node.getRightChild().setParent(replacement);
            }
            if ( node == this.root_ ) {
                this.root_ = replacement;
            }
            else if ( node.getParent().getLeftChild() == node ) {
                node.getParent().setLeftChild(replacement);
            }
            else {
                node.getParent().setRightChild(replacement);
            }
            replacement.setParent(node.getParent());
            node.setParent(null);
            node.setLeftChild(null);
            node.setRightChild(null);
        }
    }
    
    // search tree for BookNode matching the OrderDetails
    // returns null if no node with a matching weight was found
    private LimitOrderBookNode findLimitOrderBookNode(LimitOrderDetails order,LimitOrderBookNode parent) {
        double weight = LimitOrderBookNode.calculateWeight(order);
        if ( parent == null ) {
            return null;
        }
        else if ( parent.getWeight() == weight ) {
            return parent;
        }
        else if ( parent.getWeight() < weight ) {
            return this.findLimitOrderBookNode(order, parent.getRightChild());
        }
            return this.findLimitOrderBookNode(order, parent.getLeftChild());
    }
    
    /**
     * Needs a non-empty book, because root_ is read without a check. Uses the same index
     * arithmetic as insertion, but steers by price and then time, and stops at the matching order
     * ID.
     */
    public int getOrderPosition(LimitOrderDetails order) {
		int pos = 0;
		if (this.root_.getLeftChild() != null) {
			pos = this.getNumChildren(this.root_.getLeftChild());
		}
		return this.getOrderPositionRecursive(order, this.root_, pos);
	}
    
    public int getOrderPositionRecursive(LimitOrderDetails order, LimitOrderBookNode node, int position) {
    	if (node == null) {
    		// could happen if leaf or single level dangling node
    		// if it is a one-level dangling node, then we actually lose
    		// count for its children on the left side
    		// however, you can't get an order position if you order
    		// is the last dangling node!
    		return position;
    	}
    	
    	if (node.getOrder().getOrderID().equals(order.getOrderID())) {
    		return position;
    	}
    	// compare order prices
    	// add level and go right to callee.right if order.price > this.price
    	// sub level and go left down to callee.left.right if order.price < this.price
    	else if (order.getPrice() > node.getPrice()) {
    		// callee is too small, so add one level go down the right side
    		position++;
    		if (node.getRightChild() != null) {
    			position += this.getNumChildren(node.getRightChild().getLeftChild());
    		}
    		return this.getOrderPositionRecursive(order, node.getRightChild(), position);
    	}
    	else if (order.getPrice() < node.getPrice()) {
    		// callee is too big, so go down the left side, count its weight, and sub from
    		// total count.  two level subtraction must be used here
    		position = position - ( this.getNumChildren( node.getLeftChild().getRightChild() ) + 1 );
    		return this.getOrderPositionRecursive(order, node.getLeftChild(), position);
    	}
    	// compare order times, since both prices are equal
    	// add 1 level going down the right side
    	else if (order.getTime() > node.getTime()) {
    		// order is too new/late
    		position++;
    		if (node.getRightChild() != null) {
    			position += this.getNumChildren(node.getRightChild().getLeftChild());
    		}
    		return this.getOrderPositionRecursive(order, node.getRightChild(), position);
    	}
    	else {
    		// order is too ancient, so go down left branch (see above clause)
    		position = position - ( this.getNumChildren( node.getLeftChild().getRightChild() ) + 1 );
    		return this.getOrderPositionRecursive(order, node.getLeftChild(), position);
    	}
    	
    }
    
    public LimitOrderDetails getTopOfBook() {
        if (this.root_ == null) {
            return null;
        }
        else {
            LimitOrderBookNode node = getLeastPriceRecursive(root_,root_);
            return node.getOrder();
        }
    }
    
    /**
     * Scans the whole tree, not just the leftmost node. It keeps the lowest price and, on equal
     * prices, the lowest weight.
     */
    private LimitOrderBookNode getLeastPriceRecursive(LimitOrderBookNode current, LimitOrderBookNode least) {
        if ( current == null ) {
            return least;
        }
        
        // visit the left subtree first
        least = getLeastPriceRecursive( current.getLeftChild(), least );
         
        if ( current.getOrder().getPrice() < least.getOrder().getPrice() ) {
            least = current;
        }
        else if ( current.getOrder().getPrice() == least.getOrder().getPrice() ) {
        	// on equal prices the lower weight wins
            if ( current.getWeight() < least.getWeight() ) {
                least = current;
            }
        }
        
        return least;
    }
    
    private StringBuffer traversePrint(LimitOrderBookNode node,StringBuffer sb) {
        if ( node == null ) {
            return sb;
        }
        
        traversePrint( node.getLeftChild(),sb );
        sb.append(node);
        sb.append('\n');
        traversePrint( node.getRightChild(),sb );
        return sb;
    }
    
    public LimitOrderDetails[] getLimitOrders() {
        // The array length comes from size_, and it is filled in ascending weight order.
        LimitOrderDetails[] l = new LimitOrderDetails[this.size_];
        traverseLeftRight(root_, l, 0);
        return l;
    }
    
    // traverse left first for lowest price
    // called by method above
    private int traverseLeftRight(LimitOrderBookNode node,LimitOrderDetails[] list,int index) {
        if ( node == null ) {
            return index;
        }
        
        index = traverseLeftRight( node.getLeftChild(),list,index );
        list[index] = node.getOrder();
        return traverseLeftRight( node.getRightChild(),list,index+1 );
    }
    
    public String toString() {
        return this.traversePrint(this.root_, new StringBuffer()).toString();
    }
    
    /**
     * Interactive test. It reads side, quantity and price from stdin and prints the insert
     * position and the tree. Any side other than "buy" becomes ASK, and a bad number prints a
     * stack trace before prompting again.
     */
    public static void main(String[] args) {
        AskLimitOrderBookChapter chapter = new AskLimitOrderBookChapter();
        int count_ = 0;
        BufferedReader br;
        try {
            br = new BufferedReader(new InputStreamReader(System.in));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            br = null;
        }
        
        LimitOrderDetails order = null;
        boolean run = true;
        while (run && br != null) {
            try {
                System.out.print("enter side: ");
                String side = br.readLine();
                // end of input is treated like "quit"
                if (side == null || side.trim().equalsIgnoreCase("quit")) {
                    br.close();
                    br = null;
                    continue;
                }
                System.out.print("enter qty: ");
                double qty = Double.parseDouble(br.readLine());
                System.out.print("enter price: ");
                double price = Double.parseDouble(br.readLine());
                order = new LimitOrderDetails(String.valueOf(count_++),
                        null, "TEST", 
                        (side.trim().equalsIgnoreCase("buy")?LimitOrderDetails.BID:LimitOrderDetails.ASK),
                        qty, price, System.currentTimeMillis());
                int pos = chapter.addLimitOrder(order);
                System.err.println("added order at position "+pos);
                System.err.println("\n"+chapter.toString()+"\n");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
}
