package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * <p>
 *  The <code>UIBindingElement</code> is the base class of all UI controls 
 *  returned by the XFormsDocumentService.  The implemented classes 
 *  have UI elements that may be bound using the 'bind' attribute and may
 *  belong to one model (represented by a XFormsModelService instance).
 * </p>
 * 
 */
abstract class UIBindingElement extends UIElementImpl implements EventListener 
{
	/**
	 * <p>
	 * The name of the model attribute.
	 * </p>
	 * 
	 */
	public String modelAttributeName = MODEL;
	
	/**
	 * <p>
	 * The full name space qualified name of the model attribute.
	 * </p>
	 * 
	 */
	public String modelAttributeNameNS;

	/** 
	 * <p>
	 * The name of the bind attribute.
	 * </p> 
	 * 
	 */
	public String bindAttributeName = BIND;
	
	/** 
	 * <p>
	 * The full name space qualified name of the bind attribute.
	 * </p> 
	 * 
	 */
	public String bindAttributeNameNS;

	/**
	 * <p>
	 * The model attribute.
	 * </p>
	 * 
	 */
	private XFormsModelService xformsModelService;

	/**
	 * <p>
	 * The bind attribute.
	 * </p>
	 * 
	 */
	private Bind bind;

	/**
	 * <p>
	 * Flag used to indicate whether the <code>UIBindingElement</code> contains
	 * an invalid binding reference.
	 * </p>
	 */
	private boolean bindingExceptionFlag = false;
	
	/**
	 * <p>
	 * The model attribute name.
	 * </p>
	 * 
	 */
	private static final String MODEL = "model";

	/**
	 * <p>
	 * The bind attribute name. 
	 * </p>
	 *  
	 */
	private static final String BIND = "bind";

	/**
	 * <p>
	 * Return a reference to the bind being used by this
	 * UI Binding Element.
	 * </p>
	 * 
	 * @return Bind
	 * 			The Bind being used by this UI Binding Element.
	 * 			Returns <code>null</code> if this UI Binding Element is not bound
	 * 			through a 'bind' attribute.
	 * 
	 */
	public Bind getBind() 
	{		
		// This is null when there is no 'bind' attribute, and also when the bind id matched no
		// bind.
		return this.bind;
	}
	
	/**
	 * <p>
	 * Get access to the model service.
	 * </p>
	 * 
	 * @return 
	 * 			The model service that is used by this UI Binding Element.
	 * 
	 */
	public XFormsModelService getXFormsModelService() 
	{
		// This is null when no model could be resolved or init returned early on a missing bind.
		return this.xformsModelService;
	}
	
	/**
     * <p>
     * Handle an event that occurred on the controls underlying DOM element.
     * </p>
     * 
     * @param evt
     * 			The DOM Event that is to be handled.
     * 	
     */
	public void handleEvent(Event evt) 
	{
		//Check if the event is of a 'xforms-binding-exception' type.

		if (evt.getType().equals("xforms-binding-exception")) 
		{
			// Set the binding exception flag for this UI control.
			
			this.bindingExceptionFlag = true;

			// Log the error on an error level.
			
			LoggerFactory.getLogger().logError("ELEMENT ID:"+this.getId()+ " RECEIVED BINDING EXCEPTION EVENT");

			return;
		}
	}
	
	/**
	 * <p>
	 * Check whether the <code>UIBindingElement</code> instance is valid.
	 * </p>
	 * 
	 * @return boolean
	 * 			Returns <code>true</code> if a binding exception has been
	 * 			generated in initializing/refreshing the element.
	 */
	public boolean hasBindingException()
	{
		// The flag is private and only ever set to true, so once a binding exception arrives it
		// holds for the rest of this element's life.
		return this.bindingExceptionFlag;
	}

	/**
	 * <p>
	 * Initialize the UI Binding Element.
	 * </p>
	 * 
	 * @param element
	 * 			The DOM element that represent this element.
	 *   
	 */
	public void init(Element element) 
	{
		// The superclass stores the element first, so getContext() and getId() work during the
		// rest of init and in the event handler.
		super.init(element);
		    
		// Add this UI Binding Element as a listener for binding exception events.
		  
		EventTarget eventTarget = (EventTarget)element;
		// The listener is registered before any dispatch below, so this element receives its own
		// binding-exception events. The cast needs a DOM that supports events.
		eventTarget.addEventListener("xforms-binding-exception", this, false);	
		
		// Find the binding provided on this UI Binding Element.

		String bindIdRef = element.getAttributeNS(this.bindAttributeNameNS,this.bindAttributeName);
		
		//Check if this binding element is associated with a model item property.

		if (bindIdRef.length() > 0)
		{
			// If this  binding element is associated with a model item property,
			// get the bind and verify it.

			this.bind = this.getXFormsDocumentService().getBind(bindIdRef);
	
			// An id that names no bind dispatches a binding exception. The early return leaves
			// xformsModelService null.
			if (this.bind == null) 
			{
				// If the bind is null, dispatch a binding exception event and return
	
				this.getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-binding-exception", element);
	
				return;
			}
		}

		// The model is chosen in this order: the bind's model, then the 'model' attribute, then
		// the parent's model, then the document service lookup for a top-level element.
		if (this.bind != null) 
		{
			// If this  binding is associated with a model item property,
			// get the model associated with the bind.

			this.xformsModelService = this.bind.getXFormsModelService();
		} 
		else 
		{
			// If this is not a UI binding element associated with a model item property,
			// try assigning a model to the 'model' attribute of the UI binding element.
			// If 'model' attribute is provided, get the XFormsModelService with the same 'ID'.

			String modelIdRef = element.getAttributeNS(this.modelAttributeNameNS,this.modelAttributeName);

			// An explicit 'model' id that matches no model yields null, which raises the binding
			// exception below.
			if (modelIdRef.length() > 0) 
			{
				this.xformsModelService = this.getXFormsDocumentService().getXFormsModelService(modelIdRef);
			} 
			else if (this.getParentUIElement() != null) 
			{
				// Get the model service used by the parent UI Element.
					
				this.xformsModelService = this.getParentUIElement().getXFormsModelService();
			} 
			else 
			{
				this.xformsModelService = this.getXFormsDocumentService().getXFormsModelService("");
			}
		}

		// Check if the UI Binding Element has a valid model reference.

		if (this.xformsModelService == null) 
		{
			// If this UI Binding Element is not associated with any Model, dispatch a binding exception, finish initialization, and return.

			this.getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-binding-exception", element);

			return;
		}	
	}
}
