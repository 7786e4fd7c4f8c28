package com.ixsarex.srr;

import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReceiptTest extends AppTestBase {

	/** The printed text without the ESC/POS alignment and size commands. */
	static String plain(String printed) {
		return printed.replaceAll("[\\x1b\\x1d][a!][\\x00-\\xff]", "");
	}

	String duplicateOf(String savNo, String format) throws Exception {
		printer(format);
		Robolectric.buildActivity(MainActivity.class).create();
		SavingsTransaction screen = Robolectric.buildActivity(SavingsTransaction.class).setup().get();
		TransactionTest.choose(screen, savNo, savNo);
		screen.findViewById(R.id.but_S_PrintStatus).performClick();
		return plain(printed());
	}

	@Test
	public void everyPrintFormatPrintsTheReceipt() throws Exception {
		printer("1");
		logIn();
		for (String format : new String[] { "1", "2", "5", "" }) {
			String receipt = duplicateOf("S1001", format);
			assertTrue(format + receipt, Pattern.compile("(RECEIPT NO|REC_NO)\\s*:\\s*2\\s").matcher(receipt).find());
			assertTrue(format + receipt, receipt.contains("S1001") && receipt.contains("ANITHA") && receipt.contains("1000.00"));
			assertTrue(format + receipt, receipt.contains("DUPLICATE PRINT") && receipt.contains("10/Feb/2026"));
		}
	}

	@Test
	public void goldSchemeReceiptPrintsItsWeights() throws Exception {
		printer("");
		logIn();
		String receipt = duplicateOf("S1002", "");
		assertTrue(receipt, receipt.contains("RATE        :  5000.00"));
		assertTrue(receipt, receipt.contains("CUR_AMT/WT  :  1.000"));
		assertTrue(receipt, receipt.contains("TOT_AMT/WT  :  5000.00 /Wt.1.000"));
	}
}
