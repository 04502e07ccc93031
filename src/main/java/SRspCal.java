import java.awt.Color;

/**
 * This class provides static utilities for computing seismometer responses for different 
 * motion quantities (displacement and velocity output, displacement, velocity and 
 * acceleration response) and damping values.
 */
public class SRspCal {
	/** internal testing mode */
	static final boolean itst = false;
	/** maximum response functions available for simultaneous plotting */
	static int MFCT = 5;
	/** colors for multiple plotting */
	static Color[] colt = {Color.red, Color.blue, Color.magenta,
		Color.cyan.darker(), Color.orange.darker()};
	/** help flag */
	static boolean help = false;
	/** info flag */
	static boolean info = false;
	/** names of the output signal choices */
	static String[] csig_tab = {"DSP_OUT", "VEL_OUT", "DSP+VEL"};
	/** signal type codes for the output signal choices */
	static int[] isig_tab = { 1, 2};
	/** number of output signal choices, including the combined choice */
	static int nsig_tab = isig_tab.length + 1;
	/** selected output signal */
	static int isel_sig = 1;
	/** names of the response choices */
	static String[] crsp_tab = {"DISPLACEMENT", "VELOCITY", "ACCELERATION",
		"DSP + VEL + ACC"};
	/** response type codes (1 : displacement, 2 : velocity, 4 : acceleration, 7 : all) */
	static int[] irsp_tab = { 1, 2, 4, 7};
	/** number of response choices, including the combined choice */
	static int nrsp_tab = irsp_tab.length;
	/** selected response */
	static int isel_rsp = 1;
	/** names of the damping choices */
	static String[] cdmp_tab = {"ALP= 0.2", "ALP= 0.5", "ALP= 0.7", "ALP= 1.0",
		"ALP= 2.0", "0.2 ... 2.0", "ADJUST"};
	/** damping mode codes (-1 : below critical, 0 : critical, 1 : above critical) */
	static int[] idmp_tab = {-1, -1, -1, 0, 1};
	/** damping values for 0.2,0.5,0.7,1,2 */
	static double[] rdmp_tab = {0.2, 0.5, 0.707, 1., 2.};
	/** total number of damping choices */
	static int ndmp_tab = rdmp_tab.length + 2;
	/** selected damping choice */
	static int isel_dmp = 1;
	/** adjustable damping value */
	static double dmpu = 0.01;
	/** header line contents for the outputs */
	static String ched = "";
	/** label of the parameter that varies between the computed functions */
	static String chdf = "";
	/** names of the computed response functions */
	static String[] cfct = new String[MFCT];
	/** signal type codes for computed response functions */
	static int[] isgf = new int[MFCT];
	/** response type codes for computed response functions (1 : displacement 2 : velocity 4 : acceleration) */
	static int[] irsf = new int[MFCT];
	/** damping mode codes for computed response functions (-1 : below critical, 0 : critical, 1 : above critical) */
	static int[] idmf = new int[MFCT];
	/** damping values for computed response functions */
	static double[] dmpf = new double[MFCT];
	/** numerator polynomials of the computed response functions */
	static PolDbl[] pzae = new PolDbl[MFCT];
	/** denominator polynomials of the computed response functions */
	static PolDbl[] pnen = new PolDbl[MFCT];
	/** maximum amplitude over all computed response functions */
	static double amxf;
	/** maximum wrapped phase over all computed response functions */
	static double pmxf;
	/** minimum wrapped phase over all computed response functions */
	static double pmnf;
	/** number of computed response functions */
	static int nfct=0;
	/** internal fixed array used to store values for phase wrapping */
	static double[] psav = new double[MFCT];
	/** internal logicals associated with values for the phase wrapping array */
	static boolean[] isav = new boolean[MFCT];
	/** most recently computed complex response */
	static CmxDbl cval = new CmxDbl();
	/** argument used in defining complex response in cval */
	static CmxDbl carg = new CmxDbl();
	/** most recently evaluated frequency argument */
	static double farg=-1.;
	/** most recently computed amplitude response */
	static double aval=-1.;
	/** most recently computed phase response */
	static double pval=0.;
	/** logical indicating if amplitude and phase values are valid */
	static boolean ival=false;
	/** index of function used to compute the cached values */
	static int ifct=-1;
	/** low frequency limit used when none is specified */
	static double fnmn=0.001;
	/** high frequency limit used when none is specified */
	static double fnmx=1000.;
	/** plot selector, -1 when none */
	static int iplt=-1;
	
