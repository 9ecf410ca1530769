/*
 * Unit tests for Actor, run on a headless emulated device so lcdui images and graphics work. Setup
 * builds one GameCanvas, whose constructor loads the shared stats table, images and hero into
 * static fields, and makes a 300x300 off-screen image to draw into. Each test makes its own
 * actors, then either draws them and compares pixels with the top-left colour of a resource image,
 * or checks the numbers Actor exposes. GameCanvas state is static and shared by every test, so
 * resetGame puts back, after each test, the fields that tests change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class ActorTest {
    static Image screen;
    static Graphics g;

    @BeforeClass
    public static void startDevice() {
        // The emulated device must be up before anything touches lcdui; the canvas is built only
        // for the static data its constructor loads.
        Headless.main(new String[0]);
        new GameCanvas();
        screen = Image.createImage(300, 300);
        g = screen.getGraphics();
    }

    /**
     * Static state outlives each test, so the game state, fast mode, stage, flags and hero health
     * a test changes are put back here; hitFlags gets a fresh array rather than cleared entries.
     */
    @After
    public void resetGame() {
        GameCanvas.gameState = 0;
        GameCanvas.fastMode = false;
        GameCanvas.bossStageSet[2].stageNumber = 0;
        GameCanvas.hero.hitFlags = new boolean[GameCanvas.spriteNames.length];
        GameCanvas.hero.hp = GameCanvas.hero.maxHp;
    }

    /**
     * The clip is reset first, because a draw may leave a smaller one, then the screen is filled
     * black so that a pixel of 0 means nothing was drawn there.
     */
    static void clear() {
        g.setClip(0, 0, 300, 300);
        g.setColor(0);
        g.fillRect(0, 0, 300, 300);
    }

    /**
     * getRGB gives ARGB; the mask drops alpha so values compare with colourOf and with the black
     * that clear fills.
     */
    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /**
     * Loads the image anew and takes its top-left pixel as the colour the image draws with.
     */
    static int colourOf(String path) {
        return pixel(GameCanvas.loadImage(path), 0, 0);
    }

    @Test
    public void everyKindIsMadeAndDrawn() {
        int[] kinds = GameCanvas.mapKinds;
        for (int i = 0; i < kinds.length; i++) {
            Actor actor = new Actor(kinds[i], 0);
            clear();
            actor.draw(g, 100, 150);
            assertTrue("kind " + kinds[i], actor.width > 0 && actor.height > 0);
        }
        Actor player = new Actor(0, 0);
        assertEquals(GameCanvas.spriteNames[0], player.name);
        // GameCanvas set hero.maxHp from sprites[0].baseHp, so a new player must read the same
        // value.
        assertEquals(GameCanvas.hero.maxHp, player.baseHp);
        assertEquals(36, player.height);
        assertEquals(-8, player.centerOffset);
    }

    @Test
    public void recordFieldsAreReadInOrder() {
        byte[] table = GameCanvas.spriteBuffer;
        // The table is swapped for an all-zero copy that holds only the test record; finally puts
        // the real one back, since every later Actor reads it.
        try {
            GameCanvas.spriteBuffer = new byte[table.length];
            // Record of kind 12: short i holds 0x0100 + i, so a byte swap would show
            for (int i = 0; i < 15; i++) {
                GameCanvas.spriteBuffer[2 + 12 * 30 + 2 * i] = 1;
                GameCanvas.spriteBuffer[2 + 12 * 30 + 2 * i + 1] = (byte) i;
            }
            Actor tree = new Actor(12, 0);
            int[] got = {tree.baseHp, tree.attack, tree.defense, tree.speed, tree.range, tree.cooldown, tree.mana,
                    tree.cost, tree.exp, tree.gold, tree.bonus, tree.rarity, tree.centerOffset, tree.hitOffsetY,
                    tree.hitW, tree.hitH};
            // fields[i] is the short that value i must come from: baseHp reads short 1, giving
            // 0x0101; attack and defense both read short 2, speed and range both read short 3, and
            // short 0 feeds none of them.
            int[] fields = {1, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
            for (int i = 0; i < fields.length; i++) {
                assertEquals("value " + i, 0x100 + fields[i], got[i]);
            }
        } finally {
            GameCanvas.spriteBuffer = table;
        }
    }

    @Test
    public void stageBoostsKinds23And24() {
        // base23 is built at stage 0, the reset value, so each boosted actor is measured against
        // unboosted stats: stages 4, 7 and 9 add 300, 500 and 650 attack and 40, 60 and 70 bonus.
        Actor base23 = new Actor(23, 1);
        int[] stages = {4, 7, 9};
        int[] attack = {300, 500, 650};
        int[] bonus = {40, 60, 70};
        for (int i = 0; i < stages.length; i++) {
            GameCanvas.bossStageSet[2].stageNumber = stages[i];
            Actor boosted = new Actor(23, 1);
            assertEquals(base23.attack + attack[i], boosted.attack);
            assertEquals(base23.bonus + bonus[i], boosted.bonus);
        }
        Actor base24 = new Actor(24, 1);
        // The shared enemy3Image is cleared around the stage-12 actor, which must get 100 more
        // attack, 50 more bonus and the colour of /e3_1.png.
        GameCanvas.enemy3Image = null;
        GameCanvas.bossStageSet[2].stageNumber = 12;
        Actor late24 = new Actor(24, 1);
        assertEquals(base24.attack + 100, late24.attack);
        assertEquals(base24.bonus + 50, late24.bonus);
        assertEquals(colourOf("/e3_1.png"), pixel(late24.image, 0, 0));
        GameCanvas.enemy3Image = null;
    }

    @Test
    public void kind26KeepsItsOwnImageAfterKind24() {
        Actor e3 = new Actor(24, 1);
        Actor e4 = new Actor(26, 1);
        // Kind 26, built right after kind 24, must hold a different image, with the colour of
        // /e4.png.
        assertNotSame(e3.image, e4.image);
        assertEquals(colourOf("/e4.png"), pixel(e4.image, 0, 0));
    }

    @Test
    public void drawsSpritesWhateverTheLastClip() {
        Actor enemy = new Actor(21, 1);
        clear();
        // A 1x1 clip left over from earlier drawing would hide the frame unless draw sets its own
        // clip.
        g.setClip(0, 0, 1, 1);
        enemy.draw(g, 100, 150);
        // Pixel x 106 lies inside the frame drawn rightwards from screen x 100.
        assertEquals(colourOf("/e0.png"), pixel(screen, 106, 170));
        // Facing -1 mirrors the frame to the left of screenX
        enemy.facing = -1;
        clear();
        enemy.draw(g, 100, 150);
        assertEquals(colourOf("/e0.png"), pixel(screen, 94, 170));
        assertEquals(0, pixel(screen, 106, 170));
        // The player covers its hit box whichever way it faces
        Actor player = new Actor(0, 0);
        // States 3 and 4 give the two facings; in both, the player's colour runs 16 pixels from
        // getHitX to getHitX + 15 and stops at getHitX + 16.
        for (int state = 3; state <= 4; state++) {
            player.setState(state);
            clear();
            player.draw(g, 100, 150);
            assertEquals(colourOf("/man.png"), pixel(screen, player.getHitX(), 160));
            assertEquals(colourOf("/man.png"), pixel(screen, player.getHitX() + 15, 160));
            assertEquals(0, pixel(screen, player.getHitX() + 16, 160));
        }
    }

    @Test
    public void npcShowsTheHeadMarkOfTheHerosHealth() {
        Actor npc = new Actor(1, 0);
        clear();
        npc.draw(g, 100, 150);
        // No mark shows at 112,130, above the sprite's screen point, until the hero has flagged
        // kind 1.
        assertEquals(0, pixel(screen, 112, 130));
        GameCanvas.hero.hitFlags[1] = true;
        npc.draw(g, 100, 150);
        assertEquals(colourOf("/mark.png"), pixel(screen, 112, 130));
        // Any health below maxHp switches to the small mark image, while the NPC body still shows
        // at 100,150.
        GameCanvas.hero.hp--;
        clear();
        npc.draw(g, 100, 150);
        assertEquals(colourOf("/mark2.png"), pixel(screen, 112, 130));
        assertEquals(colourOf("/npc0.png"), pixel(screen, 100, 150));
    }

    @Test
    public void damageNumberFloatsWhereItStartedAndCountsDown() {
        Actor enemy = new Actor(22, 1);
        enemy.damageValue = 25;
        enemy.flashTimer = 20;
        clear();
        enemy.draw(g, 100, 150);
        // Two 5-pixel digits of the team-1 font, first drawn at the sprite's top
        assertEquals(colourOf("/num.png"), pixel(screen, 109, 157));
        assertEquals(100, enemy.labelX);
        // labelX stays 100 after the actor moves 30, so the number stays where it started; 20
        // draws in all bring flashTimer from 20 to 0, one per draw.
        enemy.posX += 30;
        for (int i = 1; i < 20; i++) {
            enemy.draw(g, 100, 150);
        }
        assertEquals(100, enemy.labelX);
        assertEquals(0, enemy.flashTimer);
        // A team-0 actor draws its number with the other font, num2.png.
        Actor npc = new Actor(2, 0);
        npc.damageValue = 7;
        npc.flashTimer = 20;
        clear();
        npc.draw(g, 100, 150);
        assertEquals(colourOf("/num2.png"), pixel(screen, 100, 150));
    }

    @Test
    public void selectionEffectEndsInGameState2() {
        Actor player = new Actor(0, 0);
        GameCanvas.selectedIndex = 1;
        // With gameState 1 the player's draw runs the selection effect, whose first frame, t0.png,
        // starts at the hit box's left edge.
        GameCanvas.gameState = 1;
        clear();
        player.draw(g, 100, 150);
        assertEquals(colourOf("/t0.png"), pixel(screen, player.getHitX(), 150));
        // Draws 2 to 8 keep state 1; the ninth ends the effect, sets state 2 and resets animTick.
        for (int i = 2; i < 9; i++) {
            player.draw(g, 100, 150);
        }
        assertEquals(1, GameCanvas.gameState);
        player.draw(g, 100, 150);
        assertEquals(2, GameCanvas.gameState);
        assertEquals(0, player.animTick);
        GameCanvas.gameState = 1;
        // In fast mode the same effect starts with f0.png instead.
        GameCanvas.fastMode = true;
        clear();
        player.draw(g, 100, 150);
        assertEquals(colourOf("/f0.png"), pixel(screen, player.getHitX(), 150));
    }

    @Test
    public void framesAreHeldThenWrap() {
        Actor enemy = new Actor(21, 1);
        // Frame 0 is held three ticks and frame 1 four; the eighth tick wraps back to frame 0 and
        // sets animDone.
        int[] expected = {0, 0, 0, 1, 1, 1, 1, 0};
        for (int i = 0; i < expected.length; i++) {
            assertFalse(enemy.animDone);
            enemy.advanceFrame();
            assertEquals("tick " + i, expected[i], enemy.frameIndex);
        }
        assertTrue(enemy.animDone);
        // setAnimId clears animDone, and a hidden actor counts no ticks, so frameTick stays 0.
        enemy.setAnimId(0);
        assertFalse(enemy.animDone);
        enemy.visible = false;
        enemy.advanceFrame();
        assertEquals(0, enemy.frameTick);
    }

    @Test
    public void moveStopsAtTheMapEdges() {
        Actor player = new Actor(0, 0);
        // With a map width of 60 the player stops at 54 going right and at 6 going left, 6 pixels
        // inside each end; going down it stops at 60 and going up at -33.
        for (int i = 0; i < 40; i++) {
            player.setDirection(3);
            player.move(3, 0, 0, 100, 60, 3);
        }
        assertEquals(54, player.posX);
        assertEquals(4, player.state);
        assertEquals(1, player.facing);
        for (int i = 0; i < 40; i++) {
            player.setDirection(4);
            player.move(4, 0, 0, 100, 60, 3);
        }
        assertEquals(6, player.posX);
        assertEquals(-1, player.facing);
        for (int i = 0; i < 40; i++) {
            player.move(1, 0, 0, 100, 60, 3);
        }
        assertEquals(60, player.posY);
        for (int i = 0; i < 40; i++) {
            player.move(2, 0, 0, 100, 60, 3);
        }
        assertEquals(-33, player.posY);
        // Turning down sets state 2 and keeps the last facing, -1.
        player.setDirection(1);
        assertEquals(2, player.state);
        assertEquals(-1, player.facing);
        // The drawn position moves 3 pixels whatever the step
        player.resetAll();
        player.move(3, 0, 0, 100, 60, 5);
        assertEquals(5, player.stepX);
        assertEquals(3, player.posX);
        // Only the player and kinds above 20 turn
        Actor tree = new Actor(12, 0);
        tree.setState(3);
        assertEquals(0, tree.facing);
        Actor enemy = new Actor(21, 1);
        enemy.setState(3);
        assertEquals(-1, enemy.facing);
    }

    @Test
    public void boxesFollowTheState() {
        Actor player = new Actor(0, 0);
        player.posY = 10;
        int y = 10 + GameCanvas.mapY;
        // posY 10 puts the actor's top at mapY + 10, and screenX 100 is the point its boxes are
        // placed from.
        player.screenX = 100;
        // state: drawX, drawY, drawWidth, hitX, hitY, hitHeight
        int[][] boxes = {
                {-1, -1, -1, -1, -1, -1},
                {92, y + 36 - 44, 16, 92, y, 30},
                {92, y + 36 - 16, 16, 92, y, 20},
                {84, y, 22, 84, y, 28},
                {100, y, 20, 100, y, 28}};
        // In states 1 and 2, drawY is y + 36 minus a height of 44 or 16, so the drawn box keeps
        // its bottom at y + 36, the 36-pixel player's feet; state 3 starts 16 left of screenX, at
        // 84, and state 4 starts at screenX.
        for (int state = 0; state < boxes.length; state++) {
            player.state = (byte) state;
            int[] got = {player.getDrawX(), player.getDrawY(), player.getDrawWidth(), player.getHitX(),
                    player.getHitY(), player.getHitHeight()};
            for (int i = 0; i < got.length; i++) {
                assertEquals("state " + state + " value " + i, boxes[state][i], got[i]);
            }
        }
        // These checks run in state 4, left set by the loop: x 116 at y + 36 is inside, and x 117
        // at y is not.
        assertTrue(player.containsPoint(116, y + 36));
        assertFalse(player.containsPoint(117, y));
        // inAttackRange accepts -8 but not -9, and inBounds at x 16 accepts y 46 but not 47.
        assertTrue(player.inAttackRange(-8, 10));
        assertFalse(player.inAttackRange(-9, 10));
        assertTrue(player.inBounds(16, 46));
        assertFalse(player.inBounds(16, 47));
        Actor boss = new Actor(25, 1);
        boss.screenX = 100;
        // Kind 25's draw box, 168 wide from 16, is centred on screenX 100, while its hit box
        // starts at 60, 20 below mapY, and is 90 tall.
        assertEquals(16, boss.getDrawX());
        assertEquals(60, boss.getHitX());
        assertEquals(GameCanvas.mapY + 20, boss.getHitY());
        assertEquals(168, boss.getDrawWidth());
        assertEquals(90, boss.getHitHeight());
        Actor boss1 = new Actor(27, 1);
        boss1.screenX = 100;
        // Kind 27's draw box, 24 wide from 88, is also centred on 100; its hit box starts at 72
        // and is 170 tall.
        assertEquals(88, boss1.getDrawX());
        assertEquals(72, boss1.getHitX());
        assertEquals(24, boss1.getDrawWidth());
        assertEquals(170, boss1.getHitHeight());
    }
}
