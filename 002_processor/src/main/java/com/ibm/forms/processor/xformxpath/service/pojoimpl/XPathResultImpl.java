package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xpath.model.XPathResult;

import javax.xml.transform.TransformerException;

import org.apache.xpath.objects.XObject;
import org.w3c.dom.NodeList;

/**
 * Result types: 0 boolean, 1 node set, 2 no result, 3 number, 4 string.
 */
class XPathResultImpl implements XPathResult{

  private XObject xobject;
  
  short type;
  
  private NodeList nl;

  XPathResultImpl(){
    this.type = 2;
  }
  XPathResultImpl(XObject xobject){
    this.xobject = xobject;
    
    int xType = xobject.getType();
    if (xType == XObject.CLASS_BOOLEAN){
      type = 0;
    }else if (xType == XObject.CLASS_NUMBER){
      type = 3;
    }else if (xType == XObject.CLASS_NODESET){
      type = 1;
    }else if (xType == XObject.CLASS_STRING){
      type = 4;
    }else{
      type = 2;
    }
  }
  XPathResultImpl(NodeList nl){
    this.type = 1;
    this.nl = nl;
  }
  /**
   * {@inheritDoc}
   */
  public short getXFormXPathResultType()
  {
    return type;
  }

  /**
   * {@inheritDoc}
   */
  public Object getXFormXPathResultValue()
  {
    Object retval = null;
    if ((type == 1) && (xobject == null)){
      retval = nl;
    }else{
      try
      {
        if (type == 0){
          retval = new Boolean(xobject.bool());
        }else if (type == 3){
          retval = new Double(xobject.num());
        }else if (type == 1){
          retval = xobject.nodelist();
        }else if (type == 4){
          retval = xobject.str();
        }
      }
      catch (TransformerException e)
      {
        LoggerFactory.getLogger().logError("A transformer exception was encountered when interpreting xpath result",e);
      }
    }
    return retval;
  }


}
