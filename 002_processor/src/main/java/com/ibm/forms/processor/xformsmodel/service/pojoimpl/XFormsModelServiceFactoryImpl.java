/*
 * Creates the plain-object model service. Each call hands the model element and the collaborating
 * services straight to a new XFormsModelServiceImpl, whose constructor sets up the master graph
 * and XPath services and registers the model's event listeners.
 */
package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.nodedata.service.NodeDataService;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelServiceFactory;

import org.w3c.dom.Element;

public class XFormsModelServiceFactoryImpl implements XFormsModelServiceFactory {

    public XFormsModelService createXFormsModelService(Element modelElement,
            XFormsDocumentService xformsDocumentService, NodeDataService nodeDataService,
            EventDispatcherService eventDispatcherService, ExtensionService extensionService, 
            ConnectorService connectorService)
            throws IllegalArgumentException {
        // Every call builds a separate service object, and that object registers its own listeners
        // on the given model element.
        return new XFormsModelServiceImpl(modelElement, xformsDocumentService, nodeDataService,
                eventDispatcherService, extensionService, connectorService);
    }
}
