/*
 * Computes and tabulates the responses of up to four transfer functions to a chosen test input.
 * Each function is held both as an s-plane form (SplXfr) and as a z-transformed recursive filter
 * at the sampling rate fsmp. fct_ini resets everything through fct_res, normalises each s-form,
 * derives the z-form and its PolRec recursion, and builds the input spectrum through cal_fft;
 * fct_lim then fixes the frequency span and time length and fills amplitude, phase and time-scale
 * data through fct_amx and frc_amx. Per-channel state lives in the bit masks ista, iamp, iphs and
 * irmx, laid out by mskt, and getters, fct_dxf and frc_dsp read it. Phase and recursion results
 * depend on the previous call, and several buffers and scratch values are static and so shared by
 * all instances.
 */
import java.awt.Color;

public class FctCal {

    static final boolean ITST = false;
    static final int MFCT = 4;
    /**
     * Covers the four s-form bits (0x00f) and the four z-form bits (0xf00) of mskt; mask limits
     * every single-bit decoder such as get_amx(int).
     */
    static final int MASK = 0x0f0f;
    static int mfct = MFCT;
    static int mask = MASK;
    static final Color[][]
        colt = { 
		{ Color.magenta, new Color(0xf0,0,0xf0) },
		{ new Color(0,0xf0,0xf0), Color.cyan.darker() },
		{ new Color(0,0x60,0xff), new Color(0,0,0xd0) },
		{ Color.orange, Color.orange.darker() } 
	    };
    static final Color
        coli = Color.red;
    /**
     * Input-signal labels indexed by ifci - 1, so IDEL (1) is "DELTA IMP" and ISWU (6) the up
     * sweep; mfci bounds that index in frc_dsp.
     */
    static final String[] 
        cfci = { "DELTA IMP", "UNIT STEP", "KUEPPERS_2", "K_2 x HANNING",
            "DOWN SWEEP", "     UP  SWEEP" };
    /**
     * Bit of channel k1 and form k2: k2 0 is the s-form in bits 0 to 3, k2 1 the z-form in bits 8
     * to 11, e.g. channel 2's z-form is 0x400. The status masks ista, iamp, iphs and irmx all use
     * this layout.
     */
    static final int[][] mskt = {
        { 0x001, 0x100 }, { 0x002, 0x200 }, { 0x004, 0x400 }, { 0x008, 0x800 } };
    static final int MFCI = cfci.length;
    static int mfci = MFCI;
    /**
     * One-based codes for ifci; 0 means no input selected, for which frc_inp returns 0.
     */
    static final int
        IDEL = 1,
        ISTP = 2,
        IKUP = 3,
        IKPH = 4,
        ISWD = 5,
        ISWU = 6;
    /**
     * Response kinds; frc_amx appends "/s]" to the input unit when irsp is 2 and "/s^2]" when it
     * is 3.
     */
    static final int
        IDSP = 1,
        IVEL = 2,
        IACC = 3;
    static final int
        JDIR = 0,
        JDSP = 1,
        JVEL = 2,
        JGAL = 3,
        JSTV = 4,
        JSTS = 5;
    static final int
        KSYS = 0,
        KSEI = 1,
        KGAL = 2,
        KHP1 = 3;

