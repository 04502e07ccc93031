/*
 * Opens a resizable window for the phase over log frequency plot. The window holds one PlgPlP
 * panel built from the given FctCal and passes plot requests through to it. Once fin_plt releases
 * the panel, the passing methods do nothing.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

  // Frame for the phase over log frequency plot
  public class PlgPlF extends Frame {

   static final  boolean	IPRT = false ;
   /**
    * The frame size is the panel's initial size plus these offsets.
    */
   static final  int       woff_frm = 10,
                            hoff_frm = 45,
                           wscn_frm = PlgPlP.wini_pan + woff_frm,
                           hscn_frm = PlgPlP.hini_pan + hoff_frm ;
   PlgPlP  ipan_plt = null ;
   
   
     public PlgPlF( FctCal icalc ) { super("PHASE / LOG FRQ")  ;

		 setResizable(true) ;
		 setSize(  PlgPlF.wscn_frm, PlgPlF.hscn_frm ) ;

    ipan_plt =  new PlgPlP( icalc ) ;
    
   	setLayout(new BorderLayout(3,3)) ;

	add( "Center", ipan_plt  ) ;

		setVisible(true) ;

	 }

   public void new_plt(int icyc) { new_plt( icyc, 0 ) ; }
   
   public void new_plt(int icyc, int inew) {
	  // instanceof is false for null, so calls after fin_plt are ignored. A new plot also shows
	  // the frame again.
	  if( ipan_plt instanceof PlgPlP )  {
			ipan_plt.new_plt( icyc, inew ) ;
			this.setVisible(true) ;
	  }
   }
	  
   
   public void upd_plt( int ipft ) {
	   if( ipan_plt instanceof PlgPlP )  ipan_plt.upd_plt( ipft ) ;
   }

   public void clx_plt() {
	   if( ipan_plt instanceof PlgPlP )  ipan_plt.clx_plt() ;
   }
   
   public void fin_plt(  ) { // done plotting
	   this.setVisible( false ) ;
		if( ipan_plt instanceof PlgPlP ) {
				 ipan_plt.fin_plt() ;
			ipan_plt = null ;
		}
	  dispose() ;
	 }

   
} // Class PlgPlF
