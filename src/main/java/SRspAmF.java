/*
 * Shows one SRspAmP panel in a resizable "LOG AMP / LOG FRQ" window sized to the panel's initial
 * dimensions plus border offsets; plot requests are forwarded to the panel, and fin_plt hides and
 * disposes the window.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

public class SRspAmF extends Frame {
 final static boolean IPRT = false;             // debugging
 final static int woff_frm = 10;
 final static int hoff_frm = 45;
 final static int wscn_frm = SRspAmP.panelInitW+woff_frm;
 final static int hscn_frm = SRspAmP.panelInitH+hoff_frm;
 SRspAmP  ipan_plt = null;
 public SRspAmF () {
  super("LOG AMP / LOG FRQ");
  setResizable(true);
  setSize(wscn_frm,hscn_frm);
  ipan_plt = new SRspAmP();
  setLayout(new BorderLayout(3,3));
  add("Center",ipan_plt);
  setVisible(true);
 }
 /**
  * Uses plot index 0.
  */
 public void new_plt() {new_plt(0);}
// new plot
 public void new_plt(int index) {
  // instanceof is false for null, so after fin_plt this skips the panel.
  if(ipan_plt instanceof SRspAmP) {
    ipan_plt.new_plt(index);
    setVisible(true);}
 }
 // finish
 public void fin_plt() {
  setVisible(false);
  if(ipan_plt instanceof SRspAmP) {
   ipan_plt.fin_plt(); ipan_plt = null;}
  dispose();
 }

}
