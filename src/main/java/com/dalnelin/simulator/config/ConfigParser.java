/*
 * Reads an XML configuration file through a SAX parser and builds a SystemConfiguration from it.
 * parseFile creates a fresh ConfigParser as the document handler, loads the parser class by name,
 * and returns the handler's config_ once parsing finishes. As elements open, startElement reads
 * their attributes into new config objects. Interface and Coppelia objects are stored at once,
 * while Database and Simulator objects wait in fields until endElement stores them. characters
 * sets a Simulator's description only while that element is the most recently started one.
 */
package com.dalnelin.simulator.config;

import java.io.StringReader;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

public class ConfigParser extends HandlerBase
{
    /**
     * Starts with the defaults from the SystemConfiguration constructor and is filled in by the
     * callbacks; parseFile returns it.
     */
    private SystemConfiguration config_;
    /**
     * Name of the most recently started element; endElement clears it on any closing tag, so
     * characters ignores text that follows a nested element's end.
     */
    private String currentElement = "";
    /**
     * Holds the Simulator being built between its start and end tags; it is null outside one.
     */
    private SimulatorConfig currentSimulatorConfig;
    private DatabaseConfig dbConfig_;

    /**
     * Loaded by reflection in parseFile, so this class must be on the runtime classpath; if it is
     * not, parseFile returns null.
     */
    private static String saxParserClass_ =
            "org.apache.xerces.parsers.SAXParser";

    /**
     * ConfigParser - Class constructor.<p>
     */
    public ConfigParser()
    {
        config_ = new SystemConfiguration();
    }


