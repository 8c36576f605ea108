package com.dalnelin.state.framework;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * FIXMessage represents a FIX message.
 * This class is *NOT* thread-safe.
 *
 */
public class FIXMessage implements Serializable
{

   /**
    * Create empty message with given message type.
    */
    public FIXMessage( int _msgType )
    {
        this.header_ = new FIXMessageField[HDR_MAXINDEX + 1];
        this.tags_ = new HashMap<Integer, String>();
        this.msgType_ = _msgType;

        addField( 35, FIXMessageType.getMsgTypeString( _msgType ));
    }


   /**
    * Create FIXMessage object from raw FIX message.
    * @var   _strData: encoded FIX message.
    */
    private FIXMessage( String _strData )
    {
        this.header_ = new FIXMessageField[HDR_MAXINDEX + 1];
        this.tags_ = new HashMap<Integer, String>();


        int endTag_ = -1;
        int endVal_ = -1;


        for (int index_ = 0; index_ < _strData.length(); index_ = endVal_ + 1)
        {
            endTag_ = _strData.indexOf( '=', index_ );

                //  check for a malformed FIX message (one with non-FIX text)
                //  This test lets the allowance for a trailing newline char
            if (-1 == endTag_)
            {
                break;
            }

            int tag_ = Integer.parseInt( _strData.substring( index_, endTag_ ));

                //  check for a malformed FIX message (one with missing trailing <ctrl-a>)
            endVal_ = _strData.indexOf( 0x01, ++endTag_ );
            if (-1 == endVal_)
            {
                break;
            }


            String value_ = new String( _strData.substring(endTag_, endVal_) );

                //  check for error conditions
            if (-1 == endTag_ || -1 == endVal_)
            {
                throw new IllegalArgumentException( "invalid _strData: " + _strData );
            }


            addField( tag_, value_ );
        }
    }




   /**
    * Create FIXMessage object from raw FIX message.
    * @var   _rawFIX: encoded FIX message.
    */
    public static FIXMessage createFromRawFIX( String _rawFIX )
    {
        return new FIXMessage( _rawFIX );
    }




   /**
    * Get a field value for the given FIX tag.
    * @var   _field: FIX tag number.
    */
    public String getFieldValueStr( int _field )
    {
        String val_ = null;

        int idx_ = getHeaderIndex( _field );
        if (-1 == idx_)
        {
            val_ = this.tags_.get( new Integer(_field) );
        }
        else
        {
            val_ = this.header_[idx_] != null ? this.header_[idx_].value : null;
        }


        return val_;
    }


   /**
    * Get a field value for the given FIX tag.
    * @var   _field: FIX tag number.
    */
    public int getFieldValueInt( int _field )
    {
        String val_ = getFieldValueStr( _field );

        if (val_ == null)
        {
            throw new NoSuchFieldException( _field );
        }


        return Integer.parseInt( val_ );
    }


   /**
    * Get a field value for the given FIX tag.
    * @var   _field: FIX tag number.
    */
    public double getFieldValueDouble( int _field )
    {
        String val_ = getFieldValueStr( _field );

        if (val_ == null)
        {
            throw new NoSuchFieldException( _field );
        }


        return Double.parseDouble( val_ );
    }


   /**
    * Get a field value for the given FIX tag.
    * @var   _field: FIX tag number.
    */
    public float getFieldValueFloat( int _field )
    {
        String val_ = getFieldValueStr( _field );

        if (val_ == null)
        {
            throw new NoSuchFieldException( _field );
        }


        return Float.parseFloat( val_ );
    }



   /**
    * Get a field value for the given FIX tag.
    * @var   _field: FIX tag number.
    * @var   _group: index of repeating group instance (currently ignored).
    */
    public String getRepeatedFieldValueStr( int _field, int _group )
    {
        String val_ = null;


        int idx_ = getHeaderIndex( _field );
        if (-1 == idx_)
        {
            val_ = this.tags_.get( new Integer(_field) );
        }
        else
        {
            val_ = this.header_[idx_] != null ? this.header_[idx_].value : null;
        }


        return val_;
    }


   /**
    * Get an integer field value for the given FIX tag.
    * @var   _field: FIX tag number.
    * @var   _group: index of repeating group instance (currently ignored).
    */
    public int getRepeatedFieldValueInt( int _field, int _group )
    {
        String val_ = getFieldValueStr( _field );

        if (val_ == null)
        {
            throw new NoSuchFieldException( _field );
        }


        return Integer.parseInt( val_ );
    }


   /**
    * Get a double field value for the given FIX tag.
    * @var   _field: FIX tag number.
    * @var   _group: index of repeating group instance (currently ignored).
    */
    public double getRepeatedFieldValueDouble( int _field, int _group )
    {
        String val_ = getFieldValueStr( _field );

        if (val_ == null)
        {
            throw new NoSuchFieldException( _field );
        }


        return Double.parseDouble( val_ );
    }




