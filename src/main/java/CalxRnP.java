import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

// CALEX PROGRAM - RUN-PANEL SUBROUTINES
// -----------------------------------------------

public class CalxRnP extends PanEvL
{
  static final boolean ITST = false ;

  static CalxRnP		irnp = null ;
  static Panel			ipan_dia = null ;
  static Panel			kpan_dia = null ;
  static Font			font_dia = new Font("SansSerif",Font.BOLD,12) ;
  static GridBagLayout	gridbag ;
  static Checkbox		plot_chk ;
  static Button			iini_but,irun_but,ires_but ;
  static Button			istp_but,ihlt_but ;
  static Color			cbgd_pan = Color.yellow ;
  static Color			cbgd_but = cbgd_pan ;
  static Color			cbgd_chk = cbgd_pan ;

  static boolean	calx = false ;	//Calex switch
  static boolean	iini = false ;	//Initialise request
  static boolean    ipar = false ;	//Parameter check flag
  static boolean    ihlt = true ;	//Run halt request
  static boolean    istp = false ; 	//Step request flag
  static boolean    iplt = false ; 	//Plot request flag
  static boolean    info = true ;	//Info gathering flag
  static boolean    help = true ;	//Help gathering flag

  static int		nini = 0 ;		//Run/step startup counter
  static int		islp = 300 ;
  static CalxRun		calx_run = null ;		//Run handler
  static CalxTrF		ifrm_plt = null ;		//Trace plot frame

  static SplXfr splx_syn = null ;	//Transfer model
  static boolean		ispl_syn = false ;	//Transfer model clx flag                  

  static AlgPlF 	ifrm_amp = null ;		//Amplitude plot frame
  static boolean		ishw_amp = false ;	//Amplitude plot request

