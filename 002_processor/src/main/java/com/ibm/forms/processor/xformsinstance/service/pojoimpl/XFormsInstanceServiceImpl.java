package com.ibm.forms.processor.xformsinstance.service.pojoimpl;

import com.ibm.forms.processor.connector.exception.ConnectionException;
import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.util.service.DOMUtilityService;
import com.ibm.forms.processor.util.service.UtilityServiceFactory;
import com.ibm.forms.processor.xformsinstance.model.InstanceDataStructureChangeListener;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * Represents a single xforms:instance element and its instance data document.
 * 	- If "src" attribute is present, use the connector to fetch the instance data,
 *  - otherwise the inline instance data is moved into a new instance document, together with the namespace prefixes inherited from its ancestors.
 *  - Listeners are notified when the structure of the instance document changes.
 *
 */
public class XFormsInstanceServiceImpl implements XFormsInstanceService{
    
    /**
     * Reference to the xforms:instance element that this XFormsInstanceService is representing
     */
    private Element instanceElement;
    
    /**
     * The source document instance element is holding the instance data for
     */
    private Document instanceDocument;
    
    private ConnectorService connectorService;
    
    private EventDispatcherService eventDispatcherService;
    
    private XFormsModelService xformsModelService;
    
    
    private DOMUtilityService domUtilityService;
    
    /**
     * State of construction
     */
    private boolean constructDone = false;
    
    /**
     * List of Listeners
     */
    private List listeners;
    
    /**
     * Indicates if the DOM node removal has occured inside the instance document where we are listening..
     */
    private boolean FLAG_DOM_NODE_REMOVED = false;
    
    /** 
     * DOM mutation event types listened for on the instance document
     */
    private static final String DOM_NODE_INSERTED = "DOMNodeInserted";
    private static final String DOM_NODE_REMOVED ="DOMNodeRemoved";
    private static final String DOM_SUBTREE_MODIFIED ="DOMSubtreeModified";
    /**
     * Attribute name of the external instance source
     */
    private static final String  SRC ="src";
    
    private static final String  ID ="id";
    
    private static final String XML_NAMESPACES_NAMESPACE = "http://www.w3.org/2000/xmlns/";
    
    private static final String XML_NAMESPACES_PREFIX = "xmlns";
    
    /**
     * @param instanceElement
     */
    XFormsInstanceServiceImpl(Element instanceElement, ConnectorService connectorService, EventDispatcherService eventDispatcherService, XFormsModelService xformsModelService){
        
        //Populate the elements needed
        this.instanceElement = instanceElement;
        
        this.connectorService = connectorService;
        
        this.eventDispatcherService = eventDispatcherService;
        
        this.xformsModelService = xformsModelService;

        // register listeners
        EventTarget eventTarget = (EventTarget)instanceElement;
        eventTarget.addEventListener("xforms-insert", this, false);
        eventTarget.addEventListener("xforms-delete", this, false);
        
        domUtilityService = UtilityServiceFactory.INSTANCE.createDOMUtilityService();

    	/*
    	 * If "src" is present, in-line instance data is ignored. 
    	 */
    	String uri = instanceElement.getAttribute(SRC);
    	if (uri.length() > 0){
    		createInstanceDocumentFromExternalDocument(uri);
    	}else{
    		createInstanceDocumentFromSourceDocument();
    	}

    	//Listen for structural changes on the instance document
        updateEventListeners();
    }

    /*
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#addInstanceDataStructureChangeListener(com.ibm.forms.processor.xformsinstance.model.InstanceDataStructureChangeListener)
     */
    public void addInstanceDataStructureChangeListener(InstanceDataStructureChangeListener listener) {
        // create the listener collection if one does not exists
        if (listeners==null){
            listeners = new ArrayList();
        }
        // add listener if it is not present
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }
    
    /*
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#getId()
     */
    public String getId() {
        return instanceElement.getAttribute(ID);
    }

    /*
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#getInstanceDocument()
     */
    public Document getInstanceDocument() {
        return instanceDocument;
    }

    /*
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#getInstanceElement()
     */
    public Element getInstanceElement() {
        return instanceElement;
    }
    
    /*
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#ready()
    */
    public void ready(){
    }
    
    /*
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#reset()
     */
    public void reset(){
    }
    
    /*
     * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
     */
    public void handleEvent(Event evt){
        String eventType = evt.getType();
        //Insert and delete events on the instance element are only logged
        if(eventType.equals("xforms-insert") || eventType.equals("xforms-delete") ){
            LoggerFactory.getLogger().logInfo(new StringBuilder("The instance element with id:").append(getId()).append(" received the event:").append(eventType).toString());
        //Sync up the instance
        }else if (eventType.equals(DOM_NODE_REMOVED)){
            FLAG_DOM_NODE_REMOVED = true;
            updateEventListeners();
        }else if (eventType.equals(DOM_NODE_INSERTED)){
        	notifyListeners();
        }else if(eventType.equals(DOM_SUBTREE_MODIFIED)) {
            if(FLAG_DOM_NODE_REMOVED) {
                notifyListeners();
                FLAG_DOM_NODE_REMOVED = false;
                updateEventListeners();
            }
        }
    }
    
