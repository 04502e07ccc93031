import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test opens a fresh SXfrApp through AppFix. Afterwards every window is disposed and INF and
 * HLP are turned back on.
 */
class SXfrAppTest {

  SXfrApp app;

  @BeforeEach
  void open() { app = AppFix.open(new SXfrApp()); }

  @AfterEach // CALEX keeps INF and HLP in statics: a test that turns them off leaves them on again
  void close() { AppFix.close(); CalxRnP.info = CalxRnP.help = true; }

  String text() { return app.mesg_txa.getText(); }

  void clear() { AppFix.pick(app, app.list_sel, "CLEAR TEXT"); }

  @Test // job 1: the dialogue and the listing of the default system
  void start_lists_default_system() {
    assertTrue(app.syst_sel.getSelectedItem().startsWith("WIECHERT_Z"));
    // WIECHERT_Z is the default: period 7 s, damping 0.456, Vstat 350.
    assertTrue(text().contains("Per 7.000 [sec]   Damp 0.456"), text());
    assertTrue(text().contains("Vstat = 350"), text());
  }

  @Test // job 2: afac = afc1 * sqrt(sig2); WWSSN_SP lists 6.40E+04 at its default 0.05
  void system_sig2_and_response_set_the_listed_afac() {
    AppFix.pick(app, app.syst_sel, "WWSSN_SP");
    assertTrue(text().contains("Sig2 = 0.0500    Afac(VEL) = 6.40E+04 [s]"), text());
    clear();
    // 6.40E+04 * sqrt(1.E-5 / 0.05) = 905.6: a leading 9 keeps its decade and its digits
    AppFix.pick(app, app.sig2_sel, "SIG^2  =  1.E-5");
    assertTrue(text().contains("Afac(VEL) = 9.06E+02 [s]"), text());
    clear();
    // Entry 0 of the response choice is the displacement response.
    AppFix.pick(app, app.resp_sel, 0);
    assertTrue(text().contains("Afac(DISP)"), text());
    assertTrue(text().contains("RESPONSE TO GROUND DISPLACEMENT"), text());
  }

  @Test // job 3: AMPL / PHAS windows for the ticked curves; F + Z builds the z-transform at the sampling rate
  void transfer_plots_follow_curves_mode_rate_and_lowpass() {
    AppFix.tick(app, app.outp_chk, true);
    AppFix.tick(app, app.ampr_chk, true);
    AppFix.tick(app, app.phsr_chk, true);
    assertTrue(app.ifrm_amp.isShowing());
    assertTrue(app.ifrm_phs.isShowing());
    // With only OUTP ticked the mask is 1; F + Z adds 256.
    assertEquals(1, app.ifrm_amp.ipan_plt.imsk_plt);
    AppFix.pick(app, app.xfer_sel, " F  +  Z");
    assertEquals(1 + 256, app.ifrm_amp.ipan_plt.imsk_plt);
    assertEquals(20., app.fcal.zplx[0].fsmp);
    int ncof = app.fcal.zplx[0].pnen.ncof;
    AppFix.tick(app, app.lowp_chk, false);       // the lowpass poles leave the denominator
    assertTrue(app.fcal.zplx[0].pnen.ncof < ncof);
    AppFix.pick(app, app.fsmp_sel, "F-SAMP 80.00");
    // A new rate rebuilds the z-transform.
    assertEquals(80., app.fcal.zplx[0].fsmp);
    AppFix.tick(app, app.outp_chk, false);       // no curve left: the windows hide
    AppFix.pick(app, app.xfer_sel, "XFR ( F )");
    // With no curve ticked and F only, the AMPL window hides.
    assertFalse(app.ifrm_amp.isShowing());
  }

  @Test // job 4: an input function opens RESP FCT; the Kueppers length sets the pulse
  void time_response_window_and_kueppers_length() {
    AppFix.tick(app, app.outp_chk, true);
    AppFix.pick(app, app.ifct_sel, "KUEPPERS_2");
    assertTrue(app.ifrm_tim.isShowing());
    AppFix.pick(app, app.lfct_sel, "200 SMP");
    // The stored length is ten times the listed count: 200 SMP gives 2000.
    assertEquals(2000, app.fcal.msmp_inp);
    assertNotEquals(0., app.fcal.frc_inp(100));
    AppFix.pick(app, app.lfct_sel, "50 SMP");
    assertEquals(500, app.fcal.msmp_inp);
    assertEquals(0., app.fcal.frc_inp(100));     // the shorter pulse is over
    AppFix.pick(app, app.ifct_sel, "DOWN SWEEP");
    assertTrue(app.ifrm_tim.isShowing());
    AppFix.closing(app, app.ifrm_tim);
    assertFalse(app.ifrm_tim.isShowing());
    // Closing RESP FCT resets the input choice to entry 0.
    assertEquals(0, app.ifct_sel.getSelectedIndex());
  }

