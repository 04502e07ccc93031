/*
 * Opens a resizable window that holds one TsgPlP panel in its center and sizes it from the panel's
 * initial size plus a fixed height margin. It forwards redraw and shutdown calls to that panel.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

public class TsgPlF extends Frame {

  TsgPlP ipan_plt=null;  
  static final boolean IPRT=false;
  static final int hoff_frm=45;
  static final int wscn_frm=TsgPlP.wini_pan;
  static final int hscn_frm=TsgPlP.hini_pan+hoff_frm;

  public TsgPlF() {
    super("TSG ADJUST");
    setResizable(true);
    setSize(wscn_frm, hscn_frm);// width, height of the window
    ipan_plt = new TsgPlP();
    setLayout(new BorderLayout(3, 3));
    add("Center", ipan_plt);    
    setVisible(true);
  }

 public void new_plt(int idx){
       if(ipan_plt!=null){
        ipan_plt.new_plt(idx);
        setVisible(true);
      }
 }

  public void fin_plt(){

    this.setVisible(false);
    if(ipan_plt!=null){
      ipan_plt.fin_plt();
      // Clearing the reference turns any later new_plt call into a no-op.
      ipan_plt=null;
    }
       dispose();
  }
}
