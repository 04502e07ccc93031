import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TsgAppTest {

  TsgApp app;

  /**
   * Each test starts from a fresh application, so presets and selections never carry over.
   */
  @BeforeEach
  void open() { app = AppFix.open(new TsgApp()); }

  @AfterEach
  void close() { AppFix.close(); }

  // type a value into a parameter field (instrument i, parameter j) and press Enter
  void enter(int i, int j, String value) {
    // The field's text is only read when its action fires, so setText is followed by a press.
    app.parm_txf[i][j].setText(value);
    AppFix.press(app, app.parm_txf[i][j]);
  }

  @Test // start: the parameter choice offers no instrument, user parameters and KIRNOS
  void start_builds_dialogue() {
    assertEquals("NO INSTR", app.parm_sel.getSelectedItem());
    assertEquals("KIRNOS", app.parm_sel.getItem(2));
  }

  @Test // job 17: KIRNOS: Rd = Rc / (a - a0), sigma_m = sqrt((1 - a0_s/a_s)(1 - a0_g/a_g)), sigma^2 = (sigma_m q)^2
  void kirnos_preset_and_user_values() {
    AppFix.pick(app, app.parm_sel, "KIRNOS");
    assertEquals("79.50", app.parm_txf[0][5].getText().trim());   // 37.685 / (0.5 - 0.026)
    assertEquals("79.50", app.parm_txf[1][5].getText().trim());   // 548.58 / (8.0 - 1.1)
    assertEquals("0.9042", app.sm2v_lab.getText().trim());
    assertEquals("0.0500", app.sg2v_lab.getText().trim());        // (0.9042 * 0.2473)^2
    assertEquals(Color.black, app.sg2v_lab.getForeground());
    assertEquals("37.24", app.rexv_lab[0].getText().trim());
    assertEquals(Color.black, app.rexv_lab[0].getForeground());
    assertEquals("20.94", app.re0v_lab.getText().trim());
    enter(0, 3, "1.0");                                            // a_s: Rd_s = 37.685 / 0.974
    assertEquals("USER PAR", app.parm_sel.getSelectedItem());
    assertEquals("38.69", app.parm_txf[0][5].getText().trim());
    assertNotEquals("20.94", app.re0v_lab.getText().trim());      // Re_0 follows
    assertEquals(Color.black, app.re0v_lab.getForeground());
  }

  @Test // job 17: a rejected value is reported in ERR and leaves the results invalid (grey)
  void rejected_value_leaves_results_invalid() {
    AppFix.pick(app, app.parm_sel, "USER PAR");                    // Rc, Rd: 500, 1000 and 400, 1200
    assertEquals(Color.black, app.re0v_lab.getForeground());
    enter(0, 0, "");                                               // Rc_s emptied
    assertTrue(app.errv_lab.getText().contains("DEC Rc_s"), app.errv_lab.getText());
    assertEquals(Color.lightGray, app.rexv_lab[0].getForeground());
    assertEquals(Color.lightGray, app.re0v_lab.getForeground());
    enter(0, 0, "500");
    assertEquals(Color.black, app.re0v_lab.getForeground());
    enter(1, 5, "abc");                                            // Rd_g
    assertTrue(app.errv_lab.getText().contains("DECODE ERR : |abc|"), app.errv_lab.getText());
    assertEquals(Color.lightGray, app.rexv_lab[1].getForeground());
    AppFix.pick(app, app.parm_sel, "KIRNOS");
    enter(0, 1, "abc");                                            // CDR_s: the damping derived from it goes too
    assertEquals("UNDEF", app.parm_txf[0][5].getText().trim());
    assertEquals(Color.lightGray, app.re0v_lab.getForeground());
  }

  @Test // job 18: the coupling diagram is shown, hidden, and closed by its window
  void coupling_diagram_show_hide_close() {
    AppFix.pick(app, app.parm_sel, "KIRNOS");
    AppFix.press(app, app.tdia_but);
    assertTrue(app.ifrm_dia.isShowing());
    assertEquals(Color.red, app.tdia_but.getForeground());
    AppFix.press(app, app.tdia_but);
    assertFalse(app.ifrm_dia.isShowing());
    AppFix.press(app, app.tdia_but);
    // Closing the window itself, not the button, must also reset the button colour.
    AppFix.closing(app, app.ifrm_dia);
    assertFalse(app.ifrm_dia.isShowing());
    assertEquals(Color.black, app.tdia_but.getForeground());
  }

  @Test // job 19: dragging q_sigma sets the dialogue's q and sigma^2; zoom and reset
  void adjustment_plot_drag_q_sigma_zoom_and_reset() {
    AppFix.pick(app, app.parm_sel, "KIRNOS");
    AppFix.press(app, app.tadj_but);
    assertTrue(app.ifrm_adj.isShowing());
    TsgPlP p = app.ifrm_adj.ipan_plt;
    // The plot positions stay 0 until the panel is first painted, so the drag must wait for that.
    AppFix.await(() -> p.xqsg_plt > 0);                            // drawn once the window is up
    // The drag moves q_sigma right by 0.2 in q, since qfac_plt is pixels per unit of q, so KIRNOS
    // q 0.2473 becomes about 0.4473.
    int xq = p.xqsg_plt, yq = p.yqsg_plt, x1 = xq + (int) Math.round(0.2 * p.qfac_plt);
    AppFix.drag(p, xq, yq, x1, yq);
    double q = TsgDim.qsig;
    assertEquals(0.4473, q, 0.01);
    assertEquals(FmtNum.fmt_dbl(q, 4, 0).trim(), app.qsgv_lab.getText().trim());
    // sigma^2 is recomputed from the dragged q, so the dialogue follows the plot.
    assertEquals(FmtNum.fmt_dbl(Math.pow(q * TsgDim.rsgm, 2), 4, 0).trim(), app.sg2v_lab.getText().trim());
    double qmin = p.qmin_plt, qmax = p.qmax_plt;
    int xa = p.xscn_plt + 30, ya = p.yscn_plt + 30;
    // Dragging a box inside the plot area zooms in, so the q range must narrow on both sides.
    AppFix.drag(p, xa, ya, xa + 60, ya + 60);
    assertTrue(p.qmin_plt > qmin && p.qmax_plt < qmax, p.qmin_plt + " " + p.qmax_plt);
    // A press carrying META_MASK, which AWT reports for the right button, undoes the zoom and
    // restores the original q range.
    AppFix.run(() -> p.mousePressed(AppFix.mouse(p, MouseEvent.MOUSE_PRESSED, xa, ya, InputEvent.META_MASK)));
    assertEquals(0, p.izom_plt);
    assertEquals(qmin, p.qmin_plt, 1e-9);
  }
}
