package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;

class URIHandlerDescriptorImpl implements URIHandlerDescriptor
{
    private String implementation;
    private String uriScheme;
    
    public String getImplementation()
    {
        return this.implementation;
    }
    
    public void setImplementation(String value)
    {
        this.implementation = value;
    }
    
    public String getUriScheme()
    {
        return this.uriScheme;
    }
    
    public void setUriScheme(String value)
    {
        this.uriScheme = value;
    }

}
