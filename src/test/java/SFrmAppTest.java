import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test opens a fresh SFrmApp through AppFix and afterwards disposes every window.
 */
class SFrmAppTest {

  SFrmApp app;

  @BeforeEach
  void open() { app = AppFix.open(new SFrmApp()); }

  @AfterEach
  void close() { AppFix.close(); }

  String text() { return app.mesg_txa.getText(); }

  void clear() { AppFix.pick(app, app.list_sel, "CLEAR TEXT"); }

  @Test // start: the damping choice holds its seven entries
  void start_builds_dialogue() {
    assertEquals(7, app.sdmp_sel.getItemCount());
    assertEquals("ADJUST", app.sdmp_sel.getItem(6));
  }

  @Test // job 15: x(T0) of the free oscillator; ADJUST; initial conditions; PLOT; refused combination
  void free_motion_of_the_damped_oscillator() {
    AppFix.pick(app, app.list_sel, "LIST OUTP.");
    // ALP 0.2, x0 = 1: exp(-0.4 pi) (cos wd T0 + 0.2 / sqrt(0.96) sin wd T0), wd T0 = 2 pi sqrt(0.96)
    assertTrue(text().contains("   1.00   +0.2750"), text());
    clear();
    AppFix.pick(app, app.sdmp_sel, "ALP = 1.0");     // critical: (1 + 2 pi) exp(-2 pi)
    AppFix.pick(app, app.list_sel, "LIST OUTP.");
    // (1 + 2 pi) exp(-2 pi) = 7.283 x 0.001867 = 0.0136.
    assertTrue(text().contains("   1.00   +0.0136"), text());
    clear();
    AppFix.pick(app, app.sini_sel, "X(+0) = 0");     // v0 = 1: w0 t exp(-w0 t), 2 pi exp(-2 pi) at T0
    AppFix.pick(app, app.list_sel, "LIST OUTP.");
    // The peak is at w0 t = 1, that is t = 1 / (2 pi) = 0.16 T0.
    assertTrue(text().contains("   0.16   +0.3679"), text());   // its peak 1 / e
    assertTrue(text().contains("   1.00   +0.0117"), text());
    AppFix.pick(app, app.sdmp_sel, "ADJUST");
    assertTrue(app.dmin_but.isEnabled());
    AppFix.pick(app, app.dmst_sel, "BY  0.100");
    AppFix.press(app, app.dmin_but);
    // ADJUST starts from 0.707; one step up by 0.1 gives 0.807, and one step down returns to
    // 0.707.
    assertEquals(SFrmCal.dmpu, 0.807, 1e-9);
    AppFix.press(app, app.dmdc_but);
    assertEquals(SFrmCal.dmpu, 0.707, 1e-9);
    AppFix.tick(app, app.plot_chk, true);
    assertTrue(app.ifrm_tim.isShowing());
    AppFix.pick(app, app.sout_sel, "DSP+VEL");
    AppFix.pick(app, app.sini_sel, "X/V");
    AppFix.pick(app, app.sdmp_sel, "0.2 ... 2.0");   // refused with both other multi-curve entries
    // A refused entry leaves the choice on ADJUST.
    assertEquals("ADJUST", app.sdmp_sel.getSelectedItem());
    AppFix.closing(app, app.ifrm_tim);
    // Closing the plot frame unticks PLOT and hides the window.
    assertFalse(app.plot_chk.getState());
    assertFalse(app.ifrm_tim.isShowing());
  }

  @Test // job 16: listings; cursor info, zoom and reset in the plot
  void listings_and_mouse_in_the_plot() {
    AppFix.pick(app, app.list_sel, "DISP NORM.");
    assertTrue(text().length() > 100, text());
    clear();
    assertEquals("", text().trim());
    AppFix.tick(app, app.plot_chk, true);
    SFrmPlP p = app.ifrm_tim.ipan_plt;
    int x0 = SFrmPlP.xscn_plt, y0 = SFrmPlP.yscn_plt;
    AppFix.run(() -> p.mouseMoved(AppFix.mouse(p, MouseEvent.MOUSE_MOVED, x0 + 50, y0 + 50, 0)));
    // Moving the cursor inside the plot fills the info text.
    assertTrue(p.ntxt_cur > 0, Arrays.toString(p.ctxt_cur));
    double tmin = p.tmin_plt, tmax = p.tmax_plt;
    AppFix.drag(p, x0 + 50, y0 + 20, x0 + 150, y0 + 120);
    // The drag narrows the time window from both sides.
    assertTrue(p.tmin_plt > tmin && p.tmax_plt < tmax, p.tmin_plt + " " + p.tmax_plt);
    // A right press resets the window to the unzoomed limits.
    AppFix.run(() -> p.mousePressed(AppFix.mouse(p, MouseEvent.MOUSE_PRESSED, x0 + 50, y0 + 50, InputEvent.META_MASK)));
    assertEquals(tmin, p.tmin_plt, 1e-9);
  }
}
