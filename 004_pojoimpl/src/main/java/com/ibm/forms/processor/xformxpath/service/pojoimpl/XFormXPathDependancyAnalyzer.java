package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;

import java.util.Vector;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.apache.xml.dtm.DTM;
import org.apache.xml.dtm.DTMIterator;
import org.apache.xml.utils.PrefixResolver;
import org.apache.xpath.Expression;
import org.apache.xpath.NodeSet;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XFormXPathDependancyAnalyzer extends XPath
{
    Vector locationPathIterators;
    static XFormXPathDependancyAnalyzer newInstance(String expr,
            SourceLocator locator, PrefixResolver prefixResolver, int type,
            ErrorListener errorListener) throws TransformerException
    {
        boolean constructorExists = checkIfConstructorExists(expr,
                locator, prefixResolver, type, errorListener, new Vector());
        if (constructorExists)
            return new XFormXPathDependancyAnalyzer(expr, locator, prefixResolver, type, errorListener, new Vector());
        try
        {
            return new XFormXPathDependancyAnalyzer(expr, locator, prefixResolver, type, errorListener);
        } catch (NoSuchMethodError nsme)
        {
            LoggerFactory.getLogger().logError("No constructor found for XFormXPathDependancyAnalyzer");
        }
        return null;
    }

    private XFormXPathDependancyAnalyzer(String expr, SourceLocator locator,
            PrefixResolver prefixResolver, int type, ErrorListener errorListener, Vector locationPathIterators)
            throws TransformerException
    {
        super(expr, locator, prefixResolver, type, errorListener, locationPathIterators);
        this.locationPathIterators = locationPathIterators;
    }
    
    private XFormXPathDependancyAnalyzer(String expr, SourceLocator locator,
            PrefixResolver prefixResolver, int type, ErrorListener errorListener)
            throws TransformerException
    {
        super(expr, locator, prefixResolver, type, errorListener);
        locationPathIterators = locationPathIterators;
    }

    // Checks whether the XPath implementation offers the constructor that collects location path iterators
    private static boolean checkIfConstructorExists(String expr, SourceLocator locator, PrefixResolver prefixResolver, int type, ErrorListener errorListener, Vector locationPathIterators)
    {
    	Class xp = XPath.class;
    	
    	try
    	{
       		xp.getConstructor(String.class,SourceLocator.class,PrefixResolver.class,Integer.TYPE,ErrorListener.class,Vector.class);
       		return true;
    	} catch (NoSuchMethodError nsme){
    		return false;
      	} catch (SecurityException se){
    		return false;
    	} catch (NoSuchMethodException se){
    		return false;
    	}
    }
    
    public NodeList getDependancies(XPathContext xpathContext, int contextNode,
            PrefixResolver namespaceContext) throws TransformerException
    {

        NodeSet nodes = new NodeSet();
        xpathContext.pushNamespaceContext(namespaceContext);
        xpathContext.pushCurrentNodeAndExpression(contextNode, contextNode);
        for (int i = 0; i < locationPathIterators.size(); i++)
        {
            Expression expression = (Expression) locationPathIterators.get(i);
            DTMIterator dtmIterator = expression.asIterator(xpathContext,
                    contextNode);

            for (int j = 0; j < dtmIterator.getLength(); j++)
            {
                int nodeHandle = dtmIterator.item(j);
                DTM dtm = dtmIterator.getDTM(nodeHandle);
                if(dtm != null) {
	                Node node = dtm.getNode(nodeHandle);
	                if (node != null && !nodes.contains(node))
	                {
	                    nodes.addNode(node);
	                }
                }
            }
        }
        xpathContext.popNamespaceContext();
        xpathContext.popCurrentNodeAndExpression();
        return nodes;
    }
}
