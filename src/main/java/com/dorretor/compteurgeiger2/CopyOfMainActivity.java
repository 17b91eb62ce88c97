/*
 * Simulates a Geiger counter driven by the accelerometer's Z axis. The power button toggles
 * between off and on: turning on swaps every image to its "on" drawable, sweeps the needle to 180
 * degrees and back in two chained animations, and only then registers the sensor listener. Each
 * reading goes to Position, which picks one of four looping sounds by Z range, rotates the needle
 * and sets the yellow overlay's alpha and the displayed number. The checkson flags remember which
 * range's sound is current, so a sound is rebuilt only on entering a new range, and turning off
 * clears them. A dim-screen wake lock follows the activity's resume and pause.
 */
package com.dorretor.compteurgeiger2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorretor.compteurgeiger.R;

public class CopyOfMainActivity extends Activity implements View.OnClickListener {

	private ImageView img_on,img_compteur,img_aiguille,img_ecran,img_radiation,img_radiation_jaune;
	private RotateAnimation animInit;
	private TextView txt_number;
	/**
	 * compteur is the needle's current angle in degrees and the start angle of each next rotation;
	 * Tocompteur is the target angle. pos is the last Z stored by the 4 < Z <= 9 branches of
	 * Position, reset to 0 when initialisation ends; it decides between the rising and falling
	 * branches.
	 */
	private float pos,compteur=0,Tocompteur=0;
	/**
	 * etat is 0 when off and 1 when on. After Position runs, at most one checkson flag is 1,
	 * marking the range whose sound was last started.
	 */
	private int w, h, etat,checksonlent=0,checksonmoyen=0,checksonmoyen2=0,checksonfort=0;
	