    /**
     * Moves the inline instance data of the instance element into a new instance document.
     *
     */
    private void createInstanceDocumentFromSourceDocument(){
        /*
		 * We will construct the UI-agnostic instance data from the inline 
		 * content of the instance element
		 */
		instanceDocument = domUtilityService.createDocument();
		Element firstChildElement = 
            domUtilityService.getFirstChildElement(instanceElement);
        
		if (firstChildElement != null) {
			//Traverse thru the siblings in search for other element
			Node otherElement = firstChildElement.getNextSibling();
			while(otherElement != null) {
				if(otherElement.getNodeType() == Node.ELEMENT_NODE) {								
					LoggerFactory.getLogger().logError("Inline instance data must have a single root element.");			
					eventDispatcherService.dispatchEvent("xforms-link-exception", xformsModelService.getModelElement());
					return ;
				}else{
					otherElement = otherElement.getNextSibling();
				}
			}
			
			
			//Import the first child
			Node importedElement = instanceDocument.importNode(firstChildElement, true);
			instanceDocument.appendChild(importedElement);
			//Remove the inline data from the instance element
			firstChildElement.getParentNode().removeChild(firstChildElement);
			
			//-  Also, populate all the namespace prefixes from the ancestral scope of the instance element to the root of the instance data document  
	    	insertInheritedNamespacePrefixes();
		}
    }
    
    /**
     * Loads the instance document from the given resource through the connector.
     * @param uri - resource name uri
     */
    private void createInstanceDocumentFromExternalDocument(String uri){
		try {
			instanceDocument = (Document)connectorService.getResourceContent(uri);
		} catch (ConnectionException ce) {
			LoggerFactory.getLogger().logError(new StringBuilder("Unable to create instance document from external uri:").append(uri).toString(), ce);
		}
		
		//If no document could be loaded, dispatch a link exception
		if (instanceDocument == null){
			eventDispatcherService.dispatchEvent("xforms-link-exception", xformsModelService.getModelElement());
		}
    }
    
    /**
     * 
     * @return the parent element, or null if the parent is not an element
     */
    private static Element getParent(Element child) {
	    Node parentNode = child.getParentNode();
	    
	    if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
	      return (Element)parentNode;
	    }
	    
	    return null;
	  }
    
    /**
     * The generated UI-agnostic instance data set does not retain any namespace prefix defined outside of the instance data in cases where Inline Instance data
     * This method populates all the namespace prefixes from the ancestors of the instance element, the instance element included, onto the root of the instance data document
     * Prefixes already defined on the instance data root are not overwritten.
     *
     */
    private void insertInheritedNamespacePrefixes(){
    	if ((instanceDocument == null)|| (instanceElement == null)){
    		return ;
    	}
    	
    	Map instanceParentNamespaceDefinitions = new HashMap();//instance data parent namespaces
    	Map ancestralNamespaceDefinitions = new HashMap();//parent namespaces of the actual instance element
    	
    	Element instanceDocumentElement = instanceDocument.getDocumentElement();
    	populatePrefixMap(instanceParentNamespaceDefinitions, instanceDocumentElement);
    	
    	Element parentElement = instanceElement;
    	
    	//Iterate thru the hierarchy of document elements from instance element to the document root
    	while(parentElement != null){
    		//populate
    		populatePrefixMap(ancestralNamespaceDefinitions, parentElement);
    		
    		// Traverse thru the ancestral namespace prefixses for any prefixes that should otherwise be inherited by the new document
    		Iterator i = ancestralNamespaceDefinitions.keySet().iterator();
    		while (i.hasNext()){
    			//get the prefix and uri
    			String prefix = (String)i.next();
    			//Do we have the prefix in the instance data definition set?
    			if (!instanceParentNamespaceDefinitions.containsKey(prefix)){
    				//insert the prefix to the instance data document
    				String uri = (String)ancestralNamespaceDefinitions.get(prefix);
    				instanceDocumentElement.setAttribute(prefix, uri);
    				//Update the instanceNamespaceDefins map
    				instanceParentNamespaceDefinitions.put(prefix, uri);
    			}
    		}
    		
    		ancestralNamespaceDefinitions.clear();
    		
    		//traverse up the hierarchy
    		parentElement = getParent(parentElement);
    	};
    }
    
    private void populatePrefixMap(Map prefixMap, Element element) {

		NamedNodeMap attributes = element.getAttributes();
		
		for (int index = 0; index < attributes.getLength(); index++) {
			
			Attr attr = (Attr)attributes.item(index);
			
			String nsURI = attr.getNamespaceURI();
			
			if ((nsURI != null) && (nsURI.equals(XML_NAMESPACES_NAMESPACE))) {
				
				String localName = attr.getLocalName();				
				//Skip the default namespace declaration
				if(!localName.equals(XML_NAMESPACES_PREFIX)){
					String prefix = attr.getName();
					String namespaceURI = attr.getValue();
					
					prefixMap.put(prefix, namespaceURI);
				}
			}
		}
	}
    
    /**
     * Updates the listeners on the Document that hold the UI-agonstic instance data
     *
     */
    private void updateEventListeners(){
   		// Listen on the destination document
       	EventTarget eventTarget = (EventTarget)instanceDocument;
       	//Depending on the "constructDone"
       	if (constructDone){
       		if (FLAG_DOM_NODE_REMOVED) {
       			eventTarget.addEventListener(DOM_SUBTREE_MODIFIED, this, true);   
       		} else {
	       		eventTarget.removeEventListener(DOM_SUBTREE_MODIFIED, this, true);   
	       		eventTarget.addEventListener(DOM_NODE_REMOVED, this, true);
       		}
       	}else{
    		eventTarget.addEventListener(DOM_NODE_INSERTED, this, true);   
           	eventTarget.addEventListener(DOM_NODE_REMOVED, this, true);
           	constructDone = true;
    	}
    }
    
    /**
     * Notifies all the instance data listeners
     *
     */
    private void notifyListeners(){
        if (listeners!=null){
            Iterator i = listeners.iterator();
            while (i.hasNext()){
                InstanceDataStructureChangeListener listener = (InstanceDataStructureChangeListener)i.next();
                listener.instanceDataStructureChanged(this);
            }
        }
    }
}
