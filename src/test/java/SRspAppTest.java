import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test opens a fresh SRspApp through AppFix and afterwards disposes every window.
 */
class SRspAppTest {

  SRspApp app;

  @BeforeEach
  void open() { app = AppFix.open(new SRspApp()); }

  @AfterEach
  void close() { AppFix.close(); }

  String text() { return app.mesg_txa.getText(); }

  void clear() { AppFix.pick(app, app.list_sel, "CLEAR TEXT"); }

  @Test // start: the damping choice holds its seven entries
  void start_builds_dialogue() {
    assertEquals(7, app.sdmp_sel.getItemCount());
    assertEquals("ADJUST", app.sdmp_sel.getItem(6));
  }

  @Test // job 13: |H| = 1 / (2 ALP) at F = F0; ADJUST steps ALP; two multi-curve entries are refused
  void damping_output_response_and_display() {
    AppFix.pick(app, app.sdmp_sel, "ALP= 0.2");
    AppFix.pick(app, app.list_sel, "LIST RESP.");
    // 1 / (2 x 0.2) = 2.50, with phase +90 at F = F0.
    assertTrue(text().contains(" 1.00E+00  2.50E+00  +90.0"), text());
    AppFix.pick(app, app.sdmp_sel, "ADJUST");
    assertTrue(app.dmin_but.isEnabled());
    AppFix.pick(app, app.dmst_sel, "BY  0.100");
    AppFix.press(app, app.dmin_but);                 // 0.707 + 0.1
    assertEquals("ALP= 0.807", app.dmnm_lab.getText());
    clear();
    AppFix.pick(app, app.list_sel, "LIST RESP.");
    // 1 / (2 x 0.807) = 0.620.
    assertTrue(text().contains(" 1.00E+00  6.20E-01  +90.0"), text());
    AppFix.press(app, app.dmdc_but);
    assertEquals("ALP= 0.707", app.dmnm_lab.getText());
    AppFix.pick(app, app.disp_sel, "A + P");
    assertTrue(app.ifrm_amp.isShowing() && app.ifrm_phs.isShowing());
    AppFix.pick(app, app.sout_sel, "DSP+VEL");
    assertEquals(3, SRspCal.isel_sig);
    AppFix.pick(app, app.sdmp_sel, "0.2 ... 2.0");   // refused beside DSP+VEL
    assertEquals("ADJUST", app.sdmp_sel.getSelectedItem());
    AppFix.pick(app, app.srsp_sel, "DSP + VEL + ACC");
    // This entry is refused too, and the choice falls back to DISPLACEMENT.
    assertEquals("DISPLACEMENT", app.srsp_sel.getSelectedItem());
    AppFix.pick(app, app.disp_sel, "PHAS");
    // PHAS alone hides the amplitude window.
    assertFalse(app.ifrm_amp.isShowing());
    AppFix.closing(app, app.ifrm_phs);
    // Closing the last plot window sets the display choice back to HIDE.
    assertEquals("HIDE", app.disp_sel.getSelectedItem());
  }