    /**
     * parseFile - Parse the input XML file and build a SystemConfiguration object.<p>
     *
     * @param xmlfile - name of xml file to parse.
     * @return The SystemConfiguration object that was parsed from the file, or null if parsing failed.
     */
    public static SystemConfiguration parseFile(String xmlfile)
    {
        // Any exception that reaches here is printed and turns into a null result, whether it
        // comes from loading the parser class, reading the file or a handler callback.
        try
        {
            // Use an instance of ourselves as the SAX event handler
            DocumentHandler handler = new ConfigParser();

            // Create the proper parser
            Parser parser =
                    (Parser) Class.forName(saxParserClass_).newInstance();
            parser.setDocumentHandler(handler);

            // Do not load external entities
            parser.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    // Every external entity, including a referenced DTD, is replaced by empty
                    // text, so its content is not read.
                    return new InputSource(new StringReader(""));
                }
            });

            // Finally, tell the parser to parse the input and notify the handler
            parser.parse(xmlfile);

            // The cast holds because handler was created as a ConfigParser just above.
            return ((ConfigParser) handler).config_;
        }
        catch (Exception e)
        {
            System.out.println("ConfigParser - Parse Error: " + e.getMessage());
        }
        return null;
    }

    /** Process an XML element */
    public void startElement(String elementName, AttributeList t_attributes)
            throws SAXException
    {

        currentElement = elementName;

        // On the root element only debugLevel is read and other attributes are ignored; a
        // non-numeric value makes Integer.parseInt throw, which ends the parse.
        if (elementName.equals("SimulatorConfig"))
        {
            for (int i = 0; i < t_attributes.getLength(); ++i)
            {
                String name = t_attributes.getName(i);
                String value = t_attributes.getValue(i);
                if (name.equals("debugLevel"))
                    config_.setDebugLevel(Integer.parseInt(value));
            }
        }
        else if (elementName.equals("Interface"))
        {
            InterfaceConfig ic = new InterfaceConfig();
            for (int i = 0; i < t_attributes.getLength(); ++i)
            {
                String name = t_attributes.getName(i);
                String value = t_attributes.getValue(i);
                if (name.equals("type"))
                {
                    ic.setType(value.equals("RMI") ? InterfaceConfig.RMI :
                            InterfaceConfig.RMI);
                }
                else if (name.equals("port"))
                    ic.setPort(Integer.parseInt(value));
            }
            // Replaces the default InterfaceConfig from the SystemConfiguration constructor; a
            // second Interface element would replace the first.
            config_.setInterfaceConfig(ic);
        }
        else if (elementName.equals("Coppelia"))
        {
            CoppeliaConfig cc = new CoppeliaConfig();
            for (int i = 0; i < t_attributes.getLength(); ++i)
            {
                String name = t_attributes.getName(i);
                String value = t_attributes.getValue(i);
                if (name.equals("type"))
                {
                    // An unrecognised or differently cased value, such as "rmi", leaves the type
                    // at RMI.
                    int type = CoppeliaConfig.RMI;
                    if (value.equals("RMI")) type = CoppeliaConfig.RMI;
                    else if (value.equals("INPROC")) type = CoppeliaConfig.INPROC;
                    cc.setType(type);
                }
                else if (name.equals("host"))
                    cc.setHost(value);
                else if (name.equals("port"))
                    cc.setPort(Integer.parseInt(value));
                else if (name.equals("configFile"))
                    cc.setConfigFile(value);
            }
            config_.setCoppeliaConfig(cc);
        }
        else if (elementName.equals("Database"))
        {
            // Only built here; it reaches config_ in endElement, so a file without a Database
            // element leaves getDatabaseConfig returning null.
            dbConfig_ = new DatabaseConfig();
            for (int i = 0; i < t_attributes.getLength(); ++i)
            {
                String name = t_attributes.getName(i);
                String value = t_attributes.getValue(i);
                if (name.equals("type"))
                {
                    // Matching is case-sensitive and unknown values fall back to ODI, so "jdbc"
                    // gives ODI.
                    int type = DatabaseConfig.ODI;
                    if (value.equals("ODI")) type = DatabaseConfig.ODI;
                    else if (value.equals("JDBC")) type = DatabaseConfig.JDBC;
                    dbConfig_.setType(type);
                }
                else if (name.equals("URL"))
                    dbConfig_.setURL(value);
                else if (name.equals("user"))
                    dbConfig_.setUserID(value);
                else if (name.equals("password"))
                    dbConfig_.setPassword(value);
            }
        }
        else if (elementName.equals("Simulator"))
        {
            currentSimulatorConfig = new SimulatorConfig();
            // The gui attribute can only switch the GUI on: "ON" or "on" sets it, while any other
            // value leaves the default false.
            for (int i = 0; i < t_attributes.getLength(); ++i)
            {
                String name = t_attributes.getName(i);
                String value = t_attributes.getValue(i);
                if (name.equals("type"))
                {
                    // Matching ignores case, so "Ack" gives ACK; any other value, such as "buy",
                    // stays SELL.
                    int type = SimulatorConfig.SELL;
                    if (value.equalsIgnoreCase("sell"))
                        type = SimulatorConfig.SELL;
                    else if (value.equalsIgnoreCase("ack"))
                        type = SimulatorConfig.ACK;
                    else if (value.equalsIgnoreCase("ioi"))
                        type = SimulatorConfig.IOI;
                    currentSimulatorConfig.setType(type);
                }
                else if (name.equals("delay"))
                    currentSimulatorConfig.setDelay(Integer.parseInt(value));
                else if (name.equals("subID"))
                    currentSimulatorConfig.setSubID(value);
                else if (name.equals("gui") && value.equalsIgnoreCase("on"))
                    currentSimulatorConfig.setUseGUI(true);
            }
        }
    }

    /** Signal the end of an XML element. */
    public void endElement(String elementName) throws SAXException
    {
        currentElement = "";
        if (elementName.equals("Simulator"))
        {
            // Simulators are added in the order their end tags appear.
            config_.addSimulatorConfig(currentSimulatorConfig);
            currentSimulatorConfig = null;
        }
        else if (elementName.equals("Database"))
        {
            config_.setDatabaseConfig(dbConfig_);
        }
    }

    /** Use the text of a Simulator element as its description. */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // A parser may deliver one text run in several calls; each call replaces the description
        // with its own trimmed piece.
        String text = new String(ch, start, length);
        text = text.trim();

        if (currentElement.equals("Simulator"))
        {
            if (currentSimulatorConfig != null)
                currentSimulatorConfig.setDescription(text);
        }
    }

    /**
     * main - The main method used for testing the parser.
     */
    public static void main(String[] args)
    {
        // Needs exactly one argument, the file name handed to parseFile.
        if (args.length != 1)
        {
            System.out.println("Usage: java ConfigParser <configfile>");
            return;
        }

        new ConfigParser();
        SystemConfiguration secConfig = ConfigParser.parseFile(args[0]);

        if (secConfig != null)
        {
            System.out.println("Found Simulator Configuration:\n" + secConfig.toString());
        }
        else
        {
            System.out.println("ConfigParser - parseFile() returned null");
        }
    }
}
