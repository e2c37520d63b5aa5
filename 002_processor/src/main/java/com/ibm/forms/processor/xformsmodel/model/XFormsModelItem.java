package com.ibm.forms.processor.xformsmodel.model;

import com.ibm.forms.processor.ui.FormTypeInfo;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Node;

/**
 * <b>XFormsModelItem</b> is the base interface for model item properties on instance nodes and it provides base set of properties for each node of the instance data set. You can view XFormsModelItem as the extension of the instance node itself.
 *
 * This interface specifies the following MIPs :
 * 
 * For instance nodes:
 * 
	*calculate
	*relevant
	*required
	*constraint
	*readonly
	*type
	*p3ptype
 * 
 */
public interface XFormsModelItem {    
    
    /**
     * Returns the instance node this XFormsModelItem represents.
     * @return XML Node
     */
    public Node getInstanceNode();
    
    /**
     * Returns the XFormsModelService object. 
     * @return
     */
    public XFormsModelService getXFormsModelService();
    
    /**
     * MIP: CALCULATE
     * The "calculate" property carries an expression that calculates the value of the instance node.
     * @return Expression to calculate the value of the instance node
     */
    public String getCalculateProperty();
    
    /**
     * MIP: RELEVANT
     * The "relevant" property describes whether or not data in the instance node is relevant.
     * @return
     */
    public String getRelevantProperty();
    
    /**
     * MIP: READONLY
     * The "readonly" property describes whether the value of the instance node may be changed.
     * @return
     */
    public String getReadonlyProperty();
    
    /**
     * 
     * MIP: REQUIRED
     * The "required" property describes whether a value for the instance node is required.
     * @return
     */
    public String getRequiredProperty();
    
    /**
     * MIPS: CONSTRAINT
     * The "constraint" expression constrains the value in a particular instance node. If the constraint expression is true, then the data of the node are valid. Conversely, if the expression is false, then they are invalid.
     * @return
     */
    public String getConstraintProperty();
    
    /**
     * MIP: TYPE
     * The "type" property describes the type of the data contained in the instance node
     * @return
     */
    public FormTypeInfo getTypeProperty();
    
    /**
     * MIP: P3PTYPE
     * @return
     */
    public String getP3PTypeProperty();    
    
    /**
     * MIP: READONLY
     * The "readonly" property describes whether user entry for the instance node is allowed. If readonly is set to true then the instance node is readonly for the user
     * @return A boolean indicating whether the MIP readonly is set to true or false
     */
    public boolean isReadonly();
    
    /**
     * 
     * @param readonly
     */
    public void setReadonly(boolean readonly);    
    
    /**
     * MIP: REQUIRED
     * The "required" property describes whether a value for the instance node is required.
     * @return A boolean indicating whether the MIP required is set to true or false
     */
    public boolean isRequired();
    
    /**
     * 
     * @param required
     */
    public void setRequired(boolean required);    
    
    /**
     * MIP: RELEVANT
     * The "relevant" property describes whether or not the instance node is relevant. 
     * @return A boolean indicating whether the MIP relevant is set to true or false
     */
    public boolean isRelevant();
    
    /**
     * 
     * @param relevant
     */
    public void setRelevant(boolean relevant);    
    
    /**
     * REFERENCE: VALID and VALIDATION MIPs
     * @return A boolean indicating whether the instance node is valid
     */
    public boolean isValid();
    
    /**
     * 
     * @param valid
     */
    public void setValid(boolean valid);
}
