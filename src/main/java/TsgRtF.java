/*
 * Opens a resizable window of 520 by 625 pixels that holds one TsgRtP panel in its center, and
 * forwards redraw and shutdown calls to that panel.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

public class TsgRtF extends Frame
{ 

  TsgRtP ipan_plt=null;  
  static final boolean IPRT=false;
  /**
   * The frame sizes are computed once when the class loads, so changing these offsets later does
   * not resize the window.
   */
  static int hoff_frm=45;
  static int woff_frm=0; 
  static final int wscn_frm=520+woff_frm;
  static final int hscn_frm=580+hoff_frm;

  public TsgRtF() {
    super("TSG DIAGRAM");
    setResizable(true);
    setSize(wscn_frm, hscn_frm);// width, height of the window
    ipan_plt = new TsgRtP();
    setLayout(new BorderLayout(3, 3));
    add("Center", ipan_plt);
    setVisible(true);
  }

 public void new_plt(){
       if(ipan_plt!=null){
        ipan_plt.new_plt();
        setVisible(true);
      }
 }

  public void fin_plt(){
    this.setVisible(false);
    if(ipan_plt!=null){
      ipan_plt.fin_plt();
      // After this, new_plt does nothing.
      ipan_plt=null;
    }
   dispose();
  }
}
