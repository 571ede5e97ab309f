/*
 * Stand-in for Nokia's device sound API, which no registry serves: only the members that
 * SoundPlayer calls. It plays WAV bytes through the JDK's javax.sound.sampled.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class Sound
{
    public static final int FORMAT_WAV = 1;

    private byte[] data;
    private int    gain = 255;
    private Clip   clip;

    /**
     * Answers 1 for WAV, the one format this stand-in plays, and 0 for any other.
     */
    public static int getConcurrentSoundCount(int type)
    {
        // Fixed here. On a device the count is the handset's own.
        return (type == FORMAT_WAV) ? 1 : 0;
    }

    public Sound(byte[] data, int type)
    {
        // The type is ignored in this stub: the bytes always go to AudioSystem, whereas the device
        // API reads them in the format given.
        this.data = data;
    }

    /**
     * gain runs from 0 (silent) to 255 (full volume).
     */
    public void setGain(int gain)
    {
        this.gain = Math.max(0, Math.min(255, gain));
    }

    /**
     * Stops the sound and frees its audio line.
     */
    public void release()
    {
        if (clip != null)
            clip.close();
    }

    /**
     * Plays the sound loop times.
     */
    public void play(int loop)
    {
        try
        {
            final Clip clip = AudioSystem.getClip();
            this.clip = clip;
            clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(data)));
            if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN))
            {
                FloatControl control = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
                float decibels = (float)(20 * Math.log10(gain / 255.0));
                control.setValue(Math.max(control.getMinimum(), decibels));
            }
            clip.addLineListener(new LineListener()
            {
                public void update(LineEvent event)
                {
                    if (event.getType() == LineEvent.Type.STOP)
                        clip.close();
                }
            });
            clip.loop(loop - 1);
        }
        catch (Exception exp)
        {
            throw new RuntimeException(exp);
        }
    }
}
