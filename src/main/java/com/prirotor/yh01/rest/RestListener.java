/*
 * Callback for a finished RestRequest, taking a code and a message.
 */
package com.prirotor.yh01.rest;

public interface RestListener {

	public void onRes(int errCode, String errMsg);
	
}
