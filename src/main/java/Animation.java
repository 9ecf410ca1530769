import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite sheet's frames and animations, read from a .dat file (layout in README). Each frame is
 * a region of the sheet; each animation lists the frames it shows and how many ticks each is held.
 */
public class Animation {
    // frames[f] is x, y, width and height of frame f in the sheet
    public int[][] frames;
    // frameData[anim][2i] is the frame shown at step i, frameData[anim][2i+1] the ticks it is held
    public int[][] frameData;
    public int[] frameCounts;

    public void load(DataInputStream in) {
        try {
            // The frame count is an unsigned byte, so a sheet holds 0 to 255 frames. Each frame is
            // four signed shorts.
            frames = new int[in.readUnsignedByte()][4];
            for (int i = 0; i < frames.length; i++) {
                for (int j = 0; j < 4; j++) {
                    frames[i][j] = in.readShort();
                }
            }
            // The animation count is an unsigned byte. Each animation then gives its step count as
            // an unsigned byte.
            frameData = new int[in.readUnsignedByte()][];
            frameCounts = new int[frameData.length];
            for (int anim = 0; anim < frameData.length; anim++) {
                frameCounts[anim] = in.readUnsignedByte();
                // Each step takes two bytes, a frame and its ticks. A 3-step animation reads 6
                // bytes.
                frameData[anim] = new int[frameCounts[anim] * 2];
                for (int i = 0; i < frameData[anim].length; i++) {
                    frameData[anim][i] = in.readUnsignedByte();
                }
            }
            // This closes the caller's stream, so nothing can be read from it afterwards.
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Draws a frame with its bottom at y. Facing 1 (or 0) puts its left edge at x; facing -1
     * mirrors it and puts its right edge at x. The clip is set to the frame, so whatever clip the
     * last drawing left does not cut it.
     */
    public void draw(Graphics g, Image image, int x, int y, int frame, int facing) {
        int[] f = frames[frame];
        // Mirroring shifts the frame left by its width: at x 100, a 12-wide frame spans 88 to 99.
        int left = facing < 0 ? x - f[2] : x;
        g.setClip(left, y - f[3], f[2], f[3]);
        g.drawRegion(image, f[0], f[1], f[2], f[3], facing < 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                left, y - f[3], Graphics.TOP | Graphics.LEFT);
    }
}
