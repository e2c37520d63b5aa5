package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;

class XPathFunctionDescriptorImpl implements XPathFunctionDescriptor {

    private String implementation; // Name of the class implementing the given java method

    private String javaMethodName; // the Java method name on that implementing class
    
    private String namespacePrefix; // the namespacePrefix to use for the XPath
    
    private String namespaceURI; // the namespaceURI

    private String xpathFunctionName; // the XPath function name to call the Java method
    
    XPathFunctionDescriptorImpl(){
		super();
	}
    public String getImplementation() {
        return implementation;
    }
    
    public void setImplementation(String value) {
        implementation = value;
    }

    public String getJavaMethodName() {
		return javaMethodName;
	}
    
	public void setJavaMethodName(String javaMethodName) {
		this.javaMethodName = javaMethodName;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}
	
	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	public String getXPathFunctionName() {
		return xpathFunctionName;
	}

	public void setXPathFunctionName(String functionName) {
		this.xpathFunctionName = functionName;
	}
	
}
