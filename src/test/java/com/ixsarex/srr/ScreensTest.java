package com.ixsarex.srr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	static <T extends Activity> T starts(Class<T> screen, int viewId) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		assertNotNull(activity.findViewById(viewId));
		assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, activity.findViewById(viewId)).getMenu()));
		return activity;
	}

	@Test
	public void mainActivityStarts() {
		assertNotNull(starts(MainActivity.class, R.id.But_SRR_LogIn));
	}

	@Test
	@Config(shadows = RealTabHost.class)
	public void homePageHasItsFourTabs() {
		TabHost tabs = starts(HomePage.class, android.R.id.tabhost).getTabHost();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		ShadowTabHost shadow = shadowOf(tabs);
		Class<?>[] screens = { SavingsTransaction.class, SavingsMaster.class, Table_View.class, CrmMaster.class };
		String[] names = { "TRANSACTIONS", "MASTER", "REPORT", "CRM" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) tabs.getTabWidget().getChildTabViewAt(i)).getText());
			assertEquals(screens[i].getName(), shadowOf(shadow.getSpecByTag(names[i])).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void savingsTransactionStarts() {
		starts(SavingsTransaction.class, R.id.but_S_Save);
	}

	@Test
	public void savingsMasterStarts() {
		starts(SavingsMaster.class, R.id.but_SM_Save);
	}

	@Test
	public void tableViewStarts() {
		starts(Table_View.class, R.id.tablelay);
	}

	@Test
	public void crmMasterStarts() {
		assertNotNull(Robolectric.buildActivity(CrmMaster.class).setup().get().findViewById(R.id.SP_Profile));
	}

	@Test
	public void printerGetStarts() {
		starts(Printer_Get.class, R.id.spinner1);
	}

	@Test
	public void savReportStarts() {
		starts(Sav_Report.class, R.id.lvExp);
	}

	@Test
	public void mdReportStarts() {
		starts(MdReport.class, R.id.MDlistView1);
	}

	@Test
	public void downloandActivityStarts() {
		assertNotNull(Robolectric.buildActivity(DownloandActivity.class).setup().get().findViewById(R.id.but_Install));
	}
}
