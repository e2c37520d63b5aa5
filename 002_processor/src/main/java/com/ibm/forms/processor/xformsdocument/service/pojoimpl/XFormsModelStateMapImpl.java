/*
 * Holds model states paired with model ids by position, and looks a state up by scanning for its
 * id.
 */
package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.persistence.XFormsModelState;
import com.ibm.forms.processor.persistence.XFormsModelStateMap;

import java.util.List;

/**
 * A storehouse for the states of the xformsModelServices.
 *
 */
class XFormsModelStateMapImpl implements XFormsModelStateMap {

    private List modelStates;
    private List modelIds;
    
    XFormsModelStateMapImpl(List modelIds,List modelStates){
        this.modelIds = modelIds;
        this.modelStates = modelStates;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.forms.processor.persistence.XFormsModelStateMap#get(java.lang.String)
     */
    public XFormsModelState get(String modelId) {
        // Linear scan that returns the first matching id's state, or null when none matches. A
        // null modelId throws NullPointerException from equals.
        for (int i=0;i<modelIds.size();i++){
            if (modelId.equals(modelIds.get(i))){
                return (XFormsModelState)modelStates.get(i);
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.forms.processor.persistence.XFormsModelStateMap#getXFormsModelStates()
     */
    public List getXFormsModelStates() {
        // Returns the stored list itself, not a copy.
        return modelStates;
    }
    

}
