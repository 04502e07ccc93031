//-------------------------------------------------------------------------------------------------
// Z-Transform and properties
//-------------------------------------------------------------------------------------------------

public class ZplXfr
{
  //-------------------------------------------------------------------------------- Constants

  static final boolean ITST = false;

  static final int JDIR = 0;
  static final int JDSP = 1;
  static final int JVEL = 2;
  static final int JGAL = 3;
  static final int JSTV = 4;
  static final int JSTS = 5;

  static final int MPOL = 128;

  /**
   * Threshold used by zpl_zer: a sample rate whose magnitude is below it counts as zero, and a
   * rate at or above it is adopted.
   */
  static final double flim = 1e-12 ;


  //----------------------------------------------------------------------------------- Objects

  String ctst = "";                     // System International (SI) name

  /**
   * Status bits as set in this class: 0 after a reset without a rate, 1 once a rate is set, 3
   * after the enumerator converts, 7 after both convert, 15 after normalizing; zpl_cmx adds 16
   * when it has a valid result.
   */
  int ista;                             // Transfer status word
  int ityp;                             // Type identification integer

  int irsp;                             // Calibration command/response flag


  /**
   * Never below 2; zpl_s2z raises it and reallocates both polynomials when the source needs more
   * coefficients.
   */
  int mcof;                             // Maximum number of enumerator/denominator coeff.s

  double afac;                          // S?I UNITS and CORNER per Z?PL COEFF.s

  double fsmp;                          // ZPL sample rate [Hz] = 1.0/dT

  /**
   * Overall gain applied to every evaluated value; zpl_nrm folds the two polynomials' own ramp
   * ratio into it.
   */
  double ramp;                          // Rel.AMPLITUDE RMS per KNOWN COEFFICIENTS
  double alim;                          // Maximum amplitude limiter
  double allm;                          // Lower amplitude limiter

  PolDbl pzae;                          // ZAE (Z-Transform ZPL Enumerator coefficients
  PolDbl pnen;                          // NEN (Z-Transform ZPL denominator coefficients

  String csys;                          // Instrument/Station code
  String csig;                          // Signal units
  String crsp;                          // Response units

  String cdim;                          // Poles and Zeroes dimension
  String cdot;                          // Synthesis time tag
  String cdin;                          // Synthesis process input
  String csg2;                          // Sensor type code


  double farg;                          // [Hz] Analysis freq.

  /**
   * Set by zpl_cmx to exp(-j*2*pi*farg/fsmp), a point on the unit circle.
   */
  CmxDbl carg;                          // Argument Z variable
  /**
   * Holds the last evaluated value and is returned by reference, so each zpl_cmx call overwrites
   * what earlier callers received.
   */
  CmxDbl cval;                          // Analysis value


  /**
   * Clamped to -2..2 by zpl_cmx.
   */
  int iref;                             // Reference power
  int iout;                             // Output type

  SplXfr sxfr;                          // Original (S-Plane) data


