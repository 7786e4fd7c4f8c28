package com.ixsarex.srr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ReportTest extends AppTestBase {

	static void date(Activity screen, int day, int month, int year, String day1, String month1, String year1) {
		((Spinner) screen.findViewById(day)).setSelection(Integer.parseInt(day1) - 1);
		((Spinner) screen.findViewById(month)).setSelection(List.of("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
				"Oct", "Nov", "Dec").indexOf(month1));
		((Spinner) screen.findViewById(year)).setSelection(Integer.parseInt(year1) - 2000);
		ShadowLooper.idleMainLooper();
	}

	static List<String> rows(Table_View screen) {
		List<String> rows = new ArrayList<String>();
		TableLayout table = screen.findViewById(R.id.tablelay);
		for (int i = 0; i < table.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			ViewGroup cells = (ViewGroup) table.getChildAt(i);
			for (int j = 0; j < cells.getChildCount(); j++) {
				row.append(((TextView) cells.getChildAt(j)).getText().toString().trim()).append('|');
			}
			rows.add(row.toString());
		}
		return rows;
	}

	Table_View reportTab() throws Exception {
		printer("");
		logIn();
		Table_View screen = Robolectric.buildActivity(Table_View.class).setup().get();
		date(screen, R.id.SP_MD_FrDay, R.id.SP_MD_FrMonth, R.id.SP_MD_FrYear, "1", "Jan", "2026");
		date(screen, R.id.SP_MD_ToDay, R.id.SP_MD_ToMonth, R.id.SP_MD_ToYear, "31", "Mar", "2026");
		return screen;
	}

	@Test
	public void dateSpinnersSetTheRangeAndReportListsTheUsersReceipts() throws Exception {
		Table_View screen = reportTab();
		assertEquals("1/Jan/2026", ((EditText) screen.findViewById(R.id.edFrDate)).getText().toString());
		assertEquals("31/Mar/2026", ((EditText) screen.findViewById(R.id.edToDate)).getText().toString());
		screen.findViewById(R.id.butReport).performClick();
		List<String> rows = rows(screen);
		assertEquals(List.of("S1001|1000.00|ANITHA|", "S1001|1000.00|ANITHA|", "S1003|2000.00|ANITHA|", "TOTAL|4000.00||"),
				rows.stream().filter(row -> row.startsWith("S") || row.startsWith("TOTAL")).toList());

		screen.findViewById(R.id.button1).performClick();
		String printed = ReceiptTest.plain(printed());
		assertTrue(printed, printed.contains("S1003          2000.00  ANITHA") && printed.contains("TOTAL          4000.00"));
	}

	@Test
	public void summaryAndMdReports() throws Exception {
		Table_View screen = reportTab();
		screen.findViewById(R.id.checkBox1).performClick();
		screen.findViewById(R.id.butReport).performClick();
		List<String> rows = rows(screen);
		assertTrue(rows.toString(), rows.contains("1|2000.00||") && rows.get(rows.size() - 1).equals("TOTAL|4000.00||"));

		screen.findViewById(R.id.butMD).performClick();
		assertTrue(rows(screen).toString(), rows(screen).containsAll(List.of("S1001|1000.00|ANITHA|", "S1002|5000.00|BALU|",
				"S1003|2000.00|ANITHA|")));

		screen.findViewById(R.id.checkBox1).performClick();
		screen.findViewById(R.id.butMD).performClick();
		assertEquals(List.of("DHANAM|0|1|1|0|2|2||", "GOLD PLUS|0|0|1|0|1|1|1.000|"), rows(screen));
	}
}
