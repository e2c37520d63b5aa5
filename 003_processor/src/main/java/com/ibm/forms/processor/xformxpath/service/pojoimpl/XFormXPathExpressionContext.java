package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xml.utils.QName;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/* (non-Java-doc)
 * @/doc.arch_status internal xforms
 * PUBLIC - INTERNAL
 *
* The implementation of the {@link org.apache.xalan.extensions.ExpressionContext} interface for xform xpaths.
* An XFormExpressionContext is used when the xpath call-backs for the XFormXPathContext.
*/
class XFormXPathExpressionContext implements ExpressionContext
{
 /**
  * The map is static, so one set of properties is shared by every instance of this class and by
  * every service that installs into it. Keys are QNames, so lookups depend on QName equality.
  */
 private static Map mParameters = new HashMap();

 /**
  * Every ExpressionContext method in this class delegates to this wrapped context, and it is not
  * null-checked.
  */
 private ExpressionContext expressionContext;
 private XFormsModelElement xformsModelElement;
 private XFormsDocumentService xformsDocumentService;

 //Prevents the generation of a default constructor.
 private XFormXPathExpressionContext(){}

/**
 * Create an expression context wrapping the given expression context, for the specified xforms model element and document service.
 */
 XFormXPathExpressionContext(
 ExpressionContext exprContext,
 XFormsModelElement xformsModelElement,
 XFormsDocumentService xformsDocumentService)
 {
   expressionContext = exprContext;
   this.xformsModelElement = xformsModelElement;
   this.xformsDocumentService = xformsDocumentService;
 }

/**
 * Return the node which represents the current context (node)
 */
 public Node getContextNode(){
   return expressionContext.getContextNode();
 }

/* (non-Javadoc)
 *
 * @see ExpressionContext#getContextNodes
 */
	public NodeIterator getContextNodes()
	{
		return expressionContext
			.getContextNodes();
	}

/* (non-Javadoc)
 *
 * @see ExpressionContext#getErrorListener
 */
	public ErrorListener getErrorListener()
	{
		return expressionContext.getErrorListener();
	}

/* (non-Javadoc)
 *
 * @see ExpressionContext#toNumber(Node)
 */
	public double toNumber(Node n)
	{
		return expressionContext.toNumber(n);
	}

/* (non-Javadoc)
 *
 * @see ExpressionContext#toString(Node)
 */
	public String toString(Node n)
	{
		return expressionContext.toString(n);
	}

/**
 * Returns the parameter value registered using the setXFormProperty call, or otherwise
 * the value from the wrapped expression context.
 *
 * @see org.apache.xalan.extensions.ExpressionContext#getVariableOrParam (QName)
 *
 */
 public XObject getVariableOrParam(QName qname)
	 throws TransformerException
 {
   // An installed property shadows any variable or parameter of the same name in the wrapped
   // context. containsKey is used, so a property stored as null is returned as null rather than
   // falling through.
   if (mParameters.containsKey(qname)) return (XObject ) mParameters.get(qname);
   return expressionContext.getVariableOrParam(qname);
 }

/** Returns the XPath context of the wrapped expression context.
 *
* @see org.apache.xalan.extensions.ExpressionContext#getXPathContext
*/
  public XPathContext getXPathContext()
    throws TransformerException
  {
    return expressionContext.getXPathContext();
  }

 /**
  * Returns the xforms model element on which the xpath processing is taking place.
  */
 public XFormsModelElement getXFormsModelElement()
 {
    return xformsModelElement;
 }

 public XFormsDocumentService getXFormsDocumentService()
 {
    return xformsDocumentService;
 }

/* (non-Java-Doc)
 * Installs a property that can be retrieved using the getVariableOrParam method.
 * @see ExpressionContext#getVariableOrParam(QName)
 */
 static void setXFormProperty(QName prop, XObject value)
 {
   // A later call with the same name replaces the earlier value for all contexts, because the map
   // is static.
   mParameters.put(prop,value);
 }

/**
 * Returns the XObject which was set with the setXFormProperty method; or null if it has not been set.
 */
  static XObject getXFormProperty(QName prop)
  {
    // Returns null both when the name was never set and when it was set to null.
    return (XObject )mParameters.get(prop);
  }
}
