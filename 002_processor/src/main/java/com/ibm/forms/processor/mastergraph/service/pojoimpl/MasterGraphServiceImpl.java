/*
 * Keeps a master graph of XForms bind computations and re-runs only the part reached from changed
 * instance nodes. rebuild turns every bind's model items into vertices: one per non-empty
 * property, plus a text vertex for each node whose value is read or written, with edges pointing
 * from what is needed to what needs it. nodeSoiled records changed nodes. recalculate then copies
 * every vertex reachable from those nodes into a fresh subgraph and evaluates it in dependency
 * order, writing calculated values and setting boolean flags. Failures and cycles are reported by
 * dispatching xforms-compute-exception on the model element. rebuild must run before nodeSoiled
 * can record anything.
 */
package com.ibm.forms.processor.mastergraph.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.mastergraph.service.MasterGraphService;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

class MasterGraphServiceImpl implements MasterGraphService {

	private XFormsModelService xformsModelService;
	private EventDispatcherService eventDispatcherService;
	/**
	 * A vertex's position in this list is its identity; every index held in a depList or
	 * VertexIndexList points here, and only rebuild clears it.
	 */
	List masterGraph; //masterGraph is a list of Vertices
	/**
	 * Rebuilt by each recalculate; its indexes are positions in this list, not in masterGraph.
	 */
	private List subGraph; //subGraph is a list of Vertices
	/**
	 * Only the keys are used, so it acts as a set of nodes.
	 */
	private Map soiledNodesMap; //map where key is Node and value is Object
	private Object soiledNodeObject; //dummy object which is stored in map
	/**
	 * Maps each instance node to the master indexes of its vertices; having a key here is what
	 * counts as being in the graph.
	 */
	private Map node2VertexIndexListMap;
	/**
	 * Subgraph indexes whose inDegree is zero, ready to evaluate.
	 */
	private List vertexPool; //list of Integers

	MasterGraphServiceImpl(XFormsModelService xformsModelService, EventDispatcherService eventDispatcherService){
		this.xformsModelService = xformsModelService;
		this.eventDispatcherService = eventDispatcherService;
		masterGraph = new Vector();
		subGraph = new Vector();
		soiledNodesMap = new HashMap();
		soiledNodeObject = new Object();
		node2VertexIndexListMap = new HashMap();
		vertexPool = new ArrayList();
	}

	@Override
	public void nodeSoiled(Node node) {
		// Soiling from outside ignores nodes that rebuild never registered.
		nodeSoiledInternal(node,true);
	}


