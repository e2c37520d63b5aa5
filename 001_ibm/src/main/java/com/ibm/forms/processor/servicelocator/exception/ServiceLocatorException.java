package com.ibm.forms.processor.servicelocator.exception;

/**
 * Thrown when a service cannot be located or its implementation cannot be created.
 */
public class ServiceLocatorException extends RuntimeException
{
	/**
	 * Unchecked, so the static INSTANCE initializers can call locateService without a try block.
	 */
	public ServiceLocatorException(final String msg)
	{
		super(msg);
	}

	public ServiceLocatorException(final Throwable cause)
	{
		super(cause);
	}
}
