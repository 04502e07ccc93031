/**
 * A minimal, self-contained polynomial class.  It supports creation of
 * simple s- and z-domain polynomials, basic arithmetic, evaluation along
 * the real axis, evaluation at complex arguments using {@link CmxDbl},
 * and formatted display via {@link FmtNum}.
 *
 * <p>The class also holds the static first order factors
 * {@link #p1mz} and {@link #p1pz} (set up by {@link #p1m_ini()} and
 * {@link #p1p_ini(double)}) and the scratch buffer {@link #rtmp} used by
 * {@link #pol_mul(int, double[], int, double[], double[])}.
 */
public class PolDbl {
	static final boolean itst = false;
	static final int MPOL = 128;

	/** status flag */
	static boolean iscf = false;

	/** number of coefficients of the temporary result produced by {@link #pol_mul(int,double[],int,double[],double[])} */
	static int mtmp = 0;

	/** degree of the temporary result produced by {@link #pol_mul(int,double[],int,double[],double[])} */
	static int ntmp = -1;

	/** scratch coefficient buffer */
	static double[] rtmp = new double[MPOL + 1];

	/** argument of {@link #pol_val(double)} */
	static double rarg = 0.0;
	/** real result of {@link #pol_val(double)} */
	static double rval = 0.0;

	/** state of the complex evaluation: 0 no argument, 1 argument set, 2 evaluated */
	static int icmx = 0;
	/** argument of {@link #pol_cmx()} */
	static CmxDbl carg = new CmxDbl();
	/** complex result of {@link #pol_cmx()} */
	static CmxDbl cval = new CmxDbl();

	/** maximum number of coefficients */
	int mcof;
	/** number of coefficients in use */
	int ncof;
	/** power shift of the argument applied to the whole polynomial */
	int nshf;
	/** amplitude factor of the polynomial */
	double ramp;
	/** coefficients, lowest order first */
	double[] rcof;

	/** first order factor (1 - z) */
	static PolDbl p1mz = null;
	/** first order factor (1 + z) with amplitude 0.5/period */
	static PolDbl p1pz = null;

    /** Static message buffer for formatted dump output. */
    static String cmes_txa = "";
	
	/*  Einbeiniger / Zweibeiniger Operator */
	
	public static void p1m_ini() {
		if (!(p1mz instanceof PolDbl)) {
			p1mz = new PolDbl(2);
			p1mz.ncof = 2;
			p1mz.nshf = 0;
			p1mz.ramp = 1.;
			p1mz.rcof[0] = 1.;
			p1mz.rcof[1] = -1.;
		}
	}

	static void p1p_ini(double period) {
		if (!(p1pz instanceof PolDbl)) {
			p1pz = new PolDbl(2);
			p1pz.ncof = 2;
			p1pz.nshf = 0;
			p1pz.ramp = 1.;
			p1pz.rcof[0] = 1.;
			p1pz.rcof[1] = 1.;
		}
		if (period > 0.) p1pz.ramp = 0.5/period;
	}

	static void p1p_ini() {
		p1p_ini(-1.);
	}
	
	/**
	 * Creates a PolDbl object with the specified parameters.<br>
	 * The number of coefficients of the newly allocated PolDbl is set to '0'
	 * and a valid operation is only possible after a call to one of the setup routines.
	 * 
	 * @param ncf specifies the maximum number of coefficients that can be set (= degree+1).
	 *            Values smaller than 1 will be replaced by 1.
	 */
	
	public PolDbl(int ncf) {
		super();
		mcof = Math.max(1, ncf);
		rcof = new double[mcof];
		pol_zer();
	}

	public PolDbl(double freq) {
		mcof = 2;
		rcof = new double[mcof];
		pol_sp1(freq);
	}

	public PolDbl(double damp, double freq) {
		mcof = 3;
		rcof = new double[mcof];
		pol_sp2(damp, freq);
	}

	public PolDbl pol_zer() {
		for (ncof = 0; ncof < mcof; ++ncof) rcof[ncof] = 0.;
		ramp = 1.;
		nshf = 0;
		ncof = 0;
		return this;
	}

