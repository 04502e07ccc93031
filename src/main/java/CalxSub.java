/**
 * Fits a linear system model to a recorded input/output pair by minimising the normalised squared
 * residual over a set of scaled parameters. cal_exs must run first: it resets all static state,
 * builds a Butterworth anti-alias low pass, filters both signals with it into rlpi and rlpo, then
 * appends the user's 1- and 2-pole filters and the global gain, delay, sub and tilt terms, and
 * evaluates the start error. Each later cal_exl call does one conjugate-gradient step with a line
 * search and ends through cal_exe once converged or out of iterations. Every error evaluation runs
 * cal_err, then sys_upd (parameters to poles and gain), res_set (partial-fraction residues) and
 * cal_tim, which runs flt_rec on the input and compares the result with rlpo. All fields are
 * static and shared, and the ista bit mask records which setup stages have run so each stage can
 * refuse to run out of order.
 */
public class CalxSub {

final static boolean ITST = false;      // Flag Test
final static double PI_2 = 2d*Math.PI;  // 2 Pi

final static int JDIR = 0;
final static int JGAL = 3;
final static int JSTV = 4;
final static int JSTS = 5;

/**
 * Aliases of the CalxDat signal arrays, set in cal_ini; rlpi, rlpo, rsyn and rdif are filled in
 * place, so results land in CalxDat's own arrays.
 */
static double[] rinp, rout, rlpi, rlpo, rsyn, rdif;
final static int MDAT = 6;
/**
 * The same six arrays, indexed by IINP..IDIF so loops and the cfct labels can address them by
 * number.
 */
static double[][] rdat = new double[MDAT][];
/**
 * Display scale per signal, each set by FmtNum.lsc_125 from 0.95 of that signal's peak magnitude.
 */
static double    [] rscl = new double[MDAT];


static int itrc = 0; // bit flags of valid signals:
                     // 1 inp, 2 out, 4 ilp, 8 olp, 16 syn, 32 err
static String ctit = " "; // Text Parameter


// indices of rdat / rscl

final static int IINP = 0; // input
final static int IOUT = 1; // output
final static int ILPI = 2; // low pass filtered input
final static int ILPO = 3; // low pass filtered output
final static int ISYN = 4; // synthetic output
final static int IDIF = 5; // residual
/**
 * Labels in the same order as the index constants above.
 */
final static String[] cfct = {"INP", "OUT", "ILP", "OLP", "SYN", "ERR"};


// low pass parameter

final static int MGLB = 4;  // 4 globals
final static int MPL1 = 12;  // max 1-poles
final static int MPL2 = 12;  // max 2-poles

/**
 * Setup stage bits: 1 cal_ini, 2 lwp_ini, 4 sys_ini, 8 sys_def, 16 sys_def or sys_upd, 32 res_set;
 * each stage masks off later bits before checking its prerequisites, so rerunning an early stage
 * invalidates everything after it.
 */
static int ista = 0;   // status
/**
 * Rebuilt by sys_def: one per hp1 or bp2, two per hp2.
 */
static int nzae = 0;   // n zeros at zero frequency
static int npl1 = 0;   // n 1-pol
static int npl2 = 0;   // n 2-pol
static int nvar = 0;   // n variable parameters
static int nvrg = 0;   // n_var global (amp/del/sub/til)
/**
 * The first nlw1 1-poles and nlw2 2-poles are the anti-alias low pass; sys_ini appends user
 * filters after them and lst_pol skips them.
 */
static int nlw1 = 0;   // n anti-alias 1-poles
static int nlw2 = 0;   // n anti-alias 2-poles

static int nsmp = 0;   // n samples
static int nsyn = 0;
static int ncal = 0;   // n calls of cal_err
static int mxit = 0;   // max iterations
static int iter = 0;   // iteration
/**
 * Convergence needs this many consecutive settled iterations, counted in nend.
 */
static int mend = 0;   // n iterations below limits for convergence
/**
 * Samples of the filtered result that carry valid data; flt_rec shortens it for a negative delay
 * and cal_tim uses only this many.
 */
static int ndif = 0;   // n valid samples of residual

/**
 * Overall gain applied to the residues: glob[0] times delt times the gains of the lp1, lp2 and bp2
 * poles; the delt factor turns the recursive sample sums into approximations of the convolution
 * integral.
 */
static double   ramp = 0;   // ramp
/**
 * Product of the gains of poles whose period is fixed, set by sys_def so sys_upd only has to
 * multiply in the variable ones.
 */
static double   amp0 = 0;   // amp0
static double   rtau = 0;   // rtau
static double   rsub = 0;   // rsub
static double   rtil = 0;   // rtil
static double   delt = 0;   // delt
/**
 * Line-search half width in q units; it persists between iterations, and cal_min divides it by 8
 * or doubles it.
 */
static double   step = 0;   // step
/**
 * Size of the last line-search move, compared with plim in the convergence test.
 */
static double   ptst = 0;   // ptst
static double   elim = 0;   // elim
static double   plim = 0;   // plim
static double   gnrm = 0;   // squared gradient norm

/**
 * Delay limit in samples: sys_def rejects |glob[1]| above mtau*delt, sys_upd clamps it to 0.8 of
 * that.
 */
static int mtau = 5;
static double [] glob = new double[MGLB]; // a_0 / tau / sub / tilt
static boolean[] varg = new boolean[MGLB]; // flag var
static String [] cnmg = new String [MGLB]; // name amp / del / sub / til
static String [] cdmg = new String [MGLB]; // dim

/**
 * Periods in seconds; a 1-pole sits at -2*pi/period on the real axis.
 */
static double[] per1 = new double[MPL1]; // 1-Polstellen
static boolean[]vrp1 = new boolean[MPL1]; // flag var
/**
 * Index of the variable driving this period, or -1 when fixed; set by sys_ini.
 */
static  int[]  ivp1  = new  int  [MPL1]; // index var Period
static String[]ctp1  = new String[MPL1]; // Text LP1 / HP1
static double[]per2  = new double[MPL2]; // 2-Polstellen
static boolean[]vrp2 = new boolean[MPL2];// flag var T_Per
static  int[]  ivp2  = new  int  [MPL2]; // index Var T_per
static double[]dmp2  = new double[MPL2]; // Damping
static boolean[]vrd2 = new boolean[MPL2];// flag var Damp
static  int[]  ivd2  = new  int  [MPL2]; // index Var Damp
static String[]ctp2  = new String[MPL2]; // Text LP2 / BP2 / HP2
static double[]dmps  = new double[MPL2]; // prev. value Damping
static  int[]  ndm1  = new  int  [MPL2]; // count Damping = 1
static  int[]  ndm0  = new  int  [MPL2]; // count UnStab Damping

/**
 * Per pole: Laplace-domain pole, numerator factor pole^nzae, and partial-fraction residue.
 */
static CmxDbl[]cpl1 = new CmxDbl[MPL1]; // 1-Pole comp
static CmxDbl[]cza1 = new CmxDbl[MPL1]; // ZA 1-Pole comp
static CmxDbl[]crs1 = new CmxDbl[MPL1]; // Res. 1-Pole comp

/**
 * 2-pole i occupies slots 2i and 2i+1: a complex-conjugate pair, or two real poles when damping
 * exceeds 1.
 */
static CmxDbl[]cpl2 = new CmxDbl[2*MPL2]; // 2-Pole comp
static CmxDbl[]cza2 = new CmxDbl[2*MPL2]; // ZA 2-Pole comp
static CmxDbl[]crs2 = new CmxDbl[2*MPL2]; // Res. 2-Pole comp


// Variation Parameter

final static int MVAR = 12;
/**
 * Physical value of variable h is varStart[h] + qvar[h]*rhov[h], so the optimiser works in units
 * of rhov.
 */
static double [] varStart = new double[MVAR]; // Var Value m[h]
static double [] rhov     = new double[MVAR]; // Var Scale rho[h]
static String [] ctpv     = new String[MVAR]; // Var Type Text
static String [] cnmv     = new String[MVAR]; // Var Value Name
static String [] cdmv     = new String[MVAR]; // Var Value Dim
/**
 * itpv picks the kind (IGLB, IPR1, IPR2, IDM2), indv the slot in glob, per1 or per2/dmp2 that
 * sys_upd writes.
 */
static  int   [] itpv     = new  int  [MVAR]; // Var Type 0 => Glob
static  int   [] indv     = new  int  [MVAR]; // Var Index glob / 1-pole / 2-pole
static  int   [] nfrv     = new  int  [MVAR]; // Var print fraction digits


final static int IGLB = 0; // Var Type Global
final static int IPR1 = 1; // Var Type 1-Pole Period
final static int IPR2 = 2; // Var Type 2-Pole Period
final static int IDM2 = 3; // Var Type 2-Pole Damping

/**
 * Current scaled offsets from varStart; all zero at the start point.
 */
static double [] qvar = new double[MVAR]; // Var Step Value q[i]
/**
 * Search direction kept across iterations for the conjugate-gradient update in con_grd.
 */
static double [] dvar = new double[MVAR]; // Var Descent Value
static double [] gvar = new double[MVAR]; // Var Gradient
/**
 * Limits sys_upd warnings to one per variable per iteration; cal_exl clears it.
 */
static boolean[] ierr = new boolean[MVAR]; // flag error reported
/**
 * Current normalised error, residual energy divided by enrm.
 */
static double   evar=0;  // Sum Q2 Var Step Value
/**
 * Energy of rlpo, so evar is relative: evar 0.01 means an RMS residual of 10 percent of the
 * filtered output.
 */
static double   enrm=0;  // SUm Q2 Signal (Ref)
static double [] varf = new double[MVAR]; // Var Final Value
/**
 * Middle, left and right points of the line-search bracket; their errors are evrm, evrl, evrr.
 */
static double [] qvrm = new double[MVAR]; // Var Step Value / E_Min
static double [] qvrl = new double[MVAR]; // Var Step Value / Min Left
static double [] qvrr = new double[MVAR]; // Var Step Value / Min Right

static double   evrm=0;  // Sum Q2 Value / E_Min
static double   evrl=0;  // Sum Q2 Value / Min Left
static double   evrr=0;  // Sum Q2 Value / Min Right


/**
 * Complex scratch values shared by res_set and pl2_rec, overwritten on every use.
 */
static CmxDbl chlp=null;
static CmxDbl czfc=null;
static CmxDbl csfc=null;

/**
 * Least-squares solver for rem_pol, which refuses degrees not below lgls.mcof.
 */
static LinGls lgls = new LinGls(5); // least squares with 5 coeff

/**
 * Scale factor applied with rtil in the tilt term of cal_tim.
 */
static double grav = 9.81e-3;
static int
itst = 1200;
static int nend = 0;
/**
 * Error before the current iteration, for the change test in cal_exl.
 */
static double esav = 0;
/**
 * Table header and units line built once in cal_exs and reprinted by cal_exl and cal_exe.
 */
static String ched = "", cdim = "";
/**
 * Outcome of the last iteration: con_grd success, iteration limit reached, converged.
 */
static boolean inew_syn = false,
                       idne = false,
                       icnv = false;

static SplXfr splx_syn = null;

//------------------------------------
// Start calibration
//------------------------------------

public static boolean cal_exs() {

// Starts a fit: resets state, prepares the anti-aliased reference signals, builds the full system
// and evaluates the start error; any failing stage prints a message and returns false.
String s = "CALEX CALC START : ";

// Keeps only the input/output valid bits and restarts the iteration count.
itrc &= 3; iter = 0;

//----------------------------
// (Re-) initialise parameters
//----------------------------

cal_ini();

// cal_ini reports failure only by leaving ista at 0.
if (ista != 1) {
 FmtNum.mes_out(s+"!!! ERR RET from CALEX INI !!!");
 return false; }
if (!lwp_ini()) {
 FmtNum.mes_out(s+"!!! ERR RET from LOWPASS INI !!!");
 return false; }
// Here glob holds the lwp_ini defaults (gain 1, no delay, sub or tilt) and only the anti-alias
// poles exist, so the two filter runs below produce the band-limited reference signals.
if (!sys_def()) {
 FmtNum.mes_out(s+"!!! ERR RET from SYS DEF ( LOW PASS ) !!!");
 return false; }
if (!flt_rec(rinp, rlpi)) {
 FmtNum.mes_out(s+"!!! ERR RET from FLT INP ( LOW PASS ) !!!");
 return false; }
if (!flt_rec(rout, rlpo)) {
 FmtNum.mes_out(s+"!!! ERR RET from FLT OUT ( LOW PASS ) !!!");
 return false; }

//----------------
// initialize Scl
//----------------

 double ymx;
 double [] sx;

 // Scales for rlpi and rlpo, rows 2 and 3; the synthetic signal reuses the rlpo scale so both plot
 // alike.
 for (int j = 2; j <= 3; j++) {
  sx  = rdat[j];
  ymx = 0d;
  for (int i = 0; i < nsmp; i++)
   ymx = Math.max(ymx, Math.abs(sx[i])  );
  rscl[j] = FmtNum.lsc_125(0.95d*ymx);
 }
 rscl[4] = rscl[3];
 itrc |= 12;

//---------------------------------
// (Re-)calculate transfer functions
//---------------------------------

if (!sys_ini()) {
 FmtNum.mes_out(s+"!!! ERR RET from SYS INI !!!");
 return false; }

 // step starts at one q unit for the first line search.
 step = 1d; ncal = nend = iter = 0;  idne = icnv = false; ptst = enrm = 0;

 //----------------------------
 // calculate error EVAR
 //----------------------------

 for (int i = 0; i < nsmp; i++)
  enrm += rlpo[i]*rlpo[i];

 // qvar was zeroed in sys_ini, so this is the error at the start values.
 if ( (evar = cal_err(qvar) ) < 0) {	// Q = 0
  FmtNum.mes_out(s+"!!! ERR RET from CALC DIFF !!!");
  return false; }

 //--------------------------------------------
 // compose fmt for print statistics & results
 //--------------------------------------------

for (int i = 0; i < nvar; i++) {

  //--------------------------------
  // test values / prepare format
  //--------------------------------

 int nt = 6;
 // Fraction digits for variable i: start at 6 and drop one at a time until both start value and
 // rhov print within 9 characters; a count ending at 0 or below is replaced by -3.
 nfrv[i] = nt;
 while (FmtNum.fmt_dbl(varStart[i], nt, -1).length() > 9 ||
        FmtNum.fmt_dbl(rhov    [i], nt, -1).length() > 9  ) nt--;

 nfrv[i] = nt > 0 ? nt : -3 ;

}

FmtNum.mes_out("signals :"+
 "\nstimulus = "+CalxDat.cnam_stm+" "+CalxDat.cdim_stm[1]+"   seis out = "+
 CalxDat.cnam_out+" "+CalxDat.cdim_out[1]+
 "\nparameters :"+
 "\nnsmp "+nsmp + "  x  delt "+FmtNum.fmt_dbl(delt, 4, 0) +" [s]  =>  "+
 FmtNum.fmt_dbl(nsmp*delt, 4, 0) +" [s]\n"+
 "\nCALEX INIT");

 ched = "\niter   RMS_nrm"; // header field
 cdim = "\n           [-]";
 String cod = "              "+CalxDat.cdim_out[1];

 // Start row: iteration 0 and the RMS of the normalised error.
 String cst = "\n"+FmtNum.fmt_int(iter, 4, 0)+FmtNum.fmt_dbl(Math.sqrt(evar), 10, 6, 0);

 // Second row lists each rhov, the size of one q unit.
 String cfl = "\n            +-";

 //-------------------------------------------
 // compose fmt for print statistics & results
 //-------------------------------------------

 for (int i = 0; i < nvar; i++) {

  //----------------------------
  // choose values / ch field
  //----------------------------

  if (i < nvrg)    ched += "        "+cnmv[i] ;
  else             ched += "    "+cnmv[i]+" "+ctpv[i] ;
  // Right-aligns the unit in an 11-character column: 11 spaces plus the unit, minus as many
  // leading characters as the unit is long, so "[s]" gives 8 spaces then "[s]".
  cod  = "           "+cdmv[i] ;
  cdim += cod.substring( cdmv[i].length() );
  cst  += FmtNum.fmt_dbl(varStart   [i], 11, nfrv[i], 0) ;
  cfl  += FmtNum.fmt_dbl(rhov       [i], 11, nfrv[i], 0) ;

 }

 
 //----------------------------------
 // print informations in status area
 //----------------------------------


 FmtNum.mes_out(ched+cdim+cst+cfl);
 
 cal_tim();
 // Marks synthetic and residual signals valid.
 itrc |= 48;

 return true;  }

//-----------------------------------
// One calibration iteration
//-----------------------------------

public static boolean cal_exl() {

// One iteration: con_grd moves qvar along a conjugate direction and updates evar; an iteration is
// settled when the RMS change is at most elim and the line-search move ptst at most plim, and mend
// settled iterations in a row mean convergence. Returns false only when the step itself fails.
String s = "CALEX CALC LOOP : ";

// Drops the synthetic and residual bits until this step has produced new ones.
itrc &= 15; iter++;

esav = evar;

if (iter == 1)
 FmtNum.mes_out("\nCALEX START");

 // Clears the warn-once flags of sys_upd; MPL1 equals MVAR.
 for (int i = 0; i < MPL1; i++)	ierr[i] = false;

  //---------------------
  // calculate gradients
  //---------------------

 if ( !(inew_syn = con_grd())              ) {
  FmtNum.mes_out(s+"!!! ERR RET from CON GRD ( Iter "+iter+" ) !!!");
  icnv = idne = false ;
  return false; }


  //------------------------
  // print iteration results
  //------------------------

  if (iter % 5 == 1) FmtNum.mes_out(ched);
  // Rows show scaled offsets qvar, not physical values; cal_exe converts at the end.
  String cst =
         FmtNum.fmt_int(iter, 4, 0)+FmtNum.fmt_dbl(Math.sqrt(evar), 10, 6, 0);
  for (int i = 0; i < nvar; i++) cst += FmtNum.fmt_dbl(qvar[i], 11, 6, 0);
  FmtNum.mes_out(cst);

  // Example: RMS going from 0.1000 to 0.0999 with elim 0.001 and ptst within plim increments nend;
  // a larger change or move resets it to zero.
  if (!(Math.abs(Math.sqrt(esav) - Math.sqrt(evar)) > elim) && !(ptst > plim))
   nend++;
  else
   nend = 0;
  
  icnv = nend >= mend ;
  
  itrc |= 48;
  
  // idne is assigned before the || so it is updated on every call.
  if ((idne = iter >= mxit) || icnv) cal_exe();
  
  return true;	}
	

public static void cal_exe() {

 // Converts scaled offsets to physical values, e.g. start 1.0, rhov 0.1 and q 2.5 give 1.25; the
 // header says "actual" unless converged.
 for (int i = 0; i < nvar; i++)
  varf[i] = varStart[i] + qvar[i]*rhov[i];

 if (iter > 0) {
  FmtNum.mes_out("\n"+(icnv ? "final" : "actual")+
   " system parameters :"+ ched + cdim);
   
  String cst = FmtNum.fmt_int(iter, 4, 0)+FmtNum.fmt_dbl(Math.sqrt(evar), 10, 6, 0);
  for (int i = 0; i < nvar; i++)
   cst += FmtNum.fmt_dbl(varf[i], 11, nfrv[i], 0);
  FmtNum.mes_out(cst);
 }

 // Pole listing and end message only once the run has finished.
 if (icnv || idne ) {
  String cst = "CALC DIFF called "+ncal+
  " times : "+(icnv ? "converged" : "not conv.");
  FmtNum.mes_out(cst);

  lst_pol(); FmtNum.mes_out("CALEX E N D");
  }
}


//--------------------------
// intialise parameters
// check and set Std Values
//--------------------------

private static void cal_ini() {

// Resets the model tables to markers (-1, "udf"), loads data and parameters, and sets ista to 1
// only if CalxDat and CalxPar are both ready; an early return leaves ista at 0.
String s = "CALEX INI : ";

//--------------
// Init Labeling
//--------------

 CalxDat.ccol_sig[1] = CalxDat.ccol_sig[3] = CalxDat.ccol_out;
 // Raw and low-passed output rows share the output label and colour.
 CalxDat.cnam_sig[1][0] = CalxDat.cnam_sig[3][0] = " "+CalxDat.ctyp_out ;

//-----------
// Init Calc
//-----------

 itrc = ista = nlw1 = nlw2 = nvar = nvrg = nzae = npl1 = npl2 = 0;

 ramp = amp0 = 1d; rtil = rsub = rtau = 0d;


 for (int i = 0; i < MGLB; i++) {   // MGLB
  glob[i] = 0d;
  varg[i] = false;
 }

 // Gain defaults to 1 so an unset global leaves the model unscaled.
 glob[0] = 1d;

 cnmg[0] = "amp";
 cnmg[1] = "del";
 cnmg[2] = "sub";
 cnmg[3] = "til";


 cdmg[0] = CalxPar.cdma;
 cdmg[1] = "[s]";
 cdmg[2] = "[-]";
 cdmg[3] = "[-]";


 for (int i = 0; i < MPL1; i++) {   // MPL1
  per1[i] = -1d;
  vrp1[i] = false;
   ivp1[i] = -1;
  ctp1[i] = "udf" ;
 }

 for (int i = 0; i < MPL2; i++) {   // MPL2
  per2[i] = -1d;
  vrp2[i] = false;
   ivp2[i] = -1;
  dmp2[i] = -1d;
  vrd2[i] = false;
   ivd2[i] = -1;
  ctp2[i] = "udf";
 }

 // New complex objects each run, so no pole or residue from an earlier fit survives.
 for (int i = 0; i < MPL1; i++) {   // MPL1
  cpl1[i] = new CmxDbl();
  cza1[i] = new CmxDbl();
  crs1[i] = new CmxDbl();
 }
 for (int i = 0; i < 2*MPL2; i++) { // 2 * MPL2
  cpl2[i] = new CmxDbl();
  cza2[i] = new CmxDbl();
  crs2[i] = new CmxDbl();
 }

 for (int i = 0; i < MVAR; i++) { // MVAR
  rhov     [i] =
  varStart [i] = 0d;
  ctpv     [i] =
  cnmv     [i] =
  cdmv     [i] = "udf";
   itpv     [i] = 
   indv     [i] = -1;
  qvar     [i] =
  dvar     [i] =
  gvar     [i] =
  qvrm     [i] =
  qvrl     [i] =
  qvrr     [i] = 0d;
 }


 
 // enrm is 1 only until cal_exs computes the reference energy.
 evrm=evrl=evrr=evar = 0d; enrm = 1d;
 chlp=new CmxDbl();
 czfc=new CmxDbl();
 csfc=new CmxDbl();

 //-----------
 // Init Data
 //-----------

 if ((CalxDat.ista  &= 15) != 15)
  CalxDat.dat_ini();

 // CalxDat.ista needs all four low bits set.
 if (CalxDat.ista != 15) {
  FmtNum.mes_out(s+"!!! ERR RET from DAT INI !!!");
  return ; }

 rdat[0] = rinp = CalxDat.rinp;
 rdat[1] = rout = CalxDat.rout;
 rdat[2] = rlpi = CalxDat.rlpi;
 rdat[3] = rlpo = CalxDat.rlpo;
 rdat[4] = rsyn = CalxDat.rsyn;
 rdat[5] = rdif = CalxDat.rdif;


   nsmp = CalxDat.nsmp;
   delt = CalxDat.delt;

 // par_chk is called only when CalxPar has not yet passed.
 if (CalxPar.ista < 1) CalxPar.par_chk();
 if (CalxPar.ista < 1) {
  FmtNum.mes_out(s+"!!! ERR RET from PARAM CHK !!!");
  return ; }

  mxit = CalxPar.mxit;
  mend = CalxPar.mend;
  elim = CalxPar.elim;
  plim = CalxPar.plim;
 
 // Scales for raw input and output, rows 0 and 1.
 for (int j = 0; j <= 1; j++) {
  double [] sx  = rdat[j];
  double ymx = 0d;
  for (int i = 0; i < nsmp; i++)
   ymx = Math.max(ymx, Math.abs(sx[i])  );
  rscl[j] = FmtNum.lsc_125(0.95d*ymx);
 }

 // itrc is replaced, not or-ed: only raw input and output are valid now.
 itrc = 3;
 ista = 1;
}

//-------------------------------------------
// Initialise anti-alias low pass filter
// poles on a circle (Butterworth)
//-------------------------------------------

private static boolean lwp_ini() {

// Builds the anti-alias low pass as npol poles, all at period tlwp, with Butterworth spacing; an
// lp1 takes the odd pole.
String s = "INIT ALIAS LP : ";

// Masking to bit 1 drops later stages; cal_ini reruns only if it never succeeded.
if  ((ista &= 1) == 0)   // 0 or 1
 cal_ini();

if ( (( CalxDat.ista &= 15) != 15) || CalxPar.ista < 1	){
 FmtNum.mes_out(s+"!!! ERR in PARAM OR DATA INP !!!");
 return false; }

double twlp = CalxPar.tlwp;

// Corner period must lie between 4 and 20000 samples, with delt at least 1e-6.
if ( (delt  < 1.e-6) || (twlp < 4*delt) || (twlp > 20000*delt)) {
 FmtNum.mes_out(s+"\n!!! DEL_T "+FmtNum.fmt_dbl(delt, -3, 1)+" [s]"+
 " / T_PER (ALIAS) "+FmtNum.fmt_dbl(twlp, -3, 1)+" [s] !!!");
 return false; }

 //-------------------------
 // Lowpass Parms Initialize
 //-------------------------

 for (int i = 0; i < MGLB; i++) {   // MGLB
  glob[i] = 0d;
  varg[i] = false;
  }

 glob[0] = 1d;
 nlw2 = nlw1 = nvrg = nvar = npl2 = npl1 = nzae = 0;

 // Pole count falls as tlwp/delt grows: ratio 10 gives 6/1+1 = 7, ratio 100 gives 4, ratio 4 gives
 // 10, ratio 20000 gives 2.
 int npol = (int)(6.d/FmtNum.log_10(twlp/delt) + 1d);

 // The chained assignments end with npl2 = nlw2 = npol/2 and npl1 = nlw1 = npol - 2*npl2, e.g. 7
 // poles give 3 pairs and 1 real pole.
 nlw2 = npol/2 ;
 nlw1 =
 npl2 = npol/2 ;
 nlw1 =
npl1 = npol - 2*npl2 ;

 if (npl1 > 0) {   // MPL1
  per1[0] = twlp;
  vrp1[0] = false;
   ivp1[0] = -1;
  ctp1[0] = "lp1";
 }
 if (npl2 > 0) {   // MPL2
  // Damping of pair i is sin((2i+1)*pi/(2*npol)), e.g. 0.383 and 0.924 for npol 4; with odd npol
  // the remaining angle pi/2, damping 1, is the lp1.
  double dphi = 0.5d*Math.PI/npol;
  for (int i = 0; i < npl2; i++) {
   per2[i] = twlp;
   dmp2[i] = Math.sin( (2*i+1)*dphi );
   vrp2[i] = vrd2[i] = false;
    ivp2[i] = ivd2[i] = -1;
   ctp2[i] = "lp2";
  }
 }

 ista |= 2;

 return true;	}

//--------------------------------------------------
// Check consistency params, adapt system definition
//--------------------------------------------------

private static boolean sys_ini() {

// Rebuilds the model from CalxPar: anti-alias poles are kept, globals and user filters appended,
// and every quantity with positive rho becomes a variable, globals first, then per filter its
// period and damping. Fails on table overflow or when counts disagree with CalxPar.
String s = "INIT SYSTEM : ";

 // Reruns the low pass setup if stage 1 or 2 is missing; the mask also drops stages 4 and up.
 if  ((ista &= 3) != 3)
  if ( !lwp_ini()   ) {
   FmtNum.mes_out(s+"!!! ERR ret from LOWPASS INI !!!");
   return false; }

nvrg = nvar = nzae = 0;
// Truncates to the anti-alias poles so repeated calls do not pile up user filters.
npl1 = nlw1;
npl2 = nlw2;

 //-----------------
 // set global vars
 //-----------------

for (int i = 0; i < MGLB; i++) {                 // MGLB

 glob[i] = CalxPar.glob[i]  ;
  // Assignment inside the test: varg[i] records whether rho is positive.
  if (varg[i] = CalxPar.rhog[i] > 0d) {

   varf[nvar] = varStart[nvar] = glob[i]  ;
   rhov[nvar] = CalxPar.rhog[i]  ;
    ctpv[nvar] = "glb";
    cnmv[nvar] = cnmg[i];
    cdmv[nvar] = cdmg[i];
    itpv[nvar] = IGLB;
    indv[nvar] = i;
   nvar++;
  }
  // After the loop nvrg counts the variable globals, which occupy the first nvrg variable slots
  // and are printed with a different header.
  nvrg = nvar;
}

 //----------------------
 // prep 1/2-pol vars
 //----------------------

for (int i = 0; i < CalxPar.nflt; i++) {
 double twlpi = CalxPar.tper[i] ;
 double rinv = CalxPar.rhop[i] ;
 String ctypi = CalxPar.ctyp[i]  ;

 // Any type but lp1 or hp1 becomes a 2-pole; sys_def then rejects types other than lp2, bp2 and
 // hp2.
 if (ctypi.equals( "lp1" ) ||
     ctypi.equals( "hp1" )) {


   if (npl1 >= MPL1) {
    FmtNum.mes_out(s+"!!! N_PL1 OVERFLOW !!!");
    return false; }

  per1[npl1] = twlpi;
   ctp1[npl1] = ctypi ;
   ivp1[npl1] = -1;
  if (vrp1[npl1] = rinv > 0d) {

   if (nvar >= MVAR) {
    FmtNum.mes_out(s+"!!! N_VAR OVERFLOW !!!");
    return false; }
    varf[nvar] = varStart[nvar] = twlpi;
    rhov[nvar] = rinv ;
    ctpv[nvar] = ctypi;
    cnmv[nvar] = "per";
    cdmv[nvar] = "[s]";
    itpv[nvar] = IPR1  ;
    indv[nvar] = npl1  ;
    ivp1[npl1] = nvar;
   nvar++;
  }
  npl1++;
 }
 else  {

  if (npl2 >= MPL2) {
   FmtNum.mes_out(s+"!!! N_PL2 OVERFLOW !!!");
   return false; }
   per2[npl2] = twlpi;
   ctp2[npl2] = ctypi ;
   // Retry counters for the damping adjustments in sys_def start fresh.
   ndm1[npl2] = ndm0[npl2] = 0;
   ivp2[npl2] = ivd2[npl2] = -1;

   // dmps remembers the last accepted damping, which decides the side to step to when damping hits
   // 1.
   dmps[npl2] =  dmp2[npl2] = CalxPar.damp[i] ;
   double rind = CalxPar.rhod[i] ;

   if (vrp2[npl2] = rinv > 0d) {

   if (nvar >= MVAR) {
    FmtNum.mes_out(s+"!!! N_VAR OVERFLOW !!!");
    return false; }
    varf[nvar] = varStart[nvar] = twlpi;
    rhov[nvar] = rinv          ;
    ctpv[nvar] = ctypi         ;
    cnmv[nvar] = "per"         ;
    cdmv[nvar] = "[s]"         ;
    itpv[nvar] = IPR2         ;
    indv[nvar] = npl2         ;
    ivp2[npl2] = nvar;
    nvar++;   }

  // Damping can vary independently of the period, so a 2-pole may supply two variables.
  if (vrd2[npl2] = rind > 0d) {

   if (nvar >= MVAR) {
    FmtNum.mes_out(s+"!!! N_VAR OVERFLOW !!!");
    return false; }
    varf[nvar] = varStart[nvar] = dmp2[npl2];
    rhov[nvar] = rind         ;
    ctpv[nvar] = ctypi        ;
    cnmv[nvar] = "dmp"        ;
    cdmv[nvar] = "[-]"        ;
    itpv[nvar] = IDM2        ;
    indv[nvar] = npl2        ;
    ivd2[npl2] = nvar;
    nvar++;
  }
  npl2++;
 }
 }

 // Counts of user poles and variables must match what CalxPar computed.
 if ( npl1-nlw1 != CalxPar.npl1 ||
      npl2-nlw2 != CalxPar.npl2 ||
      nvar      != CalxPar.nvar  ) {
  FmtNum.mes_out(s+"!!! N_VAR/_PL1/_PL2 CONFLICT INP / INIT !!!");
  return false; }

 //-----------------

 for (int i = 0; i < nvar; i++) qvar[i] = 0d;

 ista |= 4;

// Recomputes poles, gains and residues for the combined system.
if ( !sys_def()   ) {
 FmtNum.mes_out(s+"!!! ERR RET from SYS DEF !!!");
 return false; }

 return true;	}

//----------------------------------
// Define System, chck Stability etc
//---------------------------------

static boolean sys_def() {

 // Turns glob, per1, per2, dmp2 and the type strings into poles, zero factors and overall gain,
 // then computes residues. Example: an lp2 of period 2 s has wa = pi rad/s and, with damping 0.5,
 // poles at -1.571 ± 2.721i.
 String s = "DEF SYSTEM : ";
 

 // Masks to the first three stages and rejects a value below 3.
 if ((ista &= 7) < 3) {
  FmtNum.mes_out(s+"!!! STATUS ERROR !!!");
  return false; }

 amp0 = 1d;
 final double rdel = delt ;

 ramp  = glob[0] * rdel;
 rtau  = glob[1]  ;
 rsub  = glob[2]  ;
 rtil  = glob[3]  ;

 // Delay beyond mtau samples is an error here; sys_upd clamps instead.
 if (Math.abs(rtau) > mtau * delt) {
  FmtNum.mes_out(s+"!!! DELAY TOO LARGE !!!");
  return false; }

 nzae = 0;

 for (int i = 0; i < npl1; i++) {

  double wa = PI_2 / per1[i];

  cpl1[i].cmx_set(-wa, 0d);

   // lp1 scales by wa, giving wa/(s+wa) with DC gain 1; hp1 adds a zero at s = 0.
   if ( ctp1 [i].equals("lp1") ) {
   ramp *= wa;
   if (!vrp1[i] ) amp0 *= wa;
  }
     else if ( ctp1 [i].equals("hp1") )  nzae++;
          else {
          FmtNum.mes_out(s+"!!! 1-POL "+(i+1)+" : TYPE ERR !!!");
          return false;  }
  } // 1-pol

for (int i = 0; i < npl2; i++) {

  int j = 2*i;

  double wa = PI_2 / per2[i];
  double dieg = 1.d;

  //--------------------------------
  // avoid equal poles by adapt Damp
  //--------------------------------
  
if (Math.abs(1d - dmp2[i]) < 1e-06) {
   String str = s+"!!! 2-POL "+(i+1)+" : WARNING DAMP = 1 !!!";
   if (++ndm1[i] > 100) {
    FmtNum.mes_out(str+"\n!!! N-RTY > 100 => STOP CALCULATION !!!");
    return false; }
   dmp2[i] = dmps[i] < 1 ? 1.0002 : 0.9998 ;
   FmtNum.mes_out(str+"\nPREV "+FmtNum.fmt_dbl(dmps[i], 6, 0)+" => CONT NEW "+FmtNum.fmt_dbl(dmp2[i], 4, 0));
   s = "DEF SYSTEM : ";
  }
  else if ( dmp2[i] < 0d) {
   String str = s+"!!! 2-POL "+(i+1)+" : DAMP < 0 NOT IMPLEMENTED !!!";
   if (++ndm0[i] > 100) {
    FmtNum.mes_out(str+"\n!!! N-RTY > 100 => STOP CALCULATION !!!");
    return false; }
   dmp2[i] = 0.1e0;
   FmtNum.mes_out(str+"\n => CONT NEW "+FmtNum.fmt_dbl(dmp2[i], 2, 0));
   s = "DEF SYSTEM : ";
  }

  dmps[i] = dmp2[i];

   // lp2 scales by wa² (DC gain 1), bp2 by wa plus one zero at s = 0, hp2 adds two zeros.
   if (    ctp2 [i].equals("lp2")) dieg *= wa*wa;
   else if ( ctp2 [i].equals("bp2")) { dieg *= wa   ; nzae++; }
        else if ( ctp2 [i].equals("hp2")) nzae += 2;
             else
             {
              FmtNum.mes_out(s+"!!! 2-POL "+(i+1)+" : TYPE ERR !!!");
              return false;
             }

  ramp *= dieg;

  if (!vrp2[i]) amp0 *= dieg;

  // Underdamped: -h*wa ± i*wa*sqrt(1-h²); overdamped: two real poles -h*wa ± wa*sqrt(h²-1), which
  // flt_rec passes to pl1_rec.
  double  d_t = dmp2[i] * wa;
  double dlt_o = wa * Math.sqrt( Math.abs(1 - dmp2[i]*dmp2[i]) );

  if (dmp2[i] < 1d) {
   cpl2[j  ].cmx_set(-d_t,  dlt_o);
   cpl2[j+1].cmx_set(-d_t, -dlt_o);
  }
  else {
   cpl2[j  ].cmx_set(-d_t+dlt_o, 0d);
   cpl2[j+1].cmx_set(-d_t-dlt_o, 0d);
  }
 } // 2-pol

 // Numerator factor at each pole is pole^nzae, i.e. s^nzae at the pole; with nzae 0 it stays 1.
 for (int i = 0; i < npl1; i++) {
  cza1[i].cmx_set(1d, 0d);
  for (int j = 0; j < nzae; j++)
   cza1[i].cmx_mpy(cpl1[i]);

 }
 for (int i = 0; i < npl2; i++) {

  int j = 2*i;
  cza2[j  ].cmx_set(1d, 0d);
  cza2[j+1].cmx_set(1d, 0d);

  for (int k = 0; k < nzae; k++) {
   cza2[j  ].cmx_mpy(cpl2[j  ]);
   cza2[j+1].cmx_mpy(cpl2[j+1]);
  }
 }

 ista |= 24;

 if ( !res_set()      ) {
  FmtNum.mes_out(s+"!!! ERR RET from CALC RESIDUES !!!");
  return false; }

 return true;	}

//--------------------------------------
// Redef System, chck Stability etc
// Glob changed, 1/2-pol, Tpe/Dmp changed
//--------------------------------------

private static boolean sys_upd(double[] q) {

 // Applies offsets q to the variable parameters and refreshes only poles that depend on a
 // variable; fixed poles keep what sys_def computed. Needs stages 1 to 4 and q with at least nvar
 // entries.
 String s = "UPD SYSTEM : ";

if ((ista &= 15) != 15) {
 FmtNum.mes_out(s+"!!! STATUS ERROR !!!");
 return false; }

if ( !(q instanceof double[]) || q.length < nvar ) {
 FmtNum.mes_out(s+"!!! CALL PAR ERROR !!!");
 return false; }

for (int i = 0; i < nvar; i++) {

 double val = varStart[i] + q[i]*rhov[i]   ;
 int    itp = itpv[i],idx = indv[i];

 if (itp == IGLB) {

  glob[idx] = val    ;
  // Delay is clamped to ±0.8*mtau samples, ±4 with mtau 5, once it exceeds mtau samples.
  if (idx == 1) {
    rtau = val   ;
    if (Math.abs(val) > mtau * delt) {
     if (!ierr[i]) {
      ierr[i] = true;
      FmtNum.mes_out(s+"!!! | DELAY | > "+mtau+
      " x DELT => CONT "+0.8*mtau+" x DELT !!!");
       s = "UPD SYSTEM : ";
      }
     // The clamp changes only rtau. glob[1] keeps the unclamped value.
     rtau = Math.signum(val)*0.8*mtau*delt; }}
  else if (idx == 2) rsub = val     ;
       else if (idx == 3) rtil = val     ;
 }
 else if (itp == IPR1) per1[idx] = val     ;
 else if (itp == IPR2) per2[idx] = val     ;
 else if (itp == IDM2) {

  // Old damping picks the side of 1 to step to.
  double valo = dmp2[idx]  ;

  dmp2[idx] = val   ;
 
if (Math.abs(1d - val) < 1.e-6) {
   dmp2[idx] = val =  valo < 1 ? 1.0002 : 0.9998 ;
   if (!ierr[i]) {
    ierr[i] = true ;
    FmtNum.mes_out(s+"!!! 2-POL "+(idx+1)+" ("+ctp2[idx]+")"+
    " : WARNING DAMP = 1 "+" !!!"+" => CONT NEW "+FmtNum.fmt_dbl(dmp2[idx], 4, 0));
    s = "UPD SYSTEM : ";
   }

  }
  else if ( val <  0d) {
   if (!ierr[i]) {
    ierr[i] = true ;
    FmtNum.mes_out(s+"!!! 2-POL "+(idx+1)+" ("+ctp2[idx]+")"+
    " : DAMP < 0 NOT IMPLEMENTED !!!"+" => CONT NEW 0.1") ;
    s = "UPD SYSTEM : ";
  }
  dmp2[idx] = 0.1e0;
  }
 }

 // Variable periods must stay between 8 and 200000 samples, otherwise this evaluation and the
 // caller's step fail.
 if ((itp == IPR1 || itp == IPR2) &&
      (val < 8*delt || val > 200000*delt)) {
   FmtNum.mes_out(s+"!!! "+itp+"-POL "+(idx+1)+" ("+(itp == IPR1 ? ctp1[idx] : ctp2[idx])+")"+
   " : T_PER < 8 or > 20000 x DEL_T !!!");
   return false; }

}

// Restarts from the fixed-pole gain amp0, so only variable-period poles are multiplied in below.
ramp = glob[0] * amp0*delt;

for (int i = 0; i < npl1; i++) {
 if (vrp1[i]) {
  double wa = PI_2 / per1[i];

  cpl1[i].cmx_set(-wa, 0d);

   if ( ctp1 [i].equals("lp1") ) ramp *= wa;

  cza1[i].cmx_set(1d, 0d);

  for (int j = 0; j < nzae; j++)
   cza1[i].cmx_mpy(cpl1[i]);
 }
}

for (int i = 0; i < npl2; i++) {

 if (vrp2[i] || vrd2[i]) {

  int j = 2*i;

  double wa = PI_2 / per2[i];
  double dieg = 1.d;

  // amp0 excludes the gain of 2-poles with variable period
  if (vrp2[i]) {

    // hp2 adds no gain; a damping-only variable leaves the gain alone because amp0 already holds
    // it.
    if ( ctp2 [i].equals("lp2")) dieg *= wa*wa;
    else if ( ctp2 [i].equals("bp2")) dieg *= wa   ;

  ramp *= dieg;

  }
  double  d_t = dmp2[i] * wa;
  double dlt_o = wa * Math.sqrt( Math.abs(1 - dmp2[i]*dmp2[i]) );

  if (dmp2[i] < 1d) {
     cpl2[j  ].cmx_set(-d_t,  dlt_o);
     cpl2[j+1].cmx_set(-d_t, -dlt_o);
  }
   else
     {
     cpl2[j  ].cmx_set(-d_t+dlt_o, 0d);
     cpl2[j+1].cmx_set(-d_t-dlt_o, 0d);
    }

  // nzae is unchanged here because pole types are fixed.
  cza2[j  ].cmx_set(1d, 0d);
  cza2[j+1].cmx_set(1d, 0d);

  for (int k = 0; k < nzae; k++) {
   cza2[j  ].cmx_mpy(cpl2[j  ]);
   cza2[j+1].cmx_mpy(cpl2[j+1]);
  }
 }
}

// The entry mask removed bit 32, so flt_rec refuses to run until res_set succeeds.
ista |= 16;

 if ( !res_set() ) {
  FmtNum.mes_out(s+"!!! ERR RET CALC RESIDUES !!!");
  return false; }

 return true;	}

public static boolean res_set() {
 
 // Partial-fraction residue of each pole: ramp times its numerator factor divided by its distance
 // to every other pole, 1-poles and 2-pole slots together. Example: poles -1 and -2 with ramp 1
 // and no zeros give residues 1/(−1+2) = 1 and 1/(−2+1) = −1.
 String s = "CALC RESIDUALS : ";

 // Values below 27 after masking are rejected; 27 is stages 1, 2, 8 and 16.
 if ((ista &= 31) < 27) {
  FmtNum.mes_out(s+"!!! STATUS ERROR !!!");
  return false; }

 for (int i = 0; i < npl1; i++) {	// 1-Pol


   crs1[i].cmx_mpy(ramp, cza1[i] );
  for (int j = 0; j < npl1; j++)
  if (j != i)
   crs1[i].cmx_div(chlp.cmx_sub( cpl1[i], cpl1[j] ));
  // Both members of a pair are separate poles here, so a complex pole's residue includes division
  // by the distance to its conjugate.
  for (int j = 0; j < 2*npl2; j++)
   crs1[i].cmx_div(chlp.cmx_sub( cpl1[i], cpl2[j] ));
 }

 for (int i = 0; i < 2*npl2; i++) {			// 2-Pol

   crs2[i].cmx_mpy(ramp, cza2[i] );
  for (int j = 0; j < npl1; j++)
   crs2[i].cmx_div(chlp.cmx_sub( cpl2[i], cpl1[j] ));
  for (int j = 0; j < 2*npl2; j++)
  if (j != i)
   crs2[i].cmx_div(chlp.cmx_sub( cpl2[i], cpl2[j] ));
 }

 ista |= 32;

 return true;	}


public static boolean flt_rec(double[]dat_inp, double []dat_out) {

 // Computes the system output for dat_inp as a sum of one recursive filter per real pole or
 // conjugate pair, then applies the delay: the fractional part inside each recursion, the whole
 // samples as a shift. dat_out is overwritten; both arrays need nsmp entries.
 String s = "FILT RECURSIVE : ";

if ( !(dat_inp instanceof double[]) ||
     !(dat_out instanceof double[]) ) {
 FmtNum.mes_out(s+"!!! CALL PARAM ERROR !!!");
 return false; }

// Cleared even when the status check below fails.
for (int i = 0; i < nsmp; i++) 
 dat_out[i] = 0d;

// 59 is stages 1, 2, 8, 16 and 32; stage 4 is not needed, so the low pass alone can run.
if ((ista & 59) != 59) {
 FmtNum.mes_out(s+"!!! STATUS ERROR !!!");
 return false; }

// Splits rtau into whole samples ntau and a remainder in (-delt, 0]: rtau 2.3 with delt 1 gives
// ntau 3 and -0.7; rtau -1.4 gives ntau -1 and -0.4.
int ntau = (int)(rtau/delt);

double rtau_delt = rtau - ntau*delt;

if (rtau_delt > 0)  ntau++;

rtau_delt = rtau - ntau*delt;

for (int i = 0; i < npl1; i++)   pl1_rec(rtau_delt, cpl1[i], crs1[i],
                               dat_inp, dat_out);

// Zero imaginary part means the slot pair holds two real poles; otherwise only the first pole is
// passed and pl2_rec covers its conjugate.
for (int i = 0; i < 2*npl2; i += 2)
 if (cpl2[i].imag == 0) {
  pl1_rec(rtau_delt, cpl2[i  ], crs2[i  ], dat_inp, dat_out);
  pl1_rec(rtau_delt, cpl2[i+1], crs2[i+1], dat_inp, dat_out);
 }
 else
 pl2_rec(rtau_delt, cpl2[i], crs2[i], dat_inp, dat_out);
 
ndif= nsmp ;

// Positive delay shifts later and zero-fills the start; negative delay shifts earlier and
// zero-fills the end.
if (ntau > 0) {
 for (int i = nsmp-1; i >= 0; i--)
  dat_out[i] = i >= ntau ? dat_out[i-ntau] : 0d;
}
else
if (ntau < 0) {
 for (int i = 0; i < nsmp; i++)
  dat_out[i] = i-ntau < nsmp ? dat_out[i-ntau] : 0d;
 // ndif drops by 1 - ntau: ntau -2 leaves nsmp - 3 valid samples.
 ndif += ntau-1;
}

 return true;	}

private static boolean pl1_rec(double rdpl, CmxDbl cpl, CmxDbl crs,
                               double[]dat_inp, double[]dat_out) {

// Real pole p with residue r: y[n] = r*exp(-rdpl*p)*x[n] + exp(p*delt)*y[n-1], added onto dat_out;
// rdpl ≤ 0 applies the fractional delay. Example: p = -1, delt 0.1 gives feedback 0.905.
double errs = cpl.real;

double erst = Math.exp(delt*errs),
       erssg =  crs.real * Math.exp(-rdpl*errs);

double vaus = 0;

for (int i = 0; i < nsmp; i++) 
 dat_out[i] += (vaus = erssg*dat_inp[i] + erst*vaus);

 return true;      }

private static boolean pl2_rec(double rdpl, CmxDbl cpl, CmxDbl crs,
                               double[]dat_inp, double[]dat_out) {

 // Runs a pole p and its conjugate as one real second-order recursion with z = exp(p*delt) and c =
 // r*exp(-rdpl*p): feed-forward weights come from c and c with z, feedback weights are 2*Re(z) and
 // cmx_pow of z. The shared scratch values carry results between these six calls, so their order
 // matters.
 chlp.cmx_mpy(-rdpl, cpl);
 czfc.cmx_exp(chlp);
 csfc.cmx_mpy(crs, czfc);
 chlp.cmx_mpy(delt, cpl);
 czfc.cmx_exp(chlp);
 chlp.cmx_mcj(csfc, czfc);

 double vap = 2d*csfc.real;
 double vaq = -2d*chlp.real;
 double vapq = 2d*czfc.real;

 double vaii, vaii1,vaux, vauw = czfc.cmx_pow();

 // First sample has no x[-1] or y[-1] terms; vaii1 starts as y[-1] = 0.
 vaii = vap*dat_inp[0];

 dat_out[0] += vaii;

 vaii1 = 0;

 for (int i = 1; i < nsmp; i++) {
  // vaux, vaii1 and vaii hold y[n-2], y[n-1] and y[n].
  vaux = vaii1;
  vaii1 = vaii;
  vaii = vap*dat_inp[i] + vaq*dat_inp[i-1] + vapq*vaii1 - vauw*vaux;
  dat_out[i] += vaii; 
 }

 return true;	 }

private static boolean rem_pol(int idgr, double[] dat_inp, int ndif) {

// Fits a polynomial of degree idgr to the first ndif samples with lgls and subtracts it in place;
// degree must be at least 1 and below both lgls.mcof and ndif, and results of gls_res other than 0
// or of gls_ipl other than 2 count as failure.
String s = "REMOVE POLYNOME : ";

if ( !(lgls instanceof LinGls) || !(dat_inp instanceof double[]) ||
      idgr < 1 || idgr >= Math.min(lgls.mcof, ndif)   ) {
 FmtNum.mes_out(s+"!!! CALL PARAM ERROR !!!");
 return false; }

 if ( lgls.gls_res(idgr+1) != 0 ) {
  FmtNum.mes_out(s+"!!! ERR RET from RES GAUSS ( Deg "+idgr+" ) !!!");
  return false; }

if ( lgls.gls_ipl(idgr, ndif, dat_inp) != 2 ) {
 FmtNum.mes_out(s+"!!! ERR RET from IPL GAUSS ( Deg "+idgr+" ) !!!");
 return false; }

// Evaluates the fit by Horner's rule on abscissa fmid*i - 1 with coefficients vret[0..idgr].
for (int i = 0; i < ndif; i++) {
 double vat,vaii = lgls.fmid*i-1d;
   vat = lgls.vret[idgr];
 for (int j = idgr-1; j >= 0; j--)
  vat = (vaii*vat + lgls.vret[j]);
 dat_inp[i] -= vat;
}

return true;
}

//----------------------------------------------
// Calc ERROR, Plotdata and Statistics
//----------------------------------------------

private static double cal_tim() {

// Evaluates the current system: synthetic output from the input, optional tilt and sub terms,
// residual against rlpo; returns residual energy over enrm, or -1 on failure. cal_err updates the
// system first.
String s = "CORR SUB/TIL + CALC ERMS : ";

 //--------------
 // system filter
 //--------------

if ( !flt_rec(rinp, rsyn) ) {
 FmtNum.mes_out(s+"!!! ERR RET from FILT INP ( SYS ) !!!");
 return -1d; }

// Samples past ndif are invalid after a negative delay and are zeroed in both signals.
for (int i = ndif; i < nsmp; i++) {
 rsyn[i] = rdif[i] = 0d;
}

 //-------------------
 // correct for tilt
 //-------------------

if (rtil !=0) {

 // Tilt term: the synthetic output is integrated twice by the trapezoid rule, a line removed after
 // the first pass and a parabola after the second, then scaled by rtil*grav*delt² and subtracted.
 double[] ssv = new double[nsmp];

 ssv[0] = rsyn[0] * .5d;

 for (int i = 1; i < ndif; i++)
  ssv[i] = ssv[i-1] + ( rsyn[i-1] +  rsyn[i]) * .5d;

 if ( !rem_pol(1, ssv, ndif) ) {
  FmtNum.mes_out(s+"!!! ERR RET from REM POL Deg 1 !!!");
  return -1d; }

 // The second pass works in place, so rm keeps the unmodified previous sample; the first sample
 // gets half its value as in the first pass.
 double rm = ssv[0], rp; ssv[0] *= .5d;
 
 for (int i = 1; i < ndif; i++) {
  rp = ssv[i];
  ssv[i] = ssv[i-1] + ( rm +  rp) * .5d;
  rm = rp;	        }

 if ( !rem_pol(2, ssv, ndif) ) {
  FmtNum.mes_out(s+"!!! ERR RET from REM POL Deg 2 !!!");
  return -1d; }

  // delt² turns the two sample sums into time integrals.
  double uo = rtil*grav*delt*delt;
	for (int i = 0; i < ndif; i++)
	rsyn[i] -= uo*ssv[i];

	ssv = null;

	}

 //----------------
 // correct for sub
 //----------------

 if (rsub !=0)
  for (int i = 0; i < ndif; i++)
   rsyn[i] += rsub * rlpi[i] ;

 //--------------------------

for (int i = 0; i < ndif; i++) {
	rdif[i] = rlpo[i] - rsyn[i];
	}

double rayr = 0;

for (int i = 0; i < ndif; i++) 
 rayr += rdif[i] ;

 rayr /= ndif  ;

double aymx = 0, vaii, verms = 0;

// verms sums squared residuals; aymx sets the residual plot scale.
for (int i = 0; i < ndif; i++) {
	vaii   = rdif[i] ;
	verms += vaii*vaii  ;
	rsyn[i] = rlpo[i] - rdif[i]  ;
	aymx = Math.max( aymx, Math.abs(vaii) );
}
 
// Normalised by output energy, so 0 is a perfect fit and a zero model over all nsmp samples gives
// 1.
verms /= enrm;

 rscl[5] = FmtNum.lsc_125(0.95e0*aymx);

 return verms;	}

private static double cal_err(double[] q) {

 // Every evaluation is counted in ncal, failed ones included, and each leaves the shared system
 // state at q.
 ncal++;
 
 String s = "CORR SUB/TIL + CALC ERMS : ";

 if ( !(q instanceof double[]) || q.length < nvar ) {
  FmtNum.mes_out(s+"!!! CALL PAR ERROR !!!");
  return -1d; }

  if ( !sys_upd(q)  ) {
   FmtNum.mes_out(s+"!!! ERR RET from SYS UPDATE !!!");
   return -1d; }

 return cal_tim();
 
 }