    /**
     * Input amplitude applied to physical outputs; frc_amx recomputes it from the peak responses,
     * capped at 1e-2.
     */
    double ampi = 1.E-6;
    static final String[]
        cfcl = { "1 E4 SMP", "5000 SMP", "2000 SMP", "1000 SMP", " 500 SMP", 
                " 200 SMP", " 100 SMP", "  50 SMP", "  20 SMP", "  10 SMP" };
    /**
     * Pulse lengths in samples for IKUP and IKPH, paired by index ilfi with the labels in cfcl;
     * ilfi 3 gives 1000 samples.
     */
    static final int[]
        lfci = { 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10 };
    static final int 
        MLFI = lfci.length;
    static final double[] fsmp_tab = { 800., 400., 200., 80., 20., 1. };
    /**
     * Positions in fsmp_tab counted from one: I800 is 1 (fsmp_tab[0] = 800), I_20 is 5
     * (fsmp_tab[4] = 20), I_01 is 6 (fsmp_tab[5] = 1), and I_NA 0 names no entry.
     */
    static final int 
        mtab_fsm = fsmp_tab.length,
        I_01 = mtab_fsm,
        I_20 = mtab_fsm - 1,
        I_80 = mtab_fsm - 2,
        I200 = mtab_fsm - 3,
        I400 = mtab_fsm - 4,
        I800 = mtab_fsm - 5,
        I_NA = 0;
//
    int ista, iamp, iphs, irmx;
    /**
     * s-form per channel; the matching z-form in zplx exists only while that channel's mskt[k][1]
     * bit is set in ista.
     */
    SplXfr[] splx;
    ZplXfr[] zplx;
    /**
     * ifci selects the input signal (IDEL to ISWU), ilfi the pulse length in lfci, irsp the
     * response kind for the input unit, and iprg 3 adds csg2 labels in frc_dsp.
     */
    int ifci, ilfi, irsp, iprg;
    /**
     * fmin and fmax bound the frequency scans and are set by fct_lim; delt must stay 1 / fsmp,
     * since every time-to-sample conversion uses it.
     */
    double fmax, fmin, fsmp, delt;
    boolean ifrq, help, info, lowp, islp;
    /**
     * Text per channel and form, [k1][0] for the s-form and [k1][1] for the z-form; fct_res sets
     * them to "UNDEF" or "[UDF]".
     */
    String[][] csys, csig, crsp, cdim, cdot, cdin, csgh;
    /**
     * amax, pmin and pmax hold fct_amx results per channel and form; alim is the output limit used
     * for clipping in frc_get and for scaling in frc_amx.
     */
    double[][] amax, pmin, pmax, psav, alim;
    double[] allm;
    /**
     * Flags whether psav holds a phase to unwrap against; fct_rsw clears all of them and fct_amx
     * those of the form it scans.
     */
    boolean[][] isav;
    /**
     * s-form gain afac·ramp when that form has no shift (nshf 0), else 0.
     */
    double[] qznx;
    String [] csg2;
    int [] iout, isig;
    /**
     * Alias low-pass, created once by fct_res; flpz and flpn hold its numerator and denominator
     * and are multiplied into each z-form when lowp is set.
     */
    FltCof flpc;
    PolDbl flpz, flpn;
    /**
     * One recursive filter per channel z-form, built in fct_ini; prlp runs the low-pass alone for
     * clx_set.
     */
    PolRec [] prec;
    PolRec prlp;
    /**
     * Time-response extremes and scales per channel from frc_amx: rfac is 1 / rscl, and ascl is
     * the display factor from get_scl or 1 / peak for normalised outputs.
     */
    double [] rmax, rmin, rfac, rscl, ascl;
    /**
     * tmax is the time length in seconds and tmxi the length actually evaluated; rmxi and rmni are
     * input extremes, rsci, rfci and asci the input scales, and delp the pulse phase step per
     * sample.
     */
    double tmax, tmxi, rmxi, rmni, rfci, rsci, asci, delp;
    String camp[], cdmi[], cdsc[][], csav;
    /**
     * First and last sample of the next page that frc_dsp prints; ntmn below 1 starts a new
     * listing.
     */
    int ntmx, ntmn;    
//
    int iplt = -1;
    /**
     * imsk_xff selects output channels (one bit each in bits 0 to 3), mask_rsf marks channels
     * whose z-form is usable, and mask_xff those whose s-form may be listed. ifac_xft picks s (bit
     * 0) and z (bit 8) columns, iplt_xfr amplitude (bit 0) and phase (bit 1), and mask_zpl the
     * channels to z-transform.
     */
    int mask_xff, mask_rsf, imsk_xff, ifac_xft, iplt_xfr, mask_zpl;
    int mask_zpo;
//
    static final int MMRK = 4;
    /**
     * Up to MMRK frequency markers; bit i of imsk_mrk tells that slot i was filled by set_mrk.
     */
    double [] freq_mrk = new double [MMRK];
    Color [] ccol_mrk = new Color [MMRK];
    String [] ctxt_mrk = new String [MMRK];
    int imsk_mrk = 0;
//
    double tnma, tnme, ttap, ttpe;
    /**
     * tnma and tnme are the sweep start and end periods in samples from swp_set, ttap the taper
     * length, ttpe where the end taper starts, and lswp the sweep length in samples.
     */
    int lswp;
    boolean itap = false, ierr_swp = false;
    /**
     * Channel names for mes_fsm's messages, indexed by channel; csg_set replaces them.
     */
    String [] csig_tab = { "OUTPUT", "SEIS", "GALV", "UNDEF" };
    /**
     * imes_swp (0x0010) and imes_zpl (one bit per channel) are the current problem flags, and the
     * lmes_ fields hold their values from the previous mes_fsm call.
     */
    int imes_swp, lmes_swp, imes_zpl, lmes_zpl;
    /**
     * Sweep frequencies in cycles per sample and the phase coefficients that frc_inp uses.
     */
    double fsw1, fsw2, dph1, dph2;
//
    int ismp_clx, nsmp_clx, jsmp_clx, msmp_clx, imsk_clx;
    /**
     * Input and output extremes of the arrays built by clx_set.
     */
    double rmni_clx, rmxi_clx, rmno_clx, rmxo_clx;
    /**
     * Static buffers shared by all instances, which only grow.
     */
    static double [] rinp_clx = null, rout_clx = null;
    static SplXfr splx_clx = null;
    static boolean ispl_clx = false, isav_clx = false;
    /**
     * psav_clx and isav_clx hold the unwrap state for splx_clx; qsub_clx scales the input added to
     * the output in clx_set, and rtau_clx delays the input in samples.
     */
    static double psav_clx = 0., qsub_clx = 0., rtau_clx = 0.;
//
    static final int MFFT = 128 * 1024;
    static CmxDbl[] cfft_inp = null;
    /**
     * mfft_inp is the transform length, nfft_inp what fft_fwd returned, and amax_inp the peak,
     * which is 100 after scaling by qscl_inp.
     */
    static int mfft_inp = 0, nfft_inp = 0, msmp_inp = 0;
    static double amax_inp = -1., qscl_inp = 1.;
    static String cdim_inp = "";
//
    static int msmp_trc = 0, 
               mblk_trc = 0, msbl_trc = 1;
    /**
     * External trace samples in blocks of msbl_trc values; sample i sits at [i / msbl_trc][i %
     * msbl_trc].
     */
    static float [][] asmf_trc = null;
    static String cnam_trc = "UDF";
//
    String cpar_inp = "";
//
public FctCal() {
    // Only plain fields are set here; labels stay null and prlp is not built until fct_res runs,
    // which fct_ini does first.
    irsp = irmx = iphs = iamp = ista = 0;
    lmes_swp = imes_swp = imes_zpl = lmes_zpl;
    qsub_clx = rtau_clx = 0.;
    ispl_clx = false;
    splx_clx = null;
    imsk_clx = 0x0100;
    // Arrays are sized by the static mfct at construction, so a later larger mfct would exceed
    // these lengths.
    splx = new SplXfr [mfct];
    zplx = new ZplXfr [mfct];
    qznx = new double [mfct];
    csg2 = new String [mfct];
    fmax = 1.;
    fmin = 1. / 1.E+6;
    fsmp = 1.;
    // With fsmp 1 one sample is one second; the two must change together.
    delt = 1. / fsmp;
    islp = false;
    lowp = false;
    info = false;
    help = false;
    ifrq = false;
    iprg = 0;
    nfft_inp = 0;
    mblk_trc = msmp_trc = 0;
    msbl_trc = 1;
    ntmx = ntmn = 0;
    camp = new String [2];
    cdmi = new String [2];
    camp[1] = cdmi[1] = camp[0] = cdmi[0] = "";
    rsci = asci = rfci = 1.;
    csys = new String [mfct][2];
    csig = new String [mfct][2];
    crsp = new String [mfct][2];
    cdim = new String [mfct][2];
    cdot = new String [mfct][2];
    cdin = new String [mfct][2];
    csgh = new String [mfct][2];
    amax = new double [mfct][2];
    pmin = new double [mfct][2];
    pmax = new double [mfct][2];
    alim = new double [mfct][2];
    allm = new double [mfct];
    iout = new int [mfct];
    isig = new int [mfct];
    flpc = null;
    flpz = (PolDbl) null;
    flpn = (PolDbl) null;
    psav = new double [mfct][3];
    isav = new boolean [mfct][3];
    prec = new PolRec [mfct];
    rmax = new double [mfct];
    rmin = new double [mfct];
    rfac = new double [mfct];
    rscl = new double [mfct];
    ascl = new double [mfct];
    cdsc = new String[mfct][2];
    tmax = 100.;
    ifci = IDEL;
    ilfi = 0;
    res_mrk(0x000f);
}
//
public int fct_res(int mask, boolean idim) {
    int mval;
    // Folds z bits onto s bits so both forms of a channel leave mask_zpl; mask 0x0302 gives 0x3.
    mval = (mask & 0x000f) | ((mask & 0x0f00) / 0x100);
    mask_zpl &= ~mval;
    for (int k1 = 0; k1 < mfct; k1++) {
	for (int k2 = 0; k2 < 2; k2++) {
	    if ((mask & mskt[k1][k2]) != 0) {
		if (k2 == 0)
		    splx[k1] = (SplXfr) null;
		else {
		    zplx[k1] = (ZplXfr) null;
		    prec[k1] = (PolRec) null;
		    irmx &= ~mskt[k1][1];
		    rmax[k1] = qznx[k1] = 0.;
		    rscl[k1] = 1.;
		}
		// Status bits go for the form named; iout, isig, allm and csg2 are per channel and are
		// cleared when either form is.
		ista &= ~mskt[k1][k2];
                iamp &= ~mskt[k1][k2];
                iphs &= ~mskt[k1][k2];
		amax[k1][k2] = -1.;
		pmin[k1][k2] = pmax[k1][k2] = 0.;
		csys[k1][k2] = "UNDEF";
		csig[k1][k2] = "UNDEF";
		crsp[k1][k2] = "UNDEF";
		cdim[k1][k2] = "[UDF]";
		cdot[k1][k2] = "[UDF]";
		cdin[k1][k2] = "[UDF]";
		csgh[k1][k2] = "UNDEF";
                csg2[k1] = "UNDEF";
		alim[k1][k2] = 1.;
		allm[k1] = -1.;
		iout[k1] = isig[k1] = -1;
	    }
	}
    }
    // Built only once, since flpc stays set afterwards; flpz carries the filter gain ramp and flpn
    // unit gain, both with npol + 1 coefficients.
    if (!(flpc instanceof FltCof)) { 
	flpc = new FltCof(1,5,4,.125);
	flpz = new PolDbl(flpc.npol + 1);
	flpn = new PolDbl(flpc.npol + 1);
	flpz.ncof = flpn.ncof = flpc.npol + 1;
	flpz.nshf = flpn.nshf = 0;
	flpz.ramp = flpc.ramp;
	flpz.rcof = flpc.rzae;
	flpn.ramp = 1.;
	flpn.rcof = flpc.rnen;
        prlp = new PolRec(flpc.npol,flpc.ramp,flpc.rzae,flpc.rnen);
    }
    return(ista);

}
//
public void swp_set(double tn1, double tn2) {
    // Converts the periods from seconds to samples with the delt current now, so fsmp must be set
    // first; fct_ini reads the result.
    tnma = tn1 / delt;
    tnme = tn2 / delt;
}		
//
public void csg_set(String IE1, String IE2, String IE3, String IE4) {
    csig_tab[0] = IE1; csig_tab[1] = IE2; csig_tab[2] = IE3; csig_tab[3] = IE4;
}

/**
 * ibias 3, 4 and 5 choose label sets; any other value names only SYS_OUT.
 */
public void csg_set(int ibias) {
    if (ibias == 5)
        csg_set("SYS_OUT", "M_POS", "M_DSP", "FBK_CUR");
    else if (ibias == 4)
        csg_set("SYS_OUT", "SEIS", "HP_1", "UNDEF");
    else if (ibias == 3)
        csg_set("SYS_OUT", "SEIS", "GALV", "UNDEF");
    else
	csg_set("SYS_OUT", "UNDEF", "UNDEF", "UNDEF");
}

public void mes_fsm() { mes_fsm(0);
}

/**
 * imod 0 prints only when the flags differ from the previous call, imod 1 when a z-form is
 * missing, and imod 2 when any problem exists. Without info, help or a nonzero imod the flags
 * become 0, and the previous flags are always replaced by the current ones.
 */
public void mes_fsm(int imod) {
    String msg;
    int iout;
    msg = "";
    imes_swp = imes_zpl = 0;
    if (info || help || imod != 0) {
        if (ierr_swp) imes_swp = 0x0010;
        if (!lowp) {
            // With the low-pass off, each selected channel lacking a usable z-form sets its bit;
            // imsk_xff 0x5 and mask_rsf 0x1 give imes_zpl 0x4.
            for (int i = 0, msk = 1; i < mfct; ++i, msk = msk + msk) {
	        if ((imsk_xff & msk) != 0)
	    		if ((mask_rsf & msk) == 0) imes_zpl |= msk;
            }
        }
        if ((ifci == ISWD || ifci == ISWU) &&
            lmes_swp != 0 && imes_swp == 0 && imod == 0) 
		msg = "\nSWEEP SIGNAL OK";
        if (lmes_zpl != 0 && imes_zpl == 0 && imod == 0) 
                msg += "\nZ-TRANS OK";
        if ((ifci == ISWD || ifci == ISWU) && 
                imes_swp != 0 && imod != 1) 
                msg += "\n!!! NO SWEEP SIGNAL !!!";
        if (imes_zpl != 0) {
            msg += "\n!!! NO Z-TRANS : ";
            iout = 0;
            // Names the missing channels, joined by " + ".
            for (int i = 0, msk = 1; i < mfct; ++i, msk = msk + msk) 
                if ((imes_zpl & msk) != 0) {
                    if (iout != 0) msg += " + ";
                    msg += csig_tab[i];
                    iout |= msk;
                }
            msg += " !!!";
        }
        if (help && (imes_swp | imes_zpl) != 0 && imod == 0) 
                msg += "\n!!! CHECK F-SAMP " + 
                (imes_zpl != 0 ? "/ +LOWPASS !!!" : "!!!");
	if (((imes_zpl | imes_swp) != (lmes_zpl | lmes_swp) && imod == 0) || 
		(imes_zpl != 0 && imod == 1) ||
		((imes_zpl | imes_swp) != 0 && imod == 2)) 
		FmtNum.mes_out(msg);
    }
    lmes_zpl = imes_zpl;
    lmes_swp = imes_swp;
}
//
    public int fct_ini(SplXfr spl1, SplXfr spl2,
	SplXfr spl3, SplXfr spl4,
        String csgh1, String csgh2, String csgh3, String csgh4, int mask) {
	// Clears all forms first, so nothing from a previous setup survives; mask_zpl then drops
	// channels that have no s-form.
	fct_res(0x0f0f, false);
	mask_zpl = mask;
//
	if (spl1 instanceof SplXfr) {
	    splx[0] = spl1;
	    csgh[0][0] = (csgh1 instanceof String && csgh1.length() > 0 ?
			    csgh1 : "UNDEF");
	} else mask_zpl &= ~1;
	if (spl2 instanceof SplXfr) {
	    splx[1] = spl2;
	    csgh[1][0] = (csgh2 instanceof String && csgh2.length() > 0 ?
			    csgh2 : "UNDEF");
	}
	else mask_zpl &= ~2;
	if (spl3 instanceof SplXfr) {
	    splx[2] = spl3;
	    csgh[2][0] = (csgh3 instanceof String && csgh3.length() > 0 ?
			    csgh3 : "UNDEF");
	}
	else mask_zpl &= ~4;
	if (spl4 instanceof SplXfr) {
	    splx[3] = spl4;
	    csgh[3][0] = (csgh4 instanceof String && csgh4.length() > 0 ?
			    csgh4 : "UNDEF");
	}
	else mask_zpl &= ~8;
//
	ista = 0;
        // A channel counts only when its s-form has all three low status bits. Its labels and
        // limits are then copied, and its unit becomes "(NORM)" when isig is nonzero and iout is
        // 3.
        for (int k1 = 0, msk1 = 1; k1 < mfct; ++k1, msk1 += msk1) {
	    if (splx[k1] instanceof SplXfr && 
		    (splx[k1].ista & 7) == 7) {
		splx[k1].spl_nrm();
		ista |= mskt[k1][0];
		csys[k1][0] = splx[k1].csys;
		csig[k1][0] = splx[k1].csig;
		crsp[k1][0] = splx[k1].crsp;
		cdot[k1][0] = splx[k1].cdot;
		cdin[k1][0] = splx[k1].cdin;
		csg2[k1] = splx[k1].csg2;
		alim[k1][0] = splx[k1].alim;
                allm[k1] = splx[k1].allm;
                iout[k1] = splx[k1].iout;
		isig[k1] = splx[k1].isig;
                cdim[k1][0] = (isig[k1] != 0 && 
                        iout[k1] == 3) ?
                        "(NORM)" : splx[k1].cdim;
		if ((mask_zpl & msk1) != 0) {
		    // Converts at the current fsmp; a failed conversion removes the channel from mask_zpl
		    // but keeps its s-form.
		    zplx[k1] = new ZplXfr(16);
		    if (zplx[k1].zpl_s2z(fsmp,splx[k1]) instanceof ZplXfr && 
			    (zplx[k1].ista & 7) == 7) {
			ista |= mskt[k1][1];
			csys[k1][1] = zplx[k1].csys;
			csig[k1][1] = zplx[k1].csig;
			crsp[k1][1] = zplx[k1].crsp;
			cdot[k1][1] = zplx[k1].cdot;
			cdin[k1][1] = zplx[k1].cdin;
			alim[k1][1] = zplx[k1].alim;
			csgh[k1][1] = csgh[k1][0];
			cdim[k1][1] = cdim[k1][0];
			// With the low-pass on, its polynomials are multiplied into numerator and denominator
			// before normalising.
			if (lowp) {
			    zplx[k1].pzae.pol_mpy(flpz);
			    zplx[k1].pnen.pol_mpy(flpn);
			}
			zplx[k1].zpl_nrm();
			qznx[k1] = splx[k1].nshf == 0 ? 
				splx[k1].afac * splx[k1].ramp : 0.;
		        // The recursion order is the degree of the longer polynomial, and its gain is
		        // afac·ramp·(numerator ramp / denominator ramp); allm goes along.
		        prec[k1] = new PolRec(Math.max(zplx[k1].pzae.ncof,
                                                       zplx[k1].pnen.ncof) - 1,
		  	    zplx[k1].afac * zplx[k1].ramp * zplx[k1].pzae.ramp / 
                            zplx[k1].pnen.ramp,zplx[k1].pzae.rcof,
                                zplx[k1].pnen.rcof,
                                allm[k1]);
		    } else
			mask_zpl &= ~msk1;
	        }
	    } else
		mask_zpl &= ~msk1;
        }
//
	msmp_inp = 0;
	nfft_inp = 0;
	cpar_inp = "";
	// Uses swp_set's periods: fsw2 = 1/tnma and fsw1 = 1/tnme in cycles per sample.
	if (ifci == ISWD || ifci == ISWU) {
	    fsw2 = 1. / tnma;
	    fsw1 = 1. / tnme;
            double dtw;
            // Display decimals: 0 above 10 s, 1 above 1 s, else 2.
            int nfw = ((dtw = 0.5 * tnma * delt) > 10.) ? 0 : 
                    (dtw > 1.) ? 1 : 2;
	    cpar_inp = " ( " + FmtNum.fmt_dbl(dtw, nfw, -1) + " / ";
            nfw = ((dtw = tnme * delt) > 10.) ? 0 : 
                    (dtw > 1.) ? 1 : 2;
	    cpar_inp += FmtNum.fmt_dbl(dtw, nfw, -1) + " [s] )";
            // The sweep lasts half the longest period, capped at MFFT, rounded to whole fsw2
            // cycles; tnma 10 and tnme 1000 give 500 samples, which already hold 50 cycles of 0.1.
            lswp = Math.min(MFFT, (int)(0.5 / fsw1));
            lswp = Math.round((float)((int)(lswp * fsw2) / fsw2));
            dph1 = 2. * Math.PI * fsw1;
            // Phase is dtn·(dph1 + dph2·dtn), so the instantaneous frequency runs from fsw1 at dtn
            // 0 to 2·fsw2 - fsw1 at dtn lswp: the shortest period is about half of tnma, as
            // cpar_inp shows.
            dph2 = 2. * Math.PI * (fsw2 - fsw1) / lswp;
	    // Each end is tapered over 1/64 of the sweep, 7.8 samples for lswp 500.
	    ttap = lswp / 64.;
	    ttpe = lswp - ttap;
            msmp_inp = lswp;
	} else if (ifci == IKUP || ifci == IKPH) {
            cpar_inp = " ( " + FmtNum.fmt_dbl(lfci[ilfi] * delt, -3, -1) + " [s] )";
            // The pulse spectrum uses ten pulse lengths, which are zero after the pulse.
            msmp_inp = 10 * lfci[ilfi];
        } else if (msmp_trc > 0 && asmf_trc instanceof float [][]) {
            msmp_inp = msmp_trc;
	}
	// cal_fft samples frc_inp, whose pulse values use the delp left by the latest frc_amx.
	if (msmp_inp > 0) cal_fft();

	camp[1] = cdmi[1] = camp[0] = cdmi[0] = "";
	asci = 1.;
	res_mrk(0x000f);
        return (ista);
    }
//
public int fct_lim(double fmin0, double fmax0) { return fct_lim(fmin0,fmax0,0.);
}
//
public int fct_lim(double fmin0, double fmax0, double tmax_x) {
    // Orders the limits, clamps them to 1e-12..1e12 and widens them to at least one decade around
    // their geometric mean; 1 and 2 Hz become 0.447 and 4.47 Hz, while 1 and 100 Hz stay.
    fmin = Math.max(1.E-12,Math.min(Math.abs(fmin0),Math.abs(fmax0)));
    fmax = Math.min(1.E+12, Math.max(Math.abs(fmin0),Math.abs(fmax0)));
    fmax = Math.max(fmax, Math.sqrt(fmin * fmax * 10.));
    fmin = Math.min(fmin, fmax / 10.);
    // Time length in seconds: the sweep length, at least two pulse lengths, or the caller's value.
    if (ifci == ISWD || ifci == ISWU) {
	tmax = lswp * delt;
    } else if (ifci == IKUP || ifci == IKPH) {
        tmax = Math.max(tmax_x, 2. * lfci[ilfi] * delt); 
    } else 
        tmax = tmax_x;

    // Below 0.2 s, the period at the geometric mean frequency is used, e.g. 1 s for 0.1 to 10 Hz.
    if (tmax < .2) tmax = 1. / Math.sqrt(fmin * fmax);
//
    ifrq = true;
    fct_amx(mask);
    frc_amx(mask);
    return (iamp);
}
//
public int res_mrk(int iopt) {
    for (int i = 0, imsk = 1; i < MMRK; 
        ++i, imsk = imsk + imsk) 
            imsk_mrk &= ~imsk;
    return imsk_mrk;
}

/**
 * Fills each slot whose bit is in imsk; the frequency is stored as a magnitude, null text becomes
 * empty and a null colour light grey.
 */
public int set_mrk(int imsk, double rfrq, String ctxt, Color ccol) {
    for (int i = 0, imsk_i = 1; i < MMRK; 
        ++i, imsk_i = imsk_i + imsk_i)
            if ((imsk & imsk_i) != 0) {
                freq_mrk[i] = Math.abs(rfrq);
                ctxt_mrk[i] = (ctxt instanceof String ? ctxt : "");
                ccol_mrk[i] = (ccol instanceof Color ? ccol : 
                    Color.lightGray);
                imsk_mrk |= imsk_i;
            }
    return imsk_mrk;
}
//
public String get_sys(int ctyp, int cktp) { 
    // Label of channel ctyp, form cktp, or "UNDEF" when out of range or not initialised; the label
    // getters below make the same check.
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0)
	return (csys[ctyp][cktp]);
    else
	return ("UNDEF");
}
//
public String get_sig(int ctyp, int cktp) { 
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0)
	return (csig[ctyp][cktp]);
    else
	return ("UNDEF");
}
//
public String get_rsp(int ctyp, int cktp) { 
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0)
	return (crsp[ctyp][cktp]);
    else
	return ("UNDEF");
}
//
public String get_sgh(int ctyp, int cktp) { 
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0)
	return (csgh[ctyp][cktp]);
    else
	return ("UNDEF");
}
//
public String get_dim(int ctyp, int cktp) {
    // Unit getters fall back to "[?]".
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0)
	return (cdim[ctyp][cktp]);
    else
	return ("[?]");
}
//
public String get_dot(int ctyp, int cktp) { 
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0)
	return (cdot[ctyp][cktp]);
    else
	return ("[?]");
}
//
public String get_din(int ctyp, int cktp) { 
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0)
	return (cdin[ctyp][cktp]);
    else
	return ("[?]");
}
//
public double get_amx(int ctyp, int cktp) {
    // Computes the maximum on demand when the iamp bit is clear; -1 means no such form.
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0) {
	if ((iamp & mskt[ctyp][cktp]) == 0) fct_amx(ctyp,cktp);
	return (amax[ctyp][cktp]);
    } else
	return (-1.);
}
//
    public double get_amx(int imask) {
        // Maps a mask with exactly one mskt bit to its channel and form; 0x200 gives channel 1,
        // z-form. Any other mask leaves k1 = mfct and k2 = 2, so the getter returns -1.
        int imsk = imask & mask;
        int k1=0,k2=2;
        while (k1 < mfct) {
            for (k2 = 0; k2 < 2 && mskt[k1][k2] != imsk; ++k2);
            if (k2 < 2) break;
            ++k1;
        }
        return get_amx(k1, k2);
    }

