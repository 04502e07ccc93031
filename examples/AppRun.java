import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// APPLET LAUNCHER - does the applet host's part: creates the applet named by
// the first argument, puts it into a frame, calls init and start; closing the
// frame calls stop and destroy. An optional width and height are set before
// init, as an applet tag would.
//   java -cp target/classes examples/AppRun.java SXfrApp [width height]
@SuppressWarnings("removal")
public class AppRun {
  public static void main(String[] args) throws Exception {
    // args[0] must name an Applet subclass with a no-argument constructor; otherwise the lookup,
    // the constructor call or the cast throws and no frame appears.
    Applet app = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    Frame frm = new Frame(args[0]);
    frm.setLayout(new BorderLayout());
    frm.add("Center", app);
    // The size is set only when both width and height are given. A lone width is ignored. The
    // preferred size is what makes pack keep it.
    if (args.length > 2) {
      app.setSize(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
      app.setPreferredSize(app.getSize());
    }
    app.init();
    frm.pack();
    frm.setVisible(true);
    app.start();
    frm.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        app.stop();
        app.destroy();
        System.exit(0);
      }
    });
  }
}