	 /**
	  * Scratch for the perturbed point in con_grd and the unit direction handed to cal_min.
	  */
	 static double[] qdum=new double[MVAR],
	                 ddum=new double[MVAR];

public static boolean con_grd() {

 // One conjugate-gradient step: central-difference gradient, Fletcher-Reeves direction update,
 // unit normalisation, then cal_min along it; costs 2*nvar evaluations before the line search.
 String s = "CON GRD : ";
 
 for (int i = 0; i < nvar; i++) qdum[i] = qvar[i] ;

 for (int i = 0; i < nvar; i++) {
  // Central difference with offset plim per coordinate: g = (E(q+plim) - E(q-plim)) / (2*plim);
  // evrl and evrr here are locals and leave the bracket fields alone.
  qdum[i] = qvar[i] - CalxPar.plim;
  double evrl = cal_err(qdum);
  qdum[i] = qvar[i] + CalxPar.plim;
  double evrr = cal_err(qdum);
  qdum[i] = qvar[i];
  if (evrl < 0 || evrr < 0) {
   FmtNum.mes_out(s+"!!! ERR RET from CALC DIFF !!!");
   return false; }
  gvar[i] = 0.5d*(evrr-evrl)/plim;
 }

 double gnr1 = gnrm;

 gnrm = 0d;

 for (int i = 0; i < nvar; i++)
  gnrm +=   gvar[i]*  gvar[i];

 // gamma 0 restarts with steepest descent at iterations 1, nvar+1, 2*nvar+1 and so on; otherwise
 // the ratio of squared gradient norms, e.g. 1 after 4 gives 0.25.
 double gamm = (iter-1)%nvar == 0 ? 0d : gnrm / gnr1 ;

 for (int i = 0; i < nvar; i++)
  dvar[i] = -gvar[i] + gamm*dvar[i];

 double vaii = 0.;
 for (int i = 0; i < nvar; i++)
  vaii +=   dvar[i]*  dvar[i];

 vaii = Math.sqrt(vaii) ;

 // Unit length makes step a distance in q units.
 for (int i = 0; i < nvar; i++)
  ddum[i] = dvar[i] / vaii;

 if ( !cal_min(ddum) ) {
   FmtNum.mes_out(s+"!!! ERR RET from CALC MIN !!!");
   return false; }

 return true;
 }

//--------------------
// Copy vr_mov into vr_dum, return sum_dum
//--------------------

private static double qvr_mov(double vr_dum[], double vr_mov[], double sum_dum) {
 // Copies the first nvar entries and passes sum_dum through, so a point and its error move in one
 // statement.
 for (int i = 0; i < nvar; i++)
  vr_dum[i] = vr_mov[i];
  return sum_dum;	}

private static void lst_eqv(String s, String ms) {

// Debug listing of the error and of the middle, left and right bracket points per variable.
String cpq = s+
 "I_Ter "+iter+"   N_Dif "+ncal+" : "+ms+
       "\n     E_Var "+FmtNum.fmt_dbl(evar, 10, -3, 0)+
       "   E_Lft/Mid/Rgt "+FmtNum.fmt_dbl(evrl, 10, -3, 0)+
       FmtNum.fmt_dbl(evrm, 10, -3, 0)+
       FmtNum.fmt_dbl(evrr, 10, -3, 0);

       for (int i = 0; i < nvar; i++)
cpq += "\n  "+i+"  Q_Var "+
       FmtNum.fmt_dbl(qvar[i], 10, -3, 0)+"   Q_Lft/Mid/Rgt "+
       FmtNum.fmt_dbl(qvrl[i], 10, -3, 0)+FmtNum.fmt_dbl(qvrm[i], 10, -3, 0)+
       FmtNum.fmt_dbl(qvrr[i], 10, -3, 0);
       FmtNum.mes_out(cpq);
}

private static boolean cal_min(double [] dor) {

 // Line search along dor from qvar: finds three equally spaced points with the middle lowest, fits
 // a parabola through them and moves qvar to its vertex; evar, ptst and step are left for the next
 // iteration.
 int  isect = 0;
 String s = "CALC MIN : ";

 // Middle point is the current position and error.
 evrm = qvr_mov(qvrm, qvar, evar) ;

 while (true) {

  for (int i = 0; i < nvar; i++)	qvrl[i] = qvar[i] - step*dor[i];

  if ( (evrl = cal_err(qvrl) ) < 0 ) {
   FmtNum.mes_out(s+"!!! ERR RET CALC DIFF ( Q_LFT ) !!!");
   return false; }

  for (int i = 0; i < nvar; i++)	qvrr[i] = qvar[i] + step*dor[i];

  if ( (evrr = cal_err(qvrr) ) < 0 ) {
   FmtNum.mes_out(s+"!!! ERR RET CALC DIFF ( Q_RGT ) !!!");
   return false; }

  // Both neighbours below the middle means the middle is a local maximum on this line, and the
  // search gives up.
  if (Math.max(evrl, evrr) < evrm) {
   FmtNum.mes_out(s+"!!! MAX ENCOUNTERED !!!");
   return false; }

  if (iter == itst)
lst_eqv(s, "STEP >= 8*PLIM");
  
  // isect is 1 when one side beats the middle; otherwise step shrinks by 8 until below 8*plim, and
  // the parabola is fitted around the unchanged middle.
  isect = (Math.min(evrl, evrr) < evrm) ? 1 : 0;

  if (isect != 0 || step < 8d*plim) break;

  step /= 8d;

 }

 if (isect != 0) {

  // When left is better, left and right are swapped using qvar as temporary and dor is reversed,
  // so the improving side is always right along +dor.
  if (evrl < evrr) {

   evar = qvr_mov(qvar, qvrl, evrl);
   evrl = qvr_mov(qvrl, qvrr, evrr);
   evrr = qvr_mov(qvrr, qvar, evar);

   for (int i = 0; i < nvar; i++)
    dor[i] = -dor[i];
   
if (iter == itst)
 lst_eqv(s, "REV")  ;

  }

  // Expansion: the middle moves to the right point and step doubles, so the left point stays
  // exactly step below the middle, from m-s, m, m+s to m-s, m+s, m+3s; repeats while the new right
  // is still lower.
  do {

   // Beyond step 1 the right point is accepted as is, without a parabola fit.
   if (step > 1d) {
     evar = qvr_mov(qvar, qvrr, evrr);
     ptst = step;
     if (iter == itst)
      lst_eqv(s, "STEP > 1");
      return true;  }
   else {

    step += step;

    evrm = qvr_mov(qvrm, qvrr, evrr);

    for (int i = 0; i < nvar; i++) 
     qvrr[i] = qvrm[i] + step*dor[i];

    if ( (evrr = cal_err(qvrr) ) < 0 ) {
     FmtNum.mes_out(s+"!!! ERR RET CALC DIFF ( Q_RGT NEW ) !!!");
     return false; }
		 
     if (iter == itst)
     lst_eqv(s, "E_Rgt < E_Mid");
   }
  } while (evrr < evrm);

 }

 // Vertex offset from the middle: El 4, Em 1, Er 2 and step 1 give 0.5*(4-2)/(4-2+2) = 0.25
 // towards the right.
 double rinf = 0.5d * step *
 (evrl-evrr) / (evrl-2d*evrm+evrr);
 
 ptst = Math.abs(rinf);

 for (int i = 0; i < nvar; i++) qvar[i] = qvrm[i] + rinf*dor[i];

 // Leaves the system state and synthetic signals at the new point.
 if ( (evar = cal_err(qvar) ) < 0 ) {
   FmtNum.mes_out(s+"!!! ERR RET from CALC DIFF !!!");
   return false; }

 if (iter == itst)
  lst_eqv(s, "RET TRUE");
 
 return true;   }

public static void lst_pol() {

// Lists only the user part of the model: zeros at s = 0 and poles from index nlw1 and nlw2 on,
// leaving out the anti-alias low pass.
String s = "\nThe Laplace-Transform has "+nzae+
  " zero" + ( nzae == 1 ? "" : "s" )+" at zero frequency" +
 "\nIt has "+(npl1-nlw1) +" real pole" + ( (npl1-nlw1) == 1 ? "" : "s" );

for (int i = nlw1; i < npl1; i++)
 s += "\n"+FmtNum.fmt_dbl(cpl1[i].real, -6, 1)+" [rad/s]";

s += "\nand "+(npl2-nlw2)+" pair"+
     ( (npl2-nlw2) == 1 ? "" : "s" )+
     " of complex-conjugate poles";

// Both members of each 2-pole pair are printed as real and imaginary parts in rad/s.
for (int i = nlw2; i < npl2; i++)
 s += "\n"+
  FmtNum.fmt_dbl(cpl2[2*i].real, 15, -8, 1)+
  FmtNum.fmt_dbl(cpl2[2*i].imag, 15, -8, 1)+
  " [rad/s]\n"+
  FmtNum.fmt_dbl(cpl2[2*i+1].real, 15, -8, 1)+
  FmtNum.fmt_dbl(cpl2[2*i+1].imag, 15, -8, 1)+
  " [rad/s]";

 FmtNum.mes_out(s+"\n");
 return ;   }

}