public double get_pmx(int ctyp, int cktp) {
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0) {
	// The phase bounds come from the same fct_amx run and are flagged in iphs.
	if ((iphs & mskt[ctyp][cktp]) == 0) 
            fct_amx(ctyp,cktp);
	return (pmax[ctyp][cktp]);
    } else
	return (-1.);
}
//
public double get_pmx(int imask) {
    int imsk = imask & mask;
    int k1=0,k2=2;
    while (k1 < mfct) {
        for (k2 = 0; k2 < 2 && mskt[k1][k2] != imsk; ++k2);
        if (k2 < 2) break;
        ++k1;
    }
    return get_pmx(k1, k2);
}

public double get_pmn(int ctyp, int cktp) {
    if (Math.min(ctyp, cktp) >= 0 && ctyp < mfct && cktp <= 1 && 
	    (ista & mskt[ctyp][cktp]) != 0) {
	if ((iphs & mskt[ctyp][cktp]) == 0) 
		fct_amx(ctyp,cktp);
	return (pmin[ctyp][cktp]);
    } else
	return (-1.);
}
//
public double get_pmn(int imask) {
    int imsk = imask & mask;
    int k1=0,k2=2;
    while (k1 < mfct) {
        for (k2 = 0; k2 < 2 && mskt[k1][k2] != imsk; ++k2);
        if (k2 < 2) break;
        ++k1;
    }
    return get_pmn(k1, k2);
}
//
    public double frc_inp(double treq) {
        // Input sample at treq samples, with peak about 1 before ampi: 0 before time 0 and after
        // the signal ends, and 1 at the delta instant and throughout the step. Sweeps give 0 after
        // lswp or on a sweep error.
        double retval = 0.;
        if (ifci < 1 || treq < -1.e-6 ||
           (ifci == IDEL && treq > 1.e-6) ||
           ((ifci == IKUP || ifci == IKPH) && treq >= lfci[ilfi]) ||
           ((ifci == ISWD || ifci == ISWU) && (ierr_swp || treq >= lswp)))
            retval = 0.;
        else if (ifci == ISTP || (ifci == IDEL && Math.abs(treq) <= 1.e-6))
            retval = 1.;
        else if (ifci == IKUP || ifci == IKPH) {
            // One period of delp = 2π/lfci: sin x - 0.5·sin 2x peaks at x = 2π/3 with 0.866 +
            // 0.433 ≈ 1.299, so dividing by 1.3 keeps the peak just under 1.
            retval = (Math.sin(delp * treq) - 
                0.5 * Math.sin(2. * delp * treq)) / 1.3;
            if (ifci == IKPH) 
                retval *= 0.625 * (1. - Math.cos(delp * treq));
//
        } else if (ifci == ISWU || ifci == ISWD) { 
            // The down sweep runs the same chirp backwards from the end, so it starts at its
            // highest frequency.
            double dte = lswp - treq;
            double dtn = (ifci == ISWU ? 
                    treq : dte);
            retval = Math.sin(dtn * (dph1 + dph2 * dtn));
            if (itap) {
                // When itap is set, a raised cosine tapers ttap samples at each end.
                if (treq < ttap) 
                    retval *= (0.5 * (1. - Math.cos(Math.PI * treq / ttap)));
                else if (treq > ttpe) 
                    retval *= (0.5 * (1. - Math.cos(Math.PI * 
                        dte / ttap)));
            }
        } 
        return (retval);
    }
