/*
 * Runs ReceiveNameFunctionWeb.CallQry with StrSql1, CompCode and CashCounterName on its own
 * thread, storing the reply or exception text in MainActivity.rslt; set fields before start().
 */
package com.ixsarex.srr;

import android.app.AlertDialog;

public class ReceiveNameFunctionLocal extends Thread
{
	public String CashCounterName; 
	public String CompCode; 
	public  String StrSql1;
	 protected AlertDialog ad;
	 public ReceiveNameFunctionWeb cs;
	@Override
	public void run()
	{
  	try 
  	{	
  		cs=new ReceiveNameFunctionWeb();
  		MainActivity.rslt = cs.CallQry(StrSql1,CompCode,CashCounterName);
  	} 
  	catch(Exception ex) 
  	{ 
  		MainActivity.rslt  = ex.toString();
  	}
	}
}