  static PlgPlF 	ifrm_phs = null ;	//Phase plot frame
  static boolean		ishw_phs = false ;		//Phase plot request

// Control panel constructor
  public CalxRnP()
  {
    calx = false ; iini = false ; ipar = false ; ihlt = true ; istp = false ;
    CalxSub.idne = false ; CalxSub.icnv = false ; iplt = false ; nini = 0 ;

    irnp = this ;	//This CalxRnP instance

    if ( ipan_dia instanceof Panel )
      { } //Panel exists
    else
      set_pan() ; //New Panel
      
    chk_dia() ;					//Control dialog activation check

    if ( calx_run instanceof CalxRun )
      { } //Runner exists
    else
      calx_run = new CalxRun() ;	//New runner
  }

// Reset Calex
  public static void clx_res()
  {
    calx = false ;						//Reset Calex
    ihlt = true ;						//Reset run request
    chk_dia() ;						//Control dialog activation check
    clx_plt() ;
  }

// Activate Calex
  public static void clx_set()
  {
    ihlt = true ;
    calx = true ;						//Initial activation switch
    CalxSub.icnv = false ;
    CalxSub.idne = false ;
    iplt = false ;
    ipar = false ;
    iini = false ;
    CalxPar.ista = 0 ;

    chk_dia() ;						//Control dialog activation check
    clx_plt() ;
  }
  
//Reset state
  public static void clx_in0()
  { 
    ihlt = true ;						//Reset run request
    CalxSub.icnv = false ;
    CalxSub.idne = false ;
    iplt = false ;
    ipar = false ;
    iini = false ;
    CalxPar.ista = 0 ;
  }

/////////////////
//	CONTROL	//
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
//                      
// Dialog initialize function
  public static String clx_in1()
  {
    String retMsg = "";
    // An empty return string means initialisation succeeded. Otherwise it names the first step
    // that failed.
    if ( !(iini = CalxDat.dat_ini()) )
      retMsg = "!!! ERR RET from DAT_INI => CALEX NOT INITIALIZED !!!" ;	//Init error return
    else if ( !(iini = CalxPar.par_chk()) )
      retMsg = "!!! ERR RET from PAR_CHK => CALEX NOT INITIALIZED !!!" ;	//Parameter error
    else if ( !( iini = ( ipar = CalxSub.cal_exs() ) ) ) 
      retMsg = "!!! ERR RET from CAL_EXS => CALEX NOT INITIALIZED !!!" ;	//Parameter error

// Check dialog entries
    chk_dia() ;							//Control dialog activation check
    return retMsg;							//Initialisation return message
  }

// Calculator function
  public static void clx_run()
  {
    // A run that stopped on idne gets another CalxPar.mxit iterations on top of the current limit.
    if ( CalxSub.idne ) CalxSub.mxit += CalxPar.mxit ;	//Convergence fail extension
    // After convergence, each new run divides elim and plim by sqrt(2) and adds one to mend. For
    // example, an elim of 1.0 becomes about 0.707, then 0.5 on the run after that.
    if ( CalxSub.icnv ) {
    	CalxSub.elim /= Math.sqrt(2.) ;
		CalxSub.plim /= Math.sqrt(2.) ;
		CalxSub.mend++ ;							//Loop extension
    }
    // idne is cleared before the runner starts, so a stale end flag cannot halt the new run at
    // once.
    CalxSub.idne = false ;
    istp = false; ihlt = false ;
    // start creates the worker thread only once. Later calls only change ihlt and istp, which the
    // running loop reads.
    calx_run.start() ;
    chk_dia();							//Control dialog activation check
  }

// Halt function
  public static void clx_hlt() 		  	{ ihlt = true ; istp = false ; if ( info ) chk_dia(); }
// Step function
  public static void clx_stp() 	  		{ ihlt = false ;istp = true ; calx_run.start(); if ( info ) chk_dia(); }

// Plot control
  public static void clx_plt()
  {
    if ( iplt ) {
      // The frame is created only on first use. Later plot requests reuse it and restart its plot.
      if ( !(ifrm_plt instanceof CalxTrF) )			//Create trace plot frame
	if ( iplt = ( ifrm_plt = new CalxTrF() ) instanceof CalxTrF ) 
	  ifrm_plt.addWindowListener(irnp) ;		//Window listener
      if ( iplt ) ifrm_plt.new_plt(0) ;
    }
    else if ( ifrm_plt instanceof CalxTrF )				//Close trace plot frame
      ifrm_plt.setVisible(false) ;				

// Enable plot control
    plot_chk.setEnabled( ( ipar & ihlt ) | iplt ) ;		
    plot_chk.setState(iplt) ;			//Plot flag set
    plot_chk.setForeground(iplt?Color.red:Color.black) ; //Plot warning on
    return ;
  }
  
// Check Calex dialog
  public static void chk_dia()
  {
    // When Calex is not active, every run, plot and initialisation flag is forced back to its idle
    // value, whatever path led here.
    if ( !calx ) {
			ihlt = true ; FctCal.ispl_clx = false ;
	    	CalxSub.icnv = false ; CalxSub.idne = false ; ispl_syn = false ;
    		iplt = false ; istp = false ; ipar = false ; iini = false ; nini  =0 ;
    }
    else {
	    // The model and its plots are rebuilt only while halted and initialised, so the worker
	    // thread never sees the model change during a run.
	    if ( ihlt & iini ) {			//Forward halted & initialised ?
	      if ( !CalxSub.idne & !CalxSub.icnv )
			  CalxSub.cal_exe() ;		//Execute min/max/rst actions for calculation
		  set_spl() ;				//Set transfer model
		  if ( FctCal.ispl_clx & ispl_syn )
	    {
	      if ( ifrm_amp instanceof AlgPlF && ishw_amp )
			  ifrm_amp.clx_plt() ;
	      if ( ifrm_phs instanceof PlgPlF && ishw_phs )
			  ifrm_phs.clx_plt() ;
	    }
	    if ( CalxSub.idne | CalxSub.icnv | info )
	    	CalxPar.dsp_gan() ;							//Calculation messages
        }
    } //end calx - else

// Reset dialog enabled state
    ipan_dia.setEnabled(calx) ;
    ires_but.setEnabled(calx) ;		//Reset enabled with activation switch
    kpan_dia.setEnabled(iini) ;		//Control buttons enabled with initialisation
    iini_but.setEnabled( calx & !iini ) ; //Init request enabled
    
    // Run, halt, step and plot buttons keep their last state when iini is false. The disabled
    // kpan_dia still hides them.
    if ( iini )
    {	irun_but.setForeground( ( ipar & !ihlt ) ? Color.red : Color.black ) ;
		irun_but.setEnabled( ipar & ihlt ) ;				//Run enabled if initialised and halted
		ihlt_but.setEnabled( ipar & !ihlt ) ;			//Halt enabled if initialised and not halt
		istp_but.setEnabled( ipar ) ;						//Step enabled if initialised
        plot_chk.setEnabled( ( ipar & ihlt ) | iplt ) ;		//Enable plot control
	}
    return ;
  }

// Static spline model setup
  private static void set_spl()
  {

    // ispl_syn is assigned here and is false whenever the model is not built. chk_dia tests it
    // before redrawing the amplitude and phase plots.
    if ( ispl_syn = ( calx & iini & ipar & ihlt ) ) {

	  // kmod counts one coefficient per first-order term and two per second-order term, plus one.
	  // For example, 3 first-order and 2 second-order terms give 3 + 4 + 1 = 8.
	  int kmod = CalxSub.npl1 - CalxSub.nlw1 + 2 * ( CalxSub.npl2 - CalxSub.nlw2 ) + 1 ;
      
	  // An existing SplXfr is reused when it has at least kmod coefficients. It is replaced only
	  // when it is missing or too small.
	  if ( !( splx_syn instanceof SplXfr )
			|| splx_syn.mcof < kmod )
	  { splx_syn = null ; splx_syn = new SplXfr(kmod); }
	  FctCal.ispl_clx = ( FctCal.splx_clx = splx_syn ) instanceof SplXfr ;
 
	  if ( !FctCal.ispl_clx ) return ;
	    
	  splx_syn.spl_zer() ;							//Synthesis polynomial re-init
	  splx_syn.pzae.pol_one();						//Reset pole-zero polynomial
	  splx_syn.pnen.pol_one();						//Reset denominator
	  PolDbl pano = new PolDbl(3);				//Auxiliary polynomial

      double valt,valf,valg ;
      double ppol ;
      int nvar = 0 ;
      
	  for ( int j = CalxSub.nlw1 ; j < CalxSub.npl1 ; j++ ) {	//Real pole-zero polynomial
		// A first-order term uses the reciprocal of its period. When the term is marked variable
		// and has a valid index, the value from varf replaces it.
		valt = 1./CalxSub.per1[j] ;
		if ( CalxSub.vrp1[j] && ( nvar = CalxSub.ivp1[j] ) >= 0 )
			valt = 1./CalxSub.varf[nvar] ;
		pano.pol_sp1 ( valt ) ;
		splx_syn.pnen.pol_mpy(pano) ;				//Complex transfer denominator
		// An hp1 term adds one to the numerator shift. Any other first-order type multiplies the
		// numerator gain by 2π times the corner value.
		if ( CalxSub.ctp1[j].equals("hp1") ) splx_syn.pzae.nshf++ ;
		else {
			ppol = 2.*Math.PI*valt; splx_syn.pzae.ramp *= ppol ;
		}
     } //end npl1 loop
     for ( int j = CalxSub.nlw2 ; j < CalxSub.npl2 ; j++ ) {				//Second order pole-zero polynomial
		valf = 1./CalxSub.per2[j] ;		//Oscillator constant
		if ( CalxSub.vrp2[j]
					  && ( nvar = CalxSub.ivp2[j] ) >= 0 )
				valf = 1./CalxSub.varf[nvar] ;
		ppol = 2.*Math.PI*valf ;

		valg = CalxSub.dmp2[j] ;		//Damping constant
		if ( CalxSub.vrd2[j]
					  && ( nvar = CalxSub.ivd2[j] ) >= 0 )
				valg = CalxSub.varf[nvar] ;
		pano.pol_sp2 ( valg, valf ) ;	//Complex roots
		splx_syn.pnen.pol_mpy(pano) ;		//Complex transfer denominator
		// hp2 shifts the numerator by two and leaves the gain alone. bp2 shifts by one and
		// multiplies the gain by 2πf. Any other type multiplies the gain by (2πf)².
		if ( CalxSub.ctp2[j].equals("hp2") )	//High pass or band pass complex
			{ splx_syn.pzae.nshf += 2 ; }	//Num part 0
		else if ( CalxSub.ctp2[j].equals("bp2") ){ splx_syn.pzae.nshf++ ;
			splx_syn.pzae.ramp *= ppol ; }	//Num part 1
		else { ppol *= ppol; splx_syn.pzae.ramp *= ppol ; }	       	//Num part 2
      } //end npl2 loop

	  // The overall amplitude is read from varf at position CalxPar.iamp, so that index must lie
	  // within varf.
	  int j = CalxPar.iamp ;	//Amplitude index
	  splx_syn.ramp = CalxSub.varf[j] ;		//Overall amplitude constant
	  // ista is set to 7 before spl_nrm, which then normalises the model.
	  splx_syn.ista = 7 ;
	  splx_syn.spl_nrm(); 					//Normalised model
	  CalxSub.inew_syn = false ;					//New synthesis flag

    } //end calx & iini

    return ;
  }

// Window close action
  public void windowClosing(WindowEvent evt)
  {
    // Only closing the trace plot frame is handled here. Any other window sends this event without
    // effect.
    if ( evt.getSource() == ifrm_plt ) {
      // Unchecks the box and clears iplt, then lets clx_plt hide the frame and update the
      // checkbox's enabled state.
      plot_chk.setState(iplt=false) ;		//Uncheck plot switch
      clx_plt() ;							//Update plot switches & frame
    }
  }
  
// Buttons pressed code
  public synchronized void actionPerformed(ActionEvent evt)
  {
    Object src = evt.getSource();
    if ( src == irun_but )	clx_run() ;
    else if ( src == ihlt_but )	clx_hlt() ;
    else if ( src == istp_but )	clx_stp() ;
  }

// Checkboxes pressed code  
  public synchronized void itemStateChanged(ItemEvent evt) // Checkboxes
  {
    if ( evt.getSource() == plot_chk ) {
      iplt = plot_chk.getState() ;
      clx_plt() ;
    }
  }

////////////////
// DIALOG PANELS //
///////////////////////////////////////////////////////////////////////////////////////////////////////////////
                 