	/**
	 * Set up polynomials for selected response functions.
	 * @return number of functions actually set up
	 */
	public static int srs_ini() {
		nfct=0;
		amxf=-1.;
		pmxf = pmnf=0.;
		// Selections are 1-based; any out-of-range choice leaves nfct at 0 and returns before any
		// table is read.
		if(Math.min(isel_sig, Math.min(isel_rsp, isel_dmp))<1 ||  
			isel_sig>nsig_tab || isel_rsp>nrsp_tab || isel_dmp>ndmp_tab) return nfct;
		// The last two damping choices ("0.2 ... 2.0" and "ADJUST") have no table entry, so both
		// fall back to dmpu; the damping mode is then derived from dmpu within a tolerance of
		// 0.0005 around 1.
		double damp=isel_dmp<ndmp_tab-1 ? rdmp_tab[isel_dmp-1] : dmpu;
		int idmp= isel_dmp<ndmp_tab-1 ? idmp_tab[isel_dmp-1] 
		: dmpu<0.9995 ? -1 : dmpu>1.0005 ? 1 : 0;
		// Only one of signal, response or damping may be the multi-function choice; each branch
		// returns empty when a second one is also a combination.
		if(isel_sig==nsig_tab) { // different types of signal 
			if(isel_rsp==nrsp_tab || isel_dmp==ndmp_tab-1) return nfct;
			String name=crsp_tab[isel_rsp-1].trim();
			int ind, len;
			// Collapses runs of double blanks to single blanks; a blank at index 0 stops the loop,
			// which trim() above rules out.
			while((ind=name.indexOf("  "))>0) { 
				len=name.length();
				name=name.substring(0,ind)+(ind+1<len ? name.substring(ind+1) : "");
			}
			ched="RESP TO : "+name+"   DAMPING : ALP = "+FmtNum.fmf_dbl(damp, 3,-1);
			chdf="SEIS OUT : ";
			// The combined signal choice is the last entry, so nsig_tab-1 plots one curve per
			// single signal type, here 2.
			nfct=nsig_tab-1;
			for(int k=0; k<nfct; k++) {
				cfct[k] = csig_tab[k];
				isgf[k] = isig_tab[k];
				irsf[k] = irsp_tab[isel_rsp-1];
				idmf[k] = idmp; 
				dmpf[k] = damp; 
			}
		} else if(isel_rsp==nrsp_tab) { // different types of response 
			if(isel_sig==nsig_tab || isel_dmp==ndmp_tab-1) return nfct;
			String name=csig_tab[isel_sig-1].trim();
			int ind, len;
			while((ind=name.indexOf("  "))>0)  { 
				len=name.length();
				name=name.substring(0,ind)+(ind+1<len ? name.substring(ind+1) : "");
			}
			ched="SEIS OUT : "+name+"   DAMPING : ALP = "+FmtNum.fmf_dbl(damp, 3,-1);
			chdf="RESP TO : ";
			// The "DSP + VEL + ACC" entry is excluded, giving three curves for codes 1, 2 and 4.
			nfct=nrsp_tab-1;
			for(int k=0; k<nfct; k++) {
				cfct[k] = crsp_tab[k];
				irsf[k] = irsp_tab[k];
				isgf[k] =  isig_tab[isel_sig-1];
				idmf[k] =  idmp; 
				dmpf[k] =  damp; 
			}
		} else if(isel_dmp==ndmp_tab-1) { 
			if(isel_sig==nsig_tab || isel_rsp==nrsp_tab) return nfct;
			String name=csig_tab[isel_sig-1].trim();
			int ind, len;
			while((ind=name.indexOf("  "))>0)  { 
				len=name.length();
				name=name.substring(0,ind)+(ind+1<len ? name.substring(ind+1) : "");
			}
			ched="SEIS OUT : "+name+"   RESP TO : "+crsp_tab[isel_rsp-1];
			chdf="DAMPING : ";
			// The damping sweep covers the five tabled values, leaving out the sweep and ADJUST
			// entries themselves.
			nfct=ndmp_tab-2;
			for(int k=0; k<nfct; k++) {
				cfct[k] = cdmp_tab[k];
				idmf[k] =  idmp_tab[k];
				dmpf[k] =  rdmp_tab[k];
				isgf[k] =  isig_tab[isel_sig-1];
				irsf[k] =  irsp_tab[isel_rsp-1];
			}
		} else {
			nfct=1;
			String name=crsp_tab[isel_rsp-1].trim();
			int ind, len;
			while((ind=name.indexOf("  "))>0)  { 
				len=name.length();
				name=name.substring(0,ind)+(ind+1<len ? name.substring(ind+1) : "");
			}
			ched="RESP TO : "+name+"   DAMPING : ALP = "+FmtNum.fmf_dbl(damp, 3,-1);
			chdf="SEIS OUT : ";
			cfct[0] = csig_tab[isel_sig-1];
			isgf[0] =  isig_tab[isel_sig-1];
			irsf[0] =  irsp_tab[isel_rsp-1];
			idmf[0] =  idmp; 
			dmpf[0] =  damp; 
		}
		// now define all of the polynomials 
		for(int k=0; k<nfct; k++) {
			String name=cfct[k].trim();
			int ind, len;
			// Unlike the header loops, this removes every inner blank, so a name like "0.2 ...
			// 2.0" would lose all spaces.
			while((ind=name.indexOf(" "))>0)  { 
				len=name.length();
				name=name.substring(0,ind)+(ind+1<len ? name.substring(ind+1) : "");
			}
			cfct[k]=name;
			// Existing polynomials are reused when they hold at least three coefficients,
			// otherwise replaced.
			if(!(pnen[k] instanceof PolDbl) || pnen[k].mcof<3) pnen[k] = new PolDbl(3);
			else pnen[k].pol_zer();
			if(!(pzae[k] instanceof PolDbl) || pzae[k].mcof<3) pzae[k] = new PolDbl(3);
			else pzae[k].pol_zer();
			// denominator s**2 + 2*damping*s + 1
			pnen[k].rcof[2]= pnen[k].rcof[0] = pnen[k].ramp = 1.0;
			pnen[k].rcof[1] = 2.0*dmpf[k];
			pnen[k].ncof=3;
			pzae[k].rcof[0] = pzae[k].ramp = 1.0;
			pzae[k].ncof=1;
			// number the extra zeroes at the origin
			pzae[k].nshf = (irsf[k]==1 ? 2 : (irsf[k]==2 ? 1 :0)) + (isgf[k]==2 ? 1 : 0);
		}
		// Refreshes amxf, pmnf and pmxf over the default range so callers see limits for the new
		// functions.
		srs_amx(fnmn, fnmx);
		return nfct;
	}
	
	
	/**
	 * Compute the maximum value for the response functions in the indicated frequency range.
	 * @param fmin low frequency limit
	 * @param fmax high frequency limit
	 * @return the maximum amplitude
	 */
	public static double srs_amx(double fmin, double fmax) {
		amxf=-1.;
		pmnf=0.; // minimum phase
		pmxf=0.; // maximum phase
		if(nfct<1) return -1.;
		// compute a max and min in a loop
		for(int ifc=0; ifc<nfct; ifc++) {
			srs_rsw(ifc);
			double ampi;
			int    ncnt=0;
			double flog=Math.pow(10.,0.125); // eighth-decade frequency steps
			double fr=fmin;
			double phs=0., ph0=0.; // highest and lowest wrapped phase
			double frm=fr, amax=-1.;
			
			// Eighth-decade steps with at most 201 samples; fmin 0.001 to fmax 1000 takes 49
			// steps.
			for(int i3=0; i3<=200 && Math.abs(fr)<=Math.abs(fmax); i3++, fr *= flog) {
				if((ampi=srs_amp(fr, ifc)) > amax ) {
					amax=ampi;
					frm=fr;
				}
				double phw=srs_phw(fr, ifc);
				if(ncnt==0) ph0=phs=phw;
				else {
					ph0= Math.min(ph0,phw); 
					phs= Math.max(phs,phw); 
				} 
				ncnt += 1;
			}
			// A fmin above fmax yields no samples and aborts all remaining functions.
			if(ncnt<1) {
				return -1.;
			}
			// refine the estimate of maximum response around the peak frequency
			double fa=frm/flog;
			double fb=frm*flog;
			// The refinement step is flog to the 1/8 power, so 20 steps scan the band from
			// frm/flog upward by about one quarter of the bracket width.
			fr = Math.exp(0.125*Math.log(flog));
			int ii = 0;
			while(ii<20 && Math.abs(fa) <= Math.abs(fb)) { 
				amax=Math.max(amax, srs_amp(fa, ifc));
				fa *= fr;
				ii += 1;
			}
			amxf = Math.max(amax, amxf);
			if(ifc==0) {
				pmnf=ph0; 
				pmxf=phs; 
			} else {
				pmnf = Math.min(pmnf, ph0); 
				pmxf = Math.max(pmxf, phs); 
			}
			// Clears the saved wrap phase so later callers start phase unwrapping afresh.
			srs_rsw(ifc);
		}
		// collapse some values to make axis annotation better
		double ann=90.*Math.round((float)(pmnf/90.));
		if(pmnf>=ann-0.50 && pmnf<=ann+10.) pmnf=ann;
		ann=90.*Math.round((float)(pmxf/90.));
		if(pmxf<=ann+0.50 && pmxf>=ann-10.) pmxf=ann;
		return amxf;
	}
	
