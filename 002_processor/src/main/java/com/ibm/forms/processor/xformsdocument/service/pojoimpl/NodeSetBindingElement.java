/*
 * Resolves a nodeset binding into the list of model items bound to a UI element. init reads the
 * nodeset attribute, unless a bind supplies the items, and then fills the list; refresh repeats
 * that step. The list is either taken from the bind or built by evaluating the nodeset, relative
 * to the parent element's XPath context when both use the same model service. getXPathContext then
 * offers the parent of the last bound node as the context for child elements. Subclasses must set
 * the attribute-name fields before init runs.
 */
package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This UIElement
 *  - has a model instance binding attribute named nodeset
 *  - it keeps a list of the model's items that have been bound 
 *    so far.
 */
abstract class NodeSetBindingElement extends UIBindingElement {

    protected String nodeset;

    /**
     * With a bind, this is replaced by the bind's own list; otherwise it is cleared and refilled
     * in place on each refresh.
     */
    protected List xformsModelItems;

    // name of the nodeset attribute; subclasses may change it before
    // init is called
    public String nodesetAttributeName = NODESET;

    /**
     * Left null here, so the DOM lookup in init finds the attribute only when it has no namespace,
     * unless a subclass sets one.
     */
    public String nodesetAttributeNameNS;

    private static final String NODESET = "nodeset";

    public NodeSetBindingElement() {
        super();
    }

    // the context is the parent of the last bound node, or the parent
    // UIElement's context when nothing is bound
    @Override
    public XFormsModelItem getXPathContext() {
        int size = xformsModelItems.size();
        if (size > 0) {
            // With three bound nodes, index is 2, so the context comes from the third node's
            // parent.
            int index = size - 1;
            XFormsModelItem modelItem = (XFormsModelItem) xformsModelItems.get(index);
            Node parentNode = modelItem.getInstanceNode().getParentNode();
            // A parent that is not an element, such as the document node when the bound node is
            // the root, yields no context.
            if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
                return modelItem.getXFormsModelService().getXFormsModelItem(parentNode);
            } else {
                return null;
            }
        } else {
            if (getParentUIElement() != null) {
                return getParentUIElement().getXPathContext();
            }
            return null;
        }
    }

    @Override
    public void init(Element e) {
        super.init(e);

        xformsModelItems = new ArrayList();
        // After a binding exception the list stays empty and the nodeset attribute is never read.
        if (hasBindingException()) {
            return;
        }

        if (getBind() == null) {
            nodeset = e.getAttributeNS(nodesetAttributeNameNS, nodesetAttributeName);
        }

        refreshInternal();
    }

    @Override
    public void refresh() {
        refreshInternal();
    }

    private void refreshInternal() {
        if( !hasBindingException() ) {
            if (getBind() != null) {
                xformsModelItems = getBind().getXFormsModelItems();
            } else if (nodeset != null && nodeset.length() > 0) {
                xformsModelItems.clear();
    
                Node contextNode = null;
    
                // get the context
                if (getParentUIElement() != null && getParentUIElement().getXFormsModelService() == getXFormsModelService()) {
                    // The parent's context is used only when it shares this element's model
                    // service; otherwise the nodeset is evaluated from the model's default
                    // context.
                    XFormsModelItem parentModelItem = getParentUIElement().getXPathContext();
                    if (parentModelItem != null) {
                        contextNode = parentModelItem.getInstanceNode();
                    }
                }
                try {
                    XPathResult xpathResult;
                    if (contextNode == null) {
                        xpathResult = getXFormsModelService().evaluate(nodeset);
                    } else {
                        xpathResult = getXFormsModelService().evaluate(contextNode, nodeset);
                    }
                    // 1 is the nodeset result type
                    if (xpathResult.getXFormXPathResultType() == 1) {
                        // Any other result type leaves the list empty.
                        NodeList nl = (NodeList) xpathResult.getXFormXPathResultValue();
                        for (int i = 0; i < nl.getLength(); i++) {
                            xformsModelItems.add(getXFormsModelService().getXFormsModelItem(nl.item(i)));
                        }
                    }
                } catch (InvalidXPathExpressionException e) {
                    // After an invalid expression the list stays cleared, and an
                    // xforms-binding-exception event is dispatched to this element's context.
                    LoggerFactory.getLogger().logError("Expression:" + nodeset + " is invalid.", e);
                    getXFormsDocumentService().getEventDispatcherService().dispatchEvent(
                            "xforms-binding-exception", getContext());
                    
                }
            } 
        }

    }
}
