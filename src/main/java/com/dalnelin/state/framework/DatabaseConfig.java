package com.dalnelin.state.framework;

/**
 * DatabaseConfig is a POJO abstraction for a database configuration entity.
 * 
 */
public class DatabaseConfig
{
    public DatabaseConfig()
    {
        super();
    }


   /**
    * Set the instanceID of the database being configured.
    * @param id an identifier for this this instance.
    */
    public void setInstanceID( String id )
    {
        this.instanceID_ = id;
    }

    /**
     * Get the instanceID that this DatabaseConfig applies to.
     * @return a database instance identifier.
     */
    public String getInstanceID()
    {
        return this.instanceID_;
    }


    /**
     * Set the number of connections to be created for the associated database.
     * @param numConnections number of connections to be created.
     */
    public void setNumConnections( int numConnections )
    {
        this.numConnections_ = numConnections;
    }

    public int getNumConnections()
    {
        return this.numConnections_;
    }



    public void setType( int type )
    {
        this.type_ = type;
    }

    public int getType()
    {
        return this.type_;
    }

    public String getDriver()
    {
        return driver_;
    }

    public void setDriver( String driver )
    {
        driver_ = driver;
    }

    public void setURL( String url )
    {
        this.url_ = url;
    }

    public String getURL()
    {
        return this.url_;
    }

    public void setUserID( String userId )
    {
        this.userId_ = userId;
    }

    public String getUserID()
    {
        return this.userId_;
    }

    public void setPassword( String passwd )
    {
        this.passwd_ = passwd;
    }

    public String getPassword()
    {
        return this.passwd_;
    }

    /**
     * Print a human-readable form of this DatabaseConfig onto a String.
     *
     * @return 	a human-readable DatabaseConfig.
     */
    @Override
    public String toString()
    {
        String ret = "DatabaseConfig:\n";

        ret += "\tDatabase:\n";
        ret += "\t\tInstanceID: " + this.instanceID_ + '\n';
        ret += "\t\tType: " + (this.type_ == MEMORY ? "MEMORY" : "JDBC") + '\n';
        if ( this.type_ == JDBC )
        {
            ret += "\t\tURL: " + this.url_ + '\n';
            ret += "\t\tUserID: " + this.userId_ + '\n';
            ret += "\t\tPassword: ********\n";
        }

        return ret;
    }

    public static final int MEMORY = 0;                       // Values for type_
    public static final int JDBC = 1;

    private String instanceID_;
    private int type_;
    private int numConnections_ = 1;
    private String url_;
    private String driver_;
    private String userId_;
    private String passwd_;    
}
