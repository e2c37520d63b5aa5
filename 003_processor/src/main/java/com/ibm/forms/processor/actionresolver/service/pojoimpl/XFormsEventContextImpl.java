package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class defines a POJO implementation of the
 * XFormsEventContext.
 *
 * @see com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext
 */
class XFormsEventContextImpl extends Object implements XFormsEventContext
{
    
    /**
     * Maps an attribute name to its NodeList. Only the put methods add entries, so the cast in get
     * always holds.
     */
    Map attributes;

    /**
     * Creates an empty XFormsEventContext.
     */
    XFormsEventContextImpl()
    {
	attributes = new HashMap();
    }

    /**
     * See interface for comments.
     */
    public NodeList get(String attribute)
    {
	// Returns null for an attribute that was never put.
	return (NodeList) attributes.get(attribute);
    }

    /**
     * See interface for comments.
     */
    public void put(String attribute, NodeList nodelist)
    {
	attributes.put(attribute, nodelist);
    }

    /**
     * See interface for comments.
     */
    public void put(String attribute, Node node)
    {
	// A null node is ignored, so any earlier value for the attribute stays in place.
	if (node != null) {
	    NodeSet ns = new NodeSet();
	    ns.addElement(node);
	    put(attribute, ns);
	}
    }

    /**
     * See interface for comments.
     */
    public void put(Node docNode, String attribute, String value)
    {
	// A null or empty value, or a null docNode, adds nothing and leaves any earlier value.
	if (value == null ||
	    value.length() == 0 ||
	    docNode == null) {
	    return;
	}
	// The new element is created in docNode's document but not inserted into it. The attribute
	// must be a legal XML element name, or createElement throws a DOMException.
	Document doc = docNode.getOwnerDocument();
	Element attrEl = doc.createElement(attribute);
	attrEl.appendChild(doc.createTextNode(value));
	// Stored as a one-element NodeSet, so get returns a NodeList like any other attribute.
	put(attribute, attrEl);
    }
}
