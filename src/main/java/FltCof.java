/**
 * Designs and evaluates a recursive digital filter and its continuous-frequency counterpart, with
 * every frequency held as a fraction of the sampling rate fsmp. A constructor or flt_set first
 * runs flt_chk, which resets the state through flt_res, validates function, type, order and
 * frequencies, fills the labels and sets ista to 1. flt_set then builds the coefficient
 * polynomials, cascading FltDim sections through PolDbl for higher orders, and sets ista to 2 on
 * success. Until then flt_cmx and flt_cmf return null, amplitudes return -1 and phases return 0.
 * flt_fsm repeats the check or the build for a new sampling rate. The static scratch arrays rztm,
 * rntm, rztf and rntf are shared by every instance.
 */
public class FltCof {

static final boolean IPRT = false;
final static double PI_180 = Math.PI/180.0;

final static String[] cfct_tab = FltDim.cfct_tab ;
final static String[] cfc2_tab = FltDim.cfc2_tab ;
final static int MFCT= 8 ;
/**
 * Function codes run from 1 to 8 and index cfct_tab and cfc2_tab after subtracting one.
 */
final static int ILOW= 01 ;
final static int IHIG= 02 ;
final static int IBND= 03 ;
final static int INOT= 04 ;
final static int IINT= 05 ;
final static int IDIF= 06 ;
final static int IGAL= 07 ;
final static int ISEI= 8 ;

final static String[] ctyp_tab = FltDim.ctyp_tab ;
final static String[] ctp3_tab = FltDim.ctp3_tab ;
final static int MTYP= 07     ;
/**
 * Type codes run from 1 to 7 and index ctyp_tab and ctp3_tab after subtracting one; from ICDM
 * upward the filter is built from tabulated sections of order iord.
 */
final static int I_1P= 01     ;
final static int I_2P= 02     ;
final static int ICDM= 03     ;
final static int IBES= 04     ;
final static int IBTW= 05     ;
final static int IT05= 06     ;
final static int IT10= 07     ;

final static int IOTT= 03     ;

/**
 * Highest order flt_chk accepts; the coefficient arrays hold 2*MORD+1 terms.
 */
final static int MORD= 10 ;

/**
 * Indexed as [ityp - ICDM][order - 1][section][0 or 1], giving two values per section.
 */
final static double[][][][] rcof_tab = FltDim.rcof_tab;

/**
 * Limits on corner frequencies as fractions of fsmp; FMAX keeps them below half the sampling rate.
 */
final static double FMIN= +1.0e-06 ;
final static double FMAX= +0.45000 ;
/**
 * Frequencies at which flt_set reads the analog gain of the integrator and of the differentiator
 * into amid.
 */
final static double FINT= 2.0e-06 ;
final static double FDIF= 2.5e-01 ;
/**
 * Accepted range for the damping of second-order filters.
 */
final static double ALMN= 1.0e-03 ;
final static double ALMX= 1.0e+03 ;
final static double QFMN= FltDim.QFMN ;
final static double QFMX= FltDim.QFMX ;
/**
 * One section's coefficients are held here before being combined into the main polynomials; being
 * static, they are shared by all instances.
 */
static double[]  rztm= new double[5];
static double[]  rntm= new double[5];
static double[]  rztf= new double[5];
static double[]  rntf= new double[5];

 /**
  * ista is 0 after a reset, 1 once flt_chk accepted the parameters and 2 once coefficients exist;
  * npol is the polynomial degree.
  */
 int ista , ifct , ityp , iord , npol;

