/*
 * Checked exception for connector failures that keeps an optional message and an optional
 * underlying throwable in its own field rather than in the standard cause chain.
 */
package com.ibm.forms.processor.connector.exception;

public class ConnectionException extends Exception
{
	protected Throwable underlyingCause = null;

	public ConnectionException(final Throwable cause, final String msg)
	{
		super(msg);
		setUnderlyingCause(cause);
	}

	public ConnectionException(final Throwable cause)
	{
		// The message stays null here; only the underlying throwable is recorded.
		setUnderlyingCause(cause);
	}

	public ConnectionException(final String msg)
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
