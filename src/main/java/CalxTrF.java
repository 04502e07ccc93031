/*
 * Builds a resizable trace-plot window with a yellow row of six checkboxes above a CalxTrP plot
 * panel. Each checkbox toggles one bit of a trace mask: boxes 0 to 3 go to the background mask and
 * boxes 4 and 5 to the foreground mask. Each change copies both masks into CalxTrP's static masks,
 * resets the plot scalings and redraws. new_plt, upd_plt and fin_plt pass plot work to the panel.
 * The static chk_dia refreshes labels and colours, and it enables the boxes only while
 * CalxRnP.ihlt is set, so traces can only be chosen while the run is halted.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ItemEvent;

// CALEX PROGRAM - PLOT FRAME class
// ------------------------------------------------
public class CalxTrF extends FrmEvL {

	static final boolean IPRT = false ;    	//Debug switch (print on/off)

	/**
	 * Number of trace checkboxes; box n owns mask bit 2^n, so six boxes use bits 1 to 32.
	 */
	static final int MDAT = 6 ;

	/**
	 * Boxes with index below this feed the background mask and carry a two-part label; the rest
	 * feed the foreground mask.
	 */
	static final int ISYN = 4 ;

	static final int woff_frm = 10 ;

	static final int hoff_frm = 45 ;


	  /**
	   * Initial frame size is the plot panel's initial size plus the fixed woff_frm and hoff_frm
	   * offsets.
	   */
	  static int wscn_frm = CalxTrP.wini_pan + woff_frm ;
	  static int hscn_frm = CalxTrP.hini_pan + hoff_frm ;

      Panel ipan_dia = null ;
  	  CalxTrP ipan_plt = null ;				//Trace plot panel

	  static Font  font_dia = new Font("SansSerif",Font.BOLD,12) ;
	  static Color cbgd_pan = Color.yellow ;

	  static Checkbox[] trac_chk = new Checkbox[MDAT] ; //Trace display checkboxes
	  /**
	   * Both masks are static, so every frame instance shares one pair and one checkbox array.
	   */
	  static int imsk_bgd ; 				//Background trace mask
	  static int imsk_fgd ; 				//Foreground trace mask
	  
	  GridBagLayout gridbag ;
  
// CalxTrace Frame constructor
  	public CalxTrF () {

		super("CALEX TRACE PLOT");	//Frame title
	  
		// The masks must be seeded from CalxTrP before set_pan, because set_pan reads them to set
		// each checkbox's initial state.
		imsk_bgd = CalxTrP.imsk_bgd ;				//Initialise background mask
		imsk_fgd = CalxTrP.imsk_fgd ;				//Initialise foreground mask

	  	setResizable(true) ;				//User resizable frame
		setSize(wscn_frm,hscn_frm) ;							//Frame size

    	ipan_plt = new CalxTrP() ;			//Set plot panel
    	set_pan() ;							//Set plot dialog panel
	    setLayout(new BorderLayout( 3,3 )) ;		//Plot frame
    	add("North",ipan_dia) ;
    	add("Center",ipan_plt) ;

		chk_dia();						//Update mask dialog

    	}

	public void new_plt(int ityp)
	{
	    chk_dia() ; CalxTrP.ini_plt() ;
    	if ( ipan_plt instanceof CalxTrP )
      		{ ipan_plt.new_plt(ityp) ; setVisible(true) ; }
    	return ;
  	}

	public void upd_plt()
	{
    	// Labels and colours are refreshed only when halted; during a run only the panel is
    	// redrawn.
    	if ( CalxRnP.ihlt ) chk_dia() ;
		if ( ipan_plt instanceof CalxTrP ) ipan_plt.upd_plt() ;
    	return ;
  	}

	public void fin_plt()
	{
    	setVisible(false) ;
    	// Dropping the panel reference makes the instanceof guards in new_plt and upd_plt skip it
    	// after the frame is finished.
    	if ( ipan_plt instanceof CalxTrP ) {
			ipan_plt.fin_plt() ;
			ipan_plt = null ;
    	}
    	dispose() ;   // note: dispose not destroy
	}

// Check dialog
  public static void chk_dia()
  {
// Set up for display
    for ( int n = 0, k = 1; n < MDAT ; n++,k*=2 )	//Dialog items
		if ( trac_chk[n] instanceof Checkbox ) {
			// Only boxes 1 and 3 get their label rebuilt from the current CalxDat names; the
			// others keep their construction labels.
			if ( n == 1 || n == ( ISYN - 1 ) )
				trac_chk[n].setLabel(
						CalxDat.cnam_sig[n][0] + " " + CalxDat.cnam_sig[n][1] ) ;
			// A box shows its signal colour when its bit is set in either mask, and black
			// otherwise.
			trac_chk[n].setForeground(
						((imsk_bgd | imsk_fgd)&k) != 0 ? CalxDat.ccol_sig[n] : Color.black ) ;
			trac_chk[n].setEnabled( CalxRnP.ihlt ) ;
		}
    return ;
  }