    /**
     * create DepList
     */
	@Override
	public void rebuild() {

		// All three are cleared together because indexes in node2VertexIndexListMap point into
		// masterGraph and would be stale otherwise.
		masterGraph.clear(); //replace previous results
		soiledNodesMap.clear();
		node2VertexIndexListMap.clear();

		List binds =
			xformsModelService.getBinds();

		Iterator bindIterator = binds.iterator();
		try {
			while(bindIterator.hasNext()){
				Bind bind = (Bind) bindIterator.next();
	
				// get xform model items for bind
				List xformsModelItems = bind.getXFormsModelItems();
	
				// Each item is soiled without the graph check, so after rebuild every bound node
				// and every node it reads is soiled and the next recalculate covers the whole
				// graph.
				Iterator modelItemIterator = xformsModelItems.iterator();
				while(modelItemIterator.hasNext()){
					XFormsModelItem modelItem = (XFormsModelItem) modelItemIterator.next();
	
					// soil model item to make sure it's added to the map
					nodeSoiledInternal( modelItem.getInstanceNode(), false );
	
	
					// find vertices
					List vertexObjects  = Vertex.createVertices(modelItem);
	
					// add vertices to graph
					VertexIndexList indexList = getVertexIndexList( modelItem.getInstanceNode() );
	
					for(int i=0; i<vertexObjects.size(); i++){
						Vertex v = (Vertex)vertexObjects.get(i);
						// The index is read before the add, so it equals the new position; the
						// vertex must be in masterGraph before its index reaches indexList,
						// because VertexIndexList.add looks it up there.
						int vIndex = masterGraph.size();
						masterGraph.add(v);
						indexList.add( new Integer(vIndex)); //add vertex index to map
	
						// These are the model items of the instance nodes the expression reads.
						List depList = xformsModelService.getDependantInstanceNodes(v.xformsModelItem, v.getXPathExpression() );
	
						for(int j=0; j<depList.size();j++){
							XFormsModelItem depModelItem = (XFormsModelItem) depList.get(j);
	
							nodeSoiledInternal(depModelItem.getInstanceNode(), false); //make sure node is soiled even if it has no values
	
							VertexIndexList refIndexList = getVertexIndexList( depModelItem.getInstanceNode() );
	
							int textVertexIndex = refIndexList.getTextIndex(); //find the text - used for loop check
	
							Vertex textVertex;
							// A node gets one shared text vertex standing for its value, created
							// on demand the first time anyone reads it.
							if(textVertexIndex < 0){ //no text node found - make one to check loops
								textVertex = Vertex.createTextContentVertex(depModelItem);
								textVertexIndex = masterGraph.size();
								masterGraph.add(textVertex);
								refIndexList.add( new Integer( textVertexIndex) ); //vertex should always be appended to the end of list
							} else {
								textVertex = (Vertex) masterGraph.get(textVertexIndex);
							}
	
							if( textVertexIndex != vIndex ){ //if not a self reference
								// Edge from the read value to the reader, so v runs only after
								// that value is settled.
								textVertex.depList.add( new Integer(vIndex) );
								v.inDegree++;
							}
						}
						// A calculation writes its own node's value, so it also gets an edge to
						// that node's text vertex. Example: calculate a = b + 1 gives text(b) →
						// calc(a) → text(a); if b is calculated from a, this closes a cycle that
						// recalculate detects.
						if( v.type == Vertex.CALCULATE_VERTEX ){
							//make sure the order matches spec where text dependency is needed
							//if order does not match spec loops may not be caught.  We need the ability to to loop
							// detection for calculations
							int textVertexIndex = indexList.getTextIndex(); //find the text - used for loop check
	
							Vertex textVertex;
							if(textVertexIndex < 0){ //no text node found - make one to check loops
								textVertex = Vertex.createTextContentVertex(modelItem);
								textVertexIndex = masterGraph.size();
								masterGraph.add(textVertex);
								indexList.add( new Integer( textVertexIndex) ); //vertex should always be appended to the end of list
							} else {
								textVertex = (Vertex) masterGraph.get(textVertexIndex);
							}
	
							if( textVertexIndex != vIndex ){ //if not a self reference
								v.depList.add( new Integer(textVertexIndex) );
								textVertex.inDegree++;
							}
						}
	
					}
	
				}
			}
			
		} catch (InvalidXPathExpressionException e) {
			// Processing stops at the first invalid expression, leaving the graph partly built.
			eventDispatcherService.dispatchEvent( "xforms-compute-exception", xformsModelService.getModelElement());
		}
	}

