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
 * <p>
 * This class provides a registry for matching XForms elements with their
 * user interface implementation counterparts.
 * </p>
 *
 * 
 */
public class UserInterfaceRegistry 
{	
	/**
	 * <p>
	 * Map of ("namespace URI"+":"+"local name") to implementation class.
	 * </p>
	 * 
	 */
	private Map elementRegistry = new HashMap();

	/**
	 * <p>
	 * Map of a list of AttributeDefinitions to an implementation class.
	 * </p>
	 * 
	 */
	private Map attributeGroupRegistry = new HashMap();

	/**
	 * <p>
	 * The element descriptor tag name.
	 * </p>
	 * 
	 */
	private static final String ELEMENT = "element";

	/**
	 * <p>
	 * The attribute group descriptor tag name.
	 * </p>
	 * 
	 */
	private static final String ATTRIBUTE_GROUP = "attributeGroup";
	
	/**
	 * <p>
	 * The attribute descriptor tag name.
	 * </p>
	 * 
	 */
	private static final String ATTRIBUTE = "attribute";
	
	/**
	 * <p>
	 * The name of the namespace attribute.
	 * </p>
	 * 
	 */
	private static final String NAMESPACE = "namespace";

	/**
	 * <p>
	 * The name of the local name attribute.
	 * </p>
	 * 
	 */
	private static final String LOCAL_NAME = "localName";

	/**
	 * <p>
	 * The name of the implementation attribute.
	 * </p>
	 * 
	 */
	private static final String IMPLEMENTATION = "implementation";

	/**
	 * <p>
	 * A single colon.
	 * </p>
	 * 
	 */
	private static final String COLON = ":";
		
	/**
	 * <p>
	 * Initialize the registry from an XML document.
	 * </p>
	 * 
	 * @param registry The input XML document with implementation mappings.
	 */
	public void initialize(Document registry) 
	{
		// Get each element declaration. 
	    
	    NodeList elementDeclarations = registry.getElementsByTagName(ELEMENT);
	    
	    // The parser is not namespace aware, so the literal tag name is matched at any depth, in
	    // document order.
	    for(int i=0;i<elementDeclarations.getLength();i++)
	    {
	    	Element declaration = (Element)elementDeclarations.item(i);
	    	String nsURI = declaration.getAttribute(NAMESPACE);
	    	String localName = declaration.getAttribute(LOCAL_NAME);
	    	String implementation = declaration.getAttribute(IMPLEMENTATION);
		    
	    	Class implementationClass = null;
	    	
	    	try
			{
	    		implementationClass = Class.forName(implementation);
	    		// The key is namespace + ":" + localName. A missing namespace attribute gives
	    		// ":name", which matches resolveElement's mapping of a null namespace to "". A
	    		// later duplicate key overwrites an earlier one.
	    		elementRegistry.put(nsURI+COLON+localName, implementationClass); // $NON-NLS-1$ 
	    		
			} catch (ClassNotFoundException exception) 
			{
				// Log the error on 'error' level.

				LoggerFactory.getLogger().logError("Unable to find a user interface implemenation class for the element {" +nsURI+ ", " + localName + "} at location:" + implementation, exception); // $NON-NLS-1$					
			}
	    }

	    // Get each attribute group declaration. 

	    NodeList attributeGroupDeclarations = registry.getElementsByTagName(ATTRIBUTE_GROUP);
	    
	    for(int i=0;i<attributeGroupDeclarations.getLength();i++)
	    {
	    	Element declaration = (Element)attributeGroupDeclarations.item(i);
	    	String implementation = declaration.getAttribute(IMPLEMENTATION);
		    
	    	List attributesDefinitions = new ArrayList();
	    	
	    	// Get each attribute declaration.
	    	NodeList attributes = declaration.getElementsByTagName(ATTRIBUTE);
	    	
	    	// Nested 'attribute' elements are matched at any depth below this group.
	    	for (int j=0; j<attributes.getLength(); j++)
	    	{
	    		Element attributeElement = (Element)attributes.item(j);
	    		
		    	String nsURI = attributeElement.getAttribute(NAMESPACE);
		    	String localName = attributeElement.getAttribute(LOCAL_NAME);
		    	
		    	attributesDefinitions.add(new AttributeDefinition(nsURI, localName));	    		
		    	
	    	}
	    	
	    	Class implementationClass = null;

	    	try
	    	{
	    		implementationClass = Class.forName(implementation);
	    		// AttributeDefinition does not override equals or hashCode, so two groups that
	    		// list the same attributes become separate keys. Each key is found again only
	    		// through its own list instance.
	    		attributeGroupRegistry.put(attributesDefinitions, implementationClass); 

	    	} catch (ClassNotFoundException exception) 
	    	{
	    		// Log the error on 'error' level.

				LoggerFactory.getLogger().logError(Messages.getString("UserInterfaceRegistry.unable_find_implementation") 
						+ implementation, exception); // $NON-NLS-1$					
			}
	    }
	}

