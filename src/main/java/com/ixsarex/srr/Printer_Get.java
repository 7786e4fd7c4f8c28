/*
 * Lets the user pick a paired Bluetooth printer, save that choice and two format strings to a text
 * file, connect over RFCOMM, print a test page and show lines the printer sends back. Search fills
 * the spinner from the bonded devices. Select saves the chosen name into MainActivity.devicename
 * and the file. Open looks that name up and connects. Test and Close need an open connection
 * first. The socket, streams and reader thread live in static fields, so they outlive this
 * activity instance and any class can read them.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Printer_Get extends Activity {

	/**
	 * Settings file of up to three lines: printer name, print format and web site format.
	 * writeToFile writes it and readFromFile1 reads it back.
	 */
	private static final String PrinterFILENAME = "/sdcard/SKSUN/SKPrinter.txt";	
	/**
	 * One dialog is built in onCreate and reused for every message; callers change its message and
	 * show it again.
	 */
	AlertDialog alertDialogmsg;
	Button ButOpen,ButClose,ButExit,ButTest;
	Spinner SpNew;
    /**
     * The adapter built in loadSpinnerData shows this list, so a search must run before a real
     * printer can be picked.
     */
    List<String> categories = new ArrayList<String>();
    File fileprinter = new File(PrinterFILENAME);
	public static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Connection state set by openBT and used by sendData, closeBT and the reader thread; being
	 * static, it survives when this activity is recreated.
	 */
	public static BluetoothSocket mmSocket;
	public static BluetoothDevice mmDevice;
	public static OutputStream mmOutputStream;
	public static InputStream mmInputStream;
	public static Thread workerThread;
	/**
	 * Holds the bytes of the current unfinished line, and readBufferPosition counts how many are
	 * filled; beginListenForData resets both each time it starts a reader.
	 */
	public static byte[] readBuffer;
	public static int readBufferPosition;
	public static int counter;
	/**
	 * Written on the UI thread by closeBT and read by the reader thread on each pass; volatile
	 * makes the new value visible to that thread without locking.
	 */
	public static volatile boolean stopWorker;
	public static int BlueToothPrinterCon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer__get);
		
		//------------------------------BUTTON & VIEW DECLARATION--------------------------------//
		// Connect elements to Layout
		Button ButSelectPrinter    = (Button)findViewById(R.id.ButSelectPrinter);
		final Button ButSearchPrinter  = (Button)findViewById(R.id.button1);
		
		ButOpen  = (Button)findViewById(R.id.ButOpen);
	     ButClose = (Button)findViewById(R.id.ButClose);
		ButTest  = (Button)findViewById(R.id.ButTest);
		ButExit  = (Button)findViewById(R.id.ButExit);
		 
		alertDialogmsg = new AlertDialog.Builder(this).create();
		alertDialogmsg.setTitle("J.DOE");
		alertDialogmsg.setMessage("Are you sure you want SAVE this?");
		alertDialogmsg.setIcon(R.drawable.ic_launcher);
		// The OK button has no action of its own; pressing it only dismisses the dialog.
		alertDialogmsg.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 } 
	        } );
		
	        // Spinner element
		 SpNew = (Spinner) findViewById(R.id.spinner1);
        // The placeholder stays at index 0, and findBT1 lists the paired device names after it.
        categories.add("SELECT PRINTER");
		 
		// Must run before the edit fields below are filled from MainActivity.PrintFormat, so that
		// a saved format appears in them.
		readFromFile1();
		
		EditText EDPrintFormat = (EditText)findViewById(R.id.ed_PrintFormat);
		EDPrintFormat.setText(MainActivity.PrintFormat);
		EditText EDWebSiteFormat = (EditText)findViewById(R.id.ed_WebSiteFormat);
		EDWebSiteFormat.setText(MainActivity.WebSiteFormat);
		//------------------------------BUTTON & VIEW DECLARATION--------------------------------//	
		//---------------------------SEARCH THE PRINTER------------------------------------//
		ButSearchPrinter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				// Refills the list from the bonded devices first, then rebuilds the adapter so the
				// spinner shows the new names.
				findBT1();
				loadSpinnerData();
		
			}
		});
		ButExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);  
			}
		});
		ButOpen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
               try 
                {
                     // findBT must run first because openBT reads the device it sets. findBT
                     // reports its own errors and returns normally, so openBT still runs when no
                     // printer matched.
                     findBT();
                    openBT();
                }
                catch (IOException ex) 
                { 
                	alertDialogmsg.setMessage(ex.toString());
        			alertDialogmsg.show();
                }
	
			}
		});
		ButClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
               try
               {
                   closeBT();
               }
               catch (IOException ex) 
               { 
               }
	
			}
		});
		ButTest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				try
				{
					// sendData reports its own errors through the dialog, so this catch shows
					// nothing.
					sendData();
				}
				catch (IOException ex) 
				{ 
				}
	
			}
		});
			
		
		//------------------------SEARCH THE PRINTER-----------------------------------//
			
			ButSelectPrinter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
				   try
                   {
					   
					   Spinner spinner = (Spinner) findViewById(R.id.spinner1);
					   // Whatever is selected is saved, including the SELECT PRINTER placeholder.
					   // Before any search the spinner has no adapter, getSelectedItem returns
					   // null, and the catch shows the resulting error.
					   MainActivity.devicename = spinner.getSelectedItem().toString();
					   // writeToFile also saves both format fields, so editing them and pressing
					   // Select stores them too.
					   writeToFile(MainActivity.devicename);
					   Toast.makeText(getApplicationContext(), "Setup Succes",   Toast.LENGTH_LONG).show();
					   
				   }
				   catch (Exception ex)
				   {
					   Toast.makeText(getApplicationContext(), ex.toString(),   Toast.LENGTH_LONG).show();
				   }
				   
				}
			});
      
	}
	
	

	//--------------File Read & WRITE-------------------------------------------------//
	
	// Saves the printer name, the print format and the web site format
	private void writeToFile(String data) {
		try 
		{
			// The stream opens without append, which truncates the file, so each save replaces all
			// three lines.
			FileOutputStream out = new FileOutputStream(fileprinter); 
			out.write((data.toString()+"\n").getBytes());
			EditText EDPrintFormat = (EditText)findViewById(R.id.ed_PrintFormat);
			out.write((EDPrintFormat.getText().toString() + "\n").getBytes());
			
			EditText EDWebSiteFormat = (EditText)findViewById(R.id.ed_WebSiteFormat);
			// The last line has no trailing newline; readFromFile1 still reads it as the third
			// line.
			out.write((EDWebSiteFormat.getText().toString()).getBytes());
			out.close();
			Toast.makeText(getApplicationContext(), "Select Printer Success", Toast.LENGTH_LONG).show();
		}
		catch (IOException e)
		{			
			Toast.makeText(getApplicationContext(), "File write failed: " + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	// Looks up the paired device whose name matches the selected printer
	void findBT() 
	{
		try 
		{
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if(mBluetoothAdapter == null) {
	            alertDialogmsg.setMessage("No Bluetooth Adapter Available");
    			alertDialogmsg.show();
	        }
			// startActivityForResult returns at once, so the bonded list below is read before the
			// user answers the enable request.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}
		
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
						.getBondedDevices();
			// Cleared first so that a device from an earlier Open is not reused when no name
			// matches now.
			mmDevice = null;
				if (pairedDevices.size() > 0) {
					for (BluetoothDevice device : pairedDevices) {
						// Exact, case-sensitive name match, and the first match wins. If none
						// matches, mmDevice stays null and openBT ends in a NullPointerException.
						if (device.getName().equals(MainActivity.devicename)) 
						{
							mmDevice = device;
				            break;
						}
					}
				}
		    	   
	    } 
		catch (NullPointerException e) 
		{
			e.printStackTrace();
			alertDialogmsg.setMessage(e.toString());
			alertDialogmsg.show();
	    } 
		catch (Exception e) 
		{
			e.printStackTrace();
			alertDialogmsg.setMessage(e.toString());
			alertDialogmsg.show();
	    }
		
	}

	// Tries to open a connection to the bluetooth printer device
	void openBT() throws IOException {
		try {
			// Standard SerialPortService ID
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
			// Creates an RFCOMM client socket for that service record on the chosen device.
			// connect blocks until it succeeds or throws, and it runs on the UI thread because a
			// click handler calls it.
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();
			Toast.makeText(getApplicationContext(), "Printer Connecting...", Toast.LENGTH_LONG).show();
			
				// The reader starts only after both streams are set, since its loop reads
				// mmInputStream.
				beginListenForData();
			
			alertDialogmsg.setMessage("Printer Connected");
			alertDialogmsg.show();
	    } 
		catch (NullPointerException e) 
		{
			e.printStackTrace();
			alertDialogmsg.setMessage("Print Open Error 2 : " + e.toString());
			alertDialogmsg.show();
	    } 
		catch (Exception e) 
		{
			e.printStackTrace();
			alertDialogmsg.setMessage("Print Open Error 3 : " + e.toString());
			alertDialogmsg.show();
	    }
		
	}

	// After opening a connection to bluetooth printer device,
	// listens for lines sent back by the printer and shows them.
	void beginListenForData() {
		try {
			// The handler is created on the calling UI thread, so runnables posted to it run
			// there. The reader thread uses it to show toasts and the dialog.
			final Handler handler = new Handler();

			// This is the ASCII code for a newline character
			final byte delimiter = 10;

			// Reset before the thread starts, so a stop left over from an earlier closeBT does not
			// end the new loop at once.
			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];

			workerThread = new Thread(new Runnable() {
				public void run() {

					while (!Thread.currentThread().isInterrupted()
							&& !stopWorker) {
						try {
							// Using available() lets the loop check stopWorker on every pass
							// without blocking in read; with no data it goes straight to the next
							// check.
							int bytesAvailable = mmInputStream.available();
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i]; 
									// Each newline ends a line: the stored bytes, without the
									// newline, become a US-ASCII string and the buffer starts
									// over. Example: the bytes O, K, 10 post a toast reading OK.
									if (b == delimiter) {
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0,
										        encodedBytes, 0, encodedBytes.length);
										final String data = new String(
										          encodedBytes, "US-ASCII");
										readBufferPosition = 0; 
										handler.post(new Runnable() {
											public void run() {
											Toast.makeText(getApplicationContext(), data,   Toast.LENGTH_LONG).show();
											}
										});
									} else if (readBufferPosition < readBuffer.length) {
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException ex) {
							// An I/O failure ends the loop after this pass, so the error is posted
							// once.
							stopWorker = true;  
							final String error = "Print Open Error 4 : " + ex.toString();
							// The dialog may only be shown from the UI thread
							handler.post(new Runnable() {
								public void run() {
									alertDialogmsg.setMessage(error);
									alertDialogmsg.show();
								}
							});
						} 
					  
					} 
					    
				}
			});

			workerThread.start();
	    } 
		catch (NullPointerException e) 
		{
			e.printStackTrace();
			alertDialogmsg.setMessage("Print open Error 5 : " + e.toString());
			alertDialogmsg.show();
	    } 
		catch (Exception e) 
		{
			e.printStackTrace();
			alertDialogmsg.setMessage("Print Open Error 6 : " + e.toString());
			alertDialogmsg.show();
	    }
		
	}

	/**
     * Function to load the spinner data from the list of found printers
     * */
    private void loadSpinnerData() {
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, categories);
 
        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
        // attaching data adapter to spinner
        SpNew.setAdapter(dataAdapter);
    }

	// Close the connection to bluetooth printer.
	void closeBT() throws IOException {
		try {
			// Set first so the reader loop ends at its next check.
			stopWorker = true;
			// Closes the output stream, the input stream and then the socket. Without an earlier
			// successful Open the first call throws a NullPointerException, which is caught below.
			mmOutputStream.close();
			mmInputStream.close();
			mmSocket.close();
			Toast.makeText(getApplicationContext(), "Bluetooth Closed", Toast.LENGTH_LONG).show();
			
		} catch (NullPointerException e) {
			e.printStackTrace();
	    } catch (Exception e) {
				e.printStackTrace();
		}
	}  
	
	// Sends a test print in the chosen print format.
		void sendData() throws IOException {
			try {
				EditText EDPrintFormat = (EditText)findViewById(R.id.ed_PrintFormat);
				// The saved format chooses the test page: 1, 2 and 4 send fixed command sequences,
				// and any other value prints centred plain text.
				String msg = EDPrintFormat.getText().toString();

				EditText EDPrint = (EditText)findViewById(R.id.editTextPrint);
				if (msg.equals("1")) 
				{
					// Enter the printer mode command in esc/pos mode
					byte[] PrintCommand = { 0x1B, 0X21, 0x23 };
					// The third byte is the command's parameter, so one array serves both lines by
					// being overwritten between writes.
					PrintCommand[2] = 0x23;
					mmOutputStream.write(PrintCommand);
					String txt = "Hello World";
					mmOutputStream.write(txt.getBytes());
					txt = "\r\n";
					mmOutputStream.write(txt.getBytes());
					PrintCommand[2] = 0x22;
					mmOutputStream.write(PrintCommand);
					txt = "Hello World"; 
					mmOutputStream.write(txt.getBytes());
					txt = "\r\n";
					mmOutputStream.write(txt.getBytes());
				}
				else if (msg.equals("2")) 
				{
					// Enter the printer mode command in esc/pos mode
					byte[] PrintCommand = { 0x1B, 0X21, 0x23 };
					PrintCommand[2] = 0x0E;
					mmOutputStream.write(PrintCommand);
					String txt = "Hello World";
					mmOutputStream.write(txt.getBytes());
					txt = "\r\n";
					mmOutputStream.write(txt.getBytes());
					PrintCommand[2] = 0x0F;
					mmOutputStream.write(PrintCommand);
					txt = "Hello World";
					mmOutputStream.write(txt.getBytes());
					txt = "\r\n";
					mmOutputStream.write(txt.getBytes());
					mmOutputStream.write(txt.getBytes());
					mmOutputStream.write(txt.getBytes());
					mmOutputStream.write(txt.getBytes());
					mmOutputStream.write(txt.getBytes());
				}
				else if (msg.equals("4")) 
				{
					byte[] cc = new byte[]{0x1D,0x21,0x00};  // character size
					byte[] bb = new byte[]{0x1B,0x61,0x01};  // center alignment
					byte[] aa = new byte[]{0x1B,0x61,0x00};  // left alignment

					EDPrint.setText("NORTHWIND APPS");
					msg = EDPrint.getText().toString();
					//  Large and center
					int a = 48;
					int b = a - msg.length();
					int result = b/2;

				    // The same three-byte size command is sent again with 0x11, 0x10 and then 0x00
				    // for the three lines, each time after an alignment command.
				    cc[2]=(byte)0x11;  				       
					mmOutputStream.write(bb);
					mmOutputStream.write(cc);
  				    mmOutputStream.write(msg.getBytes());	
					String txt = "\r\n";
					mmOutputStream.write(txt.getBytes());
					EDPrint.setText("NORTHWIND APPS");
					msg = EDPrint.getText().toString();
					b = a - msg.length();
					result = b/2;
				   cc[0]=(byte)0x1D;
				   cc[2]=(byte)0x10;
				   mmOutputStream.write(bb);
				   mmOutputStream.write(cc);
				   mmOutputStream.write(msg.getBytes());
				   txt = "\r\n";
				   mmOutputStream.write(txt.getBytes());
				 
					cc[2]=0x00;  				       
					mmOutputStream.write(aa);
					mmOutputStream.write(cc);
  				    mmOutputStream.write(msg.getBytes());	
					 txt = "\r\n";
					mmOutputStream.write(txt.getBytes()); 
				}
				else 
				{
					EDPrint.setText("NORTHWIND APPS");
					msg = EDPrint.getText().toString();
					
					// center the text on a 48 character line
					int a= 48;
					int b = a - msg.length();
					// Centring on 48 columns: NORTHWIND APPS has 14 characters, so b = 34 and
					// result = 17 leading spaces. DOE gives b = 45 and result = 22 by integer
					// division.
					int result = b/2;
					
					// The padding is cut from a run of spaces. A text longer than 48 characters
					// would make result negative, substring would throw, and the Print Error 2
					// dialog would appear.
					mmOutputStream.write("                                                                                                  ".substring(0, result).getBytes());
					mmOutputStream.write(msg.getBytes());	
					String txt = "\r\n";
					mmOutputStream.write(txt.getBytes()); 
					
					EDPrint.setText("DOE");
					msg = EDPrint.getText().toString();
					b = a - msg.length();
					result = b/2;
					
					mmOutputStream.write("                                                                                                  ".substring(0, result).getBytes());
					mmOutputStream.write(msg.getBytes());
					
					// Byte 13 is a carriage return; this branch ends lines with it alone, not with
					// the \r\n pair used in the other branches.
					mmOutputStream.write(13);
	                mmOutputStream.write("------------------------------------------------".getBytes());
	                mmOutputStream.write(13);
	                mmOutputStream.write("TEST PRINTING............".getBytes());
	                mmOutputStream.write(13);
	                mmOutputStream.write("------------------------------------------------".getBytes());
	                mmOutputStream.write(13);
	                mmOutputStream.write(13);
				}
				// Shown once every write has returned; it does not confirm that the printer
				// printed anything.
				Toast.makeText(getApplicationContext(), "Printing", Toast.LENGTH_LONG).show();
		        
			} catch (NullPointerException e) {
				alertDialogmsg.setMessage("Print Error 1 : " + e.toString());
				alertDialogmsg.show();
				e.printStackTrace();
		    } catch (Exception e) {
		    	alertDialogmsg.setMessage("Print Error 2 : " + e.toString());
				alertDialogmsg.show();
					e.printStackTrace(); 
			}
		}

		/**
		 * Called when the app wants to populate the list of printers
		 * with the names of the paired devices.
		 */
		void findBT1() 
		{
			try 
			{
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		        if(mBluetoothAdapter == null) 
		        {
		            Toast.makeText(getApplicationContext(), "No Bluetooth Adapter Available", Toast.LENGTH_LONG).show();
		        }

		        if (!mBluetoothAdapter.isEnabled()) {
		           Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		           startActivityForResult(enableBluetooth, 0);
		        }
		  
		        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		        // Keeps index 0 and drops names from an earlier search, so pressing Search again
		        // does not list devices twice.
		        categories.subList(1, categories.size()).clear();
		        if(pairedDevices.size() > 0) 
		        {
		        
		           for (BluetoothDevice device : pairedDevices)
		           {
		        	   // add the name of the device to the list
                       categories.add(device.getName());
		           }
		        }
		     
		        // Shown even when no device is bonded.
		        Toast.makeText(getApplicationContext(), "Bluetooth Device Found", Toast.LENGTH_LONG).show();
			    
			} catch (NullPointerException e) {
				e.printStackTrace();
		    } catch (Exception e) {
				e.printStackTrace();
		    }
				
		}
		/**
		 * Reads the saved printer settings: the first line is the printer name,
		 * the second the print format.
		 * 
		 * @return the lines of the file joined together, or "" if it can't be read
		 */
		private String readFromFile1() {

		 	// Stays empty if the file is missing or can't be read, and the MainActivity fields
		 	// then keep their earlier values.
		 	String ret = "";
			InputStream inputStream;

				try 
				{
					inputStream = new BufferedInputStream(new FileInputStream(fileprinter));
					BufferedReader bin = new BufferedReader(new InputStreamReader(inputStream));
					 
					int k=0;
					String line;
					StringBuilder out = new StringBuilder();
					while ((line = bin.readLine()) != null)
					{ 
						
						if (k == 1 )
						{
							MainActivity.PrintFormat = line.toString();
						}
						if (k == 0 )
						{
							MainActivity.PrinterName = line.toString();
						}
						
						k = k + 1;
						// Lines are appended without a separator, so a name PRN followed by format
						// 1 returns PRN1.
						out.append(line);
					}
					
					inputStream.close();
					ret = out.toString();
				}
				catch (IOException e) 
				{} 

			return ret;
		}


	//--------------File Read & WRITE-------------------------------------------------//
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.printer__get, menu);
		return true;
	}

}
