import java.awt.Color;

/**
 * Contains the parameters used in the plot.
 */

public class TsgDim {

	/// B E T A   ( L I N E A R )

	/** Maximum number of Q-plot points */
	static final int MPNT = 1000;

	/** channel names */
	static final String[] cnmt = { "SEIS", "GALV" };

	/** parameter type */
	static final String[] ctpt = { "_s", "_g" };

	/** parameter names */
	static final String[] cprt = { "Rc", "CDR", "\u03b10", "\u03b1", "max", "Rd", "Re" };

	/** parameter masks */
	static final int[] mskp = { 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40 };

	/** parameter minmum */
	static final double[] rpmn = { 1., 1., 0., 0.01, 0.01, 1., 0. };

	/** parameter maximum */
	static final double[] rpmx = { 100000., 1000000., 20., 20., 1000., 10000000., 10000000. };

	/** number of parameters */
	static final int npar = cprt.length - 1;
	
	// parameter index
	static final int ISRC = 0,
			ICDR = 1,
			IAL0 = 2,
			IALP = 3,
			IALM = 4,
			IDMP = 5,
			IEXT = 6;

	/** parameter mask for use in R-parameter array */
	static final int MSKR = mskp[ISRC] | mskp[ICDR] | mskp[IDMP] | mskp[IEXT];

	/** parameter mask for use in deltaQ calculation ( Italic ) */
	static final int MSIC = mskp[ICDR] | mskp[IAL0] | mskp[IALP];

	/** parameter mask for use in deltaQ calculation ( Sigma ) */
	static final int MSIS = mskp[IDMP];

	/** parameter mask for use in R/Q-table calculation ( Italic+S ) */
	static final int MSUC = MSIC | mskp[IALM] | mskp[ISRC] | mskp[IDMP] | mskp[IEXT];

	/** parameter mask for use in R/Q-table calculation ( Sigma+S ) */
	static final int MSUS = MSIS | mskp[ISRC] | mskp[IEXT];

	/** parameter mask for use in plot calculation ( Italic ) */
	static final int MSCC = MSIC | mskp[ISRC];

	/** parameter mask for use in plot calculation ( Sigma ) */
	static final int MSCS = MSIS | mskp[ISRC];

	/** parameter mask for use in plot line ( MAX, max(Rc,RDA,EXT) ) */
	static final int MSCM = mskp[ISRC] | mskp[ICDR] | mskp[IAL0];

	/** parameter mask for use in A-column * calculation */
	static final int MSIA = MSCC | mskp[IDMP];

	/** A-curve tables ( SEIS, GALV ) */
	static double[][] avtb = new double[2][MPNT + 1];

	/** number of points used in A-column */
	static int npnt = 0;

	/** minimum A-columns as function of Italic Rd/Rc */
	static double[] amin = new double[2];

	/** smallest q-value in A-colmn */
	static double[][] qlim = { { 0., 2. }, { 0., 2. } };

	/** q-limit found Y/N */
	static boolean[][] ilim = { { false, false }, { false, false } };

	/// B E T A   ( L I N E A R )

	/** sRc/sRd,gRc/gRd - plot + list */
	static double[] beta = { 0.8, 0.2 };

	/** q-range for Rc/Rd < beta */
	static double[][] qsum = { { 0., 0. }, { 2., 2. } };

	/* q-range for Rc/Rd < beta valid Y/N */
	static boolean[] isum = { false, false };

	/** plot line colors */
	static Color[] colf = { Color.red, Color.blue };

	/** plot line color for q_sigma plot */
	static Color colq = new Color(96, 255, 96);

	/// Q - R A T I O S

	static double bmin = 0.01, bmax = 0.95;
	static double gmin = 0.01, gmax = 1.0, delq = 0.001;

	/** gamma ratio parameter P ( Rd_g/Rd_s or Rd_s/Rd_g ) */
	static double rgmp = 0.7;

	/** igam = 0/1 -> Rgam = P/1/P */
	static int igam = 0;

	/** R_gam = Rg/Rs = P or 1/P */
	static double rgam = rgmp;

	/** square root( R_Gam ) */
	static double sqgm = Math.sqrt(rgam);

	/** desired q-value for Rc calculation */
	static double qsig = .75;

	/** Rc/Rex - box values for q_Sig = Q_Sig */
	static double[] qrex = { 0., 0. };

	/** Rc/Re0 - box values for q_Sig = Q_Sig */
	static double[] qre0 = { 0., 0. };

	/** desired q-value checked Y/N */
	static boolean jtsg = false;