	@Override
	public void recalculate(){
		// Topological evaluation: vertices enter the pool only when every predecessor has run.
		createPertinentSubGraph();

		// Cleared after the subgraph has captured these nodes; nodes soiled from here on wait for
		// the next recalculate.
		soiledNodesMap.clear();

		int vertexProcessed = 0;

		for(int poolSize=vertexPool.size(); poolSize > 0; poolSize=vertexPool.size() ){
			// Taking the last entry makes the pool a stack; any order works, since only vertices
			// with no pending inputs are in it.
			int indexS = ((Integer) vertexPool.remove(poolSize-1)).intValue();
			Vertex vS = (Vertex) subGraph.get(indexS);

			// Text vertices have no expression; they only pass readiness on to their readers.
			if( vS.type == Vertex.CALCULATE_VERTEX ){
				if(!doCalculate(vS)){ //calculation failed
					eventDispatcherService.dispatchEvent( "xforms-compute-exception", xformsModelService.getModelElement());
					return;
				}
			}else if( vS.type != Vertex.TEXT_VERTEX) {
				try {
					XPathResult xpathResult = xformsModelService.evaluate(vS.xformsModelItem.getInstanceNode(), vS.getXPathExpression() );
					// Any result type other than 0 is rejected and the pass stops.
					if(xpathResult.getXFormXPathResultType() != 0){ //must be a boolean result
						LoggerFactory.getLogger().logError( new StringBuilder("Invalid XPath result returned for expression:")
								.append(vS.getXPathExpression())
								.append(" expected to return boolean value").toString() );
						
						eventDispatcherService.dispatchEvent( "xforms-compute-exception", xformsModelService.getModelElement());
						return;
					}

					boolean flag = ((Boolean)xpathResult.getXFormXPathResultValue()).booleanValue();

					// Stores the flag in whichever model item property this vertex's type stands
					// for.
					vS.setFlag(flag);
				} catch (InvalidXPathExpressionException e) {
					LoggerFactory.getLogger().logError( new StringBuilder("The XPath expression:")
							.append(vS.getXPathExpression())
							.append(" is invalid.").toString() );

					eventDispatcherService.dispatchEvent( "xforms-compute-exception", xformsModelService.getModelElement());
					return;
				}

			}

			// Example: a vertex with two incoming edges enters the pool only after its second
			// predecessor has run.
			for(int i=0; i<vS.depList.size(); i++){
				Integer w = (Integer) vS.depList.get(i);
				Vertex wS = (Vertex) subGraph.get(w.intValue());
				wS.inDegree--;
				if(wS.inDegree==0) //all input edges satisfied
					vertexPool.add(w);
			}

			vertexProcessed++;
		}


		// Vertices on a cycle never reach inDegree zero; for A → B → A both keep inDegree 1, so
		// the count falls short by two.
		if(vertexProcessed != subGraph.size()){
			LoggerFactory.getLogger().logError( "Loop detected in master dependancy graph.  The XForm Calculation structure cannot have a loop" );

			eventDispatcherService.dispatchEvent( "xforms-compute-exception", xformsModelService.getModelElement());
			return;
		}
	}

	/**
	 * An iterative depth-first walk from every vertex of every soiled node copies each reachable
	 * master vertex once into subGraph, then seeds the pool.
	 */
	private void createPertinentSubGraph(){
		subGraph.clear();
		vertexPool.clear();

		Stack stack = new Stack();
		Set soiledNodes = soiledNodesMap.keySet();
		Iterator soiledNodeIterator = soiledNodes.iterator();

		while( soiledNodeIterator.hasNext() ) {
			Node soiledNode = (Node) soiledNodeIterator.next();
			VertexIndexList vertexIndexList = getVertexIndexList(soiledNode);

			for(int i=0; i<vertexIndexList.size();i++){
				Integer vIndex = (Integer) vertexIndexList.get(i);
				Vertex vertex = (Vertex) masterGraph.get(vIndex.intValue());

				if(!vertex.visited){
					// A source of -1 marks a start vertex, which gets no incoming edge.
					stack.push(new EdgePair(-1, vIndex.intValue()));

					while(!stack.isEmpty()){
						EdgePair edgePair = (EdgePair) stack.pop();
						Vertex w = (Vertex) masterGraph.get( edgePair.indexW );

						// First visit only: the copy starts with an empty depList and zero
						// inDegree, and the successors are pushed.
						if( !w.visited ){
							w.visited = true;
							Vertex wS = new Vertex(w.xformsModelItem,w.type);
							int wS_index = subGraph.size();
							subGraph.add(wS);
							// The two index fields link the copies: the master vertex stores its
							// subgraph slot, and the copy stores its master index.
							w.index = wS_index;

							wS.index = edgePair.indexW;

							for(int j=0; j<w.depList.size(); j++){
								int indexX = ((Integer) w.depList.get(j)).intValue();
								stack.push( new EdgePair(edgePair.indexW, indexX) );
							}
						}

						// The edge is added even when w was already visited. Each pair is pushed
						// only once, on its source's first visit, so every edge between reached
						// vertices appears exactly once.
						if( edgePair.indexV != -1 ){
							Vertex v = (Vertex) masterGraph.get( edgePair.indexV );
							// v was visited before this pair was pushed, so its subgraph slot
							// already exists.
							Vertex vS = (Vertex) subGraph.get (v.index);

							Vertex wS = (Vertex) subGraph.get (w.index);
							vS.depList.add( new Integer(w.index) );
							wS.inDegree++;
						}
					}
				}
			}
		}

		// Clears visited so the next walk can traverse again; every vertex with no incoming edge
		// in the subgraph is seeded into the pool.
		for(int i=0; i<subGraph.size(); i++){
			Vertex vS = (Vertex) subGraph.get(i);
			Vertex v = (Vertex) masterGraph.get (vS.index); //sets vertex in master to not visited

			v.visited = false;
			if(vS.inDegree == 0)
				vertexPool.add( new Integer(i) );
		}
	}

