/*
 * Runs the log-in screen. It reads the company code and the printer settings from text files on
 * external storage, restores a remembered user name and password from the app's own files, and
 * logs in either automatically one second after start or when the log-in button is pressed. Every
 * server call here follows the same steps: set rslt to START, choose Strfunction, resolve
 * StrWebAddress with WebAddress, start a ReceiveNameFunctionLocal carrying the query text and
 * company code, then poll until rslt changes and parse it as a JSON array. The user button
 * refreshes local tables through DatabaseHandler, and the Bluetooth helpers fill and drive the
 * static printer fields held in Printer_Get. Many fields are public static, so their values
 * outlive this screen and can be read from other classes.
 */
package com.ixsarex.srr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Operator code of the logged-in user. Each log-in attempt first sets it to "0", and it
	 * changes only when a server reply row supplies Oper_Code, so "0" means the log-in did not
	 * succeed.
	 */
	public static String MUserCode = "";
	String LogInUserName = "";
	
	/**
	 * StrCashCounterCode and StrNode_Id come from the log-in reply. StrCashCounterName is set in
	 * onCreate to the device's ANDROID_ID and is sent with the log-in and operator requests.
	 */
	public static String StrCashCounterCode = "", StrNode_Id = "", StrCashCounterName = "";
	/**
	 * Shown as the text of the version label in onCreate.
	 */
	public static String  TimeCaption = "Release : 21/Oct/2022      09:30:13 PM";
	/**
	 * Agent name and cell number come from the log-in reply, but UserCell is read only by the
	 * automatic log-in path.
	 */
	public static String  TimeCaptionWeb = "", MStrAgentName = "",MStrAgentCellNo="";
	/**
	 * Company code file. readFromFile loads it into MCompCode at start, and writeToFile overwrites
	 * it after a successful setup.
	 */
	private static final String FILENAME = "/sdcard/SKSUN/Jewellers.txt";
    /**
     * Printer settings file of up to three lines, read by readFromFile1.
     */
    private static final String PrinterFILENAME = "/sdcard/SKSUN/SKPrinter.txt";
	
	// The remembered log-in holds the password, so it lives in the app's own files folder (set in onCreate)
	public static String LogINFILENAME = "LogIn.txt";

	/**
	 * Five-character company code. WebAddress uses it to pick the server address, and log-in
	 * requests send it with the password appended. It stays empty until the company file is read
	 * or setup succeeds.
	 */
	public static String MCompCode = "";

	 
	 /**
	  * Passed with the permission request and matched again in onRequestPermissionsResult.
	  */
	 private static final int PERMISSION_REQUEST_CODE = 200;
	  Button ButLogIn,ButPrinter,ButUser,ButSetUp,ButExit;
	   
      /**
       * Connectivity result and detector used by the version label and the internet label when
       * tapped.
       */
      Boolean isInternetPresent;
      ConnectionDetector cd;
      /**
       * StrSimSerialNo actually holds the Settings.Secure ANDROID_ID read in onCreate.
       * StrWebAddress is written by WebAddress before each server call.
       */
      public static String StrSimSerialNo = "",StrWebAddress = "";
      public static String BranchName="",Branch="",PrinterName="";
      public static String MUserName = "";
      /**
       * Copied from PrinterName in onCreate; findBT compares each paired device's name against it.
       */
      public static String devicename = "";
      TextView TV_SimSNo;
      public static String PrintFormat = "",WebSiteFormat = "";
     
      AutoCompleteTextView SPUser;
      /**
       * These fields are shared with the receiver thread. Callers set rslt to START and spin until
       * it holds something else; volatile makes the other thread's write visible to that loop.
       * Strfunction names the server function to run, and each table sync sets TableName.
       */
      public static volatile String rslt = "",TableName = "",Strfunction="",StrTestMsg="";
      /**
       * Single dialog built in onCreate and reused for every message; each use only replaces its
       * text before showing it.
       */
      AlertDialog alertDialogmsg;
      public static Boolean DataRead;
      File filedir = new File("/sdcard/SKSUN/");
      /**
       * File objects for the company file and the printer settings file at the fixed paths above.
       */
      File file = new File(FILENAME);
      File fileprinter = new File(PrinterFILENAME);
      public static Double PHrsMin=0.0 ;
      public static String strpDate;
      TextView txtLat;
      private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_main);
          // Must run before readFromFileLogIn further down. Otherwise the bare name would be
          // opened relative to the process working directory instead of the files folder.
          LogINFILENAME = new File(getFilesDir(), "LogIn.txt").getPath();
          
          // The answer arrives later in onRequestPermissionsResult; onCreate carries on without
          // waiting for it.
          requestPermission();
     
            // Automatic log-in with the credentials remembered in the log-in file
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	
                	// The runnable runs a second after onCreate, once onCreate has finished, so
                	// readFromFileLogIn has already filled MUserName and the password field and
                	// alertDialogmsg exists. If there is no remembered user or the password is
                	// empty, the processing label is hidden and no request is sent.
                	if(MUserName.equals("")){
                		MainActivity.this.findViewById(R.id.LblProcessing).setVisibility(View.INVISIBLE);
                	}else{
                		String strpassword = ((EditText) findViewById(R.id.ED_SRR_UserPassword)).getText().toString();
                		if(strpassword.equals("")){
                			MainActivity.this.findViewById(R.id.LblProcessing).setVisibility(View.INVISIBLE);
                		}else {
                				// Reset first, so any path that gets no valid reply leaves the
                				// user logged out.
                				MUserCode="0";
                	           	try{              	            	 
	               	                // START marks a reply as pending, and UserCode selects the
	               	                // log-in check. WebAddress depends on MCompCode, which
	               	                // onCreate has set by the time this runs.
	               	                rslt = "START";
	            	    			Strfunction = "UserCode";
	               	    			MainActivity.this.WebAddress();
	            	    	        ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
	            	    	        receiver.StrSql1 = MUserName;
	            	    	        // The password travels appended to the company code; for
	            	    	        // example, company SRR69 and password 1234 are sent as
	            	    	        // SRR691234.
	            	    	        receiver.CompCode = MCompCode+strpassword;
	            	    	        receiver.CashCounterName = StrCashCounterName;
	              	                // join on a thread that has not started returns at once; the
	              	                // actual waiting happens in the poll loop below.
	              	                receiver.join();
	              	                receiver.start();
	            	    			 // The main thread polls every 10 ms and stays in this loop
	            	    			 // until the receiver stores a reply in rslt.
	            	    			 while (rslt == "START" ) {
	            					 	   try {
	            							   Thread.sleep(10);
	            						   } catch (Exception e) {
	            							    MainActivity.this.findViewById(R.id.LblProcessing).setVisibility(View.INVISIBLE);
	            						   }
	            					   }
       						    try {            		        	    	
       						    	// A valid reply is a JSON array. Each row overwrites the
       						    	// static fields, so if several rows arrive the last one wins.
       						    	// A reply that is not JSON goes to the catch block.
       						    	JSONArray jarray1 = new JSONArray(rslt);          						    	
       						    	int lenth1 = jarray1.length();
       						    	for (int i = 0; i < lenth1; i=i+1) {
       						    		JSONObject jb1 = jarray1.getJSONObject(i);
       						    		BranchName = jb1.optString("BranchName").toString();
       						    		MUserCode = jb1.optString("Oper_Code").toString();

										Branch = jb1.optString("BranchCode").toString();
										StrCashCounterCode = jb1.optString("CashCounterCode").toString();
	       						    	StrNode_Id = jb1.optString("Node_ID").toString();
	       						    	MStrAgentName = jb1.optString("AgentName").toString();
	       						     	MStrAgentCellNo = jb1.optString("UserCell").toString();
       						     	}
       				    	    } catch (JSONException e) {
       					    	 
       				    	    	// Socket timeout and socket error texts become a retry
       				    	    	// message; any other non-JSON reply is shown to the user as it
       				    	    	// is.
       				    	    	if(rslt.startsWith("java.net.SocketTimeoutException:")){
       				    	    		Toast.makeText(getApplicationContext(),"Server Not Connected Kindly ReTry", Toast.LENGTH_LONG).show();	
       		               	    	}else if(rslt.startsWith("java.net.SocketException:")){
       		               	    		Toast.makeText(getApplicationContext(),"Server Not Connected Kindly ReTry", Toast.LENGTH_LONG).show();	
       		               	    	}else{
       		               	    		Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();	
       		               	    	}
       					    	     e.printStackTrace();
       					    	     MainActivity.this.findViewById(R.id.LblProcessing).setVisibility(View.INVISIBLE);
       				    	    }
       					        // Oper_Code still "0" means the log-in was rejected. The server's
       					        // BranchName is then used as the message, but only if it is not
       					        // empty.
       					        if(MUserCode.equals("0")){
       			   					      MainActivity.this.findViewById(R.id.LblProcessing).setVisibility(View.INVISIBLE);
       			   					      if(!BranchName.equals("")){
       			   					    	alertDialogmsg.setMessage(BranchName);
       			   		    		        alertDialogmsg.show();
       			   					      }
       			   			    }else{
       			   			    	
       			   						// Saves the user name together with the current password
       			   						// field, so the next start can log in automatically.
       			   						writeToFileLogIn(MUserName);       			   						
       			   			    	 	Intent in = new Intent(getApplicationContext(), HomePage.class);        			    
       			   			    	 	startActivity(in);
       			   			       		MainActivity.this.findViewById(R.id.LblProcessing).setVisibility(View.INVISIBLE);
       			   				}
                           }catch(Exception e){
                     		       // Any other failure forces the logged-out state and hides the
                     		       // processing label.
                     		       MUserCode="0";
                     	           MainActivity.this.findViewById(R.id.LblProcessing).setVisibility(View.INVISIBLE);
                           }
                		}
                	}
                	
                   
                }
            }, 1000);
            
            ButLogIn = (Button) findViewById(R.id.But_SRR_LogIn);
            ButPrinter= (Button) findViewById(R.id.But_SRR_Printer);
            ButUser = (Button) findViewById(R.id.But_SRR_User);
            ButSetUp = (Button) findViewById(R.id.But_SRR_SetUp);
            ButExit = (Button) findViewById(R.id.But_SRR_QUIT);
            ((CheckBox) findViewById(R.id.chkShowPassword))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // Checked shows the password as plain text; unchecked masks it again.
                            if (isChecked) {
                               ((EditText)findViewById(R.id.ED_SRR_UserPassword)).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            } else {
                            	((EditText)findViewById(R.id.ED_SRR_UserPassword)).setTransformationMethod(PasswordTransformationMethod.getInstance());
                            }
                        }
                    });
           

            final TextView lblversion = (TextView) findViewById(R.id.LblVersion);
            lblversion.setText(TimeCaption);
            final TextView Tv_Internet = (TextView) findViewById(R.id.Tv_Internet);
            ImageView ImgimgSRR = (ImageView) findViewById(R.id.imgSRR); 
                        
            
             // Built after both delayed runnables are queued but before either runs, so they can
             // use it. Every later message reuses this one dialog.
             AlertDialog.Builder builderinner = new AlertDialog.Builder(this);
             alertDialogmsg = builderinner.create();
	         alertDialogmsg.setTitle("S.SAMPLEUSER");
	         alertDialogmsg.setMessage("Are you sure you want SAVE this?");
	         alertDialogmsg.setIcon(R.drawable.ic_launcher);
	         // A dialog button closes the dialog by default, so this listener has nothing else to
	         // do.
	         alertDialogmsg.setButton("OK", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
				     return;
				   } }); 
        
	         // Tapping the logo logs out. It clears the password field first, so the log-in file
	         // then holds an empty user line and an empty password. On the next start MUserName
	         // reads as empty and the automatic log-in is skipped.
	         ImgimgSRR.setOnClickListener(new View.OnClickListener() {	        	
            		@Override
	                public void onClick(View arg0) {
	                	((EditText) findViewById(R.id.ED_SRR_UserPassword)).setText("");
	                	writeToFileLogIn("");
	                	Toast.makeText(getApplicationContext(),"LogOut Success", Toast.LENGTH_SHORT).show();
	                }
	         });
	         
            ButExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	try {
                		// closeBT handles its own errors; this catch exists only because its
                		// signature declares IOException.
                		closeBT();
              		} catch (IOException ex) { } 
                	// Opens the home screen instead of finishing, so this activity stays in its
                	// task.
                	Intent in = new Intent(Intent.ACTION_MAIN);
            		in.addCategory(Intent.CATEGORY_HOME);
            		startActivity(in);
                }
	         });
	         
            cd = new ConnectionDetector(getApplicationContext());
            // The version label and the internet label below run the same connectivity check when
            // tapped and report the result in a toast.
            lblversion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	isInternetPresent = cd.isConnectingToInternet();
            		if (isInternetPresent)
                    {
    		           Toast.makeText(getApplicationContext(),"OK Internet conneced", Toast.LENGTH_LONG).show();
            		}
                    else
                    {
                      Toast.makeText(getApplicationContext(),"NO Internet Not connected", Toast.LENGTH_LONG).show();
                    }
                }
             });
                        
            Tv_Internet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	isInternetPresent = cd.isConnectingToInternet();
            		if (isInternetPresent)
                    {
    		           Toast.makeText(getApplicationContext(),"OK Internet conneced", Toast.LENGTH_LONG).show();
            		}
                    else
                    {
                      Toast.makeText(getApplicationContext(),"NO Internet Not connected", Toast.LENGTH_LONG).show();
                    }
                }
             });
 
            TV_SimSNo =  (TextView) findViewById(R.id.SimSerialNo);
            StrSimSerialNo = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
            TV_SimSNo.setVisibility(View.VISIBLE);
            TV_SimSNo.setText(StrSimSerialNo);
            StrCashCounterName = TV_SimSNo.getText().toString();
            
            SPUser = (AutoCompleteTextView) findViewById(R.id.SP_SRR_UserName);
			final List<String> listuser = new ArrayList<String>();
		    // Starting list with a single entry. loadSpinnerData replaces this adapter once a
		    // company code is known.
		    listuser.add("SAMPLEUSER`1");
			   
		    ArrayAdapter<String> dataAdapteruser;
			dataAdapteruser = new ArrayAdapter<String>(this, R.layout.spinnertext, listuser);
		    dataAdapteruser.setDropDownViewResource(R.layout.spinner_selector);
		    // Threshold 1 shows suggestions as soon as one character has been typed.
		    SPUser.setThreshold(1);
		    SPUser.setAdapter(dataAdapteruser);
            
            
		    // The order matters. readFromFile1 must fill PrinterName before devicename copies it,
		    // and readFromFileLogIn must come after the LogINFILENAME path has been set.
		    readFromFile1();		    
		    devicename = PrinterName;
		    LogInUserName= "";
		    readFromFileLogIn();		    
		    TableName = "Operator";
		    // Returns the company file's lines joined with no separator. If the file is missing,
		    // it returns an empty string after showing the register toast.
		    String str = readFromFile();	
		    // A second delayed task starts the SKTrack service after one second, but only if a
		    // connection is detected; any error shows the dialog. onRequestPermissionsResult can
		    // issue the same start again.
		    new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	try{
                		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        		    	Boolean isInternetPresent = cd.isConnectingToInternet();
                		if (isInternetPresent) {
                            startService(new Intent(getApplicationContext(),SKTrack.class));
                        }
                	}catch(Exception e){
                		alertDialogmsg.setMessage("Application Error Contact Vendor");
            			alertDialogmsg.show();
                	}
                }
            }, 1000);
		    // Set after both runnables are queued but before they run, so the automatic log-in
		    // sees the loaded code.
		    MCompCode = str;		
		    // BranchName and MStrAgentName are static, so at this point they hold whatever an
		    // earlier log-in in the same process left there, or empty.
		    this.setTitle("SRR ["+ MCompCode + "] " + BranchName + " " +MStrAgentName);
		    // The user list comes from the local Operator table, so it is loaded only once a
		    // company is set up.
		    if(!MCompCode.equals("")){
			    	loadSpinnerData(); 
			}
		    
				       
            // Downloads six tables one after another. Each call blocks the main thread until its
            // reply arrives, and Operator also reloads the user list when it succeeds.
            ButUser.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					Scheme();
					Agent();
					Operator();
					Area();
					City();
					Customer();
				}
            });
		        
            ButPrinter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
				   // A password equal to the fixed value only shows the device-id label; any other
				   // value opens Printer_Get and passes the current user code to it.
				   String strpassword = ((EditText) findViewById(R.id.ED_SRR_UserPassword)).getText().toString();
				   if(strpassword.equals("ADMIN_PASSWORD_PLACEHOLDER")){
					   TV_SimSNo.setVisibility(View.VISIBLE);
				   }else {
					   TV_SimSNo.setVisibility(View.INVISIBLE);
					   Intent in = new Intent(getApplicationContext(), Printer_Get.class); 
					   in.putExtra("MUserCode", MUserCode);
			    	   startActivity(in);
				   }
				}
            });
            
            // The setup password is the 5 character company code followed by the setup code
            ButSetUp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					Toast.makeText(getApplicationContext(),"Setup", Toast.LENGTH_LONG).show();
					String strpassword = ((EditText) findViewById(R.id.ED_SRR_UserPassword)).getText().toString();
					// Nine characters is the minimum: five for the company code and four for the
					// setup code.
					if(strpassword.length() < 9){
						Toast.makeText(getApplicationContext(),"SetUp Fail Invalid Password", Toast.LENGTH_LONG).show();
						return;
					}
					String StrOldCompCode = MCompCode;
					// For example, abcde1234 gives MCompCode ABCDE and pass 1234. Characters after
					// the ninth are ignored, and upper-casing lets lowercase input match the codes
					// in WebAddress.
					MCompCode = strpassword.toUpperCase().substring(0, 5);
					String pass = strpassword.substring(5, 9);
					if(MCompCode.length()==5 && pass.equals("SETUP_CODE_PLACEHOLDER")){
						// Stores only the five-character code. The title and user list are not
						// refreshed until the next start.
						writeToFile(MCompCode);
			        	Toast.makeText(getApplicationContext(),"Setup Succes", Toast.LENGTH_LONG).show();	
					}else{
						// A wrong setup code puts back the previous company code.
						MCompCode = StrOldCompCode;
						Toast.makeText(getApplicationContext(),"SetUp Fail Invalid Password", Toast.LENGTH_LONG).show();
					}
				}
			});
            
            SPUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		           
					  // Only choosing a suggestion sets MUserName; a name typed without picking it
					  // leaves the previous value. The password field is cleared because it may
					  // belong to another user.
					  MUserName = parent.getItemAtPosition(position).toString();		 
					  ((EditText) findViewById(R.id.ED_SRR_UserPassword)).setText("");
		        }
			}); 
            		        
            ButLogIn.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
            	      	   
           	    	   
		    		    // Same sequence as the automatic log-in, but the password is read at the
		    		    // moment of the click, UserCell is not read, and nothing is shown when an
		    		    // exception occurs.
		    		    MUserCode="0";
		    	        try{
		               	    rslt = "START";
			    			Strfunction = "UserCode";
		               	    MainActivity.this.WebAddress();
		               	    String strpassword = ((EditText) findViewById(R.id.ED_SRR_UserPassword)).getText().toString();
		    	            ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
		    	            receiver.StrSql1 = MUserName;
		    	            receiver.CompCode = MCompCode+strpassword;
		    	            receiver.CashCounterName = StrCashCounterName;
		    	            receiver.join();
		    	            receiver.start();
		    	            // Blocks the main thread in 10 ms steps until the receiver replaces
		    	            // rslt.
		    	            while (rslt == "START" ) {
							   try {
								   Thread.sleep(10);
							   } catch (Exception e) {    }
							}
						    try {            		        	    	
						    	JSONArray jarray1 = new JSONArray(rslt);          						    	
						    	int lenth1 = jarray1.length();
						    	for (int i = 0; i < lenth1; i=i+1) {
						    		JSONObject jb1 = jarray1.getJSONObject(i);
						    		BranchName = jb1.optString("BranchName").toString();
						    		MUserCode = jb1.optString("Oper_Code").toString();
									Branch = jb1.optString("BranchCode").toString();
									StrCashCounterCode = jb1.optString("CashCounterCode").toString();
						    		StrNode_Id = jb1.optString("Node_ID").toString();
						    		MStrAgentName = jb1.optString("AgentName").toString();
						    	}
			    	         } catch (JSONException e) {
					    	 
					    	    	if(rslt.startsWith("java.net.SocketTimeoutException:")){
					    	    		Toast.makeText(getApplicationContext(),"Server Not Connected Kindly ReTry", Toast.LENGTH_LONG).show();	
			               	    	}else if(rslt.startsWith("java.net.SocketException:")){
			               	    		Toast.makeText(getApplicationContext(),"Server Not Connected Kindly ReTry", Toast.LENGTH_LONG).show();	
			               	    	}else{
			               	    		Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();	
			               	    	}
					    	    	
					    	     e.printStackTrace();
			    	         }
							                  
			    	         // "0" means rejected; otherwise the credentials are saved for the
			    	         // next automatic log-in and the home page opens.
			    	         if(MUserCode.equals("0")){
							      if(!BranchName.equals("")){
							    	alertDialogmsg.setMessage(BranchName);
				    		        alertDialogmsg.show();
							      }
							}else {
							      writeToFileLogIn(MUserName);
								  Intent in = new Intent(getApplicationContext(), HomePage.class); 
					    	      startActivity(in);
							}
		                  }catch(Exception e){
		               		       MUserCode="0";
		                   }
		         }
            }); 
       }
 
        private void requestPermission() {
  
         // The order of the array matters: onRequestPermissionsResult reads index 0 as location
         // and index 1 as storage.
         ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
        }
   
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         switch (requestCode) {
          case PERMISSION_REQUEST_CODE:
           // Android returns empty result arrays when the request was cancelled, and then nothing
           // is done.
           if (grantResults.length > 0) {
  
            boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
  
            // With both permissions granted, tracking starts a second later, but only if a
            // connection is present.
            if (locationAccepted && storageAccepted){
            	new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	try{
                    		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            		    	Boolean isInternetPresent = cd.isConnectingToInternet();
                    		if (isInternetPresent) {
                                startService(new Intent(getApplicationContext(),SKTrack.class));
                            }
                    	}catch(Exception e){
                    		alertDialogmsg.setMessage("Application Error Contact Vendor");
                			alertDialogmsg.show();
                    	}
                    }
                }, 1000);
            }else {
  
             Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
             // shouldShowRequestPermissionRationale exists on Activity only from API 23. When it
             // returns true, a dialog explains the need and its OK button asks again with the same
             // code, which comes back to this method.
             if(Build.VERSION.SDK_INT>=23){
             if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
              showMessageOKCancel("You need to allow access to both the permissions",
                new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                   requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_CODE);
                  }
                 }
                });
              return;
             }}
            }
           }
  
  
          break;
         }
        }

    /**
     * Two-button dialog; Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
        .setMessage(message)
        .setPositiveButton("OK", okListener)
        .setNegativeButton("Cancel", null)
        .create()
        .show();
    }

    private void writeToFile(String data) {

    try{
        file.deleteOnExit();
    	// FileOutputStream truncates the file, so it holds only the new code, with no line break.
    	// A failure shows the exception text in a toast.
    	FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write(data.getBytes());
        outputStream.close();
       } catch (IOException e) {
           Toast.makeText(getApplicationContext(), "File write failed: " + e.toString(), Toast.LENGTH_LONG).show();
       }
    }
    
    private void writeToFileLogIn(String data) 
    {
    	  try {
    		  FileOutputStream outputStream1 = new FileOutputStream(LogINFILENAME);
              outputStream1.write((data.toString()+"\n").getBytes());
              // The password is taken from the field when this runs, so callers set the field
              // first; log-out clears it before calling.
              outputStream1.write(((EditText) findViewById(R.id.ED_SRR_UserPassword)).getText().toString().getBytes());
              outputStream1.close(); 
        } catch (IOException e) {}
    }
    
    private String readFromFile() {

        String ret = "";
        try {
            InputStream inputStream;
            inputStream = new BufferedInputStream(new FileInputStream(file));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are appended without separators, so a file holding SRR69 followed by a line
            // break returns SRR69.
            while ((receiveString = reader.readLine()) != null ) {
                stringBuilder.append(receiveString);
            }
            inputStream.close();
            ret = stringBuilder.toString();
        }
        catch (IOException e) {
        	Toast.makeText(getApplicationContext(), "Contact Vendor for Register", Toast.LENGTH_LONG).show();
        }
        return ret;
	}
    
    // Line 1: printer name, line 2: print format, line 3: web site format
    private String readFromFile1() {

        String ret = "";
        try {
            InputStream inputStream;
            inputStream = new BufferedInputStream(new FileInputStream(fileprinter));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            // i counts lines. Lines after the third only go into the joined return value, which
            // onCreate does not use. If the file is missing, the three fields keep their earlier
            // values.
            int i = 0;
            while ((receiveString = reader.readLine()) != null ) {
            	
            	if(i==2){WebSiteFormat =receiveString.toString();}
              	if(i==1){PrintFormat =receiveString.toString();}
              	if(i==0){PrinterName =receiveString.toString();}
              	       
                stringBuilder.append(receiveString);
                i=i+1;
            }
            inputStream.close();
            ret = stringBuilder.toString();
        }
        catch (IOException e) {
        }
        return ret;
	}
    
    // Line 1: user name, line 2: password
    private String readFromFileLogIn() {

        String ret = "";
        try {
            InputStream inputStream;
            inputStream = new BufferedInputStream(new FileInputStream(LogINFILENAME));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            while ((receiveString = reader.readLine()) != null ) {           	
            	if(i==1){((EditText) findViewById(R.id.ED_SRR_UserPassword)).setText(receiveString.toString());}
              	if(i==0){MUserName =receiveString.toString();}
              	       
                stringBuilder.append(receiveString);
                i=i+1;
            }
            inputStream.close();
            ret = stringBuilder.toString();
        }
        catch (IOException e) {
        }
        return ret;
	}
      
    /**
     * Replaces the starting adapter with the names from DatabaseHandler.getAllLabels, then puts
     * any remembered user name back into the field.
     */
    private void loadSpinnerData() {
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        List<String> lables = db.getAllLabels();
        
	    ArrayAdapter<String> dataAdapterSpinner;
	    dataAdapterSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lables);
		dataAdapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		AutoCompleteTextView UserSpinner = (AutoCompleteTextView) findViewById(R.id.SP_SRR_UserName);
		UserSpinner.setAdapter(dataAdapterSpinner);
		if(!MUserName.equals("")){
			UserSpinner.setText(MUserName);
    	}
		UserSpinner.requestFocus();
  }
 
   
    
    /////////////////////////////////////Printer Information/////////////////////////////
    void closeBT() throws IOException {
			        // stopWorker is set first so the listener thread in beginListenForData leaves
			        // its loop. If no printer was ever opened, the null static streams throw
			        // NullPointerException, which is caught, so the toast appears only after a
			        // full close.
			        try {		        	   
			 				Printer_Get.stopWorker = true;	 
			 		 		Printer_Get.mmOutputStream.close();
			 			    Printer_Get.mmInputStream.close();		        
			 			    Printer_Get.mmSocket.close(); 
			        	    Toast.makeText(getApplicationContext(),"Printer Closed", Toast.LENGTH_LONG).show();
		        } catch (NullPointerException e) {
		        	e.printStackTrace();		        	
		        } catch (Exception e) {		        		
		        	e.printStackTrace();
		        }
		    }

		    /**
		     * Creates the Area table, asks the server (STRMAIN) for Name and Code rows, and stores
		     * each row with insertOperator and an empty third value. The query's where 1=2 matches
		     * no rows, so a correct reply is an empty array and nothing is inserted.
		     */
		    void Area() {
		    	TableName = "Area";
		    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.CreateTable(TableName, "CREATE TABLE Area(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");			
			    try{            	            	 
		                rslt = "START";
	    			Strfunction = "STRMAIN";
		               	MainActivity.this.WebAddress();
			        ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
			        receiver.StrSql1 = "Select Area Name, Rno Code from Params where 1=2  Order by Name";
			        receiver.CompCode = MCompCode;
		            receiver.join();
		            receiver.start();
					while (rslt == "START" ) {
					   try {
						   Thread.sleep(10);
					   } catch (Exception e) {
						    
					   }
					}
				    		 
				    try {            		        	    	
				    	JSONArray jarray1 = new JSONArray(rslt);          						    	
						int lenth1 = jarray1.length();
						for (int i = 0; i < lenth1; i=i+1) {
							JSONObject jb1 = jarray1.getJSONObject(i);
							db.insertOperator(jb1.optString("Name").toString(),jb1.optString("Code").toString(),"");			    						    		
						}
			        } catch (JSONException e) {
				    	// A reply that is not JSON, such as a server error text, is shown as it
				    	// is.
				    	Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
				     	e.printStackTrace();
			        }
				  }catch(Exception e){
					  // Any other failure shows the company code with the last reply, then
					  // replaces rslt with Error! and shows that too.
					  Toast.makeText(getApplicationContext(),MCompCode+rslt, Toast.LENGTH_LONG).show();
					    rslt = "Error!";
	                    Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		    	  }
			        
			}		
		
		void WebAddress(){
        	// Matches the company code exactly, case included. Setup stores the code upper-cased,
        	// so these comparisons still work for lowercase input.
        	if(MCompCode.equals("AEJ12")){
				StrWebAddress = "http://203.0.113.1/WebService.asmx";
			}else if(MCompCode.equals("SRR69")){
				
				if(WebSiteFormat.equals("1")){
					StrWebAddress = "http://203.0.113.2/WebService.asmx";
				}else{
					StrWebAddress = "http://203.0.113.3/WebService.asmx";
				}
				
			}else if(MCompCode.equals("SRR52")){
				StrWebAddress = "http://203.0.113.4/WebService.asmx";

				
			}else if(MCompCode.equals("SRR11")){
				StrWebAddress = "http://203.0.113.5/SRR/WebService.asmx";
				StrWebAddress = "http://203.0.113.6/SRR/WebService.asmx";
			}else if(MCompCode.equals("SRRT0")){
				StrWebAddress = "https://srv.example/webservice.asmx";
			}else if(MCompCode.equals("SRR02")){
				StrWebAddress = "http://203.0.113.7:1080/sk/WebService.asmx";
			}else{   
				// Any company code not listed above falls back to this pair of addresses, again
				// chosen by WebSiteFormat.
				if(WebSiteFormat.equals("1")){
					StrWebAddress = "http://203.0.113.8/WebService.asmx";
				}else{
					StrWebAddress = "http://203.0.113.9/WebService.asmx";
				}
				
			}		
		}
	
		/**
		 * Same steps as Area but for the City table. Its query also ends in where 1=2, so a
		 * correct reply adds no rows.
		 */
		void City() {
			    TableName = "City";
		    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.CreateTable(TableName, "CREATE TABLE City(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");			
			    try{            	            	 
		                rslt = "START";
    			Strfunction = "STRMAIN";
		               	MainActivity.this.WebAddress();
			    ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
			    receiver.StrSql1 = "Select City Name, Rno Code from Params where 1=2";
			    receiver.CompCode = MCompCode;
		        receiver.join();
		        receiver.start();
				while (rslt == "START" ) {
				   try {
					   Thread.sleep(10);
				   } catch (Exception e) {}
				}
			    		 
			    try {            		        	    	
			    	JSONArray jarray1 = new JSONArray(rslt);          						    	
					int lenth1 = jarray1.length();
					for (int i = 0; i < lenth1; i=i+1) {
						JSONObject jb1 = jarray1.getJSONObject(i);
						db.insertOperator(jb1.optString("Name").toString(),jb1.optString("Code").toString(),"");			    						    		
					}
			    } catch (JSONException e) {
			    	Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
			     	e.printStackTrace();
			    }
				  }catch(Exception e){
					  Toast.makeText(getApplicationContext(),MCompCode+rslt, Toast.LENGTH_LONG).show();
				      rslt = "Error!";
                      Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		    	  }		        
			}
		
		/**
		 * Loads agents into the Agent table. isnull turns a NULL de into an empty string, so only
		 * rows explicitly marked Y are left out.
		 */
		void Agent() {
			    TableName = "Agent";
		    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
				db.CreateTable(TableName, "CREATE TABLE Agent(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");			
			    try{            	            	 
		                rslt = "START";
				    Strfunction = "STRMAIN";
		               	MainActivity.this.WebAddress();
			    ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
			    receiver.StrSql1 = "Select AgentName Name, AgentCode Code from AgentMaster where isnull(de,'')<>'Y' Order by Name";
			    receiver.CompCode = MCompCode;
		        receiver.join();
		        receiver.start();
				while (rslt == "START" ) {
				   try {
					   Thread.sleep(10);
				   } catch (Exception e) {
					    
				   }
				}
			    		 
			    try {            		        	    	
			    	JSONArray jarray1 = new JSONArray(rslt);          						    	
					int lenth1 = jarray1.length();
					for (int i = 0; i < lenth1; i=i+1) {
						JSONObject jb1 = jarray1.getJSONObject(i);
						db.insertOperator(jb1.optString("Name").toString(),jb1.optString("Code").toString(),"");			    						    		
					}
			    } catch (JSONException e) {
			    	Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
			     	e.printStackTrace();
			    }
				  }catch(Exception e){
					  Toast.makeText(getApplicationContext(),MCompCode+rslt, Toast.LENGTH_LONG).show();
					    rslt = "Error!";
                        Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		    	  }		        
			}
		
		/**
		 * Same steps for the Customer table; the where 1=2 query returns no customer rows.
		 */
		void Customer() {
		    TableName = "Customer";
	    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			db.CreateTable(TableName, "CREATE TABLE Customer(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");			
		    try{            	            	 
	                rslt = "START";
			    Strfunction = "STRMAIN";
	               	MainActivity.this.WebAddress();
		    ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
		    receiver.StrSql1 = "Select CusName Name, CusCode Code from Customer where 1=2";
		    receiver.CompCode = MCompCode;
	        receiver.join();
	        receiver.start();
			while (rslt == "START" ) {
			   try {
				   Thread.sleep(10);
			   } catch (Exception e) {
				    
			   }
			}
	    	try {            		        	    	
	    		JSONArray jarray1 = new JSONArray(rslt);          						    	
		     	int lenth1 = jarray1.length();
		    	for (int i = 0; i < lenth1; i=i+1) {
		    		JSONObject jb1 = jarray1.getJSONObject(i);
		    		db.insertOperator(jb1.optString("Name").toString(),jb1.optString("Code").toString(),"");			    						    		
		    	}
	        } catch (JSONException e) {
	        	Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		     	e.printStackTrace();
	        }
		    }catch(Exception e){
				  Toast.makeText(getApplicationContext(),MCompCode+rslt, Toast.LENGTH_LONG).show();
				    rslt = "Error!";
                    Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
    	  }		        
	}
		
		/**
		 * Uses STRSCHEME and a five-column table. Only schemes that are not deleted, not inactive
		 * and not barred from new savings are requested, and insertScheme stores the two extra
		 * flags.
		 */
		void Scheme() {
		    TableName = "Scheme";
	    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			db.CreateTable(TableName, "CREATE TABLE Scheme(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT,HomeNewSavAllow TEXT,HomeColl TEXT)");			
		    try{            	            	 
	                rslt = "START";
			Strfunction = "STRSCHEME";
	               	MainActivity.this.WebAddress();
		    ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
		    receiver.StrSql1 = "Select SchemeName Name, SchemeCode Code,HomeNewSavAllow,HomeColl from Scheme where isnull(de,'')<>'Y' and isnull(Active,'')<>'N' and isnull(HomeNewSavAllow,'')<>'N' Order by Name";
		    receiver.CompCode = MCompCode;
	        receiver.join();
	        receiver.start();
			while (rslt == "START" ) {
			   try {
				   Thread.sleep(10);
			   } catch (Exception e) {    }
			}
		    		 
		    try {            		        	    	
		    	JSONArray jarray1 = new JSONArray(rslt);          						    	
				int lenth1 = jarray1.length();
				for (int i = 0; i < lenth1; i=i+1) {
					JSONObject jb1 = jarray1.getJSONObject(i);
					db.insertScheme(jb1.optString("Name").toString(),jb1.optString("Code").toString(),"",jb1.optString("HomeNewSavAllow").toString(),jb1.optString("HomeColl").toString());			    						    		
				}
		    } catch (JSONException e) {
		    	Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		     	e.printStackTrace();
		    }
			  }catch(Exception e){
				  Toast.makeText(getApplicationContext(),MCompCode+rslt, Toast.LENGTH_LONG).show();
				    rslt = "Error!";
                    Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		    	  }		        
		}		
		/**
		 * Sends an empty query; the server function alone defines the reply. Rows are stored as
		 * Name, OperCode and CusName.
		 */
		void SavNo() {
		    TableName = "SavNo";
	    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			db.CreateTable(TableName, "CREATE TABLE SavNo(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");			
		    try{            	            	 
	                rslt = "START";
			Strfunction = "SAVINGSTRANNO";
			// Company SRR02 asks for the finance function instead of the savings one.
			if(MCompCode.equals("SRR02")){
				Strfunction = "FINANCETRANNO";
			}	               		
		    MainActivity.this.WebAddress();
		    ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
		    receiver.StrSql1 = "";
		    receiver.CompCode = MCompCode;
	        receiver.join();
	        receiver.start();
			while (rslt == "START" ) {
			   try {
				   Thread.sleep(10);
			   } catch (Exception e) {    }
			}
		    		 
		    try {            		        	    	
		    	JSONArray jarray1 = new JSONArray(rslt);          						    	
				int lenth1 = jarray1.length();
				for (int i = 0; i < lenth1; i=i+1) {
					JSONObject jb1 = jarray1.getJSONObject(i);
					db.insertOperator(jb1.optString("Name").toString(),jb1.optString("OperCode").toString(),jb1.optString("CusName").toString());			    						    		
				}
		    } catch (JSONException e) {
		    	Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		     	e.printStackTrace();
		    }
			  }catch(Exception e){
				  Toast.makeText(getApplicationContext(),MCompCode+rslt, Toast.LENGTH_LONG).show();
				    rslt = "Error!";
                    Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		    	  }		        
		}		
		
		/**
		 * Sends the device id as the cash counter name and stores each operator's name, code and
		 * password. These rows are what loadSpinnerData later shows as the user list.
		 */
		void Operator() {

		    TableName = "Operator";
	    	DatabaseHandler db = new DatabaseHandler(getApplicationContext());
			db.CreateTable(TableName, "CREATE TABLE Operator(OperName TEXT,Oper_Code TEXT,Oper_Pass TEXT)");			
		    try{            	            	 
	                rslt = "START";
			Strfunction = "STRUSER";               			
			MainActivity.this.WebAddress();
		    ReceiveNameFunctionLocal receiver = new ReceiveNameFunctionLocal();
		    receiver.StrSql1 = "";
		    receiver.CompCode = MCompCode;
		    receiver.CashCounterName = StrCashCounterName;
	        receiver.join();
	        receiver.start();
			while (rslt == "START" ) {
			   try {
				   Thread.sleep(10);
			   } catch (Exception e) {    }
			}
		    		 
		    try {            		        	    	
		    	JSONArray jarray1 = new JSONArray(rslt);          						    	
				int lenth1 = jarray1.length();
				for (int i = 0; i < lenth1; i=i+1) {
					JSONObject jb1 = jarray1.getJSONObject(i);
					db.insertOperator(jb1.optString("OperName").toString(),jb1.optString("Oper_Code").toString(),jb1.optString("Oper_Pass").toString());			    						    		
				}
				// Inside the try, so the user list is refreshed only when the reply parsed as
				// JSON.
				loadSpinnerData();
		    } catch (JSONException e) {
		    	Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		     	e.printStackTrace();
		    }
			  }catch(Exception e){
				  Toast.makeText(getApplicationContext(),MCompCode+rslt, Toast.LENGTH_LONG).show();
				    rslt = "Error!";
                    Toast.makeText(getApplicationContext(),rslt, Toast.LENGTH_LONG).show();
		    	  }			        
		}
		
		
			
			
		void findBT() {
	        try {
	        	    // The default adapter is stored in Printer_Get for openBT and closeBT. A null
	        	    // adapter means the device has no Bluetooth.
	        	    Printer_Get.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        	    if (Printer_Get.mBluetoothAdapter == null) {
	        	    	alertDialogmsg.setMessage("No Bluetooth Adapter Available");
	        		    alertDialogmsg.show();
	        		    return;
	        	    }       
	        	    if (!Printer_Get.mBluetoothAdapter.isEnabled()) {
	        	        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        	        // Asks the user to turn Bluetooth on; the request does not wait, and the
	        	        // search below continues at once.
	        	        startActivityForResult(enableBluetooth, 0);
	        	    }    
	        	    // Only paired devices are searched. If none has a name equal to devicename,
	        	    // mmDevice keeps its earlier value. A device with no name makes getName return
	        	    // null, which is reported through the dialog.
	        	    Set<BluetoothDevice> pairedDevices = Printer_Get.mBluetoothAdapter.getBondedDevices();
	        	    if (pairedDevices.size() > 0) {
							for (BluetoothDevice device : pairedDevices) {
								if (device.getName().equals(devicename)) {Printer_Get.mmDevice = device; break; }	        		                       
							}
	        	    }		      				
	        } catch (NullPointerException e) {
	        	e.printStackTrace();
	        	alertDialogmsg.setMessage(e.toString());
    		    alertDialogmsg.show();
	        } catch (Exception e) {		        		
	        	e.printStackTrace();
	        	alertDialogmsg.setMessage(e.toString());
    		    alertDialogmsg.show();
	        }	        
		}

		// Tries to open a connection to the bluetooth printer device
		void openBT() throws IOException {
		     // If findBT found no device, mmDevice is null and the call fails with Print Open
		     // Error 2. connect blocks until the link is made or fails.
		     try {
		    	 // Standard SerialPortService ID
	        	 UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	             Printer_Get.mmSocket = Printer_Get.mmDevice.createRfcommSocketToServiceRecord(uuid);
	             Printer_Get.mmSocket.connect();
	             Printer_Get.mmOutputStream = Printer_Get.mmSocket.getOutputStream();
	             Printer_Get.mmInputStream = Printer_Get.mmSocket.getInputStream();
	             Toast.makeText(getApplicationContext(),"Printer Connecting...", Toast.LENGTH_LONG).show();
		         // The listener starts only after both streams are assigned, because its thread
		         // reads mmInputStream.
		         beginListenForData();
		         alertDialogmsg.setMessage("Printer Connected");
 		         alertDialogmsg.show();
		     } catch (NullPointerException e) {
		     	e.printStackTrace();
                alertDialogmsg.setMessage("Print Open Error 2 : " + e.toString());
                alertDialogmsg.show();
		     } catch (Exception e) {
		     	e.printStackTrace();		     	
                alertDialogmsg.setMessage("Print Open Error 3 : " + e.toString());
                alertDialogmsg.show();
		     } 
		}
		
		/**
		 * Starts a background thread that polls the printer's input stream, collects bytes up to
		 * each line break and posts each finished line as a toast. The Handler is bound to the
		 * calling thread, so this must be called on the main thread.
		 */
		void beginListenForData() {
			
			try{
				final Handler handler = new Handler();
				final byte delimiter = 10; // This is the ASCII code for a newline character
			    
				// Resets the shared read state, so a listener started after closeBT runs again and
				// begins with an empty line.
				Printer_Get.stopWorker = false;
				Printer_Get.readBufferPosition = 0;
				Printer_Get.readBuffer = new byte[1024];
				Printer_Get.workerThread = new Thread(new Runnable() {
					public void run() {
						while (!Thread.currentThread().isInterrupted() && !Printer_Get.stopWorker) {
				                   try {
				                	        // available() does not block. With no data the loop
				                	        // spins again straight away until stopWorker is set or
				                	        // the thread is interrupted.
				                	        int bytesAvailable = Printer_Get.mmInputStream.available();
				                            if (bytesAvailable > 0) {
				                            	byte[] packetBytes = new byte[bytesAvailable];
				                            	Printer_Get.mmInputStream.read(packetBytes);
				                            	for (int i = 0; i < bytesAvailable; i++) {
				                            		byte b = packetBytes[i];
				                            		// On a line break the collected bytes become one
				                            		// ASCII string and the position resets. For example,
				                            		// receiving O, K and a line break shows the toast
				                            		// OK.
				                            		if (b == delimiter) {
				                            			byte[] encodedBytes = new byte[Printer_Get.readBufferPosition];
				                            		    System.arraycopy(Printer_Get.readBuffer, 0, encodedBytes, 0, encodedBytes.length);
				                            		    final String data = new String(encodedBytes, "US-ASCII");
				                            		    Printer_Get.readBufferPosition = 0;
				                            		    handler.post(new Runnable() {
					                            		  public void run() {
					                            			  Toast.makeText(getApplicationContext(), data, Toast.LENGTH_LONG).show();
					                            		  }
					                            	   });
				                            		} else if (Printer_Get.readBufferPosition < Printer_Get.readBuffer.length) {
				                            			Printer_Get.readBuffer[Printer_Get.readBufferPosition++] = b;
				                            		}
				                            	}
				                            }
				        		   
				                        } catch (IOException ex) {
				                        	// A read error stops the loop, and the message is
				                        	// shown through the main-thread handler because
				                        	// dialogs must be shown on that thread.
				                        	Printer_Get.stopWorker = true;				                        	
				                        	handler.post(new Runnable() {
				                        		public void run() {
				                        			alertDialogmsg.setMessage("Print Open Error 4 : " + ex.toString());
				                        			alertDialogmsg.show();
				                        		}
				                        	});
				                        }
						}
					}
				});

			    Printer_Get.workerThread.start();
	         } catch (NullPointerException e) {
		        	e.printStackTrace();		        	
		        	// Errors while setting up the thread are shown in the shared dialog, each with
		        	// its own number.
		        	alertDialogmsg.setMessage("Print open Error 5 : " + e.toString());
       			    alertDialogmsg.show();
	         } catch (Exception e) {		        		
		        	e.printStackTrace();
		        	alertDialogmsg.setMessage("Print Open Error 6 : " + e.toString());
              	    alertDialogmsg.show();
	         }	      
		}	
		
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}				
}
