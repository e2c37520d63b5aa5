/*
 * Stores a URI scheme together with the name of the class that handles it, as a mutable bean whose
 * fields stay null until their setters run.
 */
package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;

class URIHandlerDescriptorImpl implements URIHandlerDescriptor {

	private String implementation; // name of the class implementing the URIHandler
	private String uriScheme;
	
	URIHandlerDescriptorImpl(){
		super();
	}
    public String getImplementation() {
        return implementation;
    }
    
    public void setImplementation(String value) {
        implementation = value;
    }
    public String getUriScheme() {
        return uriScheme;
    }
    
    public void setUriScheme(String value) {
    	uriScheme = value;
    }
}
