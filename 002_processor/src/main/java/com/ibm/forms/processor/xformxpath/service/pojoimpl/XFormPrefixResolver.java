package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import java.util.Map;

import org.apache.xml.utils.PrefixResolverDefault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Resolves the namespace prefixes of xpath expressions: first from a map of
 * prefix to namespace URI, and then from the namespace declarations in scope
 * of an element.
 * </p>
 * 
 */
class XFormPrefixResolver extends PrefixResolverDefault
{
	/**
	 * Map of prefix to namespace URI.
	 */
	private Map prefixMap;

	/**
	 * Create a prefix resolver.
	 * 
	 * @param nsContext The element whose namespace declarations are used.
	 * @param prefixMap The map of prefix to namespace URI that is looked in first.
	 */
	XFormPrefixResolver(Element nsContext, Map prefixMap)
	{
		super(nsContext);
		this.prefixMap = prefixMap;
	}

	/**
	 * @see org.apache.xml.utils.PrefixResolver#getNamespaceForPrefix(String, Node)
	 */
	public String getNamespaceForPrefix(String prefix, Node namespaceContext)
	{
		String namespace = null;

		// A null map is allowed. In that case only the declarations in scope of the element are
		// used.
		if (prefixMap != null)
		{
			namespace = (String) prefixMap.get(prefix);
		}

		// The map takes precedence. If prefix p is in both the map and the element's declarations,
		// the map's URI is returned. A prefix that is absent from the map, or mapped to null,
		// falls through to the element.
		if (namespace == null)
		{
			namespace = super.getNamespaceForPrefix(prefix, namespaceContext);
		}

		return namespace;
	}
}
