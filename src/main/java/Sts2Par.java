/**
 * Models a force-balance seismometer from its mechanical, coil and feedback-circuit parameters,
 * and writes the resulting transfer functions into SplXfr objects supplied by the caller. One of
 * sts_def, sts_opt, sts_zer or sts_usr loads the four circuit values rfbd, cfbd, rfbi and tfbi,
 * then calls sts_ini. sts_ini derives the time constants, the effective period, damping and
 * velocity gain, and the tswa, tswe, ifcd and fscm settings. sts_set reruns sts_ini, builds the
 * PolDbl work polynomials from those values and the option flags, and fills the output and any
 * optional responses. It then calls sts_eff on a velocity copy to find the flat band. sts_dsp
 * prints a report from the state that these calls leave behind.
 */
public class Sts2Par {

  static final boolean ITST = false;

    // idefs = index to choose parameter definitions
  static final int
	    IUSR = 1,		// 1  -  user parameters (saved).
	    IDEF = 2,		// 2  -  normal default values.
	    IOPT = 3,		// 3  -  optional parameter values (not recorded).
	    IZER = 4;		// 4  -  dummy parameters mainly for test purpose.

  static final int
	    IDEL = 1,
	    ISTP = 2,
	    IKUP = 3,
	    IKPH = 4,
	    ISWD = 5,
	    ISWU = 6;

    // irsps = index to choose measured variable

  static final int
	    IDSP = 1,		// 1  -  rcv ground displacement
	    IVEL = 2,		// 2  -  rcv ground velocity
	    IACC = 3,		// 3  -  rcv ground acceleration
	    JSTS = 5,
	    KSYS = 0;

  // spline indices
  static final int
		I_01 = FctCal.I_01,
	    I_20 = FctCal.I_20,
	    I_80 = FctCal.I_80,
	    I200 = FctCal.I200,
	    I400 = FctCal.I400,
	    I800 = FctCal.I800,
	    I_NA = 0;

  // Initial parameter values
  static final double
		lfbc = 0.1,		// [H]     coil inductance
		fglp = 2400,	// [N/m^2] coil used surface=>flux density field
		gfbc = 50.,		// [N/A]
		gvel = 50.,	// [Vs/m]
		rfbc = 240.,	// [Ohm] coil resistance
		gdsp = 240000., // [V/m]    disp transducer output voltage/mass displacement
		tdsp = 0.05,
	    mass = 0.3,	   	// [kg]    mass
	    tmec = 5.,		// [s]     initial period
	    amec = 0.5,		// [.]     initial damping
	    xcl0 = 0.0004,	// [m]     full scale disp clipping
	// STS_2 parameter default values for informations only
	    tfbi_ini = 80.,	// [s]     integrator time const
	    rfbd_ini = 1.7e6,// [Ohm]   resistor
		cfbd_ini = 7.8e-6,// [F]     capacitance
		rfbi_ini = 6.0e5,// [Ohm]   integrator resistor
	// give by default the final selected parameters
	    tfbi_opt = 80.,	// [s]     integrator time const
	    rfbd_opt = 1.688e6,// [Ohm]   resistor
		cfbd_opt = 8.0e-6,// [F]     capacitance
		rfbi_opt = 5.70e5,// [Ohm]   integrator resistor
	    tfbi_zer = 0.006,	// [s]
	    rfbd_zer = 1.45e4,// [Ohm]
		cfbd_zer = 8.0e-6,// [F]
		rfbi_zer = 5.608e5;// [Ohm]

  static FctCal fcal = null;	// function call interface

  /**
   * csys is copied into every SplXfr that sts_set fills, and both strings head the sts_dsp report.
   */
  static String csys = "\"STS_2\"", cdia = "          :  FORCE BALANCE SEISMOM.";

  /**
   * Saved user circuit values; sts_svu overwrites them from the active set and sts_usr loads them
   * back.
   */
  double
		tfbi_usr = 80.,	// [s]     integrator time const
		rfbd_usr = 1.688e6,// [Ohm]   resistor
		cfbd_usr = 8.0e-6,// [F]     capacitance
		rfbi_usr = 5.70e5;// [Ohm]   integrator resistor

  /**
   * The ii* flags choose which terms sts_set puts into the polynomials; iilc, iirc and iint also
   * change which corner frequencies sts_eff stores in fnlp.
   */
  boolean
		isav_usr = false,	// indicates if user parameter have been saved
  		test = false,	// test mode
		iint = true,	// use integrated output voltage (seismometer only)
	  	iilp = false,	// use low pass filter (in intergator feedback)
	    iirc = true,	// use line resistance compensation
	    iilc = true,	// use line inductance compensation
	    iimc = true,	// use mechanical mass restoring
	    iigv = true; 	// use 1/B unity velocity gain

