/*
 * Event dispatch contract for an XForms processor. It names the event types as string constants
 * and offers overloads that dispatch one of them to a target given as a string, a single DOM node
 * or a node list, each with or without an event context. resolveEvent turns a name and a context
 * into a DOM Event without taking a target.
 */
package com.ibm.forms.processor.eventdispatcher.service;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

public interface EventDispatcherService
{
	/**
	 * Each constant holds the literal event type string, so callers pass these values wherever an
	 * event name parameter is expected.
	 */
	public String XFORMS_MODEL_CONSTRUCT = "xforms-model-construct";
	public String XFORMS_MODEL_CONSTRUCT_DONE = "xforms-model-construct-done";
	public String XFORMS_READY= "xforms-ready";
	public String XFORMS_MODEL_DESTRUCT = "xforms-model-destruct";
	public String XFORMS_REBUILD = "xforms-rebuild";
	public String XFORMS_REFRESH = "xforms-refresh";
	public String XFORMS_REVALIDATE = "xforms-revalidate";
	public String XFORMS_RECALCULATE = "xforms-recalculate";
	public String XFORMS_RESET = "xforms-reset";
	public String XFORMS_LINK_EXCEPTION = "xforms-link-exception";
	public String XFORMS_LINK_ERROR = "xforms-link-error";
	public String XFORMS_COMPUTE_EXCEPTION = "xforms-compute-exception";
	public String XFORMS_SUBMIT = "xforms-submit";
	public String XFORMS_SUBMIT_DONE = "xforms-submit-done";
	public String XFORMS_SUBMIT_ERROR = "xforms-submit-error"; 
	public String XFORMS_BINDING_EXCEPTION = "xforms-binding-exception";
	public String XFORMS_PREVIOUS = "xforms-previous";
	public String XFORMS_NEXT = "xforms-next";
	public String XFORMS_FOCUS = "xforms-focus";
	public String XFORMS_HELP = "xforms-help";
	public String XFORMS_HINT = "xforms-hint";
	/**
	 * The activation and focus names keep their DOM spelling with no xforms- prefix, even though
	 * the constant names carry one.
	 */
	public String XFORMS_DOMACTIVATE = "DOMActivate";
	public String XFORMS_VALUE_CHANGED = "xforms-value-changed";
	public String XFORMS_VALID = "xforms-valid";
	public String XFORMS_INVALID = "xforms-invalid";
	public String XFORMS_DOMFOCUSIN = "DOMFocusIn";
	public String XFORMS_DOMFOCUSOUT = "DOMFocusOut";
	public String XFORMS_READONLY = "xforms-readonly";
	public String XFORMS_READWRITE = "xforms-readwrite";
	public String XFORMS_REQUIRED = "xforms-required";
	public String XFORMS_OPTIONAL = "xforms-optional";
	public String XFORMS_ENABLED = "xforms-enabled";
	public String XFORMS_DISABLED = "xforms-disabled";
	public String XFORMS_IN_RANGE = "xforms-in-range";
	public String XFORMS_OUT_OF_RANGE = "xforms-out-of-range";
	public String XFORMS_SELECT = "xforms-select";
	public String XFORMS_DESELECT = "xforms-deselect";
	public String XFORMS_SCROLL_FIRST = "xforms-scroll-first";
	public String XFORMS_SCROLL_LAST = "xforms-scroll-last";
	public String XFORMS_INSERT = "xforms-insert";
	public String XFORMS_DELETE = "xforms-delete";
	/**
	 * This load event carries its own prefix yet is passed through the same event name parameters
	 * as the standard names.
	 */
	public String IBM_XFORMS_LOAD = "ibm-xforms-load";
	public String XFORMS_CLOSE = "xforms-close";
	public String XFORMS_DUPLICATE = "xforms-duplicate";
	public String XFORMS_DESTROY = "xforms-destroy";
	
	/**
	 * Returns a DOM Event for the given name and context; the signature takes no target, so
	 * building the event is separate from dispatching it.
	 */
	public Event resolveEvent(String event, XFormsEventContext eventContext);
	public void dispatchEvent(String event, String target);
	public void dispatchEvent(String event, String target, XFormsEventContext eventContext);
	public void dispatchEvent(String event, Node target);
	public void dispatchEvent(String event, Node target, XFormsEventContext eventContext);
	/**
	 * The node list overloads take several targets in a single call, with or without a context.
	 */
	public void dispatchEvent(String event, NodeList targets);
	public void dispatchEvent(String event, NodeList target, XFormsEventContext eventContext);
}
