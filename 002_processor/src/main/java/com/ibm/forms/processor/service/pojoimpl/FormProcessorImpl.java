/*
 * Builds the services an XForms DOM document needs and passes most form operations on to the
 * XFormsDocumentService. Clients can attach DOM event listeners to xforms instance, model and
 * submission elements, or to the document element. Event types are checked against fixed
 * allowlists, and each dispatched event is wrapped before it reaches the client listener. Each
 * registration creates one adapter per matching element, records it in a per-category map keyed by
 * event type, and adds it to the DOM target. Removal finds adapters by the reference identity of
 * the client listener and the target, detaches them, and drops them from the recorded list.
 */
package com.ibm.forms.processor.service.pojoimpl;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.connector.service.ConnectorServiceFactory;
import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherServiceFactory;
import com.ibm.forms.processor.events.XFormsEvent;
import com.ibm.forms.processor.eventwrapper.service.EventWrapperServiceFactory;
import com.ibm.forms.processor.exception.FormProcessorException;
import com.ibm.forms.processor.extension.exception.IllegalExtensionException;
import com.ibm.forms.processor.extension.model.ExtensionFactory;
import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.nodedata.service.NodeDataService;
import com.ibm.forms.processor.nodedata.service.NodeDataServiceFactory;
import com.ibm.forms.processor.persistence.XFormsModelStateMap;
import com.ibm.forms.processor.service.FormProcessor;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.forms.processor.ui.FormElement;
import com.ibm.forms.processor.ui.GroupModule;
import com.ibm.forms.processor.ui.RepeatModule;
import com.ibm.forms.processor.ui.SwitchModule;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentServiceFactory;
import com.ibm.forms.processor.xpath.service.XPathService;
import com.ibm.forms.processor.xpath.service.XPathServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Package-private implementation of FormProcessor that owns one DOM document. The listener maps
 * are its only mutable state, and nothing here synchronizes access to them.
 */
class FormProcessorImpl implements FormProcessor {
	// document of the xforms form
	private Document document;
	private XFormsDocumentService xformsDocumentService;
	private ConnectorService connectorService;	
	private ExtensionService extensionService;
	/**
	 * Each of the four listener maps goes from an event type string to an ArrayList of adapter
	 * objects. A map stays null until the first successful add in its category, and the remove
	 * methods treat null as nothing registered.
	 */
	private Map modelListenerMap = null;
	private Map instanceListenerMap = null;
	private Map rootListenerMap = null;
	private Map submissionListenerMap = null;
	private static final String INSTANCE = "instance";
	private static final String MODEL = "model";
	private static final String SUBMISSION = "submission";
	private static final String HTTP = "http";
	/**
	 * Class name handed to the extension service as the handler for the "http" scheme, so it is
	 * passed as a string rather than referenced as a type.
	 */
	private static final String HTTP_IMPLEMENTATION = "com.ibm.forms.processor.service.pojoimpl.URIHandlerHTTP";
	
	
	/**
	 * Pairs a client listener with the instance element it was attached to. The remove method
	 * matches both fields by reference, so this adapter is the exact object that was handed to
	 * addEventListener.
	 */
	class InstanceEventAdapter implements EventListener {
		EventListener source;
		EventTarget target;
		