  double
	    fsmn_clx = 20.;

    /**
     * ista is -1 while sts_ini runs and 0 after it. After a successful sts_set it is a bit mask: 1
     * output, 2 position, 8 mass displacement, 4 feedback current. sts_dsp refuses to report while
     * it is below 1.
     */
    int
	    ista,
		irsp,
		iout,
		nfct,
		ipar;

  double
	  rfbd,
	  cfbd,
	  rfbi,
	  tfbi,
  	  xof0, 		// [kg/m] wrong initial offset
  	  xoff,			// [m] selected initial offset
	  gpos,			// [V/m] seismometer mass positition gain
  	  fpos,			// [kg/m^2]
  	  vam0,			// [Vs/m]
	  tfbr,
	  wfb2,
	  awfb,
	  rfbp,
	  tfbp,
	  frcp,
	  wmc2,
	  awmc,
	  vxof = 0.000165,	// [m]      mech. offset
	  vclp = 0.004,		// [m]      displ clip level
	  trcl,
  	  tlcl,
  	  t2lc,
  	  afbv,
  	  veff,
  	  teff,
  	  aeff,
	  feff,
  	  fhlm;

    /**
     * ieff is 0 when pvel cannot be normalised and 1 when period, damping or gain is out of range.
     * It is 2 when they are plausible, and 3 once sts_eff finds a flat band ending at feff. ihlm
     * is 1 once sts_eff finds the 70% frequency fhlm.
     */
    int
	    ieff,
  	    ihlm;

  	static double
  	  	fmin = 5.e-07,
  		fmax = 5.e+03;

  	/**
  	 * sts_set sets tmax to twice teff; qbet only picks the number of decimals for small velocity
  	 * gains in sts_dsp.
  	 */
  	double
		tmax, qbet;

    /**
     * Four corner frequencies, sized by nfct in the constructor, which sts_eff fills according to
     * irsp and the flags; each defaults to 1.
     */
    double[]
	    fnlp;

 	/**
 	 * Work polynomials that sts_set resets and rebuilds on every call. pnen is copied into every
 	 * filled SplXfr, while pzua, pzup, pzxm and pzif each supply one output's pzae.
 	 */
 	PolDbl
  	    pzds = new PolDbl(8),
  	    pnds = new PolDbl(8),
  	    pfbk = new PolDbl(8),
  	    pmec = new PolDbl(8),
  	    prfc = new PolDbl(8),
  	    pvfc = new PolDbl(8),
  	    pint = new PolDbl(8),
        phlp = new PolDbl(8),
        pnen = new PolDbl(10),
        pzua = new PolDbl(10),
        pzup = new PolDbl(10),
        pzxm = new PolDbl(10),
        pzif = new PolDbl(10);

    /**
     * Velocity copy of the output response; sts_set fills it and sts_eff probes its gain with
     * spl_cmx.
     */
    SplXfr
        pvel = new SplXfr(8);

    /**
     * tswa = 2*teff/qswt and tswe = qswt*teff, so for teff 120 s they are 30 s and 960 s.
     */
    static double qswt = 8.;

    double tswa, tswe;

    int nswz = 24;

    /**
     * sts_ini replaces this with I_20 when tswa exceeds 10 s, otherwise with I_80.
     */
    int
	    ifcd = Sts2Par.I_20;

    double
	    fscm = 2.e+01,	// [Hz]
		fsmp = 1.;

    double delt = 1.;

    boolean
    	inst = false,
    	offs = false,
    	ioff = false,
    	ipow = false,
    	ifre = false;

    int nzer = 0;


	public Sts2Par() {
	    ihlm = 0; ieff = 0;
	    xoff = 0.; xof0 = 0.;
	    qbet = 1.; tmax = 250.;
	    isav_usr = false;
	    // Loading the optimum set here means a new object already has ipar IOPT, derived values
	    // and ista 0.
	    sts_opt();
    	iout = 5;
    	nfct = 4;
    	// sts_eff writes fnlp[0] to fnlp[3], so nfct must stay at least 4.
    	fnlp = new double[nfct];
	}


