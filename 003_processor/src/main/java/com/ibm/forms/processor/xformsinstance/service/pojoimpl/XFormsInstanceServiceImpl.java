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
 * Wraps one instance element. It keeps its data in a separate document, built from inline content
 * or loaded from the src URI. It watches that document for DOM mutation events and tells
 * registered structure-change listeners when nodes are inserted or removed.
 */
public class XFormsInstanceServiceImpl implements XFormsInstanceService {

    /* The Instance document */
    private Document instanceDocument;
    
    /* The Instance Element */
    private Element instanceElement;
    
    /* XFormsModelService instance object */
    private XFormsModelService xformsModelService;
    
    /* ConnectorService */
    private ConnectorService connectorService;
    
    /* Event Dispatcher */
    private EventDispatcherService eventDispatcherService;
    
    /* construct Done event listeners*/
    private boolean constructDone = false;
    
    /* Instance data Listeners List */
    private List listeners;
    
    /* DOM UTILITY SERVICE */
    private DOMUtilityService domUtilityService;
    
    /* Flag for DOM_NODE_REMOVED */
    private boolean domNodeRemoved = false;
    
    private static final String DOM_NODE_INSERTED = "DOMNodeInserted";
    private static final String DOM_NODE_REMOVED = "DOMNodeRemoved";
    private static final String DOM_SUBTREE_MODIFIED = "DOMSubtreeModified";
    private static final String SRC = "src";
    private static final String ID = "id";
    private static final String XML_NAMESPACES_NAMESPACE = "http://www.w3.org/2000/xmlns/";
    private static final String XML_NAMESPACES_PREFIX = "xmlns";
    
    
    /**
     * Constructor. Note that instances of XFormsInstanceServiceImpl class are
	 * created by instances of XFormsInstanceServiceFactoryImpl. The
	 * constructor has package-level visibility.
	 * 
	 * @param instanceElement
	 *            - The instance element associated with this service
	 * @param xformsModelService
	 * @param eventDispatcherService
	 * @param connectorService
	 */
    XFormsInstanceServiceImpl(final Element instanceElement, 
                              final ConnectorService connectorService,
                              final EventDispatcherService eventDispatcherService,
                              final XFormsModelService xformsModelService){
        super();
        
        /* Instance Element */
        this.instanceElement = instanceElement;
        
        /* Connector Service */
        this.connectorService = connectorService;
        
        /* Event Dispatcher Service */
        this.eventDispatcherService = eventDispatcherService;
        
        /* XForms Model Service */
        this.xformsModelService = xformsModelService;
        
        /* Add Event Listeners for the xforms-insert and 
         * xforms-delete Events */
        final EventTarget e = (EventTarget)instanceElement;
        // Registered with useCapture false on the instance element itself; handleEvent only logs
        // these two events.
        e.addEventListener("xforms-insert", this, false);
        e.addEventListener("xforms-delete", this, false);
        
        /* Get the DOMUtility Service */
        domUtilityService = UtilityServiceFactory.INSTANCE.createDOMUtilityService();
        
        /* Process the Instance Element */
        final String uri = instanceElement.getAttribute(SRC);
        
        /* Check if this is a link to an external URI. Create the 
         * instance document accordingly */
        if(uri.length() > 0){
            /* This is an external instance data reference */
            createInstanceDocumentFromExternalDocument(uri);
        } else {
            /* This is instance data in line. Create Instance document 
             * from source document */
            createInstanceDocumentFromSourceDocument();
        }
        
        /* Update the instance document event listeners */
        updateEventListeners();
    }
    
    
    public void addInstanceDataStructureChangeListener(InstanceDataStructureChangeListener l) {
    	
    	// Created on first registration; notifyListeners treats a null list as having no
    	// listeners.
    	if(listeners == null)
    		listeners = new ArrayList();
    	
    	// A listener already in the list (by equals) is not added again, so it is notified once
    	// per change however often it registers.
    	if(!listeners.contains(l))
    		listeners.add(l);
    }
    
    
    /* (non-Javadoc)
	 * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#getId()
	 */
    public String getId() {
        return instanceElement.getAttribute(ID);
    }

    
    
