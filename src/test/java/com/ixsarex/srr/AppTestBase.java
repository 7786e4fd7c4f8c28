package com.ixsarex.srr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import srrstub.WebService;

/**
 * A registered device (Jewellers.txt written, behind the registration check) talking to the web
 * service stand-in through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final File SKSUN = new File("/sdcard/SKSUN");
	WebService service;

	@Before
	public void registeredDeviceAndService() throws Exception {
		SKSUN.mkdirs();
		write("Jewellers.txt", "SRR01");
		new File(SKSUN, "LogIn.txt").delete();
		new File(SKSUN, "SKPrinter.txt").delete();
		MainActivity.MUserName = MainActivity.MUserCode = MainActivity.BranchName = MainActivity.Branch = "";
		MainActivity.MStrAgentName = MainActivity.StrNode_Id = MainActivity.StrCashCounterCode = "";
		MainActivity.PrinterName = MainActivity.PrintFormat = MainActivity.WebSiteFormat = MainActivity.devicename = "";
		service = new WebService(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
	}

	@After
	public void stopService() throws Exception {
		service.stop();
		for (String name : new String[] { "Jewellers.txt", "LogIn.txt", "SKPrinter.txt" }) {
			new File(SKSUN, name).delete();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * A bonded printer named as in SKPrinter.txt, with the given print format, on Robolectric's
	 * Bluetooth; what the app prints is read back with printed().
	 */
	void printer(String format) throws Exception {
		write("SKPrinter.txt", "PRINTER1\n" + format + "\n");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("PRINTER1");
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(List.of(device)));
		newSocket();
	}

	/** A fresh printer socket whose pipe holds a whole receipt. */
	void newSocket() throws Exception {
		ShadowBluetoothDevice.reset();
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
		paper = new PipedInputStream(1 << 20);
		shadowOf(socket).setOutputStream(new PipedOutputStream(paper));
	}

	PipedInputStream paper;

	/** What the app has printed since the socket was made. */
	String printed() throws Exception {
		byte[] bytes = new byte[paper.available()];
		paper.read(bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	static void write(String name, String text) throws Exception {
		Files.write(new File(SKSUN, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(SKSUN, name).toPath()), StandardCharsets.UTF_8);
	}

	static MainActivity startApp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// the permission request that onCreate starts
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		return activity;
	}

	/** The entries of a list's adapter, as text. */
	static List<String> items(Adapter adapter) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	/** Picks the entry that starts with the given text from an AutoCompleteTextView's list. */
	static void pick(Activity activity, int id, String prefix) {
		AutoCompleteTextView view = activity.findViewById(id);
		ListView list = new ListView(activity);
		list.setAdapter(view.getAdapter());
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).toString().startsWith(prefix)) {
				AdapterView.OnItemClickListener listener = view.getOnItemClickListener();
				listener.onItemClick(list, null, i, i);
				return;
			}
		}
		throw new AssertionError(prefix + " is not in the list");
	}

	/** Types the password and taps LOGIN. */
	static void enter(MainActivity activity, String password) {
		((android.widget.EditText) activity.findViewById(R.id.ED_SRR_UserPassword)).setText(password);
		activity.findViewById(R.id.But_SRR_LogIn).performClick();
	}

	/** Starts the app, fetches the users and picks RAVI on the log-in screen. */
	static MainActivity raviPicked() {
		MainActivity activity = startApp();
		activity.findViewById(R.id.But_SRR_User).performClick();
		pick(activity, R.id.SP_SRR_UserName, "RAVI");
		return activity;
	}

	/** Logs RAVI in through the log-in screen and returns the screen. */
	static MainActivity logIn() {
		MainActivity activity = raviPicked();
		enter(activity, "ravi123");
		if (!HomePage.class.getName().equals(shadowOf(activity).getNextStartedActivity().getComponent().getClassName())) {
			throw new AssertionError("not logged in");
		}
		return activity;
	}
}