 	/**
 	 * Loads the default circuit set and rederives everything through sts_ini; sts_opt and sts_zer
 	 * follow the same pattern with other values.
 	 */
 	public int sts_def() {		// set default type parameters for test
        ipar = IDEF;
	    rfbd = 1.7e6;
	    cfbd = 7.8e-6;
	    rfbi = 6.0e5;
	    tfbi = 80.;
        return sts_ini();
	}

 	public int sts_opt() {		// set optimum type parameters for test
        ipar = IOPT;
	    rfbd = 1.688e6;
	    cfbd = 8.0e-6;
	    rfbi = 5.70e5;
	    tfbi = 80.;
        return sts_ini();
	}

 	public int sts_zer() {		// set dummy type parameters for test
        ipar = IZER;
	    rfbd = 14500.;
	    cfbd = 8.0e-6;
	    rfbi = 5.608e5;
	    tfbi = 0.006;
        return sts_ini();
	}

    /**
     * Loads the values last stored by sts_svu, or the initial user values if none were stored;
     * isav_usr is not checked here.
     */
    public int sts_usr() {			// set user type parameters for test
        ipar = IUSR;
	    rfbd = rfbd_usr;
	    cfbd = cfbd_usr;
	    rfbi = rfbi_usr;
	    tfbi = tfbi_usr;
        return sts_ini();
	}


	/**
	 * Only the four circuit values are copied, not the derived ones, so no sts_ini call is needed.
	 */
	public void sts_svu() {	// store current parameters as default for user parameters
	    rfbd_usr = rfbd;
	    cfbd_usr = cfbd;
	    rfbi_usr = rfbi;
	    tfbi_usr = tfbi;

	    isav_usr = true;	// indicate that user parameters have been saved
	}


	/**
	 * Must run after any change to rfbd, cfbd, rfbi or tfbi, before sts_set builds polynomials or
	 * sts_dsp prints. It resets irsp and ista to -1, so an earlier sts_set result no longer counts
	 * until sts_set runs again.
	 */
	public int sts_ini() {			// initialise parameter

        irsp = -1; ista = - 1;

	    // With the sts_opt values: vam0 = 0.3/(50*8e-6) = 750, tfbr = 5.7e5*8e-6 = 4.56 s, and
	    // wfb2 = 1/(80*4.56) ≈ 0.002741.
	    vam0 = mass / (gvel * cfbd);
	    tfbr = rfbi * cfbd;
	    wfb2 = 1. / (tfbi * tfbr);
	    awfb = 1. / (rfbd * cfbd);
	    // rfbp is rfbd and rfbi in parallel: 1.688e6 with 5.7e5 gives about 4.261e5 Ohm, so tfbp ≈
	    // 3.41 s.
	    rfbp = (rfbd * rfbi) /	(rfbd + rfbi);
	    tfbp = rfbp * cfbd;
	    afbv = 0.00020833333333333335 / tfbp;
        frcp = 1. + rfbc / rfbp;
  	    trcl = rfbc * cfbd;
  	  	tlcl = lfbc / rfbp;
  	  	t2lc = lfbc * cfbd;
	    // wmc2 first holds the angular frequency 2π/tmec so that awmc can be built from it, and
	    // only then is squared. With tmec 5 s and amec 0.5 this gives awmc ≈ 1.257 and wmc2 ≈
	    // 1.579.
	    wmc2 = 2 * Math.PI / tmec;
	    awmc = 2. * amec * wmc2;
	    wmc2 *= wmc2;
	    // With the optimum set: fpos ≈ 1.579*0.3/50 ≈ 0.00948 and frcp ≈ 1.00056, so gpos ≈ 5.40e3
	    // V/m.
	    fpos = (wmc2 * mass / gvel);
        gpos = frcp * rfbi * fpos;
  	  	// For the optimum set: veff = 1500, teff = 2π/sqrt(0.002741) ≈ 120 s, and aeff =
  	  	// 0.0741*0.5/0.05236 ≈ 0.707.
  	  	veff = 2. * vam0;
  	  	teff = 2 * Math.PI / Math.sqrt(wfb2);	// [s]
  	  	aeff = awfb * 0.5 / Math.sqrt(wfb2);

  	  	// ieff starts at 2 and drops to 1 if veff, teff or aeff leaves its range; sts_eff only
  	  	// searches for the band while ieff is at least 2.
  	  	ieff = 2;		// necessary before real determination

  	  	if (veff < 1. || veff > 1.e+06 ||
  	  			teff < 0.1 || teff > 1.e+04 ||
  	  			aeff < 0.01 || aeff > 100.) ieff = 1;

  	  	fhlm = 1.; feff = 1.; ihlm = 0;

  	  	// teff 120 s gives tswa 30 s and tswe 960 s, hence ifcd I_20 and fscm = 10/30 ≈ 0.33.
  	  	tswa = 2 * teff / qswt; tswe = qswt * teff;

  	  	ifcd = (tswa > 10.) ? I_20 : I_80;
  	  	fscm = 10. / tswa;

    	ista = 0;

    	return ista;
   }


