/*
 * Drives the game through the MIDlet as a device would: startApp builds the canvas and starts its
 * loop, key codes go to keyPressed, and paint is called by hand into an off-screen image. The
 * player walks, fires at the first enemy and the hit must land; finally stops the loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.Headless;

public class GameMIDletTest {
    @Test
    public void keysWalkAndFireHitsTheEnemyInFront() {
        Headless.main(new String[0]);
        GameMIDlet midlet = new GameMIDlet();
        midlet.startApp();
        GameCanvas canvas = midlet.canvas;
        Actor player = GameCanvas.sprites[0];
        Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        int right = canvas.getKeyCode(Canvas.RIGHT);
        try {
            // Each step moves 3, so three right presses give 9 and one left press brings it back
            // to 6.
            for (int i = 0; i < 3; i++) {
                canvas.keyPressed(right);
            }
            assertEquals(9, player.posX);
            canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
            assertEquals(6, player.posX);
            assertEquals(-1, player.facing);
            // Walk up to the first enemy, kind 21, 16 map positions along
            Actor enemy = GameCanvas.sprites[16];
            assertEquals(21, enemy.kind);
            // The loop stops once the point reach pixels ahead reaches the enemy, 16 × 60 = 960
            // along the map; 400 presses bound it.
            for (int i = 0; i < 400 && player.posX + player.reach < enemy.posX; i++) {
                canvas.keyPressed(right);
            }
            canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
            assertEquals(1, GameCanvas.gameState);
            assertEquals(16, GameCanvas.selectedIndex);
            // The ninth paint ends the selection effect, and the same paint resolves the hit,
            // returning gameState to 0.
            for (int i = 0; i < 9; i++) {
                canvas.paint(screen.getGraphics());
            }
            assertEquals(0, GameCanvas.gameState);
            assertTrue(GameCanvas.hero.hitFlags[21]);
            assertEquals(player.attack, enemy.damageValue);
            // One more paint counts flashTimer down from 20 to 19.
            canvas.paint(screen.getGraphics());
            assertEquals(19, enemy.flashTimer);
        } finally {
            midlet.destroyApp(true);
        }
    }
}