		InstanceEventAdapter( EventListener src, EventTarget target) {
			this.source = src;
			this.target = target;
		}
		/**
		 * Only events whose type passes the instance allowlist reach the client, and the client
		 * sees the wrapped form of the event rather than the raw DOM event.
		 */
		public void handleEvent(Event event) {
			// filter out all but instance event types
			String type = event.getType();
			if( validateInstanceEvent( type)) {
				Event wrappedEvent = wrapEvent( event);
				source.handleEvent( wrappedEvent);
			}
		}
	}
	/**
	 * Keeps no target because only the document element is used, so removeRootEventListener
	 * matches adapters by their source listener alone.
	 */
	class RootEventAdapter implements EventListener {
		EventListener source;
		RootEventAdapter( EventListener src) {
			this.source = src;
		}
		public void handleEvent(Event event) {
			// filter out all but root event types
			String type = event.getType();
			if( validateRootEvent( type)) {
				Event wrappedEvent = wrapEvent( event); 
				source.handleEvent( wrappedEvent);
			}
		}
	}
	/**
	 * Same pairing as the instance adapter, applied to model elements and the model allowlist.
	 */
	class ModelEventAdapter implements EventListener {
		EventListener source;
		EventTarget target;
		ModelEventAdapter( EventListener src, EventTarget target) {
			this.source = src;
			this.target = target;
		}
		public void handleEvent(Event event) {
			// filter out all but model event types
			String type = event.getType();
			if( validateModelEvent( type)) {
				Event wrappedEvent = wrapEvent( event); 
				source.handleEvent( wrappedEvent);
			}
		}
	}
	
	/**
	 * Same pairing as the instance adapter, applied to submission elements and the submission
	 * allowlist.
	 */
	class SubmissionEventAdapter implements EventListener {
		EventListener source;
		EventTarget target;
		SubmissionEventAdapter( EventListener src, EventTarget target) {
			this.source = src;
			this.target = target;
		}
		public void handleEvent(Event event) {
			// filter out all but submission event types
			String type = event.getType();
			if( validateSubmissionEvent( type)) {
				Event wrappedEvent = wrapEvent( event); 
				source.handleEvent( wrappedEvent);
			}
		}
	}

	// wrap the event for the client, keeping the XForms context it carries
	static Event wrapEvent( final Event event) {
		// The context stays null for events that are not XFormsEvent, and the wrapper is then
		// created with a null context.
		XFormsEventContext context = null;
		if( event instanceof XFormsEvent) {
			// The anonymous context reads a property from the captured event each time get is
			// called rather than copying values up front, which is why the parameter is final.
			context = new XFormsEventContext() {
				public NodeList get( String property) {
					return ((XFormsEvent)event).event( property);
				}
			};
		}
		return EventWrapperServiceFactory.INSTANCE.createEventWrapper( event, context);
	}

	/**
	 * The extension service is located first because the event dispatcher, the connector and the
	 * document service are all built from it. The XPath service is bound to the same document that
	 * the dispatcher and the document service receive.
	 */
	FormProcessorImpl( Document document, Locale locale) {
		this.document = document;
		
		// register a default http URIHandler implementation
	    extensionService = (ExtensionService)ServiceLocator.INSTANCE.locateService(ExtensionService.class);
	    ExtensionFactory factory = extensionService.getExtensionFactory();
	    URIHandlerDescriptor uriDescriptor = factory.createURIHandlerDescriptor();
	    uriDescriptor.setUriScheme(HTTP);
		uriDescriptor.setImplementation(HTTP_IMPLEMENTATION);
		// A failure to register the HTTP handler is only logged, so construction still completes
		// and the other services are still created.
		try {
			extensionService.registerURIHandler(uriDescriptor);
		} catch (IllegalExtensionException e) {
			// the default HTTP URIHandler will be unavailable
			LoggerFactory.getLogger().logError("Unable to register default HTTP URIHandler extension.", e);
		}
		 
		
		
		NodeDataService nodeDataService = NodeDataServiceFactory.INSTANCE
				.createNodeDataService();
		XPathService xpathService = XPathServiceFactory.INSTANCE
				.createXPathService( document);
		EventDispatcherService eventDispatcherService = EventDispatcherServiceFactory.INSTANCE
				.createEventDispatcherService( document, extensionService, xpathService);
		
	    connectorService = ConnectorServiceFactory.INSTANCE.createConnectorService( extensionService, locale );
	    // The document service receives every other service, and the delegating methods below
	    // depend on it.
	    xformsDocumentService = XFormsDocumentServiceFactory.INSTANCE
				.createXFormsDocumentService( document,
						eventDispatcherService, xpathService,
						nodeDataService, extensionService, connectorService
						);
	}
	
