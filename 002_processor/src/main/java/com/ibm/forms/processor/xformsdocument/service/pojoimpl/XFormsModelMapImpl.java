/*
 * Indexes the document's model services by id and keeps their ids in list order for engine code. A
 * null id selects the first service, and an unknown id raises ModelNotFoundException.
 */
package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.instancedata.XFormsModelMap;
import com.ibm.forms.processor.instancedata.exception.ModelNotFoundException;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A convenience for engine codes to get access to all of the xformsModelServices.
 * The XFormsDocumentService has a reference to this class.
 *
 */
class XFormsModelMapImpl implements XFormsModelMap{

    private Map modelMap;
    
    private List xformsModelServices;
    
    /**
     * Ids in list order. keys[i] is the id of the service at position i.
     */
    private String[] keys;
    
    XFormsModelMapImpl(List xformsModelServices){
        this.xformsModelServices = xformsModelServices;
        this.modelMap = new HashMap();
        int numModels = xformsModelServices.size();
        this.keys = new String[numModels];
        for (int i=0;i<numModels;i++){
            XFormsModelService xformsModelService = (XFormsModelService)xformsModelServices.get(i);
            this.keys[i] = xformsModelService.getId();
            // With duplicate ids, the later service wins in the map, but both ids stay in keys.
            this.modelMap.put(keys[i],xformsModelService);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.forms.processor.instancedata.XFormsModelMap#get(java.lang.String)
     */
    public XFormsModelElement get(String id) throws ModelNotFoundException {
        if (id==null && xformsModelServices.size()>0) return (XFormsModelService)xformsModelServices.get(0);
        // Only a null id with an empty list reaches this point. A non-null id goes on to the map
        // lookup.
        if (id==null && xformsModelServices.size()==0){
            throw new ModelNotFoundException("XFormsModelElement with id:"+id+" could not be found");
        }
        XFormsModelService modelService = (XFormsModelService) modelMap.get(id); 
        if (modelService==null) { 
            throw new ModelNotFoundException("XFormsModelElement with id:"+id+" could not be found");
        }
        return modelService;
    }

    /* (non-Javadoc)
     * @see com.ibm.forms.processor.instancedata.XFormsModelMap#getModelElementIds()
     */
    public String[] getModelElementIds() {
        // Returns a copy, so callers cannot change the stored ids.
        String copyKeys[] = new String[this.keys.length];
        System.arraycopy(this.keys,0,copyKeys,0,this.keys.length);
        return copyKeys;
    }

}