	/** q_Sig within allowed values Y/N */
	static boolean itsg = false;

	/// F R A C T I O N   Q C T S _ I C T S 

	/** fct[npnt] valid Y/N */
	static boolean kfct = false;

	/** q-value for sRc/sRd,gRc/gRd < beta */
	static boolean jlim = false;

	/** q-value for sRc/sRd,gRc/gRd<beta */
	static boolean jsum = false;

	/** Box(Wu*Rd/Wl*Rd) calculated */
	static boolean ksum = false;

	/** J_Sum by SIG=1 ( for Rds=Rdg = Rd) */
	static boolean jsg1 = false;

	/** Rds=Rdg = Rd = 1 Y/N */
	static boolean igm1 = false;

	/** q_Sig = 1 ( Re_0 infinite ) Y/N */
	static boolean iqs1 = false;

	/** list format - gmma: Rgam = Rg/Rs */
	static String[] cgam = { "Rd_g/Rd_s", "Rd_s/Rd_g" };
	/** gmma value */
	static String cgmv = " = " + FmtNum.fmt_dbl(rgmp, 4, 0);

	/** list format - Rc: Rc/Rd */
	static String[] crct = { "Rc_s/Rd_s", "Rc_g/Rd_g" };
	/** Rc/Rd value */
	static String[] crcv = { " = " + FmtNum.fmt_dbl(beta[0], 4, 0),
			" = " + FmtNum.fmt_dbl(beta[1], 4, 0) };

	/** list format - Re: (1-Rc) / box */
	static String cr1t = "( Re_s+Re_g )/Rd";
	/** (1-Rc) value */
	static String cr1v = " = " + FmtNum.fmt_dbl(1. - beta[0] - beta[1], 4, 0);

	/** list format - Re: Re/Rd at q = Q_Sig */
	static String[] cret = { "Re_s/Rd_s", "Re_g/Rd_g" };
	/** Re/Rd value */
	static String[] crev = { " = " + FmtNum.fmt_dbl(qrex[0], 4, 0),
			" = " + FmtNum.fmt_dbl(qrex[1], 4, 0) };

	/** list format - Re: Re/Rd if q = 0 */
	static String[] cr0t = { "Re_0/Rd_s", "Re_0/Rd_g" };
	/** Re/Rd value */
	static String[] cr0v = { " = " + FmtNum.fmt_dbl(qre0[0], 4, 0),
			" = " + FmtNum.fmt_dbl(qre0[1], 4, 0) };

	/** list format - Qsgma - sQexs */
	static String cqst = "q_\u03c3";
	/** Qsgma value - sQexs */
	static String cqsv = " = " + FmtNum.fmt_dbl(qsig, 4, 0);

	/// Q - R A T I O S

	/** create help menu Y/N */
	static boolean help = true;
	/** create info menu Y/N */
	static boolean info = true;

	/** show parameters in info window Y/N */
	static boolean parm = false;

	/** list param,data,results Y/N */
	static boolean list = false;

	/** initial parameter values used */
	static boolean ipar = false;

	/** initial beta values */
	static double[] beti = { beta[0], beta[1] };

	/** initial gamma ratio parameter */
	static double rgmi = rgmp;

	/** initial igam = 0/1 -> Rgam = Rp/Rp or 1/Rp */
	static int igmi = igam;

	/// V A L - E N C ( V A L U E - E N C O D I N G ) 
	static double rex0, rsig, rsgm;
	/** Re0 value string */
	static String cre0;
	/** Q_Sig value string */
	static String cqsg;
	/** 'sigma' value string */
	static String csig;
	/** `sigma^2' value string */
	static String csgm;
	/** 'q=1/(1-q_sigma^2)' value string */
	static String csg2;

	/** exponent `sigma' used Y/N, value */
	static boolean isig = false;
	/** exponent `sigma' used Y/N */
	static boolean ksig = false;

	/** exponent `sigma^2' */
	static String csgt = "\u03c3^2";


	/*
	 * 			R A Y - R A T E  /  K E R N E L S
	 */


	/** ray rate table, 2 x 4 values */
	static double[][] rkir = { { 26.5, 37.685, 0.026, 0.50 }, { 53.0, 548.58, 1.10, 8.00 } };