 /**
  * fgdt is the corner or centre frequency and alpa the damping or relative half bandwidth; f1dt
  * and f2dt are band edges; ramp and ramf scale the digital and analog responses.
  */
 double
fgdt , alpa , f1dt , f2dt , fmid , fdel ,
fsmp , ramp , ramf , amax , amid ,
pmin , pmax , phs0 , pmid ;
 String
cfct , ctyp , cfc2 , ctp3 ,
cnam , cpar , cfrg , calp , cfr1 , cfr2 , cmid , cdel ;
 /**
  * rzae and rnen hold numerator and denominator in powers of z^-1, rzfr and rnfr in powers of j·f.
  */
 double[]
rzae, rnen, rzfr, rnfr;
 boolean
 blin ;
 double farg , farf;
 CmxDbl
cval , cvlf ;
 /**
  * timp and tstp hold two periods of the relevant corner in seconds; psav/phas and psvf/phsf hold
  * the unwrapping state of flt_wph and flt_wpf.
  */
 double
timp , tstp , fllm , psvf , phsf , psav , phas ;

/**
 * With no filter given, only the arrays are allocated and the state is reset at 1000 Hz.
 */
public FltCof() {
  flt_ini();
  flt_res (+1.0e+03);
}
/**
 * Each constructor allocates the arrays before flt_set writes into them; flt_set passes no rate,
 * and since a new instance has fsmp 0, flt_res sets 1000.
 */
public FltCof(int ifct, int ityp, int iord, double fgdt) {
  flt_ini();
  flt_set (ifct , ityp , iord , fgdt , false);
}
public FltCof(int ifct, double fgdt) {
  flt_ini();
  flt_set (ifct ,fgdt , false);
}
public FltCof(int ifct, double fgdt, double alpa) {
  flt_ini();
  flt_set(ifct, fgdt, alpa, false);
}
public FltCof(int ifct, int ityp, int iord, double f1dt , double f2dt) {
  flt_ini();
  flt_set(ifct, ityp, iord, f1dt, f2dt, false);
}
public FltCof(int ifct, int ityp, int iord, double fgdt, boolean blin) {
  flt_ini();
  flt_set(ifct, ityp, iord, fgdt, blin);
}
public FltCof(int ifct, double fgdt, boolean blin) {
  flt_ini();
  flt_set(ifct, fgdt, blin);
}
public FltCof(int ifct, double fgdt, double alpa, boolean blin) {
  flt_ini();
  flt_set( ifct, fgdt, alpa, blin);
}
public FltCof(int ifct, int ityp, int iord, double f1dt , double f2dt, boolean blin) {
 flt_ini();
 flt_set(ifct, ityp, iord, f1dt , f2dt, blin);
}
/**
 * Keeps the normalized frequencies and changes only the rate, so a corner of 0.01 reads 10 Hz at
 * fsmp 1000 and 20 Hz after flt_fsm(2000).
 */
public void flt_fsm (double fsmp) {
  if (this .ista < 1) flt_res ( fsmp ) ; else {
    // Copied before flt_chk, whose reset zeroes these fields.
    int ifct = this .ifct, ityp = this .ityp, iord = this .iord ;
    double f1dt , f2dt ;
    // Band and notch filters of tabulated type are given by their edges, all others by frequency
    // and damping, matching what flt_chk expects.
    if (this .ityp >= IBND && (this .ifct == IBND || this .ifct == INOT)) {
      f1dt = this .f1dt; f2dt= this .f2dt;
    } else {
         f1dt = this.fgdt;   f2dt= this.alpa;  }
    // A filter that was only checked is checked again; a built one is rebuilt at the new rate.
    if (this .ista < 2) flt_chk ( ifct , ityp , iord, f1dt, f2dt, fsmp ) ;
    else flt_set ( ifct , ityp , iord, f1dt, f2dt, fsmp , this .blin ) ;
  }
}
/**
 * Clears what flt_chk and flt_set produced, including the unwrapping state, but leaves fgdt, alpa,
 * f1dt and f2dt. A rate outside FMIN to 1e12 keeps the previous one, or 1000 if that is also
 * invalid.
 */
public void flt_res (double fsmp) {
  this .npol = 0;  this .iord = 0;  this .ityp = 0;  this .ifct = 0;  this .ista = 0 ;
  ramf = .0 ; ramp = .0 ;
  this .ctyp= "UNDEF" ; this .cfct= "UNDEF" ; this .cfc2= "??" ; this .ctp3= "UDF" ;
  this .blin= false; this .amid= 1.0 ; this .amax= 1.0 ;
  this .psvf= this .phsf= this .psav= this .phas= .0 ;
  this .fllm= .0 ; this .pmid= .0 ; this .phs0= .0 ;
  this .pmax= .0 ; this .pmin= .0 ;
  this .cnam= "UNDFINED" ; this .cpar= "" ;
  for ( int k = 0 ; k <= 2*MORD; k++) {
    rzae[k]= rnen[k]= rzfr[k]= rnfr[k]= 0.0;
  }
  for ( int k = 0 ; k < 5 ; k++ ) {
    rztm[k]= rntm[k]= rztf[k]= rntf[k]= 0.0;
  }
  if (fsmp >= FMIN && fsmp <= 1.0e+12) {
    this .fsmp= fsmp;
  } else if (this .fsmp < FMIN || this .fsmp> 1.0e+12) this .fsmp= 1.0e+03;
}
/**
 * Must run before flt_res, which writes into these arrays.
 */
private void flt_ini() {
rzae= new double [2*MORD+1];
rnen= new double [2*MORD+1];
rzfr= new double [2*MORD+1];
rnfr= new double [2*MORD+1];
cval= new CmxDbl();
cvlf= new CmxDbl();
}

/**
 * First-order shortcut with order 1 and no second value.
 */
public int flt_set(int ifct, double fgdt, boolean blin) {
  return flt_set ( ifct , I_1P , 1 , fgdt, 0.0 , blin);
}
/**
 * Second-order shortcut in which f2 is the damping.
 */
public int flt_set(int ifct, double f1, double f2, boolean blin) {
  return flt_set ( ifct , I_2P , 2 , f1 , f2 , blin);
}
public int flt_set(int ifct, int ityp, int iord, double fgdt, boolean blin) {
  return flt_set ( ifct , ityp , iord , fgdt, 0.0 , blin);
}
/**
 * Checks without a new rate; -1 makes flt_res keep the current fsmp.
 */
public int flt_chk(int ifct, int ityp, int iord, double fgdt, double alpa) {
  return flt_chk ( ifct, ityp, iord, fgdt, alpa, -1.0 );
}
/**
 * Validates in a fixed order and reports only the first failing group; on failure ista stays 0
 * from the reset and is returned.
 */
public int flt_chk(int ifct, int ityp, int iord, double f1dt, double f2dt, double fsmp) {
  boolean berr;
  String err1= "\nCHK_FLT : !!!" ;
  // The reset runs first, so rejected parameters also discard the previous filter.
  flt_res ( fsmp ) ;

  berr= ifct < ILOW || ifct > ISEI; this.ifct= ifct;
  if (berr) {
    err1+= "FUNCTION" ;
  } else {
    // integrator / differentiator are first order, the two second-order functions fix their type
    if (this.ifct == IGAL || this.ifct == ISEI) {
      this.ityp= I_2P;
    } else {
      this.ityp= (this.ifct == IINT || this.ifct == IDIF) ? I_1P : ityp;
    }
    // I_1P forces order 1 and I_2P order 2, so an integrator requested with order 5 ends with
    // order 1.
    this.iord= (this.ityp == I_1P) ? ILOW :
               (this.ityp == I_2P) ? IHIG : iord ;
    berr= (this.ityp < I_1P || this.ityp > IT10) || (this.iord < ILOW || this.iord > MORD);
    if (berr) {
      err1+= "TYPE / ORDER" ;
    } else {
      // IBND is compared with a type here and shares the value 3 with ICDM, so every tabulated
      // type is covered; f2 must lie between f1·QFMN² and f1·QFMX² and not above FMAX.
      berr= (this.ityp >= IBND) && (this.ifct == IBND || this.ifct == INOT) &&
            (f1dt < FMIN || f1dt > FMAX ||
             f2dt < f1dt*QFMN*QFMN || f2dt > Math.min(FMAX, f1dt*QFMX*QFMX)) ;
      if (berr) {
        err1+= "FRQ_1 / FRQ_2" ;
      } else {
        // Integrator and differentiator have no corner, so their frequency is not checked.
        berr= (this.ifct != IINT) && (this.ifct != IDIF) && (f1dt < FMIN || f1dt > FMAX);
        if (berr) {
          err1+= "FREQ" ;
        } else {
          berr= (this.ityp == I_2P) && (f2dt < ALMN || f2dt > ALMX);
          if (berr) {
            err1+= "DAMP" ;
          } else {
            // This FltDim.fal_2f2 limit applies to I_2P filters of function IHIG, IBND, INOT or
            // ISEI.
            berr= (this.ityp == I_2P) && (this.ifct != ILOW)
                   && (this.ifct != IGAL) && (FltDim.fal_2f2(f1dt,f2dt) > 0.45);
           if (berr) err1+= "FREQ / DAMP" ;
          }
        }
      }
    }
  }
  if (berr) {
    FmtNum.mes_out (err1 + " ERROR !!!\n"); return this.ista;
  }
  // Codes start at one, tables at zero.
  this .cfct= cfct_tab[ this .ifct - 1];
  this .cfc2= cfc2_tab[ this .ifct - 1];
  this .ctyp= ctyp_tab[this.ityp - 1];
  this .ctp3= ctp3_tab[this.ityp - 1];
  this .cnam= this .cfct;
  // Integrator and differentiator get only the function name; their frequency fields and cpar are
  // not set here.
  if (this.ifct != IINT && this.ifct != IDIF) {
    if (this.ifct != IGAL && this.ifct != ISEI) {
      this.cnam+= "  " + this.ctyp;
      if (this.ityp >= IBND) {
        this.cnam+= "  ORD " + this.iord ;
      }
    }

    if (this.ityp >= IBND && (this .ifct == IBND || this .ifct == INOT)) {

   // Centre is the geometric mean and alpa the half bandwidth relative to it: edges 0.01 and 0.04
   // give fgdt 0.02 and alpa 0.75.
   this .f1dt = f1dt; this .f2dt = f2dt;
        this .fgdt = Math.sqrt (this .f1dt * this .f2dt);
        this .alpa = 0.5 * (this .f2dt - this .f1dt) / this .fgdt;
    } else {
        this .fgdt= f1dt;
        if (this.ityp == I_2P) {
            this .alpa= f2dt;
            // Inverse mapping from centre and damping to edges: alpa 0.75 gives azer 2, so fgdt
            // 0.02 yields edges 0.01 and 0.04.
            double azer = this.alpa+Math.sqrt (1.0+this.alpa*this.alpa);
            this .f1dt= this .fgdt/azer; this .f2dt= this .fgdt * azer;
        }
    }
    this .fmid= 0.5 * (this .f1dt + this .f2dt) ;
    this .fdel= this .f2dt - this .f1dt ;

      // Labels are in Hz, so normalized values are multiplied by fsmp.
      cfrg= flt_f2s (this.fgdt * this.fsmp);
      calp= flt_a2s (this.alpa);
      cfr1= flt_f2s (this.f1dt * this.fsmp);
      cfr2= flt_f2s (this.f2dt * this.fsmp);
      cmid= flt_f2s (this.fmid * this.fsmp);
      cdel= flt_f2s (this.fdel * this.fsmp);

     if (this.ityp == I_1P || this.ityp >= IBND) {
         cpar=  "FREQ (3 dB) " ;
       if (this.ifct == IBND || this.ifct == INOT) cpar= cpar+cfr1+" / "+ cfr2 ;
       else cpar= cpar+cfrg ;
       cpar= cpar + " [Hz]";
     } else {
         cpar= "FREQ "+ cfrg + " [Hz]" ;
       if (this.ityp == I_2P) cpar= cpar+" / DAMP " + calp;
     }

}
 // Reached also by integrator and differentiator, which skipped the label block.
 this .ista = 1;
 return 1;
}

/**
 * Evaluates the digital response at farg, a fraction of fsmp: fj2pi is z^-1 = e^(-j2πf), and the
 * numerator is scaled by ramp before the division. Returns null until ista is 2, after zeroing
 * cval.
 */
public CmxDbl flt_cmx(double farg) {
  CmxDbl fj2pi= new CmxDbl()
         , szpn= new CmxDbl();
  this .farg= farg;
  this .cval.imag= this.cval.real= 0.0;
  if ( this .ista < 2) return null;
  fj2pi.real= Math.cos (2.0*Math.PI*farg);
  fj2pi.imag= -Math.sin (2.0*Math.PI*farg);

  // Horner scheme from the top coefficient: with npol 2 the loop yields r[2]z^-2 + r[1]z^-1 +
  // r[0], for rzae and rnen alike.
  for (int l= this.npol; l >= 0; l--) {
    this.cval.cmx_mpy(fj2pi); this .cval.real+= rzae[l];
    szpn.cmx_mpy(fj2pi); szpn.real+= rnen[l];
  }
  this.cval.real*= ramp ; this.cval.imag*= ramp;
  return this.cval.cmx_div(szpn);
}

/**
 * Returns -1 before coefficients exist; otherwise reads the field cval after flt_cmx has worked on
 * it.
 */
public double flt_amp(double f) {
 if (this .ista < 2 || !(flt_cmx(f) instanceof CmxDbl)) return -1.0;
 return this .cval.cmx_abs();
}

/**
 * Returns 0 before coefficients exist; flt_wph treats the result as degrees.
 */
public double flt_phs(double f) {
  if (this .ista < 2 || !(flt_cmx(f) instanceof CmxDbl)) return 0.0;
  return this .cval.cmx_phs();
}

// phase continued over the previous call instead of jumping by 360 degrees
public double flt_wph(double f ) {
  double phs , dif;
  // A step above 150 is reduced, and one below -150 raised, by whole turns of 360 before it is
  // added to the running total. A sweep from 170 to -175 moves the total by +15 instead of -345.
  // The first call after a reset is measured from 0, so a first phase of 170 yields -190.
  dif= (phs= flt_phs( f ) ) - psav;
  if (dif > 150.0) {
    while (dif > 150.0) dif-= 360.0;
  } else {
    while (dif < -150.) dif+= 360.0;
  }
  phas+= dif;
  psav= phs;
  return phas;
}

/**
 * Evaluates the analog response at j·f, with f used as given and no 2π factor; coefficients are in
 * ascending powers, giving ramf·Σ rzfr[l](jf)^l over Σ rnfr[l](jf)^l.
 */
public CmxDbl flt_cmf(double f) {
   CmxDbl sztf= new CmxDbl()
        , sj2p= new CmxDbl();
   this .farf= f;
   this .cvlf.imag= this .cvlf.real= 0.0;
   if ( this .ista < 2) return null;
   sj2p.real= 0.0; sj2p.imag= farf;
   for (int l= this.npol; l >= 0; l--) {
      this.cvlf.cmx_mpy(sj2p); this .cvlf.real += rzfr[l];
      sztf.cmx_mpy(sj2p); sztf.real += rnfr[l];
   }
   this .cvlf.real *= ramf; this .cvlf.imag *= ramf;
   return this .cvlf.cmx_div(sztf);
}

public double flt_amf(double f) {
  if (this .ista < 2 || !(flt_cmf(f) instanceof CmxDbl)) return -1.0;
  return this .cvlf.cmx_abs();
}

public double flt_phf(double f) {
   if (this .ista < 2 || !(flt_cmf(f) instanceof CmxDbl)) return 0.0;
   return this .cvlf.cmx_phs();
}

/**
 * Same unwrapping as flt_wph, applied to the analog phase with its own saved state.
 */
public double flt_wpf (double f) {
 double phf , dif;
 dif= (phf= this .flt_phf( f )) - psvf;
 if (dif > 150.0) {
   while (dif > 150.0) dif+= -360.0;
 } else {
   while (dif < -150.) dif+= 360.0;
 }
 phsf+= dif;
 psvf= phf;
 return phsf;
}

/**
 * Without a rate, -1 keeps the current fsmp.
 */
public int flt_set(int ifct, int ityp, int iord, double f1dt, double f2dt, boolean blin) {
   return flt_set ( ifct , ityp , iord , f1dt , f2dt , -1. , blin );
}
/**
 * Returns 2 on success, 1 if the checks passed but a section gain was not positive, and 0 if the
 * checks failed.
 */
public int flt_set(int ifct, int ityp, int iord, double f1dt, double f2dt, double fsmp, boolean blin) {
  double b1 , b2 , fgdt , trem ;
  double fctp= 1.0 , fctf= 1.0 ;
  if ( flt_chk(ifct, ityp, iord, f1dt, f2dt, fsmp ) < 1) return this .ista;
  // The flag is also copied into the static FltDim.blin, shared by all instances.
  this .blin= blin; FltDim.blin= blin;
  ramf= 1.0; ramp= 1.0;
    // Covers I_1P, I_2P and every low or high pass; only band and notch filters of tabulated type
    // fall to the second branch.
    if (this.ityp == I_1P || this.ityp == I_2P || ifct == ILOW || ifct == IHIG) {
      fgdt = this.fgdt;
      if (this.ityp == I_1P) {
        switch (ifct) {
          case ILOW:
                       ramp= FltDim.cof_tp1(fgdt, rzae, rnen);
                       ramf= FltDim.cff_tp1(fgdt, rzfr, rnfr);
                       break;
          case IHIG:
                       ramp= FltDim.cof_hp1(fgdt, rzae, rnen);
                       ramf= FltDim.cff_hp1(fgdt, rzfr, rnfr);
                       break;
          // Integrator and differentiator gains scale with the rate: at 1000 Hz, ramp is divided
          // or multiplied by 1000.
          case IINT:   ramp= FltDim.cof_in1(rzae, rnen);
                       ramf= FltDim.cff_in1(rzfr, rnfr);
                       ramp /= this.fsmp;
                       ramf/= this.fsmp;
                       break;
          case IDIF:   ramp= FltDim.cof_df1(rzae, rnen);
                       ramf= FltDim.cff_df1(rzfr, rnfr);
                       ramp *= this.fsmp;
                       ramf *= this.fsmp;
                       break;
          // Any other function with I_1P, such as a band pass, gets negative gains and fails.
          default:     ramf= -1.0; ramp= -1.0;
        }
        if ( Math.min(ramp, ramf) > 0) {
          this .npol= 1;
        }
      } else {
        if (this.ityp == I_2P) {
          if (ifct == ILOW || ifct == IGAL) {
            ramp= FltDim.cof_tp2(fgdt, this.alpa, rzae, rnen);
            ramf= FltDim.cff_tp2(fgdt, this.alpa, rzfr, rnfr);
          } else if (ifct == IHIG || ifct == ISEI) {
              ramp= FltDim.cof_hp2(fgdt, this.alpa, rzae, rnen);
            ramf= FltDim.cff_hp2(fgdt, this.alpa, rzfr, rnfr);
           } else if (ifct == IBND) {
              ramp= FltDim.cof_bp2(fgdt, this.alpa, rzae, rnen);
              ramf= FltDim.cff_bp2(fgdt, this.alpa, rzfr, rnfr);
          } else if (ifct == INOT) {
              ramp= FltDim.cof_nt2(fgdt, this.alpa, rzae, rnen);
              ramf= FltDim.cff_nt2(fgdt, this.alpa, rzfr, rnfr);
          } else {ramp= -1.0; ramf= -1.0;}
          if ( Math.min(ramp, ramf) > 0) {
            this .npol= 2;
          }
        } else if (this.ityp >= ICDM) {
            // low / high pass of higher order: one first-order section for odd order, then second-order sections
            int j = this.ityp - ICDM, i = this.iord/2 + this.iord%2;
            this .npol= 0;
            for (int k= 0; k < i; k++) {
              if (k == 0 && this.iord%2 != 0) {
                if (ifct == ILOW) {
                   // The table value scales the corner, dividing it for low pass and multiplying
                   // it for high pass.
                   b1= fgdt / rcof_tab[j][this.iord - 1][k][0];
                   ramp= FltDim.cof_tp1(b1, rzae, rnen);
                   ramf= FltDim.cff_tp1(b1, rzfr, rnfr);
                } else if (ifct == IHIG) {
                   b1= fgdt * rcof_tab[j][this.iord - 1][k][0];
                   ramp= FltDim.cof_hp1(b1, rzae, rnen);
                   ramf= FltDim.cff_hp1(b1, rzfr, rnfr);
                } else {ramf= -1.0; ramp= -1.0;}
                if (Math.min(ramp, ramf) <= 0.0) break;
                this .npol= 1;
              } else {
                // The section corner scales by √c1 and the damping is c0/(2√c1), from the two
                // table values of this section.
                double qsec= Math.sqrt(rcof_tab[j][this.iord - 1][k][1]);
                double dsec= 0.5 * rcof_tab[j][this.iord - 1][k][0] / qsec;
                if (ifct == ILOW) {
                  double fsec= fgdt / qsec;
                  if (k == 0) {
                    ramp= FltDim.cof_tp2(fsec, dsec, rzae, rnen);
                    ramf= FltDim.cff_tp2(fsec, dsec, rzfr, rnfr);
                  } else {
                    // Later sections go into the scratch arrays, and their gains multiply into
                    // ramp and ramf.
                    ramp*= fctp= FltDim.cof_tp2(fsec, dsec, rztm, rntm);
                    ramf*= fctf= FltDim.cff_tp2(fsec, dsec, rztf, rntf);
                  }
                } else if (ifct == IHIG) {
                  double fsec= fgdt * qsec;
                  if (k == 0) {
                    ramp= FltDim.cof_hp2(fsec, dsec, rzae, rnen);
                    ramf= FltDim.cff_hp2(fsec, dsec, rzfr, rnfr);
                  } else {
                    ramp*= fctp= FltDim.cof_hp2(fsec, dsec, rztm, rntm);
                    ramf*= fctf= FltDim.cff_hp2(fsec, dsec, rztf, rntf);
                  }
                } else {ramf= -1.0; ramp= -1.0;}
                // A non-positive gain stops the cascade; the final check then leaves ista at 1.
                if (Math.min(ramp, ramf) <= 0.0 || Math.min(fctp, fctf) <= 0.0) break;
                if (k == 0) {
                  this .npol= 2;
                } else {
                  // Each section's polynomials are combined with the accumulated ones of degree
                  // npol, which then grows by 2.
                  PolDbl.pol_mul(2, rztm, this .npol, rzae, rzae);
                  PolDbl.pol_mul(2, rntm, this .npol, rnen, rnen);
                  PolDbl.pol_mul(2, rztf, this .npol, rzfr, rzfr);
                  PolDbl.pol_mul(2, rntf, this .npol, rnfr, rnfr);
                  this .npol+= 2;
                }
              }
            }
        }
      }
    } else if (this.ityp >= ICDM) {
        // band pass / notch of higher order: one second-order section if needed, then fourth-order sections
        double fcen= Math.sqrt(this.f1dt * this.f2dt);
        double bwid= this.f2dt / fcen - this.f1dt / fcen;
        // ihlf is the table order and i is ihlf/2 rounded up: order 6 gives ihlf 3, so a
        // second-order section then a fourth-order one, with npol 2 then 6. Order 1 gives no
        // sections, so the gains start at -1 and the build fails.
        int j = this.ityp - ICDM, ihlf = this.iord/2, i = ihlf/2 + ihlf%2;
        this .npol= 0;
        rzae[0]= rnen[0]= 1.0;
        fctf= fctp= ramf= ramp= (i > 0) ? 1.0 : -1.0;
        for (int k= 0; k < i; k++) {
          double cof0= rcof_tab[j][ihlf - 1][k][0];
          double cof1= rcof_tab[j][ihlf - 1][k][1];
          // With odd ihlf, the first section is second-order, with its damping derived from bwid
          // and c0.
          if (k == 0 && ihlf%2 != 0) {
            if (ifct == IBND) {
              b1= 0.5 * bwid / cof0;
              ramp= FltDim.cof_bp2(fcen, b1, rzae, rnen);
              ramf= FltDim.cff_bp2(fcen, b1, rzfr, rnfr);
            } else if (ifct == INOT) {
              b1= 0.5 * bwid * cof0;
              ramp= FltDim.cof_nt2(fcen, b1, rzae, rnen);
              ramf= FltDim.cff_nt2(fcen, b1, rzfr, rnfr);
            } else {ramf= -1.0; ramp= -1.0;}
            if (Math.min(ramp, ramf) <= 0.0) break;
            this .npol= 2;
          }
          else {
            if (ifct == IBND) {
                // b1 and b2 define the roots b1 ± √(b1² − b2²), whose product is b2².
                b1 = 0.5 * bwid * bwid / cof1 + 2.0;
                b2 = bwid * cof0 / cof1;
            } else {
                b1 = 0.5 * bwid * bwid * cof1 + 2.0;
                b2 = bwid * cof0;
            }

            trem= -1.0;

            // With no usable root, trem stays -1 and the build ends below.
            if (b1 > b2) {
                b1 += Math.sqrt (b1 * b1 - b2 * b2);
                // Values from 3.99 are clamped to at least 4 so that √(b1/4 − 1) stays real.
                // Example: b1 2.5 and b2 2 give root 4 and trem 1; the other root, 1, is below
                // 3.99, so it is not tried.
                if (b1 >= 3.99) {
                    b1= Math.max(4.0, b1);
                    trem= 0.5 * Math.sqrt (b1) + Math.sqrt ((b1/4.0) - 1.0);
                    if (trem < 1.0) trem= 1.0 / trem;
                    // the second root is taken if it gives the smaller factor
                    double qalt= b2 * b2 / b1;
                    if (qalt >= 3.99) {
                        qalt= Math.max(4.0, qalt);
                        double talt= 0.5 * Math.sqrt (qalt) + Math.sqrt ((qalt/4.0) - 1.0);
                        if (talt < 1.0) talt= 1.0 / talt;
                        if (trem > talt) {
                            b1= qalt;
                            trem= talt;
                        }
                    }
                }
            }
            if (trem < 0.0) {
                 FmtNum.mes_out ("!!! " + (ifct == IBND ? "PASS" : "REJECT") + "-BAND OUT OF RANGE !!!\n" +
                              "!!! SET : F_FROM + F_TO / F_MID + DEL_F !!!");
                 this .npol= 0; fctf= fctp= ramp= ramf= -1.0; break;
            }
            // damp and qfac are derived from the chosen root for the fourth-order routines.
            double damp= 0.5 * b2 / Math.sqrt(b1);
            double qfac= cof1 * b1 / (cof0 * cof0);
            if (k  == 0) {
                if (ifct == IBND) {
                    ramp= FltDim.cof_bp4(trem, qfac, fcen, damp, rzae, rnen);
                    ramf= FltDim.cff_bp4(trem, qfac, fcen, damp, rzfr, rnfr);
                } else if (ifct == INOT) {
                    ramp= FltDim.cof_nt4(trem, fcen, damp, rzae, rnen);
                    ramf= FltDim.cff_nt4(trem, fcen, damp, rzfr, rnfr);
                } else {ramf= -1.0; ramp= -1.0;}
                this .npol= 4;
            } else {
                if (ifct == IBND)
                {ramp*= fctp= FltDim.cof_bp4(trem, qfac, fcen, damp, rztm, rntm);
                 ramf*= fctf= FltDim.cff_bp4(trem, qfac, fcen, damp, rztf, rntf);}
                else {ramp*= fctp= FltDim.cof_nt4(trem, fcen, damp, rztm, rntm);
                    ramf*= fctf= FltDim.cff_nt4(trem, fcen, damp, rztf, rntf);
                }
                // The fourth-order section is combined with the accumulated polynomials, and the
                // degree grows by 4.
                PolDbl.pol_mul(4, rztm, this .npol, rzae, rzae);
                PolDbl.pol_mul(4, rntm, this .npol, rnen, rnen);
                PolDbl.pol_mul(4, rztf, this .npol, rzfr, rzfr);
                PolDbl.pol_mul(4, rntf, this .npol, rnfr, rnfr);
                this .npol+= 4;
            }
            // On a failing section, the message asks for the band to be set again and every gain
            // is marked invalid.
            if (Math.min(ramp, ramf) <= 0.0 || Math.min(fctp, fctf) <= 0.0) {
                 FmtNum.mes_out ("!!! " + (ifct == IBND ? "PASS" : "REJECT") + "-BAND OUT OF RANGE !!!\n" +
                              "!!! SET : F_FROM + F_TO / F_MID + DEL_F !!!");
                 this .npol= 0; fctf= fctp= ramp= ramf= -1.0; break;
            }
          }
        }
    }
  // ista becomes 2 before the gain lookups below, since flt_amf and flt_amp return -1 while it is
  // lower.
  if (Math.min(ramp, ramf) > 0.0 && Math.min(fctp, fctf) > 0.0) {

      this .ista = 2;
      fllm= 0.002 ;
      if (ifct == IINT) {
          // Reference gain comes from the analog response at FINT or FDIF; amax lies 3 dB above
          // it.
          this .amax= (this .amid= flt_amf(FINT)) * Math.sqrt(2.0);
          this .timp= this .tstp= 1000.0/ this.fsmp;
      } else if (ifct == IDIF) {
          this .amax= (this .amid= flt_amf(FDIF)) * Math.sqrt(2.0);
          this .timp= this .tstp= 20.0/ this.fsmp;
      } else {
        if (this.ityp == I_2P && (ifct != IBND && ifct != INOT)) {
            // Peak gain of a second-order filter: alpa 0.25 gives amid and amax 2, while alpa 1
            // gives amid 0.5 and amax 1.
            this .amax= Math.max (1.0, this .amid= 0.5 / this.alpa);
        } else {
            this .amax= (this.ityp == IT05) ? 1.06 : (this.ityp == IT10) ? 1.13 : 1.0;
            this .amid= (ifct == INOT)
                         ? 1.0e-24 : (ifct == IBND) ? 1.0: 1.0/ Math.sqrt(2.0);
            // optional normalisation of the gain
            if (this.blin && this.ityp >= ICDM && this.fgdt > fllm) {
                // Dividing ramp makes the digital gain 1 at a low frequency for notch and at the
                // centre for band pass, so a band gain of 0.8 becomes 1; ramf is unchanged.
                if (ifct == INOT) ramp/= flt_amp(Math.min(fllm, 0.01*this.fgdt));
                else if (ifct == IBND) ramp/= flt_amp(this .fgdt);
            }
        }
        if (ifct == IBND || ifct == INOT || this.ityp == I_2P) {
            // Two periods of the lower edge in seconds: f1dt 0.01 at 1000 Hz is 10 Hz, giving 0.2
            // s.
            timp = tstp = 2.0 / (this.f1dt * this.fsmp);
        }
        else {
         timp= tstp= 2.0 / (this .fgdt * this.fsmp);
        }
      }
      // Phase ranges are in degrees, 90 per order: a low pass of order 4 spans 0 to -360 with pmid
      // -180, and a band pass spans ±45 per order.
      if (ifct == ILOW || ifct == IGAL || ifct == IINT) {
        pmax= 0.0;
        phs0= 0.0;
        pmid= 0.5 * (pmin= - this.iord * 90.0);
      } else if (ifct == IHIG || ifct == ISEI || ifct == IDIF) {
        pmax= phs0= (this.iord * 90.0);
        pmid= 0.5 * pmax;
        pmin= 0.0;
      } else if (ifct == IBND) {
        pmax= phs0= (this.iord * 45.0);
        pmin= -pmax;
        pmid= 0.0;
      } else {
        pmax= 0.0;
        phs0= 0.0;
        pmid= 0.5 * (pmin= - this.iord * 90.0);
      }
    } else {
      // ista stays 1 from flt_chk.
      FmtNum.mes_out ("\n!!! FILTER PARAM OUT OF RANGE !!!\n!!! FILTER NOT INITIALIZED !!!");
    }
return this .ista;
}


/**
 * Chooses decimals for about five significant digits; each threshold sits half a unit below a
 * power of ten, so 9.9996 gets 3 decimals instead of rounding to 10.0000 with 4. Below 0.01 it
 * uses 6 decimals and drops the first character of the formatted text.
 */
public String flt_f2s(double h){
 int ndig= h >= 9999.5 ? 0 : h >= 999.95 ? 1 : h >= 99.995 ? 2 : h >= 9.9995 ? 3 : h >= 0.99995 ? 4 : h >= 0.01 ? 5 : 6;
 String s= FmtNum.fmt_dbl (h, ndig, -1);
 if (ndig == 6) s= s.substring(1);
 return s ;
}

/**
 * Decimals for the damping label range from 0 at 100 and above to 5 below 0.01.
 */
public String flt_a2s(double h) {
 int ndig= h >= 100.0 ? 0 : h >= 10.0 ? 1 : h >= 1.0 ? 2 : h >= 0.10 ? 3 : h >= 0.01 ? 4 : 5;
 return FmtNum.fmt_dbl (h, ndig, -1);
}

}
