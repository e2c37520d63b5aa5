/*
 * Checked exception for an XPath expression that fails; it keeps the triggering failure in its own
 * field rather than as the standard Throwable cause.
 */
package com.ibm.forms.processor.xpath.exception;

/**
 * Thrown when an XPath expression cannot be compiled or evaluated.
 */
public class InvalidXPathExpressionException extends Exception
{
	protected Throwable underlyingCause = null;

	public InvalidXPathExpressionException(final Throwable cause, final String msg)
	{
		super(msg);
		setUnderlyingCause(cause);
	}

	public InvalidXPathExpressionException(final Throwable cause)
	{
		// The message stays null; only the underlying cause is recorded.
		setUnderlyingCause(cause);
	}

	public InvalidXPathExpressionException(final String msg)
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
