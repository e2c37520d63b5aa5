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
 * This factory implementation returns a pojo based implementation of the XFormsDocumentService.
 */
public class XFormsDocumentServiceFactoryImpl implements XFormsDocumentServiceFactory {
	private UserInterfaceRegistry userInterfaceRegistry = new UserInterfaceRegistry();
	private static final String REGISTRY = "/com/ibm/forms/processor/xformsdocument/service/pojoimpl/user-interface-registry.xml";
	
	public XFormsDocumentServiceFactoryImpl(){
		DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
        dbf.setNamespaceAware(false);            
        dbf.setValidating(false);
        InputStream is = null;
        try {
			is = this.getClass().getResourceAsStream(REGISTRY);
			if (is == null) return;//we don't have a registry to initialize from.
			DocumentBuilder db = dbf.newDocumentBuilder();
			try{
				Document document = db.parse(is);
				userInterfaceRegistry.initialize(document);
			}catch(SAXException e){
				LoggerFactory
				.getLogger()
				.logError("Unable to parse "+REGISTRY+" when initializing user interface registry.",e);
			}catch(IOException e){
				LoggerFactory
				.getLogger()
				.logError("Unable to parse "+REGISTRY+" when initializing user interface registry.",e);
			}finally{
				try{
					is.close();
				}catch(IOException e){
					
				}
			}
		} catch (ParserConfigurationException e) {
			LoggerFactory
			.getLogger()
			.logError("Unable to create parser for the user interfacre registry descriptor.",e);
		}
	}
	
	public XFormsDocumentService createXFormsDocumentService(
			Document formDocument,
			EventDispatcherService eventDispatcherService,
			XPathService xpathService, NodeDataService nodeDataService,
			ExtensionService extensionService,ConnectorService connectorService) {
		return new XFormsDocumentServiceImpl(formDocument,
				eventDispatcherService, xpathService, nodeDataService,
				extensionService,connectorService,userInterfaceRegistry);
	}
}
