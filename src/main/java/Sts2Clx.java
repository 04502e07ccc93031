/*
 * Prepares a calibration fit for a seismometer model. clx_ini clears the CalxPar parameter
 * indices, then, given both a calibration function and instrument parameters, fills CalxPar with
 * start values, search ranges and iteration limits, and CalxDat with stimulus and output names,
 * units, scales and sampling. It prints an error and returns false when either argument is null.
 */
import java.awt.Color;

public class Sts2Clx { // calibration extension parameter setup ---- 
static final boolean ITST = false ;
static final int    IACC =         3 ; //  acc order
static final int    MGLB =         4 ; //  max glb_li
static final int    MFLT =         8 ; //  max sum order of filter bands
static final int    MVAR = MGLB   +MFLT ;

static final  int     irs0 =       3 ; //  def var
static final double   elm0 = 1.E-05 ; //  def limit
static final double   plm0 = 1.E-03 ; //  def limit
static final  int     men0 =      10 ; //  def limit
static final  int     mit0 =     100 ; //  def limit

static final String     cns0 = "SWEEP"       ;
static final String     cds0 = "[m/s^2]"     ;

static Sts2Par                      stsp = null;
static FctCal                       fcal = null;
static boolean vdel = false; // enable delay parameter ?
public static boolean clx_ini(FctCal fct,Sts2Par sts) {
// These indices are reset to -1 even when setup later fails.
CalxPar.idmg = -1 ; CalxPar.iprg = -1 ; CalxPar.idms = -1 ; CalxPar.iprs = -1 ;
  CalxPar.iamp = -1 ; CalxPar.kdmg = -1 ; CalxPar.kprg = -1 ; CalxPar.kdms = -1 ;
  CalxPar.kprs = -1 ; CalxPar.kamp = -1 ;
  fcal = fct;                                /// set common
  if (fcal != null) {
    stsp = sts ; //  keep params in common
    if (stsp != null) {
    fcal.imsk_clx = 1<< 8;  //  clx => pict 256
  // The window is the larger of four sample intervals and half of tswa, e.g. delt .01 and tswa 10
  // give 5, before lsc_dbl.
  CalxPar.tlwp   =  Math.max(4.*fcal.delt, .5 *stsp.tswa);
  CalxPar.tlwp  = FmtNum.lsc_dbl(CalxPar.tlwp,  1);
  // vdel adds a fourth variable; kprs and kdms below follow it, giving 1 and 2 for three variables
  // or 2 and 3 for four.
  CalxPar.nvar    = vdel ? 4 : 3 ;
  CalxPar.m0  =  0 ;  //  reset m0 = 0
  CalxPar.npl1 =    0 ;
  CalxPar.npl2 =    1 ;
  CalxPar.mend =   10 ;
  CalxPar.mxit =  100 ;
  CalxPar.elim = 1.E-05 ;
  CalxPar.plim = 1.E-03 ;
  CalxPar.ismp =    0 ;
  // jsmp is the last sample index, so the fit spans all msmp_clx samples from ismp 0.
  CalxPar.jsmp = fcal.msmp_clx - 1 ;
  for(int i = 0; i < MGLB; i++) { //  loop set glob lib
    CalxPar.rhog[i]  = CalxPar.glob[i]  = 0. ;
  }
  // Start value .40 times veff times teff over pi, with a search range of one fifth of it.
  CalxPar.glob[0]  = FmtNum.lsc_dbl( .40 * stsp.veff
                         * stsp.teff / Math.PI,  3) ;
  CalxPar.rhog[0]  = CalxPar.glob[0]  / 5. ;
  CalxPar.kamp = CalxPar.iamp = 0  ;
  if( vdel ) CalxPar.rhog[1] = fcal.delt / 5. ;
  CalxPar.ityp  =            5  ;  //  set SYS as output
  CalxPar.csys  = Sts2Par.csys ;
    CalxPar.nflt =   1 ;
  CalxPar.ctyp[0] = "bp2";
  // One bp2 band starts at 1.1 times teff with range one tenth, and damping at .9 times aeff with
  // range one fifth.
  CalxPar.tper[0] = FmtNum.lsc_dbl(
         (1.1 * stsp.teff), 3)  ;
  CalxPar.rhop[0] = CalxPar.tper[0] / 10. ;
  CalxPar.damp[0] = FmtNum.lsc_dbl((.9 * stsp.aeff),
         3)  ;
  CalxPar.rhod[0] = CalxPar.damp[0] / 5. ;
         CalxPar.idms = 0 ;  //  as dummy
         CalxPar.iprs = 0 ;
         CalxPar.kprs  =  CalxPar.nvar  - 2;
  CalxPar.kdms = CalxPar.kprs + 1 ;
    CalxPar.cdma  = "[Vs^2/m]";  //  init Y axis label
  CalxDat.rinp =                      FctCal.rinp_clx;
  CalxDat.rout =                      FctCal.rout_clx;
  CalxDat.cnam_stm =  cns0  ;
  CalxDat.cdim_stm[0] = fcal.cdmi[0]   ;
  CalxDat.cdim_stm[1] = fcal.cdmi[1]   ;
  CalxDat.ascl_stm =  fcal.asci       ;
  CalxDat.cnam_out =  (Sts2Par.csys);
  CalxDat.cdim_out[0] = fcal.cdsc[0][0]  ;
  CalxDat.cdim_out[1] = fcal.cdsc[0][1]  ;
  CalxDat.ascl_out =  fcal.ascl[0]    ;
  CalxDat.ctyp_out = "SYST"           ;                // type
  CalxDat.ccol_out =  Color.magenta.darker();
  CalxDat.ista  = 7        ;      // dummy ista
  CalxDat.nsmp  =  fcal.msmp_clx  ;
  CalxDat.delt  =  fcal.delt    ;
  return true ;
  } } // -------------------------------
  FmtNum.mes_out ("\nCLX_INI : !!! CAL PAR ERROR !!!");
  return false;
}   //  end clx_ini ----------------
} // ---------------------------  end Sts2Clx
