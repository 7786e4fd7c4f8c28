/*
 * Builds the main tabbed screen. The title combines the company code, branch name and agent name
 * held statically in MainActivity. Four tabs each host a separate activity started from an Intent.
 * The tabs are added in a fixed order and then styled by index, so the styling must come after the
 * addTab calls and its indices must match that order.
 */
package com.ixsarex.srr;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TabHost;

public class HomePage extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        TabHost tabhost;
        tabhost = getTabHost();
        setTitle("SRR [" + MainActivity.MCompCode + "] " + MainActivity.BranchName + " " + MainActivity.MStrAgentName);
        // create tab named "TRANSACTIONS"
        TabHost.TabSpec tabspecTransactions = tabhost.newTabSpec("TRANSACTIONS");
        tabspecTransactions.setIndicator("TRANSACTIONS");

        // redirect to this activity
        Intent intentTransactions = new Intent(this,	SavingsTransaction.class);
        // The tab content is an Intent, so TabHost starts SavingsTransaction as an embedded
        // activity when the tab is shown.
        tabspecTransactions.setContent(intentTransactions);

        // create tab named "MASTER"
        TabHost.TabSpec tabspecMaster = tabhost.newTabSpec("MASTER");
        tabspecMaster.setIndicator("MASTER");
        Intent intentMaster = new Intent(this,	SavingsMaster.class);
        tabspecMaster.setContent(intentMaster);

        TabHost.TabSpec tabspecReport = tabhost.newTabSpec("REPORT");
        tabspecReport.setIndicator("REPORT");

        Intent intentReport = new Intent(this,	Table_View.class);
        tabspecReport.setContent(intentReport);

        // create tab named "CRM"
        TabHost.TabSpec tabspecCrm= tabhost.newTabSpec("CRM");
        tabspecCrm.setIndicator("CRM");
        Intent intentCrm = new Intent(this,	CrmMaster.class);
        tabspecCrm.setContent(intentCrm);

        // This order fixes each tab's index: 0 transactions, 1 master, 2 report, 3 CRM. The
        // styling below relies on it.
        tabhost.addTab(tabspecTransactions);
        tabhost.addTab(tabspecMaster);
        tabhost.addTab(tabspecReport);
        tabhost.addTab(tabspecCrm);


        // Each indicator gets a blue background and a height of 50, which LayoutParams reads as
        // pixels, not density-independent units.
        tabhost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#0000ff"));
        tabhost.getTabWidget().getChildAt(0).getLayoutParams().height = 50;

        tabhost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#0000ff"));
        tabhost.getTabWidget().getChildAt(1).getLayoutParams().height = 50;

        tabhost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#0000ff"));
        tabhost.getTabWidget().getChildAt(2).getLayoutParams().height = 50;

        tabhost.getTabWidget().getChildAt(3).setBackgroundColor(Color.parseColor("#0000ff"));
        tabhost.getTabWidget().getChildAt(3).getLayoutParams().height = 50;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_page, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
}
