/*
 * Implements NodeDataServiceFactory, giving callers outside the package access to the
 * package-private NodeDataServiceImpl.
 */
package com.ibm.forms.processor.nodedata.service.pojoimpl;

import com.ibm.forms.processor.nodedata.service.NodeDataService;
import com.ibm.forms.processor.nodedata.service.NodeDataServiceFactory;

/**
 * @see com.ibm.forms.processor.nodedata.service.NodeDataServiceFactory
 */
public class NodeDataServiceFactoryImpl implements NodeDataServiceFactory {

	/**
	 * @see com.ibm.forms.processor.nodedata.service.NodeDataServiceFactory#createNodeDataService()
	 */
	public NodeDataService createNodeDataService() {
		// Creates a new service on each call, so every service has its own weak-keyed node map.
		return new NodeDataServiceImpl();
	}
}