   /**
    * Add a field to the FIX message. Note: If a field with the given
    * tag already exists - its value will be replaced.
    */
    public void addField( int _tag, String _value )
    {
        int idx_ = getHeaderIndex( _tag );
        if (-1 == idx_)
        {
            tags_.put( getKeyForTag( _tag ), getOptValue(_tag, _value));
        }
        else
        {
            header_[idx_] = new FIXMessageField( _tag, _value.intern() );
        }

        if (_tag == 35)
        {
            this.msgType_ = FIXMessageType.getMsgType( _value );
        }
    }


   /**
    * Add a field to the FIX message. Note: If a field with the given
    * tag already exists - its value will be replaced.
    */
    public void addField( int _tag, int _value )
    {
        addField( _tag, String.valueOf(_value) );
    }


   /**
    * Add a field to the FIX message. Note: If a field with the given
    * tag already exists - its value will be replaced.
    */
    public void addField( int _tag, double _value )
    {
        addField( _tag, String.valueOf(_value) );
    }


    
   /**
    * Get encoded FIX version of FIX message.
    * @return 	canonical FIX form of FIXMessage.
    */
    public String toFIX()
    {
        StringBuffer sb_ = new StringBuffer();

        // BeginString and BodyLength come first
        for (int tag = 8; tag <= 9; ++tag)
        {
            if (this.tags_.containsKey(tag))
            {
                sb_.append(tag);
                sb_.append("=");
                sb_.append(this.tags_.get(tag));
                sb_.append((char)0x01);
            }
        }

        for (int i = 0; i < this.header_.length; ++i)
        {
            FIXMessageField val = this.header_[i];

            if (val != null)
            {
                sb_.append(val.tag);
                sb_.append("=");
                sb_.append(val.value);
                sb_.append((char)0x01);
            }
        }

        Iterator it = this.tags_.keySet().iterator();
        while (it.hasNext())
        {

            Integer key = (Integer)it.next();
            String val = this.tags_.get(key);
            if (key == 8 || key == 9 || key == 10)
            {
                continue;
            }

            sb_.append(key);
            sb_.append('=');
            sb_.append(val);
            sb_.append((char)0x01);
        }

        // CheckSum comes last
        if (this.tags_.containsKey(10))
        {
            sb_.append("10=");
            sb_.append(this.tags_.get(10));
            sb_.append((char)0x01);
        }

        return sb_.toString();
    }


   /**
    * Get the number of non-header fields in this message
    * @return 	number of non-header fields.
    */
    public int getNumFields()
    {
        return this.tags_.size();
    }

    /**
     * get the message type for this Order message.
     *
     * @return 	message type of this order.
     */
    public int getMsgType()
    {
        return this.msgType_;
    }


   /**
    * Get an Iterator over the fields.
    * @return 	Iterator over the FIXMessageFields.
    */
    public Iterator iterator()
    {

        Iterator it_ = new Iterator()
        {

           /**
            * For sanity-check.
            */
            boolean init = false;


           /**
            * Next element to return.
            */
            Object next = null;


           /**
            * Used to determine when next() has been called.
            */
            Object last = null;


           /**
            * The Iterator over the FIXMessage 'tags' map.
            */
            Iterator mapIt = null;


           /**
            * Index of current FIXMessage 'header'.
            */
            byte idx = 0;



           /**
            * Get next element in Iterator.
            */
            public Object next()
            {
                if ( !init && ! hasNext() )
                    throw new NoSuchElementException();

                if ( last == next && ! hasNext() )
	                throw new NoSuchElementException();


                last = next;


                if (next instanceof FIXMessageField)
                {
	                return next;
                }

                return new FIXMessageField( (Integer)next, FIXMessage.this.tags_.get(next) );
            }



           /**
            * Check if there are more elements in the Iterator.
            */
            public boolean hasNext()
            {

                boolean ret_ = false;


                    //  short-circuit for repeat invocations
                if ( last != next && next != null )
                    return true;



                    //  check the 'header' array first.
                if ( FIXMessage.this.header_.length > idx )
                {
                    while ( FIXMessage.this.header_.length > idx && FIXMessage.this.header_[idx] == null )
                        ++idx;

                    if ( FIXMessage.this.header_.length > idx )
                    {
                        next = FIXMessage.this.header_[idx];
                        ret_ = true;

                        ++idx;
                    }

                }


                if ( ! ret_ && ( FIXMessage.this.header_.length <= idx ))
                {
                    if ( mapIt == null )
	                    mapIt = FIXMessage.this.tags_.keySet().iterator();


                    if ( mapIt.hasNext() )
                    {
                        next = mapIt.next();
                        ret_ = true;
                    }
                }



                init = true;
                return ret_;
            }



            public void remove()
            {
                //noop
            }
        };


        return it_;
    }