  /**
   * Static, so every instance builds its display text in this one buffer.
   */
  static String cmes_txa = "";          // Message string

//-------------------------------------------------------------------------------------------------
// Constructor and resetter
//-------------------------------------------------------------------------------------------------

public ZplXfr(int ncof_number)
 {
  zpl_ini(ncof_number) ;
}



public ZplXfr(double fsmp_sample_frequency,
              SplXfr sxfr_transfer)
 {
  // Stays at 2 when no S-plane object is passed; zpl_s2z then fails and leaves ista at 0.
  int ncof = 2 ;

  if (sxfr_transfer instanceof SplXfr)
   {
    ncof = sxfr_transfer.mcof;
    // Net delay in samples, in the same form as in zpl_s2z.
    int nshf = sxfr_transfer.nshf + sxfr_transfer.pzae.nshf - sxfr_transfer.pnen.nshf;

    if (nshf != 0)
      {
       // Sizes the polynomials for the shift up front: e.g. pzae.ncof 3, pnen.ncof 4, nshf 2 gives
       // max(3+2, 4-0) = 5, kept only if larger than sxfr.mcof.
       ncof = Math.max(ncof, Math.max(sxfr_transfer.pzae.ncof + Math.max(0,nshf),
                                      sxfr_transfer.pnen.ncof - Math.min(0,nshf)));
      }
   }

  zpl_ini(ncof) ;

  // The returned reference is dropped; success shows as ista 15, a failed conversion leaves a
  // lower status.
  zpl_s2z(fsmp_sample_frequency, sxfr_transfer);
 }



public ZplXfr zpl_zer(double fsmp_sample_frequency)
 {
  // A negative rate means keep the current one: with ista 15 and fsmp 100, zpl_zer(-1) keeps fsmp
  // 100 and drops ista to 1 below; with ista 0 it resets fsmp to 1.
  if (Math.abs(fsmp_sample_frequency)< flim || (fsmp_sample_frequency <= -flim && ista < 1))
    {
     fsmp = 1.d;
     ista = 0;
    }
  else if (fsmp_sample_frequency >= flim)
         {
          fsmp = fsmp_sample_frequency;
          ista = 1;
         }

  // Drops the conversion and normalization bits, so a reset object never claims converted
  // polynomials.
  ista = Math.min(1,ista);

  iref=0;  irsp=0;  ityp=0; alim=1.d; ramp=1.d; afac=1.d; allm=-1.d;

  csys="UNDEF";  csig="UNDEF";  crsp="UNDEF";  cdim="UNDEF";  cdot="UNDEF";
  cdin="UNDEF";  csg2="UNDEF";  farg = 0.d; iout = 0;
  carg.imag = carg.real = 0.d;
  cval.imag = cval.real = 0.d ;

  // Either polynomial missing or without capacity forces status 0, which blocks zpl_s2z.
  if (pzae instanceof PolDbl && pzae.mcof > 0 &&
      pnen instanceof PolDbl && pnen.mcof > 0)
   {
    pzae.pol_zer();
    pnen.pol_zer();
   }
  else
   {
    ista = 0 ;
   }

  return this ;
}



public void zpl_ini(int ncof)
 {
  mcof = Math.max(2,ncof) ;

  pzae = new PolDbl(mcof);
  pnen = new PolDbl(mcof);
  
  carg = new CmxDbl();
  cval = new CmxDbl();

  fsmp = 1.d ;

  ista = 0 ;

  sxfr = null ;
  
  // Must come after carg, cval and both polynomials exist, since zpl_zer writes into them; the
  // zero rate leaves fsmp 1 and ista 0.
  zpl_zer(0.d) ;
}

//-------------------------------------------------------------------------------------------------
// Normalize coefficients
//-------------------------------------------------------------------------------------------------

public ZplXfr zpl_nrm()
{
 // Both polynomials must be converted; the enumerator is normalized first. On failure the status
 // stays at most 7 and null is returned.
 if ((ista &= 7) == 7 && pzae.pol_nrm() instanceof PolDbl &&
     pnen.pol_nrm() instanceof PolDbl )
  {
   // E.g. pzae.ramp 4, pnen.ramp 2, ramp 1 gives ramp 2; both are then reset to 1 so the gain is
   // not counted twice.
   ramp *= pzae.ramp/pnen.ramp ;

   pzae.ramp=pnen.ramp = 1.d ;

   ista = 15 ;

   return this ;
  } 
 else
  {
   return null ;
  }
}

//-------------------------------------------------------------------------------------------------
// Derive Z-Transform from S-Transform
//-------------------------------------------------------------------------------------------------

public ZplXfr zpl_s2z(SplXfr sxfr_transfer)
 {
  // Reuses the current sample rate, so this works only after a rate has been set; otherwise
  // zpl_zer leaves ista 0 and the conversion returns null.
  double fsmp_sample_frequency = -1.d ;

  return zpl_s2z(fsmp_sample_frequency, sxfr_transfer) ;
 }



public ZplXfr zpl_s2z(double fsmp_sample_frequency,
                      SplXfr sxfr_transfer)
 {
  int   ncof , nshf;

  PolDbl pona = null;

// Set pointer to S-Transform structure

  sxfr = sxfr_transfer ;

// Reset existing ZPL structure

  zpl_zer(fsmp_sample_frequency);

// One-Time S to Z Polynomial conversion setup

  PolDbl.p1m_ini();
  // Static PolDbl setup; p1mz and p1pz used in the shift steps below are class-wide and shared by
  // every instance.
  PolDbl.p1p_ini(fsmp_sample_frequency);

// Check S-Transform pointer

  if (!(ista==1 && sxfr instanceof SplXfr && sxfr.ista > 2)) return null;

  // Metadata is copied only once the rate is set and the source status exceeds 2.
  ityp = sxfr.ityp;
  irsp = sxfr.irsp;

  csys = sxfr.csys;
  csig = sxfr.csig;
  crsp = sxfr.crsp;
  cdim = sxfr.cdim;
  cdot = sxfr.cdot;
  cdin = sxfr.cdin;
  csg2 = sxfr.csg2;

  alim = sxfr.alim;
  allm = sxfr.allm;

  iout = sxfr.iout;

// Check existence of correctly allocated Z Polynomial structures

  nshf = sxfr.nshf + sxfr.pzae.nshf - sxfr.pnen.nshf;

  // Coefficients needed after the shift, same rule as the two-argument constructor.
  ncof = Math.max(sxfr.pzae.ncof + Math.max(0,nshf), sxfr.pnen.ncof - Math.min(0,nshf)) ;

  // Storage only grows; existing polynomials are kept when large enough.
  if (ncof > mcof)
   {
    mcof = Math.max(2,ncof);

    if (pzae instanceof PolDbl ) pzae = null;
    if (pnen instanceof PolDbl ) pnen = null ;

    pzae = new PolDbl(mcof);
    pnen = new PolDbl(mcof);
   }

// Transform S polynomials to Z polynomials

  if (pzae.pol_s2z(sxfr.pzae, fsmp) instanceof PolDbl )
   {
     // A failed enumerator skips the denominator, leaving ista 1; 3 means only the enumerator
     // converted.
     ista = 3 ;

     if (pnen.pol_s2z(sxfr.pnen, fsmp) instanceof PolDbl )
        ista = 7 ;
   }

  if (ista != 7) return null;

  // Gain values are copied only after both polynomials converted.
  ramp = sxfr.ramp;
  afac = sxfr.afac;

// 1) Apply the net time shift as powers of p1mz to the enumerator (positive shift)
//    or the denominator (negative shift).

  nshf = sxfr.nshf + sxfr.pzae.nshf - sxfr.pnen.nshf;

  if (nshf != 0)
   {
    // Room for the |nshf|+1 product coefficients plus one.
    pona = new PolDbl(Math.abs(nshf)+2);

    pona.pol_one();

    for (int i = 0; i < Math.abs(nshf); i++) pona.pol_mpy(PolDbl.p1mz);

    // Each of the |nshf|+1 coefficients is rounded to the nearest whole number through float.
    for (int i = 0; i <= Math.abs(nshf); i++) pona.rcof[i] = Math.round((float)pona.rcof[i]);

    if (nshf > 0)
       pzae.pol_mpy(pona);
     else
       pnen.pol_mpy(pona);

    pona = null ;

    // Zeroed so the order-equalizing step below always runs.
    nshf = 0;
   }

// 2) Equalize enumerator and denominator orders with powers of p1pz

  if (nshf == 0)
   {
    // The shorter polynomial gets |nshf| factors of p1pz: e.g. pzae.ncof 3 and pnen.ncof 5 gives
    // nshf -2, so pzae is multiplied twice; zpl_cmx refuses to evaluate unless both counts match.
    if ((nshf = pzae.ncof - pnen.ncof) != 0)
     {
      if (pona instanceof PolDbl )  pona = null ;

      pona = new PolDbl(Math.abs(nshf) + 2);

      pona.pol_one();

      for (int i = 0; i < Math.abs(nshf); i++) pona.pol_mpy(PolDbl.p1pz);

      for (int i = 0; i <= Math.abs(nshf); i++){pona.rcof[i] = Math.round((float)pona.rcof[i]);}

      if (nshf < 0)
         pzae.pol_mpy(pona);
       else
         pnen.pol_mpy(pona);

      pona = null ;

      nshf = 0;
     }
   }

  if (nshf != 0) return null;

  // Returns this with ista 15, or null if either normalization fails.
  return zpl_nrm() ;
}

//-------------------------------------------------------------------------------------------------
// Z Transform utilities
//-------------------------------------------------------------------------------------------------

public CmxDbl zpl_cmx(double farg_analysis_frequency)
 {
  return zpl_cmx(farg_analysis_frequency, 0);
 }



public CmxDbl zpl_cmd(double farg_analysis_frequency)
 {
  // Identical to the one-argument zpl_cmx: order 0, no frequency weighting.
  return zpl_cmx(farg_analysis_frequency, 0);
 }



public CmxDbl zpl_cmv(double farg_analysis_frequency)
 {
  // Order 1: the response is divided once by j*2*pi*f.
  return zpl_cmx(farg_analysis_frequency, 1);
 }



public CmxDbl zpl_cma(double farg_analysis_frequency)
 {
  // Order 2: divided twice by j*2*pi*f.
  return zpl_cmx(farg_analysis_frequency, 2);
 }



public CmxDbl zpl_cmx(double farg_analysis_frequency, int iref_order)
 {
  // Stored even when evaluation fails.
  farg = farg_analysis_frequency;

  iref = Math.max(-2,Math.min(2,iref_order));

  // Clears bit 16 from an earlier call, so a failed call returns null rather than a stale value.
  ista &= 15;

  if ((ista&7) == 7 && pzae.ncof == pnen.ncof)
   {
    // E.g. farg = fsmp/4 gives carg = (0, -1).
    carg.real =  Math.cos((2.d*Math.PI*farg_analysis_frequency)/fsmp);
    carg.imag = -Math.sin((2.d*Math.PI*farg_analysis_frequency)/fsmp);

// Pass the Z argument to the polynomial evaluation

      PolDbl.carg.imag          = carg.imag ;
      // PolDbl reads its argument from static fields, so they are set right before both pol_cmx
      // calls.
      PolDbl.carg.real          = carg.real ;
      PolDbl.icmx                 = 1                  ;

      // The enumerator value is written into cval, then divided by the denominator's value; either
      // step returning null leaves bit 16 clear.
      if (pzae.pol_cmx(cval) instanceof CmxDbl &&
          cval.cmx_div(pnen.pol_cmx()) instanceof CmxDbl )
       {
        cval.real *= ramp ;
        cval.imag *= ramp ;

        CmxDbl cone ;
        int    nref;

        // Order 0, or a positive order at (near) zero frequency, returns the plain value; dividing
        // by j*2*pi*0 is skipped. Negative orders always multiply, giving zero at f = 0.
        if (iref >= 0 && (iref <= 0 || !(Math.abs(farg) > 1e-99)))
           {
            ista |= 16 ;
           }
         else
           {
            nref = iref ;

            // E.g. iref 2 at farg 1 divides cval by (j*2*pi)^2 = -4*pi^2; bit 16 is set only if
            // every step succeeded.
            cone = new CmxDbl(0.d, (2.d*Math.PI*farg)) ;

            while (nref > 0 && cval.cmx_div(cone) instanceof  CmxDbl )       nref--;
            while (nref < 0 && cval.cmx_mpy(cone) instanceof  CmxDbl )       nref++;

            cone = null ;

            if (nref  ==  0) ista |= 16 ;
           }
       }
   }

  // Returns the shared cval object, not a copy.
  return ((ista & 16) != 0 ? cval : null) ;
}

//-------------------------------------------------------------------------------------------------
//  Structure display utility
//-------------------------------------------------------------------------------------------------

public void zpl_dsp(String ctxt_title)
 {
  zpl_dsp(ctxt_title,false);
 }



public void zpl_dsp(String ctxt_title, boolean iopt_option)
 {
  cmes_txa = "\n" ;

  if (ctxt_title instanceof String && ctxt_title.length() > 0)
              cmes_txa += ctxt_title + "\n" ;

  // The name line needs all three names non-empty; csg2 is appended only when iout is 3.
  if( !(csys instanceof String && csys.length() > 0 &&
        csig instanceof String && csig.length() > 0 &&
        crsp instanceof String && crsp.length() > 0) )
     {
      cmes_txa += "NO NAME (Z)" ;
     }
    else
     {
      cmes_txa += csys +
                  (iout == 3 && csg2.length() > 0 ? 
                     "_" + csg2 : "") +
                  " (Z) : "   +  csig +
                  " / "       + crsp +
                  (cdim.length() > 0 ?
                     "   ( Dim "   + cdim + " )" : "" ); 
     }

  // The option shortens the header and asks pol_dsp for detail level 2 instead of 0.
  if (iopt_option)
     {
      cmes_txa +=
             "\nZPL : F_Smp "     + FmtNum.fme_dbl(   fsmp,3,0)    +
             " [Hz]"         +
             "\n      A_Fac "     + FmtNum.fme_dbl(   afac,3,0)  +
             "   R_Amp "   + FmtNum.fme_dbl(   ramp,3,1);
     }
   else
     {
      cmes_txa +=
             "\nZPL : I_Sta/Typ/Rsp" + FmtNum.fmh_int(ista,5,2)  +
             " / "                       + ityp   +
             " / "                       + irsp   +
             "   F_Smp "               + FmtNum.fme_dbl( fsmp,3,0) +
             " [Hz]"                 +
             "\n      A_Fac "             + FmtNum.fme_dbl( afac,3,0) +
             "   R_Amp "           + FmtNum.fme_dbl( ramp,3,1);
     }

  FmtNum.mes_out(cmes_txa);

  // A missing polynomial is reported instead of displayed.
  if (pzae instanceof PolDbl )
     pzae.pol_dsp("ZAE",iopt_option ? 2 : 0);
   else
     FmtNum.mes_out("ZAE : !!! UNDEF !!!");

  if (pnen instanceof PolDbl )
     pnen.pol_dsp("NEN",iopt_option ? 2 : 0);
   else
     FmtNum.mes_out("NEN : !!! UNDEF !!!");
 }
}
