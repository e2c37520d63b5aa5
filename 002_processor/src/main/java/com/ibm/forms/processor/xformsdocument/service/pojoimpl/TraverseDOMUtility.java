/*
 * Static helpers that walk a DOM tree element by element, skipping every non-element node between
 * them.
 */
package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract class TraverseDOMUtility 
{

    static Element getNextSiblingElement(Element prevSibling)
    {
        for (Node nextSibling = prevSibling.getNextSibling();nextSibling != null; nextSibling = nextSibling.getNextSibling()) 
        {
            if (nextSibling.getNodeType() == Node.ELEMENT_NODE) 
                return (Element)nextSibling;
        }
        // Null means no later sibling is an element, which ends a caller's loop.
        return null;
    }

    static Element getFirstChildElement(Element parent)
    {
        for (Node firstChild = parent.getFirstChild();firstChild != null; firstChild = firstChild.getNextSibling()) 
        {
            if (firstChild.getNodeType() == Node.ELEMENT_NODE) 
                return (Element)firstChild;
        }
        return null;
    }

}
