package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XFormsEventContextImpl implements XFormsEventContext {
	Map attributes = new HashMap();

	public NodeList get(String attribute) {
		return (NodeList)attributes.get(attribute);
	}
	
	public void put(String attribute, NodeList value) {
		attributes.put(attribute, value);
	}

	public void put(String attribute, Node value) {
		if (value != null) {
			NodeSet ns = new NodeSet();
			ns.addElement(value);
			put(attribute,ns);
		}
	}
	
	public void put(Node docNode, String attribute, String value) {
		if (value == null || value.length() == 0) return;
		if (docNode == null) return;
		Document doc = docNode.getOwnerDocument();
		Element attrEl = doc.createElement(attribute);
		attrEl.appendChild(doc.createTextNode(value));
		put(attribute,attrEl);
	}
}
