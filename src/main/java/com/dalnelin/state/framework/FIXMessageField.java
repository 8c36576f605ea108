package com.dalnelin.state.framework;

import java.io.Serializable;

/**
 * A simple struct representation of a FIX Field.
 * The class is made up of public members for easy access.
 *
 */
public class FIXMessageField implements Serializable
{
    public int tag;
    public String value;


   /**
    * Constructor. Create simple struct with a tag and value.
    * @var   _tag
    * @var   _value
    */
    public FIXMessageField( int _tag, String _value )
    {
        tag = _tag;
        value = _value;
    }    
}
