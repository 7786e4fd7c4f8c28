/*
 * Offers three actions: queue an APK download into the public Downloads folder through the system
 * DownloadManager, finish the screen, or open the system list of downloads. The download id is
 * kept in enqueue. A receiver registered at the end of onCreate and unregistered in onDestroy
 * listens for completed downloads and looks up that id. On success it shows the saved file's local
 * URI in imageView1. A horizontal progress dialog is built on request for dialog id 0, and
 * onProgressUpdate sets its progress.
 */
package com.ixsarex.srr;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class DownloandActivity extends Activity {
    Button ButDownload;
    Button ButExit;

    final Context context = this;
    public static final int progress_bar_type = 0;
    private ProgressDialog pDialog;
    public Button star_download;
    public Button view_downlod;
    /**
     * Id returned by DownloadManager.enqueue. Each download click overwrites it, so the receiver
     * only checks the most recent request.
     */
    private long enqueue;
    private DownloadManager dm;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloand);

        ButDownload=(Button)findViewById(R.id.but_Install);
        ButExit=(Button)findViewById(R.id.but_Exit);
        view_downlod =(Button)findViewById(R.id.view_download);

        ButDownload.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DownloadManager.Request request = new DownloadManager.Request(
                                Uri.parse("https://apps.example/img/SRR.apk"));
                        request.setDescription("APK");
                        request.setTitle("SRR");

                        Toast toast = Toast.makeText(getApplicationContext(),"Downloading File",
                                Toast.LENGTH_SHORT);
                        toast.show();
                        // Media scanning, and a notification that stays after completion, are
                        // applied only from API level 11 up; older devices still download but skip
                        // both.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(
                                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }
                        // The file lands at Downloads/appuser/SRR.apk on shared external storage.
                        request.setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS,"appuser/SRR.apk");
                        // get download service and enqueue file
                        dm = (DownloadManager)
                                getSystemService(Context.DOWNLOAD_SERVICE);
                        enqueue = dm.enqueue(request);
                    }
                }
        );
        ButExit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        view_downlod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                startActivity(intent);
            }

        });

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // dm is set when this screen's download is queued; until then no completion is ours
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && dm != null) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    DownloadManager.Query query = new DownloadManager.Query();
                    // Filters by enqueue, this screen's stored id, so the cursor holds at most one
                    // row.
                    query.setFilterById(enqueue);
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        // Only a successful status updates the image. For failed or still-pending
                        // rows the status is read and the cursor is closed with no other change.
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                            ImageView view = (ImageView) findViewById(R.id.imageView1);
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            view.setImageURI(Uri.parse(uriString));
                        }
                    }
                    c.close();
                }
            }
        };
        // Registered here and unregistered in onDestroy, which ties the receiver to this
        // activity's lifetime. Without the unregister call, the activity would leak its receiver.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }



    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Id 0 builds a cancelable horizontal dialog ranging from 0 to 100 and shows it at
            // once. Any other id returns null, so no dialog is created.
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(DownloandActivity.this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }



    /**
     * Reads only the first value and parses it as an integer, so a call needs pDialog already
     * built by onCreateDialog and a numeric string, or it throws. For example, "45" sets the bar
     * to 45 of 100.
     */
    protected void onProgressUpdate(String... progress) {
        pDialog.setProgress(Integer.parseInt(progress[0]));
    }

}
