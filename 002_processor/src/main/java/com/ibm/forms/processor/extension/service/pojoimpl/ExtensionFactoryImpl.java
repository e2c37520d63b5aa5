/*
 * Creates empty descriptors for actions, events, URI handlers and XPath functions, each method
 * returning a new instance of the matching implementation class in this package. Callers fill each
 * descriptor through its setters afterwards; nothing is cached, so every call yields a distinct
 * object.
 */
package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.extension.model.ActionDescriptor;
import com.ibm.forms.processor.extension.model.EventDescriptor;
import com.ibm.forms.processor.extension.model.ExtensionFactory;
import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;
import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;

public class ExtensionFactoryImpl implements ExtensionFactory {

	public ExtensionFactoryImpl(){
		super();
	}

	public ActionDescriptor createActionDescriptor() {
		return new ActionDescriptorImpl();
	}

	public EventDescriptor createEventDescriptor() {
        return new EventDescriptorImpl();
    }

	/**
	 * {@inheritDoc}
	 */
	public URIHandlerDescriptor createURIHandlerDescriptor() {
		return new URIHandlerDescriptorImpl();
	}

	public XPathFunctionDescriptor createXPathFunctionDescriptor() {
		return new XPathFunctionDescriptorImpl();
	}

}
