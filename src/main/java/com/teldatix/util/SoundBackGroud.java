/*
 * Plays one sound file from the app's assets through a MediaPlayer created on the first play and
 * kept until StopSound releases it. reload_sound marks whether the next play must build a new
 * player. PauseSound and StopSound use the player directly, so PlaySound must run first.
 */
package com.teldatix.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class SoundBackGroud {
	
	public MediaPlayer mp;
	private Context activity;
	private String filesound;
	private Boolean reload_sound = true;
	private boolean shouldLoop;
	

	   public SoundBackGroud(String Fichierson , Context context , boolean loop)
	   {
	       this.activity  = context;
	       filesound = Fichierson;
	       shouldLoop=loop;
	   }

	
	public void PlaySound()
	{ 

		if(reload_sound)
		
		{
		reload_sound = false;
		mp = new MediaPlayer();
		AssetFileDescriptor afd;
		try {
			
			 afd = activity.getAssets().openFd(filesound);
			
			 // The asset can sit inside the package file, so its start offset and length select
			 // its bytes within the descriptor.
			 mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			 afd.close();
			 mp.prepare();
			 mp.setLooping(shouldLoop);
			
			 mp.start();
		} catch (Exception e) {
			// not loaded: the next play loads it again
			reload_sound = true;
		}
		}
		else{mp.start();}
		
	       	
	}
	public void PauseSound()
	{
		if (mp.isPlaying()) {
			
			mp.pause();
			
		}	
	}
	
	public void StopSound()
	{
	if (mp.isPlaying()) {
		
		mp.stop();
	}	
	mp.release();
	reload_sound=true;
	}
	
}
