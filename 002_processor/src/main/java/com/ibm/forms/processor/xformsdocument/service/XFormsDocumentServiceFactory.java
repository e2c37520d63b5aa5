package com.ibm.forms.processor.xformsdocument.service;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.nodedata.service.NodeDataService;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.xpath.service.XPathService;

import org.w3c.dom.Document;

/**
 * Creates one XFormsDocumentService per form document, wired to that document's own dispatcher,
 * XPath, node data, extension and connector services.
 */
public interface XFormsDocumentServiceFactory {
  
  /**
   * Resolved once, when this interface is first initialized; the concrete factory is whatever
   * ServiceLocator returns for this interface.
   */
  public static XFormsDocumentServiceFactory INSTANCE =
    (XFormsDocumentServiceFactory)
      ServiceLocator.
        INSTANCE.
          locateService(XFormsDocumentServiceFactory.class);
  
  /**
   * Create an XFormsDocumentService instance.
   * 
   * @param doc the XForms document DOM tree
   * @param eventDispatcherService the EventDispatcherService instance 
   *                               for the document
   * @param xpathService the XPathService instance 
   *                     for the document
   * @param nodeDataService the NodeDataService for the document
   * @param extensionService the extension service
   * @param connectorService the connector service
   * 
   * @return the newly created XFormsDocumentService instance
   */
  public XFormsDocumentService 
    createXFormsDocumentService(Document doc, 
                                EventDispatcherService eventDispatcherService, 
                                XPathService xpathService, 
                                NodeDataService nodeDataService, 
                                ExtensionService extensionService, 
                                ConnectorService connectorService);
}
