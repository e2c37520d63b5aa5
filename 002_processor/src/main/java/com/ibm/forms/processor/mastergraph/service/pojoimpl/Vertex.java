/*
 * Represents one computation or value in the dependency graph: a model item paired with a type
 * that selects which of its properties is evaluated. createVertices yields one vertex per
 * non-empty property, and createTextContentVertex yields a vertex with no expression that stands
 * for the node's value. The graph service uses the mutable public fields for edges, in-degrees,
 * traversal marks and cross-graph indexes, and setFlag to store boolean results back on the model
 * item.
 */
package com.ibm.forms.processor.mastergraph.service.pojoimpl;

import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;

import java.util.ArrayList;
import java.util.List;

class Vertex {
	/**
	 * The type codes are static but not final, so code can reassign them.
	 */
	public static short CALCULATE_VERTEX = 0;
	public static short RELEVANT_VERTEX = 1;
	public static short READONLY_VERTEX = 2;
	public static short REQUIRED_VERTEX = 3;
	public static short CONSTRAINT_VERTEX = 4;
	public static short TEXT_VERTEX = 5;
	
	public XFormsModelItem xformsModelItem;
	public short type;
	/**
	 * An index here is a master position when the vertex is in the master graph, and a subgraph
	 * position when it is a copy.
	 */
	public List depList; // depList is a  list of Intergers which are indexes of dependant vertices in the master or sub graph
	public int inDegree;
	/**
	 * Set only during subgraph construction, and reset when it ends.
	 */
	public boolean visited;
	/**
	 * On a master vertex this is its subgraph slot; on a copy it is its master index; -1 means
	 * unset.
	 */
	public int index;

	private String xpathExpression;

	public Vertex(XFormsModelItem xformsModelItem, short type){
		this.depList = new ArrayList();
		this.inDegree = 0;
		this.visited = false;
		this.index = -1;
        
		this.xformsModelItem = xformsModelItem;
		this.type = type;
		if(type == CALCULATE_VERTEX) {
			xpathExpression = xformsModelItem.getCalculateProperty();
			// Wrapping the expression in string() makes the result a string, which is written back
			// to the node as it comes.
			xpathExpression = new StringBuilder("string(").append(xpathExpression).append(")").toString();
		} else if( type == CONSTRAINT_VERTEX){
			xpathExpression = xformsModelItem.getConstraintProperty();
		} else if( type == READONLY_VERTEX) {
			xpathExpression = xformsModelItem.getReadonlyProperty();
		} else if( type == RELEVANT_VERTEX) {
			xpathExpression = xformsModelItem.getRelevantProperty();
		} else if( type == REQUIRED_VERTEX) {
			xpathExpression = xformsModelItem.getRequiredProperty();
		}
	}

	/**
	 * Calculate and text vertices fall through with no effect.
	 */
	public void setFlag(boolean flag){
		if(this.type == REQUIRED_VERTEX)
			this.xformsModelItem.setRequired(flag);
		else if(this.type == RELEVANT_VERTEX )
			this.xformsModelItem.setRelevant(flag);
		else if(this.type == READONLY_VERTEX )
			this.xformsModelItem.setReadonly(flag);
		else if(this.type == CONSTRAINT_VERTEX )
			this.xformsModelItem.setValid(flag);
	}

	public String getXPathExpression() {
		return xpathExpression;
	}

	/**
	 * The order is fixed: calculate, constraint, readonly, relevant, required; a null or empty
	 * property adds nothing, so an item with no properties yields an empty list.
	 */
	public static List createVertices(XFormsModelItem xformModelItem) {
		List vertices = new ArrayList();
		String calcProp = xformModelItem.getCalculateProperty();
		String constProp = xformModelItem.getConstraintProperty();
		String readProp = xformModelItem.getReadonlyProperty();
		String releProp = xformModelItem.getRelevantProperty();
		String reqProp = xformModelItem.getRequiredProperty();

		if(calcProp != null && calcProp.length()>0)
			vertices.add( new Vertex(xformModelItem, CALCULATE_VERTEX ) );
		if(constProp != null && constProp.length()>0)
			vertices.add( new Vertex(xformModelItem, CONSTRAINT_VERTEX ) );
		if(readProp != null && readProp.length()>0)
			vertices.add( new Vertex(xformModelItem, READONLY_VERTEX ) );
		if(releProp != null && releProp.length()>0)
			vertices.add( new Vertex(xformModelItem, RELEVANT_VERTEX ) );
		if(reqProp != null && reqProp.length()>0)
			vertices.add( new Vertex(xformModelItem, REQUIRED_VERTEX ) );

		return vertices;
	}

	public static Vertex createTextContentVertex(XFormsModelItem xformsModelItem) {
		// Text vertices leave xpathExpression null, because no property branch matches their type.
		return new Vertex(xformsModelItem, TEXT_VERTEX);

	}

}
