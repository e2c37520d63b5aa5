package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class RootUIElement extends UIElementImpl
{
    private XFormsModelService xformsModelService;

    private XFormsModelItem xformsModelItem;

    public void init(Element e)
    {
        super.init(e);
        
        xformsModelService = getXFormsDocumentService().getXFormsModelService("");

        refreshInternal();
    }

    public XFormsModelService getXFormsModelService()
    {
        return xformsModelService;
    }

    public XFormsModelItem getXPathContext()
    {
        return xformsModelItem;
    }

    public void refresh()
    {
        refreshInternal();
    }

    private void refreshInternal()
    {
        if (xformsModelService != null)
        {
            try
            {
                Document instanceDocument = xformsModelService.getInstanceDocument("");

                Element rootElement = instanceDocument.getDocumentElement();

                xformsModelItem = xformsModelService.getXFormsModelItem(rootElement);
            }
            catch (DOMException e)
            {
                LoggerFactory.getLogger().logInfo("The form being processed does not contain an instance element in the first XForms model in document order.");
            }
        }
    }
}
