package com.ibm.forms.processor.eventdispatcher.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.eventwrapper.service.EventWrapperServiceFactory;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.service.XPathService;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * This class is the registration point for all event listeners; it is also used to raise a new event.
 */
public class EventDispatcherServiceImpl implements EventDispatcherService {

    /** 
     * The XML Document to use to dispatch an event 
     */
    private Document document;

    /**
     * The Extension Service
     */
    private ExtensionService extensionService;
    
    /**
     * The XPath Service used to evaluate XPath expressions
     */
    private XPathService xpathService;
    
    /**
     * The event module type passed in when creating an event.  
     * Creating the event via document.createEvent(EVENT_MODULE_TYPE) 
     * requires being initialized with initEvent. 
     */
    private static final String EVENT_MODULE_TYPE = "Events";
    
    /**
     * Flag used to indicate that an exception was encountered.  If one was encountered, no other events should be raised.
     */
    private boolean exceptionEncounteredFlag;

    /**
     * Local constructor; the factory should be used to obtain an instance of EventDispatcherServiceImpl
     * 
     * @param document The document to operate upon
     * @param extensionService The extension service to use for evaluating extension functions
     * @param xpathService The xpath service to use for evaluating XPath expressions
     */
    EventDispatcherServiceImpl(Document document, ExtensionService extensionService, XPathService xpathService) {
        // The document must also implement DocumentEvent, and its nodes must implement
        // EventTarget, because events are created and dispatched through casts to those
        // interfaces.
        this.document = document;
        this.extensionService = extensionService;
        this.xpathService = xpathService;
    }

