package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.extension.exception.ExtensionNotFoundException;
import com.ibm.forms.processor.extension.exception.IllegalExtensionException;
import com.ibm.forms.processor.extension.model.ActionDescriptor;
import com.ibm.forms.processor.extension.model.EventDescriptor;
import com.ibm.forms.processor.extension.model.ExtensionFactory;
import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;
import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.urihandler.service.SubmissionURIHandler;
import com.ibm.forms.processor.urihandler.service.URIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to register and find Extension implementations. Extensions
 * are client code that is used to load xforms actions, handle events as well as
 * providing uri handlers to return connectors of particular uri schemes. Also
 * with in this implementation we have added the ability to register XPath
 * extension functions.
 */
public class ExtensionServiceImpl implements ExtensionService
{

	/**
	 * An instance of a class that implements <code>ExtensionFactory</code> used
	 * to get access to any of the Descriptor classes
	 * 
	 */
	private ExtensionFactory extensionFactory;

	/**
	 * A map contains <code>ClassLoader</code> keyed by
	 * <code>URIHandlerDescriptor</code> instances. Used to find the proper
	 * <code>ClassLoader</code> to use when instantiating the Descriptor into
	 * its implementation class at processing time.
	 */
	private Map uriHandlerClassLoaderMap;

	/**
	 * A map contains <code>URIHandlerDescriptor</code> instances keyed by
	 * their URI scheme.
	 */
	private Map uriHandlerMap;

	/**
	 * A map contains the <code>ClassLoader</code> keyed by
	 * <code>ActionDescriptor</code> class instances.
	 */
	private Map actionClassLoaderMap;

	/**
	 * A map contains the <code>ActionDescriptor</code> keyed by the
	 * concatenation of: <code>setActionNamespace</code> URI +
	 * <code>':'</code> + <code>setActionName</code> local name.
	 */
	private Map actionNSLocalMap;

	/**
	 * A map contains the <code>ActionDescriptor</code> keyed by a
	 * <code>setActionHandlerURI</code>.
	 */
	private Map actionHandlerURIMap;

	/**
	 * Contains the <code>XPathFunctionDescriptor</code> instances of all XPath
	 * function extensions to be registered.
	 */
	private List xpathExtensions;

	/**
	 * All registries start empty and are filled only by the register methods; descriptors become
	 * usable by createAction and createURIConnector only once they pass registration.
	 */
	public ExtensionServiceImpl()
	{
		uriHandlerClassLoaderMap = new HashMap();
		uriHandlerMap = new HashMap();

		actionClassLoaderMap = new HashMap();
		actionNSLocalMap = new HashMap();
		actionHandlerURIMap = new HashMap();

		xpathExtensions = new ArrayList();
	}

	/**
	 * Used to instantiate a class that implements <code>AbstractAction</code>
	 */
	public AbstractAction createAction(ActionDescriptor actionDescriptor)
			throws ExtensionNotFoundException
	{
		if (actionDescriptor == null)
		{
			throw new ExtensionNotFoundException(
					"Cannot pass a null argument");
		}

		// Only descriptors that passed registerAction have an entry here, so a null loader means
		// this instance was never registered or failed validation.
		ClassLoader cl = (ClassLoader) this.actionClassLoaderMap.get(actionDescriptor);

		if (cl == null)
		{
			throw new ExtensionNotFoundException(
					"The specified action descriptor was not "
							+ "previously registered with the extension service.");
		}

		try
		{
			// Uses the context class loader captured at registration time, not the current
			// thread's, so creation still resolves the class when called from another thread.
			Class objClass = cl.loadClass(actionDescriptor.getImplementation());

			// A new instance is built on every call. Registration already made a trial instance
			// through the same loader and checked it is an AbstractAction.
			return (AbstractAction) objClass.newInstance();
		} catch (ClassNotFoundException e)
		{
			throw new ExtensionNotFoundException(e);
		} catch (InstantiationException e)
		{
			throw new ExtensionNotFoundException(e);
		} catch (IllegalAccessException e)
		{
			throw new ExtensionNotFoundException(e);
		}
	}

