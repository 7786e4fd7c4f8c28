/*
 * Runs a savings-receipt screen: the user finds an account by number or customer name, the screen
 * loads its details, checks and posts a payment, and prints a receipt on a paired Bluetooth
 * printer. Every server exchange follows one pattern: set MainActivity.rslt to "START", choose
 * MainActivity.Strfunction (swapped to a FINANCE variant for company SRR02), pick the endpoint
 * with WebAddress(), start a worker thread, then poll rslt every 10 ms and parse the JSON array
 * left there. Print and save replies fill the Str* receipt fields, which sendData() lays out in
 * one of four formats chosen by MainActivity.PrintFormat. Printing needs findBT(), openBT(),
 * sendData() and closeBT() in that order, all sharing the static connection fields on Printer_Get.
 * A separate AsyncTask downloads a file, renames it to an APK and opens the package installer.
 */
package com.ixsarex.srr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavingsTransaction extends Activity {
	/**
	 * Buttons bound in onCreate. ButDownload is bound to the view id but_S_Print but opens
	 * DownloandActivity, so the id does not describe what the button does here.
	 */
	Button ButSave, ButExit, ButSavNo, ButPrintStatus, ButSavName,
			ButDownload, ButSavNoCallName;
	TextView TV_S_UserCode, TvHeading;
	EditText Amt;
	/**
	 * One dialog instance serves every message on this screen; each setMessage replaces the
	 * previous text, so only the last message set before show() is visible.
	 */
	AlertDialog alertDialogmsg;

	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;

	byte[] readBuffer;
	Button btnShowProgress;
	int readBufferPosition;
	int counter;
	volatile boolean stopWorker;
	/**
	 * True only while a reprint from ButPrintStatus is inside sendData(); sendData() then adds a
	 * "DUPLICATE PRINT" banner and sets the flag back to false when it finishes.
	 */
	boolean DublicatePrint = false;
	Button b1, b2;
	/**
	 * Holds the reply of SavTranChk(). SavTranSave() does nothing unless this equals "OK", so it
	 * must be set before every save.
	 */
	String StrChk = "";
	/**
	 * Receipt values copied from the last row of a print or save reply and read by sendData();
	 * StrFilter is spliced into the SavNos1() query and is reset to "" in onCreate and SavNo().
	 */
	String StrSavNo, StrCusName, StrAdd1, StrAdd2, StrAdd3, StrArea,
			StrCity, StrCellNo, StrTotAmt, StrRate, StrAmount, StrSchemeName,
			StrAmtWords, StrNoIns, StrRecDate, StrCompanyName, StrBranchname,
			StrRecptNo, StrPreAmt, StrCurAmt, StrAgentName, StrPreWt,
			StrCurWt, StrTotWt, StrMetalcode, StrMsg, UserCode, StrFilter;

	// These are file names which we use to
	// decide from where to and where to save
	private static String file_url = "http://203.0.113.10/themes/SRR.txt";
	/**
	 * Dialog id passed to showDialog and dismissDialog by the download task and matched in
	 * onCreateDialog.
	 */
	public static final int progress_bar_type = 0;
	/**
	 * Replaced in onCreate, so the initialiser value is never the one in effect once the screen
	 * exists.
	 */
	String dwnload_file_path = "http://203.0.113.10/SRR.txt";
	/**
	 * Where the download task writes its bytes; the finished file is then renamed to
	 * dest_file_path1.
	 */
	String dest_file_path = "/sdcard/appdata/SRR.txt";
	/**
	 * Name the downloaded file takes after the rename, before the installer is opened.
	 */
	String dest_file_path1 = "/sdcard/appdata/SRR.apk";
	/**
	 * Created by onCreateDialog for progress_bar_type and updated from onProgressUpdate with a
	 * 0-100 value.
	 */
	private ProgressDialog pDialog;
	Button btnShowLocation;
	/**
	 * Dismissed on the UI thread by hideProgressIndicator().
	 */
	ProgressDialog dialog = null;

	/**
	 * Binds the views, starts SKTrack, fills the receipt date and wires every listener; no server
	 * call happens here, only in response to taps and spinner selections.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savings_transaction);

		// Both download addresses are reassigned on every creation; file_url is static, so the new
		// value also stays for later instances in the same process.
		file_url = "https://service.example/SRR.txt";
		dwnload_file_path = "https://service.example/SRR.txt";

		TV_S_UserCode = (TextView) findViewById(R.id.TV_S_UserCode);
		TvHeading = (TextView) findViewById(R.id.TV_S_Heading);
		ButDownload = (Button) findViewById(R.id.but_S_Print);

		ButSavNo = (Button) findViewById(R.id.but_S_Call);
		ButSave = (Button) findViewById(R.id.but_S_Save);
		ButExit = (Button) findViewById(R.id.but_SM_Exit);
		ButPrintStatus = (Button) findViewById(R.id.but_S_PrintStatus);
		ButSavName = (Button) findViewById(R.id.but_S_SavName);
		ButSavNoCallName = (Button) findViewById(R.id.but_S_CallNameSavNo);
		Amt = (EditText) findViewById(R.id.ED_S_Final);

		// Starts the SKTrack service alongside this screen; the download task stops it again
		// before opening the installer.
		Intent it = new Intent(getApplicationContext(), SKTrack.class);
		startService(it);

		Calendar c = Calendar.getInstance();
		// Pattern gives a two-digit day, the short month name in the default locale and a
		// four-digit year; this default is overwritten by RecDate whenever account details load.
		SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
		String formattedDate = df.format(c.getTime());
		EditText ETRecDate = (EditText) findViewById(R.id.ED_ST_RECDATE);
		ETRecDate.setText(formattedDate);

		final AutoCompleteTextView ACTName = (AutoCompleteTextView) findViewById(R.id.ACText_S_SavName);

		// Built once and reused by every handler, so concurrent messages overwrite each other
		// rather than stacking.
		alertDialogmsg = new AlertDialog.Builder(this).create();
		alertDialogmsg.setTitle("R.ANAND");
		alertDialogmsg.setMessage("Are you sure you want SAVE this?");
		alertDialogmsg.setIcon(R.drawable.ic_launcher);

		final Spinner spin = (Spinner) findViewById(R.id.SP_S_Name);
		getIntent();
		// The user code shown here is read back from the view and sent as ra.UserCode by
		// SavTranChk() and SavTranSave().
		TV_S_UserCode.setText(MainActivity.MUserCode);
		StrBranchname = MainActivity.BranchName.toString();
		// The OK listener is empty; AlertDialog closes itself when one of its buttons is pressed,
		// so nothing more is needed.
		alertDialogmsg.setButton("OK",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(
							android.content.DialogInterface dialog, int which) {
					}
				});
		StrFilter = "";
		// An empty printer name only raises a warning; the screen stays usable, and later findBT()
		// finds no paired device with that name.
		if (MainActivity.devicename.equals("")) {
			alertDialogmsg.setMessage("Invalid Printer Selection");
			alertDialogmsg.show();
		}

		// Looks up account numbers matching the typed customer name and loads them into SP_S_Name.
		ButSavNoCallName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AutoCompleteTextView TxtcusCode = (AutoCompleteTextView) findViewById(R.id.ACText_S_SavName);
				String StrName = TxtcusCode.getText().toString();
				try {
					MainActivity.rslt = "START";
					MainActivity.Strfunction = "SAVINGSNOS";
					// Company SRR02 uses the FINANCE family of server functions instead of
					// SAVINGS; the same switch appears before every server call in this file.
					if (MainActivity.MCompCode.equals("SRR02")) {
						MainActivity.Strfunction = "FINANCENOS";
					}
					// Sets MainActivity.StrWebAddress from the company code before the worker
					// starts; nothing else in this file reads that value.
					WebAddress();
					String StrSql = StrName.toString();
					ReceiveNameFunctionLocal ra = new ReceiveNameFunctionLocal();
					ra.StrSql1 = StrSql;
					ra.CompCode = MainActivity.MCompCode;
					// join() on a thread that has not started returns at once, so the real wait is
					// the polling loop that follows start().
					ra.join();
					ra.start();
					// wait until the worker thread has stored its answer
					while (MainActivity.rslt == "START") {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
						}
					}
					// Each row's Name becomes one spinner entry, in reply order; a reply that is
					// not a JSON array, such as an error text left in rslt, throws JSONException
					// and is shown instead.
					List<String> wordList = new ArrayList<String>();
					String jsonStr = MainActivity.rslt;
					try {
						JSONArray rows = new JSONArray(jsonStr);
						for (int i = 0, size = rows.length(); i < size; i++) {
							JSONObject objectInArray = rows.getJSONObject(i);

							String name = objectInArray.optString("Name")
									.toString();
							wordList.add(name);
						}
						ArrayAdapter<String> saveNamnes = new ArrayAdapter<String>(
								getApplicationContext(),
								R.layout.spinnertext, wordList);
						saveNamnes.setDropDownViewResource(R.layout.spinner_selector);
						final Spinner savNos = (Spinner) findViewById(R.id.SP_S_Name);
						// Replacing the adapter makes the spinner select its first row, which
						// normally fires the item listener below and loads that account's details.
						savNos.setAdapter(saveNamnes);
					} catch (JSONException e) {
						// Because the dialog is shared, the second setMessage replaces the raw
						// reply before it is drawn, so the exception text is what the user sees.
						alertDialogmsg.setMessage(MainActivity.rslt);
						alertDialogmsg.show();
						e.printStackTrace();
						alertDialogmsg.setMessage(e.toString());
						alertDialogmsg.show();
					}
				} catch (Exception ex) {
					// Any other failure, such as a null static on MainActivity, marks rslt as
					// "Error!" so later code does not mistake it for a reply.
					MainActivity.rslt = "Error!";
					alertDialogmsg.setMessage("Error!");
					alertDialogmsg.show();
				}
			}
		});

		// Fills the name autocomplete from the server using the text typed so far.
		ButSavName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SavName();
			}
		});

		TvHeading.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// String.valueOf yields the text "null" when the spinner has no selection, and
				// that string is what Sav_Report receives.
				Intent intent1 = new Intent(getApplicationContext(),
						Sav_Report.class);
				intent1.putExtra("SavRep",
						String.valueOf(spin.getSelectedItem()));
				startActivity(intent1);

			}
		});

		ButPrintStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selected account number is the key for the reprint request.
				String StrSavNo1 = String.valueOf(spin.getSelectedItem());
				// Cleared first so a flag left set by an earlier failed print cannot mark this
				// receipt.
				DublicatePrint = false;
				try {
					MainActivity.rslt = "START";
					MainActivity.Strfunction = "SAVTRANPRINT";
					if (MainActivity.MCompCode.equals("SRR02")) {
						MainActivity.Strfunction = "FINANCETRANPRINT";
					}
					WebAddress();
					String StrSql = StrSavNo1.toString();
					ReceiveNameFunctionLocal ra = new ReceiveNameFunctionLocal();
					ra.StrSql1 = StrSql;
					// The server key packs several values into one string, for example "SRR52" +
					// "AG1" + "!" + "N3" + "!" + "U" + "`" + "7" gives "SRR52AG1!N3!U`7".
					ra.CompCode = MainActivity.MCompCode
							+ MainActivity.MStrAgentName.toString() + "!"
							+ MainActivity.StrNode_Id + "!"
							+ MainActivity.MUserName + "`"
							+ MainActivity.MUserCode;
					ra.join();
					ra.start();
					while (MainActivity.rslt == "START") {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
						}
					}

					String jsonStr = MainActivity.rslt;
					try {
						JSONArray rows = new JSONArray(jsonStr);
						// Every row overwrites the same fields, so only the last row reaches the
						// printer; with an empty array the fields keep the values of an earlier
						// reply.
						for (int i = 0, size = rows.length(); i < size; i++) {
							JSONObject objectInArray = rows.getJSONObject(i);
							StrCompanyName = objectInArray.optString(
									"CompanyName").toString();
							StrBranchname = MainActivity.BranchName.toString();
							StrRecDate = objectInArray.optString("RecDate")
									.toString();
							StrRecptNo = objectInArray.optString("RecptNo")
									.toString();
							StrSavNo = objectInArray.optString("SavNo")
									.toString();
							StrCusName = objectInArray.optString("CusName")
									.toString();
							StrAdd1 = objectInArray.optString("Add1")
									.toString();
							StrAdd2 = objectInArray.optString("Add2")
									.toString();
							StrAdd3 = objectInArray.optString("Add3")
									.toString();
							StrArea = objectInArray.optString("Area")
									.toString();
							StrCity = objectInArray.optString("City")
									.toString();
							StrCellNo = objectInArray.optString("CellNo")
									.toString();
							StrSchemeName = objectInArray.optString(
									"SchemeName").toString();
							StrRate = objectInArray.optString("Rate")
									.toString();
							StrAmount = objectInArray.optString("Amount")
									.toString();
							StrAmtWords = objectInArray.optString("AmtWords")
									.toString();
							StrNoIns = objectInArray.optString("NoIns")
									.toString();
							StrPreAmt = objectInArray.optString("PreAmt")
									.toString();
							StrCurAmt = objectInArray.optString("CurAmt")
									.toString();
							StrTotAmt = objectInArray.optString("TotAmt")
									.toString();
							StrAgentName = objectInArray.optString("AgentName")
									.toString();
							StrPreWt = objectInArray.optString("PreWt")
									.toString();
							StrCurWt = objectInArray.optString("CurWt")
									.toString();
							StrTotWt = objectInArray.optString("TotWt")
									.toString();
							StrMetalcode = objectInArray.optString("MetalCode")
									.toString();
							StrMsg = objectInArray.optString("Mesg").toString();

						}
						// A receipt number of "0" means the server refused; its Mesg text is shown
						// with a connection error note and nothing is printed.
						if (StrRecptNo.equals("0")) {
							alertDialogmsg.setMessage(StrMsg + "Data Connection Error");
							alertDialogmsg.show();
						} else {
							try {
								// The printer must be found and opened before sendData() writes to
								// Printer_Get.mmOutputStream, and closeBT() must come last.
								findBT();
								openBT();
								// Set only around sendData() so the banner appears on this reprint
								// and not on later originals.
								DublicatePrint = true;
								sendData();
								DublicatePrint = false;
								closeBT();
							} catch (IOException ex) {
								// Clears the flag on the IO failure path so the next print is not
								// marked as a duplicate.
								DublicatePrint = false;
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
						DublicatePrint = false;
						alertDialogmsg.setMessage(e.toString());
						alertDialogmsg.show();
					}
				} catch (Exception ex) {
					DublicatePrint = false;
					alertDialogmsg.setMessage(ex.toString());
					alertDialogmsg.show();
				}
			}
		});

		ButDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens DownloandActivity; the download task in this class is not started from
				// here.
				Intent intent1 = new Intent(getApplicationContext(),
						DownloandActivity.class);
				startActivity(intent1);

			}

		});

		ButSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cleared so the decision below depends only on this check's result.
				StrChk = "";
				SavTranChk();
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						SavingsTransaction.this);
				// "OK" saves at once; any other reply is shown as the question in a confirmation
				// dialog.
				if (StrChk.equals("OK")) {
					SavTranSave();
				} else {
					alertDialogBuilder.setTitle("Confirm SAVE...");
					alertDialogBuilder.setMessage(StrChk);
					alertDialogBuilder.setIcon(R.drawable.ic_launcher);
					alertDialogBuilder.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// SavTranSave() returns immediately unless StrChk is "OK", so
									// confirming must set it before the call.
									StrChk = "OK";
									SavTranSave();
								}
							});
					alertDialogBuilder.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Declining only reports that nothing was saved; the form
									// keeps its values for another try.
									Toast.makeText(getApplicationContext(),
											"RECORD NOT SAVE", Toast.LENGTH_SHORT)
											.show();
									dialog.cancel();
								}
							});
					alertDialogBuilder.show();

				}

			}
		});

		ButExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes this screen; the SKTrack service started in onCreate is not stopped here.
				finish();
			}
		});

		ButSavNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					MainActivity.rslt = "START";
					// Fetches account numbers for the text typed in ED_S_SavNames and refills the
					// spinner with their Name values.
					MainActivity.Strfunction = "SAVINGSTRANNO";
					if (MainActivity.MCompCode.equals("SRR02")) {
						MainActivity.Strfunction = "FINANCETRANNO";
					}
					WebAddress();
					// The raw typed text is the request key; an empty field sends an empty string.
					String StrSavNames = ((EditText) findViewById(R.id.ED_S_SavNames))
							.getText().toString();
					ReceiveNameFunctionLocal ra = new ReceiveNameFunctionLocal();
					ra.StrSql1 = StrSavNames;
					ra.CompCode = MainActivity.MCompCode;
					ra.join();
					ra.start();
					while (MainActivity.rslt == "START") {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
						}
					}
					List<String> wordList = new ArrayList<String>();
					String jsonStr = MainActivity.rslt;
					try {
						JSONArray rows = new JSONArray(jsonStr);
						for (int i = 0, size = rows.length(); i < size; i++) {
							JSONObject objectInArray = rows.getJSONObject(i);
							String Savingsnos = objectInArray.optString("Name")
									.toString();
							String SavingsName = objectInArray.optString(
									"ProductNumber").toString();
							wordList.add(Savingsnos);
						}
						ArrayAdapter<String> saveNamnes = new ArrayAdapter<String>(
								getApplicationContext(),
								R.layout.spinnertext, wordList);
						saveNamnes.setDropDownViewResource(R.layout.spinner_selector);
						final Spinner savNos = (Spinner) findViewById(R.id.SP_S_Name);
						savNos.setAdapter(saveNamnes);
					} catch (JSONException e) {
						// A non-JSON reply is taken as a lost connection and only toasted; the
						// spinner keeps its old entries.
						Toast.makeText(getApplicationContext(),
								"Server Not Connected Kindly ReTry",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				} catch (Exception ex) {
					MainActivity.rslt = "Error!";
					alertDialogmsg.setMessage("Error!");
					alertDialogmsg.show();
				}
			}
		});

		// Loads the chosen account's details into the form each time the selection changes.
		spin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Only reacts to SP_S_Name, guarding against the listener being attached to
				// another spinner.
				if (parent.getId() == R.id.SP_S_Name) {
					final String SavNo = parent.getSelectedItem().toString();
					try {
						MainActivity.rslt = "START";
						// Detail lookup; the key sent is the company code joined directly with the
						// node id, with no separator.
						MainActivity.Strfunction = "SAVINGSTRANDETAIL";
						if (MainActivity.MCompCode.equals("SRR02")) {
							MainActivity.Strfunction = "FINANCETRANDETAIL";
						}
						WebAddress();
						String StrSql = SavNo.toString();
						ReceiveNameFunctionLocal ra = new ReceiveNameFunctionLocal();
						ra.StrSql1 = StrSql;
						ra.CompCode = MainActivity.MCompCode
								+ MainActivity.StrNode_Id.toString();
						ra.join();
						ra.start();
						while (MainActivity.rslt == "START") {
							try {
								Thread.sleep(10);
							} catch (Exception e) {
							}
						}

						String jsonStr = MainActivity.rslt;
						try {
							JSONArray rows = new JSONArray(jsonStr);
							// Each row rewrites all form fields, so with several rows the last one
							// is what remains on screen.
							for (int i = 0, size = rows.length(); i < size; i++) {
								JSONObject objectInArray = rows.getJSONObject(i);
								AutoCompleteTextView TxtSavName = (AutoCompleteTextView) findViewById(R.id.ACText_S_SavName);
								EditText TxtSavNo = (EditText) findViewById(R.id.ED_S_Scheme);
								EditText TxtRate = (EditText) findViewById(R.id.ED_S_Installment);

								EditText TxtAmt = (EditText) findViewById(R.id.ED_S_Final);
								EditText TxtTotAmt = (EditText) findViewById(R.id.ED_S_TotAmount);
								EditText TxtTotWt = (EditText) findViewById(R.id.ED_S_TotWT);
								EditText TxtavgRt = (EditText) findViewById(R.id.ED_S_AvgRate);
								EditText TxtDoorNo = (EditText) findViewById(R.id.ED_S_DoorNo);
								EditText TxtAdd1 = (EditText) findViewById(R.id.ED_S_Add1);
								EditText TxtAdd2 = (EditText) findViewById(R.id.ED_S_Add2);
								EditText TxtAdd3 = (EditText) findViewById(R.id.ED_S_Add3);
								EditText TxtArea = (EditText) findViewById(R.id.ED_S_Area);
								EditText TxtCity = (EditText) findViewById(R.id.ED_S_City);
								EditText TxtPin = (EditText) findViewById(R.id.ED_S_Pincode);
								EditText TxtCell = (EditText) findViewById(R.id.ED_S_Cell);
								EditText ETrecDate = (EditText) findViewById(R.id.ED_ST_RECDATE);

								// Name and code are joined with a backtick, the same "Name`Code"
								// form that SavName() builds for its suggestions.
								TxtSavName.setText(objectInArray.optString(
										"Name").toString()
										+ "`"
										+ objectInArray.optString("CusCode")
												.toString());

								TxtSavNo.setText(objectInArray.optString(
										"SchemeName").toString()
										+ "`"
										+ objectInArray.optString("SchemeCode")
												.toString());

								// The Installment value goes into ED_S_Installment, the field the
								// code holds as TxtRate.
								TxtRate.setText(objectInArray.optString(
										"Installment").toString());

								TxtAmt.setText(objectInArray
										.optString("Amount").toString());
								TxtTotAmt.setText(objectInArray.optString(
										"TotAmount").toString());
								TxtTotWt.setText(objectInArray.optString(
										"TotWt").toString());
								TxtavgRt.setText(objectInArray.optString(
										"AvgRate").toString());
								TxtDoorNo.setText(objectInArray.optString(
										"DoorNo").toString());
								TxtAdd1.setText(objectInArray
										.optString("Add1").toString());
								TxtAdd2.setText(objectInArray
										.optString("Add2").toString());
								TxtAdd3.setText(objectInArray
										.optString("Add3").toString());
								TxtArea.setText(objectInArray
										.optString("Area").toString());
								TxtCity.setText(objectInArray
										.optString("City").toString());
								TxtPin.setText(objectInArray.optString(
										"Pincode").toString());
								TxtCell.setText(objectInArray
										.optString("Cell").toString());
								// Replaces the default date set in onCreate with the date from the
								// server.
								ETrecDate.setText(objectInArray.optString(
										"RecDate").toString());
								TxtSavName.requestFocus();
							}

						} catch (JSONException e) {
							// Parse failures are only logged, so the form silently keeps the
							// previous account's values.
							e.printStackTrace();
						}
					} catch (Exception ex) {
						MainActivity.rslt = "Error!";
					}
				}

			}

			// Nothing to do when the selection is cleared.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Returns true when the package manager knows the given package name; a NameNotFoundException
	 * from getPackageInfo means it is not installed.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Chooses MainActivity.StrWebAddress from MainActivity.MCompCode; company codes without their
	 * own branch fall through to the last two cases, chosen by WebSiteFormat.
	 */
	void WebAddress() {
		if (MainActivity.MCompCode.equals("AEJ12")) {
			MainActivity.StrWebAddress = "http://203.0.113.11/WebService.asmx";
		} else if (MainActivity.MCompCode.equals("SRR69")) {
			// Company SRR69 has two endpoints and WebSiteFormat "1" selects the first.
			if (MainActivity.WebSiteFormat.equals("1")) {
				MainActivity.StrWebAddress = "http://203.0.113.12/WebService.asmx";
			} else {
				MainActivity.StrWebAddress = "http://203.0.113.13/WebService.asmx";
			}
		} else if (MainActivity.MCompCode.equals("SRR52")) {
			MainActivity.StrWebAddress = "http://203.0.113.14/WebService.asmx";
		} else if (MainActivity.MCompCode.equals("SRR11")) {
			MainActivity.StrWebAddress = "http://203.0.113.15/SRR/WebService.asmx";
			// The second assignment replaces the first, so SRR11 always ends up on this endpoint.
			MainActivity.StrWebAddress = "http://203.0.113.16/SRR/WebService.asmx";
		} else if (MainActivity.MCompCode.equals("SRRT0")) {
			MainActivity.StrWebAddress = "https://service.example/webservice.asmx";
		} else if (MainActivity.MCompCode.equals("SRR02")) {
			MainActivity.StrWebAddress = "http://203.0.113.17:1080/app/WebService.asmx";
		} else if (MainActivity.WebSiteFormat.equals("1")) {
			MainActivity.StrWebAddress = "http://203.0.113.18/WebService.asmx";
		} else {
			MainActivity.StrWebAddress = "http://203.0.113.10/WebService.asmx";
		}
	}

	/**
	 * Writes one receipt to Printer_Get.mmOutputStream from the Str* fields. PrintFormat "1" and
	 * "5" send the same 48-column layout with size and alignment commands, "2" a narrower layout
	 * with its own emphasis command, and anything else plain text with space padding. Company
	 * codes add optional rows and trailing blank lines. Every exception is caught here and shown,
	 * so callers never see one.
	 */
	void sendData() throws IOException {
		try {
			// format[0]: 0x1D = GS, 0x1B = ESC; format[2]: character size / mode
			if (MainActivity.PrintFormat.equals("1")) {
				// Three-byte command whose first and third bytes are rewritten before each write:
				// byte 0 picks the command family and byte 2 its size or mode value, as the
				// comment above says.
				byte[] format = { 29, 33, 0 };
				final byte[] cl = { 0x1B, 0x61, 0x01 }; // Centre alignment
				final byte[] cl_left = { 0x1B, 0x61, 0x00 }; // Left alignment
				// ED_S_Print acts as a scratch field: each value is put into it and read back as a
				// String before its bytes are written.
				EditText ET = (EditText) findViewById(R.id.ED_S_Print);
				String Strcompany = null;
				Strcompany = StrCompanyName;
				ET.setText(Strcompany);

				String msg = ET.getText().toString();
				int replong = 48 - msg.length();
				replong = replong / 2;
				// Size byte 0x11 (0x10 with 0x01 added) is used only for the company name; every
				// later heading and value uses 0x10 or 0.
				format[2] = ((0x10 | 0x00) | 0x00 | 0x01);
				Printer_Get.mmOutputStream.write(cl);
				Printer_Get.mmOutputStream.write(format);
				// getBytes() encodes with the platform default charset, so characters outside it
				// are replaced before reaching the printer.
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());

				msg = "";
				// Branch name comes from MainActivity.BranchName via StrBranchname and is printed
				// centred at size 0x10.
				ET.setText(StrBranchname);
				msg = ET.getText().toString();
				replong = 48 - msg.length();
				replong = replong / 2;
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				// Only company SRR02 gets an extra phone line under the branch name.
				if (MainActivity.MCompCode.equals("SRR02")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream
							.write("              Phone : 00000-000000"
									.getBytes());
				}

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				// Turning byte 0 into 0x1B reuses the same array as the mode command, and mode 0
				// brings later text back to normal before the rule is drawn.
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				// The rule is 48 characters, the same line width the title and address limits are
				// built around.
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("SAVINGS RECEIPT".getBytes());

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "";
				// Date line is centred and sized like the headings; the value is the RecDate from
				// the last reply.
				ET.setText(StrRecDate);
				msg = "DATE : " + ET.getText().toString();
				replong = 48 - msg.length();
				replong = replong / 2;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				// Reprints get a centred banner and an extra rule between the date and the receipt
				// rows.
				if (DublicatePrint == true) {
					format[2] = ((0x10 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(cl);
					Printer_Get.mmOutputStream.write(format);
					Printer_Get.mmOutputStream.write("DUPLICATE PRINT"
							.getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					format[0] = 0x1B;
					format[2] = ((0x00 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(format);
					Printer_Get.mmOutputStream
							.write("------------------------------------------------"
									.getBytes());
				}

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				// Left alignment is restored because every header line above was centred.
				Printer_Get.mmOutputStream.write(cl_left);
				Printer_Get.mmOutputStream.write(format);
				// Each row follows the same order: label in normal mode, switch to size 0x10,
				// write the value, switch back before the next label.
				Printer_Get.mmOutputStream.write("RECEIPT NO  :  ".getBytes());
				msg = "";
				ET.setText(StrRecptNo);
				msg = ET.getText().toString();
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl_left);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("SAVINGS NO  :  ".getBytes());
				msg = "";
				ET.setText(StrSavNo);
				msg = ET.getText().toString();
				format[0] = 0x1B;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl_left);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				// The name value is emphasised with the GS size command, while the next label goes
				// back to mode 0.
				Printer_Get.mmOutputStream.write("NAME        :  ".getBytes());
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);

				msg = "";
				ET.setText(StrCusName);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				// The label is 15 characters and each address part is cut to 33, so 15 + 33 = 48
				// fills one line exactly; empty parts are skipped.
				Printer_Get.mmOutputStream.write("ADDRESSS    :  ".getBytes());
				msg = "";
				// trim() on a field that no reply has set throws NullPointerException, which the
				// first catch below reports as "Print Error 1".
				ET.setText(StrAdd1.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				msg = "";
				// Continuation parts start on a new line indented by 15 spaces so they line up
				// under the first address part.
				ET.setText(StrAdd2.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}

				msg = "";
				ET.setText(StrAdd3.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrArea.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrCity.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				// The cell row is printed only when a number is present, with its own label
				// instead of the indent.
				ET.setText(StrCellNo.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("CELL        :  " + msg)
							.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("SCHEME NAME :  ".getBytes());
				msg = "";
				// Scheme name is printed emphasised on the line after the address block.
				ET.setText(StrSchemeName.trim());
				msg = ET.getText().toString();
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				msg = "";
				// The rate row appears only when the reply carried a rate, cut to 33 characters
				// like the address.
				ET.setText(StrRate.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("RATE        :  " + msg)
							.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("AMOUNT      :  ".getBytes());
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				msg = "";
				ET.setText(StrAmount);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("INSTALLMENT :  ".getBytes());
				msg = "";
				ET.setText(StrNoIns);
				msg = ET.getText().toString();
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("PRE_AMT/WT  :  ".getBytes());
				msg = "";
				// With no metal code the row shows the amount alone; otherwise amount and weight,
				// for example PreAmt "5000" and PreWt "2.5" give "5000 /Wt.2.5".
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrPreAmt);
					msg = ET.getText().toString();
				} else {
					msg = StrPreAmt.toString() + " /Wt." + StrPreWt;
					ET.setText(msg);
					msg = ET.getText().toString();
				}
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("CUR_AMT/WT  :  ".getBytes());
				msg = "";
				// The current row shows either the amount or, when a metal code is set, the weight
				// alone, not both.
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrCurAmt);
					msg = ET.getText().toString();
				} else {
					ET.setText(StrCurWt);
					msg = ET.getText().toString();
				}
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("TOT_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrTotAmt);
					msg = ET.getText().toString();
				} else {
					// Totals follow the same rule as the previous row: "amount /Wt.weight" when a
					// metal code is set.
					msg = StrTotAmt.toString() + " /Wt." + StrTotWt.toString();
					ET.setText(msg);
					msg = ET.getText().toString();
				}
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("AGENT NAME  :  ".getBytes());
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);

				msg = "";
				ET.setText(StrAgentName);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				// Companies ANNAI and CPRCO add the agent's cell number and a shop contact number
				// after the agent name.
				if (MainActivity.MCompCode.equals("ANNAI")
						|| MainActivity.MCompCode.equals("CPRCO")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("AGENT CELL  :  "
							.getBytes());

					msg = "";
					ET.setText(MainActivity.MStrAgentCellNo);
					format[0] = 0x1D;
					format[2] = ((0x10 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(format);
					msg = ET.getText().toString();
					Printer_Get.mmOutputStream.write(msg.getBytes());

					format[0] = 0x1B;
					format[2] = ((0x00 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(format);

					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("CONTACT SHOP:  "
							.getBytes());

					// Branch "7" selects the first of the two fixed contact numbers; any other
					// branch gets the second.
					if (MainActivity.Branch.equals("7")) {
						ET.setText("9000000001");
						msg = ET.getText().toString();
					} else {
						ET.setText("9000000002");
						msg = ET.getText().toString();
					}
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());

				// Trailing blank lines differ by company: eight each for AEJ12, SRR52, SRR11 and
				// ANNA1, two for ANNAI and CPRCO, none for others.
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
				if (MainActivity.MCompCode.equals("ANNAI")
						|| MainActivity.MCompCode.equals("CPRCO")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
			} else if (MainActivity.PrintFormat.equals("5")) {
				// Format "5" sends the same byte sequence as format "1", row for row.
				byte[] format = { 29, 33, 0 };
				final byte[] cl = { 0x1B, 0x61, 0x01 }; // Centre alignment
				final byte[] cl_left = { 0x1B, 0x61, 0x00 }; // Left alignment
				EditText ET = (EditText) findViewById(R.id.ED_S_Print);
				String Strcompany = null;
				Strcompany = StrCompanyName;
				ET.setText(Strcompany);

				String msg = ET.getText().toString();
				int replong = 48 - msg.length();
				replong = replong / 2;

				// Same 0x11 title size as format "1", again used only for the company name.
				format[2] = ((0x10 | 0x00) | 0x00 | 0x01);
				Printer_Get.mmOutputStream.write(cl);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());

				msg = "";
				ET.setText(StrBranchname);
				msg = ET.getText().toString();
				replong = 48 - msg.length();
				replong = replong / 2;

				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				if (MainActivity.MCompCode.equals("SRR02")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream
							.write("              Phone : 00000-000000"
									.getBytes());
				}

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("SAVINGS RECEIPT".getBytes());

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "";
				ET.setText(StrRecDate);
				msg = "DATE : " + ET.getText().toString();
				replong = 48 - msg.length();
				replong = replong / 2;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				// The duplicate banner follows the same rules as in format "1".
				if (DublicatePrint == true) {
					format[2] = ((0x10 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(cl);
					Printer_Get.mmOutputStream.write(format);
					Printer_Get.mmOutputStream.write("DUPLICATE PRINT"
							.getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					format[0] = 0x1B;
					format[2] = ((0x00 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(format);
					Printer_Get.mmOutputStream
							.write("------------------------------------------------"
									.getBytes());
				}

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl_left);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("RECEIPT NO  :  ".getBytes());
				msg = "";
				ET.setText(StrRecptNo);
				msg = ET.getText().toString();
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl_left);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("SAVINGS NO  :  ".getBytes());
				msg = "";
				ET.setText(StrSavNo);
				msg = ET.getText().toString();
				format[0] = 0x1B;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(cl_left);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("NAME        :  ".getBytes());
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);

				msg = "";
				ET.setText(StrCusName);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("ADDRESSS    :  ".getBytes());
				msg = "";
				// Address parts are again limited to 33 characters after the 15-character label.
				ET.setText(StrAdd1.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				msg = "";
				ET.setText(StrAdd2.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}

				msg = "";
				ET.setText(StrAdd3.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrArea.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrCity.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrCellNo.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("CELL        :  " + msg)
							.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("SCHEME NAME :  ".getBytes());
				msg = "";
				ET.setText(StrSchemeName.trim());
				msg = ET.getText().toString();
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				msg = "";
				ET.setText(StrRate.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("RATE        :  " + msg)
							.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("AMOUNT      :  ".getBytes());
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				msg = "";
				ET.setText(StrAmount);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("INSTALLMENT :  ".getBytes());
				msg = "";
				ET.setText(StrNoIns);
				msg = ET.getText().toString();
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("PRE_AMT/WT  :  ".getBytes());
				msg = "";
				// Metal code handling matches format "1": weights appear only when StrMetalcode is
				// non-empty.
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrPreAmt);
					msg = ET.getText().toString();
				} else {
					msg = StrPreAmt.toString() + " /Wt." + StrPreWt;
					ET.setText(msg);
					msg = ET.getText().toString();
				}
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("CUR_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrCurAmt);
					msg = ET.getText().toString();
				} else {
					ET.setText(StrCurWt);
					msg = ET.getText().toString();
				}
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("TOT_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrTotAmt);
					msg = ET.getText().toString();
				} else {
					msg = StrTotAmt.toString() + " /Wt." + StrTotWt.toString();
					ET.setText(msg);
					msg = ET.getText().toString();
				}
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("AGENT NAME  :  ".getBytes());
				format[0] = 0x1D;
				format[2] = ((0x10 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);

				msg = "";
				ET.setText(StrAgentName);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				format[0] = 0x1B;
				format[2] = ((0x00 | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(format);
				// ANNAI and CPRCO get the agent cell and shop contact rows here too.
				if (MainActivity.MCompCode.equals("ANNAI")
						|| MainActivity.MCompCode.equals("CPRCO")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("AGENT CELL  :  "
							.getBytes());

					msg = "";
					ET.setText(MainActivity.MStrAgentCellNo);
					format[0] = 0x1D;
					format[2] = ((0x10 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(format);
					msg = ET.getText().toString();
					Printer_Get.mmOutputStream.write(msg.getBytes());

					format[0] = 0x1B;
					format[2] = ((0x00 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(format);

					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("CONTACT SHOP:  "
							.getBytes());

					if (MainActivity.Branch.equals("7")) {
						ET.setText("9000000001");
						msg = ET.getText().toString();
					} else {
						ET.setText("9000000002");
						msg = ET.getText().toString();
					}
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());

				// Same per-company trailing blank lines as format "1".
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
				if (MainActivity.MCompCode.equals("ANNAI")
						|| MainActivity.MCompCode.equals("CPRCO")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
			} else if (MainActivity.PrintFormat.equals("2")) {

				// Format "2" lays out a narrower receipt and centres titles on an 18-character
				// width instead of 48.
				EditText ET = (EditText) findViewById(R.id.ED_S_Print);
				String Strcompany = null;
				Strcompany = StrCompanyName;
				ET.setText(Strcompany);
				String msg = ET.getText().toString();
				// For a 13-character name, (18 - 13) / 2 = 2 spaces of padding; Math.max below
				// turns a negative value for names over 18 characters into no padding.
				int replong = 18 - msg.length();
				replong = replong / 2;
				String sssss = null;

				// Every emphasis change in this layout rewrites only the third byte of this
				// command: 0x0E before an emphasised value and 0x0F after it.
				byte[] aa = new byte[] { 0x1B, 0x21, 0x23 };
				aa[2] = ((0x0E | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);

				replong = 18 - msg.length();
				replong = replong / 2;
				sssss = null;

				// A long run of spaces that is sliced to the padding each title needs.
				sssss = "                                                              "
						+ "                                                     ";
				Printer_Get.mmOutputStream.write(sssss.substring(0, Math.max(0, replong))
						.getBytes());
				Printer_Get.mmOutputStream.write(msg.getBytes());
				aa[2] = ((0x0F | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());

				msg = "";
				ET.setText(StrBranchname);
				msg = ET.getText().toString();
				replong = 18 - msg.length();
				replong = replong / 2;
				aa = new byte[] { 0x1B, 0x21, 0x23 };
				aa[2] = ((0x0E | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				Printer_Get.mmOutputStream.write(sssss.substring(0, Math.max(0, replong))
						.getBytes());
				Printer_Get.mmOutputStream.write(msg.getBytes());
				aa[2] = ((0x0F | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				if (MainActivity.MCompCode.equals("SRR02")) {
					// This layout often ends lines with a single carriage-return byte instead of
					// "\r\n".
					Printer_Get.mmOutputStream.write(0x0D);
					Printer_Get.mmOutputStream
							.write("              Phone : 00000-000000"
									.getBytes());
				}

				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream
						.write("------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write(0x0D);
				aa[2] = ((0x0E | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				// One space of lead-in before the emphasised heading instead of computed centring.
				Printer_Get.mmOutputStream.write(sssss.substring(0, 1).getBytes());
				Printer_Get.mmOutputStream.write("SAVINGS RECEIPT".getBytes());
				aa[2] = ((0x0F | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream
						.write("------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write(0x0D);
				if (DublicatePrint == true) {
					aa[2] = ((0x0E | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(aa);
					Printer_Get.mmOutputStream.write(sssss.substring(0, 1)
							.getBytes());
					Printer_Get.mmOutputStream.write("DUPLICATE PRINT"
							.getBytes());
					aa[2] = ((0x0F | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(aa);
					Printer_Get.mmOutputStream.write(0x0D);
					Printer_Get.mmOutputStream
							.write("------------------------------------"
									.getBytes());
					Printer_Get.mmOutputStream.write(0x0D);
				}
				aa[2] = ((0x0F | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				// The date label and value share one line in normal mode, followed by a rule.
				msg = "DATE ";
				Printer_Get.mmOutputStream.write(msg.getBytes());

				ET.setText(StrRecDate);
				msg = ET.getText().toString();
				msg = ET.getText().toString();
				ET.setText(StrRecDate);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream
						.write("------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write(0x0D);

				// Shorter labels such as "REC_NO : " keep these rows within the narrower width.
				Printer_Get.mmOutputStream.write("REC_NO : ".getBytes());
				msg = "";
				ET.setText(StrRecptNo);
				msg = ET.getText().toString();
				aa[2] = ((0x0E | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				aa[2] = ((0x0F | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("SAV_NO : ".getBytes());
				msg = "";
				ET.setText(StrSavNo);
				msg = ET.getText().toString();
				aa[2] = ((0x0E | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				Printer_Get.mmOutputStream.write(msg.getBytes());
				aa[2] = ((0x0F | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream
						.write("------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("NAME        :  ".getBytes());

				msg = "";
				ET.setText(StrCusName);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("ADDRESSS    :  ".getBytes());
				msg = "";
				ET.setText(StrAdd1.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					// Address parts are cut to 21 characters, so the 15-character label plus value
					// totals 36.
					if (msg.length() > 21)
						msg = msg.substring(0, 21);
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				msg = "";
				ET.setText(StrAdd2.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 21)
						msg = msg.substring(0, 21);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}

				msg = "";
				ET.setText(StrAdd3.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 21)
						msg = msg.substring(0, 21);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrArea.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 21)
						msg = msg.substring(0, 21);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrCity.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 21)
						msg = msg.substring(0, 21);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrCellNo.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 21)
						msg = msg.substring(0, 21);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("CELL        :  " + msg)
							.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				msg = "";
				ET.setText(StrSchemeName.trim());
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write("SCHEME NAME :  "
						.getBytes());
				Printer_Get.mmOutputStream.write(msg.getBytes());
				msg = "";
				ET.setText(StrRate.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 21)
						msg = msg.substring(0, 21);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("RATE        :  " + msg)
							.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("AMOUNT      :  ".getBytes());
				ET.setText(StrAmount);
				msg = ET.getText().toString();
				// Only the amount, agent cell and shop contact values are emphasised in this
				// layout; the other values stay normal.
				aa[2] = ((0x0E | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);

				Printer_Get.mmOutputStream.write(msg.getBytes());
				aa[2] = ((0x0F | 0x00) | 0x00);
				Printer_Get.mmOutputStream.write(aa);
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("INSTALLMENT :  ".getBytes());

				// Installments print without emphasis here, unlike formats "1" and "5".
				ET.setText(StrNoIns);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("PRE_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrPreAmt);
					msg = ET.getText().toString();
				} else {
					msg = StrPreAmt.toString() + " /Wt." + StrPreWt;
					ET.setText(msg);
					msg = ET.getText().toString();
				}
				Printer_Get.mmOutputStream.write(msg.getBytes());

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("CUR_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrCurAmt);
					msg = ET.getText().toString();
				} else {
					ET.setText(StrCurWt);
					msg = ET.getText().toString();
				}

				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());

				Printer_Get.mmOutputStream.write("TOT_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrTotAmt);
					msg = ET.getText().toString();
				} else {
					msg = StrTotAmt.toString() + " /Wt." + StrTotWt.toString();
					ET.setText(msg);
					msg = ET.getText().toString();
				}

				Printer_Get.mmOutputStream.write(msg.getBytes());

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("AGENT NAME  :  ".getBytes());

				msg = "";
				ET.setText(StrAgentName);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				if (MainActivity.MCompCode.equals("ANNAI")
						|| MainActivity.MCompCode.equals("CPRCO")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("AGENT CELL  :  "
							.getBytes());

					msg = "";
					ET.setText(MainActivity.MStrAgentCellNo);
					msg = ET.getText().toString();
					aa[2] = ((0x0E | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(aa);
					Printer_Get.mmOutputStream.write(msg.getBytes());
					aa[2] = ((0x0F | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(aa);

					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("CONTACT SHOP:  "
							.getBytes());
					aa[2] = ((0x0E | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(aa);
					if (MainActivity.Branch.equals("7")) {
						ET.setText("9000000001");
						msg = ET.getText().toString();
					} else {
						ET.setText("9000000002");
						msg = ET.getText().toString();
					}
					Printer_Get.mmOutputStream.write(msg.getBytes());
					aa[2] = ((0x0F | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(aa);
				}
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream
						.write("------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream.write(0x0D);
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
				// ANNA1 gets four trailing lines in this layout, against eight in formats "1" and
				// "5".
				if (MainActivity.MCompCode.equals("ANNA1")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
				if (MainActivity.MCompCode.equals("ANNAI")
						|| MainActivity.MCompCode.equals("CPRCO")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
				}
			} else {
				// Any other PrintFormat value prints plain text, with padding spaces in place of
				// alignment commands, except for the SRRT0 header.
				EditText ET = (EditText) findViewById(R.id.ED_S_Print);
				String Strcompany = null;
				Strcompany = StrCompanyName;
				ET.setText(Strcompany);

				String msg = ET.getText().toString();
				// Centring width is 48: a 12-character name gets (48 - 12) / 2 = 18 spaces.
				int replong = 48 - msg.length();
				replong = replong / 2;
				String sssss = null;
				// Company SRR0T0 is not involved; for code SRRT0 the header is a fixed title text,
				// centred with alignment and size commands built from decimal values equal to the
				// hex ones used above.
				if (MainActivity.MCompCode.equals("SRRT0")) {
					final byte[] format = new byte[] { 29, 33, 0 };
					final byte[] cll = new byte[] { 27, 97, 1 }; // Centre alignment
					final byte[] clall = new byte[] { 27, 97, 0 }; // Left alignment

					ET.setText("DEMO SHOWROOM");
					String CompanyName = ET.getText().toString();

					format[2] = ((0x10 | 0x00) | 0x00 | 0x01);
					Printer_Get.mmOutputStream.write(cll);
					Printer_Get.mmOutputStream.write(format);
					Printer_Get.mmOutputStream.write(CompanyName.getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());

					msg = "";
					ET.setText(StrBranchname);
					msg = ET.getText().toString();

					format[0] = 0x1D;
					format[2] = ((0x10 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(cll);
					Printer_Get.mmOutputStream.write(format);
					Printer_Get.mmOutputStream.write(msg.getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					// Size and alignment are reset so the rest of this plain layout prints
					// normally and left-aligned.
					format[2] = ((0x00 | 0x00) | 0x00);
					Printer_Get.mmOutputStream.write(clall);
					Printer_Get.mmOutputStream.write(format);

				}else{
					// Other companies get space-padded centring; Math.max keeps substring from
					// receiving a negative end for names longer than 48.
					Printer_Get.mmOutputStream
					.write("                                                                                                  "
							.substring(0, Math.max(0, replong)).getBytes());
					Printer_Get.mmOutputStream.write(msg.getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());

					msg = "";
					ET.setText(StrBranchname);
					msg = ET.getText().toString();
					replong = 48 - msg.length();
					replong = replong / 2;
					sssss = null;
					sssss = "                                                              "
							+ "                                                     ";
					sssss = sssss.substring(0, Math.max(0, replong));
					Printer_Get.mmOutputStream.write(sssss.getBytes());
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				if (MainActivity.MCompCode.equals("SRR02")) {
					Printer_Get.mmOutputStream.write(0x0D);
					Printer_Get.mmOutputStream
							.write("              Phone : 00000-000000"
									.getBytes());
				}
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());

				Printer_Get.mmOutputStream.write(0x0D);
				// Heading and date share one line, separated by five spaces.
				Printer_Get.mmOutputStream.write("SAVINGS RECEIPT".getBytes());
				Printer_Get.mmOutputStream.write("     ".getBytes());
				Printer_Get.mmOutputStream.write("DATE : ".getBytes());

				ET.setText(StrRecDate);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				if (DublicatePrint == true) {
					// 16 spaces before the 15-character banner centres it on 48 columns, since (48
					// - 15) / 2 = 16.
					Printer_Get.mmOutputStream
							.write("                                                                                                  "
									.substring(0, 16).getBytes());
					Printer_Get.mmOutputStream.write("DUPLICATE PRINT"
							.getBytes());
					Printer_Get.mmOutputStream.write(0x0D);
					Printer_Get.mmOutputStream
							.write("------------------------------------------------"
									.getBytes());
				}
				Printer_Get.mmOutputStream.write(0x0D);

				Printer_Get.mmOutputStream.write("RECEIPT NO  :  ".getBytes());
				msg = "";
				ET.setText(StrRecptNo);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("SAVINGS NO  :  ".getBytes());
				msg = "";
				ET.setText(StrSavNo);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("NAME        :  ".getBytes());

				msg = "";
				ET.setText(StrCusName);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("ADDRESSS    :  ".getBytes());
				msg = "";
				ET.setText(StrAdd1.trim());
				msg = ET.getText().toString();
				// Address parts are cut to 33 characters again, matching the 48-column width.
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				msg = "";
				ET.setText(StrAdd2.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}

				msg = "";
				ET.setText(StrAdd3.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrArea.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrCity.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("               " + msg)
							.getBytes());
				}
				msg = "";
				ET.setText(StrCellNo.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("CELL        :  " + msg)
							.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());

				msg = "";
				ET.setText(StrSchemeName.trim());
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write("SCHEME NAME :  "
						.getBytes());
				Printer_Get.mmOutputStream.write(msg.getBytes());
				msg = "";
				ET.setText(StrRate.trim());
				msg = ET.getText().toString();
				if (!msg.equals("")) {
					if (msg.length() > 33)
						msg = msg.substring(0, 33);
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write(("RATE        :  " + msg)
							.getBytes());
				}
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("AMOUNT      :  ".getBytes());

				// Amount and installment values are written without emphasis in this layout.
				ET.setText(StrAmount);
				msg = ET.getText().toString();

				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("INSTALLMENT :  ".getBytes());

				ET.setText(StrNoIns);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("PRE_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrPreAmt);
					msg = ET.getText().toString();
				} else {
					msg = StrPreAmt.toString() + " /Wt." + StrPreWt;
					ET.setText(msg);
					msg = ET.getText().toString();
				}
				Printer_Get.mmOutputStream.write(msg.getBytes());

				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("CUR_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrCurAmt);
					msg = ET.getText().toString();
				} else {
					ET.setText(StrCurWt);
					msg = ET.getText().toString();
				}

				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());

				Printer_Get.mmOutputStream.write("TOT_AMT/WT  :  ".getBytes());
				msg = "";
				if (StrMetalcode.equals("") == true) {
					ET.setText(StrTotAmt);
					msg = ET.getText().toString();
				} else {
					msg = StrTotAmt.toString() + " /Wt." + StrTotWt.toString();
					ET.setText(msg);
					msg = ET.getText().toString();
				}

				Printer_Get.mmOutputStream.write(msg.getBytes());
				Printer_Get.mmOutputStream.write("\r\n".getBytes());
				Printer_Get.mmOutputStream.write("AGENT NAME  :  ".getBytes());

				msg = "";
				ET.setText(StrAgentName);
				msg = ET.getText().toString();
				Printer_Get.mmOutputStream.write(msg.getBytes());
				// ANNAI and CPRCO contact rows are plain text here, with no emphasis bytes.
				if (MainActivity.MCompCode.equals("ANNAI")
						|| MainActivity.MCompCode.equals("CPRCO")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("AGENT CELL  :  "
							.getBytes());

					msg = "";
					ET.setText(MainActivity.MStrAgentCellNo);
					msg = ET.getText().toString();
					Printer_Get.mmOutputStream.write(msg.getBytes());

					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("CONTACT SHOP:  "
							.getBytes());

					if (MainActivity.Branch.equals("7")) {
						ET.setText("9000000001");
						msg = ET.getText().toString();
					} else {
						ET.setText("9000000002");
						msg = ET.getText().toString();
					}
					Printer_Get.mmOutputStream.write(msg.getBytes());
				}
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream
						.write("------------------------------------------------"
								.getBytes());
				Printer_Get.mmOutputStream.write(0x0D);
				Printer_Get.mmOutputStream.write(0x0D);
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
				}
				// In this layout ANNAI and CPRCO get four trailing lines, and SRRT0 four as well.
				if (MainActivity.MCompCode.equals("ANNAI")
						|| MainActivity.MCompCode.equals("CPRCO")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());

				}
				if (MainActivity.MCompCode.equals("SRRT0")) {
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());
					Printer_Get.mmOutputStream.write("\r\n".getBytes());

				}
			}

			// Cleared whatever the path through the layouts, so the next original print carries no
			// banner.
			DublicatePrint = false;
			Toast.makeText(getApplicationContext(), "Printing",
					Toast.LENGTH_LONG).show();
			alertDialogmsg.setMessage("Print Over");
			alertDialogmsg.show();
		} catch (NullPointerException ex) {
			alertDialogmsg.setMessage("Print Error 1 : " + ex.toString());
			alertDialogmsg.show();
			ex.printStackTrace();
		} catch (Exception ex) {
			alertDialogmsg.setMessage("Print Error 2 : " + ex.toString());
			alertDialogmsg.show();
			ex.printStackTrace();
		}
	}

	/**
	 * Finds the paired device whose name equals MainActivity.devicename and stores it in
	 * Printer_Get.mmDevice; when none matches, mmDevice keeps whatever it held before.
	 */
	void findBT() {

		try {
			Printer_Get.mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// Without an adapter the method returns early and openBT() will use the old or null
			// device.
			if (Printer_Get.mBluetoothAdapter == null) {
				alertDialogmsg.setMessage("No Bluetooth Adapter Available");
				alertDialogmsg.show();
				return;
			}

			// The enable request is not waited for; the search below runs at once and may find no
			// bonded devices while the radio is off.
			if (!Printer_Get.mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}

			Set<BluetoothDevice> pairedDevices = Printer_Get.mBluetoothAdapter
					.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					// Matching is by exact display name, so two paired devices with the same name
					// resolve to the first one iterated.
					if (device.getName().equals(MainActivity.devicename)) {

						Printer_Get.mmDevice = device;
						break;
					}
				}
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			alertDialogmsg.setMessage(ex.toString());
			alertDialogmsg.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			alertDialogmsg.setMessage(ex.toString());
			alertDialogmsg.show();
		}
	}

	/**
	 * Opens an RFCOMM connection to Printer_Get.mmDevice, stores both streams in Printer_Get and
	 * starts the reply listener. Failures are shown and swallowed, so callers' IOException
	 * handlers are not reached from here.
	 */
	void openBT() throws IOException {
		try {
			// Standard SerialPortService ID
			UUID uuid = UUID
					.fromString("00001101-0000-1000-8000-00805f9b34fb");
			// A null mmDevice throws here and is reported as "Print Open Error 2", leaving the
			// previous streams in place.
			Printer_Get.mmSocket = Printer_Get.mmDevice
					.createRfcommSocketToServiceRecord(uuid);
			Printer_Get.mmSocket.connect();
			Printer_Get.mmOutputStream = Printer_Get.mmSocket
					.getOutputStream();
			Printer_Get.mmInputStream = Printer_Get.mmSocket
					.getInputStream();

			Toast.makeText(getApplicationContext(), "Printer Connecting...",
					Toast.LENGTH_LONG).show();
			// Started only after both streams are assigned, because the listener reads
			// Printer_Get.mmInputStream.
			beginListenForData();

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			alertDialogmsg.setMessage("Print Open Error 2 : " + ex.toString());
			alertDialogmsg.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			alertDialogmsg.setMessage("Print Open Error 3 : " + ex.toString());
			alertDialogmsg.show();
		}
	}

	/**
	 * Starts a background thread that reads printer replies, splits them into lines and toasts
	 * each line on the UI thread. It runs until Printer_Get.stopWorker is set or the thread is
	 * interrupted.
	 */
	void beginListenForData() {
		try {

			// Created on the calling thread, which is the UI thread here, so posted runnables run
			// where toasts and dialogs may be shown.
			final Handler handler = new Handler();

			// this is the ASCII code for a newline character
			final byte delimiter = 10;

			// Buffer state lives in shared statics and is reset before each new listener so a
			// half-read line from an earlier connection is discarded.
			Printer_Get.stopWorker = false;
			Printer_Get.readBufferPosition = 0;
			Printer_Get.readBuffer = new byte[1024];

			Printer_Get.workerThread = new Thread(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted()
							&& !Printer_Get.stopWorker) {
						try {

							// Polls available() and reads only what is already buffered, so the
							// loop keeps spinning while the printer is silent.
							int bytesAvailable = Printer_Get.mmInputStream
									.available();
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								Printer_Get.mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									// On a newline the collected bytes become one ASCII string,
									// for example the bytes of "OK" followed by 10 produce the
									// toast "OK", and the position restarts at 0.
									if (b == delimiter) {
										byte[] encodedBytes = new byte[Printer_Get.readBufferPosition];
										System.arraycopy(
												Printer_Get.readBuffer, 0,
												encodedBytes, 0,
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
										// Once 1024 bytes are collected without a newline, further
										// bytes are dropped until the next newline.
										Printer_Get.readBuffer[Printer_Get.readBufferPosition++] = b;
									}
								}
							}

						} catch (IOException ex) {
							// An IO failure, including the stream being closed by closeBT(), ends
							// the loop.
							Printer_Get.stopWorker = true;
							// the dialog may only be shown from the UI thread
							handler.post(new Runnable() {
								public void run() {
									alertDialogmsg.setMessage("Print Open Error 4 : "
											+ ex.toString());
									alertDialogmsg.show();
								}
							});
						}
					}
				}
			});

			// Runs alongside the UI; sendData() writes while this thread reads.
			Printer_Get.workerThread.start();
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			alertDialogmsg.setMessage("Print open Error 5 : " + ex.toString());
			alertDialogmsg.show();
		} catch (Exception ex) {
			ex.printStackTrace();
			alertDialogmsg.setMessage("Print Open Error 6 : " + ex.toString());
			alertDialogmsg.show();
		}
	}

	/**
	 * Fetches account numbers and caches them in a local SavNo table through DatabaseHandler, then
	 * runs SavNos() on the cached rows.
	 */
	void SavNo() {
		MainActivity.TableName = "SavNo";
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		// The table holds three text columns, OperName, Oper_Code and Oper_Pass.
		db.CreateTable(
				MainActivity.TableName,
				"CREATE TABLE SavNo(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");

		try {
			MainActivity.rslt = "START";
			MainActivity.Strfunction = "SAVINGSTRANNO";
			if (MainActivity.MCompCode.equals("SRR02")) {
				MainActivity.Strfunction = "FINANCETRANNO";
			}
			WebAddress();
			// An empty key is sent, unlike ButSavNo, which sends the typed text.
			String TxtcusCode = "";
			ReceiveNameFunctionLocal ra = new ReceiveNameFunctionLocal();
			ra.StrSql1 = TxtcusCode;
			ra.CompCode = MainActivity.MCompCode;
			ra.join();
			ra.start();
			while (MainActivity.rslt == "START") {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}

			String jsonStr = MainActivity.rslt;
			try {
				JSONArray rows = new JSONArray(jsonStr);
				for (int i = 0, size = rows.length(); i < size; i++) {
					JSONObject objectInArray = rows.getJSONObject(i);
					String Name = objectInArray.optString("Name")
							.toString();
					String OperCode = objectInArray.optString("OperCode")
							.toString();

					// Each row passes its Name, OperCode and CusName values to insertOperator.
					db.insertOperator(Name, OperCode, objectInArray
							.optString("CusName").toString());
				}

				// The filter is cleared before the list is reread from the table.
				StrFilter = "";
				SavNos();

			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), MainActivity.rslt,
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} catch (Exception ex) {
			// Shows the company code with whatever rslt held, then replaces rslt with "Error!" and
			// shows that too.
			Toast.makeText(getApplicationContext(),
					MainActivity.MCompCode + MainActivity.rslt,
					Toast.LENGTH_LONG).show();
			MainActivity.rslt = "Error!";
			Toast.makeText(getApplicationContext(), MainActivity.rslt,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads every OperName from the local SavNo table in name order and wraps the list in an
	 * adapter using the spinner layouts.
	 */
	private void SavNos() {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		List<String> labels = db
				.getSavNo("Select OperName from SavNo Order by OperName");
		ArrayAdapter<String> saveNamnes = new ArrayAdapter<String>(this,
				R.layout.spinnertext, labels);
		saveNamnes
				.setDropDownViewResource(R.layout.spinner_selector);
	}

	/**
	 * Same as SavNos() but with StrFilter placed between the table name and ORDER BY, so it must
	 * be empty or a full clause such as "where OperName like 'A%'".
	 */
	private void SavNos1() {
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		List<String> labels = db
				.getSavNo("Select OperName from SavNo "
						+ StrFilter + " Order by OperName");
		ArrayAdapter<String> saveNamnes = new ArrayAdapter<String>(this,
				R.layout.spinnertext, labels);
		saveNamnes
				.setDropDownViewResource(R.layout.spinner_selector);
	}

	/**
	 * Sends a customer query built from the typed name prefix and fills the name autocomplete with
	 * "Name`Code" entries from the reply.
	 */
	private void SavName() {
		try {
			final AutoCompleteTextView ACTCusName = (AutoCompleteTextView) findViewById(R.id.ACText_S_SavName);
			String StrCName = ACTCusName.getText().toString();
			String Strcondition = "";
			// Only a non-empty name adds a filter, for example AB'C becomes the condition like
			// 'AB''C%'.
			if (!StrCName.equals("")) {
				// quotes are doubled so the typed name stays inside the SQL literal
				Strcondition = " and isnull(cusname,'') like '"
						+ StrCName.replace("'", "''") + "%' ";
			}
			MainActivity.rslt = "START";
			// STRMAIN sends the SQL text itself as the request key and has no SRR02 variant.
			MainActivity.Strfunction = "STRMAIN";
			WebAddress();
			// Selects customers with a non-empty name whose de flag is not 'Y', narrowed by the
			// optional prefix and sorted by name.
			String TxtcusCode = "Select CusName Name, CusCode Code from Customer where "
					+ " isnull(cusname,'')<>'' and isnull(de,'')<>'Y' "
					+ Strcondition + " Order by Name";
			ReceiveNameFunctionLocal ra = new ReceiveNameFunctionLocal();
			ra.StrSql1 = TxtcusCode;
			ra.CompCode = MainActivity.MCompCode;
			ra.join();
			ra.start();
			while (MainActivity.rslt == "START") {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}

			List<String> wordList = new ArrayList<String>();
			String jsonStr = MainActivity.rslt;
			try {
				JSONArray rows = new JSONArray(jsonStr);
				for (int i = 0, size = rows.length(); i < size; i++) {
					JSONObject objectInArray = rows.getJSONObject(i);
					String CusName = objectInArray.optString("Name").toString();
					String CusCode = objectInArray.optString("Code")
							.toString();
					// The backtick format matches what the detail listener writes into the same
					// field.
					wordList.add(CusName + "`" + CusCode);
				}

				ArrayAdapter<String> ctn = new ArrayAdapter<String>(
						getApplicationContext(),
						R.layout.spinnertext, wordList);
				ctn.setDropDownViewResource(R.layout.spinner_selector);
				// Suggestions appear after one typed character.
				ACTCusName.setThreshold(1);
				ACTCusName.setAdapter(ctn);
			} catch (JSONException e) {
				alertDialogmsg.setMessage(MainActivity.rslt);
				alertDialogmsg.show();
				e.printStackTrace();
				alertDialogmsg.setMessage(e.toString());
				alertDialogmsg.show();
			}
		} catch (Exception ex) {
			MainActivity.rslt = "Error!";
			alertDialogmsg.setMessage("Error!");
			alertDialogmsg.show();
		}

	}

	/**
	 * Reads a text file line by line over HTTP, toasting each line and collecting it in Verlist;
	 * the list is not returned.
	 */
	private void VersionChkNew() {
		ArrayList<String> Verlist = new ArrayList<String>();
		try {
			URL updateURL = new URL("https://vendor.example/year.txt");
			HttpURLConnection conn = (HttpURLConnection) updateURL.openConnection();
			// Sets only a 60-second connect timeout; reading has no timeout of its own.
			conn.setConnectTimeout(60000);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String nextLine = "";
			while ((nextLine = br.readLine()) != null) {
				Verlist.add(nextLine);
				Toast.makeText(getApplicationContext(), nextLine,
						Toast.LENGTH_LONG).show();
			}
			br.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the server for a version caption using MainActivity.TimeCaption as the key and stores
	 * the reply's Name in MainActivity.TimeCaptionWeb.
	 */
	private void VersionChk() {
		try {
			MainActivity.rslt = "START";
			MainActivity.Strfunction = "STRVERSION";
			MainActivity.StrWebAddress = "http://vendor.example/WebService.asmx";
			// The second assignment replaces the first, so the request always goes to this
			// endpoint.
			MainActivity.StrWebAddress = "https://service.example/webservice.asmx";
			String TxtcusCode = MainActivity.TimeCaption;
			ReceiveNameFunctionLocal ra = new ReceiveNameFunctionLocal();
			ra.StrSql1 = TxtcusCode;
			ra.CompCode = MainActivity.MCompCode;
			ra.join();
			ra.start();
			while (MainActivity.rslt == "START") {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}

			List<String> wordList = new ArrayList<String>();
			String jsonStr = MainActivity.rslt;
			try {
				JSONArray rows = new JSONArray(jsonStr);
				for (int i = 0, size = rows.length(); i < size; i++) {
					JSONObject objectInArray = rows.getJSONObject(i);
					String CusName = objectInArray.optString("Name").toString();
					String Code = objectInArray.optString("Code")
							.toString();
					// With several rows, the last row's Name is the one kept.
					MainActivity.TimeCaptionWeb = CusName;
				}

			} catch (JSONException e) {
				alertDialogmsg.setMessage(MainActivity.rslt);
				alertDialogmsg.show();
				e.printStackTrace();
				alertDialogmsg.setMessage(e.toString());
				alertDialogmsg.show();
			}
		} catch (Exception ex) {
			MainActivity.rslt = "Error!";
			alertDialogmsg.setMessage("Error!");
			alertDialogmsg.show();
		}

	}

	/**
	 * Sends the payment to the server for checking with flag "C" and stores the reply in StrChk;
	 * "OK" lets ButSave save at once, any other text becomes the confirmation question.
	 */
	void SavTranChk() {
		try {
			MainActivity.rslt = "START";
			MainActivity.Strfunction = "SAVTRANCHK";
			if (MainActivity.MCompCode.equals("SRR02")) {
				MainActivity.Strfunction = "FINANCETRANCHK";
			}
			WebAddress();
			Spinner savNo = (Spinner) findViewById(R.id.SP_S_Name);
			EditText TxtAmt = (EditText) findViewById(R.id.ED_S_Final);
			AutoCompleteTextView TxtName = (AutoCompleteTextView) findViewById(R.id.ACText_S_SavName);
			EditText TxtCell = (EditText) findViewById(R.id.ED_S_Cell);
			String ss = String.valueOf(savNo.getSelectedItem());
			SavTranLocal ra = new SavTranLocal();
			ra.SavNo = ss;
			ra.StrCompCode = MainActivity.MCompCode;
			// Cash entry: flag "C", empty cheque date and number, entry mode "1".
			ra.Flag = "C";
			ra.ChqDate = "";
			ra.ChqNo = "";
			ra.CashCounterCode = MainActivity.StrCashCounterCode;
			ra.Node_Id = MainActivity.StrNode_Id;
			// An empty amount field is sent as "0" rather than an empty string.
			if (TxtAmt.getText().toString().equalsIgnoreCase(""))
				ra.Amount = "0";
			else
				ra.Amount = TxtAmt.getText().toString();
			ra.Name = TxtName.getText().toString();
			ra.Cell = TxtCell.getText().toString();
			ra.EntMode = "1";
			ra.UserCode = TV_S_UserCode.getText().toString();
			ra.Branch = MainActivity.Branch.toString();
			ra.StrAgentName = MainActivity.MStrAgentName.toString();
			ra.join();
			ra.start();
			while (MainActivity.rslt == "START") {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
			// A failure stores the exception text, which is never "OK", so the user still gets the
			// confirmation dialog showing that text.
			StrChk = MainActivity.rslt;
		} catch (Exception ex) {
			StrChk = ex.toString();
		}
	}

	/**
	 * Posts the payment with the same parameters as SavTranChk() under the SAVTRAN function,
	 * copies the reply into the receipt fields, prints the receipt and clears the form.
	 */
	void SavTranSave() {
		// Guards against being called without a passed check or an explicit YES from the user.
		if (StrChk.equals("OK") == true) {
			try {
				MainActivity.rslt = "START";
				MainActivity.Strfunction = "SAVTRAN";
				if (MainActivity.MCompCode.equals("SRR02")) {
					MainActivity.Strfunction = "FINANCETRAN";
				}
				WebAddress();
				Spinner savNo = (Spinner) findViewById(R.id.SP_S_Name);
				EditText TxtAmt = (EditText) findViewById(R.id.ED_S_Final);
				AutoCompleteTextView TxtName = (AutoCompleteTextView) findViewById(R.id.ACText_S_SavName);
				EditText TxtCell = (EditText) findViewById(R.id.ED_S_Cell);
				String ss = String.valueOf(savNo.getSelectedItem());
				SavTranLocal ra = new SavTranLocal();
				ra.SavNo = ss;
				ra.StrCompCode = MainActivity.MCompCode;
				ra.Flag = "C";
				ra.ChqDate = "";
				ra.ChqNo = "";
				ra.CashCounterCode = MainActivity.StrCashCounterCode;
				ra.Node_Id = MainActivity.StrNode_Id;
				if (TxtAmt.getText().toString().equalsIgnoreCase(""))
					ra.Amount = "0";
				else
					ra.Amount = TxtAmt.getText().toString();
				ra.Name = TxtName.getText().toString();
				ra.Cell = TxtCell.getText().toString();
				ra.EntMode = "1";
				ra.UserCode = TV_S_UserCode.getText().toString();
				ra.Branch = MainActivity.Branch.toString();
				ra.StrAgentName = MainActivity.MStrAgentName.toString();
				ra.join();
				ra.start();
				while (MainActivity.rslt == "START") {
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
				}

				String jsonStr = MainActivity.rslt;

				try {
					JSONArray rows = new JSONArray(jsonStr);
					for (int i = 0, size = rows.length(); i < size; i++) {
						JSONObject objectInArray = rows.getJSONObject(i);
						StrCompanyName = objectInArray.optString("CompanyName")
								.toString();
						StrBranchname = MainActivity.BranchName.toString();
						StrRecDate = objectInArray.optString("RecDate")
								.toString();
						StrRecptNo = objectInArray.optString("RecptNo")
								.toString();
						StrSavNo = objectInArray.optString("SavNo").toString();
						StrCusName = objectInArray.optString("CusName")
								.toString();
						StrAdd1 = objectInArray.optString("Add1").toString();
						StrAdd2 = objectInArray.optString("Add2").toString();
						StrAdd3 = objectInArray.optString("Add3").toString();
						StrArea = objectInArray.optString("Area").toString();
						StrCity = objectInArray.optString("City").toString();
						StrCellNo = objectInArray.optString("CellNo").toString();
						StrSchemeName = objectInArray.optString("SchemeName")
								.toString();
						StrRate = objectInArray.optString("Rate").toString();
						StrAmount = objectInArray.optString("Amount")
								.toString();
						StrAmtWords = objectInArray.optString("AmtWords")
								.toString();
						StrNoIns = objectInArray.optString("NoIns").toString();
						StrPreAmt = objectInArray.optString("PreAmt")
								.toString();
						StrCurAmt = objectInArray.optString("CurAmt")
								.toString();
						StrTotAmt = objectInArray.optString("TotAmt")
								.toString();
						StrAgentName = objectInArray.optString("AgentName")
								.toString();
						StrPreWt = objectInArray.optString("PreWt").toString();
						StrCurWt = objectInArray.optString("CurWt").toString();
						StrTotWt = objectInArray.optString("TotWt").toString();
						StrMetalcode = objectInArray.optString("MetalCode")
								.toString();
						StrMsg = objectInArray.optString("Mesg").toString();
					}
					// A receipt number of "0" means nothing was saved; the form keeps its values.
					if (StrRecptNo.equals("0")) {
						alertDialogmsg.setMessage(StrMsg
								+ "Data Connection Error");
						alertDialogmsg.show();
					} else {
						try {
							// SRR69 and SRR11 also see the receipt number in a dialog before
							// printing starts.
							if (MainActivity.MCompCode.equals("SRR69")) {
								alertDialogmsg.setMessage("Savings Receipt No : "
												+ StrRecptNo);
								alertDialogmsg.show();
							} else if (MainActivity.MCompCode.equals("SRR11")) {
								alertDialogmsg.setMessage("Savings Receipt No : "
												+ StrRecptNo);
								alertDialogmsg.show();
							}

							// Originals print without the duplicate banner; the sequence matches
							// the reprint path.
							findBT();
							openBT();
							DublicatePrint = false;
							sendData();
							closeBT();
							EditText TxtTotAmt = (EditText) findViewById(R.id.ED_S_TotAmount);
							EditText TxtDoorNo = (EditText) findViewById(R.id.ED_S_DoorNo);
							EditText TxtAdd1 = (EditText) findViewById(R.id.ED_S_Add1);
							EditText TxtAdd2 = (EditText) findViewById(R.id.ED_S_Add2);
							EditText TxtAdd3 = (EditText) findViewById(R.id.ED_S_Add3);
							EditText TxtArea = (EditText) findViewById(R.id.ED_S_Area);
							EditText TxtCity = (EditText) findViewById(R.id.ED_S_City);
							EditText TxtPin = (EditText) findViewById(R.id.ED_S_Pincode);
							EditText TxtPhone = (EditText) findViewById(R.id.ED_S_Phone);
							EditText TxtRate = (EditText) findViewById(R.id.ED_S_Installment);
							EditText TxtSav = (EditText) findViewById(R.id.ED_S_SavNames);

							// Clearing runs even when printing failed, because findBT(), openBT(),
							// sendData() and closeBT() each catch their own exceptions.
							TxtTotAmt.setText("");
							TxtRate.setText("");
							TxtAmt.setText("");
							TxtName.setText("");
							TxtDoorNo.setText("");
							TxtAdd1.setText("");
							TxtAdd2.setText("");
							TxtAdd3.setText("");
							TxtArea.setText("");
							TxtCity.setText("");
							TxtPin.setText("");
							TxtPhone.setText("");
							TxtCell.setText("");
							TxtSav.setText("");
							// Focus returns to the account search field, ready for the next
							// receipt.
							TxtSav.requestFocus();
						} catch (IOException ex) {
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					alertDialogmsg.setMessage(e.toString());
					alertDialogmsg.show();
				}

			} catch (Exception ex) {
				alertDialogmsg.setMessage(ex.toString());
				alertDialogmsg.show();
			}
		}
	}

	/**
	 * Stops the listener and closes both streams and the socket held in Printer_Get; errors are
	 * only logged.
	 */
	void closeBT() throws IOException {
		try {
			// Two seconds pass between the last write and the close, so closing does not follow
			// the final bytes immediately.
			Thread.sleep(2000);
			// Setting the flag before closing lets the listener loop exit; its blocked read also
			// ends with an IOException once the stream closes.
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
	 * Opens the system installer on the downloaded APK through a view intent with the
	 * package-archive MIME type.
	 */
	private void installApk() {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(
						"/sdcard/APPDATA/"
								+ "SRR.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Dismisses the dialog field on the UI thread, so it may be called from a background thread.
	 */
	void hideProgressIndicator() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Treats the APK as intact when it opens as a JAR archive; any exception, including a missing
	 * file, returns true.
	 */
	private boolean isApkCorrupted() {

		try {
			JarFile jarfile = new JarFile(new File("/sdcard/APPDATA/"
					+ "SRR.apk"));
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Background Async Task to download file
	 * */
	public void downloadFile(String uRl, String dest_file_path) {

		// Starts the download task on the static file_url; the task writes to the dest_file_path
		// field of the activity.
		DownloadFileFromURL download = new DownloadFileFromURL();
		download.execute(file_url);

	}

	/**
	 * Downloads a file with a progress dialog, renames it to the APK path, stops SKTrack and opens
	 * the installer, all inside doInBackground.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// showDialog with progress_bar_type makes onCreateDialog build pDialog, which
			// onProgressUpdate then needs.
			showDialog(progress_bar_type);
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			// Streams the URL into dest_file_path in 1024-byte chunks, publishing a percentage
			// after each chunk, then renames and installs.
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lenghtOfFile = conection.getContentLength();
				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);
				// Writes to the activity field dest_file_path, not to a parameter of downloadFile.
				OutputStream output = new FileOutputStream(dest_file_path);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					// Progress is total * 100 / length, so 409600 bytes of 819200 publish "50".
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress(""
							+ (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				File sdCard = Environment.getExternalStorageDirectory();
				File from = new File(dest_file_path);
				File to = new File(dest_file_path1);
				to.deleteOnExit();
				// The rename result is not checked; installApk() runs either way.
				from.renameTo(to);
				// The service is stopped before the installer opens.
				SavingsTransaction.this.stopService(new Intent(
						getApplicationContext(), SKTrack.class));
				installApk();
			} catch (Exception e) {
				// Failures are only logged; onPostExecute still dismisses the dialog.
				Log.e("Error: ", e.toString());
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			dismissDialog(progress_bar_type);
		}

	}

	/**
	 * Inflates the savings_transaction menu; returning true shows it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.savings_transaction, menu);
		return true;
	}

	/**
	 * Builds the horizontal 0-100 progress dialog for progress_bar_type and returns null for any
	 * other id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type: // we set this to 0
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Processing. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
			// Shown here and also returned, so the dialog is displayed as soon as it is created.
			pDialog.show();
			return pDialog;
		default:
			return null;
		}
	}
}
