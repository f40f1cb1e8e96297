/*
 * Checked exception for SDK errors, with constructors for no details, a message, or a message plus
 * an underlying cause.
 */
package com.prirotor.cs.sdk.exception;

public class YhCustomerServiceSDKException extends Exception
{

	private static final long serialVersionUID = 6718244309216359724L;

	public YhCustomerServiceSDKException()
	{
		super();
	}
	public YhCustomerServiceSDKException(String message)
	{
		super(message);
	}
	public YhCustomerServiceSDKException(String message,Throwable cause)
	{
		super(message, cause);
	}
}
