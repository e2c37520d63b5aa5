/*
 * Holds the per-node state of one XForms model item, meaning the bind expressions attached to an
 * instance node and its readonly, relevant, required and valid flags. Each property string can be
 * set many times but keeps its first non-empty value: a later non-empty value that differs throws
 * BindingException, and an empty or null value changes nothing. Readonly and relevant are
 * inherited. The effective value combines this item's own flag with one pushed down from its
 * parent, and every change is passed on recursively to the items of the non-text child nodes,
 * which are looked up through the owning model service. Setting a calculate expression also forces
 * the item to readonly.
 */
package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.ui.FormTypeInfo;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Node;

class XFormsModelItemImpl implements XFormsModelItem {
    private XFormsModelService xformsModelService;

    private Node instanceNode;
    /**
     * An empty string means "not bound yet". The conflict check in isBindingException skips empty
     * values, so the first non-empty bind value is always accepted.
     */
    private String calculateProperty = ""; //$NON-NLS-1$
    private String constraintProperty = ""; //$NON-NLS-1$
    private String p3pTypeProperty = ""; //$NON-NLS-1$
    private String readonlyProperty = ""; //$NON-NLS-1$
    private String relevantProperty = ""; //$NON-NLS-1$
    private String requiredProperty = ""; //$NON-NLS-1$
    /**
     * Stays null until a bind supplies a type, and getTypeProperty substitutes defaultTypeInfo
     * while it is null.
     */
    private FormTypeInfo typePropertyInfo;

    private static final String STRING = "string"; //$NON-NLS-1$
    /**
     * The type reported for nodes with no bound type is the XML Schema "string" type, and one
     * instance is shared by all items.
     */
    private static final FormTypeInfo defaultTypeInfo = new FormTypeInfoImpl(
            "http://www.w3.org/2001/XMLSchema", STRING); //$NON-NLS-1$

    /**
     * The own flags start as not readonly, relevant, not required and valid, and the ancestor
     * flags start as the values that leave the own flags unchanged.
     */
    private boolean isReadonly = false;
    private boolean isRelevant = true;
    private boolean isRequired = false;
    private boolean isValid = true;
    /**
     * These hold the effective state pushed down by the parent item. ancestorReadonly is ORed with
     * the own flag and ancestorRelevant is ANDed with it.
     */
    private boolean ancestorReadonly = false;
    private boolean ancestorRelevant = true;

    XFormsModelItemImpl(Node instanceNode, XFormsModelService xformsModelService) {
        this.instanceNode = instanceNode;
        this.xformsModelService = xformsModelService;

    }

    /**
     * Called by the parent item. The combined value isReadonly(), not the raw argument, is passed
     * on, so a readonly parent makes every descendant report readonly even when their own flags
     * are false.
     */
    void setAncestorReadonly(boolean isReadonly) {
        ancestorReadonly = isReadonly;
        setChildrenReadonly(isReadonly());
    }

    void setAncestorRelevant(boolean isRelevant) {
        ancestorRelevant = isRelevant;
        setChildrenRelevant(isRelevant());
    }

    /**
     * Visits only the direct DOM children and skips text nodes; recursion through
     * setAncestorReadonly reaches the whole subtree. Attributes are not DOM children, so attribute
     * items never receive the inherited state here. The cast depends on the service creating
     * XFormsModelItemImpl items, which getXFormsModelItem in XFormsModelServiceImpl does on a
     * cache miss.
     */
    private void setChildrenReadonly(boolean isReadonly) {
        Node childNode = instanceNode.getFirstChild();
        while (childNode != null) {
            if (childNode.getNodeType() != Node.TEXT_NODE) {
                XFormsModelItemImpl itemImpl = (XFormsModelItemImpl) xformsModelService
                        .getXFormsModelItem(childNode);
                itemImpl.setAncestorReadonly(isReadonly);
            }
            childNode = childNode.getNextSibling();
        }
    }

    /**
     * Mirrors setChildrenReadonly for relevance, with the same recursion and the same skipping of
     * text and attribute nodes.
     */
    private void setChildrenRelevant(boolean isRelevant) {
        Node childNode = instanceNode.getFirstChild();
        while (childNode != null) {
            if (childNode.getNodeType() != Node.TEXT_NODE) {
                XFormsModelItemImpl itemImpl = (XFormsModelItemImpl) xformsModelService
                        .getXFormsModelItem(childNode);
                itemImpl.setAncestorRelevant(isRelevant);
            }
            childNode = childNode.getNextSibling();
        }
    }

    public XFormsModelService getXFormsModelService() {
        return xformsModelService;
    }

    public Node getInstanceNode() {
        return instanceNode;
    }

    public String getCalculateProperty() {
        return calculateProperty;
    }

