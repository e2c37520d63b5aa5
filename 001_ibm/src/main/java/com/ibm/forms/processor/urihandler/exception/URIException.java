package com.ibm.forms.processor.urihandler.exception;

/**
 * Thrown by a URI handler that cannot read or submit to a URI.
 */
public class URIException extends Exception
{
	/**
	 * Kept apart from getCause, which none of these constructors set.
	 */
	protected Throwable underlyingCause = null;

	public URIException(final Throwable cause, final String msg)
	{
		super(msg);
		setUnderlyingCause(cause);
	}

	/**
	 * The message of the exception stays null here.
	 */
	public URIException(final Throwable cause)
	{
		setUnderlyingCause(cause);
	}

	public URIException(final String msg)
	{
		super(msg);
	}

	public Throwable getUnderlyingCause()
	{
		return this.underlyingCause;
	}

	public void setUnderlyingCause(final Throwable exception)
	{
		this.underlyingCause = exception;
	}
}