    /**
     * Needs pvel to have been filled by sts_set. fnlp, feff and fhlm are reset to 1 first, so an
     * early return leaves those defaults.
     */
    public int sts_eff() {			// Determine the Max BW corner frequency

        double fact, fcur, fend, amod;

        fnlp[0] = fnlp[1] = fnlp[2] = fnlp[3] = 1.;
    	fhlm = 1.; feff= 1.; ihlm = 0;

        if (!(pvel.spl_nrm() instanceof SplXfr)) ieff = 0;

        if (ieff < 2) return ieff;

        // fact is 2^(1/4), so each scan step is a quarter octave, starting at 2/teff (about 0.0167
        // Hz for teff 120 s) and stopping at 1000 Hz at the latest.
        fact = Math.sqrt(Math.sqrt(2.));

        // band where the velocity gain stays within 19% of veff
        fcur = 2. / teff; amod = pvel.spl_cmx(fcur).cmx_abs();
        // The first loop steps up until the gain comes within 19% of veff. The second loop steps
        // on until the gain leaves that band, so fend is the first frequency above it.
        while (Math.abs(amod - veff) >= 0.19 * veff && fcur < 1000.) {
        	fcur *= fact; amod = pvel.spl_cmx(fcur).cmx_abs();
        }
        fend = fcur;
        while (Math.abs(amod - veff) <= 0.19 * veff && fend < 1000.) {
        	fend *= fact; amod = pvel.spl_cmx(fend).cmx_abs();
        }
        // The band counts only if it spans at least two octaves (ratio 4) and ends below 500 Hz.
        if (fend / fcur >= 4. && fend < 500.) {
        	feff = fend; ieff = 3;
        }

        // frequency where the velocity gain drops below 70% of veff
        fcur = 2. / teff; amod = pvel.spl_cmx(fcur).cmx_abs();
        while (amod >= 0.7 * veff && fcur < 1000.) {
        	fcur *= fact; amod = pvel.spl_cmx(fcur).cmx_abs();
        }
        // fhlm is accepted only from 4/teff upward, twice the scan start, and below 1000 Hz.
        if (fcur * teff >= 4. && fcur < 1000.) {
        	fhlm = fcur; ihlm = 1;
        }

        // Entries get 1.6*fhlm when fhlm was found, otherwise 1, and some take 2/teff or 1000
        // instead depending on irsp and the flags. irsp is the field set by sts_set, so after
        // sts_ini alone (irsp -1) the last branch applies.
        if (irsp == 1) {
        	fnlp[0] = fnlp[1] = fnlp[2] = ihlm > 0 ? 1.6 * fhlm : 1.;
        	fnlp[3] = !iilc ? 1000. : ihlm > 0 ? 1.6 * fhlm : 1.;
        } else if (irsp == 2) {
        	fnlp[1] = 2 / teff;
        	fnlp[0] = fnlp[2] = ihlm > 0 ? 1.6 * fhlm : 1.;
        	fnlp[3] = !iirc ? 1000. : ihlm > 0 ? 1.6 * fhlm : 1.;
        } else {
        	fnlp[0] = fnlp[1] = 2 / teff;
        	fnlp[2] = !iint ? 2 / teff : ihlm > 0 ? 1.6 * fhlm : 1.;
        	fnlp[3] = ihlm > 0 ? 1.6 * fhlm : 1.;
        }
        return ieff;
    }


