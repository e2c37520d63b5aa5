/*
 * Represents one XForms bind element and applies its model item properties to the instance nodes
 * it selects. The constructor builds the full nodeset path by prefixing the nodesets of enclosing
 * binds and resolves the optional type attribute into a FormTypeInfoImpl. Each refresh evaluates
 * that path through the model service, then copies the bind's property attributes onto the model
 * item of every selected node. Invalid paths and binding failures dispatch
 * xforms-binding-exception on the bind element.
 */
package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.ui.FormTypeInfo;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class BindImpl implements Bind, EventListener {

    private Element bindElement;
    private XFormsModelService xformsModelService;
    /**
     * Node-set from the last node-set result of evaluate; while it is null,
     * applyModelItemProperties does nothing.
     */
    private NodeList nodeList;
    private String nodeset;
    /**
     * Model items written by the latest refresh, in node-set order; nodes that raised a
     * BindingException are left out.
     */
    private List xformModelItems;
    private EventDispatcherService eventDispatcherService;
    /**
     * Set only when the type attribute has a resolvable prefix and a non-empty local name;
     * otherwise it stays null and no type is pushed to items.
     */
    private FormTypeInfo formTypeInfo;

    private static final String NODESET = "nodeset";
    private static final String CALCULATE = "calculate";
    private static final String REQUIRED = "required";
    private static final String RELEVANT = "relevant";
    private static final String CONSTRAINT = "constraint";
    private static final String TYPE = "type";
    private static final String P3P_TYPE = "p3pType";
    private static final String READONLY = "readonly";
    private static final String BIND = "bind";
    private static final String SLASH = "/";
    private static final String XML_NAMESPACES_NAMESPACE = "http://www.w3.org/2000/xmlns/";

    BindImpl(final Element bindElement, Element modelElement, final XFormsModelService xformsModelService, 
                final EventDispatcherService eventDispatcherService) {
        super();
    	this.bindElement = bindElement;
        this.xformsModelService = xformsModelService;
        this.eventDispatcherService = eventDispatcherService;
        
        // get the local nodeset attribute and parent relative nodesets
        StringBuffer nodeset = new StringBuffer(bindElement.getAttribute(NODESET));
        // modelElement must be an ancestor of bindElement, since the walk stops only on reaching
        // it. Each enclosing XForms bind prepends its nodeset and a slash: with binds a, b and c
        // nested in that order, c becomes b/c and then a/b/c.
        Element parentElement = (Element)bindElement.getParentNode();
        while(parentElement != modelElement) {
        	String ns = parentElement.getNamespaceURI().intern();
        	String ln = parentElement.getLocalName().intern();
        	// Both sides are interned strings, so == compares their contents here.
        	if(ns == "http://www.w3.org/2002/xforms" && ln == BIND) {
        		StringBuffer parentNodeset = new StringBuffer(parentElement.getAttribute(NODESET));
        		parentNodeset.append(SLASH);
        		nodeset.insert(0, parentNodeset);
        	}
        	parentElement = (Element)parentElement.getParentNode();
        }
       
        this.nodeset = nodeset.toString().intern();

        // bind type attribute
        xformModelItems = new ArrayList();
        String type = bindElement.getAttribute(TYPE);
        if(type.length() > 0) {
        	
        	// Splits a QName such as xsd:date into prefix xsd and local name date; no colon, or a
        	// leading colon at index 0, falls to the warning below.
        	int index = type.indexOf(":");
        	if(index > 0) {
        		String prefix = type.substring(0, index);
        		String typeName = type.substring(index + 1, type.length());
        		String typeNamespace = lookupNamespaceURI(prefix, bindElement);
        		// An unknown prefix only logs a warning and leaves formTypeInfo null, so no type
        		// is applied.
        		if(typeNamespace == null) {
        			typeNamespace = "";
        			LoggerFactory.getLogger()
        				.logWarning("The type model item property:"
        							 + type
        							 + " defined on the bind:"
        							 +this.getId()
        							 + " does not resolve to a known namespace prefix");
        		} else {
        			// A QName ending in a colon, such as xsd:, has an empty local name and only
        			// gets a warning.
        			if(typeName.length() > 0) formTypeInfo = new FormTypeInfoImpl(typeNamespace, typeName);
        			else
        				LoggerFactory.getLogger()
        					.logWarning("The type model item property:"
        								+ type
        								+ " defined on the bind:"
        								+ this.getId()
        								+ " does not resolve to a schema type name");
        		}
        	} else {
        		
        		LoggerFactory.getLogger()
        					 .logWarning("The type model item property:"
        					 		     + type 
        					 		     + " defined on the bind:"
        							     + this.getId() 
        							     + " does not resolve to a known namespace prefix");
        	
        	}
        }
    }

    private void evaluate() {
        
        // Empty only when the bind has no nodeset and no enclosing bind, because each enclosing
        // bind adds at least a slash; that case logs an error without dispatching an event.
        if(nodeset.length() > 0) {
       
        	try {
        	
        		XPathResult xpathResult = xformsModelService.evaluate(nodeset);
        		// result type 1 is a node-set
        		if (xpathResult.getXFormXPathResultType() == 1) {	
        			// Only a node-set result replaces nodeList; other result types leave it as it
        			// was.
        			nodeList = (NodeList)xpathResult.getXFormXPathResultValue();
        		}
        	
        	} catch (InvalidXPathExpressionException e) {
        		LoggerFactory.getLogger().logError("The bind:" + this.getId() + " contains an invalid nodeset declaration:"
	        			+ nodeset, e);
        		eventDispatcherService.dispatchEvent("xforms-binding-exception", bindElement);
        	}
    	} else{
        	LoggerFactory.getLogger().logError("The bind is missing a required nodeset attribute.");
    	}
    }

    private void applyModelItemProperties(){
        
        if (nodeList == null)
            return;
        
        // Cleared first so the list reflects only the current node-set, not earlier refreshes.
        xformModelItems.clear();
        for (int i = 0; i < nodeList.getLength(); i++) {        	
        	
        	// A BindingException for one node dispatches the event and moves on to the next node,
        	// leaving that node out of xformModelItems.
        	try {
        		final Node instanceNode = nodeList.item(i);
	        	final XFormsModelItemImpl xformsModelItem = (XFormsModelItemImpl) xformsModelService
	                        .getXFormsModelItem(instanceNode);
	        	// Attributes missing on the bind come back from getAttribute as empty strings and
	        	// are passed on as such.
	        	xformsModelItem.setCalculateProperty(bindElement.getAttribute(CALCULATE));
	        	xformsModelItem.setConstraintProperty(bindElement.getAttribute(CONSTRAINT));
	        	xformsModelItem.setP3PTypeProperty(bindElement.getAttribute(P3P_TYPE));
	        	xformsModelItem.setReadonlyProperty(bindElement.getAttribute(READONLY));
	        	xformsModelItem.setRelevantProperty(bindElement.getAttribute(RELEVANT));
	        	xformsModelItem.setRequiredProperty(bindElement.getAttribute(REQUIRED));
	        	
	        	// set the type property
	        	if(formTypeInfo != null) xformsModelItem.setTypeProperty(formTypeInfo);
	        	
	            /* add the model item to the list */
	            xformModelItems.add(xformsModelItem);
        	} catch(final BindingException e) {
        		
        		// dispatch a binding exception event on the bind
        		eventDispatcherService.dispatchEvent("xforms-binding-exception", bindElement);
        		
        	}
        }
    }

    
    /* (non-Javadoc)
     * @see com.ibm.forms.processor.xformsmodel.model.Bind#getId()
     */
    public String getId() {
        return bindElement.getAttribute("id");
    }

    
    /* (non-Javadoc)
     * @see com.ibm.forms.processor.xformsmodel.model.Bind#getNodeset()
     */
    public String getNodeset() {
        return nodeset;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.forms.processor.xformsmodel.model.Bind#getXFormsModelItems()
     */
    public List getXFormsModelItems() {
        // Returns the live list, which the next refresh clears and refills.
        return xformModelItems;
    }


	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.xformsmodel.model.Bind#getXFormsModelService()
	 */
	public XFormsModelService getXFormsModelService() {
		return xformsModelService;
	}
	
	
	/* (non-Javadoc)
	 * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
	 */
	public void handleEvent(Event evt) {
		
		// Events are only logged; no bind state changes.
		LoggerFactory.getLogger().logInfo("BIND ELEMENT RECEIVED:" + evt.getType());
	}
	
	
	/**
	 * Checks the element, then each ancestor element in turn, for an xmlns:prefix declaration and
	 * returns the nearest one's value, or null once the walk reaches a non-element parent such as
	 * the document.
	 */
	private static String lookupNamespaceURI(final String prefix, final Element localElement) {

	    final NamedNodeMap namedNodeMap = localElement.getAttributes();
	    final Node node = namedNodeMap.getNamedItemNS(BindImpl.XML_NAMESPACES_NAMESPACE, prefix);
	    if (node != null) {
	           return node.getNodeValue();
	    } else {
	        // will return null if there is no parent element
	        final Node parent = localElement.getParentNode();
	        if (parent instanceof Element) {
	               return lookupNamespaceURI(prefix, (Element) parent);
	        } else {
	               return null;
	        }
	    }
	}


	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.xformsmodel.model.Bind#refresh()
	 */
	public void refresh() {
		
		// evaluate must come first because applyModelItemProperties works from the nodeList it
		// sets.
		evaluate();
		applyModelItemProperties();
	}
}
