/**
 * Holds the parameters of one seismometer recording system: the seismometer's eigen-period,
 * damping and sensitivity, an optional galvanometer or one-pole high-pass stage, and the intensity
 * value sig2. It also keeps a static table of predefined systems, which ini_tab fills in a fixed
 * order. Each table entry comes from the constructor, and sxf_ini derives its corner frequencies,
 * normalization factor, nibble split and period window. sxf_set then sets up SplXfr objects for
 * the whole system and, optionally, for the seismometer alone and for the galvanometer or
 * high-pass stage, recording success bits in ista. sxf_dsp builds its report in the shared
 * cmes_txa from the state that sxf_set leaves, so it reports the system as undefined until sxf_set
 * has succeeded.
 */
public class SXfrPar {
  // Parameter Transfer Function Seismometer
  static final boolean ITST = false;
  /**
   * The J values are the output codes compared against iout. The I_ values are aliases of FctCal
   * constants, used as table-length and nibble arguments in ini_tab.
   */
  static final int
    JDIR = 0, JDSP = 1, JVEL = 2, JGAL = 3, JSTV = 4, JSTS = 5,
    KSYS = 0, KSEI = 1, KGAL = 2, KHP1 = 3,
    I_01 = FctCal.I_01,
    I_20 = FctCal.I_20,
    I_80 = FctCal.I_80,
    I200 = FctCal.I200,
    I400 = FctCal.I400,
    I800 = FctCal.I800,
    I_NA = 0;
  
  String csys; // System name
  String cdia; // Instrument description text
  int isys; // System index (IWIZ, IWIH, ...)
  int iout; // Output flag: 0=direct, 1=displ, 2=velocity, 3=galvanometer, 4=stv-HP1
  int ista; // Status flag:
            // Bit 0: Output system filter
            // Bit 1: Seismometer (sei) table filter
            // Bit 2: Galvanometer (gal) or STV high-pass (hp1) table filter
            // For iout other than 3,4 galv/hp1 not set
  int irsp; // Evaluation for ssg|stv: 1=Displ, 2=Velocity, 3=Acceleration
  /**
   * sxf_set reads sig2 from the table only when this is in 1..ntab_sg2; any other value keeps the
   * current sig2 and afac.
   */
  int isg2; // Index (1-based) in sig2_tab
  int is2d; // Default index for sig2 = sg2d; ntab_sg2 + 1 if not in sig2_tab
  int ifcd; // Default fct_calc number for table length
  int ifcm; // Number (max) fct_calc for table length
  int ifmx; // Number (max) fct_calc for Nyquist frequency
  double tprs; // Eigen-period (displacement system)
  double alps; // Damping factor (displacement system)
  double sens; // Sensitivity (displacement system)
  double tprg; // Eigen-period (galvanometer system)
  double alpg; // Damping factor (galvanometer system)
  double seng; // Sensitivity (galvanometer system)
  double afc1; // Normalization factor: afac = afc1 * sqrt(sig2)
  double sg2d; // Default intensity parameter sig2
  double tmax; // Marker-time for lower period evaluation limit
  double fgrs; // Const = 1/tprs
  double fgrg; // Const = 1/tprg
  double sig2; // Actually used sig2 value
  double afac; // Actual used normalization factor.
  double qbet; // Damping loss factor (1.0 = none)
  double tswa; // Shortest period of system window
  double tswe; // Longest period of system window
  /**
   * inlp[k][j] holds nibble j (0 is the lowest) of msf(k+1); sxf_ini keeps only the three lowest
   * nibbles.
   */
  int [] [] inlp = new int [3] [3]; // 4-bit nibbles of msf1, msf2, msf3

  // System definition paramaters
  static final int MSYS = 16;        // Max number of systems
  /**
   * ini_tab fills slots 0..nsys-1 and sets each entry's isys to its slot plus one, so a system
   * number n lives at sxfp_tab[n-1].
   */
  static SXfrPar[] sxfp_tab = new SXfrPar[MSYS];
          
