public class TrcCal {

	static boolean jv11 = false;

	static final boolean ITST = false;

	// --------------------- multi-seismogram support -------------------

	// Time trace parameters of source datasets (seismograms)

	static float[][][] atrc_tab = {HalTrc.atrc, TurTrc.atrc, ElsTrc.atrc, SumTrc.atrc};
	static String[] csrc_tab = {HalTrc.csrc, TurTrc.csrc, ElsTrc.csrc, SumTrc.csrc};
	static String[] csta_tab = {HalTrc.csta, TurTrc.csta, ElsTrc.csta, SumTrc.csta};
	static String[] cdia_tab = {HalTrc.cdia, TurTrc.cdia, ElsTrc.cdia, SumTrc.cdia};
	static int[] ifsm_tab = {HalTrc.ifsm, TurTrc.ifsm, ElsTrc.ifsm, SumTrc.ifsm};
	static double[] toff_tab = {HalTrc.toff, TurTrc.toff, ElsTrc.toff, SumTrc.toff};

	static int[] mblk_tab = {2, 6, 2, 2}; // Number of (rectangular) blocks (per seismogram)
	static int[] msbl_tab = {3000, 3000, 3000, 3000}; // Maximal size of samples block

	static int[] msmp_tab = {HalTrc.msmp, TurTrc.msmp, ElsTrc.msmp, SumTrc.msmp}; // Number of samples (per seismogram)

	static int MTRC = 4; // Number of seismograms

	// Parameters of current seismogram

	static int itrc = 0; /* Seismogram index */
	static int mblk; /* Number of (rectangular) blocks */
	static int msbl; /* Maximal size of samples block */
	static int msmp; /* Number of samples */
	static int ismp; /* Sample index */
	static int iblk; /* Block index */
	static int isbl; /* Index in current block */
	static int ifsm; /* Sample rate ID (1,2,3,...) */
	static String csrc; /* Source name (of data file) */
	static String csta; /* Station name */
	static String cdia; /* Data info */
	static double fsmp; /* Sample rate (Hz) */
	static double delt; /* Time step (s) */
	static double toff; /* Time of 1st sample (s) */
	static double tend; /* Time of last sample (s) */
	static double asmp; /* Value of current sample */
	static double tsmp; /* Time of current sample (s) */

	// Array of samples amplitude values

	static float[][] atrc = null; /* [mblk][msbl] -- samples (values) */

	static double atmx; /* Separate time window: |atmx| - maximum amplitude */
	static double twmn; /* Separate time window: start time (s) */
	static double twmx; /* Separate time window: end time (s) */
	static double atfc; /* Automatic scale factor */

	// Parameters of response functions (4 functions)

	static double[] rtmx = new double[4]; /* Separate window: maximum response function values */
	static double[] rtfc = new double[4]; /* Separate window: response function scale factor */
	static int iamx = 0; /* If >0 calculations were done */
	static int irmx = 0; /* Mask of updated elements of rtmx */
	static double rscl = 1.0;

	/**
	 * Select current seismogram by its index and set its parameters, reset scale
	 * 
	 * @param itrc - seismogram index (1..MTRC)
	 * @return number of samples (0 if index is invalid)
	 */
	public static int trc_ini(int itrc) {
		msmp = 0;
		TrcCal.itrc = 0;
		rscl = 1.0;
		if (itrc >= 1 && itrc <= MTRC) {
			TrcCal.itrc = itrc;
			mblk = mblk_tab[TrcCal.itrc - 1];
			msbl = msbl_tab[TrcCal.itrc - 1];
			msmp = msmp_tab[TrcCal.itrc - 1];
			csrc = csrc_tab[TrcCal.itrc - 1];
			csta = csta_tab[TrcCal.itrc - 1];
			cdia = cdia_tab[TrcCal.itrc - 1];
			ifsm = ifsm_tab[TrcCal.itrc - 1];
			fsmp = FctCal.fsmp_tab[ifsm - 1];
			delt = 1. / fsmp;
			toff = toff_tab[TrcCal.itrc - 1];
			// tend is the time of the last sample, not the end of the last interval.
			tend = toff + (msmp - 1) * delt;
			atrc = atrc_tab[TrcCal.itrc - 1];
		}
		return msmp;
	}

	/**
	 * Calculate sample amplitude function
	 * 
	 * @param ismp - sample index
	 * @return sample amplitude
	 */
	static double trc_amp(int ismp) {
		// On invalid input, ismp is -1 and asmp and tsmp are 0.
		TrcCal.ismp = -1;
		tsmp = 0;
		asmp = 0;
		if (itrc <= 0) {
			// no current seismogram
		} else if (ismp < 0 || ismp >= msmp) {
			// sample index out of bounds
		} else {
			TrcCal.ismp = ismp;
			// Samples are stored in blocks of msbl. Example: msbl=3000 and ismp=7500 read block 2,
			// offset 1500.
			iblk = ismp / msbl;
			isbl = TrcCal.ismp % msbl;
			asmp = atrc[iblk][isbl];
			tsmp = toff + TrcCal.ismp * delt;
		}
		return asmp;
	}

