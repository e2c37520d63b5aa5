package com.ibm.rational.forms.processor.api.ext;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;

/**
 * Extension of the DOM {@link DocumentBuilderFactoryImpl} with naming specific
 * for the Forms API.
 * 
 * <p>This class is included only to define naming.
 * 
 * <p>The class refers to the current default DOM implementation for implementation purposes.</p>
 */
public class FormsDocumentBuilderFactoryImpl
	extends DocumentBuilderFactoryImpl
{
    // present just for naming
}
