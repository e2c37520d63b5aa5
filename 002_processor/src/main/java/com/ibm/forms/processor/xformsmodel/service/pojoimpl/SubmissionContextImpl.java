package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.urihandler.model.SubmissionContext;

import org.w3c.dom.Element;

class SubmissionContextImpl implements SubmissionContext {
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
    private static final String SEPERATOR = "seperator";
    private static final String INCLUDE_NAMESPACE_PREFIXES = "include-namespace-prefixes";

    private static final String TRUE = "true";

    private Element submissionElement;

    SubmissionContextImpl(Element submissionElement) {
        this.submissionElement = submissionElement;       
    }

    public String getAction() {
        return submissionElement.getAttribute(ACTION);
    }

    public String getMethod() {
        return submissionElement.getAttribute(METHOD);
    }

    public String getVersion() {
        return submissionElement.getAttribute(VERSION);
    }

    public boolean getIndent() {
        return submissionElement.getAttribute(INDENT).equals(TRUE);
    }

    public String getMediaType() {
        return submissionElement.getAttribute(MEDIATYPE);
    }

    public String getEncoding() {
        return submissionElement.getAttribute(ENCODING);
    }

    public boolean getOmitXMLDeclaration() {
        return submissionElement.getAttribute(OMIT_XML_DECLARATION).equals(TRUE);
    }

    public String getStandalone() {
        return submissionElement.getAttribute(STANDALONE);
    }

    public String getCDATASectionElements() {
        return submissionElement.getAttribute(CDATA_SECTION_ELEMENTS);
    }

    public String getReplace() {
        return submissionElement.getAttribute(REPLACE);
    }

    public String getSeperator() {
        String sep = submissionElement.getAttribute(SEPERATOR);
        if (sep.length() == 0) {
            return ";";
        }
        return sep;
    }

    public String getIncludeNamespacePrefixes() {
        return submissionElement.getAttribute(INCLUDE_NAMESPACE_PREFIXES);
    }
}
