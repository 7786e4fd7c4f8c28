/*
 * Stand-in for the ksoap2 library (no registry serves it): only the members this app calls.
 * A SOAP 1.1 envelope holding the request to send and, after a call, the response body.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** Marks a .NET service: the request's parameters are written in the operation's namespace. */
	public boolean dotNet;
	/** The object to send, and after the call the first element of the response body. */
	public Object bodyOut, bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
