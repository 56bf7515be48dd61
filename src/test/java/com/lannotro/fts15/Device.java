package com.lannotro.fts15;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * The device under the tests and the start: the app installed and signed, an ANDROID_ID and a
 * battery state, MainActivity launched as the launcher does, and the engine stand-in's output.
 */
class Device {

	static final String ANDROID_ID = "5b1f3c9a7d2e4f60";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The last MainActivity launched, to drive its lifecycle. */
	static ActivityController<MainActivity> main;

	static MainActivity launch() {
		Application app = app();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("30820122300d06092a864886f70d0101") };
		MainActivity.mbEnterSafeMode = false;
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		return main.get();
	}

	/** The renderer that the game's GL view holds, as its GL thread calls it. */
	static GLRender renderer(MainActivity activity) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mGLView"), "mRenderer");
	}

	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	/** Runs the main looper's posted work, as the stand-ins' callbacks arrive there. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the engine stand-in printed while the calls ran. */
	static String engine(Runnable calls) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			calls.run();
		} finally {
			System.setOut(out);
		}
		out.print(printed);
		return printed.toString();
	}
}