	private boolean doCalculate(Vertex v){
		// Evaluates the string(...)-wrapped calculation against the item's node and writes the
		// result back; false means the caller must stop.
		Node instanceNode = v.xformsModelItem.getInstanceNode();

		try {
			XPathResult xpathResult = xformsModelService.evaluate(instanceNode, v.getXPathExpression() );
			short type = xpathResult.getXFormXPathResultType();

			// Result type 2 is treated as a failed calculation.
			if( type == 2)
				return false;

			updateValue( instanceNode, xpathResult.getXFormXPathResultValue().toString() );

			return true;
		} catch (InvalidXPathExpressionException e) {
			LoggerFactory.getLogger().logError( new StringBuilder("The XPath expression:")
					.append(v.getXPathExpression())
					.append(" is invalid.").toString() );
			return false;
		}
	}

	/**
	 * Registers an empty list on first lookup, so this call alone also makes the node count as in
	 * the graph.
	 */
	private VertexIndexList getVertexIndexList( Node node ){
		VertexIndexList vertexIndexList = (VertexIndexList) node2VertexIndexListMap.get(node);
		if(vertexIndexList==null){
			vertexIndexList = new VertexIndexList();
			node2VertexIndexListMap.put(node, vertexIndexList);
		}
		return vertexIndexList;

	}

	private boolean isNodeInMasterGraph(Node node){
		return node2VertexIndexListMap.containsKey(node);
	}

	private void nodeSoiledInternal(Node node, boolean checkInGraph){
		// With the check on, only nodes registered by rebuild are recorded; rebuild turns it off
		// so that new nodes are recorded as well.
		if (checkInGraph) {
			if (this.isNodeInMasterGraph(node)) {
				soiledNodesMap.put(node, soiledNodeObject);
			}
		} else {
			soiledNodesMap.put(node, soiledNodeObject);
		}
	}

	/** Replaces the value of the node
	 * with the given literal. */
	private void updateValue(Node node, String literal) {
		// Text and attribute nodes are set directly; elements get their first text child replaced,
		// and other node types are left unchanged.
		int nodeType = node.getNodeType();
		if (nodeType == Node.TEXT_NODE) {
			node.setNodeValue(literal);
		} else if (nodeType == Node.ELEMENT_NODE) {
			boolean createTextNode = true;
			for (Node child = node.getFirstChild();
				 child != null;
				 child = child.getNextSibling()) {
				if (child.getNodeType() == Node.TEXT_NODE) {
					((Text)child).setNodeValue(literal);
					createTextNode = false;
					break;
				}
			}
			// With no text child, the new text goes in as the first child; insertBefore with a
			// null reference appends.
			if (createTextNode) {
				Node textNode = node.getOwnerDocument().createTextNode(literal);
				node.insertBefore(textNode, node.getFirstChild());
			}
		} else if (nodeType == Node.ATTRIBUTE_NODE) {
			((Attr)node).setValue(literal);
		}
	}

	/**
	 * One edge waiting in the depth-first walk: master source index (or -1) and master target
	 * index.
	 */
	private class EdgePair{
		public int indexV;
		public int indexW;

		public EdgePair(int indexv, int indexw){
			indexV = indexv;
			indexW = indexw;
		}
	}

	/**
	 * A node's master vertex indexes; it also remembers which of them is the node's text vertex.
	 */
	private class VertexIndexList extends ArrayList{
		private int textIndex = -1; //index for text vertex.

		@Override
		public boolean add(Object o){
			Integer index = (Integer) o;
			if( super.add(index) ){
				Vertex v = (Vertex) masterGraph.get(index.intValue());
				if( v.type==Vertex.TEXT_VERTEX) {
					// rebuild only adds a text vertex when getTextIndex is negative, so a node has
					// at most one.
					textIndex = index.intValue();
				}
				return true;
			}
			else return false;
		}

		@Override
		public void clear(){
			super.clear();
			// Resets the text index too, so it never points at an index no longer in the list.
			textIndex = -1;
		}

		public int getTextIndex() { return textIndex; }
	}
}
