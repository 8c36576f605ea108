/*
 * Holds the order state table name as a shared string constant.
 */
package com.dalnelin.state.utils;

public class DatabaseNames
{
	public static final String ORDER_STATE_TABLE = "ORDER_STATE_TABLE";
}
