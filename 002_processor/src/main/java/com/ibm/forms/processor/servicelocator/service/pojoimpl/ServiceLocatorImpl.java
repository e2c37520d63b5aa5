/*
 * Builds a registry of services from an XML file on the classpath and hands out implementation
 * objects for requested interfaces. The constructor parses the file once, and initialize turns
 * each service element into a Service record: an interface name, a stateful flag and named
 * policies, each naming an implementation class. locateService matches the interface's class name
 * against these records, picks the policy by name ("default" unless one is given) and loads the
 * class by reflection. Stateful services get a new instance on every call; other services get one
 * instance per interface and policy, kept in a cache.
 */
package com.ibm.forms.processor.servicelocator.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.servicelocator.exception.ServiceLocatorException;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ServiceLocatorImpl extends ServiceLocator
{
	/**
	 * The leading slash makes getResourceAsStream resolve this path from the classpath root, not
	 * from this class's package.
	 */
	private static final String SERVICE_REGISTRY_LOCATION = "/com/ibm/forms/processor/servicelocator/service/pojoimpl/services-registry.xml";
	private static final String DEFAULT_POLICY_NAME = "default";
	
	private static final String SERVICE = "service";
	private static final String POJO = "pojo";
	private static final String IMPLEMENTATION = "implementation";
	private static final String INTERFACE = "interface";
	private static final String STATEFUL = "stateful";
	private static final String POLICY = "policy";
	private static final String NAME = "name";
	
	private static final String TRUE = "true";
	
	/**
	 * Filled once by initialize, in document order; lookups scan it from the front.
	 */
	private List serviceList = new ArrayList();
	/**
	 * Maps an interface name to its Service record, so each name is scanned for only once.
	 */
	private Map pojoServicesInformationCache = new HashMap();
	/**
	 * Holds instances of services that are not stateful, keyed by interface name followed directly
	 * by policy name.
	 */
	private Map pojoServicesInstancesCache = new HashMap();
	
	public ServiceLocatorImpl()
	{
		Class thisClass = getClass();

		InputStream is = thisClass.getResourceAsStream(SERVICE_REGISTRY_LOCATION);
		DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
		// Element lookups below match plain tag names such as "service" and "policy".
		dbf.setNamespaceAware(false);
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(is);
			initialize(document);
		}
		catch (ParserConfigurationException e)
		{
			// Each parse failure is logged and rethrown, so construction fails instead of leaving
			// an empty registry.
			LoggerFactory.getLogger().logError("UNABLE TO RESOLVE SERVICE REGISTRY", e);
			throw new ServiceLocatorException(e);
		}
		catch (SAXException e)
		{
			LoggerFactory.getLogger().logError("UNABLE TO RESOLVE SERVICE REGISTRY", e);
			throw new ServiceLocatorException(e);
		}
		catch (IOException e)
		{
			LoggerFactory.getLogger().logError("UNABLE TO RESOLVE SERVICE REGISTRY", e);
			throw new ServiceLocatorException(e);
		}
	}
	
	
	private void initialize(Document document)
	{
		// getElementsByTagName returns every matching descendant at any depth, in document order.
		NodeList services = document.getElementsByTagName(SERVICE);
		
		for(int i=0; i<services.getLength(); i++)
		{
			Element service = (Element)services.item(i);
			
			String interfaceName = service.getAttribute(INTERFACE);
			// A missing attribute reads as an empty string in DOM, so only the exact value "true"
			// makes a service stateful.
			boolean isStateful = service.getAttribute(STATEFUL).equals(TRUE);
			
			List policyList = new ArrayList();
			NodeList policies = service.getElementsByTagName(POLICY);
			
			for(int j=0; j<policies.getLength(); j++)
			{
				Element policy = (Element)policies.item(j);
				
				String name = policy.getAttribute(NAME);
				
				NodeList pojos = policy.getElementsByTagName(POJO);
				
				// A policy with no pojo element is not added at all; only the first pojo and its
				// first implementation element are read.
				if(pojos.getLength() > 0)
				{
					String implStr = "";
					Element pojo = ((Element)pojos.item(0));
					NodeList implementations = pojo.getElementsByTagName(IMPLEMENTATION);
					if(implementations.getLength() > 0)
					{
						Element implementation = ((Element)implementations.item(0));
						
						// the implementation class name is the concatenated text content
						for(Node child=implementation.getFirstChild(); child != null; child=child.getNextSibling())
						{
							// Only text nodes are joined, so text split by an XML comment, as in
							// "com.x." then "Impl", still gives "com.x.Impl".
							if(child.getNodeType() == Node.TEXT_NODE)
								implStr += child.getNodeValue();
						}
					}
					PojoService pojoService = new PojoService(implStr);
					policyList.add(new Policy(name,pojoService));
				}
			}
			
			// The service is added even when no policy was found; a lookup then fails later in
			// createNewInstance.
			serviceList.add(new Service(interfaceName,policyList,isStateful));
		}
	}
	

	
	@Override
	public Object locateService(Class serviceInterfaceClass) throws ServiceLocatorException 
	{
		// Type 0 selects the POJO lookup.
		return locateService(serviceInterfaceClass, 0);
	}
	
	
	public Object locateService(Class serviceInterfaceClass, int type) throws ServiceLocatorException
	{
		return locateService(serviceInterfaceClass, type, DEFAULT_POLICY_NAME);
	}
	
	
	public Object locateService(Class serviceInterfaceClass, int type, String policyName) throws ServiceLocatorException
	{
		// Only type 0 is handled; any other type returns null without reading the registry.
		if(type == 0)
		{
			return locatePojoService(serviceInterfaceClass.getName(), policyName);
		}
		//if we get this far return null
		return null;
	}
	
	
	private Object locatePojoService(String serviceClientClass, String policyName)
	{
		// Throws ServiceLocatorException if the interface name is not in the registry.
		Service service = findServiceInformation(serviceClientClass);
		
		if(service.isStateful())
			return createNewInstance(service,policyName);
		else
			return cachedInstance(service,policyName);
	}
	
	
	private Object cachedInstance(Service service, String policyName)
	{
		Object object;
		// For interface "a.B" and policy "default" the key is "a.Bdefault".
		String cacheKey = service.getInterfaceName() + policyName;

		// The first call for a key creates and stores the instance; later calls return that same
		// object.
		if(pojoServicesInstancesCache.containsKey(cacheKey))
			return pojoServicesInstancesCache.get(cacheKey);
		else
		{
			object = createNewInstance(service,policyName);
			pojoServicesInstancesCache.put(cacheKey, object);
			return object;
		}
	}
	
	
	private Object createNewInstance(Service serviceInformation, String policyName)
	{
		
		Policy policy = null;
		Iterator policyIter = serviceInformation.getPolicy().iterator();
		
		// Setting the iterator to null ends the loop at the first match, so with duplicate policy
		// names the first in document order wins.
		while(policyIter!=null && policyIter.hasNext())
		{
			Policy tPolicy = (Policy)policyIter.next();
			if(tPolicy.getName().equals(policyName))
			{
				policy = tPolicy;
				policyIter = null;
			}
		}
		
		// Raised when no policy has the requested name, including when the service has no
		// policies.
		if(policy == null)
			throw new ServiceLocatorException("The servivce implementation could not be loaded for: '" + serviceInformation.getInterfaceName() + "' with the policy '" + policyName + "'.  Check service registry.");
		
		PojoService svcPojo = policy.getPojo();
		
		String ImplClassFullName = svcPojo.getImplementation();
		
		try
		{
			// Class.forName uses this class's loader, and newInstance needs an accessible
			// no-argument constructor.
			Class ImplClass = Class.forName(ImplClassFullName);
			return ImplClass.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			// A missing class becomes a ServiceLocatorException that names the interface.
			throw new ServiceLocatorException("The service implementation could not be loaded for: '" + serviceInformation.getInterfaceName() + 
                                              "'. check the class path and make sure implementation jar is in the class path");
		}
		
		catch (InstantiationException e)
		{
			throw new ServiceLocatorException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new ServiceLocatorException(e);
		}
	}
	
	
	private Service findServiceInformation(String serviceClientClass)
	{
		Service service;
		
		// Only successful lookups are cached; an unknown name is scanned for again on each call.
		if(pojoServicesInformationCache.containsKey(serviceClientClass))
			return (Service)pojoServicesInformationCache.get(serviceClientClass);
		
		else
		{
			service = null;
			Iterator serviceIterator = serviceList.iterator();
			
			while(serviceIterator!=null && serviceIterator.hasNext())
			{
				Service tService = (Service)serviceIterator.next();
				// The first record whose interface name matches wins.
				if(tService.getInterfaceName().equals(serviceClientClass))
				{
					service = tService;
					serviceIterator = null;
				}
			}	
			
			if(service == null)
				throw new ServiceLocatorException("The service information could not be found for: '" + serviceClientClass + "' in the services registry.");
			
			pojoServicesInformationCache.put(serviceClientClass,service);
			return service;
		}
	}
	
	
	
	/**
	 * Registry record for one interface; its policy list holds Policy objects in document order.
	 */
	private class Service
	{
		private String interfaceName;
		private List policy;
		boolean stateful;
		
		Service(String interfaceName,List policy, boolean stateful)
		{
			this.interfaceName=interfaceName;
			this.policy=policy;
			this.stateful=stateful;
		}
		
		String getInterfaceName()
		{
			return interfaceName;
		}
		
		List getPolicy()
		{
			return policy;
		}
		
		boolean isStateful()
		{
			return stateful;
		}
	} 
	
	/**
	 * Pairs a policy name with the POJO implementation that serves it.
	 */
	private class Policy
	{
		private PojoService pojo;
		private String name;
		
		Policy(String name, PojoService pojo)
		{
			this.name = name;
			this.pojo = pojo;
		}
		
		PojoService getPojo()
		{
			return pojo;
		}
		
		String getName()
		{
			return name;
		}
	}
	
	/**
	 * Holds the fully qualified implementation class name read from the registry.
	 */
	private class PojoService
	{
		private String implementation;
		
		PojoService(String implementation)
		{
			this.implementation=implementation;
		}
		
		String getImplementation()
		{
			return implementation;
		}
		
	}
}
