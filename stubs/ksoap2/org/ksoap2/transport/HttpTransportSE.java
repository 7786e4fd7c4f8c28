/*
 * Stand-in for the ksoap2 library: POSTs a SOAP 1.1 envelope over HTTP and reads the answer
 * into the envelope. A failed transport throws its IOException; a SOAP fault throws SoapFault.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

	static final int TIMEOUT = 20000;
	public final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = ((SoapSerializationEnvelope) envelope).write().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		connection.setFixedLengthStreamingMode(request.length);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			Element body = null;
			if (in != null) {
				try {
					body = body(in);
				} catch (Exception e) {
					if (status < 400) {
						throw new IOException("Invalid SOAP response: " + e);
					}
				} finally {
					in.close();
				}
			}
			Element first = body == null ? null : firstElement(body);
			if (first != null && first.getLocalName().equals("Fault")) {
				throw new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
			}
			if (status >= 400 || first == null) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			envelope.bodyIn = first;
		} finally {
			connection.disconnect();
		}
	}

	private static Element body(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(in);
		return (Element) document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
	}

	private static Element firstElement(Element parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String childText(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (name.equals(child.getLocalName()) || name.equals(child.getNodeName())) {
				return child.getTextContent();
			}
		}
		return "";
	}
}
