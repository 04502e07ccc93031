/**
 * Models a linear transfer function as the ratio of a numerator polynomial pzae and a denominator
 * polynomial pnen, with an overall gain ramp and an extra power shift nshf of the complex
 * argument. Constructors size both polynomials through spl_ini and then call one builder:
 * one-pole, two-pole, seismometer with one-pole stage, or seismometer with galvanometer. Each
 * builder resets state with spl_zer, fills the polynomials and unit labels, and calls spl_nrm to
 * move the polynomials' own scale and shift into ramp and nshf. The status word ista records
 * progress as bits: 1 after a reset, 7 after a build, 15 after normalization, and 16 once spl_cmx
 * has produced a valid complex value. spl_cmx needs a prior successful build; spl_dsp prints
 * labels, factors and both polynomials, which the builders do whenever normalization did not reach
 * 15.
 */
public class SplXfr { // transfer function of a linear system (Spl)
static final boolean ITST = false ;
static final int MPOL =     128 ;
static       double flim = 1.E-12;
static final int JDIR =      0  ;  // signal DIR
static final int JDSP =      1  ;  // signal DSP (displacement)
static final int JVEL =      2  ;  // signal VEL (velocity    )
static final int JGAL =      3  ;  // signal GAL
static final int JSTV =      4  ;  // STS2+VEL  transfer
static final int JSTS =      5  ;  // STS+GAL
static final int KSYS =      0  ;  // index system function
static final int KSEI =      1  ;  // index seismometer
static final int KGAL =      2  ;  // index galvanometer
static final int KHP1 =      3  ;  // index 1-pole hp & stv
  /**
   * ista is the status bit word; nshf is the extra power of the complex argument applied in
   * spl_cmx on top of both polynomials' own shifts; ityp and irsp record the shape and ground
   * quantity chosen by the builders; mcof is the coefficient capacity of both polynomials.
   */
  int     ista, nshf, ityp, irsp, mcof;
  /**
   * ramp multiplies every spl_cmx value, while afac is stored and displayed but not applied there;
   * alim is 10 for volt outputs and .2 for meter outputs; allm is reset to -1.
   */
  double  afac, ramp, alim, allm ;
  PolDbl  pzae, pnen  ;          // numerator / denominator polynomials
  String  csys, csig, crsp, cdim, cdot, cdin;
    String csg2   ;
  double  farg  ;                                      // fct arg
  CmxDbl  cval  ;                                 // cmx fct val
  int     iref  ;                               // fct arg reference
  int     iout  ;         // output field / signal index
  int     isig  ;         // signal index / option field
  /**
   * Static, so the last message built by any instance's spl_dsp is shared by all instances.
   */
  static String cmes_txa = "";
/**
 * Sizes both polynomials to msiz coefficients, raised to at least 2, and leaves the object reset
 * with no function built.
 */
public SplXfr(int msiz) {
  spl_ini(msiz);
  } // ----------------------------
public SplXfr(String csy, double fel, int ity){
  // Capacity 5 is used by every shaped constructor; spl_stv and spl_ssg reject anything smaller,
  // and the notch needs at least 3.
  spl_ini(5); // for 1p
  spl_sp1(csy, fel, ity , 1.);
  } // ---------------------------
public SplXfr(String csy, double fel, int ity, double aff){
  spl_ini(5); // for 1p
  spl_sp1(csy, fel, ity , aff);
  } // ---------------------------
public SplXfr(String csy, double fel, double dam , int irp){
  spl_ini(5); // for 2p
  spl_sp2( csy, fel , dam ,  irp , 1.);
  } // ---------------------------
public SplXfr(String csy, double fel, double dam , int irp, double aff){
  spl_ini(5); // for 2p
  spl_sp2( csy, fel , dam ,  irp , aff);
  } // ---------------------------
public SplXfr(String css, double aff, double tpm, double del, int irp) {
  spl_ini( 5); // mcof = 5 , stv
  spl_stv( css, aff  ,  tpm,    del, irp , 1.);
  } // ---------------------------
public SplXfr(String css, double aff, double tpm, double del, int irp, double afs){
  spl_ini( 5); // mcof = 5 , stv
  spl_stv( css, aff  ,  tpm,    del, irp ,afs);
  } // ---------------------------------
public SplXfr(String css, double aff, double tpm, double dhp, double dms, double fms, int irp){
  spl_ini( 5); // mcof = 5 , ssg
  spl_ssg( css, aff  ,  tpm,    dhp, dms , fms, irp, 1 );
  } // ---------------------------------------
public SplXfr(String css, double aff, double tpm, double dhp, double dms, double fms, int irp, double afs){
  spl_ini( 5); // mcof = 5 , ssg
  spl_ssg( css, aff  ,  tpm,    dhp, dms , fms, irp, afs );
} // ----------------------------------------------------
/**
 * Returns 1 only when both polynomials exist with positive capacity, else 0; every builder
 * proceeds only on a return of 1.
 */
public int spl_zer() {
  ista =  0 ; alim=1.  ; ramp=1. ; afac =1.; allm= -1.;
  iref =  0 ; ityp=0   ; irsp =0 ; // set default atts
  nshf =  0 ; farg=0.;
  cval.real  = cval.imag = 0.  ;
  isig = -1 ; iout = -1 ;
  csys=    "UNDEF"        ;
   csig = crsp = "UNDEF"; cdim = cdot = cdin = "UNDEF";
   csg2 = ""    ; 
  if( pzae != null && pzae.mcof > 0 &&  pnen != null && pnen.mcof > 0 ) {
    pzae.pol_zer() ; pnen.pol_zer() ; ista = 1; } //   reset zae/nen
  return ista;
} // ---------------------------
/**
 * Must run before any other method, since spl_zer, the builders and spl_cmx all dereference pzae,
 * pnen and cval.
 */
public  void spl_ini(int mcf) { //  initial both polynomes
  mcof = Math.max(2, mcf);
  pzae = new PolDbl(mcof) ;
  pnen = new PolDbl(mcof) ;
  cval = new CmxDbl();
  spl_zer();
} // ---------------------------
/**
 * The source's coefficient counts must fit this object's capacity; farg, iref and cval are not
 * copied, and bit 16 is cleared so a value has to be recomputed with spl_cmx. On any failure the
 * object stays reset and null is returned.
 */
public SplXfr spl_cpy(SplXfr spx) {
  spl_zer();
  if (spx != null && spx.ista >= 1 && Math.max(spx.pzae.ncof
        , spx.pnen.ncof) <= mcof){ // check sizes
  if (   pzae.pol_cpy(spx.pzae) != null
      && pnen.pol_cpy(spx.pnen) != null) { // cpy pol
    ista = spx.ista & ~16;
    nshf = spx.nshf ; ityp = spx.ityp;  irsp = spx.irsp;
    afac = spx.afac ; ramp = spx.ramp;  alim = spx.alim; allm=spx.allm;
    csys = spx.csys ; csig = spx.csig;  crsp = spx.crsp;
    cdim = spx.cdim ; cdot = spx.cdot;  cdin = spx.cdin;
    csg2 = spx.csg2 ;
    iout = spx.iout; isig = spx.isig;  //  cpy i words         
    return this; } } // -----------------------------
  return null;
} // ---------------------------
/**
 * Masking ista to its low three bits also drops an earlier normalization and value flag. Example:
 * pzae.ramp 2, pnen.ramp 4, pzae.nshf 2, pnen.nshf 0 multiply ramp by 0.5 and add 2 to nshf, then
 * both polynomial factors become 1 and 0.
 */
public SplXfr spl_nrm() { // normalize polynomials
  if ( ( (ista &= 7) == 7)
       && pzae.pol_nrm() != null
       && pnen.pol_nrm() != null ) {
    ramp *= pzae.ramp / pnen.ramp ; //  normalize pol
                  pnen.ramp = pzae.ramp = 1. ;
    nshf += pzae.nshf - pnen.nshf ;
                  pnen.nshf = pzae.nshf = 0 ;
    ista = 15;  return this; } // ---------------------------
  return null;
} // ---------------------------
public SplXfr spl_sp1(String css,double fel, int ity) {
   return spl_sp1(css,fel, ity, 1.);} // -----------------------------
public SplXfr spl_sp1(String css,double fel, int ity,double afs){
  // ------------------ 1p format fel
  int  jdv;
  // The low four bits select the kind: 1 low pass, 2 high pass, 3 integrator, 4 differentiator;
  // any other value fails the check.
  jdv =  ity& 15;
  if( spl_zer() == 1 && ity > 0 && jdv >= 1 && jdv <=  4
        && pnen.pol_sp1( fel ) != null ){

    ista |= 4 ; pzae.pol_one() ; //   dummy zae =  1.
    ityp = jdv;
    cdim =                 "[V/V]";
    cdot = cdin =                 "[V]";  alim=10.;       
    if        (ityp == 1) {// LP
              csys = css != null && css.length()>0? css : "1-POL LOW PASS";
              csig =             "FILT_OUT";
              crsp =             "FILT_INP";
              // The numerator scale becomes the denominator's scale times its constant
              // coefficient, so the constant terms of both sides match.
              pzae.ramp = pnen.ramp * pnen.rcof[0];
    } else if (ityp == 2) {// HP
              pzae.nshf = 1;
              csys = css != null && css.length()>0? css : "1-POL HIGH PASS";
              csig =             "FILT_OUT";
              crsp =             "FILT_INP"; isig = 3;
    } else if (ityp == 3) {// integrator
              csys = css != null && css.length()>0? css : "1-POL INTEG."    ;
              csig =             "FILT_OUT";
              crsp =             "FILT_INP";
              cdim =             "[Vs/V]" ;
              cdot =                 "[Vs]" ;
                           // An integrator is the low pass without that matching, reported as type
                           // 1; the differentiator below is the shifted high pass, reported as
                           // type 2.
                           ityp = 1;
    }else { // differentiator
              pzae.nshf = 1;
              csys = css != null && css.length()>0? css : "1-POL DIFF."    ;
              csig =             "FILT_OUT";
              crsp =             "FILT_INP";
              cdim =             "[(V/s)/V]";
              cdot =                 "[V/s]";
                           ityp = 2;
    }
    // ista is forced to 7 before normalizing, and afac is clamped to at least 1e-12, so zero or
    // negative factors never reach it.
    ista = 7 ; afac=Math.max(1.E-12, afs); spl_nrm(); }
    // Only a normalized result (15) skips the dump; a build that reached 7 but failed to normalize
    // is dumped and still returned.
    if (ista != 15) {  spl_dsp("SPL_SP1");    } //  dump spl when error
	return (ista&7)==7 ? this : null; } // ----------------------------
 public SplXfr spl_sp2(String css,double fel, double dam
     , int ity) {
	  return spl_sp2(css,fel, dam, ity, 1.); } // -----------------------------
 public SplXfr spl_sp2(String css,double fel, double dam, int ity
     ,double afs){ // ----------------- 2p format fel,dam -----------
  int jdv, jdg, jrs;
  // Example: ity 274 splits into kind 2, output code 1 and response code 1, a seismometer with
  // ground displacement input and the output name DISP_OUT.
  jdv = ity & 15; jdg = (ity  &240)/ 16; jrs = (ity &3840)/256; // split ity
  // Low pass accepts only output code 0 with response code 0 or 1; every kind needs output code at
  // most 2 and response code at most 3.
  if( spl_zer() == 1 && ity > 0 && jdv >= 1 && jdv <=  4 && jdg <= 2
        && jrs <= 3 && (jdv != 1 || (jdg == 0 && jrs <= 1))
        && pnen.pol_sp2( fel, dam ) != null ){
    ista |= 4 ; pzae.pol_one() ; //   dummy zae =  1.
    ityp = jdv;
    cdim = jrs == 0 ?   "[V/V]" : "[m/m]";
    cdot = cdin  = "[V]";
    alim = 10; 
    if        (ityp == 1 && jdg == 0 && jrs <= 1 ) {// LP
      csys = css != null && css.length()>0? css : "2-POL LOW PASS";
      csig =         jrs==0? "FILT_OUT": "GALV_OUT";
      crsp =         jrs==0? "FILT_INP": "INP_CURR";
      // Response code 1 turns the low pass into a galvanometer with current input, meter output
      // and limit .2.
      if(               jrs==1){
        cdim = "[m/A]";  cdin = "[A]"; cdot = "[m]";
         alim = .2; isig = 2;
      }
      pzae.ramp = pnen.ramp * pnen.rcof[0]; irsp = jrs;
    } else if (ityp == 2) {// HP or seismometer
              pzae.nshf = 2;
              csys = css != null && css.length()>0? css
                      : (jrs == 0 ? "2-POL HIGH PASS" : "SEISMOMETER");
      if (jrs == 0) {
              csig =             "FILT_OUT";
              crsp =             "FILT_INP";
      } else {
      // The DIR/DISP/VEL name is used only when csys starts with SEISMO, as the default name does;
      // any other caller name gives SEIS_OUT.
      csig = csys.indexOf("SEISMO") == 0 ?
              (jdg == 0 ? "DIR": (jdg == 1 ? "DISP" : "VEL"))
                    : "SEIS"  ;  irsp = jrs; isig = 1;
      csig +=             "_OUT" ;
      crsp =             "GND_" + (jrs==1? "DISP" : (jrs==2 ? "VEL" : "ACC"));
      cdin =             "[m"   + (jrs==1?   ""   : (jrs==2 ?  "/s" : "/s^2")) + "]" ;
      cdot =      "[" + (jdg>0? "V"   :"m" ) + "]" ; 
      alim =  jdg>0 ?10.: .2 ;
      if( jrs>0 ) cdim = (jdg==0 ? "[m/" : "[V/")
                      + (jrs== 1 ? "m]" : (jrs== 2 ? "(m/s)]" : "(m/s^2)]"));
                         // Output code 0 counts as 1 here; the numerator shift becomes 2 plus
                         // output code minus response code, e.g. output 1 with response 3 gives 0,
                         // output 2 with response 2 gives 1.
                         jdg  = Math.max(1, jdg);  
                                    pzae.nshf += jdg-jrs; //  velo ->rsp adj
      // Shift 0 maps to type 1, shift 1 to type 3, and shifts 2 and 3 (output 2, response 1) to
      // type 2.
      ityp =  pzae.nshf == 0 ? 1 :( pzae.nshf == 1  ? 3 : 2);
      }
    } else if (ityp == 3) {// BP
        pzae.nshf = 1;
        // A band pass takes the denominator's first-order coefficient as numerator scale, paired
        // with one power of shift.
        pzae.ramp = pnen.ramp * pnen.rcof[1];
      csys = css != null && css.length()>0? css : "2-POL BAND PASS";
      csig = "FILT_OUT";
      crsp = "FILT_INP";
    } else { // NOTCH 
       pzae.ramp = pnen.ramp * pnen.rcof[0];
       // On top of the unit numerator a third coefficient of 1 is added and the count raised to 3.
       pzae.rcof[2] = 1.;
       pzae.ncof    =      3;
      csys = css != null && css.length()>0? css : "2-POL NOTCH";
      csig =             "FILT_OUT";
      crsp =             "FILT_INP";
    }
    ista = 7 ; afac=Math.max(1.E-12, afs); spl_nrm(); }
    if (ista != 15) {  spl_dsp("SPL_SP2");    } //  dump spl when error
	return (ista&7)==7 ? this : null;  } // --------------end sp2 --------------
public SplXfr  spl_stv( String css, double fel, double dam
                 , double amc, int ity, double aff) {// nshf = 4 - srs --------
  // The low two bits of ity give the ground quantity: 1 displacement, 2 velocity, 3 acceleration;
  // 0 makes srs negative and fails the check.
  int srs = (ity & 3)-1;
  if( spl_zer() == 1 && mcof >= 5 && fel >=1.e-6 && dam > 0.
                     && amc > 0. && ity>0 && srs >= 0 ){ // TF ok
    irsp = srs + 1;
    csys = css!= null && css.length()>0? css : "SEIS+HP_1";
    csig =               "SYS_OUT";
    crsp =               "GND_" + (srs == 0? "DISP" : (srs == 1 ? "VEL" : "ACC"));
    cdim =               "[V/"  + (srs == 0? "m"    :"(m/" + (srs == 1 ? "s" : "s^2") + ")") +"]";
    cdin =               "[m"   + (srs == 0? ""     : (srs == 1 ? "/s" : "/s^2")) + "]" ;
    cdot =               "[V]"  ;                                             alim=10.;
    ityp = srs <  2 ? 2 : 3;
    // The denominator is built in pnen as the product of a two-pole and a one-pole polynomial; if
    // pol_mpy fails, ista stays 1 and null is returned after the dump.
    PolDbl  tms = new PolDbl(fel, dam);
    PolDbl  tmp = new PolDbl(amc);
    PolDbl  tsn = pnen.pol_mpy(tms, tmp);
    if (tsn != null) { pzae.pol_one();
      // Example: 4 for displacement input, 3 for velocity, 2 for acceleration.
      pzae.nshf = 4 - srs ;
      afac = Math.max(1.E-12,aff); ista=7; spl_nrm(); } } 
      // These indices are assigned after the check, on success and failure alike.
      isig = 0;   iout=4;
    if (ista != 15) {  spl_dsp("SPL_STV");     }
  return (ista&7)==7 ? this : null;
} // -------------------------------------  end stv --------------------------
//  sg4  txfr -----------------------------------
public SplXfr spl_ssg( String css
               , double fel, double dam, double fg, double dg, double ag
               , double aff) { //  ity = 1 -----
  return spl_ssg(css,fel,dam,fg,dg,ag, 1, aff); }
// ---------------------------------------
public SplXfr spl_ssg( String css
               , double fel, double dam, double fg, double dg, double ag
               , int  ity, double aff  ) {
  // srs uses the same coding as in spl_stv; the coupling magnitude dcs must not exceed 1, and the
  // sign of ag only controls whether the csg2 label is written.
  int srs = (ity & 3)-1;  double dcs =Math.abs(ag);
  if( spl_zer() == 1 && mcof >= 5  && dcs >= 0.  &&  dcs <= 1.
              && fel >=1.e-6 && dam > 0. && fg >= 1.e-6 && dg > 0. 
              && ity>0 && srs >= 0 ){ 
    irsp =       srs + 1; 
    csys = css != null && css.length()>0? css : "SEIS+GALV";
    csig =        "SYS_OUT";
    crsp =        "GND_" + (srs == 0? "DISP" : (srs == 1 ? "VEL" : "ACC"));
    cdim =        "[m/"  + (srs == 0? "m"    :"(m" + (srs == 1 ? "/s" : "/s^2") + ")") +"]";
    cdin =        "[m"   + (srs == 0? ""     : (srs == 1 ? "/s" : "/s^2")) + "]" ;
    // csg2 is empty for negative ag, three digits of dcs above .0005, otherwise a power of ten
    // from the rounded logarithm, e.g. ag .0001 gives 1.E-4; spl_dsp appends it only when iout is
    // 3.
    cdot =        "[m]"  ;                                 csg2 =  ag < 0 ? "":  
                                  dcs > .0005 ? FmtNum.fmt_dbl(dcs, 3, -1) :
                                                       "1.E" + Math.round(
                                 (float) FmtNum.log_10(dcs));
    alim = .2; ityp  = 3 ;
    PolDbl  tms = new PolDbl(fel, dam);
    PolDbl  tmg = new PolDbl(fg ,  dg);
    // pol_sg4 combines the seismometer and galvanometer polynomials with coupling dcs into the
    // denominator.
    PolDbl  tsn = pnen.pol_sg4(tms, tmg, dcs);
    if (tsn != null ) { pzae.pol_one();
      // Example: shift 3 for displacement input, 2 for velocity, 1 for acceleration.
      pzae.nshf = 3 - srs; // STS + GALV
      // Numerator scale is (2 pi dg) squared, e.g. dg 1 gives about 39.48.
      pzae.ramp = 2.*Math.PI * dg; pzae.ramp *= pzae.ramp;
      afac = Math.max(1.E-12, aff); ista=7; spl_nrm(); } }
      isig = 0;   iout=3;
    if (ista != 15) {  spl_dsp("SPL_SSG");     }
  return (ista&7)==7 ? this : null;
}  //      ----------------------------------- end sg4 --------------------
/**
 * spl_cmx and spl_cmd give the plain value; spl_cmv and spl_cma pass references 1 and 2, dividing
 * once or twice more by j 2 pi f.
 */
public CmxDbl spl_cmx(double frq) { // default args ...
  return spl_cmx(frq,0); } // ------------------------
public CmxDbl spl_cmd(double frq) { // default args ...
  return spl_cmx(frq,0); } // ------------------------
public CmxDbl spl_cmv(double frq) { // velo args ...
  return spl_cmx(frq,1); } // ------------------------
public CmxDbl spl_cma(double frq) { // acc  args ...
  return spl_cmx(frq,2); } // ------------------------
/**
 * Needs a built function (low three status bits set). Returns the object's own cval, so the next
 * call overwrites a value a caller still holds, or null on any failure; irf is clamped to -2..2.
 */
public CmxDbl spl_cmx(double frq, int irf) {
  farg = frq; iref = Math.max(-2, Math.min(2, irf)); // reset flag comx fct
  CmxDbl  tmx = null;
  // Clearing bit 16 first keeps an old success flag from surviving a failed evaluation.
  ista &= 15; // allow update
  if (((ista&7) == 7)
     && pzae.pol_cmx(farg , cval) != null
     && cval.cmx_div(pnen.pol_cmx()) != null)   {   // cmx fct value
         CmxDbl arg = new CmxDbl(1., 0.)  ;  //  shift factor
         int nsh, nab;
         // The total shift sums this object's and both polynomials' shifts; arg becomes
         // PolDbl.carg raised to its absolute value, and nab stays nonzero only if a
         // multiplication fails.
         if( (nab = Math.abs( (nsh = nshf
                + pzae.nshf - pnen.nshf))) != 0)  {  //  np ne nshf dif
          while (nab > 0 && arg.cmx_mpy(PolDbl.carg) != null)  nab--;
         }
         // Positive shifts multiply the value by arg and negative ones divide; bit 16 is set only
         // when every step succeeded.
         if(nab  == 0 && (nsh == 0
                || (nsh > 0 && cval.cmx_mpy(arg) != null)
                || (nsh < 0 && cval.cmx_div(arg) != null))) {
                    ista |= 16; // ok, set bit 16
         }
             if((ista & 16) != 0) {
           // ramp is applied only after the shift succeeded.
           cval.real *= ramp; cval.imag *= ramp;
      nsh = iref ; // copy iref to nsh
      // A positive reference is skipped at essentially zero frequency, keeping the value with bit
      // 16 set; a negative one multiplies even at zero. Example: reference 1 with farg 2 divides
      // by j 12.566.
      if( nsh < 0 || (nsh > 0 && Math.abs(farg) > 1.E-99 ) ) {
        ista &= 15; arg.real = 0. ; arg.imag = Math.PI * 2. * farg;
        while (nsh >0 && cval.cmx_div(arg) != null )  nsh-- ;// vel = div by i 2pi f
        while (nsh <0 && cval.cmx_mpy(arg) != null )  nsh++ ;// acc = mpy by i 2pi f
        if (0 ==   nsh )  ista |= 16;  } } }
      tmx = (ista &16) !=0 ? cval:  null  ;
  return  tmx;
} // -----------------------------------
public void spl_dsp(String csx) {
  spl_dsp(csx, false); } // ....
/**
 * The name line appears only when csys, csig and crsp are all non-empty; otherwise the whole text,
 * caption included, becomes NO NAME (F). icf true prints afac, ramp and the shift as a power of j
 * omega; false prints status, type, response and shift, then afac and ramp.
 */
public void spl_dsp(String csx, boolean icf) {
  cmes_txa = "\n"; 
  if (csx != null && csx.length() > 0)
     cmes_txa += csx + "\n" ;
  cmes_txa =  (  csys != null && csys.length() > 0 && csig != null && csig.length() > 0
                 && crsp != null && crsp.length() > 0     ? cmes_txa + csys
                  + ((iout == 3 && csg2.length() > 0) ? ("_" + csg2) : "")
                  + " (F) : "
                   +  csig + " / " + crsp
                  + ( cdim.length() > 0? "   ( Dim " + cdim + " )" : "") : "NO NAME (F)");
  if (icf)
  cmes_txa += "\nSPL : A_Fac " + FmtNum.fme_dbl(afac, 3, 0)
                   + "   R_Amp "   + FmtNum.fme_dbl(ramp, 3, 1)
                   + (nshf != 0 ? " x (j*\u03C9)^"+ (nshf > 0 ? "+" : "") + nshf : "");
    else
  cmes_txa += "\nSPL : I_Sta/Typ/Rsp/N_Shf"   + FmtNum.fmh_int(ista, 5, 2)
        + " / " + ityp + " / " + irsp + " / " + nshf
         + "\n      A_Fac "   + FmtNum.fme_dbl(afac, 3, 0)
         + "   R_Amp "      + FmtNum.fme_dbl(ramp, 3, 1)  ;
  FmtNum.mes_out(cmes_txa);

  // Both polynomials are printed in form 1 when icf is set, else form 0.
  if (   pzae != null) pzae.pol_dsp("ZAE",  icf ? 1:0);
     else FmtNum.mes_out("ZAE : !!! UNDEF !!!");
  if (   pnen != null) pnen.pol_dsp("NEN",  icf ? 1:0);
     else FmtNum.mes_out("NEN : !!! UNDEF !!!");
} // ---------------------------
} //  end SplXfr