	public PolDbl pol_one() {
		pol_zer();
		if (mcof > 0) {
			rcof[0] = 1.;
			ncof = 1;
			return this;
		} else {
			return null;
		}
	}

	public PolDbl pol_cpy(PolDbl pola) {
		pol_zer();
		if ((pola instanceof PolDbl) && pola.ncof <= mcof) {
			for (ncof = 0; ncof < pola.ncof; ++ncof) {
				rcof[ncof] = pola.rcof[ncof];
			}
			ramp = pola.ramp;
			nshf = pola.nshf;
			return this;
		} else {
			return null;
		}
	}

	public PolDbl pol_mpy(PolDbl polb) {
		int k, l, namx;
		
		if ((polb instanceof PolDbl) && (Math.min(ncof, polb.ncof) >= 1) &&
			((namx = ncof + polb.ncof - 1) <= mcof)) {
			// Clears the slots above the current degree so stale values cannot enter the
			// convolution.
			for (k = ncof; k < namx; ++k) {
				rcof[k] = 0.;
			}
			for (k = namx - 1; k >= 0; --k) {
				double sum = 0.;
				for (l = 0; l < polb.ncof; ++l) {
					int n = k - l;
					if (n >= 0 && n < ncof) sum += rcof[n]*polb.rcof[l];
				}
				rcof[k] = sum;
			}
			ncof = namx;
			ramp *= polb.ramp;
			nshf += polb.nshf;
			return this;
		} else {
			ncof = 0;
			return null;
		}
	}

	public PolDbl pol_mpy(PolDbl pola, PolDbl polb) {
		if (pol_cpy(pola) instanceof PolDbl) {
			return pol_mpy(polb);
		} else {
			return null;
		}
	}

	public PolDbl pol_add(int pmod, PolDbl polb) {
		int k, namx, nshm;
		double[] rsum;

		if ((polb instanceof PolDbl) && polb.ncof >= 1 && polb.ncof <= mcof) {
			// Both operands are aligned on the smaller power shift, e.g. shifts 1 and 3 give nshm
			// 1 and offsets 0 and 2 into the sum.
			nshm = Math.min(nshf, polb.nshf);
			if (pmod >= 0) {
				namx = Math.max(ncof + nshf, polb.ncof + polb.nshf) - nshm;
			} else {
				namx = Math.max(ncof + nshf, polb.ncof + polb.nshf) - nshm;
			}
			if (namx <= mcof) {
				// A separate buffer is needed because the sum reads rcof with an offset while the
				// result is written from index 0.
				rsum = new double[namx];
			} else {
				ncof = 0;
				return null;
			}
			int mm = (pmod >= 0) ? 1 : -1;
			for (k = 0; k < namx; ++k) {
				int na = k + nshm - nshf;
				int nb = k + nshm - polb.nshf;
				rsum[k] = 0.;
				if (na >= 0 && na < ncof) rsum[k]  =  ramp*rcof[na];
				if (nb >= 0 && nb < polb.ncof) rsum[k] += (mm * polb.ramp * polb.rcof[nb]);
			}
			for (k = 0; k < namx; ++k) {
				rcof[k] = rsum[k];
			}
			ncof = namx;
			nshf = nshm;
			// Each operand's amplitude is folded into the coefficients, so the sum carries
			// amplitude 1.
			ramp = 1.;
			return this;
		} else {
			ncof = 0;
			return null;
		}
	}

	public PolDbl pol_add(PolDbl polb) {
		return pol_add(1, polb);
	}

	public PolDbl pol_sub(PolDbl polb) {
		return pol_add(-1, polb);
	}

	public PolDbl pol_add(PolDbl pola, PolDbl polb) {
		if (pol_cpy(pola) instanceof PolDbl) {
			return pol_add(1, polb);
		} else {
			return null;
		}
	}

	public PolDbl pol_sub(PolDbl pola, PolDbl polb) {
		if (pol_cpy(pola) instanceof PolDbl) {
			return pol_add(-1, polb);
		} else {
			return null;
		}
	}

