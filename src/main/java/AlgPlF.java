/*
 * Shows a resizable AWT window holding one AlgPlP panel built from a FctCal, and passes plot
 * requests on to that panel. The frame owns the panel until fin_plt hides the window, finishes the
 * panel, drops it and disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

public class AlgPlF extends Frame {

  static final boolean IPRT = false;

  static final int woff_frm = 10, hoff_frm = 45;
  /**
   * The window is the panel's starting size plus fixed margins, for example wini_pan+10 wide and
   * hini_pan+45 high.
   */
  static final int wscn_frm = AlgPlP.wini_pan+woff_frm;
  static final int hscn_frm = AlgPlP.hini_pan+hoff_frm;

  AlgPlP ipan_plt = null;


  //*** CONSTRUCTOR ***
  //*******************
  public AlgPlF(FctCal cal) {
    super("LOG AMP / LOG FRQ");

    setResizable(true);
    setSize(wscn_frm, hscn_frm);
    ipan_plt = new AlgPlP(cal);

    setLayout(new BorderLayout(3,3));
    add("Center", ipan_plt);

    setVisible(true);

    return;
  }


  //*** new_plt with default mode 0 ***
  //***********************************
  public void new_plt(int ind) {

    new_plt(ind,0);

    return;
  }


  //*** new_plt ***
  //***************
  public void new_plt(int ind, int mode) {

    // After fin_plt the panel is null, so this test fails and the call does nothing; setVisible
    // shows the window again after a new plot.
    if(ipan_plt instanceof AlgPlP) {
      ipan_plt.new_plt(ind,mode);
      setVisible(true);
    }

    return;
  }


  //*** upd_plt ***
  //***************
  public void upd_plt(int ind) {

    if(ipan_plt instanceof AlgPlP)
      ipan_plt.upd_plt(ind);

    return;
  }


  //*** clx_plt ***
  //***************
  public void clx_plt() {

    if(ipan_plt instanceof AlgPlP)
      ipan_plt.clx_plt();

    return;
  }


  //*** fin_plt ***
  //***************
  public void fin_plt() {

    setVisible(false);
  // The panel is finished before dispose, and nulling it makes any later forwarding call do
  // nothing.
  if(ipan_plt instanceof AlgPlP)
      { ipan_plt.fin_plt(); ipan_plt=null; }
    dispose();

    return;
  }


} // end of class
