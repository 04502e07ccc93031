import java.awt.Color;

public class SFrmCal {
// parameter transfers from control panel
  final static boolean itst = false;       // true = test mode
  /**
   * Sizes every per-function array below; each selection path fills at most 5 entries (DMP = ALL
   * fills 5), so a lower value overflows them.
   */
  static int MFCT = 5;                     // max # to be calibrated
  static Color[]colt= {Color.red,Color.blue,Color.magenta,
                     Color.cyan.darker(),Color.orange.darker()};
  static boolean help = false;             // display helper commands
  static boolean info = false;             // display calibration info
  static String[]csig_tab = {"DSP_OUT","VEL_OUT","DSP+VEL"};
  static int[]isig_tab = {1,2};
  /**
   * Selections are 1-based: 1..2 pick one signal, value 3 (= nsig_tab) means both.
   */
  static int nsig_tab = isig_tab.length+1;// SIG select table (exclude DSP+VEL) 
  static int isel_sig = 1;                 // present SIG select
  static String[]cini_tab = {"X(+0) = 1  /  V(+0) = 0",
                             "X(+0) = 0  /  V(+0) = 1",
                             "X(+0) = 1  /  V(+0) = 1",
                             "X(+0) = 1  /  V(+0) =-1",
                             "X/V : 1/0+0/1+1/1+1/-1"};
  /**
   * Initial codes are bit sets: bit 1 = X(+0), bit 2 = V(+0), bit 4 negates V, so 7 gives X = 1, V
   * = -1.
   */
  static int[]iini_tab = {1,2,3,7};     // X/V initial codes
  /**
   * Value 5 (= nini_tab) selects all four initial conditions.
   */
  static int nini_tab = iini_tab.length+1;// X/V INI select table (exclude all)
  static int isel_ini = 1;                 // present X/V INI select
  static String[]cdmp_tab = {"ALP = 0.2","ALP = 0.5","ALP = 0.7","ALP = 1.0",
                             "ALP = 2.0","0.2 ... 2.0","ADJUST"};
  /**
   * Codes -1/0/1 pick the underdamped, critical or overdamped formula in sfm_val; ALP 0.707 still
   * counts as underdamped.
   */
  static int[]idmp_tab = {-1,-1,-1,0,1};
  static double[]rdmp_tab = {.2,.5,.707,1.,2.};
  /**
   * Selection 6 (= ndmp_tab-1) means all five dampings, 7 means the adjustable dmpu.
   */
  static int ndmp_tab = idmp_tab.length+2;// DMP select table (excl. ALL + ADJ)
  static int isel_dmp = 1;                 // present DMP selection
  static double dmpu = .01;                 // adjustable 
// standardized transfers calculated 
  static String ched = "";                 // SEIS identification string (head)
  static String chdf = "";                 // focus identification string (head)
// private numbers
  static String[]cfct=new String[MFCT];   // calibration function name string
  static int[]isgf=new int [MFCT];        // SEIS 1/2 : D/V
  static int[]inif=new int [MFCT];        // initial signs
  static int[]idmf=new int [MFCT];        // damping -1/0/1 : underdamped/crit./overd
  static double[]dmpf=new double [MFCT];  // damping ALP (ALP>>1: linear-elastic DMP)
  static double[]arge=new double [MFCT];  // ang.freq. decay (dmpf * 2pi)
  /**
   * The code takes sqrt(|1 - dmpf^2|) without the 2pi, then multiplies by 2pi; critical damping
   * uses 1 instead.
   */
  static double[]argf=new double [MFCT];  // reduced ang.freq. (1 - dmpf^2 * 2pi)
  static double[]acos=new double [MFCT];  // cos coefficient
  static double[]asin=new double [MFCT];  // sin coefficient (arg: may overdamp!)
  static int   nfct = 0;                         // # of calibrated functions
  static double amxf = 1.   ,amnf=-1.;           // max/min(y(x), calibrated funktions
  static double tmin =  -.1 ,tmax=2.;            // t range (sec)
  static double delt =  .01 ,delp =2*Math.PI;    // interval (sec,Hz)
  static int    iplt = -1;               // time cursor present position
//////////////////////////////////////////////////////////////////////////////////////
// initializations
  public static int sfm_ini() {
    double dmp; int idm; int ncl;           // loc DMP, DMP float code
    int mcy;                                // loc string index
    String cfc;                             // loc String
    nfct = 0;                          // default 0
    if(Math.min(Math.min(isel_sig,isel_ini),isel_dmp) < 1 
    || isel_sig > nsig_tab || isel_ini > nini_tab 
    || isel_dmp > ndmp_tab) {          // exceed tab dimensions ?
      return nfct;  }                  // return without init
// construct DMP condition
    dmp = (isel_dmp < ndmp_tab -1 ) ? rdmp_tab[isel_dmp-1] : dmpu;  // DMP value
    idm = (isel_dmp < ndmp_tab-1 ? idmp_tab[isel_dmp-1] :    // DMP float code -1/0/1
             (dmpu < .9995 ? -1 : (dmpu > 1.0005 ? 1 : 0)))  ;
    // SIG = 1,2,3 : signal select with optional ini/dmp selection
    if(isel_sig == nsig_tab) {                // ALL selected
      if(isel_ini == nini_tab 
       ||isel_dmp == ndmp_tab-1) return nfct;  // ini = ALL or DMP = ALL: return
      cfc = cini_tab[isel_ini-1].trim();      // selected ini condition
      // Collapses runs of blanks one character at a time until no double blank is left.
      while((mcy=cfc.indexOf("  ")) >= 0)      // reduce double-blanks ...
      {ncl=cfc.length(); cfc= cfc.substring(0,mcy)+
          ((mcy+1 < ncl)           ? cfc.substring(mcy+1) : "");} // ... to single
      ched = "INITIAL : "+cfc+
         "   DAMPING : ALP = "+FmtNum.fmf_dbl(dmp,3,-1);      // define header
      chdf = "SEIS OUT : " ;
      // Both signals: nsig_tab-1 = 2 functions, DSP and VEL.
      nfct =  nsig_tab -1 ;           // # of calibration functions
      for(int im = 0; im < nfct; im++) {
       cfct[im] = csig_tab[im];               // DSP, VEL
       isgf[im] = isig_tab[im];               // sign code (1: + DSP ,2: + VEL)
       inif[im] = iini_tab[isel_ini-1];       // initial codes +1/2/4
       idmf[im] = idm;                        // DAMPING float code -1/0/1
       dmpf[im] = dmp;}                       // DAMPING ALP(1:crit.
    } else if(isel_ini == nini_tab) {         // INI = ALL selected
      if(isel_sig == nsig_tab 
       ||isel_dmp == ndmp_tab-1) return nfct;  // SIG = ALL or DMP = ALL : nothing
      ched = "SEIS OUT : "+csig_tab[isel_sig-1]+
             "   DAMPING : ALP = "+FmtNum.fmf_dbl(dmp,3,-1); // define header
      chdf = "INITIAL : " ;
      nfct =  nini_tab -1 ;           // # of calibration functions
      for(int im = 0; im < nfct; im++) {
       cfct[im] = cini_tab[im];               // X0 V0 + -  
       inif[im] = iini_tab[im];               // initial codes +1/2/4    
       isgf[im] = isig_tab[isel_sig-1];       // sign code (1: + DSP ,2: + VEL)
       idmf[im] = idm;                        // DAMPING float code -1/0/1
       dmpf[im] = dmp;}                       // DAMPING ALP(1:crit.
    } else if(isel_dmp == ndmp_tab-1) {        // DMP = ALL
      if(isel_sig == nsig_tab 
       ||isel_ini == nini_tab) return nfct;  // SIG or INI = ALL : nothing
      cfc = cini_tab[isel_ini-1].trim();      // selected ini condition
      while((mcy=cfc.indexOf("  ")) >= 0)      // reduce double-blanks ...
      {ncl=cfc.length(); cfc= cfc.substring(0,mcy)+
          ((mcy+1 < ncl)           ? cfc.substring(mcy+1) : "");} // ... to single
      ched = "SEIS OUT : "+csig_tab[isel_sig-1]+
         "   INITIAL : "+cfc;
      chdf = "DAMPING : ";
      // ndmp_tab-2 = 5 functions, one per fixed damping, ignoring dmp and idm.
      nfct =  ndmp_tab -2 ;           // # of calibration functions
      for(int im = 0; im < nfct; im++) {
       cfct[im] = cdmp_tab[im];               // DMP name
       idmf[im] = idmp_tab[im];               // DMP -1/0/1 
       dmpf[im] = rdmp_tab[im];               // ALP    
       isgf[im] = isig_tab[isel_sig-1];       // sign code (1: + DSP ,2: + VEL)
       inif[im] = iini_tab[isel_ini-1];       // initial code 1/2/4/7 
     }
    } else {                      // SIG and INI and DMP selected
      nfct = 1;
      cfc = cini_tab[isel_ini-1].trim();      // selected ini condition
      while((mcy=cfc.indexOf("  ")) >= 0)      // reduce double-blanks ...
      {ncl=cfc.length(); cfc= cfc.substring(0,mcy)+
          ((mcy+1 < ncl)           ? cfc.substring(mcy+1) : "");} // ... to single
      ched = "INITIAL : "+cfc+
          "   DAMPING : ALP = "+FmtNum.fmf_dbl(dmp,3,-1);      // define header
      chdf = "SEIS OUT : " ;
      cfct[0] = csig_tab[isel_sig-1];// DSP or VEL
      isgf[0] = isig_tab[isel_sig-1];       // sign code (1: + DSP ,2: + VEL)
      inif[0] = iini_tab[isel_ini-1];       // initial code 1/2/4/7 
      idmf[0] = idm;                        // DAMPING float code -1/0/1
      dmpf[0] = dmp;}                       // DAMPING ALP(1:crit.
// initializations before calculations
    tmax = 2.; amxf = 0.; amnf = 0.;        // clear max. amplitude/time
    double ango;                            // acos/asin arguments
    for(int im = 0; im < nfct; im++) {      // loop calibrarion functions
// cfct[]:  remove blanks from function name
      cfc = cfct[im].trim();                 // 1 function name
      // Removes every inner blank (index > 0 after trim), e.g. "X(+0) = 1 / V(+0) = 0" becomes
      // "X(+0)=1/V(+0)=0".
      while((mcy = cfc.indexOf(" ")) > 0)      // remove blanks
      {ncl=cfc.length(); cfc= cfc.substring(0,mcy)+
          ((mcy+1 < ncl) ? cfc.substring(mcy+1) : "");}
      cfct[im] = cfc; 
//  arguments
      arge[im] = -dmpf[im] * 2. * Math.PI;                 // decay arg
      // For ALP = 0.5 ango = sqrt(0.75) = 0.866; it divides the sin coefficients, so critical
      // damping forces 1 to avoid a zero divisor.
      ango = (idmf[im] == 0) ?  1. :  Math.sqrt(Math.abs(1 - dmpf[im] * dmpf[im]));
      argf[im] = ango * 2. * Math.PI;                      // reduced factor
      // Time to decay by 10: for ALP = 0.5, ln10/(pi*0.5) = 1.47 s; overdamped uses the slower
      // rate ALP - ango, capped at 100 s.
      if(dmpf[im] >= 1.5)                                  // overdamp: long time
          tmax = Math.max(tmax,Math.min(100.,
              Math.log(10.)/(Math.PI*(dmpf[im]-ango)))) ;
      else                                                 // underdamp: short time
          tmax = Math.max(tmax,Math.min(10.,
              Math.log(10.)/(Math.PI*dmpf[im])));        
// coefficients
      if(isgf[im] == 1) {
       // Displacement: X coefficient is bit 1; the S coefficient combines damping with the signed
       // V bit.
       acos[im] = inif[im] & 1;               // X
       asin[im] =((dmpf[im] * (inif[im] & 1)
      +((inif[im]&2)/2*(((inif[im]&4)==0) ? 1. : -1.)))/ango) ;}    // V
      else {
       // Velocity output swaps roles: the C term starts at the signed V value, the S term carries
       // X and damping with opposite sign.
       acos[im] =  ((inif[im] & 2)/2)*(((inif[im]&4)==0) ? 1 : -1);  // X
       asin[im] = -((inif[im] & 1) + dmpf[im] *((inif[im]&2)/2)*
        (((inif[im]&4)==0) ? 1. : -1. ))/ango;} // V
// find amax  (max |Y(X)|)
      delt = .01; int nin = 150;             // 1.5 sec calibrations
      // Samples 0..1.49 s to set the common amplitude range amnf/amxf across all functions.
      for(int it = 0; it < nin; it++) {     // loop sample times
       double  adx = sfm_val(im, delt*it) ;  // 1 value to be tested
       amnf = Math.min(amnf,adx);           // lower limit
       amxf = Math.max(amxf,adx); }         // upper limit
      }                                     // end of loop over functions
    return nfct;                            // # of calibration functions
  }
//////////////////////////////////////////////////////////////////////////////////////
  public static double sfm_val(int imc, double dtx ) {
  double px, py ; double ddx;
   if(imc < 0 || imc >= nfct) return -999.;
// Y(t) = e^(arge*t) * (acos * C(t) + asin * S(t)), t clipped to >= 0
//  overdamp : C = cosh(argf*t), S = sinh(argf*t)
//  underdamp: C = cos(argf*t),  S = sin(argf*t)
//  critical : C = 1,            S = argf*t
   if(idmf[imc] > 0) {                 // overdamp
    double PPLS; double PMNS;
    double argp = 1; 
    // cosh and sinh are formed from the two exponential halves, each already multiplied by the
    // decay term.
    PPLS = 0.5 * Math.exp((argp * arge[imc] + argf[imc])*Math.max(0., dtx));
    PMNS = 0.5 * Math.exp((argp * arge[imc] - argf[imc])*Math.max(0., dtx));
    py = acos[imc]*(PPLS + PMNS)+ asin[imc]*(PPLS - PMNS);
   } else {
    switch (idmf[imc]) {                  // -1: underdamp, 0: critical
     case -1:    // sin / cos
      ddx = argf[imc] * Math.max(0.,dtx);
      px = Math.sin(ddx); py = Math.cos(ddx); 
      break ;
    default:    // linear
      ddx =  argf[imc] * Math.max(0. , dtx ); px = ddx; py = 1.; 
      break ;
   }
   py = Math.exp(arge[imc] * Math.max(0., dtx ))
      * (px * asin[imc] + py * acos[imc]);
}
// return calibration value
    return py;
  }
  //////////////////////////////////////////////////////////////////////////////////////
  public static void sfm_dsp () {
  String cmg;                          // message
  double dtx; double dpx;              // accumulated max abs val for SEIS
  String cfc;                           // one function name
  int ncl; int mcy;
  cmg = ("\n"+ ched+"\n"); FmtNum.mes_out (cmg);
// heading, compress chdf
    String cfc0 = chdf.trim(); 
    // Index > 0 keeps stripping inner blanks; then the text before ":" is padded and cut to a
    // 7-character label.
    while((mcy = cfc0.indexOf(" ")) > 0             // remove blanks
    ) {ncl = cfc0.length(); cfc0 = cfc0.substring(0,mcy) + // string to be compressed
         (mcy+1 < ncl ? cfc0.substring(mcy+1) : ""); }
    if((mcy = cfc0.indexOf(":")) > 0)
    cfc0 = cfc0.substring(0,mcy)  ;   // cut at ":"
    cfc0 = cfc0 + "        ";
    cfc0 = cfc0.substring(0,7)+" :";
    for(int im = 0; im < nfct; im++) {   // append right-aligned function names
     cfc = cfct[im].trim() ; 
     // Deletes each "(+0)"-style 4-character group so names like "X(+0)=1/V(+0)=0" become
     // "X=1/V=0".
     while((mcy = cfc.indexOf("(+")) >= 0) {
      ncl=cfc.length();                             // drop init index => fin string
      cfc= (mcy > 0 ? cfc.substring(0,mcy) : "")
          +((mcy+4 < ncl ? cfc.substring(mcy+4) : "") );
      } 
    int im1 = cfc.length();                // length of full function name
    // Prefixing 10 blanks and dropping the name's length right-aligns it in 10 columns; the first
    // column drops 2 more because the label already adds them.
    cfc = "          "+// 10 blanks
       cfc;
    cfc0 = cfc0+cfc.substring(im1 + (im == 0 ? 2 : 0));     // concatenate
   } 
// development of cfct[] finished
    cfc = cfc0+"\nTime/T0";
    for(int im = 0; im < nfct; im++) cfc += "    Signal"; 
    double delo = .02;
// print sfm_val over time
    int nin = 200;               // # of steps in one calibration
    int nml = 0;                 // # of successive near-zero lines
    for(int it = 0; it <= nin; it++) { // disp/velo => temporal line-writing
     if(it%20 == 0) FmtNum.mes_out(cfc);   // header every 20
    cmg = FmtNum.fmf_dbl((it * delo),7,2,0) ;  // Time/T0 
    dpx = 0. ;
    for(int im = 0; im < nfct; im++) {
     dtx = sfm_val (im, it * delo);     // additional functions 
   cmg = cmg+FmtNum.fmf_dbl((dtx),10,4,1) ;
    dpx = Math.max(dpx,Math.abs(dtx));
   }
   FmtNum.mes_out(cmg);
// stop after more than 3 successive near-zero lines
   if(dpx < .0001 ) {
    // Stops only after 4 consecutive rows where every value is below 1e-4; a larger row resets the
    // count.
    if(++nml > 3) break ; } 
   else nml = 0;
  }
// exit at end of specified t range or earlier if lines are near zero
 return ;
}
}