	/**
	 * Position may release a player and set it to null, so every later use checks for null.
	 */
	public MediaPlayer mpmoyen,mplent,mpmoyen2,mpfort;
	 private SensorManager mSensorManager;
	 protected PowerManager.WakeLock mWakeLock;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Empêcher le téléphone de se mettre en veille
		PowerManager powerManager=(PowerManager)getSystemService(POWER_SERVICE);
	    // A dim-screen wake lock is held while the activity is in front. It is taken here and in
	    // onResume, and released in onPause and onDestroy.
	    mWakeLock=powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
	    // Without reference counting, the acquire here plus the one in onResume are both undone by
	    // a single release in onPause.
	    mWakeLock.setReferenceCounted(false);
	    mWakeLock.acquire();
		// Gestion de police			
		 Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font));
		 
		 //decalaration
		 etat=0;
		img_on=(ImageView) findViewById(R.id.img_button2);			//bouton on
		img_ecran=(ImageView)findViewById(R.id.img_ecran2);			//ecran
		img_aiguille= (ImageView)findViewById(R.id.img_aiguille);	//aiguille
		img_compteur=(ImageView)findViewById(R.id.img_compteur);	//compteur
		img_radiation_jaune=(ImageView)findViewById(R.id.img_radiation_jaune);	//radition
		// The overlay starts fully transparent; Position later ties its alpha to the needle angle.
		img_radiation_jaune.setAlpha(0);
		txt_number=(TextView)findViewById(R.id.txt_number);			//texte valeur
		txt_number.setVisibility(View.INVISIBLE);					//invisible au debut
		txt_number.setTypeface(font);								//appliquer la police
		img_on.setOnClickListener(this);
		
		 // Salle du Capteur
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        
        mplent = MediaPlayer.create(getBaseContext(),R.raw.lent);
		mplent.setLooping(true);
		mpmoyen = MediaPlayer.create(getBaseContext(),R.raw.moyen);
		mpmoyen.setLooping(true);
		mpmoyen2 = MediaPlayer.create(getBaseContext(),R.raw.moyen2);
		mpmoyen2.setLooping(true);
		mpfort = MediaPlayer.create(getBaseContext(),R.raw.fort);
		mpfort.setLooping(true);
		
	}
	/**
	 * The four sound ranges are contiguous (Z<6, 6<=Z<7.5, 7.5<=Z<9, Z>=9), so exactly one sound
	 * block runs per call. The needle then follows a rising branch when Z exceeds pos, or a
	 * falling branch otherwise.
	 */
	@SuppressLint("NewApi")
	public void Position(float iZ){
		
		
		Log.e("position Z", iZ+" ");
		
		// Faible inclinaison : son lent
		if(iZ<6)
		{				
			// While Z stays in the same range the flag is already 1, so the running sound is left
			// alone on every reading.
			if(checksonlent==0){

				
			// A new player is created on each entry into the range, after the range's earlier one
			// is released. Other players are released only if they are playing when the range
			// changes, and a released player is set to null.
			if (mplent!=null) mplent.release();
			mplent = MediaPlayer.create(getBaseContext(),R.raw.lent);
			mplent.setLooping(true);
			mplent.start();
			if (mpmoyen!=null && mpmoyen.isPlaying()) {
				mpmoyen.stop();
				mpmoyen.release();
				mpmoyen=null;
			}
			if (mpmoyen2!=null && mpmoyen2.isPlaying()) {
				mpmoyen2.stop();
				mpmoyen2.release();
				mpmoyen2=null;
			}
			if (mpfort!=null && mpfort.isPlaying()) {
				mpfort.stop();
				mpfort.release();
				mpfort=null;
			}
			
			// Clearing the other flags lets a return to any other range rebuild that range's
			// sound.
			checksonlent=1;
			checksonmoyen=0;
			checksonmoyen2=0;
			checksonfort=0;

			}
		}
		// A partir de 6 tick so son ireguliere
		if(iZ>=6 && iZ<7.5){			
			
			if(checksonmoyen==0){

				if (mpmoyen!=null) mpmoyen.release();
				mpmoyen = MediaPlayer.create(getBaseContext(),R.raw.moyen);
				mpmoyen.setLooping(true);
				if (mplent!=null && mplent.isPlaying()) {
					mplent.stop();
					mplent.release();
					mplent=null;
				}
				if (mpmoyen2!=null && mpmoyen2.isPlaying()) {
					mpmoyen2.stop();
					mpmoyen2.release();
					mpmoyen2=null;
				}
				if (mpfort!=null && mpfort.isPlaying()) {
					mpfort.stop();
					mpfort.release();
					mpfort=null;
				}

				mpmoyen.start();
				checksonlent=0;
				checksonmoyen=1;
				checksonmoyen2=0;
				checksonfort=0;

			}
			
		}
		//Ainsi de suit
		if(iZ>=7.5 && iZ<9){
			
			
			
			if(checksonmoyen2==0){

				if (mpmoyen2!=null) mpmoyen2.release();
				mpmoyen2 = MediaPlayer.create(getBaseContext(),R.raw.moyen2);
				mpmoyen2.setLooping(true);
				if (mplent!=null) {
					
					if(mplent.isPlaying()){
					mplent.stop();
					mplent.release();
					mplent=null;
					}
				}
				if (mpmoyen!=null && mpmoyen.isPlaying()) {
					mpmoyen.stop();
					mpmoyen.release();
					mpmoyen=null;
				}
				if (mpfort!=null && mpfort.isPlaying()) {
					mpfort.stop();
					mpfort.release();
					mpfort=null;
				}

				mpmoyen2.start();
				checksonlent=0;
				checksonmoyen=0;
				checksonmoyen2=1;
				checksonfort=0;

			}
			
			
		}
		if(iZ>=9){			
				if(checksonfort==0){
	
					if (mpfort!=null) mpfort.release();
					mpfort = MediaPlayer.create(getBaseContext(),R.raw.fort);
					mpfort.setLooping(true);
					if (mplent!=null && mplent.isPlaying()) {
						mplent.stop();
						mplent.release();
						mplent=null;
					}
					if (mpmoyen!=null && mpmoyen.isPlaying()) {
						mpmoyen.stop();
						mpmoyen.release();
						mpmoyen=null;
					}
					if (mpmoyen2!=null && mpmoyen2.isPlaying()) {
						mpmoyen2.stop();
						mpmoyen2.release();
						mpmoyen2=null;
					}	
					mpfort.start();
					checksonlent=0;
					checksonmoyen=0;
					checksonmoyen2=0;
					checksonfort=1;
				
			}	
			
			
			
		}
		
		
		
		
	
		
		if(iZ>pos){
			txt_number.setText(iZ+" ");
			
			// Above 9 the needle is pinned at 180 and the text is fixed; pos is not updated here,
			// so it never exceeds 9.
			if(iZ>9){
				Tocompteur=180;
				img_radiation_jaune.setAlpha(255);
				txt_number.setText("500.00");
				// The pivot is given in pixels relative to the view: x at the right edge, y at
				// half the height, so the needle turns about its right-middle point.
				int w= img_aiguille.getWidth();
		       	int h = img_aiguille.getHeight();  
		       	h=h*50/100;
		       	// A 10 ms duration makes the move nearly instant; fillAfter keeps the end angle
		       	// shown, and storing it in compteur makes the next rotation start there.
		       	RotateAnimation anim = new RotateAnimation(compteur,Tocompteur,w,h);
			       anim.setDuration(10);
			       anim.setFillAfter(true);
			       img_aiguille.startAnimation(anim);
				   compteur=Tocompteur;
			}else{
				// Example: Z=7 gives Tocompteur=(7-4)*33=99 degrees, text 99*500/225+100=320.0 and
				// overlay alpha 99.
				pos=iZ;
				//compteur
		       	Tocompteur=(iZ-4)*33;		       	
		       	// a first reading at 4 or below keeps the needle at rest
		       	if(Tocompteur<=0){
		       		Tocompteur=0;
		       	}
		       	//range
		        float numtext = Tocompteur*500/225 + 100;
		        
				txt_number.setText(numtext+" ");
		        
		        // 160 degrees is reached from about Z=8.85 (160/33+4). The angle then snaps to 180
		        // with full overlay, but the text keeps the value computed before the snap.
		        if(Tocompteur>=160){
		        	Tocompteur=180;
					img_radiation_jaune.setAlpha(255);	        	
		        }else{
				// Here the angle is between 0 and 160, so it is a valid alpha.
				img_radiation_jaune.setAlpha((int) Tocompteur);
		        }
		        
		       int w= img_aiguille.getWidth();
		       int h = img_aiguille.getHeight();  
		       h=h*50/100;
		       RotateAnimation anim = new RotateAnimation(compteur,Tocompteur,w,h);
		       anim.setDuration(10);
		       anim.setFillAfter(true);
		       img_aiguille.startAnimation(anim);
			   compteur=Tocompteur;
				
			}
	       
		     
		    		
			
		}else{
			
			// In the falling branch a reading of 4 or less puts the needle at rest, shows "100.00"
			// and hides the overlay.
			if(iZ<=4){
		        Tocompteur=0;		       	
		           img_radiation_jaune.setAlpha(0);				    	
		        txt_number.setText("100.00"); 	
		        int w= img_aiguille.getWidth();
		       	int h = img_aiguille.getHeight();  
		       	h=h*50/100;
		       	RotateAnimation anim = new RotateAnimation(compteur,Tocompteur,w,h);
			       anim.setDuration(10);
			       anim.setFillAfter(true);
			       img_aiguille.startAnimation(anim);
				   compteur=Tocompteur;
					}else{
				        
						// Since pos never exceeds 9, this branch covers 4 < Z <= pos and yields at
						// most 5*33=165 degrees. No snap to 180 is done here, so Z=8.9 gives 161.7
						// degrees.
						pos=iZ;
						//compteur
				       	Tocompteur=(iZ-4)*33;		       	
				       	//range
				        float numtext = Tocompteur*500/225 + 100;
				        
						txt_number.setText(numtext+" ");
				        
				        if(Tocompteur<=0){
				        	Tocompteur=0;
				        	
				        	
				        }
				        img_radiation_jaune.setAlpha((int) Tocompteur);
				        
				       int w= img_aiguille.getWidth();
				       int h = img_aiguille.getHeight();  
				       h=h*50/100;
				       RotateAnimation anim = new RotateAnimation(compteur,Tocompteur,w,h);
				       anim.setDuration(10);
				       anim.setFillAfter(true);
				       img_aiguille.startAnimation(anim);
					   compteur=Tocompteur;
						}
			
		}
		
	}
	@Override
	public void onClick(View v) {
		
		// Only the power button is handled; other views reaching this listener do nothing.
		if(v==img_on){
			if(etat==0){// si etat ==0 si le systeme est eteint
				etat=1;//allumage du systeme
				// Initialisation des valeurs
				compteur=0;
				Tocompteur=0;
				txt_number.setVisibility(View.VISIBLE);
				//changement du logo
				img_on.setImageResource(R.drawable.bouton_on);
				img_ecran.setImageResource(R.drawable.ecran_on);
				img_aiguille.setImageResource(R.drawable.aiguille_on);
				img_compteur.setImageResource(R.drawable.compteur_on);
				
				//Initialisation de l'aiguile a mizer
				//recuperation des dimensions
				int w= img_aiguille.getWidth();
		       	int h = img_aiguille.getHeight();  
		       	h=h*50/100;
				// Creation de l'animation
				animInit = new RotateAnimation(0,180,w,h);
				animInit.setDuration(2000);
				animInit.setFillAfter(true);
			
				img_aiguille.startAnimation(animInit);//lancement de l'animation
				// Creation d'un listener pour la fin du premier mouvement de l'aiguille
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
						        int w= img_aiguille.getWidth();
						       	int h = img_aiguille.getHeight();  
						       	h=h*50/100;
						       	RotateAnimation animreturn = new RotateAnimation(180,0,w,h);
							       animreturn.setDuration(2000);
							       animreturn.setFillAfter(true);
							   
							       img_aiguille.startAnimation(animreturn);
							       // Creation d'un listener pour la fin de l'aiguille a mis chemin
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
										// Registering only after both sweeps end means no reading
										// moves the needle during start-up. With pos at 0, the
										// first reading above 0 takes the rising branch.
										compteur=0;
										pos=0;
										txt_number.setText("");
										mSensorManager.registerListener(mSensorListener,
							                    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							                    SensorManager.SENSOR_DELAY_NORMAL);
																		
									}
								});
							       
					}					
				});				
		        
		
			}else{ // si etat == 1				
				etat=0;
				// With the listener removed, no later reading can restart a sound after the stops
				// below.
				mSensorManager.unregisterListener(mSensorListener);
				txt_number.setVisibility(View.INVISIBLE);
				//stop aux sons
				if (mplent!=null) mplent.stop();
				if (mpmoyen!=null) mpmoyen.stop();
				if (mpmoyen2!=null) mpmoyen2.stop();
				if (mpfort!=null) mpfort.stop();
				// every sound is stopped, so the next start must create its range's sound again
				checksonlent=0;
				checksonmoyen=0;
				checksonmoyen2=0;
				checksonfort=0;
				
				img_radiation_jaune.setAlpha(0);
				img_on.setImageResource(R.drawable.bouton_off);
				img_ecran.setImageResource(R.drawable.ecran_off);
				img_aiguille.setImageResource(R.drawable.aiguille_off);
				img_compteur.setImageResource(R.drawable.compteur_off);				
				//récécération des dimensions de l'aiguille
				int w= img_aiguille.getWidth();
		       	int h = img_aiguille.getHeight(); 
		       	h=h*50/100;
				//Gestion de la fin
		       	
				RotateAnimation animreturn2 = new RotateAnimation(Tocompteur,0,w,h);
			       animreturn2.setDuration(2000);
			       animreturn2.setFillAfter(true);			   
			       img_aiguille.startAnimation(animreturn2);			       
			       animreturn2.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The text was already hidden on turning off; this hides it again once the
						// needle is back at rest.
						txt_number.setVisibility(View.INVISIBLE);
					}
				});               
				
			}
		
			
		}
		
		}
		
	
	private final SensorEventListener mSensorListener = new SensorEventListener() {
		
		
		
        public void onSensorChanged(SensorEvent se) {
            // values[2] is acceleration along the device's Z axis in m/s², about 9.8 with the
            // phone lying flat face up and near 0 when upright. Tilting toward flat therefore
            // raises the reading.
            float z = se.values[2];
            
            
           Position(z);
            
        }

		

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
    };
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the lock is acquired twice at launch; this
		// is harmless without reference counting.
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		// The screen may dim and sleep normally while the activity is not in front.
		mWakeLock.release();
		super.onPause();
	}

    // Libere le verrou de veille a la fermeture de l'activite, arrete le capteur et libere les sons
	@Override
    public void onDestroy() {
        mWakeLock.release();
        // Stops sensor delivery even if the counter is still on when the activity is destroyed.
        mSensorManager.unregisterListener(mSensorListener);
        // Each player that is not null is released to free its media resources.
        if (mplent!=null) mplent.release();
        if (mpmoyen!=null) mpmoyen.release();
        if (mpmoyen2!=null) mpmoyen2.release();
        if (mpfort!=null) mpfort.release();
        super.onDestroy();
    }
}