	/**
	 * Get max amplitude in separate time window
	 * 
	 * @param twmn - window start time (s)
	 * @param twmx - window end time (s)
	 * @return iamx (2 if samples found, 1 if window holds no samples, 0 otherwise)
	 */
	static int trc_amx(double twmn, double twmx) {
		int i, jmin, jmax;
		iamx = 0;
		atmx = -1;
		atfc = 1;
		TrcCal.twmn = twmn;
		TrcCal.twmx = twmx;
		// Sample indices are found by rounding (time - toff) * fsmp to the nearest sample and
		// clamping at 0. A window starting before toff begins at the first sample.
		jmin = Math.max(0, Math.round((float) ((TrcCal.twmn - toff) * fsmp)));
		// The +1 makes the end exclusive but includes the sample nearest twmx, and the result is
		// capped at msmp. Example: toff=0, fsmp=100, window 0.5..1.0 s scans samples 50..100.
		jmax = Math.min(msmp, Math.round((float) ((TrcCal.twmx - toff) * fsmp)) + 1);
		for (i = jmin; i < jmax; i++) {
			atmx = Math.max(atmx, Math.abs(trc_amp(i)));
		}
		if (jmax > jmin) {
			iamx = 2;
			// An all-zero window leaves atfc at 1, which avoids endless loops growing the factor.
			if (atmx > 1.E-99) {
				// The scale is normalised by powers of ten until atmx*atfc falls in (0.105, 1.05].
				// It is then bumped by 5 or 2, so the scaled peak ends in about (0.5, 1.05].
				// Example: atmx=0.03 gives atfc=10 (0.3), then *2, giving atfc=20 and 0.6.
				while (atmx * atfc > 1.05) {
					atfc /= 10;
				}
				while (atmx * atfc <= 0.105) {
					atfc *= 10;
				}
				if (atmx * atfc <= 0.210) {
					atfc *= 5;
				} else if (atmx * atfc <= 0.525) {
					atfc *= 2;
				}
			}
		} else if (TrcCal.twmx >= TrcCal.twmn) {
			iamx = 1;
			atmx = 0.;
		}
		return iamx;
	}

	/**
	 * Get max response functions values in time window
	 * 
	 * @param cal  - frequency responses calculator
	 * @param tmin - window start time (s)
	 * @param tmax - window end time (s)
	 * @return irmx (mask of functions with calculated maximum values)
	 */
	static double trc_rmx(FctCal cal, double tmin, double tmax) {
		irmx = 0;
		int i, jmin, jmax;
		for (i = 0; i < 4; i++) {
			rtmx[i] = -1.0;
			rtfc[i] = 1.0;
		}
		// The amplitude scan is redone only if none exists yet or a window edge moved by more than
		// half a sample period. This keeps twmn/twmx in step with tmin/tmax.
		if (iamx < 1 || Math.max(Math.abs(twmn - tmin), Math.abs(twmx - tmax)) > 0.5 / fsmp) {
			trc_amx(tmin, tmax);
		}
		if (!(iamx < 1 || !(cal instanceof FctCal) || (cal.ista & (256 * cal.mask_rsf)) == 0)) {
			cal.frc_res(3855);
			// The response scan starts up to 1000 samples before the window. This lets the
			// response functions settle on earlier input before their maxima count.
			jmin = Math.max(0, Math.round((float) ((twmn - toff) * fsmp)) - 1000);
			jmax = Math.min(msmp, Math.round((float) ((twmx - toff) * fsmp)) + 1);
			for (i = 0; i < 4; i++) {
				if ((cal.ista & (256 * cal.mask_rsf) & FctCal.mskt[i][1]) != 0) {
					rtmx[i] = 0;
					irmx = irmx | FctCal.mskt[i][1];
					// Each function is fed every sample in order. frc_res is called first, so
					// every pass starts from the same reset state.
					for (int j = jmin; j < jmax; j++) {
						rtmx[i] = Math.max(rtmx[i], Math.abs(cal.frc_get(i, trc_amp(j))));
					}
					while (rtmx[i] * rtfc[i] > 1.05) {
						rtfc[i] /= 10;
					}
					// Unlike trc_amx, the zero test sits inside the loop condition, so a zero
					// response keeps rtfc at 1.
					while ((rtmx[i] > 1.e-99) && (rtmx[i] * rtfc[i] <= 0.105)) {
						rtfc[i] *= 10;
					}
					if (rtmx[i] > 1.e-99) {
						if (rtmx[i] * rtfc[i] <= 0.210) {
							rtfc[i] *= 5;
						} else if (rtmx[i] * rtfc[i] <= 0.525) {
							rtfc[i] *= 2;
						}
					}
				}
			}
		}
		return irmx;
	}
}
