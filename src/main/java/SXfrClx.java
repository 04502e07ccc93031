/*
 * Sets up the starting values and search ranges for calibrating one sensor transfer system, then
 * publishes them into the shared static state of CalxPar and CalxDat. Either clx_set overload
 * clears all state, then picks a filter chain from sxfp.iout and fills in the global gain, filter
 * periods and dampings, each with a range. On success it sets ista to 1. clx_ini must come next:
 * it copies these values into CalxPar, counts the free variables, maps their indices and fills
 * CalxDat from the given FctCal, setting ista to 2. All fields are static, so only one system is
 * prepared at a time.
 */
import java.awt.Color;

public class SXfrClx {


  static final boolean ITST = false;
  static final int IACC = 3;

  static final int JDIR = 0;   //  [ direct input ]
  static final int JDSP = 1;   //  [ deformation ]
  static final int JVEL = 2;   //  [ velocity ]
  static final int JGAL = 3;   //  [ acceleration ]
  static final int JSTV = 4;   //  [ stroke & velocity ]
  static final int JSTS = 5;   //  [ stroke & acceleration ]

  static final int MGLB = 4;  // number of global variables
  static final int MFLT = 8;  // number of filters
  static final int MVAR = MGLB + MFLT;
  static final int MSYS = 16;


  static final int irs0 = 3;
   

  static final double elm0 = 0.00001;
  static final double plm0 = 0.001;
  static final int men0 = 10;
  static final int mit0 = 100;
  static final String cns0 = "SWEEP";
  static final String cds0 = "[m/s^2]";

  /**
   * Progress status: 0 after a reset or failure, 1 after a successful clx_set, 2 after a
   * successful clx_ini.
   */
  static int ista;
  static int irsp;
  static int nvar;
  static int mshf;
  static int npl1;
  static int npl2;
  static int mend;
  static int mitr;
  static int ismp;
  static int jsmp;
  static int nsmp;


  static int nflt;
  static int nswz;
  static double elim;
  static double plim;
  static double fsmn;
  static String cnms;
  static String cdms;
  static String cnmo;
  static String cdmo;
  static String cdma; 
  /**
   * Starting values of the global variables; the matching rhog entry is the search range, and an
   * entry with a range of zero is not counted as a variable.
   */
  static double[] glob;
  static double[] rhog;

  /**
   * vdel makes clx_ini give glob[1] a range of delt/5; vsub lets clx_set give the iout 4 case a
   * qsub_clx value with a range in rhog[2].
   */
  static boolean vdel;
  static boolean vsub;

  static String[] ctyp;  // current filter type
  static double[] tper;  // current filter prm
  static double[] rhop;  // current filter prm
  static double[] damp;  // current filter prm
  static double[] rhod;  // current filter prm


  static SXfrPar sxfp;
  static FctCal fcal;


  static public boolean clx_set(int igno) {

    nflt = 0;
    npl2 = 0;
    npl1 = 0;
    nvar = 0;
    irsp = 0;
    ista = 0;
    CalxPar.idmg = -1;
    CalxPar.iprg = -1;
    CalxPar.idms = -1;
    CalxPar.iprs = -1;
    CalxPar.iamp = -1;
    CalxPar.kdmg = -1;
    CalxPar.kprg = -1;
    CalxPar.kdms = -1;
    CalxPar.kprs = -1;
    CalxPar.kamp = -1;

    // igno is 1-based into SXfrPar.sxfp_tab; an index out of range or an empty slot returns false,
    // with the state already cleared above.
    if((igno>=1)&&(igno<=MSYS)&&(SXfrPar.sxfp_tab[igno-1]instanceof SXfrPar)) 
      return clx_set( SXfrPar.sxfp_tab[igno-1] );
    else {
      FmtNum.mes_out("SXFR_CLX : CLX_INI ( Sys = "+igno+" ) : !!! CAL PAR ERR !!!");
      return false;
    }
  }


