/*
 * Settings passed to XMLSerializerService.serialize: output method, version, encoding, XML
 * declaration omission, standalone, CDATA section elements, indentation and media type, each read
 * and written through a getter and setter pair; XMLSerializerServiceFactory creates instances with
 * defaults.
 */
package com.ibm.forms.processor.xmlserializer.model;

/**
 * The output options of the XML serializer.
 */
public interface XMLSerializerOptions {

  public String getMethod();

  public void setMethod(String value);

  public String getVersion();

  public void setVersion(String value);

  public String getEncoding();

  public void setEncoding(String value);

  public boolean getOmitXMLDeclaration();

  public void setOmitXMLDeclaration(boolean value);

  public String getStandalone();

  public void setStandalone(String value);

  public String getCDATASectionElements();

  public void setCDATASectionElements(String value);

  public boolean getIndent();

  public void setIndent(boolean value);

  public String getMediatype();

  public void setMediatype(String value);
}