	/**
	 * calc. f-table for R(q) regions,
	 * - setup A-curve,Q-values iRc_Rd<beta for fill f-table, test values.
	 */
	public static void cal_fct() {
		/// N - P O I N T

		iqs1 = false;
		// All result flags are cleared first, so a stale true from a previous run cannot survive a
		// shorter or failed calculation.
		jtsg = false;
		itsg = false;
		igm1 = false;
		ksum = false;
		kfct = false;
		jsg1 = false;
		jsum = false;
		jlim = false;
		npnt = 0;

		/// F R A C T I O N   ( A ) 

		double[] fct0 = avtb[0];
		double[] fct1 = avtb[1];

		// The ratio is clamped to [gmin, gmax] before it is inverted, so Rgam stays within
		// [1/gmax, 1/gmin] or [gmin, gmax].
		rgmp = Math.max(gmin, Math.min(gmax, rgmp));
		rgam = igam == 0 ? rgmp : 1. / rgmp;
		// A ratio within 0.0025 of 1 is treated as exactly 1. That choice switches both the curve
		// formula and the list labels to a common Rd.
		igm1 = Math.abs(rgam - 1.) < 0.0025;
		if (igm1) {
			rgmp = rgam = 1.;
			crct[0] = "Rc_s/Rd"; crct[1] = "Rc_g/Rd";
			cret[0] = "Re_s/Rd"; cret[1] = "Re_g/Rd";
			cr0t[0] = "Re_0/Rd"; cr0t[1] = "Re_0/Rd";
		} else {
			crct[0] = "Rc_s/Rd_s"; crct[1] = "Rc_g/Rd_g";
			cret[0] = "Re_s/Rd_s"; cret[1] = "Re_g/Rd_g";
			cr0t[0] = "Re_0/Rd_s"; cr0t[1] = "Re_0/Rd_g";
		}
		sqgm = Math.sqrt(rgam);
		cgmv = " = " + FmtNum.fmt_dbl(rgmp, 4, 0);

		/// L I S T 

		if (list) {
			System.out.println("\nRDG/RDS = " + FmtNum.fmt_dbl(rgam, 6, 0)
					+ "\n Q_SIG     SEIS     GALV"
					+ "\n         Rs/Rds   Rg/Rdg");
		}

		/// M I N / M A X

		amin[0] = amin[1] = 1.;
		double r0, r1, q;
		// This fills at most MPNT+1 samples, which is the row length of avtb. With delq=0.001 that
		// covers q from 0 to 1.
		for (int ip = 0; ip <= MPNT; ip++) {
			q = ip * delq;
			if (igm1) {
				// With equal Rd the two curves coincide at 1/(1+q). For example, q=0.5 gives
				// 0.6667.
				r0 = r1 = 1. / (1. + q);
			} else {
				// For a ratio other than 1 the curves are (1 -/+ q*sqrt(Rgam))/(1-q^2). For
				// example, with sqgm=0.7 and q=0.5, dq=1.3333, r0=0.8667 and r1=0.3810.
				double dq = 1. / (1. - q * q);
				r1 = dq * (1. - q / (sqgm));
				r0 = dq * (1. - q * (sqgm));
			}
			amin[0] = Math.min(amin[0], Math.max(0., r0));
			amin[1] = Math.min(amin[1], Math.max(0., r1));
			fct0[npnt] = r0;
			fct1[npnt++] = r1;

			if (list) {
				System.out.println(FmtNum.fmt_dbl(q, 6, 4, 0)
						+ FmtNum.fmt_dbl(r0, 9, 4, 1)
						+ FmtNum.fmt_dbl(r1, 9, 4, 1));
			}
			// The scan stops once either curve reaches about zero. That last point is still stored
			// and counted in npnt, so later scans see the zero crossing.
			if (Math.min(r0, r1) < 1.E-6) {
				break;
			}
		}
		// The interpolation in chk_bet needs at least two samples.
		kfct = npnt > 1 ? true : false;
		if (list) {
			System.out.println("\nRDG/RGS = " + FmtNum.fmt_dbl(rgam, 6, 0)
					+ "\nN_Pnt " + npnt
					+ "   A_MnS/G " + FmtNum.fmt_dbl(amin[0], 4, 1)
					+ " / " + FmtNum.fmt_dbl(amin[1], 4, 1));
		}
		// fill valid q-limits
		chk_bet();
	}

	/** set primary parameters - optional used initial values */
	public static void set_pri() {
		if (ipar == true) {
			beta[0] = beti[0];
			beta[1] = beti[1];
			rgmp = rgmi;
			igam = igmi;
			// Restoring the initial values is only consistent after the whole chain cal_fct, then
			// chk_bet, then chk_qsg has run again.
			cal_fct();
		}
	}

