/*
 * Shows a savings account's receipts between two chosen dates and prints them, or a duplicate of
 * one receipt, on a paired Bluetooth printer. onCreate sets up the date pickers and wires the
 * buttons. Report sends the account number and date range on a ReceiveNameFunctionLocal thread,
 * waits until the reply replaces the START marker in MainActivity.rslt, then fills the receipt
 * list and the expandable customer panel. Print reuses the saved reply (RepString), so Report must
 * run first; a long press on a receipt fetches that receipt's data and prints a duplicate. The
 * socket, streams and reader thread live in static Printer_Get fields, and every print runs
 * findBT, openBT, a send method and closeBT in that order.
 */
package com.ixsarex.srr;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields shared between the click handlers and the print methods: the long-press handler fills the
 * receipt strings that sendData later prints, and Report leaves its raw reply in RepString for
 * sendData1.
 */
public class Sav_Report extends Activity {
	
	Button ButExit,ButReport,ButPrinter;
	EditText FrDate,ToDate;
	SparseBooleanArray sparse;
	String StrName="";
/**
 * The receipt list; rebound to a new SimpleAdapter on every Report click.
 */
ListView lv,lstview1;
/**
 * One map per receipt row, keyed RecDate, RecIssNo, Amount, RefNo and CollectorName, in the order
 * the rows appear in the list. The long-press handler looks up the pressed row by position, so
 * this list must be the one currently bound to lv.
 */
ArrayList<HashMap<String, String>> arraylist;
HashMap<String, String> map;
SimpleAdapter adapter;
ExpandableListView expListView;
/**
 * Group titles for the expandable panel: index 0 is the customer (Name`CusCode), index 1 is the
 * scheme name. Both collections are rebuilt on every Report click.
 */
List<String> listDataHeader;
/**
 * Child lines for each group, keyed by the group's header text, so a lookup only works with that
 * exact string.
 */
HashMap<String, List<String>> listDataChild;
ExpandableListAdapter listAdapter;
/**
 * Receipt values taken from the duplicate-print reply and read by sendData. Each reply object
 * overwrites them, so only the last object in a reply is printed.
 */
String StrAgentName,StrCompanyName,StrBranchname,StrRecDate,StrRecptNo,StrSavNo,StrCusName,StrAdd1;
String StrAdd2,StrAdd3,StrArea,StrCity,StrCellNo,StrSchemeName,StrRate,StrAmount,StrAmtWords;
String StrNoIns,StrPreAmt,StrCurAmt,StrTotAmt,StrPreWt,StrCurWt,StrTotWt,StrMetalcode;
String StrMsg;
/**
 * StrDupSql is the backtick-separated duplicate request built on a long press. RepString is the
 * raw JSON text of the last Report reply, which sendData1 parses again when Print is pressed.
 */
String StrDupSql,RepString;
BluetoothAdapter mBluetoothAdapter;
BluetoothSocket mmSocket;
BluetoothDevice mmDevice;
OutputStream mmOutputStream;
InputStream mmInputStream;
Thread workerThread;
byte[] readBuffer;
int readBufferPosition;
volatile boolean stopWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.activity_sav__report);
	
		// The account number arrives as the "SavRep" extra and only pre-fills edSavNo. The
		// handlers read edSavNo again when clicked, so the user can edit it first. This local
		// StrSavNo hides the field of the same name.
		Intent in = getIntent();
		String StrSavNo=in.getStringExtra("SavRep");
		EditText edSavno=(EditText) findViewById(R.id.edSavNo);
		edSavno.setText(StrSavNo);
		lv = (ListView) findViewById(R.id.listView1);
		ButReport=(Button) findViewById(R.id.butReport);
		ButPrinter=(Button) findViewById(R.id.butPrint);
		ButExit=(Button) findViewById(R.id.butExit);
		FrDate=(EditText) findViewById(R.id.edFrDate);
		ToDate=(EditText) findViewById(R.id.edToDate);
		
  	    // Both date boxes start at today's date, with a two-digit day, a three-letter month and a
  	    // four-digit year. The spinner listeners below write the day without a leading zero (5
  	    // rather than 05), so the format depends on which source last set the box.
  	    Calendar c = Calendar.getInstance();
	    SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
	    String formattedDate = df.format(c.getTime());
	    FrDate.setText(formattedDate);
	    ToDate.setText(formattedDate);
	    	    
	    TextView Tv_Internet=(TextView) findViewById(R.id.Tv_Internet);
	    TextView textView2=(TextView) findViewById(R.id.textView2);
	    
	      // Day choices 1 to 31 for every month, so day d sits at position d-1. Invalid dates such
	      // as 31/Feb can be picked and are sent as typed.
	      List<String> DayList = new ArrayList<String>();
	      for (int i=1; i <= 31; i++){
	    	  DayList.add(Integer.toString(i));
	      }
	      
	      // Years 2000 to 2200 inclusive (201 entries), so year 2000+n sits at position n.
	      List<String> YearList = new ArrayList<String>();
	      for (int i=2000;i <= 2200; i++){
	    	  YearList.add(Integer.toString(i));
	      }
	      
       // Month abbreviations in calendar order, so a position equals the 0-based Calendar.MONTH
       // value and becomes the text part of the date.
       List<String> categories = new ArrayList<String>();
        categories.add("Jan");
        categories.add("Feb");
        categories.add("Mar");
        categories.add("Apr");
        categories.add("May");
        categories.add("Jun");
        categories.add("Jul");
        categories.add("Aug");
        categories.add("Sep");
        categories.add("Oct");
        categories.add("Nov");
        categories.add("Dec");
	    
   		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, DayList);
		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.spinner_selector);
		// attaching data adapter to spinner
		final Spinner SpFrDay = (Spinner) findViewById(R.id.SP_S_FrDay);
		SpFrDay.setAdapter(dataAdapter);
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, DayList);
		// Drop down layout style
		dataAdapter1.setDropDownViewResource(R.layout.spinner_selector);
		// attaching data adapter to spinner
		final Spinner SpToDay = (Spinner) findViewById(R.id.SP_S_ToDay);
		SpToDay.setAdapter(dataAdapter1);
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, categories);
		// Drop down layout style
		dataAdapter2.setDropDownViewResource(R.layout.spinner_selector);
		// attaching data adapter to spinner
		final Spinner SpFrMonth = (Spinner) findViewById(R.id.SP_S_FrMonth);
		SpFrMonth.setAdapter(dataAdapter2);
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, categories);
		// Drop down layout style
		dataAdapter3.setDropDownViewResource(R.layout.spinner_selector);
		// attaching data adapter to spinner
		final Spinner SpToMonth = (Spinner) findViewById(R.id.SP_S_ToMonth);
		SpToMonth.setAdapter(dataAdapter3);
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, YearList);
		// Drop down layout style
		dataAdapter4.setDropDownViewResource(R.layout.spinner_selector);
		// attaching data adapter to spinner
		final Spinner SpFrYear = (Spinner) findViewById(R.id.SP_S_FrYear);
		SpFrYear.setAdapter(dataAdapter4);
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinnertext, YearList);
		// Drop down layout style
		dataAdapter5.setDropDownViewResource(R.layout.spinner_selector);
		// attaching data adapter to spinner
		final Spinner SpToYear = (Spinner) findViewById(R.id.SP_S_ToYear);
		SpToYear.setAdapter(dataAdapter5);
		
		// Starting selections use the list layouts above. Day 15 goes to position 14. The 0-based
		// month is used as it is, so March (2) selects "Mar". A year 2000+n goes to position n. A
		// year outside 2000 to 2200 would not be a valid position.
		Calendar cal = Calendar.getInstance();
		int iYear=cal.get(Calendar.YEAR);
		int iMonth=cal.get(Calendar.MONTH);
		int iDay=cal.get(Calendar.DAY_OF_MONTH);
		SpFrDay.setSelection(iDay-1);
		SpToDay.setSelection(iDay-1);
		
		SpFrMonth.setSelection(iMonth);
		SpToMonth.setSelection(iMonth);
		
		SpFrYear.setSelection(iYear-2000);
		SpToYear.setSelection(iYear-2000);
		 
		// Each of the three From spinners rebuilds FrDate from all three current selections, not
		// only its own, so changing one part keeps the other two. For example, day 5 with Mar
		// gives "5/Mar/" followed by the selected year.
		SpFrDay.setOnItemSelectedListener(new OnItemSelectedListener() {
			  @Override
			  public void onItemSelected(AdapterView<?> arg0, View arg1,
			    int position, long id) {
				String FrDateNew=SpFrDay.getSelectedItem().toString()+"/"+SpFrMonth.getSelectedItem().toString()+ "/"+SpFrYear.getSelectedItem().toString();	
				FrDate.setText(FrDateNew);
			  }
		 
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			 });
		
		SpFrMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
			  @Override
			  public void onItemSelected(AdapterView<?> arg0, View arg1,
			    int position, long id) {
				  String FrDateNew=SpFrDay.getSelectedItem().toString()+"/"+SpFrMonth.getSelectedItem().toString()+ "/"+SpFrYear.getSelectedItem().toString();				  
				FrDate.setText(FrDateNew);
			  }
		 
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			 });
		
		SpFrYear.setOnItemSelectedListener(new OnItemSelectedListener() {
			  @Override
			  public void onItemSelected(AdapterView<?> arg0, View arg1,
			    int position, long id) {
				  String FrDateNew=SpFrDay.getSelectedItem().toString()+"/"+SpFrMonth.getSelectedItem().toString()+ "/"+SpFrYear.getSelectedItem().toString();			
				FrDate.setText(FrDateNew);
			  }
		 
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			 });
		
		// The To spinners build ToDate the same way from their own three selections. There is no
		// check that the To date is on or after the From date.
		SpToDay.setOnItemSelectedListener(new OnItemSelectedListener() {
			  @Override
			  public void onItemSelected(AdapterView<?> arg0, View arg1,
			    int position, long id) {
				String ToDateNew=SpToDay.getSelectedItem().toString()+"/"+SpToMonth.getSelectedItem().toString()+ "/"+SpToYear.getSelectedItem().toString();	
				ToDate.setText(ToDateNew);
			  }
		 
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			 });
	
		SpToMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
			  @Override
			  public void onItemSelected(AdapterView<?> arg0, View arg1,
			    int position, long id) {
				  String ToDateNew=SpToDay.getSelectedItem().toString()+"/"+SpToMonth.getSelectedItem().toString()+ "/"+SpToYear.getSelectedItem().toString();				  
				ToDate.setText(ToDateNew);
			  }
		 
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			 });
	
		SpToYear.setOnItemSelectedListener(new OnItemSelectedListener() {
			  @Override
			  public void onItemSelected(AdapterView<?> arg0, View arg1,
			    int position, long id) {
				  String ToDateNew=SpToDay.getSelectedItem().toString()+"/"+SpToMonth.getSelectedItem().toString()+ "/"+SpToYear.getSelectedItem().toString();				  
				ToDate.setText(ToDateNew);
			  }
		 
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			 });
		
		// Prints the statement from the last Report reply: find the device, connect, write it with
		// sendData1, then close after a delay. Each press opens a new connection. An IOException
		// from these steps is ignored without a message.
		ButPrinter.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				try {
					findBT();
					openBT();
					sendData1();
					closeBT();
				} catch (IOException ex) {

				}
			}

		});
		
		 // A long press prints a duplicate of the pressed receipt. It builds a request from the
		 // row, fetches the full receipt, fills the receipt fields and sends them to the printer.
		 lv.setOnItemLongClickListener(new OnItemLongClickListener() {
      	 @Override
 		  public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
      		 
      		 // The account number is read from the box at press time, not from the list. A number
      		 // edited after Report is therefore sent with a row from the old report.
      		 EditText SavNo=(EditText) findViewById(R.id.edSavNo);
      		 String StrSavNo=SavNo.getText().toString();
   	        StrDupSql="";

   	       // Joins the account number, RecDate, RecIssNo, Amount and RefNo with backticks. RefNo
   	       // already holds four backtick-joined parts from Report, so the request has eight
   	       // fields, for example 123`date`45`500`R9`3`B1`Y1.
   	       StrDupSql=StrSavNo.toString()+"`"+arraylist.get(position).get("RecDate").toString()+"`"+arraylist.get(position).get("RecIssNo").toString()+"`"+arraylist.get(position).get("Amount").toString()+"`"+arraylist.get(position).get("RefNo").toString();
   	   	      
   	   	  	try {
   	   			 // The marker must be set before the thread starts so the wait loop below can tell
   	   			 // a fresh reply from an old one. The function name depends on the company code,
   	   			 // and one code uses the finance variant.
   	   			 MainActivity.rslt = "START";
      			MainActivity.Strfunction="SAVTRANPRINTDUP";
      			if (MainActivity.MCompCode.equals("SRR02")){
      				MainActivity.Strfunction="FINANCETRANPRINTDUP";	
      			}
          		// Runs before the request is started so MainActivity.StrWebAddress matches the
          		// current company code.
          		WebAddress();
 			
      			String StrSavingsSql =StrDupSql;	
       			ReceiveNameFunctionLocal process = new ReceiveNameFunctionLocal();
     			process.StrSql1 = StrSavingsSql;
     			
     			// Packs company code, agent name, node id, user name and user code into one string
     			// with '!' and '`' separators. Nothing separates the company code from the agent
     			// name.
     			process.CompCode = MainActivity.MCompCode
     					+ MainActivity.MStrAgentName.toString() + "!" + MainActivity.StrNode_Id
     					+ "!" + MainActivity.MUserName+"`"+MainActivity.MUserCode;
     			
     			process.join();
     			// The request runs on its own thread while this handler waits on the UI thread in
     			// the loop below.
     			process.start();

     			// wait until the request thread replaces the marker
     			while (MainActivity.rslt == "START") {
     				try {
     					Thread.sleep(10);
     				} catch (Exception e) {

     				}

     			}

     			String Rslt = MainActivity.rslt;
     			
     			 // A reply that is not a JSON array goes to the JSONException catch and is shown
     			 // as a toast. Nothing is printed in that case.
     			 try {

 					// Extract JSON array from the response
 					JSONArray arr = new JSONArray(Rslt);

 						// Loop through each array element, get JSON object
 						for (int i = 0; i < arr.length(); i++) {
 							// Get JSON object
 							JSONObject obj = arr.getJSONObject(i);
 							
 							StrCompanyName=obj.optString("CompanyName").toString();
 							StrBranchname=obj.optString("BranchName").toString();
 							StrRecDate=obj.optString("RecDate").toString();
 							StrRecptNo=obj.optString("RecptNo").toString();
 							Sav_Report.this.StrSavNo=obj.optString("SavNo").toString();
 							StrCusName=obj.optString("CusName").toString();
 							StrAdd1=obj.optString("Add1").toString();
 							StrAdd2=obj.optString("Add2").toString();
 							StrAdd3=obj.optString("Add3").toString();
 							StrArea=obj.optString("Area").toString();
 							StrCity=obj.optString("City").toString();
 							StrCellNo=obj.optString("CellNo").toString();
 							StrSchemeName=obj.optString("SchemeName").toString();
 							StrRate=obj.optString("Rate").toString();
 							StrAmount=obj.optString("Amount").toString();
 							StrAmtWords=obj.optString("AmtWords").toString();
 							StrNoIns=obj.optString("NoIns").toString();
 							StrPreAmt=obj.optString("PreAmt").toString();
 							StrCurAmt=obj.optString("CurAmt").toString();
 							StrTotAmt=obj.optString("TotAmt").toString();
 							StrAgentName=obj.optString("AgentName").toString();
 							StrPreWt=obj.optString("PreWt").toString();
 							StrCurWt=obj.optString("CurWt").toString();
 							StrTotWt=obj.optString("TotWt").toString();
 							StrMetalcode=obj.optString("MetalCode").toString();
 							
 							// Mesg is the server's text shown when the receipt number comes back
 							// as "0".
 							StrMsg=obj.optString("Mesg").toString();

 						}
 					// A receipt number of "0" means the receipt was not found: the server message
 					// is shown and nothing is printed. An empty array assigns no fields, so values
 					// left by an earlier duplicate, or null on the first, are tested here.
 					if (StrRecptNo.equals("0")){
 						Toast.makeText(
	 								getApplicationContext(),StrMsg+"Data Connection Error",
	 								Toast.LENGTH_LONG).show();
	 					} else 
	 					 { try {
          						
      	     				 	// Same order as the Print button, but with sendData, which prints
      	     				 	// the single receipt held in the fields above.
      	     				 	findBT();
		     				 	openBT();
		     				 	sendData();
		     				 	closeBT();
		     				} 
	     				 	catch (IOException ex) {
	     					
	     				}
	 					}
 					
 				} catch (JSONException e) {
 					e.printStackTrace();
 					 Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
 				}
 				
   	   	      } catch (Exception e) {
   	   			// Any other failure, including a missing row key or a null field, is only reported
   	   			// as a toast.
   	   			Toast.makeText(getApplicationContext(), e.toString(),Toast.LENGTH_LONG).show();
   	   		}
 			 
 			// Returning false leaves the long press unconsumed, so the list's own handling of the
 			// event still runs.
 			return false;
 		  }
      
	      });
		 
		ButExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen. The Bluetooth connection is not touched here because each
				// print opens and closes its own.
				finish();	
			}
		});
		
		ButReport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// New collections on each click, so nothing from the previous report stays in the
				// panel. If the reply fails to parse, the panel ends up empty.
				listDataHeader = new ArrayList<String>();
				listDataChild = new HashMap<String, List<String>>();
				
				EditText SavNo=(EditText) findViewById(R.id.edSavNo);
				// The account number is taken from the box at click time.
				String StrSavNo=SavNo.getText().toString();
				
      		try {
		 		
      			 // The marker is reset before the request starts, and the function name depends on
      			 // the company code in the same way as the duplicate request.
      			 MainActivity.rslt = "START";
      			MainActivity.Strfunction="SAVINGSTRANDETAILREP";
      			if (MainActivity.MCompCode.equals("SRR02")){
      				MainActivity.Strfunction="FINANCETRANDETAILREP";	
      			}
          		WebAddress();
 			
      			String Savvings=StrSavNo;
      			
      			ReceiveNameFunctionLocal process = new ReceiveNameFunctionLocal();
     			process.StrSql1 = Savvings.toString();
     			
     			// Sends the company code, node id and both dates exactly as shown in the date
     			// boxes, joined with '!'. The account number travels separately in StrSql1.
     			process.CompCode = MainActivity.MCompCode
     					+ MainActivity.StrNode_Id.toString() + "!" 
     					+ FrDate.getText().toString()+"!"
     					+ ToDate.getText().toString();
     			
     			// The request thread is started after StrSql1 and CompCode are set, since those
     			// are its inputs.
     			process.join();
     			process.start();

     			// wait until the request thread replaces the marker
     			while (MainActivity.rslt == "START") {
     				try {
     					Thread.sleep(10);
     				} catch (Exception e) {

     				}

     			}

     			String Rslt = MainActivity.rslt;
     			// The reply is saved before parsing, so Print later gets the same text. If it is
     			// not JSON, sendData1 shows that raw text in a toast.
     			RepString=MainActivity.rslt;
     			
     	     	   try {

					 // A fresh row list replaces the old one, so the long-press handler reads only
					 // rows from this report.
					 lv = (ListView) findViewById(R.id.listView1);
					 sparse=new SparseBooleanArray();
					 arraylist = new ArrayList<HashMap<String, String>>();
 						
 						// Extract JSON array from the response
 					JSONArray arr = new JSONArray(Rslt);
				
 						for (int i = 0; i < arr.length(); i++) {
 						JSONObject obj = arr.getJSONObject(i);
 								// Only the first object supplies the customer and scheme groups.
 								// Every object, including the first, also adds a receipt row
 								// below.
 								if (i == 0) {
 								String Cus=obj.optString("Name").toString();
 								// The customer header is "Name`CusCode". Its child lines are the
 								// door number, three address lines, area, city, pincode and cell,
 								// in that order.
 								listDataHeader.add(Cus.toString()+ "`"+obj.optString("CusCode").toString());

 									List<String> Cusdetail = new ArrayList<String>();
 								
 			      						Cusdetail.add(obj.optString("DoorNo").toString());
 			      						Cusdetail.add(obj.optString("Add1").toString());
 			      						Cusdetail.add(obj.optString("Add2").toString());
 			      						Cusdetail.add(obj.optString("Add3").toString());
 			      						Cusdetail.add(obj.optString("Area").toString());
 			      						Cusdetail.add(obj.optString("City").toString());
 			      						Cusdetail.add(obj.optString("Pincode").toString());
 			      						Cusdetail.add(obj.optString("Cell").toString());
 			      						
 			      						// The scheme name becomes the second header. Its children
 			      						// are the total lines and the approximate closing value
 			      						// and weight figures.
 			      						listDataHeader.add(obj.optString("SchemeName").toString());
		      				    
			      				     		List<String> Cussav = new ArrayList<String>();
			      				     		Cussav.add("AMOUNT  : "+obj.optString("Amount").toString());
			      				     		Cussav.add("TOT_INS : "+obj.optString("Installment").toString());
			      				     		Cussav.add("TOT_AMT : "+obj.optString("TotAmount").toString());
			      				     		Cussav.add("TOT_WT  : "+obj.optString("TotWeight").toString());
			      				     		Cussav.add("APPROXIMATE CLOSING VALUE");
			      				     		Cussav.add("CloAmt  : "+obj.optString("CloAmount").toString());
			      				  			Cussav.add("Bonus   : "+obj.optString("CloBonusAmt").toString());
			      				  			Cussav.add("CloTotal: "+obj.optString("CloTotalAmt").toString());
			      				  			Cussav.add("APPROXIMATE CLOSING WEIGHT");
			      				  			Cussav.add("CloWt   : "+obj.optString("CloWeight").toString());
			      				  			Cussav.add("BonusWt : "+obj.optString("CloBonusWt").toString());
			      				  			Cussav.add("CloTotWt: "+obj.optString("CloTotalWt").toString());
			      				  	
	      								// Indexes 0 and 1 are the two headers just added, because
	      								// listDataHeader was recreated at the start of this click.
	      								listDataChild.put(listDataHeader.get(0), Cusdetail); // Header, Child data
		      							listDataChild.put(listDataHeader.get(1), Cussav); // Header, Child data
 								
 								}
 								
 								// A new map for each row is needed because the adapter keeps the
 								// map objects. Reusing one map would make every row show the last
 								// receipt.
 								map = new HashMap<String, String>();
 							
								map.put("RecDate", obj.optString("RecDate").toString());
								map.put("RecIssNo", obj.optString("RecIssNo").toString());
 								// The row key is "Amount", but the value comes from the reply's
 								// RAmount field.
 								map.put("Amount", obj.optString("RAmount").toString());
 								// Packs RefNo, No_Ins, RBranch and RYearControl with backticks.
 								// The long-press handler forwards this string whole as the tail of
 								// its request.
 								map.put("RefNo", obj.optString("RefNo").toString()+"`"+obj.optString("No_Ins").toString()+"`"+obj.optString("RBranch").toString()+"`"+obj.optString("RYearControl").toString());
 								
 								map.put("CollectorName", "  "+obj.optString("PName").toString());
 								arraylist.add(map);
 								
 							}
 						
 							// Bind the rows to the list
 			 		adapter = new SimpleAdapter(getApplicationContext(),arraylist, R.layout.multy_content_listitem, new String[] {
 										"RecDate","RecIssNo","Amount","RefNo","CollectorName" }, new int[] { R.id.Tv_Internet,R.id.textView2,
									R.id.textView3, R.id.textView4,R.id.textView5});
 							lv.setAdapter(adapter);
 		
 				} catch (JSONException e) {
 					e.printStackTrace();
 				}
     		 
			} catch (Exception e) {
				// A failure outside JSON parsing leaves "Error!" in the shared result field, and
				// the list keeps whatever was bound before.
				MainActivity.rslt = "Error!";
			}
			
			// Runs even after a failure and shows whatever headers were gathered, which may be
			// none.
			prepareListData();
      			
			}
		});
	
		// Set here so prepareListData, which runs only from the Report click after onCreate,
		// always finds it.
		expListView =  (ExpandableListView) findViewById(R.id.lvExp);
	
		// Listview Group click listener
		expListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false keeps the default behaviour of expanding or collapsing the group
				// on click.
				return false;
			}
		});

		// Listview Group expanded listener
		expListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		// Listview Group collapsed listener
		expListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

		// Listview on child click listener
		expListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false leaves child clicks unhandled.
				return false;
			}
		});
	
}
	 /**
	  * Wraps the current header list and child map in a new adapter. It must be called after both
	  * are filled, because the adapter is given those collections as they are now.
	  */
	 private void prepareListData() {

	 		listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

	 		// setting list adapter
	        expListView.setAdapter(listAdapter);
	       
	    }
	
	/**
	 * Chooses the web service address by company code, writing the shared
	 * MainActivity.StrWebAddress. Two branches also pick between two hosts by
	 * MainActivity.WebSiteFormat, where "1" selects the first. Any code not listed falls through
	 * to the final pair of hosts.
	 */
	void WebAddress(){
	       	   if (MainActivity.MCompCode.equals("AEJ12")){
	       		MainActivity.StrWebAddress="http://203.0.113.1/WebService.asmx";	 
	       	
		       	   }else if (MainActivity.MCompCode.equals("SRR69")){
		       		   if (MainActivity.WebSiteFormat.equals("1")){
		              MainActivity.StrWebAddress="http://203.0.113.2/WebService.asmx";
		       		   }else {
		       			MainActivity.StrWebAddress="http://203.0.113.3/WebService.asmx";
		       		   }   
		          
		 	       	   }else if (MainActivity.MCompCode.equals("SRR52")){
		 	          MainActivity.StrWebAddress="http://203.0.113.4/WebService.asmx";
		 	       	   }else if (MainActivity.MCompCode.equals("SRR11")){
		 	          MainActivity.StrWebAddress="http://203.0.113.5/SRR/WebService.asmx";
		 	        MainActivity.StrWebAddress="http://203.0.113.6/SRR/WebService.asmx";
		 	           	   
		 	           	   }else if (MainActivity.MCompCode.equals("SRRT0")){
			 		          MainActivity.StrWebAddress="https://webservice.example/webservice.asmx";
		 	           	   
			 	      }else if (MainActivity.MCompCode.equals("SRR02")){
	       		      MainActivity.StrWebAddress="http://203.0.113.7:1080/sk/WebService.asmx";
	       			     	
		       	   }else{
	       		   if (MainActivity.WebSiteFormat.equals("1")){
	              MainActivity.StrWebAddress="http://203.0.113.8/WebService.asmx";
	       		   }else {
	       			MainActivity.StrWebAddress="http://203.0.113.9/WebService.asmx";
	       		   }   
	          
	       	   }
   	 }
	
	
	/**
	 * Looks up the Bluetooth adapter and picks the paired device whose name equals
	 * MainActivity.devicename. If Bluetooth is off, the enable request is started but not waited
	 * for. If no paired name matches, Printer_Get.mmDevice keeps whatever an earlier call left
	 * there.
	 */
	void findBT() {
		try {
			Printer_Get.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// After the toast, execution continues. The isEnabled call then throws on the null
			// adapter, and the NullPointerException catch shows it.
			if (Printer_Get.mBluetoothAdapter == null) {
				Toast.makeText(getApplicationContext(), "No Bluetooth Adapter Available",Toast.LENGTH_LONG).show();

			}

			if (!Printer_Get.mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}
			
			Set<BluetoothDevice> pairedDevices = Printer_Get.mBluetoothAdapter
					.getBondedDevices();

			// The first paired device whose name matches wins, and the loop stops there.
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {

					// pick the paired device whose name matches the configured printer
					if (device.getName().equals(MainActivity.devicename)) {
						Printer_Get.mmDevice = device;
						break;
					}
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			
		    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			 Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		} 
	}

	// tries to open a connection to the bluetooth printer device
	void openBT() throws IOException {
		try {

			// Standard SerialPortService ID
			UUID uuid = UUID
					.fromString("00001101-0000-1000-8000-00805f9b34fb");
			Printer_Get.mmSocket = Printer_Get.mmDevice
					.createRfcommSocketToServiceRecord(uuid);
			Printer_Get.mmSocket.connect();
			Printer_Get.mmOutputStream = Printer_Get.mmSocket.getOutputStream();
			Printer_Get.mmInputStream = Printer_Get.mmSocket.getInputStream();
			Toast.makeText(getApplicationContext(), "Printer Connecting...",Toast.LENGTH_LONG).show();

			// Must run after mmInputStream is assigned, since the reader thread reads from it
			// straight away.
			beginListenForData();

			Toast.makeText(getApplicationContext(), "Printer Connected",Toast.LENGTH_LONG).show();
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(), "Print Open Error 2 : " + e.toString(),Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Print Open Error 3 : " + e.toString(),Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	// after opening a connection to the printer, listen for lines it sends back
	void beginListenForData() {
		try {
			// The Handler is tied to the calling thread, the UI thread when reached from a click.
			// That lets the worker post toasts back to it.
			final Handler handler = new Handler();

			// this is the ASCII code for a newline character
			final byte delimiter = 10;

			// Reset before the thread starts so that stopWorker left true by an earlier closeBT
			// does not end the new loop at once, and old partial bytes are dropped.
			Printer_Get.stopWorker = false;
			Printer_Get.readBufferPosition = 0;
			Printer_Get.readBuffer = new byte[1024];

			Printer_Get.workerThread = new Thread(new Runnable() {
				public void run() {

					// Keeps polling available() without sleeping until the thread is interrupted
					// or stopWorker is set by closeBT or by a read error.
					while (!Thread.currentThread().isInterrupted()
							&& !Printer_Get.stopWorker) {

						try {

							int bytesAvailable = Printer_Get.mmInputStream
									.available();
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								Printer_Get.mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {

									byte b = packetBytes[i];
									if (b == delimiter) {
										// Copies exactly the bytes collected so far. The newline
										// itself is never stored, so it is not part of the shown
										// text.
										byte[] encodedBytes = new byte[Printer_Get.readBufferPosition];
										System.arraycopy(Printer_Get.readBuffer,
												0, encodedBytes, 0,
												encodedBytes.length);

										// specify US-ASCII encoding
										final String data = new String(
												encodedBytes, "US-ASCII");
										Printer_Get.readBufferPosition = 0;

										// show the line received from the printer
										handler.post(new Runnable() {
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														data,Toast.LENGTH_LONG).show();
											}
										});

									} else if (Printer_Get.readBufferPosition < Printer_Get.readBuffer.length) {
										Printer_Get.readBuffer[Printer_Get.readBufferPosition++] = b;
									}
								}
							}

						} catch (IOException ex) {
							// A read failure, such as the stream being closed by closeBT, stops
							// the loop and reports the error on the UI thread.
							Printer_Get.stopWorker = true;
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "Print Open Error 4: " + ex.toString(),Toast.LENGTH_LONG).show();
								}
							});
						}

					}
				}
			});

			Printer_Get.workerThread.start();
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(), "Print Open Error 5 : " + e.toString(),Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Print Open Error 6 : " + e.toString(),Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} 
	}

	/**
	 * Waits 5 seconds on the calling thread before closing, then stops the reader and closes the
	 * output stream, input stream and socket in that order. A failure in any step skips the
	 * remaining closes and is only printed to the log.
	 */
	void closeBT() throws IOException {
		try {
			Thread.sleep(5000);
			Printer_Get.stopWorker = true;
			Printer_Get.mmOutputStream.close();
			Printer_Get.mmInputStream.close();
			Printer_Get.mmSocket.close();
			Toast.makeText(getApplicationContext(), "Printer Closed",Toast.LENGTH_LONG).show();
		} catch (NullPointerException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		} 
	}

	// this will send text data to be printed by the bluetooth printer
	void sendData() throws IOException {
		try {

			int t=0, s = 0;
			EditText ED_SR_Print=(EditText) findViewById(R.id.ED_SR_Print);
			ED_SR_Print.setText(StrCompanyName);
			String msg = ED_SR_Print.getText().toString();
			int cnt=msg.length();
			// Centres the text in 48 columns. A 20-character name gets (48-20)/2 = 14 leading
			// spaces. A name longer than 48 characters gives a negative count, substring throws,
			// and the receipt ends in the "Printing Error2" catch.
			int iNoSpace = (48 - cnt)/2;
			Printer_Get.mmOutputStream.write("                                                                                                  ".substring(0, iNoSpace).getBytes());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			ED_SR_Print.setText(StrBranchname);
			
			msg = ED_SR_Print.getText().toString();
			cnt=msg.length();
			iNoSpace = (48 - cnt)/2;
			Printer_Get.mmOutputStream.write("                                                                                                  ".substring(0, iNoSpace).getBytes());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			// One company code adds a fixed phone line under the branch name.
			if (MainActivity.MCompCode.equals("SRR02")){
				Printer_Get.mmOutputStream.write('\r');
				msg ="              Phone : 01234-567890";
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}
			
			Printer_Get.mmOutputStream.write('\r');
			
			msg ="------------------------------------------------";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write('\r');
			msg ="SAVINGS RECEIPT";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			msg ="               ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			msg ="DATE : ";
			Printer_Get.mmOutputStream.write(msg.getBytes());		
			ED_SR_Print.setText(StrRecDate);
		
			msg = ED_SR_Print.getText().toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());

			Printer_Get.mmOutputStream.write('\r');
			msg ="------------------------------------------------";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			
			// 16 leading spaces is (48-15)/2 for the 15-character caption, centring it like the
			// header lines.
			Printer_Get.mmOutputStream.write("                                                                                                  ".substring(0, 16).getBytes());
			msg= "DUPLICATE PRINT";
			Printer_Get.mmOutputStream.write(msg.getBytes());	
			
			Printer_Get.mmOutputStream.write('\r');
			msg ="------------------------------------------------";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write('\r');
			
			msg ="RECEIPT NO  :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			
			ED_SR_Print.setText(StrRecptNo);
			msg = ED_SR_Print.getText().toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());

			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="SAVINGS NO  :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED_SR_Print.setText(StrSavNo);
			msg = ED_SR_Print.getText().toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());
			
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="NAME        :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED_SR_Print.setText(StrCusName);
			msg = ED_SR_Print.getText().toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());
			
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="ADDRESSS    :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			// Each address line holds at most 33 characters, so with the 15-column label or indent
			// the line stays within 48 columns.
			int iMax=33;
			String Address1;
			ED_SR_Print.setText(StrAdd1.trim());
			msg = ED_SR_Print.getText().toString();
			// Empty parts are skipped, so no blank address lines are printed. Later parts start on
			// a new line indented 15 spaces to sit under the first value.
			if (!msg.equals("")){
				if (msg.length()>iMax)
				Address1=msg.substring(0, iMax);
				else
					Address1=msg;
				
				Printer_Get.mmOutputStream.write(Address1.getBytes());
			}
			ED_SR_Print.setText(StrAdd2.trim());
			msg = ED_SR_Print.getText().toString();
			if (!msg.equals("")){
				if (msg.length()>iMax)
					Address1=msg.substring(0, iMax);
				else
					Address1=msg;
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="               "+Address1;
			Printer_Get.mmOutputStream.write(msg.getBytes());
			}
			ED_SR_Print.setText(StrAdd3.trim());
			msg = ED_SR_Print.getText().toString();
			if (!msg.equals("")){
				if (msg.length()>iMax)
					Address1=msg.substring(0, iMax);
				else
					Address1=msg;
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="               "+Address1;
			Printer_Get.mmOutputStream.write(msg.getBytes());
			}
			ED_SR_Print.setText(StrArea.trim());
			msg = ED_SR_Print.getText().toString();
			if (!msg.equals(""))
			{
				if (msg.length()>iMax)
					Address1=msg.substring(0, iMax);
				else
					Address1=msg;
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="               "+Address1;
			Printer_Get.mmOutputStream.write(msg.getBytes());
			}
			ED_SR_Print.setText(StrCity.trim());
			msg = ED_SR_Print.getText().toString();
			if (!msg.equals(""))
			{

				if (msg.length()>iMax)
					Address1=msg.substring(0, iMax);
				else
					Address1=msg;
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="               "+Address1;
			Printer_Get.mmOutputStream.write(msg.getBytes());
			}
			ED_SR_Print.setText(StrCellNo.trim());
			msg = ED_SR_Print.getText().toString();
			if (!msg.equals(""))
			{

				if (msg.length()>iMax)
					Address1=msg.substring(0, iMax);
				else
					Address1=msg;
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="CELL        :  "+Address1;
			Printer_Get.mmOutputStream.write(msg.getBytes());
			}
			
				// The scheme name is printed in full, without the 33-character limit used for the
				// address lines.
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				ED_SR_Print.setText(StrSchemeName.trim());
				msg = ED_SR_Print.getText().toString();
				Printer_Get.mmOutputStream
					.write(("SCHEME NAME :  "+msg).getBytes());
			
			ED_SR_Print.setText(StrRate.trim());
			msg = ED_SR_Print.getText().toString();
			if (!msg.equals(""))
			{

				if (msg.length()>iMax)
					Address1=msg.substring(0, iMax);
				else
					Address1=msg;
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg ="RATE        :  "+Address1;
			Printer_Get.mmOutputStream.write(msg.getBytes());
			}
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream
			.write(("AMOUNT      :  ").getBytes());
			ED_SR_Print.setText(StrAmount);
			msg = ED_SR_Print.getText().toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());
			
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream
			.write(("INSTALLMENT :  ").getBytes());
			ED_SR_Print.setText(StrNoIns);
			
			msg = ED_SR_Print.getText().toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream
			.write(("PRE_AMT/WT  :  ").getBytes());
			// With no metal code, only amounts are printed. With one, the previous and total lines
			// add "/Wt." and the weight, and the current line shows the weight alone.
			if (StrMetalcode.equals("")){
			ED_SR_Print.setText(StrPreAmt);
			msg = ED_SR_Print.getText().toString();
			}else
			{
			ED_SR_Print.setText(StrPreAmt.toString()+" /Wt."+StrPreWt);
			msg = ED_SR_Print.getText().toString();	
				
			}
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream
			.write(("CUR_AMT/WT  :  ").getBytes());
			if (StrMetalcode.equals("")){
				ED_SR_Print.setText(StrCurAmt);
				msg = ED_SR_Print.getText().toString();
				}else
				{
				ED_SR_Print.setText(StrCurWt);
				msg = ED_SR_Print.getText().toString();	
					
				}
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream
			.write(("TOT_AMT/WT  :  ").getBytes());
			if (StrMetalcode.equals("")){
				ED_SR_Print.setText(StrTotAmt);
				msg = ED_SR_Print.getText().toString();
				}else
				{
					
				ED_SR_Print.setText(StrTotAmt.toString()+" /Wt."+StrTotWt.toString());
				msg = ED_SR_Print.getText().toString();	
					
				}
			Printer_Get.mmOutputStream.write(msg.getBytes());
			
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream
			.write(("AGENT NAME  :  ").getBytes());
			ED_SR_Print.setText(StrAgentName);
			msg = ED_SR_Print.getText().toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());

			// Two company codes add the agent's cell number and a shop contact number, chosen by
			// whether MainActivity.Branch is "7".
			if (MainActivity.MCompCode.equals("ANNAI")||MainActivity.MCompCode.equals("CPRCO")){
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write(("AGENT CELL  :  ").getBytes());
				ED_SR_Print.setText(MainActivity.MStrAgentCellNo);
				msg = ED_SR_Print.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write(("CONTACT SHOP:  ").getBytes());
				if (MainActivity.Branch.equals("7")){
				ED_SR_Print.setText("9000000001");	
				}else{
				ED_SR_Print.setText("9000000002");
				}
				msg = ED_SR_Print.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
						
			}

			Printer_Get.mmOutputStream.write('\r');
			msg ="------------------------------------------------";
			Printer_Get.mmOutputStream.write(msg.getBytes());

			Printer_Get.mmOutputStream.write('\r');
			Printer_Get.mmOutputStream.write('\r');
			// Blank line feeds after the receipt depend on the company code: eight "\r\n" pairs
			// for four codes, four for two others, and none otherwise.
			if (MainActivity.MCompCode.equals("AEJ12")){
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			if (MainActivity.MCompCode.equals("SRR52")){
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
			if (MainActivity.MCompCode.equals("SRR11")){
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}

			if (MainActivity.MCompCode.equals("ANNA1")){
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}

			if (MainActivity.MCompCode.equals("ANNAI")||MainActivity.MCompCode.equals("CPRCO")){
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			Toast.makeText(getApplicationContext(), "Printing",Toast.LENGTH_LONG).show();
			// short busy wait after sending
			for (t = 0; t <= 10; t++) {
				for (; s <= 10000; s++) {
				}
			}
		} catch (NullPointerException e) {
			Toast.makeText(getApplicationContext(), "Printing Error1",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Printing Error2",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} 
	}
	
	// this will send text data to be printed by the bluetooth printer
		void sendData1() throws IOException {
			try {

				JSONArray arr;
				JSONObject obj;
		        
			 	String Rslt = RepString;
			 	String StrMonth="";
			 	String StrAmtTot="";
				String StrWtTot="";
				String StrInsTot="";
		 		try {
						
						// Extract JSON array from the response
						arr = new JSONArray(Rslt);
		
							// Loop through each array element, get JSON object
							for (int i = 0; i < arr.length(); i++) {
								// Get JSON object
								 obj = arr.getJSONObject(i);
								 
								 // Only the first object prints the customer block. The account
								 // number printed here is read from the box at print time, not
								 // from the reply.
								 if (i == 0) {
								
								Printer_Get.mmOutputStream.write(("------------------------------------------------").getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								EditText SavNo=(EditText) findViewById(R.id.edSavNo);
					      		 String StrSavNo=SavNo.getText().toString();
								Printer_Get.mmOutputStream
								.write((StrSavNo).getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								String StrName=obj.optString("Name").toString();
								Printer_Get.mmOutputStream
									.write((StrName).getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								String StrDoorNo=obj.optString("DoorNo").toString();
								Printer_Get.mmOutputStream
								.write((StrDoorNo).getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
					   			String Add1=obj.optString("Add1").toString();
    					        Printer_Get.mmOutputStream
							     .write((Add1).getBytes());
						     	Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
					        	String Add2=obj.optString("Add2").toString();
						 	    Printer_Get.mmOutputStream.write(Add2.getBytes());
							    Printer_Get.mmOutputStream
							     .write(("\r\n").getBytes());
								String Add3=obj.optString("Add3").toString();
								Printer_Get.mmOutputStream
								.write(Add3.getBytes());
							    Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								String Area=obj.optString("Area").toString();
								Printer_Get.mmOutputStream
								.write(Area.getBytes());
							    Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
							    String City=obj.optString("City").toString();
								Printer_Get.mmOutputStream
								.write(City.getBytes());
							    Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
							    String Pincode=obj.optString("Pincode").toString();
								Printer_Get.mmOutputStream
								.write(Pincode.getBytes());
							    Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
							    String Cell=obj.optString("Cell").toString();
								Printer_Get.mmOutputStream
								.write(Cell.getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								Printer_Get.mmOutputStream
								.write(("------------------------------------------------").getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								String SchemeName=obj.optString("SchemeName").toString();
								Printer_Get.mmOutputStream
								.write(SchemeName.getBytes());
							    Printer_Get.mmOutputStream
									.write(("\r\n").getBytes());
							    Printer_Get.mmOutputStream
								.write(("------------------------------------------------").getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								
								// Totals come from the first object only and are printed after all
								// the rows. An empty array leaves them as empty strings.
								StrMonth=obj.optString("Amount").toString();
								StrInsTot=obj.optString("Installment").toString();
								StrAmtTot=obj.optString("TotAmount").toString();
								StrWtTot=obj.optString("TotWeight").toString();
								}
								
								// Adds 50 spaces and cuts to 10, so a shorter date is padded on
								// the right and a longer one is cut to 10 characters.
								String StrRecDate=(obj.optString("RecDate").toString()+"                                                  ").substring(0, 10).toString();
								Printer_Get.mmOutputStream
								.write(StrRecDate.getBytes());
								
								String StrRecIssNo=obj.optString("RecIssNo").toString();
								// Pads on the left to 8 columns, so "125" becomes five spaces plus
								// "125". A value longer than 8 gives a negative index, substring
								// throws, and the rest of the statement is lost to the "Printing
								// Error2" catch.
								StrRecIssNo=("                                                  ".substring(0, 8-StrRecIssNo.length())+StrRecIssNo.toString()).toString();
								Printer_Get.mmOutputStream
								.write(StrRecIssNo.getBytes());
								
								String StrInt=obj.optString("RAmount").toString();
								// The same right alignment for the amount in 11 columns, the rate
								// in 9 and the weight in 10, with the same failure if a value is
								// wider than its column.
								StrInt=("                                                  ".substring(0, 11-StrInt.length())+StrInt.toString()).toString();
								Printer_Get.mmOutputStream
								.write(StrInt.getBytes());
								
								String StrRate=obj.optString("Rate").toString();
								StrRate=("                                                  ".substring(0, 9-StrRate.length())+StrRate.toString()).toString();
								Printer_Get.mmOutputStream
								.write(StrRate.getBytes());
								
								String StrWt=obj.optString("Weight").toString();
								StrWt=("                                                  ".substring(0, 10-StrWt.length())+StrWt.toString()).toString();
								Printer_Get.mmOutputStream
								.write(StrWt.getBytes());
								
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								
								  Thread.sleep(20);
							}
								Printer_Get.mmOutputStream
								.write(("------------------------------------------------").getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								
								String totA="Total Amount : "+StrAmtTot.toString();
								Printer_Get.mmOutputStream
								.write(totA.getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								
								String totW="Total Weight : "+StrWtTot.toString();
								Printer_Get.mmOutputStream
								.write(totW.getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
								
								String TotIns="Total Inst   : "+StrInsTot.toString();								
								Printer_Get.mmOutputStream
								.write((TotIns).getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
							
								Printer_Get.mmOutputStream
								.write(("------------------------------------------------").getBytes());
								Printer_Get.mmOutputStream
								.write(("\r\n").getBytes());
				
								if (MainActivity.MCompCode.equals("AEJ12")){
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								}
								if (MainActivity.MCompCode.equals("SRR52")){
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									}
								if (MainActivity.MCompCode.equals("SRR11")){
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									}

								if (MainActivity.MCompCode.equals("ANNA1")){
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									Printer_Get.mmOutputStream.write("\r\n".getBytes());
									}

								if (MainActivity.MCompCode.equals("ANNAI")||MainActivity.MCompCode.equals("CPRCO")){
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								Printer_Get.mmOutputStream.write("\r\n".getBytes());
								}
		
				} catch (JSONException e) {
					 // A reply that is not a JSON array is shown raw, and the "Printing" toast
					 // below still appears.
					 Toast.makeText(getApplicationContext(), RepString, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				Toast.makeText(getApplicationContext(), "Printing",Toast.LENGTH_LONG).show();
			} catch (NullPointerException e) {
				Toast.makeText(getApplicationContext(), "Printing Error1"+e.toString(),Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Printing Error2",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} 
		}

	/**
	 * Returning true lets the inflated menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sav__report, menu);
		return true;
	}

}
