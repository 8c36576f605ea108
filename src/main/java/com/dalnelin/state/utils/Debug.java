/*
 * Gates debug output behind boolean constants; all three are true here, so every call prints.
 */
package com.dalnelin.state.utils;

public class Debug
{
	public static final boolean LOG_DEBUG_INFO     = true;
	public static final boolean PRINT_STACK_TRACE  = true;
	public static final boolean LOG_QUERY_STRINGS  = true;
	
	public static final void printStackTrace( Exception ex )
	{
		if ( PRINT_STACK_TRACE )
		{
			ex.printStackTrace();
		}		
	}

	public static final void logDebugInfo( String logInfo, String file )
	{
		if ( LOG_DEBUG_INFO )
		{
			// Prefixes the file name in angle brackets, so file "Orders" and "started" print
			// "<Orders> started".
			System.out.println( '<' + file + "> " + logInfo );
		}		
	}

	public static final void logQueryString( String query, String file )
	{
		if ( LOG_QUERY_STRINGS )
		{
			System.out.println( '<' + file + "> " + "query: " + query );
		}		
	}
}
