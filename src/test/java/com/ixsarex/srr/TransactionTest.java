package com.ixsarex.srr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TransactionTest extends AppTestBase {

	SavingsTransaction screen() throws Exception {
		printer("1");
		logIn();
		return Robolectric.buildActivity(SavingsTransaction.class).setup().get();
	}

	static String text(SavingsTransaction screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** Finds the savings numbers holding the text and picks the one given. */
	static void choose(SavingsTransaction screen, String text, String savNo) {
		((EditText) screen.findViewById(R.id.ED_S_SavNames)).setText(text);
		screen.findViewById(R.id.but_S_Call).performClick();
		Spinner numbers = screen.findViewById(R.id.SP_S_Name);
		ShadowLooper.idleMainLooper();
		numbers.setSelection(items(numbers.getAdapter()).indexOf(savNo));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void findsSavingsNumbersAndFillsThePickedOne() throws Exception {
		SavingsTransaction screen = screen();
		choose(screen, "S100", "S1001");

		assertEquals(List.of("S1001", "S1002", "S1003"), items(((Spinner) screen.findViewById(R.id.SP_S_Name)).getAdapter()));
		assertEquals("ANITHA`101", text(screen, R.id.ACText_S_SavName));
		assertEquals("DHANAM`1", text(screen, R.id.ED_S_Scheme));
		assertEquals("2", text(screen, R.id.ED_S_Installment));
		assertEquals("1000.00", text(screen, R.id.ED_S_Final));
		assertEquals("2000.00", text(screen, R.id.ED_S_TotAmount));
		assertEquals("GANDHI ROAD", text(screen, R.id.ED_S_Add1));
		assertEquals("9800000101", text(screen, R.id.ED_S_Cell));
		assertEquals(new java.text.SimpleDateFormat("dd/MMM/yyyy").format(new java.util.Date()), text(screen, R.id.ED_ST_RECDATE));
	}

	@Test
	public void customerLookupAndTheCustomersSavingsNumbers() throws Exception {
		SavingsTransaction screen = screen();
		AutoCompleteTextView name = screen.findViewById(R.id.ACText_S_SavName);
		name.setText("AN");
		screen.findViewById(R.id.but_S_SavName).performClick();
		assertEquals(2, name.getAdapter().getCount());
		assertEquals("ANBU`103", name.getAdapter().getItem(0));
		assertEquals("ANITHA`101", name.getAdapter().getItem(1));

		name.setText("ANITHA`101");
		screen.findViewById(R.id.but_S_CallNameSavNo).performClick();
		assertEquals(List.of("S1001", "S1003"), items(((Spinner) screen.findViewById(R.id.SP_S_Name)).getAdapter()));
	}

	@Test
	public void instalmentAtTheAccountsAmountIsSavedPrintedAndCleared() throws Exception {
		SavingsTransaction screen = screen();
		choose(screen, "S1001", "S1001");
		screen.findViewById(R.id.but_S_Save).performClick();

		String receipt = printed();
		assertTrue(receipt, receipt.contains("S1001") && receipt.contains("ANITHA") && receipt.contains("1000.00"));
		assertTrue(receipt, ReceiptTest.plain(receipt).contains("RECEIPT NO  :  5"));
		assertEquals("", text(screen, R.id.ED_S_Final));
		assertEquals("", text(screen, R.id.ACText_S_SavName));
	}

	@Test
	public void anotherAmountIsAskedFirst() throws Exception {
		SavingsTransaction screen = screen();
		choose(screen, "S1001", "S1001");
		((EditText) screen.findViewById(R.id.ED_S_Final)).setText("500");
		screen.findViewById(R.id.but_S_Save).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Amount 500 Differs From The Installment 1000.00. Save Anyway?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("RECORD NOT SAVE", ShadowToast.getTextOfLatestToast());
		assertEquals("", printed());

		screen.findViewById(R.id.but_S_Save).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(printed().contains("500"));
		MainActivity.Strfunction = "STRMAIN";
		assertEquals("[{\"NoIns\":\"3\",\"Amount\":\"500.00\"}]",
				new ReceiveNameFunctionWeb().CallQry("Select NoIns, Amount from Receipt where RecptNo = 5", "SRR01", ""));
	}

	@Test
	public void duplicateReceiptIsPrinted() throws Exception {
		SavingsTransaction screen = screen();
		choose(screen, "S1001", "S1001");
		screen.findViewById(R.id.but_S_PrintStatus).performClick();
		String receipt = printed();
		assertTrue(receipt, receipt.contains("S1001") && receipt.contains("ANITHA") && receipt.contains("1000.00"));
	}

	@Test
	public void srr02DeviceUsesTheFinanceOperations() throws Exception {
		write("Jewellers.txt", "SRR02");
		SavingsTransaction screen = screen();
		choose(screen, "S100", "S1001");
		Spinner numbers = screen.findViewById(R.id.SP_S_Name);
		assertEquals(List.of("S1001", "S1002", "S1003"), items(numbers.getAdapter()));
		assertEquals("ANITHA`101", text(screen, R.id.ACText_S_SavName));
		assertEquals("2", text(screen, R.id.ED_S_Installment));

		((AutoCompleteTextView) screen.findViewById(R.id.ACText_S_SavName)).setText("BALU`102");
		screen.findViewById(R.id.but_S_CallNameSavNo).performClick();
		assertEquals(List.of("S1002"), items(numbers.getAdapter()));

		choose(screen, "S1001", "S1001");
		screen.findViewById(R.id.but_S_Save).performClick();
		String receipt = ReceiptTest.plain(printed());
		assertTrue(receipt, receipt.contains("SAMPLE FINANCE") && receipt.contains("RECEIPT NO  :  5"));
		newSocket();
		choose(screen, "S1001", "S1001");
		screen.findViewById(R.id.but_S_PrintStatus).performClick();
		receipt = ReceiptTest.plain(printed());
		assertTrue(receipt, receipt.contains("DUPLICATE PRINT") && receipt.contains("RECEIPT NO  :  5"));

		Sav_Report report = StatementTest.report(screen);
		ListView receipts = report.findViewById(R.id.listView1);
		assertEquals("10/02/2026", ((Map<?, ?>) receipts.getAdapter().getItem(1)).get("RecDate"));
		newSocket();
		report.findViewById(R.id.butPrint).performClick();
		String statement = ReceiptTest.plain(printed());
		assertTrue(statement, statement.contains("10/01/2026       1") && statement.contains("10/02/2026       2"));
	}
}
