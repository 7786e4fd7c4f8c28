/*
 * Builds SOAP 1.1 requests with ksoap2, posts them over HTTP to the address in
 * MainActivity.StrWebAddress, and returns the reply as a String. Each public method puts its
 * string arguments into named properties of one request object, wraps that object in an envelope,
 * makes a blocking call, and converts either the response or any caught exception to text. The
 * operation name and SOAP action are read from MainActivity.Strfunction once, when the instance is
 * constructed. That static must therefore be set before the object is created. SavMasterLocal and
 * SavTranLocal each construct an instance inside their run methods and store the returned string
 * in MainActivity.rslt.
 */
package com.ixsarex.srr;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ReceiveNameFunctionWeb {

	/**
	 * This value is fixed when the object is constructed. For a function name X, the action is the
	 * tempuri namespace followed by X. A later change to MainActivity.Strfunction does not reach
	 * an instance that already exists.
	 */
	public final String SOAP_ACTION = "http://tempuri.org/" + MainActivity.Strfunction;
	/**
	 * Every method in this class sends this same operation element. Which server routine runs
	 * depends only on MainActivity.Strfunction, not on which Call method is invoked.
	 */
	public final String OPERATION_NAME = MainActivity.Strfunction;
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	/**
	 * The field initializer captures the address at construction. Each call then reassigns it, so
	 * an address changed afterwards is picked up on the next call.
	 */
	public String SOAP_ADDRESS = MainActivity.StrWebAddress;
	
	/**
	 * Sends three string filter values and returns the service's reply as text. On a failure
	 * caught below, the exception's text is returned instead, so a caller can tell an error from
	 * data only by inspecting the string.
	 */
	public String CallQry(String StrFilter,String StrCompCode,String CashCounterName)
	{
	  // The transport in this method is built from MainActivity.StrWebAddress directly, so this
	  // assignment only keeps the field in step with it.
	  SOAP_ADDRESS=MainActivity.StrWebAddress;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
				
		// Each property name becomes the element name the service receives for that value.
		// Renaming one changes what the server sees for that argument.
		PropertyInfo pi1=new PropertyInfo();
		pi1.setName("StrFilter");
		pi1.setValue(StrFilter);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("StrCompCode");
		pi1.setValue(StrCompCode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("CashCounterName");
		pi1.setValue(CashCounterName);
		request.addProperty(pi1);
		
    // SOAP 1.1 envelope. Setting dotNet makes ksoap2 serialize elements in the style ASP.NET
    // services expect.
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
    SoapEnvelope.VER11);
    envelope.dotNet = true;
    envelope.setOutputSoapObject(request);
    
    HttpTransportSE androidHttpTransport = new HttpTransportSE(MainActivity.StrWebAddress);
    
    Object response;
    try 
    {
      // This is a blocking network call. The classes in this document that use this class invoke
      // it from Thread subclasses rather than from the calling thread.
      androidHttpTransport.call(SOAP_ACTION, envelope);
      response = envelope.getResponse();
    }
    catch (Exception exception)
    {
      // Transport and parsing failures are handed back as text instead of being thrown, so the
      // caller receives the exception's class and message as its result.
      response = exception.toString();
    }
    return response.toString();
 	}
	
	
	/**
	 * Sends a full record of 33 string fields as one request: contact, address, scheme period,
	 * bank and identity details. Every value travels as text, so amounts and dates must already be
	 * formatted by the caller.
	 */
	public String CallSavMaster(String StrCompCode,String SavNo,String Flag,String ChqDate,
			String ChqNo,String CashCountercode,String Node_Id,String Amount,String Name,
			String Cell,String EntMode,String UserCode,String Branch,
			String WDSName,String DoorNo,String Add1,String Add2,String Add3,
			String Area,String City,String Pincode,String Phone,String Email,
			String AgentName,String SchemeName,String FrDay,String ToDay,
			String StrAgentName,String StrBankName,String StrBankAcNo,String StrBankIFSCCode,
			String StrIDProof,String StrIDProofNo)
	{
	  // Unlike CallQry, this method builds its transport from this field, so this refresh is what
	  // picks up the current address.
	  SOAP_ADDRESS=MainActivity.StrWebAddress;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
				
		// Properties are added in a fixed sequence that begins with SavNo and then StrCompCode,
		// not in parameter order. Each of the 33 arguments is sent exactly once.
		PropertyInfo pi1=new PropertyInfo();
		pi1.setName("SavNo");
		pi1.setValue(SavNo);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("StrCompCode");
		pi1.setValue(StrCompCode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Flag");
		pi1.setValue(Flag);
		request.addProperty(pi1);

		pi1=new PropertyInfo();
		pi1.setName("ChqDate");
		pi1.setValue(ChqDate);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("ChqNo");
		pi1.setValue(ChqNo);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("CashCountercode");
		pi1.setValue(CashCountercode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Node_Id");
		pi1.setValue(Node_Id);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Amount");
		pi1.setValue(Amount);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Name");
		pi1.setValue(Name);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Cell");
		pi1.setValue(Cell);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("EntMode");
		pi1.setValue(EntMode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("UserCode");
		pi1.setValue(UserCode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Branch");
		pi1.setValue(Branch);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("WDSName");
		pi1.setValue(WDSName);
		request.addProperty(pi1);

		pi1=new PropertyInfo();
		pi1.setName("DoorNo");
		pi1.setValue(DoorNo);
		request.addProperty(pi1);		

		pi1=new PropertyInfo();
		pi1.setName("Add1");
		pi1.setValue(Add1);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Add2");
		pi1.setValue(Add2);
		request.addProperty(pi1);

		pi1=new PropertyInfo();
		pi1.setName("Add3");
		pi1.setValue(Add3);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Area");
		pi1.setValue(Area);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("City");
		pi1.setValue(City);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Pincode");
		pi1.setValue(Pincode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Phone");
		pi1.setValue(Phone);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Email");
		pi1.setValue(Email);
		request.addProperty(pi1);

		// AgentName and StrAgentName come from two separate arguments and are sent as two distinct
		// elements.
		pi1=new PropertyInfo();
		pi1.setName("AgentName");
		pi1.setValue(AgentName);
		request.addProperty(pi1);

		pi1=new PropertyInfo();
		pi1.setName("SchemeName");
		pi1.setValue(SchemeName);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("FrDay");
		pi1.setValue(FrDay);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("ToDay");
		pi1.setValue(ToDay);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("StrAgentName");
		pi1.setValue(StrAgentName);
		request.addProperty(pi1);
		
		// The bank arguments are sent under their parameter names, including the Str prefix.
		pi1=new PropertyInfo();
		pi1.setName("StrBankName");
		pi1.setValue(StrBankName);
		request.addProperty(pi1);

		pi1=new PropertyInfo();
		pi1.setName("StrBankAcNo");
		pi1.setValue(StrBankAcNo);
		request.addProperty(pi1);

		pi1=new PropertyInfo();
		pi1.setName("StrBankIFSCCode");
		pi1.setValue(StrBankIFSCCode);
		request.addProperty(pi1);
		
		
		// The two identity-proof fields are the last elements in the request.
		pi1=new PropertyInfo();
		pi1.setName("StrIDProof");
		pi1.setValue(StrIDProof);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("StrIDProofNo");
		pi1.setValue(StrIDProofNo);
		request.addProperty(pi1);
		
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
    SoapEnvelope.VER11);
    envelope.dotNet = true;
    envelope.setOutputSoapObject(request);
    
    HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
    
    Object response;
    try 
    {
      // The response is only available on the envelope after this call returns.
      androidHttpTransport.call(SOAP_ACTION, envelope);
      
      response = envelope.getResponse();
    }
    catch (Exception exception)
    {
      response = exception.toString();
    }
    return response.toString();
 	}
	
	
	/**
	 * Sends a 14-field transaction record: the first thirteen fields of CallSavMaster's sequence
	 * plus StrAgentName. It has no address, scheme, bank or identity fields. Its result and error
	 * handling are the same as CallQry's.
	 */
	public String CallSavTran(String StrCompCode,String SavNo,String Flag,String ChqDate,
			String ChqNo,String CashCountercode,String Node_Id,String Amount,String Name,
			String Cell,String EntMode,String UserCode,String Branch,String StrAgentName)
	{
	  SOAP_ADDRESS=MainActivity.StrWebAddress;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
				
		// The property order mirrors CallSavMaster's, starting with SavNo and then StrCompCode.
		PropertyInfo pi1=new PropertyInfo();
		pi1.setName("SavNo");
		pi1.setValue(SavNo);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("StrCompCode");
		pi1.setValue(StrCompCode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Flag");
		pi1.setValue(Flag);
		request.addProperty(pi1);

		pi1=new PropertyInfo();
		pi1.setName("ChqDate");
		pi1.setValue(ChqDate);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("ChqNo");
		pi1.setValue(ChqNo);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("CashCountercode");
		pi1.setValue(CashCountercode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Node_Id");
		pi1.setValue(Node_Id);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Amount");
		pi1.setValue(Amount);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Name");
		pi1.setValue(Name);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Cell");
		pi1.setValue(Cell);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("EntMode");
		pi1.setValue(EntMode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("UserCode");
		pi1.setValue(UserCode);
		request.addProperty(pi1);
		
		pi1=new PropertyInfo();
		pi1.setName("Branch");
		pi1.setValue(Branch);
		request.addProperty(pi1);
		
		
		pi1=new PropertyInfo();
		pi1.setName("StrAgentName");
		pi1.setValue(StrAgentName);
		request.addProperty(pi1);
		
    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
    SoapEnvelope.VER11);
    envelope.dotNet = true;
    envelope.setOutputSoapObject(request);
    
    HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
    
    Object response;
    try 
    {
      androidHttpTransport.call(SOAP_ACTION, envelope);
      
      response = envelope.getResponse();
    }
    catch (Exception exception)
    {
      // The exception's text replaces the reply, so MainActivity.rslt ends up holding this string
      // when the call fails.
      response = exception.toString();
    }
    return response.toString();
 	}
	
}
