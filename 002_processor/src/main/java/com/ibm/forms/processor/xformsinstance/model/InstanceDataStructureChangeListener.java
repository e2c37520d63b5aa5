package com.ibm.forms.processor.xformsinstance.model;

import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService;

/**
 * Listener for structural changes of the instance data set that is managed by the instance module.
 * 
 * This interface defines methods that must be implemented by all the components that wish to be notified of changes to the instance data set. 
 *
 */
public interface InstanceDataStructureChangeListener {   
    
    /**
     * A callback method that is called if the instance data set is changed.
     * @param xformsInstanceService
     */
    public void instanceDataStructureChanged(XFormsInstanceService xformsInstanceService);
    
}
