package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.Messages;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.model.UIElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A UserInterfaceRegistry maps XForms element declarations to implementations
 * of UIElement.
 * 
 * 
 */
public class UserInterfaceRegistry
{
  /**
   * Element registry
   */
  private Map elementRegistry = new HashMap();

  /**
   * Attribute group registry
   */
  private Map attributeGroupRegistry = new HashMap();

  private static final String ELEMENT = "element";
  private static final String ATTRIBUTE_GROUP = "attributeGroup";
  private static final String ATTRIBUTE = "attribute";
  private static final String NAMESPACE = "namespace";
  private static final String LOCAL_NAME = "localName";
  private static final String IMPLEMENTATION = "implementation";
  private static final String COLON = ":";
  /**
   * Default constructor.
   */
  public UserInterfaceRegistry()
  {
  }

  /**
   * Initialize the element registry from a definitions document.
   * @param registryDocument prepared document containing a set of element 
   * and attribute group element registrations
   */
  public void initialize(Document registryDocument)
  {
      NodeList elementDeclarations = registryDocument.getElementsByTagName(ELEMENT);
      for (int i=0; i<elementDeclarations.getLength(); i++)
      {
          Element e = (Element)elementDeclarations.item(i);
          String nsURI = e.getAttribute(NAMESPACE);
          String localName = e.getAttribute(LOCAL_NAME);
          String implementation = e.getAttribute(IMPLEMENTATION);
          Class implementationClass = null;
          try
          {
              implementationClass = Class.forName(implementation);
              elementRegistry.put(nsURI + COLON + localName, implementationClass);
          }
          catch (ClassNotFoundException e1)
          {
              LoggerFactory.getLogger().logError( 
                  "Unable to find a user interface implemenation class for the element {"
                      + nsURI + ", " + localName + "} at location:" + implementation, e1);
          }
      }

      NodeList attributeGroupDeclarations = registryDocument.getElementsByTagName(ATTRIBUTE_GROUP);
      for (int i=0; i<attributeGroupDeclarations.getLength(); i++)
      {
          Element e = (Element)attributeGroupDeclarations.item(i);
          String implementation = e.getAttribute(IMPLEMENTATION);
          List attributesDefinitions = new ArrayList();
          NodeList attributes = e.getElementsByTagName(ATTRIBUTE);
          for (int j=0; j<attributes.getLength(); j++)
          {
              Element a = (Element)attributes.item(j);
   
              String nsURI = a.getAttribute(NAMESPACE);
              String localName = a.getAttribute(LOCAL_NAME);
              attributesDefinitions.add(new AttributeDefinition(nsURI, localName));
          }

          Class implementationClass = null;
          try
          {
              implementationClass = Class.forName(implementation);
              attributeGroupRegistry.put(attributesDefinitions, implementationClass);
          }
          catch (ClassNotFoundException e1)
          {
              LoggerFactory.getLogger().logError(
                  Messages.getString("UserInterfaceRegistry.unable_find_implementation") + implementation, e1); //$NON-NLS-1$
          }
      }
}

  /**
   * Resolve an element implementation and return an instance of it.
   * 
   * @param element uniquely identifies an implementation
   * @return an instance of an implementation which can be added to the 
   * user interface registry
   */
  public UIElement resolveElement(Element element)
  {


    // validate the parameters
      if (element == null)
    {
      return null;
    }

    String namespace = element.getNamespaceURI();
    String localName = element.getLocalName();
    if (namespace == null)
      namespace = ""; 
    
      Class impl = (Class)elementRegistry.get(namespace + COLON + localName);
      if (!(impl != null ||
              !element.hasAttributes()))  // fall back to attribute group matching
          {
              Iterator i = attributeGroupRegistry.keySet().iterator();
              while (i.hasNext())
              {
                  List attributeDefinitions = (List)i.next();
                  boolean matched = true;
                  Iterator j = attributeDefinitions.iterator();
                  while (j.hasNext())
                  {
                      AttributeDefinition attrDefinition = (AttributeDefinition) j.next();
                      // if the element does not have the attribute then no match
                      if(!element.hasAttributeNS(attrDefinition.getNSURI(), attrDefinition.getLocalName()))

                      {
                          matched = false;
                          break;
                      }
                  }
                  if (matched)
                  {
                      // Only the first matching attribute group is used
					  impl = (Class)attributeGroupRegistry.get(attributeDefinitions);
                      break;
                  }
              }
          }
    // It should be possible the value of impl is null
    // if there are some unrecognized elements
    if (impl != null)
    {
      try
      {
        Object obj = impl.newInstance();
        if (obj instanceof UIElement)
          return (UIElement) obj;
      }
      catch (InstantiationException e)
      {
        LoggerFactory.getLogger().logError(
            "Unable to instantiate the implementation class for the element {"
                + namespace + "," + localName + "} at location:" + impl.getName(), e);
      }
      catch (IllegalAccessException e)
      {
        LoggerFactory.getLogger().logError(
            "Unable to access the implementation class for the element {"
                + namespace + "," + localName + "} at location:" + impl.getName(), e);
      }
    }

    LoggerFactory.getLogger().logInfo(
        "Did not find a user interface implementation class associated with element {"
            + namespace + ", " + localName + "}");

    return null;
  }

  class AttributeDefinition
  {
    private String nsURI;

    private String localName;

    public AttributeDefinition(String nsURI, String localName)
    {
      this.nsURI = nsURI;
      this.localName = localName;
    }

    public String getNSURI()
    {
      return nsURI;
    }

    public String getLocalName()
    {
      return localName;
    }
  }

}