	/*  multiplication of coefficients by scalar */
	
	public PolDbl pol_scl(double scfa) {
		int k;
		
		ramp *= scfa;
		// The combined factor multiplies every coefficient and ramp is reset, so the polynomial
		// keeps its value; an empty polynomial returns null.
		for (k = 0; k < ncof; ++k) rcof[k] *= ramp;
		ramp = 1.;
		return ((ncof > 0) ? this : null);
	}
	
	/* fold the amplitude factor into the coefficients */
	
	public PolDbl pol_scl() {
		return pol_scl(1.);
	}
	
	/* * Returns maximum absolute value of coefficients */
	
	public double pol_rmx() {
		int k;
		double rmax;
		
		rmax = 0.;
		for (k = 0; k < ncof; ++k) {
			rmax = Math.max(rmax, Math.abs(rcof[k]));
		}
		return rmax;
	}
	
	/* normalize the constant coefficient to 1, moving its value into ramp */
	
	public PolDbl pol_nrm() {
		double rmax, fact;
		int k;
		
		rmax = pol_rmx();
		// Fails when all coefficients are zero or the constant term is negligible against the
		// largest one, which would make the division blow up.
		if (rmax > 0. && Math.abs(fact = rcof[0]) >= 1e-96*rmax) {
			rcof[0] = 1.;
			for (k = 1; k < ncof; ++k) rcof[k] /= fact;
			ramp *= fact;
			return this;
		} else {
			return null;
		}
	}
	
	/* * Returns value of polynomial along real axis */
	
	public double pol_val(double x) {
		int k;
		double fact;
		
		rval = 0.;
		rarg = x;
		fact = 1.0;
		for (k = ncof - 1; k >= 0; --k) {
			rval *= rarg;
			rval += rcof[k];
		}
		rval *= ramp;
		// A negative shift divides by x to that power; at x = 0 the division is skipped and the
		// unshifted value is returned.
		for (k = 0; k < Math.abs(nshf); ++k) {
			fact *= rarg;
		}
		if (nshf > 0) {
			rval *= fact;
		} else if (fact != 0.) {
			rval /= fact;
		}
		return rval;
	}
	
	/* Returns value of polynomial at a complex argument */
	
	public CmxDbl pol_cmx() {
		return pol_cmx(null);
	}
	
	public CmxDbl pol_cmx(CmxDbl carx) {
		int k;
		CmxDbl fact;
		
		cval.real = cval.imag = 0.0;
		if (carx instanceof CmxDbl) carx.real = carx.imag = 0.0;
		// Needs an argument set beforehand (icmx at least 1) and at least one coefficient;
		// otherwise the result is zero and null is returned.
		if (Math.min(1, icmx) < 1 || ncof < 1) return null;
		for (k = ncof - 1; k >= 0; --k) {
			cval.cmx_mpy(carg);
			cval.real += rcof[k];
		}
		if (nshf != 0) {
			fact = new CmxDbl(1., 0.);
			for (k = 0; k < Math.abs(nshf); ++k) {
				fact.cmx_mpy(carg);
			}
			if (nshf > 0) {
				cval.cmx_mpy(fact);
			} else if (fact.cmx_abs() > 1e-96*cval.cmx_abs()) {
				cval.cmx_div(fact);
			}
		}
		icmx = 2;
		cval.real *= ramp;
		cval.imag *= ramp;
		
		if (carx instanceof CmxDbl) {
			carx.real = cval.real;
			carx.imag = cval.imag;
			return carx;
		} else {
			return cval;
		}
	}
	
	public CmxDbl pol_cmx(CmxDbl carx, CmxDbl cary) {
		icmx = 0;
		if (carx instanceof CmxDbl) {
			carg.real = carx.real;
			carg.imag = carx.imag;
			icmx = 1;
		}
		return pol_cmx(cary);
	}
	
	/* Returns value of polynomial along imaginary axis */
	
	public CmxDbl pol_cmx(double gfrq) {
		return pol_cmx(gfrq, null);
	}
	
