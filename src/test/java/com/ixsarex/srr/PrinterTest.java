package com.ixsarex.srr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PrinterTest extends AppTestBase {

	Printer_Get screen() throws Exception {
		printer("");
		Printer_Get.mmOutputStream = null;
		startApp();
		return Robolectric.buildActivity(Printer_Get.class).setup().get();
	}

	static void format(Printer_Get screen, String format) {
		((EditText) screen.findViewById(R.id.ed_PrintFormat)).setText(format);
	}

	@Test
	public void searchListsThePairedPrintersAndSelectSavesTheChoice() throws Exception {
		Printer_Get screen = screen();
		screen.findViewById(R.id.button1).performClick();
		Spinner printers = screen.findViewById(R.id.spinner1);
		assertEquals(List.of("SELECT PRINTER", "PRINTER1"), List.of(printers.getItemAtPosition(0), printers.getItemAtPosition(1)));
		assertEquals(2, printers.getCount());

		printers.setSelection(1);
		format(screen, "2");
		((EditText) screen.findViewById(R.id.ed_WebSiteFormat)).setText("1");
		screen.findViewById(R.id.ButSelectPrinter).performClick();
		assertEquals("PRINTER1\n2\n1", read("SKPrinter.txt"));

		startApp();
		assertEquals("PRINTER1", MainActivity.PrinterName);
		assertEquals("2", MainActivity.PrintFormat);
		assertEquals("1", MainActivity.WebSiteFormat);
	}

	@Test
	public void openTestEachFormatAndClose() throws Exception {
		Printer_Get screen = screen();
		screen.findViewById(R.id.ButOpen).performClick();
		assertEquals("Printer Connected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(Printer_Get.mmSocket.isConnected());
		// a line from the printer longer than the listener's 1024-byte buffer
		shadowOf(Printer_Get.mmSocket).getInputStreamFeeder().write((" ".repeat(1100) + "OK\n").getBytes());
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast().startsWith("Printer"); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(" ".repeat(1024), ShadowToast.getTextOfLatestToast());

		format(screen, "1");
		screen.findViewById(R.id.ButTest).performClick();
		assertEquals("\u001b!#Hello World\r\n\u001b!\"Hello World\r\n", printed());
		format(screen, "2");
		screen.findViewById(R.id.ButTest).performClick();
		assertTrue(printed().startsWith("\u001b!\u000eHello World\r\n\u001b!\u000fHello World\r\n\r\n"));
		format(screen, "4");
		screen.findViewById(R.id.ButTest).performClick();
		assertTrue(printed().startsWith("\u001ba\u0001\u001d!\u0011NORTHWIND APPS\r\n"));
		format(screen, "");
		screen.findViewById(R.id.ButTest).performClick();
		String page = printed();
		assertTrue(page, page.startsWith("                 NORTHWIND APPS\r\n") && page.contains("TEST PRINTING"));

		screen.findViewById(R.id.ButClose).performClick();
		assertFalse(Printer_Get.mmSocket.isConnected());
		assertEquals("Bluetooth Closed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void printingBeforeOpenIsAnError() throws Exception {
		Printer_Get screen = screen();
		screen.findViewById(R.id.ButTest).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Print Error 1"));
	}

	@Test
	public void exitReturnsToTheLogInScreen() throws Exception {
		Printer_Get screen = screen();
		screen.findViewById(R.id.ButExit).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