    /**
     * @see com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService#resolveEvent(java.lang.String, com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext)
     */
    public Event resolveEvent(String eventType, XFormsEventContext eventContext) {

        // This cast throws ClassCastException if the document's DOM has no events support. Nothing
        // here checks for it first.
        DocumentEvent documentEvent = (DocumentEvent) document;
        // The raw event is wrapped so listeners can read the XForms context. The context may be
        // null, and then the wrapper's lookups return null.
        Event event = EventWrapperServiceFactory.INSTANCE.createEventWrapper(documentEvent.createEvent(EVENT_MODULE_TYPE), eventContext);

        // A null eventType throws NullPointerException here.
        String internedEvent = eventType.intern(); //interned so the reference comparisons below match the literals

        // Each branch fixes the bubbles and cancelable flags for its type, in that argument order.
        // For example, xforms-rebuild bubbles and is cancelable, while xforms-model-destruct does
        // neither. A new event type needs its own branch here, or it falls through to the
        // rejection below.
        if (internedEvent == "xforms-model-construct")
            event.initEvent("xforms-model-construct", true, false);
        else if (internedEvent == "xforms-model-construct-done")
            event.initEvent("xforms-model-construct-done", true, false);
        else if (internedEvent == "xforms-model-destruct")
            event.initEvent("xforms-model-destruct", false, false);
        else if (internedEvent == "xforms-ready")
            event.initEvent("xforms-ready", true, false);
        else if (internedEvent == "xforms-rebuild")
            event.initEvent("xforms-rebuild", true, true);
        else if (internedEvent == "xforms-recalculate")
            event.initEvent("xforms-recalculate", true, true);
        else if (internedEvent == "xforms-revalidate")
            event.initEvent("xforms-revalidate", true, true);
        else if (internedEvent == "xforms-previous")
            event.initEvent("xforms-previous", false, true);
        else if (internedEvent == "xforms-next")
            event.initEvent("xforms-next", false, true);
        else if (internedEvent == "xforms-focus")
            event.initEvent("xforms-focus", false, true);
        else if (internedEvent == "xforms-help")
            event.initEvent("xforms-help", true, true);
        else if (internedEvent == "xforms-hint")
            event.initEvent("xforms-hint", true, true);
        else if (internedEvent == "xforms-refresh")
            event.initEvent("xforms-refresh", true, true);
        else if (internedEvent == "xforms-reset")
            event.initEvent("xforms-reset", true, true);
        else if (internedEvent == "xforms-submit")
            event.initEvent("xforms-submit", true, true);
        else if (internedEvent == "xforms-revalidate")
            event.initEvent("xforms-revalidate", true, true);
        else if (internedEvent == "DOMActivate")
            event.initEvent("DOMActivate", true, true);
        else if (internedEvent == "xforms-value-changed")
            event.initEvent("xforms-value-changed", true, false);
        else if (internedEvent == "xforms-select")
            event.initEvent("xforms-select", true, false);
        else if (internedEvent == "xforms-deselect")
            event.initEvent("xforms-deselect", true, false);
        else if (internedEvent == "xforms-scroll-first")
            event.initEvent("xforms-scroll-first", true, false);
        else if (internedEvent == "xforms-scroll-last")
            event.initEvent("xforms-scroll-last", true, false);
        else if (internedEvent == "xforms-insert")
            event.initEvent("xforms-insert", true, false);
        else if (internedEvent == "xforms-delete")
            event.initEvent("xforms-delete", true, false);
        else if (internedEvent == "xforms-valid")
            event.initEvent("xforms-valid", true, false);
        else if (internedEvent == "xforms-invalid")
            event.initEvent("xforms-invalid", true, false);
        else if (internedEvent == "DOMFocusIn")
            event.initEvent("DOMFocusIn", true, false);
        else if (internedEvent == "DOMFocusOut")
            event.initEvent("DOMFocusOut", true, false);
        else if (internedEvent == "xforms-readonly")
            event.initEvent("xforms-readonly", true, false);
        else if (internedEvent == "xforms-readwrite")
            event.initEvent("xforms-readwrite", true, false);
        else if (internedEvent == "xforms-required")
            event.initEvent("xforms-required", true, false);
        else if (internedEvent == "xforms-optional")
            event.initEvent("xforms-optional", true, false);
        else if (internedEvent == "xforms-enabled")
            event.initEvent("xforms-enabled", true, false);
        else if (internedEvent == "xforms-disabled")
            event.initEvent("xforms-disabled", true, false);
        else if (internedEvent == "xforms-in-range")
            event.initEvent("xforms-in-range", true, false);
        else if (internedEvent == "xforms-out-of-range")
            event.initEvent("xforms-out-of-range", true, false);
        else if (internedEvent == "xforms-submit-done")
            event.initEvent("xforms-submit-done", true, false);
        else if (internedEvent == "xforms-submit-error")
            event.initEvent("xforms-submit-error", true, false);
        else if (internedEvent == "xforms-binding-exception")
            event.initEvent("xforms-binding-exception", true, false);
        else if (internedEvent == "xforms-link-exception")
            event.initEvent("xforms-link-exception", true, false);
        else if (internedEvent == "xforms-link-error")
            event.initEvent("xforms-link-error", true, false);
        else if (internedEvent == "xforms-compute-exception")
            event.initEvent("xforms-compute-exception", true, false);
        else if (internedEvent == "ibm-xforms-load")
            event.initEvent("ibm-xforms-load", true, true);
        else if (internedEvent == "xforms-close")
            event.initEvent("xforms-close", true, true);
        else if (internedEvent == "xforms-duplicate")
            event.initEvent("xforms-duplicate", true, false);
        else if (internedEvent == "xforms-destroy")
            event.initEvent("xforms-destroy", true, false);
        else {
            // Unknown types are logged and give null. The dispatch methods then skip delivery but
            // still run the exception check on the type name.
            LoggerFactory.getLogger().logError(new StringBuilder("Event:").append(eventType).append(" is not supported or recognized").toString());
            return null;
        }
        return event;
    }

    /**
     * 
     * @see com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService#dispatchEvent(java.lang.String, java.lang.String)
     */
    public void dispatchEvent(String eventType, String eventTarget){
        // Delegates with no XForms context, so every context lookup on the resulting event returns
        // null.
        dispatchEvent(eventType, eventTarget, null);
    }