	/** calc. Q-limits for iCR-regions, test beta values */
	public static void chk_bet() {
		qlim[0][0] = qsum[0][0] = 0.;
		qlim[1][0] = qsum[0][1] = 0.;
		qlim[0][1] = qsum[1][0] = 2.;
		qlim[1][1] = qsum[1][1] = 2.;
		iqs1 = false;
		jtsg = false;
		itsg = false;
		ksum = false;
		jsg1 = false;
		jsum = false;
		jlim = false;

		if (list) {
			System.out.println(" ");
		}
		for (int i = 0; i < 2; i++) {
			// Beta is clamped to [bmin, bmax] before any comparison with the curve, and the list
			// value is rebuilt from the clamped number.
			beta[i] = Math.max(bmin, Math.min(bmax, beta[i]));
			crcv[i] = " = " + FmtNum.fmt_dbl(beta[i], 4, 0);
			double[] avRow = avtb[i];
			ilim[i][0] = ilim[i][1] = false;
			// If beta is at or below the curve minimum, the curve never falls below beta, so the
			// lower limit is set straight to q=1.
			if (beta[i] <= amin[i]) {
				qlim[i][0] = 1.;
				ilim[i][0] = true;
				jlim |= true;
			} else {
				for (int k = 1; k < npnt; k++) {
					if (beta[i] >= avRow[k]) {
						// Linear interpolation between samples k-1 and k of a falling curve gives
						// the q where the curve drops to beta. For example, with avRow[k-1]=0.82,
						// avRow[k]=0.78, beta=0.8 and k=100, the fraction is
						// (0.8-0.78)/(0.78-0.82) = -0.5, so q = 0.001*99.5 = 0.0995.
						qlim[i][0] = delq * (k + (beta[i] - avRow[k]) / (avRow[k] - avRow[k - 1]));
						ilim[i][0] = true;
						jlim |= true;
						break;
					}
				}
				if (amin[i] > 0.000001 && beta[i] <= avRow[npnt - 1]) {
					for (int k = npnt - 2; k >= 0; k--) {
						if (beta[i] >= avRow[k]) {
							// This scans back from the tail for the upper crossing, where the
							// curve rises back to beta. It is only tried when the curve's minimum
							// stays above zero and its last point is at least beta.
							qlim[i][1] = delq * (k - (beta[i] - avRow[k]) / (avRow[k] - avRow[k + 1]));
							ilim[i][1] = true;
							jlim |= true;
							break;
						}
					}
				}
			}
			if (list) {
				System.out.println("Beta " + i + " / " + FmtNum.fmt_dbl(beta[i], 4, 0)
						+ "   Q/I_Lm0 " + FmtNum.fmt_dbl(qlim[i][0], 4, 0) + " " + ilim[i][0]
						+ "   Q/I_Lm1 " + FmtNum.fmt_dbl(qlim[i][1], 4, 0) + " " + ilim[i][1]);
			}
		}
		/// SUM MATCH
		qsum[0][1] = Math.round(1000. * Math.min(qlim[0][0], qlim[1][0])) / 1000.;
		double qhi = Math.round(1000. * Math.max(qlim[0][1], qlim[1][1])) / 1000.;
		// The lower range counts only if it is at least half a q step wide.
		isum[0] = qsum[0][1] >= 0.5 * delq;
		// With equal Rd and beta_s+beta_g <= 1 the upper range collapses to the single point q=1.
		jsg1 = (igm1 && (beta[0] + beta[1] <= 1.0));
		isum[1] = jsg1;
		if (jsg1) {
			qsum[1][0] = qsum[1][1] = 1.;
		} else {
			// The assignment inside each condition records in isum[1] which branch, if any,
			// produced a valid upper range.
			if (isum[1] = qhi <= 1. - 0.5 * delq) {
				qsum[1][0] = qhi;
				qsum[1][1] = 1.;
			} else if (isum[1] = (ilim[0][1] && ilim[1][0] && qlim[0][1] <= qlim[1][0])) {
				qsum[1][0] = qlim[0][1];
				qsum[1][1] = qlim[1][0];
			} else if (isum[1] = (ilim[0][0] && ilim[1][1] && qlim[1][1] <= qlim[0][0])) {
				qsum[1][0] = qlim[1][1];
				qsum[1][1] = qlim[0][0];
			}
		}
		jsum = isum[0] | isum[1];
		if (list) {
			System.out.println("\nJ_Sum " + jsum + (jsg1 ? "   SIG = 1 " + jsg1 : ""));
		}
		if (list) {
			for (int i = 0; i < 2; i++) {
				System.out.println("K/Q/I_Sum " + i + " / " + FmtNum.fmt_dbl(qsum[i][0], 4, 0)
						+ " / " + FmtNum.fmt_dbl(qsum[i][1], 4, 0) + " / " + isum[i]);
			}
		}
		// test Q_sigma
		ksum = true;
		chk_qsg();
	}

