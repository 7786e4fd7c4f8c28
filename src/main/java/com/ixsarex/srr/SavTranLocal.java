/*
 * Background thread that sends its public fields through ReceiveNameFunctionWeb.CallSavTran. It
 * writes the reply, or exception text prefixed with Start, to MainActivity.rslt.
 */
package com.ixsarex.srr;

import android.app.AlertDialog;

public class SavTranLocal extends Thread {

	public String CashCounterCode,Amount,SavNo,StrCompCode,Node_Id,ChqDate;
	public String StrSql1,Flag,EntMode,UserCode,Branch,Cell,Name,ChqNo,StrAgentName;
	public ReceiveNameFunctionWeb csSavTran;
	protected AlertDialog ad;

	@Override
	public void run() {

		try {
			csSavTran = new ReceiveNameFunctionWeb();
			// The fields must be assigned before start, because run reads them only once.
			MainActivity.rslt=csSavTran.CallSavTran(StrCompCode,SavNo,Flag,ChqDate,ChqNo,CashCounterCode,Node_Id,Amount,Name,Cell,EntMode,UserCode,Branch,StrAgentName);
			
		} catch (Exception e) {
			MainActivity.rslt = "Start " + e.toString();
		}
	}

}
