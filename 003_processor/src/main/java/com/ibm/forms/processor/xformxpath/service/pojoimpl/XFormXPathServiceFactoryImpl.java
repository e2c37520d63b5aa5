/*
 * Loads the XPath function registry descriptor from the classpath once, when the factory is built,
 * and passes that one registry object to every XFormXPathService it creates, so all of those
 * services share it. No failure escapes the constructor. A missing resource is skipped without any
 * log entry, and parser-setup, parse and read errors are logged; in each of these cases initialize
 * is never called.
 */
package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformxpath.service.XFormXPathService;
import com.ibm.forms.processor.xformxpath.service.XFormXPathServiceFactory;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/* (non-java-doc)
 * @doc.arch_status internal xforms
 * Factory for the XFormXPathService.
 */
public class XFormXPathServiceFactoryImpl implements XFormXPathServiceFactory {

	private XFormXPathFunctionRegistry xformXPathFunctionRegistry = new XFormXPathFunctionRegistry();

	/**
	 * The leading slash makes getResourceAsStream resolve the path from the classpath root rather
	 * than relative to this class's package.
	 */
	private static final String REGISTRY =
		"/com/ibm/forms/processor/xformxpath/service/pojoimpl/xform-xpath-function-registry.xml";

	/**
   * Create a new instance of XFormXPathServiceFactoryImpl.
   */
	public XFormXPathServiceFactoryImpl() {
	  // Create a non-validating, namespace-unaware parser for the
	  // function registry descriptor.
	  DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl ();
    dbf.setNamespaceAware(false);
    dbf.setValidating(false);
    InputStream is = null;
    
		try {
			is = getClass().getResourceAsStream(REGISTRY);
			
			// getResourceAsStream returns null when the resource is absent, and the registry is
			// then left without initialize having run.
			if (is != null )
			{
			  DocumentBuilder db = dbf.newDocumentBuilder();
        try {
          Document document = db.parse(is);
          // Now that we have the descriptor document,
          // we can handle it.
          xformXPathFunctionRegistry.initialize(document);
        }
        catch (SAXException e) {
          LoggerFactory.getLogger().logError(
                  "Unable to parse "+REGISTRY+
                  " when initializing xform xpath service.",
                  e);
        }
        catch (IOException e) {
          LoggerFactory.getLogger().logError(
                  "Unable to parse "+REGISTRY+
                  " when initializing xform xpath service.",
                  e);
        }
        finally {
          // Closing in finally releases the stream whether parsing succeeded or threw, and a
          // failure to close is ignored.
          try { is.close(); } catch (IOException ignore) {}
        }
			}
		}
    catch (ParserConfigurationException pce) {
      LoggerFactory.getLogger().logError("Unable to create parser for the xform xpath service descriptor.", pce);      
    }
	}

	/**
   * Create a new XForm XPath service
   */
	public XFormXPathService createXFormXPathService(ExtensionService extensionService) 
  {
		// Each call builds a new service, but every one of them receives this factory's single
		// registry instance.
		return new XFormXPathServiceImpl(xformXPathFunctionRegistry, extensionService);
	}
}