  static public boolean clx_set(SXfrPar sxfpSet) {

    sxfp = null;
    nflt = 0;
    npl2 = 0;
    npl1 = 0;
    nvar = 0;
    irsp = 0;
    ista = 0;
    CalxPar.idmg = -1;
    CalxPar.iprg = -1;
    CalxPar.idms = -1;
    CalxPar.iprs = -1;
    CalxPar.iamp = -1;
    CalxPar.kdmg = -1;
    CalxPar.kprg = -1;
    CalxPar.kdms = -1;
    CalxPar.kprs = -1;
    CalxPar.kamp = -1;

    // Cleared before sxfp is checked, so a failed call leaves no stale gains or filters behind.
    for(int i=0; i<MGLB; i++)  glob[i] = rhog[i] = 0;

    for(int i=0; i<MFLT; i++) {
      ctyp[i] = "  ";
      rhod[i] = damp[i] = rhop[i] = tper[i] = 0;
    }


    sxfp = sxfpSet;

    if( !(sxfp instanceof SXfrPar) ) {
      FmtNum.mes_out("SXFR_CLX : CLX_INI  : !!! CAL PAR ERR !!!");
      return false;
    }


    irsp = irs0;
    mshf = 0;

    elim = elm0;
    plim = plm0;
    mend = men0;
    mitr = mit0;
    ismp = 0;
    cnms = cns0;
    cdms  = cds0;
    cnmo = sxfp.csys;

    // Angular frequency of the nominal period; for example, tprs = 1 gives w00 ≈ 6.283.
    double w00 = 2 * Math.PI / sxfp.tprs;
    FctCal.qsub_clx = 0.;

    if(sxfp.iout == 0) {

      cdmo = "[m]";
      cdma = "[s^2]";
      npl1 = 0;
      npl2 = 1;
      // Gain starts at 0.8·afac/w00²; with afac = 1 and tprs = 1 that is about 0.0203 before
      // lsc_dbl, and its range is one fifth of that.
      glob[0] = FmtNum.lsc_dbl( 0.80*sxfp.afac /(w00*w00), 3);
      rhog[0] = glob[0] / 5.0;
      ctyp[0] = "lp2";
      // Period starts 10% above tprs with a range of a tenth of its value; damping starts at 90%
      // of alps with a range of a fifth.
      tper[0] = FmtNum.lsc_dbl( 1.10*sxfp.tprs, 3);
      rhop[0] = tper[0] / 10.0;
      damp[0] = FmtNum.lsc_dbl( 0.90*sxfp.alps, 3);
      rhod[0] = damp[0] / 5.0;
      CalxPar.idms = 0;
      CalxPar.iprs = 0;
    
    }
    else if(sxfp.iout == 2) {


      cdmo = "[V]";
      cdma = "[Vs^2/m]";
      npl1 = 0;
      npl2 = 1;
      glob[0] = FmtNum.lsc_dbl( 0.80*sxfp.afac / w00, 3);
      rhog[0] = glob[0] / 5.0;
      ctyp[0] = "bp2";
      tper[0] = FmtNum.lsc_dbl( 1.10*sxfp.tprs, 3);
      rhop[0] = tper[0] / 10.0;
      damp[0] = FmtNum.lsc_dbl( 0.90*sxfp.alps, 3);
      rhod[0] = damp[0] / 5.0;

      CalxPar.idms = 0;
      CalxPar.iprs = 0;
    }
    else if(sxfp.iout == 3) {


      cdmo = "[m]";
      cdma = "[s^2]";
      npl1 = 0;
      npl2 = 2;
      glob[0] = FmtNum.lsc_dbl( 0.80*sxfp.afac / w00, 3);
      rhog[0] = glob[0] / 5.0;
      ctyp[0] = "bp2";
      tper[0] = FmtNum.lsc_dbl( 1.10*sxfp.tprs, 3);
      rhop[0] = tper[0] / 10.0;
      // When sig2 > 0.7, both filters start from 20% of the nominal damping instead of 90%; ranges
      // here are a tenth of the start.
      if(sxfp.sig2 > 0.7) {
       damp[0] = FmtNum.lsc_dbl( 0.20*sxfp.alps, 3);
      }
      else {
       damp[0] = FmtNum.lsc_dbl( 0.90*sxfp.alps, 3);
      }
      rhod[0] = damp[0] / 10.0;
      CalxPar.idms = 0;
      CalxPar.iprs = 0;

      ctyp[1] = "lp2";
      tper[1] = FmtNum.lsc_dbl( 0.90*sxfp.tprg, 3);
      rhop[1] = tper[1] / 10.0;
      if(sxfp.sig2 > 0.7) {
       damp[1] = FmtNum.lsc_dbl( 0.20*sxfp.alpg, 3);
      }
      else {
       damp[1] = FmtNum.lsc_dbl( 0.90*sxfp.alpg, 3);
      }
      rhod[1] = damp[1] / 10.0;

      // Marks filter 1 as the one whose damping and period clx_ini maps to kdmg and kprg.
      CalxPar.idmg = 1;
      CalxPar.iprg = 1;
    }
    else if(sxfp.iout == 4) {

      cdmo = "[V]";
      cdma = "[Vs^2/m]";
      npl1 = 0;
      npl2 = 1;
      glob[0] = FmtNum.lsc_dbl( 1.2*sxfp.sens / w00, 3);
      rhog[0] = glob[0] / 5.0;

      if(vsub) {
       // 0.30 for ISM4, 0.20 for IL42, otherwise 0; rhog[2] is qsub/2.5, so 0.30 gives 0.12, and a
       // value of 0 leaves glob[2] out of the variable count.
       FctCal.qsub_clx = (sxfp.isys == SXfrPar.ISM4) ? 0.30 : 
                           (sxfp.isys == SXfrPar.IL42) ? 0.20 : 0.;
       rhog[2] = FctCal.qsub_clx / 2.5;
      }
      ctyp[0] = "bp2";
      tper[0] = FmtNum.lsc_dbl( 0.80*sxfp.tprs, 3);
      rhop[0] = tper[0] / 10.0;
      damp[0] = FmtNum.lsc_dbl( 0.80*sxfp.alps, 3);
      rhod[0] = damp[0] / 10.0;
      CalxPar.idms = 0;
      CalxPar.iprs = 0;
    }
    else {
      FmtNum.mes_out("SXFR_CLX : CLX_SET ( "+sxfp.csys+" ) : !!! PARAM ERR !!!");
      return false;
    }




    CalxPar.ityp = sxfp.iout;
    CalxPar.csys = sxfp.csys;

    // For example, tswa = 20 gives fsmn = 0.5; nflt is the total of both filter groups.
    fsmn = 10. / sxfp.tswa;
    nflt = npl1 + npl2;

    ista = 1;
    return true;
  }


