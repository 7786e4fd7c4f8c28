package com.ixsarex.srr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	static List<String> items(CrmMaster screen, int id) {
		return AppTestBase.items(((Spinner) screen.findViewById(id)).getAdapter());
	}

	@Test
	public void crmListsAreSortedAndTheBirthDatePickerFillsTheDate() {
		CrmMaster screen = Robolectric.buildActivity(CrmMaster.class).setup().get();
		assertEquals(List.of("BUSINESS", "FORMER", "GOVT", "OTHES", "PRIVATE", "WAGES"), items(screen, R.id.SP_Profile));
		assertEquals(List.of("DAUGHTER", "FATHER", "MOTHER", "PERSON", "SON", "SPOUSE"), items(screen, R.id.SP_Relationship));
		assertEquals(List.of("CALL", "DATE", "DIRECT", "TIME"), items(screen, R.id.SP_FollowUp));
		assertEquals(List.of("C", "H", "W"), items(screen, R.id.SP_Status));
		assertEquals(List.of("A", "B", "C"), items(screen, R.id.SP_Category));
		List<String> occupations = items(screen, R.id.SP_Occupation);
		assertEquals(22, occupations.size());
		assertEquals("AGRICULTURE", occupations.get(0));
		assertEquals("TOURISM", occupations.get(21));

		screen.findViewById(R.id.DtpDateofBirth).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 4, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("15/May/1990", ((EditText) screen.findViewById(R.id.DtpDateofBirth)).getText().toString());
	}

	@Test
	public void downloadQueuesTheUpdateViewsDownloadsAndExits() {
		DownloandActivity screen = Robolectric.buildActivity(DownloandActivity.class).setup().get();
		// another app's download finishing before this screen queued its own
		screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.but_Install).performClick();
		DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
		assertEquals("SRR", request.getTitle());
		assertEquals("APK", request.getDescription());
		assertTrue(request.getDestination().toString().endsWith("Download/appuser/SRR.apk"));

		screen.findViewById(R.id.view_download).performClick();
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(screen).getNextStartedActivity().getAction());
		screen.findViewById(R.id.but_Exit).performClick();
		assertTrue(screen.isFinishing());
	}
}
