/*
 * Parses an XPath expression once and records its location paths, so that the nodes those paths
 * select from a given context node can later be gathered as the expression's dependencies.
 * newInstance picks a superclass constructor: the one taking a function table when XPath offers
 * it, so the XForms functions below parse without a prefix, otherwise the plain one. Each
 * constructor compiles the expression, then walks it to fill locationPathIterators.
 * getDependancies later evaluates those paths against an XPathContext and merges the results into
 * one node list without repeats.
 */
package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.model.XFormsConstants;

import java.util.Vector;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.apache.xml.dtm.DTM;
import org.apache.xml.dtm.DTMIterator;
import org.apache.xml.utils.PrefixResolver;
import org.apache.xpath.Expression;
import org.apache.xpath.ExpressionOwner;
import org.apache.xpath.NodeSet;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.XPathVisitor;
import org.apache.xpath.axes.LocPathIterator;
import org.apache.xpath.compiler.FunctionTable;
import org.apache.xpath.functions.FuncExtFunction;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XFormXPathDependancyAnalyzer extends XPath
{
    /**
     * Filled once by collectLocationPathIterators at construction, in visitor order, and only read
     * afterwards by getDependancies; the Vector is untyped but holds LocPathIterator objects.
     */
    Vector locationPathIterators;
    static XFormXPathDependancyAnalyzer newInstance(String expr,
            SourceLocator locator, PrefixResolver prefixResolver, int type,
            ErrorListener errorListener) throws TransformerException
    {
        // The probe is reflective, so this class still loads when the XPath on the classpath lacks
        // the six-argument constructor.
        boolean constructorExists = checkIfConstructorExists(expr,
                locator, prefixResolver, type, errorListener, null);
        if (constructorExists)
            return new XFormXPathDependancyAnalyzer(expr, locator, prefixResolver, type, errorListener, createFunctionTable());
        try
        {
            // Fallback without the XForms function table; if this constructor is missing too, the
            // error is logged and the caller receives null, so callers must check for it.
            return new XFormXPathDependancyAnalyzer(expr, locator, prefixResolver, type, errorListener);
        } catch (NoSuchMethodError nsme)
        {
            LoggerFactory.getLogger().logError("No constructor found for XFormXPathDependancyAnalyzer");
        }
        return null;
    }

    private XFormXPathDependancyAnalyzer(String expr, SourceLocator locator,
            PrefixResolver prefixResolver, int type, ErrorListener errorListener, FunctionTable functionTable)
            throws TransformerException
    {
        super(expr, locator, prefixResolver, type, errorListener, functionTable);
        // Must run after super has compiled the expression, since the walk starts from
        // getExpression().
        collectLocationPathIterators();
    }
    
    private XFormXPathDependancyAnalyzer(String expr, SourceLocator locator,
            PrefixResolver prefixResolver, int type, ErrorListener errorListener)
            throws TransformerException
    {
        super(expr, locator, prefixResolver, type, errorListener);
        collectLocationPathIterators();
    }

    // Collects the location paths of the expression, except those within predicates
    private void collectLocationPathIterators()
    {
        locationPathIterators = new Vector();
        // Returning true from visitLocationPath lets the walk continue into the path's own parts,
        // while returning false from visitPredicate skips a predicate's whole subtree; for a +
        // b[c] the collected paths are a and b[c], but not c.
        getExpression().callVisitors(this, new XPathVisitor()
        {
            public boolean visitLocationPath(ExpressionOwner owner, LocPathIterator path)
            {
                locationPathIterators.add(path);
                return true;
            }

            public boolean visitPredicate(ExpressionOwner owner, Expression pred)
            {
                return false;
            }
        });
    }

    // Checks whether the XPath implementation offers the constructor that takes a function table
    private static boolean checkIfConstructorExists(String expr, SourceLocator locator, PrefixResolver prefixResolver, int type, ErrorListener errorListener, FunctionTable functionTable)
    {
    	Class xp = XPath.class;
    	
    	try
    	{
       		// getConstructor reports an absent constructor with NoSuchMethodException; every
       		// caught failure is treated as the constructor not being available.
       		xp.getConstructor(String.class,SourceLocator.class,PrefixResolver.class,Integer.TYPE,ErrorListener.class,FunctionTable.class);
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
        // Both pushes set the prefix resolver and current node that the path iterators evaluate
        // against; each is popped from its own stack after the loop.
        xpathContext.pushNamespaceContext(namespaceContext);
        xpathContext.pushCurrentNodeAndExpression(contextNode, contextNode);
        for (int i = 0; i < locationPathIterators.size(); i++)
        {
            Expression expression = (Expression) locationPathIterators.get(i);
            DTMIterator dtmIterator = expression.asIterator(xpathContext,
                    contextNode);
            // Caching lets getLength and item(j) reach the selected nodes by index instead of by a
            // single forward pass.
            dtmIterator.setShouldCacheNodes(true);

            for (int j = 0; j < dtmIterator.getLength(); j++)
            {
                int nodeHandle = dtmIterator.item(j);
                DTM dtm = dtmIterator.getDTM(nodeHandle);
                // Handles without a DTM, or that map to no DOM node, are skipped instead of
                // failing.
                if(dtm != null) {
	                Node node = dtm.getNode(nodeHandle);
	                // contains is a linear scan, so merging cost grows with the square of the
	                // result size; it keeps a node that several paths select, such as one reached
	                // by both a and b/a, in the list only once.
	                if (node != null && !nodes.contains(node))
	                {
	                    nodes.addNode(node);
	                }
                }
            }
        }
        xpathContext.popNamespaceContext();
        xpathContext.popCurrentNodeAndExpression();
        // Empty when the expression has no location paths outside predicates.
        return nodes;
    }

    // The XForms functions, which are called without a prefix
    private static FunctionTable createFunctionTable()
    {
        // Each name is installed without a prefix and maps to one of the nested classes, which
        // bind the XForms namespace and the same local name.
        FunctionTable functionTable = new FunctionTable();
        functionTable.installFunction("instance", Instance.class);
        functionTable.installFunction("if", If.class);
        functionTable.installFunction("index", Index.class);
        functionTable.installFunction("property", Property.class);
        functionTable.installFunction("now", Now.class);
        functionTable.installFunction("days-from-date", DaysFromDate.class);
        functionTable.installFunction("seconds-from-dateTime", SecondsFromDateTime.class);
        functionTable.installFunction("seconds", Seconds.class);
        functionTable.installFunction("months", Months.class);
        functionTable.installFunction("avg", Avg.class);
        functionTable.installFunction("min", Min.class);
        functionTable.installFunction("max", Max.class);
        functionTable.installFunction("count-non-empty", CountNonEmpty.class);
        functionTable.installFunction("boolean-from-string", BooleanFromString.class);
        return functionTable;
    }

    /**
     * Each nested class only fixes the XForms namespace and a local name for FuncExtFunction,
     * passing null as the third argument; none adds behaviour of its own.
     */
    public static class Instance extends FuncExtFunction { public Instance() { super(XFormsConstants.XFORMS_NS, "instance", null); } }
    public static class If extends FuncExtFunction { public If() { super(XFormsConstants.XFORMS_NS, "if", null); } }
    public static class Index extends FuncExtFunction { public Index() { super(XFormsConstants.XFORMS_NS, "index", null); } }
    public static class Property extends FuncExtFunction { public Property() { super(XFormsConstants.XFORMS_NS, "property", null); } }
    public static class Now extends FuncExtFunction { public Now() { super(XFormsConstants.XFORMS_NS, "now", null); } }
    public static class DaysFromDate extends FuncExtFunction { public DaysFromDate() { super(XFormsConstants.XFORMS_NS, "days-from-date", null); } }
    public static class SecondsFromDateTime extends FuncExtFunction { public SecondsFromDateTime() { super(XFormsConstants.XFORMS_NS, "seconds-from-dateTime", null); } }
    public static class Seconds extends FuncExtFunction { public Seconds() { super(XFormsConstants.XFORMS_NS, "seconds", null); } }
    public static class Months extends FuncExtFunction { public Months() { super(XFormsConstants.XFORMS_NS, "months", null); } }
    public static class Avg extends FuncExtFunction { public Avg() { super(XFormsConstants.XFORMS_NS, "avg", null); } }
    public static class Min extends FuncExtFunction { public Min() { super(XFormsConstants.XFORMS_NS, "min", null); } }
    public static class Max extends FuncExtFunction { public Max() { super(XFormsConstants.XFORMS_NS, "max", null); } }
    public static class CountNonEmpty extends FuncExtFunction { public CountNonEmpty() { super(XFormsConstants.XFORMS_NS, "count-non-empty", null); } }
    public static class BooleanFromString extends FuncExtFunction { public BooleanFromString() { super(XFormsConstants.XFORMS_NS, "boolean-from-string", null); } }
}
