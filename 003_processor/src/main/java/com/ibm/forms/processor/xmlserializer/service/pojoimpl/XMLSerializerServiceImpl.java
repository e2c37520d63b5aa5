/*
 * Serializes a DOM node to a string with Xalan's serializer, configured from an
 * XMLSerializerOptions object. createSerializationProperties starts from the defaults for the
 * chosen output method and overrides them with the options. serialize then writes the node into an
 * in-memory byte buffer and decodes those bytes with the encoding property in effect, which is the
 * same encoding the serializer wrote them in.
 */
package com.ibm.forms.processor.xmlserializer.service.pojoimpl;

import com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions;
import com.ibm.forms.processor.xmlserializer.service.XMLSerializerService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.xml.serializer.OutputPropertiesFactory;
import org.apache.xml.serializer.Serializer;
import org.apache.xml.serializer.SerializerFactory;
import org.w3c.dom.Node;

/*  (No java-doc)
 * @doc.arch_status internal xforms
 * An implementation of the XMLSerializerServiceImpl
 *
 * @see com.ibm.forms.processor.xmlserializer.service.XMLSerializerService
 *
 */

class XMLSerializerServiceImpl implements XMLSerializerService {

  //Constants used to setup properties for serialization
	private static final String VERSION = "version";
	private static final String ENCODING = "encoding";
	private static final String OMIT_XML_DECLARATION = "omit-xml-declaration";
	private static final String STANDALONE = "standalone";
	private static final String CDATA_SECTION_ELEMENTS = "cdata-section-elements";
	private static final String INDENT = "indent";
	private static final String MEDIATYPE = "media-type";
	private static final String YES = "yes";
	private static final String NO = "no";
	

  /* (no java-doc)
   *@doc.arch_status internal xforms
   * @see XMLSerializerService#serialize(XMLSerializerOptions, Node) 
   */	
	public String serialize(XMLSerializerOptions options, Node node)
	{

		Properties props = createSerializationProperties(options);
		Serializer serializer = SerializerFactory.getSerializer(props);
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    serializer.setOutputStream(outputStream);
    StringBuffer sb = new StringBuffer();
		try {
			serializer.asDOMSerializer().serialize(node);
			// the bytes are in the encoding the serializer wrote them in
			sb.append(outputStream.toString(props.getProperty(ENCODING)));
		} catch (IOException e) {
			// An IOException, which includes an unsupported encoding name, prints a stack trace,
			// and the method returns an empty string because nothing was appended.
			e.printStackTrace();
		}
		
		return sb.toString();

	}
	
	private Properties createSerializationProperties(XMLSerializerOptions options) 
	{
		// The method name picks the base property set. Empty string options keep these defaults,
		// while indent and omit-xml-declaration are always written as yes or no. With
		// XMLSerializerOptionsImpl's defaults the result has version 1.0, media-type
		// application/xml, and indent and omit-xml-declaration set to no, with no override for
		// encoding, standalone or CDATA section elements.
		Properties props = OutputPropertiesFactory.getDefaultMethodProperties(options.getMethod());
		
		// Each string option is tested with length(), so these getters must not return null.
		if (options.getVersion().length() > 0)
		{
		  props.setProperty(VERSION, options.getVersion());	
		}
		
		if (options.getEncoding().length() > 0)
		{
		  props.setProperty(ENCODING, options.getEncoding());	
		}		

		if (options.getOmitXMLDeclaration())
		{
		  props.setProperty(OMIT_XML_DECLARATION, YES);	
		}
    else
    {
		  props.setProperty(OMIT_XML_DECLARATION, NO);	
    }		
    
    
		if (options.getStandalone().length() > 0)
		{
		  props.setProperty(STANDALONE, options.getStandalone());	
		}			

		if (options.getCDATASectionElements().length() > 0)
		{
		  props.setProperty(CDATA_SECTION_ELEMENTS, options.getCDATASectionElements());	
		}			

		if (options.getIndent())
		{
		  props.setProperty(INDENT, YES);	
		}
    else
    {
		  props.setProperty(INDENT, NO);	
    }		
    
		if (options.getMediatype().length() > 0)
		{
		  props.setProperty(MEDIATYPE, options.getMediatype());	
		}
		return props;
	}
  
}
