package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformxpath.service.XFormXPathService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.apache.xml.utils.QName;
import org.apache.xpath.objects.XObject;
import org.apache.xpath.objects.XString;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An implementation of the XFormsXPathService service 
 * 
 */
class XFormXPathServiceImpl implements XFormXPathService{
  /**
   * Namespace prefixes, and compiled xpaths cached by expression.
   */
  private Map prefixMap = new HashMap();
  private Map xpathMap = new HashMap();

  /**
   * Source locator handed to xalan when compiling expressions; never set.
   */
  private SourceLocator sourceLocator;
  
  private XFormPrefixResolver prefixResolver;
  
  private XFormXPathContext xformsXPathContext; 
  
  private XFormXPathExtensionProvider xformsExtensionProvider; 
  
  /**
   * Error listener handed to xalan when compiling expressions; never set.
   */
  private ErrorListener errorListener;
  
  private static final QName XFORM_PROP_VERSION = new QName("version");
  
  private static final QName XFORM_PROP_CONFORMANCE_LEVEL = new QName("conformance-level");
  static{
    setXFormProperty(XFORM_PROP_CONFORMANCE_LEVEL, new XString("full"));
    setXFormProperty(XFORM_PROP_VERSION, new XString("1.0"));
  }
  XFormXPathServiceImpl(XFormXPathFunctionRegistry xformXPathFunctionRegistry, ExtensionService extensionService){
    this.xformsExtensionProvider = new XFormXPathExtensionProvider(prefixMap, xformXPathFunctionRegistry, extensionService);
  }
  public void createContext(XFormsModelElement model,
      XFormsDocumentService service)
  {
    prefixResolver = new XFormPrefixResolver(model.getInstanceDocument(null).getDocumentElement(),prefixMap);
    xformsXPathContext = new XFormXPathContext(xformsExtensionProvider, model, service);
  }
  /**
   * {@inheritDoc}
   */
  public XPathResult evaluate(Node context, String xpathExpr) throws InvalidXPathExpressionException
  {
    int nodeHandle = xformsXPathContext.getDTMHandleFromNode(context);
    
    XFormXPathDependancyAnalyzer xpath = getXPath(xpathExpr);
    
    try
    {
      XObject xobject = xpath.execute(xformsXPathContext, nodeHandle, prefixResolver);
      return new XPathResultImpl(xobject);
    }
    catch (TransformerException e)
    {
      LoggerFactory.getLogger().logError("Unable to evaluate expression:"+xpathExpr+" View nested exceptoin for more details", e);
      return new XPathResultImpl();
    }
  }

  /**
   * {@inheritDoc}
   */
  public XPathResult getDependantNodes(Node node, String xpathExpr) throws InvalidXPathExpressionException
  {
    int nodeHandle = xformsXPathContext.getDTMHandleFromNode(node);
    
    XFormXPathDependancyAnalyzer xpath = getXPath(xpathExpr);
    
    try
    {
      NodeList nl = xpath.getDependancies(xformsXPathContext, nodeHandle, prefixResolver);
      return new XPathResultImpl(nl);
    }
    catch (TransformerException e)
    {
      LoggerFactory.getLogger().logError("Unable to evaluate expression:"+xpathExpr+" View nested exception for more details", e);
      return new XPathResultImpl();
    }
  }
  
  private XFormXPathDependancyAnalyzer getXPath(String xpath) throws InvalidXPathExpressionException{

    XFormXPathDependancyAnalyzer xpathExpresseion = (XFormXPathDependancyAnalyzer) xpathMap.get(xpath);
    if (xpathExpresseion == null){
      try
      {
        xpathExpresseion = XFormXPathDependancyAnalyzer.newInstance(xpath, sourceLocator, prefixResolver, 0, errorListener);
        xpathMap.put(xpath, xpathExpresseion);
      }
      catch (TransformerException e)
      {
        throw new InvalidXPathExpressionException(e, "Invalid xpath expression encountered:"+xpath);
      }
    }
    return xpathExpresseion;
  }
  
  private static void setXFormProperty(QName prop, XObject value){
    XFormXPathExpressionContext.setXFormProperty(prop, value);
  }
}
