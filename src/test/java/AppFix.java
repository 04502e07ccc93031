import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.function.BooleanSupplier;

// Test helper: builds an applet as examples/AppRun does (a frame holding it, init, start)
// and hands events from its controls to their listener on the event thread, as AWT does
@SuppressWarnings("removal")
class AppFix {

  /**
   * The steps run in the host's order: init, pack, show, start. The applet is returned so tests
   * can read its fields.
   */
  static <T extends Applet> T open(T app) {
    Frame frm = new Frame(app.getClass().getName());
    frm.add("Center", app);
    app.init();
    frm.pack();
    frm.setVisible(true);
    app.start();
    return app;
  }

  // closes every window the test opened
  static void close() {
    // This disposes every window in the JVM, including plot frames the applet opened itself.
    for (Window w : Window.getWindows()) w.dispose();
  }

  static void run(Runnable r) {
    try {
      // The listener runs on the event thread and has finished before the next assertion. An
      // exception thrown inside fails the test.
      EventQueue.invokeAndWait(r);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  // choose the entry that starts with item
  static void pick(ItemListener l, Choice c, String item) {
    // Both sides are trimmed, so leading blanks such as " F  +  Z" do not matter. If no entry
    // matches, the index runs past the end and getItem throws.
    int i = 0;
    while (!c.getItem(i).trim().startsWith(item.trim())) i++;
    pick(l, c, i);
  }

  static void pick(ItemListener l, Choice c, int i) {
    run(() -> {
      // A select from code fires no item event, so the event AWT would send is passed to the
      // listener by hand.
      c.select(i);
      l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getItem(i), ItemEvent.SELECTED));
    });
  }

  static void tick(ItemListener l, Checkbox c, boolean on) {
    run(() -> {
      // setState fires no event either, so the matching SELECTED or DESELECTED event is sent here.
      c.setState(on);
      l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel(),
          on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    });
  }

  static void press(ActionListener l, Component c) {
    run(() -> l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "")));
  }

  static MouseEvent mouse(Component c, int id, int x, int y, int mod) {
    // The event has time 0 and click count 1. A mod of 0 means the left button; the tests pass
    // META_MASK for a right click.
    return new MouseEvent(c, id, 0, mod, x, y, 1, false);
  }

  // press, drag and release the left button on a plot panel, as a user drawing a zoom box
  static void drag(PanEvL p, int x0, int y0, int x1, int y1) {
    run(() -> {
      // All three events run in one event-thread task, so the panel handles the whole drag before
      // the test reads it.
      p.mousePressed(mouse(p, MouseEvent.MOUSE_PRESSED, x0, y0, 0));
      p.mouseDragged(mouse(p, MouseEvent.MOUSE_DRAGGED, x1, y1, 0));
      p.mouseReleased(mouse(p, MouseEvent.MOUSE_RELEASED, x1, y1, 0));
    });
  }

  // the user closes window w, which l listens to
  static void closing(WindowListener l, Window w) {
    run(() -> l.windowClosing(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
  }

  // waits, at most 90 s, for what another thread (CALEX run, window system) does
  static void await(BooleanSupplier done) {
    // The condition is polled every 50 ms off the event thread. It must become true within 90 s or
    // the test fails.
    long end = System.currentTimeMillis() + 90000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
  }
}
