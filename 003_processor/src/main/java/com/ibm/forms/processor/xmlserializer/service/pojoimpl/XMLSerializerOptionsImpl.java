package com.ibm.forms.processor.xmlserializer.service.pojoimpl;

import com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions;

/*  (No java-doc)
 * @doc.arch_status internal xforms
 * An implementation of the XMLSerializerOptions.
 *
 * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions
 *
 */

class XMLSerializerOptionsImpl implements XMLSerializerOptions {

	//These properties will be passed to the serializer - must take the same values.
	private String method = "xml";
	/**
	 * An empty string means "not set". createSerializationProperties skips empty string options,
	 * so the output method's defaults stay in force.
	 */
	private String version = "1.0";
	/**
	 * None of these string fields may be null, because createSerializationProperties calls
	 * length() on each one. Empty leaves the method's default encoding, and serialize decodes its
	 * bytes with whichever encoding ends up set.
	 */
	private String encoding = "";
	private String cdataSectionElements = "";
	private String mediatype = "application/xml";
	private String standalone = "" ;
	/**
	 * Boolean options are always written, as "yes" or "no", so false overrides the method default
	 * rather than leaving it.
	 */
	private boolean indent = false; 
	private boolean omitXMLDeclaration = false;	
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.getMethod()
   */	
	public String getMethod() {
		// This value selects the default property set in OutputPropertiesFactory, so it must be an
		// output method name that Xalan knows, such as "xml".
		return method;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.setMethod()
   */	
	public void setMethod(String value) {
		method = value;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.getVersion()
   */	
	public String getVersion() {
		return version;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.setVersion()
   */	
	public void setVersion(String value) {
		version = value;
	}	
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.getEncoding()
   */	
	public String getEncoding() {
		return encoding;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.setEncoding()
   */	
	public void setEncoding(String value) {
		// Setting "" restores the method's default encoding.
		encoding = value;
	}	
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.getOmitXMLDeclaration()
   */	
	public boolean getOmitXMLDeclaration() {
		return omitXMLDeclaration;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.setOmitXMLDeclaration()
   */	
	public void setOmitXMLDeclaration(boolean value) {
		omitXMLDeclaration= value;
	}			
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.getStandalone()
   */	
	public String getStandalone() {
		return standalone;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.setStandalone()
   */	
	public void setStandalone(String value) {
		standalone = value;
	}		
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.getCDATASectionElements()
   */	
	public String getCDATASectionElements() {
		return cdataSectionElements;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.setCDATASectionElements()
   */	
	public void setCDATASectionElements(String value) {
		cdataSectionElements = value;
	}		
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.getIndent()
   */	
	public boolean getIndent() {
		return indent;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.setIndent()
   */	
	public void setIndent(boolean value) {
		indent = value;
	}		
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.getMediatype()
   */	
	public String getMediatype() {
		return mediatype;
	}
	
  /* (non-Java-doc)
   *@doc.arch_status internal xforms
   * @see com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions.setMediatype()
   */	
	public void setMediatype(String value) {
		mediatype = value;
	}		
}
