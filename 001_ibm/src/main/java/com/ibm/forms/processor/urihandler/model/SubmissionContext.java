package com.ibm.forms.processor.urihandler.model;

/**
 * The attributes of a submission that a submission URI handler needs.
 */
public interface SubmissionContext {

  /**
   * The getters give the attributes of the submission that the handler needs.
   */
  public String getAction();

  public String getMethod();

  public String getVersion();

  public boolean getIndent();

  public String getMediaType();

  public String getEncoding();

  public boolean getOmitXMLDeclaration();

  public String getStandalone();

  public String getCDATASectionElements();

  public String getReplace();

  public String getSeperator();

  public String getIncludeNamespacePrefixes();
}