	/**
	 * Compute the complex value for response function ifct at a frequency farg.
	 * @param farg frequency to compute amplitude and phase
	 * @param ifct response function index
	 * @return CmxDbl with the complex response, or null if it could not be computed
	 */
	public static CmxDbl srs_cmx(double farg, int ifct) {
		ival=false;
		// Invalidates the cache first so a failed evaluation can never be mistaken for a cached
		// value.
		SRspCal.ifct=-1;
		if(ifct <0 || ifct>=nfct) return null;
		// evaluate on the imaginary axis at farg
		SRspCal.carg.real=0.; 
		SRspCal.carg.imag=SRspCal.farg=farg;
		// Both the numerator evaluation and the division must succeed; either returning a
		// non-CmxDbl leaves ival false and the result null.
		if(!((ival= pzae[ifct].pol_cmx(carg, cval) instanceof CmxDbl)
		&& (ival= cval.cmx_div(pnen[ifct].pol_cmx()) instanceof CmxDbl))) 
			return null; 
		aval=cval.cmx_abs();
		pval=cval.cmx_phs();
		SRspCal.ifct=ifct;
		return cval;
	}
	
	/**
	 * Clear the saved wrap phase of one response function.
	 * @param ifc value between 0 and nfct-1 inclusive for which to clear
	 */
	public static void srs_rsw(int ifc) {
		int i=Math.max(0,ifc);
		// Clears at most one slot, clamping the index into 0..MFCT-1 range bounds.
		int n=Math.min(MFCT,i+1);
		for(; i<n; i++) isav[i]=false;
	}
	
