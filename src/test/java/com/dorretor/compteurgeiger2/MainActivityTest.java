/*
 * Drives MainActivity through Start's helpers: a fresh activity is launched before each test, then
 * the tests tap the on/off button, send Z readings as accelerometer events and check the
 * drawables, the number, the yellow sign's alpha, which MediaPlayer is STARTED, the wake lock and
 * the sensor listeners. Later tests check that switching off or closing releases the players and
 * unregisters the listener.
 */
package com.dorretor.compteurgeiger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorretor.compteurgeiger.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What MainActivity does, launched through the launcher's intent, on Robolectric's 320 px screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so that tests can pause, resume and destroy the same activity that app points to.
	 */
	private ActivityController<? extends Activity> controller;
	private MainActivity app;

	@Before
	public void launch() throws ClassNotFoundException {
		controller = Start.launch();
		app = (MainActivity) controller.get();
	}

	/**
	 * Returns the resource id the view's drawable was made from, so images compare directly with
	 * R.drawable ids.
	 */
	private int drawn(int view) {
		return shadowOf(((ImageView) app.findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	private int yellowAlpha() {
		return ((ImageView) app.findViewById(R.id.img_radiation_jaune)).getImageAlpha();
	}

	private TextView number() {
		return app.findViewById(R.id.txt_number);
	}

	private MediaPlayer[] players() {
		// Read from the activity on each call, so players created by a later switch-on are the
		// ones checked.
		return new MediaPlayer[] {app.mplent, app.mpmoyen, app.mpmoyen2, app.mpfort};
	}

	/** Asserts that only the given player of lent, moyen, moyen2 and fort plays. */
	private void onlyPlaying(MediaPlayer player) {
		for (MediaPlayer each : players()) {
			// Passes only when the given player is STARTED and the other three are not.
			assertEquals(each == player, Start.playing(each));
		}
	}

	private void assertAllReleased() {
		for (MediaPlayer each : players()) {
			// END is the state a released player reaches in ShadowMediaPlayer.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(each).getState());
		}
	}

	/** Asserts the number and the yellow sign's alpha for a reading below the needle's stop. */
	private void assertShows(float z) {
		// For z=5: angle 33, number 33*500/225+100 ≈ 173.333 and alpha 33; for z=8: angle 132,
		// number ≈ 393.333 and alpha 132.
		float angle = (z - 4) * 33;
		assertNumber(angle * 500 / 225 + 100);
		assertEquals((int) angle, yellowAlpha());
	}

	private void assertNumber(float value) {
		// Compared with a tolerance, as the expected value is a computed float.
		assertEquals(value, Float.parseFloat(number().getText().toString()), 0.001);
	}

	private void assertImages(int button, int screen, int needle, int dial) {
		assertEquals(button, drawn(R.id.img_button2));
		assertEquals(screen, drawn(R.id.img_ecran2));
		assertEquals(needle, drawn(R.id.img_aiguille));
		assertEquals(dial, drawn(R.id.img_compteur));
	}

	@Test
	public void launchPicksTheLayoutForTheScreenAndHoldsTheWakeLock() throws ClassNotFoundException {
		// 1 on the default 320 px screen; the wider screen below gives 0.
		assertEquals(1, app.check_ecran);
		assertImages(R.drawable.bouton_off, R.drawable.ecran_off, R.drawable.s_aiguille_off, R.drawable.compteur_off);
		assertEquals(View.INVISIBLE, number().getVisibility());
		assertEquals(0, yellowAlpha());
		assertTrue(app.mWakeLock.isHeld());
		// let go while another app is in front, taken again on return
		controller.pause();
		assertFalse(app.mWakeLock.isHeld());
		controller.resume();
		assertTrue(app.mWakeLock.isHeld());

		// The qualifiers apply to activities launched after this call, so the second launch picks
		// the other layout with aiguille_off as the needle.
		RuntimeEnvironment.setQualifiers("w411dp-h891dp-xhdpi");
		app = (MainActivity) Start.launch().get();
		assertEquals(0, app.check_ecran);
		assertEquals(R.drawable.aiguille_off, drawn(R.id.img_aiguille));
	}

	@Test
	public void switchOnShowsTheOnImagesAndListensOnceTheSweepIsOver() {
		// Clicked without idling the looper, so the on images show at once while no sensor
		// listener is registered yet.
		app.findViewById(R.id.img_button2).performClick();
		assertImages(R.drawable.bouton_on, R.drawable.ecran_on, R.drawable.s_aiguille_on, R.drawable.compteur_on);
		assertEquals(View.VISIBLE, number().getVisibility());
		assertTrue(shadowOf(Start.sensors()).getListeners().isEmpty());

		// Five seconds of main-looper time let the sweep finish; only then is one listener
		// registered, and the number stays empty until a reading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, shadowOf(Start.sensors()).getListeners().size());
		assertEquals("", number().getText().toString());
	}

	@Test
	public void readingsPickTheBandsSoundAndTurnTheNeedle() {
		// tap idles for five seconds, so the listener is in place before the first tilt.
		Start.tap(app);
		// a first reading below 4 rises from 0 but keeps the needle at rest
		Start.tilt(2);
		onlyPlaying(app.mplent);
		assertNumber(100);
		assertEquals(0, yellowAlpha());
		// a phone lying face down
		Start.tilt(-9.8f);
		assertEquals("100.00", number().getText().toString());
		MediaPlayer lent = app.mplent;
		Start.tilt(5);
		// Staying in the lowest band keeps the same player object rather than making a new one.
		assertSame(lent, app.mplent);
		assertShows(5);
		Start.tilt(6.5f);
		onlyPlaying(app.mpmoyen);
		assertShows(6.5f);
		Start.tilt(8);
		onlyPlaying(app.mpmoyen2);
		assertShows(8);
		// from about 8.85 the needle is at its stop and the sign fully yellow; the number still follows
		Start.tilt(8.9f);
		// (8.9-4)*33 = 161.7, giving 161.7*500/225+100 ≈ 459.333.
		assertNumber((8.9f - 4) * 33 * 500 / 225 + 100);
		assertEquals(255, yellowAlpha());
		Start.tilt(9.5f);
		onlyPlaying(app.mpfort);
		// The formula would give (9.5-4)*33*500/225+100 ≈ 503.33, so the shown number stops at
		// 500.00.
		assertEquals("500.00", number().getText().toString());
		assertEquals(255, yellowAlpha());
		// falling readings: above 4 by the same rule, at 4 or below the minimum
		Start.tilt(5);
		onlyPlaying(app.mplent);
		assertShows(5);
		Start.tilt(3);
		assertEquals("100.00", number().getText().toString());
		assertEquals(0, yellowAlpha());
	}

	@Test
	public void switchOffReleasesTheSoundsAndASecondSwitchOnPlaysAgain() {
		Start.tap(app);
		Start.tilt(5);
		// The second tap switches off.
		Start.tap(app);
		assertTrue(shadowOf(Start.sensors()).getListeners().isEmpty());
		assertEquals(View.INVISIBLE, number().getVisibility());
		assertAllReleased();
		assertImages(R.drawable.bouton_off, R.drawable.ecran_off, R.drawable.s_aiguille_off, R.drawable.compteur_off);
		assertEquals(0, yellowAlpha());

		// Switching on again after the release must create playable players; players() reads the
		// new ones.
		Start.tap(app);
		Start.tilt(5);
		onlyPlaying(app.mplent);
	}

	@Test
	public void closeReleasesTheWakeLockAndWhileOnTheSensorAndSounds() {
		Start.tap(app);
		Start.tilt(5);
		// Closing while switched on, not after switching off.
		controller.pause().stop().destroy();
		assertFalse(app.mWakeLock.isHeld());
		assertTrue(shadowOf(Start.sensors()).getListeners().isEmpty());
		assertAllReleased();
	}

	@Test
	public void theOlderCopyGoesThroughThreeBandsSwitchesOffAndOnAndCloses() {
		// Built directly rather than through launch, relying on the accelerometer and media setup
		// that @Before's launch already made.
		ActivityController<CopyOfMainActivity> controller = Robolectric.buildActivity(CopyOfMainActivity.class).setup();
		CopyOfMainActivity copy = controller.get();
		Start.tap(copy);
		Start.tilt(5);
		Start.tilt(6.5f);
		Start.tilt(9.5f);
		assertTrue(Start.playing(copy.mpfort));
		Start.tap(copy);
		Start.tap(copy);
		Start.tilt(9.5f);
		assertTrue(Start.playing(copy.mpfort));
		controller.pause().stop().destroy();
		assertTrue(shadowOf(Start.sensors()).getListeners().isEmpty());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(copy.mpfort).getState());
	}
}
