/*
 * Opens a savings account for a customer: the user looks up or types customer, address, bank and
 * ID details, picks a scheme, an agent and an amount, then the record is posted to a web service
 * and a receipt is printed on a paired Bluetooth printer. Every remote call follows one pattern:
 * set MainActivity.rslt to "START", set Strfunction, call WebAddress, start a
 * ReceiveNameFunctionLocal or SavMasterLocal thread, poll until rslt is replaced, then parse rslt
 * as a JSON array. Lookup lists are downloaded into local tables through DatabaseHandler and read
 * back into adapters by the view methods. Printing always runs findBT, openBT, sendData, closeBT
 * in that order, sharing the connection through Printer_Get's static fields. Values returned by a
 * save are kept in this activity's String fields, which sendData formats into the receipt.
 */
package com.ixsarex.srr;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavingsMaster extends Activity 
{
	/**
	 * Buttons wired in onCreate; the lookup buttons each download a list and then reload its
	 * widget, Save posts and prints, Print reprints from the stored receipt fields.
	 */
	Button ButPrint,ButSave,ButAgent,ButArea,ButBankName,ButCity,ButExit,ButCusName,ButPrintStatus,ButScheme,ButIDProof;
	BluetoothAdapter mBluetoothAdapter;BluetoothDevice mmDevice;BluetoothSocket mmSocket;
	OutputStream mmOutputStream;	InputStream mmInputStream;Thread workerThread;
	byte[] readBuffer;
	int readBufferPosition,counter;
	volatile boolean stopWorker;
	EditText Amt;
	/**
	 * Receipt values filled from the save response and read by sendData; they stay null until the
	 * first save that returns a parsable result.
	 */
	String StrIDProof,StrIDProofNo,StrBankName,StrBankAcNo,StrBankIFSCCode,StrAmount,StrAmtWords;
	String StrNoIns,StrPreAmt,StrCurAmt,StrTotAmt,StrAgentName,StrMetalcode,StrPreWt,StrCurWt,StrTotWt;
	String StrSavNo,UserCode,StrRecDate,StrRecptNo,StrCusName,StrCellNo,StrSchemeName,StrCompanyName;
	String StrRate,StrCity,StrArea,StrAdd1,StrAdd2,StrAdd3,StrBranchname;
	/**
	 * TV_S_UserCode shows MainActivity.MUserCode and its text is what the save sends as the user
	 * code; alertDialogmsg is a single dialog reused for every message, its text swapped by
	 * setMessage before each show.
	 */
	TextView TV_S_UserCode;	AlertDialog alertDialogmsg;
	/**
	 * Holds the response's "Mesg" text, shown in front of the connection-error text when the
	 * returned receipt number is "0".
	 */
	String StrMsg;
	/**
	 * Builds the form: seeds the name and amount boxes with a one-item SELECT list, stamps today's
	 * date, reads user and branch from MainActivity, loads area, city, agent and scheme lists from
	 * the local tables and attaches every listener. Nothing is fetched from the web service here,
	 * so the lists show only what earlier downloads stored.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savings_master);
		// Raw list shared by the name and amount boxes until a customer search or a scheme choice
		// gives them their own adapters.
		List lables = new ArrayList();
		lables.add("SELECT");
		ArrayAdapter ArrAdp =   new ArrayAdapter(getApplicationContext(), R.layout.spinnertext, lables);
		ArrAdp.setDropDownViewResource(R.layout.spinner_selector);
		AutoCompleteTextView ACT_SM_Name = (AutoCompleteTextView)findViewById(R.id.ACText_SM_Name);
		// Threshold 1 makes suggestions appear after the first typed character.
		ACT_SM_Name.setThreshold(1);
		ACT_SM_Name.setAdapter(ArrAdp);				
		// Pattern gives a two-digit day, short month name and four-digit year; the save below does
		// not read this box.
		Calendar c = Calendar.getInstance();  SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
		String formattedDate = df.format(c.getTime());
		EditText ED_S_RecDate=(EditText)findViewById(R.id.ED_SM_RECDATE);
		ED_S_RecDate.setText(formattedDate);
		TV_S_UserCode=(TextView)findViewById(R.id.TV_SM_UserCode);
		ButPrint=(Button)findViewById(R.id.but_SM_Print);ButCusName=(Button)findViewById(R.id.but_SM_Call);
		ButSave=(Button)findViewById(R.id.but_SM_Save);ButExit=(Button)findViewById(R.id.but_SMM_Exit);
		ButPrintStatus=(Button)findViewById(R.id.but_SM_PrintStatus);ButScheme=(Button)findViewById(R.id.but_SM_Scheme);
		ButAgent=(Button)findViewById(R.id.but_SM_Agent);ButArea=(Button)findViewById(R.id.but_SM_Area);
		ButCity=(Button)findViewById(R.id.but_SM_City);ButBankName=(Button)findViewById(R.id.but_SM_BankName);
		ButIDProof=(Button)findViewById(R.id.but_SM_IDProof);
		final AutoCompleteTextView ED_SM_Amount=(AutoCompleteTextView)findViewById(R.id.ED_SM_Amount);
		ED_SM_Amount.setThreshold(1);
		ED_SM_Amount.setAdapter(ArrAdp);
		final Spinner SP_SM_Scheme=(Spinner)findViewById(R.id.SP_SM_Scheme);
		final Spinner SP_SM_AgentName=(Spinner) findViewById(R.id.SP_SM_AgentName);
		getIntent();  
		TV_S_UserCode.setText(MainActivity.MUserCode);
		// Set here so Print has a branch line before any save; the save handler refreshes it again
		// from MainActivity.
		StrBranchname  =MainActivity. BranchName.toString();
		// One dialog serves every later message; callers change only its text before showing it.
		alertDialogmsg = new AlertDialog.Builder(SavingsMaster.this).create();alertDialogmsg.setTitle("R.MANI");
		alertDialogmsg.setMessage("Are you sure you want SAVE this?");alertDialogmsg.setIcon(R.drawable.ic_launcher);
		// The OK handler is empty; pressing an AlertDialog button closes the dialog by itself.
		alertDialogmsg.setButton("OK", new DialogInterface.OnClickListener() 
		{public void onClick(DialogInterface dialog, int which) {} }); 
		// Fills area, city, agent and scheme widgets from the local tables before any listener can
		// fire.
		AreaView();CityView();AgentName();SchemeName();
		// Choosing a scheme clears the amount and offers the amounts allowed for that scheme.
		SP_SM_Scheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int i,long id) 
			{
				// Cleared so an amount typed for the previous scheme is not carried over to the
				// new one.
				ED_SM_Amount.setText("");
				List PrintDataList=new ArrayList();
				// Only company code SRRT0 gets scheme-dependent amounts; every other company gets
				// an empty list at the else branch, so no suggestions show.
				if(MainActivity.MCompCode.equals("SRRT0"))
				{
					// The label is split on a backtick and its second part must parse as an
					// integer; a label without a backtick leaves the adapter unchanged, and arr[1]
					// is read only inside the check. Example: "X`8" offers the six amounts below,
					// "X`5" offers just "0" with a Scheme Not Valid toast.
					String LabelName = arg0.getItemAtPosition(i).toString();String[] arr = LabelName.split("`");
					if(LabelName.contains("`"))
					{
						// These six amounts match the save check, which also accepts 250.
						if(Integer.parseInt(arr[1].toString())==8){
							PrintDataList.add("500");PrintDataList.add("1000");
							PrintDataList.add("2000");
							PrintDataList.add("3000");PrintDataList.add("5000");
							PrintDataList.add("10000");
						}
						else{
							PrintDataList.add("0");
		        			Toast.makeText(getApplicationContext(), "Scheme Not Valid",Toast.LENGTH_SHORT).show();
							}
						// showDropDown opens the list at once so the user sees the allowed amounts
						// without typing.
						ArrayAdapter ArrAdp =   new ArrayAdapter(getApplicationContext(), R.layout.spinnertext, PrintDataList);
		    			ArrAdp.setDropDownViewResource(R.layout.spinner_selector);
		    			ED_SM_Amount.setThreshold(1);	ED_SM_Amount.setAdapter(ArrAdp);ED_SM_Amount.showDropDown();
						}
					}
				else{
					ArrayAdapter ArrAdp =   new ArrayAdapter(getApplicationContext(), R.layout.spinnertext, PrintDataList);
	    			ArrAdp.setDropDownViewResource(R.layout.spinner_selector);
	    			ED_SM_Amount.setThreshold(1);	ED_SM_Amount.setAdapter(ArrAdp);ED_SM_Amount.showDropDown();
					}
			}@Override
			public void onNothingSelected(AdapterView<?> arg0) {}});
		// Both checks share one dialog, so when both fail the agent message replaces the printer
		// message on screen.
		if(MainActivity.devicename.equals("")){alertDialogmsg.setMessage("Invalid Printer Selection");alertDialogmsg.show();}
		if(MainActivity.MStrAgentName.equals("")){alertDialogmsg.setMessage("Invalid AgentName");alertDialogmsg.show();}
		ButPrintStatus.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {}});
		// Reprints from the stored receipt fields; before any save those fields are null, so
		// sendData ends in its NullPointerException handler and shows Print Error 1.
		ButPrint.setOnClickListener(new View.OnClickListener() 
		{public void onClick(View v) {try {findBT();	openBT();sendData();closeBT();} catch (IOException ex) {}}});
		ButExit.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {finish();}});
		
		// Agent downloads the list into the local table, then AgentName reloads the spinner from
		// it; Area, City, BankName and Scheme follow the same download-then-reload order.
		ButAgent.setOnClickListener(new View.OnClickListener() 
		{public void onClick(View v) {Agent();AgentName();}});
		// Searches customers on the server and turns the rows into suggestions for the name box.
		ButCusName.setOnClickListener(new View.OnClickListener() 
		{public void onClick(View v) {			
			try{
				AutoCompleteTextView ACT_SM_Name = (AutoCompleteTextView)findViewById(R.id.ACText_SM_Name);
				final String StrName = ACT_SM_Name.getText().toString();
				// Quotes are doubled so the typed text stays inside the SQL string literal
				String StrSafeName = StrName.replace("'", "''");
				String StrWhere="";
				// Matches names or cell numbers beginning with the typed text; typing "Ra" adds
				// "cusname like 'Ra%' or Cell like 'Ra%'". Empty text adds no filter, so every
				// customer is listed.
				if(!StrName.equals("")){StrWhere=" and (cusname like '"+StrSafeName+"%' or Cell like '"+StrSafeName+"%') ";}
				// rslt must be "START" before the thread runs, since the wait loop below ends as
				// soon as rslt is replaced.
				MainActivity.rslt="START";MainActivity.Strfunction="STRMAIN";WebAddress();
				// Lists customers that have a name and are not marked deleted, sorted by name.
				String StrSql = "Select CusName Name, CusCode Code from Customer where  isnull(cusname,'')<>'' and isnull(de,'')<>'Y' "+	StrWhere +" Order by Name";
				ReceiveNameFunctionLocal rt = new ReceiveNameFunctionLocal();rt.StrSql1=StrSql;rt.CompCode=MainActivity.MCompCode;
				// Thread.join on a thread that has not been started returns at once; the fields
				// set above are seen by the thread because they are written before start.
				rt.join();rt.start();
				// The click handler waits here, checking every 10 ms, until the thread stores its
				// result in MainActivity.rslt.
				while (MainActivity.rslt=="START" ) 
					 {try { Thread.sleep(10);} catch (Exception e) {}}
				List PrintDataList=new ArrayList();String StrResult = MainActivity.rslt;
				try {
					 JSONArray Jarray = new JSONArray(StrResult);
					 for (int i = 0; i < Jarray.length(); i++) {
						 JSONObject object = Jarray.getJSONObject(i);		            
						 // Each suggestion is "Name`Code"; picking one later sends this whole
						 // label to the address lookup.
						 String TemStr = object.optString("Name").toString()+"`"+object.optString("Code").toString();
							PrintDataList.add(TemStr);}		            
					ArrayAdapter ArrAdp =   new ArrayAdapter(getApplicationContext(), R.layout.spinnertext, PrintDataList);
	    			ArrAdp.setDropDownViewResource(R.layout.spinner_selector);
	    			ACT_SM_Name.setThreshold(1);	ACT_SM_Name.setAdapter(ArrAdp);ACT_SM_Name.showDropDown();
	            } 				
				catch (JSONException e) {alertDialogmsg.setMessage(MainActivity.rslt);
				alertDialogmsg.show();e.printStackTrace();alertDialogmsg.setMessage(e.toString());
				alertDialogmsg.show();}}						
			catch(Exception ex)
			{MainActivity.rslt="Error!";alertDialogmsg.setMessage("Error!");alertDialogmsg.show();}}});
		ButArea.setOnClickListener(new View.OnClickListener() 
		{public void onClick(View v) {Area();AreaView();}});
		ButCity.setOnClickListener(new View.OnClickListener() 
		{public void onClick(View v) {City();CityView();}});
		ButBankName.setOnClickListener(new View.OnClickListener() 
		{public void onClick(View v) {BankName();BankNameView();}});
		// Fixed ID-proof list with a blank first entry; it only sets the adapter, so suggestions
		// appear once the user types.
		ButIDProof.setOnClickListener(new View.OnClickListener() 
		{public void onClick(View v) {
			List PrintDataList=new ArrayList();
			PrintDataList.add("");
			PrintDataList.add("VOTER ID");
			PrintDataList.add("RATION CARD");
			PrintDataList.add("AADHAR CARD");
			PrintDataList.add("PAN CARD");
			PrintDataList.add("DRIVING LICENSE");
			PrintDataList.add("PASSPORT");
			ArrayAdapter ArrAdp =   new ArrayAdapter(getApplicationContext(), R.layout.spinnertext, PrintDataList);
			ArrAdp.setDropDownViewResource(R.layout.spinner_selector);
			AutoCompleteTextView ACT_SM_IDProof = (AutoCompleteTextView)findViewById(R.id.ACText_SM_IDProof);
			ACT_SM_IDProof.setThreshold(1);	ACT_SM_IDProof.setAdapter(ArrAdp);}});
		ButScheme.setOnClickListener(new View.OnClickListener() 
		{public void onClick(View v) {Scheme();SchemeName();}});
		// Picking a suggested customer fetches that customer's details and fills the form.
		ACT_SM_Name.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) 
		{String selection = parent.getItemAtPosition(pos).toString();
		try{
			// With Strfunction ADDRESSSHOW, StrSql1 receives the chosen "Name`Code" label itself
			// rather than a query.
			MainActivity.rslt="START";MainActivity.Strfunction="ADDRESSSHOW";WebAddress();
			String StrSql = selection.toString();ReceiveNameFunctionLocal rt = new ReceiveNameFunctionLocal();
			rt.StrSql1=StrSql;rt.CompCode=MainActivity.MCompCode;rt.join();rt.start();
			while (MainActivity.rslt=="START" ) 
			 {try { Thread.sleep(10);} catch (Exception e) {}}
			String StrResult = MainActivity.rslt;
			try {
				 JSONArray Jarray = new JSONArray(StrResult);
				 // Each object overwrites the same fields, so with several objects the last one
				 // wins; optString gives an empty string for a missing key, clearing that field.
				 for (int i = 0; i < Jarray.length(); i++) 
				 {	JSONObject object = Jarray.getJSONObject(i);
					EditText ED_SM_WDSName = (EditText)findViewById(R.id.ED_SM_WDSName);
					EditText ED_SM_DoorNo = (EditText)findViewById(R.id.ED_SM_DoorNo);
					EditText ED_SM_Add1 = (EditText)findViewById(R.id.ED_SM_Add1);
					EditText ED_SM_Add2 = (EditText)findViewById(R.id.ED_SM_Add2);
					EditText ED_SM_Add3 = (EditText)findViewById(R.id.ED_SM_Add3);
					EditText ACText_SM_Area = (EditText)findViewById(R.id.ACText_SM_Area);
					EditText ACText_SM_City = (EditText)findViewById(R.id.ACText_SM_City);
					EditText ED_SM_Pincode = (EditText)findViewById(R.id.ED_SM_Pincode);
					EditText ED_SM_Cell = (EditText)findViewById(R.id.ED_SM_Cell);
					EditText ACText_SM_BankName = (EditText)findViewById(R.id.ACText_SM_BankName);
					EditText ACText_SM_IDProof = (EditText)findViewById(R.id.ACText_SM_IDProof);
					EditText ED_SM_BankAcNo = (EditText)findViewById(R.id.ED_SM_BankAcNo);
					EditText ED_SM_IFSCCode = (EditText)findViewById(R.id.ED_SM_IFSCCode);
					EditText ED_SM_IDProofNo = (EditText)findViewById(R.id.ED_SM_IDProofNo);
					ED_SM_WDSName.setText(object.optString("Sof").toString());
					ED_SM_DoorNo.setText(object.optString("DoorNo").toString());
					ED_SM_Add1.setText(object.optString("Add1").toString());
					ED_SM_Add2.setText(object.optString("Add2").toString());
					ED_SM_Add3.setText(object.optString("Add3").toString());
					ACText_SM_Area.setText(object.optString("Area").toString());
					ACText_SM_City.setText(object.optString("City").toString());
					ED_SM_Pincode.setText(object.optString("Pincode").toString());
					ED_SM_Cell.setText(object.optString("Cell").toString());
					ACText_SM_BankName.setText(object.optString("BankName").toString());
					ACText_SM_IDProof.setText(object.optString("IDProof").toString());
					ED_SM_BankAcNo.setText(object.optString("BankAcNo").toString());
					ED_SM_IFSCCode.setText(object.optString("BankIFSCCode").toString());
					ED_SM_IDProofNo.setText(object.optString("IDProofNo").toString());
	            } 
			} 				
			catch (JSONException e) {e.printStackTrace();}
		}catch(Exception ex){MainActivity.rslt="Error!";
		}}});
	// Save validates the amount, asks for confirmation, posts the record, then prints the returned
	// receipt.
	ButSave.setOnClickListener(new View.OnClickListener() {	
	@Override
	public void onClick(View v) 
	{
		// Amount rules apply only to company SRRT0; other companies go straight to the
		// confirmation.
		if(MainActivity.MCompCode.equals("SRRT0"))
		{
			Spinner SP_SM_Scheme=(Spinner)findViewById(R.id.SP_SM_Scheme);
			String Strscheme=String.valueOf(SP_SM_Scheme.getSelectedItem());
			String[] arr = Strscheme.split("`");
			// an empty amount is 0, as the save below sends it
			double amt = ED_SM_Amount.getText().toString().equalsIgnoreCase("") ? 0 : Double.parseDouble(ED_SM_Amount.getText().toString());
				// A scheme label without a backtick, or with a code other than 8, is refused. For
				// code 8, 750 is refused and 2000 passes; a blank amount becomes 0 and is refused.
				if(Strscheme.contains("`"))
				{if(Integer.parseInt(arr[1].toString())==8){
					// Empty blocks mean the amount is accepted and control falls through to the
					// confirmation.
					if(amt == 250 || amt == 500 || amt == 1000){}
					else if(amt == 2000 || amt == 3000 || amt == 5000){}
					else if(amt == 10000){}
					else
					{
						Toast.makeText(getApplicationContext(),"Amount Rs."+amt+" Not Allow. Kindly Fill Valid Amount Only",Toast.LENGTH_SHORT).show();
						return;
					}
					
				}
				else{Toast.makeText(getApplicationContext(), "Invalid Scheme",Toast.LENGTH_SHORT).show();
				return;}}
				else{Toast.makeText(getApplicationContext(), "Invalid Scheme",Toast.LENGTH_SHORT).show();
				return;}}
		// The record is posted only from the YES button of this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(SavingsMaster.this);
			builder.setTitle("Confirm SAVE...");builder.setMessage("Are you sure you want SAVE this?");
			builder.setIcon(R.drawable.ic_launcher);
	        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
	            {
	    			try{
	    				// Shared fields are set before the thread starts; the service address
	    				// depends on the company code.
	    				MainActivity.rslt="START";MainActivity.Strfunction="SAVMASTER";WebAddress();
	    				AutoCompleteTextView ACT_SM_Name = (AutoCompleteTextView)findViewById(R.id.ACText_SM_Name);
	    				AutoCompleteTextView ACT_Area = (AutoCompleteTextView)findViewById(R.id.ACText_SM_Area);
	        			AutoCompleteTextView ACT_City = (AutoCompleteTextView)findViewById(R.id.ACText_SM_City);
	        			EditText ED_SM_WDSName = (EditText)findViewById(R.id.ED_SM_WDSName);
	        			EditText ED_SM_DoorNo = (EditText)findViewById(R.id.ED_SM_DoorNo);
	        			EditText ED_SM_Add1 = (EditText)findViewById(R.id.ED_SM_Add1);
	        			EditText ED_SM_Add2 = (EditText)findViewById(R.id.ED_SM_Add2);
	        			EditText ED_SM_Add3 = (EditText)findViewById(R.id.ED_SM_Add3);
	        			EditText ED_SM_Pincode = (EditText)findViewById(R.id.ED_SM_Pincode);
	        			EditText ED_SM_Phone = (EditText)findViewById(R.id.ED_SM_Phone);
	        			AutoCompleteTextView ED_SM_Amount = (AutoCompleteTextView)findViewById(R.id.ED_SM_Amount);
	        			EditText ED_SM_Cell = (EditText)findViewById(R.id.ED_SM_Cell);
	        			EditText ED_SM_FrDay = (EditText)findViewById(R.id.ED_SM_FrDay);
	        			EditText ED_SM_ToDay = (EditText)findViewById(R.id.ED_SM_ToDay);
	        			AutoCompleteTextView ACText_SM_BankName = (AutoCompleteTextView)findViewById(R.id.ACText_SM_BankName);
	        			AutoCompleteTextView ACText_SM_IDProof = (AutoCompleteTextView)findViewById(R.id.ACText_SM_IDProof);
	        			EditText ED_SM_BankAcNo = (EditText)findViewById(R.id.ED_SM_BankAcNo);
	        			EditText ED_SM_IFSCCode = (EditText)findViewById(R.id.ED_SM_IFSCCode);
	        			EditText ED_SM_IDProofNo = (EditText)findViewById(R.id.ED_SM_IDProofNo);
	        			Spinner SP_SM_Scheme=(Spinner)findViewById(R.id.SP_SM_Scheme); 
	        			Spinner SP_SM_AgentName=(Spinner)findViewById(R.id.SP_SM_AgentName);
	        			// With an empty spinner getSelectedItem is null and String.valueOf turns
	        			// it into the text "null", which is then sent.
	        			String StrScheme=String.valueOf(SP_SM_Scheme.getSelectedItem());
	        			String StrSMAgentName=String.valueOf(SP_SM_AgentName.getSelectedItem());
	        			SavMasterLocal app = new SavMasterLocal();
	        			// Fixed values for a new record: empty SavNo and cheque fields, flag "C",
	        			// and till and node codes from MainActivity.
	        			app.SavNo="";app.StrCompCode=MainActivity.MCompCode;app.Flag="C";app.ChqDate="";
	        			app.ChqNo="";app.CashCounterCode=MainActivity.StrCashCounterCode;app.Node_Id=MainActivity.StrNode_Id;
	        			// A blank amount is sent as "0", matching the check above.
	        			if(ED_SM_Amount.getText().toString().equalsIgnoreCase("")){app.Amount="0";}else{app.Amount=ED_SM_Amount.getText().toString();}
	        			app.Name=ACT_SM_Name.getText().toString();app.WDSName=ED_SM_WDSName.getText().toString();
	        			app.DoorNo=ED_SM_DoorNo.getText().toString();app.Add1=ED_SM_Add1.getText().toString();
	        			app.Add2=ED_SM_Add2.getText().toString();app.Add3=ED_SM_Add3.getText().toString();
	        			app.Area=ACT_Area.getText().toString();app.City=ACT_City.getText().toString();
	        			app.Pincode=ED_SM_Pincode.getText().toString();app.Phone=ED_SM_Phone.getText().toString();
	        			app.Cell=ED_SM_Cell.getText().toString();
	        			app.BankName=ACText_SM_BankName.getText().toString();app.BankAcNo=ED_SM_BankAcNo.getText().toString();
	        			app.BankIFSCCode=ED_SM_IFSCCode.getText().toString();app.IDProof=ACText_SM_IDProof.getText().toString();
	        			app.IDProofNo=ED_SM_IDProofNo.getText().toString();
	        			app.SchemeName=StrScheme.toString();	app.AgentName=StrSMAgentName.toString();	
	        			app.FrDay=ED_SM_FrDay.getText().toString();app.ToDay=ED_SM_ToDay.getText().toString();app.EntMode="1";
	        			app.UserCode=TV_S_UserCode.getText().toString(); app.Branch = MainActivity.Branch.toString();
	        			app.StrAgentName=MainActivity.MStrAgentName.toString();
	        			// As with the lookups, join returns at once on an unstarted thread; only
	        			// start runs the save.
	        			app.join();app.start();
	        			// Waits on the UI thread, 10 ms per check, until the save thread replaces
	        			// rslt.
	        			while (MainActivity.rslt=="START" ) 
	   					 {try { Thread.sleep(10);} catch (Exception e) {}}
	   					String StrResult = MainActivity.rslt;
	   					try 
	   					{
	   						 JSONArray Jarray = new JSONArray(StrResult);
	   						 // Every object overwrites the receipt fields, so only the last
	   						 // object's values reach the printout.
	   						 for (int i = 0; i < Jarray.length(); i++) 
	   						 {JSONObject object = Jarray.getJSONObject(i);
	   							StrCompanyName= object.optString("CompanyName").toString();
	   							// Branch name is taken again from MainActivity, not from the
	   							// response.
	   							StrBranchname  =MainActivity. BranchName.toString();
	   							StrRecDate= object.optString("RecDate").toString();
	   							StrRecptNo= object.optString("RecptNo").toString();
	   							StrSavNo= object.optString("SavNo").toString();
	   							StrCusName= object.optString("CusName").toString();
	   							StrAdd1= object.optString("Add1").toString();
	   							StrAdd2= object.optString("Add2").toString();
	   							StrAdd3= object.optString("Add3").toString();
	   							StrArea= object.optString("Area").toString();
	   							StrCity= object.optString("City").toString();
	   							StrCellNo= object.optString("CellNo").toString();
	   							StrSchemeName= object.optString("SchemeName").toString();
	   							StrRate= object.optString("Rate").toString();
	   							StrAmount= object.optString("Amount").toString();
	   							StrAmtWords= object.optString("AmtWords").toString();
	   							StrNoIns= object.optString("NoIns").toString();
	   							StrPreAmt= object.optString("PreAmt").toString();
	   							StrCurAmt= object.optString("CurAmt").toString();
	   							StrTotAmt= object.optString("TotAmt").toString();
	   							StrAgentName= object.optString("AgentName").toString();
	   							StrPreWt= object.optString("PreWt").toString();
	   							StrCurWt= object.optString("CurWt").toString();
	   							StrTotWt= object.optString("TotWt").toString();
	   							StrMetalcode= object.optString("MetalCode").toString();
	   							StrMsg= object.optString("Mesg").toString();
	   			            } 
	   					} 				
	   					catch (JSONException e) 
	   					{e.printStackTrace();alertDialogmsg.setMessage(e.toString());	alertDialogmsg.show();return;}
	   					// A receipt number of "0" counts as a failed save: message shown, nothing
	   					// printed.
	   					if(StrRecptNo.equals("0"))
	        			{alertDialogmsg.setMessage(StrMsg+"Data Connection Error");	alertDialogmsg.show();return;}
	   					// Shows the new savings and receipt numbers, then prints them with the
	   					// same sequence as the Print button.
	   					Toast.makeText(getApplicationContext(), "SavingsNo : "+StrSavNo+"   ReceiptNo :"+StrRecptNo,Toast.LENGTH_LONG).show();
	   					try {findBT();	openBT();sendData();closeBT();} catch (IOException ex) {	}
	        			}
	    			catch(Exception ex)
	    			{alertDialogmsg.setMessage(ex.toString());alertDialogmsg.show();
	    			}
	            }});
	        // NO only reports that nothing was saved and closes the dialog.
	        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {@Override
				public void onClick(DialogInterface dialog, int which) 
	            {Toast.makeText(getApplicationContext(), "RECORD NOT SAVE",Toast.LENGTH_SHORT).show();dialog.cancel();}});	        
	        builder.show(); 
	    	}});		
	}
		/**
		 * Writes the receipt as text lines to Printer_Get.mmOutputStream, laid out for 48 columns;
		 * openBT must have set that stream first. Each value passes through the ED_SM_Print box
		 * before writing, so the bytes written are the box's text after setText.
		 */
		void sendData() throws IOException
		{
			try
			{
				EditText ED_SM_Print=(EditText)findViewById(R.id.ED_SM_Print);
				ED_SM_Print.setText(StrCompanyName);
				String msg=ED_SM_Print.getText().toString();
				// Centering pad: (48 - length) / 2 is integer division before the float cast, so a
				// 20-character name gives 14 spaces and 21 characters gives 13; a name over 48
				// characters gives a negative count, substring throws and the Print Error 2
				// handler runs.
				int msg_length = msg.length();
				float CC = (48-msg_length)/2;
				int CEN_Count = (int) CC;String space_data = "                                                                                                  "; 
				// SRRT0 prints a fixed heading using control byte sequences; other companies
				// center the company and branch names with spaces.
				if(MainActivity.MCompCode.equals("SRRT0"))
				{
					// format2 is written before centered lines and format3 before left-aligned
					// ones, as their comments say; format1's third byte is changed between lines.
					byte[] format1 = {29, 33, 0};byte[] format2 = {27, 97, 1};byte[] format3 ={27, 97, 0};
					ED_SM_Print.setText("SAMPLE STORES");
					String TemStr=ED_SM_Print.getText().toString();
					// 17 | 0x10 is 17, because the 0x10 bit is already set in 17.
					format1[2] = ((byte)(17 | 0x10));
					Printer_Get.mmOutputStream.write(format2);//Center
					Printer_Get.mmOutputStream.write(format1);				
					Printer_Get.mmOutputStream.write(TemStr.getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					ED_SM_Print.setText(StrBranchname);
					TemStr=ED_SM_Print.getText().toString();
					format1[0] = ((byte)(29));
					format1[2] = ((byte)(16));
					Printer_Get.mmOutputStream.write(format2);//Center
					Printer_Get.mmOutputStream.write(format1);
					Printer_Get.mmOutputStream.write(TemStr.getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());		
					// The third byte goes back to 0 and left alignment is set, so the body starts
					// with format1 as it was first declared.
					format1[2] = ((byte)(0));
					Printer_Get.mmOutputStream.write(format3);//Left
					Printer_Get.mmOutputStream.write(format1);
				}
				else{
					// Pads the company name with CEN_Count spaces, then the branch name with its
					// own pad computed the same way.
					Printer_Get.mmOutputStream.write(space_data.substring(0, CEN_Count).getBytes());
					Printer_Get.mmOutputStream.write(msg.getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					ED_SM_Print.setText(StrBranchname);msg=ED_SM_Print.getText().toString();
					CC = (48-msg.length())/2;CEN_Count = (int) CC;
					Printer_Get.mmOutputStream.write(space_data.substring(0, CEN_Count).getBytes());
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				// Byte 13 is a carriage return alone; the dashed rule sits between carriage
				// returns.
				Printer_Get.mmOutputStream.write(13);Printer_Get.mmOutputStream.write("------------------------------------------------".getBytes());Printer_Get.mmOutputStream.write(13);
				// Title and date share one line: "SAVINGS RECEIPT", five spaces, "DATE : " and the
				// date.
				Printer_Get.mmOutputStream.write("SAVINGS RECEIPT".getBytes());
				Printer_Get.mmOutputStream.write("     ".getBytes());
				Printer_Get.mmOutputStream.write("DATE : ".getBytes());String TemStr="";
				ED_SM_Print.setText(StrRecDate);msg=ED_SM_Print.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());	Printer_Get.mmOutputStream.write(13);
				Printer_Get.mmOutputStream.write("------------------------------------------------".getBytes());Printer_Get.mmOutputStream.write(13);
				TemStr="RECEIPT NO  :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				ED_SM_Print.setText(StrRecptNo);	msg=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				TemStr="SAVINGS NO  :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				ED_SM_Print.setText(StrSavNo);	msg=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				TemStr="NAME        :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				ED_SM_Print.setText(StrCusName);	msg=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				TemStr="ADDRESSS    :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				// Address parts are trimmed, blank ones skipped and each capped at 33 characters;
				// lines after the first are indented 15 spaces to sit under the value after the
				// 15-character label, and 15 + 33 = 48 columns.
				msg=StrAdd1.trim();ED_SM_Print.setText(msg);msg=ED_SM_Print.getText().toString();
				if(!msg.equals("")){if(msg.length() >33){msg=msg.substring(0, 33);}Printer_Get.mmOutputStream.write(msg.getBytes());}								
				msg=StrAdd2.trim();ED_SM_Print.setText(msg);msg=ED_SM_Print.getText().toString();
				if(!msg.equals("")){if(msg.length() >33){msg=msg.substring(0, 33);}Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write(("               "+msg).getBytes());}
				msg=StrAdd3.trim();ED_SM_Print.setText(msg);msg=ED_SM_Print.getText().toString();
				if(!msg.equals("")){if(msg.length() >33){msg=msg.substring(0, 33);}Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write(("               "+msg).getBytes());}
				msg=StrArea.trim();ED_SM_Print.setText(msg);msg=ED_SM_Print.getText().toString();
				if(!msg.equals("")){if(msg.length() >33){msg=msg.substring(0, 33);}Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write(("               "+msg).getBytes());}
				msg=StrCity.trim();ED_SM_Print.setText(msg);msg=ED_SM_Print.getText().toString();
				if(!msg.equals("")){if(msg.length() >33){msg=msg.substring(0, 33);}Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write(("               "+msg).getBytes());}
				msg=StrCellNo.trim();ED_SM_Print.setText(msg);msg=ED_SM_Print.getText().toString();
				// Cell number gets its own labelled line only when it is not blank.
				if(!msg.equals("")){if(msg.length() >33){msg=msg.substring(0, 33);}Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write(("CELL        :  "+msg).getBytes());}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				// Scheme name is always printed and is not capped.
				TemStr="SCHEME NAME :  ";msg=StrSchemeName.trim();ED_SM_Print.setText(msg);msg=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write((TemStr+msg).getBytes());
				msg=StrRate.trim();ED_SM_Print.setText(msg);msg=ED_SM_Print.getText().toString();
				// Rate line appears only when a rate was returned.
				if(!msg.equals("")){if(msg.length() >33){msg=msg.substring(0, 33);}Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write(("RATE        :  "+msg).getBytes());}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				TemStr="AMOUNT      :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				ED_SM_Print.setText(StrAmount);	String StrAmt=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write((StrAmt).getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				
				TemStr="INSTALLMENT :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				ED_SM_Print.setText(StrNoIns);	StrAmt=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write((StrAmt).getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				TemStr="PRE_AMT/WT  :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				// A blank metal code prints amounts only; otherwise the previous line is "amount
				// /Wt.weight", the current line shows the weight alone and the total shows both.
				if(StrMetalcode.equals("")){ED_SM_Print.setText(StrPreAmt);	StrAmt=ED_SM_Print.getText().toString();}
				else{ED_SM_Print.setText(StrPreAmt.toString()+" /Wt."+StrPreWt);	StrAmt=ED_SM_Print.getText().toString();}
				Printer_Get.mmOutputStream.write((StrAmt).getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				TemStr="CUR_AMT/WT  :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				if(StrMetalcode.equals("")){ED_SM_Print.setText(StrCurAmt);	StrAmt=ED_SM_Print.getText().toString();}
				else{ED_SM_Print.setText(StrCurWt);	StrAmt=ED_SM_Print.getText().toString();}
				Printer_Get.mmOutputStream.write((StrAmt).getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				TemStr="TOT_AMT/WT  :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				if(StrMetalcode.equals("")){ED_SM_Print.setText(StrTotAmt);	StrAmt=ED_SM_Print.getText().toString();}
				else{ED_SM_Print.setText((StrTotAmt.toString())+" /Wt."+StrTotWt.toString());	StrAmt=ED_SM_Print.getText().toString();}
				Printer_Get.mmOutputStream.write((StrAmt).getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				TemStr="AGENT NAME  :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
				TemStr=StrAgentName;	ED_SM_Print.setText(TemStr);StrAmt=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write((StrAmt).getBytes());
				// Companies ANNAI and CPRCO also get the agent's cell number and a shop contact
				// number, chosen by whether MainActivity.Branch is "7".
				if(MainActivity.MCompCode.equals("ANNAI") || MainActivity.MCompCode.equals("CPRCO")){
					Printer_Get.mmOutputStream.write("\r\n".getBytes());TemStr="AGENT CELL  :  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
					TemStr=MainActivity.MStrAgentCellNo;	ED_SM_Print.setText(TemStr);StrAmt=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write((StrAmt).getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());TemStr="CONTACT SHOP:  ";Printer_Get.mmOutputStream.write(TemStr.getBytes());
					if(MainActivity.Branch.equals("7")){ED_SM_Print.setText("9000000001");}
					else{ED_SM_Print.setText("9000000002");}
					StrAmt=ED_SM_Print.getText().toString();Printer_Get.mmOutputStream.write((StrAmt).getBytes());
				}
				// Closing rule followed by two carriage returns.
				Printer_Get.mmOutputStream.write(13);
				Printer_Get.mmOutputStream.write("------------------------------------------------".getBytes());
				Printer_Get.mmOutputStream.write(13);
				Printer_Get.mmOutputStream.write(13);
				// Extra blank lines at the end depend on the company: eight for AEJ12, SRR52,
				// SRR11 and ANNA1, four for ANNAI, CPRCO and SRRT0, none for any other code.
				if(MainActivity.MCompCode.equals("AEJ12"))
				{
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
				if(MainActivity.MCompCode.equals("SRR52"))
				{
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
				if(MainActivity.MCompCode.equals("SRR11"))
				{
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
				if(MainActivity.MCompCode.equals("ANNA1"))
				{
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
				if(MainActivity.MCompCode.equals("ANNAI") || MainActivity.MCompCode.equals("CPRCO"))
				{
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
				if(MainActivity.MCompCode.equals("SRRT0"))
				{
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
				// Shown once every write has returned without throwing.
				Toast.makeText(getApplicationContext(), "Printing",Toast.LENGTH_LONG).show();
			}catch (NullPointerException e) {alertDialogmsg.setMessage("Print Error 1 : "+e.toString());alertDialogmsg.show();e.printStackTrace();
			}catch (Exception e) {alertDialogmsg.setMessage("Print Error 2 : "+e.toString());alertDialogmsg.show();e.printStackTrace();
			}			
		}
		
		/**
		 * Chooses the web service address from the company code and stores it in
		 * MainActivity.StrWebAddress; callers run it before starting each request thread.
		 */
		void WebAddress()
		{
			if(MainActivity.MCompCode.equals("AEJ12")){MainActivity.StrWebAddress="http://203.0.113.1/WebService.asmx";}
			else if(MainActivity.MCompCode.equals("SRR69")) 
			{
				// For SRR69, and for unknown codes in the final else, WebSiteFormat "1" picks the
				// first of two addresses.
				if(MainActivity.WebSiteFormat.equals("1"))
					{MainActivity.StrWebAddress="http://203.0.113.2/WebService.asmx";}
				else{MainActivity.StrWebAddress="http://203.0.113.3/WebService.asmx";}
			}
			else if(MainActivity.MCompCode.equals("SRR52")){MainActivity.StrWebAddress="http://203.0.113.4/WebService.asmx";}
			else if(MainActivity.MCompCode.equals("SRR11")) {MainActivity.StrWebAddress="http://203.0.113.5/SRR/WebService.asmx";
			// For SRR11 this second assignment is the one that stays.
			MainActivity.StrWebAddress="http://203.0.113.6/SRR/WebService.asmx";
			
			}
			else if(MainActivity.MCompCode.equals("SRRT0")) {MainActivity.StrWebAddress="https://customer.example/webservice.asmx";}
			else if(MainActivity.MCompCode.equals("SRR02")) {MainActivity.StrWebAddress="http://203.0.113.7:1080/sk/WebService.asmx";}
			else
			{
				if(MainActivity.WebSiteFormat.equals("1")){MainActivity.StrWebAddress="http://203.0.113.8/WebService.asmx";}
				else{MainActivity.StrWebAddress="http://203.0.113.9/WebService.asmx";}
			}
		}
	
		/**
		 * Finds the paired printer whose name equals MainActivity.devicename and stores it in
		 * Printer_Get.mmDevice.
		 */
		void findBT() 
		{
			try {Printer_Get.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if(Printer_Get.mBluetoothAdapter == null){alertDialogmsg.setMessage("No Bluetooth Adapter Available");alertDialogmsg.show();}
				// startActivityForResult returns at once, so the search below runs before the user
				// answers the enable request.
				if(!Printer_Get.mBluetoothAdapter.isEnabled()){Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);startActivityForResult(enableBluetooth, 0);}
				// mmDevice is reset first, so when no paired device matches it stays null and
				// openBT fails with Print Open Error 2.
				Set<BluetoothDevice> pairedDevices = Printer_Get.mBluetoothAdapter.getBondedDevices();Printer_Get.mmDevice = null;
				// Names must match exactly; the first match ends the search.
				if(pairedDevices.size() > 0){for(BluetoothDevice device : pairedDevices) {if(device.getName().equals(MainActivity.devicename)){Printer_Get.mmDevice = device;break;}}}
			}catch (NullPointerException e) {	e.printStackTrace();alertDialogmsg.setMessage(e.toString());alertDialogmsg.show();
			}catch (Exception e) {	e.printStackTrace();alertDialogmsg.setMessage(e.toString());alertDialogmsg.show();
			}}
		
		/**
		 * Opens an RFCOMM socket to the found device, keeps its streams in Printer_Get and starts
		 * the listener.
		 */
		void openBT() throws IOException 
		{
			try {
					UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard Serial ID
					// connect blocks until the link is made or fails; failures are shown with
					// Print Open Error codes and not rethrown, so sendData still runs.
					Printer_Get.mmSocket = Printer_Get.mmDevice.createRfcommSocketToServiceRecord(uuid);
					Printer_Get.mmSocket.connect();Printer_Get.mmOutputStream = Printer_Get.mmSocket.getOutputStream();
					Printer_Get.mmInputStream = Printer_Get.mmSocket.getInputStream();
					Toast.makeText(getApplicationContext(), "Printer Connecting...", Toast.LENGTH_LONG).show();
					// The listener starts before the success dialog, so replies from the printer
					// are caught from the start.
					beginListenForData();
					alertDialogmsg.setMessage("Printer Connected");alertDialogmsg.show();
				}catch (NullPointerException e) {	e.printStackTrace();alertDialogmsg.setMessage("Print Open Error 2 : "+e.toString());alertDialogmsg.show();
				}catch (Exception e) {	e.printStackTrace();alertDialogmsg.setMessage("Print Open Error 3 : "+e.toString());alertDialogmsg.show();
				}}
		
		/**
		 * Starts a background thread that collects bytes from the printer and shows each
		 * newline-terminated message as a toast.
		 */
		void beginListenForData() 
		{
		    try {
		    		// The Handler is bound to the thread that calls this method, the UI thread
		    		// here, so posted toasts and dialogs run there.
		    		final Handler handler = new Handler(); 	final byte delimiter = 10; //This is the ASCII code for a newline character
		    		// Resets the shared buffer and flag so a new connection starts with an empty
		    		// message.
		    		Printer_Get.stopWorker = false;Printer_Get.readBufferPosition = 0;Printer_Get.readBuffer = new byte[1024];
		    		Printer_Get.workerThread = new Thread(new Runnable() 
		    		{
		    			@SuppressWarnings("unused")
						public void run() 
		    			{
		    				// Runs until the thread is interrupted, closeBT sets stopWorker, or a
		    				// read fails.
		    				while(!Thread.currentThread().isInterrupted() && !Printer_Get.stopWorker) 
		    				{
		    					// available reports how many bytes can be read now; when it is
		    					// zero nothing is read and the loop checks again.
		    					try {int bytesAvailable = Printer_Get.mmInputStream.available();
		    							if(bytesAvailable > 0) 
		    							{
		    								byte[] packetBytes = new byte[bytesAvailable];
		    								Printer_Get.mmInputStream.read(packetBytes);for(int i=0;i<bytesAvailable;i++) 
		    								{	byte b = packetBytes[i];if(b == delimiter){byte[] encodedBytes = new byte[Printer_Get.readBufferPosition];
		    		                		System.arraycopy(Printer_Get.readBuffer, 0, encodedBytes, 0, encodedBytes.length);
		    		                       final String data = new String(encodedBytes, "US-ASCII");Printer_Get.readBufferPosition = 0;
		    		                       handler.post(new Runnable() {public void run() {	Toast.makeText(getApplicationContext(),data,Toast.LENGTH_LONG).show();}});}
		    								else if(Printer_Get.readBufferPosition < Printer_Get.readBuffer.length){Printer_Get.readBuffer[Printer_Get.readBufferPosition++] = b;}}}}
		    					catch (IOException ex) {Printer_Get.stopWorker = true;
		    						handler.post(new Runnable() {public void run() {alertDialogmsg.setMessage("Print Open Error 4 : "+ex.toString());alertDialogmsg.show();}});}}}});				
		    						Printer_Get.workerThread.start();}
		    				catch (NullPointerException e) {	e.printStackTrace();alertDialogmsg.setMessage("Print open Error 5 : "+e.toString());alertDialogmsg.show();
		    				}catch (Exception e) {	e.printStackTrace();alertDialogmsg.setMessage("Print Open Error 6 : "+e.toString());alertDialogmsg.show();
		    				}}
		    
		    /**
		     * Loads the cached area list from the local Area table into the area box's
		     * suggestions.
		     */
		    private void AreaView()
			{
			   	DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
				List<String> labels1 = db.getQry("Select OperName,Oper_Code from Area Order by OperName","NONE"); 
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnertext, labels1);		 
				dataAdapter.setDropDownViewResource(R.layout.spinner_selector); // Drop down layout style
				AutoCompleteTextView Area=                 (AutoCompleteTextView)findViewById(R.id.ACText_SM_Area);Area.setThreshold(1);	Area.setAdapter(dataAdapter);
			}
		    /**
		     * Same as AreaView, for the City table and the city box.
		     */
		    private void CityView()
			{
			   	DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
				List<String> labels1 = db.getQry("Select OperName,Oper_Code from City Order by OperName","NONE"); 
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnertext, labels1);		 
				dataAdapter.setDropDownViewResource(R.layout.spinner_selector);
				AutoCompleteTextView ACText_Cus_City=                 (AutoCompleteTextView)findViewById(R.id.ACText_SM_City);ACText_Cus_City.setThreshold(1);	ACText_Cus_City.setAdapter(dataAdapter);
			}
			/**
			 * Same pattern for the BankName table; it runs only after a bank download, not at
			 * start.
			 */
			private void BankNameView()
			{
			   	DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
				List<String> labels1 = db.getQry("Select OperName,Oper_Code from BankName Order by OperName","NONE"); 
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnertext, labels1);		 
				dataAdapter.setDropDownViewResource(R.layout.spinner_selector);
				AutoCompleteTextView ACText_Cus_BankName=                 (AutoCompleteTextView)findViewById(R.id.ACText_SM_BankName);ACText_Cus_BankName.setThreshold(1);	ACText_Cus_BankName.setAdapter(dataAdapter);
			}
			/**
			 * Fills the agent spinner from the local Agent table.
			 */
			private void AgentName()
			{
			   	DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
				List<String> labels1 = db.getQry("Select OperName,Oper_Code from Agent Order by OperName",""); 
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnertext, labels1);		 
				dataAdapter.setDropDownViewResource(R.layout.spinner_selector); // Drop down layout style
				Spinner sp_AgentName = (Spinner) findViewById(R.id.SP_SM_AgentName);sp_AgentName.setAdapter(dataAdapter);			
			}
			/**
			 * Fills the scheme spinner with local schemes whose HomeNewSavAllow is exactly Y; a
			 * scheme stored with that value empty is kept but not listed.
			 */
			private void SchemeName()
			{
			   	DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
				List<String> labels1 = db.getQry("Select OperName,Oper_Code from Scheme Where HomeNewSavAllow='Y' Order by OperName",""); 
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinnertext, labels1);		 
				dataAdapter.setDropDownViewResource(R.layout.spinner_selector); // Drop down layout style
				Spinner sp_AgentName = (Spinner) findViewById(R.id.SP_SM_Scheme);sp_AgentName.setAdapter(dataAdapter);			
			}
		    /**
		     * Downloads agents into the local Agent table; the caller reloads the spinner
		     * afterwards.
		     */
		    void Agent()
			{
				// The shared TableName is set before CreateTable and the inserts below, which are
				// given no table name of their own.
				MainActivity.TableName="Agent";DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
				db.CreateTable(MainActivity.TableName, "CREATE TABLE Agent(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");		
				try{
					MainActivity.rslt="START";MainActivity.Strfunction="STRMAIN";WebAddress();
					// Agents not marked deleted, with name and code aliased to the Name and Code
					// keys read below.
					String StrSql = "Select AgentName Name, AgentCode Code from AgentMaster where isnull(de,'')<>'Y' Order by Name";
					ReceiveNameFunctionLocal rt = new ReceiveNameFunctionLocal();rt.StrSql1=StrSql;rt.CompCode=MainActivity.MCompCode;
					rt.join();rt.start();
					while (MainActivity.rslt=="START" ) 
						 {try { Thread.sleep(10);} catch (Exception e) {}}
					String StrResult = MainActivity.rslt;							
					
					try {JSONArray Jarray = new JSONArray(StrResult);
					 for (int i = 0; i < Jarray.length(); i++) {JSONObject object = Jarray.getJSONObject(i);		            
						// Each row is stored with an empty third value, which the CREATE statement
						// names Oper_Pass.
						db.insertOperator(object.optString("Name").toString(),object.optString("Code").toString(),"");}		            
						// Returns after storing the rows; the catch blocks show the raw result
						// when it is not a JSON array.
						return;
		            } 				
					catch (JSONException e) 
					{Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();e.printStackTrace();}
	    		}catch(Exception ex){Toast.makeText(getApplicationContext(), MainActivity.MCompCode+MainActivity.rslt, Toast.LENGTH_LONG).show();MainActivity.rslt="Error!";Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();}
			}
		    /**
		     * Downloads schemes, with their two home flags, into the local Scheme table.
		     */
		    void Scheme()
			{
				MainActivity.TableName="Scheme";DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
				db.CreateTable(MainActivity.TableName, "CREATE TABLE Scheme(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT,HomeNewSavAllow TEXT,HomeColl TEXT)");		
				try{
					MainActivity.rslt="START";MainActivity.Strfunction="STRSCHEME";WebAddress();
					// Skips schemes that are deleted, inactive, or marked N for HomeNewSavAllow;
					// an empty flag still passes.
					String StrSql = "Select SchemeName Name, SchemeCode Code,HomeNewSavAllow,HomeColl from Scheme where isnull(de,'')<>'Y' and isnull(Active,'')<>'N' and isnull(HomeNewSavAllow,'')<>'N' Order by Name";
					ReceiveNameFunctionLocal rt = new ReceiveNameFunctionLocal();rt.StrSql1=StrSql;rt.CompCode=MainActivity.MCompCode;
					rt.join();rt.start();
					while (MainActivity.rslt=="START" ) 
						 {try { Thread.sleep(10);} catch (Exception e) {}}
					String StrResult = MainActivity.rslt;	
					try {JSONArray Jarray = new JSONArray(StrResult);
					 for (int i = 0; i < Jarray.length(); i++) {JSONObject object = Jarray.getJSONObject(i);		            
						// insertScheme stores both flags so SchemeName can filter on
						// HomeNewSavAllow.
						db.insertScheme(object.optString("Name").toString(),object.optString("Code").toString(),"",object.optString("HomeNewSavAllow").toString(),object.optString("HomeColl").toString());}		            
						return;
		            } 				
					catch (JSONException e) 
					{Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();e.printStackTrace();}
	    		}catch(Exception ex){Toast.makeText(getApplicationContext(), MainActivity.MCompCode+MainActivity.rslt, Toast.LENGTH_LONG).show();MainActivity.rslt="Error!";Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();}
			}
		    /**
		     * Downloads area names from the Params table, using Rno as the code, into the local
		     * Area table.
		     */
		    void Area()
			{
				MainActivity.TableName="Area";DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
				db.CreateTable(MainActivity.TableName, "CREATE TABLE Area(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");		
				try{
					MainActivity.rslt="START";MainActivity.Strfunction="STRMAIN";WebAddress();
					// Only active rows with a non-empty area are returned.
					String StrSql = "Select Area Name, Rno Code from Params where  isnull(area,'')<>'' and isnull(Active,'')<>'N'  Order by Name";
					ReceiveNameFunctionLocal rt = new ReceiveNameFunctionLocal();rt.StrSql1=StrSql;rt.CompCode=MainActivity.MCompCode;
					rt.join();rt.start();
					while (MainActivity.rslt=="START" ) 
						 {try { Thread.sleep(10);} catch (Exception e) {}}
					String StrResult = MainActivity.rslt;					
					try {JSONArray Jarray = new JSONArray(StrResult);
					 for (int i = 0; i < Jarray.length(); i++) {JSONObject object = Jarray.getJSONObject(i);		            
						db.insertOperator(object.optString("Name").toString(),object.optString("Code").toString(),"");}
						return;
		            } 				
					catch (JSONException e) 
					{Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();e.printStackTrace();
	    			}
	    		}catch(Exception ex){Toast.makeText(getApplicationContext(), MainActivity.MCompCode+MainActivity.rslt, Toast.LENGTH_LONG).show();
	    		MainActivity.rslt="Error!";Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();}
			}
		    /**
		     * Same as Area, reading the City column of Params into the local City table.
		     */
		    void City()
		 	{MainActivity.TableName="City";DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
		 		db.CreateTable(MainActivity.TableName, "CREATE TABLE City(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");		
		 		try{MainActivity.rslt="START";MainActivity.Strfunction="STRMAIN";WebAddress();
		 		String StrSql = "Select City Name, Rno Code from Params where  isnull(City,'')<>'' and isnull(Active,'')<>'N'  Order by Name";
		 		ReceiveNameFunctionLocal rt = new ReceiveNameFunctionLocal();	rt.StrSql1=StrSql;rt.CompCode=MainActivity.MCompCode;
		 		rt.join();rt.start();while (MainActivity.rslt=="START" ) 
	 			 {try { Thread.sleep(10);} catch (Exception e) {}}
	 			String StrResult = MainActivity.rslt;
	 				try {JSONArray Jarray = new JSONArray(StrResult);
	 				for (int i = 0; i < Jarray.length(); i++) {JSONObject object = Jarray.getJSONObject(i);		            
	 				db.insertOperator(object.optString("Name").toString(),object.optString("Code").toString(),"");}return;
	 	            } 				
	 				catch (JSONException e) 
	 				{Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();e.printStackTrace();
	 				}}catch(Exception ex){Toast.makeText(getApplicationContext(), MainActivity.MCompCode+MainActivity.rslt, Toast.LENGTH_LONG).show();
	 				MainActivity.rslt="Error!";Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();}
	 					}
		    /**
		     * Fills the local BankName table with the distinct bank names found on customer
		     * records.
		     */
		    void BankName()
		    {MainActivity.TableName="BankName";DatabaseHandler db = new DatabaseHandler(getApplicationContext());		
		    db.CreateTable(MainActivity.TableName, "CREATE TABLE BankName(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");		
		    try{MainActivity.rslt="START";MainActivity.Strfunction="STRMAIN";WebAddress();
		    // Every bank is stored with code 0, since the query has no bank code to return.
		    String StrSql = "Select Distinct BankName Name, 0 Code from Customer where  isnull(BankName,'')<>'' and isnull(de,'')<>'Y'  Order by Name";
		    ReceiveNameFunctionLocal rt = new ReceiveNameFunctionLocal();rt.StrSql1=StrSql;rt.CompCode=MainActivity.MCompCode;
		    rt.join();rt.start();while (MainActivity.rslt=="START" ) 
			 {try { Thread.sleep(10);} catch (Exception e) {}}
		    		String StrResult = MainActivity.rslt;
				try {JSONArray Jarray = new JSONArray(StrResult);
	            for (int i = 0; i < Jarray.length(); i++) {JSONObject object = Jarray.getJSONObject(i);		            
				db.insertOperator(object.optString("Name").toString(),object.optString("Code").toString(),"");}return;
						} 				
					catch (JSONException e) 
					{Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();e.printStackTrace();
					}}catch(Exception ex){Toast.makeText(getApplicationContext(), MainActivity.MCompCode+MainActivity.rslt, Toast.LENGTH_LONG).show();
					MainActivity.rslt="Error!";Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();}
						}
		/**
		 * Ends the printer session: stopWorker is set first so the listener loop exits, then both
		 * streams and the socket are closed. Errors, including a connection that never opened, are
		 * only printed.
		 */
		void closeBT() throws IOException 
			{
				try{
					Printer_Get.stopWorker = true;Printer_Get.mmOutputStream.close();
					Printer_Get.mmInputStream.close();Printer_Get.mmSocket.close();
					Toast.makeText(getApplicationContext(), "Printer Closed", Toast.LENGTH_LONG).show();
				}catch (NullPointerException e) {	e.printStackTrace();
				}catch (Exception e) {	e.printStackTrace();
				}
			}
	/**
	 * Inflates this screen's options menu; returning true shows it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.savings_master, menu);
		return true;
	}
}