  static public boolean clx_ini(FctCal fct) {


    // Cleared first, so any early return leaves no stale variable indices.
    CalxPar.kdmg = -1;
    CalxPar.kprg = -1;
    CalxPar.kdms = -1;
    CalxPar.kprs = -1;
    CalxPar.kamp = -1;

  
    // Requires a successful clx_set beforehand.
    if( (ista < 1) ) {
      FmtNum.mes_out("\nCLX_INI : !!! STATUS / CAL PAR ERROR !!!");
      return false;
    }

    fcal = fct;

    if( !(fcal instanceof FctCal) ) {
      FmtNum.mes_out("\nCLX_INI : !!! STATUS / CAL PAR ERROR !!!");
      return false;
    }

    double w00;
    // Window is at least 4 samples or half of tswa; delt = 0.01 and tswa = 20 give max(0.04, 10) =
    // 10.
    CalxPar.tlwp = Math.max( 4 * fcal.delt, 0.5 * sxfp.tswa);
    CalxPar.tlwp = FmtNum.lsc_dbl( CalxPar.tlwp, 1);
    CalxPar.m0 = mshf;
    CalxPar.npl1 = npl1;
    CalxPar.npl2 = npl2;
    CalxPar.mend = mend;
    CalxPar.mxit = mitr;
    CalxPar.elim = elim;
    CalxPar.plim = plim;
    CalxPar.ismp = 0;
    CalxPar.jsmp = 0;

    if(vdel == true) {
      w00 = 1.0 * fcal.delt;
      rhog[1] = w00/5.0;
    }

    for(int i=0; i<MGLB; i++) {
      CalxPar.glob[i] = glob[i];
      CalxPar.rhog[i] = rhog[i];
    }


    // Variables are numbered with globals first, then for each filter its period and then its
    // damping, counting only nonzero ranges. For iout 0 with both flags off: glob[0] gives kamp =
    // 0, filter 0's period gives kprs = 1, its damping gives kdms = 2, and nvar = 3.
    nvar = 0;

    CalxPar.iamp = 0;
    for(int i=0; i<MGLB; i++) {
      if(Math.abs(rhog[i]) > 0.000000000001) {
        if(i==CalxPar.iamp) CalxPar.kamp = nvar;
        ++nvar;
      }
    }

    CalxPar.nflt = nflt;

    for(int i=0; i<nflt; i++) {
      CalxPar.ctyp[i] = ctyp[i];
      CalxPar.tper[i] = tper[i];
      CalxPar.rhop[i] = rhop[i];
      CalxPar.damp[i] = damp[i];
      CalxPar.rhod[i] = rhod[i];

      if(Math.abs(rhop[i]) > 0.000000000001) {
        if(i == CalxPar.iprs) CalxPar.kprs = nvar;
        else if(i == CalxPar.iprg) CalxPar.kprg = nvar;
        ++nvar;
      }

      if(Math.abs(rhod[i]) > 0.000000000001) {
        if(i == CalxPar.idms) CalxPar.kdms = nvar;
        else if(i == CalxPar.idmg) CalxPar.kdmg = nvar;
        ++nvar;
      }
    }

    CalxPar.nvar = nvar;

    CalxPar.cdma = cdma;

    CalxDat.rinp = FctCal.rinp_clx;
    CalxDat.rout = FctCal.rout_clx;

    CalxDat.cnam_stm = cnms;
    CalxDat.cdim_stm[0] = fcal.cdmi[0];
    CalxDat.cdim_stm[1] = fcal.cdmi[1];
    CalxDat.ascl_stm = fcal.asci;
    CalxDat.cnam_out = cnmo;
    // The chained assignments leave cdmo holding fcal.cdsc[0][1], replacing the unit chosen in
    // clx_set.
    CalxDat.cdim_out[0] = cdmo = fcal.cdsc[0][0];
    CalxDat.cdim_out[1] = cdmo = fcal.cdsc[0][1];
    CalxDat.ascl_out = fcal.ascl[0];
    // iout 4 is labelled and coloured as SEIS; every other output as SYST.
    CalxDat.ctyp_out = ( (sxfp.iout == 4)  ) ? "SEIS" : "SYST";
    CalxDat.ccol_out = ( (sxfp.iout == 4)  ) ? Color.cyan.darker() : Color.magenta.darker();
    // ^ is bitwise XOR, so 3^4 yields 7.
    CalxDat.ista = IACC^4;
    CalxDat.nsmp = fcal.nsmp_clx;
    CalxDat.delt = fcal.delt;

    ista = 2;
    return true;
  }


  /**
   * Allocates the arrays that both clx_set overloads write into, sized MGLB and MFLT.
   */
  static 
  {
    glob = new double[MGLB];
    rhog = new double[MGLB];
    vdel = false;
    vsub = false;
    ctyp = new String[MFLT];
    tper = new double[MFLT];
    rhop = new double[MFLT];
    damp = new double[MFLT];
    rhod = new double[MFLT];
    sxfp = null; 
    fcal = null; 
  }
}
