package com.ixsarex.srr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LogInTest extends AppTestBase {

	@Test
	public void rightPasswordOpensHomePageAndRemembersTheLogIn() throws Exception {
		MainActivity activity = raviPicked();
		enter(activity, "ravi123");

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
		assertEquals("RAVI`7\nravi123", new String(Files.readAllBytes(logInFile().toPath())));
		assertFalse(new File(SKSUN, "LogIn.txt").exists());
		assertEquals("7", MainActivity.MUserCode);
		assertEquals("B1", MainActivity.Branch);
		assertEquals("MAIN BRANCH", MainActivity.BranchName);
		assertEquals("KUMAR", MainActivity.MStrAgentName);
		assertEquals("3", MainActivity.StrNode_Id);
		assertEquals("CC1", MainActivity.StrCashCounterCode);
	}

	@Test
	public void wrongPasswordShowsTheServicesReason() throws Exception {
		MainActivity activity = raviPicked();
		enter(activity, "wrong");

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Invalid Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void logsInByItselfFromTheLogInFile() throws Exception {
		Files.write(logInFile().toPath(), "RAVI`7\nravi123".getBytes());
		MainActivity activity = startApp();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(HomePage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("KUMAR", MainActivity.MStrAgentName);
	}

	@Test
	public void logOutClearsTheLogInFileAndPassword() throws Exception {
		Files.write(logInFile().toPath(), "RAVI`7\nravi123".getBytes());
		MainActivity activity = startApp();
		activity.findViewById(R.id.imgSRR).performClick();
		assertEquals("\n", new String(Files.readAllBytes(logInFile().toPath())));
		assertEquals("", ((EditText) activity.findViewById(R.id.ED_SRR_UserPassword)).getText().toString());
		assertEquals("LogOut Success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mastersFillTheLocalTablesAndTheUserList() throws Exception {
		MainActivity activity = startApp();
		activity.findViewById(R.id.But_SRR_User).performClick();

		assertEquals(List.of("DHANAM`1", "GOLD PLUS`8"), table("Scheme"));
		assertEquals(List.of("KUMAR`A1", "SELVI`A2"), table("Agent"));
		assertEquals(List.of("MALA`8", "RAVI`7"), table("Operator"));
		assertEquals(List.of(), table("Area"));
		assertEquals(List.of(), table("City"));
		assertEquals(List.of(), table("Customer"));
		AutoCompleteTextView users = activity.findViewById(R.id.SP_SRR_UserName);
		assertEquals(3, users.getAdapter().getCount());
		assertEquals("MALA`8", users.getAdapter().getItem(1));
	}

	@Test
	public void serviceDownShowsTheFailureAndStays() throws Exception {
		MainActivity activity = raviPicked();
		service.stop();
		enter(activity, "ravi123");

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
		service = new srrstub.WebService(0);
	}

	@Test
	public void trackingSendsTheLastKnownLocation() throws Exception {
		logIn();
		Context context = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(9.925);
		here.setLongitude(78.119);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		SKTrack.rslt = "START";
		Robolectric.buildService(SKTrack.class).create().startCommand(0, 1);
		for (int i = 0; i < 500 && SKTrack.rslt.equals("START"); i++) {
			Thread.sleep(10);
		}
		assertEquals("OK", SKTrack.rslt);
		MainActivity.Strfunction = "STRMAIN";
		assertEquals("[{\"Latitude\":\"9.925\",\"Longitude\":\"78.119\",\"DeviceId\":\"" + MainActivity.StrCashCounterName + "\"}]",
				new ReceiveNameFunctionWeb().CallQry("Select Latitude, Longitude, DeviceId from Track", "SRR01", ""));
	}

	@Test
	public void setUpRefusesShortAndWrongCodes() throws Exception {
		MainActivity activity = startApp();
		EditText password = activity.findViewById(R.id.ED_SRR_UserPassword);
		for (String code : new String[] { "SRR01", "SRR02WXYZ" }) {
			password.setText(code);
			activity.findViewById(R.id.But_SRR_SetUp).performClick();
			assertEquals("SetUp Fail Invalid Password", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("SRR01", read("Jewellers.txt"));
		assertEquals("SRR01", MainActivity.MCompCode);
	}

	@Test
	public void internetCheckToastsBothAnswers() throws Exception {
		MainActivity activity = startApp();
		activity.findViewById(R.id.LblVersion).performClick();
		assertEquals("OK Internet conneced", ShadowToast.getTextOfLatestToast());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.findViewById(R.id.Tv_Internet).performClick();
		assertEquals("NO Internet Not connected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitGoesHomeAndPrinterOpensThePrinterScreen() throws Exception {
		MainActivity activity = startApp();
		activity.findViewById(R.id.But_SRR_QUIT).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		activity.findViewById(R.id.But_SRR_Printer).performClick();
		assertEquals(Printer_Get.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void grantedPermissionsWithInternetStartTracking() throws Exception {
		MainActivity activity = startApp();
		assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		activity.onRequestPermissionsResult(200, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(SKTrack.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	/** The remembered log-in, in the app's own files folder. */
	static File logInFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "LogIn.txt");
	}

	static List<String> table(String name) {
		SQLiteDatabase db = new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase();
		List<String> rows = new ArrayList<String>();
		try (Cursor c = db.rawQuery("SELECT OperName, Oper_Code FROM " + name + " ORDER BY OperName", null)) {
			while (c.moveToNext()) {
				rows.add(c.getString(0) + "`" + c.getString(1));
			}
		}
		return rows;
	}
}
