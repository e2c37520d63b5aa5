package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xpath.model.XPathResult;

import javax.xml.transform.TransformerException;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.NodeList;

/*  (no java-doc)
 * @doc.arch_status internal xforms
 * XPathResultImpl implements the XPathResult interface.
 *
 * An XPathResultImpl will wrap the native Xalan result and provide an interpreted result.
 *
 * Result types: 0 boolean, 1 node set, 2 invalid, 3 number, 4 string.
 */

class XPathResultImpl implements XPathResult {

	private XObject xobject;
	/**
	 * Codes follow the class comment: 0 boolean, 1 node set, 2 invalid, 3 number, 4 string.
	 */
	short type;
    private NodeList nl;
	XPathResultImpl() {
		// Failure result. With no xobject and no list, getXFormXPathResultValue returns null.
		type = 2;
	}

	/**
	 * Interpret the native Xalan type.
	 * @param xobject
	 */
	XPathResultImpl(XObject xobject) {
		this.xobject = xobject;
		// Any Xalan class other than the four matched below maps to 2, and its value is then null.
		int xType = xobject.getType();
		if (xType == XObject.CLASS_BOOLEAN) {
			type = 0;
		} else if (xType == XObject.CLASS_NUMBER) {
			type = 3;
		} else if (xType == XObject.CLASS_NODESET) {
			type = 1;
		} else if (xType == XObject.CLASS_STRING) {
			type = 4;
		} else {
			type = 2;
		}

	}

	XPathResultImpl(NodeList nl) {
		type = 1;
		this.nl = nl;
	}

	/* 
	 * @see com.ibm.forms.processor.xpath.model.XPathResult#getXFormXPathResultType()
	 */
	public short getXFormXPathResultType() {
		return type;
	}

	/** The value converted to a Java equivalent value.
	 * The XPath DOM java types are Boolean, Double, NodeList or String. If the native result from Xalan 
	 * is an XNodeIterator, then a Java NodeList is returned so that the results of getters is the same for
	 * different implementations.
	 * Note to implementers - the results for incompatible types may vary, which is why the <code>getXFormXPathResultType</code> call
	 * should be relied upon for a definitive type.    
	 *
	 * @see org.apache.xpath.objects.XObject,
	 *
	 * @return the value converted to the most equivalent java type.
	 */
	public Object getXFormXPathResultValue() {
	Object retval = null;
	
	// Only the NodeList constructor leaves xobject null with type 1. That list is returned as
	// given.
	if ((type == 1) && (xobject == null)) {
		retval = nl;
	}
	else { // we must interpret the native object
	try {
		if (type == 0) {
			// A new wrapper object is made on each call.
			retval = new Boolean(xobject.bool());
		} else if (type == 3) {
			retval = new Double(xobject.num());
		} else if (type == 1) {
			retval = xobject.nodelist();
		} else if (type == 4) {
			retval = xobject.str();
		}

	} catch (TransformerException e) {
		// If conversion fails, the error is logged and null is returned.
		LoggerFactory.getLogger().logError("A transformer exception was encountered when interpreting xpath result",e);
	}
	}	
	return retval;
	}

}
