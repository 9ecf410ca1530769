import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. It holds the data and images that the actors share, the actors themselves
 * (the player at index 0), and runs them: each tick steps their animations and repaints.
 */
public class GameCanvas extends Canvas implements Runnable {
    // A name for each actor kind, indexed by kind (15 and 17 to 20 are not used)
    public static String[] spriteNames = {"man", "npc0", "yaojishi", "wuqi", "jineng", "hecheng", "cangku",
            "chs", "ltt", "mv", "xh", "weibin", "gtree", "gold", "ktree", "unused", "pillar", "unused", "unused",
            "unused", "unused", "e0", "e1", "e2", "e3", "boss0", "e4", "boss1"};
    // The stats table: a 2-byte header, then one record of spriteStride bytes per kind
    public static int spriteStride = 30;
    /**
     * Bytes 0 and 1 are never filled. The record of kind k starts at 2 + k * 30.
     */
    public static byte[] spriteBuffer;
    // The kinds the map holds, in order along it from the player
    public static int[] mapKinds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 21, 22, 23, 24, 25, 26, 27};
    // The space given to each actor along the map
    public static int spacing = 60;
    // The screen y of the map's top edge, where the actors stand
    public static int mapY = 76;
    // 0: play, 1: the player's selection effect runs, 2: the effect has ended
    public static int gameState;
    public static int selectedIndex;
    public static int screenWidth;
    public static int screenHeight;
    public static Actor[] sprites;
    public static boolean fastMode;
    public static Hero hero;
    public static BossStage[] bossStageSet = {new BossStage(), new BossStage(), new BossStage()};
    // The frames of the selection effect: fImages in fast mode, tileImages otherwise
    public static Image[] fImages = new Image[4];
    public static Image[] tileImages = new Image[4];
    public static Image goldImage;
    public static Image pillarImage;
    public static Image enemy0Image;
    public static Image enemy1Image;
    public static Image enemy2Image;
    public static Image enemy3Image;
    public static Image enemy4Image;
    public static Image boss0Image;
    public static Image boss1Image;
    // Head marks: three 9x14 frames at full health, three 5x15 frames otherwise
    public static Image headMarkImage;
    public static Image smallHeadMarkImage;
    // The ten digits side by side
    public static Image numberImage;
    public static Image altNumberImage;
    public volatile boolean running;

    public GameCanvas() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/sprites.dat"));
            // The count is a signed short. With 28 records the buffer is 2 + 840 = 842 bytes. A
            // shorter file makes readFully throw, which becomes a RuntimeException.
            spriteBuffer = new byte[2 + in.readShort() * spriteStride];
            in.readFully(spriteBuffer, 2, spriteBuffer.length - 2);
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        for (int i = 0; i < 4; i++) {
            fImages[i] = loadImage("/f" + i + ".png");
            tileImages[i] = loadImage("/t" + i + ".png");
        }
        headMarkImage = loadImage("/mark.png");
        smallHeadMarkImage = loadImage("/mark2.png");
        numberImage = loadImage("/num.png");
        altNumberImage = loadImage("/num2.png");
        sprites = new Actor[mapKinds.length];
        for (int i = 0; i < sprites.length; i++) {
            // Kinds above 20 get team 1; all other kinds get team 0.
            sprites[i] = new Actor(mapKinds[i], mapKinds[i] > 20 ? 1 : 0);
            // Actors are 60 pixels apart. Index 16, kind 21, stands at x 960.
            sprites[i].posX = i * spacing;
        }
        hero = new Hero();
        // The player starts at full health, taken from kind 0's baseHp.
        hero.hp = hero.maxHp = sprites[0].baseHp;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e.toString());
        }
    }

    // Draws each digit as its glyph, a tenth of the font strip, from left to right
    public static void drawNumber(Graphics g, String digits, Image font, int x, int y) {
        // The strip holds the glyphs 0 to 9 side by side. A 50-pixel strip gives 5-pixel glyphs.
        // digits may hold only '0' to '9'.
        int w = font.getWidth() / 10;
        for (int i = 0; i < digits.length(); i++) {
            g.setClip(x + i * w, y, w, font.getHeight());
            // The clip keeps one glyph. The strip is shifted left by digit * w so that glyph falls
            // in the clip.
            g.drawImage(font, x + i * w - (digits.charAt(i) - '0') * w, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void run() {
        while (running) {
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].advanceFrame();
            }
            repaint();
            try {
                // Each tick is 80 ms, about 12 ticks a second.
                Thread.sleep(80);
            } catch (InterruptedException e) {
                // An interrupt ends the loop and leaves running unchanged.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        // Actor drawing leaves its own clip set, so the whole screen is opened again first.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x88bbee);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The map scrolls to keep the player in the middle of the screen
        int mapX = (screenWidth >> 1) - sprites[0].posX;
        for (int i = 0; i < sprites.length; i++) {
            sprites[i].draw(g, mapX, mapY);
        }
        // The player's draw sets gameState 2 when the selection effect ends: the selected actor
        // takes the hit
        if (gameState == 2) {
            Actor target = sprites[selectedIndex];
            hero.hitFlags[target.kind] = true;
            // Only kinds above 20 take damage and start a 20-tick flash.
            if (target.kind > 20) {
                target.damageValue = sprites[0].attack;
                target.flashTimer = 20;
            }
            // FIRE selects only while gameState is 0, so this reset allows the next selection.
            gameState = 0;
        }
    }

    protected void keyPressed(int keyCode) {
        Actor player = sprites[0];
        int action = getGameAction(keyCode);
        // Direction codes: 1 down, 2 up, 3 right, 4 left.
        int direction = action == DOWN ? 1 : action == UP ? 2 : action == RIGHT ? 3 : action == LEFT ? 4 : 0;
        if (direction != 0) {
            player.setDirection(direction);
            // The bounds passed are screenHeight - mapY and the map length, 23 * 60 = 1380.
            player.move(direction, 0, 0, screenHeight - mapY, sprites.length * spacing, 3);
        } else if (action == FIRE && gameState == 0) {
            // Selects the first actor that holds the point reach pixels in front of the player
            int x = player.posX + player.facing * player.reach;
            int y = player.posY + (player.height >> 1);
            // The loop starts at 1, so the player never selects itself. The first actor in map
            // order wins.
            for (int i = 1; i < sprites.length; i++) {
                if (sprites[i].inBounds(x, y)) {
                    selectedIndex = i;
                    gameState = 1;
                    return;
                }
            }
        }
    }

    // A held key walks on
    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }
}
