/*
 * Evaluates XForms XPath expressions and works out the nodes they depend on, compiling each
 * expression text once and caching it. createContext must run before evaluate or
 * getDependantNodes, because those methods dereference the XPath context and prefix resolver it
 * builds, and a later createContext replaces both. A bad expression fails to compile and surfaces
 * as InvalidXPathExpressionException. An error during evaluation is logged and returned as a
 * result of type 2 with a null value. The static initializer publishes version and
 * conformance-level values into the process-wide property map that
 * XFormXPathExpressionContext.getVariableOrParam reads.
 */
package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformxpath.service.XFormXPathService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.apache.xml.utils.QName;
import org.apache.xpath.objects.XObject;
import org.apache.xpath.objects.XString;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** (no java-doc)
 * @doc.arch_status internal xforms
 * A XFormXPathServiceImpl
 */

class XFormXPathServiceImpl implements XFormXPathService {

	private static final QName XFORM_PROP_VERSION =
		new QName("version");
	private static final QName XFORM_PROP_CONFORMANCE_LEVEL = new QName("conformance-level");

	private SourceLocator sourceLocator;
	private XFormPrefixResolver prefixResolver;
	private XFormXPathContext xformsXPathContext;
	private XFormXPathExtensionProvider xformsExtensionProvider;
      
    private ErrorListener errorListener; 

	/**
	 * The same map is handed to the extension provider here and to every prefix resolver built in
	 * createContext, so both see one set of prefix bindings.
	 */
	private Map prefixMap = new HashMap();

	/**
	 * Keyed by expression text alone; entries persist across later createContext calls.
	 */
	private Map xpathMap = new HashMap();

	static {
		// Runs once when the class is initialized. The values go into a static map, so every
		// expression context in the process can see them, and a later set of the same name
		// replaces them.
		setXFormProperty(
			XFORM_PROP_CONFORMANCE_LEVEL,
			new XString("full"));

		setXFormProperty(XFORM_PROP_VERSION, new XString("1.0"));
	}

	XFormXPathServiceImpl(XFormXPathFunctionRegistry xformXPathFunctionRegistry,
			ExtensionService extensionService) {
		xformsExtensionProvider =
			new XFormXPathExtensionProvider(prefixMap, xformXPathFunctionRegistry, extensionService);
	}

	/** (no java-doc)
	 *@doc.arch_status internal xforms
	 * @see com.ibm.forms.processor.xformxpath.service.XFormXPathService#createContext(com.ibm.forms.processor.instancedata.XFormsModelElement, com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService)
	 */
	public void createContext(XFormsModelElement xformsModelElement, XFormsDocumentService xformsDocumentService) {
		prefixResolver = new XFormPrefixResolver(
				xformsModelElement.getInstanceDocument(null).getDocumentElement(), prefixMap);

		xformsXPathContext = new XFormXPathContext(xformsExtensionProvider, xformsModelElement, xformsDocumentService);
	}

	/**
	 **
	 * @see com.ibm.forms.processor.xformxpath.service.XFormXPathService#evaluate(org.w3c.dom.Node, java.lang.String)
	 */
	public XPathResult evaluate(Node context, String xformXPathExpression)
		throws InvalidXPathExpressionException {
		
		// Xalan executes against DTM handles, so the DOM context node is first mapped to a handle
		// through the XPath context.
		int nodeHandle = xformsXPathContext.getDTMHandleFromNode(context);
	
		XFormXPathDependancyAnalyzer xpath = getXPath(xformXPathExpression);

		XObject xobject;
		try {
			xobject = xpath.execute(xformsXPathContext, nodeHandle, prefixResolver);
			
			// The constructor maps the Xalan type to codes: boolean 0, node set 1, number 3,
			// string 4, and anything else 2.
			return new XPathResultImpl(xobject);
		} catch (TransformerException e) {
			LoggerFactory.getLogger().logError(
				"Unable to evaluate expression:"+xformXPathExpression+
				" View nested exceptoin for more details",
				e);
			// The no-argument result has type 2 and yields null from getXFormXPathResultValue.
			return new XPathResultImpl();
		}
	}

	/** (no java-doc)
	 * @doc.arch_status internal xforms
	 * @see com.ibm.forms.processor.xformxpath.service.XFormXPathService#getDependantNodes(org.w3c.dom.Node, java.lang.String)
	 */
	public XPathResult getDependantNodes(Node context, String expression)
		throws InvalidXPathExpressionException {
		int nodeHandle = xformsXPathContext.getDTMHandleFromNode(context);
		
		XFormXPathDependancyAnalyzer xpath =
			getXPath( expression);

		try {
			NodeList nl = xpath.getDependancies(xformsXPathContext, nodeHandle, prefixResolver);
			// Wrapped as a node-set result of type 1, whose value is this list itself.
			return new XPathResultImpl(nl);
		} catch (TransformerException e) {
			LoggerFactory.getLogger().logError(
				"Unable to evaluate expression:"+expression+
				" View nested exception for more details",
				e);
			return new XPathResultImpl();
		}
	}

	// Compiled expressions are cached by their source text.
	private XFormXPathDependancyAnalyzer getXPath(String xpathExpression)
		throws InvalidXPathExpressionException {
			
		XFormXPathDependancyAnalyzer xpath =
			(XFormXPathDependancyAnalyzer) xpathMap.get(xpathExpression);

		// A failed compile throws before the put, so invalid text is never cached and is compiled
		// again on every call.
		if (xpath == null) { 
			try {
				xpath = XFormXPathDependancyAnalyzer.newInstance(xpathExpression, sourceLocator,
				        prefixResolver, 0, errorListener);
             } catch (TransformerException e) {
				throw new InvalidXPathExpressionException(
					e,
					"Invalid xpath expression encountered:" + xpathExpression);
			}

			xpathMap.put(xpathExpression, xpath);
		}
		return xpath;
	}

	private static void setXFormProperty(QName prop, XObject value) {
		XFormXPathExpressionContext.setXFormProperty(prop, value);
	}
}
