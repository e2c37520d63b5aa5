package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.extension.model.ActionDescriptor;

class ActionDescriptorImpl implements ActionDescriptor
{
    private String implementation; 
    private String actionHandlerURI;
    private String actionName;
    private String actionNamespace;
   

    public String getImplementation()
    {
        return this.implementation;
    }

    public void setImplementation(String value)
    {
        this.implementation = value;
    }
    
    public String getActionHandlerURI()
    {
    	return this.actionHandlerURI;
    }
    
    public void setActionHandlerURI(String value)
    {
    	this.actionHandlerURI = value;    	
    }

	public String getActionName()
	{
		return this.actionName;
	}
	
	public void setActionName(String value)
	{
		this.actionName = value;
	}

	public String getActionNamespace()
	{
		return this.actionNamespace;
	}
	
	public void setActionNamespace(String value)
	{
		this.actionNamespace = value;
	}

}
