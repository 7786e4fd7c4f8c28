package com.ixsarex.srr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatementTest extends AppTestBase {

	/** Opens the savings report from the transaction screen's heading and lists the receipts of 2026. */
	static Sav_Report report(SavingsTransaction transactions) {
		transactions.findViewById(R.id.TV_S_Heading).performClick();
		Intent opened = shadowOf(transactions).getNextStartedActivity();
		Sav_Report screen = Robolectric.buildActivity(Sav_Report.class, opened).setup().get();
		ReportTest.date(screen, R.id.SP_S_FrDay, R.id.SP_S_FrMonth, R.id.SP_S_FrYear, "1", "Jan", "2026");
		ReportTest.date(screen, R.id.SP_S_ToDay, R.id.SP_S_ToMonth, R.id.SP_S_ToYear, "31", "Dec", "2026");
		screen.findViewById(R.id.butReport).performClick();
		return screen;
	}

	@Test
	public void savingsReportListsReceiptsAndDetailsAndPrints() throws Exception {
		printer("");
		logIn();
		SavingsTransaction transactions = Robolectric.buildActivity(SavingsTransaction.class).setup().get();
		TransactionTest.choose(transactions, "S1001", "S1001");
		Sav_Report screen = report(transactions);
		assertEquals("S1001", screen.getIntent().getStringExtra("SavRep"));

		ListView receipts = screen.findViewById(R.id.listView1);
		assertEquals(2, receipts.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) receipts.getAdapter().getItem(0);
		assertEquals("10/01/2026 1 1000.00   RAVI", first.get("RecDate") + " " + first.get("RecIssNo") + " " + first.get("Amount")
				+ " " + first.get("CollectorName"));
		ExpandableListAdapter details = ((ExpandableListView) screen.findViewById(R.id.lvExp)).getExpandableListAdapter();
		List<String> lines = new ArrayList<String>();
		for (int g = 0; g < details.getGroupCount(); g++) {
			lines.add("#" + details.getGroup(g));
			for (int c = 0; c < details.getChildrenCount(g); c++) {
				lines.add(details.getChild(g, c).toString());
			}
		}
		assertEquals("#ANITHA`101", lines.get(0));
		assertTrue(lines.toString(), lines.containsAll(List.of("GANDHI ROAD", "#DHANAM", "TOT_INS : 2", "TOT_AMT : 2000.00",
				"CloTotal: 3000.00")));

		receipts.getOnItemLongClickListener().onItemLongClick(receipts, null, 1, 1);
		String duplicate = ReceiptTest.plain(printed());
		assertTrue(duplicate, duplicate.contains("DUPLICATE PRINT") && duplicate.contains("RECEIPT NO  :  2"));
		newSocket();
		screen.findViewById(R.id.butPrint).performClick();
		String statement = ReceiptTest.plain(printed());
		assertTrue(statement, statement.contains("ANITHA") && statement.contains("Total Amount : 2000.00")
				&& statement.contains("Total Inst   : 2")
				&& statement.contains("10/01/2026       1") && statement.contains("10/02/2026       2"));
	}

	@Test
	public void mdReportListsSchemesAndPrints() throws Exception {
		printer("");
		logIn();
		MdReport screen = Robolectric.buildActivity(MdReport.class).setup().get();
		ReportTest.date(screen, R.id.SP_TD_FrDay, R.id.SP_TD_FrMonth, R.id.SP_TD_FrYear, "1", "Jan", "2026");
		ReportTest.date(screen, R.id.SP_TD_ToDay, R.id.SP_TD_ToMonth, R.id.SP_TD_ToYear, "31", "Mar", "2026");
		screen.findViewById(R.id.butMDReport).performClick();
		ListView list1 = screen.findViewById(R.id.MDlistView1);
		ListView list2 = screen.findViewById(R.id.MDlistView2);
		assertEquals(2, list1.getAdapter().getCount());
		assertEquals("GOLD PLUS", ((Map<?, ?>) list1.getAdapter().getItem(1)).get("AbsSchemeName"));
		assertEquals("1.000", ((Map<?, ?>) list1.getAdapter().getItem(1)).get("AbsBalWt"));
		assertEquals("{AbsSchemeName=GOLD PLUS}", list2.getAdapter().getItem(1).toString());
		screen.findViewById(R.id.butMDPrint).performClick();
		assertTrue(printed().contains("Total Inst"));
	}
}
