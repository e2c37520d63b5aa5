package com.ibm.forms.processor.xmlserializer.service.pojoimpl;

import com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions;
import com.ibm.forms.processor.xmlserializer.service.XMLSerializerService;
import com.ibm.forms.processor.xmlserializer.service.XMLSerializerServiceFactory;

/* (non-java-doc)
 * @doc.arch_status internal xforms
 * A Java POJO implementation of the XMLSerializerServiceFactory
 *
 * @see com.ibm.forms.processor.xmlserializer.service.XMLSerializerServiceFactory
 */
public class XMLSerializerServiceFactoryImpl implements XMLSerializerServiceFactory {

	/**
	 * createXMLSerializerService returns this one instance to every caller. serialize keeps no
	 * state between calls.
	 */
	private XMLSerializerServiceImpl serializer = new XMLSerializerServiceImpl();

	/* (non java-doc)
	 * @see com.ibm.forms.processor.xmlserializer.service.XMLSerializerServiceFactory#createXMLSerializerService()
	 */
	public XMLSerializerService createXMLSerializerService() {
		return serializer;
	}

	/* (no java-doc)
	 * @see com.ibm.forms.processor.xmlserializer.service.XMLSerializerServiceFactory#createXMLSerializerOptions()
	 */
	public XMLSerializerOptions createXMLSerializerOptions() {
		// A new options object is returned on each call, so one caller's changes do not affect
		// another's.
		return new XMLSerializerOptionsImpl();
	}
	
}
