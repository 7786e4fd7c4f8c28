/*
 * Loads date-bounded reports from a remote service into an on-screen table, and can print the
 * plain report on a paired Bluetooth printer. The from and to dates live in two text fields. They
 * start at today and are rebuilt whenever one of six day, month or year spinners changes. Each
 * load method first sets a function name and a service address in static MainActivity fields. It
 * then hands a quoted date range to a ReceiveNameFunctionLocal thread, waits until
 * MainActivity.rslt no longer holds the START marker, and parses that text as a JSON array of
 * rows. Each load keeps the raw text in RepString, and the print button later runs findBT, openBT,
 * sendData and closeBT in that order on the static Printer_Get connection fields.
 */
package com.ixsarex.srr;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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

/**
 * The report buttons do their work on the UI thread and return only after the answer has been
 * drawn. The print button does not fetch anything itself: it reuses whatever answer was loaded
 * last.
 */
public class Table_View extends Activity {
	
	Button ButReport,ButMD;
	/**
	 * Counts the records handled by the current loop. It is reset to 0 at the start of every load
	 * and print, so a value of 1 marks the first record and a value equal to the array length
	 * marks the last.
	 */
	int counter;
	/**
	 * Hold the from and to date texts. The spinner listeners write them, and the three load
	 * methods read them to build the date range.
	 */
	EditText FrDate,ToDate;
	
	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;

	byte[] readBuffer;
	int readBufferPosition;
	volatile boolean stopWorker;
	/**
	 * Raw JSON text of the most recent answer, which sendData prints from. It stays null until a
	 * load reaches its assignment, and a load that fails before that point leaves the previous
	 * text in place.
	 */
	String RepString;
	
