/*
 * Hosts one SFrmPlP panel in a resizable "FREE MOTION" window sized to the panel's initial size
 * plus border offsets; new_plt forwards the plot index and reshows the window, and fin_plt hides
 * it, finishes the panel and disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

public class SFrmPlF extends Frame {
  final static boolean IPRT = false;             // debugging
  SFrmPlP  ipan_plt = null;
  final static int woff_frm = 10;
  final static int hoff_frm = 45;
  final static int wscn_frm = SFrmPlP.wini_pan+woff_frm;
  final static int hscn_frm = SFrmPlP.hini_pan+hoff_frm;
  public SFrmPlF () {
  super("FREE MOTION");
  setResizable(true); 
  setSize(wscn_frm,hscn_frm);
  ipan_plt = new SFrmPlP();
  setLayout(new BorderLayout(3,3));
  add("Center",ipan_plt);
  setVisible(true);
 }
// new plot
 public void new_plt(int index) {
  if(ipan_plt != null) {
    ipan_plt.new_plt(index);
    setVisible(true);}
 }
 // finish
 public void fin_plt() {
  setVisible(false);
  if(ipan_plt != null) {
   // Nulling the panel turns later new_plt calls into no-ops.
   ipan_plt.fin_plt(); ipan_plt = null;}
  dispose();
 }

}
