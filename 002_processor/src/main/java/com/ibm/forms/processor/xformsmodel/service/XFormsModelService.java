package com.ibm.forms.processor.xformsmodel.service;

import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.persistence.XFormsModelState;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;

/**
* The XFormsModelService provides access to a single xforms model element as defined in the XForms spec.
* One XFormsModelService exists for each model element defined in the XForms 1.0 source document. The XFormsModelService
* provides navigation and query facilities for common model operations. This interface is typically used by clients
* wanting to manage and manipulate submission operations, resolve nodes and node values and to propagate
* changes that occur as part of processing those operations through calculate, constraint, readonly, relevant, required 
* type, bind and rebuild.
*/
public interface XFormsModelService extends XFormsModelElement, EventListener {
	
	/**
	 * Creates an XFormsModelState for this model. The model also receives DOM events, because the
	 * interface extends EventListener, so implementations must provide handleEvent. getBind
	 * returns null for an unknown id. getBinds returns a raw List whose entries are Bind objects.
	 */
	public XFormsModelState createXFormsModelState();

	/**
	* Returns the unique identifier fro this Model as assigned by the original XForms document.
	* @return the String id for this XForms Model.
	*/
	public String getId();
	
	/**
	* Returns the list of bind elements associated with this model.
	* @return the List of Binds associated with this Model.
	* @see com.ibm.forms.processor.xformsmodel.model.Bind
	*/
    public List getBinds();
    
	/**
	* Returns the bind given a bind id
	* @param bindId - the id associated with the bind being requested.
	* @return the bind with id = bindId.  Null, if no such Bind is found.
	* @see com.ibm.forms.processor.xformsmodel.model.Bind
	*/
	public Bind getBind(String bindId);

		/**
	 * This method accepts a nodeset element and returns all nodes in its instance document that are dependant on it during calculations.
	 *  In otherwards, it takes a single node in the instance data that is being modified and returns what other nodes have been
	 *  affected. It can be called at any time.
	 * If the supplied node is not in the nodeset, the node
	 *  and all of its decendants will be tested for references to other nodes.
	 * @param nodesetRef the namespace supplied node to locate dependencies for.
	 * @param ref the instance containing node that has been affected by this change.
	 * @parameter the list if nodes that reference the supplied node in a computed expression
	 * @exception InvalidXPathExpressionException in the event ref or nodesetRef do not contain well formed xpath expressions
	 */
	public List getDependantInstanceNodes(XFormsModelItem nodeset, String ref) throws InvalidXPathExpressionException;

	/**
	 * Invokes validation as per the XForms 1.0 constraint rules on the supplied modelitem
	 *        to update instance data, and update the model item state in async to
	 *        user entered data.
	 * @param item the supplied model item to validate.
	 * @param userValue the value entered by the user to apply to the modelitem after applying constraints.
	 */	
	public void setModelItemValue(XFormsModelItem item, String userValue);
	
	/**
	 * Enables the modelService evaluate xpaths.
	 * @param xpath the xpath expression to be evaluated.
	 * @returns an instance of XPathResult encasing the value as per the xpath spec.
	 */
	public XPathResult evaluate(String xpath) throws InvalidXPathExpressionException;
	
	/**
	 * Enables evaluate xpath expressions similar to the above but in relation to a particular context node.
	 */
	public XPathResult evaluate(Node contextNode, String xpath) throws InvalidXPathExpressionException;
	
	/**
	* @param rootNode the root node of the instance to be retrieved.
	* @return the XFormsInstanceService associated with the supplied rootNode.
	*/
	public XFormsInstanceService getXFormsInstanceService(Node rootNode);

	/**
	* @param node The instance data node for which to retrieve an XFormsModelItem.
	* @return the XFormsModelItem associated with the supplied node.
	*/
	public XFormsModelItem getXFormsModelItem(Node node);

}
