/*
 * Shows a date-range report and can print it on a paired Bluetooth printer. Day, month and year
 * spinners keep the From and To text fields up to date. Report picks a service endpoint, hands a
 * query fragment to a ReceiveNameFunctionLocal worker, and polls the static MainActivity.rslt
 * until the worker replaces its "START" value. It then parses the JSON array into two list views
 * and keeps the raw text in RepString for printing. Print runs findBT, openBT, sendData1 and
 * closeBT in that order, all working on connection state held in static fields of Printer_Get,
 * while a reader thread toasts each newline-terminated reply from the printer.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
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

public class MdReport extends Activity {

	Button ButReport, ButPrinter,ButExit;

	EditText FrDate, ToDate;

	/**
	 * Receipt values that sendData prints. sendData calls trim and equals on several of them, so a
	 * null value ends in its NullPointerException handler and the "Printing Error1" toast.
	 */
	String StrCompanyName, StrBranchname, StrRecDate, StrRecptNo, StrSavNo,
			StrCusName, StrAdd1, StrAdd2, StrAdd3, StrArea, StrCity, StrCellNo,
			StrNoIns, StrAmount, StrPreAmt, StrCurAmt, StrAmtWords, StrTotAmt,
			StrAgentName, StrSchemeName, StrRate, StrMetalcode, StrMsg,
			StrTotWt, StrPreWt, StrCurWt, StrDupSql;

	/**
	 * RepString holds the raw response text of the last Report run; sendData1 parses it again when
	 * printing, so Print has nothing to work from until Report has run.
	 */
	String StrName = "",RepString;
	/**
	 * lv shows the full eight-column rows and lv1 shows only the scheme names; both are looked up
	 * again on every Report run.
	 */
	ListView lstview1;
	ListView lv;
	ListView lv1;
	/**
	 * These four fields serve only prepareListData; Report resets listDataHeader to an empty list
	 * each time it runs.
	 */
	ExpandableListAdapter listAdapter;
	ExpandableListView expListView;
	List<String> listDataHeader;
	HashMap<String, List<String>> listDataChild;
	/**
	 * adapter binds arraylist to lv and adapter1 binds arraylist1 to lv1; map and map1 are the row
	 * maps for the JSON element being read.
	 */
	SimpleAdapter adapter,adapter1;
	SparseBooleanArray sparse;
    ArrayList<HashMap<String, String>> arraylist,arraylist1;
    HashMap<String, String> map,map1;
        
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
	 * Builds the screen: both date fields start at today, six spinners are filled and set to
	 * today, every spinner rewrites its date field on change, and the three buttons are wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_md_report);
		
		lv=(ListView)findViewById(R.id.MDlistView1);
		
        ButReport = (Button) findViewById(R.id.butMDReport);
        ButPrinter = (Button) findViewById(R.id.butMDPrint);
		ButExit = (Button) findViewById(R.id.butMDExit);
		
		FrDate = (EditText) findViewById(R.id.edMDFrDate);
		ToDate = (EditText) findViewById(R.id.edMDToDate);

		Calendar c = Calendar.getInstance();
		// Pattern gives a two-digit day, the short month name and a four-digit year, so day 5
		// appears as 05 here, while the spinner listeners below write it unpadded as 5.
		SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
		String formattedDate = df.format(c.getTime());

		FrDate.setText(formattedDate);
		ToDate.setText(formattedDate);
				
		TextView tv = (TextView) findViewById(R.id.TvMD_Internet);
		TextView tv1 = (TextView) findViewById(R.id.textView2);
			
		
		// ------ Spinner values days
		List<String> Dlist = new ArrayList<String>();
		// Every month gets days 1 to 31, so position = day - 1.
		for (int i = 1; i <= 31; i++) {
			Dlist.add(Integer.toString(i));
		}
		// ------ Spinner values Year
		List<String> Ylist = new ArrayList<String>();
		// Years run 2000 to 2200, so a year's position is year - 2000; for example, 2050 sits at
		// position 50.
		for (int i = 2000; i <= 2200; i++) {
			Ylist.add(Integer.toString(i));
		}
		// ------ Spinner values month
		List<String> Mlist = new ArrayList<String>();
		// Month names are added in calendar order so a position matches Calendar.MONTH, which
		// counts January as 0.
		Mlist.add("Jan");
		Mlist.add("Feb");
		Mlist.add("Mar");
		Mlist.add("Apr");
		Mlist.add("May");
		Mlist.add("Jun");
		Mlist.add("Jul");
		Mlist.add("Aug");
		Mlist.add("Sep");
		Mlist.add("Oct");
		Mlist.add("Nov");
		Mlist.add("Dec");
		// Each spinner gets its own adapter, though the From and To adapters share the same
		// backing list.
		ArrayAdapter<String> adapter_FrDay = new ArrayAdapter<String>(getApplicationContext(),
				  R.layout.spinnertext, Dlist);
		
		adapter_FrDay.setDropDownViewResource(R.layout.spinner_selector);
		final Spinner SpFrDay = (Spinner) findViewById(R.id.SP_TD_FrDay);
		SpFrDay.setAdapter(adapter_FrDay);
		
		ArrayAdapter<String> adapter_ToDay = new ArrayAdapter<String>(getApplicationContext(),
				  R.layout.spinnertext, Dlist);
		
		adapter_ToDay.setDropDownViewResource(R.layout.spinner_selector);
		final Spinner SpToDay = (Spinner) findViewById(R.id.SP_TD_ToDay);
		SpToDay.setAdapter(adapter_ToDay);
		
		ArrayAdapter<String> adapter_FrMonth = new ArrayAdapter<String>(getApplicationContext(),
				  R.layout.spinnertext, Mlist);
		adapter_FrMonth.setDropDownViewResource(R.layout.spinner_selector);
		final Spinner SpFrMonth = (Spinner) findViewById(R.id.SP_TD_FrMonth);
		SpFrMonth.setAdapter(adapter_FrMonth);

		
		ArrayAdapter<String> adapter_ToMonth = new ArrayAdapter<String>(getApplicationContext(),
				  R.layout.spinnertext, Mlist);
		adapter_ToMonth.setDropDownViewResource(R.layout.spinner_selector);
		final Spinner SpToMonth = (Spinner) findViewById(R.id.SP_TD_ToMonth);
		SpToMonth.setAdapter(adapter_ToMonth);
		
		ArrayAdapter<String> adapter_FrYear = new ArrayAdapter<String>(getApplicationContext(),
				  R.layout.spinnertext, Ylist);
		adapter_FrYear.setDropDownViewResource(R.layout.spinner_selector);
		final Spinner SpFrYear = (Spinner) findViewById(R.id.SP_TD_FrYear);
		SpFrYear.setAdapter(adapter_FrYear);
		
		ArrayAdapter<String> adapter_ToYear = new ArrayAdapter<String>(getApplicationContext(),
				  R.layout.spinnertext, Ylist);
		adapter_ToYear.setDropDownViewResource(R.layout.spinner_selector);
		final Spinner SpToYear = (Spinner) findViewById(R.id.SP_TD_ToYear);
		SpToYear.setAdapter(adapter_ToYear);
		
		
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		// Positions follow from the lists above: day 1 is position 0, Calendar.MONTH is already
		// zero-based, and the year is offset by 2000.
		SpFrDay.setSelection(day - 1);
		SpToDay.setSelection(day - 1);
		SpFrMonth.setSelection(month);
		SpToMonth.setSelection(month);
		SpFrYear.setSelection(year - 2000);
		SpToYear.setSelection(year - 2000);
		
		
		// Each From listener rebuilds FrDate from all three From spinners, not just the one that
		// changed. Day 7 with Feb gives "7/Feb/" followed by the year. Android usually calls
		// onItemSelected once when a spinner is first laid out, so the field normally ends up in
		// this unpadded form instead of the SimpleDateFormat form.
		SpFrDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						String tmpFrDay = SpFrDay.getSelectedItem().toString();
						String tmpFrMonth = SpFrMonth.getSelectedItem()
								.toString();
						String tmpFrYear = SpFrYear.getSelectedItem()
								.toString();
						String tmpdate = tmpFrDay + "/"
								+ tmpFrMonth + "/" + tmpFrYear;
						FrDate.setText(tmpdate);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		SpFrMonth
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						String tmpFrDay = SpFrDay.getSelectedItem().toString();
						String tmpFrMonth = SpFrMonth.getSelectedItem()
								.toString();
						String tmpFrYear = SpFrYear.getSelectedItem()
								.toString();
						String tmpdate = tmpFrDay + "/" + tmpFrMonth + "/" + tmpFrYear;
						FrDate.setText(tmpdate);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		SpFrYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						String tmpFrDay = SpFrDay.getSelectedItem().toString();
						String tmpFrMonth = SpFrMonth.getSelectedItem()
								.toString();
						String tmpFrYear = SpFrYear.getSelectedItem()
								.toString();
						String tmpdate = tmpFrDay + "/"
								+ tmpFrMonth + "/" + tmpFrYear;
						FrDate.setText(tmpdate);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// The To listeners mirror the From ones and write into ToDate.
		SpToDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						String tmpToDay = SpToDay.getSelectedItem().toString();
						String tmpToMonth = SpToMonth.getSelectedItem()
								.toString();
						String tmpToYear = SpToYear.getSelectedItem()
								.toString();
						String tmpdate = tmpToDay + "/"
								+ tmpToMonth + "/" + tmpToYear;
						ToDate.setText(tmpdate);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		SpToMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						String tmpToDay = SpToDay.getSelectedItem().toString();
						String tmpToMonth = SpToMonth.getSelectedItem()
								.toString();
						String tmpToYear = SpToYear.getSelectedItem()
								.toString();
						String tmpdate = tmpToDay + "/"
								+ tmpToMonth + "/" + tmpToYear;
						ToDate.setText(tmpdate);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		SpToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							android.view.View view, int position, long id) {
						String tmpToDay = SpToDay.getSelectedItem().toString();
						String tmpToMonth = SpToMonth.getSelectedItem()
								.toString();
						String tmpToYear = SpToYear.getSelectedItem()
								.toString();
						String tmpdate = tmpToDay + "/"
								+ tmpToMonth + "/" + tmpToYear;
						ToDate.setText(tmpdate);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		
		// -------------------------------------

		ButPrinter.setOnClickListener(new View.OnClickListener() {
			// The four steps run in a fixed order and each catches its own errors, so a failed
			// open still goes on to sendData1 and closeBT, which then report their own failures by
			// toast or log. sendData1 prints RepString, so Report must have run first.
			@Override
			public void onClick(View view) {
				try {
					findBT();
					openBT();
					sendData1();
					closeBT();
				} catch (IOException ex) {
				}
			}
		});
		
		ButExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		ButReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Before the poll, rslt is set to the sentinel and the function name tells the
				// worker which report to fetch. WebAddress runs before the worker starts so the
				// endpoint matches the current company code.
				try {
					String strsql;
					MainActivity.rslt = "START";
					MainActivity.Strfunction = "STRREPORTMDABSTRACT";
					WebAddress();
					FrDate = (EditText) findViewById(R.id.edMDFrDate);
					ToDate = (EditText) findViewById(R.id.edMDToDate);
					// quotes are doubled so the dates stay inside the SQL literals
					strsql = " and RecDate Between '"+ FrDate.getText().toString().replace("'", "''")+ "' and '"+ ToDate.getText().toString().replace("'", "''") + "' ";
					
					ReceiveNameFunctionLocal obj1 = new ReceiveNameFunctionLocal();
					obj1.StrSql1 = strsql;
					// CompCode packs the company code, node id, From date, a backtick and the To
					// date into one string; the backtick separates the two dates, and unlike
					// strsql these dates are not quote-doubled.
					obj1.CompCode = MainActivity.MCompCode + MainActivity.StrNode_Id + FrDate.getText().toString() + "`" + ToDate.getText().toString();

					obj1.CashCounterName = MainActivity.MUserName;
					obj1.join();
					obj1.start();

					// wait until the worker thread replaces the result
					while (MainActivity.rslt == "START") {
						try {
							// The poll runs on the UI thread in 10 ms steps, so the screen does
							// not respond until the worker sets rslt to something other than the
							// sentinel.
							Thread.sleep(10);
						} catch (Exception ex) {
						}

					}
					String result = MainActivity.rslt;
					// Kept so sendData1 can print the same response without asking the service
					// again.
					RepString = MainActivity.rslt;
					listDataHeader = new ArrayList<String>();
																																				
					 JSONArray obj;
					try {
						lv=(ListView)findViewById(R.id.MDlistView1);
						lv1 = (ListView) findViewById(R.id.MDlistView2);
						// New row lists are built on every run so results from an earlier report
						// do not pile up in the views.
						sparse = new SparseBooleanArray();
						arraylist = new ArrayList<HashMap<String, String>>();
						arraylist1 = new ArrayList<HashMap<String, String>>();
						
						// The response must be a JSON array of objects. Any other text, such as an
						// error message, throws JSONException, which is only logged, and both list
						// views keep showing the previous report.
						obj=new JSONArray(result);
						int lengthJsonArr = obj.length();  
						for(int i=0; i < lengthJsonArr; i++) {  
					          JSONObject jsonObj = obj.getJSONObject(i);  
					          
					        // optString returns "" for a missing key, so a row missing some fields
					        // still shows, with those cells blank.
					        map1 = new HashMap<String, String>();
							map1.put("AbsSchemeName",jsonObj.optString("AbsSchemeName").toString());	

					        map = new HashMap<String, String>();
							map.put("AbsSchemeName",jsonObj.optString("AbsSchemeName").toString());
							map.put("AbsOpening",jsonObj.optString("AbsOpening").toString());
							map.put("AbsSH_Booking",jsonObj.optString("AbsSH_Booking").toString());
							map.put("AbsAG_Booking",jsonObj.optString("AbsAG_Booking").toString());
							map.put("AbsClosing",jsonObj.optString("AbsClosing").toString());
							map.put("AbsRunning",jsonObj.optString("AbsRunning").toString());
							map.put("AbsRunning1",jsonObj.optString("AbsRunning1").toString());
							map.put("AbsBalWt",jsonObj.optString("AbsBalWt").toString());
							arraylist.add(map);		
							arraylist1.add(map1);
							
			                // The eight keys map by position to the eight view ids, from scheme
			                // name to balance weight. Both adapters are rebuilt on each pass, and
			                // the last pass covers all rows; an empty array sets neither view.
			                adapter = new SimpleAdapter(getApplicationContext(), arraylist,
			        				R.layout.md_content_listitem, new String[] {
			        						"AbsSchemeName", "AbsOpening", "AbsSH_Booking","AbsAG_Booking","AbsClosing","AbsRunning","AbsRunning1","AbsBalWt"},
			        						new int[] { R.id.TvMD_Internet,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView8 });
			                
			                adapter1 = new SimpleAdapter(getApplicationContext(), arraylist1,
				        				R.layout.md_content_single_listitem, new String[] {"AbsSchemeName"}, new int[] { R.id.TvSMD_Internet });
			                
			                lv.setAdapter(adapter);  
			                lv1.setAdapter(adapter1);
						}
					}
					catch (JSONException e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					MainActivity.rslt = "Error!";
				}
			}
		});
		

}  
	

	// Preparing the list data
	private void prepareListData() {
		listAdapter = new ExpandableListAdapter(this, listDataHeader,
				listDataChild);
		// setting list adapter
		expListView.setAdapter(listAdapter);

	}

	/**
	 * Stores the service endpoint in MainActivity.StrWebAddress for the worker to use. The choice
	 * is made by exact match on the company code. Two branches, the specific code with a split and
	 * the fallback for unknown codes, also check whether WebSiteFormat equals "1".
	 */
	void WebAddress()
	{
		
			if (MainActivity.MCompCode.equals("AEJ12")) {
				MainActivity.StrWebAddress = "http://203.0.113.1/WebService.asmx";
			} else if (MainActivity.MCompCode.equals("SRR69")) {
				if (MainActivity.WebSiteFormat.equals("1"))
					MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
				else {
					MainActivity.StrWebAddress = "http://203.0.113.3/WebService.asmx";
				}
			} else if (MainActivity.MCompCode.equals("SRR52")) {
				MainActivity.StrWebAddress = "http://203.0.113.4/WebService.asmx";
			} else if (MainActivity.MCompCode.equals("SRR11")) {
				MainActivity.StrWebAddress = "http://203.0.113.5/SRR/WebService.asmx";
				MainActivity.StrWebAddress = "http://203.0.113.6/SRR/WebService.asmx";
			} else if (MainActivity.MCompCode.equals("SRRT0")) {
				MainActivity.StrWebAddress = "https://service.example/webservice.asmx";
			} else if (MainActivity.MCompCode.equals("SRR02")) {
				MainActivity.StrWebAddress = "http://203.0.113.7:1080/sk/WebService.asmx";
			} else {
				if (MainActivity.WebSiteFormat.equals("1")) {
					MainActivity.StrWebAddress = "http://203.0.113.8/WebService.asmx";
				} else {
					MainActivity.StrWebAddress = "http://203.0.113.9/WebService.asmx";
				}
			}
		
	}
    /**
     * Stores the default adapter and the paired device whose name equals MainActivity.devicename
     * into Printer_Get. If none matches, Printer_Get.mmDevice keeps whatever value it held before.
     */
    void findBT()
	{		
    	try {
			Printer_Get.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (Printer_Get.mBluetoothAdapter == null) {
				Toast.makeText(getApplicationContext(),
						"No Bluetooth Adapter Available", Toast.LENGTH_LONG)
						.show();
			}

			// The enable request only opens the system dialog; the method carries on at once
			// without waiting for the user's answer.
			if (!Printer_Get.mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}

			Set<BluetoothDevice> pairedDevices = Printer_Get.mBluetoothAdapter
					.getBondedDevices();
			if (pairedDevices.size() > 0) {
				// The first paired device with a matching name wins. A paired device whose getName
				// returns null lands in the NullPointerException handler below, and the search
				// stops there.
				for (BluetoothDevice device : pairedDevices) {
					if (device.getName().equals(MainActivity.devicename)) {
						Printer_Get.mmDevice = device;
						break;
					}
				}
			}

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), ex.toString(),
					Toast.LENGTH_LONG).show();

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), ex.toString(),
					Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Opens an RFCOMM socket to Printer_Get.mmDevice, stores both streams in Printer_Get and
	 * starts the reader thread. connect blocks the calling UI thread until it links or throws. A
	 * null device is reported as "Print Open Error 2", and a failed connect as "Print Open Error
	 * 3".
	 */
	void openBT() throws IOException {
		try {
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard SerialPortService ID
			Printer_Get.mmSocket = Printer_Get.mmDevice
					.createRfcommSocketToServiceRecord(uuid);
			Printer_Get.mmSocket.connect();
			Printer_Get.mmOutputStream = Printer_Get.mmSocket.getOutputStream();
			Printer_Get.mmInputStream = Printer_Get.mmSocket.getInputStream();

			Toast.makeText(getApplicationContext(), "Printer Connecting...",
					Toast.LENGTH_LONG).show();

			beginListenForData();

			Toast.makeText(getApplicationContext(), "Printer Connected",
					Toast.LENGTH_LONG).show();

		} catch (NullPointerException ex) {
			Toast.makeText(getApplicationContext(),
					"Print Open Error 2 : " + ex.toString(), Toast.LENGTH_LONG)
					.show();
			ex.printStackTrace();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Print Open Error 3 : " + ex.toString(), Toast.LENGTH_LONG)
					.show();
			ex.printStackTrace();
		}
	}

	/**
	 * Starts a thread that reads printer replies. It splits them at newline bytes and posts each
	 * finished line as a toast through a Handler made on the calling UI thread.
	 */
	void beginListenForData() {
		try {

			final Handler handler = new Handler();

			final byte delimiter = 10; // This is the ASCII code for a newline
										// character

			Printer_Get.stopWorker = false;
			Printer_Get.readBufferPosition = 0;
			Printer_Get.readBuffer = new byte[1024];
			Printer_Get.workerThread = new Thread(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted()
							&& !Printer_Get.stopWorker) {
						try {
							// available does not block, so the loop checks again at once whenever
							// no bytes are waiting.
							int bytesAvailable = Printer_Get.mmInputStream
									.available();
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								Printer_Get.mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									// On a newline, the bytes gathered so far become one US-ASCII
									// string and the position goes back to 0. For example, bytes
									// O, K, 10 give a toast reading "OK", and the newline itself
									// is not kept.
									if (b == delimiter) {
										byte[] encodedBytes = new byte[Printer_Get.readBufferPosition];
										System.arraycopy(Printer_Get.readBuffer,
												0, encodedBytes, 0,
												encodedBytes.length);
										final String data = new String(
												encodedBytes, "US-ASCII");
										Printer_Get.readBufferPosition = 0;

										handler.post(new Runnable() {
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														data,
														Toast.LENGTH_LONG)
														.show();
											}
										});
									} else if (Printer_Get.readBufferPosition < Printer_Get.readBuffer.length) {
										Printer_Get.readBuffer[Printer_Get.readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException ex) {
							// A read failure sets the stop flag so the loop ends after this pass,
							// and the error toast is posted to the UI thread.
							Printer_Get.stopWorker = true;
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Print Open Error 4: " + ex.toString(),
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}
			});

			Printer_Get.workerThread.start();

		} catch (NullPointerException ex) {
			Toast.makeText(getApplicationContext(),
					"Print Open Error 5 : " + ex.toString(), Toast.LENGTH_LONG)
					.show();
			ex.printStackTrace();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(),
					"Print Open Error 6 : " + ex.toString(), Toast.LENGTH_LONG)
					.show();
			ex.printStackTrace();
		}
	}

	/**
	 * The stop flag is set before the streams close so the reader loop leaves at its next check.
	 * Any failure here is only logged; no toast is shown.
	 */
	void closeBT() throws IOException {
		try {
			Printer_Get.stopWorker = true;
			Printer_Get.mmOutputStream.close();
			Printer_Get.mmInputStream.close();
			Printer_Get.mmSocket.close();

			Toast.makeText(getApplicationContext(), "Printer Closed",
					Toast.LENGTH_LONG).show();

		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	
	/**
	 * Prints a receipt laid out for 48 columns. Each value goes through the ED field by setText
	 * and is read back with getText before it is written.
	 */
	void sendData() throws IOException 
	{		
		try {
			EditText ED = (EditText) findViewById(R.id.ED_SR_Print);
			ED.setText(StrCompanyName);
			String msg = (ED.getText().toString());
			int msg_length = msg.length();
			// Centering pad is half the spare width: a 20-character name leaves 28 spare and gets
			// 14 leading spaces. A name longer than 48 makes the pad negative, substring then
			// throws, and the "Printing Error2" handler runs.
			int nb = 48 - msg_length;
			int bb = nb / 2;
			String st = "                                                                                                  ";

			Printer_Get.mmOutputStream.write(st.substring(0, bb).getBytes());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			ED.setText(StrBranchname);
			msg = (ED.getText().toString());
			msg_length = msg.length();
			nb = 48 - msg_length;
			bb = nb / 2;
			st = "                                                                                                  ";
			Printer_Get.mmOutputStream.write(st.substring(0, bb).getBytes());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			// Some lines end with a lone carriage return byte (0x0D) and others with "\r\n"; both
			// forms are kept as they stand.
			Printer_Get.mmOutputStream.write(0x0D);
			msg = "------------------------------------------------";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write(0x0D);

			msg = "SAVINGS RECEIPT";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			msg = "               ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			msg = "DATE : ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED.setText(StrRecDate);
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write(0x0D);
			msg = "------------------------------------------------";
			Printer_Get.mmOutputStream.write(msg.getBytes());

			st = "                                                                                                  ";
			// Sixteen spaces before the 15-character label place it near the middle of the
			// 48-column line.
			Printer_Get.mmOutputStream.write(st.substring(0, 16).getBytes());
			msg = "DUPLICATE PRINT";
			Printer_Get.mmOutputStream.write(msg.getBytes());

			Printer_Get.mmOutputStream.write(0x0D);
			msg = "------------------------------------------------";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write(0x0D);
			msg = "RECEIPT NO  :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED.setText(StrRecptNo);
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			msg = "SAVINGS NO  :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED.setText(StrSavNo);
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			msg = "NAME        :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED.setText(StrCusName);
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());

			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			msg = "ADDRESSS    :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			// Each address line is trimmed, skipped when empty and cut to 33 characters. With the
			// 15-character label or indent that adds up to 48 columns. Lines after the first begin
			// with their own line break, so empty ones leave no blank row.
			ED.setText(StrAdd1.trim());
			msg = (ED.getText().toString());
			if (!msg.equals("")) {
				if (msg.length() > 33)
					msg = msg.substring(0, 33);
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}

			ED.setText(StrAdd2.trim());
			msg = (ED.getText().toString());
			if (!msg.equals("")) {
				if (msg.length() > 33)
					msg = msg.substring(0, 33);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "               " + msg;
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}

			ED.setText(StrAdd3.trim());
			msg = (ED.getText().toString());
			if (!msg.equals("")) {
				if (msg.length() > 33)
					msg = msg.substring(0, 33);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "               " + msg;
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}

			ED.setText(StrArea.trim());
			msg = (ED.getText().toString());
			if (!msg.equals("")) {
				if (msg.length() > 33)
					msg = msg.substring(0, 33);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "               " + msg;
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}

			ED.setText(StrCity.trim());
			msg = (ED.getText().toString());
			if (!msg.equals("")) {
				if (msg.length() > 33)
					msg = msg.substring(0, 33);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "               " + msg;
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}

			ED.setText(StrCellNo.trim());
			msg = (ED.getText().toString());
			if (!msg.equals("")) {
				if (msg.length() > 33)
					msg = msg.substring(0, 33);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "CELL        :  " + msg;
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}

			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			ED.setText(StrSchemeName.trim());
			msg = (ED.getText().toString());
			msg = "SCHEME NAME :  " + msg;
			Printer_Get.mmOutputStream.write(msg.getBytes());

			ED.setText(StrRate.trim());
			msg = (ED.getText().toString());
			if (!msg.equals("")) {
				if (msg.length() > 33)
					msg = msg.substring(0, 33);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "RATE        :  " + msg;
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}

			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg = "AMOUNT      :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED.setText(StrAmount);
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			msg = "INSTALLMENT :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED.setText(StrNoIns);
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			msg = "PRE_AMT/WT  :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			// An empty StrMetalcode selects the amount fields. Any other value selects the weight
			// fields, and the total line then shows the amount followed by " /Wt." and the weight.
			if (StrMetalcode.equals("")) {

				ED.setText(StrPreAmt);
			} else {
				ED.setText(StrPreWt);
			}
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			msg = "CUR_AMT/WT  :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			if (StrMetalcode.equals("")) {
				ED.setText(StrCurAmt);
			} else {
				ED.setText(StrCurWt);
			}
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			msg = "TOT_AMT/WT  :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			if (StrMetalcode.equals("")) {
				ED.setText(StrTotAmt);
			} else {
				ED.setText(StrTotAmt.toString() + " /Wt."
						+ StrTotWt.toString());
			}
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			msg = "AGENT NAME  :  ";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			ED.setText(StrAgentName);
			msg = (ED.getText().toString());
			Printer_Get.mmOutputStream.write(msg.getBytes());
			
			// For these two company codes an agent cell line and a shop contact line are added,
			// and the contact number depends on whether Branch equals "7".
			if ((MainActivity.MCompCode.equals("ANNAI")) || (MainActivity.MCompCode.equals("CPRCO"))) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "AGENT CELL  :  ";
				Printer_Get.mmOutputStream.write(msg.getBytes());
				ED.setText(MainActivity.MStrAgentCellNo);
				msg = (ED.getText().toString());
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "CONTACT SHOP:  ";
				Printer_Get.mmOutputStream.write(msg.getBytes());
				if (MainActivity.Branch.equals("7")) {
					ED.setText("9000000001".toString());					
				} else {
					ED.setText("9000000002".toString());	
				}
				msg = (ED.getText().toString());
				Printer_Get.mmOutputStream.write(msg.getBytes());
			}
			Printer_Get.mmOutputStream.write(0x0D);

			msg = "------------------------------------------------";
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write(0x0D);
			Printer_Get.mmOutputStream.write(0x0D);

			// Trailing line feeds depend on the company code: four codes get eight "\r\n", the two
			// codes below get four, and any other code gets none.
			if (MainActivity.MCompCode.equals("AEJ12")) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}

			if (MainActivity.MCompCode.equals("SRR52")) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			if (MainActivity.MCompCode.equals("SRR11")) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			if (MainActivity.MCompCode.equals("ANNA1")) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			if ((MainActivity.MCompCode.equals("ANNAI")) || (MainActivity.MCompCode.equals("CPRCO"))) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}

			Toast.makeText(getApplicationContext(), "Printing",
					Toast.LENGTH_LONG).show();

		} catch (NullPointerException ex) {
			Toast.makeText(getApplicationContext(), "Printing Error1",
					Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "Printing Error2",
					Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}
	
/**
 * Prints the stored report. The first JSON element supplies the header block and the totals, and
 * every element, the first included, adds one 48-column detail row.
 */
void sendData1() throws IOException 
{		
	try {
		
		String resp=RepString;
		  JSONArray obj1;
  		try {
			obj1=new JSONArray(resp);
			
			int lengthJsonArr = obj1.length();
			String optAmount="",optInstallment="",optTotAmount="",optTotWeight = "";
			for(int i=0; i < lengthJsonArr; i++) {  
		          JSONObject jsonObj1 = obj1.getJSONObject(i);  
		          String msg;
		          // Only the first element prints the customer block: the text of the edSavNo
		          // field as it stands, then name, address parts, pincode, cell and scheme. Each
		          // value is on its own line and printed untrimmed, and missing keys print as
		          // blank lines.
		          if(i==0){
		        	  
		        		Printer_Get.mmOutputStream.write("------------------------------------------------".getBytes());	
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
			  			EditText ED = (EditText)findViewById(R.id.edSavNo);
			  			msg = (ED.getText().toString());
			  			Printer_Get.mmOutputStream.write(msg.getBytes());
			  			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			  			
						msg = (jsonObj1.optString("Name").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());

						msg = (jsonObj1.optString("DoorNo").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						msg = (jsonObj1.optString("Add1").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						msg = (jsonObj1.optString("Add2").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						msg = (jsonObj1.optString("Add3").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						msg = (jsonObj1.optString("Area").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						msg = (jsonObj1.optString("City").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						msg = (jsonObj1.optString("Pincode").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						msg = (jsonObj1.optString("Cell").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						Printer_Get.mmOutputStream.write("------------------------------------------------".getBytes());	
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						msg = (jsonObj1.optString("SchemeName").toString());
						Printer_Get.mmOutputStream.write(msg.getBytes());		    
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						Printer_Get.mmOutputStream.write("------------------------------------------------".getBytes());	
						Printer_Get.mmOutputStream.write("\r\n".getBytes());
						
						// The totals are captured from the first element only and printed after
						// the loop. With an empty array no header prints and the totals print as
						// bare labels.
						optAmount = (jsonObj1.optString("Amount").toString());
						optInstallment = (jsonObj1.optString("Installment").toString());
						optTotAmount = (jsonObj1.optString("TotAmount").toString());
						optTotWeight = (jsonObj1.optString("TotWeight").toString());
						
		        	  
		          }
		          
		        	  // RecDate is padded with spaces and cut to exactly 10 columns. A 7-character
		        	  // date gets 3 trailing spaces, and a longer one loses its tail.
		        	  msg = (jsonObj1.optString("RecDate").toString() + "                                                                                                                                                                                                                                                                                                              ").substring(0,10).toString();
			  			Printer_Get.mmOutputStream.write(msg.getBytes());
			  			
			  			msg = jsonObj1.optString("RecIssNo").toString();
			  			// The remaining columns are right-aligned to widths 8, 11, 9 and 10, so 10
			  			// + 8 + 11 + 9 + 10 fills 48. RecIssNo "123" gets 5 leading spaces.
			  			// Math.max stops the pad going negative, so a longer value is printed
			  			// whole and pushes the rest of the row right.
			  			msg = ("                                                                                                                                                                                                                                                                                                              ").substring(0,Math.max(0, 8 - msg.length())) + msg.toString();
			  			Printer_Get.mmOutputStream.write(msg.getBytes());
			  		
			  			msg = jsonObj1.optString("RAmount").toString();
			  			msg = ("                                                                                                                                                                                                                                                                                                              ").substring(0,Math.max(0, 11 - msg.length())) + msg.toString();
			  			Printer_Get.mmOutputStream.write(msg.getBytes());
			  		
			  			msg = jsonObj1.optString("Rate").toString();
			  			msg = ("                                                                                                                                                                                                                                                                                                              ").substring(0,Math.max(0, 9 - msg.length()))  + msg.toString();
			  			Printer_Get.mmOutputStream.write(msg.getBytes());
			  			
			  			msg = jsonObj1.optString("Weight").toString();
			  			msg = ("                                                                                                                                                                                                                                                                                                              ").substring(0,Math.max(0, 10 - msg.length())) + msg.toString();
			  			Printer_Get.mmOutputStream.write(msg.getBytes());
			  			
			  			Printer_Get.mmOutputStream.write("\r\n".getBytes());
		     }
			
			Printer_Get.mmOutputStream.write("------------------------------------------------".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			// Totals come from the values saved from the first element; "Total Inst" prints its
			// Installment field.
			String msg = "Total Amount : " + optTotAmount.toString() ;
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg = "Total Weight : " + optTotWeight.toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			msg = "Total Inst   : "  + optInstallment.toString();
			Printer_Get.mmOutputStream.write(msg.getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());
			Printer_Get.mmOutputStream.write("------------------------------------------------".getBytes());
			Printer_Get.mmOutputStream.write("\r\n".getBytes());

			// Trailing line feeds follow the same per-company-code rule as sendData.
			if (MainActivity.MCompCode.equals("AEJ12")) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}

			if (MainActivity.MCompCode.equals("SRR52")) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			if (MainActivity.MCompCode.equals("SRR11")) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			if (MainActivity.MCompCode.equals("ANNA1")) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			if ((MainActivity.MCompCode.equals("ANNAI")) || (MainActivity.MCompCode.equals("CPRCO"))) {
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
			}
			
	} catch (JSONException e) {
		// When RepString is not a JSON array, the raw text is shown as a toast instead, but the
		// "Printing" toast below still follows.
		Toast.makeText(getApplicationContext(), RepString, Toast.LENGTH_LONG).show();
		e.printStackTrace();
	}
			
			Toast.makeText(getApplicationContext(), "Printing",
					Toast.LENGTH_LONG).show();

		} catch (NullPointerException ex) {
			Toast.makeText(getApplicationContext(), "Printing Error1"+ex.toString(),
					Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "Printing Error2",
					Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}
	
	
		
	/**
	 * Adds the md_report menu items; returning true makes the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{		
		getMenuInflater().inflate(R.menu.md_report, menu);
		return true;
	}


}