    /* (non-Javadoc)
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#getInstanceDocument()
     */
    public Document getInstanceDocument() {
        return instanceDocument;
    }

    
    /* (non-Javaodc) 
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#getInstanceElement()
     */
    public Element getInstanceElement() {
        return instanceElement;
    }

    
    /* (non-Javadoc)
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#ready()
     */
    public void ready() {

    }

    
    /* (non-Javadoc)
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService#reset()
     */
    public void reset() {
    }

    
    /* (non-Javadoc)
     * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
     */
    public void handleEvent(Event evt) {
        // A DOMNodeRemoved event fires before the node leaves the tree, so listeners are not told
        // yet. The flag is set and a DOMSubtreeModified listener is added instead. The following
        // DOMSubtreeModified event, which comes after removal, triggers the notification. A
        // DOMSubtreeModified event with no pending removal is ignored.
        final String eventType = evt.getType();
        if (eventType.equals("xforms-insert") || 
        		eventType.equals("xforms-delete")) {
            // These events are only logged
            LoggerFactory.getLogger().logInfo("The instance element with id:"
                    + getId() + " received the event:" + eventType);
        } else if (eventType.equals(DOM_NODE_REMOVED)) {
            // Event Listener updates 
            domNodeRemoved = true;
            // With domNodeRemoved now true, this adds the capturing DOMSubtreeModified listener.
            updateEventListeners();
        } else if (eventType.equals(DOM_NODE_INSERTED)) {
            // DOMNodeInserted fires after the node is already in the tree, so listeners can be
            // told at once.
            notifyListeners();
        } else if (eventType.equals(DOM_SUBTREE_MODIFIED) && domNodeRemoved) {
            notifyListeners();
            // The flag must be cleared before the update below. Otherwise updateEventListeners
            // would add the subtree listener again instead of removing it.
            domNodeRemoved = false;
            updateEventListeners();
        }
        return;
    }

    
    /**
     * Always starts from a new, empty document. With no child element the document is left without
     * a root. Only the first child element becomes the data. Text or comment siblings are allowed,
     * but a second element sibling logs an error, dispatches xforms-link-exception on the model
     * and leaves the document empty.
     */
    private void createInstanceDocumentFromSourceDocument() {
        /* Initialize the instance document */
        instanceDocument = domUtilityService.createDocument(); 
        
        /* Initialize the instance data with the element's content */
        final Element child = domUtilityService.getFirstChildElement(instanceElement);
        
        /*
         * Validate if there is only a single node in the instanceData. 
         * For now, the rule is that there shall be no element-type
         * siblings. Otherwise log an error.
         */
        if (child != null) {
            Node n = child.getNextSibling();
            while (n != null) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    LoggerFactory.getLogger().logError("Inline instance data must have a single root element.");
                    /* dispatch xforms-link-exception event on the model */
                    eventDispatcherService.dispatchEvent("xforms-link-exception", 
                                                         xformsModelService.getModelElement());
                    return;
                }
                n = n.getNextSibling();
            }
            
            /* Import the node */
            final Node importedNode = instanceDocument.importNode(child, true);
            // importNode makes a deep copy, but namespace declarations on ancestors of the data
            // are not attributes of the copied node. insertInheritedNamespacePrefixes adds them
            // back afterwards.
            instanceDocument.appendChild(importedNode);
            // After this the inline data exists only in the instance document; the host document
            // no longer holds it.
            child.getParentNode().removeChild(child);
            