    /**
     * Builds every response to ground quantity irsp (1 displacement, 2 velocity, 3 acceleration).
     * pxfo is required; pxf2, pxf3 and pxf4 may be null and are then skipped. Returns the ista bit
     * mask.
     */
    public int sts_set(SplXfr
    		pxfo,
    		SplXfr pxf2,
    		SplXfr pxf3,
    		SplXfr pxf4,
    		int irsp)					// set parameters and transfer function
    	{
// P_XFO               output trf (voltage)
// P_XF1               position trf
// P_XF2               mass trf
// P_XF3               feedback current

        String clab;

        ista = Math.min(0, ista);

        // sts_ini runs first so the polynomials use current derived values. The instanceof test
        // rejects a null pxfo before spl_zer is called. On failure a message is printed and the
        // status 0 is returned.
        if (sts_ini() != 0 || !(pxfo instanceof SplXfr)	|| pxfo.spl_zer() != 1 ||
        		(irsp < 1 || irsp > 3)) {
    	   System.out.println(
			    "\nSTS SET : !!! CAL PAR ERR !!!" +
			    "P_Xfr = " + pxfo +
			    (pxfo instanceof SplXfr ? "   I_Sta " + pxfo.ista : ""));

    	   return ista;
        }

        this.irsp = irsp;

        // For irsp 2 these give "GND_VEL", "[m/s]" and "/(m/s)]", which combine below into units
        // such as "[V/(m/s)]".
        clab = "GND_" + (this.irsp == IDSP ? "DISP" : this.irsp == IVEL ? "VEL" : "ACC");

        String
        	cspc = "[m" + (this.irsp == IDSP ? "]" : this.irsp == IVEL ? "/s]" : "/s^2]"),
        	cden = "/" + (this.irsp == IDSP ? "m" :	this.irsp == IVEL ? "(m/s)" : "(m/s^2)") + "]";

        // Every polynomial is reset first, because the steps below multiply and add into them in
        // place and would otherwise keep terms from an earlier call.
        pzds.pol_one();
        pnds.pol_one();
        pfbk.pol_one();
        pmec.pol_one();
        prfc.pol_one();
        pvfc.pol_one();
        pint.pol_one();
        pnen.pol_one();
        pzua.pol_one();
        pzup.pol_one();
        pzxm.pol_one();
        pzif.pol_one();
        phlp.pol_one();

        pint.ncof = 2;
        pint.rcof[1] = 6.631455962162307e-05;

        if (iint) {
        	pzds.ncof = 2; pzds.rcof[1] = tdsp;
        	pnds.nshf = 1; pnds.ramp = tdsp;
        }
        if (iilp) pnds.pol_mpy(pint);

        // pfbk holds wfb2, awfb and 1 as coefficients 0 to 2. pmec does the same with wmc2 and
        // awmc, or becomes a shift of 2 when iimc is off.
        pfbk.ncof = 3; pfbk.rcof[0] = wfb2; pfbk.rcof[1] = awfb; pfbk.rcof[2] = 1.;
        if (iimc) {
        	pmec.ncof = 3; pmec.rcof[0] = wmc2; pmec.rcof[1] = awmc; pmec.rcof[2] = 1.;
        } else
        	pmec.nshf = 2;

        prfc.ramp = vam0;
        if (iirc) {
        	frcp = 1. + rfbc / rfbp;
        	prfc.ncof = 2; prfc.rcof[0] = frcp; prfc.rcof[1] = trcl;
        }
      	// iilc extends prfc to three coefficients by adding tlcl to the rcof[1] that iirc may have
      	// set and storing t2lc as rcof[2].
      	if (iilc) {
      		prfc.ncof = 3; prfc.rcof[1] += tlcl; prfc.rcof[2] = t2lc;
      	}
        if (iigv) {
          pvfc.nshf = 2; pvfc.ncof = 2; pvfc.rcof[0] = 1.; pvfc.rcof[1] = tfbp;
          pvfc.ramp = afbv;

          if (iint) pvfc.pol_mpy(pnds);
        }

        // phlp is pfbk (times pzds when iint is set) plus pvfc when iigv is set. pzif is the same
        // polynomial scaled by 6e-3 for the feedback-current output.
        phlp.pol_cpy(pfbk);
        if (iint) phlp.pol_mpy(pzds);

        if (iigv) phlp.pol_add(pvfc);

        pzif.pol_cpy(phlp); pzif.ramp *= 6e-3;

        // pnen is pmec times prfc, scaled by 1/gdsp, times pnds when iint is set, then shifted
        // once and summed with phlp; every output shares it.
        pnen.pol_cpy(pmec); pnen.pol_mpy(prfc); pnen.ramp /= gdsp;

        if (iint) pnen.pol_mpy(pnds);

        pnen.nshf++; pnen.pol_add(phlp);
        // pzua is copied before pzup.ramp is divided by tfbi, so only the position response
        // carries the 1/tfbi factor.
        pzup.pol_cpy(prfc); if (iint) pzup.pol_mpy(pzds);
        pzua.pol_cpy(pzup); pzua.nshf++;
        pzup.ramp /= tfbi;

         // mass displacement transfer function

        pzxm.pol_cpy(prfc); pzxm.ramp /= gdsp;

        if (iint) pzxm.pol_mpy(pnds);

        pzxm.nshf++;

         // voltage output transfer function

        pxfo.pnen.pol_cpy(pnen);
        pxfo.pzae.pol_cpy(pzua);
        // Adding 3 - irsp to the shift adjusts the response to the chosen ground quantity: 2 for
        // displacement, 1 for velocity, 0 for acceleration. Each optional output gets the same
        // offset.
        pxfo.pzae.nshf += 3 - irsp;
        pxfo.pzae.ramp *= 2.;

        pxfo.ista = 7;
        pxfo.irsp = irsp;
        // ityp starts as 2 when pzae has a larger shift than pnen, else 1. It then ORs in 1 when
        // pzae's shift plus coefficient count is smaller than pnen's, else 2, so it ends as 1, 2
        // or 3.
        pxfo.ityp = pxfo.pzae.nshf > pxfo.pnen.nshf ? 2 : 1;
        pxfo.ityp |= (pxfo.pzae.nshf + pxfo.pzae.ncof) - (pxfo.pnen.nshf + pxfo.pnen.ncof) < 0 ? 1 : 2;
        pxfo.csys = csys;
        pxfo.csig = "SYS_OUT";
        pxfo.crsp = clab;
        pxfo.cdim = "[V" + cden;
        pxfo.cdin = cspc;
        pxfo.cdot = "[V]";

        pxfo.alim = 20.;
        pxfo.allm = 5.e-09;
        pxfo.iout = 5;
        pxfo.isig = 0;                  // signal type

        // pvel takes irsp IVEL, and its nshf moves by 2 - irsp (1 down for displacement, 1 up for
        // acceleration). sts_eff therefore always scans a velocity gain to compare with veff, and
        // pvel must be filled before sts_eff runs.
        pvel.spl_cpy(pxfo);
        pvel.irsp = IVEL; pvel.nshf -= (2-irsp);

        sts_eff();

        tmax = 2*teff;
        tswa = 2 * teff / qswt; tswe = teff * qswt;

    	// teff up to 10 s gives 80 Hz, up to 100 s gives 20 Hz, and anything above gives 1 Hz; the
    	// optimum set's 120 s gives 1 Hz.
    	fsmn_clx = (teff <= 10.) ? 8.000000e+01 :
    		((teff <= 100.) ? 2.000000e+01 : 1.0);	// Hertz

        pxfo.spl_nrm();
        ista = 1;

	     // transfer function position XF1

        if (pxf2 instanceof SplXfr
    		&& pxf2.spl_zer() == 1) {

	        // Filled only when pxf2 is a non-null SplXfr whose spl_zer() is 1. It uses pzup, so
	        // its gain includes 1/tfbi, and its sign is inverted below.
	        pxf2.pnen.pol_cpy(pnen);
	        pxf2.pzae.pol_cpy(pzup);
	        pxf2.pzae.nshf += 3 - irsp;
	        pxf2.irsp = irsp;
	        pxf2.ityp = pxf2.pzae.nshf > pxf2.pnen.nshf ? 2 : 1;
	        pxf2.ityp |= (pxf2.pzae.nshf + pxf2.pzae.ncof) -
	        	(pxf2.pnen.nshf + pxf2.pnen.ncof) < 0 ? 1 : 2;

	        pxf2.csys = csys;
	        pxf2.csig = "POS_OUT";
	        pxf2.crsp = clab;
	        pxf2.cdim = "[V" + cden;
	        pxf2.cdin = cspc;
	        pxf2.cdot = "[V]";

	        pxf2.alim = 10.;
    	    pxf2.allm = 2.e-09;
    	    pxf2.pzae.ramp *= -1.;
 	    	pxf2.afac = 1.;
	        pxf2.iout = 5;
	        pxf2.isig = 0;
	        pxf2.ista = 7;

	        pxf2.spl_nrm();
	        ista |= 2;
	    }

	    // transfer function seismo mass DSP

        if (pxf3 instanceof SplXfr
			&& pxf3.spl_zer() == 1) {

	        // Uses pzxm; afac 1e6 matches the micrometre unit, giving alim 400 and allm 1e-8 in
	        // those units.
	        pxf3.pnen.pol_cpy(pnen);
	        pxf3.pzae.pol_cpy(pzxm);
            pxf3.pzae.nshf += 3 - irsp;
	        pxf3.irsp = irsp;
	        pxf3.ityp = pxf3.pzae.nshf - pxf3.pnen.nshf > 0 ? 2 : 1;
	        pxf3.ityp |= (pxf3.pzae.nshf + pxf3.pzae.ncof) -
	        	(pxf3.pnen.nshf + pxf3.pnen.ncof) < 0 ? 1 : 2;

	        pxf3.csig = "MAS_DSP";
	        pxf3.cdim = "[um" + cden;
	        pxf3.cdot = "[um]";
	        pxf3.csys = csys;
	        pxf3.crsp = clab;
	        pxf3.cdin = cspc;

       	    pxf3.pzae.ramp *= -1.;
    	    pxf3.afac = 1.e6;
            pxf3.alim = Math.abs(pxf3.afac*4.e-04);
            pxf3.allm = Math.abs(pxf3.afac*1.e-14);

            pxf3.iout = 5;
            pxf3.isig = 0;
	        pxf3.ista = 7;

	        pxf3.spl_nrm();
	        ista |= 8;
        }

	    // transfer function feedback current XF3

        if (pxf4 instanceof SplXfr
			&& pxf4.spl_zer() == 1) {

	        // Uses pzif; afac 1e3 matches the mA unit, giving alim 20 and allm 5e-9. This output
	        // sets bit 4 and pxf3 sets bit 8.
	        pxf4.pnen.pol_cpy(pnen);
	        pxf4.pzae.pol_cpy(pzif);
            pxf4.pzae.nshf += 3 - irsp;
	        pxf4.irsp = irsp;
	        pxf4.ityp = pxf4.pzae.nshf > pxf4.pnen.nshf ? 2 : 1;
	        pxf4.ityp |= (pxf4.pzae.nshf + pxf4.pzae.ncof) -
	        	(pxf4.pnen.nshf + pxf4.pnen.ncof) < 0 ? 1 : 2;

	        pxf4.csys = csys;
	        pxf4.csig = "FBK_CUR";
	        pxf4.crsp = clab;
	        pxf4.cdim = "[mA" + cden;
	        pxf4.cdin = cspc;
	        pxf4.cdot  = "[mA]";

            pxf4.pzae.ramp *= -1.;
    	    pxf4.afac = 1.e+03;
            pxf4.alim = Math.abs(pxf4.afac*0.02);
	        pxf4.allm = Math.abs(pxf4.afac*0.5e-11);

	        pxf4.iout = 5;
	        pxf4.isig = 0;
	        pxf4.ista = 7;

	        pxf4.spl_nrm();

	        ista |= 4;
        }

    	return ista;
    }

