package com.dalnelin.state.framework;

import com.dalnelin.state.utils.Debug;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Holds a pool of DB connections initialized at startup.
 * The pool size and database parameters are taken
 * from a DatabaseConfig object.  DB connections 
 * are returned via the getConnection() method.
 * 
 */
public class JdbcConnectionPool {

	/** 
	 * Holds a pool of DB connection objects. 
	 */
	private Vector pool_;
	
	/** 
	 * Singleton instance 
	 */
	private static JdbcConnectionPool instance_; 
	
	
	/** 
	 * Initializes the singleton instance of the connection pool.
	 * 
	 *  @param dbConfig a DatabaseConfig object containing the database parameters.
	 * 
	 *  @throws an exception if the DB connections cannot be created.
	 */
	public static void initialize(DatabaseConfig dbConfig) 
						throws Exception {
							
		// Once an instance exists, later calls are ignored and their config is not applied.
		if (instance_ == null) {
			try {
				instance_ = new JdbcConnectionPool(dbConfig);
				
			} catch (SQLException se) {
				throw se;
			}
		}
	}
	
	/** 
	 * Returns the singleton instance of the connection pool.
	 * 
	 * @throws an Exception if the pool was not previously initialized.
	 */
	public static JdbcConnectionPool getInstance()
										throws Exception {
											
		// initialize() must succeed before any caller asks for the pool.
		if (instance_ == null) {
			throw new Exception("JdbcConnectionPool not initialized");
		}
		return instance_; 
	}
	
	
	/**
	 * Create a pool of DB connections.
	 * 
	 * @param dbConfig the driver, URL, credentials and number of
	 *                 connections to load into the pool.
	 */
	private JdbcConnectionPool(DatabaseConfig dbConfig)
											throws Exception {
											
		// A size of zero or less leaves the pool empty, so getConnection() blocks until some
		// connection is released.
		int size = dbConfig.getNumConnections();										

		pool_ = new Vector();
		
		// load the database driver
		try {
		    // Loading the driver class lets it register with DriverManager. A failure aborts
		    // construction, so instance_ stays null.
		    Class.forName(dbConfig.getDriver()).newInstance();
			Debug.logDebugInfo("Loaded JDBC driver " + dbConfig.getDriver(),
			                    "JdbcConnectionPool");
		    
		} catch (Exception e) {
			Debug.logDebugInfo("Could not load JDBC driver " 
			                    + dbConfig.getDriver(),
			                    "JdbcConnectionPool");
			Debug.printStackTrace(e);
		    throw e;
		}
		
		// create the required number of connection objects.		
		for (int i = 0; i < size; i++) {
			// Any connection failure throws out of the constructor and leaves the singleton unset.
			Connection conn = createConnection(dbConfig.getURL(),
			                                   dbConfig.getUserID(),
			                                   dbConfig.getPassword()
			                                   );
			pool_.addElement(conn);
		}
	}
	
	
	/**
	 * Creates a Connection object for the specified dbURL,
	 * user name, and password.
	 * 
	 * @param dbURL the database URL.
	 * @param dbUser the user name.
	 * @param dbPassword the user password.
	 */
	private Connection createConnection(String dbURL, 
				  						String dbUser, 
				  						String dbPassword)
									throws Exception {
		Connection conn;
		try {
			// A null user selects the URL-only overload, and the password is then not used.
			if (dbUser == null) {
				conn = DriverManager.getConnection(dbURL);
			} else {
				conn = DriverManager.getConnection(dbURL,
						  						   dbUser,
						  						   dbPassword);
			}
			
			Debug.logDebugInfo("Connected to database " + dbURL,
			                   "JdbcConnectionPool");
		} catch (Exception e) {
			Debug.logDebugInfo("Could not connect to database " + dbURL,
	   		   				   "JdbcConnectionPool");
			Debug.printStackTrace(e);
			throw e;
		}
		
		// disable auto-commit mode so we can commit a group of updates.
		conn.setAutoCommit(false);
		return conn;
	}
	
	
	/**
	 * Returns the first available connection in the pool.
	 */
	public final synchronized Connection getConnection() {
		
		Connection ret = null;
		
		// An interrupt is logged and the wait resumes, so this method returns only once a
		// connection is available, never null.
		while (pool_.isEmpty()) {
			try {
				wait();
			} catch(InterruptedException e) {
				Debug.printStackTrace(e);
			}		
		}
		
		if (!pool_.isEmpty()) {
			// Connections are taken from the front and released ones are appended at the back, so
			// the pool rotates through them.
			ret = (Connection)pool_.elementAt(0);
			pool_.removeElementAt(0);
		}	

		return ret;
	}

	/**
	 * Returns a connection to the pool and wakes a caller waiting for one.
	 */
	public final synchronized void releaseConnection(Connection conn) {
		// Callers must release each connection only once; a second release would let two callers
		// receive the same connection.
		pool_.addElement(conn);
		// Every waiter is woken; those that find the pool empty again go back to waiting in
		// getConnection().
		notifyAll();
	}
			


	/**
	 * Command-line check that the pool can start. It expects a database type and an instance ID;
	 * an unrecognized type leaves every setting null.
	 */
	public static void main(String[] args) {

		if (args.length != 2) {
			System.out.println("Usage: java JdbcMessageTableDB "
								+ "<dbType> <instanceID>");
			System.exit(1);
		}
	
		String dbDriver = null;
		String dbURL = null;
		String dbUser = null;
		String dbPassword = null;

		String dbType = args[0];
		if (dbType.equalsIgnoreCase("oracle")) {
			dbDriver = "oracle.jdbc.driver.OracleDriver";
			dbURL = "jdbc:oracle:thin:@192.168.129.27:1521:myoracle";
			dbUser = "system"; 
			dbPassword = "manager";
			} else if (dbType.equalsIgnoreCase("cloudscape")) {
			dbDriver = "COM.cloudscape.core.RmiJdbcDriver";	
			dbURL = "jdbc:cloudscape:rmi://localhost:1099/cherubinoDB";
		} else if (dbType.equalsIgnoreCase("sybase")) {
			dbDriver = "com.sybase.jdbc.SybDriver";
			dbURL = "jdbc:sybase:Tds:localhost:2638?ServiceName=asademo";
			dbUser = "DBA"; 
			dbPassword = "SQL";
		} else if (dbType.equalsIgnoreCase("olite")) {
			dbDriver = "oracle.lite.poljdbc.POLJDBCDriver";
			dbURL = "jdbc:polite:POLITE";
			dbUser = "SYSTEM"; 
			dbPassword = "NULL";
		}
			
		DatabaseConfig config = new DatabaseConfig();
		config.setInstanceID(args[1]);
		config.setDriver(dbDriver);
		config.setURL(dbURL);
		config.setUserID(dbUser);
		config.setPassword(dbPassword);
		// A single connection is enough for this startup check.
		config.setNumConnections(1);
		
		// create the connection pool
		try {
			JdbcConnectionPool.initialize(config);
		} catch (Exception e) {
			Debug.logDebugInfo("error initializing DB", "JdbcConnectionPool");
			Debug.printStackTrace(e);
			System.exit(1);
		}
	}

}
