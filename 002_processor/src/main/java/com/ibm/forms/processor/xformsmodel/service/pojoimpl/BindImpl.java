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

/**
 *  Provides access to a set of model item properties defined in a part of a data model pointed to by a nodeset.
 */
class BindImpl implements Bind, EventListener {

    private Element bindElement; //the bind element this object is based on.
    private XFormsModelService xformsModelService; //the service associated with the model that owns this bind.
    private String nodeset; //the qualified nodeset on the bind element.
	private NodeList nodeList; //the result of the nodeset evaluated.
	private EventDispatcherService eventDispatcherService; //the dispatcherService for this model
	private List xformModelItems; //the list of model items affected by this bind at any time.
	private FormTypeInfo formTypeInfo; //the type from the bind used to validate bind items as they change.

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
    
	/**
     * Create a new Bind instance.
     */
	BindImpl(Element bindNode, Element modelElement, XFormsModelService xformsModelService, EventDispatcherService eventDispatcherService) {
		this.bindElement = bindNode;
		this.xformsModelService = xformsModelService;
		this.eventDispatcherService = eventDispatcherService;

		//Build up the full bind nodeset, assuming each bind node references an ancestor bind node, build up the full nodeset by walking the ancestor tree.
		StringBuffer nodesetExpr = new StringBuffer(bindNode.getAttribute(NODESET));
		Element parentElement = (Element) bindNode.getParentNode();
		while (parentElement != modelElement) {
			String nsURI = parentElement.getNamespaceURI().intern();
			String name = parentElement.getLocalName().intern();
			if (nsURI == "http://www.w3.org/2002/xforms" && name == BIND) {
				StringBuffer prepend = new StringBuffer(parentElement.getAttribute(NODESET)).append(SLASH);
				nodesetExpr.insert(0, prepend);
			}
			parentElement = (Element) parentElement.getParentNode();
		}
		nodeset = nodesetExpr.toString().intern();
		
		//Accomodate multiple xforms items
		xformModelItems = new ArrayList();

		//
		// If we specified a type at this level, check we can resolve the prefix, and assemble a FormTypeInfo object applied to the bound model items.
		//
		String type = bindNode.getAttribute(TYPE);
		if (type.length() > 0 ) {
			int index = type.indexOf(":");
			if (index > 0 ) {
				String prefix = type.substring(0,index);
				String typeName = type.substring(index+1, type.length());
				String typeNamespace = lookupNamespaceURI(prefix, bindNode);
				if (typeNamespace == null) {
					typeNamespace = "";
					LoggerFactory.getLogger().logWarning( "The type model item property:" + type + " defined on the bind:" + getId() + " does not resolve to a known namespace prefix");					
				}
				else if (typeName.length()>0){
					formTypeInfo = new FormTypeInfoImpl(typeNamespace, typeName);					
				}
				else {
					LoggerFactory.getLogger().logWarning( "The type model item property:" + type + " defined on the bind:" + getId() + " does not resolve to a schema type name");					
				}
			}
			else {
				LoggerFactory.getLogger().logWarning( "The type model item property:" + type + " defined on the bind:" + getId() + " does not resolve to a known namespace prefix");
			}
		}
	}

    /**
     * Evaluates the nodeset of this bind and keeps the resulting node list.
     */
    private void evaluate() {
    	if (nodeset.length() > 0)
    	{
	    	try
	    	{
				XPathResult xpathResult = xformsModelService.evaluate(nodeset);
				
				//Only handle types that are xpaths that return node sets.
				if (xpathResult.getXFormXPathResultType() == 1)
				{
					nodeList = (NodeList) xpathResult.getXFormXPathResultValue();
				}
	    	}
	    	catch (InvalidXPathExpressionException e)
	    	{
	    		LoggerFactory.getLogger().logError("The bind:" + getId() + " contains an invalid nodeset declaration:" + nodeset, e);
	    		eventDispatcherService.dispatchEvent("xforms-binding-exception", bindElement);
	    	}
    	}
    	else
    	{
    		//schema should prevent this - log as non-fatal. 
    		LoggerFactory.getLogger().logError("The bind is missing a required nodeset attribute.");
    	}
    }
    
	private void applyModelItemProperties() {

		if( nodeList==null )
			return;
		xformModelItems.clear();
		for (int i = 0; i < nodeList.getLength(); i++) {
			try {
				Node instanceNode = nodeList.item(i);
				XFormsModelItemImpl xformsModelItem =
					(XFormsModelItemImpl) xformsModelService.getXFormsModelItem(instanceNode);

				xformsModelItem.setCalculateProperty(bindElement.getAttribute(CALCULATE));
				xformsModelItem.setConstraintProperty(bindElement.getAttribute(CONSTRAINT));
				xformsModelItem.setP3PTypeProperty(bindElement.getAttribute(P3P_TYPE));
				xformsModelItem.setReadonlyProperty(bindElement.getAttribute(READONLY));
				xformsModelItem.setRelevantProperty(bindElement.getAttribute(RELEVANT));
				xformsModelItem.setRequiredProperty(bindElement.getAttribute(REQUIRED));
				if (formTypeInfo != null) {
					xformsModelItem.setTypeProperty(formTypeInfo);
				}
				xformModelItems.add(xformsModelItem );
			}
			catch (BindingException e) {
				eventDispatcherService.dispatchEvent(
						"xforms-binding-exception",
						bindElement);
			}
		}
	}
	
	/**
	 * @see com.ibm.forms.processor.xformsmodel.model.Bind#getId()
	 */    
    public String getId() {
        return bindElement.getAttribute("id");
    }

	/**
	 * @see com.ibm.forms.processor.xformsmodel.model.Bind#getNodeset()
	 */
    public String getNodeset() {
        return nodeset;
    }	
    
	/**
	 * @see com.ibm.forms.processor.xformsmodel.model.Bind#getXFormsModelItems()
	 */
    public List getXFormsModelItems() {
        return xformModelItems;
    }
    
    public XFormsModelService getXFormsModelService() {
    	return this.xformsModelService;
    }	
    
    /**
     * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
     */
    public void handleEvent(Event evt) {
        LoggerFactory.getLogger().logInfo("BIND ELEMENT RECEIVED:" + evt.getType());
    }
    
	/**
	 * Look up a namespace URI from a prefix. Walks up ancestor tree. Returns null if prefix not found.
	 */
	private static String lookupNamespaceURI(String prefix, Element localElement) {
		NamedNodeMap namedNodeMap = localElement.getAttributes();
		Node node = namedNodeMap.getNamedItemNS(XML_NAMESPACES_NAMESPACE, prefix);
		if ( node != null ) {
			return node.getNodeValue();
		}

		Node parent = localElement.getParentNode();
		if ( parent instanceof Element ) {
			return lookupNamespaceURI(prefix, (Element)parent);
		}
		
		return null;
	}

	/**
	 * Re-evaluates the nodeset and applies the model item properties of this bind to the bound model items.
	 */
	public void refresh() {
		evaluate();
		applyModelItemProperties();
	}

}
