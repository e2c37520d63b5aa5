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
 * ActionResolverServiceImpl implements the ActionResolverService interface;
 * The job of the action resolver service is to encapsulate the intricate logic
 * behind taking an XFormsActionElement and converting it into it's corresponding
 * AbstractAction container for future execution.
 *  
 *
 */
class ActionResolverServiceImpl implements ActionResolverService {

	//Service to operate on XFormsDocuments
	private XFormsDocumentService xformsDocumentService;
	
	//Service to handle event dispatching 
	private EventDispatcherService eventDispatcherService;
	
	// Extension Service
	private ExtensionService extensionService;
	
	// Local names of the standard xforms actions
	private static final String ACTION = "action";	
	/**
	 * All these names are compile-time literals and so interned; resolveActionHelper compares them
	 * by reference, so a name built at run time would never match.
	 */
	private static final String DELETE = "delete";	
	private static final String DISPATCH = "dispatch";	
	private static final String INSERT = "insert";	
	private static final String MESSAGE = "message";
	private static final String REBUILD = "rebuild";
	private static final String RECALCULATE = "recalculate";
	private static final String REFRESH = "refresh";
	private static final String RESET = "reset";
	private static final String REVALIDATE = "revalidate";
	private static final String SEND = "send";
	private static final String SETFOCUS = "setfocus";
	private static final String SETINDEX = "setindex";
	private static final String SETVALUE = "setvalue";
	private static final String TOGGLE = "toggle";
	private static final String LOAD = "load";		
	private static final String DUPLICATE = "duplicate";
	private static final String DESTROY = "destroy";
	private static final String CLOSE = "close";
		
	//Constructor; we require document, event dispatcher and extension services at creation time
	ActionResolverServiceImpl(XFormsDocumentService xformsDocumentService, 
								EventDispatcherService eventDispatcherService, 
								ExtensionService extensionService){
		
		this.xformsDocumentService = xformsDocumentService;
		this.eventDispatcherService = eventDispatcherService;
		this.extensionService = extensionService;
	}
	
	
	/**
	 * @see ActionResolverService#resolveAction(Element actionElement)
	 */
	public AbstractAction resolveAction(Element actionElement){
		
		// Setup with the model map comes before init so init can already use the models;
		// Action.init calls back here to resolve its children recursively.
		AbstractAction action = resolveActionHelper(actionElement);

		if (action != null){
			action.setup(xformsDocumentService.getXFormsModelMap());
			action.init(actionElement);
		}
		return action;
	}

	private AbstractAction resolveActionHelper(Element actionElement){
		// Interning lets the standard names below be matched with ==; a null namespace or local
		// name stays null and matches no standard action.
		String nsURI = actionElement.getNamespaceURI() == null ? null : actionElement.getNamespaceURI().intern();
		String localName = actionElement.getLocalName() == null ? null : actionElement.getLocalName().intern();
		
		//First we check with the extension service if this action has been registered
		ActionDescriptor actionDescriptor =
			extensionService.getRegisteredActionDescriptor(nsURI, localName, null);

		//If we found a descriptor, then we let the extension service create one
		if (actionDescriptor != null){
			// A registered extension takes precedence over a standard action with the same name.
			// If creation fails, the error is logged and resolution falls through to the standard
			// names.
			try{
				return extensionService.createAction(actionDescriptor);
			}catch(ExtensionNotFoundException e){
				LoggerFactory.getLogger().logError("The action {" + nsURI + ", " + localName
						+ "} could not be found in the extension service even though it was registered previously.  Make sure the action descriptor is not mutated after registration.", e);
			}
		}
		
		// If no extension was found, we check standard actions.
		// Both strings are interned, so reference comparison is sufficient.
		if (nsURI == "http://www.w3.org/2002/xforms") {
			if (localName == ACTION){
				// The container gets this resolver so it can resolve its own child elements.
				return new Action(this);	
				
			}
			if (localName == DELETE){
				return new Delete(xformsDocumentService);
				
			}
			if (localName == DISPATCH){
				return new Dispatch(this.eventDispatcherService);
			}
	
			if (localName == INSERT){
				return new Insert(xformsDocumentService);
			}
	
			if (localName == MESSAGE){
				return new Message();
			}
			
			if (localName == REBUILD){
				return new Rebuild();
			}
			
			if (localName == RECALCULATE){
				return new Recalculate();
			}
			
			if (localName == REFRESH){
				return new Refresh();
			}
			
			if (localName == RESET){
				return new Reset(eventDispatcherService);
			}
		
			if (localName == REVALIDATE){
				return new Revalidate();
			}
	
			if (localName == SEND){
				return new Send(eventDispatcherService);
			}
			
			if (localName == SETFOCUS){
				return new SetFocus(xformsDocumentService);
			}
			
			if (localName == SETINDEX){
				return new SetIndex(xformsDocumentService);
			}
	
			if (localName == SETVALUE){
				return new SetValue(xformsDocumentService);
			}
			
			if (localName == TOGGLE){
				return new Toggle(xformsDocumentService, eventDispatcherService);
			}
	
			if (localName == LOAD){
				return new Load(xformsDocumentService);
			}
	
			if (localName == CLOSE ){
				return new Close(xformsDocumentService);
			}
			
			if (localName == DUPLICATE){
				return new Duplicate(xformsDocumentService);
			}
	
			if (localName == DESTROY){
				return new Destroy(xformsDocumentService);
			}
		}
		// Unknown names, and any element outside the XForms namespace without an extension, yield
		// null.
		return null;
	}

}
