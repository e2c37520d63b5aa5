package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.ui.FormTypeInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * <p>
 *   This class is the common ancestor of all UI elements bound to
 *   a single XForms model item.
 * </p>
 * 
 */
public abstract class UIValueBindingElement extends SingleNodeBindingElement 
{
	
	/**
	 * <p>
	 *  Local representation of the value property for UI binding elements that extend this class. 
	 * </p>
	 * 
	 */
	protected String localValue;
	
	/**
	 * <p>
	 *  Compute the local value representation.  
	 * </p>
	 * 
	 * @return String
	 *  		The value of this UI Binding Element.
	 *  
	 */
	protected String computeValue()
	{
		// A null model item (no binding, an empty node-set or a binding exception) yields the
		// empty string.
		if (this.xformsModelItem != null)
		{
			Node node = this.xformsModelItem.getInstanceNode();

			// Return a different node value depending on the node type.

			short nodeType = node.getNodeType();

			// Check what type of node is this instance node.

			if (nodeType == Node.ELEMENT_NODE)
			{
				// If this instance node is an element node, get the first child node of the element.

				Node child = node.getFirstChild();

				// Child elements and comments are skipped, and only the first text node is read.
				// For <a><!--c-->x<b/>y</a> the value is "x". CDATA sections are skipped as well.
				while (child != null && child.getNodeType() != Node.TEXT_NODE)
				{
					child = child.getNextSibling();
				}

				// The loop stops only at a text node or null, so the cast cannot fail.
				Text txtNode = (Text) child;

				if (txtNode != null)
				{
					return txtNode.getData();
				}

			}
			else if (nodeType == Node.ATTRIBUTE_NODE || nodeType == Node.TEXT_NODE)
			{
				// Attribute and text nodes give their value directly; any other node type falls
				// through to "".
				return node.getNodeValue();
			}
		}
		return "";
	}
   
	/**
	 * <p>
	 *  Get the type info for this UI Binding Element.  This is a getter for the XForms model type
	 *  for this UI control.
	 * </p>
	 * 
	 * @return FormTypeInfo
	 * 			The XFormsModelType for this UI Binding Element.
	 * 
	 */
	public FormTypeInfo getTypeInfo() 
	{
		return this.xformsModelItem != null ? xformsModelItem.getTypeProperty() : null;
	}
	
	/**
	 * <p>
	 *  Returns the value of the bound data instance as a string. 
	 * </p>
	 * 
	 * @return value 
	 * 			A String value for data instance to which this UI Binding Element is bound.
	 * 
	 */
	public String getValue() 
	{	
		// This is a cached value, recomputed only in init, in refresh and on xforms-value-changed.
		return this.localValue;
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
		// The superclass handles binding exceptions. The event type is interned below so that ==
		// can match the string literal.
		super.handleEvent(evt);
				
		// Get the type of the event that is being handled.
		
		String evtType = evt.getType().intern();
				
		//Check if the value of the bound data instance has been changed.
		
		if (evtType == "xforms-value-changed") 
		{
			// If the value of the bound data instance has been changed, then compute the new value.
						
			this.localValue = computeValue();
		} 
	}
	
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
		super.init(context);
		
		// Register this UI Binding Element as a listener for the
		// 'xforms-value-changed' XForms event. 
		
	   EventTarget eventTarget = (EventTarget) this.getContext();
	   // The listener goes on this element's own DOM node, the same target that the
	   // binding-exception listener uses.
	   eventTarget.addEventListener("xforms-value-changed", this, false);

	   // This runs after super.init has resolved xformsModelItem, so the first value reflects the
	   // binding.
	   updateValue();
	}
	
	/**
	 * <p>
	 *  Refresh the UI Binding Element.  
	 * </p>
	 *  
	 */
	public void refresh() 
	{
		// The model item is re-resolved first, then the value is recomputed from it.
		super.refresh();

		// Update the value.
		
	    updateValue();

	}
	
	/**
	 * Helper method to set localValue.
	 */
	private void updateValue()
	{		
		// Compute the new value for this UI control.
		
		this.localValue = computeValue();
	}
}
