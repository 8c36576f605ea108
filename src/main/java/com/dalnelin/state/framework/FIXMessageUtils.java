package com.dalnelin.state.framework;

import java.util.Iterator;

/**
 * FIXMessageUtils - provides utilities for FIX message manipulation.
 * 
 *
 */
public class FIXMessageUtils
{

    /**
     * Create a new FIX Order - Single using an existing single order
     * and a direct replacement.
     * 
     * 
     * @param order	The existing, single, order.
     * @param replace	The direct replacement (Modify) order.
     * 
     * @return A new, replacement, order.
     */
    public static FIXMessage replaceFIXOrderMsg( FIXMessage order, FIXMessage replace )
    {

        FIXMessage next = null;



            // short-circuit for cancel request
        if (replace.getMsgType() == FIXMessageType.OrderCancelRequest)
        {
	        System.out.println( "************ replaceFIXOrderMsg: OrderCancelRequest" );
	        return order;
        }

        else
        {
	        next = new FIXMessage( FIXMessageType.Order );
        }

        Iterator it = order.iterator();


        while (it.hasNext())
        {
            FIXMessageField f = (FIXMessageField)it.next();

            switch (f.tag)
            {
                case 11:	// ClOrdID
                {
                    next.addField( f.tag, replace.getFieldValueStr( 11 ));
                    next.addField( 41, f.value );	// OrigClOrdID


                    break;
                }


                case 35:	// MsgType
                case 41:	// OrigClOrdID. Not included in the Cancel or Modify message - it is the
				// ClOrdID so we don't want to copy.
                {
                    // noop
                    break;
                }


                case 21:	// HandlInst
                case 38:	// OrderQty
                case 40:	// OrdType
                case 44:	// Price
                case 54:	// Side
                case 99:
                {
                    String newValue = null;

                    try
                    {
                        newValue = replace.getFieldValueStr( f.tag );
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                    if (newValue != null)
                    {
                        next.addField( f.tag, newValue );
                    }
                    break;
                }

                default:
                {
                    next.addField( f.tag, f.value );
                    break;
                }
            }
        }


        return next;
    }
}
