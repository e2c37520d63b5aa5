/*
 * Holds the four string properties of an action descriptor as a plain mutable bean: implementation
 * class name, action handler URI, action name and action namespace. Each setter stores its
 * argument as given, and each getter returns the stored value, which stays null until set.
 */
package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.extension.model.ActionDescriptor;

/**
 * Package-private, so ExtensionFactoryImpl in this package builds instances through the
 * no-argument constructor.
 */
class ActionDescriptorImpl implements ActionDescriptor {

	ActionDescriptorImpl(){
		super();
	}
	
	private String implementation;

	private String actionHandlerURI;
	
	private String actionName;

	private String actionNamespace;

	public String getImplementation() {
		return implementation;
	}
	/**
	 * Sets the implementing class name.
	 * 
	 * @param value
	 */
	public void setImplementation(String value) {
		this.implementation = value;
	}

	public java.lang.String getActionHandlerURI() {
		return actionHandlerURI;
	}

	public void setActionHandlerURI(java.lang.String value) {
		this.actionHandlerURI = value;
	}

	public void setActionName(String value) {
		this.actionName = value;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionNamespace(String value) {
		this.actionNamespace = value;
	}

	public String getActionNamespace() {
		return actionNamespace;
	}

}
