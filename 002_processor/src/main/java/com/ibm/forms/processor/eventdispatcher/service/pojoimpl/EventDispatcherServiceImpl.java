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

public class EventDispatcherServiceImpl implements EventDispatcherService {
	private Document document = null;
	private ExtensionService extensionService = null;
	private XPathService xpathService = null;
	
	private static final String EVENT_MODULE_TYPE = "Events";
	private boolean exceptionEncounteredFlag;
	
	EventDispatcherServiceImpl(final Document document, final ExtensionService extensionService, final XPathService xpathService) {
		this.document = document;
		this.extensionService = extensionService;
		this.xpathService = xpathService;
	}

	public Event resolveEvent(final String event, final XFormsEventContext eventContext) {
		DocumentEvent documentEvent = (DocumentEvent) this.document;
		Event returnEvent = 
			EventWrapperServiceFactory.INSTANCE.createEventWrapper(documentEvent.createEvent(EVENT_MODULE_TYPE), eventContext);
		
		String nEvent = event.intern();
		 
		if (nEvent == EventDispatcherService.XFORMS_MODEL_CONSTRUCT) 
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_MODEL_CONSTRUCT, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_MODEL_CONSTRUCT_DONE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_MODEL_CONSTRUCT_DONE, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_MODEL_DESTRUCT)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_MODEL_DESTRUCT, false, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_READY)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_READY, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_REBUILD)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_REBUILD, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_RECALCULATE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_RECALCULATE, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_REVALIDATE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_REVALIDATE, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_PREVIOUS)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_PREVIOUS, false, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_NEXT)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_NEXT, false, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_FOCUS)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_FOCUS, false, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_HELP)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_HELP, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_HINT)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_HINT, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_REFRESH)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_REFRESH, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_RESET)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_RESET, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_SUBMIT)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_SUBMIT, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_REVALIDATE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_REVALIDATE, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_DOMACTIVATE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_DOMACTIVATE, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_VALUE_CHANGED)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_VALUE_CHANGED, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_SELECT)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_SELECT, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_DESELECT)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_DESELECT, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_SCROLL_FIRST)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_SCROLL_FIRST, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_SCROLL_LAST)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_SCROLL_LAST, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_INSERT)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_INSERT, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_DELETE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_DELETE, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_VALID)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_VALID, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_INVALID)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_INVALID, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_DOMFOCUSIN)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_DOMFOCUSIN, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_DOMFOCUSOUT)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_DOMFOCUSOUT, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_READONLY)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_READONLY, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_READWRITE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_READWRITE, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_REQUIRED)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_REQUIRED, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_OPTIONAL)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_OPTIONAL, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_ENABLED)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_ENABLED, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_DISABLED)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_DISABLED, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_IN_RANGE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_IN_RANGE, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_OUT_OF_RANGE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_OUT_OF_RANGE, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_SUBMIT_DONE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_SUBMIT_DONE, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_SUBMIT_ERROR)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_SUBMIT_ERROR, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_BINDING_EXCEPTION)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_BINDING_EXCEPTION, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_LINK_EXCEPTION)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_LINK_EXCEPTION, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_LINK_ERROR)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_LINK_ERROR, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_COMPUTE_EXCEPTION)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_COMPUTE_EXCEPTION, true, false);
		}
		else if (nEvent == EventDispatcherService.IBM_XFORMS_LOAD)
		{
			returnEvent.initEvent(EventDispatcherService.IBM_XFORMS_LOAD, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_CLOSE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_CLOSE, true, true);
		}
		else if (nEvent == EventDispatcherService.XFORMS_DUPLICATE)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_DUPLICATE, true, false);
		}
		else if (nEvent == EventDispatcherService.XFORMS_DESTROY)
		{
			returnEvent.initEvent(EventDispatcherService.XFORMS_DESTROY, true, false);
		}
		else
		{
			LoggerFactory.getLogger().logError("Event:" + event + " is not supported or recognized");
		}
		return returnEvent;
	}

	public void dispatchEvent(final String event, final String target) {
		dispatchEvent(event, target, null);
	}

	public void dispatchEvent(final String event, final String target, final XFormsEventContext eventContext) {
		try {
			NodeList nl = this.xpathService.selectNodes(target);		
			for (int i = 0; i < nl.getLength(); i++) {
				dispatchEvent(event, nl.item(i), eventContext);
			}
		}
		catch (InvalidXPathExpressionException e) {
			LoggerFactory.getLogger().logError("Unable to dispatch event to target:" + target + " because the target is not a valid XPath expression.", e);
		}
	}

	public void dispatchEvent(final String event, final Node target) {
		dispatchEvent(event, target, null);
	}

	public void dispatchEvent(final String event, final Node target, final XFormsEventContext eventContext) 
	{
		if (exceptionEncounteredFlag)
		{
			return;
		}
		
		Event eventInstance = resolveEvent(event, eventContext);
		if (eventInstance != null) 
		{
			EventTarget targetNode = (EventTarget) target;
			targetNode.dispatchEvent(eventInstance);
		}

		// check to see if an error occurred
		checkForException(event);
	}

	public void dispatchEvent(final String event, final NodeList targets) {
		dispatchEvent(event, targets, null);
	}

	public void dispatchEvent(final String event, final NodeList targets, final XFormsEventContext eventContext) 
	{
		if (exceptionEncounteredFlag)
		{
			return;
		}

		Event eventInstance = resolveEvent(event, eventContext);
		if (eventInstance != null) 
		{
			for (int i = 0; i < targets.getLength(); i++) 
			{
				((EventTarget) targets.item(i)).dispatchEvent(eventInstance);
			}
		}

		// check to see if an error occurred
		checkForException(event);
	}

	/**
	 * checks to see if an exception occurred
	 * 
	 * @param event
	 *            the event that was dispatched
	 *            
	 * <p><b>Note:</b> an exception is said to occur when one of the 
	 * following events is dispatched; after that no further events 
	 * are dispatched:
	 * <ul><li>xforms-link-exception</li><li>xforms-binding-exception</li><li>
	 * xforms-compute-exception</li></ul></p>
	 * 
	 */
	public void checkForException(final String event)
	{
		if (event.equals(EventDispatcherService.XFORMS_LINK_EXCEPTION))
		{
			// stop processing the event queue
			exceptionEncounteredFlag = true;
		}
		else if (event.equals(EventDispatcherService.XFORMS_BINDING_EXCEPTION))
		{
			// stop processing the event queue
			exceptionEncounteredFlag = true;
		}
		else if (event.equals(EventDispatcherService.XFORMS_COMPUTE_EXCEPTION))
		{
			// stop processing the event queue
			exceptionEncounteredFlag = true;
		}
	}
}