  /**
   * These stay -1 until ini_tab runs; each then holds the 1-based number of its system, equal to
   * that entry's isys.
   */
  static int IWIZ =-1, IWIH =-1,                // WIECHERT Z and H
             IWDA =-1, IWWS =-1, IWWL =-1,      // WOOD-ANDERSON, WWSSN SP and LP 
             IBEN =-1, IGAL =-1, IKIR =-1,      // BENIOFF-LP, GALITZIN, KIRNOS
             IS13 =-1, ISM4 =-1, IL42 =-1;      // S-13 1Hz, SM4 10Hz, L4 2Hz
  
  static double flim = 1.0e-12; // Lower corner frequency limit

  // 1: Limit lower eigen-frequency
  static double fmin = 5.0e-7;  // Seismo lower limit
  
  // 2: Limit upper eigen-frequency
  static double fmax = 5.0e3;   // Seismo upper limit

  /**
   * Equals 10 after ini_tab.
   */
  static int nsys = 0; // Number defined transfer function systems
  
  /**
   * Shared by all instances and rebuilt from empty on every sxf_dsp call.
   */
  static String cmes_txa; // used in sxf_dsp

  /**
   * Parallel to csg2_tab; a 1-based index isg2 selects the same entry in both, and ntab_sg2 + 1
   * (14) marks a value not in the table.
   */
  static final double [] sig2_tab = {0.98, 0.5, 0.2, 0.1, .05, .02, .01, .001, .0001, .00001, 1.E-6, 1.E-7, 1.E-8 };
  static final String [] csg2_tab = {"0.980", "0.500", "0.200", "0.100", "0.050", "0.020", "0.010", "0.001", "1.E-4", "1.E-5", "1.E-6", "1.E-7", "1.E-8" };
  static final int ntab_sg2 = sig2_tab.length;
  /**
   * The value 257 equals the flag that sxf_set passes to spl_sp2 for the galvanometer stage.
   */
  static final int [] itab_xft = {1, 256, 257 }; // Xfer system flags
  // ------------------------------------------------------------------------------------
  public SXfrPar (String csys, String cdia, int iout,
                  double tprs, double alps, double sens,
                  double tprg, double alpg, double seng,
                  double sg2d, double tmax, int ifcd, int ifcm, int ifmx,
                  int msf1, int msf2, int msf3) {

    // All derivation happens in sxf_ini; isys is left at 0 here and only ini_tab assigns it.
    sxf_ini (csys, cdia, iout, tprs, alps,  sens,  tprg, alpg,  seng,  sg2d,  tmax,
             ifcd, ifcm, ifmx, msf1, msf2, msf3);
    }
    //-----------------------------------------------------------------------
    static public int ini_tab () {
      //--------------------------------------------------------------------------
      //------------------------------ Initialize table --------------------------
      // Fill sxfp_tab with the recording systems; isys and the system index are 1-based

      nsys = 0;
      // Each entry follows the same three steps: construct at slot nsys, set isys to nsys + 1,
      // then pre-increment nsys so the index constant gets that same 1-based number. Swapping the
      // last two steps would shift isys by one.
      sxfp_tab[nsys] = new SXfrPar ("WIECHERT_Z", "  :  1.3 [t], DIRECT MECHAN. REC.", 0,
                                             7.0, 0.456, 1.0,  0., 0., 350., 0., 20.,
                                             I_20, I_20, I800, I_01, I_01, I_01 );
      sxfp_tab[nsys].isys = nsys + 1;
      IWIZ = ++nsys;
      sxfp_tab[nsys] = new SXfrPar ("WIECHERT_H", "  :  1.0 [t], DIRECT MECHAN. REC.", 0,
                                              12., 0.456, 1.0,  0.,0., 200., 0.,  30.,
                                              I_20, I_01, I800, I_01, I_01, I_01 );
      sxfp_tab[nsys].isys = nsys + 1;
      IWIH = ++nsys;
      sxfp_tab[nsys] = new SXfrPar ("WOOD-AND", "  :  DIRECT OPTICAL RECORDING", 0,
                                             0.8, 0.8,  1.0, 0.,0., 2800., 0.,  1.5, 
                                             I200, I_20, I800, I_20, I_20, I_20 );
      sxfp_tab[nsys].isys = nsys + 1;
      IWDA = ++nsys;
      // The msf arguments are built as low + 16*mid + 256*high, the layout that sxf_ini splits
      // into inlp.
      sxfp_tab[nsys] = new SXfrPar ("WWSSN_SP", "     :  VELOCITY TRANSD. + GALVO.", 3,
                                             1.0, 0.707,  400., .75, .707, 716., .05, 2.,
                                              I_80, I_20, I800, I_20 + 0 + 256*I_20, 
                                              I_20   + 16*I_20   + 256*I_20, 
                                              I_20   + 16*I_20   + 256*I_20 );
      sxfp_tab[nsys].isys = nsys + 1;
      IWWS = ++nsys;
      sxfp_tab[nsys] = new SXfrPar ("WWSSN_LP", "     :  VELOCITY TRANSD. + GALVO.", 3,
                                             15., .9, 400., 100., 1.,  7155., .05, 100.,
                                              I_20, I_01, I400, I_01 + 0 + 256*I_01, 
                                              I_01   + 16*I_01   + 256*I_01, 
                                              I_01   + 16*I_01   + 256*I_01 );
      sxfp_tab[nsys].isys = nsys + 1;
      IWWL = ++nsys;
      sxfp_tab[nsys] = new SXfrPar ("BENIOFF_LP", "   :  VELOCITY TRANSD. + GALVO.", 3,
                                             1.0, 1.0, 400., 100., 1., 2.5E6, 1.E-4, 100., 
                                             I_20, I_20, I800, I_20 + 0 + 256*I_01, 
                                             I_20   + 16*I_20   + 256*I_01, 
                                             I_01   + 16*I_20   + 256*I_01 );
      sxfp_tab[nsys].isys = nsys + 1;
      IBEN = ++nsys;
      sxfp_tab[nsys] = new SXfrPar ("GALITZIN", "       :  VELOCITY TRANSD. + GALVO.", 3,
                                             15., 1.0, 400., 15., 1., 25000., 1.E-4, 30.,
                                              I_20, I_01, I800, I_01 + 0 + 256*I_01, 
                                              I_01  + 16*I_01   + 256*I_01, 
                                              I_01   + 16*I_01   + 256*I_01 );
      sxfp_tab[nsys].isys = nsys + 1;
      IGAL = ++nsys;
      sxfp_tab[nsys] = new SXfrPar ("KIRNOS", "          :  VELOCITY TRANSD. + GALVO.", 3,
                                             25., .5, 100., 1.2, 8., 223.6, .05, 30.,
                                              I_20, I_20, I800, I_20 + 0 + 256*I_01, 
                                              I_01   + 16*I_01   + 256*I_01, 
                                              I_01  + 16*I_01   + 256*I_01 );
      sxfp_tab[nsys].isys = nsys + 1;
      IKIR = ++nsys;

      // For a velocity-output system the galvanometer arguments are ignored and seng is 1, so afc1
      // = 210 * 1 = 210.
      sxfp_tab[nsys] = new SXfrPar ("S-13_1Hz", "      :  VELOCITY TRANSDUCER", 2,
                                             1., 0.707, 210., 0.,0., 1., 0., 5., 
                                             I_80, I_20, I800, 0, I_20, I_20 );
      sxfp_tab[nsys].isys = nsys + 1;
      IS13 = ++nsys;

      // High-pass stage: tprg 0.4 gives fgrg = 2.5 Hz. The seng of 1000 is reported as Vout/Vinp,
      // and afc1 = 21 * 1000 = 21000.
      sxfp_tab[nsys] = new SXfrPar ("SM4_10Hz", "     :  VEL. TRANSD. + STRATA VIEW", 4, 
                                             0.1, .707, 21., .4, 0., 1000., 0., .5, 
                                              I400, I200, I800, 0 + 256*I_20, 
                                              I_80 + 16*I_80 + 256*I_20, 
                                              I_80 + 16*I_80 + 256*I_20 );
      sxfp_tab[nsys].isys = nsys + 1;
      ISM4 = ++nsys;
      sxfp_tab[nsys] = new SXfrPar ("L4_2Hz", "          :  VEL. TRANSD. + STRATA VIEW", 4, 
                                             0.5, .707, 100., .4, 1., 1000., 0., 1., 
                                              I200, I_80, I800, 0 + 256*I_20, 
                                              I_20+ 16*I_20 + 256*I_20, 
                                              I_20+ 16*I_20 + 256*I_20 );
      sxfp_tab[nsys].isys = nsys + 1;
      IL42 = ++nsys;
      // Returns the count of systems defined, 10.
      return nsys;
    }
    //--------------------------------------------------------------------------
    //------------------------------ Public sxf_set --------------------------
    // irsp: 1=Displ, 2=Velocity, 3=Acceleration
    public int sxf_set (SplXfr xfer, int irsp) {

      // An in-range isg2 replaces sig2 from the table. Example for WWSSN_SP: isg2 = 4 gives sig2 =
      // 0.1, and afac = 286400 * 0.3162 ≈ 90568.
      if (isg2 > 0 && isg2 <= ntab_sg2) {
          sig2 = sig2_tab[isg2-1];
          afac = afc1 * Math.sqrt (sig2);
      }
      // These are cleared before validation, so a failed call leaves ista = 0 and irsp = 0, which
      // sxf_dsp reports as undefined.
      this.irsp = 0;
      this.ista = 0;
    
      // Work continues only with irsp in 1..3, iout in 0..4, a non-null xfer and spl_zer on xfer
      // reporting 1.
      if (irsp < 1 || irsp > 3 || iout < 0 || iout > 4 
            || xfer == null || xfer.spl_zer () != 1) {
          System.out.println ("\nSXF SET : !!! CAL PAR ERR !!!");
          return ista;
      }
      if (iout == JGAL) { // => Galvanometer
        // sig2 is passed negated when isg2 is the default index. Example: WWSSN_SP has sg2d 0.05
        // and is2d 5, so with isg2 = 5 the call gets -0.05.
        xfer.spl_ssg (csys, alps, fgrs, alpg, fgrg, 
              ((isg2 == is2d) ? -1. : 1.) * sig2, irsp, 
              afac);

      } else if (iout == JSTV) { // => STV, 1-Pol-HP
        xfer.spl_stv (csys, alps, fgrs, fgrg, irsp, afac);
      } else {
          // The flag packs 256*irsp + 16*iout + 2. Example: velocity response (irsp 2) with
          // velocity output (iout 2) gives 512 + 32 + 2 = 546.
          xfer.spl_sp2 (csys, alps, fgrs, 256*irsp + 16*iout + 2, afac);
          xfer.iout = iout;
          xfer.isig = 0;
          xfer.csig = "SYS_OUT";
      }
      // Success needs all three low bits of xfer.ista set; only then does ista become 1 and irsp
      // get recorded.
      if ((xfer.ista & 7) == 7) {
        ista = 1;
        this.irsp = irsp;

      } else {
        System.out.println ("\nSXF SET : !!! SET OUTPUT (F) ERR !!!");
      }

      return ista;
    }
    // --------------------------------------------------------------------
    //        instrument combination for seismogram processing
    //             SEIM -> (SEISMO) -> (GALV or HP1 ) -> SYST
    // --------------------------------------------------------------------
    public int sxf_set (SplXfr xfer, SplXfr xfer_su, SplXfr xfer_cu, int irsp) {
      
      // Runs the single-stage overload first. For iout 0..2 its result (1 or 0) is returned
      // unchanged, and xfer_su and xfer_cu are never touched.
      if (sxf_set (xfer, irsp) != 1 || (iout != 3 && iout != 4)) return ista; 
   
      // instanceof is false for null, so passing null skips this stage.
      if (xfer_su instanceof SplXfr) {
        if (xfer_su.spl_zer () == 1) {
          // Only the STV system scales the seismometer output by sens; galvanometer systems use
          // unity gain, matching sxf_dsp showing their seismometer sensitivity as UNKNOWN.
          double sout = (iout == 4) ? sens : 1.0;
          // 256*irsp + 34 is the same layout as the system flag, with output code 2 (16*2 + 2).
          xfer_su.spl_sp2 (csys, alps, fgrs, 256*irsp + 34, sout);
          xfer_su.iout = iout;
          xfer_su.isig = 1;
          xfer_su.csig = "SEIS_OUT";
          if ((xfer_su.ista & 7) == 7) ista |= 2;
        }
        // Also printed when spl_zer does not report 1, since ista then stays 1.
        if (ista != 3) System.out.println ("\nSXF SET : !!! SET SEISMO (F) ERR !!!");
      }
   
      // SEISM -> GALV or STV-HP1 input
      if (xfer_cu instanceof SplXfr) {
        if (xfer_cu.spl_zer () == 1) {
          if (iout == JGAL) {
            // 257 = 256*1 + 1 in the same flag layout.
            xfer_cu.spl_sp2 (csys, alpg, fgrg,  257, 1.0);
            xfer_cu.isig = 2;
          } else { // STV-HP1
            // Single-pole high-pass at fgrg with gain seng.
            xfer_cu.spl_sp1 (csys, fgrg, 2, seng);
            xfer_cu.isig = 3;
            xfer_cu.csig = "HP_1_OUT";
          }
          xfer_cu.iout = iout; 
          if ((xfer_cu.ista & 7) == 7) ista |= 4;
        }
        // Tests bit 4 alone, so this message does not depend on whether the seismometer stage
        // succeeded.
        if ((ista & 4) == 0) System.out.println ("\nSXF SET : !!! SET "
                      + ((iout == JGAL) ? "GALVO" : "STV_HP") + " (F) ERR !!!");
      }
      // Result bits: 1 for the system, plus 2 for the seismometer stage, plus 4 for the coupled
      // stage; 7 means all three were set.
      return ista;
    }
    // ------------------------------------------------------------------------
    public void sxf_dsp (int mout) {
      // mout bits: 4 adds the header, 2 adds the parameters, 1 adds the response type.
      int itx;      
      cmes_txa = "";

      // The header is forced whenever the state is undefined, so the error message always names
      // the system.
      if ((mout & 4) != 0 || ista < 1 || iout < 0 || iout > 4) {
          // The sig2 suffix appears only when a galvanometer uses a non-default table entry, that
          // is, when isg2 is in 1..ntab_sg2.
          cmes_txa += "\n" + csys + (iout == JGAL && isg2 != is2d && isg2 > 0 && isg2 <= ntab_sg2 ? "_" + csg2_tab[isg2-1] : "") + "  " + cdia.trim ();
          // An undefined system reports only the error; nothing from bits 2 or 1 is added.
          if (ista < 1 || iout < 0 || iout > 4) {
            FmtNum.err_out (cmes_txa + "\n!!! SYSTEM UNDEFINED !!!");
            return;
          }
        }

        if ((mout & 2) != 0) {
            // The format argument itx is 1, 2 or 3 by magnitude. The STV system formats its
            // frequency fgrs, all others their period. Example: tprs 15 gives 2, tprs 7.0 gives 3.
            itx = (iout == JSTV) ? (fgrs >= 99.995 ? 1 : (fgrs >= 9.9995 ? 2 : 3)) 
                : (tprs >= 99.995 ? 1 : (tprs >= 9.9995 ? 2 : 3));

            // Direct systems show no sensitivity and galvanometer systems show UNKNOWN. Units are
            // V/m for displacement output and Vs/m otherwise.
            cmes_txa += "\nSEIS : " + (iout == JSTV ? "Frq " + FmtNum.fmf_dbl (fgrs, itx, 0) + " [Hz]"
                                                  : "Per " + FmtNum.fmf_dbl (tprs, itx, 0) + " [sec]")
                                   + "   Damp " + FmtNum.fmf_dbl (alps, 3, 0) 
                                   + (iout == JDIR ? "" : "   Sens " 
                                   + ((iout == JGAL) ? "UNKNOWN" : FmtNum.fme_dbl (sens, 2, 0) 
                                   + ((iout == JDSP) ? " [V/m]" : " [Vs/m]")));
       
            if (iout == JGAL) {
              itx = (tprg >= 99.995 ? 1 : (tprg >= 9.9995 ? 2 : 3)) ;
              // The format of sig2 switches at 0.0009, so the table values 0.001 and above use
              // format 4.
              cmes_txa += "\nGALV : Per " + FmtNum.fmf_dbl (tprg, itx, 0)  + " [sec]" + "   Damp " + FmtNum.fmf_dbl (alpg, 3, 0) 
                          + "   Sens UNKNOWN" + "\nSig2 = " + FmtNum.fmt_dbl (sig2, 
                           (sig2 > 0.0009) ? 4 : -1, -1) + " ";
            } else if (iout == JSTV) {
              itx = (fgrg >= 99.995 ? 1 : (fgrg >= 9.9995 ? 2 : 3)) ;
              cmes_txa += "\nSTV  : 1-Pol High Pass  Frq " + FmtNum.fmf_dbl (fgrg, itx, 0) + " [Hz]  ";
            } else {
                // Output code 2 is labelled VELOCITY; codes 0 and 1 are labelled DIRECT.
                cmes_txa += "\n" + ((iout == 2) ? "VELOCITY" : "DIRECT") + " OUTPUT";
                cmes_txa += (qbet < 0.999) ? " x " + FmtNum.fme_dbl (qbet, 3, 0) + " =>" : "  ";
            }
            if (iout == JSTV) {
              cmes_txa += " Vout/Vinp = " + FmtNum.fmt_dbl (seng, 0, 0);
            } 
            else if (iout == JDIR) {
                cmes_txa += " Vstat = " + FmtNum.fmt_dbl (afac, 0, 0);
            } 
            else if (iout == JVEL) {
              cmes_txa += " Vout = " + FmtNum.fmt_dbl (afac, 0, 0) + " [Vs/m]";
            } 
            else if (iout == JGAL) {
              // Afac is converted to the response type. VEL shows afac as it is, ACC multiplies it
              // by tprs/(2π), and DISP multiplies it by 2π/tprs. Example: tprs = 1 gives DISP =
              // afac * 6.283.
              cmes_txa += "   Afac(" +  ((irsp == 3) ? "ACC) = " + FmtNum.fmt_dbl (.5*afac*tprs/Math.PI, 
                                  -3, 0) + " [s^2]" : ((irsp == 2) 
                                  ? "VEL) = " + FmtNum.fmt_dbl (afac, -3, 0)
                                  + " [s]" : "DISP) = " + FmtNum.fmt_dbl (afac*2.0*Math.PI/tprs, -3, 0)) );
            } 
            else {
                // After the check above iout is in 0..4, so only JDSP reaches this branch.
                cmes_txa += " Afac = " + FmtNum.fmt_dbl (afac, -3, 0) 
                                  + ((iout == JDSP) 
                                  ? " [V/m]" : ((iout == JVEL) ? " [Vs/m]" : ""));
            }
        }
        if ((mout & 1) != 0) {
            cmes_txa += "\nRESPONSE TO ";
            // An irsp outside 1..3 prints as undefined.
            if (irsp < 1 || irsp > 3) {
                cmes_txa += " U N D E F I N E D";
            } else {
                cmes_txa += "GROUND " + ((irsp == 1) 
                                           ? "DISPLACEMENT" : ((irsp == 2) 
                                           ? "VELOCITY" : "ACCELERATION"));
            }
        }
        // The whole text built above goes out in one call.
        FmtNum.mes_out (cmes_txa);
    }
    //--------------------------------------------------------------------------
    private  void sxf_ini (String csys, String cdia, int iout,
                  double tprs, double alps, double sens,
                  double tprg, double alpg, double seng,
                  double sg2d, double tmax, int ifcd, int ifcm, int ifmx,
                  int msf1, int msf2, int msf3) {
        int ii;
        // The constructor path starts unconfigured; sxf_set must succeed before the state counts
        // as defined.
        irsp = 0;
        ista = 0;

        this.csys = csys;  
        this.cdia = cdia;
        this.iout = iout;
        
        this.tprs = tprs;
        // A zero tprs gives an infinite fgrs under Java double division.
        this.fgrs = 1./ tprs;
        this.alps = alps;
        this.sens = sens;

        // Only galvanometer and STV systems keep a second period; all others get tprg = fgrg = 0.
        if (iout == JGAL || iout == JSTV) {
            this.tprg = tprg; 
            this.fgrg = 1./ tprg;
        } else {
            this.tprg = 0.;
            this.fgrg = 0.;
        }
        this.alpg = (iout == JGAL) ? alpg : 0.;
        this.seng = seng;

        // Only galvanometer systems take sg2d; all others use sig2 = 1.0, so their afac equals
        // afc1 and their default sg2d becomes 1.0.
        this.sig2 = (iout == JGAL) ? sg2d : 1.0;
        this.sg2d = sig2;
        // Example for WWSSN_SP: afc1 = 400 * 716 = 286400, and with sig2 0.05 afac = 286400 *
        // 0.2236 ≈ 64041.
        this.afc1 = this.sens * this.seng;
        this.afac = afc1 * java.lang.Math.sqrt (sig2);

        this.tmax = tmax;
  
        this.ifcd = ifcd;
        this.ifcm = ifcm;
        this.ifmx = ifmx;

        this.qbet = 1.0;
          
        // Split msf1..msf3 into 4-bit nibbles
        ii = 1;
        // ii runs 1, 16, 256, so nibble j is (msf / 16^j) & 0xf. Example: 291 = 3 + 2*16 + 1*256
        // splits into 3, 2, 1.
        for (int j = 0; j < 3; ii *= 16, j++) {
            inlp [0] [j] = (msf1 / ii) & 0xf;
            inlp [1] [j] = (msf2 / ii) & 0xf;
            inlp [2] [j] = (msf3 / ii) & 0xf;
        }
          
        if (iout == JDIR || iout == JVEL || iout == JSTV) {
          // Index 14 is out of range, so sxf_set keeps sig2 = 1.0. Example window for L4_2Hz: tswa
          // = 0.5 / 1.25 = 0.4 and tswe = 0.5 * 25 = 12.5.
          this.is2d = this.isg2 = ntab_sg2 + 1;
          this.tswa = tprs / ((csys.equals ("L4_2Hz") || csys.equals ("WOOD-AND")) ? 1.25 : 1.0);
          this.tswe = tprs * ((csys.equals ("L4_2Hz")) ? 25.0 : 16.0);
        }
        else if (iout == JGAL) {
          // Look up the 1-based sig2_tab index matching sig2 (ntab_sg2 + 1 if none)
          this.is2d = 0;
          while (this.is2d < ntab_sg2 && !(Math.abs (this.sig2 - sig2_tab [this.is2d]) < 1.E-7)) this.is2d++;
          // The search matches within 1e-7. WWSSN_SP's 0.05 stops at slot 4, so is2d = isg2 = 5; a
          // value not in the table ends at 13 and becomes 14.
          this.isg2 = ++this.is2d;

          // The window is set per named galvanometer system. Any other galvanometer name leaves
          // tswa and tswe at their default 0.
          if (this.csys.equals ("WWSSN_SP")) {
            this.tswa = this.tprg;
            this.tswe = this.tprs * 8.0;
          }
          else if (this.csys.equals ("WWSSN_LP")) {
            this.tswa = this.tprs;
            this.tswe = this.tprg * 8.0;
          }
          else if (this.csys.equals ("BENIOFF_LP")) {
            this.tswa = 2.0 * this.tprs;
            this.tswe = this.tprg * 8.0;
          }
          else if (this.csys.equals ("GALITZIN")) {
            this.tswa = this.tprs;
            this.tswe = this.tprs * 8.0;
          }
          else if (this.csys.equals ("KIRNOS")) {
            this.tswa = this.tprg / 2.0;
            this.tswe = this.tprs * 4.0;
          }
        }
        else { 
            // For iout outside 0..4 only this message is printed, and is2d and isg2 stay 0.
            FmtNum.mes_out ("SXFR_PAR : SXF_INI ( " + csys + " ) : !!! PARAM ERR !!!");
        }
        
    }
}
