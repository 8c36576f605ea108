package com.dalnelin.simulator.connection;

/**
 *  This is a Factory class used to return either an RMI or an In Proc version
 *  of a Coppelia connection.
 */



    public class CoppeliaConnectionFactory {


        /**
         * name is passed on as the trader ID; construction starts a background status thread.
         */
        public static CoppeliaConnection getRMIConnection(String host, int port, String name) {
            return new RMICoppeliaConnection(host, port, name);
        }


        /**
         * name is passed on as the trader ID; construction starts the server.
         */
        public static CoppeliaConnection getInProcConnection(String propFile, String name) {
            return new InProcessCoppeliaConnection(propFile, name);
        }


    }