	/**
	 * Builds the screen in this order: both date texts start at today, the six spinners are filled
	 * and set to today, then listeners keep the texts in step with the spinners, and the three
	 * buttons are wired to printing and loading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table__view);
		counter=0;
		
		ButReport = (Button)findViewById(R.id.butReport);
		ButMD = (Button)findViewById(R.id.butMD);

		// button1 is the print button. edFDate and FrDate refer to the same view, as do edTDate
		// and ToDate.
		Button sendButton = (Button) findViewById(R.id.button1);
		EditText edFDate = (EditText) this.findViewById(R.id.edFrDate);
		EditText edTDate = (EditText) this.findViewById(R.id.edToDate);
		FrDate = (EditText) findViewById(R.id.edFrDate);
		ToDate = (EditText) findViewById(R.id.edToDate);

		
	    Calendar cal = Calendar.getInstance();
	    // The format gives a two-digit day, the month abbreviation for the default locale and a
	    // four-digit year, joined by slashes.
	    SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy");
	    String currenDate = sdf.format(cal.getTime());
		edFDate.setText(currenDate);
		edTDate.setText(currenDate);
		
		 // Every month gets days 1 to 31. No spinner combination is checked against the length of
		 // the month, so 31/Feb is accepted as text.
		 List <String> days = new ArrayList <String>();
	        for (int i = 1; i <=31;i++){
	        	days.add(Integer.toString(i));
	        }

	        // Years 2000 to 2200 inclusive give 201 entries, so a year's index in this list is the
	        // year minus 2000.
	        List <String> years = new ArrayList <String>();
	        for (int i = 2000; i <=2200;i++){
	        	years.add(Integer.toString(i));
	        }
	        
	        // The abbreviations are in calendar order, so index 0 is Jan. This matches
	        // Calendar.MONTH, which also counts from 0.
	        List <String> months = new ArrayList <String>();
	        months.add("Jan");months.add("Feb");months.add("Mar");months.add("Apr");months.add("May");months.add("Jun");months.add("Jul");
	        months.add("Aug");months.add("Sep");months.add("Oct");months.add("Nov");months.add("Dec");

	        
	        // Each spinner gets its own adapter over one of the shared lists, so each from and to
	        // pair offers the same values.
	        ArrayAdapter<String> dataAdapterDay = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, days);	        
	        dataAdapterDay.setDropDownViewResource(R.layout.spinner_selector);
	        final Spinner SpFrDay = (Spinner) findViewById(R.id.SP_MD_FrDay);	        
	        SpFrDay.setAdapter(dataAdapterDay);
	        
	        ArrayAdapter<String> dataAdapterTDay = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, days);	        
	        dataAdapterTDay.setDropDownViewResource(R.layout.spinner_selector);
	        final Spinner SpToDay = (Spinner) findViewById(R.id.SP_MD_ToDay);	        
	        SpToDay.setAdapter(dataAdapterTDay);
	        
	        ArrayAdapter<String> dataAdapterFMonth = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, months);	        
	        dataAdapterFMonth.setDropDownViewResource(R.layout.spinner_selector);
	        final Spinner SpFrMonth = (Spinner) findViewById(R.id.SP_MD_FrMonth);	        
	        SpFrMonth.setAdapter(dataAdapterFMonth);
	        
	        ArrayAdapter<String> dataAdapterTMonth = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, months);	        
	        dataAdapterTMonth.setDropDownViewResource(R.layout.spinner_selector);
	        final Spinner SpToMonth = (Spinner) findViewById(R.id.SP_MD_ToMonth);	        
	        SpToMonth.setAdapter(dataAdapterTMonth);

	        ArrayAdapter<String> dataAdapterFYear = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, years);
	        dataAdapterFYear.setDropDownViewResource(R.layout.spinner_selector);
	        final Spinner SpFrYear = (Spinner) findViewById(R.id.SP_MD_FrYear);	        
	        SpFrYear.setAdapter(dataAdapterFYear);
	        
	        ArrayAdapter<String> dataAdapterTYear = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinnertext, years);
	        dataAdapterTYear.setDropDownViewResource(R.layout.spinner_selector);
	        final Spinner SpToYear = (Spinner) findViewById(R.id.SP_MD_ToYear);
	        
	        SpToYear.setAdapter(dataAdapterTYear);

	        // Selects today's values. Calendar.MONTH is used as the index directly, while the day
	        // is shifted down by one: day 7 selects index 6, which holds "7".
	        Calendar Prcal = Calendar.getInstance();
	        int CurYear = Prcal.get(Calendar.YEAR);
			int CurMonth = Prcal.get(Calendar.MONTH);
			int CurDay = Prcal.get(Calendar.DAY_OF_MONTH);
			SpFrDay.setSelection(CurDay-1);
			SpToDay.setSelection(CurDay-1);
			SpFrMonth.setSelection(CurMonth);
			SpToMonth.setSelection(CurMonth);
			// A current year below 2000 or above 2200 would give an index outside the year list.
			SpFrYear.setSelection(CurYear-2000);
			SpToYear.setSelection(CurYear-2000);

			// Each from-spinner listener rebuilds FrDate from all three current selections, not
			// only the one that changed. The text reads day/month/year with the day unpadded, so
			// day 5 gives "5/Mar/…", whereas the initial text used a two-digit day.
			SpFrDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		           	@Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		            	String PrmDay = SpFrDay.getSelectedItem().toString();
		            	String PrMonth =SpFrMonth.getSelectedItem().toString();
		            	String PrmYear =SpFrYear.getSelectedItem().toString();
		            	FrDate.setText(PrmDay+"/"+PrMonth+"/"+PrmYear);
		            }
		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {
		            	
		            }});
			
			
			SpFrMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		          	@Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		            	String PrmDay = SpFrDay.getSelectedItem().toString();
		            	String PrMonth =SpFrMonth.getSelectedItem().toString();
		            	String PrmYear =SpFrYear.getSelectedItem().toString();
		            	FrDate.setText(PrmDay+"/"+PrMonth+"/"+PrmYear);
		            }
		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {
		            	
		            }});

			SpFrYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		          	@Override
		            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		            	String PrmDay = SpFrDay.getSelectedItem().toString();
		            	String PrMonth =SpFrMonth.getSelectedItem().toString();
		            	String PrmYear =SpFrYear.getSelectedItem().toString();
		            	FrDate.setText(PrmDay+"/"+PrMonth+"/"+PrmYear);
		            }
		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {
		            	
		            }});

			// The three to-spinners do the same for ToDate from their own selections.
			SpToDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
		     	@Override
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		        	String PrmDay = SpToDay.getSelectedItem().toString();
		        	String PrMonth =SpToMonth.getSelectedItem().toString();
		        	String PrmYear =SpToYear.getSelectedItem().toString();
		        	ToDate.setText(PrmDay+"/"+PrMonth+"/"+PrmYear);
		        }
		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		   
		   }});
			
			SpToMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
	         	@Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	String PrmDay = SpToDay.getSelectedItem().toString();
		        	String PrMonth =SpToMonth.getSelectedItem().toString();
		        	String PrmYear =SpToYear.getSelectedItem().toString();
		        	ToDate.setText(PrmDay+"/"+PrMonth+"/"+PrmYear);
	            }
	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            	
	            }});

			SpToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
	          	@Override
	             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	             	String PrmDay = SpToDay.getSelectedItem().toString();
			        String PrMonth =SpToMonth.getSelectedItem().toString();
			        String PrmYear =SpToYear.getSelectedItem().toString();
			        ToDate.setText(PrmDay+"/"+PrMonth+"/"+PrmYear);
		         }
		            @Override
		         public void onNothingSelected(AdapterView<?> parent) {
		            }});

			
			// Print sequence: find the paired printer, open its socket and reply listener, write
			// the last loaded answer, then close. Each step catches its own failures and shows a
			// toast, so the later steps still run after an earlier one fails. The empty catch here
			// covers only the IOException the called methods declare.
			sendButton.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {
				    try {
				      findBT();
				      openBT();
				      sendData();
				      closeBT();
				    }
				    catch (IOException ex) { }
				  }
				});

			ButReport.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LoadData();
				}
			});
		
			// The checkbox that acts as the summary switch in LoadData also decides which report
			// this button loads: the detailed MD report or the abstract view.
			ButMD.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				CheckBox cbMD = (CheckBox) findViewById(R.id.checkBox1);
				if (cbMD.isChecked()==true){
					LoadDataMD();
				}else{
					LoadDataMD1();	
				}
			}
		});

	}


	/**
	 * Loads the detail or summary report for the date range into the table. Inputs and result pass
	 * through static MainActivity fields. Strfunction and the service address must therefore be
	 * set before the worker starts, and rslt must be reset to START first. If rslt still held an
	 * earlier answer, the wait below would end at once on that answer.
	 */
	void LoadData(){
		try{
				
			counter=0;	
			MainActivity.rslt="START";
			CheckBox cbSummary = (CheckBox) findViewById(R.id.checkBox1);
			// Checked selects the summary function name, unchecked the detail one. Both produce
			// records with the same keys, which are read below.
			if (cbSummary.isChecked()==true){
				MainActivity.Strfunction="STRREPORTSUM";
			}else{
				MainActivity.Strfunction="STRREPORT";
			}


			// Chooses the service address for the current company code before the worker thread is
			// created.
			WebAddress();
						
			FrDate = (EditText) findViewById(R.id.edFrDate);
			ToDate = (EditText) findViewById(R.id.edToDate);
			// Builds a SQL condition fragment that is passed to the worker as StrSql1. sqlText
			// doubles the single quotes in each date text, so a typed quote stays inside its
			// quoted literal: O'x becomes O''x.
			String  str = " and RecDate Between '" + sqlText(FrDate.getText().toString())  +  "' and '" +   sqlText(ToDate.getText().toString())   +   "' ";
			ReceiveNameFunctionLocal myThread = new ReceiveNameFunctionLocal();
			// The worker's inputs are all assigned before start, so they are in place when its
			// thread begins.
			myThread.StrSql1 = str;
			myThread.CompCode=MainActivity.MCompCode;
			myThread.CashCounterName=MainActivity.MUserName;
			myThread.join();
			myThread.start();
			
			// wait until the worker thread replaces the START marker with its result
			while (MainActivity.rslt=="START") { 
				try { 
					// Polls every 10 ms on the thread that clicked the button. The screen is only
					// redrawn after the answer arrives and the method returns.
					Thread.sleep(10);
				} catch (Exception e) { } 
			};
			
			str= MainActivity.rslt;
			// The answer is kept so the print button can print it later without another request.
			RepString = MainActivity.rslt;
			
			try { 
		            // An answer that is not a JSON array, such as an error text from the service,
		            // throws JSONException. The catch shows the raw answer as a toast. Because
		            // removeAllViews has not run yet, the previous table stays on screen.
		            JSONArray dataarray=new JSONArray(str);
		            
		            int len = dataarray.length();
		            
		            TableLayout tl = (TableLayout)findViewById(R.id.tablelay);
		            // Clears the previous report before drawing. An empty array leaves the table
		            // empty, with no header row.
		            tl.removeAllViews();
		           for (int i=0;i<len;i++){  
		                JSONObject dataobj = dataarray.getJSONObject(i);
		                String   SRdate= dataobj.optString("RDate").toString();  
		                // optString returns an empty string for a missing key, so a record without
		                // SavNo is treated as the separator case below.
		                String   SSavNo= dataobj.optString("SavNo").toString();  
		                String   SCusName= dataobj.optString("CusName").toString();  
		                String   Str_Amount= dataobj.optString("Amount").toString();  
		                
		                counter=counter+1;
		                // Before the first record only, a green header row is added with the agent
		                // name in the third column, followed by one blank row.
		                if (counter == 1 ) {
				    		
				   			   TableRow row = new TableRow(this);
				   				final TextView tv = new TextView(this);
				       			tv.setTextSize(20);
				       			tv.setText("");
				       			tv.setBackgroundColor(Color.parseColor("#54FF9F"));
				       			final TextView tv1 = new TextView(this);
				       			tv1.setTextSize(20);
				       			tv1.setText("");
				       			tv1.setBackgroundColor(Color.parseColor("#54FF9F"));
				       			final TextView tv2 = new TextView(this);
				       			tv2.setTextSize(20);
				       			tv2.setText(MainActivity.MStrAgentName);
				       			tv2.setBackgroundColor(Color.parseColor("#54FF9F"));
				       			row.addView(tv);
			  	               	row.addView(tv1);
				               	row.addView(tv2);
				               	tl.addView(row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

						  	   TableRow row1 = new TableRow(this);
					    	   final TextView tv4 = new TextView(this);
					   		   tv4.setTextSize(20);
					   		   tv4.setText("");
					   		   
					   		   final TextView tv5 = new TextView(this);
					   		   tv5.setTextSize(20);
					   		   tv5.setText("");
					   		   
					   		   final TextView tv6 = new TextView(this);
					   		   tv6.setTextSize(20);
					   		   tv6.setText("");
					   		   
					   		   row1.addView(tv4);
					   		   row1.addView(tv5);
					   		   row1.addView(tv6);
					   		   tl.addView(row1,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				   		}
		                // A record with an empty SavNo is framed by blank rows, one before and one
		                // after its own row, setting it apart from the numbered records.
		                if (SSavNo.equals("")) {
		                	
				    		   TableRow row4 = new TableRow(this);
				    		   TextView tv7 = new TextView(this);
				        	   tv7.setTextSize(20);
				   			   tv7.setText("");
				   			   TextView tv8 = new TextView(this);
				   			   tv8.setTextSize(20);
				   			   tv8.setText("");
				   			   TextView tv9 = new TextView(this);
				   			   tv9.setTextSize(20);
				   			   tv9.setText("");
				   			   row4.addView(tv7);
				   			   row4.addView(tv8);
				   			   row4.addView(tv9);
				   			   tl.addView(row4,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				    		}
				    		   // Each data row holds three cells: SavNo, the amount right-aligned
				    		   // after one leading space, and the customer name after two spaces.
				    		   TableRow row2 = new TableRow(this);
				    		   TextView tv10 = new TextView(this);
				       		   tv10.setTextSize(20);
				        	   tv10.setText(SSavNo);
				        	   // The first record is shaded yellow and the last blue. With a
				        	   // single record both tests pass and blue wins, because it is
				        	   // applied second. With three records, record 1 is yellow, record 2
				        	   // has no shading and record 3 is blue.
				        	   if (counter==1) {
				        		   tv10.setBackgroundColor(Color.parseColor("#FFF68F"));
						       }
				        	   if (counter==len) {
					        		   tv10.setBackgroundColor(Color.parseColor("#63B8FF"));
							   }
				   		   
				   		   TextView tv11 = new TextView(this);
				       	   tv11.setTextSize(20);
				       	   tv11.setGravity(Gravity.RIGHT);
				    	  	   String s1 = Str_Amount.toString();
		                   
		                   tv11.setText(" "+s1.toString());
				    	   if (counter==1) {
			        		   tv11.setBackgroundColor(Color.parseColor("#FFF68F"));
					       }
					   	   if (counter==len) {
						        	  tv11.setBackgroundColor(Color.parseColor("#63B8FF"));
						   }
				       
				    	   TextView tv12 = new TextView(this);
				       	   tv12.setTextSize(20);
				    	  	   int k= Str_Amount.length();
				    	  	   String s2 = SCusName.toString();
				    	  	   tv12.setText("  "+s2.toString());
				    	  	   if (counter==1) {
				    	  		   tv12.setBackgroundColor(Color.parseColor("#FFF68F"));
							   }
				    	  	   if (counter==len) {
				    	  		   tv12.setBackgroundColor(Color.parseColor("#63B8FF"));
							   }
		                   
				    	   row2.addView(tv10);
				    	   row2.addView(tv11);
				    	   row2.addView(tv12);
				    	   tl.addView(row2,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

						   // A blank row follows the first record's data row.
						   if (counter == 1 ) {
							   TableRow row3 = new TableRow(this);
							   final TextView tv13 = new TextView(this);
							   tv13.setTextSize(20);
							   tv13.setText("");
							   final TextView tv14 = new TextView(this);
							   tv14.setTextSize(20);
							   tv14.setText("");
							   final TextView tv15 = new TextView(this);
							   tv15.setTextSize(20);
							   tv15.setText("");
							   row3.addView(tv13);
							   row3.addView(tv14);
							   row3.addView(tv15);
							   tl.addView(row3,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			   		   }
		                   if (SSavNo.equals("")) {
			    		   TableRow row5 = new TableRow(this);
			    		   TextView tv16 = new TextView(this);
			    		   tv16.setTextSize(20);
			        	   tv16.setText("");
			        	   TextView tv17 = new TextView(this);
			               tv17.setTextSize(20);
			        	   tv17.setText("");
			        	   TextView tv18 = new TextView(this);
			        	   tv18.setTextSize(20);
			        	   tv18.setText("");
			        	   row5.addView(tv16);
			        	   row5.addView(tv17);
			        	   row5.addView(tv18);
			        	   tl.addView(row5,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			    		   }
		        }
		            
		        }  catch (JSONException e) {   Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();
		        	e.printStackTrace(); 
		        	
		        }
			}
		catch (Exception e) {
	            // Any other failure shows the company code joined with the current answer. rslt is
	            // then overwritten with "Error!", so the shared result no longer holds the old
	            // answer, and that marker is shown as a second toast.
	            Toast.makeText(getApplicationContext(), MainActivity.MCompCode+MainActivity.rslt, Toast.LENGTH_LONG).show();
		   			MainActivity.rslt="Error!";
			        Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();

		   }                 
	}
	
	
	/**
	 * Performs the same fetch, parse and drawing as LoadData, with two differences: a fixed MD
	 * function name, and the header text "MD REPORT" in place of the agent name. The records use
	 * the same keys, so sendData can print this answer with the same layout.
	 */
	void LoadDataMD(){
		
		try{
				
			counter=0;	
			MainActivity.rslt="START";
			CheckBox cbMD = (CheckBox) findViewById(R.id.checkBox1);
			// There is no summary variant here, because the caller has already read the checkbox
			// to choose this method.
			MainActivity.Strfunction="STRREPORTMD";
						
			WebAddress();
						
			FrDate = (EditText) findViewById(R.id.edFrDate);
			ToDate = (EditText) findViewById(R.id.edToDate);
			// Same quoted date fragment as in LoadData; CompCode carries only the company code.
			String  str = " and RecDate Between '" + sqlText(FrDate.getText().toString())  +  "' and '" +   sqlText(ToDate.getText().toString())   +   "' ";
			ReceiveNameFunctionLocal myThread = new ReceiveNameFunctionLocal();
			myThread.StrSql1 = str;
			myThread.CompCode=MainActivity.MCompCode;
			myThread.CashCounterName=MainActivity.MUserName;
			myThread.join();
			myThread.start();
			
			// wait until the worker thread replaces the START marker with its result
			while (MainActivity.rslt=="START") { 
				try { 
					Thread.sleep(10);
				} catch (Exception e) { } 
			};
			
			str= MainActivity.rslt;
			RepString = MainActivity.rslt;
			
			try { 
		            JSONArray dataarray=new JSONArray(str);
		            
		            int len = dataarray.length();
		            
		            TableLayout tl = (TableLayout)findViewById(R.id.tablelay);
		            // As in LoadData, the table is cleared only after the answer has parsed as a
		            // JSON array.
		            tl.removeAllViews();
		           for (int i=0;i<len;i++){  
		                JSONObject dataobj = dataarray.getJSONObject(i);
		                String   SRdate= dataobj.optString("RDate").toString();  
		                String   SSavNo= dataobj.optString("SavNo").toString();  
		                String   SCusName= dataobj.optString("CusName").toString();  
		                String   Str_Amount= dataobj.optString("Amount").toString();  
		                
		                counter=counter+1;
		                // The header row and blank row are added once, before the first record.
		                if (counter == 1 ) {
				    		
				   			   TableRow row = new TableRow(this);
				   				final TextView tv = new TextView(this);
				       			tv.setTextSize(20);
				       			tv.setText("");
				       			tv.setBackgroundColor(Color.parseColor("#54FF9F"));
				       			final TextView tv1 = new TextView(this);
				       			tv1.setTextSize(20);
				       			tv1.setText("");
				       			tv1.setBackgroundColor(Color.parseColor("#54FF9F"));
				       			final TextView tv2 = new TextView(this);
				       			tv2.setTextSize(20);
				       			tv2.setText("MD REPORT");
				       			tv2.setBackgroundColor(Color.parseColor("#54FF9F"));
				       			row.addView(tv);
			  	               	row.addView(tv1);
				               	row.addView(tv2);
				               	tl.addView(row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

						  	   TableRow row1 = new TableRow(this);
					    	   final TextView tv4 = new TextView(this);
					   		   tv4.setTextSize(20);
					   		   tv4.setText("");
					   		   
					   		   final TextView tv5 = new TextView(this);
					   		   tv5.setTextSize(20);
					   		   tv5.setText("");
					   		   
					   		   final TextView tv6 = new TextView(this);
					   		   tv6.setTextSize(20);
					   		   tv6.setText("");
					   		   
					   		   row1.addView(tv4);
					   		   row1.addView(tv5);
					   		   row1.addView(tv6);
					   		   tl.addView(row1,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				   		}
		                // Separator records with an empty SavNo get blank rows before and after
		                // them, exactly as in LoadData.
		                if (SSavNo.equals("")) {
		                	
				    		   TableRow row4 = new TableRow(this);
				    		   TextView tv7 = new TextView(this);
				        	   tv7.setTextSize(20);
				   			   tv7.setText("");
				   			   TextView tv8 = new TextView(this);
				   			   tv8.setTextSize(20);
				   			   tv8.setText("");
				   			   TextView tv9 = new TextView(this);
				   			   tv9.setTextSize(20);
				   			   tv9.setText("");
				   			   row4.addView(tv7);
				   			   row4.addView(tv8);
				   			   row4.addView(tv9);
				   			   tl.addView(row4,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				    		}
				    		   TableRow row2 = new TableRow(this);
				    		   TextView tv10 = new TextView(this);
				       		   tv10.setTextSize(20);
				        	   tv10.setText(SSavNo);
				        	   if (counter==1) {
				        		   tv10.setBackgroundColor(Color.parseColor("#FFF68F"));
						       }
				        	   if (counter==len) {
					        		   tv10.setBackgroundColor(Color.parseColor("#63B8FF"));
							   }
				   		   
				   		   TextView tv11 = new TextView(this);
				       	   tv11.setTextSize(20);
				       	   tv11.setGravity(Gravity.RIGHT);
				    	  	   String s1 = Str_Amount.toString();
		                   
		                   tv11.setText(" "+s1.toString());
				    	   if (counter==1) {
			        		   tv11.setBackgroundColor(Color.parseColor("#FFF68F"));
					       }
					   	   if (counter==len) {
						        	  tv11.setBackgroundColor(Color.parseColor("#63B8FF"));
						   }
				       
				    	   TextView tv12 = new TextView(this);
				       	   tv12.setTextSize(20);
				    	  	   int k= Str_Amount.length();
				    	  	   String s2 = SCusName.toString();
				    	  	   tv12.setText("  "+s2.toString());
				    	  	   if (counter==1) {
				    	  		   tv12.setBackgroundColor(Color.parseColor("#FFF68F"));
							   }
				    	  	   if (counter==len) {
				    	  		   tv12.setBackgroundColor(Color.parseColor("#63B8FF"));
							   }
		                   
				    	   row2.addView(tv10);
				    	   row2.addView(tv11);
				    	   row2.addView(tv12);
				    	   tl.addView(row2,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

						   if (counter == 1 ) {
							   TableRow row3 = new TableRow(this);
							   final TextView tv13 = new TextView(this);
							   tv13.setTextSize(20);
							   tv13.setText("");
							   final TextView tv14 = new TextView(this);
							   tv14.setTextSize(20);
							   tv14.setText("");
							   final TextView tv15 = new TextView(this);
							   tv15.setTextSize(20);
							   tv15.setText("");
							   row3.addView(tv13);
							   row3.addView(tv14);
							   row3.addView(tv15);
							   tl.addView(row3,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			   		   }
		                   if (SSavNo.equals("")) {
			    		   TableRow row5 = new TableRow(this);
			    		   TextView tv16 = new TextView(this);
			    		   tv16.setTextSize(20);
			        	   tv16.setText("");
			        	   TextView tv17 = new TextView(this);
			               tv17.setTextSize(20);
			        	   tv17.setText("");
			        	   TextView tv18 = new TextView(this);
			        	   tv18.setTextSize(20);
			        	   tv18.setText("");
			        	   row5.addView(tv16);
			        	   row5.addView(tv17);
			        	   row5.addView(tv18);
			        	   tl.addView(row5,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			    		   }
		        }
		            
		        }  catch (JSONException e) {   Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();
		        	e.printStackTrace(); 
		        	
		        }
			}
		catch (Exception e) {
	            Toast.makeText(getApplicationContext(), MainActivity.MCompCode+MainActivity.rslt, Toast.LENGTH_LONG).show();
		   			MainActivity.rslt="Error!";
			        Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();

		   }                 
	}
	
	
	/**
	 * Abstract view: one eight-column row per record, coloured by a code carried in the record.
	 * There is no header, no spacer rows and no first or last shading.
	 */
	void LoadDataMD1(){
		
		try{
				
			counter=0;	
			MainActivity.rslt="START";
			// This function name is fixed; the checkbox that led here was unchecked.
			MainActivity.Strfunction="STRREPORTMDABSTRACT";
						
			WebAddress();
						
			FrDate = (EditText) findViewById(R.id.edFrDate);
			ToDate = (EditText) findViewById(R.id.edToDate);
			String  str = " and RecDate Between '" + sqlText(FrDate.getText().toString())  +  "' and '" +   sqlText(ToDate.getText().toString())   +   "' ";
			ReceiveNameFunctionLocal myThread = new ReceiveNameFunctionLocal();
			myThread.StrSql1 = str;

			// Unlike the other loads, CompCode carries more than the company code. The company
			// code, the node id and the raw from-date text are joined without separators, then a
			// backquote and the to-date text follow. For example, code C1, node N2 and dates F and
			// T give "C1N2F`T".
			myThread.CompCode=MainActivity.MCompCode + MainActivity.StrNode_Id + FrDate.getText().toString()  +  "`" +   ToDate.getText().toString();
			
			myThread.CashCounterName=MainActivity.MUserName;
			myThread.join();
			myThread.start();
			
			// wait until the worker thread replaces the START marker with its result
			while (MainActivity.rslt=="START") { 
				try { 
					Thread.sleep(10);
				} catch (Exception e) { } 
			};
			
			str= MainActivity.rslt;
			RepString = MainActivity.rslt;
			
			try { 
		            JSONArray dataarray=new JSONArray(str);
		            
		            int len = dataarray.length();
		            
		            TableLayout tl = (TableLayout)findViewById(R.id.tablelay);
		            tl.removeAllViews();
		           for (int i=0;i<len;i++){  
		                JSONObject dataobj = dataarray.getJSONObject(i);
		                // Nine fields are read per record. A missing key reads as an empty string,
		                // which shows as a blank cell or, for the colour code, as no colour.
		                String   SAbsSchemeName= dataobj.optString("AbsSchemeName").toString();  
		                String   SAbsOpening= dataobj.optString("AbsOpening").toString();  
		                String   SAbsSH_Booking= dataobj.optString("AbsSH_Booking").toString();  
		                String   SAbsAG_Booking= dataobj.optString("AbsAG_Booking").toString();  
		                String   SAbsClosing= dataobj.optString("AbsClosing").toString();  
		                String   SAbsRunning = dataobj.optString("AbsRunning").toString();  
		                String   SAbsRunning1= dataobj.optString("AbsRunning1").toString();  
		                String   SAbsBalWt= dataobj.optString("AbsBalWt").toString();  
		                // AbsColor chooses one background shared by all eight cells. Codes 0 to 6
		                // each map to one fixed colour; any other value, including an empty one,
		                // matches no test and leaves the default background.
		                String   SAbsColour= dataobj.optString("AbsColor").toString();  
		                
		                counter=counter+1;
		  				   			   
		  			   TableRow row = new TableRow(this);  				   			   
				       	final TextView tvSno = new TextView(this);
				       	tvSno.setTextSize(20);
				       	// setFreezesText asks the view to keep its text in its saved instance
				       	// state. Only this first column sets it.
				       	tvSno.setFreezesText(true);
				       	if (SAbsColour.equals("0")) {tvSno.setBackgroundColor(Color.parseColor("#54FF9F"));};
				       	if (SAbsColour.equals("1")) {tvSno.setBackgroundColor(Color.parseColor("#FFF68F"));};
				       	if (SAbsColour.equals("2")) {tvSno.setBackgroundColor(Color.parseColor("#97FFFF"));};
				       	if (SAbsColour.equals("3")) {tvSno.setBackgroundColor(Color.parseColor("#63B8FF"));};
				       	if (SAbsColour.equals("4")) {tvSno.setBackgroundColor(Color.parseColor("#FFEC8B"));};
				       	if (SAbsColour.equals("5")) {tvSno.setBackgroundColor(Color.parseColor("#FF99CC"));};
				       	if (SAbsColour.equals("6")) {tvSno.setBackgroundColor(Color.parseColor("#FFBBFF"));};
				       			
				       	// The scheme name is left-aligned. Every figure column after it is
				       	// right-aligned and prefixed with two spaces.
				       	tvSno.setGravity(Gravity.LEFT);       			
				       	tvSno.setText(SAbsSchemeName);


				       			
				       	final TextView tvaa = new TextView(this); 
				       	tvaa.setTextSize(20);
				       	if (SAbsColour.equals("0")) {tvaa.setBackgroundColor(Color.parseColor("#54FF9F"));};
				       	if (SAbsColour.equals("1")) {tvaa.setBackgroundColor(Color.parseColor("#FFF68F"));};
				       	
				       	if (SAbsColour.equals("2")) {tvaa.setBackgroundColor(Color.parseColor("#97FFFF"));};
				       	if (SAbsColour.equals("3")) {tvaa.setBackgroundColor(Color.parseColor("#63B8FF"));};
				       	if (SAbsColour.equals("4")) {tvaa.setBackgroundColor(Color.parseColor("#FFEC8B"));};
				       	if (SAbsColour.equals("5")) {tvaa.setBackgroundColor(Color.parseColor("#FF99CC"));};
				       	if (SAbsColour.equals("6")) {tvaa.setBackgroundColor(Color.parseColor("#FFBBFF"));};
				       			
				       	tvaa.setGravity(Gravity.RIGHT);       			
				       	tvaa.setText("  "+SAbsOpening);


				       			
				       			
				       	final TextView tvbb = new TextView(this);
				       	tvbb.setTextSize(20);
				      	if (SAbsColour.equals("0")) {tvbb.setBackgroundColor(Color.parseColor("#54FF9F"));};
				       	if (SAbsColour.equals("1")) {tvbb.setBackgroundColor(Color.parseColor("#FFF68F"));};
				       	if (SAbsColour.equals("2")) {tvbb.setBackgroundColor(Color.parseColor("#97FFFF"));};
				       	if (SAbsColour.equals("3")) {tvbb.setBackgroundColor(Color.parseColor("#63B8FF"));};
				       	if (SAbsColour.equals("4")) {tvbb.setBackgroundColor(Color.parseColor("#FFEC8B"));};
				       	if (SAbsColour.equals("5")) {tvbb.setBackgroundColor(Color.parseColor("#FF99CC"));};
				       	if (SAbsColour.equals("6")) {tvbb.setBackgroundColor(Color.parseColor("#FFBBFF"));};
				       			
				       			
				       	tvbb.setGravity(Gravity.RIGHT);       			
				       	tvbb.setText("  "+SAbsSH_Booking);
				       			
				       			
				       			
				       	final TextView tvcc = new TextView(this);
				       	tvcc.setTextSize(20);
				       	if (SAbsColour.equals("0")) {tvcc.setBackgroundColor(Color.parseColor("#54FF9F"));};
				       	if (SAbsColour.equals("1")) {tvcc.setBackgroundColor(Color.parseColor("#FFF68F"));};
				       	if (SAbsColour.equals("2")) {tvcc.setBackgroundColor(Color.parseColor("#97FFFF"));};
				       	if (SAbsColour.equals("3")) {tvcc.setBackgroundColor(Color.parseColor("#63B8FF"));};
				       	if (SAbsColour.equals("4")) {tvcc.setBackgroundColor(Color.parseColor("#FFEC8B"));};
				       	if (SAbsColour.equals("5")) {tvcc.setBackgroundColor(Color.parseColor("#FF99CC"));};
				       	if (SAbsColour.equals("6")) {tvcc.setBackgroundColor(Color.parseColor("#FFBBFF"));};
				       			
				       	tvcc.setGravity(Gravity.RIGHT);       			
				       	tvcc.setText("  "+SAbsAG_Booking);  
				    	
				      	final TextView tvdd = new TextView(this);
				       	  tvdd.setTextSize(20);
				       	if (SAbsColour.equals("0")) {tvdd.setBackgroundColor(Color.parseColor("#54FF9F"));};
				       	if (SAbsColour.equals("1")) {tvdd.setBackgroundColor(Color.parseColor("#FFF68F"));};
				       	if (SAbsColour.equals("2")) {tvdd.setBackgroundColor(Color.parseColor("#97FFFF"));};
				       	if (SAbsColour.equals("3")) {tvdd.setBackgroundColor(Color.parseColor("#63B8FF"));};
				       	if (SAbsColour.equals("4")) {tvdd.setBackgroundColor(Color.parseColor("#FFEC8B"));};
				       	if (SAbsColour.equals("5")) {tvdd.setBackgroundColor(Color.parseColor("#FF99CC"));};
				       	if (SAbsColour.equals("6")) {tvdd.setBackgroundColor(Color.parseColor("#FFBBFF"));};
				       			
				       	tvdd.setGravity(Gravity.RIGHT);       			
				       	tvdd.setText("  "+SAbsClosing);        			
				       			
				       			
				      	final TextView tvee = new TextView(this);
				       	tvee.setTextSize(20);
				       	
				       	if (SAbsColour.equals("0")) {tvee.setBackgroundColor(Color.parseColor("#54FF9F"));};
				       	if (SAbsColour.equals("1")) {tvee.setBackgroundColor(Color.parseColor("#FFF68F"));};
				       	if (SAbsColour.equals("2")) {tvee.setBackgroundColor(Color.parseColor("#97FFFF"));};
				       	if (SAbsColour.equals("3")) {tvee.setBackgroundColor(Color.parseColor("#63B8FF"));};
				       	if (SAbsColour.equals("4")) {tvee.setBackgroundColor(Color.parseColor("#FFEC8B"));};
				       	if (SAbsColour.equals("5")) {tvee.setBackgroundColor(Color.parseColor("#FF99CC"));};
				       	if (SAbsColour.equals("6")) {tvee.setBackgroundColor(Color.parseColor("#FFBBFF"));};
				       	tvee.setGravity(Gravity.RIGHT);       			
				       	tvee.setText("  "+SAbsRunning);        			
				       			
				       			
				      	final TextView tvff = new TextView(this);
				       	tvff.setTextSize(20);
				       		
				       	if (SAbsColour.equals("0")) {tvff.setBackgroundColor(Color.parseColor("#54FF9F"));};
				       	if (SAbsColour.equals("1")) {tvff.setBackgroundColor(Color.parseColor("#FFF68F"));};
				       	if (SAbsColour.equals("2")) {tvff.setBackgroundColor(Color.parseColor("#97FFFF"));};
				       	if (SAbsColour.equals("3")) {tvff.setBackgroundColor(Color.parseColor("#63B8FF"));};
				       	if (SAbsColour.equals("4")) {tvff.setBackgroundColor(Color.parseColor("#FFEC8B"));};
				       	if (SAbsColour.equals("5")) {tvff.setBackgroundColor(Color.parseColor("#FF99CC"));};
				       	if (SAbsColour.equals("6")) {tvff.setBackgroundColor(Color.parseColor("#FFBBFF"));};
				       			
				       	tvff.setGravity(Gravity.RIGHT);       			
				       	tvff.setText("  "+SAbsRunning1);        			
				       			
				      	final TextView tvgg = new TextView(this);
				       	tvgg.setTextSize(20);
				       	if (SAbsColour.equals("0")) {tvgg.setBackgroundColor(Color.parseColor("#54FF9F"));};
				       	if (SAbsColour.equals("1")) {tvgg.setBackgroundColor(Color.parseColor("#FFF68F"));};
				       	if (SAbsColour.equals("2")) {tvgg.setBackgroundColor(Color.parseColor("#97FFFF"));};
				       	if (SAbsColour.equals("3")) {tvgg.setBackgroundColor(Color.parseColor("#63B8FF"));};
				       	if (SAbsColour.equals("4")) {tvgg.setBackgroundColor(Color.parseColor("#FFEC8B"));};
				       	if (SAbsColour.equals("5")) {tvgg.setBackgroundColor(Color.parseColor("#FF99CC"));};
				       	if (SAbsColour.equals("6")) {tvgg.setBackgroundColor(Color.parseColor("#FFBBFF"));};
				       			
				       	tvgg.setGravity(Gravity.RIGHT);       			
				       	tvgg.setText("  "+SAbsBalWt);        			
				       			
				       			
				  	    // Cells are added in the order the keys were read above, so the column
				  	    // order follows that read order.
				  	    row.addView(tvSno);         
				       	row.addView(tvaa);
				       	row.addView(tvbb);
				       	row.addView(tvcc);
				        row.addView(tvdd);
				        row.addView(tvee);
				        row.addView(tvff);
				        row.addView(tvgg);
				        tl.addView(row,new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		          
		        }
		            
		        }  catch (JSONException e) {   Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();
		        	e.printStackTrace(); 
		        	
		        }
			}
		catch (Exception e) {
	            Toast.makeText(getApplicationContext(), MainActivity.MCompCode+MainActivity.rslt, Toast.LENGTH_LONG).show();
		   			MainActivity.rslt="Error!";
			        Toast.makeText(getApplicationContext(), MainActivity.rslt, Toast.LENGTH_LONG).show();

		   }                 
	}
	
	
/**
 * Doubles each single quote, the usual way to keep a quote inside a quoted SQL literal: 1'2
 * becomes 1''2. Text without quotes is returned unchanged.
 */
private static String sqlText(String value) {
	return value.replace("'", "''");
}

/**
 * Sets the static service address from MainActivity.MCompCode. One listed code, and every code not
 * listed, choose between two addresses using WebSiteFormat; only the text "1" picks the first of
 * the two. The method only writes the shared field, and the load methods call it before starting
 * the worker.
 */
void WebAddress(){
		
		if (MainActivity.MCompCode.equals("AEJ12" )){
			MainActivity.StrWebAddress = "http://203.0.113.1/WebService.asmx";
		}else if (MainActivity.MCompCode.equals("SRR69")){
			if (MainActivity.WebSiteFormat.equals("1")){
				MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
			}else {
				MainActivity.StrWebAddress = "http://203.0.113.3/WebService.asmx";
			}
		}else if (MainActivity.MCompCode.equals("SRR52")){
			MainActivity.StrWebAddress = "http://203.0.113.4/WebService.asmx";
		
		}else if (MainActivity.MCompCode.equals("SRR11")){
			MainActivity.StrWebAddress = "http://203.0.113.5/SRR/WebService.asmx";
			MainActivity.StrWebAddress = "http://203.0.113.6/SRR/WebService.asmx";
		}else if (MainActivity.MCompCode.equals("SRRT0")){
			MainActivity.StrWebAddress = "https://service.example/webservice.asmx";
		}else if (MainActivity.MCompCode.equals("SRR02")){
			MainActivity.StrWebAddress = "http://203.0.113.7:1080/sk/WebService.asmx";
		}else {
			
			if (MainActivity.WebSiteFormat.equals("1")){
				MainActivity.StrWebAddress = "http://203.0.113.8/WebService.asmx";
			}else {
				MainActivity.StrWebAddress = "http://203.0.113.9/WebService.asmx";
			}
		}
    }  
	
	

/**
 * Prints RepString, the last loaded answer, to Printer_Get.mmOutputStream as fixed-width text, so
 * openBT must have set that stream first. A missing stream surfaces as the NullPointerException
 * toast. Records go through the same first, last and empty-SavNo rules as the table. An abstract
 * answer lacks these keys, so each of its records prints as an empty separator entry framed by
 * dash rules.
 */
void sendData() throws IOException
{
  try
  {
  	// The counter restarts here, so first-record detection does not depend on the count left over
  	// from the last table load.
  	counter=0;
  	String str= RepString;
  	try { 
          // If RepString does not parse, its text is shown as a toast and nothing is printed, yet
          // the "Printing" toast further down still appears.
          JSONArray dataarray=new JSONArray(str);
          int len = dataarray.length();
         
          for (int i=0;i<len;i++){
      		
          	// printer character size command, size byte patched below
          	byte[] format = new byte[]{0x1D,0x21,0};
          	
              JSONObject dataobj = dataarray.getJSONObject(i);
              String   SRdate= dataobj.optString("RDate").toString();  
              String   SSavNo= dataobj.optString("SavNo").toString();  
              String   SCusName= dataobj.optString("CusName").toString();  
              String   Str_Amount= dataobj.optString("Amount").toString();  
              
              counter=counter+1;
              // Header for the first record: a dash rule, the agent name padded with spaces and
              // cut to 48 characters, then another dash rule.
              if (counter == 1 ) {
            	  Printer_Get.mmOutputStream.write ("------------------------------------------------".getBytes());          
        	      Printer_Get.mmOutputStream.write("\r\n".getBytes());
        	      String MTitle =  MainActivity.MStrAgentName.toString()+"                                                  ";
        	      // Appending 50 spaces before cutting makes the text at least 48 characters long,
        	      // so substring cannot run past its end. A name longer than 48 characters is
        	      // truncated.
        	      String MStrAgentName2 = MTitle.substring(0,48).toString();
            	  
        	      // When PrintFormat is "1", the name is wrapped in printer commands. Before the
        	      // name, the size byte is set to 0x10. After it, the same three-byte array is
        	      // written with its first byte changed to 0x1B and its size byte zeroed. Any
        	      // other PrintFormat prints the name as plain text.
        	      if (MainActivity.PrintFormat.equals("1")){
        	    	  format[0] = 0x1D; format[2] = 0x10; 
         	    	  Printer_Get.mmOutputStream.write(format);
         	    	  Printer_Get.mmOutputStream.write(MStrAgentName2.getBytes());
        	    	  format[0] = 0x1B; format[2] = 0x00;
        	    	  Printer_Get.mmOutputStream.write(format);
                      Printer_Get.mmOutputStream.write(format);
        	      }else {
            	    	  Printer_Get.mmOutputStream.write(MStrAgentName2.getBytes());
        	      }
              
        	 	  Printer_Get.mmOutputStream.write("\r\n".getBytes());
        	      Printer_Get.mmOutputStream.write ("------------------------------------------------".getBytes());
        	      Printer_Get.mmOutputStream.write("\r\n".getBytes());
        	    }  
              // A record with an empty SavNo gets a dash rule and line break before its line, and
              // another after it further down.
              if (SSavNo.equals("")) {
            	  Printer_Get.mmOutputStream.write ("------------------------------------------------".getBytes());          
            	  Printer_Get.mmOutputStream.write("\r\n".getBytes());
              }
            // The last record is printed between two dash rules and ends with a line break,
            // closing the printout.
            if (i == len-1) {
            	  
            	  Printer_Get.mmOutputStream.write ("------------------------------------------------".getBytes());          
        	      Printer_Get.mmOutputStream.write("\r\n".getBytes());
        	      String StrSal = SSavNo.toString()+"                                                  ";
        	      // Row columns: SavNo padded or cut to 14 characters, the amount right-aligned in
        	      // 8, then two spaces and the name padded or cut to 24. That makes 48 characters
        	      // in all, the same width the title is cut to.
        	      StrSal = StrSal.substring(0,14).toString();
        	      Printer_Get.mmOutputStream.write(StrSal.getBytes());
            	   
        	      String  s = Str_Amount.toString();
        	      // The left pad is max(0, 8 − length) spaces. For example, 250 gets 5 spaces to
        	      // fill 8 characters, while an amount of 9 or more characters gets no pad and
        	      // shifts the name to the right.
        	      String     StrAmount = "                                                  ".substring(0,Math.max(0,8-s.length()))+s.toString();
        	      
        	      Printer_Get.mmOutputStream.write(StrAmount.getBytes());
           	   
        	      String StrName = "  " + (SCusName.toString()+"                                                  ").substring(0,24);
        	      
        	      Printer_Get.mmOutputStream.write(StrName.getBytes());

        	      Printer_Get.mmOutputStream.write ("------------------------------------------------".getBytes());
        	      Printer_Get.mmOutputStream.write("\r\n".getBytes());
              } else {
        	      // Every record except the last prints the same 48-character row without a line
        	      // break of its own, so the next write begins directly after it.
        	      String StrSal = SSavNo.toString()+"                                                  ";
        	      StrSal = StrSal.substring(0,14).toString();
        	      Printer_Get.mmOutputStream.write(StrSal.getBytes());
           	   
        	      String  s = Str_Amount.toString();
        	      String     StrAmount = "                                                  ".substring(0,Math.max(0,8-s.length()))+s.toString();
        	      
        	      Printer_Get.mmOutputStream.write(StrAmount.getBytes());
           	   
        	      String StrName = "  " + (SCusName.toString()+"                                                  ").substring(0,24);
        	      
        	      Printer_Get.mmOutputStream.write(StrName.getBytes());

              }
              
              // The first record's row is followed by a dash rule and a line break.
              if (counter==1) {
            	  Printer_Get.mmOutputStream.write ("------------------------------------------------".getBytes());          
        	      Printer_Get.mmOutputStream.write("\r\n".getBytes());
              }
              if (SSavNo.equals("")) {
              Printer_Get.mmOutputStream.write ("------------------------------------------------".getBytes());          
  	          Printer_Get.mmOutputStream.write("\r\n".getBytes());
              }
               
          }
          
          
          // After the records, certain company codes get eight extra line breaks, two others get
          // four, and all remaining codes get none.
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
          
          if (MainActivity.MCompCode.equals("ANNAI") || MainActivity.MCompCode.equals("CPRCO")){
        	  Printer_Get.mmOutputStream.write("\r\n".getBytes());
        	  Printer_Get.mmOutputStream.write("\r\n".getBytes());
        	  Printer_Get.mmOutputStream.write("\r\n".getBytes());
        	  Printer_Get.mmOutputStream.write("\r\n".getBytes());
          }

        }  catch (JSONException e) {   
        	// The raw text is shown so a non-JSON answer, such as a service message, is visible to
        	// the user.
        	Toast.makeText(getApplicationContext(),RepString, Toast.LENGTH_LONG).show();
        	e.printStackTrace(); 
          }
      // This toast appears whether or not any record was written, because a JSON failure is caught
      // just above.
      Toast.makeText(getApplicationContext(), "Printing", Toast.LENGTH_LONG).show();
   
  }
  catch(NullPointerException e)
  {
	  // A null stream from a failed or skipped openBT, or a null RepString, lands here with the
	  // exception text.
	  Toast.makeText(getApplicationContext(), "Printing Error1"+e.toString() , Toast.LENGTH_LONG).show();
      e.printStackTrace();
  }catch(Exception e)
  {
	  Toast.makeText(getApplicationContext(), "Printing Error2", Toast.LENGTH_LONG).show();
      e.printStackTrace();
  }
}

/**
 * Stores the default adapter in Printer_Get and, from the paired devices, the first one whose name
 * equals MainActivity.devicename. If no name matches, Printer_Get.mmDevice keeps its earlier
 * value. openBT may then connect to a device found before, or fail on null.
 */
void findBT()
{
	try{
		
		Printer_Get.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	 	 // A device with no Bluetooth returns here after a toast; the click handler still goes on
	 	 // to call openBT.
	 	 if(Printer_Get.mBluetoothAdapter == null) {
	 		 Toast.makeText(getApplicationContext(), "No Bluetooth Adapter Available",Toast.LENGTH_LONG).show();
	 		 return;
	 	 }
	  	if(!Printer_Get.mBluetoothAdapter.isEnabled())
	  	{
	  		// The enable request opens another activity and returns at once. The paired-device
	  		// scan below runs without waiting for the user's answer, so it may find no devices
	  		// while the adapter is still off.
	  		Intent enableBluetooth = new Intent (BluetoothAdapter.ACTION_REQUEST_ENABLE);
	  		startActivityForResult(enableBluetooth, 0);
	  	}
	  	
	  	
	  	
	  	Set<BluetoothDevice> pairedDevices = Printer_Get.mBluetoothAdapter.getBondedDevices();
	 	
	  	if(pairedDevices.size() > 0)
	  	{
	  		for (BluetoothDevice device : pairedDevices)
	  		{
	  			// If getName returned null for a device, this comparison would throw. The catch
	  			// below would then show it as a toast, and the scan would stop.
	  			if(device.getName().equals(MainActivity.devicename))
 				{
	  				Printer_Get.mmDevice = device;
	 	 	 		break;
	  			}
	 	 	  		
	  		}
	 	  	}
	}
	catch(NullPointerException e)
	{
		e.printStackTrace();
		Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	}
    catch(Exception e)
    {
    	e.printStackTrace();
    	Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
    }
}
      
/**
 * Connects an RFCOMM socket to Printer_Get.mmDevice, stores its two streams in Printer_Get and
 * starts the reply listener. Any failure is shown as a toast and swallowed, so the click handler
 * still goes on to sendData afterwards.
 */
void openBT() throws IOException
{
	try
	{

	// Serial Port Profile UUID
	    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");        
		Printer_Get.mmSocket = Printer_Get.mmDevice.createRfcommSocketToServiceRecord(uuid);
		// connect blocks the calling thread until the link is made or an exception is thrown.
		Printer_Get.mmSocket.connect();
		Printer_Get.mmOutputStream=Printer_Get.mmSocket.getOutputStream();
		Printer_Get.mmInputStream=Printer_Get.mmSocket.getInputStream();
		Toast.makeText(getApplicationContext(),"Printer Connecting...", Toast.LENGTH_LONG).show();
		// The listener starts only after both streams are set, because its thread reads
		// Printer_Get.mmInputStream.
		beginListenForData();
		Toast.makeText(getApplicationContext(),"Printer Connected", Toast.LENGTH_LONG).show();
		
	} 
	catch(NullPointerException e)
	{
		Toast.makeText(getApplicationContext(),"Print Open Error 2 : "+ e.toString(), Toast.LENGTH_LONG).show();
		e.printStackTrace();
	}catch(Exception e)
	{
		Toast.makeText(getApplicationContext(), "Print Open Error 3 : "+ e.toString(), Toast.LENGTH_LONG).show();
		e.printStackTrace();
	}
}

/**
 * Starts a background thread that polls the printer's input stream and shows each
 * newline-terminated reply as a toast. The Handler is created on the calling thread, here the UI
 * thread, so the posted toasts run there. All state lives in Printer_Get: stopWorker ends the
 * loop, readBuffer collects up to 1024 bytes of the current line, and readBufferPosition counts
 * them.
 */
void beginListenForData()
{
	try
	{
		final Handler handler = new Handler(); 
      
		final byte delimiter = 10; //This is the ASCII code for a newline character
      
		// These are reset before the thread starts, so a stop flag set by an earlier closeBT does
		// not end the new loop immediately.
		Printer_Get.stopWorker = false;
		Printer_Get.readBufferPosition = 0;
		Printer_Get.readBuffer = new byte[1024];
      
		Printer_Get.workerThread = new Thread(new Runnable()
		{
			public void run()
			{                
				while(!Thread.currentThread().isInterrupted() && !Printer_Get.stopWorker)
				{
					try
					{
	                    // available() returns 0 when nothing is waiting; the loop then checks its
	                    // conditions and polls again straight away.
	                    int bytesAvailable = Printer_Get.mmInputStream.available();                        
						
						if(bytesAvailable > 0)
	                    {
							byte[] packetBytes = new byte[bytesAvailable];
	                        Printer_Get.mmInputStream.read(packetBytes);
	                        for(int i=0;i<bytesAvailable;i++)
	                        {
	                            byte b = packetBytes[i];
	                            // On a newline, the collected bytes, not including the newline,
	                            // become one US-ASCII string and the position resets. For example,
	                            // the bytes O, K, 10 produce the toast "OK", and a lone 10
	                            // produces an empty toast.
	                            if(b == delimiter)
	                            {
	                                byte[] encodedBytes = new byte[Printer_Get.readBufferPosition];
	                                System.arraycopy(Printer_Get.readBuffer, 0, encodedBytes, 0, encodedBytes.length);
	                                final String data = new String(encodedBytes, "US-ASCII");
	                                Printer_Get.readBufferPosition = 0;
	                                
	                                // data is a fresh string copied for each line, so the posted
	                                // toast shows this line even after later bytes refill the
	                                // shared buffer.
	                                handler.post(new Runnable()
	                                {
	                                	public void run()
	                                	{
	                                		Toast.makeText(getApplicationContext(),data, Toast.LENGTH_LONG).show();
	                                	}
	                                });
	                                
	                               }
	                            else if (Printer_Get.readBufferPosition < Printer_Get.readBuffer.length)
	                            {
	                            	// Once a line reaches 1024 bytes, further bytes are dropped
	                            	// until the next newline, so an overlong reply is cut short
	                            	// rather than written past the end of the array.
	                            	Printer_Get.readBuffer[Printer_Get.readBufferPosition++] = b;
	                            }
	                        }
	                    }
					}
					catch (IOException ex)
					{
						// A read failure sets the stop flag, which ends the loop, and the error
						// text is shown as a toast on the UI thread.
						Printer_Get.stopWorker = true;
						final String message = "Print Open Error 4: " + ex.toString();
						handler.post(new Runnable()
						{
							public void run()
							{
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							}
						});
					}
                }
           }                
          });
        Printer_Get.workerThread.start();
	}catch(NullPointerException e)
	{
		Toast.makeText(getApplicationContext(), "Print Open Error 5 : "+ e.toString(), Toast.LENGTH_LONG).show();
		e.printStackTrace();
	}catch(Exception e)
	{
		Toast.makeText(getApplicationContext(), "Print Open Error 6 : "+ e.toString(), Toast.LENGTH_LONG).show();
		e.printStackTrace();
	}
}

/**
 * Waits 5000 ms on the calling thread, during which the listener keeps showing printer replies. It
 * then stops the listener and closes the output stream, input stream and socket, in that order. If
 * one close throws, the closes after it are skipped and the error is only logged.
 */
void closeBT() throws IOException
{
	try
	{
		Thread.sleep(5000);
		// The flag takes effect at the listener's next check of its loop condition.
		Printer_Get.stopWorker = true;
		Printer_Get.mmOutputStream.close();
		Printer_Get.mmInputStream.close();
		Printer_Get.mmSocket.close();
		
        Toast.makeText(getApplicationContext(), "Printer Closed", Toast.LENGTH_LONG).show();
	}
	catch(NullPointerException e)
	{
		e.printStackTrace();	
	}
    catch(Exception e)
    {
    	e.printStackTrace();
    }
}	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.table__view, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
