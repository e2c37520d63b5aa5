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

public class ExtensionServiceImpl implements ExtensionService {

    private ExtensionFactory extensionFactory;

    private Map uriHandlerClassLoaderMap = new HashMap();
    private Map uriHandlerMap = new HashMap();

    private Map actionClassLoaderMap = new HashMap();
    private Map actionNSLocalMap = new HashMap();
    private Map actionHandlerURIMap = new HashMap();

    private List xpathExtensions = new ArrayList();

    public ExtensionServiceImpl() {
        super();
    }

	public AbstractAction createAction(ActionDescriptor actionDescriptor) throws ExtensionNotFoundException {
	    if (actionDescriptor == null) {
	        throw new ExtensionNotFoundException("Cannot pass a null argument");
	    }
	    ClassLoader cl = (ClassLoader)actionClassLoaderMap.get(actionDescriptor);
	    if (cl == null) {
	        throw new ExtensionNotFoundException("The specified action descriptor was not previously registered with the extension service.");
	    }
	    try {
            Class objClass =  cl.loadClass(actionDescriptor.getImplementation());
            return (AbstractAction)objClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new ExtensionNotFoundException(e);
        } catch (InstantiationException e) {
            throw new ExtensionNotFoundException(e);
        } catch (IllegalAccessException e) {
            throw new ExtensionNotFoundException(e);
        }
	}

    public Object createURIConnector(URIHandlerDescriptor uriHandlerDescriptor) throws ExtensionNotFoundException {
        if (uriHandlerDescriptor == null) {
            throw new ExtensionNotFoundException("Cannot pass a null argument");
        }
        ClassLoader cl = (ClassLoader)uriHandlerClassLoaderMap.get(uriHandlerDescriptor);
        if (cl == null) {
            throw new ExtensionNotFoundException("The specified uri handler descriptor was not previously registered with the extension service.");
        }
        try {
            Class objClass =  cl.loadClass(uriHandlerDescriptor.getImplementation());
            return objClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new ExtensionNotFoundException(e);
        } catch (InstantiationException e) {
            throw new ExtensionNotFoundException(e);
        } catch (IllegalAccessException e) {
            throw new ExtensionNotFoundException(e);
        }
    }

	/**
	 * Get the extension factory.
	 *
	 * @return A extension factory.
	 */
    public ExtensionFactory getExtensionFactory() {
        if (extensionFactory == null) {
            extensionFactory = new ExtensionFactoryImpl();
        }
        return extensionFactory;
    }

	public ActionDescriptor getRegisteredActionDescriptor(String actionNamespace, String actionName, String actionHandlerURI) {
	    ActionDescriptor result = null;
	    if (actionHandlerURI != null && actionHandlerURI.length() > 0) {
	        result = (ActionDescriptor)actionHandlerURIMap.get(actionHandlerURI);
	    }
	    if (result == null && actionNamespace != null && actionName != null) {
	        String key = actionNamespace + ":" + actionName;
	        result = (ActionDescriptor)actionNSLocalMap.get(key);
	    }
	    return result;
	}

	public EventDescriptor getRegisteredEventDescriptor(String eventType){
		return null;
	}

	public URIHandlerDescriptor getRegisteredURIHandlerDescriptor(String scheme) {
	    return (URIHandlerDescriptor)uriHandlerMap.get(scheme);
	}

	public List getRegisteredXPathFunctionDescriptors() {
		return xpathExtensions;
	}