            /* Insert the inherited Namespaces into the instance document */
            insertInheritedNamespacePrefixes();
        } else {
            return;
        }
    }


    /**
     * Both a ConnectionException and a null result leave instanceDocument null. Either case
     * dispatches xforms-link-exception on the model element.
     */
    private void createInstanceDocumentFromExternalDocument(final String uri){
        /*
         * An external resource was specified. Try to use the connector service to
         * obtain the document
         */   
        try {
            instanceDocument = (Document) connectorService.getResourceContent( uri );
        } catch (final ConnectionException e) {
            LoggerFactory.getLogger().logError(
                    "Unable to create instance document from external uri:"
                    + uri, e);
        }
        if (instanceDocument == null) {
            // dispatch link exception on the model
        	eventDispatcherService.dispatchEvent("xforms-link-exception", 
            		xformsModelService.getModelElement());
        }
    }

    
    /**
     * Returns null when the parent is the Document or another non-element node. The namespace walk
     * relies on this to stop at the top.
     */
    private static Element getParent(final Element child) {
        final Node parentNode = child.getParentNode();
        if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
            return (Element) parentNode;
        } else {
            return null;
        }
    }
    
    
    /**
     * Copies prefixed namespace declarations in scope at the instance element onto the new root,
     * so prefixed names in the data still resolve. It walks from the instance element up to the
     * top. A prefix is written only if not already present, so the data root's own declarations
     * and nearer ancestors win. Example: the root declares xmlns:a="u1" and an ancestor declares
     * xmlns:a="u2" and xmlns:b="u3"; only xmlns:b="u3" is added.
     */
    private void insertInheritedNamespacePrefixes() {
        if ( instanceDocument == null || instanceElement == null)
            return;
        final Map prefixMap = new HashMap();
        final Map localMap = new HashMap();
        final Element instanceDocumentElement = instanceDocument.getDocumentElement();
        populatePrefixMap(prefixMap, instanceDocumentElement);
        Element currentElement = instanceElement;
        while(currentElement != null){
            populatePrefixMap(localMap, currentElement);
            final Iterator i = localMap.keySet().iterator();
            while (i.hasNext()) {
                final String key = (String) i.next();
                if (!prefixMap.containsKey(key)){
                    final String value = (String)localMap.get(key);
                    instanceDocumentElement.setAttribute(key,value);
                    prefixMap.put(key,value);
                }
            }
            // Cleared per level so each ancestor's declarations are checked separately; prefixMap
            // keeps everything already on the root.
            localMap.clear();
            currentElement = getParent(currentElement); 
        }
    }


    /**
     * Collects only prefixed declarations, keyed by qualified name such as "xmlns:p". The default
     * declaration xmlns="..." is skipped because its local name is "xmlns". Ordinary attributes
     * have a null namespace URI and are skipped too.
     */
    private void populatePrefixMap(final Map prefixMap, final Element element) {
        final NamedNodeMap nodeMap = element.getAttributes();
        for (int i = 0; i < nodeMap.getLength(); i++) {
            final Attr a = (Attr) nodeMap.item(i);
            final String nsURI = a.getNamespaceURI();
            if (nsURI != null && nsURI.equals(XML_NAMESPACES_NAMESPACE) && 
                    !a.getLocalName().equals(XML_NAMESPACES_PREFIX)) {
                final String prefix = a.getName();
                final String value = a.getValue();
                prefixMap.put(prefix, value);
            }
        }
    }

    
    /**
     * The first call, from the constructor, registers capturing insert and remove listeners on the
     * document, so mutations anywhere below it reach this service. Later calls toggle
     * DOMSubtreeModified according to domNodeRemoved. Under DOM Events a re-added identical
     * listener is discarded, so re-adding DOMNodeRemoved does not double it.
     */
    private void updateEventListeners(){
        final EventTarget e = (EventTarget)instanceDocument;
        if (constructDone){
            if (domNodeRemoved){
                e.addEventListener(DOM_SUBTREE_MODIFIED, this, true);
            }
            else {
                e.removeEventListener(DOM_SUBTREE_MODIFIED, this, true);
                e.addEventListener(DOM_NODE_REMOVED, this, true);
             }
        }
        else {
        	e.addEventListener(DOM_NODE_INSERTED, this, true);
            e.addEventListener(DOM_NODE_REMOVED, this, true);
            constructDone = true;
        }
    }


    private void notifyListeners() {
    	
    	if(listeners != null) {
    		final Iterator i = listeners.iterator();
    		while(i.hasNext()) {
    			final InstanceDataStructureChangeListener l = (InstanceDataStructureChangeListener)i.next();
    			// Listeners receive this service; they are called in registration order.
    			l.instanceDataStructureChanged(this);
    		}
    	}
    }
    
}
