package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.nodedata.service.NodeDataService;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentServiceFactory;
import com.ibm.forms.processor.xpath.service.XPathService;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * <p>
 * Implementation of the XFormsDocumentServiceFactory interface using the
 * POJO UI model implementations of the interface definitions.
 * </p>
 * 
 */
public class XFormsDocumentServiceFactoryImpl implements XFormsDocumentServiceFactory {

	/**
	 * <p>
	 * The UserInterfaceRegistry used to map XForms elements to 
	 * UI implementations.
	 * </p>
	 *  */
	private UserInterfaceRegistry userInterfaceRegistry = new UserInterfaceRegistry();
	
	/**
	 * <p>
	 * The path to the user interface registry file.
	 * </p>
	 * 
	 */
	private static final String REGISTRY = "/com/ibm/forms/processor/xformsdocument/service/pojoimpl/user-interface-registry.xml";

	/**
	 * <p>
	 * Default constructor. Reads in the user interface registry descriptor
	 * and initializes the element to user interface element mappings.
	 * </p>
	 * 
	 *  */
	public XFormsDocumentServiceFactoryImpl() {

		// Initialize the user interface registry.
				
		DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
	    // The registry reader looks up literal tag names such as "element", which relies on
	    // namespace awareness being off.
	    dbf.setNamespaceAware(false);
	    dbf.setValidating(false);
		
		try 
		{
			// Get the input stream for the user interface registry
			// XML descriptor.
			
			InputStream is = this.getClass().getResourceAsStream(REGISTRY);
			
			// A missing resource leaves the registry empty with nothing logged, so every
			// resolveElement call returns null.
			if (is != null)
			{
				DocumentBuilder db = dbf.newDocumentBuilder();
				try 
				{
					// Initialize the user interface registry.
					
					Document document = db.parse(is);
					// A parse failure happens before initialize runs, so the registry stays empty.
					// The constructor never throws these checked exceptions to its caller.
					userInterfaceRegistry.initialize(document);
				} catch (SAXException exception) 
				{
					// Log the error on 'error' level.

					LoggerFactory.getLogger().logError("Unable to parse " +REGISTRY+" when initializing user interface registry.", exception); // $NON-NLS-1$
				} catch (IOException exception) 
				{
					// Log the error on 'error' level.

					LoggerFactory.getLogger().logError("Unable to parse " +REGISTRY+" when initializing user interface registry.", exception); // $NON-NLS-1$
				} finally 
				{
					try
					{
						// A failure to close is ignored, so it cannot hide an earlier parse error.
						is.close();
					} 
					catch (IOException exception)
					{
					}
				}
			}		
		} 		
		catch (ParserConfigurationException exception) 
		{
			// Log the error on 'error' level.

			LoggerFactory.getLogger().logError("Unable to create parser for the user interfacre registry descriptor.", exception); // $NON-NLS-1$			
		}
	}

	/* 
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.forms.processor.xformsdocument.service.XFormsDocumentServiceFactory#createXFormsDocumentService(org.w3c.dom.Document,
	 *      com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService,
	 *      com.ibm.forms.processor.xpath.service.XPathService)
	 */
	public XFormsDocumentService createXFormsDocumentService(
			Document formDocument,
			EventDispatcherService eventDispatcherService,
			XPathService xpathService, NodeDataService nodeDataService,
			ExtensionService extensionService,
			ConnectorService connectorService) {
		// Every document service made by this factory shares the same registry instance.
		return new XFormsDocumentServiceImpl(formDocument,
				eventDispatcherService, xpathService, nodeDataService, extensionService, connectorService, this.userInterfaceRegistry);
	}
}
