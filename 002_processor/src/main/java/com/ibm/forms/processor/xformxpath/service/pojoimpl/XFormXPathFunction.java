package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;

/**
 * <p>
 * Describes one XForms XPath function of the function registry: the namespace
 * and name by which it is called within xpath expressions, and the class and
 * java method which implement it.
 * </p>
 * 
 */
class XFormXPathFunction implements XPathFunctionDescriptor
{
	/**
	 * The class name of the Class that implements the xpath function.
	 */
	private String implementation;

	/**
	 * The name of the java method within the class implementation that
	 * provides the implementation for the xpath function.
	 */
	private String javaMethodName;

	/**
	 * The namespace URI of the namespace to which the xpath function belongs.
	 */
	private String namespaceURI;

	/**
	 * The name by which the xpath function will be called within the xpath
	 * expressions.
	 */
	private String xpathFunctionName;

	public String getImplementation()
	{
		return this.implementation;
	}

	public void setImplementation(String value)
	{
		this.implementation = value;
	}

	public String getJavaMethodName()
	{
		return this.javaMethodName;
	}

	public void setJavaMethodName(String value)
	{
		this.javaMethodName = value;
	}

	public String getNamespaceURI()
	{
		return this.namespaceURI;
	}

	public void setNamespaceURI(String value)
	{
		this.namespaceURI = value;
	}

	public String getXPathFunctionName()
	{
		return this.xpathFunctionName;
	}

	public void setXPathFunctionName(String value)
	{
		this.xpathFunctionName = value;
	}

	/**
	 * Gets the namespace uri of this function.
	 * 
	 * @see #getNamespaceURI()
	 */
	public String getFunctionNamespace()
	{
		return getNamespaceURI();
	}

	/**
	 * Gets the name of this function, without a namespace prefix.
	 * 
	 * @see #getXPathFunctionName()
	 */
	public String getFunctionName()
	{
		return getXPathFunctionName();
	}

	/**
	 * Gets the name of the java method that implements this function.
	 * 
	 * @see #getJavaMethodName()
	 */
	public String getMethod()
	{
		return getJavaMethodName();
	}
}