  @Test // job 5: the listings
  void listings() {
    AppFix.tick(app, app.outp_chk, true);
    clear();
    assertEquals("", text().trim());
    AppFix.pick(app, app.list_sel, "LIST SEIS");
    assertTrue(text().contains("Per 7.000 [sec]   Damp 0.456"), text());
    clear();
    AppFix.pick(app, app.list_sel, "LIST COEF");
    assertTrue(text().length() > 200, text());
    clear();
    AppFix.pick(app, app.list_sel, "FREQ RESP");
    assertTrue(text().contains("[Hz]"), text());
    clear();
    AppFix.pick(app, app.ifct_sel, "UNIT STEP");
    AppFix.pick(app, app.list_sel, "TIME RESP");
    String t1 = text();
    AppFix.pick(app, app.list_sel, "CONT TIME");
    assertTrue(text().length() > t1.length(), text());
  }

  @Test // job 6: cursor info, drag zoom, right-click reset, FCT box; closing unticks AMPL
  void mouse_in_amplitude_plot() {
    AppFix.tick(app, app.outp_chk, true);
    AppFix.pick(app, app.ifct_sel, "KUEPPERS_2");  // its spectrum is the FCT box's input signal
    AppFix.tick(app, app.ampr_chk, true);
    AlgPlP p = app.ifrm_amp.ipan_plt;
    // x0 and y0 are static, while the plot's end corner belongs to the panel.
    int x0 = AlgPlP.xscn_plt, y0 = AlgPlP.yscn_plt, x1 = p.xend_plt, y1 = p.yend_plt;
    double fmin = p.fmin_plt;
    int xm = (x0 + x1) / 2, ym = (y0 + y1) / 2;
    AppFix.run(() -> p.mouseMoved(AppFix.mouse(p, MouseEvent.MOUSE_MOVED, xm, ym, 0)));
    assertEquals("FRQ", p.ctxt_cur[1]);
    // The axis is logarithmic, with ldec_plt px per decade. For example, fmin -2 with the cursor
    // 150 px in at 100 px per decade gives 10^-0.5 = 0.316 Hz.
    double f = Math.pow(10, fmin + (double) (xm - x0) / p.ldec_plt);
    // Everything except digits and exponent characters is stripped from the shown number, which
    // must agree within 1 %.
    assertEquals(f, Double.parseDouble(p.cnum_cur[1].replaceAll("[^0-9.E+-]", "")), 0.01 * f);
    AppFix.drag(p, xm, ym, x1 - 5, y1 - 5);
    // A drag starting at the cursor makes its frequency the new left edge.
    assertEquals(f, Math.pow(10, p.fmin_plt), 0.01 * f);
    AppFix.run(() -> p.mousePressed(AppFix.mouse(p, MouseEvent.MOUSE_PRESSED, xm, ym, InputEvent.META_MASK)));
    assertEquals(fmin, p.fmin_plt, 1e-9);
    // A press 2 px inside the FCT box's corner shows the input spectrum; a right press there hides
    // it.
    int xb = p.xinf_plt + 2, yb = p.yinf_plt + 2;
    AppFix.run(() -> p.mousePressed(AppFix.mouse(p, MouseEvent.MOUSE_PRESSED, xb, yb, 0)));
    assertTrue(p.ishw_fft);
    AppFix.run(() -> p.mousePressed(AppFix.mouse(p, MouseEvent.MOUSE_PRESSED, xb, yb, InputEvent.META_MASK)));
    assertFalse(p.ishw_fft);
    AppFix.closing(app, app.ifrm_amp);
    assertFalse(app.ampr_chk.getState());
    assertFalse(app.ifrm_amp.isShowing());
  }

  // CALEX: the dialogue's CALEX ( SWP ) and INIT buttons; the run panel's buttons go to CalxRnP
  void calex_init(String sys) {
    AppFix.pick(app, app.syst_sel, sys);
    AppFix.press(app, app.calx_but);
    // INIT must set iini; if it does not, the current listing is printed as the failure message.
    AppFix.press(app, CalxRnP.iini_but);
    assertTrue(CalxRnP.iini, text());
  }

  // run to the end of the iteration; the final parameters' line, split into its numbers
  String[] calex_run() {
    clear();
    AppFix.press(CalxRnP.irnp, CalxRnP.irun_but);
    // The wait ends once the run is halted, converged or done, and the text holds both the end
    // marker and a GAIN line. It gives up after 90 s.
    AppFix.await(() -> CalxRnP.ihlt && (CalxSub.icnv || CalxSub.idne) && text().matches("(?s).*CALEX E N D.*GAIN.*"));
    // The final parameters are on the third line after the header. A missing header makes the
    // index throw.
    String[] l = text().split("system parameters :\n")[1].split("\n");
    // Fields are split on runs of blanks. The asserts read the period from fit[3] and the damping
    // from fit[4].
    return l[2].trim().split(" +");
  }

