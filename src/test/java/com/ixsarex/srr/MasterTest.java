package com.ixsarex.srr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MasterTest extends AppTestBase {

	SavingsMaster screen() throws Exception {
		printer("");
		logIn();
		return Robolectric.buildActivity(SavingsMaster.class).setup().get();
	}

	static String text(SavingsMaster screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	static void select(SavingsMaster screen, int spinnerId, String item) {
		Spinner spinner = screen.findViewById(spinnerId);
		spinner.setSelection(items(spinner.getAdapter()).indexOf(item));
		ShadowLooper.idleMainLooper();
	}

	static void save(SavingsMaster screen) {
		screen.findViewById(R.id.but_SM_Save).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void refreshesFillTheLists() throws Exception {
		SavingsMaster screen = screen();
		for (int button : new int[] { R.id.but_SM_Scheme, R.id.but_SM_Agent, R.id.but_SM_Area, R.id.but_SM_City,
				R.id.but_SM_BankName, R.id.but_SM_IDProof }) {
			screen.findViewById(button).performClick();
		}
		assertEquals(List.of("", "DHANAM`1", "GOLD PLUS`8"), items(((Spinner) screen.findViewById(R.id.SP_SM_Scheme)).getAdapter()));
		assertEquals(List.of("", "KUMAR`A1", "SELVI`A2"), items(((Spinner) screen.findViewById(R.id.SP_SM_AgentName)).getAdapter()));
		assertEquals(List.of("NONE", "EAST STREET`2", "NORTH STREET`1"),
				items(((AutoCompleteTextView) screen.findViewById(R.id.ACText_SM_Area)).getAdapter()));
		assertEquals(List.of("NONE", "MADURAI`1", "SALEM`2"), items(((AutoCompleteTextView) screen.findViewById(R.id.ACText_SM_City)).getAdapter()));
		assertEquals(List.of("NONE", "CITY BANK`0", "STATE BANK`0"),
				items(((AutoCompleteTextView) screen.findViewById(R.id.ACText_SM_BankName)).getAdapter()));
		assertEquals(7, ((AutoCompleteTextView) screen.findViewById(R.id.ACText_SM_IDProof)).getAdapter().getCount());
	}

	@Test
	public void customerSearchAndPickFillTheAddress() throws Exception {
		SavingsMaster screen = screen();
		((EditText) screen.findViewById(R.id.ACText_SM_Name)).setText("AN");
		screen.findViewById(R.id.but_SM_Call).performClick();
		assertEquals(List.of("ANBU`103", "ANITHA`101"), items(((AutoCompleteTextView) screen.findViewById(R.id.ACText_SM_Name)).getAdapter()));

		pick(screen, R.id.ACText_SM_Name, "ANITHA");
		assertEquals("W/O RAMAN", text(screen, R.id.ED_SM_WDSName));
		assertEquals("GANDHI ROAD", text(screen, R.id.ED_SM_Add1));
		assertEquals("NORTH STREET", text(screen, R.id.ACText_SM_Area));
		assertEquals("CITY BANK", text(screen, R.id.ACText_SM_BankName));
		assertEquals("VID101", text(screen, R.id.ED_SM_IDProofNo));
	}

	@Test
	public void savingOpensTheAccountAndPrintsItsReceipt() throws Exception {
		SavingsMaster screen = screen();
		((EditText) screen.findViewById(R.id.ACText_SM_Name)).setText("NEW CUSTOMER");
		((EditText) screen.findViewById(R.id.ED_SM_Add1)).setText("KAMARAJ ROAD");
		select(screen, R.id.SP_SM_Scheme, "DHANAM`1");
		select(screen, R.id.SP_SM_AgentName, "KUMAR`A1");
		((EditText) screen.findViewById(R.id.ED_SM_Amount)).setText("1500");
		save(screen);

		assertTrue(ShadowToast.showedToast("SavingsNo : S1004   ReceiptNo :5"));
		String receipt = ReceiptTest.plain(printed());
		assertTrue(receipt, receipt.contains("RECEIPT NO  :  5") && receipt.contains("SAVINGS NO  :  S1004")
				&& receipt.contains("NEW CUSTOMER") && receipt.contains("KAMARAJ ROAD") && receipt.contains("AMOUNT      :  1500.00"));

		newSocket();
		screen.findViewById(R.id.but_SM_Print).performClick();
		assertTrue(ReceiptTest.plain(printed()).contains("SAVINGS NO  :  S1004"));
	}

	@Test
	public void refusalShowsTheServicesMessage() throws Exception {
		SavingsMaster screen = screen();
		select(screen, R.id.SP_SM_Scheme, "DHANAM`1");
		((EditText) screen.findViewById(R.id.ED_SM_Amount)).setText("1500");
		save(screen);
		assertEquals("Name Required. Data Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", printed());
	}

	@Test
	public void companySrrt0ChecksSchemeAndAmountBeforeSending() throws Exception {
		printer("");
		logIn();
		write("Jewellers.txt", "SRRT0");
		Robolectric.buildActivity(MainActivity.class).create();
		SavingsMaster screen = Robolectric.buildActivity(SavingsMaster.class).setup().get();

		select(screen, R.id.SP_SM_Scheme, "GOLD PLUS`8");
		assertEquals(List.of("500", "1000", "2000", "3000", "5000", "10000"),
				items(((AutoCompleteTextView) screen.findViewById(R.id.ED_SM_Amount)).getAdapter()));
		select(screen, R.id.SP_SM_Scheme, "DHANAM`1");
		assertEquals("Scheme Not Valid", ShadowToast.getTextOfLatestToast());

		select(screen, R.id.SP_SM_Scheme, "GOLD PLUS`8");
		((EditText) screen.findViewById(R.id.ED_SM_Amount)).setText("700");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.but_SM_Save).performClick();
		assertEquals("Amount Rs.700.0 Not Allow. Kindly Fill Valid Amount Only", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.ED_SM_Amount)).setText("");
		screen.findViewById(R.id.but_SM_Save).performClick();
		assertEquals("Amount Rs.0.0 Not Allow. Kindly Fill Valid Amount Only", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}
}