  @Test // job 14: listings; cursor info, zoom and reset in both plots
  void listings_and_mouse_in_both_plots() {
    AppFix.pick(app, app.list_sel, "DISP NORM.");
    assertTrue(text().contains("GROUND DISP = (j*F)^2 / { (j*F)^2 + 2*ALP*j*F + 1 }"), text());
    clear();
    assertEquals("", text().trim());
    AppFix.pick(app, app.disp_sel, "A + P");
    SRspAmP a = app.ifrm_amp.ipan_plt;
    int x0 = SRspAmP.plotOriginX, y0 = SRspAmP.plotOriginY;
    AppFix.run(() -> a.mouseMoved(AppFix.mouse(a, MouseEvent.MOUSE_MOVED, x0 + 50, y0 + 50, 0)));
    assertTrue(a.textCount > 0 && Arrays.asList(a.textLines).toString().contains("FRQ"));
    double fmin = a.freqMin;
    AppFix.drag(a, x0 + 50, y0 + 20, x0 + 120, y0 + 90);
    // The box's left edge, 50 px right of the origin, becomes the new freqMin: fmin + 50 / 37 at
    // 37 px per unit, within 0.05.
    assertEquals(fmin + 50. / 37, a.freqMin, 0.05);
    AppFix.run(() -> a.mousePressed(AppFix.mouse(a, MouseEvent.MOUSE_PRESSED, x0 + 50, y0 + 50, InputEvent.META_MASK)));
    assertEquals(fmin, a.freqMin, 1e-9);

    SRspPhP p = app.ifrm_phs.ipan_plt;
    // The phase plot's origin is given by xscn_plt and htop_plt.
    int xp = SRspPhP.xscn_plt, yp = SRspPhP.htop_plt;
    double pmin = p.fnmn_plt;
    AppFix.drag(p, xp + 20, yp + 20, xp + 80, yp + 80);
    assertNotEquals(pmin, p.fnmn_plt);
    // After the first zoom, a decade spans more than 120 px.
    assertTrue(p.ldec_plt / 3 > 40);
    // a 100 x 40 px box is large enough on release, so the info box must not call it too small
    AppFix.run(() -> {
      p.mousePressed(AppFix.mouse(p, MouseEvent.MOUSE_PRESSED, xp + 10, yp + 10, 0));
      p.mouseDragged(AppFix.mouse(p, MouseEvent.MOUSE_DRAGGED, xp + 110, yp + 50, 0));
    });
    // The info box is checked mid-drag, before the release.
    assertFalse(Arrays.asList(p.ctxt_cur).subList(0, p.ntxt_cur).toString().contains("TOO SMALL"));
    double fzom = p.fnmn_plt;
    AppFix.run(() -> p.mouseReleased(AppFix.mouse(p, MouseEvent.MOUSE_RELEASED, xp + 110, yp + 50, 0)));
    // Only the release applies the zoom.
    assertNotEquals(fzom, p.fnmn_plt);
  }

  @Test // tick digits of a zoomed amplitude plot stay below the "Amp" label
  void no_tick_digit_against_amp_label() {
    AppFix.pick(app, app.disp_sel, "AMPL");
    SRspAmP a = app.ifrm_amp.ipan_plt;
    int x0 = SRspAmP.plotOriginX, y0 = SRspAmP.plotOriginY;
    AppFix.drag(a, x0 + 20, y0 + 20, x0 + 90, y0 + 90);     // digits 2 and 5 get labels
    // move the amplitude window so that the tick of a 5 lies 8 px below the plot top,
    // in the row of the "Amp" label
    double a5 = Math.floor(a.ampMax) - 1 + Math.log10(5);
    while ((a.ampMax - a5) * a.pxPerDecade < 40) a5 -= 1;
    // r5 is the tick's row before the move.
    int r5 = y0 + (int) Math.round((a.ampMax - a5) * a.pxPerDecade);
    // xa lies in the tick-digit column left of the plot, where a vertical drag moves the amplitude
    // window.
    int xa = x0 - 4 - a.boldCharWidth;
    AppFix.drag(a, xa, r5 - 8, xa, r5 + 40);
    // After the drag, the tick of the 5 sits 8 px below the top, within 1 px.
    assertEquals(y0 + 8, y0 + (a.ampMax - a5) * a.pxPerDecade, 1.);
    // The cast requires the panel to draw into a BufferedImage.
    BufferedImage img = (BufferedImage) a.screenImage;
    int ink = 0;
    // The scan covers rows from just below the top through one and a half bold characters, and
    // columns x0-4 to x0-2. A pixel whose low byte is below 128 counts as ink.
    for (int y = y0 + 1; y <= y0 + a.boldCharWidth + a.boldHalfWidth; y++)
      for (int x = x0 - 4; x <= x0 - 2; x++)
        if ((img.getRGB(x, y) & 0xff) < 128) ink++;    // the digits' column beside the label
    assertEquals(0, ink);
  }
}
