/*
 * Exposes the submission and serialization settings of one submission element by reading its
 * attributes on every call, so changes to the element show up at once. Absent attributes come back
 * as empty strings, except the separator, which falls back to a semicolon, and the two boolean
 * options, which are false.
 */
package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.urihandler.model.SubmissionContext;

import org.w3c.dom.Element;

class SubmissionContextImpl implements SubmissionContext {
	
	/**
	 * The only state; every getter reads from it and nothing is cached.
	 */
	private Element submissionElement;
	
	private static final String ACTION = "action";
	private static final String METHOD = "method";
	private static final String VERSION = "version";
	private static final String INDENT = "indent";
	private static final String MEDIATYPE = "mediatype";
	private static final String ENCODING = "encoding";
	private static final String OMIT_XML_DECLARATION = "omit-xml-declaration";
	private static final String STANDALONE = "standalone";
	private static final String CDATA_SECTION_ELEMENTS = "cdata-section-elements";
	private static final String REPLACE = "replace";
	private static final String SEPERATOR = "separator";
	private static final String INCLUDE_NAMESPACE_PREFIXES = "include-namespace-prefixes";
	/**
	 * The boolean attributes are compared case-sensitively against this exact text.
	 */
	private static final String TRUE = "true";

	SubmissionContextImpl(Element submissionElement) {
		this.submissionElement = submissionElement;
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getAction()
	 */
	public String getAction() {

		// An empty result means the attribute is absent or empty; no default is supplied here.
		return submissionElement.getAttribute(ACTION);
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getMethod()
	 */
	public String getMethod() {
		return submissionElement.getAttribute(METHOD);
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getVersion()
	 */
	public String getVersion() {
		return submissionElement.getAttribute(VERSION);
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getIndent()
	 */
	public boolean getIndent() {
		// Only the exact value true yields true; TRUE, 1 or yes all give false.
		return (submissionElement.getAttribute(INDENT).equals(TRUE)) ? true : false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getMediaType()
	 */
	public String getMediaType() {
		return submissionElement.getAttribute(MEDIATYPE);
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getEncoding()
	 */
	public String getEncoding() {
		return submissionElement.getAttribute(ENCODING);
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getOmitXMLDeclaration()
	 */
	public boolean getOmitXMLDeclaration() {
		// Same rule as getIndent: omit-xml-declaration="yes" returns false.
		return (submissionElement.getAttribute(OMIT_XML_DECLARATION).equals(TRUE)) ? true : false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getStandalone()
	 */
	public String getStandalone() {
		return submissionElement.getAttribute(STANDALONE);
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getCDATASectionElements()
	 */
	public String getCDATASectionElements() {
		// Returned unsplit, as the raw attribute text.
		return submissionElement.getAttribute(CDATA_SECTION_ELEMENTS);		
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getReplace()
	 */
	public String getReplace() {
		return submissionElement.getAttribute(REPLACE);
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getSeperator()
	 */
	public String getSeperator() {
		String sep = submissionElement.getAttribute(SEPERATOR);
		// An absent or empty separator attribute gives ";", while separator="&" returns "&".
		return (sep.length() == 0) ? ";" : sep;
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.urihandler.model.SubmissionContext#getIncludeNamespacePrefixes()
	 */
	public String getIncludeNamespacePrefixes() {
		return submissionElement.getAttribute(INCLUDE_NAMESPACE_PREFIXES);
	}
}
