package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.extension.model.ExtensionFactory;
import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class provides a registry of the XForms XPath functions and of the
 * java methods that implement them.
 * </p>
 *
 * 
 */
class XFormXPathFunctionRegistry
{
	/**
	 * <p>
	 * List of the registered functions, as <code>XPathFunctionDescriptor</code>
	 * instances.
	 * </p>
	 * 
	 */
	private List xformXPathFunctions = new ArrayList();

	/**
	 * <p>
	 * The function descriptor tag name.
	 * </p>
	 * 
	 */
	private static final String FUNCTION = "function";

	/**
	 * <p>
	 * The name of the namespace attribute.
	 * </p>
	 * 
	 */
	private static final String NAMESPACE = "namespace";

	/**
	 * <p>
	 * The name of the function name attribute.
	 * </p>
	 * 
	 */
	private static final String NAME = "name";

	/**
	 * <p>
	 * The name of the implementation attribute.
	 * </p>
	 * 
	 */
	private static final String IMPLEMENTATION = "implementation";

	/**
	 * <p>
	 * The name of the java method attribute.
	 * </p>
	 * 
	 */
	private static final String METHOD = "method";

	/**
	 * <p>
	 * Initialize the registry from an XML document.
	 * </p>
	 * 
	 * @param registry The input XML document with function declarations.
	 */
	public void initialize(Document registry)
	{
		// Get each function declaration.

		NodeList functionDeclarations = registry.getElementsByTagName(FUNCTION);

		// Matches elements whose tag name is exactly "function", at any depth and in document
		// order. A prefixed tag such as "x:function" does not match.
		for(int i=0;i<functionDeclarations.getLength();i++)
		{
			// The cast always holds because getElementsByTagName returns only elements.
			Element declaration = (Element)functionDeclarations.item(i);

			XPathFunctionDescriptor function = ExtensionFactory.INSTANCE.createXPathFunctionDescriptor();
			// getAttribute returns "" rather than null for an absent attribute, so a declaration
			// without it gives a descriptor field of "".
			function.setNamespaceURI(declaration.getAttribute(NAMESPACE));
			function.setXPathFunctionName(declaration.getAttribute(NAME));
			function.setImplementation(declaration.getAttribute(IMPLEMENTATION));
			function.setJavaMethodName(declaration.getAttribute(METHOD));

			// Nothing here checks for duplicates. Calling initialize again appends to the
			// descriptors already held.
			xformXPathFunctions.add(function);
		}
	}

	/**
	 * <p>
	 * Returns the registered functions.
	 * </p>
	 * 
	 * @return List
	 * 			A list of <code>XPathFunctionDescriptor</code> instances.
	 */
	public List getXFormXPathFunctions()
	{
		// This is the registry's own list, so changes the caller makes to it change the registry.
		return xformXPathFunctions;
	}
}