//
    public double frc_inp(int itreq) { 
        return frc_inp((double)itreq);
    }
//
    static String [] ctmp = new String[2];
    static double atmp;
	
    /**
     * Picks a display unit and factor for a value of size amli in unit cdim_in and leaves them in
     * the static atmp and ctmp, which callers read right after the call. ctmp[0] spells micro with
     * μ and ctmp[1] with u; unknown units keep factor 1 and their text.
     */
    public void get_scl(String cdim_in, double amli) {
        atmp = 1.;
        ctmp[0] = ctmp[1] = cdim_in;
        int ifac = 0, itst = 0;
        double amls = Math.abs(amli);
        if (cdim_in.equals("[m]"))
            itst = 1;
        else if (cdim_in.equals("[V]"))
            itst = 2;
        else if (cdim_in.equals("[A]"))
            itst = 3;
        if (itst != 0) {
            ctmp[0] = ctmp[1] = "[";
            // Base units get the largest prefix that keeps the value at 0.9 or above: 2e-4 in [m]
            // becomes [μm] with factor 1e6, showing 200.
            if (amls < 0.9e-6) {
                ifac = 0x30;
                atmp = 1.e+9;
                ctmp[0] = ctmp[1] += "n";
            } else if (amls < 0.9e-3) {
                ifac = 0x20;
                atmp = 1.e+6;
                ctmp[0] += "\u03BC";
                ctmp[1] += "u";
            } else if (amls < 0.9) {
                ifac = 0x10;
                atmp = 1.e+3;
                ctmp[0] = ctmp[1] += "m";
            }
            ctmp[0] += (itst == 1 ? "m" : (itst == 2 ? "V" : "A"));
            ctmp[1] += (itst == 1 ? "m" : (itst == 2 ? "V" : "A"));
            ctmp[0] += "]";
            ctmp[1] += "]";
            ifac |= itst;
        } else {
            // Prefixed units are coded 0x1n milli, 0x2n micro and 0x3n nano, with n 1 for m, 2 for
            // V and 3 for A.
            if (cdim_in.equals("[mm]"))
                ifac = 0x0011;
            else if (cdim_in.equals("[mV]"))
                ifac = 0x0012;
            else if (cdim_in.equals("[mA]"))
                ifac = 0x0013;
//
            if (ifac == 0) {
                if (cdim_in.equals("[um]") || cdim_in.equals("[\u03BCm]"))
                    ifac = 0x0021;
                else if (cdim_in.equals("[uV]") || cdim_in.equals("[\u03BCV]"))
                    ifac = 0x0022;
                else if (cdim_in.equals("[uA]") || cdim_in.equals("[\u03BCA]"))
                    ifac = 0x0023;
	    }
            if (ifac == 0) {
                if (cdim_in.equals("[nm]"))
                    ifac = 0x0031;
                else if (cdim_in.equals("[nV]"))
                    ifac = 0x0032;
                else if (cdim_in.equals("[nA]"))
                    ifac = 0x0033;
            }
            int ifc1 = ifac & 0x0030,
                ifc2 = ifac & 0x0003;
            // Micro and nano texts are rewritten so that both spellings exist; milli and unknown
            // units keep the input text.
            if (ifc1 < 0x0020) ctmp[0] = ctmp[1] = cdim_in;
            else {
                ctmp[0] = (ifc1 == 0x0030 ? "[n" : "[\u03BC");
                ctmp[0] += (ifc2 == 3 ? "A]" : (ifc2 == 2 ? "V]" : "m]"));
                ctmp[1] = (ifc1 == 0x0030 ? "[n" : "[u");
                ctmp[1] += (ifc2 == 3 ? "A]" : (ifc2 == 2 ? "V]" : "m]"));
            }
            // Small values step the prefix further: [mm] with 5e-4 becomes [nm] with factor 1e6,
            // and with 0.5 becomes [μm] with factor 1e3.
            if ((ifac &= 0x0033) != 0 && Math.abs(amli) <= 0.9) {
		ctmp[0] = ctmp[1] = "[";
		if (Math.abs(amli) < 0.9e-3) {
                    atmp = 1000000.;
                    ctmp[0] += (ifac > 0x0020 ? "p" : (ifac > 0x0010 ? "n" : "\u03BC"));
                    ctmp[1] += (ifac > 0x0020 ? "p" : (ifac > 0x0010 ? "n" : "u"));
		} else if (Math.abs(amli) < 0.9) {
                    atmp = 1000.;
                    ctmp[0] += (ifac > 0x0020 ? "n" : (ifac > 0x0010 ? "\u03BC" : "m"));
                    ctmp[1] += (ifac > 0x0020? "n" : (ifac > 0x0010 ? "u" : "m"));
		}
                ifc2 = ifac & 0x0003;
                ctmp[0] += (ifc2 == 1 ? "m" : (ifc2 == 2 ? "V" : "A"));
                ctmp[1] += (ifc2 == 1 ? "m" : (ifc2 == 2 ? "V" : "A"));
                ctmp[0] += "]";
                ctmp[1] += "]";
		}
	}
    }
//
public int frc_amx(int imask) {
    // Runs the input through each selected z-form recursion to find the time-response extremes,
    // then derives ampi and all display scales. It returns irmx, whose bits mark channels with
    // valid scales.
    int ifrq_i, imas2;
    double rmax_i, rmin_i, rfnd;
    // Keeps only initialised z bits; with mask 0x0f0f that leaves bits 8 to 11.
    imas2 = ista & (imask & mask) & 0x7f00;
    frc_res(imas2);
    // phase increment per sample for the KUEPPERS input signals
    delp = 2. * Math.PI / lfci[ilfi];
//
    if (ifci == ISWD || ifci == ISWU) {
	// Samples to evaluate: 1.5 sweep lengths, four pulse lengths, or tmax in samples, at least 20;
	// lswp 500 gives 750.
	ifrq_i = lswp + lswp / 2;
    } else if (ifci == IKUP || ifci == IKPH) {
	ifrq_i = 4 * lfci[ilfi];
    } else
	ifrq_i = Math.round((float) (tmax / delt));

    ifrq_i = Math.max(20, ifrq_i);
    tmxi = delt * ifrq_i;

    rmxi = rmni = 0.;
    asci = rsci = rfci = 1.;
	
    String cinp_dim = "[m]";
    cdmi[0] = cdmi[1] = "[m]";
    // With no z-form selected, the labels stay at [m] and the scales at 1.
    if (imas2 == 0) return (irmx);
//
    for (int k1 = 0; k1 < mfct; ++k1) 
		if ((imas2 & mskt[k1][1]) != 0) {
	    		rmax[k1] = rmin[k1] = 0.;
	    		rscl[k1] = rfac[k1] = 1.;
	    		ascl[k1] = 1.;
	    		cdsc[k1][0] = cdsc[k1][1] = splx[k1].cdot;
	    		irmx &= ~mskt[k1][1];
	    	}
//
    double rfrq;
    // Each sample goes through every recursion once, in order, since the recursions keep state; a
    // delta is multiplied by fsmp so it carries area 1 over one sample of delt.
    if (ifci >= 1 && ifrq) {
	for (int k2 = 0; k2 <= ifrq_i; ++k2) {
	    rfrq = frc_inp((double)k2);
	    rmxi = Math.max(rmxi, rfrq);
	    rmni = Math.min(rmni, rfrq);
	    if (ifci == IDEL) rfrq *= fsmp;
	    for (int k1 = 0; k1 < mfct; ++k1) 
                if ((imas2 & mskt[k1][1]) != 0) {
                    rfnd = frc_rec(k1, rfrq);
                    rmax[k1] = Math.max(rmax[k1], rfnd);
                    rmin[k1] = Math.min(rmin[k1], rfnd);
                }
	}
	// Resets the recursions again so later listings start at rest.
	frc_res(imas2);
	if (ifrq_i > 0) {
//
// -- Berechnung des Skal.-Faktors f. Inp
//
            double amli = -1.;
	    for (int k1 = 0; k1 < mfct; ++k1) if ((imas2 & mskt[k1][1]) != 0) {
                // The channel peak is at least 1000·allm, or 1e-12 when allm is negative.
                double amli_i = Math.max((allm[k1] >= 0. ? 1.e+3 * allm[k1] : 1.e-12),
                    Math.max(Math.abs(rmax[k1]), Math.abs(rmin[k1])));
		// Physical outputs (isig 0, iout 5, or iout 4 with isig 1) compete for amli relative to
		// their limit alim. Normalised outputs (iout 3, or iout 4 with isig 3) are scaled to their
		// own peak and marked in irmx.
		if (isig[k1] == 0 || iout[k1] == 5 || 
                    (iout[k1] == 4 && isig[k1] == 1))
                    amli = Math.max(amli, amli_i / alim[k1][1]);
                else if (iout[k1] == 3 || (iout[k1] == 4 && isig[k1] == 3)) {
                    rscl[k1] = amli_i;
                    rfac[k1] = 1. / amli_i;
                    ascl[k1] = rfac[k1];
                    cdsc[k1][0] = cdsc[k1][1] = "(NORM)";
                    irmx |= mskt[k1][1];
                }
            }
            // ampi is 1 without physical outputs, else 1 / lsc_125(amli / 0.95) capped at 1e-2, so
            // a higher peak-to-limit ratio gives a smaller input; the stored extremes are then
            // multiplied by ampi instead of rerunning.
            ampi = (amli < 0. ? 1. : Math.min(1.e-2, 1./ FmtNum.lsc_125(amli / 0.95)));
            rmxi *= ampi;
            rmni *= ampi;
            double amxi = Math.max(1.e-12,
                Math.max(Math.abs(rmxi),Math.abs(rmni)));
            if (amli > 0.) {
                rsci = FmtNum.lsc_125(0.95 * amxi);
                rfci = 1. / FmtNum.lsc_125(0.95 * amxi);
                double amls = rsci;
                get_scl(cinp_dim, amls);
                asci = atmp;
                cdmi[0] = ctmp[0];
                cdmi[1] = ctmp[1];
                int nsl = ctmp[1].length();
                // For velocity (irsp 2) or acceleration (irsp 3) the closing bracket is replaced,
                // so [μm] becomes [μm/s].
                if (nsl > 2 && (irsp == 2 || irsp == 3)) {
                    cdmi[0] = ctmp[0].substring(0,nsl - 1)
                            + (irsp == 2 ? "/s]" : "/s^2]");
                    cdmi[1] = ctmp[1].substring(0,nsl - 1)
                            + (irsp == 2 ? "/s]" : "/s^2]");
                }
                // The amplitude label gets 3 decimals below 0.9, else none.
                camp[0] = FmtNum.fmt_dbl(asci * amls, 
                        (Math.abs(asci * amls) < .9 ? 3 : 0), 0) + " ";
                camp[1] = camp[0] + cdmi[1];
                camp[0] += cdmi[0];
            } else {
                // Without physical outputs the input is shown normalised to its own peak.
                rsci = amxi;
                asci = rfci = 1. / amxi;
                camp[1] = cdmi[1] = camp[0] = cdmi[0] = " ";
            }
// -- Spur im Display Selektierter Ausgangs-Funktionen :
	    if (amli > 0.) {
		for (int k1 = 0; k1 < mfct; ++k1) {
		    if ((imas2 & mskt[k1][1]) != 0 && 
			    (isig[k1] == 0 || iout[k1] == 5 ||
                            (iout[k1] == 4 && isig[k1] == 1))) {
                        // Each physical channel gets its own scale from its ampi-scaled extremes
                        // and the unit of its s-form output.
                        double amli_i = (allm[k1] >= 0. ? 1.e+3 * allm[k1] : 1.e-12);
			rmax[k1] = rmax_i = rmax[k1] * ampi;
			rmin[k1] = rmin_i = rmin[k1] * ampi;
                        double amxi_i = Math.max(amli_i,Math.max(Math.abs(rmax_i),
                                Math.abs(rmin_i)));
			rscl[k1] = FmtNum.lsc_125(0.95 * amxi_i);
			rfac[k1] = 1. / FmtNum.lsc_125(0.95 * amxi_i);
			get_scl(splx[k1].cdot, rscl[k1]); 
	    		ascl[k1] = atmp;
	    		cdsc[k1][0] = ctmp[0];
	    		cdsc[k1][1] = ctmp[1];
			irmx |= mskt[k1][1];
		    }
		}
	    }
	}
    }
//
    return irmx;
}
//
	
