package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformxpath.service.XFormXPathService;
import com.ibm.forms.processor.xformxpath.service.XFormXPathServiceFactory;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This is the implementation of the XFormsXPathService Factory.
 */
public class XFormXPathServiceFactoryImpl implements XFormXPathServiceFactory
{
  private XFormXPathFunctionRegistry xformXPathFunctionRegistry;
  
  private final static String REGISTRY = "/com/ibm/forms/processor/xformxpath/service/pojoimpl/xform-xpath-function-registry.xml";
  
  public XFormXPathServiceFactoryImpl()
  {
    xformXPathFunctionRegistry = new XFormXPathFunctionRegistry();
    DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
    dbf.setNamespaceAware(false);
    dbf.setValidating(false);
    
    try
    {
      InputStream is = this.getClass().getResourceAsStream(REGISTRY);
      if (is != null )
      {  
        DocumentBuilder db;
        db = dbf.newDocumentBuilder();
        try
        {
          Document d = db.parse(is);
          xformXPathFunctionRegistry.initialize(d);
        }
        catch (SAXException e)
        {
          LoggerFactory
              .getLogger()
              .logError(
                  "Unable to parse "
                      + REGISTRY
                      + " when initializing xform xpath service.",
                  e);
        }
        catch (IOException e)
        {
          LoggerFactory
              .getLogger()
              .logError(
                  "Unable to parse "
                      + REGISTRY
                      + " when initializing xform xpath service.",
                  e);
        }
        finally{
          try
          {
            is.close();
          }
          catch (IOException e)
          {
          }
        }
      }
    }
    catch (ParserConfigurationException e)
    {
      LoggerFactory
          .getLogger()
          .logError(
              "Unable to create parser for the xform xpath service descriptor.",
              e);
    }
  }
  /** 
   * {@inheritDoc}
   */
  public XFormXPathService createXFormXPathService(ExtensionService extensionService)
  {
    
    return new XFormXPathServiceImpl(xformXPathFunctionRegistry, extensionService);
  }

}
