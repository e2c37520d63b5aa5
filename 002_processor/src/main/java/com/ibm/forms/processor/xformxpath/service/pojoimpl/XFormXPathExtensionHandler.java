package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.extensions.ExtensionHandler;
import org.apache.xalan.extensions.MethodResolver;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.templates.Stylesheet;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xpath.functions.FuncExtFunction;

/**
 * <p>
 * The extension handler for one namespace of xpath functions. Each function
 * of the namespace is mapped to a java method, which may belong to any class;
 * the arguments are converted and the method is resolved by the xalan
 * <code>MethodResolver</code>, as for the xalan java extensions.
 * </p>
 * 
 */
class XFormXPathExtensionHandler extends ExtensionHandler
{
	/**
	 * <p>
	 * Map of xpath function name to the Class that implements the function.
	 * </p>
	 * 
	 */
	private Map functionClasses = new HashMap();

	/**
	 * <p>
	 * Map of xpath function name to the name of the java method that
	 * implements the function.
	 * </p>
	 * 
	 */
	private Map functionMethods = new HashMap();

	/**
	 * <p>
	 * Map of implementation Class to the instance on which its non-static
	 * methods are called.
	 * </p>
	 * 
	 */
	private Map instances = new HashMap();

	/**
	 * Create a handler for the xpath functions of the given namespace.
	 */
	XFormXPathExtensionHandler(String namespaceUri)
	{
		// The script language passed to ExtensionHandler is "java", because every function maps to
		// a java method.
		super(namespaceUri, "java");
	}

	/**
	 * <p>
	 * Registers an xpath function of this handler's namespace. The
	 * implementation class is looked up with the class loader of the
	 * processor first, and then with the ClassLoader returned by
	 * Thread.currentThread().getContextClassLoader().
	 * </p>
	 * 
	 * @param implementation The class name of the implementation.
	 * @param xpathFunctionName The name of the function, without a prefix.
	 * @param javaMethodName The name of the java method.
	 */
	void registerFunction(String implementation, String xpathFunctionName, String javaMethodName)
	{
		Class implementationClass = null;

		try
		{
			// Class.forName looks in the loader of this class first.
			implementationClass = Class.forName(implementation);
		} catch (ClassNotFoundException e)
		{
			// Falls back to the context class loader of the current thread. That loader may be
			// null; if so, the class stays unfound.
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

			try
			{
				if (classLoader != null)
				{
					implementationClass = classLoader.loadClass(implementation);
				}
			} catch (ClassNotFoundException exception)
			{
				// Logged below.
			}
		}

		// An unknown class is only logged. The function stays unregistered, and
		// isFunctionAvailable answers false for it.
		if (implementationClass == null)
		{
			LoggerFactory.getLogger().logError("Unable to find the implementation class of the xpath function {"
					+ m_namespaceUri + "}" + xpathFunctionName + ": " + implementation);
			return;
		}

		// Registering a name again replaces its class and method. A failed registration returns
		// above, so an earlier one stays in place.
		functionClasses.put(xpathFunctionName, implementationClass);
		functionMethods.put(xpathFunctionName, javaMethodName);
	}

	/**
	 * Tests whether a function of the given name has been registered.
	 */
	public boolean isFunctionAvailable(String function)
	{
		// Only names whose class was found are keys here.
		return functionClasses.containsKey(function);
	}

	/**
	 * Extension elements are not supported.
	 */
	public boolean isElementAvailable(String element)
	{
		return false;
	}

	/**
	 * <p>
	 * Calls the java method registered for the xpath function. If the method
	 * declares an <code>ExpressionContext</code> as its first parameter, the
	 * given expression context is passed in that place.
	 * </p>
	 * 
	 * @param funcName The name of the xpath function.
	 * @param args The arguments of the function call.
	 * @param methodKey Not used.
	 * @param exprContext The expression context of the call.
	 * 
	 * @return The value returned by the java method.
	 */
	public Object callFunction(String funcName, Vector args, Object methodKey, ExpressionContext exprContext)
			throws TransformerException
	{
		Class implementationClass = (Class) functionClasses.get(funcName);

		// Unregistered names end up here, including names whose class could not be found.
		if (implementationClass == null)
		{
			throw new TransformerException("The xpath function {" + m_namespaceUri + "}" + funcName
					+ " is not registered.");
		}

		try
		{
			// MethodResolver picks the method by the runtime argument types. It stores the
			// arguments, converted to that method's parameter types, in convertedArgs[0]. It puts
			// exprContext first when the method declares an ExpressionContext there.
			Object[] methodArgs = args.toArray();
			Object[][] convertedArgs = new Object[1][];

			Method method = MethodResolver.getMethod(implementationClass, (String) functionMethods.get(funcName),
					methodArgs, convertedArgs, exprContext, MethodResolver.STATIC_AND_INSTANCE);

			Object instance = null;

			// One instance per class, made with the no-argument constructor on first use. It is
			// kept for the life of this handler, so any state in it is shared by all calls.
			if (!Modifier.isStatic(method.getModifiers()))
			{
				instance = instances.get(implementationClass);

				if (instance == null)
				{
					instance = implementationClass.newInstance();
					instances.put(implementationClass, instance);
				}
			}

			// A static method is invoked with a null target.
			return method.invoke(instance, convertedArgs[0]);
		} catch (InvocationTargetException e)
		{
			// Unwrapped so that the caller sees the function's own exception.
			Throwable target = e.getTargetException();

			if (target instanceof TransformerException)
			{
				throw (TransformerException) target;
			}

			// getTargetException can be null; in that case the reflection exception itself is
			// wrapped.
			throw new TransformerException(target != null ? target : e);
		} catch (TransformerException e)
		{
			// Rethrown as is, so the catch below does not wrap it a second time.
			throw e;
		} catch (Exception e)
		{
			throw new TransformerException(e);
		}
	}

	/**
	 * @see #callFunction(String, Vector, Object, ExpressionContext)
	 */
	public Object callFunction(FuncExtFunction extFunction, Vector args, ExpressionContext exprContext)
			throws TransformerException
	{
		// Delegates by function name. The method key plays no part in resolving the method.
		return callFunction(extFunction.getFunctionName(), args, extFunction.getMethodKey(), exprContext);
	}

	/**
	 * Extension elements are not supported.
	 */
	public void processElement(String localPart, ElemTemplateElement element, TransformerImpl transformer,
			Stylesheet stylesheetTree, Object methodKey)
	{
	}
}