  private static void set_pan()
  {
// Set up the control panel
    gridbag = new GridBagLayout() ;
    // Both panels share one GridBagLayout, which keeps a separate set of constraints for each
    // component.
    ipan_dia = new Panel() ;
    ipan_dia.setFont(font_dia) ;
    ipan_dia.setBackground(cbgd_pan) ;
    ipan_dia.setLayout(gridbag) ;
    kpan_dia = new Panel() ;
    kpan_dia.setFont(font_dia) ;
    kpan_dia.setBackground(cbgd_pan) ;
    kpan_dia.setLayout(gridbag) ;

    ires_but = new Button("RESET") ;
    ires_but.setBackground(cbgd_but) ;
    ires_but.setForeground(Color.black) ;
    ires_but.setEnabled(false) ;		//Enabled on activation
        
    iini_but = new Button("INIT") ;
    iini_but.setBackground(cbgd_but) ;
    iini_but.setForeground(Color.black) ;
    iini_but.setEnabled(false) ;	//Not enabled until calc requested

    irun_but = new Button("RUN") ;
    irun_but.setBackground(cbgd_but) ;
    irun_but.setForeground(Color.black ) ;
    irun_but.setEnabled(false) ;
    // irnp must be set before set_pan runs, because it is registered as the button and checkbox
    // listener.
    irun_but.addActionListener(irnp) ;

    ihlt_but = new Button("HALT") ;
    ihlt_but.setBackground(cbgd_but) ;
    ihlt_but.setForeground(Color.black) ;
    ihlt_but.addActionListener(irnp) ;

    istp_but = new Button("STEP") ;
    istp_but.setBackground(cbgd_but) ;
    istp_but.setForeground(Color.black) ;
    istp_but.addActionListener(irnp) ;

// Plot checkbox    
    plot_chk = new Checkbox("TRCE PLOT") ;
    plot_chk.setBackground(cbgd_chk) ;
    plot_chk.setForeground( Color.black ) ;
    plot_chk.addItemListener(irnp) ;

// Control dialog
    constrain ( kpan_dia, irun_but, 0, 0, 1, 1, 2, 0, 2, 0 ) ;
    constrain ( kpan_dia, ihlt_but, 1, 0, 1, 1, 2, 0, 2, 0 ) ;
    constrain ( kpan_dia, istp_but, 2, 0, 1, 1, 2, 0, 2, 0 ) ;
    constrain ( kpan_dia, plot_chk, 3, 0, 1, 1, 2, 0, 2, 2, GridBagConstraints.NONE, GridBagConstraints.EAST ) ;

    constrain ( ipan_dia, ires_but, 0, 0, 1, 1, 2, 2, 2, 2 ) ;
	constrain ( ipan_dia, iini_but, 1, 0, 1, 1, 2, 2, 2, 4 ) ;
    // kpan_dia spans four columns. Its controls are enabled or disabled together through
    // kpan_dia.setEnabled in chk_dia.
    constrain ( ipan_dia, kpan_dia, 2, 0, 4, 1, 0, 4, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST ) ;

    ipan_dia.setVisible(true) ;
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
	constrain ( cont, comp, gridx,gridy, gridwidth,gridheight,
				  GridBagConstraints.NONE,GridBagConstraints.WEST,0.,0., 0,0,0,0 ) ;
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
				  GridBagConstraints.NONE,GridBagConstraints.WEST,0.,0., top,left,bottom,right ) ;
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
	constrain ( cont, comp, gridx,gridy, gridwidth,gridheight,
				  fill,anchor,1.,1., top,left,bottom,right ) ;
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
     // Insets are set only when some margin is positive. Otherwise the GridBagConstraints default
     // is kept.
     if ( top + bottom + left + right > 0 )
     	con.insets =
     		new Insets(top,left, bottom,right) ;
     ((GridBagLayout)cont.getLayout()).setConstraints(comp, con);
     cont.add(comp);

     return ;
  }

  
} // end CalxRnP class