	/**
	 * Compute a wrapped phase using an internally-defined variable and return.
	 * @param f frequency
	 * @param ifc response function index
	 * @return a wrapped phase
	 */
	public static double srs_cpw(double f, int ifc) {
		double result=0;
		if(ifc<0 || ifc>=nfct) return result;
		double phs=srs_phs(f, ifc);
		// Unwraps by shifting in whole turns until within 150 degrees of the previous phase, so
		// calls must proceed in small frequency steps.
		if(isav[ifc]) {
			while(phs-psav[ifc]> 150.) phs -= 360.;
			while(phs-psav[ifc]<-150.) phs += 360.;
		}
		psav[ifc]=result=phs;
		isav[ifc]=true;
		return result;
	}
	
	/**
	 * Set up wrapped phases by cycling through the domain.
	 * @param fmax maximum frequency in range
	 * @param ifc response function index
	 */
	public static void srs_ipw(double fmax, int ifc) {
		if(ifc<0 || ifc>=nfct) return;
		isav[ifc]=false; 
		// Starting three decades below the default low limit lets the unwrapping settle on a
		// continuous branch before the requested frequency.
		double f=0.001*fnmn;
		srs_cpw(f , ifc);
		if(isav[ifc]) {
			while(psav[ifc]<-1.) psav[ifc] += 360.;
			double flog=Math.pow(10., .125);
			while(Math.abs(f) < Math.abs(fmax)) {
				srs_cpw(f, ifc);
				f *= flog;
			}
		}
	}
	