public int fct_amx(int ctyp, int cktp) {
    // Scans channel ctyp, form cktp at nstp + 1 log-spaced frequencies for the amplitude maximum
    // and the unwrapped phase range, refines the maximum, then stores amax, pmin and pmax and sets
    // iamp and iphs. Out-of-range forms return 0; without ifrq or an ista bit the values stay -1
    // and 0 and the bits stay clear.
    double fmax_i, frq_mx, fmax_rs, fmin_rs;
//
    int nstp = 100;
    if (Math.min(ctyp, cktp) < 0 || ctyp >= mfct || cktp > 1) 
		return(0);

    amax[ctyp][cktp] = fmax_i = -1.;
    pmin[ctyp][cktp] = pmax[ctyp][cktp] = 0.;
    iamp &= ~mskt[ctyp][cktp];
    iphs &= ~mskt[ctyp][cktp];
    isav[ctyp][cktp] = false;
    if (cktp == 1) isav[ctyp][2] = false;
//
// -- Berechnung des max. Amplitudenwertes im Freq.-Bereich
//
    if (ifrq && (ista & mskt[ctyp][cktp]) != 0) {
		if (iout[ctyp] == 3 && csg2[ctyp].equals("0.980")) 
		    nstp = 500;
		// Step ratio such that nstp steps span fmin to fmax: 4 decades in 100 steps give 10^0.04 ≈
		// 1.096.
		double stpf = Math.pow(10., FmtNum.log_10(fmax / fmin) / nstp),
			rfrq = fmin;
	
		frq_mx = fmin_rs = rfrq;
		fmax_rs = fmax;
//
// -- bei Z-Trans.: max. Freq. 0.5 * fsmp
//
		if (cktp == 1) {
		    // z-forms stop just under half fsmp and skip frequencies more than six decades below
		    // that.
		    fmax_rs = .5 * fsmp * .999;
		    fmin_rs = fmax_rs / 1.e+6;
		}
		double ampl_i, phas_i;
		int icnt = 0;
//
// -- aufsuchen neues Max. Amplitude mgl.
//
		double phmx_i = 0., phmn_i = 0.;
		for (int k1 = 0; k1 <= nstp; ++k1) {
		    if (cktp == 1) {
		        // The last z step is clamped to fmax_rs, so the top of the band is sampled once.
		        if (rfrq > fmax_rs) break;
		        if (rfrq * stpf > fmax_rs) rfrq = fmax_rs;
        	    }
//
		    if ((cktp == 0) || (rfrq > fmin_rs && rfrq <= fmax_rs)) {
			if ((ampl_i = fct_amp(rfrq,ctyp,cktp)) > fmax_i) {
			    frq_mx = rfrq;
			    fmax_i = ampl_i;
			}
			// fct_phw unwraps against the previous point, so this rising scan gives a continuous
			// phase; clearing isav above restarts it.
			phas_i = fct_phw(rfrq,ctyp,cktp);
			if (icnt == 0) {
                            phmn_i = phas_i;
                            phmx_i = phas_i;
                        } else {
                            phmn_i = Math.min(phmn_i, phas_i);
                            phmx_i = Math.max(phmx_i, phas_i);
			}
			icnt++;
                    }
		    rfrq *= stpf;
		}
//
		if (icnt > 0) {
		    iamp |= mskt[ctyp][cktp];
		    iphs |= mskt[ctyp][cktp];
//
		    rfrq = Math.max((cktp == 1 ? fmin_rs : fmin), frq_mx / stpf); 
		    fmax_rs = Math.min(fmax_rs, frq_mx * stpf);
		    double ifpt_fre = Math.exp(0.1 * Math.log(stpf));
		    while (rfrq <= fmax_rs){
	                if (cktp == 0 || (rfrq > fmin_rs && rfrq <= fmax_rs))
	                    fmax_i = Math.max(fmax_i,fct_amp(rfrq,ctyp,cktp));
	                rfrq *= ifpt_fre;
                    }
		    amax[ctyp][cktp] = fmax_i;
		    // Bounds snap outward to multiples of 90° when within 10°: pmin -85 becomes -90 and
		    // pmax 88 becomes 90, while -95 stays, being more than 0.5 below -90.
		    phas_i = 90. * (double)Math.round((float)(phmn_i / 90.));
		    if (phmn_i >= phas_i - .5 && phmn_i <= phas_i + 10.)
			phmn_i = phas_i;
		    pmin[ctyp][cktp] = phmn_i;
		    phas_i = 90. * (double)Math.round((float)(phmx_i / 90.));
		    if (phmx_i <= phas_i + .5 && phmx_i >= phas_i - 10.)
                        phmx_i = phas_i;
		    pmax[ctyp][cktp] = phmx_i;
		}
            }
    return iamp;
}
//
    public int fct_amx(int imask) {
        // Runs fct_amx for each form whose bit is in imask.
        int imsk = imask & mask;
        for (int k1 = 0; k1 < mfct; ++k1)
            for (int k2 = 0; k2 < 2; ++k2)
                if ((imsk & mskt[k1][k2]) != 0) fct_amx(k1,k2);
        return iamp;
    }
//
public double clx_amp(double rfrq) {
    // Amplitude of splx_clx times its afac; -1 when it is absent, not enabled by ispl_clx, or
    // gives no value.
    double ampl_i = -1.;
    CmxDbl cspl_i;
    if (splx_clx instanceof SplXfr && ispl_clx) {
	if ((cspl_i = splx_clx.spl_cmx(rfrq)) instanceof CmxDbl)
	    ampl_i = cspl_i.cmx_abs() * splx_clx.afac;
    }
    return ampl_i;
}

 
/**
 * Amplitude of channel ctyp, form cktp at rfrq, times that form's afac; -1 when the form is absent
 * or yields no value.
 */
public double fct_amp(double rfrq, int ctyp, int cktp) {
    double ampl_i = -1.;
    CmxDbl cspl_i;

    if (ctyp < 0 || ctyp >= mfct || cktp < 0 || cktp > 1 || (ista & mskt[ctyp][cktp]) == 0) 
	    return (ampl_i);
    // By precedence this reads (s path) || (z path). The s-form is evaluated for cktp 0, and for a
    // z-form built from this same splx below 0.001·fsmp (0.1 Hz at fsmp 100), still with the z
    // afac; otherwise zpl_cmx is used.
    if ((cktp == 0 || 
	    (cktp == 1 && zplx[ctyp].sxfr == splx[ctyp] && rfrq < 0.001 * fsmp)) && 
	    (cspl_i = splx[ctyp].spl_cmx(rfrq)) instanceof CmxDbl ||
	    cktp == 1 && 
	    (cspl_i = zplx[ctyp].zpl_cmx(rfrq)) instanceof CmxDbl) {
		ampl_i = cspl_i.cmx_abs();
		if (cktp == 0) 
	            ampl_i *= splx[ctyp].afac;
	        else
                    ampl_i *= zplx[ctyp].afac;
    }
    return ampl_i;
}
//
public double fct_amp(double rfrq, int imask) {
    // Same single-bit decoding as get_amx(int).
    int imsk = imask & mask;
    int k1=0,k2=2;
    while (k1 < mfct) {
        for (k2 = 0; k2 < 2 && mskt[k1][k2] != imsk; ++k2);
        if (k2 < 2) break;
        ++k1;
    }
    return fct_amp(rfrq, k1, k2);
}

/**
 * Raw phase of the same evaluation as fct_amp, or 0 when unavailable; fct_phw unwraps it.
 */
