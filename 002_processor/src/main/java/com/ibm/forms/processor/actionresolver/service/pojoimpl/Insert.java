/*
 * Inserts a deep copy of the last node of a node-set next to a sibling chosen by the at
 * expression, then updates the model and announces the insertion. init reads the attributes and
 * resolves the bind straight away. execute takes the node-set from that bind or, without one, from
 * evaluating nodeset in the model named by the model attribute. The position is counted among the
 * element children of that node's parent, clamped into range, and the copy goes before or after
 * the element found there.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Insert extends AbstractAction {
	
    // Attribute values
	private String at;  
	private String position;  
	private String bindIdRef; 
	private String nodeset; 
    private String model;
    
    /**
     * Resolved once in init; it stays null when the bind attribute is empty or names no bind, and
     * execute then falls back to the nodeset attribute.
     */
    private Bind bind; 
    
    private XFormsDocumentService xformsDocumentService;

    public Insert(XFormsDocumentService xformsDocumentService) {
    	this.xformsDocumentService = xformsDocumentService;
    }
    
	@Override
	public void execute() {
        
	  // Both at and position are required, and position must be exactly before or after; anything
	  // else is logged and nothing is inserted.
	  if ((at.length() == 0) || ((position.length() == 0) || 
      !position.equals(BEFORE) && !position.equals(AFTER))) {
          LoggerFactory.getLogger().logError(INVALID_REQUIRED_ATTRIBUTE);
		} else {  
		    boolean insertBefore = position.equals(BEFORE);
				  
			XFormsModelService modelService = null;
			Node originalNode = null;    
			
			if (bind != null) {
				modelService = bind.getXFormsModelService();
				List modelItems = bind.getXFormsModelItems();
				
				if (modelItems.size() > 0) {
					// The last bound node is the one copied, and its parent receives the copy.
					XFormsModelItem modelItem = (XFormsModelItem) modelItems.get(modelItems.size() - 1);
					originalNode = modelItem.getInstanceNode();
				}
			} else {
				
				modelService = xformsDocumentService.getXFormsModelService(model);
				
			if (modelService != null) {    
	            if (nodeset.length() > 0) {
				
					try {
						XPathResult result = modelService.evaluate(nodeset);
	          
						// node-set result
						if (result.getXFormXPathResultType() == 1) {
							NodeList nl = (NodeList)result.getXFormXPathResultValue();
							// Here too the last node of the node-set serves as the template.
							if (nl.getLength() > 0) originalNode = nl.item(nl.getLength() -1 );
						} 		
					} catch (InvalidXPathExpressionException e) {
						LoggerFactory.getLogger().logError(INVALID_XPATH_EXPRESSION_NODESET, e);
					}
		        }
				} else { 
					LoggerFactory.getLogger().logError(INVALID_MODEL_REFERENCE + model);
			 	}
			}  
             
			if (originalNode != null && modelService != null) {
 
				// The range for at counts the element children of the template's parent, not the
				// node-set; a parent with three element children and any number of text nodes
				// gives 3.
				int nodesetSize = 
					getNumberOfChildElements((Element)originalNode.getParentNode());
				
				// Stays 1 when at evaluates to something other than a number or fails to parse.
				int atValue = 1;
					
				try { 
					XPathResult result = modelService.evaluate(at);
					// number result
					if (result.getXFormXPathResultType() == 3) {
					    Double value = (Double)result.getXFormXPathResultValue();
					    // NaN selects the last element; otherwise intValue truncates toward zero,
					    // so 2.7 becomes 2.
					    if (Double.isNaN(value.doubleValue()))
	                      atValue = nodesetSize;
	                    else
                      	  atValue = value.intValue();		
					} 
				} catch (InvalidXPathExpressionException e) {
					LoggerFactory.getLogger().logError(INVALID_XPATH_EXPRESSION_AT, e);
				}
				  
				// Clamps into 1..nodesetSize: with 3 children, 0 or -2 become 1 and 5 becomes 3.
				if (atValue <= 0) {
					atValue = 1;
				} else if (atValue > nodesetSize) {
					atValue = nodesetSize;
				}
				
				
				// Create a clone of the node being inserted...
				Node clonedNode = originalNode.cloneNode(true);
				Node parentNode = originalNode.getParentNode();
				
				// Deal with before and after
				if (insertBefore) {
					System.out.println("AT VALUE IS:" + atValue + " NODE LENGTH:" + nodesetSize);
					// The 1-based at maps to the 0-based index at - 1, so at = 1 puts the copy
					// ahead of the first element child.
					Element sibling = getElementAt((Element)parentNode, atValue - 1);
				    parentNode.insertBefore(clonedNode, sibling);
				} else {
					// After the last element the copy is appended; otherwise it goes ahead of the
					// element at 0-based index at, so with 3 children and at = 1 it lands between
					// the first and second.
					if (atValue == nodesetSize) {
						parentNode.appendChild(clonedNode);
					} else {
						Element sibling = getElementAt((Element)parentNode, atValue);
						parentNode.insertBefore(clonedNode, sibling);
					}
				}
				
				// Inside an enclosing action only the flags are raised; otherwise the update cycle
				// runs now, before the xforms-insert event is dispatched.
				if (parentAction != null) {
					setRebuildFlag(true); 
					setRecalculateFlag(true); 
					setRevalidateFlag(true); 
					setRefreshFlag(true);
				} else {
					modelService.rebuild();
					modelService.recalculate();
					modelService.revalidate();
					modelService.refresh();
				}
				
				// dispatch event
				XFormsInstanceService xformsInstanceService = modelService.getXFormsInstanceService(clonedNode);
				// The event targets the instance element containing the copy; with no instance
				// service nothing is dispatched and nothing is logged.
				if (xformsInstanceService != null) { 
                    xformsDocumentService.getEventDispatcherService()
              				.dispatchEvent("xforms-insert",
              						    xformsInstanceService.getInstanceElement());
				}
			} else {
                LoggerFactory.getLogger().logInfo(INFO_NOTHING_WILL_BE_INSERTED);
		    }
		}
	}
    
	@Override
	public void init(Element actionElement) {
		// get required Attributes
		at = actionElement.getAttribute(AT);
		position = actionElement.getAttribute(POSITION);
		bindIdRef = actionElement.getAttribute(BIND);
		nodeset = actionElement.getAttribute(NODESET);
		model = actionElement.getAttribute(MODEL);
		// The bind is looked up here rather than in execute, so later runs reuse whatever bind
		// existed at initialization.
		if (bindIdRef.length() > 0) {
			bind = xformsDocumentService.getBind(bindIdRef); 
		} 
	}
    
	// Quick XPath-like functions for manipulating child elements...
	private static int getNumberOfChildElements(Element element) {
		int counter = 0;
		// Only element children count; text, comment and other node types are skipped.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) counter++;
		}
		return counter;
	}
	
	/**
	 * Returns the element child at a 0-based index counting elements only, or null when there are
	 * fewer; insertBefore with null then appends.
	 */
	private static Element getElementAt(Element parent, int index) {
		int counter = 0;
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (counter == index) {
					return (Element)child;
				} else {
					counter++;
				}
			}
		}
		
		return null;
	}
	
    private static final String AT = "at";
    
    private static final String POSITION = "position";
    
    private static final String BIND = "bind";
    
    private static final String NODESET = "nodeset";
    
    private static final String MODEL = "model";
    
    private static final String BEFORE = "before";
    
    private static final String AFTER = "after";
    
    private static final String INVALID_REQUIRED_ATTRIBUTE = 
        "Invalid required attribute values for element insert.";
    
    private static final String INVALID_XPATH_EXPRESSION_AT = 
        "Invalid XPath expression encountered in insert at expression.";
    
    private static final String INVALID_XPATH_EXPRESSION_NODESET = 
        "Invalid XPath expression encountered in insert nodeset.";
    
    private static final String INVALID_MODEL_REFERENCE = "An insert action does not reference a valid model:";
    
	private static final String INFO_NOTHING_WILL_BE_INSERTED = 
	    "The node set binding for the insert action referenced an empty collection.  Nothing will be inserted.";
	
}
