package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.actionresolver.service.ActionResolverService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.exception.ExtensionNotFoundException;
import com.ibm.forms.processor.extension.model.ActionDescriptor;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import org.w3c.dom.Element;

/**
 * An ActionResolver that resolves a DOM element to a Form Processor action.
 */
class ActionResolverServiceImpl extends Object implements
	ActionResolverService
{
    private XFormsDocumentService xformsDocumentService;
    private EventDispatcherService eventDispatcherService;
    private ExtensionService extensionService;

    private static final String ACTION = "action".intern();
    private static final String DELETE = "delete".intern();
    private static final String DISPATCH = "dispatch".intern();
    private static final String INSERT = "insert".intern();
    private static final String MESSAGE = "message".intern();
    private static final String REBUILD = "rebuild".intern();
    private static final String RECALCULATE = "recalculate".intern();
    private static final String REFRESH = "refresh".intern();
    private static final String RESET = "reset".intern();
    private static final String REVALIDATE = "revalidate".intern();
    private static final String SEND = "send".intern();
    private static final String SETFOCUS = "setfocus".intern();
    private static final String SETINDEX = "setindex".intern();
    private static final String SETVALUE = "setvalue".intern();
    private static final String TOGGLE = "toggle".intern();
    private static final String LOAD = "load".intern();
    private static final String DUPLICATE = "duplicate".intern();
    private static final String DESTROY = "destroy".intern();
    private static final String CLOSE = "close".intern();


    ActionResolverServiceImpl(XFormsDocumentService xfds,
			      EventDispatcherService eds,
			      ExtensionService es)
    {
	xformsDocumentService = xfds;
	eventDispatcherService = eds;
	extensionService = es;
    }


    public AbstractAction resolveAction(Element actionElement)
    {
	AbstractAction action = resolveActionHelper(actionElement);

	if (action != null) {
	    action.setup(xformsDocumentService.getXFormsModelMap());
	    action.init(actionElement);
	}

	return action;
    }


    private AbstractAction resolveActionHelper(Element actionElement)
    {
	String nsURI = actionElement.getNamespaceURI().intern();
	String localName = actionElement.getLocalName().intern();

	ActionDescriptor registeredActionDescriptor = extensionService.getRegisteredActionDescriptor(nsURI, localName, null);
	if (registeredActionDescriptor != null) {
	    try {
		// An implementation is registered for this action so it
		// takes precedence over a hard-coded implementation
		AbstractAction overriddenAction = extensionService.createAction(registeredActionDescriptor);
		return overriddenAction;
	    }
	    catch(ExtensionNotFoundException e) {
		// This should never happen but there are some cases
		// via the SPI where the implementor chooses to mutate the
		// contents of the descriptor once its registered.
		LoggerFactory.getLogger().logError("The action {"+nsURI+", "+localName+"} could not be found in the extension service even though it was registered previously.  Make sure the action descriptor is not mutated after registration.", e);
	    }
	}

	// Both strings are interned, so identity comparison is sufficient
	if (nsURI == "http://www.w3.org/2002/xforms") {
	    if (localName == ACTION) {
		return new Action(this);
	    }
	    else if (localName == DELETE) {
		return new com.ibm.forms.processor.actionresolver.service.pojoimpl.Delete(xformsDocumentService);
	    }
	    else if (localName == DISPATCH) {
		return new Dispatch(eventDispatcherService);
	    }
	    else if (localName == INSERT) {
		return new Insert(xformsDocumentService);
	    }
	    else if (localName == MESSAGE) {
		return new Message();
	    }
	    else if (localName == REBUILD) {
		return new com.ibm.forms.processor.actionresolver.service.pojoimpl.Rebuild();
	    }
	    else if (localName == RECALCULATE) {
		return new com.ibm.forms.processor.actionresolver.service.pojoimpl.Recalculate();
	    }
	    else if (localName == REFRESH) {
		return new com.ibm.forms.processor.actionresolver.service.pojoimpl.Refresh();
	    }
	    else if (localName == RESET) {
		return new com.ibm.forms.processor.actionresolver.service.pojoimpl.Reset(eventDispatcherService);
	    }
	    else if (localName == REVALIDATE) {
		return new com.ibm.forms.processor.actionresolver.service.pojoimpl.Revalidate();
	    }
	    else if (localName == SEND) {
		return new com.ibm.forms.processor.actionresolver.service.pojoimpl.Send(eventDispatcherService);
	    }
	    else if (localName == SETFOCUS) {
		return new SetFocus(xformsDocumentService);
	    }
	    else if (localName == SETINDEX) {
		return new SetIndex(xformsDocumentService);
	    }
	    else if (localName == SETVALUE) {
		return new SetValue(xformsDocumentService);
	    }
	    else if (localName == TOGGLE) {
		return new Toggle(xformsDocumentService,
				  eventDispatcherService);
	    }
	    else if (localName == LOAD) {
		return new Load(xformsDocumentService);
	    }
	    else if (localName == CLOSE) {
		return new Close(xformsDocumentService);
	    }
	    else if (localName == DUPLICATE) {
		return new Duplicate(xformsDocumentService);
	    }
	    else if (localName == DESTROY) {
		return new Destroy(xformsDocumentService);
	    }
	}

	return null;
    }
}
