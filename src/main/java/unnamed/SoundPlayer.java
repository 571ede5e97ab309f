/*
 * Loads four WAV effects and six MIDI tracks from SND.PAK into one shared Vector, with effects at
 * 0–3 and music at 4–9, raising LoadingCanvas progress as it goes. Effects go through a worker
 * thread: soundPlay only posts an index under the object lock, and run polls every 50 ms, takes
 * the request and plays it with the Nokia Sound API. Music plays on the caller's thread through an
 * MMAPI Player. bgm1–bgm3 get a listener that restarts them when they end or stop.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements Runnable, PlayerListener
{
    public String     jarPath    = "";
    public static boolean musicEnabled     = true;  
    public static boolean sfxEnabled       = true;

    /**
     * With soundLoaded this forms a one-slot request: a newer effect overwrites one the worker has
     * not yet taken.
     */
    public int                                                    soundID      = -1;
    public static boolean                                         soundLoaded  = false;
    private static int                                            curMusicIndex = -1;
    /**
     * Entry i is stored in sounds at SFX_FILENAME.length + i, so bgm1.mid is slot 4 and win.mid
     * slot 9.
     */
    private static final String[]                                 MUSIC_FILENAME = {"bgm1.mid", "bgm2.mid", "bgm3.mid", "next.mid", "lost.mid", "win.mid"};
    private static final String[]                                 SFX_FILENAME = {"menu.wav", "rotate.wav", "touch.wav", "rowfall.wav"};
    /**
     * Static, so all instances share it; loadSounds fills it, and both the worker and startPlayer
     * read it.
     */
    public static Vector                                          sounds       = new Vector();
    
    public Thread       updateThread   = null;
    public LoadingCanvas parent        = null;
    private Player      player         = null;
    private Sound       sound          = null;
    public boolean      threadallowed  = true;
    
    public SoundPlayer(String jarPath, LoadingCanvas parent)
    { 
        this.parent  = parent;
        this.jarPath = jarPath;
        
        try 
        {
            // Probes for the Nokia Sound class; if this throws, even with the class missing,
            // effects are switched off for every instance.
            Sound.getConcurrentSoundCount(Sound.FORMAT_WAV);
        } 
        catch (Throwable exp) 
        {
            sfxEnabled = false;
        }
        
        // The worker starts before loading, but it plays nothing until soundLoaded is set.
        updateThread  = new Thread(this);
        updateThread.start();
        
        loadSounds();
    }
    public final void stopMusic()
    {
        stopPlayer();
    }
    public final void playMenuSound()
    {
        if(sfxEnabled)
            soundPlay(0);
    }
    public final void playRotateSound()
    {
        if(sfxEnabled)
            soundPlay(1);
    }
    public final void playTouchSound()
    {
        if(sfxEnabled)
            soundPlay(2);
    }
    public final void playRowfallSound()
    {
        if(sfxEnabled)
            soundPlay(3);
    }
    public final void playBgm1()
    {
        playMusic(0);
    }
    public final void playBgm2()
    {
        playMusic(1);
    }
    public final void playBgm3()
    {
        playMusic(2);
    }
    public final void playLostJingle()
    {
        playMusic(4);
    }
    public final void playWinJingle()
    {
        playMusic(5);
    }
    /**
     * Only changes the flags; music already playing keeps playing.
     */
    public static void setEnabled(boolean music, boolean sfx)
    {
        musicEnabled = music;
        sfxEnabled   = sfx;
    }
    private synchronized void soundPlay(int soundNumber)
    {
        if(!sfxEnabled)
        	return;
        soundID     = soundNumber;
        soundLoaded = true;
    }
    /**
     * Errors while stopping are ignored, and the reference is cleared anyway so the next start
     * builds a new Player.
     */
    private void stopPlayer()
    {       
        if (player != null)
        {
            try
            {
                player.stop();
                player.deallocate();
                player.close();
            }
            catch (Throwable exp) 
            {
            }
        }
        player   = null;
    }
    private void playMusic(int ID)
    {
        // bgm1–bgm3 return here while effects are on, so they play only with effects off and music
        // on; the jingles play if either flag is on.
        if((ID <= 2) && sfxEnabled)
            return;
        if(musicEnabled || sfxEnabled)
        {
            // A pending effect is dropped along with its ID, so the worker never looks up -1.
            synchronized(this)
            {
                soundID     = -1;
                soundLoaded = false;
            }
            // Example: playWinJingle passes 5, giving 4 + 5 = 9, the slot filled from win.mid.
            curMusicIndex = SFX_FILENAME.length + ID;
            startPlayer();
        }
    }
    private void startPlayer()
    {
        if(player != null)
            stopPlayer();
        try
        {
           ByteArrayInputStream inputStream = new ByteArrayInputStream((byte[])sounds.elementAt(curMusicIndex));
           player = Manager.createPlayer(inputStream, "audio/midi");
           // Plays once; repeating bgm1–bgm3 is left to the listener.
           player.setLoopCount(1);
           player.realize();
           // Indexes up to 4 + 2 = 6 are bgm1–bgm3, so only they get the restart listener.
           if(curMusicIndex <= SFX_FILENAME.length + 2)
        	   player.addPlayerListener(this);
           player.start();
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
    }
    private void loadSounds()
    {
        LoadingCanvas.progress = 0;
        parent.refresh();
        
        sounds.setSize(SFX_FILENAME.length + MUSIC_FILENAME.length);
        PakFile.open(jarPath + "SND.PAK");
        // Integer division gives 100 / 10 = 10 per file; the final set to 100 covers any remainder
        // if the count does not divide 100.
        int addPercent = (100/sounds.size());
        
        for(int i = 0; i < SFX_FILENAME.length; i++)
        {
            // Each file is read by its path inside the open pak; effect i goes to slot i.
            sounds.setElementAt(PakFile.read(jarPath + SFX_FILENAME[i]), i);
            LoadingCanvas.progress = LoadingCanvas.progress + addPercent;
            parent.refresh();
        }
        for(int i = 0; i < MUSIC_FILENAME.length; i++)
        {
            sounds.setElementAt(PakFile.read(jarPath + MUSIC_FILENAME[i]), SFX_FILENAME.length + i);
            LoadingCanvas.progress = LoadingCanvas.progress + addPercent;
            parent.refresh();
        }
        PakFile.close();
        
        LoadingCanvas.progress = 100;
        parent.refresh();
        
        soundID      = -1;
    }
    public final void run()
    {
        while(threadallowed)
        {
            long currentTime = System.currentTimeMillis();
            
            int id = -1;
            synchronized(this)
            {
                if(soundLoaded)
                    id = soundID;
                // The request is taken and cleared under the lock, so each posted effect plays at
                // most once.
                soundLoaded = false;
            }
            if(id >= 0)
            {
                try
                {
                	// The previous effect's native sound is freed before a new one is made.
                	if(sound != null)
                	    sound.release();
                	sound = new Sound((byte[])(sounds.elementAt(id)), Sound.FORMAT_WAV);
                	sound.setGain(255);
                    sound.play(1);
                }
                catch(Throwable exp)
                {
                    exp.printStackTrace();
                }
            }
            
            // Yields until 50 ms have passed since this pass began, which sets the polling rate.
            while (currentTime + 50 > System.currentTimeMillis()) 
                Thread.yield();
        }
    }

	public final void playerUpdate(Player musicPlayer, String event, Object eventData) 
	{
		// Events are compared by reference with the PlayerListener constants; on end or stop the
		// track is rewound and started again.
		if(event == PlayerListener.END_OF_MEDIA || event == PlayerListener.STOPPED)
		{
			try
			{
				musicPlayer.setMediaTime(0L);
				musicPlayer.start();
			}
			catch(Throwable exp)
			{
				
			}
		}
	}
}
