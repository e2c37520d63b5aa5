/*
 * Handles submission for one submission element, and only the xforms-submit event does any work. A
 * submit picks the model item to send (bind attribute first, then ref, which defaults to "/"),
 * builds a copy of its instance subtree without non-relevant nodes, and passes that copy to the
 * connector service. If replace is "instance", the reply replaces the named instance document and
 * the model runs rebuild, recalculate, revalidate and refresh. Otherwise the reply is not used.
 * The outcome is signalled by dispatching xforms-submit-done or xforms-submit-error on the
 * submission element.
 */
package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.connector.exception.ConnectionException;
import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.urihandler.model.SubmissionContext;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

class SubmissionImpl implements EventListener {
    private static final String BIND = "bind";
    private static final String REF = "ref";
    private static final String MSG_UNABLE_TO_RETRIEVE_NODE = "UNABLE TO RETRIEVE A NODE IN INSTANCE DATA FOR SUBMISSION";
    private Element submissionElement;
    private XFormsModelServiceImpl modelService;
    private ConnectorService connectorService;
	
    /**
     * Registration happens in the constructor, so the listener is live once the object exists;
     * submissionElement must also implement EventTarget for the cast to succeed.
     */
    public SubmissionImpl(Element submissionElement, XFormsModelServiceImpl modelService, ConnectorService connectorService) {
        this.submissionElement = submissionElement;
        this.modelService = modelService;
        this.connectorService = connectorService;
        EventTarget eventTarget = (EventTarget)submissionElement;
        // A useCapture of false means the listener fires at the target and bubble phases, not
        // during capture.
        eventTarget.addEventListener("xforms-submit", this, false);
        eventTarget.addEventListener("xforms-submit-done", this, false);
        eventTarget.addEventListener("xforms-submit-error", this, false);
    }
    
    /**
     * @see org.w3c.dom.events.EventListener#handleEvent(Event)
     */
    public void handleEvent(Event evt) {
        // intern() returns the canonical copy of the string, which lets == match the literal; an
        // equal but distinct string would otherwise fail the comparison.
        String eventName = evt.getType().intern();
        if (eventName == "xforms-submit")
            submit();
        else
            LoggerFactory.getLogger().logInfo("SUBMISSION ELEMENT RECEIVED EVENT:" + evt.getType());
    }

    private void submit() {
        XFormsModelItem modelItem = resolveModelItem();
        // With no model item there is nothing to send, so the connector is never contacted.
        if (modelItem == null) {
            LoggerFactory.getLogger().logInfo(MSG_UNABLE_TO_RETRIEVE_NODE);
            modelService.getEventDispatcherService().dispatchEvent("xforms-submit-error", submissionElement);
            return;
        }

        // This can be null when the root item is non-relevant or is not an element, and that null
        // is still handed to the connector.
        Node relevantNodes = removeNonRelevantNodes(modelItem);
        SubmissionContext submissionContext = new SubmissionContextImpl(submissionElement);
        try {      
            Document body = connectorService.submitContents(submissionContext,relevantNodes);
            String replace = submissionContext.getReplace();
            if (body != null) {
                // With a reply body and replace set to anything other than "instance", the body is
                // discarded and only done is dispatched.
                if (!replace.equals("instance")) {
                    modelService.getEventDispatcherService().dispatchEvent("xforms-submit-done", submissionElement);
                }
                else if (replace.equals("instance")) {
                    String instanceId = submissionElement.getAttribute("instance");
                    Document currentInstance = modelService.getInstanceDocument(instanceId);
                    if (currentInstance != null) {
                        // importNode deep-copies the reply root into the current document so that
                        // it can replace the existing root element in place.
                        Node imported = currentInstance.importNode(body.getDocumentElement(),true);
                        currentInstance.replaceChild(imported,currentInstance.getDocumentElement());
                        // The model is rebuilt over the new nodes before values are recalculated,
                        // checked and shown; done is dispatched only after all four steps.
                        modelService.rebuild();
                        modelService.recalculate();
                        modelService.revalidate();
                        modelService.refresh();
                        modelService.getEventDispatcherService().dispatchEvent("xforms-submit-done", submissionElement);
                    }
                    else {
                        modelService.getEventDispatcherService().dispatchEvent("xforms-binding-exception", submissionElement);
                        modelService.getEventDispatcherService().dispatchEvent("xforms-submit-error", submissionElement);
                    }
                }
            }
            else {
                // An empty reply is an error only when an instance replacement was expected.
                if (replace.equals("instance")) {                    
                    modelService.getEventDispatcherService().dispatchEvent("xforms-submit-error", submissionElement);                    
                }
                else {
                    modelService.getEventDispatcherService().dispatchEvent("xforms-submit-done", submissionElement);
                }                
            }
        }
        catch (ConnectionException e) {
            LoggerFactory.getLogger().logError("The following error was encountered during submission:",e);
            modelService.getEventDispatcherService().dispatchEvent("xforms-submit-error", submissionElement);
        }
    }
    
