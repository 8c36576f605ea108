/*
 * Reads a simulator deployment XML file into a DeploymentConfig, using a SAX 1 parser loaded by
 * class name. The parser drives three callbacks. startElement creates an empty GatewayConfig,
 * ModuleConfig or Parameter for the element it opens. characters fills that object from the text
 * of the innermost open element. endElement attaches a finished parameter to the open gateway or
 * module, a finished gateway or module to its list, and both lists to the config when the root
 * closes. currentElement_ is reset at every closing tag.
 */
package com.dalnelin.simulator.deployment;

import com.dalnelin.simulator.utils.Debug;

import java.util.ArrayList;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

public class ConfigParser extends HandlerBase {
   private static boolean debug_ = false;
   private static String saxParserClass_ = 
   "org.apache.xerces.parsers.SAXParser";

   /**
    * One name/value pair read from a gateway-param or module-param element; its closing tag hands
    * the pair to the open gateway or module.
    */
   private class Parameter {
      String name;
      String value;
   }

   private DeploymentConfig config_ = new DeploymentConfig();
   private ArrayList gateways_ = new ArrayList();
   private ArrayList modules_ = new ArrayList();

   private String currentElement_;
   private ModuleConfig currentModuleConfig_;
   private GatewayConfig currentGatewayConfig_;

   private Parameter currentParam_;


   private ConfigParser() {
   }

   /**
    * Creates the parser by reflection, runs it over the URI with a fresh handler and returns that
    * handler's config. Any failure is logged, printed and rethrown.
    */
   public static DeploymentConfig parseFile(String uri) throws Exception {
      try {
         Class c = Class.forName(saxParserClass_);
         Parser parser_ = (Parser)c.newInstance();

         ConfigParser h = new ConfigParser();
         parser_.setDocumentHandler(h);

         parser_.parse(uri);
         return h.config_;
      } catch(Exception e) {
         Debug.logDebugInfo("Parse Exception: "+e.getClass().getName()+": "+e.getMessage(),
         "ConfigParser");
         e.printStackTrace();
         throw e;
      }
   }

   public void startElement(java.lang.String name, org.xml.sax.AttributeList atts)
   throws org.xml.sax.SAXException {
      if (debug_) Debug.logDebugInfo("start element "+name, "ConfigParser");

      currentElement_ = name;

      if (name.equals("simulator-deployment")) {
         // root element, nothing to create
      } else if (name.equals("gateway")) {
         currentGatewayConfig_ = new GatewayConfig();
      } else if (name.equals("module")) {
         currentModuleConfig_ = new ModuleConfig();
      } else if (name.equals("gateway-param") || name.equals("module-param")) {
         currentParam_ = new Parameter();
      }
   }

   public void endElement(java.lang.String name) throws org.xml.sax.SAXException {
      if (debug_) Debug.logDebugInfo("end element "+name, "ConfigParser");
      // Clearing the name means whitespace or text between a closing tag and the next opening tag
      // matches no case in characters and is ignored.
      currentElement_ = "";

      // Only here do the collected lists reach config_. Until the root element closes, both lists
      // stay unset (null).
      if (name.equals("simulator-deployment")) {
         config_.setGatewayConfigs(gateways_);
         config_.setModuleConfigs(modules_);

      } else if (name.equals("gateway")) {
         gateways_.add(currentGatewayConfig_);
         currentGatewayConfig_ = null;
      } else if (name.equals("module")) {
         modules_.add(currentModuleConfig_);
         currentModuleConfig_ = null;
      } else if (name.equals("module-param")) {
         // The parameter is stored on the module opened most recently. setParameter keeps one
         // value per name, while gateway parameters go through addParameter.
         currentModuleConfig_.setParameter(currentParam_.name, currentParam_.value);
         currentParam_ = null;
      } else if (name.equals("gateway-param")) {
         currentGatewayConfig_.addParameter(currentParam_.name, currentParam_.value);
         currentParam_ = null;
      }
   }

   public void characters(char ch[], int start, int length)
   throws org.xml.sax.SAXException {
      String text = new String(ch, start, length);
      if (debug_) Debug.logDebugInfo("encountered text "+text, "ConfigParser");


      // Example: <module-param><name>delay</name><value>1000</value></module-param> fills
      // currentParam_ with delay=1000 here, and the closing module-param tag stores it on the open
      // module.
      if (currentElement_.equals("name")) {
         currentParam_.name = text;
      } else if (currentElement_.equals("value")) {
         currentParam_.value = text;
      } else if (currentElement_.equals("gateway-class")) {
         currentGatewayConfig_.setClassName(text);
      } else if (currentElement_.equals("module-class")) {
         currentModuleConfig_.setClassName(text);
      } else if (currentElement_.equals("debug-level")) {
         // Non-numeric text throws NumberFormatException out of this callback. The same holds for
         // middleware-port.
         config_.setDebugLevel(Integer.parseInt(text));
      } else if (currentElement_.equals("session")) {
         currentModuleConfig_.addSession(text);
      } else if (currentElement_.equals("module-id")) {
         currentModuleConfig_.setModuleID(text);
      } else if (currentElement_.equals("middleware-port")) {
         config_.setMiddlewarePort(Integer.parseInt(text));
      }


   }

   /**
    * Parses the given file only to check that it reads; the resulting config is discarded.
    */
   public static void main(String args[]) {
      if (args.length != 1) {
         System.out.println("Usage: java com.dalnelin.simulator.deployment.ConfigParser <configfile>");
         return;
      }

      try {
         ConfigParser.parseFile(args[0]);
      } catch(Exception e) {
         e.printStackTrace();
      }
   }
}
