/*
 * Starts the MIDlet under MicroEmulator's headless mode and gives the tests ways to play it: keys
 * and commands go through the emulator's DisplayAccess and each is followed by sync, which waits
 * for the event thread to catch up; waitFor and waitForTitle poll until the expected screen is
 * showing; pixel renders the current screen to read a colour; and the store helpers read, write
 * and list MIDP record stores so that tests can seed progress or check what was saved. forget
 * clears a singleton so that the next getInstance behaves as after a restart. Every helper acts on
 * the display of the MIDlet that startToMenu launched, so that must run first.
 */
package uk.co.tallaria.denkiblocks;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's headless mode and plays it as a player would. */
final class Phone {
    /**
     * Game actions from Canvas; key turns them into the key codes the current canvas maps them to.
     */
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
        FIRE = Canvas.FIRE;

    private Phone() {
    }

    /** Starts the game and keys through both splash screens to the main menu. */
    static MainMenu startToMenu() throws Exception {
        // The emulator loads the game with the system class loader and keeps record stores in
        // memory.
        Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--quiet",
            TallariaBlocks.class.getName() });
        waitFor(SplashCanvas.class);
        key(FIRE);
        key(FIRE);
        return (MainMenu) waitFor(MainMenu.class);
    }

    /** Starts the game and opens the puzzle grid for the first time, past its welcome. */
    static PuzzleSelectCanvas startToGrid() throws Exception {
        startToMenu();
        choose("Play Game");
        waitForTitle("Welcome!");
        command("Ok");
        return (PuzzleSelectCanvas) waitFor(PuzzleSelectCanvas.class);
    }

    /** Starts the selected puzzle from the grid: "Get Ready!", "Go!", then the board. */
    static BlockPuzzleCanvas playSelected() throws Exception {
        key(FIRE);
        waitFor(MessageCanvas.class);
        return (BlockPuzzleCanvas) waitFor(BlockPuzzleCanvas.class);
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static TallariaBlocks midlet() {
        return (TallariaBlocks) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return access().getCurrent();
    }

    /** Waits until every event queued so far, paints included, has been handled. */
    static void sync() throws InterruptedException {
        // callSerially runs its Runnable after the events already queued, so the latch falls only
        // once those are handled; the five-second limit turns a blocked event thread into a
        // failure rather than a hang.
        final CountDownLatch done = new CountDownLatch(1);
        access().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue("event queue stuck", done.await(5, TimeUnit.SECONDS));
    }

    /**
     * The current screen must be a Canvas, since only a canvas maps game actions to key codes.
     */
    static void key(int gameAction) throws InterruptedException {
        press(((Canvas) current()).getKeyCode(gameAction));
    }

    /**
     * One sync covers the key event itself; the second waits as well for anything the handler
     * queued while the first was pending, such as a repaint or a screen switch.
     */
    static void press(int keyCode) throws InterruptedException {
        access().keyPressed(keyCode);
        sync();
        sync();
    }

    /** Plays a line of moves such as "UULR" on the current canvas. */
    static void moves(String line) throws InterruptedException {
        for (int i = 0; i < line.length(); i++) {
            // Each letter picks a game action by its place in "UDLR"; any other letter gives index
            // -1 and throws.
            key(new int[] { UP, DOWN, LEFT, RIGHT }["UDLR".indexOf(line.charAt(i))]);
        }
    }

    static void command(String label) throws Exception {
        Displayable d = current();
        // Displayable has no public way to list its commands, so the emulator's non-public
        // getCommands is called by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(d);
        // Only the first command with a matching label is fired, and it goes to the listener with
        // the screen it belongs to.
        for (int i = 0; i < list.size(); i++) {
            Command c = (Command) list.elementAt(i);
            if (c.getLabel().equals(label)) {
                access().commandAction(c, d);
                sync();
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    /**
     * The current screen must be a List; the item is found by its exact text, selected, and then
     * fired as the list's select command, as a real select press would do.
     */
    static void choose(String item) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(item)) {
                list.setSelectedIndex(i, true);
                access().commandAction(List.SELECT_COMMAND, list);
                sync();
                return;
            }
        }
        fail("no item " + item + " in " + list.getTitle());
    }

    static Displayable waitFor(Class type) throws InterruptedException {
        // Polls up to two hundred times at 50 ms, about ten seconds, and asserts again afterwards
        // so a timeout fails with what is on screen.
        for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        assertTrue("expected " + type.getName() + ", showing " + current(), type.isInstance(current()));
        return current();
    }

    static Displayable waitForTitle(String title) throws InterruptedException {
        // Same ten-second poll as waitFor, but on the screen's title, for forms and alerts that
        // share one class.
        for (int i = 0; i < 200 && !title.equals(current().getTitle()); i++) {
            Thread.sleep(50);
        }
        assertTrue("expected " + title + ", showing " + current(), title.equals(current().getTitle()));
        return current();
    }

    /**
     * The screen must be a Form; each StringItem's text is followed by a newline and any other
     * item is skipped, so tests match against lines.
     */
    static String text(Displayable shown) {
        Form form = (Form) shown;
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                all.append(((StringItem) form.get(i)).getText()).append('\n');
            }
        }
        return all.toString();
    }

    /** The colour the current screen shows at (x, y). */
    static int pixel(int x, int y) {
        // The emulator paints the current screen into a fresh 176 by 176 image, so every read
        // repaints the whole screen at that moment.
        Image screen = Image.createImage(176, 176);
        access().paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped so that colours compare as plain 0xRRGGBB values.
        return rgb[0] & 0xffffff;
    }

    static boolean hasStore(String name) {
        // listRecordStores can return null when no store exists, which the loop guard covers.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            if (stores[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Replaces a record store with these records. */
    static void writeStore(String name, byte[][] records) throws Exception {
        // Deleting first means the store holds only these records, whatever an earlier run left in
        // it; an empty array leaves an empty store, which still counts in hasStore.
        if (hasStore(name)) {
            RecordStore.deleteRecordStore(name);
        }
        RecordStore store = RecordStore.openRecordStore(name, true);
        for (int i = 0; i < records.length; i++) {
            store.addRecord(records[i], 0, records[i].length);
        }
        store.closeRecordStore();
    }

    static byte[] readStore(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        // Returns the first record the enumeration yields, which the tests use only on stores
        // holding a single record; a missing store throws because create is false.
        byte[] data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
        store.closeRecordStore();
        return data;
    }

    /** Forgets a singleton, as a restart does, so that the next getInstance reads the stores again. */
    static void forget(Class type) throws Exception {
        // The class must declare a static field named instance; setting it to null leaves any
        // object already built in use by whoever holds it.
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
