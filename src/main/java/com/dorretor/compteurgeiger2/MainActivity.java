/*
 * Simulates a Geiger counter dial whose reading comes from the accelerometer's Z axis. Tapping the
 * power image sweeps the needle out and back, and only then registers the accelerometer. After
 * that, every reading goes to Position, which picks one of four looping sounds by Z band and turns
 * the needle, the number and the yellow overlay to match. compteur, Tocompteur, pos and the four
 * sound flags are shared between Position and the on/off handler, and switching off unregisters
 * the sensor before releasing the players.
 */
package com.dorretor.compteurgeiger2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorretor.compteurgeiger.R;

/**
 * The activity is its own click listener, but only the power image is registered for clicks.
 */
public class MainActivity extends Activity implements View.OnClickListener{

	protected PowerManager.WakeLock mWakeLock;
	/**
	 * 0 while switched off, 1 while on; onClick flips it on each tap of the power image.
	 */
	private int etat;
	private ImageView img_on,img_ecran,img_aiguille,img_compteur,img_radiation,img_radiation_jaune;
	public MediaPlayer mplent,mpmoyen,mpmoyen2,mpfort;
	private int w,h;
	private TextView txt_number;
	private RotateAnimation animInit;
	/**
	 * Angle in degrees the needle currently rests at, used as the start of every rotation;
	 * Tocompteur is the angle being rotated to.
	 */
	private float compteur = 0;
	private float Tocompteur = 0;
	/**
	 * At most one of these four flags is 1 at a time, marking the band whose sound is playing, so
	 * readings that stay in one band do not restart it.
	 */
	private int checksonlent = 0;
	private int checksonmoyen = 0;
	private int checksonmoyen2 = 0;
	private int checksonfort = 0;
	/**
	 * Set to 1 when the screen is 480 pixels wide or less; it then selects the small needle
	 * drawables.
	 */
	public int check_ecran = 0;
	/**
	 * Last Z value the needle was placed by in the two non-clamped branches; it is reset to 0
	 * after the start sweep and never goes above 9.
	 */
	private float pos;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (displayMetrics.widthPixels <= 480) {
        	check_ecran = 1;
        	setContentView(R.layout.small_activity_main);
        }
        else{
        	check_ecran = 0;
        	setContentView(R.layout.activity_main);
        }
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held while the activity is in front: taken here and again in onResume, let go in onPause and
        // onDestroy, so the screen stays at least dimly lit while the counter is shown.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
        
        final Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        
        etat = 0;
        img_on = (ImageView)findViewById(R.id.img_button2);
        img_ecran = (ImageView)findViewById(R.id.img_ecran2);
        img_aiguille = (ImageView)findViewById(R.id.img_aiguille);
        img_compteur = (ImageView)findViewById(R.id.img_compteur);
        
        img_radiation_jaune =(ImageView)findViewById(R.id.img_radiation_jaune);
        // Overlay starts fully transparent; Position later sets its alpha from the needle angle.
        img_radiation_jaune.setAlpha(0);
        
        
        txt_number = (TextView)findViewById(R.id.txt_number);
        txt_number.setVisibility(View.INVISIBLE);
        txt_number.setTypeface(font);

        img_on.setOnClickListener(this);
        // Fetched here, but the listener is registered only at the end of the power-on sweep.
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        
        // All four looping players are built up front so that any of them can be released later;
        // Position replaces them as the band changes.
        mplent=MediaPlayer.create(getBaseContext(), R.raw.lent);
        mplent.setLooping(true);
        
        mpmoyen=MediaPlayer.create(getBaseContext(), R.raw.moyen);
        mpmoyen.setLooping(true);
        
        mpmoyen2=MediaPlayer.create(getBaseContext(), R.raw.moyen2);
        mpmoyen2.setLooping(true);
        