	public void addInstanceEventListener( String instanceId, 
										  String eventType, 
										  EventListener listener) 
		throws FormProcessorException {
		// make sure the document is initialized before this method is called
		if( eventType == null) {
			throw new FormProcessorException( "NULL instance event type in com.ibm.forms.processor.service.pojoimpl.FormProcessorImpl.addInstanceEventListener");
		}
		if( !FormProcessorImpl.validateInstanceEvent( eventType)) {
			throw new FormProcessorException( "Invalid instance event type in com.ibm.forms.processor.service.pojoimpl.FormProcessrImpl.addInstanceEventListener "+eventType);
		}
		// Lookup is by the XForms namespace and local name, so elements with the same local name
		// in other namespaces are ignored.
		NodeList nl = document.getElementsByTagNameNS(
				"http://www.w3.org/2002/xforms",
				INSTANCE
				);
		for (int i = 0; i < nl.getLength(); i++) {
			Element instance = (Element) nl.item(i);
			// A null id targets every instance element. A non-null id attaches to the first
			// element whose id matches and then returns. For example, if two instances both have
			// id "a", only the first one gets the listener.
			if( instanceId == null || instanceId.equals( 
					instance.getAttribute(
							"id"))) {
				EventTarget target = (EventTarget)instance;
				EventListener wrapper = new InstanceEventAdapter( listener, target);
				if( instanceListenerMap == null) {
					instanceListenerMap = new HashMap();
				}
				// The adapter is recorded before it is added to the DOM, and the same object is
				// used both times, so a later removeEventListener can pass the identical
				// reference.
				saveListener( instanceListenerMap, eventType, wrapper);
				target.addEventListener( eventType, wrapper, false);
				if( instanceId != null) {
					return;
				}
			}
		}
		// With a null id, the method returns quietly even if the document has no instance
		// elements. A non-null id that matched nothing falls through to the exception.
		if( instanceId == null) {
			return;
		}
		throw new FormProcessorException( "Unable to locate instance with the given id in com.ibm.forms.processor.service.pojoimpl.FormProcessorImpl.addInstanceEventListener "+instanceId);

	}
	public void addModelEventListener( String modelId, 
									   String eventType,
									   EventListener listener) 
		throws FormProcessorException {
		// make sure the document is initialized before this method is called
		if( eventType == null) {
			throw new FormProcessorException( "NULL model event type in com.ibm.forms.processor.service.pojoimpl.FormProcessorImpl.addModelEventListener");
		}
		if( !FormProcessorImpl.validateModelEvent( eventType)) {
			throw new FormProcessorException( "Invalid model event type in com.ibm.forms.processor.service.pojoimpl.FormProcessrImpl.addModelEventListener "+eventType);
		}
		NodeList nl = document.getElementsByTagNameNS(
				"http://www.w3.org/2002/xforms",
				MODEL
				);
		for (int i = 0; i < nl.getLength(); i++) {
			Element model = (Element) nl.item(i);
			// Model matching follows the same null-or-first-match rule as instances.
			if( modelId == null || modelId.equals( 
					model.getAttribute(
							"id"))) {
				EventTarget target = (EventTarget)model;
				EventListener wrapper = new ModelEventAdapter( listener, target);
				if( modelListenerMap == null) {
					modelListenerMap = new HashMap();
				}
				saveListener( modelListenerMap, eventType, wrapper);
				target.addEventListener( eventType, wrapper, false);
				if( modelId != null) {
					return;
				}
			}
		}
		if( modelId == null) {
			return;
		}
		throw new FormProcessorException( "Unable to locate model with the given id in com.ibm.forms.processor.service.pojoimpl.FormProcessorImpl.addModelEventListener "+modelId);
	}
	public void addRootEventListener( 
			   String eventType,
			   EventListener listener) 
		throws FormProcessorException {
		// make sure the document is initialized before this method is called

		if( eventType == null ) {
			throw new FormProcessorException( "null event type in com.ibm.forms.processor.service.pojoimpl.FormProcessrImpl.addRootEventListener");
		}
		if( !FormProcessorImpl.validateRootEvent( eventType)) {
			throw new FormProcessorException( "invalid event type in com.ibm.forms.processor.service.pojoimpl.FormProcessrImpl.addRootEventListener "+eventType);
		}

		// A document without a root element cannot take root listeners, so the method fails
		// instead of silently doing nothing.
		Element docElem = document.getDocumentElement();
		if( docElem != null) {
		    EventTarget target = (EventTarget)docElem;
		    // Every call creates a new adapter. Adding the same listener twice therefore produces
		    // two DOM registrations and two list entries, and the client receives each event
		    // twice.
		    EventListener wrapper = new RootEventAdapter( listener);
		    if( rootListenerMap == null) {
		    	rootListenerMap = new HashMap();
		    }
		    saveListener( rootListenerMap, eventType, wrapper);
		    target.addEventListener( eventType, wrapper, false);
		} else {
			throw new FormProcessorException("Unable to locate document element in FormProcessorImpl.addRootEventListener");
		}
	}
	public void addSubmissionEventListener( String submissionId, 
			   								String eventType,
			   								EventListener listener) 
			throws FormProcessorException {
		// make sure the document is initialized before this method is called
		if( eventType == null) {
			throw new FormProcessorException( "NULL submission event type in com.ibm.forms.processor.service.pojoimpl.FormProcessorImpl.addSubmissionEventListener");
		}
		if( !FormProcessorImpl.validateSubmissionEvent( eventType)) {
			throw new FormProcessorException( "Invalid submission event type in com.ibm.forms.processor.service.pojoimpl.FormProcessrImpl.addSubmissionEventListener "+eventType);
		}
		NodeList nl = document.getElementsByTagNameNS(
				"http://www.w3.org/2002/xforms",
				SUBMISSION
				);
		for (int i = 0; i < nl.getLength(); i++) {
			Element submission = (Element) nl.item(i);
			// Submission matching follows the same null-or-first-match rule as instances.
			if( submissionId == null || submissionId.equals( 
					submission.getAttribute(
							"id"))) {
				EventTarget target = (EventTarget)submission;
				EventListener wrapper = new SubmissionEventAdapter( listener, target);
				if( submissionListenerMap == null) {
					submissionListenerMap = new HashMap();
				}
				saveListener( submissionListenerMap, eventType, wrapper);
				target.addEventListener( eventType, wrapper, false);
				if( submissionId != null) {
					return;
				}
			}
		}
		if( submissionId == null) {
			return;
		}
		throw new FormProcessorException( "Unable to locate submission with the given id in com.ibm.forms.processor.service.pojoimpl.FormProcessorImpl.addSubmissionEventListener "+submissionId);
	}
	/**
	 * The methods from here through refreshEntireForm only forward to the document service, except
	 * getExtensionService, getDocument and getURIHandlerContext, which use the fields directly or
	 * the connector service.
	 */
	public XFormsModelStateMap createXFormsModelStateMap() {
		return xformsDocumentService.createXFormsModelStateMap();
	}
	
