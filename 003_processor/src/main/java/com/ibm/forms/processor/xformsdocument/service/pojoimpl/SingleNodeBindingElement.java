package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>SingleNodeBindingElement</code> is the base class of all UI Binding Elements that are either
 * created with either a single-node binding attribute ('ref'), or a model item property (via the 'bind' attribute).
 * 
 * This UI Binding Element resolves the incoming UI binding to one XFormsModeItem.
 *
 */
abstract class SingleNodeBindingElement extends UIBindingElement
{
	/**
	 * <p>
	 *  Reference to XFormsModelItem for this UI Binding Element.
	 * </p>
	 * 
	 */
	protected XFormsModelItem xformsModelItem;
	
	/**
	 * <p>
	 *  The name of the single node binding property for this UI Binding Element.
	 * </p>
	 * 
	 */
	protected String ref;
	
	/**
	 * <p>
	 *  This method returns the XPath context for this UI Binding Element.
	 * </p>  
	 * 
	 * @return XFormsModelItem 
	 * 			The XFormsModelItem in the context of this UI Binding Element, 
	 * 			or <code>null</code> if this UI Binding Element does not have any context. 
	 * 
	 */
	public XFormsModelItem getXPathContext() 
	{	   
	   // Check if this UI binding element has an XFormsModelItem context.
	    
	   if (this.xformsModelItem != null) 
	   {
		    // If this UI binding element has an XFormsModelItem context, return the result.
	       
			return this.xformsModelItem;      
	   }
	    
	   // Check if this UI binding element has a UI parent element.
	     
	   if (this.getParentUIElement() != null) 
	   {
		    // If this UI binding element has a UI parent element,
	       	// ask the parent element what is its context.
	       
			return this.getParentUIElement().getXPathContext();      
	    }	    
	    
	   // This UI Binding Element does not have any context.
	    
	    return null;	       
	}
	
	/**
	 * <p>
	 * The name of the single node binding property.
	 * <p>
	 */
	private static final String REF = "ref";
	
	/**
	 * <p>
	 *  Initialize the UI Binding Element.  
	 * </p>
	 * 
	 * @param context
	 * 			The DOM element that represents this element.
	 * 
	 */
	public void init(Element context) 
	{
		// The superclass registers the binding-exception listener and resolves the bind and model
		// service, so it must run before getBind() and hasBindingException() are read below.
		super.init(context);
		
		// Check if this UI Binding Element has a binding exception.
		
		if (this.hasBindingException()) 
		{
		    // If this UI Biding Element has a binding exception, skip
			// the initialization of single-node binding property.
			
			return;
		}

		// Get the single node binding property for this UI binding element.
		
		if (this.getBind() == null) 
		{
			// DOM getAttribute returns an empty string when 'ref' is absent, and refreshInternal
			// treats an empty ref like no ref, leaving xformsModelItem null.
			this.ref = context.getAttribute(REF);			   
		} 
		else 
		{
			// A 'bind' attribute takes precedence over 'ref', so ref is cleared and
			// refreshInternal never evaluates it.
			this.ref = null;
		}

		// Refresh this UI binding element.
		
		this.refreshInternal();		
	}
	
	/**
	 * <p>
	 *  Refresh the UI Binding Element.  
	 * </p>
	 *  
	 */
	public void refresh() 
	{   
	   // Refresh this UI Binding Element.
		
		this.refreshInternal();
	}
	
	/**
	 * <p>
	 *  Refresh the UI Binding Element.  
	 * </p>
	 *  
	 */
	private void refreshInternal() 
	{				
		// Check if this UI Binding Element has a binding exception.
		
		if (this.hasBindingException()) 
		{
		    // If this UI Biding Element has a binding exception, skip
		    // the initialization of single-node binding property.
			
			return;
		}
		
		// Set the XForms model item for this UI Binding Element.
		
		this.xformsModelItem = null;

		// Check if this UI binding element is associated with a model item property.
		
		if (this.getBind() != null) 
		{
			// If this UI binding element is associated with a model item property,
		    // get XFormsModelItem instances associated with this UI binding element.
			
			List xformsModelItems = this.getBind().getXFormsModelItems();

			// Check if thie UI binding element has at least one XFormsModelItem instance associated with it.
			
			if (xformsModelItems.size() > 0) 
			{
			    // If this UI binding element has at least one XFormsModelItem instance associated with it,
				// use the first found XFormsModelItem instance.
				
				this.xformsModelItem = (XFormsModelItem)xformsModelItems.get(0);
			}
		} 
		else if (ref != null && ref.length() >0)
		{		
			// Determine the XPath evaluation context.
			
			Node contextNode = null;
			    
			// Check if this UI Binding Element has a parent UI Binding Element
			// which uses the same XFormsModelService instance as this UI Binding Element.
		    // If both conditions are satisfied, use the instance node of the parent UI Binding Element
		    // as the context for evaluating references in this UI Binding Element.
		    // Otherwise, use the entire stored instance as the context. 
			
			if (this.getParentUIElement()!=null && this.getParentUIElement().getXFormsModelService() == this.getXFormsModelService()) 
			{
				// The parent's context is used only when both elements share one model service; a
				// child bound to another model evaluates its ref without a context node.
				XFormsModelItem parentModelItem = this.getParentUIElement().getXPathContext();
							    
				// A parent that has no context leaves contextNode null, and the single-argument
				// evaluate is used.
				if (parentModelItem != null) 
				{
					contextNode = parentModelItem.getInstanceNode();
				}
			} 
			    
			// Evaluate the XPath query and resolve
			// the UI binding element inside the model.
			
			try
			{
				// An InvalidXPathExpressionException dispatches xforms-binding-exception on this
				// element; once the listener has set the flag, later refreshes return early and
				// keep the null model item.
				XPathResult xpathResult;

				if (contextNode == null) 
				{				    
					xpathResult = this.getXFormsModelService().evaluate(this.ref);
				} 
				else 
				{
					xpathResult = this.getXFormsModelService().evaluate(contextNode, this.ref);
				}
			    
				// Check if the evaluated expression is a node-set expression (result type 1).
			    
				if (xpathResult.getXFormXPathResultType() == 1)
				{
					// If the evaluated expression is a node set,
					// check if there are some instance elements referenced by this UI binding element. 
					
					NodeList nl = (NodeList)xpathResult.getXFormXPathResultValue();
				
					// Only the first node of a node-set is bound. An empty node-set or a
					// non-node-set result leaves xformsModelItem null and raises no binding
					// exception.
					if (nl.getLength() > 0)
					{	
						this.xformsModelItem = getXFormsModelService().getXFormsModelItem(nl.item(0));			
					} 
				}
			} 
			catch (InvalidXPathExpressionException exception) 
			{
				// Log the invalid expression on error level.
				
				LoggerFactory.getLogger().logError("Expression:" + this.ref + " is invalid.", exception);

				// Dispatch a binding exception event.

				this.getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-binding-exception", this.getContext());				
			}
		}
	}
}