    /**
     * @see com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService#dispatchEvent(java.lang.String, java.lang.String, com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext)
     */
    public void dispatchEvent(String eventType, String eventTarget, XFormsEventContext eventContext) {
        try {
            // eventTarget is an XPath expression, and each matched node gets its own freshly
            // resolved event. An empty match dispatches nothing and leaves the exception flag
            // untouched.
            NodeList nl = xpathService.selectNodes(eventTarget);
            for (int i = 0; i < nl.getLength(); i++) {
                dispatchEvent(eventType, nl.item(i), eventContext);
            }
        }
        catch (InvalidXPathExpressionException e) {
            // An invalid expression is logged and swallowed, so the caller gets no sign that the
            // event reached no node.
            LoggerFactory.getLogger().logError(new StringBuilder("Unable to dispatch event to target:").append(eventTarget).append(" because the target is not a valid XPath expression.").toString(), e);
        }
    }

    /**
     * @see com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService#dispatchEvent(java.lang.String, org.w3c.dom.Node)
     */
    public void dispatchEvent(String eventType, Node eventTarget){
        // Delegates with no XForms context.
        dispatchEvent(eventType, eventTarget, null);
    }
    
    
    /**
     * @see com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService#dispatchEvent(java.lang.String, org.w3c.dom.Node, com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext)
     */
    public void dispatchEvent(String eventType, Node eventTarget, XFormsEventContext eventContext) {

        //Do not raise any more events if an exception has been encountered
        if (exceptionEncounteredFlag) {
            // This class never clears the flag once it is set, so every later dispatch on this
            // instance is dropped without logging.
            return;
        }
        // Deal with event creation.
        Event event = resolveEvent(eventType, eventContext);
        if (event != null ) {
            // The node must implement EventTarget. A null node or a node from a DOM without events
            // support fails here.
            EventTarget targetNode = (EventTarget) eventTarget;
            targetNode.dispatchEvent(event);
        }

        //check for exceptions
        checkForException(eventType);
    }

    /**
     * @see com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService#dispatchEvent(java.lang.String, org.w3c.dom.NodeList)
     */
    public void dispatchEvent(String eventType, NodeList eventTargets) {
        // Delegates with no XForms context.
        dispatchEvent(eventType, eventTargets, null);
    }
    
    /**
     * @see com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService#dispatchEvent(java.lang.String, org.w3c.dom.NodeList, com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext)
     */
    public void dispatchEvent(String eventType, NodeList eventTargets, XFormsEventContext eventContext) {

        //Do not raise any more events if an exception has been encountered
        if (exceptionEncounteredFlag) {
            return;
        }

        // The event is resolved once and the same object is passed to every node in the list. The
        // XPath overload instead resolves a new event per node.
        Event event = resolveEvent(eventType, eventContext);
        if (event != null ) {
            for (int i = 0; i < eventTargets.getLength(); i++) {
                EventTarget targetNode = (EventTarget) eventTargets.item(i);
                targetNode.dispatchEvent(event);
            }
        }
        // This runs on the type name even when resolution gave null or the list was empty, so
        // naming one of the three exception types always sets the flag.
        checkForException(eventType);
    }
    
    /**
     * Checks the type of an event, and sets an exception flag if the exception is an xforms-link-exception, xforms-compute-exception, or xforms-binding-exception.  The client of the event dispatcher service should
     * use this flag to determine if a UI for an exception should be constructed.
     * @param type The type of the event
     */
    public void checkForException(String type) {
        // Only these three type names set the flag. equals is used, so callers need not intern the
        // type. Calling this directly sets the flag without dispatching anything.
        if (type.equals("xforms-link-exception")) {
            exceptionEncounteredFlag = true;
        }
        else if (type.equals("xforms-binding-exception")) {
            exceptionEncounteredFlag = true;
        }
        else if (type.equals("xforms-compute-exception")) {
            exceptionEncounteredFlag = true;
        }
        
    }
    
   
}
