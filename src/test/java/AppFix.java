import java.applet.Applet;
import java.awt.Frame;
import java.awt.Window;

// Test helper: builds an applet as examples/AppRun does (a frame holding it, init, start)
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
}