	/**
	 * Used to create a URI connector
	 * 
	 */
	public Object createURIConnector(URIHandlerDescriptor uriHandlerDescriptor)
			throws ExtensionNotFoundException
	{
		if (uriHandlerDescriptor == null)
		{
			throw new ExtensionNotFoundException(
					"Cannot pass a null argument");
		}

		// Only descriptors that passed registerURIHandler have a stored loader; a null here means
		// the descriptor was never registered.
		ClassLoader cl = (ClassLoader) this.uriHandlerClassLoaderMap.get(uriHandlerDescriptor);

		if (cl == null)
		{
			throw new ExtensionNotFoundException(
					"The specified uri handler descriptor was not "
							+ "previously registered with the extension service.");
		}

		try
		{
			Class objClass = cl.loadClass(uriHandlerDescriptor.getImplementation());

			// Returns Object because a registered handler may be either a URIHandler or a
			// SubmissionURIHandler, so callers must check which one they received.
			return objClass.newInstance();
		} catch (ClassNotFoundException e)
		{
			throw new ExtensionNotFoundException(e);
		} catch (InstantiationException e)
		{
			throw new ExtensionNotFoundException(e);
		} catch (IllegalAccessException e)
		{
			throw new ExtensionNotFoundException(e);
		}
	}

	/**
	 * Gets an instance of a class that implements
	 * <code>ExtensionFactory</code> used to get access to any of the Descriptor
	 * classes
	 * 
	 */
	public ExtensionFactory getExtensionFactory()
	{
		// The factory is created on the first call and the same instance is returned afterwards.
		if (extensionFactory == null)
		{
			extensionFactory = new ExtensionFactoryImpl();
		}

		return extensionFactory;
	}

	/**
	 * Returns an implementation of <code>ActionDescriptor</code> for a xforms
	 * action with the given ActionNamespace and ActionName. It returns null if
	 * none is found.
	 * 
	 */
	public ActionDescriptor getRegisteredActionDescriptor(
			String actionNamespace, String actionName, String actionHandlerURI)
	{
		// Lookup order: a non-empty handler URI is tried first, and the "namespace:name" key is
		// tried only when that finds nothing. An empty URI counts as absent.
		ActionDescriptor result = null;

		// First check if the action has a URI; it takes precedence over the namespace and local name.
		if (actionHandlerURI != null && actionHandlerURI.length() > 0)
		{
			result = (ActionDescriptor) this.actionHandlerURIMap.get(actionHandlerURI);
		}
		
		// If no action was found for the given actionHandlerURI, then check the namespace and localname map.
		if (result == null && actionNamespace != null && actionName != null)
		{
			// Must match the key built in registerAction; for example, namespace "ns" and name
			// "save" give the key "ns:save".
			String key = actionNamespace + ':' + actionName;
			
			result = (ActionDescriptor) this.actionNSLocalMap.get(key);
		}

		return result;
	}

	/**
	 * Returns an implementation of <code>EventDescriptor</code> for a events
	 * with the given eventType or null if none is found.
	 * 
	 */
	public EventDescriptor getRegisteredEventDescriptor(String eventType)
	{
		return null;
	}

	public URIHandlerDescriptor getRegisteredURIHandlerDescriptor(String scheme)
	{
		// Returns null for an unknown scheme. Registering the same scheme again replaces the
		// earlier descriptor.
		return (URIHandlerDescriptor) uriHandlerMap.get(scheme);
	}

	/**
	 * Returns a list of <code>XPathFunctionDescriptor</code> instances that
	 * represent each XPath extension registered with this service.
	 * 
	 */
	public List getRegisteredXPathFunctionDescriptors()
	{
		// Returns the live list rather than a copy, so later calls to registerXPathFunction show
		// up in a list the caller already holds.
		return this.xpathExtensions;
	}

	/**
	 * Register events
	 * 
	 */
	public void registerEvent(EventDescriptor eventDescriptor)
			throws IllegalExtensionException
	{
	}

