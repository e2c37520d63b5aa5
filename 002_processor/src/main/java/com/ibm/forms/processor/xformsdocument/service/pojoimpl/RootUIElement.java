package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * UIElement object to represent a virtual root node element.
 * <p>
 * The root element is the parent of the first XForm document element. It is
 * meant to represent the current instance document of the action context model
 * in other words, the root of the XForms document will never have binds.
 * </p>
 */
class RootUIElement extends UIElementImpl {

    private XFormsModelService xformsModelService;

    private XFormsModelItem xformsModelItem;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIElement#init(org.w3c.dom.Element)
     */
    public void init(Element e) {
        super.init(e);
        xformsModelService = getXFormsDocumentService().getXFormsModelService(
                ""); //$NON-NLS-1$
        // The model service is looked up before refreshInternal, which needs it to resolve the
        // context item.
        refreshInternal();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.ActionContext#getXFormsModelService()
     */
    public XFormsModelService getXFormsModelService() {
        return xformsModelService;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.ActionContext#getXPathContext()
     */
    public XFormsModelItem getXPathContext() {
        return xformsModelItem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIElement#refresh()
     */
    public void refresh() {
        // Only recomputes the context item; super.refresh is not called.
        refreshInternal();
    }

    private void refreshInternal() {
        // With no model service, nothing is resolved and the context item stays unchanged.
        if (xformsModelService != null) {
            try {
                Document instanceDocument = xformsModelService
                        .getInstanceDocument(""); //$NON-NLS-1$
                Element rootElement = instanceDocument.getDocumentElement();
                // The XPath context is the model item for the root element of the instance
                // document.
                xformsModelItem = xformsModelService
                        .getXFormsModelItem(rootElement);
            } catch (DOMException e) {
                LoggerFactory
                        .getLogger()
                        .logInfo("The form being processed does not contain an instance element in the first XForms model in document order."); //$NON-NLS-1$
            }
        }
    }

}
