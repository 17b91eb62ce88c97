package com.dorretor.compteurgeiger2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dorretor.compteurgeiger.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Runs the app in Robolectric, which plays the phone, as its launcher would. It taps the
 * button, sends each Z reading of -Dz (for example -Dz=9.8,7,5) as an accelerometer event and
 * prints what the screen shows, then taps off and closes the app. Plain "mvn test" leaves it out:
 * mvn -q test -Dtest=Start -Dz=9.8,7,5
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the activity of the launcher's intent on a phone that decodes sounds and has an accelerometer. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		// Gives every data source a default MediaInfo, so players made from the app's sound
		// resources can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// as on a phone, a call that a player's state does not allow, such as on a released one, throws;
		// set once the player is made, as Robolectric's own create would trip it
		ShadowMediaPlayer.setCreateListener((player, shadow) -> new Handler(Looper.getMainLooper()).post(() ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)));
		// Without this, getDefaultSensor returns no accelerometer, so no listener could be
		// registered and tilt would have no sensor to send.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent names the manifest's launch activity, so the tests start whatever
		// class it names.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> activity =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(activity, intent).setup();
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Taps the on/off button and lets the needle's animations end. */
	static void tap(Activity activity) {
		activity.findViewById(R.id.img_button2).performClick();
		// Five seconds of looper time covers the sweep, after which the sensor listener is
		// registered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** One accelerometer reading with the given Z. */
	static void tilt(float z) {
		SensorManager sensors = sensors();
		// X and Y stay 0, so only Z drives the reading.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {0, 0, z})
				.build());
		// Runs whatever the listener posted to the main thread before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean playing(MediaPlayer player) {
		// Only STARTED counts; paused, stopped or released players do not.
		return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void run() throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = launch();
		MainActivity app = (MainActivity) controller.get();
		TextView number = app.findViewById(R.id.txt_number);
		tap(app);
		// Without -Dz it sends one reading of 9.8; an entry that is not a number throws
		// NumberFormatException.
		for (String z : System.getProperty("z", "9.8").split(",")) {
			tilt(Float.parseFloat(z));
			// The first player found playing names the sound, and "none" means none plays.
			String sound = playing(app.mplent) ? "lent" : playing(app.mpmoyen) ? "moyen"
					: playing(app.mpmoyen2) ? "moyen2" : playing(app.mpfort) ? "fort" : "none";
			System.out.println("z=" + z + "  number: " + number.getText() + " sound: " + sound);
		}
		tap(app);
		controller.pause().stop().destroy();
	}
}
