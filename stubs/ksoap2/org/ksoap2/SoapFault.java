/*
 * Stand-in for the ksoap2 library: the fault a SOAP service answered, thrown by the transport.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public final String faultcode, faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