	/**
	 * <p>
	 * Resolves an XForms.Element to a UI Element object.
	 * </p>
	 * 
	 * @param element The XForms element declaration.
	 * 
	 * @return UIElement 
	 * 			The implementation object for the XForms element.
	 */
	public UIElement resolveElement(Element element) 
	{	
	   if (element == null)
	   {
		   return null;
	   }

	   String namespace = element.getNamespaceURI();
	   String localName = element.getLocalName();
	   
	   if (namespace == null)
	   {
		   namespace = "";
	   }
	   
	   Class impl = (Class)elementRegistry.get(namespace+COLON+localName);
	   	   
	   if (impl == null)
	   {
		   // Element was not found by (namespace, localName) - let's check if
		   // the resolved element has all attributes of one of the declared
		   // attribute groups
		   
		   if (element.hasAttributes())
		   {
			   // HashMap iteration order is unspecified, so when more than one group matches, the
			   // group chosen is not fixed.
			   Iterator i = attributeGroupRegistry.keySet().iterator();
			   
			   while (i.hasNext())
			   {
				   List attributeDefinitions = (List)i.next();

				   // A group with no attributes matches any element that has at least one
				   // attribute.
				   boolean matched = true;

				   for (Iterator j = attributeDefinitions.iterator(); j.hasNext(); )
				   {
					   AttributeDefinition attrDefinition = (AttributeDefinition)j.next();
					   
					   if (!element.hasAttributeNS(attrDefinition.getNSURI(), attrDefinition.getLocalName()))
					   {
						   matched = false;
						   break;
					   }
				   }
				   
				   if (matched)
				   {
					   impl= (Class)attributeGroupRegistry.get(attributeDefinitions);
					   break;
				   }
			   }		   
		   }
	   }
	   
	   if (impl != null)
	   {
	      try 
	      {
		      // This needs an accessible no-argument constructor; failures are logged and
		      // resolution falls through to return null.
		      Object obj = impl.newInstance();
		      
		      // A class that is not a UIElement is silently skipped here.
		      if ((obj instanceof UIElement)) {
		    	  return (UIElement)obj;
		      }
	         
	      }
	      catch (InstantiationException exception) 
	      {
	         // Log the error on 'error' level.

	         LoggerFactory.getLogger().logError("Unable to instantiate the implementation class for the element {" +namespace + "," + localName + "} at location:" + impl.getName(), exception);	       
	      } 
	      catch (IllegalAccessException exception) 
	      {
	         // Log the error on 'error' level.

	         LoggerFactory.getLogger().logError("Unable to access the implementation class for the element {" +namespace + "," + localName + "} at location:" + impl.getName(), exception);	         
	      }
	   }

	   // This is reached for an unregistered element, a failed instantiation, or a class that is
	   // not a UIElement.
	   LoggerFactory.getLogger().logInfo("Did not find a user interface implementation class associated with element {" +namespace + ", " + localName + "}");

	   return null;
	}
	
	/**
	 * This is a non-static inner class, so each instance keeps a reference to its registry.
	 */
	class AttributeDefinition
	{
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

		private String nsURI;
		private String localName;
	}
}
