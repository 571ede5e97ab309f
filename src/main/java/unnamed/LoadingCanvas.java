package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The loading screen: shows the picture from OUT.PAK and a bar that follows progress while the
 * SoundPlayer loads its clips on a thread of this screen's own.
 */
public final class LoadingCanvas extends Canvas implements Runnable
{
    /**
     * Read by paint as a percentage; values outside 0 to 100 draw the fill short of or past the
     * frame.
     */
    public static int   progress     = 0;

    public SoundPlayer  soundPlayer  = null;
    private String      resPath      = "";
    private Image       picture      = null;

    public LoadingCanvas(MIDlet midlet, String gfxPath, String resPath)
    {
        this.resPath = resPath;

        // OUT.PAK is served from the copy that JAmain stored at start-up.
        PakFile.open(gfxPath + "OUT.PAK");
        byte[] data = PakFile.read(gfxPath + "loading.png");
        PakFile.close();
        picture = Image.createImage(data, 0, data.length);

        // soundPlayer stays null until the SoundPlayer constructor returns on this thread, and the
        // test waits for that.
        new Thread(this).start();
    }
    public final void run()
    {
        soundPlayer = new SoundPlayer(resPath, this);
    }
    public final void refresh()
    {
        repaint();
        // serviceRepaints blocks until the pending paint has run, so each progress step is drawn
        // while loading goes on.
        serviceRepaints();
    }
    protected final void paint(Graphics g)
    {
        int width  = getWidth();
        int height = getHeight();

        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.drawImage(picture, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        // The bar runs along the bottom; at 100 it is full.
        g.setColor(0xFFFFFF);
        g.drawRect(4, height - 14, width - 9, 9);
        // At width 240 and progress 50 this is 232 * 50 / 100 = 116 pixels. Dividing first would
        // give 2 * 50 = 100.
        g.fillRect(4, height - 14, (width - 8) * progress / 100, 10);
    }
}