  @Test // job 7: CALEX fits period, damping and gain of WIECHERT_Z (7 s, 0.456, Vstat 350)
  void calex_fit_steps_halts_plots_and_resets() {
    calex_init("WIECHERT_Z");
    // 7.700 = 7.0 x 1.1.
    assertTrue(text().contains("per       7.700"), text());  // starts 10 % off
    AppFix.press(CalxRnP.irnp, CalxRnP.istp_but);
    // A single step halts after the first iteration line.
    AppFix.await(() -> CalxRnP.ihlt && text().contains("\n   1  0."));
    AppFix.tick(CalxRnP.irnp, CalxRnP.plot_chk, true);
    assertTrue(CalxRnP.ifrm_plt.isShowing());
    AppFix.press(CalxRnP.irnp, CalxRnP.irun_but);
    // Pressing HALT straight after RUN must set the halt flag.
    AppFix.press(CalxRnP.irnp, CalxRnP.ihlt_but);
    assertTrue(CalxRnP.ihlt);
    String[] fit = calex_run();
    assertTrue(CalxSub.icnv, text());
    // The fit must recover 7 s within 0.01 and 0.456 within 0.002.
    assertEquals(7.0, Double.parseDouble(fit[3]), 0.01);
    assertEquals(0.456, Double.parseDouble(fit[4]), 0.002);
    assertTrue(text().contains("const DSP GAIN =    350 [-]"), text());
    AppFix.closing(CalxRnP.irnp, CalxRnP.ifrm_plt);
    assertFalse(CalxRnP.plot_chk.getState());
    assertFalse(CalxRnP.ifrm_plt.isShowing());
    // RESET goes to the applet: CALEX ends, the dialogue is enabled again and the input choice
    // returns to entry 0.
    AppFix.press(app, CalxRnP.ires_but);
    assertFalse(CalxRnP.calx);
    assertTrue(app.syst_sel.isEnabled());
    assertEquals(0, app.ifct_sel.getSelectedIndex());
  }

  @Test // RESET puts back the curves ticked before CALEX began
  void calex_reset_restores_curve_selection() {
    AppFix.pick(app, app.syst_sel, "WWSSN_SP");
    AppFix.tick(app, app.seis_chk, true);
    AppFix.tick(app, app.galv_chk, true);
    AppFix.press(app, app.calx_but);
    // CALEX narrows the curve mask to 1.
    assertEquals(1, app.fcal.imsk_xff);
    AppFix.press(app, CalxRnP.ires_but);
    // RESET puts back 6, the mask from before CALEX.
    assertEquals(6, app.fcal.imsk_xff);
    assertFalse(app.outp_chk.getState());
    assertTrue(app.seis_chk.getState() && app.galv_chk.getState());
    // The restored checkbox also gets its curve colour back.
    assertEquals(FctCal.colt[2][1], app.galv_chk.getForeground());
  }

  @Test // CALEX takes the sampling rate of the chosen system, also of STS_2 after a table system
  void calex_sampling_rate_of_sts2() {
    AppFix.pick(app, app.syst_sel, "WWSSN_SP");
    // STS_2 is the last entry.
    AppFix.pick(app, app.syst_sel, app.syst_sel.getItemCount() - 1);
    AppFix.press(app, app.calx_but);
    assertEquals("F-SAMP 20.00", app.fsmp_sel.getSelectedItem());
  }

  @Test // a drag zooms the CALEX trace plot also with INF and HLP off
  void calex_trace_zoom_without_info_and_help() {
    AppFix.tick(app, app.info_chk, false);
    AppFix.tick(app, app.help_chk, false);
    calex_init("WIECHERT_Z");
    AppFix.tick(CalxRnP.irnp, CalxRnP.plot_chk, true);
    CalxTrP p = CalxRnP.ifrm_plt.ipan_plt;
    // The trace plot's time limits are static fields of CalxTrP.
    double tlen = CalxTrP.tmax_plt - CalxTrP.tmin_plt;
    AppFix.drag(p, CalxTrP.xscn_plt + 20, CalxTrP.yscn_plt + 20, CalxTrP.xscn_plt + 120, CalxTrP.yscn_plt + 120);
    assertEquals(3, p.izom_plt);
    // A 100 px box must leave less than half the time span.
    assertTrue(CalxTrP.tmax_plt - CalxTrP.tmin_plt < tlen / 2);
  }

  @Test // the pole listing names each pole once: WWSSN_LP's overdamped galvanometer has two real poles
  void calex_lists_both_real_poles() {
    calex_init("WWSSN_LP");
    calex_run();
    assertTrue(CalxSub.icnv, text());
    // Each of the two real poles must be listed.
    assertTrue(text().contains(" -5.30237"), text());
    assertTrue(text().contains(" -7.81977"), text());
  }

  @Test // a WOOD-AND gain summary uses the factor 5 of the direct optical system
  void calex_gain_summary_of_wood_anderson() {
    calex_init("WOOD-AND");
    // The start value of 0.880 is 10 % above 0.8 s.
    assertTrue(text().contains("per       0.880"), text());
    // 5 x 0.880 = 4.40 s, and 5 / 0.880 = 5.68 Hz.
    assertTrue(text().contains("( T > 4.40 [s]  )"), text());
    assertTrue(text().contains("( F > 5.68 [Hz] )"), text());
  }
}
