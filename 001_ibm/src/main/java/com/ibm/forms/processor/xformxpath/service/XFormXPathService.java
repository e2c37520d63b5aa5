package com.ibm.forms.processor.xformxpath.service;

import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import org.w3c.dom.Node;

/**
 * Evaluates XPath expressions with the XForms functions for one model.
 */
public interface XFormXPathService {

  /**
   * Creates the evaluation context for a model.
   * 
   * @param xformsModelElement the model the expressions are evaluated in
   * @param xformsDocumentService the document service of the form
   */
  public void createContext(XFormsModelElement xformsModelElement, XFormsDocumentService xformsDocumentService);

  /**
   * Evaluates an expression.
   * 
   * @param context the context node
   * @param xformXPathExpression the expression
   * @return the result
   * @throws InvalidXPathExpressionException if the expression is not valid
   */
  public XPathResult evaluate(Node context, String xformXPathExpression)
    throws InvalidXPathExpressionException;

  /**
   * Gives the nodes an expression depends on.
   * 
   * @param context the context node
   * @param expression the expression
   * @return a node set result of the nodes the expression reads
   * @throws InvalidXPathExpressionException if the expression is not valid
   */
  public XPathResult getDependantNodes(Node context, String expression)
    throws InvalidXPathExpressionException;
}