    void setCalculateProperty(String calculateProperty) throws BindingException {
        // The check runs before the assignment, so a conflicting value throws and leaves the old
        // expression in place.
        isBindingException(this.calculateProperty, calculateProperty);
        if ((calculateProperty != null) && (calculateProperty.length() > 0)) {
            this.calculateProperty = calculateProperty;
        }

        //If a calculate is set, this MIP is implicitly readOnly
        if ((calculateProperty != null) && (calculateProperty.length() > 0)) {
            // setReadonly also checks calculateProperty, so after a calculate is bound, a later
            // setReadonly(false) still leaves the item readonly.
            setReadonly(true);
        }
    }

    public String getConstraintProperty() {
        return constraintProperty;
    }

    void setConstraintProperty(String constraintProperty) throws BindingException {
        isBindingException(this.constraintProperty, constraintProperty);
        if ((constraintProperty != null) && (constraintProperty.length() > 0)) {
            this.constraintProperty = constraintProperty;
        }
    }

    public String getP3PTypeProperty() {
        return p3pTypeProperty;
    }

    void setP3PTypeProperty(String p3pTypeProperty) throws BindingException {
        isBindingException(this.p3pTypeProperty, p3pTypeProperty);
        if ((p3pTypeProperty != null) && (p3pTypeProperty.length() > 0)) {
            this.p3pTypeProperty = p3pTypeProperty;
        }
    }

    public String getReadonlyProperty() {
        return readonlyProperty;
    }

    void setReadonlyProperty(String readonlyProperty) throws BindingException {
        isBindingException(this.readonlyProperty, readonlyProperty);
        if ((readonlyProperty != null) && (readonlyProperty.length() > 0)) {
            this.readonlyProperty = readonlyProperty;
        }
    }

    public String getRelevantProperty() {
        return relevantProperty;
    }

    void setRelevantProperty(String relevantProperty) throws BindingException {
        isBindingException(this.relevantProperty, relevantProperty);
        if ((relevantProperty != null) && (relevantProperty.length() > 0)) {
            this.relevantProperty = relevantProperty;
        }
    }

    public String getRequiredProperty() {
        return requiredProperty;
    }

    void setRequiredProperty(String requiredProperty) throws BindingException {
        isBindingException(this.requiredProperty, requiredProperty);
        if ((requiredProperty != null) && (requiredProperty.length() > 0)) {
            this.requiredProperty = requiredProperty;
        }
    }

    public FormTypeInfo getTypeProperty() {
        // The getter never returns null: while no type is bound it returns the shared XML Schema
        // string type.
        return (typePropertyInfo == null) ? defaultTypeInfo : typePropertyInfo;
    }

    void setTypeProperty(FormTypeInfo typePropertyInfo) throws BindingException {
        // The first call only stores the type. A later call throws if either the namespace or the
        // local name differs from the stored one, and otherwise replaces the stored object with an
        // equal one.
        if (this.typePropertyInfo != null) {
            isBindingException(this.typePropertyInfo.getTypeNamespace(), typePropertyInfo
                    .getTypeNamespace());
            isBindingException(this.typePropertyInfo.getTypeName(), typePropertyInfo
                    .getTypeName());
        }
        this.typePropertyInfo = typePropertyInfo;
    }

    public void setReadonly(boolean isReadonly_) {
        // A bound calculate overrides the argument. For example, with calculate "a + b" set,
        // setReadonly(false) still stores true.
        if (calculateProperty.length() > 0) {
            isReadonly_ = true;
        }
        this.isReadonly = isReadonly_;
        // The effective value, which includes ancestorReadonly, is pushed to the children, not
        // just the own flag.
        this.setChildrenReadonly(isReadonly());
    }

    public void setRelevant(boolean isRelevant_) {
        this.isRelevant = isRelevant_;
        this.setChildrenRelevant(isRelevant());
    }

    public void setRequired(boolean isRequired_) {
        this.isRequired = isRequired_;
    }

    public void setValid(boolean isValid_) {
        this.isValid = isValid_;
    }

    public boolean isReadonly() {
        // True if either this item or any ancestor is readonly.
        return ((ancestorReadonly) || (isReadonly)) ? true : false;
    }

    public boolean isRelevant() {
        // True only if both this item and every ancestor are relevant. For example, own flag true
        // with ancestorRelevant false gives false.
        return ((ancestorRelevant) && (isRelevant)) ? true : false;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Throws only when both strings are non-null, non-empty and unequal. Given "a > 0" and "a > 0"
     * nothing happens, "a > 0" and "a > 1" throws, and "" paired with anything passes.
     */
    private void isBindingException(String nodeString, String bindString) throws BindingException {
        if ((nodeString != null) && (bindString != null)) {
            //check the lengths
            if ((bindString.length() > 0) && (nodeString.length() > 0)) {
                if (!nodeString.equals(bindString)) {
                    throw new BindingException();
                }
            }
        }
    }
}
