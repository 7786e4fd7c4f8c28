/*
 * Runs the master-record save on a background thread. The caller fills the public fields and
 * starts the thread. run passes the fields to ReceiveNameFunctionWeb.CallSavMaster and writes the
 * reply to the static MainActivity.rslt, which is set only once run has finished.
 */
package com.ixsarex.srr;

import android.app.AlertDialog;

public class SavMasterLocal extends Thread {

	public String CashCounterCode,Amount,SavNo,StrCompCode,Node_Id,ChqDate,Cell,Name,ChqNo;
	public String BankName,BankAcNo,BankIFSCCode,StrAgentName,StrSql1,Flag,EntMode,UserCode,Branch;
	public String WDSName,DoorNo,Add1,Add2,Add3,Area,City,Pincode,Phone,Email,AgentName,SchemeName,FrDay,ToDay;	
	public String IDProof,IDProofNo;
	
	public ReceiveNameFunctionWeb csSavMaster;
	protected AlertDialog ad;

	@Override
	public void run() {

		try {
			csSavMaster = new ReceiveNameFunctionWeb();
			// BankName, BankAcNo, BankIFSCCode, IDProof and IDProofNo feed the StrBank and
			// StrIDProof parameters. The operation name is read from MainActivity.Strfunction
			// here, when the client is constructed.
			MainActivity.rslt=csSavMaster.CallSavMaster(StrCompCode,SavNo,Flag,ChqDate,ChqNo,CashCounterCode,Node_Id,Amount,Name,Cell,EntMode,UserCode,Branch,
					WDSName,DoorNo,Add1,Add2,Add3,Area,City,Pincode,Phone,Email,AgentName,SchemeName,FrDay,ToDay,StrAgentName,BankName,BankAcNo,BankIFSCCode,IDProof,IDProofNo);
			

		} catch (Exception e) {
			// The Start prefix marks exceptions raised outside the SOAP exchange, because
			// CallSavMaster already turns its own exceptions into text.
			MainActivity.rslt = "Start " + e.toString();
		}
	}

}