public double fct_phs(double rfrq, int ctyp, int cktp) {
    double phas_i = 0.;
    CmxDbl cspl_i;

    if (ctyp < 0 || ctyp >= mfct || cktp < 0 || cktp > 1 || (ista & mskt[ctyp][cktp]) == 0) 
	    return (phas_i);
    if ((cktp == 0 || 
	    (cktp == 1 && zplx[ctyp].sxfr == splx[ctyp] && rfrq < 0.001 * fsmp)) && 
	    (cspl_i = splx[ctyp].spl_cmx(rfrq)) instanceof CmxDbl ||
	    cktp == 1 && 
	    (cspl_i = zplx[ctyp].zpl_cmx(rfrq)) instanceof CmxDbl) {
		phas_i = cspl_i.cmx_phs();
    }
    return phas_i;
}
//
private double clx_cpw(double rfrq) {
    // Shifts the phase by whole turns until it lies within 150 of the previous value, then stores
    // it; previous 170 and new -175 give 185.
    double phsf_i;
    CmxDbl cspl_i;

    if ((cspl_i = splx_clx.spl_cmx(rfrq)) instanceof CmxDbl) 
	phsf_i = cspl_i.cmx_phs();
    else
	phsf_i = 0.;
//
    if (isav_clx) {
	if (phsf_i - psav_clx > 150.) 
            while (phsf_i - psav_clx > 150.) phsf_i -= 360.;
        else if (phsf_i - psav_clx < -150.) 
            while (phsf_i - psav_clx < -150.) phsf_i += 360.;
    }
    psav_clx = phsf_i;
    isav_clx = true;
    return phsf_i;
}
//
    private void clx_ipw(double rfrq) {
        // Starts three decades below fmin, lifts a start phase below -1 by 360, then walks up in
        // tenth-decade steps (×1.259) to just below rfrq, so the phase at rfrq stays on the
        // continuous branch.
        isav_clx = false;
        double rfr1 = 1.e-3 * fmin;

        clx_cpw(rfr1);
        if (isav_clx) {
            if (psav_clx < -1.) psav_clx += 360.;

            double rfst = Math.pow(10.,.1);

            for (; Math.abs(rfr1) < Math.abs(rfrq); rfr1 *= rfst) 
                clx_cpw(rfr1);
        }
    }
//
public double clx_phw(double rfrq) {
    // Primes the tracking on first use; later calls unwrap against the last call, so rising
    // frequencies give a continuous curve.
    if (splx_clx instanceof SplXfr && ispl_clx) {
	if (!isav_clx) clx_ipw(rfrq);
	return(clx_cpw(rfrq));
    } else
	return (0.);
}
    /**
     * Same single-bit decoding as get_amx(int).
     */
    public double fct_phs(double rfrq, int imask) {
        int imsk = imask & mask;
        int k1=0,k2=2;
        while (k1 < mfct) {
            for (k2 = 0; k2 < 2 && mskt[k1][k2] != imsk; ++k2);
            if (k2 < 2) break;
            ++k1;
        }
        return fct_phs(rfrq, k1, k2);
    }
//
public void fct_rsw() {
    // Forgets every stored phase, so the next fct_phw or clx_phw call tracks again from below
    // fmin.
    for (int k1 = 0; k1 < mfct; ++k1)
        for (int k2 = 0; k2 < 3; ++k2)
	    isav[k1][k2] = false;
    isav_clx = false;
}
//	
public double fct_cpw(double rfrq, int ctyp, int cktp) {
    // Unwraps channel ctyp, form cktp against psav in the same way as clx_cpw and stores the
    // result; 0 when the form is absent.
    double phsf_i = 0.;
    if (ctyp < 0 || ctyp >= mfct || cktp < 0 || cktp > 1 || (ista & mskt[ctyp][cktp]) == 0) 
	    return phsf_i;
    if (ctyp == 0 && !isav[0][cktp] && mfct > 2 && (mask_xff & 0x0007) == 0x0007 && 
	    (ista & (mskt[1][cktp] & mskt[2][cktp])) != 0) 
	phsf_i = fct_phs(rfrq,1,cktp) + fct_phs(rfrq,2,cktp);
    else
	phsf_i = fct_phs(rfrq,ctyp,cktp);
    if (isav[ctyp][cktp]) {
        if (phsf_i - psav[ctyp][cktp] > 150.) 
            while (phsf_i - psav[ctyp][cktp] > 150.) phsf_i -= 360.;
        else if (phsf_i - psav[ctyp][cktp] < -150.) 
            while (phsf_i - psav[ctyp][cktp] < -150.) phsf_i += 360.;
    }
    psav[ctyp][cktp] = phsf_i;
    isav[ctyp][cktp] = true;
    return phsf_i;
}
//
    public void fct_ipw
	    (double rfrq, int ctyp, int cktp) {
	// Same priming as clx_ipw for one channel form; does nothing when the form is absent.
	if (ctyp < 0 || ctyp >= mfct || cktp < 0 || cktp > 1 || (ista & mskt[ctyp][cktp]) == 0) 
	    return;
	isav[ctyp][cktp] = false;
        double rfr1 = 1.e-3 * fmin;
	fct_cpw(rfr1,ctyp,cktp);
	if (isav[ctyp][cktp]) {
	    if (psav[ctyp][cktp] < -1.) psav[ctyp][cktp] += 360.;
	    double rfst = Math.pow(10., .1);
	    for (; Math.abs(rfr1) < Math.abs(rfrq); rfr1 *= rfst) 
		fct_cpw(rfr1,ctyp,cktp);
	}
    }
//
    public double fct_phw
	    (double rfrq, int ctyp, int cktp) {
        // Unwrapped phase; the first call after a reset primes through fct_ipw, and each later
        // result depends on the frequency asked before.
        if (ctyp < 0 || ctyp >= mfct || cktp < 0 || cktp > 1 || (ista & mskt[ctyp][cktp]) == 0) 
	    return 0.;
        if (!isav[ctyp][cktp]) fct_ipw(rfrq,ctyp,cktp);
        return fct_cpw(rfrq,ctyp,cktp);
    }
//
    public double fct_phw(double rfrq, int imask) {
        int imsk = imask & mask;
        int k1=0,k2=2;
        while (k1 < mfct) {
            for (k2 = 0; k2 < 2 && mskt[k1][k2] != imsk; ++k2);
            if (k2 < 2) break;
            ++k1;
        }
        return fct_phw(rfrq, k1, k2);
    }
//
public int frc_res(int imask) {
    // Puts the low-pass recursion and each initialised z-form named in imask back to rest and
    // returns the bits reset; prlp exists only after fct_res has run.
    int mask_1 = imask & mask,
        imask_i = mask_1 & 0x7f00;
//
    prlp.rec_res(0.,0.);
    int ichk = 0;
    for (int k1 = 0; k1 < mfct; ++k1) {
            if ((ista & (imask_i & mskt[k1][1])) != 0) {
                prec[k1].rec_res(0.,0.);
                ichk |= mskt[k1][1];
            }
	}
    return (ichk);
}

/**
 * Here imask is a channel index, not a mask: after the reset, that channel's recursion is set from
 * ampi and amai and its z bit is returned, else 0.
 */
public int frc_res(int imask, double ampi, double amai) {
    int ichk = 0;
    prlp.rec_res(0.,0.);
    if (imask >= 0 && imask < mfct)
        if (frc_res(mskt[imask][1]) == mskt[imask][1]) {
            prec[imask].rec_res(ampi,amai);
	    ichk = mskt[imask][1];
        }
    return (ichk);
 }

/**
 * Feeds one sample to channel ictp's recursion and returns its output; each call advances the
 * state by one sample, so calls must follow sample order.
 */
public double frc_rec(int ictp, double ampi) {
    if (ictp < 0 || ictp >= mfct || (ista & mskt[ictp][1]) == 0)
        return (0.);
    else
        return prec[ictp].rec_dbl(ampi);
}

/**
 * Takes a channel index and clips physical outputs to ±alim of the z-form; normalised outputs and
 * zero results pass unchanged.
 */
public double frc_get(int imask, double ampi) {
    double ampi_i;
    if ((ampi_i = frc_rec(imask,ampi)) != 0. && 
        (iout[imask] != 3 || isig[imask] == 0) &&
        (iout[imask] != 4 || isig[imask] != 3))
        ampi_i = Math.max(-alim[imask][1],Math.min(alim[imask][1],ampi_i));
    return ampi_i;
}

/**
 * Shows the corner in Hz when the channel has a z-form, else as a multiple of fsmp.
 */
public void flp_dpr(int ctyp) {
    if (lowp && flpc instanceof FltCof) 
        FmtNum.mes_out("\nALIAS LOW PASS = " +
            flpc.iord + "-Pol " + FltCof.ctyp_tab[flpc.ityp - 1] + "   " +
            (ctyp < 0 || ctyp >= mfct || (ista & mskt[ctyp][1]) == 0 ?
            FmtNum.fmf_dbl(flpc.fgdt, 3, -1) + " x F-Samp" :
            FmtNum.fmf_dbl(flpc.fgdt * fsmp, 3, -1) + " [Hz]"));
    else
        FmtNum.mes_out("\n!!! NO ALIAS LOW PASS !!!");
}
//
public void flp_dcf() { flp_dcf(false);
}

/**
 * idsp selects pol_dsp mode 2, else mode 0.
 */
public void flp_dcf(boolean idsp) {
    if(!(flpc instanceof FltCof)) {
	FmtNum.mes_out("\n!!! NO ALIAS LOW PASS !!!");
    } else {
	FmtNum.mes_out("\nALIAS LOW PASS COEFF :");
	flpz.pol_dsp("ZAE",(idsp ? 2 : 0));
	flpn.pol_dsp("NEN",(idsp ? 2 : 0));
    }
}
//
    public void fct_dcf() {
        // Lists the s-form (ifac_xft bit 0) and z-form (bit 8) coefficients of each selected
        // channel; a missing z-form prints a notice.
        if (imsk_xff == 0) {
            FmtNum.mes_out("\n!!! SELECT OUTPUT SIGNAL !!!");
        } else {
            int imsk_i;
            imsk_i = imsk_xff & mask_xff;
            for (int i = 0, msk = 1; i < mfct; 
                ++i, msk = msk + msk) 
                if ((imsk_i & msk) != 0) {
                    if ((ifac_xft & 1) != 0) splx[i].spl_dsp("", true);
//
                    if ((ifac_xft & 0x0100) != 0) {
                        if ((mask_rsf & msk) != 0) {
                            zplx[i].zpl_dsp("", true);
                            if (lowp) flp_dpr(i);
                        } else 
                            FmtNum.mes_out("!!! " + zplx[i].csig + 
                                " : NO Z-TRANSFORM !!!");
                    }
                }
            if((ifac_xft & 0x0100) != 0 && lowp) flp_dcf(true);
            FmtNum.mes_out("");
        }
    }
