import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: shows the GameCanvas and runs its loop while the game is active.
 */
public class GameMIDlet extends MIDlet {
    GameCanvas canvas;

    protected void startApp() {
        // The canvas is kept across pause and resume, so its data loads only once.
        if (canvas == null) {
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
        // This must be true before the thread starts, or run returns at once.
        canvas.running = true;
        new Thread(canvas).start();
    }

    protected void pauseApp() {
        canvas.running = false;
    }

    protected void destroyApp(boolean unconditional) {
        canvas.running = false;
    }
}
