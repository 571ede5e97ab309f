/*
 * Starts the MIDlet once for the whole class and waits until its loading canvas is current and
 * that canvas's sound player exists. The tests then share static state: LoadingCanvas.progress,
 * SoundPlayer's clip list and flags, and PakFile's single open pak. They run in name order because
 * the background-track test stops and restarts the player's worker, and the exit test clears the
 * MIDlet.
 */
package SeldaRia;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

import unnamed.LoadingCanvas;
import unnamed.PakFile;
import unnamed.ResourceHelper;
import unnamed.SoundPlayer;

/**
 * Starts the MIDlet once in MicroEmulator's Headless host. No sound card is assumed: the tests
 * check what the code computes, not what is heard.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JAmainTest
{
    @ClassRule
    public static Timeout timeout = Timeout.seconds(30);

    private static LoadingCanvas canvas;

    @BeforeClass
    public static void startMIDlet() throws Exception
    {
        Headless.main(new String[] {"--usesystemclassloader", "SeldaRia.JAmain"});
        // setCurrent is carried out later on the host's event thread.
        while (JAmain.display == null || JAmain.display.getCurrent() == null)
            Thread.sleep(10);
        canvas = (LoadingCanvas)JAmain.display.getCurrent();
        // run assigns soundPlayer only after the SoundPlayer constructor returns, so a non-null
        // value means every clip has been loaded.
        while (canvas.soundPlayer == null)
            Thread.sleep(10);
    }

    @Test
    public void startShowsLoadingScreenAndLoadsTenClipsOnce() throws Exception
    {
        assertEquals(100, LoadingCanvas.progress);
        assertEquals(10, SoundPlayer.sounds.size());
        // The first four clips carry a WAV "RIFF" header and the other six a MIDI "MThd" header.
        for (int i = 0; i < 10; i++)
            assertEquals(i < 4 ? "RIFF" : "MThd", new String((byte[])SoundPlayer.sounds.elementAt(i), 0, 4));
        // Starting the MIDlet a second time must leave the same canvas current, so no new loading
        // screen is built.
        JAmain.me.startApp();
        Thread.sleep(300);
        assertSame(canvas, JAmain.display.getCurrent());
    }

    @Test
    public void effectsQueueOnlyWhileEnabled()
    {
        SoundPlayer player = canvas.soundPlayer;
        SoundPlayer.setEnabled(true, true);
        player.playRotateSound();
        assertEquals(1, player.soundID);
        SoundPlayer.setEnabled(true, false);
        player.playTouchSound();
        assertEquals(1, player.soundID);
    }

    @Test
    public void backgroundTracksWaitForEffectsOffAndJinglesPlayAlways() throws Exception
    {
        SoundPlayer player = canvas.soundPlayer;
        // The worker is held so that the effect is still pending when the jingle starts.
        player.threadallowed = false;
        // join returns once the worker has stopped, so no other thread changes soundID during the
        // checks below.
        player.updateThread.join();
        SoundPlayer.setEnabled(true, true);
        player.playTouchSound();
        player.playBgm1();
        assertEquals(2, player.soundID);
        player.playWinJingle();
        assertEquals(-1, player.soundID);
        assertFalse(SoundPlayer.soundLoaded);
        SoundPlayer.setEnabled(true, false);
        // soundID is set by hand so that playBgm3, with effects off, must clear it to -1.
        player.soundID = 2;
        player.playBgm3();
        assertEquals(-1, player.soundID);
        player.stopMusic();
        player.threadallowed = true;
        // A finished Thread cannot be started again, so later tests get a new worker.
        player.updateThread = new Thread(player);
        player.updateThread.start();
    }

    @Test
    public void pakEntriesAreFoundByNameAndMissingOnesAreNull()
    {
        PakFile.open(JAmain.RES + "SND.PAK");
        // read keeps only the part after the last '/', so the RES prefix is dropped and "menu.wav"
        // is looked up.
        assertEquals("RIFF", new String(PakFile.read(JAmain.RES + "menu.wav"), 0, 4));
        assertNull(PakFile.read(JAmain.RES + "none.wav"));
        PakFile.close();
        assertNull(PakFile.read(JAmain.RES + "menu.wav"));
        // sizeOf counts 0 for a resource that is not there.
        assertEquals(0, ResourceHelper.sizeOf("/SeldaRia/none.pak"));
    }

    // Named to run last, once the MIDlet is no longer needed.
    @Test
    public void zzExitClearsTheMIDlet()
    {
        JAmain.me.destroyApp(true);
        assertNull(JAmain.me);
        assertNull(JAmain.display);
    }
}
