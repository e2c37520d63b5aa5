/*
 * Contract for rebuilding a dependency graph, recalculating it, and marking changed DOM nodes.
 */
package com.ibm.forms.processor.mastergraph.service;

import org.w3c.dom.Node;

public interface MasterGraphService {
		
	public void rebuild();
	
	public void recalculate();
	
	public void nodeSoiled( Node node );
	
}
