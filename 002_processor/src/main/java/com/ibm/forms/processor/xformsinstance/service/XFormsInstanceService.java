package com.ibm.forms.processor.xformsinstance.service;

import com.ibm.forms.processor.xformsinstance.model.InstanceDataStructureChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventListener;

/**
 * xforms:instance bridge
 *
 */
public interface XFormsInstanceService extends EventListener{   
    
    /**
     * Signals that the instance is ready for use.
     */
    public void ready();
    
    /**
     * Returns the ID of the instance element that this XFormsInstanceService is representing
     * @return
     */
    public String getId();
    
    /**
     * Returns the instance data set as a Document. This is the source document instance element is holding the instance data for. if "src" attribute was present it will return the result document retrieved via the Connector.
     */
    public Document getInstanceDocument();
    
    /**
     * Returns the instance element this service is representing.
     */
    public Element getInstanceElement();
    
    /**
     * Adds an instance data listener
     */
    public void addInstanceDataStructureChangeListener(InstanceDataStructureChangeListener listener);
    
    /**
     * Resets the instance data.
     */
    public void reset();
}