// Checkboxes pressed code
  public synchronized void itemStateChanged(ItemEvent evt)
  {
	Object item = evt.getSource();
	for ( int n = 0, k = 1; n < MDAT ; n++,k*=2 )
		if ( item == trac_chk[n] ) {
			boolean state = trac_chk[n].getState();
			// Example: unchecking box 4 clears bit 16 in imsk_fgd, while checking box 2 sets bit 4
			// in imsk_bgd.
			if ( n < ISYN )
				if ( state )
					imsk_bgd |= k ;
				else
					imsk_bgd &= ~k ;
			else
				if ( state )
					imsk_fgd |= k ;
				else
					imsk_fgd &= ~k ;
		}

	chk_dia();

// Change display masks
	CalxTrP.imsk_bgd = imsk_bgd ;
	CalxTrP.imsk_fgd = imsk_fgd ;
	// Scalings are reset before the redraw so the new trace set is scaled afresh.
	CalxTrP.ini_plt();							//Reset plot scalings
    if ( ipan_plt instanceof CalxTrP )
    	ipan_plt.new_plt(0) ;
  }


  private void set_pan (  ) {
//
// Set up the control panel
// --------------------------------------

	gridbag = new GridBagLayout() ;
	ipan_dia = new Panel() ;
	ipan_dia.setFont(font_dia) ;
	ipan_dia.setBackground(cbgd_pan) ;
	ipan_dia.setLayout(gridbag);

	// The union of both masks decides which boxes start checked.
	int imsk = imsk_bgd | imsk_fgd ;
	for ( int k = 0, l = 1 ; k < MDAT ; k++,l*=2 ) {
	    trac_chk[k] = new Checkbox(CalxDat.cnam_sig[k][0]
			+ ( k<ISYN ? " "+CalxDat.cnam_sig[k][1] : "" ) ) ;
	    trac_chk[k].setState( (imsk&l) != 0 ) ;
	    trac_chk[k].setBackground( cbgd_pan ) ;
    	trac_chk[k].setFont(font_dia) ;
	    trac_chk[k].addItemListener(this);
	    // Each box takes 2-pixel top and bottom insets; only the first box gets a 4-pixel left
	    // inset and only the last a 4-pixel right inset.
	    constrain ( ipan_dia, trac_chk[k], k, 0, 1, 1, 2, k==0?4:0,2,k==(MDAT-1)?4:0 ) ;
	}

    return ;
  }

// Constraint functions default usage

  public static void constrain ( Container cont,
                          Component comp,
                          int gridx,
			  	                  int gridy,
                          int gridwidth,
			  	                  int gridheight )
  {
		// Defaults to no fill, west anchor, zero weights and no insets.
		constrain ( cont, comp, gridx,gridy, gridwidth,gridheight,
					  GridBagConstraints.NONE,GridBagConstraints.WEST,
					  0.,0., 0,0,0,0 ) ;
		return;
  }


  public static void constrain ( Container cont,
                          Component comp,
                          int gridx,
			  	                  int gridy,
                          int gridwidth,
			  	                  int gridheight,
                          int top,int left, int bottom,int right )
  {
		constrain ( cont, comp, gridx,gridy, gridwidth,gridheight,
					  GridBagConstraints.NONE,GridBagConstraints.WEST,
					  0.,0., top,left,bottom,right ) ;
		return;
  }


// Constraint function with insets, fill and anchor (full weights)

  public static void constrain ( Container cont,
                          Component comp,
                          int gridx,
			  	                  int gridy,
                          int gridwidth,
			  	                  int gridheight,
                          int top,int left, int bottom,int right,
                          int fill,
                          int anchor )
  {
		// Uses full weights of 1 so the component shares any spare space.
		constrain ( cont, comp, gridx,gridy, gridwidth,gridheight,
					  fill,anchor,
					  1.,1., top,left,bottom,right ) ;
		return;
  }


// Constraint full function

  public static void constrain ( Container cont,
                          Component comp,
                   		  int gridx,
			  	                  int gridy,
                          int gridwidth,
			  	                  int gridheight,
                          int fill,
                          int anchor,
                          double weightx,
                          double weighty,
                          int top,int left, int bottom,int right  )
  {
     GridBagConstraints con = new GridBagConstraints();

     con.gridx = gridx;
     con.gridy = gridy;
     con.gridwidth = gridwidth;
     con.gridheight = gridheight;
     con.fill = fill;
     con.anchor = anchor;
     con.weightx = weightx;
     con.weighty = weighty;
     // When the inset values sum to zero or less, the GridBagConstraints default insets are kept.
     if ( top + bottom + left + right > 0 )
     	con.insets =
     		new Insets(top,left, bottom,right) ;
     ((GridBagLayout)cont.getLayout()).setConstraints(comp, con);
     cont.add(comp);

     return ;
  }

}