	public CmxDbl pol_cmx(double gfrq, CmxDbl carx) {
		carg.real = 0.;
		// Evaluates on the imaginary axis at s = j*2*pi*f, e.g. f = 1 gives carg = (0, 6.283).
		carg.imag = 2.0*Math.PI*gfrq;
		icmx = 1;
		return pol_cmx(carx);
	}
	
	/* Defines first order polynomial */
	
	public PolDbl pol_sp1(double fpol) {
		pol_zer();
		if (mcof < 2 || fpol <= 0.) return null;
		// Gives 1 + s/w with w = 2*pi*fpol, stored as ramp w times (1/w)... coefficients 1 and
		// 1/w; ramp holds w.
		ramp = 2.0*Math.PI*fpol;
		rcof[0] = 1.;
		rcof[1] = 1.0/ramp;
		ncof = 2;
		return this;
	}
	
	/* Defines 2nd order polynomial */
	
	public PolDbl pol_sp2(double dpol, double fpol) {
		pol_zer();
		if (mcof < 3 || dpol <= 0. || fpol <= 0.) return null;
		ramp = 2.0*Math.PI*fpol;
		rcof[0] = 1.;
		// Gives 1 + 2*d*s/w + s^2/w^2; ramp ends as w squared.
		rcof[1] = 2.0*dpol/ramp;
		ramp *= ramp;
		rcof[2] = 1.0/ramp;
		ncof = 3;
		return this;
	}
	
	/* Product of two 2nd order polynomials with the middle coefficient reduced by factor tsft */
	
	public PolDbl pol_sg4(PolDbl ppl1, PolDbl ppl2, double tsft) {
		pol_zer();
		if (!(tsft < 0. || tsft > 1.)) {
			if ((pol_cpy(ppl1) instanceof PolDbl) && ncof == 3 && nshf == 0) {
				if ((pol_mpy(ppl2) instanceof PolDbl) && ncof == 5 && nshf == 0) {
					// The middle coefficient of the product gains the cross term of both first
					// order coefficients; tsft between 0 and 1 removes that share of it, rescaled
					// by the product ramp.
					rcof[2] -= tsft * ppl1.ramp * ppl1.rcof[1] * ppl2.ramp * ppl2.rcof[1] / ramp;
					return this;
				}
			}
		}
		ncof = 0;
		return null;
	}
	
	/*
	 * Creates z-domain polynomial from s-domain polynomial "poll"
	 */
	
	public PolDbl pol_s2z(PolDbl poll, double clab) {
		pol_zer();
		if (!(poll instanceof PolDbl) || poll.ncof < 1 ||
			poll.ncof > mcof || clab <= 0.) return null;
		if (!(p1mz instanceof PolDbl)) {
			p1m_ini();
		}
		// Sets the (1+z) factor amplitude to 0.5/clab, which is carried through ramp in every
		// product.
		p1p_ini(clab);
		
		PolDbl pzm = new PolDbl(poll.ncof + 2);
		// cnrm is computed but the result does not depend on it.
		double cnrm = 1./poll.rcof[0];
		int k;
		// Each term a_i*s^i becomes a_i*(1-z)^i*(1+z)^(n-1-i), so all terms share degree n-1 and
		// can be summed.
		for (int i = 0; i < poll.ncof; ++i) {
			pzm.pol_one();
			pzm.ramp = poll.rcof[i];
			for (k = 0; k < i; ++k) {
				pzm.pol_mpy(p1mz);
			}
			for (; k < poll.ncof - 1; ++k) {
				pzm.pol_mpy(p1pz);
			}
			for (k = 0; k < poll.ncof; ++k) {
				// Rounds the factor coefficients to integers; products of (1-z) and (1+z) with
				// amplitude 1 are integer binomial sums.
				pzm.rcof[k] = Math.round((float) pzm.rcof[k]);
			}
			pol_add(pzm);
		}
		ramp *= poll.ramp;
		pzm = null;
		return this;
	}
	
	/*
	 * Polynomial multiplication in double precision
	 * Result is stored in static array "rtmp[]" and copied to "rs" if given
	 */
	