	public void destruct() {
		xformsDocumentService.destruct();
	}
	public Document getDocument() {
		return document;
	}
	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.service.FormProcessor#getExtensionService()
	 */
	public ExtensionService getExtensionService() {
		return extensionService;
	}
	public FormControl getFormControl( String id) {
		return xformsDocumentService.getFormControl( id);
	}
	public Iterator getFormControls() {
		return xformsDocumentService.getFormControls();
	}

	public FormElement getFormElement( String id) {
		return xformsDocumentService.getFormElement( id);
	}
	public GroupModule getGroupModule( String groupId) {
		return xformsDocumentService.getGroupModule( groupId);
	}
	public RepeatModule getRepeatModule( String id) {
		return xformsDocumentService.getRepeatModule( id);
	}
	public SwitchModule getSwitchModule( String id) {
		return xformsDocumentService.getSwitchModule( id);
	}
	public URIHandlerContext getURIHandlerContext() {
		return connectorService.getURIHandlerContext();
	}
	public void init() {
		xformsDocumentService.init();
	}
	public void refreshEntireForm() {
		xformsDocumentService.refreshEntireForm();
	}
	public void removeInstanceEventListener(
			   String instanceId,
			   String eventType,
			   EventListener listener) 
		throws FormProcessorException {
		// make sure the document is initialized before this method is called
		if( eventType == null) {
			throw new FormProcessorException( "null instance event type in FormProcessrImpl.removeInstanceEventListener");
		}
		if( !FormProcessorImpl.validateInstanceEvent( eventType)) {
			throw new FormProcessorException( "invalid instance event type in FormProcessrImpl.removeInstanceEventListener "+eventType);
		}
		// If no instance listener was ever added, the method returns before the id is looked up,
		// so an unknown id raises no exception in that case.
		if( instanceListenerMap == null) {
			return;
		}
		NodeList nl = document.getElementsByTagNameNS(
				"http://www.w3.org/2002/xforms",
				INSTANCE
				);
		for (int i = 0; i < nl.getLength(); i++) {
			Element instance = (Element) nl.item(i);
			if( instanceId == null || instanceId.equals( 
					instance.getAttribute(
							"id"))) {
				EventTarget target = (EventTarget)instance;
				// The list is looked up for each matching element. If nothing was registered for
				// this type, the method returns at once, again without checking that a given id
				// exists.
				ArrayList listeners = (ArrayList)instanceListenerMap.get( eventType);
				if( listeners == null) {
					return;
				}
				// Matches are collected first and removed after the loop. Calling listeners.remove
				// while its iterator is still in use would make the next iter.next() throw
				// ConcurrentModificationException.
				ArrayList deleteList = new ArrayList();
				Iterator iter = listeners.iterator();
				while( iter.hasNext()) {
					InstanceEventAdapter wrapper = (InstanceEventAdapter)iter.next();
					// Both checks are reference comparisons. A listener that is equal but not the
					// same object, or the same listener on a different element, is left in place.
					if( wrapper.source != listener || wrapper.target != target) {
						continue;
					}
					target.removeEventListener( eventType, wrapper, false);
					deleteList.add( wrapper);
					// With a specific id, only one adapter is removed per call. For example, if
					// listener L was added twice to instance "a", one call with id "a" removes one
					// adapter, while a call with a null id removes both because the loop never
					// breaks.
					if( instanceId != null) {
						break;
					}
				}
				if( !deleteList.isEmpty()) {
					Iterator iter1 = deleteList.iterator();
					while( iter1.hasNext()) {
						listeners.remove( iter1.next());
					}
				}
				if( instanceId != null) {
					return;
				}
			}
		}
		if( instanceId == null) {
			return;
		}
		// This exception is reached only when the map and the list for this type exist but no
		// instance element carried the given id.
		throw new FormProcessorException( "unable to locate instance with the given id in FormProcessrImpl.removeInstanceEventListener "+instanceId);

	}
	public void removeModelEventListener(
							   String modelId,
							   String eventType,
							   EventListener listener) 
		throws FormProcessorException {
		// make sure the document is initialized before this method is called
		if( eventType == null) {
			throw new FormProcessorException( "null instance event type in FormProcessrImpl.removeModelEventListener");
		}
		if( !FormProcessorImpl.validateModelEvent( eventType)) {
			throw new FormProcessorException( "invalid instance event type in FormProcessrImpl.removeModelEventListener "+eventType);
		}
		// Same early return as the instance variant: no model listener ever added means no work
		// and no id check.
		if( modelListenerMap == null) {
			return;
		}
		NodeList nl = document.getElementsByTagNameNS(
				"http://www.w3.org/2002/xforms",
				MODEL
				);
		for (int i = 0; i < nl.getLength(); i++) {
			Element model = (Element) nl.item(i);
			if( modelId == null || modelId.equals( 
					model.getAttribute(
							"id"))) {
				EventTarget target = (EventTarget)model;
				ArrayList listeners = (ArrayList)modelListenerMap.get( eventType);
				if( listeners == null) {
					return;
				}
				ArrayList deleteList = new ArrayList();
				Iterator iter = listeners.iterator();
				while( iter.hasNext()) {
					ModelEventAdapter wrapper = (ModelEventAdapter)iter.next();
					// Removal matches by the same reference pair of client listener and model
					// element.
					if( wrapper.source != listener || wrapper.target != target) {
						continue;
					}
					target.removeEventListener( eventType, wrapper, false);
					deleteList.add( wrapper);
					// A specific model id removes at most one adapter per call. A null id removes
					// every match on every model element.
					if( modelId != null) {
						break;
					}
				}
				if( !deleteList.isEmpty()) {
					Iterator iter1 = deleteList.iterator();
					while( iter1.hasNext()) {
						listeners.remove( iter1.next());
					}
				}
				if( modelId != null) {
					return;
				}
			}
		}
		if( modelId == null) {
			return;
		}
		throw new FormProcessorException( "unable to locate model with the given id in FormProcessrImpl.removeModelEventListener "+modelId);
	}
	public void removeSubmissionEventListener(
			   String submissionId,
			   String eventType,
			   EventListener listener) 
		throws FormProcessorException {
		// make sure the document is initialized before this method is called
		if( eventType == null) {
			throw new FormProcessorException( "null submission event type in FormProcessrImpl.removeSubmissionEventListener");
		}
		if( !FormProcessorImpl.validateSubmissionEvent( eventType)) {
			throw new FormProcessorException( "invalid submission event type in FormProcessrImpl.removeSubmissionventListener "+eventType);
		}
		if( submissionListenerMap == null) {
			return;
		}
		NodeList nl = document.getElementsByTagNameNS(
				"http://www.w3.org/2002/xforms",
				SUBMISSION
				);
		for (int i = 0; i < nl.getLength(); i++) {
			Element submission = (Element) nl.item(i);
			if( submissionId == null || submissionId.equals( 
					submission.getAttribute(
							"id"))) {
				EventTarget target = (EventTarget)submission;
				// Submission removal repeats the instance logic, including the silent return when
				// no list exists for the type.
				ArrayList listeners = (ArrayList)submissionListenerMap.get( eventType);
				if( listeners == null) {
					return;
				}
				ArrayList deleteList = new ArrayList();
				Iterator iter = listeners.iterator();
				while( iter.hasNext()) {
					SubmissionEventAdapter wrapper = (SubmissionEventAdapter)iter.next();
					// Removal matches by the same reference pair of client listener and submission
					// element.
					if( wrapper.source != listener || wrapper.target != target) {
						continue;
					}
					target.removeEventListener( eventType, wrapper, false);
					deleteList.add( wrapper);
					if( submissionId != null) {
						break;
					}
				}
				if( !deleteList.isEmpty()) {
					Iterator iter1 = deleteList.iterator();
					while( iter1.hasNext()) {
						listeners.remove( iter1.next());
					}
				}
				if( submissionId != null) {
					return;
				}
			}
		}
		if( submissionId == null) {
			return;
		}
		throw new FormProcessorException( "unable to locate submission with the given id in FormProcessrImpl.removeSubmissionEventListener "+submissionId);

	}
	public void removeRootEventListener(
			   String eventType,
			   EventListener listener) 
		throws FormProcessorException {
		// make sure the document is initialized before this method is called
		if( eventType == null) {
			throw new FormProcessorException( "null event type in FormProcessrImpl.removeRootEventListener");
		}
		if( !FormProcessorImpl.validateRootEvent( eventType)) {
			throw new FormProcessorException( "invalid event type in FormProcessrImpl.removeRootEventListener "+eventType);
		}
		if( rootListenerMap == null) {
			return;
		}
		Element docElem = document.getDocumentElement();
		if( docElem != null) {
		    EventTarget target = (EventTarget)docElem;
			// Unlike the other removals, this loop never breaks, so every adapter wrapping this
			// listener is detached. Two earlier adds of the same listener are both undone by one
			// call.
			ArrayList listeners = (ArrayList)rootListenerMap.get( eventType);
		    if( listeners == null) { // nothing to do here
		    	return;
		    }
		    ArrayList deleteList = new ArrayList();
		    Iterator iter = listeners.iterator();
		    while( iter.hasNext()) {
		    	RootEventAdapter wrapper = (RootEventAdapter)iter.next();
		    	if( wrapper.source == listener) {
			    	target.removeEventListener( eventType, wrapper, false);
			    	deleteList.add( wrapper);
		    	}
		    }
		    if( !deleteList.isEmpty()) {
		    	Iterator iter1 = deleteList.iterator();
		    	while( iter1.hasNext()) {
		    		listeners.remove( iter1.next());
		    	}
		    }
		    return;
		} else {
			throw new FormProcessorException("unable to locate document node");
		}
	}
	/**
	 * Appends the wrapper to the list for its event type and creates the list on first use. The
	 * map is written only when a new list was created, because an existing list is already stored
	 * in the map and is changed in place.
	 */
	private void saveListener( Map listenerMap, String eventType, EventListener wrapper) {
		// Every caller creates its map before calling, so this guard does not skip saving for
		// them.
		if( listenerMap == null) { // nothing to do here
			return;
		}
		boolean foundList = false;
		ArrayList listeners = (ArrayList)listenerMap.get( eventType);
		if( listeners == null) {
			listeners = new ArrayList();
		} else {
			foundList = true;
		}
		listeners.add( wrapper);
		if( !foundList) {
			listenerMap.put( eventType, listeners);
		}
 	}
	/**
	 * Interning lets the == comparisons below work, because string literals are interned and an
	 * interned string equal to a literal is the same object. A null type would throw a
	 * NullPointerException here, which is why the add and remove methods reject null before
	 * validating.
	 */
	static boolean validateInstanceEvent( String type) {
		String internedType = type.intern();
		if(	internedType == "xforms-insert"
				|| internedType == "xforms-delete"
			 	|| internedType == "xforms-destroy"
			 	|| internedType == "xforms-duplicate") {
			return true;
		}
		return false;
	}