	/**
	 * calc. Re/Rd values at q_sigma if q_sigma is within a SUM range
	 */
	public static void chk_qsg() {
		iqs1 = false;
		itsg = false;
		jtsg = true;
		qrex[0] = qrex[1] = -1.;
		qre0[0] = qre0[1] = -1.;
		// q_sigma is clamped to [0,1]. The values stay -1 and the strings stay UNDEF unless
		// q_sigma falls inside a valid sum range.
		qsig = Math.max(0., Math.min(1., qsig));
		cqsv = " = " + FmtNum.fmt_dbl(qsig, 4, 0);
		cqsg = FmtNum.fmt_dbl(qsig, 4, 0);
		ksig = isig = false;
		csg2 = csgm = csig = cre0 = "UNDEF";
		crev[0] = cr0v[0] = crev[1] = cr0v[1] = "  UNDEF";
		if ((isum[0] && qsig >= qsum[0][0] && qsig <= qsum[0][1])
				|| (isum[1] && qsig >= qsum[1][0] && qsig <= qsum[1][1])) {
			if (list) {
				System.out.println("\nCHK_QSG : Q_Sig " + qsig
						+ "\nQ_Sum[0][0/1] " + qsum[0][0] + " / " + qsum[0][1]
						+ "\nQ_Sum[1][0/1] " + qsum[1][0] + " / " + qsum[1][1]);
			}
			// At q_sigma=1 the factor 1/(1-q^2) is undefined, so dq=-1 marks that Re_0 is
			// infinite. Only the equal-Rd formula can still give a finite value there.
			double dq = qsig < 1.0 ? 1. / (1. - qsig * qsig) : -1.;
			double r0, r1;
			if (igm1) {
				r0 = r1 = 1. / (1. + qsig);
			} else if (dq > 0.) {
				r0 = dq * (1. - qsig * sqgm);
				r1 = dq * (1. - qsig / sqgm);
			} else {
				// With unequal Rd at q_sigma=1 this returns with itsg false and Re values left at
				// -1.
				return;
			}
			// Re/Rd is what remains of the curve value after Rc/Rd (beta) is taken off.
			qrex[0] = r0 - beta[0];
			qrex[1] = r1 - beta[1];
			if (list) {
				System.out.println("\nCHK_QSG ( DIM ) : Q_Rex[0]/[1] " + qrex[0] + " / " + qrex[1]);
			}
			crev[0] = " = " + FmtNum.fmt_dbl(qrex[0], 4, 0);
			crev[1] = " = " + FmtNum.fmt_dbl(qrex[1], 4, 0);
			if (dq > 0.) {
				qre0[0] = dq * qsig * sqgm;
				qre0[1] = dq * qsig / sqgm;
				cr0v[0] = " = " + FmtNum.fmt_dbl(qre0[0], 4, 0);
				cr0v[1] = " = " + FmtNum.fmt_dbl(qre0[1], 4, 0);
			} else {
				cr0v[0] = cr0v[1] = " = inf.";
				// The infinite-Re_0 case lists the shared remainder 1-beta_s-beta_g instead.
				cr1v = " = " + FmtNum.fmt_dbl(1. - beta[0] - beta[1], 4, 0);
				iqs1 = true;
			}
			itsg = true;
		}
	}

	/**
	 * encode value to string for plot
	 */
	public static String val_enc(int lin, double x) {
		String vEnc;
		if (lin != 0) {
			// Values of at least 1e3 or 1e6 are scaled and tagged K or M. For example, 12345
			// becomes 12.345 K.
			int idec = x >= 1.e06 ? 6 : x >= 1.e3 ? 3 : 0;
			x /= Math.pow(10, idec);
			// The thresholds 99.95 and 9.995 sit just below the next decade, so a value that
			// rounds up gets the format of the wider number.
			int iact = x >= 99.95 ? 1 : x >= 9.995 ? 2 : 3;
			vEnc = FmtNum.fmt_dbl(x, iact, 0)
					+ (idec == 6 ? " M" : idec == 3 ? " K" : "");
		} else {
			int iact = x >= 99.95 ? 1 : x >= 9.995 ? 2 : x >= 0.9995 ? 3 : 4;
			vEnc = FmtNum.fmt_dbl(x, iact, 0);
		}
		return vEnc;
	}
} // TsgDim
