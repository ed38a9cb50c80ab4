package bomba;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator, in this JVM, and presses keys on its canvases.
 */
final class Phone {

    private static final long TIMEOUT = 60000;
    private static boolean launched;

    private Phone() {
    }

    static synchronized void launch() {
        launched = true;
        // Runs MicroEmulator in this JVM; the system class loader lets the tests share the
        // MIDlet's static fields, and the memory record stores start empty on each run.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "bomba.Bomba"});
    }

    /** Brings a new title menu up: starts the MIDlet, starts it again after Exit, or goes back to it. */
    static synchronized StartDisplayable start() {
        if (!launched) {
            launch();
        } else if (!(MIDletBridge.getCurrentMIDlet() instanceof Bomba)) {
            // Cleared so title waits for the menu of the restarted MIDlet, not the old one.
            Bomba.startDisplayable = null;
            ((Common) get(Common.class, "instance")).initMIDlet(true);
        } else {
            // Both threads stop before showMenu so no old canvas keeps painting or changing state.
            if (Bomba.gameDisplayable != null) {
                Bomba.gameDisplayable.stopThread();
            }
            if (Bomba.startDisplayable != null) {
                Bomba.startDisplayable.stopThread();
            }
            Bomba.showMenu();
        }
        return title();
    }

    static StartDisplayable title() {
        waitFor("title menu", () -> Bomba.startDisplayable != null && Bomba.startDisplayable.isShown());
        return Bomba.startDisplayable;
    }

    /** Waits for a game to show and to be played. */
    static GameDisplayable game() {
        waitFor("game", () -> Bomba.gameDisplayable != null && Bomba.gameDisplayable.isShown()
                && (Integer) get(Bomba.gameDisplayable, "state") == GameDisplayable.PLAY);
        return Bomba.gameDisplayable;
    }

    static void press(Canvas canvas, int gameAction) {
        // Game actions become key codes through the canvas, as a device's keys do.
        key(canvas, canvas.getKeyCode(gameAction));
    }

    /** A key goes down and up again; the title screen only listens to the first. */
    static void key(Canvas canvas, int keyCode) {
        // The title screen gets no keyReleased.
        if (canvas instanceof StartDisplayable) {
            ((StartDisplayable) canvas).keyPressed(keyCode);
        } else {
            ((GameDisplayable) canvas).keyPressed(keyCode);
            ((GameDisplayable) canvas).keyReleased(keyCode);
        }
    }

    /** Taps a key in a game once the player stands still, and waits until he stands again. */
    static void step(GameDisplayable game, int gameAction) {
        // Waiting first makes the key start a new move from a standing player.
        waitFor("player standing", () -> standing(game));
        press(game, gameAction);
        waitFor("player standing", () -> standing(game));
    }

    static boolean standing(GameDisplayable game) {
        // Standing: playing, no move under way and no action pending.
        return (Integer) get(game, "state") == GameDisplayable.PLAY && (Integer) get(game, "moveCount") == 0
                && (Integer) get(game, "action") == -1;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        // Polls every 5 ms and fails after 60 s.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an error instead of being lost.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Reads a private field; a Class reads the static one. */
    static Object get(Object owner, String name) {
        try {
            // A Class as owner means a static field, read with a null instance.
            return field(owner, name).get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // getDeclaredField finds only fields of that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        // Opens private fields for reading and writing.
        field.setAccessible(true);
        return field;
    }
}
