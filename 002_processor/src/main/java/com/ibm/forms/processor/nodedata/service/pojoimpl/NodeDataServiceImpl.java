package com.ibm.forms.processor.nodedata.service.pojoimpl;

import com.ibm.forms.processor.nodedata.service.NodeDataService;

import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Node;

/**
 * Keeps the data of the nodes of one form. A node that is no longer
 * referenced elsewhere loses its data.
 * 
 * @see com.ibm.forms.processor.nodedata.service.NodeDataService
 */
class NodeDataServiceImpl implements NodeDataService {

	/**
	 * Weak keys: an entry goes away once its node is no longer strongly referenced. A WeakHashMap
	 * is not synchronized.
	 */
	private Map nodeData = new WeakHashMap();

	/**
	 * @see com.ibm.forms.processor.nodedata.service.NodeDataService#get(org.w3c.dom.Node)
	 */
	public Object get(Node node) {
		return nodeData.get(node);
	}

	/**
	 * @see com.ibm.forms.processor.nodedata.service.NodeDataService#put(org.w3c.dom.Node, java.lang.Object)
	 */
	public void put(Node node, Object data) {
		// A null data value still makes an entry. get then returns null, just as for an unknown
		// node.
		nodeData.put(node, data);
	}
}