	/**
	 * Accepts standard model lifecycle and recalculation events, plus one extra type,
	 * "ibm-xforms-load". Any other string returns false, which makes the add and remove methods
	 * throw.
	 */
	static boolean validateModelEvent( String type) {
		String internedType = type.intern();
		if(	internedType == "xforms-ready"
				|| internedType == "xforms-reset"
			 	|| internedType == "xforms-link-exception"
			 	|| internedType == "xforms-link-error"
			 	|| internedType == "xforms-model-construct"
			 	|| internedType == "xforms-model-construct-done"
			 	|| internedType == "xforms-rebuild"
			 	|| internedType == "xforms-recalculate"
			 	|| internedType == "xforms-refresh"
			 	|| internedType == "xforms-compute-exception"
			 	|| internedType == "xforms-model-destruct"
			 	|| internedType == "xforms-close"
			 	|| internedType == "ibm-xforms-load") {
			return true;
		}
		return false;
	}

	/**
	 * Only the three submission types listed are accepted, and any other string returns false.
	 */
	static boolean validateSubmissionEvent( String type) {
		String internedType = type.intern();
		if(	internedType == "xforms-submit"
				|| internedType == "xforms-submit-error"
			 	|| internedType == "xforms-submit-done" ) {
			return true;
		}
		return false;
	}
	/**
	 * Only these two types can be attached to the document element through addRootEventListener,
	 * and any other string returns false.
	 */
	static boolean validateRootEvent( String type) {
		String internedType = type.intern();
		if(	internedType == "xforms-binding-exception"
				|| internedType == "xforms-index-changed" ) {
			return true;
		}
		return false;
	}
}
