/*
 * Builds and drives the main applet panel of a seismograph transfer-function viewer. init wires
 * one shared FctCal calculator to the Sts2Par system and the SXfrPar table, lays out the choosers
 * and check boxes, and then lets set_sys pick a system. Each control event lands in
 * itemStateChanged or actionPerformed, which update the selector fields and FctCal bit masks. They
 * then call either set_fct, to rebuild splines, masks and limits, or just the three plot methods.
 * Those methods create, refresh or hide the amplitude, phase and time windows from the masks,
 * while clx_set, clx_ini and clx_res save, lock and restore the controls around a calex run.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

//=====================================================================
//  class SXfrApp - Main Applet, diale panel, messages. 
//=====================================================================
public class SXfrApp extends AppEvL {
//===========================================================
//  General variables.
//===========================================================
final static boolean ITST  = false;
final static int IDEL = 1, ISTP = 2, IKUP = 3, 
				 IKPH = 4, ISWD = 5, ISWU = 6;
final static int IDSP = 1, IVEL = 2, IACC = 3;
final static int JDIR = 0, JDSP = 1, JVEL = 2, JGAL = 3,
				 JSTV = 4, JSTS=5;
//===========================================================
//  Basic GUI window parameters.
//===========================================================
static int    xscn_all = 0, yscn_all=0,
			  wscn_all = 465, hscn_all = 440;
/**
 * Created in set_pan and handed to FmtNum.set_txa in init and on the CLEAR TEXT list entry; it
 * stays null until set_pan has run.
 */
TextArea mesg_txa = null;
Font     font_txa = new Font( "Monospaced", Font.PLAIN, 12);
/**
 * Message text assembled by clx_ini; it is reset to empty after each output.
 */
String   cmes_txa = "";	
/**
 * Nested panels: ipan_dia holds kpan_dia (system row), lpan_dia (response, SIG^2 and list row),
 * npan_dia (calex button and CalxRnP panel) and jpan_dia (plot controls), plus the INF and HLP
 * boxes.
 */
Panel ipan_dia = null, jpan_dia = null, 
	  kpan_dia = null, lpan_dia = null, npan_dia = null;
Font  font_dia = new java.awt.Font( "SansSerif", 
									Font.BOLD, 12);
Panel ipan_rnp = null;
/**
 * One GridBagLayout instance serves this applet and all five panels; constrain reads it back
 * through each container's getLayout.
 */
GridBagLayout gridbag;
//===========================================================
//  GUI components in main panel.
//===========================================================
Label  syst_lab;
Choice syst_sel, sig2_sel, resp_sel, list_sel,
	   xfer_sel, fsmp_sel, ifct_sel, lfct_sel;
Checkbox outp_chk, seis_chk, galv_chk, 
		 ampr_chk, phsr_chk, 
		 info_chk, help_chk, lowp_chk;
Button   calx_but;
//===========================================================
//  Selector parameters.
//===========================================================
int   isel_sys = 1,	isel_sg2 = 1,
	  isel_rsp = 2, isel_xft = 1, 
	  isel_fsm = FctCal.I_20, 
	  isel_fct = 0, isel_lst = 0,
	  irsp_sav, ifct_sav, ixff_sav, ifsm_sav, isav_par;
/**
 * Stored by clx_set together with the other *_sav fields and written back by clx_res, so clx_res
 * relies on a preceding clx_set.
 */
boolean lowp_sav;
/**
 * fsmp comes from FctCal.fsmp_tab at index isel_fsm-1; fmin and fmax come from the active system
 * class; tmax comes from the table entry, or from Sts2Par after sts_set.
 */
double  fsmp, fmin, fmax, tmax;
/**
 * Output type of the active system: 5 for the Sts2Par entry, otherwise sxfp.iout; 3 enables the
 * SIG^2 chooser, and 4 relabels the third box HP_1 and keeps only SEIS during calex.
 */
int     iout;
//===========================================================
//  References to other classes.
//===========================================================
Sts2Par  stsp = null;
/**
 * Set only when isel_sys lies within 1..nsys, so code that reads it is guarded by iout != 5 or by
 * an isel_sys check.
 */
SXfrPar  sxfp = null;     
FctCal   fcal = null;     // function calculations
CalxRnP  irnp = null;
/**
 * Filled by sts_set or sxf_set in set_fct and handed to fct_ini as the SYS_OUT, SEISMO and galvo
 * curves, which match mask bits 1, 2 and 4.
 */
SplXfr   outp_spl = null,		 // spline tables
		 seis_spl = null,
		 galv_spl = null;
AlgPlF   ifrm_amp = null;		 // amplitude plot window 
/**
 * Mirrors CalxRnP.ishw_amp; plt_amp refreshes in place only when both are true.
 */
boolean	 ishw_amp = false;	 // status indicator
PlgPlF   ifrm_phs = null;	  	 // phase plot window
/**
 * Mirrors CalxRnP.ishw_phs; plt_phs refreshes in place only when both are true.
 */
boolean	 ishw_phs = false;	 // status indicator
RspPlF   ifrm_tim = null; 	 // time plot window
/**
 * Kept only here, with no CalxRnP copy.
 */
boolean	 ishw_tim = false;	 // status indicator
/**
 * The izom values are passed to new_plt as its second argument for an existing window; events set
 * them to 0, 3, 16, 18, 32 or 48 before replotting. idsp_sys is handed once to dsp_sys by set_fct
 * and then cleared.
 */
int izom_xfr = 0, izom_tim = 0, idsp_sys = 0;
/**
 * True between clx_set and clx_res; while it holds, set_fct keeps the forced curve's box disabled.
 */
boolean iclx = false;
/**
 * Printed when a plot is requested but no curve box is checked.
 */
String csel_sig = "\n!!! SELECT SIGNAL ( SYS_OUT ... ) !!!";
										