    public int sts_set(SplXfr
    		pxfo,
    		int irsp) {					// set parameters and transfer function
        // Each shorter overload passes null for the outputs it omits, so sts_set skips those
        // blocks.
        return sts_set(pxfo,
        		null, null, null, irsp);
    }

    public int sts_set(SplXfr
    		pxfo,
    		SplXfr pxf3,
    		int irsp) {					// set parameters and transfer function
        return sts_set(pxfo,
        		null, pxf3, null, irsp);
    }

    public int sts_set(SplXfr
    		pxfo,
    		SplXfr pxf2,
    		SplXfr pxf3,
    		int irsp) {					// set parameters and transfer function
	    return sts_set(pxfo,
	    		pxf2, pxf3, null, irsp);
	}


	/**
	 * Bit 4 of iout adds the header, bit 8 the parameter block, bits 2 or 8 the characteristic
	 * block, and bit 1 the response line. When ista is below 1, only the undefined-system error is
	 * written.
	 */
	public void sts_dsp(int iout) {				// for output

        String cout = "";
        int i, j;

        if ((iout & 4) != 0 || ista < 1) {
        		cout = "\n" + csys + "  " + cdia.trim();

        		if (ista < 1) {
        			FmtNum.err_out(cout + "\n!!! SYSTEM UNDEFINED !!!");
        			return;
        		}
        }

	    if ((iout & 8) != 0) {
	        cout += "\nMECHAN. SYST. : MOVING MASS" + FmtNum.fmf_dbl(mass, 6, 3, 0)+
		    " [kg]" + "\n                NAT. PERIOD" + (iimc ?
	    		FmtNum.fmf_dbl(tmec, 6, 3, 0)+
			    " [s]" : " NOT USED ") +
			    "    DAMPING" + (iimc ? FmtNum.fmf_dbl(amec, 7, 3, 0) :
		    	" NOT USED");

	        cout += "\nDISP. TRANSD. : SENSITIVITY" + FmtNum.fmf_dbl(gdsp/1000., 6, 1, 0) +
	        " [V/mm] " + "(INTEG." + (iint ?
        	FmtNum.fmf_dbl(tdsp, 7, 3, 0) +
        	" [s])" : "   N/A  )");

	    	cout += "\nFBK.  CIRCUIT : CAPACITOR" + FmtNum.fmf_dbl(cfbd*1.e+06, 8, 3, 0) +
	    " [uF]   RESIST." + FmtNum.fmf_dbl(rfbd/1.e+06, 7, 3, 0) + " [MOhm]" +
		"\n                INTEGRATOR" + FmtNum.fmf_dbl(tfbi, 7, 3, 0) +
    	" [s]    SER. R." + FmtNum.fmf_dbl(rfbi/1.e+06, 7, 3, 0) + " [MOhm]";

	    	cout += "\nFEEDBACK COIL : CONSTANT" + FmtNum.fmf_dbl(gfbc, 9, 3, 0) +
		    " [N/A]" + "     =>" +
	        (iigv ? FmtNum.fmf_dbl(gfbc, 9, 3, 0) : " NOT USED") +
	        " [Vs/m]" + "\n                RESISTANCE" +
	        FmtNum.fmf_dbl((iirc ? rfbc : 0.), 7, 1, 0) + " [Ohm]" +
		"  INDUCT." +
		FmtNum.fmf_dbl((iilc ? lfbc : 0.), 7, 3, 0) + " [H]";

	    	cout += "\nSEISMOMETER CHARACTERISTIC :";
        }

        if ((iout & 10) != 0) {
	    	// Decimals shrink as values grow: teff 120 s gets 1 decimal, 12 s gets 2, and shorter
	    	// periods get 3.
	    	j = teff >= 99.995 ? 1 : teff >= 9.9995 ? 2 : 3;

	        cout += "\nNATURAL PERIOD" + (ieff > 1 ?
	        		FmtNum.fmf_dbl(teff, 7, j, -1) +
					" [s]" : " U N D E F ") + "      DAMPING";

	        if (aeff >= 99.995) i = 1; else if (aeff >= 9.9995) i = 2; else i = 3;

	        // Gains from 999.95 up take the first format, as veff 1500 does. Smaller gains get
	        // decimals by size, with qbet choosing 3 or 4 for the smallest.
	        cout += (ieff > 1 ? FmtNum.fmf_dbl(aeff, 9, i, -1) : "   U N D E F") +
	        	"\nVELOCITY GAIN" +
	        	(veff >= 999.95 ? FmtNum.fmf_dbl(veff, 8, -1, 0) + " [Vs/m]" :
				FmtNum.fmf_dbl(veff, 8, (veff >= 99.995 ? 1 : (veff >= 9.9995 ? 2 : (qbet >= 0.99995 ? 3 : 4))), 0) +
				" [Vs/m]");

	        // gpos ≈ 5404 V/m from the optimum set falls in the 999.95 band, so i is 3 when
	        // gpos/1000 ≈ 5.40 is printed.
	        if (gpos >= 999995.) i = 0;
	        	else if (gpos >= 99999.5) i = 1;
	        	else if (gpos >= 9999.95) i = 2;
	        	else if (gpos >= 999.95) i = 3;
	        	else i = 4;
	        cout += "   MASS POS." + FmtNum.fmt_dbl(gpos/1.e+03, 7, i, 0) + " [V/mm]" +
		    "\n( +/- 1.5dB FOR FREQ < ";

	        // feff is printed only after sts_eff found a flat band (ieff 3).
	        if (ieff < 3) cout += " U N D E F"; else {
	            i = feff >= 99.95 ? -1 : (feff >= 9.995 ? 1 : (feff >= 0.9995 ? 2 : 3));
	            cout += FmtNum.fmf_dbl(feff, i, 0) + " [Hz]";
	        }

	        cout += " )";
        }

        FmtNum.mes_out(cout);

	    if ((iout & 1) != 0) {
	    	String crsp="RESPONSE TO ";

	        // irsp outside 1 to 3, as after sts_ini without sts_set, prints as undefined.
	        if (irsp < 1 || irsp > 3) crsp += " U N D E F I N E D";
	    	else crsp += "GROUND " + (irsp == IDSP ? "DISPLACEMENT" :
	        	(irsp == IVEL ? "VELOCITY" : "ACCELERATION"));

	    	FmtNum.mes_out(crsp);
	    }

	}

}