	/**
	 * Register actions
	 * 
	 */
	public void registerAction(ActionDescriptor actionDescriptor)
			throws IllegalExtensionException
	{
		if (actionDescriptor == null)
		{
			String msg = "UNABLE TO REGISTER A NULL ActionDescriptor";

			throw new IllegalExtensionException(msg);
		}

		String actionName = actionDescriptor.getActionName();
		String actionNamespace = actionDescriptor.getActionNamespace();
		String implementation = actionDescriptor.getImplementation();

		// if the action name is not specified
		if (actionName == null || actionName.length() == 0)
		{
			String msg = "UNABLE TO REGISTER Action.  Action name cannot be null or empty";

			throw new IllegalExtensionException(msg);
		}

		// if the namespace is not specified
		if (actionNamespace == null || actionNamespace.length() == 0)
		{
			String msg = "UNABLE TO REGISTER Action.  Action namespace cannot be null or empty";

			throw new IllegalExtensionException(msg);
		}

		// If implementation class name is not specified
		if (implementation == null || implementation.length() == 0)
		{
			String msg = "UNABLE TO REGISTER Action.  Action implementation classname cannot be null or empty";

			throw new IllegalExtensionException(msg);
		}

		// This loader is stored with the descriptor and reused by createAction, so the thread that
		// registers decides where the implementation is later resolved.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		// Dynamically load the implementation class for the XFormsAction to test valid class.
		try
		{
			// Test that we can load the ActionImpl as a valid class.
			Class classObj = classLoader.loadClass(implementation);

			// Test that we can instantiate the ActionImpl class and that it
			// inherits from AbstractAction. Otherwise, throw an
			// IllegalExtensionException.
			Object instanceObj = classObj.newInstance();

			// A trial instance is constructed and then discarded. The class needs an accessible
			// no-argument constructor, and its constructor side effects run once here.
			if (!(instanceObj instanceof AbstractAction))
			{
				String msg = "UNABLE TO REGISTER Action [namespace:"
						+ actionNamespace + ", name:" + actionName
						+ ", implementation:" + implementation + "]. "
						+ "Implementation object is not of type "
						+ "com.ibm.forms.processor.action.AbstractAction.";

				throw new IllegalExtensionException(msg);
			}
		} catch (ClassNotFoundException e)
		{
			String msg = "UNABLE TO REGISTER Action [namespace:"
					+ actionNamespace
					+ ", name:"
					+ actionName
					+ ", implementation:"
					+ implementation
					+ "]. "
					+ "Unable to resolve the implementation class from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";

			throw new IllegalExtensionException(e, msg);
		} catch (InstantiationException e)
		{
			String msg = "UNABLE TO REGISTER Action [namespace:"
					+ actionNamespace
					+ ", name:"
					+ actionName
					+ ", implementation:"
					+ implementation
					+ "]. "
					+ "Unable to instantiate the implementation class from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";

			throw new IllegalExtensionException(e, msg);
		} catch (IllegalAccessException e)
		{
			String msg = "UNABLE TO REGISTER Action [namespace:"
					+ actionNamespace
					+ ", name:"
					+ actionName
					+ ", implementation:"
					+ implementation
					+ "]. "
					+ "Unable to get access to the implementation from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";

			throw new IllegalExtensionException(e, msg);
		}

		// Create a string representing a unique label for the namespace and localname of the action
		String actionNameNS = actionNamespace + ':' + actionName;

		// All validation above runs before any map is written, so a rejected action leaves no
		// partial registration. Reusing a namespace and name replaces the earlier descriptor under
		// that key.
		this.actionNSLocalMap.put(actionNameNS, actionDescriptor);

		// Register the action by its handler URI, if it has one
		String actionHandlerURI = actionDescriptor.getActionHandlerURI();

		// An empty handler URI is not stored, which matches the lookup in
		// getRegisteredActionDescriptor that ignores empty URIs.
		if (actionHandlerURI != null && actionHandlerURI.length() > 0)
		{
			this.actionHandlerURIMap.put(actionHandlerURI, actionDescriptor);
		}

		// Register the action with this ExtensionService's classloader map
		this.actionClassLoaderMap.put(actionDescriptor, classLoader);
	}

