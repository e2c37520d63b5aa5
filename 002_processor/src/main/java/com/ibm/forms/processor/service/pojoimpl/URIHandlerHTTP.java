package com.ibm.forms.processor.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.urihandler.exception.URIException;
import com.ibm.forms.processor.urihandler.model.SubmissionContext;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;
import com.ibm.forms.processor.urihandler.service.SubmissionURIHandler;
import com.ibm.forms.processor.urihandler.service.URIHandler;
import com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions;
import com.ibm.forms.processor.xmlserializer.service.XMLSerializerService;
import com.ibm.forms.processor.xmlserializer.service.XMLSerializerServiceFactory;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An implementation of the URIHandler that can be used to submit content to an arbitrary URI via an HTTP POST or HTTP GET.
 * It does not provide any content via an HTTP GET. The only use allowed is submitting given content to the specified URI.
 * 
 */
public class URIHandlerHTTP implements URIHandler,
		SubmissionURIHandler
{


	/**
	 * No need to do anything. Can just return.
	 */
	public URIHandlerHTTP()
	{
	}

	
	/**
	 * Throws an exception. Cannot retrieve content from a URI via the POST
	 */	
	public Node getResourceContent(String inUri, Locale inLocale, URIHandlerContext inHandlerContext) throws URIException
	{
		// This handler only submits content; retrieving a resource always fails.
		throw new URIException("Unsupported operation to get a resource via HTTP");
	}

	public Document submitContents(SubmissionContext inSubmission, Node inContextNode, URIHandlerContext inHandlerContext) throws URIException
	{
		/*
		 * A POST writes out instances as application/xml by default. If the mediatype is specified in the context, 
		 * it is put into the HTTP content-type for an HTTP POST.
		 */
		byte[] result = null;
		boolean submitDone = false;
		String method = inSubmission.getMethod();
		// The method is compared case-sensitively. Only "post" and "get" are handled; put,
		// multipart-post, form-data-post and anything else end in the exception below.
		if (method.equals(XFORM_METHOD_POST)){
		  try {
			result = doPost(inSubmission,(new SerializeToApplicationXML()).serialize(inSubmission,inContextNode));
			submitDone = true;
		  } catch (MalformedURLException e) {
			throw new URIException(e,"Unable to complete HTTP POST due to a malformed url.  View nested exception for more details");
		  } catch (IOException e) {
			throw new URIException(e,"Unable to complete HTTP POST due to a io exception.  View nested exception for more details");	
		  }
		}else if (method.equals(XFORM_METHOD_GET)){
		  try {
			result = doGet(inSubmission,(new SerializeToApplicationFormURLEncoded()).serialize(inSubmission,inContextNode));
			submitDone = true;			
		  } catch (MalformedURLException e) {
			throw new URIException(e,"Unable to complete HTTP GET due to a malformed url.  View nested exception for more details");
		  } catch (IOException e) {
			throw new URIException(e,"Unable to complete HTTP GET due to a malformed url.  View nested exception for more details");
		  }			
		}
		// Reached only when the method matched neither branch, because both branches either set
		// the flag or throw.
		if (!submitDone){throw new URIException("Unsupported HTTP submit method:"+method);		
		}
		
		if (result!= null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(result);
			DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
			dbf.setNamespaceAware(true);
			dbf.setValidating(false);
			// the response comes from a remote server, so external entities are not resolved
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// the factory does not support these features; the entity resolver below still applies
			}
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				// Every external entity or DTD resolves to empty content. This still applies if
				// the factory rejected the features set above.
				db.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				// The bytes are parsed as received, so the parser picks the encoding from the byte
				// order mark or the XML declaration.
				return db.parse(bis);
			} catch (ParserConfigurationException e) {
				throw new URIException(e);
			} catch (SAXException e) {
				// an answer that holds no XML document answers no document
				LoggerFactory.getLogger().logInfo("The answer holds no XML document: " + e.getMessage());
				// An empty or non-well-formed response body fails to parse. It is logged and
				// returned as no document rather than treated as an error.
				return null;
			} catch (IOException e) {
				throw new URIException(e);
			}								
		}
		return null;
	}
	
	private static byte[] doGet(SubmissionContext context,String content) throws MalformedURLException, IOException, URIException{
		String uri = context.getAction();
		int index = uri.indexOf('?');
		  if ( index == -1 ){
			  uri +="?";
		  }else if ( index != (uri.length() - 1 )){
			//
			// if there is nothing after '?' character then there is no need for '&'
			//
			  uri +=context.getSeperator();
		  }
		  uri +=content;
	
		  
		  URLConnection connection = openConnection(new URL(uri),true,true);
		  HttpURLConnection httpConnection = (HttpURLConnection) connection;
		  httpConnection.setRequestMethod(HTTP_GET);
		  httpConnection.connect();
		  int responseCode =  httpConnection.getResponseCode();
		  // Only 200 counts as success. Any other code, including other 2xx codes, throws before
		  // the body is read.
		  if ( responseCode != HttpURLConnection.HTTP_OK ){
			  throw new URIException(INCORRECT_HTTP_CODE);
		  }
		  //
		  // Need to read response from the server regardless.
		  //
		  byte[] response = readResponse(httpConnection.getInputStream());
		  httpConnection.disconnect();
		  LoggerFactory.getLogger().logInfo("Completed HTTP GET to the following URI:"+ uri + " .  Received following response:");
		  // new String uses the platform default charset, but only for this log line.
		  LoggerFactory.getLogger().logInfo(new String(response));				 					  
		  return response;
	}
	
	private static byte[] doPost(SubmissionContext context,String content) throws MalformedURLException,  IOException, URIException{
		String uri = context.getAction();		
		// An empty media type falls back to application/xml. The serializer also gets only a
		// non-empty media type, so the header and the serialized content agree.
		String contentType = context.getMediaType().length() > 0 ? context.getMediaType() : APPLICATION_XML;
		LoggerFactory.getLogger().logInfo("ATTEMPTING TO SUBMIT FOLLOWING CONTENT TO "+ uri + " using mediatype:" + contentType);
		LoggerFactory.getLogger().logInfo(content);
		URLConnection connection = openConnection(new URL(uri),true,true);
		// The request method and content type must be set before getOutputStream is called,
		// because that call opens the connection. Once the connection is open, the later connect()
		// call is ignored.
		HttpURLConnection httpConnection = (HttpURLConnection) connection;
		//
		// The connection is opened for this one transaction only.
		//
		httpConnection.setRequestMethod(HTTP_POST);
		//
		// Media type must be of format type/subtype.
		//
		httpConnection.setRequestProperty(HTTP_CONTENT_TYPE, contentType );
		//
		//Write the content to it
		//
		httpConnection.getOutputStream().write(content.getBytes(context.getEncoding().length() > 0 ? context.getEncoding() : "UTF-8"));
		httpConnection.connect();
		int responseCode =  httpConnection.getResponseCode();

		// Same rule as GET: only 200 is accepted, and the server's status message is logged first.
		if ( responseCode != HttpURLConnection.HTTP_OK ){
			LoggerFactory.getLogger().logError("RECEIVED FOLLOWING MESSAGE:" + httpConnection.getResponseMessage() + " HTTP ERROR CODE:" + responseCode);
		    throw new URIException(INCORRECT_HTTP_CODE);
		}
		
		//
		// Need to read response from the server regardless.
		//
		byte[] response = readResponse(httpConnection.getInputStream());
		httpConnection.disconnect();
		LoggerFactory.getLogger().logInfo("Completed HTTP Post with "+contentType +" to the following URI:"+ uri + " .  Received following response:");
		LoggerFactory.getLogger().logInfo(new String(response));				 					  
		return response;					
	}		
	
	/*
	 * Reads the answer of the server as it came, so that its XML declaration decides its encoding.
	 */
	private static byte[] readResponse(InputStream inStream) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read = 0;
		// Reads until end of stream in 4096-byte chunks and keeps the whole body in memory.
		while ((read = inStream.read(buffer)) != -1){
			bos.write(buffer, 0, read);
		}
		return bos.toByteArray();
	}
	
	/**
	 * Tries url.openConnection up to three times and rethrows the IOException of the last attempt
	 * if none succeeds. The caller still casts the result to HttpURLConnection, so the action URL
	 * must use http or https.
	 */
	private static  URLConnection openConnection(URL url, boolean read, boolean write) throws IOException
	{
	  boolean connected = false;
	  URLConnection con = null;
	  IOException exception = null;	  
	  int attempt = 0;
	  while (!connected && attempt < 3){

		try {
		  con = url.openConnection();
		  con.setDoInput(read);
		  con.setDoOutput(write); 
		  connected = true;
		}
		catch ( IOException ie){
			exception = ie;
		}
		attempt++;		
	  }
	  if (!connected){
		throw exception;
	  }
	  return con;
	}
	
	private static final String HTTP_POST = "POST";
	private static final String HTTP_GET = "GET";
	private static final String HTTP_CONTENT_TYPE = "content-type";
	private static final String APPLICATION_XML = "application/xml";
	private static final String XFORM_METHOD_POST = "post";
	private static final String XFORM_METHOD_GET = "get";
	private static final String XFORM_METHOD_PUT = "put";
	private static final String XFORM_METHOD_MULTIPART_POST = "multipart-post";
	private static final String XFORM_METHOD_FORM_DATA_POST = "form-data-post";
	private static final String INCORRECT_HTTP_CODE = "DID NOT RECEIVE HTTP_OK RESPONSE CODE";
	
	private interface SubmissionSerializer {
		
		String serialize(SubmissionContext inContext,Node inNode);
		
	}
	
	private class SerializeToApplicationFormURLEncoded implements SubmissionSerializer{

		final static private String WHITESPACE_REGEX = "[ \t]";
		//
		// XML 1.1 newline characters
		//
		final static private String NEWLINE_REGEX = "[\r\n\u0085\u2028\u2029]"; 
		
		/**
		 * An element is included when exactly one of its direct children is a text node. CDATA,
		 * comments and child elements do not count toward that one. The tree is walked depth-first
		 * in document order. For <a><b>x</b></a>, a has no text child and b has one, so only b is
		 * included.
		 */
		private void findElementsForInclusionInApplicationFormURLEncoding(Element inElement,List outList){
			// rule is simple.
			//inElement is to be included for application/x-www-form-urlencoded
			//if it has exactly one child node of type TEXT node.
			int numTextNode = 0;
			NodeList childNodes = inElement.getChildNodes(); 
			for ( int i = 0 ; i < childNodes.getLength(); i++){
				if (childNodes.item(i).getNodeType() == Node.TEXT_NODE){
					numTextNode++;
				}				
			}
			if ( numTextNode == 1 ){
				outList.add(inElement);
			}
			
			//
			// now check childrens
			//
			Element nextElement = getFirstChildElement(inElement); 						
			while ( nextElement != null ){
				findElementsForInclusionInApplicationFormURLEncoding(nextElement,outList);
				nextElement = getNextSiblingElement(nextElement);
			}
		}
		
		public String serialize(SubmissionContext inSubmission,Node inContextNode) {
			// As described in the XForms spec, the instance data is serialized into application/x-www-form-urlencoded format.
					
			Element rootElement = null;
			short nodeType = inContextNode.getNodeType();
			if ( nodeType == Node.ELEMENT_NODE ){
				rootElement = (Element) inContextNode;					
			} else if ( nodeType == Node.DOCUMENT_NODE){ 
				rootElement = ((Document)inContextNode).getDocumentElement();
			}
			if (rootElement == null){ 
				LoggerFactory.getLogger().logInfo("Unable to locate a valid starting element node for inclusion into application/x-www-form-urlencoded serialization");
				// With a context node that is neither an element nor a document, the content is
				// empty, so GET sends only the action plus '?' or the separator.
				return "";
			}
			List arrayList = new ArrayList();
			findElementsForInclusionInApplicationFormURLEncoding(rootElement,arrayList);
			if ( arrayList.size() == 0 ){
				LoggerFactory.getLogger().logInfo("Unable to locate any element nodes with a single text child node for inclusion into application/x-www-form-urlencoded serialization");
			}
			StringBuffer encodedBuffer = new StringBuffer();
			for ( int i = 0; i<arrayList.size(); i++){
				Element element = (Element) arrayList.get(i); 
				// Only the local name is used, so namespace prefixes do not appear in the field
				// name.
				encodedBuffer.append(encode(element.getLocalName()));
				encodedBuffer.append("=");
				encodedBuffer.append(encode(getElementTextValue(element)));
				// The separator follows every pair, including the last, so a non-empty result
				// always ends with it.
				encodedBuffer.append(inSubmission.getSeperator());				
			}
			return encodedBuffer.toString();
		}
		private String encode(String inValue){
			try {
				// URLEncoder turns spaces into '+' and other unsafe characters into UTF-8 %XX
				// escapes. UTF-8 is supported on every Java platform, so the replacement below is
				// not reached in practice.
				return URLEncoder.encode(inValue,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				LoggerFactory.getLogger().logError("Unable to properly encode form uri because:",e);
				// spaces get converted to plus signs
				inValue = inValue.replaceAll(WHITESPACE_REGEX,"+");
				// all newlines get converted to carriage return/line feeds pairs (%0D%0A)
				inValue = inValue.replaceAll(NEWLINE_REGEX,"%0D%0A");
			}
			return inValue;
		}
	}
	
	private class SerializeToApplicationXML implements SubmissionSerializer{		
		public String serialize(SubmissionContext inContext,Node inNode) {
			XMLSerializerServiceFactory xsf = XMLSerializerServiceFactory.INSTANCE;
			XMLSerializerOptions xso = xsf.createXMLSerializerOptions();
			XMLSerializerService xss = XMLSerializerServiceFactory.INSTANCE.createXMLSerializerService();
			String value = "";
			// An empty string means "not set" and leaves the serializer's default in place. These
			// getters must not return null, since length() is called on each result.
			if ((value = inContext.getCDATASectionElements()).length() > 0){
			  xso.setCDATASectionElements(value);
			}
			if ((value = inContext.getEncoding()).length() > 0){
			  xso.setEncoding(value);				
			}
			if ((value = inContext.getMediaType()).length() > 0){
			  xso.setMediatype(value);
			}
			if ((value = inContext.getVersion()).length() > 0){
			  xso.setVersion(value);
			}
			xso.setIndent( inContext.getIndent());
			xso.setOmitXMLDeclaration( inContext.getOmitXMLDeclaration());
			xso.setStandalone( inContext.getStandalone());				
			return xss.serialize(xso,inNode);
		}
	}

	 /**
	   * Gets the next sibling element of an element.
	   * @param inEl an element
	   * @return the next sibling element of the given element
	   */
	static Element getNextSiblingElement(Element inEl) {
		// Non-element siblings such as text, comments and processing instructions are skipped. The
		// result is null when no later element exists.
		Node next = inEl.getNextSibling();
		while ( next != null && next.getNodeType() != Node.ELEMENT_NODE ) {
			next = next.getNextSibling();
		}
		return (Element) next;
	}

	/**
	 * Returns null when the element has no child elements, which ends the sibling loop in the
	 * inclusion walk.
	 */
	static Element getFirstChildElement(Element inEl) {
		Node node = inEl.getFirstChild();
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	/*
	 * Internal utility to get the element text value that forms.
	 * <name>spock</name>
	 * .. i.e. for node name .. the text value that forms is "spock"
	 */
	static String getElementTextValue(Element inElement){
		StringBuffer eText = new StringBuffer("");
		Node next = null;
		if ( inElement != null ){
			// A null element yields "". Only direct text children are joined, in order, and CDATA
			// sections and nested elements are skipped.
			for ( next = inElement.getFirstChild(); next != null ; next = next.getNextSibling()){
				if ( next.getNodeType() == Node.TEXT_NODE ){
					Text textNode = (Text)next;
					eText.append(textNode.getData());
				}
			}
		}
		return eText.toString();
	}
	
}
