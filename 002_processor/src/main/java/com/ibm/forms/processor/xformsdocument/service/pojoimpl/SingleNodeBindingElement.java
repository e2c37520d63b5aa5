package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract class SingleNodeBindingElement
    extends UIBindingElement
{
  // attributes
  protected String          ref;
  protected XFormsModelItem xformsModelItem;
  
  private static final String REF = "ref";

  public XFormsModelItem getXPathContext()
  {
    if (xformsModelItem != null)
      return xformsModelItem;

    if (getParentUIElement() != null)
      return getParentUIElement().getXPathContext();

    return null;
  }

  public void init(Element e)
  {
    super.init(e);

    if (hasBindingException())
      return;

    ref = getBind() == null ? e.getAttribute(REF) : null;
    refreshInternal();
  }

  public void refresh()
  {
    refreshInternal();
  }

  private void refreshInternal()
  {
    if (hasBindingException())
      return;
    
    xformsModelItem = null;
    if (getBind() != null)
    {
      List xformsModelItems = getBind().getXFormsModelItems();
      if (xformsModelItems.size() > 0)
        xformsModelItem = (XFormsModelItem) xformsModelItems.get(0);
    }
    else if (ref != null && ref.length() > 0)
    {
      Node contextNode = null;
      if (getParentUIElement() != null && getParentUIElement().getXFormsModelService() == this.getXFormsModelService())
      {
        XFormsModelItem parentModelItem = getParentUIElement().getXPathContext();

        if (parentModelItem != null)
          contextNode = parentModelItem.getInstanceNode();
      }
      try
      {
          XPathResult xpathResult;
          if (contextNode == null)
              xpathResult = getXFormsModelService().evaluate(ref);
          else
              xpathResult = getXFormsModelService().evaluate(contextNode, ref);
          
          // result type 1 is a node set
          if (xpathResult.getXFormXPathResultType() == 1)
          {
            NodeList nl = (NodeList)xpathResult.getXFormXPathResultValue();
            if (nl.getLength() > 0)
            {
              xformsModelItem = getXFormsModelService().getXFormsModelItem(nl.item(0));
            }
          }
      }
      catch (InvalidXPathExpressionException e)
      {
        LoggerFactory.getLogger().logError("Expression:" + ref + " is invalid.", e);
        getXFormsDocumentService().getEventDispatcherService()
            .dispatchEvent("xforms-binding-exception", getContext());
      }
    }
  }
}