	/**
	 * Register URI Handlers
	 * 
	 */
	public void registerURIHandler(URIHandlerDescriptor uriHandlerDescriptor)
			throws IllegalExtensionException
	{
		if (uriHandlerDescriptor == null)
		{
			String msg = "UNABLE TO REGISTER A NULL URIHandlerDescriptor";

			throw new IllegalExtensionException(msg);
		}

		// As with actions, this loader is kept and used again by createURIConnector.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

		// if scheme name is not specified
		String uriScheme = uriHandlerDescriptor.getUriScheme();

		if (uriScheme == null || uriScheme.length() == 0)
		{
			String msg = "UNABLE TO REGISTER URI Handler.  Scheme name cannot be null or empty";

			// Unlike registerAction, URI handler failures are logged as well as thrown.
			LoggerFactory.getLogger().logError(msg);
			throw new IllegalExtensionException(msg);
		}

		// if implementation class name is not specified
		String implementation = uriHandlerDescriptor.getImplementation();

		if (implementation == null || implementation.length() == 0)
		{
			String msg = "UNABLE TO REGISTER URI Handler.  Implementation name cannot be null or empty";

			LoggerFactory.getLogger().logError(msg);
			throw new IllegalExtensionException(msg);
		}

		// Dynamically load the implementation class for the URIHandler to test
		// valid class.
		try
		{
			// Test that we can load the URIHandlerImpl as a valid class.
			Class classObj = classLoader.loadClass(implementation);

			// Test that we can instantiate the URIHandlerImpl class and that it
			// inherits from URIHandler or SubmissionURIHandler otherwise,
			// throw an IllegalExtensionException.
			Object instanceObj = classObj.newInstance();

			// Either interface is enough; the object does not need to implement both.
			if (!(instanceObj instanceof URIHandler)
					&& !(instanceObj instanceof SubmissionURIHandler))
			{
				String msg = "UNABLE TO REGISTER URI HANDLER [scheme:"
						+ uriScheme
						+ ", implementation:"
						+ implementation
						+ "]. "
						+ "Implementation object is not of type com.ibm.forms.processor.urihandler.service.URIHandler or com.ibm.forms.processor.urihandler.service.SubmissionURIHandler.";

				LoggerFactory.getLogger().logError(msg);
				throw new IllegalExtensionException(msg);
			}
		} catch (ClassNotFoundException e)
		{
			String msg = "UNABLE TO REGISTER URI HANDLER [scheme:"
					+ uriScheme
					+ ", implementation:"
					+ implementation
					+ "]. "
					+ "Unable to resolve the implementation class from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";

			LoggerFactory.getLogger().logError(msg, e);
			throw new IllegalExtensionException(e, msg);
		} catch (InstantiationException e)
		{
			String msg = "UNABLE TO REGISTER URI HANDLER [scheme:"
					+ uriScheme
					+ ", implementation:"
					+ implementation
					+ "]. "
					+ "Unable to instantiate the implementation class from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";

			LoggerFactory.getLogger().logError(msg, e);
			throw new IllegalExtensionException(e, msg);
		} catch (IllegalAccessException e)
		{
			String msg = "UNABLE TO REGISTER URI HANDLER [scheme:"
					+ uriScheme
					+ ", implementation:"
					+ implementation
					+ "]. "
					+ "Unable to get access to the implementation from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";

			LoggerFactory.getLogger().logError(msg, e);
			throw new IllegalExtensionException(e, msg);
		}

		// Register the URI handler descriptor by its scheme
		this.uriHandlerMap.put(uriScheme, uriHandlerDescriptor);

		// Register the URI handler with this ExtensionService's classloader map
		this.uriHandlerClassLoaderMap.put(uriHandlerDescriptor, classLoader);
	}

	/**
	 * Registers the <code>XPathFunctionDescriptor</code> instance into a list
	 * cache.
	 * 
	 */
	public void registerXPathFunction(
			XPathFunctionDescriptor xpathFunctionDescriptor)
			throws IllegalExtensionException
	{
		// To avoid any duplicate registration of the same function.
		if (!xpathExtensions.contains(xpathFunctionDescriptor))
		{
			// The duplicate check relies on the descriptor's equals, so adding a descriptor
			// already in the list leaves the list unchanged.
			xpathExtensions.add(xpathFunctionDescriptor);
		}

	}
}
