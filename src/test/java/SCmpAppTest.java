/*
 * Drives an SCmpApp as a user would: AppFix opens it in a frame before each test, each step hands
 * a selection, tick or window closing to the applet on the event thread, and the test then checks
 * the message text, the calculator's fields or the plot windows. Values read through class names,
 * such as TrcCal.atmx or SCmpTrP.rzom_fct, are static, and close() only disposes the windows, so
 * these values carry over between tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SCmpAppTest {

  SCmpApp app;

  @BeforeEach
  void open() { app = AppFix.open(new SCmpApp()); }

  @AfterEach
  void close() { AppFix.close(); }

  String text() { return app.mesg_txa.getText(); }

  /**
   * Empties the message area, so the next contains check can only match text written after it.
   */
  void clear() { AppFix.pick(app, app.list_sel, "CLEAR TEXT"); }

  @Test // job 8: three systems; a galvanometer system's Afac follows its SIG^2 as afc1 * sqrt(sig2)
  void start_lists_three_systems_and_their_afac() {
    assertTrue(app.syst_sel[0].getSelectedItem().startsWith("WOOD-AND"));
    assertTrue(app.syst_sel[1].getSelectedItem().startsWith("WWSSN_SP"));
    assertTrue(app.syst_sel[2].getSelectedItem().startsWith("WWSSN_LP"));
    AppFix.pick(app, app.list_sel, "LIST SEIS");
    // WWSSN_SP: A_Fac 6.404E+04 at sig2 0.05, shown for displacement as 6.404E+04 * 2 pi / 1.0 s
    assertTrue(text().contains("Sig2 = 0.0500    Afac(DISP) = 4.02E+05"), text());
    clear();
    AppFix.pick(app, app.sig2_sel[1], "0.500");  // ten times sig2: sqrt(10) times Afac
    AppFix.pick(app, app.list_sel, "LIST SEIS");
    // Worked: 4.02E+05 times sqrt(10) = 3.162 gives 1.27E+06.
    assertTrue(text().contains("Sig2 = 0.5000    Afac(DISP) = 1.27E+06"), text());
    clear();
    AppFix.pick(app, app.syst_sel[2], "KIRNOS");
    assertTrue(text().contains("KIRNOS"), text());
  }

  @Test // job 9: AMPL / PHAS of the three systems; F + Z builds z-transforms at the sampling rate
  void transfer_plots_of_the_systems() {
    AppFix.tick(app, app.ampr_chk, true);
    AppFix.tick(app, app.phsr_chk, true);
    assertTrue(app.ifrm_amp.isShowing() && app.ifrm_phs.isShowing());
    // One mask bit per system: 1, 2 and 4 give 7; the z-transform curves add the same bits shifted
    // left by eight, 0x0700.
    assertEquals(7, app.ifrm_amp.ipan_plt.imsk_plt);
    AppFix.pick(app, app.xfer_sel, " F  +  Z");
    assertEquals(7 | 0x0700, app.ifrm_amp.ipan_plt.imsk_plt);
    assertEquals(20., app.fcal.zplx[1].fsmp);
    int ncof = app.fcal.zplx[1].pnen.ncof;
    AppFix.tick(app, app.lowp_chk, false);
    assertTrue(app.fcal.zplx[1].pnen.ncof < ncof);
    AppFix.pick(app, app.fsmp_sel, "F-SAMP 200.0");
    assertEquals(200., app.fcal.zplx[0].fsmp);
    AppFix.closing(app, app.ifrm_amp);
    assertFalse(app.ampr_chk.getState());
  }

  @Test // job 10: impulse inputs open RESP FCT; the pulse length follows its choice
  void time_responses_and_pulse_length() {
    AppFix.pick(app, app.ifct_sel, "KUEPPERS_2");
    assertTrue(app.ifrm_tim.isShowing());
    AppFix.pick(app, app.lfct_sel, "200 SMP");
    // msmp_inp is ten times the listed sample count: 200 SMP gives 2000, and 50 SMP gives 500.
    assertEquals(2000, app.fcal.msmp_inp);
    AppFix.pick(app, app.lfct_sel, "50 SMP");
    assertEquals(500, app.fcal.msmp_inp);
    AppFix.closing(app, app.ifrm_tim);
    assertFalse(app.ifrm_tim.isShowing());
  }

  @Test // job 11: a trace opens TRACE PLOT at the trace's rate; the scale follows its largest sample
  void earthquake_traces() {
    AppFix.pick(app, app.ifct_sel, "TURKEY");
    assertTrue(app.ifrm_trc.isShowing());
    // TURKEY's blocks are sampled at 20 Hz, so the rate choice shows that rate and is disabled
    // while a trace is the input.
    assertEquals("F-SAMP 20.00", app.fsmp_sel.getSelectedItem());
    assertFalse(app.fsmp_sel.isEnabled());
    AppFix.pick(app, app.ifct_sel, "SUMATRA");
    assertEquals("F-SAMP 1.000", app.fsmp_sel.getSelectedItem());
    assertEquals("SUMATRA", FctCal.cnam_trc);
    // atmx must equal the largest absolute sample over all of SumTrc's blocks.
    double amax = 0;
    for (float[] b : SumTrc.atrc) for (float a : b) amax = Math.max(amax, Math.abs(a));
    assertEquals(amax, TrcCal.atmx, 1e-12);
    // atfc scales that maximum to a value above 0.5 and at most 1.05.
    assertTrue(TrcCal.atmx * TrcCal.atfc > 0.5 && TrcCal.atmx * TrcCal.atfc <= 1.05);
    AppFix.pick(app, app.lfct_sel, "SCL x 2.0");
    assertEquals(2., TrcCal.rscl);
    AppFix.pick(app, app.fscl_sel[1], "0.500");
    assertEquals(0.5, SCmpTrP.rzom_fct[1]);
    AppFix.closing(app, app.ifrm_trc);
    assertFalse(app.ifrm_trc.isShowing());
  }

  @Test // a drag zooms the trace plot also with INFO and HELP off
  void trace_zoom_without_info_and_help() {
    AppFix.tick(app, app.info_chk, false);
    AppFix.tick(app, app.help_chk, false);
    AppFix.pick(app, app.ifct_sel, "TURKEY");
    SCmpTrP p = app.ifrm_trc.ipan_plt;
    double tlen = p.tmax_plt - p.tmin_plt;
    AppFix.drag(p, SCmpTrP.xscn_plt + 20, SCmpTrP.yscn_plt + 20, SCmpTrP.xscn_plt + 120, SCmpTrP.yscn_plt + 120);
    // A 100 by 100 pixel box must set izom_plt to 3 and cut the time span by more than half.
    assertEquals(3, p.izom_plt);
    assertTrue(p.tmax_plt - p.tmin_plt < tlen / 2);
  }

  @Test // job 12: the listings
  void listings() {
    AppFix.pick(app, app.list_sel, "LIST COEF");
    assertTrue(text().contains("WWSSN_LP (F) : SYS_OUT / GND_DISP"), text());
    clear();
    assertEquals("", text().trim());
    AppFix.pick(app, app.list_sel, "FREQ RESP");
    // With neither AMPL nor PHAS ticked, FREQ RESP prints a prompt to select one; only after
    // ampr_chk is ticked does it list frequencies in Hz.
    assertTrue(text().contains("SELECT   AMP / PHAS"), text());
    AppFix.tick(app, app.ampr_chk, true);
    AppFix.pick(app, app.list_sel, "FREQ RESP");
    assertTrue(text().contains("[Hz]"), text());
    clear();
    AppFix.pick(app, app.ifct_sel, "UNIT STEP");
    AppFix.pick(app, app.list_sel, "TIME RESP");
    String t1 = text();
    AppFix.pick(app, app.list_sel, "CONT TIME");
    // The CONT TIME listing must be longer than the TIME RESP listing of the same unit step.
    assertTrue(text().length() > t1.length(), text());
  }
}
