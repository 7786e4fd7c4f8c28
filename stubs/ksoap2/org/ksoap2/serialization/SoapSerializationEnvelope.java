/*
 * Stand-in for the ksoap2 library: writes the request SoapObject as XML and gives back the
 * text of the response's first child (the <Operation>Result of a .NET service).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request as a SOAP 1.1 envelope. */
	public String write() {
		SoapObject request = (SoapObject) bodyOut;
		String ns = dotNet ? "" : "n0:";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"")
				.append(ENV).append("\"><v:Header /><v:Body>");
		xml.append('<').append(ns).append(request.name).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		for (PropertyInfo property : request.properties) {
			if (property.value == null) {
				xml.append('<').append(property.name).append(" i:nil=\"true\" />");
			} else {
				xml.append('<').append(property.name).append('>').append(escape(property.value.toString()))
						.append("</").append(property.name).append('>');
			}
		}
		xml.append("</").append(ns).append(request.name).append("></v:Body></v:Envelope>");
		return xml.toString();
	}

	/** The text of the first element inside the response element, or null when it has none. */
	public Object getResponse() {
		if (bodyIn == null) {
			return null;
		}
		for (Node child = ((Element) bodyIn).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return child.getTextContent();
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
