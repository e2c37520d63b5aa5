package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xml.utils.DefaultErrorHandler;
import org.apache.xpath.XPathContext;

/**
 * <p>
 * The XPath context in which the xpath expressions of one XForms model are
 * evaluated. Its owner, the extension provider, resolves the extension
 * function calls; the functions are handed an
 * <code>XFormXPathExpressionContext</code> for the model.
 * </p>
 * 
 */
class XFormXPathContext extends XPathContext
{
	/**
	 * The expression context handed to the extension functions.
	 */
	private XFormXPathExpressionContext xformXPathExpressionContext;

	/**
	 * Create the XPath context of the given model.
	 * 
	 * @param owner The extension provider that calls the extension functions.
	 * @param xformsModelElement The model whose expressions are evaluated.
	 * @param xformsDocumentService The document service of the model.
	 */
	XFormXPathContext(XFormXPathExtensionProvider owner, XFormsModelElement xformsModelElement,
			XFormsDocumentService xformsDocumentService)
	{
		// The owner resolves extension function calls made in this context.
		super(owner);

		// The provider passes this context's expression context to the functions.
		owner.setXPathContext(this);

		// Errors raised while evaluating are thrown to the caller, not only reported.
		setErrorListener(new DefaultErrorHandler());

		// Taken through super because getExpressionContext is overridden below. The override
		// returns this field, and the field is still null at this point. The wrapper adds the
		// model and the document service to the base expression context.
		xformXPathExpressionContext = new XFormXPathExpressionContext(super.getExpressionContext(),
				xformsModelElement, xformsDocumentService);
	}

	/**
	 * Returns the XForms expression context of this XPath context.
	 * 
	 * @see org.apache.xpath.XPathContext#getExpressionContext()
	 */
	public ExpressionContext getExpressionContext()
	{
		// Extension functions receive this wrapper, so they can reach the model and its document
		// service.
		return xformXPathExpressionContext;
	}
}