	public static int pol_mul(int ma, double[] ra, int mb, double[] rb, double[] rs) {
		int j, k, m, n;
		double ra_j;
		
		ntmp = -1;
		mtmp = 0;
		if (ma < 0 || !(ra instanceof double[]) || mb < 0
			|| !(rb instanceof double[])
			|| (ma + mb) > MPOL) {
			return ntmp;
		}
		// Result degree is ma+mb; with ma 2 and mb 1 that is degree 3 and 4 coefficients, bounded
		// by MPOL so rtmp never overflows.
		mtmp = 1 + (ntmp = ma + mb);
		for (k = 0; k <= ntmp; ++k) {
			rtmp[k] = 0.;
		}
		for (j = 0; j <= ma; ++j) {
			ra_j = ra[j];
			m = 0;
			n = j;
			while (true) {
				if (m <= mb) {
					rtmp[n] += ra_j * rb[m];
					++m;
					++n;
				} else {
					break;
				}
			}
		}
		if (rs instanceof double[]) {
			for (k = 0; k < mtmp; ++k) {
				rs[k] = rtmp[k];
			}
		}
		return ntmp;
	}
	
	public static int pol_mul(
					PolDbl pa,
					PolDbl pb,
					PolDbl ps) {
		boolean ifx = ps instanceof PolDbl;
		// The output is marked empty before any check, so a failed call leaves ps with no
		// coefficients.
		if (ifx) ps.ncof = ps.mcof = 0;
		ntmp = -1;
		mtmp = 0;
		if (!(pa instanceof PolDbl)) return ntmp;
		if (!(pb instanceof PolDbl)) return ntmp;
		pol_mul(
			pa.ncof - 1, pa.rcof,
			pb.ncof - 1, pb.rcof,
			(ifx ? ps.rcof : null));
		// ps.rcof must already hold ntmp+1 values; its capacity is then set to the result size.
		if (ifx) ps.mcof = ps.ncof = ntmp + 1;
		return ntmp;
	}
	
	/* prints the polynomial via FmtNum.mes_out */
    public void pol_dsp(String name) {
        pol_dsp(name, 0);
    }

    public void pol_dsp(String pnam, int pt) {
        int i, k, kmx;

        if (pnam instanceof String && pnam.length() > 0) {
            cmes_txa = pnam + " : ";
            // Long names push the coefficient output to a new line.
            if (cmes_txa.length() > 20) cmes_txa = cmes_txa + "\n";
        } else {
            cmes_txa = "POL : ";
        }
        if (pt == 1) {
            cmes_txa += "N_Cof " + ncof
                    + "   R_Amp " + FmtNum.fme_dbl(ramp, 3, 1)
                    + ((nshf != 0) ?
                        " x (j*\u03c9)^" + ((nshf > 0) ? "+" : "") + nshf : "");
        } else if (pt == 2) {
            cmes_txa += "N_Cof " + ncof
                    + "   R_Amp " + FmtNum.fme_dbl(ramp, 3, 1)
                    + ((nshf != 0) ?
                        " x Z^" + ((nshf > 0) ? "+" : "") + nshf : "");
        } else {
            cmes_txa += "M/N_Cof " + mcof + " / " + ncof
                    + "   N_Shf " + nshf
                    + "   R_Amp " + FmtNum.fme_dbl(ramp, 3, 1);                    
        }
        FmtNum.mes_out(cmes_txa);
        cmes_txa = "COF :";
        if (!(rcof instanceof double[])) {
            FmtNum.mes_out(cmes_txa + " !!! UNDEF !!!");
        } else if (ncof < 1) {
            FmtNum.mes_out(cmes_txa + " !!! EMPTY !!!");
        } else {
            i = 0;
            // Coefficients are printed five per line.
            while (i < ncof) {
                if (i > 0) cmes_txa = "     ";
                kmx = Math.min(i + 5, ncof);
                for (k = i; k < kmx; ++k) {
                    cmes_txa += FmtNum.fme_dbl(rcof[k], 11, 3, 1);
                }
                FmtNum.mes_out(cmes_txa);
                i += 5;
            }
        }
    }
}