	/**
	 * Compute a wrapped phase for the frequency and return.
	 * @param f frequency at which to compute phase values
	 * @param ifc response function index
	 * @return phase response at f and in a form that avoids a huge number of excursions.
	 */
	public static double srs_phw(double f, int ifc) {
		if(ifc<0 || ifc>=nfct) return 0.;
		// The first call for a function walks up to f to establish the phase branch.
		if(!isav[ifc]) srs_ipw(f, ifc);
		return srs_cpw(f, ifc);
	}
	
	
	/**
	 * Compute the amplitude for the frequency and response function specified by ifc.
	 * @param f frequency to compute amplitude
	 * @param ifc response function index
	 * @return amplitude response at f
	 */
	public static double srs_amp(double f, int ifc) {
		if(ifc<0 || ifc>=nfct) return -1.;
		// Cached values are reused only for the same function and a frequency within a relative
		// 1e-6 of the last one.
		if(ifc!=ifct || !ival || Math.abs(f-farg) >= 0.000001*Math.abs(farg))
			srs_cmx(f, ifc);
		if(!ival) return -1.0;
		return aval;
	}
	
	/**
	 * Compute the phase response for the frequency and response function specified by ifc.
	 * @param f frequency to compute phase
	 * @param ifc response function index
	 * @return phase response
	 */
	public static double srs_phs(double f, int ifc) {
		if(ifc<0 || ifc>=nfct) return 0.;
		if(ifc!=ifct || !ival || Math.abs(f-farg) >= 0.000001*Math.abs(farg))
			srs_cmx(f, ifc);
		if(!ival) return 0.0;
		return pval;
	}
	
	
	/**
	 * Make summary table of values of amplitude and phase 
	 * for implemented response functions.
	 */
	public static void srs_dsp() {
		FmtNum.mes_out("\n"+ched+"\n");
		// The label column is padded or cut to exactly 10 characters.
		String out = (chdf+"          ").substring(0,10);
		for(int i=0; i<nfct; i++) {
			String curr = cfct[i].trim();
			int l = curr.length();
			// Each column header is right-aligned in 17 characters; the first is shifted one
			// place.
			out += ("                 "+curr).substring(l+(i==0 ? 1 : 0));
		}
		out += "\n  Freq/F0";
		for(int i=0; i<nfct; i++) out += "      Ampl   Phas";
		double flog=Math.pow(10.,1./16.);
		double fr=fnmn;
		// Sixteenth-decade steps; the 1% margin keeps fnmx itself despite rounding, and the header
		// repeats every 16 lines, i.e. each decade.
		for(int i3=0; i3<=200 && fr<=fnmx*1.01; i3++, fr *= flog) {
			if(i3%16==0) FmtNum.mes_out(out);
			String cln=FmtNum.fme_dbl(fr,9,2,0);
			for(int k=0; k<nfct; k++) {
				cln += FmtNum.fme_dbl(srs_amp(fr, k), 10, 2, 0) +
				FmtNum.fmf_dbl(srs_phw(fr, k), 7, 1, 1);
			}
			FmtNum.mes_out(cln);
		}
	}
}