//
    public void frc_dsp
	    (double tfinp) {
	// Prints one page of the time response, the input and each selected z-form output per sample.
	// The first call (ntmn below 1) resets the recursions, and later calls continue for 500 more
	// samples, relying on the recursions keeping their state between calls. Nothing prints on a
	// sweep error or when no selected channel has a z-form.
	String cch_dsp = "";
	int ifct_chk, imsk_i;

	if (ifci < 1) {
	    cch_dsp = "SELECT INPUT SIGNAL";
	} else if (imsk_xff == 0) {
	    cch_dsp = "SELECT OUTPUT SIGNAL"; 
	} else if ((mask_rsf & imsk_xff) == 0 || 
		   ((ifci == ISWD || ifci == ISWU) && ierr_swp)) {
		return;
	}
//
	if (cch_dsp.length() > 0) {
	    FmtNum.mes_out("\n!!! " + cch_dsp + " !!!");
	    return;
	}   

	// Moves the channel bits to z-form positions, so 0x5 becomes 0x500; all of these must be
	// initialised.
	ifct_chk = 0x0100 * (mask_rsf & imsk_xff);
	if ((ista & ifct_chk) != ifct_chk) {
	    FmtNum.mes_out("\n!!! CALC FCT : INI ERROR !!!\n" +
	    "I_Fct/Sta" + FmtNum.fmh_int(ifct_chk,5,2) + 
	    FmtNum.fmh_int(ista,5,2));
	    return;
	}
	imsk_i = ifct_chk & ista;
//
	if (ntmn < 1) {
	    // First page length is two pulse lengths, or tfinp in samples and at least 20, with at
	    // most 500.
	    if (ifci == IKUP || ifci == IKPH)
		ntmx = 2 * lfci[ilfi];
	    else 
		ntmx = Math.max(20, Math.round((float)(Math.abs(tfinp) / delt)));
//
	    ntmx = Math.min(500, ntmx);
	    frc_res(imsk_i);
	}
	String cinp = "INPUT = " + (ifci > mfci ? "UNDEF" : cfci[ifci - 1]);
	if (ifci == ISWD || ifci == ISWU) {
            cinp += " ( " + FmtNum.fme_dbl(lswp * delt, 3, 0) + " [s] )";
        } else if (ifci == IKUP || ifci == IKPH) {
	    cinp += "  ( " + (ilfi < 0 || ilfi >= MLFI ? "???" :
		FmtNum.fme_dbl(lfci[ilfi] * delt, 3, 0)) + " [s] )";
	}
	cinp += "  " + camp[1];
	if (ifci == IDEL) cinp += "/dt"; 
	FmtNum.mes_out("\n" + cinp);

	String cdsp1 = "             INP FCT";
	String cdsp2 = "                    ";
	String cdsp3 = "                    " + cdmi[1];
	cdsp3 = cdsp3.substring(cdsp3.length() - 20);
	String ctxt;
	for (int k1 = 0; k1 < mfct; k1++) {
	    if ((imsk_i & mskt[k1][1]) != 0) {
		// Right-aligns each column to 10 characters by padding and keeping the last 10, so "SEIS"
		// gets six leading blanks.
		ctxt = "           " + csgh[k1][1];
		cdsp1 += ctxt.substring(ctxt.length() - 10);
		ctxt = "           ";
		if (iprg == 3 && iout[k1] == 3 && csg2[k1].length() > 0) 
		    ctxt += "(" + csg2[k1] + ")";
		cdsp2 += ctxt.substring(ctxt.length() - 10);
		ctxt = "           " + cdsc[k1][1];
		cdsp3 += ctxt.substring(ctxt.length() - 10);
	    }
	}
	String chdr = cdsp1 + (cdsp2.trim().length() > 0 ? "\n" + cdsp2 : "") +
	    "\n" + cdsp3;
	FmtNum.mes_out("\n" + chdr);

        String cmax = "   AMP MAX" + FmtNum.fmt_dbl(asci * rmxi, 10, 3, 1);
        String cmin = "   AMP MIN" + FmtNum.fmt_dbl(asci * rmni, 10, 3, 1);

	for (int k1 = 0; k1 < mfct; ++k1) {
	    if ((imsk_i & mskt[k1][1]) != 0) {
		cmax += FmtNum.fmt_dbl(ascl[k1] * rmax[k1], 10, 3, 1);
		cmin += FmtNum.fmt_dbl(ascl[k1] * rmin[k1], 10, 3, 1);
            }
        }
        FmtNum.mes_out(cmax + "\n" + cmin);

	String ctim = "      TIME" + cdsp1.substring(10);
	String csg2_t = "          " + cdsp2.substring(10);
	String cdim_t = "       [s]" + cdsp3.substring(10);
	chdr = ctim + (csg2_t.trim().length() > 0 ? "\n" + csg2_t : "") +
	    "\n" + cdim_t;

	String cout;
	double rinp, rout;
	// A new listing starts with a row for negative time, which is also fed to the recursions;
	// later pages repeat the previous page's last row from csav.
	if (ntmn < 1) {
	    cout = "       < 0" + 
		FmtNum.fmt_dbl(ampi * (rinp = frc_inp(-1.)), 10, 3, 1);

	    // As in frc_amx, a delta enters the recursions scaled by fsmp, while the printed input is
	    // not.
	    if (ifci == IDEL) rinp *= fsmp;

	    for (int k1 = 0; k1 < mfct; ++k1) {
	        if ((imsk_i & mskt[k1][1]) != 0) {
		    // Physical outputs get the ampi-scaled input and normalised outputs the raw input,
		    // matching the scales from frc_amx.
		    if (isig[k1] == 0 || 
			    iout[k1] == 5 || (iout[k1] == 4 && isig[k1] == 1))
                        rout = frc_get(k1, ampi * rinp);
                    else
                        rout = frc_get(k1, rinp);
                    cout += FmtNum.fmt_dbl(ascl[k1] * rout, 10, 3, 1);
                }
            }
	} else 	cout = csav;

	FmtNum.mes_out("\n" + chdr + "\n" + cout + "\n");

	// Time decimals rise with fsmp: 1 up to 10 Hz, 3 up to 50, 4 up to 300, 5 above.
	int ndsh = fsmp > 500. ? 5 : 
            (fsmp > 300. ? 5 : (fsmp > 100. ? 4 : 
		    (fsmp > 50. ? 4 : (fsmp > 10. ? 3 : 1))));
        for (int k2 = ntmn; k2 <= ntmx; k2++) {
            // The header repeats at the first row and at every tenth sample.
            if (k2 == ntmn || k2 % 10 == 0) 
		FmtNum.mes_out(chdr);
	    cout = FmtNum.fmt_dbl(k2 * delt,10,ndsh,0) +
		FmtNum.fmt_dbl(asci * ampi * (rinp = frc_inp((double)k2)),10,3,1);
	    if (ifci == IDEL) rinp *= fsmp;
	    for (int k1 = 0; k1 < mfct; ++k1) {
	        if ((imsk_i & mskt[k1][1]) != 0) {
		    if (isig[k1] == 0 || 
			    iout[k1] == 5 || (iout[k1] == 4 && isig[k1] == 1))
                        rout = frc_get(k1, ampi * rinp);
                    else
                        rout = frc_get(k1, rinp);
                    cout += FmtNum.fmt_dbl(ascl[k1] * rout, 10, 3, 1);
                }
            }
            FmtNum.mes_out(cout);
	}
	csav = cout;
	FmtNum.mes_out("");
	// Sets up the next page, so a first page 0..200 leads to 201..700.
	ntmn = ntmx;
	ntmx += 500;
	ntmn += 1;

    }    
//
    public void fct_dxf
	    () {
        // Prints a frequency table of amplitude and unwrapped phase for the chosen channel forms,
        // starting with a 0 Hz row and then 18 points per decade.
        int ifct_chk, ifunc, iphas;

	if (imsk_xff != 0 && mask_xff != 1) {
	    // With ifac_xft 0x101, imsk_xff 0x3, mask_rsf 0x1 and mask_xff 0x3 the columns are 0x103:
	    // channel 0's z-form and both s-forms. iplt_xfr bit 0 keeps amplitudes and bit 1 phases.
	    ifct_chk = (ifac_xft & 0x0100) * (mask_rsf & imsk_xff) |
		       (ifac_xft & 0x0001) * (mask_xff & imsk_xff);
	    ifunc = ((iplt_xfr & 1) != 0 ? ifct_chk : 0);
	    iphas = ((iplt_xfr & 2) != 0 ? ifct_chk : 0);
	} else {
	    // Otherwise only channel 0 is listed, and iplt_xfr 0 then shows both amplitude and phase.
	    ifct_chk = (ifac_xft & 0x0100) * (mask_rsf & 1) | (ifac_xft & 1);
	    if (iplt_xfr == 0) {
		ifunc = iphas = ifct_chk;
	    } else {
		ifunc = ((iplt_xfr & 1) != 0 ? ifct_chk : 0);
		iphas = ((iplt_xfr & 2) != 0 ? ifct_chk : 0);
	    }
	}

	if (ifunc + iphas == 0) {
	    FmtNum.mes_out("\n!!! SELECT   " + 
		(ifct_chk == 0 ? "FUNCTION" : "AMP / PHAS") +
		" !!!\n");
	    return;
	}

	if ((ista & (ifunc | iphas)) == 0) {
		FmtNum.mes_out("\n!!! CALC FCT : INI ERROR !!!\n" +
		    "I_Sta/Amp/Phs" + FmtNum.fmh_int(ista,5,2) + " /" +
		    FmtNum.fmh_int(iamp,5,2) + " /" +
		    FmtNum.fmh_int(iphs,5,2));
		return;
	}
	// Restarts phase tracking so each column unwraps from below fmin.
	fct_rsw();
	String cdsp1 = "                    ",
	       cdsp2 = "                    ",
	       cdsp_dim = "                    ",
	       cdsp_typ = "                    ",
	       ctxt;

	for (int k1 = 0; k1 < mfct; k1++) {
	    for (int k = 0; k < 2; k++) {
		int imsk = mskt[k1][k];
		if ((ifunc & imsk) != 0) {
		    ctxt = "             " + csgh[k1][k];
	    	    cdsp1 += ctxt.substring(ctxt.length() - 13);
		    ctxt = "             ";
		    if (csgh[k1][k].trim().equals(csys[k1][k].trim()) &&
			    iout[k1] == 3 && csg2[k1].length() > 0)
			ctxt += "( " + csg2[k1] + " )";
		    cdsp2 += ctxt.substring(ctxt.length() - 13);
		    cdsp_typ += (k == 0 ? "       AMP(F)" : "       AMP(Z)");
		    ctxt = "             " + get_dim(k1,k);
		    cdsp_dim += ctxt.substring(ctxt.length() - 13);
		}
		if ((iphas & imsk) != 0) {
		    ctxt = "          " + csgh[k1][k];
	    	    cdsp1 += ctxt.substring(ctxt.length() - 10);
		    ctxt = "          ";
		    if (csgh[k1][k].trim().equals(csys[k1][k].trim()) &&
			    iout[k1] == 3 && csg2[k1].length() > 0)
			ctxt += "( " + csg2[k1] + " )";
		    cdsp2 += ctxt.substring(ctxt.length() - 10);
	    	    cdsp_typ += (k == 0 ? "   PHAS(F)" : "   PHAS(Z)");
	    	    cdsp_dim += "     [deg]"; 
		}
	    }
        }
	FmtNum.mes_out("\n" + cdsp1 + (cdsp2.trim().length() > 0 ? "\n" + cdsp2 : "") +
		    "\n" + cdsp_typ + 
		    "\n" + cdsp_dim);

	String cmax = "                 MAX";
	String cmin = "                 MIN";
        double freq_max = -1., freq_min = -1.;
	int ista_d = ista & (ifunc | iphas);
	// As in fct_amx, z-forms are listed only below half fsmp.
	double fmax_z = Math.min(fmax, 0.5 * fsmp * .999),
	       fmin_z = Math.max(fmin, 0.5 * fsmp / 1.e+6);
	for (int k1 = 0; k1 < mfct; k1++) {
	    if ((ista_d & mskt[k1][1]) != 0) {
		freq_min = fmin_z;
		freq_max = fmax_z;
	    }
	    for (int k = 0; k < 2; k++) {
		int imsk = mskt[k1][k];
		if ((ifunc & imsk) != 0) {
		    cmax += FmtNum.fml_dbl(get_amx(k1,k),13,2,0);
		    cmin += "             ";
		}
		if ((iphas & imsk) != 0) {
		    cmax += FmtNum.fmf_dbl(get_pmx(k1,k),10,3,1);
		    cmin += FmtNum.fmf_dbl(get_pmn(k1,k),10,3,1);
		}
	    }
	}
	FmtNum.mes_out(cmax + (iphas == 0 ? "" : "\n" + cmin));

	// without z-transforms the full frequency range is listed
	if (freq_min < 0. || freq_max < 0. || (ista_d & 0x000f) != 0) {
	    freq_min = fmin;
	    freq_max = fmax;
	}
	String chdr1 = "      FREQ     T_PER" + cdsp_typ.substring(20);
        String chdr2 = "      [Hz]       [s]" + cdsp_dim.substring(20);
	String chdr = cdsp1 + (cdsp2.trim().length() > 0 ? "\n" + cdsp2 : "") +
	    "\n" + chdr1 + "\n" + chdr2;

	// The ratio 10^(1/18) ≈ 1.137 gives 18 points per decade. rdec starts at -fmin so the first
	// pass prints the 0 Hz row; it then takes fmin and is multiplied by 10 for each decade.
	int nfr = 18;
	double ifpt_fre = Math.exp(Math.log(10.) / nfr), rfrq;
	double rdec = -fmin;
	boolean idsp = true;
	FmtNum.mes_out(" ");
	while (rdec <= 1.000001 * freq_max) {
    	    rfrq = (rdec < 0. ? 0. : rdec);
	    // A decade is listed when its top point reaches freq_min; fmin 0.1 and fmax 10 list 0 Hz,
	    // then the decades from 0.1 and 1, and 10 alone.
	    if (rdec < 0. || rfrq * 10. / ifpt_fre >= freq_min && rfrq <= freq_max) {
		if (idsp) FmtNum.mes_out(chdr);
		// The header comes before the 0 Hz row and before each decade after the first positive
		// one.
		idsp = (rdec > 0.);
		for (int k2 = 0; k2 < nfr && rfrq <= 2. * freq_max; rfrq *= ifpt_fre, k2++) {
		    if (rdec < 0. || rfrq >= freq_min && rfrq <= freq_max) {
			String msg_txt = (rdec < 0. ? "       0.0       inf" :
			    FmtNum.fml_dbl(rfrq,10,2,-1) +
			    FmtNum.fml_dbl((1. / rfrq),10,2,-1));
			for (int k3 = 0; k3 < mfct; k3++) {
			    for (int k4 = 0; k4 < 2; k4++) {
				int imsk = mskt[k3][k4];
				if ((ifunc & imsk) != 0) {
				    // z columns outside the z band stay blank, and phases are blank at 0 Hz.
				    if (k4 != 0 && !(rfrq >= fmin_z && rfrq <= fmax_z))
					msg_txt += "             ";
				    else
					msg_txt += FmtNum.fml_dbl(fct_amp(rfrq,k3,k4),13,2,0);
				}
				if ((iphas & imsk) != 0) {
				    if (rdec > 0. && (k4 == 0 || rfrq >= fmin_z && rfrq <= fmax_z))
					msg_txt += FmtNum.fmf_dbl(fct_phw(rfrq,k3,k4),10,3,1);
				    else
					msg_txt += "          ";
				}
			    }
			}
			FmtNum.mes_out(msg_txt);
		    }
//
		    if (rfrq >= freq_max || rdec < 0.) break;
    	        }
//
            }
	    if (rdec < 0.) rdec = - rdec;
	    else rdec *= 10.;
	}
        FmtNum.mes_out("");
	return;
    }