	public void registerAction(ActionDescriptor actionDescriptor)
		throws IllegalExtensionException {

		if (actionDescriptor == null){
		    String msg = "UNABLE TO REGISTER A NULL ActionDescriptor";
			throw new IllegalExtensionException(msg);
		}

		String actionName = actionDescriptor.getActionName();
		String actionNamespace = actionDescriptor.getActionNamespace();
		String implementation = actionDescriptor.getImplementation();

		if (actionName == null || actionName.length() == 0){
		    String msg = "UNABLE TO REGISTER Action.  Action name cannot be null or empty";
			throw new IllegalExtensionException(msg);
		}
		if (actionNamespace == null || actionNamespace.length() == 0){
		    String msg= "UNABLE TO REGISTER Action.  Action namespace cannot be null or empty";
			throw new IllegalExtensionException(msg);
		}
		if (implementation == null || implementation.length() == 0){
			String msg = "UNABLE TO REGISTER Action.  Action implementation classname cannot be null or empty";
			throw new IllegalExtensionException(msg);
		}
		//make sure that the implementation is resolvable, instantiable, and subclassed from AbstractAction
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		try {
			Class classObj = classLoader.loadClass(implementation);
			Object instanceObj = classObj.newInstance();

			if (!(instanceObj instanceof AbstractAction)){
			    String msg = "UNABLE TO REGISTER Action [namespace:" + actionNamespace + ", name:" + actionName + ", implementation:" + implementation + "]. Implementation object is not of type com.ibm.forms.processor.action.AbstractAction.";
				throw new IllegalExtensionException(msg);
			}

		} catch (ClassNotFoundException e) {
		    String msg = "UNABLE TO REGISTER Action [namespace:" + actionNamespace + ", name:" + actionName + ", implementation:" + implementation + "]. Unable to resolve the implementation class from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";
			throw new IllegalExtensionException(e, msg);
		} catch (InstantiationException e) {
		    String msg = "UNABLE TO REGISTER Action [namespace:" + actionNamespace + ", name:" + actionName + ", implementation:" + implementation + "]. Unable to instantiate the implementation class from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";
			throw new IllegalExtensionException(e, msg);
		} catch (IllegalAccessException e) {
		    String msg = "UNABLE TO REGISTER Action [namespace:" + actionNamespace + ", name:" + actionName + ", implementation:" + implementation + "]. Unable to get access to the implementation from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";
			throw new IllegalExtensionException(e, msg);
		}
		String key = actionNamespace + ":" + actionName;
        actionNSLocalMap.put(key, actionDescriptor);
        actionClassLoaderMap.put(actionDescriptor, classLoader);
	}

	public void registerEvent(EventDescriptor eventDescriptor)
		throws IllegalExtensionException {
	}

	public void registerURIHandler(URIHandlerDescriptor uriHandlerDescriptor) throws IllegalExtensionException {
		if (uriHandlerDescriptor == null){
			throw new IllegalExtensionException("UNABLE TO REGISTER A NULL URIHandlerDescriptor");
		}
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		String uriScheme = uriHandlerDescriptor.getUriScheme();
		String implementation = uriHandlerDescriptor.getImplementation();

		if (uriScheme == null || uriScheme.length() == 0){
		    String msg = "UNABLE TO REGISTER URI Handler.  Scheme name cannot be null or empty";
		    LoggerFactory.getLogger().logError(msg);
			throw new IllegalExtensionException(msg);
		}
		if (implementation == null || implementation.length() == 0){
			String msg = "UNABLE TO REGISTER URI Handler.  Implementation name cannot be null or empty";
			LoggerFactory.getLogger().logError(msg);
			throw new IllegalExtensionException(msg);
		}
		//make sure that the implementation is resolvable, instantiable
		try {
			Class classObj = classLoader.loadClass(implementation);
			Object instanceObj = classObj.newInstance();

			if (!(instanceObj instanceof URIHandler || instanceObj instanceof SubmissionURIHandler)){
			    String msg = "UNABLE TO REGISTER URI HANDLER [scheme:" + uriScheme + ", implementation:" + implementation + "]. Implementation object is not of type com.ibm.forms.processor.urihandler.service.URIHandler or com.ibm.forms.processor.urihandler.service.SubmissionURIHandler.";
			    LoggerFactory.getLogger().logError(msg);
				throw new IllegalExtensionException(msg);
			}

		} catch (ClassNotFoundException e) {
		    String msg = "UNABLE TO REGISTER URI HANDLER [scheme:" + uriScheme + ", implementation:" + implementation + "]. Unable to resolve the implementation class from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";
		    LoggerFactory.getLogger().logError(msg, e);
		    throw new IllegalExtensionException(e, msg);
		} catch (InstantiationException e) {
		    String msg = "UNABLE TO REGISTER URI HANDLER [scheme:" + uriScheme + ", implementation:" + implementation + "]. Unable to instantiate the implementation class from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";
		    LoggerFactory.getLogger().logError(msg, e);
		    throw new IllegalExtensionException(e, msg);
		} catch (IllegalAccessException e) {
		    String msg = "UNABLE TO REGISTER URI HANDLER [scheme:" + uriScheme + ", implementation:" + implementation + "]. Unable to get access to the implementation from the ClassLoader returned by Thread.currentThread().getContextClassLoader().";
		    LoggerFactory.getLogger().logError(msg, e);
			throw new IllegalExtensionException(e, msg);
		}
        uriHandlerMap.put(uriScheme, uriHandlerDescriptor);
	    uriHandlerClassLoaderMap.put(uriHandlerDescriptor, classLoader);
	}

	public void registerXPathFunction(XPathFunctionDescriptor xpathFunctionDescriptor) throws IllegalExtensionException{
    	if(!xpathExtensions.contains(xpathFunctionDescriptor))
    		xpathExtensions.add(xpathFunctionDescriptor);
 	}
}