   /**
    * Get the field value for given tag from raw FIX string.
    * @return 	value for given field.
    */
    public static String getTagValue( String _rawFIX, int _tag )
    {
        StringBuffer sb_ = new StringBuffer(1);
        sb_.append( _tag );
        sb_.append( "=" );


        int b_ = ((char)0x01 + _rawFIX).indexOf( (char)0x01 + sb_.toString() );


            // if no such tag...
        if (-1 == b_)
        {
            return null;
        }


        b_ += String.valueOf(_tag).length() + 1;


        int e_ = _rawFIX.indexOf( (char)0x01, b_ );


        return _rawFIX.substring( b_, e_ );
    }



    // implementation methods
    private int getHeaderIndex( int _tag )
    {

        int ret_ = -1;


        if (34 == _tag)
        {
            ret_ = HDR_34;
        }
        else if (35 == _tag)
        {
            ret_ = HDR_35;
        }
        else if (49 == _tag)
        {
            ret_ = HDR_49;
        }
        else if (50 == _tag)
        {
            ret_ = HDR_50;
        }
        else if (52 == _tag)
        {
            ret_ = HDR_52;
        }
        else if (56 == _tag)
        {
            ret_ = HDR_56;
        }
        else if (57 == _tag)
        {
            ret_ = HDR_57;
        }
        else if (115 == _tag)
        {
            ret_ = HDR_115;
        }
        else if (116 == _tag)
        {
            ret_ = HDR_116;
        }
        else if (128 == _tag)
        {
            ret_ = HDR_128;
        }
        else if (129 == _tag)
        {
            ret_ = HDR_129;
        }


        return ret_;

    }


    private synchronized Integer getKeyForTag( int _tag )
    {
        Integer key_ = new Integer(_tag);
        Integer ret_ = (Integer) keys.get( key_ );

        if (ret_ == null)
        {
	        keys.put( key_, key_ );
	        ret_ = key_;
        }

        return ret_;
    }


    private String getOptValue( int _tag, String _value )
    {
        String ret_ = _value;


        switch(_tag)
        {

            case 20:
            case 35:
            case 39:
            case 40:
            case 49:
            case 50:
            case 54:
            case 56:
            case 57:
            case 150:
            {
                ret_ = _value.intern();
                break;
            }

            default:
            {
	            break;
            }
        }


        return ret_;
    }



   /**
    * Used to simply test the FIXMessage class.
    */
    public static void main( String[] _args )
    {
        try
        {
            FIXMessage fm_ = new FIXMessage( FIXMessageType.Order );


            fm_.addField( 35, "" );    //  msg type
            fm_.addField( 49, "SenderCompID" );    //  sender comp id
            fm_.addField( 50, "SenderSubID" );    //  sender sub id
            fm_.addField( 56, "TargetCompID" );    //  target comp id
            fm_.addField( 57, "TargetSubID" );    //  target sub id
            fm_.addField( 40, "" );    //  order type
            fm_.addField( 38, "OrderQty" );    //  quantity
            fm_.addField( 44, "Price" );    //  price
            fm_.addField( 14, "" );    //  cumqty



            System.out.println( fm_.toFIX() );

            System.out.println( fm_.getFieldValueStr( 35 ));
            System.out.println( fm_.getFieldValueStr( 49 ));
            System.out.println( fm_.getFieldValueStr( 50 ));
            System.out.println( fm_.getFieldValueStr( 56 ));
            System.out.println( fm_.getFieldValueStr( 57 ));
            System.out.println( fm_.getFieldValueStr( 40 ));


            fm_ = new FIXMessage( "");


            System.out.println( fm_.toFIX() );

            System.out.println( fm_.getFieldValueStr( 35 ));
            System.out.println( fm_.getFieldValueStr( 49 ));
            System.out.println( fm_.getFieldValueStr( 50 ));
            System.out.println( fm_.getFieldValueStr( 56 ));
            System.out.println( fm_.getFieldValueStr( 57 ));
            System.out.println( fm_.getFieldValueStr( 40 ));



            Iterator it_ = fm_.iterator();
            while (it_.hasNext())
            {
                FIXMessageField fmf_ = (FIXMessageField)it_.next();
                System.out.println( fmf_.tag + " = " + fmf_.value );
            }

        }
        catch (Exception _e)
        {
	        _e.printStackTrace();
        }


    }


    //    implementation members
    private FIXMessageField[] header_ = null;

    private HashMap<Integer, String> tags_ = null;

    private int msgType_;


    private static final int HDR_34 = 0;
    private static final int HDR_35 = 1;
    private static final int HDR_49 = 2;
    private static final int HDR_50 = 3;
    private static final int HDR_52 = 4;
    private static final int HDR_56 = 5;
    private static final int HDR_57 = 6;
    private static final int HDR_115 = 7;
    private static final int HDR_116 = 8;
    private static final int HDR_128 = 9;
    private static final int HDR_129 = 10;
    private static final int HDR_MAXINDEX = HDR_129;

    private static final Hashtable keys = new Hashtable( HDR_MAXINDEX, 0.5f);
    
}