//
public int cal_fft() { 
    // Transforms the input (sweep, pulse or trace data) into the static cfft_inp. It scales
    // amax_inp to 100, where amax_inp is the peak over bins 0..n/2 for trace data and pulses and
    // bin 0 alone otherwise, and returns 0 when there is nothing to transform or the input is
    // longer than MFFT.
    mfft_inp = nfft_inp = 0;
    amax_inp = -1.;
    qscl_inp = 1.;
    cdim_inp = "UDF";
    if ((ifci != ISWD && ifci != ISWU && ifci != IKPH && ifci != IKUP) ||
       ((ifci == ISWD || ifci == ISWU) && ierr_swp)) {
       if (msmp_trc < 1) return(nfft_inp);
    }
    if (msmp_inp > MFFT) 
        FmtNum.mes_out("\n!!! FFT ( INP SIG ) : N_SMP = " +
		msmp_inp + "  >  MAX = " + MFFT + " !!!");
    if (msmp_inp < 1 || msmp_inp > MFFT) return(nfft_inp);
    //
    mfft_inp = MFFT;
    // Halves MFFT while it exceeds four times the sample count, leaving between two and four times
    // the count and at least 64; 500 samples give 1024.
    while (4 * msmp_inp < mfft_inp && mfft_inp > 64)
	mfft_inp /= 2;
    // The static buffer only grows and is shared by all instances.
    if (!(cfft_inp instanceof CmxDbl [])
            || cfft_inp.length < mfft_inp) {
        cfft_inp = null;
        cfft_inp = new CmxDbl [mfft_inp];
	for (int i = 0; i < mfft_inp; i++)
	    cfft_inp[i] = new CmxDbl();
    }
//
    if (msmp_trc > 0) 
	    for (int i = 0; i < msmp_inp; i++) {
		// With 1000 samples per block, sample 2500 is read from [2][500].
		int k1 = i / msbl_trc,
		    k2 = i % msbl_trc;
		cfft_inp[i].cmx_set(asmf_trc[k1][k2], 0.);
	    } else
		for (int i = 0; i < msmp_inp; i++)
		    cfft_inp[i].cmx_set(frc_inp(i), 0.);
    // Zero padding up to the transform length.
    for (int i = msmp_inp; i < mfft_inp; i++)
    	cfft_inp[i].cmx_set(0.,0.);
    if ((nfft_inp = CmxDbl.fft_fwd(mfft_inp, cfft_inp)) != mfft_inp) {
        FmtNum.mes_out("\n!!! FFT ( INP SIG ) : CALC ERROR !!!");
	return(nfft_inp);
    }
    amax_inp = cfft_inp[0].cmx_abs();
    if (msmp_trc > 0 || ifci == IKUP || ifci == IKPH)
	    for (int i = 1; i <= nfft_inp / 2; i++) 
                amax_inp = Math.max(amax_inp,cfft_inp[i].cmx_abs());
    qscl_inp = 100. / amax_inp;
    cdim_inp = "( NORM )";
    amax_inp *= qscl_inp;
    return(nfft_inp);
}
//
public int clx_set() {
    // Fills rinp_clx and rout_clx with a sweep input and channel 0's response over 1.125 sweep
    // lengths and returns the sample count. It returns -1 when no sweep is set or it failed, the
    // needed z-forms are missing, the sweep is under 200 samples, or the total exceeds 500000.
    int ninp_i, ireq_i, nsmp_i, nsmp_l, jinp_i;
    double rinp_i, rout_i;
//
    jsmp_clx = nsmp_clx = ismp_clx = -1;
    // Needs channel 0's z-form when mask_rsf is 1, else the selected channels' z-forms.
    ireq_i = 0x0100 * (mask_rsf == 1 ? 1 : mask_rsf & imsk_xff);
    nsmp_l = 0;
    // An eighth of the sweep is added after its end, so 500 becomes 562 samples.
    nsmp_i = nsmp_l + lswp + lswp / 8;
    jinp_i = 0;
    ninp_i = nsmp_i + jinp_i;
//
    if (ifci != ISWD && ifci != ISWU || ierr_swp ||
        (ireq_i & ista) == 0 || lswp < 200 ||
        ninp_i > 500000) {
        FmtNum.mes_out("\nCLX_SET : !!! STATUS ERROR !!!");
        return(-1);
    }
    if (!(rinp_clx instanceof double [])
            || rinp_clx.length < ninp_i) {
        rinp_clx = null;
        rinp_clx = new double [ninp_i];
    }
    if (!(rout_clx instanceof double [])
            || rout_clx.length < ninp_i) {
        rout_clx = null;
        rout_clx = new double [ninp_i]; 
    }
//
    frc_res(ireq_i | 0x4400); 
    for (int i = 0; i < ninp_i; i++) 
	    rout_clx[i] = rinp_clx[i] = 0.;
    rmxo_clx = rmno_clx = rmxi_clx = rmni_clx = 0.; 

    for (int i = 0; i < nsmp_i; i++) {
	rinp_i = ampi * frc_inp((double)(i - nsmp_l));
	// In input mode 0x0200 the input passes through channel 2's recursion and is divided by its
	// afac; otherwise the low-pass applies when lowp is set. The extremes are taken before this
	// filtering.
	rinp_clx[i] = (imsk_clx == 0x0200 ? 
	    (prec[2].rec_dbl(rinp_i) / splx[2].afac) :
	    (lowp ? prlp.rec_dbl(rinp_i) : rinp_i));
	rmni_clx = Math.min(rmni_clx, rinp_i);
	rmxi_clx = Math.max(rmxi_clx, rinp_i);
    }

    double rtau_i = rtau_clx + nsmp_l;
    for (int i = 0; i < nsmp_i; i++) {
	// Channel 0's response to the input delayed by rtau_clx samples, where frc_inp gives 0 for
	// negative times; in mode 0x0200 it is divided by channel 2's afac and qsub_clx times the
	// filtered input is added.
	rout_i = frc_rec(0, ampi * frc_inp(i - rtau_i)) /
		(imsk_clx == 0x0200 ? splx[2].afac : 1.) +
	    (imsk_clx == 0x0200 ? qsub_clx * rinp_clx[i] : 0.);
	rout_clx[i] = rout_i;
	rmno_clx = Math.min(rmno_clx, rout_i);
	rmxo_clx = Math.max(rmxo_clx, rout_i);
    }
//
    ismp_clx = nsmp_l;
    nsmp_clx = nsmp_i;
    jsmp_clx = jinp_i;
    msmp_clx = ninp_i;
    
    double smpl, amxog;
    amxog = Math.max(rmxo_clx, - rmno_clx);
    smpl = 1.;
    while (smpl * (amxog) > 9.999999) smpl /= 10.;
    while (smpl * (amxog) < .999999) smpl *= 10.;

    amxog = Math.max(rmxi_clx, - rmni_clx);
    smpl = 1.;
    while (smpl * (amxog) > 9.999999) smpl /= 10.;
    while (smpl * (amxog) < .999999) smpl *= 10.;

    
    return ninp_i;
}
//
}
