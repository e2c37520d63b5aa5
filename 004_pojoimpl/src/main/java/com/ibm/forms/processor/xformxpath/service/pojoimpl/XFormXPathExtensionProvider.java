package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.Messages;
import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xalan.extensions.ExtensionsTable;
import org.apache.xalan.templates.StylesheetRoot;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xml.utils.DefaultErrorHandler;
import org.apache.xpath.XPathContext;
import org.apache.xpath.functions.FuncExtFunction;

/**
 * Extends TransformerImpl so its extension table can serve Xalan's extension function calls. Both
 * extFunction overloads delegate to that table with the caller's expression context.
 */
class XFormXPathExtensionProvider extends TransformerImpl
{
    private ExtensionsTable m_extensionsTable;
    
    XFormXPathExtensionProvider(Map prefixTable, XFormXPathFunctionRegistry xformXPathFunctionRegistry,ExtensionService extensionService)
    {
        // Each provider gets its own new StylesheetRoot and therefore its own extension table.
        this(getStyleSheetRoot(), prefixTable, xformXPathFunctionRegistry,extensionService);
    }
    
    public Object extFunction(XPathContext xcntx, String ns, String funcName, Vector argVec, Object methodKey)
       throws javax.xml.transform.TransformerException
    {
        return getExtensionsTableLocal().extFunction(ns, funcName, argVec, methodKey, xcntx.getExpressionContext());
    }

    public Object extFunction(XPathContext xcntx, FuncExtFunction extFunction, Vector argVec )
            throws TransformerException
    {
        return getExtensionsTableLocal().extFunction(extFunction, argVec, xcntx.getExpressionContext());
    }
    
    private XFormXPathExtensionProvider(StylesheetRoot stylesheet, Map prefixTable, XFormXPathFunctionRegistry xformXPathFunctionRegistry,ExtensionService extensionService)
    {
        super(stylesheet);
        stylesheet.getExtensionNamespacesManager();
        // The table is built from the stylesheet and must exist before functions are loaded, so
        // these steps must stay in this order.
        this.setStylesheet(stylesheet);
        setExtensionsTableLocal(stylesheet);
        this.loadExtensionFunctions(xformXPathFunctionRegistry,extensionService,prefixTable);
    }
    
    private static StylesheetRoot getStyleSheetRoot()
    {
    	StylesheetRoot ssr;
    	try {
    		ssr = new StylesheetRoot(new DefaultErrorHandler());
    	} catch (Throwable t) {
    		// Any failure to create the stylesheet root becomes an unchecked
    		// IllegalStateException.
    		throw new IllegalStateException(t);
    	}
        return ssr;
    }
    
    private ExtensionsTable getExtensionsTableLocal()
    {
        return m_extensionsTable;
    }

    // xalan calls the extension functions through this table
    public ExtensionsTable getExtensionsTable()
    {
        return getExtensionsTableLocal();
    }

    /**
     * If creation fails, the error is logged and the field stays unchanged (null on first use).
     * getNSHandler then returns null.
     */
    void setExtensionsTableLocal(StylesheetRoot stylesheet)
    {
    	try {
        	m_extensionsTable = new ExtensionsTable(stylesheet);
    	} catch(TransformerException e) {
    		LoggerFactory.getLogger().logError("Unable to create extensions table", e);
    		return;
       	}
    }
    
    /**
     * Only one handler exists per namespace, created and registered on first request. Any handler
     * already in the table for that namespace must be an XFormXPathExtensionHandler.
     */
    private XFormXPathExtensionHandler getNSHandler(String ns)
    {
        ExtensionsTable tbl = this.getExtensionsTableLocal();
        if (tbl != null)
        {
            XFormXPathExtensionHandler mHandler = (XFormXPathExtensionHandler) tbl
                    .get(ns);
            if (mHandler == null)
            {
                mHandler = new XFormXPathExtensionHandler(ns);
                tbl.addExtensionNamespace(ns, mHandler);
            }
            return mHandler;
        }
        return null;
    }

    private void loadExtensionFunctions(XFormXPathFunctionRegistry registry,ExtensionService extensionService,Map prefixTable)
    {
        //Load Function registry
        List xformXPathFunctions = registry.getXFormXPathFunctions();
        for (int i = 0; i < xformXPathFunctions.size(); i++)
        {
            XPathFunctionDescriptor function = (XPathFunctionDescriptor) xformXPathFunctions
                    .get(i);
            // Registry functions are skipped when there is no handler, but the registration is
            // still logged.
            XFormXPathExtensionHandler handler = getNSHandler(function.getNamespaceURI());
            if (handler != null){
                handler.registerFunction(function.getImplementation(), function.getXPathFunctionName(), function.getJavaMethodName());
            }
            LoggerFactory.getLogger().logInfo(MessageFormat
                    .format(Messages.getString("XFormXPathExtensionProvider.function_registration"),//$NON-NLS-1$
                            function.getXPathFunctionName(), function.getJavaMethodName()));
        }

        //Extension registry
        List descriptors = extensionService.getRegisteredXPathFunctionDescriptors();
        // Extension functions are registered after the registry functions and share a handler with
        // any in the same namespace.
        for (int i = 0; i < descriptors.size(); i++)
        {
            XPathFunctionDescriptor descriptor = (XPathFunctionDescriptor) descriptors.get(i);
            XFormXPathExtensionHandler handler = getNSHandler(descriptor.getNamespaceURI());
            handler.registerFunction(descriptor.getImplementation(), descriptor.getXPathFunctionName(), descriptor.getJavaMethodName());
            LoggerFactory.getLogger().logInfo(MessageFormat
                    .format(Messages.getString("XFormXPathExtensionProvider.extension_function_registration"),//$NON-NLS-1$
                            descriptor.getXPathFunctionName(), descriptor.getJavaMethodName()));

        }
    }
}