//=====================================================================
// Initialize.
//=====================================================================
//---------------------------------------------------------------------
//  init - initialize the user interface.
//---------------------------------------------------------------------
public void init () {
// Window sizes are derived from the plot panels' minimums: a minimum height of 300 gives 300 + 150
// + 55 = 505, and the widths add a third instead of a half.
AlgPlP.hini_pan = AlgPlP.hmin_pan 
						+ AlgPlP.hmin_pan / 2 + 55;
AlgPlP.wini_pan = AlgPlP.wmin_pan 
						+ AlgPlP.wmin_pan / 3 + 55;
PlgPlP.wini_pan = PlgPlP.wmin_pan 
						+ PlgPlP.wmin_pan / 3 + 55;
// Static FctCal setup runs before any FctCal is built; the same mask value is passed again to
// fct_res below.
FctCal.mfct  = 3;
FctCal.mask  = 1799;
FctCal.mfci = 6;
stsp = new Sts2Par( );
stsp.test=false;
stsp.iigv=stsp.iimc=stsp.iilc=stsp.iirc=stsp.iint=true;
fcal = new FctCal( );
// Sts2Par reaches this calculator through its static field, so both work on one FctCal instance.
Sts2Par.fcal = fcal;
fcal.iprg = 2;	
Sts2Clx.vdel     = false;
SXfrClx.vdel  = false;
SXfrClx.vsub = false;
FctCal.rtau_clx   = 0.;
setBackground( Color.white);
isel_sys = 1;	   isel_xft = 1;
isel_sg2 = 1;
isel_rsp = 2;	   isel_fsm = FctCal.I_20;
PlgPlP.ibil=AlgPlP.ibil=false;
ishw_tim = ishw_phs = ishw_amp = false;
izom_tim = izom_xfr = 0;
// Display bits 1, 2 and 4 make the first set_fct list the system parameters with mode 7.
idsp_sys = 1 + 2 + 4;
stsp.sts_opt( );
// The tables must be ready before set_pan, which reads SXfrPar.nsys, sxfp_tab, sig2_tab and
// ntab_sg2 to fill the choosers.
SXfrPar.ini_tab( );
fcal.lowp = true; fcal.help = true;   
fcal.info = true; 
isel_lst = 0;  isel_fct = 0;
fcal.ifci = isel_fct;  fcal.ilfi = 5;
// isel_xft is 1-based, so entry 0 of itab_xft matches the XFR ( F ) item.
fcal.ifac_xft = SXfrPar.itab_xft[ isel_xft-1];
// No curve is selected and no plot window is requested at start; set_pan sets the boxes from these
// bits.
fcal.imsk_xff = 0;  fcal.iplt_xfr =0;
fcal.fct_res( 1799, true);		
// CalxRnP builds its panel statically, and ipan_rnp must be taken here before set_pan places it in
// npan_dia.
irnp = new CalxRnP( );  ipan_rnp = CalxRnP.ipan_dia;
isav_par = 0;
// set_pan must come before set_sys, because set_sys and set_fct touch sig2_sel and the check
// boxes, which stay null until set_pan builds them.
set_pan( ); 
Dimension main_dim = getPreferredSize( );
resize( main_dim.width, main_dim.height);
setVisible( true);
// The text area now exists and becomes the message target of FmtNum.
FmtNum.set_txa( mesg_txa); 
set_sys( );	start( );
}	// end init.
//---------------------------------------------------------------------
//  set_sys - set transfer functions for spline table.
//---------------------------------------------------------------------
private void set_sys( ) {
// The spline tables are created once with size argument 8 and reused on every later system change.
if( !(outp_spl instanceof SplXfr))
	outp_spl = new SplXfr( 8);
if( !(seis_spl instanceof SplXfr)) 
	seis_spl = new SplXfr( 8);
if( !(galv_spl instanceof SplXfr)) 
	galv_spl = new SplXfr( 8);
// Index nsys+1 is the last syst_sel item, the Sts2Par system; it gets iout 5 and the SIG^2 N / A
// entry at ntab_sg2+1.
if( isel_sys > SXfrPar.nsys) { 
	iout = 5;
	isel_sg2 = SXfrPar.ntab_sg2 + 1;
	fmin = Sts2Par.fmin;
	fmax = Sts2Par.fmax;
} else {
	// A table system starts from its default SIG^2 index is2d, which is also written back to the
	// entry's isg2.
	sxfp = SXfrPar.sxfp_tab[ isel_sys-1];
	iout = sxfp.iout;
	isel_sg2 = sxfp.isg2 = sxfp.is2d;
	fmin = SXfrPar.fmin;
	fmax = SXfrPar.fmax;
	tmax = sxfp.tmax;
}
// sig2_sel item 0 is the DEF entry, so the 1-based isel_sg2 is used directly as the chooser index.
fcal.csg_set( iout);	sig2_sel.select( isel_sg2);
// Only iout 3 can show a non-default SIG^2 in yellow, so every other system is reset to white.
if( iout != 3) 
	sig2_sel.setBackground( Color.white);
set_fct( );
}	// end set_sys.
//---------------------------------------------------------------------
//  set_fct - set transfer functions for FctCal.
//---------------------------------------------------------------------
private void set_fct( ) {
// The marker frequencies stay -1 unless the system supplies them, and set_mrk below is called only
// for positive values.
double  fgr = -1., fgv = -1.;
String  ctag = "G";
int[]   itmp = new int[ 3];
// The rate comes from the 1-based fsmp_sel index and delt is its period, so 20 Hz gives 0.05 s.
fcal.fsmp = fsmp = FctCal.fsmp_tab[ isel_fsm-1];
fcal.delt   = 1. / fsmp;
fcal.ierr_swp = false;
// In the Sts2Par branch sts_set fills only the output spline, so only bit 1 is allowed in mask_xff
// and mask_rsf.
if( isel_sys > SXfrPar.nsys) {
	stsp.sts_set( outp_spl, isel_rsp); 
	tmax =  stsp.tmax;
	// An ieff above 0 adds a marker at 1/teff, and one above 2 adds a second marker at feff.
	if( stsp.ieff > 0)	fgr = 1./stsp.teff;
	if( stsp.ieff > 2)	fgv = stsp.feff;
	ctag = "L";
	fcal.mask_rsf = fcal.mask_xff = 1;
	// The sweep functions are flagged as unusable when fsmp is below stsp.fscm; plt_tim then draws
	// no time window.
	fcal.ierr_swp = (fcal.ifci == FctCal.ISWD || fcal.ifci == FctCal.ISWU) 
						&& fsmp < stsp.fscm; 
	// Without lowpass the response curve is dropped when fsmp is below the first fnlp entry.
	if( !fcal.lowp  && fsmp < stsp.fnlp[ 0])
		fcal.mask_rsf = 0;
} else {
	// For iout 3 the chosen SIG^2 value is written into the table entry before sxf_set reads it,
	// and yellow marks a non-default choice.
	if( iout == 3) {
		sxfp.isg2 = isel_sg2;
		sxfp.sig2 = SXfrPar.sig2_tab[ isel_sg2-1];
		sig2_sel.setBackground( isel_sg2 == sxfp.is2d ? Color.white 
														 : Color.yellow);
	}
	fgr = sxfp.fgrs;
	if( iout == 3 
		 || iout == 4) { fgv = sxfp.fgrg; ctag = "HP"; }
	// iout 3 and 4 make all three curves available (1+2+4 = 7); any other table system offers
	// SYS_OUT only.
	fcal.mask_rsf = fcal.mask_xff = 
		iout == 3 
		|| iout == 4 ? 7 :  1;
	// This sets the tag of the second marker: G for iout 3 and HP for every other table system.
	ctag = iout == 3 ? "G" : "HP";
	// Here isel_fsm is compared as an index with the entry's ifcm, and an index above ifcm flags a
	// sweep error.
	fcal.ierr_swp = (fcal.ifci == FctCal.ISWU || fcal.ifci == FctCal.ISWD) 
						&& isel_fsm > sxfp.ifcm;
	// clear the response bit of each function not usable at this sampling rate
	int mask = 1;
	// With mfct 3 the loop tests bits 1, 2 and 4. With lowpass on, every bit is cleared once
	// isel_fsm is below ifmx; without lowpass, bit i is cleared when isel_fsm exceeds inlp for the
	// current response type and function i.
	for( int i=0; i < FctCal.mfct; i++) {
		if( ( fcal.lowp && isel_fsm < sxfp.ifmx) 
		 || ( !fcal.lowp && isel_fsm > sxfp.inlp[ isel_rsp-1][ i])) 
					fcal.mask_rsf &= ~mask;		
		mask *= 2;
	};	// end for.
}	// end if.
// For iout 4 the third box is labelled as HP instead of galvo.
galv_chk.setLabel( iout == 4  ? "HP_1" : "GALV");
// The Sts2Par spline was already filled by sts_set; table systems fill all three splines here.
if( iout != 5)
	sxfp.sxf_set( outp_spl, seis_spl, galv_spl, isel_rsp);
// A pending parameter listing is shown once and then cleared, so later recalculations stay silent
// unless an event sets idsp_sys again.
if( idsp_sys > 0) dsp_sys( idsp_sys);
idsp_sys = 0;
// Builds the fct_ini curve mask from mask_xff, always keeping bit 1, and drops selections that are
// no longer available: mask_xff 1 with imsk_xff 3 leaves imsk_xff 1.
int mask = 1;	
if( ( fcal.mask_xff & 2) != 0) mask = mask + 2;
if( ( fcal.mask_xff & 4) != 0) mask = mask + 4;
fcal.imsk_xff = fcal.imsk_xff & mask;
// The sweep start and end come from whichever system is active.
if( isel_sys > SXfrPar.nsys) 
	fcal.swp_set( stsp.tswa, stsp.tswe);
else
	fcal.swp_set( sxfp.tswa, sxfp.tswe);		
fcal.irsp = this.isel_rsp;
// The three splines go to fct_ini in bit order 1, 2 and 4, each with its display name.
fcal.fct_ini( outp_spl, seis_spl, galv_spl, null, 
				"SYS_OUT", "SEISMO", 
				iout == 4 ? "HP (STV)" :  "GALVO", null, mask);
fcal.fct_lim( fmin, fmax, tmax);
if( fgr > 0.)	fcal.set_mrk( 1, fgr, "S", FctCal.colt[1][1]);
if( fgv > 0.)	fcal.set_mrk( 2, fgv, ctag, FctCal.colt[2][1]);
// The SIG^2 chooser stays locked once calex is initialized.
sig2_sel.setEnabled( !CalxRnP.iini && iout == 3);
// While calex is set, the forced curve's box stays disabled (imsk_clx 512 for SEIS, 256 for
// SYS_OUT); unavailable curves are also unchecked and drawn in black.
seis_chk.setEnabled( ( !iclx || fcal.imsk_clx != 512)
						 && (fcal.mask_xff & 2) != 0);
if( ( fcal.mask_xff & 2) == 0) { seis_chk.setState( false); 
								 seis_chk.setForeground( Color.black); }
galv_chk.setEnabled( ( fcal.mask_xff & 4) != 0);
if( ( fcal.mask_xff & 4) == 0) { galv_chk.setState( false); 
								 galv_chk.setForeground( Color.black); }
outp_chk.setEnabled( ( !iclx || fcal.imsk_clx != 256)
						 &&	(fcal.mask_xff & 1) != 0);
if( ( fcal.mask_xff & 1) == 0) { outp_chk.setState( false); 
								 outp_chk.setForeground( Color.black); }
// ntmn is reset before the three plot methods redraw from the new masks.
fcal.ntmn = 0;		Object jarg = null;
plt_amp( );
plt_phs( );
plt_tim( );
}	// end set_fct.	
//---------------------------------------------------------------------
//  dsp_sys - display the system parameters.
//---------------------------------------------------------------------
public void dsp_sys( int mode) {
// iout 5 means the Sts2Par system; every other value uses the table entry sxfp.
if( iout == 5) {
	stsp.sts_dsp( mode);
} else {
	sxfp.sxf_dsp( mode);
}
}
//---------------------------------------------------------------------
//  dsp_cof - display the coefficients.
//---------------------------------------------------------------------
public void dsp_cof( ) {
// A mode 5 system listing comes before the coefficient listing.
dsp_sys( 5);
fcal.fct_dcf( );
}
//---------------------------------------------------------------------
//  dsp_fct - display the frequency response.
//---------------------------------------------------------------------
public void dsp_fct( ) {
dsp_sys( 5);
// When bit 0x100 of ifac_xft is set, mes_fsm(1) is issued before the frequency listing.
if( ( fcal.ifac_xft & 0x100) != 0)
	fcal.mes_fsm( 1);
fcal.fct_dxf( );
}
//---------------------------------------------------------------------
//  plt_amp - plot selected amplitude curves.
//---------------------------------------------------------------------
public void plt_amp( ) {
// The amplitude window is requested by bit 1 of iplt_xfr; with at least one curve checked, mes_fsm
// runs first.
if( ( fcal.iplt_xfr & 1) != 0 
	&& fcal.imsk_xff != 0) fcal.mes_fsm( );
int iplt_xfr = fcal.iplt_xfr & 1;
if( iplt_xfr != 0) {				   // check if anything to update
// Finds the curves to draw: ifac_xft bit 1 keeps the checked available curves in the low bits, and
// bit 0x100 shifts the response-allowed curves up eight bits. With ifac_xft 0x101, mask_xff 7,
// imsk_xff 3 and mask_rsf 1 the result is 3 | 256 = 259; zero means nothing to draw.
iplt_xfr = ( fcal.ifac_xft & 1)*( fcal.mask_xff &  fcal.imsk_xff)
		    | ( fcal.ifac_xft & 0x100)*( fcal.mask_rsf & fcal.imsk_xff);
// When a window is requested but no curve is checked, the user is prompted to pick one and the
// window is hidden below.
if( fcal.imsk_xff == 0)	FmtNum.mes_out( csel_sig);
}
if( iplt_xfr != 0) {				   // check if anything to update
// exside records whether the window existed before this call; a new window gets this listener and
// is published to CalxRnP.
boolean exside  = ifrm_amp instanceof AlgPlF;
if( !exside)  
	if(( ifrm_amp = new AlgPlF( fcal)) instanceof AlgPlF) {	
		ifrm_amp.addWindowListener( this);
		CalxRnP.ifrm_amp = ifrm_amp;
		}
if( ifrm_amp instanceof AlgPlF) {
	// The plot is refreshed in place only if the window existed and both show flags are set.
	// Otherwise it is fully redrawn, with izom_xfr passed for an existing window and 0 for a new
	// one.
	if( exside && CalxRnP.ishw_amp && ishw_amp)
		ifrm_amp.upd_plt( iplt_xfr);	
	else
		ifrm_amp.new_plt( iplt_xfr, ( exside ? izom_xfr : 0));
	ishw_amp = CalxRnP.ishw_amp = true;
} else {
	ishw_amp = CalxRnP.ishw_amp = false;
}
} else if( ifrm_amp instanceof AlgPlF) {
	// With nothing to draw an existing window is hidden and both show flags cleared; a window that
	// was never created stays uncreated.
	ifrm_amp.setVisible( ishw_amp = CalxRnP.ishw_amp = false);
}
}
//---------------------------------------------------------------------
//  plt_phs - plot selected phase curves.
//---------------------------------------------------------------------
public void plt_phs( ) {
// Follows the same flow as plt_amp, driven by bit 2 of iplt_xfr and the phase window, and shares
// izom_xfr with it.
if( ( fcal.iplt_xfr & 2) != 0 
	&& fcal.imsk_xff != 0) fcal.mes_fsm( );
int iplt_xfr = fcal.iplt_xfr & 2;
if( iplt_xfr != 0) {				   // check if anything to update
// Uses the same curve set as plt_amp: checked available curves in the low bits, and response
// curves shifted by 256 when ifac_xft has 0x100.
iplt_xfr = ( fcal.ifac_xft & 1)*( fcal.mask_xff &  fcal.imsk_xff)
		    | ( fcal.ifac_xft & 0x100)*( fcal.mask_rsf & fcal.imsk_xff);
if( fcal.imsk_xff == 0)	FmtNum.mes_out( csel_sig);
}
if( iplt_xfr != 0) {				   // check if anything to update
boolean exside  = ifrm_phs instanceof PlgPlF;
if( !exside) {
  if(( ifrm_phs = new PlgPlF( fcal)) instanceof PlgPlF) {
	ifrm_phs.addWindowListener( this);
	CalxRnP.ifrm_phs = ifrm_phs;
 }
}
if( ifrm_phs instanceof PlgPlF) {
	// Uses the same refresh-or-redraw rule as plt_amp, with the CalxRnP phase flag.
	if( exside && CalxRnP.ishw_phs && ishw_phs)
		ifrm_phs.upd_plt( iplt_xfr);	
	else
		ifrm_phs.new_plt( iplt_xfr, ( exside ? izom_xfr : 0));
	ishw_phs = CalxRnP.ishw_phs = true;
} else {
	ishw_phs = CalxRnP.ishw_phs = false;
}
} else if( ifrm_phs instanceof PlgPlF) {
		ifrm_phs.setVisible( ishw_phs = CalxRnP.ishw_phs = false);
}
}
//---------------------------------------------------------------------
//  plt_tim - plot selected time curves.
//---------------------------------------------------------------------
public void plt_tim( ) {
// The time window is driven by the function chooser, whose index 0 is the HIDE RESP WIN entry.
if( isel_fct > 0 && fcal.imsk_xff != 0) fcal.mes_fsm( );
// Response curves are placed in bits 8 and up, so mask_rsf 1 with imsk_xff 3 gives 256; a sweep
// error forces 0, which hides the window.
int iplt_tim = ( isel_fct > 0 && !fcal.ierr_swp) 
			      ? 256*(fcal.mask_rsf & fcal.imsk_xff) : 0;
if( isel_fct > 0 && !fcal.ierr_swp && fcal.imsk_xff == 0)
					FmtNum.mes_out( csel_sig);
if( iplt_tim != 0) {				   // check if anything to update
boolean exside  = ifrm_tim instanceof RspPlF;
if( !exside) 
  if(( ifrm_tim = new RspPlF( fcal)) instanceof RspPlF)	
		ifrm_tim.addWindowListener( this);
if( ifrm_tim instanceof RspPlF) {
	// Unlike the other two windows, only the local ishw_tim chooses between refresh and full
	// redraw.
	if( exside && ishw_tim)
		ifrm_tim.upd_plt( iplt_tim);	
	else
		ifrm_tim.new_plt( iplt_tim, ( exside ? izom_tim : 0));
	ishw_tim = true;
} else {
	ishw_tim = false;
}
} else {
	ishw_tim = false;
}
// After every pass an existing window is hidden when not shown, and the function chooser turns red
// while the window is up.
if( ifrm_tim instanceof RspPlF) {
	if( !ishw_tim) ifrm_tim.setVisible( false);
					ifct_sel.setForeground( ishw_tim ? Color.red 
														 : Color.black);
}
}	// end plt_tim.
//---------------------------------------------------------------------
//  windowClosing - deactivate after windows closing.
//---------------------------------------------------------------------
public void windowClosing( WindowEvent event) {
Object isrc = event.getSource( );
// Closing the amplitude window clears its request bit and box, and plt_amp then hides it.
if( isrc == ifrm_amp) {
	fcal.iplt_xfr = fcal.iplt_xfr & ~1; 
	ampr_chk.setState( false); 	
	ampr_chk.setForeground( Color.black);
	izom_xfr = 0;
	plt_amp( );
}	else if( isrc == ifrm_phs) {
	fcal.iplt_xfr = fcal.iplt_xfr & ~2; 
	phsr_chk.setState( false); 
	phsr_chk.setForeground( Color.black);
	izom_xfr = 0;
	plt_phs( );
}	else if( isrc == ifrm_tim) {
	// Closing the time window selects HIDE RESP WIN, but while calex is active the chooser and
	// ifci are left unchanged.
	isel_fct = 0; if( !CalxRnP.calx) ifct_sel.select( fcal.ifci = isel_fct);	
	lfct_sel.setEnabled( false);
	// This izom_tim value goes to new_plt when the hidden window is redrawn later.
	izom_tim = 48;
	plt_tim( );
}
}	// end windowClosing.
//---------------------------------------------------------------------
//  itemStateChanged - test over item states.
//---------------------------------------------------------------------
public void itemStateChanged( ItemEvent event) {
Object isrc = event.getSource( );
// If cmpr is true at the end, the change needs set_fct to rebuild splines and masks; if false,
// replotting is enough. Branches that return finish their own work.
boolean cmpr = false;
// Old values are kept so refused changes can be reverted: ilst for the list chooser and irsp for
// the function chooser; ipar detects an unchanged rate.
int ipar = isel_fsm, jsys = isel_sg2, 
	irsp = isel_fct, ilst = isel_lst;
// The INF and HLP states are copied into both CalxRnP and FctCal.
if( isrc == info_chk) {
	CalxRnP.info = fcal.info = info_chk.getState( );
	info_chk.setForeground( fcal.info ? Color.red
									  : Color.black);
} else if( isrc == help_chk) {
	CalxRnP.help = fcal.help = help_chk.getState( );
	help_chk.setForeground( fcal.help ? Color.red
									  : Color.black);
} else if( ( cmpr = isrc == lowp_chk)) {
	// Toggling lowpass changes which response curves are allowed, so cmpr is set and set_fct runs.
	lowp_chk.setForeground( 
			( fcal.lowp = lowp_chk.getState( )) ? Color.red : Color.black);
	izom_tim=izom_xfr=48; 
} else if(  isrc == syst_sel) {
	// Chooser items are 0-based, so index nsys gives isel_sys nsys+1, the Sts2Par system. set_sys
	// calls set_fct itself, which is why this branch returns.
	isel_sys = syst_sel.getSelectedIndex( ) + 1;
	// izom_tim becomes 0 when no curve is checked and 18 otherwise; both message counters are
	// reset.
	idsp_sys = 7; izom_xfr = 0; izom_tim = fcal.imsk_xff == 0 ? 0 : 18; fcal.lmes_swp = fcal.lmes_zpl = 0; 
	set_sys( );
	return;
} else if( isrc == sig2_sel) {
	// jsys is the raw index: 0 is DEF, 1..ntab_sg2 are table values and ntab_sg2+1 is N / A.
	jsys = sig2_sel.getSelectedIndex( );
	// Only iout 3 may change SIG^2; N / A and the current value are refused by reselecting
	// isel_sg2.
	cmpr = iout == 3 && jsys <= SXfrPar.ntab_sg2
							      && jsys != isel_sg2;
	if( !cmpr) {								   // changes not allowed
		sig2_sel.select( isel_sg2); 
		return;
	} else {
		// DEF maps back to the system default is2d and moves the chooser to that entry.
		if( jsys < 1) sig2_sel.select( isel_sg2 = sxfp.is2d);
		else			isel_sg2 = jsys;
		idsp_sys = fcal.info ? 7 : 0;  izom_xfr = izom_tim = 48;
	}	// end if.
} else if( ( cmpr = isrc == resp_sel)) {
	isel_rsp = resp_sel.getSelectedIndex( ) + 1;
	// The parameters are listed again only when INF is on.
	idsp_sys = fcal.info ? 7 : 0;  izom_xfr = 16;
} else if( isrc == list_sel && CalxRnP.ihlt) {
	isel_lst = list_sel.getSelectedIndex( );
	if( isel_lst == 0) {
		FmtNum.set_txa( mesg_txa);
	} else    if( isel_lst == 1) {
		dsp_sys( 7);
	} else if( isel_lst == 2) {
		dsp_cof( );
	} else if( isel_lst == 3) {
		// The frequency listing is refused for the bilinear items 4 and 5, and the chooser reverts
		// to the previous entry.
		if( isel_xft > 3) {
			FmtNum.mes_out( "\n!!! LIST FREQ RESP FOR BILIN SCALE  N O T  IMPLEMENTED !!!");
			list_sel.select( isel_lst = ilst);
		} else	{
			dsp_fct( );
		}	// end if.
	} else {  
		// TIME RESP (4) resets ntmn before frc_dsp, while CONT TIME (5) keeps it.
		if( isel_lst == 4) fcal.ntmn = 0;
		dsp_sys( 5);
		fcal.mes_fsm( 2);	
		fcal.frc_dsp( tmax);
	}
	return;
} else if( isrc == xfer_sel) {
	isel_xft = xfer_sel.getSelectedIndex( ) + 1;
	// Items 4 and 5 set the bilinear flag on both plot panels and reuse table entries: XF ( BIL )
	// takes itab_xft[1] like XFR ( Z ), and F + B takes itab_xft[2] like F + Z.
	PlgPlP.ibil = isel_xft > 3;
	AlgPlP.ibil  = isel_xft > 3;
	int ixft = isel_xft > 3 ? isel_xft-2 : isel_xft;
	fcal.ifac_xft = SXfrPar.itab_xft[ ixft-1];
	izom_xfr = 48; plt_amp( ); plt_phs( );
	return;
} else if( isrc == ampr_chk) {
	// Checking AMPL sets request bit 1 and izom_xfr 3; unchecking clears the bit, so plt_amp hides
	// the window.
	if( ampr_chk.getState( )) { fcal.iplt_xfr |= 1; izom_xfr = 3; }
	else { fcal.iplt_xfr &= ~1; izom_xfr = 0; }
	ampr_chk.setForeground( ( fcal.iplt_xfr & 1) != 0 ? Color.red 
													   : Color.black);
	plt_amp( );
	return;
} else if( isrc == phsr_chk) {
	if( phsr_chk.getState( )) { fcal.iplt_xfr |= 2; izom_xfr = 3; } 
	else { fcal.iplt_xfr &= ~2; izom_xfr = 0; }
	phsr_chk.setForeground( ( fcal.iplt_xfr & 2) != 0 ? Color.red 
													   : Color.black);
	plt_phs( );
	return;		
} else if( ( cmpr = isrc == ifct_sel)) {
	isel_fct = ifct_sel.getSelectedIndex( );
	if( CalxRnP.calx) {
		if( CalxRnP.iini) {	   // calex initialized
			// Once calex is initialized the function is locked and the chooser reverts to ifci
			// with isel_fct restored. HIDE RESP WIN (0) is the exception: it stays 0, so the
			// window can still be hidden.
			cmpr = false; if( isel_fct != fcal.ifci) {ifct_sel.select( fcal.ifci);
												if( isel_fct != 0) isel_fct = irsp; }
		} else {			   // calex not yet initialized
			// Before initialization only a switch between the two sweep functions is accepted;
			// anything else reverts as above.
			if( ( isel_fct==FctCal.ISWD || isel_fct==FctCal.ISWU) && isel_fct != fcal.ifci) {
				fcal.ifci = isel_fct; 
			} else {
				cmpr = false; if( isel_fct != fcal.ifci) ifct_sel.select( fcal.ifci);
				if( isel_fct != 0) { if( isel_fct != fcal.ifci) isel_fct = irsp; }
			}	// end if.
		}	// end if
	} else {
		// Without calex any function is accepted, and the second chooser is enabled only for IKUP
		// and IKPH.
		fcal.ifci = isel_fct;
		lfct_sel.setEnabled( fcal.ifci==FctCal.IKUP || fcal.ifci==FctCal.IKPH);
	}	// end if.
	izom_tim = 48;
	// Leaving the sweep functions clears the sweep error and its message counter.
	if(  fcal.ifci != FctCal.ISWD && fcal.ifci != FctCal.ISWU) { 
		fcal.ierr_swp = false;
		fcal.lmes_swp = 0;
	}
} else if( ( cmpr = isrc == lfct_sel)) {
	fcal.ilfi = lfct_sel.getSelectedIndex( );
	// frc_amx gets the response bits shifted by 256, the same layout plt_tim uses.
	fcal.frc_amx( 256*fcal.mask_rsf);
	izom_tim = 48;
} else if( isrc == outp_chk) {		   			// output
	// izom becomes 18 when SYS_OUT is the only checked curve (imsk_xff 1) and 48 otherwise: with
	// SEIS also on, imsk_xff is 3, giving 18 + 30 = 48. The seismometer and galvo branches below
	// follow the same rule.
	if( outp_chk.getState( ) ) { fcal.imsk_xff |= 1; 
						izom_tim = izom_xfr = 18 + 30*(( fcal.imsk_xff == 1) ? 0 : 1); }
	else { fcal.imsk_xff &= ~1; izom_tim = izom_xfr = 48; }
	outp_chk.setForeground( ( fcal.imsk_xff & 1) != 0 ? 
									 FctCal.colt[0][1] : Color.black);
} else if( isrc == seis_chk) {					// Seismometer
	if( seis_chk.getState( )) { fcal.imsk_xff |= 2; 
								izom_tim = izom_xfr = 18 + 30*(( fcal.imsk_xff == 2) ? 0 : 1); }
	else { fcal.imsk_xff &= ~2; izom_tim = izom_xfr = 48; }
	seis_chk.setForeground( ( fcal.imsk_xff & 2) != 0 ? 
									 FctCal.colt[1][1] : Color.black); 
} else if( isrc == galv_chk) {
	if( galv_chk.getState( ) ) { fcal.imsk_xff |= 4; 
							izom_tim = izom_xfr = 18 + 30*(( fcal.imsk_xff == 4) ? 0 : 1); }
	else { fcal.imsk_xff &= ~4; izom_tim = izom_xfr = 48; }
	galv_chk.setForeground( ( fcal.imsk_xff & 4) != 0 ? 
									 FctCal.colt[2][1] : Color.black);
} else if( isrc == fsmp_sel 
		&& ( cmpr = ( isel_fsm = fsmp_sel.getSelectedIndex( ) + 1) != ipar)) {
	// The branch test assigns isel_fsm only for fsmp_sel events, through short-circuiting, and
	// sets cmpr only for a different rate; picking the same rate ends in a plain replot. The black
	// foreground clears the red mark clx_set may leave.
	fsmp_sel.setForeground( Color.black);
	izom_xfr = 48;
	izom_tim = 32;
} 
// Either rebuild through set_fct, which replots by itself, or just replot the three windows.
if( cmpr)  set_fct( );
else	  { plt_amp( ); plt_phs( ); plt_tim( ); }
}	// end itemStateChanged.
//---------------------------------------------------------------------
//  actionPerformed - handle button actions.
//---------------------------------------------------------------------
public synchronized void actionPerformed( ActionEvent event) {
Object isrc = event.getSource( );
// The calex button acts only when no calex is active; the init and restore buttons sit on the
// CalxRnP panel and got this listener in set_pan.
if( isrc == calx_but && !CalxRnP.calx) {
	clx_set( );
} else if(isrc == CalxRnP.iini_but) {
	clx_ini( );
} else if( isrc == CalxRnP.ires_but) {
	clx_res( );
}
}
//---------------------------------------------------------------------
//  clx_res - restore params.
//---------------------------------------------------------------------
private synchronized void clx_res( ) {
// Undoes clx_set from its *_sav fields, re-enables the locked controls and rebuilds through
// set_fct.
CalxRnP.clx_res( );
calx_but.setForeground( Color.black);
syst_sel.setEnabled( true); sig2_sel.setEnabled( iout == 3);
if( irsp_sav != isel_rsp) resp_sel.select( ( isel_rsp = irsp_sav) - 1);
// The function is restored if either the chooser field or FctCal's copy differs from the saved
// value.
if( ifct_sav != isel_fct || ifct_sav != fcal.ifci) 
		{isel_fct=( fcal.ifci = ifct_sav); ifct_sel.select( ifct_sav);
		ifct_sel.setForeground( ifct_sav > 0 ? Color.red : Color.black);
		}
if( ifsm_sav != isel_fsm) fsmp_sel.select(( isel_fsm = ifsm_sav)-1);
fsmp_sel.setForeground( Color.black);
if( lowp_sav != fcal.lowp) { 
	lowp_chk.setState( lowp_sav);	fcal.lowp = lowp_sav; 
	lowp_chk.setForeground( fcal.lowp ? Color.red 
									  : Color.black);
}	// end if
// The saved curve selection is pushed back to all three boxes, along with their colours.
fcal.imsk_xff = ixff_sav;
outp_chk.setState( ( ixff_sav & 1) != 0);
outp_chk.setForeground( ( ixff_sav & 1) != 0 ? FctCal.colt[0][1] : Color.black);
seis_chk.setState( ( ixff_sav & 2) != 0);
seis_chk.setForeground( ( ixff_sav & 2) != 0 ? FctCal.colt[1][1] : Color.black);
galv_chk.setState( ( ixff_sav & 4) != 0);
galv_chk.setForeground( ( ixff_sav & 4) != 0 ? FctCal.colt[2][1] : Color.black);
resp_sel.setEnabled( true);
outp_chk.setEnabled( true);
fsmp_sel.setEnabled( true);	
lowp_chk.setEnabled( true); 
// lfct_sel is enabled again only if the restored function is IKUP or IKPH.
lfct_sel.setEnabled( fcal.ifci==FctCal.IKUP||fcal.ifci==FctCal.IKPH);
// iclx is cleared before set_fct, so the forced curve's box is no longer held disabled.
iclx = false;
set_fct( );
}
//---------------------------------------------------------------------
//  clx_set - set for ICLX.
//---------------------------------------------------------------------
private synchronized void clx_set( ) {
// Saves the user's response, function, curve, lowpass and rate choices before forcing the calex
// settings; clx_res puts them back.
CalxRnP.clx_set( );
calx_but.setForeground( Color.red);
irsp_sav = isel_rsp;
ifct_sav = fcal.ifci; 
ixff_sav = fcal.imsk_xff;   
lowp_sav = fcal.lowp;
ifsm_sav = isel_fsm; 
// The rate jumps to the system's calex default ifcd, and red flags that it differs from the user's
// rate.
fsmp_sel.select(( isel_fsm = isel_sys <= SXfrPar.nsys ? sxfp.ifcd : stsp.ifcd)-1);
if( isel_fsm != ifsm_sav) fsmp_sel.setForeground( Color.red);
// The response is forced to acceleration (index 3) and the function to a sweep, keeping ISWU if
// already chosen and ISWD otherwise.
resp_sel.select( ( isel_rsp = 3) - 1);									   // acceleration
ifct_sel.select( isel_fct = ( isel_fct == FctCal.ISWU ? FctCal.ISWU : FctCal.ISWD));
ifct_sel.setForeground( Color.red);
fcal.ifci = isel_fct;
lowp_chk.setState( fcal.lowp = false); lowp_chk.setForeground( Color.black);
syst_sel.setEnabled( false); resp_sel.setEnabled( false);
lfct_sel.setEnabled( false);
// A single curve is forced: SEIS for iout 4 and SYS_OUT otherwise. imsk_clx holds it shifted by
// 256, and set_fct reads that to keep the box disabled.
if( iout == 4) {
	fcal.imsk_xff = 2;
	fcal.imsk_clx = 256 * 2;
	seis_chk.setEnabled( false); seis_chk.setState( true);
	seis_chk.setForeground( FctCal.colt[1][1]);
	outp_chk.setState( false); outp_chk.setForeground( Color.black);
} else {
	fcal.imsk_xff = 1;
	fcal.imsk_clx = 256 * 1;
	outp_chk.setEnabled( false); outp_chk.setState( true);
	outp_chk.setForeground( FctCal.colt[0][1]);
	seis_chk.setState( false); seis_chk.setForeground( Color.black);
}	// end if.
galv_chk.setState( false); galv_chk.setForeground( Color.black);
// The SXfrClx setup runs only for table systems.
if( isel_sys <= SXfrPar.nsys)
							SXfrClx.clx_set( isel_sys);
izom_tim = 0;
iclx = true;
set_fct( );
}
//---------------------------------------------------------------------
//  clx_ini - initialize calex and calex/rnp panel.
//---------------------------------------------------------------------
private boolean clx_ini( ) {
// Announces the system with acceleration response and recomputes through set_fct. It then
// initializes FctCal, where a return of 200 or more counts as success, followed by the
// system-specific calex setup; CalxRnP.iini records the outcome.
CalxRnP.clx_in0( );
if( isel_sys <= SXfrPar.nsys)
	cmes_txa = "\n" + SXfrPar.sxfp_tab[ isel_sys-1].csys 
			+ " " + SXfrPar.sxfp_tab[ isel_sys-1].cdia.trim( );
else
	cmes_txa = "\n" + Sts2Par.csys 
				 + Sts2Par.cdia;
cmes_txa += "   RESP TO ACCELERATION";
FmtNum.mes_out( cmes_txa);	cmes_txa = "";
set_fct( );
// Through short-circuiting the configuration step is tried only after FctCal succeeds; SXfrClx
// serves table systems and Sts2Clx the Sts2Par system.
if( !( CalxRnP.iini = fcal.clx_set( ) >= 200))				// check function ini
	cmes_txa = "!!! ERR RET from CLX_SET => CALEX NOT INITIALIZED !!!";	
else if( !( CalxRnP.iini = 
		( isel_sys <= SXfrPar.nsys
			&& SXfrClx.clx_ini( fcal))
		|| ( isel_sys > SXfrPar.nsys
			&& Sts2Clx.clx_ini( fcal, stsp))))				// check config ini
	cmes_txa = "!!! ERR RET from CLX_INI => CALEX NOT INITIALIZED !!!";	
else
	cmes_txa = CalxRnP.clx_in1( );
// On success the rate, lowpass and SIG^2 controls are locked; on failure the error text is
// printed, while the clx_in1 text is not printed here.
if( CalxRnP.iini) {
	lowp_chk.setEnabled( false); fsmp_sel.setEnabled( false);
	sig2_sel.setEnabled( false);
} else {
	FmtNum.mes_out( cmes_txa);
}
return CalxRnP.iini;
}
//---------------------------------------------------------------------
//  set_pan - set diale panel.
//---------------------------------------------------------------------
private void set_pan( ) { 
// Builds every control from the current selector and FctCal state, so fcal and the SXfrPar tables
// must be ready; every container uses the one gridbag.
gridbag = new GridBagLayout( );
Color setColor = new Color( 228, 228, 255);
ipan_dia = new Panel( );	ipan_dia.setFont( font_dia);
ipan_dia.setBackground( Color.orange);
ipan_dia.setLayout( gridbag);
jpan_dia = new Panel( );	jpan_dia.setFont( font_dia);
jpan_dia.setBackground( setColor);	jpan_dia.setLayout( gridbag);
kpan_dia = new Panel( );	kpan_dia.setFont( font_dia);
kpan_dia.setBackground( Color.orange);	kpan_dia.setLayout( gridbag);
lpan_dia = new Panel( );	lpan_dia.setFont( font_dia);
lpan_dia.setBackground( Color.orange);	lpan_dia.setLayout( gridbag);
npan_dia = new Panel( );	npan_dia.setFont( font_dia);
npan_dia.setBackground( Color.yellow);	npan_dia.setLayout( gridbag);
this.setLayout( gridbag);
//===========================================================
//  First of all the TextArea.	
//===========================================================
mesg_txa =	new TextArea( 25, 50);
mesg_txa.setEditable( false);
mesg_txa.setFont( font_txa);
mesg_txa.setBackground( Color.white);
//===========================================================
//  Now start with syst_sel.
//===========================================================
syst_lab = new Label( "SEISMOGRAPH SYSTEM  :");
syst_sel = new Choice( );			 // non-editable choice list
// There is one item per table system and then the Sts2Par system last, so chooser index i means
// isel_sys i+1.
for( int i=0; i<SXfrPar.nsys; i++) {
	String cin = SXfrPar.sxfp_tab[i].csys + 
					SXfrPar.sxfp_tab[i].cdia; 
	syst_sel.addItem( cin);
}
String cin = Sts2Par.csys +
				 Sts2Par.cdia; 
syst_sel.addItem( cin);
// isel_sys is clamped to 1..nsys+1 before its 0-based item is selected.
syst_sel.select((isel_sys = Math.max( 1, Math.min( 
						  SXfrPar.nsys+1, isel_sys)))-1);	
syst_sel.setBackground( Color.white);
syst_sel.addItemListener( this);
//===========================================================
//  Next is sig2_sel ( Choice ).
//===========================================================
sig2_sel = new Choice( );			 // non-editable choice list
sig2_sel.addItem( "SIG^2  =  DEF");
// Item 0 is DEF and the last item is N / A, so table entry i sits at chooser index i+1.
for( int i=0; i<SXfrPar.ntab_sg2; i++) {
	double tmp = SXfrPar.sig2_tab[i];
	String csg2;
	// Values above 0.0005 get a decimal label, and smaller ones a power of ten from the rounded
	// base-10 log: 1.0E-6 gives SIG^2 = 1.E-6.
	if( tmp > 0.0005 ) {	
		csg2 = "SIG^2  =  " + FmtNum.fmt_dbl( tmp, 3, -1);
	} else {
		int  it = Math.round( (float) FmtNum.log_10( tmp)); 
		csg2 = "SIG^2  =  1.E" + it;
	}
	sig2_sel.addItem( csg2);
}
sig2_sel.addItem( "SIG^2   N / A");
// isel_sg2 is clamped to 1..ntab_sg2+1 and used directly as the index, which matches the offset
// caused by the DEF item.
sig2_sel.select( isel_sg2 = Math.max( 1, 
							  Math.min( SXfrPar.ntab_sg2+1, 
								isel_sg2)));
sig2_sel.setBackground( Color.white);
sig2_sel.addItemListener ( this);
//===========================================================
//  info and help check boxes.
//===========================================================
info_chk = new Checkbox( "INF");
info_chk.setState( fcal.info);
info_chk.setForeground( fcal.info ? Color.red 
									  : Color.black);
info_chk.setBackground( Color.white);
info_chk.addItemListener( this);
help_chk = new Checkbox( "HLP");
help_chk.setState( fcal.help);
help_chk.setForeground( fcal.help ? Color.red 
									  : Color.black);
help_chk.setBackground( Color.white);
help_chk.addItemListener( this);
//===========================================================
//  list_sel ( non editable choice list ).
//===========================================================
list_sel = new Choice( );			 
// The item order matters, because itemStateChanged dispatches on indices 0 to 5.
list_sel.addItem( "CLEAR TEXT");
list_sel.addItem( "LIST SEIS");
list_sel.addItem( "LIST COEF");
list_sel.addItem( "FREQ RESP");
list_sel.addItem( "TIME RESP");
list_sel.addItem( "CONT TIME");
list_sel.select( isel_lst);
list_sel.setBackground( Color.white);
list_sel.addItemListener( this);
//===========================================================
//  resp_sel ( non editable choice list ).
//===========================================================
resp_sel = new Choice( );			 
resp_sel.addItem( "RESP TO GROUND DISPLACEMENT  ");
resp_sel.addItem( "RESP TO GROUND VELOCITY");
resp_sel.addItem( "RESP TO GROUND ACCELERATION");
// The 1-based isel_rsp is clamped to 1..3; 3 is acceleration, the value clx_set forces.
resp_sel.select( ( isel_rsp = Math.max( 1, Math.min( 3, isel_rsp)))-1);	
resp_sel.setBackground( Color.white);
resp_sel.addItemListener( this);
//===========================================================
//  xfer_sel ( non editable choice list ).
//===========================================================
xfer_sel = new Choice( );			 
// Items 4 and 5 are the bilinear variants that itemStateChanged maps back onto table entries 2 and
// 3.
xfer_sel.addItem( "XFR ( F )");
xfer_sel.addItem( "XFR ( Z )");
xfer_sel.addItem( " F  +  Z");
xfer_sel.addItem( "XF ( BIL )");
xfer_sel.addItem( " F  +  B");
xfer_sel.select( isel_xft - 1);	
xfer_sel.setBackground( Color.white);
xfer_sel.addItemListener( this);
//===========================================================
//  ampr_chk ( check box ).
//===========================================================
ampr_chk = new Checkbox( "AMPL");
ampr_chk.setState( ( fcal.iplt_xfr & 1) != 0);
ampr_chk.setForeground( ( fcal.iplt_xfr & 1) != 0 
								? Color.red : Color.black);
ampr_chk.setBackground( setColor);
ampr_chk.addItemListener( this);
//===========================================================
//  phsr_chk ( check box ).
//===========================================================
phsr_chk = new Checkbox( "PHAS");
phsr_chk.setState( ( fcal.iplt_xfr & 2) != 0);
phsr_chk.setForeground( ( fcal.iplt_xfr & 2) != 0 
                                ? Color.red : Color.black);
phsr_chk.setBackground( setColor);
phsr_chk.addItemListener( this);
//===========================================================
//  ifct_sel ( non editable choice list ).
//===========================================================
ifct_sel = new Choice( );			 
// Entry 0 hides the time window and FctCal.cfci fills indices 1..mfci, so the chooser index equals
// ifci.
ifct_sel.addItem( "HIDE RESP WIN");
for( int i=0; i<FctCal.mfci; i++)
	ifct_sel.addItem( FctCal.cfci[ i]);
ifct_sel.select( isel_fct = fcal.ifci);
ifct_sel.setBackground( Color.white);
ifct_sel.addItemListener( this);
//===========================================================
//  lfct_sel ( non editable choice list ).
//===========================================================
lfct_sel = new Choice( );			 
for( int i=0; i<FctCal.MLFI; i++)
	lfct_sel.addItem( FctCal.cfcl[ i]);
// The chooser index is used directly as ilfi.
lfct_sel.select( fcal.ilfi);
lfct_sel.setEnabled( fcal.ifci == FctCal.IKUP || fcal.ifci == FctCal.IKPH);
lfct_sel.setBackground( Color.white);
lfct_sel.addItemListener( this);
//===========================================================
//  lowp ( check box ).
//===========================================================
lowp_chk = new Checkbox( "+LOWPASS");
lowp_chk.setState( fcal.lowp);
lowp_chk.setForeground( fcal.lowp ? Color.red 
									  : Color.black);
lowp_chk.setBackground( setColor);
lowp_chk.addItemListener( this);
//===========================================================
//  outp_chk ( check box ).
//===========================================================
outp_chk = new Checkbox( "SYS_OUT");
outp_chk.setState( ( fcal.imsk_xff & 1) != 0);
outp_chk.setForeground( ( fcal.imsk_xff & 1) != 0 ? 
							  FctCal.colt[0][1] : Color.black);
outp_chk.setBackground( setColor);
outp_chk.addItemListener( this);
//===========================================================
//  seis_chk ( check box ).
//===========================================================
seis_chk = new Checkbox( "SEIS");
seis_chk.setState( ( fcal.imsk_xff & 2) != 0);
seis_chk.setForeground( ( fcal.imsk_xff & 2) != 0 ? 
							 FctCal.colt[1][1] : Color.black);
seis_chk.setBackground( setColor);
seis_chk.addItemListener( this);
//===========================================================
//  galv_chk ( check box ).
//===========================================================
galv_chk = new Checkbox( "GALV");
galv_chk.setState( ( fcal.imsk_xff & 4) != 0);
galv_chk.setForeground( ( fcal.imsk_xff & 4) != 0 ? 
							  FctCal.colt[2][1] : Color.black);
galv_chk.setBackground( setColor);
galv_chk.addItemListener( this);
//===========================================================
//  fsmp_sel ( non editable choice list ).
//===========================================================
fsmp_sel = new Choice( );			 
for( int i=0; i<FctCal.mtab_fsm; i++) {
	// The digit argument shrinks as the rate grows: -1 above 9000, 0 above 900, 1 above 90, 2
	// above 9 and 3 otherwise, so 20 Hz uses 2.
	int idig =  FctCal.fsmp_tab[i] > 9000. ? - 1 :
	            ( FctCal.fsmp_tab[i] > 900. ? 0 : 
				( FctCal.fsmp_tab[i] > 90. ? 1 :
				( FctCal.fsmp_tab[i] > 9. ? 2 : 3)));
	fsmp_sel.addItem( "F-SAMP " + FmtNum.fmf_dbl( 
										FctCal.fsmp_tab[i], idig, -1));
}
fsmp_sel.select( isel_fsm-1);
fsmp_sel.setBackground( Color.white);
fsmp_sel.addItemListener( this);
//===========================================================
// Calex button
//===========================================================
calx_but = new Button( "CALEX ( SWP )");
calx_but.setBackground( Color.yellow);
calx_but.setForeground( Color.black);
//===========================================================
//  Working on the panels:
//===========================================================
calx_but.setEnabled( true);
calx_but.addActionListener( this);
// The 12-argument constrain takes the insets, then fill and anchor, with both weights at 1.
constrain( npan_dia, calx_but, 0, 0, 1, 1, 2, 2, 2, 2, 
			   GridBagConstraints.NONE, 
			   GridBagConstraints.WEST);
// The CalxRnP panel sits beside the calex button and spans six columns.
constrain( npan_dia, ipan_rnp, 1, 0, 6, 1, 2, 2, 2, 2, 
			   GridBagConstraints.NONE, 
			   GridBagConstraints.EAST);
// The 10-argument form takes the grid cell and size, then the top, left, bottom and right insets,
// with no fill and zero weights.
constrain( jpan_dia, xfer_sel, 0, 0, 1, 1, 2, 2, 0, 1);
constrain( jpan_dia, ampr_chk, 1, 0, 1, 1, 2, 1, 0, 1);
constrain( jpan_dia, phsr_chk, 2, 0, 1, 1, 2, 1, 0, 1);
constrain( jpan_dia, ifct_sel, 3, 0, 2, 1, 2, 1, 0, 1);
constrain( jpan_dia, lfct_sel, 5, 0, 2, 1, 2, 1, 0, 1);
constrain( jpan_dia, outp_chk, 0, 1, 1, 1, 0, 2, 2, 1);
constrain( jpan_dia, seis_chk, 1, 1, 1, 1, 0, 1, 2, 1);
constrain( jpan_dia, galv_chk, 2, 1, 1, 1, 0, 1, 2, 1);
constrain( jpan_dia, fsmp_sel, 3, 1, 2, 1, 0, 1, 2, 1, 
  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
constrain( jpan_dia, lowp_chk, 5, 1, 2, 1, 0, 1, 2, 1);
constrain( kpan_dia, syst_lab, 0, 0, 2, 1, 2, 2, 2, 0, 
  GridBagConstraints.NONE, GridBagConstraints.WEST);
constrain( kpan_dia, syst_sel, 2, 0, 6, 1, 2, 0, 2, 2, 
  GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
constrain( lpan_dia, resp_sel, 0, 0, 4, 1, 2, 2, 2, 0, 
  GridBagConstraints.NONE, GridBagConstraints.WEST);
constrain( lpan_dia, sig2_sel, 4, 0, 1, 1, 2, 0, 2, 2, 
  GridBagConstraints.NONE, GridBagConstraints.WEST);
constrain( lpan_dia, list_sel, 6, 0, 2, 1, 2, 2, 2, 2, 
  GridBagConstraints.NONE, GridBagConstraints.EAST);
// ipan_dia stacks the system, response, calex and plot-control rows, with INF and HLP to the right
// of jpan_dia.
constrain( ipan_dia, kpan_dia, 0, 0, 2, 1, 2, 0, 0, 0, 
  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
constrain( ipan_dia, lpan_dia, 0, 1, 2, 1, 0, 0, 2, 0, 
  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
constrain( ipan_dia, npan_dia, 0, 2, 2, 1, 2, 0, 2, 0, 
  GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHWEST);
constrain( ipan_dia, jpan_dia, 0, 3, 1, 2, 2, 1, 4, 1, 
  GridBagConstraints.NONE, GridBagConstraints.WEST);
constrain( ipan_dia, info_chk, 1, 3, 1, 1, 2, 1, 1, 3, 
  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
constrain( ipan_dia, help_chk, 1, 4, 1, 1, 1, 1, 3, 3, 
  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
constrain(        this, ipan_dia, 0, 0, 1, 1, 0, 0, 0, 0, 
  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
// The message area fills the second applet row, below the control panel.
constrain(        this, mesg_txa, 0, 1, 1, 1, 0, 0, 0, 0, 
  GridBagConstraints.BOTH, GridBagConstraints.WEST);
ipan_dia.setVisible( true);
// The CalxRnP buttons report to this applet's actionPerformed.
CalxRnP.ires_but.addActionListener( this);
CalxRnP.iini_but.addActionListener( this);
}	// end set_pan 
//---------------------------------------------------------------------
//  constrain - place a component with grid bag constraints.
//---------------------------------------------------------------------
public void constrain( Container cin, Component cpon,
					  int mxpo, int mypo,
                      int mwdt, int mhgt,
                      int mfil, int manc,
                      double mwgx, double mwgy,
                      int mtop, int mlit, int mbot, int mrit) {
// The base form, which every other overload calls with defaults filled in. The insets keep their
// default when all four are zero, and the layout is fetched and cast, so cin must use a
// GridBagLayout.
GridBagConstraints constr;
constr = new GridBagConstraints( );
constr.gridx  = mxpo;		 constr.gridy   = mypo;
constr.gridwidth  = mwdt;	 constr.gridheight = mhgt;
constr.fill = mfil;
constr.anchor = manc;
constr.weightx = mwgx;		 constr.weighty = mwgy;
if( mtop + mbot + mlit + mrit > 0)
	constr.insets = new Insets( mtop, mlit, mbot, mrit);
( (GridBagLayout) cin.getLayout( )).setConstraints( cpon, constr);
cin.add( cpon);
}
//
public void constrain( Container cin, Component cpon, 
					  int mxpo, int mypo, int mwdt, int mhgt) {
  // Defaults are no fill, west anchor, and zero weights and insets.
  constrain(cin, cpon, mxpo, mypo, mwdt, mhgt, 
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
  }  
public void constrain( Container cin, Component cpon, 
					  int mxpo, int mypo,
                      int mwdt, int mhgt, 
                      int mtop, int mlit, int mbot, int mrit) {
  // Sets the insets only, with no fill, west anchor and zero weights.
  constrain( cin, cpon, mxpo, mypo, mwdt, mhgt, 
             GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, mtop, mlit, mbot, mrit);
  }  
public void constrain( Container cin, Component cpon,
                       int mxpo, int mypo,
                       int mwdt, int mhgt,
                       int mtop,  int mlit, int mbot, int mrit,
                       int mfil, int manc) {
   // The insets come before fill and anchor in this form, unlike the base form, and both weights
   // are 1.
   constrain( cin, cpon, mxpo, mypo, mwdt, mhgt, mfil, manc,
              1., 1., mtop, mlit, mbot, mrit);
  }  
}	// end SXfrApp.
//=====================================================================
//	end class SXfrApp
//=====================================================================
