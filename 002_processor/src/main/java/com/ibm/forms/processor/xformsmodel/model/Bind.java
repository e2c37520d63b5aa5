package com.ibm.forms.processor.xformsmodel.model;

import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import java.util.List;

/**
 * A bind of the XForms model. A Bind refers to instance nodes via its "nodeset" property and holds the XFormsModelItem objects for them.
 */
public interface Bind {    
    
    /**
     * Reference to the "nodeset"
     * @return
     */
    public String getNodeset();
    
    /**
     * Reference to the "id"
     * @return
     */
    public String getId();
        
    /**
     * Returns the list of XFormsModelItem objects
     * @return all XFormsModelItem that should be updated 
     */
    public List getXFormsModelItems();	 
    
    /**
     * Refreshes the binding from the changed data inside the instance data structure
     */
    public void refresh();
    
    /**
     * Returns the XFormsModelService reference
     */
     public XFormsModelService getXFormsModelService();
}
