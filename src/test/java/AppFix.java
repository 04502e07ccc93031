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
import java.util.function.BooleanSupplier;

// Test helper: builds an applet as examples/AppRun does (a frame holding it, init, start)
// and hands events from its controls to their listener on the event thread, as AWT does
@SuppressWarnings("removal")
class AppFix {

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
    for (Window w : Window.getWindows()) w.dispose();
  }

  static void run(Runnable r) {
    try {
      EventQueue.invokeAndWait(r);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  // choose the entry that starts with item
  static void pick(ItemListener l, Choice c, String item) {
    int i = 0;
    while (!c.getItem(i).trim().startsWith(item.trim())) i++;
    pick(l, c, i);
  }

  static void pick(ItemListener l, Choice c, int i) {
    run(() -> {
      c.select(i);
      l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getItem(i), ItemEvent.SELECTED));
    });
  }

  static void tick(ItemListener l, Checkbox c, boolean on) {
    run(() -> {
      c.setState(on);
      l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel(),
          on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    });
  }

  static void press(ActionListener l, Component c) {
    run(() -> l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "")));
  }

  // waits, at most 90 s, for what another thread (CALEX run, window system) does
  static void await(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 90000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
  }
}