    /**
     * A bind id that matches a bind with at least one model item returns that bind's first item;
     * otherwise resolution falls through to ref.
     */
    private XFormsModelItem resolveModelItem() {
        String bindIdRef = submissionElement.getAttribute(BIND);
        if (bindIdRef.length() > 0) {
            Bind bind = modelService.getBind(bindIdRef);
            if (bind != null) {
                List modelItems = bind.getXFormsModelItems();
                if (modelItems.size() > 0)
                    return (XFormsModelItem)modelItems.get(0);
            }
        }
        
        String ref = submissionElement.getAttribute(REF);
        // DOM getAttribute returns "" for an absent attribute, so a missing or empty ref selects
        // the document root.
        if (ref.length() == 0)
            ref = "/";        

        try {
            XPathResult xpathResult = modelService.evaluate(ref);
            // only node-set results can be submitted
            if (xpathResult.getXFormXPathResultType() != 1)
                return null;
            // Only the first node is used, so a ref matching three nodes submits just the first,
            // and an empty set returns null.
            NodeList nl = (NodeList)xpathResult.getXFormXPathResultValue();
            if (nl.getLength() > 0)
                return modelService.getXFormsModelItem(nl.item(0));                
        }
        catch (InvalidXPathExpressionException e) {
            // An invalid ref returns null, which makes submit dispatch xforms-submit-error.
            LoggerFactory.getLogger().logError("A ref attribute on the submission element is invalid xpath",e);            
        }
        return null;
    }
    
    /**
     * Builds a pruned copy and leaves the instance itself untouched. A null result means this node
     * and its subtree are left out of the parent's copy.
     */
    private Node removeNonRelevantNodes(XFormsModelItem modelItem) {
        Node instanceNode = modelItem.getInstanceNode();
        // A document node is swapped for its root element's item, so ref="/" sends a copy of the
        // root element rather than a Document.
        if (instanceNode.getNodeType() == Node.DOCUMENT_NODE) {
            Document document = (Document)instanceNode;
            Element documentElement = document.getDocumentElement();
            if( documentElement!=null ){
            	XFormsModelItem docItem = modelService.getXFormsModelItem(documentElement);
            	return removeNonRelevantNodes(docItem );
            }
        }
        
        // Other node kinds, such as an attribute or text node chosen by ref, yield null, as does a
        // document with no root element.
        if (instanceNode.getNodeType() != Node.ELEMENT_NODE)
            return null;
        
        if (!modelItem.isRelevant())
            return null;
        
        Element element = (Element)instanceNode;
        // A shallow clone copies the element and its attributes but no children, so relevant
        // children are added again below.
        Element clonedElement = (Element)element.cloneNode(false);
        NamedNodeMap attrMap = element.getAttributes();
	    for (int i = 0; i < attrMap.getLength(); i++) {
            Attr attrNode = (Attr)attrMap.item(i);
	        XFormsModelItem attrItem = modelService.getXFormsModelItem(attrNode);
	        if (!attrItem.isRelevant()) {
	            String localName = attrNode.getLocalName();
	            String nsURI = attrNode.getNamespaceURI();
	            // The attribute is removed from the clone by namespace and local name, so every
	            // relevant attribute stays on the copy.
	            clonedElement.removeAttributeNS(nsURI,localName);	            
	        }
	    }
	    
	    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
	        // Only text and element children are carried over; comments, processing instructions
	        // and CDATA sections are dropped.
	        if (child.getNodeType() == Node.TEXT_NODE) {
	            clonedElement.appendChild(child.cloneNode(true));
	        }
	        else if (child.getNodeType() == Node.ELEMENT_NODE) {
	            XFormsModelItem childItem = modelService.getXFormsModelItem(child);
	            // Each child element is pruned recursively in the same way, and a non-relevant
	            // child comes back null and is skipped.
	            Node recurseNode = removeNonRelevantNodes(childItem);
	            if (recurseNode != null)
	                clonedElement.appendChild(recurseNode);
	        }
	    }	    	 
	    return clonedElement;
    }    	
}
