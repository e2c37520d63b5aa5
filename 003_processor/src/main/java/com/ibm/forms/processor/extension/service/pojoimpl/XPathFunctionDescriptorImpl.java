package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;

/**
 * Concrete instance of the <code>XPathFunctionDescriptor</code> interface.
 * 
 */
class XPathFunctionDescriptorImpl implements XPathFunctionDescriptor
{
	/**
	 * The class name of the Class that implements the xpath extensions.
	 */
	private String implementation;

	/**
	 * The name of java method within the class implementation that provides the
	 * implementation for the xpath function.
	 */
	private String javaMethodName;

	/**
	 * The namespace prefix and namespace URI of the namespace to which the
	 * xpath function belongs.
	 */
	private String namespacePrefix;
	private String namespaceURI;

	/**
	 * The name by which the xpath function will be called within the xpath
	 * expressions.
	 */
	private String xpathFunctionName;

	/**
	 * No equals or hashCode is defined here, so two descriptors with identical fields count as
	 * distinct entries, and only re-adding the same instance is skipped by registerXPathFunction.
	 */
	public String getImplementation()
	{
		return this.implementation;
	}

	/**
	 * Setters store values as given; null or empty is accepted, and nothing here checks that the
	 * class exists.
	 */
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

}