        mpfort=MediaPlayer.create(getBaseContext(), R.raw.fort);
        mpfort.setLooping(true);
    }
    
   	
	private final SensorEventListener mSensorListener=new SensorEventListener(){
		
		public void onSensorChanged(SensorEvent se){
			// values[2] is acceleration along Z in m/s², about 9.8 when the device lies flat face
			// up, which falls in the top band.
			float z=se.values[2];
			Position(z);
		}
		
		public void onAccuracyChanged(Sensor sensor,int accuracy){
			
		}
	};
	
	// Picks the looping sound and moves the needle according to the Z acceleration
	@SuppressLint("NewApi")
	public void Position(float iZ){
		Log.e("position Z", iZ +" ");
		
		
		// Bands: below 6, 6 to under 7.5, 7.5 to under 9, and 9 or more. A released MediaPlayer
		// cannot be started again, so the band's player is recreated before start and the other
		// three are released.
		if(iZ <6 && checksonlent == 0 ){
			
			mplent.release();
			mplent=MediaPlayer.create(getBaseContext(), R.raw.lent);
			mplent.setLooping(true);
			mplent.start();
			mpmoyen.release();
			mpmoyen2.release();
			mpfort.release();
			
			checksonlent = 1;
			checksonmoyen = 0;
			checksonmoyen2 = 0;
			checksonfort = 0;
		}
		
		if(iZ >= 6 && iZ < 7.5 && checksonmoyen == 0){
			
			mpmoyen.release();
			mpmoyen=MediaPlayer.create(getBaseContext(), R.raw.moyen);
	        mpmoyen.setLooping(true);
			
	        mplent.release();
	        mpmoyen2.release();
	        mpfort.release();
	        mpmoyen.start();
	        
	       checksonlent = 0;
	       checksonmoyen = 1;
	       checksonmoyen2 = 0;
	       checksonfort = 0;
	       
		}
		
		if(iZ >= 7.5 && iZ < 9 && checksonmoyen2 == 0){
			
			mpmoyen2.release();
			mpmoyen2=MediaPlayer.create(getBaseContext(), R.raw.moyen2);
	        mpmoyen2.setLooping(true);
			
			mplent.release();
			mpmoyen.release();
	        mpfort.release();
	        mpmoyen2.start();
	        
			checksonlent = 0;
			checksonmoyen = 0;
			checksonmoyen2 = 1;
			checksonfort = 0;
		}
		
		if(iZ >= 9 && checksonfort == 0){
			
			mpfort.release();
			mpfort=MediaPlayer.create(getBaseContext(), R.raw.fort);
	        mpfort.setLooping(true);
			
			mplent.release();
			mpmoyen.release();
			mpmoyen2.release();
	        mpfort.start();
	        
			checksonlent = 0;
			checksonmoyen = 0;
			checksonmoyen2 = 0;
			checksonfort = 1;
		}
		
		// Readings above pos take this branch; equal or lower readings take the else branch.
		if( iZ > pos)
		{
			txt_number.setText(iZ +" ");
			
			
			// Above 9 the needle is pinned at 180 degrees and the text at 500.00; pos is left as
			// it was, so later readings above 9 land here again.
			if (iZ > 9){
				
				Tocompteur = 180 ;
				img_radiation_jaune.setAlpha(255);
				txt_number.setText("500.00");
				// The pivot is the image's full width and half its height, so the needle turns
				// about the middle of its right edge.
				int w = img_aiguille.getWidth();
				int h = img_aiguille.getHeight();
				h = (h * 50) / 100 ;
				RotateAnimation anim = new RotateAnimation(compteur,Tocompteur, w, h);
				// A 10 ms duration makes the needle all but jump; fillAfter keeps it drawn at the
				// end angle, since the animation does not move the view itself.
				anim.setDuration(10);
				anim.setFillAfter(true);
				img_aiguille.startAnimation(anim);
				
				// Stored so the next rotation starts from where this one ended.
				compteur = Tocompteur;
			}
			else{
				pos = iZ;
				// 33 degrees per unit above 4; for example, Z = 6 gives 66 degrees and a display
				// of 66 * 500 / 225 + 100, about 246.7. A first reading at 4 or below rests at 0.
				Tocompteur = (iZ - 4) * 33;
				if (Tocompteur <= 0){
					Tocompteur = 0;
				}
				// Maps 0 to 225 degrees onto 100 to 600; it is computed before the 160-degree snap
				// below.
				float numtext = ((Tocompteur * 500) /225) + 100;
				txt_number.setText(numtext+" ");
				// 160 degrees is reached at Z of about 8.85; from there the needle snaps to 180
				// with full yellow, and below it the alpha equals the angle.
				if (Tocompteur >= 160){
					Tocompteur = 180;
					img_radiation_jaune.setAlpha(255);
				}
				else{
					img_radiation_jaune.setAlpha((int)Tocompteur);
				}
				int w = img_aiguille.getWidth();
				int h = img_aiguille.getHeight();
				h = (h * 50) / 100 ;
				RotateAnimation anim = new RotateAnimation(compteur,Tocompteur, w, h);
				anim.setDuration(10);
				anim.setFillAfter(true);
				img_aiguille.startAnimation(anim);
				compteur = Tocompteur;
			}
		}
		else 
		{
			// A reading at or below 4 that is not above pos puts the dial back at rest, showing
			// 100.00.
			if (iZ <= 4){
				
				Tocompteur = 0;
				img_radiation_jaune.setAlpha(0);
				txt_number.setText("100.00");
				int w = img_aiguille.getWidth();
				int h = img_aiguille.getHeight();
				h = (h * 50) / 100 ;
				RotateAnimation anim = new RotateAnimation(compteur,Tocompteur, w, h);
				anim.setDuration(10);
				anim.setFillAfter(true);
				img_aiguille.startAnimation(anim);
				compteur = Tocompteur;
			}
			else{
				// Here Z is at most pos, which never exceeds 9, so the angle stays at or below 165
				// and there is no snap to 180. For example, a falling Z of 8.9 gives 161.7 degrees
				// and alpha 161.
				pos = iZ;
				Tocompteur = (iZ - 4) * 33;
				float numtext = ((Tocompteur * 500) /225) + 100;
				txt_number.setText(numtext+" ");
				if (Tocompteur <= 0){
					Tocompteur = 0;
				}
				img_radiation_jaune.setAlpha((int)Tocompteur);
				int w = img_aiguille.getWidth();
				int h = img_aiguille.getHeight();
				h = (h * 50) / 100 ;
				RotateAnimation anim = new RotateAnimation(compteur,Tocompteur, w, h);
				anim.setDuration(10);
				anim.setFillAfter(true);
				img_aiguille.startAnimation(anim);
				compteur = Tocompteur;
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if (v == img_on){
			// Power-on clears both angles, swaps in the lit drawables and runs a 2-second sweep
			// from 0 to 180 degrees.
			if (etat == 0) {
				etat =1; 
				compteur = 0;
				Tocompteur = 0;
				txt_number.setVisibility(View.VISIBLE);
				img_on.setImageResource(R.drawable.bouton_on);
				img_ecran.setImageResource(R.drawable.ecran_on);
				if (check_ecran == 1){
					img_aiguille.setImageResource(R.drawable.s_aiguille_on);
				}else{
				img_aiguille.setImageResource(R.drawable.aiguille_on);
				}
				img_compteur.setImageResource(R.drawable.compteur_on);
				int w = img_aiguille.getWidth();
				int h = img_aiguille.getHeight();
				h = (h * 50) / 100 ;
				animInit = new RotateAnimation(0, 180, w, h);
				animInit.setDuration(2000);
				animInit.setFillAfter(true);
				img_aiguille.startAnimation(animInit);
				
				animInit.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						txt_number.setText("Initialisation...");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Second 2-second sweep, from 180 back to 0; the sensor is registered only
						// when it ends.
						int w = img_aiguille.getWidth();
						int h = img_aiguille.getHeight();
						h = (h * 50) / 100 ;
						RotateAnimation animreturn = new RotateAnimation(180, 0, w, h);
						animreturn.setDuration(2000);
						animreturn.setFillAfter(true);
						img_aiguille.startAnimation(animreturn);
						animreturn.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								txt_number.setText("Initialisation...");
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// compteur and pos are cleared, so any first reading above 0 takes
								// the rising branch from the rest position.
								compteur = 0;
								pos = 0;
								txt_number.setText("");
								// Readings start here, at the normal delay rate, so Position is
								// not called during the start sweep.
								mSensorManager.registerListener(mSensorListener, 
										mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
							}
						});
					}
				});

				
				
				
				
			}
			else {
				
				// The sensor is unregistered before the players are released, so no later reading
				// reaches Position during switch-off.
				etat =0; 
				mSensorManager.unregisterListener(mSensorListener);
				txt_number.setVisibility(View.INVISIBLE);
				mplent.release();
				mpmoyen.release();
				mpmoyen2.release();
				mpfort.release();
				// All players are released, so the next start must recreate its sound
				checksonlent = 0;
				checksonmoyen = 0;
				checksonmoyen2 = 0;
				checksonfort = 0;
				img_radiation_jaune.setAlpha(0);
				img_on.setImageResource(R.drawable.bouton_off);
				img_ecran.setImageResource(R.drawable.ecran_off);
				if (check_ecran == 1){
					img_aiguille.setImageResource(R.drawable.s_aiguille_off);
				}else{
				img_aiguille.setImageResource(R.drawable.aiguille_off);
				}
				img_compteur.setImageResource(R.drawable.compteur_off);
				int w = img_aiguille.getWidth();
				int h = img_aiguille.getHeight();
				h = (h * 50) / 100 ;
				// The needle goes back from the last target angle to 0 over 2 seconds.
				RotateAnimation animreturn = new RotateAnimation(Tocompteur, 0, w, h);
				animreturn.setDuration(2000);
				animreturn.setFillAfter(true);
				img_aiguille.startAnimation(animreturn);
				

				animreturn.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The number stays hidden once the needle has returned.
						txt_number.setVisibility(View.INVISIBLE);
					}
				});
				
			}
		}
	}

	/**
	 * Assigned in onCreate and used by onClick and onDestroy.
	 */
	private SensorManager mSensorManager;
	@Override
	protected void onResume() {
		super.onResume();
		// The lock is not reference-counted, so taking it both in onCreate and here still needs
		// only one release.
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		mWakeLock.release();
		super.onPause();
	}

	@Override 
	public void onDestroy() { 
		mWakeLock.release(); 
		// Closing while switched on stops the readings and the sound as switching off does.
		mSensorManager.unregisterListener(mSensorListener);
		// Releases all four players as switching off does; none is used after this.
		mplent.release();
		mpmoyen.release();
		mpmoyen2.release();
		mpfort.release();
		super.onDestroy(); 
	} 
	
}
