/*
 * Builds an AWT control panel for comparing up to three seismograph systems, and drives the
 * amplitude, phase, time-response and trace plot windows from it. init seeds the per-system tables
 * from SXfrPar and FctCal, builds the controls in set_pan, and then calls set_fct. set_fct sets up
 * each of the three slots, records in fcal.mask_xff the slots whose filter was set up and in
 * fcal.mask_rsf those also usable at the current sampling rate, and then redraws every plot
 * window. itemStateChanged writes each control change into the selection fields and then calls
 * set_fct, only replots, or returns; windowClosing undoes the selection behind a plot window that
 * is closed. Slot k owns mask bit 1<<k in the low byte; multiplying by 0x0100 moves the same bits
 * into the high byte for the response and trace plots.
 */
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

public class SCmpApp extends AppEvL {

    static final boolean    ITST = false;

    static final int IDEL = 1, ISTP = 2, IKUP = 3, IKPH = 4, ISWD = 5, ISWU = 6;
    static final int IDSP = 1;
    static final int JDIR = 0;
    static final int JDSP = 1;
    static final int JVEL = 2;
    static final int JGAL = 3;
    static final int JSTV = 4;
    static final int JSTS = 5;

    // screen setup data:
    static int xscn_all = 0, yscn_all = 0;
    /**
     * hscn_all is the fixed component height used in init; the width comes from the layout's
     * preferred size.
     */
    static int wscn_all = 440, hscn_all = 480;

    /**
     * Created in set_pan and handed to FmtNum.set_txa in init and whenever CLEAR TEXT is chosen,
     * so FmtNum output lands here.
     */
    TextArea mesg_txa = null;
    Font font_txa = new Font("Monospaced", Font.PLAIN, 12);
    String cmes_txa = "";

    /**
     * ipan_dia holds the system rows and the sampling row; jpan_dia holds the plot controls and is
     * nested as the last row of ipan_dia.
     */
    Panel ipan_dia = null, jpan_dia = null;
    Font font_dia = new Font("SansSerif", Font.BOLD, 12);
    // GUI objects for top dialogue field
    GridBagLayout gridbag;
    Label syst_lab, qsg2_lab, qfsc_lab;
    Choice list_sel, xfer_sel, fsmp_sel, ifct_sel, lfct_sel;
    Checkbox outp_chk, seis_chk, galv_chk, ampr_chk, phsr_chk, info_chk,
              help_chk, lowp_chk;

    /**
     * Number of comparison slots; every per-slot array below has this length, and slot k maps to
     * mask bit 1<<k.
     */
    static final int MOUT = 3;
    /**
     * syst_sel[k] lists every SXfrPar system plus the Sts2Par system as its last item; isel_sys[k]
     * is that choice's index plus one.
     */
    Choice[] syst_sel = new Choice[MOUT];
    int[] isel_sys = new int[MOUT];
    /**
     * isel_sg2[k] is used directly as the sig2_sel item index: item 0 is DEF, items 1..ntab_sg2
     * are table values, and the last item is N / A.
     */
    Choice[] sig2_sel = new Choice[MOUT];
    int[] isel_sg2 = new int[MOUT];
    /**
     * isel_fsc[k] is a 1-based index into qtab_fsc and ctab_fsc.
     */
    Choice[] fscl_sel = new Choice[MOUT];
    int[] isel_fsc = new int[MOUT];
    /**
     * Per-slot trace gain factors in descending 1-2-5 steps, 19 entries; ctab_fsc below holds the
     * matching labels in the same order.
     */
    static final double[] qtab_fsc = { 1000., 500, 200, 100, 50, 20, 10, 5,
                                       2  , 1, 0.5, 0.2, 
                                       0.1, 0.05, 0.02, 0.01, 0.005, 0.002, 0.001
                                     };
    static final int ntab_fsc = qtab_fsc.length;
    /**
     * 1-based default index: qtab_fsc[FSC1 - 1] is 1.0, and at this index the slot's gain label is
     * left empty.
     */
    static final int FSC1 = 10;
    static final String[] ctab_fsc = { "1000.", "500.0", "200.0", "100.0", "50.00",
                                       "20.00", "10.00", "5.000", "2.000", "1.000",  // FSC1 = 10; fscl = 1.0
                                       "0.500", "0.200", "0.100", "0.050", "0.020", 
                                       "0.010", "0.005", "0.002", "0.001"
                                     };

    // scale factors for the trace display
    static final double[] qtab_isc = { 100., 50,  20,10,   5, 2, 1,
                                       0.5 , 0.2, 0.1
                                     };
    /**
     * Scale factors for the trace display, indexed 0-based by isel_isc; ctab_isc holds their
     * labels.
     */
    static final int ntab_isc = qtab_isc.length;
    /**
     * Unlike FSC1 this index is 0-based: qtab_isc[6] is 1.0, the same as the isel_isc default.
     */
    static final int ISC1 = 6;
    /**
     * Appended to lfct_sel after the FctCal.MLFI response entries, each prefixed with "SCL x".
     */
    static final String[] ctab_isc = { "100", "50.", "20.", "10.", "5.0", "2.0", "1.0",
                                       "0.5", "0.2", "0.1"
                                     };


    // arrays for system selection:
    static final int MSYS = 17;
    /**
     * Per-system tables filled in init; index nsys holds the Sts2Par entry, so SXfrPar.ini_tab may
     * return at most MSYS - 1 systems.
     */
    double[] fnlp_tab = new double[MSYS];
    double[] fsmx_tab = new double[MSYS];
    String[] cnam_tab = new String[MSYS];
    int[]    is2d_tab = new int[MSYS];
    /**
     * Count of SXfrPar systems; syst_sel shows nsys + 1 items.
     */
    int nsys = 0;


    /**
     * 1-based index into xfer_sel; values 4 and 5 are the bilinear display options.
     */
    int isel_xft = 1;
    /**
     * 1-based index into FctCal.fsmp_tab.
     */
    int isel_fsm = FctCal.I_20;
    /**
     * ifct_sel index: 0 hides the window, 1..FctCal.mfci select a response function, higher values
     * select a trace.
     */
    int isel_fct = 0;
    /**
     * Trace number, equal to isel_fct - FctCal.mfci when positive and 0 otherwise.
     */
    int isel_trc = 0;
    /**
     * lfct_sel index: below FctCal.MLFI it mirrors fcal.ilfi, otherwise it equals MLFI + isel_isc.
     */
    int isel_lfc = 5;
    int isel_lst = 0;
    /**
     * fsmp is the active sampling rate; fmin, fmax and tmax are the union of the ranges of the
     * slots that set_fct sets up.
     */
    double fsmp, fmin, fmax, tmax;
    int isel_isc = 6;

    int ntrc_out = 0;
    int imsk_out = 0;
    /**
     * Output type per slot as set by set_fct: 5 marks the Sts2Par system, 3 marks a system whose
     * SIG^2 can be chosen.
     */
    int iout[] = new int[MOUT];


    /**
     * A single Sts2Par instance, shared by every slot that selects the last syst_sel item.
     */
    Sts2Par stsp = null;
    /**
     * References into SXfrPar.sxfp_tab, not copies, so writing isg2 or sig2 here changes the table
     * entry itself.
     */
    SXfrPar[] sxfp = new SXfrPar[MOUT];
    FctCal fcal = null;
    /**
     * Per-slot SplXfr objects filled by sts_set or sxf_set in set_fct and passed to fcal.fct_ini.
     */
    SplXfr[] outp_spl = new SplXfr[MOUT];
    String cnam[] = new String[MOUT];


    // FRAME OBJECTS FOR PLOT WINDOWS:
    AlgPlF  ifrm_amp = null;
    /**
     * Each ishw_* flag is true while its frame has been drawn and not hidden; it decides between
     * upd_plt and new_plt.
     */
    boolean ishw_amp = false;
    
    PlgPlF ifrm_phs = null;
    boolean ishw_phs = false;
    
    RspPlF  ifrm_tim = null;
    boolean ishw_tim = false;
    
    SCmpTrF  ifrm_trc = null;
    boolean ishw_trc = false;

    /**
     * Codes passed to the frames' new_plt when a frame is rebuilt; the handlers set them before
     * redrawing.
     */
    int izom_xfr = 0, izom_tim = 0, izom_trc = 0;
    /**
     * When nonzero, set_fct lists the systems with this dsp_sys mode once the slots are set up,
     * and then clears it.
     */
    int idsp_sys = 0;
    int isfc = 0;





// INIT APPLET ============================================================

    public void init() {
        int i, k, itmp;

        // Enlarges the initial plot panels; with integer division, hmin_pan 200 gives 200 + 100 +
        // 55 = 355.
        AlgPlP.hini_pan = AlgPlP.hmin_pan + AlgPlP.hmin_pan / 2
                             + 55;
        AlgPlP.wini_pan = AlgPlP.wmin_pan + AlgPlP.wmin_pan / 3
                             + 55;
        PlgPlP.wini_pan = PlgPlP.wmin_pan + PlgPlP.hmin_pan / 3
                              + 55;
        // Three response functions under mask 0x0707, which has bits 0..2 in the low byte and bits
        // 8..10 in the high byte, one per slot in each byte.
        FctCal.mfct = 3;
        FctCal.mask = 0x0707;
        FctCal.mfci = 4;


        stsp = new Sts2Par();
        stsp.test = false;
        stsp.iigv = stsp.iimc = stsp.iilc = stsp.iirc = stsp.iint =
                        true;
        fcal = new FctCal();
        // The static link lets Sts2Par reach the same FctCal instance used here.
        Sts2Par.fcal = fcal;
        fcal.iprg = 3;

        Dimension ds = new Dimension();


        this.setBackground(Color.white);

        isel_xft = 1;
        isel_fsm = FctCal.I_20;

        PlgPlP.ibil = false;
        AlgPlP.ibil = false;
        ishw_amp = ishw_phs = ishw_tim = ishw_trc = false;
        izom_trc = izom_tim = izom_xfr = 0;

        isel_lst = isel_fct = 0;

        // sts_opt and ini_tab have to run before the loop below, which reads SXfrPar.sxfp_tab up
        // to the returned count.
        stsp.sts_opt();
        nsys = SXfrPar.ini_tab();

        ntrc_out = 0;
        imsk_out = 0;
        
        for (i = 0; i < nsys; i++) {
            is2d_tab[i] = SXfrPar.sxfp_tab[i].is2d;
            cnam_tab[i] = SXfrPar.sxfp_tab[i].csys;
            itmp = SXfrPar.sxfp_tab[i].inlp[0][0];
            // inlp[0][0] is a 1-based rate index; 0 or less falls back to twice the first rate,
            // and for example inlp[0][0] = 3 gives fsmp_tab[2].
            fnlp_tab[i] = (itmp > 0) ?  FctCal.fsmp_tab[itmp - 1] : 2.0 * FctCal.fsmp_tab[0];
            // Clamped to at least 1 so that the index into fsmp_tab is never negative.
            itmp = Math.max(1, SXfrPar.sxfp_tab[i].ifmx);
            fsmx_tab[i] = FctCal.fsmp_tab[itmp - 1];
        }
        // The extra entry at index nsys describes the Sts2Par system, the last syst_sel item; its
        // is2d of ntab_sg2 + 1 selects N / A in sig2_sel.
        k = nsys;
        is2d_tab[k] = SXfrPar.ntab_sg2 + 1;
        cnam_tab[k] = Sts2Par.csys;
        fnlp_tab[k] = 150.;
        fsmx_tab[k] = 2.0 * FctCal.fsmp_tab[0];
                
        // Default slots show systems 3, 4 and 5, each with its default SIG^2 and gain 1.0.
        for (k = 0; k < MOUT; k++) {

            isel_sys[k] = k + 3;
            isel_sg2[k] = is2d_tab[isel_sys[k] - 1];
            isel_fsc[k] = FSC1;


            // This is only a starting guess; set_fct sets sxfp and iout again from isel_sys.
            if (isel_sys[k] < nsys) {
                sxfp[k] = SXfrPar.sxfp_tab[isel_sys[k] - 1];
                iout[k] = sxfp[k].iout;
            } else iout[k] = 0;

            outp_spl[k] = new SplXfr(8);
            cnam[k] = "UNDEF";
        }   // for (k...)

        isel_lfc = 5;
        isel_isc = 6;
        // Lowpass, help and info start switched on, and the transfer option comes from itab_xft
        // for isel_xft = 1.
        fcal.lowp = fcal.help = fcal.info = true;
        isel_fct = fcal.ifci = isel_trc = 0;
        fcal.ilfi = isel_lfc;
        fcal.ifac_xft = SXfrPar.itab_xft[isel_xft - 1];
        fcal.imsk_xff = 0;
        fcal.iplt_xfr = 0;
        fcal.fct_res(0x0707, true);


        // set_pan has to run before FmtNum.set_txa and set_fct, because both use controls it
        // creates (mesg_txa, fsmp_sel, sig2_sel and others).
        set_pan();
        this.setSize(getPreferredSize().width, hscn_all);
        this.setVisible (true);

        FmtNum.set_txa(mesg_txa);

        idsp_sys = 0;
        // No trace at start; the trace scale starts at qtab_isc[6] = 1.0.
        TrcCal.trc_ini(0);
        TrcCal.rscl = qtab_isc[isel_isc];

        // The first set_fct sets up the slots and draws whatever plots are already enabled.
        set_fct();
        start();


    }   // init()



    /**
     * For each slot, sets the trace scale rscl_fct, amplitude factor ascl_fct and unit text
     * cdsc_fct. A slot with the same system and SIG^2 as an earlier slot copies that slot's
     * values, so identical systems share one scale. A slot whose status bit 8 + k is set in
     * fcal.ista rounds 0.95 × alim with lsc_125, and get_scl returns its factor and unit through
     * the statics FctCal.atmp and ctmp, which must be read right after that call. Any other slot
     * uses fcal.alim[k][1] with factor 1.
     */
    private synchronized void trc_scl() {
        int k, m, sys, sg2;
        double alim;

        for (k = 0; k < FctCal.mfct; k++) {

            sys = isel_sys[k];
            sg2 = isel_sg2[k];
            m = 0;
            // Stops at the first earlier slot m with the same system and SIG^2; m == k means there
            // is none.
            while ((m < k) && ((isel_sys[m] != sys) || (isel_sg2[m] != sg2)))
                m++;

            if (m < k) {

                SCmpTrP.rscl_fct[k] = SCmpTrP.rscl_fct[m];
                SCmpTrP.ascl_fct[k] = SCmpTrP.ascl_fct[m];
                SCmpTrP.cdsc_fct[k] = SCmpTrP.cdsc_fct[m];

            } else if (((int)(Math.pow(2., (8 + k)) + 0.1)
                         & fcal.ista) != 0) {

                double rzom = SCmpTrP.rzom_fct[k];
                alim = fcal.splx[k].alim;
                SCmpTrP.rscl_fct[k] =
                    FmtNum.lsc_125(0.95 * alim);
                fcal.get_scl(fcal.splx[k].cdot, SCmpTrP.rscl_fct[k]);

                SCmpTrP.ascl_fct[k] = FctCal.atmp;
                SCmpTrP.cdsc_fct[k] = FctCal.ctmp[1];

            } else {

                SCmpTrP.rscl_fct[k] = fcal.alim[k][1];
                SCmpTrP.ascl_fct[k] = 1.;
                SCmpTrP.cdsc_fct[k] = fcal.splx[k].cdot;

            }   // if (((int)(Math.pow(2., (8+k)) + 0.1) &
            // fcal.ista) != 0)

        }   // for (k = 0; k < FctCal.mfct; k++)

    }   // private void trc_scl()




    /**
     * Sets up the three slots from the current selections, records the slot masks, passes
     * everything to fcal and redraws all plot windows. It is called after any change that affects
     * the filters or the sampling rate.
     */
    private synchronized void set_fct() {
        int k, m, itmp, xbit;
        int mask_org =0;

        // While a trace is shown, fsmp keeps the trace's rate set in itemStateChanged, and the
        // sampling choice stays disabled.
        if (isel_trc < 1) {
            fsmp = FctCal.fsmp_tab[isel_fsm - 1];
        }
        fsmp_sel.setEnabled (isel_trc < 1);



        // xbit walks 1, 2, 4 in step with k.
        xbit = 0x0001;
        fcal.mask_rsf = fcal.mask_xff = 0;

        for (k = 0; k < MOUT; k++) {

            // look for an identical system already set up
            m = 0;
            // itmp doubles along with m, so it is always the mask bit of slot m; an earlier match
            // counts only if that slot was set up.
            itmp = 1;
            while ((m < k) &&
                    ((isel_sys[m] != isel_sys[k]) ||
                     (isel_sg2[m] != isel_sg2[k]) ||
                     ((fcal.mask_xff & itmp) == 0)))
            {
                itmp += itmp;
                m++;
            }


            double xmin, xmax, ymax;
            // From here itmp holds the 1-based system index.
            itmp = isel_sys[k];
            // A slot that duplicates a set-up earlier slot is skipped, so both its mask bits stay
            // clear: it is drawn grey and left out of the plots.
            if (m == k) {

                // Indexes past the SXfrPar table mean the last list entry, the Sts2Par system.
                if (itmp > SXfrPar.nsys) {

                    iout[k] = 5;
                    xmin = Sts2Par.fmin;
                    xmax = Sts2Par.fmax;
                    ymax = stsp.tmax;

                } else {

                    sxfp[k] = SXfrPar.sxfp_tab[itmp - 1];
                    iout[k] = sxfp[k].iout;
                    xmin = SXfrPar.fmin;
                    xmax = SXfrPar.fmax;
                    ymax = sxfp[k].tmax;

                }   // if (itmp > SXfrPar.nsys)


                // Slot 0 never has an earlier duplicate, so it always starts the union of ranges.
                if (k == 0) {

                    fmin = xmin;
                    fmax = xmax;
                    tmax = ymax;

                } else {

                    fmin = Math.min(fmin, xmin);      //
                    fmax = Math.max(fmax, xmax);      //
                    tmax = Math.max(tmax, ymax);      //

                }   // if (k == 0)


                cnam[k] = cnam_tab[isel_sys[k] - 1];


                // Writes the chosen SIG^2 into the shared table entry; the choice turns yellow
                // when it differs from the system default is2d.
                if (iout[k] == 3) {               //

                    sxfp[k].isg2 = isel_sg2[k];
                    sxfp[k].sig2 = SXfrPar.sig2_tab[isel_sg2[k] - 1];

                    if (isel_sg2[k] == sxfp[k].is2d)
                        sig2_sel[k].setBackground(Color.white);
                    else
                        sig2_sel[k].setBackground(Color.yellow);

                }   //          (iout[k] ==

                if (iout[k] == 5) {               // STS

                    // A result of 1 means the filter was set up; only then can the slot count as
                    // usable at the current rate.
                    if (stsp.sts_set(outp_spl[k], 1) == 1) {
                        fcal.mask_xff |= xbit;

                        if (fcal.lowp || (fsmp >= stsp.fnlp[0]))
                            fcal.mask_rsf |= xbit;

                    }

                } else {

                    if (sxfp[k].sxf_set(outp_spl[k], 1) == 1) {
                        fcal.mask_xff |= xbit;

                        // With lowpass on, the rate index must be at least ifmx; with it off, it
                        // must be at most inlp[0][0]. For example, lowpass with ifmx = 4 accepts
                        // rate indexes 4 and above.
                        if ((fcal.lowp && (isel_fsm >= sxfp[k].ifmx))
                                || ((!fcal.lowp) &&
                                    (isel_fsm <= sxfp[k].inlp[0][0])))
                            fcal.mask_rsf |= xbit;

                    }   // if (sxfp[k].sxf_set(...

                }   // if (iout[k] == 5)

            }   // if (m == k)

            // The gain choice is enabled only when the slot is fully usable and a trace is shown.
            fscl_sel[k].setEnabled ((fcal.mask_xff & fcal.mask_rsf & xbit) != 0 && isel_trc > 0);
            sig2_sel[k].setEnabled (iout[k] == 3);

            // Grey means not set up, colt[k][0] means set up but not usable at this rate, and
            // colt[k][1] means fully usable.
            if ((fcal.mask_xff & xbit) == 0) {
                syst_sel[k].setForeground (Color.lightGray);
                sig2_sel[k].setForeground (Color.lightGray);
            } else if ((fcal.mask_rsf & xbit) == 0) {
                syst_sel[k].setForeground (FctCal.colt[k][0]);
                sig2_sel[k].setForeground (FctCal.colt[k][0]);
            } else {
                syst_sel[k].setForeground (FctCal.colt[k][1]);
                sig2_sel[k].setForeground (FctCal.colt[k][1]);
            }

            xbit += xbit;

        }   // for (k...)

        // Stores the rate in fcal and its reciprocal as delt; for example fsmp = 20 gives delt =
        // 0.05.
        fcal.delt = 1. / (fcal.fsmp = fsmp);

        // The listing runs only now, so it describes the newly set-up systems.
        if (idsp_sys > 0)
            dsp_sys(idsp_sys);
        idsp_sys = 0;
        // The mask is taken before fct_ini so that the set-up slots are passed in unchanged.
        mask_org = fcal.mask_xff;

        fcal.irsp = 1;
        fcal.csg_set(cnam[0], cnam[1], cnam[2], "");


        // Hands the three splines and names to fcal; the fourth slot is passed as null.
        fcal.fct_ini(outp_spl[0], outp_spl[1], outp_spl[2], null,
                     cnam[0], cnam[1], cnam[2], null, mask_org);

        fcal.fct_lim(fmin, fmax, tmax);
        xbit = 0x0001;

        for (k = 0; k < MOUT; k++) {

            double fgr;

            if (iout[k] == 5) {
                // The marker frequency is 1/teff for the Sts2Par system and fgrs for a table
                // system.
                fgr = 1. / stsp.teff;
            } else {
                fgr = sxfp[k].fgrs;
            }

            fcal.set_mrk(xbit, fgr, "S", FctCal.colt[k][1]);

            // Gains are copied to the trace panel only in trace mode; gain 1.0 gets an empty
            // label.
            if (isel_trc > 0) {
                SCmpTrP.rzom_fct[k] = qtab_fsc[isel_fsc[k] - 1];
                SCmpTrP.czom_fct[k] = isel_fsc[k] == FSC1 ?
                                             "" : ctab_fsc[isel_fsc[k] - 1];
            }

            xbit += xbit;
        }   // for (k...)


        // The plot methods AND their masks with imsk_xff, so from here on they see only the slots
        // set up in this call.
        fcal.imsk_xff = fcal.mask_xff;
        if (isel_trc > 0) {

            // trc_rmx has to run before trc_scl, which reads the limits it leaves in fcal.
            TrcCal.trc_rmx(fcal, TrcCal.toff, TrcCal.tend);
            TrcCal.rscl = qtab_isc[isel_isc];
            trc_scl();

        }

        fcal.ntmn = 0;      // clear time meassage
        // Each plot method hides its own window when its mask comes out zero.
        plt_amp();
        plt_phs();
        plt_tim();
        plt_trc();

    }   // private void set_fct()



    /**
     * Lists each set-up slot with the given mode. For an SIG^2-capable system it swaps in the
     * selected SIG^2 and a matching afac for the listing only, then restores the saved values, so
     * the shared table entry keeps them.
     */
    public void dsp_sys(int mode) {
        int k, xbit, isg2save;
        double sig2save, afacsave;

        // These initial values only satisfy definite assignment; real values are saved before each
        // swap.
        isg2save = 1;
        sig2save = afacsave = 1.;

        xbit = 0x0001;
        for (k = 0; k < MOUT; k++) {

            if ((fcal.mask_xff & xbit) != 0) {

                if (iout[k] == 5) {

                    stsp.sts_dsp(mode);

                } else {

                    // display with the selected SIG^2, then restore
                    if (iout[k] == 3) {
                        isg2save = sxfp[k].isg2;
                        sig2save = sxfp[k].sig2;
                        afacsave = sxfp[k].afac;
                        sxfp[k].isg2 = isel_sg2[k];
                        sxfp[k].sig2 = SXfrPar.sig2_tab[isel_sg2[k] - 1];
                        // The amplitude factor scales with sqrt(sig2); for sig2 = 4, afac =
                        // 2*afc1.
                        sxfp[k].afac = sxfp[k].afc1 * Math.sqrt(sxfp[k].sig2);
                    }

                    sxfp[k].sxf_dsp(mode);

                    if (iout[k] == 3) {
                        sxfp[k].isg2 = isg2save;
                        sxfp[k].sig2 = sig2save;
                        sxfp[k].afac = afacsave;
                    }

                }   // if (iout[k] == 5)

            }   // if ((fcal.mask_xff & xbit) != 0)


            xbit += xbit;
        }   // for (k...)
    }   // dsp_sys()


    public void dsp_cof() {
        fcal.fct_dcf();
    }



    /**
     * Lists the systems with mode 5, adds the rate message when the 0x0100 flag of ifac_xft is
     * set, and then lists the transfer functions.
     */
    public void dsp_fct() {
        dsp_sys(5);
        if ((fcal.ifac_xft & 0x0100) != 0) {
            fcal.mes_fsm(1);
        }
        fcal.fct_dxf();
    }   // dsp_fct()






    /**
     * Shows or updates the amplitude window, or hides it when nothing is left to draw.
     */
    public void plt_amp() {
        int mask;

        if (((fcal.iplt_xfr & 0x0001) != 0)
                && (fcal.imsk_xff != 0)) fcal.mes_fsm ();

        mask = fcal.iplt_xfr & 0x0001;
        // ifac_xft & 0x0001 is 0 or 1 and ifac_xft & 0x0100 is 0 or 256, so the low byte carries
        // set-up slots and the high byte carries usable slots. For example, with ifac 0x0101,
        // mask_xff 7, mask_rsf 3 and imsk 7, the mask is 0x0307.
        if (mask != 0)
            mask =  (fcal.ifac_xft & 0x0001) * (fcal.mask_xff & fcal.imsk_xff)
                    | (fcal.ifac_xft & 0x0100) * (fcal.mask_rsf & fcal.imsk_xff);

        if (mask != 0) {

            // instanceof is false for null, so this tests whether a frame exists.
            boolean ixst = ifrm_amp instanceof AlgPlF;

            if (!ixst) {
                ifrm_amp = new AlgPlF(fcal);
                if (ifrm_amp instanceof AlgPlF) {
                    ifrm_amp.addWindowListener(this);
                }
            }

            if (ifrm_amp instanceof AlgPlF) {
                // A visible existing frame is updated in place; a new or hidden one is redrawn,
                // and only an existing frame keeps its zoom code.
                if (ixst && ishw_amp)
                    ifrm_amp.upd_plt(mask);
                else
                    ifrm_amp.new_plt(mask, ( ixst) ? izom_xfr : 0);
                ishw_amp = true;
            } else {
                ishw_amp = false;
            }

        } else {

            if (ifrm_amp instanceof AlgPlF) {
                ifrm_amp.setVisible(ishw_amp = false);
            }

        }
    }   // plt_amp()



    /**
     * Same logic as plt_amp for the phase window, driven by plot bit 0x0002.
     */
    public void plt_phs() {
        int mask;

        if (((fcal.iplt_xfr & 0x0002) != 0)
                && (fcal.imsk_xff != 0)) fcal.mes_fsm ();

        mask = fcal.iplt_xfr & 0x0002;
        if (mask != 0)
            mask =  (fcal.ifac_xft & 0x0001) * (fcal.mask_xff & fcal.imsk_xff)
                    | (fcal.ifac_xft & 0x0100) * (fcal.mask_rsf & fcal.imsk_xff);

        if (mask != 0) {

            boolean ixst = ifrm_phs instanceof PlgPlF;

            if (!ixst) {
                ifrm_phs = new PlgPlF(fcal);
                if (ifrm_phs instanceof PlgPlF) {
                    ifrm_phs.addWindowListener(this);
                }
            }

            if (ifrm_phs instanceof PlgPlF) {
                if (ixst && ishw_phs)
                    ifrm_phs.upd_plt(mask);
                else
                    ifrm_phs.new_plt(mask, ( ixst) ? izom_xfr : 0);
                ishw_phs = true;
            } else {
                ishw_phs = false;
            }

        } else {

            if (ifrm_phs instanceof PlgPlF) {
                ifrm_phs.setVisible(ishw_phs = false);
            }

        }
    }   // plt_phs()



    public void plt_tim() {
        int mask;

        if ((isel_fct > 0) && (fcal.imsk_xff != 0))
            fcal.mes_fsm ();

        // Only the high byte is used, and only when the chosen response matches fcal.ifci and no
        // trace is active; for example mask_rsf 5 gives 0x0500.
        mask =  (isel_fct > 0) && (isel_fct == fcal.ifci) && (isel_trc < 1) ?
                0x0100 * (fcal.mask_rsf & fcal.imsk_xff) : 0;

        if (mask != 0) {

            boolean ixst = ifrm_tim instanceof RspPlF;

            if (!ixst) {
                ifrm_tim = new RspPlF(fcal);
                if (ifrm_tim instanceof RspPlF) {
                    ifrm_tim.addWindowListener(this);
                }
            }

             if (ifrm_tim instanceof RspPlF) {
                if (ixst && ishw_tim)
                    ifrm_tim.upd_plt(mask);
                else
                    ifrm_tim.new_plt(mask, ( ixst) ? izom_tim : 0);
                ishw_tim = true;
            } else {
                ishw_tim = false;
            }

        } else {

            if (ifrm_tim instanceof RspPlF) {
                ifrm_tim.setVisible(ishw_tim = false);
            }
            
        }
    }   // plt_tim()



    /**
     * Draws the trace window from the usable slots whenever a trace is selected; unlike the other
     * windows it always calls new_plt.
     */
    public void plt_trc() {
        int mask;
        boolean ixst;

        if (isel_trc > 0) {
            if (fcal.imsk_xff != 0)
                fcal.mes_fsm ();
            mask =  0x0100 * (fcal.mask_rsf & fcal.imsk_xff);
        } else {
            mask = 0;
        }

        if (mask != 0) {

            ixst = ifrm_trc instanceof SCmpTrF;

            if (!ixst) {
                ifrm_trc = new SCmpTrF(fcal);
                if (ifrm_trc instanceof SCmpTrF) {
                    ifrm_trc.addWindowListener(this);
                }
            }

            ishw_trc = (ifrm_trc instanceof SCmpTrF);
            if (ishw_trc) {
                ifrm_trc.new_plt(mask, ( ixst) ? izom_trc : 0);
            }

        } else {

            if (ifrm_trc instanceof SCmpTrF) {
                ifrm_trc.setVisible(false);
                ishw_trc = false;
            }
        }
    }   // plt_trc()








    /**
     * Builds every control, fills the choices from the tables, and lays out the two panels and the
     * message area with GridBagLayout.
     */
    private void set_pan() {
        int k, m;
        String qtxt, qflg = "";
        Color qilhbl = new Color (0xE4, 0xE4, 0xFF);


        // create Gridbag layout to organise the control panel
        // =========================================================
        gridbag = new GridBagLayout();
        // One GridBagLayout serves ipan_dia, jpan_dia and this container; constrain reads it back
        // from each container's getLayout.
        ipan_dia = new Panel();
        ipan_dia.setFont(font_dia);
        ipan_dia.setBackground(Color.orange);
        ipan_dia.setLayout(gridbag);


        // and panel for the second dialogue line
        // =========================================================
        jpan_dia = new Panel();
        jpan_dia.setFont(font_dia);
        jpan_dia.setBackground(qilhbl);
        jpan_dia.setLayout(gridbag);


        // and create the TextArea for message output
        // =========================================================
        mesg_txa = new TextArea(" ", 20, 40, TextArea.SCROLLBARS_BOTH);
        mesg_txa.setEditable(false);
        mesg_txa.setFont(font_txa);
        mesg_txa.setBackground(Color.white);




        syst_lab = new Label("COMPARE  SEISMOGRAPH  SYSTEMS  :");
        qsg2_lab = new Label("SIG^2 =");
        qfsc_lab = new Label("SCALE x");

        syst_sel = new Choice [MOUT];
        sig2_sel = new Choice [MOUT];
        fscl_sel = new Choice [MOUT];

        for (k = 0; k < MOUT; k++) {

            syst_sel[k] = new Choice();
            syst_sel[k].setForeground (FctCal.colt[k][1]);
            syst_sel[k].setBackground (Color.white);
            syst_sel[k].addItemListener(this);

            sig2_sel[k] = new Choice();
            sig2_sel[k].setForeground (FctCal.colt[k][1]);
            sig2_sel[k].setBackground (Color.white);
            sig2_sel[k].addItemListener(this);

            fscl_sel[k] = new Choice();
            fscl_sel[k].setForeground (FctCal.colt[k][1]);
            fscl_sel[k].setBackground (Color.white);
            fscl_sel[k].addItemListener(this);

            for (m = 0; m < SXfrPar.nsys; m++) {
                qtxt = SXfrPar.sxfp_tab[m].csys + SXfrPar.sxfp_tab[m].cdia;
                syst_sel[k].addItem (qtxt);
            }   // for (m...)

            qtxt = Sts2Par.csys + Sts2Par.cdia;
            syst_sel[k].addItem (qtxt);
            // Clamps to 1..nsys+1 before selecting the 0-based item.
            isel_sys[k] = Math.max (1, Math.min (SXfrPar.nsys + 1, isel_sys[k]));
            syst_sel[k].select((isel_sys[k] - 1));


            sig2_sel[k].addItem("DEF");
            for (m = 0; m < SXfrPar.ntab_sg2; m++) {
                sig2_sel[k].addItem (SXfrPar.csg2_tab[m]);
            }   // for (m...)
            sig2_sel[k].addItem ("N / A");
            // Clamps to 1..ntab_sg2+1, so DEF (item 0) is never left selected; the value is
            // selected as is because item 0 is DEF.
            isel_sg2[k] = Math.max (1, Math.min (SXfrPar.ntab_sg2 + 1, isel_sg2[k]));
            sig2_sel[k].select(isel_sg2[k]);


            for (m = 0; m < ntab_fsc; m++) {
                fscl_sel[k].addItem (ctab_fsc[m]);
            }   // for (m...)
            isel_fsc[k] = Math.max (1, Math.min (ntab_fsc, isel_fsc[k]));
            fscl_sel[k].select(isel_fsc[k] - 1);

        }   // for (k...)



        info_chk = new Checkbox("INFO");
        info_chk.setState(fcal.info);
        info_chk.setForeground( (fcal.info) ?
                                Color.red : Color.black);
        info_chk.addItemListener(this);


        help_chk = new Checkbox("HELP");
        help_chk.setState(fcal.help);
        help_chk.setForeground( (fcal.help) ?
                                Color.red : Color.black);
        help_chk.addItemListener(this);


        lowp_chk = new Checkbox("+LOWPASS");
        lowp_chk.setState(fcal.lowp);
        lowp_chk.setForeground((fcal.lowp) ?
                               Color.red : Color.black);
        lowp_chk.addItemListener(this);


        list_sel = new Choice();
        list_sel.addItem("CLEAR TEXT");
        list_sel.addItem("LIST SEIS");
        list_sel.addItem("LIST COEF");
        list_sel.addItem("FREQ RESP");
        list_sel.addItem("TIME RESP");
        list_sel.addItem("CONT TIME");      // isel_lst = 5

        list_sel.select(isel_lst);
        list_sel.setBackground (Color.white);
        list_sel.addItemListener(this);




        xfer_sel = new Choice();
        xfer_sel.addItem("XFR ( F )");
        xfer_sel.addItem("XFR ( Z )");
        xfer_sel.addItem(" F  +  Z");
        xfer_sel.addItem("XF ( BIL )");
        xfer_sel.addItem(" F  +  B");

        xfer_sel.select((isel_xft - 1));
        xfer_sel.setBackground(Color.white);
        xfer_sel.addItemListener(this);

        ampr_chk = new Checkbox("AMPL");
        ampr_chk.setState((fcal.iplt_xfr & 0x0001) != 0);
        ampr_chk.setForeground(((fcal.iplt_xfr & 0x0001) != 0) ?
                               Color.red : Color.black);
        ampr_chk.addItemListener(this);

        phsr_chk = new Checkbox("PHAS");
        phsr_chk.setState((fcal.iplt_xfr & 0x0002) != 0);
        phsr_chk.setForeground(((fcal.iplt_xfr & 0x0002) != 0) ?
                               Color.red : Color.black);
        phsr_chk.addItemListener(this);



        ifct_sel = new Choice();
        ifct_sel.addItem("HIDE RESP WIN");

        // Items: HIDE at index 0, then mfci response names, then TrcCal.MTRC trace names, which
        // matches the split of isel_fct into fcal.ifci and isel_trc.
        for (k = 0; k < FctCal.mfci; k++) {
            ifct_sel.addItem (FctCal.cfci[k]);
        }

        for (k = 0; k < TrcCal.MTRC; k++) {
            ifct_sel.addItem(TrcCal.cdia_tab[k]);
        }

        ifct_sel.select((isel_fct = fcal.ifci = isel_trc = 0));
        ifct_sel.setBackground (Color.white);
        ifct_sel.addItemListener(this);

        lfct_sel = new Choice();

        for (k = 0; k < FctCal.MLFI; k++) {
            lfct_sel.addItem (FctCal.cfcl[k]);
        }
        for (k = 0; k < ntab_isc; k++) {
            lfct_sel.addItem ("SCL x " + ctab_isc[k]);
        }


        lfct_sel.select((isel_lfc));
        lfct_sel.setBackground (Color.white);
        lfct_sel.addItemListener(this);
        // Enabled only for the IKUP and IKPH responses or a trace.
        lfct_sel.setEnabled ((isel_fct == FctCal.IKUP) || (isel_fct == FctCal.IKPH)
                             || (isel_fct > FctCal.mfci) );


        fsmp_sel = new Choice();
        for (k = 0; k < FctCal.mtab_fsm; k++) {
            // Format code for fmf_dbl chosen by magnitude: above 9000 gives -1, above 900 gives 0,
            // above 90 gives 1, above 9 gives 2, otherwise 3; a rate of 20 gives 2.
            m = FctCal.fsmp_tab[k] > 9000 ? -1 :
                ( FctCal.fsmp_tab[k] > 900 ? 0 :
                  ( FctCal.fsmp_tab[k] > 90 ? 1 :
                    ( FctCal.fsmp_tab[k] >  9 ? 2 : 3)));
            fsmp_sel.addItem (qflg + "F-SAMP " + FmtNum.fmf_dbl(FctCal.fsmp_tab[k], m, -1));
        }
        fsmp_sel.select(isel_fsm - 1);
        fsmp_sel.setBackground(Color.white);
        fsmp_sel.addItemListener(this);




        // constrain ("add to Gridbag / whichpanel" combination ...... gridx,y,width,height)
        // -------------------------------------------------------------------

        jpan_dia.setLayout(gridbag);

            // Plot controls on a single row of jpan_dia across columns 0..6.
            constrain(jpan_dia, xfer_sel, 0, 0, 1, 1,
                      2, 2, 2, 0,
                      GridBagConstraints.NONE, GridBagConstraints.WEST);
            constrain(jpan_dia, ampr_chk, 1, 0, 1, 1,
                      2, 0, 2, 0,
                      GridBagConstraints.NONE, GridBagConstraints.WEST);
            constrain(jpan_dia, phsr_chk, 2, 0, 1, 1,
                      2, 0, 2, 0,
                      GridBagConstraints.NONE, GridBagConstraints.WEST);
            constrain(jpan_dia, ifct_sel, 3, 0, 2, 1,
                      2, 2, 2, 2,
                      GridBagConstraints.NONE, GridBagConstraints.EAST);
            constrain(jpan_dia, lfct_sel, 5, 0, 2, 1,
                      2, 2, 2, 2,
                      GridBagConstraints.NONE, GridBagConstraints.WEST);


        // ---------------------------------------------------------------------------------------

            constrain(ipan_dia, syst_lab, 0, 0, 5, 1,
                      2, 2, 0, 2);
            constrain(ipan_dia, qsg2_lab, 5, 0, 1, 1,
                      2, 2, 0, 2);
            constrain(ipan_dia, qfsc_lab, 6, 0, 1, 1,
                      2, 2, 0, 2);

            // Slot rows occupy grid rows 1..MOUT under the header labels.
            for (k = 1; k <= MOUT; k++) {
                constrain(ipan_dia, syst_sel[k - 1], 0, k, 5, 1,
                          0, 2, 0, 2,
                          GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
                constrain(ipan_dia, sig2_sel[k - 1], 5, k, 1, 1,
                          0, 2, 0, 2);
                constrain(ipan_dia, fscl_sel[k - 1], 6, k, 1, 1,
                          0, 2, 0, 2);
            }   // for (k...)

            // After the loop k equals MOUT + 1, so the sampling row is grid row 4 and jpan_dia
            // goes on row 5.
            constrain(ipan_dia, fsmp_sel, 0, k, 2, 1,
                      2, 2, 2, 0);
            constrain(ipan_dia, lowp_chk, 2, k, 1, 1,
                      0, 0, 4, 0);

            constrain(ipan_dia, list_sel, 3, k, 2, 1,
                      0, 0, 2, 2,
                      GridBagConstraints.NONE, GridBagConstraints.EAST);
            constrain(ipan_dia, info_chk, 5, k, 1, 1,
                      2, 2, 2, 0,
                      GridBagConstraints.NONE, GridBagConstraints.EAST);
            constrain(ipan_dia, help_chk, 6, k, 1, 1,
                      2, 0, 2, 0,
                      GridBagConstraints.NONE, GridBagConstraints.EAST);

            constrain(ipan_dia, jpan_dia, 0, k + 1, 7, 1,
                      0, 0, 0, 0,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHWEST);

        

        // finally, add the dialogue panel and the text area to the applet ...
        // -------------------------------------------------------------------------------------------

        this.setLayout(gridbag);

        // The dialogue panel above and the message area below both fill all seven columns.
        constrain(this, ipan_dia, 0, 0, 7, 1,
                  0, 0, 0, 0,
                  GridBagConstraints.BOTH, GridBagConstraints.WEST);

        constrain(this, mesg_txa, 0, 1, 7, 1,
                  0, 0, 0, 0,
                  GridBagConstraints.BOTH, GridBagConstraints.WEST);

    }   // set_pan








  /**
   * Clears the selection that keeps the closed window alive and then calls its plot method, which
   * now finds a zero mask and hides the frame.
   */
  public synchronized void windowClosing(WindowEvent EV) {

        Object src_ev = EV.getSource();

        if      (src_ev == ifrm_amp) {
                fcal.iplt_xfr &= ~0x0001;
                izom_xfr = 0;
                ampr_chk.setState(false);
                ampr_chk.setForeground(Color.black);
                plt_amp();
        }   // if (src_ev == ifrm_amp)

        else if (src_ev == ifrm_phs) {
                fcal.iplt_xfr &= ~0x0002;
                izom_xfr = 0;
                phsr_chk.setState(false);
                phsr_chk.setForeground(Color.black);
                plt_phs();
        }   // if (src_ev == ifrm_phs)

        else if (src_ev == ifrm_tim) {

                // With ifci at 0, plt_tim's isel_fct == ifci test fails for any chosen response,
                // so the window hides.
                ifct_sel.select((fcal.ifci = 0));
                ifct_sel.setForeground(Color.black);
                lfct_sel.setEnabled (false);
                izom_tim = 0x0030;
                plt_tim();
        }   // if (src_ev == ifrm_tim)

        else if (src_ev == ifrm_trc) {

                // Resets the whole trace state: the selection, trace number, gains, the lfct_sel
                // entry (back to fcal.ilfi) and the sample count.
                ifct_sel.select((isel_fct = 0));          // select HIDE entry
                ifct_sel.setForeground(Color.black);
                isel_trc = fcal.ifci = 0;

                for (int k = 0; k < MOUT; k++) {
                    fscl_sel[k].setEnabled (false);
                }

                lfct_sel.setEnabled (false);
                lfct_sel.select((isel_lfc = fcal.ilfi));

                izom_trc = 0x0030;
                FctCal.msmp_trc = 0;

                // The amplitude window is redrawn while shown, then plt_trc hides the trace frame
                // because isel_trc is 0.
                if (ishw_amp) plt_amp();
                plt_trc();

        }   // if (src_ev == ifrm_trc)
  }









    /**
     * Writes the changed control into the selection fields. lset chooses between a full set_fct
     * and a plain replot at the end, and several branches return early without either.
     */
    public synchronized void itemStateChanged (ItemEvent iEV) {

        Object src_ev = iEV.getSource();
        int k;

        boolean lset = false;
        // indicating use of set_fct() at end activation of selection menu

        int        ftxt_siz = 3,
                            ntxt_rec = 3;
        // Previous list choice, restored when a listing is refused.
        int kopt = isel_lst;

        if (src_ev == info_chk) {
            fcal.info = info_chk.getState();
            info_chk.setForeground(fcal.info ?
                                   Color.red : Color.black);
        }   // if (src_ev == info_chk)


        else if (src_ev == help_chk) {
            fcal.help = help_chk.getState();
            help_chk.setForeground(fcal.help ?
                                   Color.red : Color.black);
        }   // if (src_ev == help_chk)


        else if (src_ev == lowp_chk) {
            // Lowpass changes which slots are usable, so a full set_fct follows.
            lset = true;
            fcal.lowp = lowp_chk.getState();
            lowp_chk.setForeground(fcal.lowp ?
                                   Color.red : Color.black);
            izom_tim = 0x0030;
            izom_xfr = 0x0030;
            izom_trc = 0x0077;
        }   // if (src_ev == lowp_chk)


        else if (src_ev == list_sel) {

            isel_lst = list_sel.getSelectedIndex();

                if (isel_lst == 0) {
                FmtNum.set_txa(mesg_txa);
            }
            else if (isel_lst == 1) {
                // Items: 1 lists the systems, 2 the coefficients, 3 the frequency response; 4 and
                // 5 list the time response unless a trace is shown.
                dsp_sys(7);
            }   // if (isel_lst == 1)

            else if (isel_lst == 2) {
                dsp_cof();
            }   // if (isel_lst == 2)

            else if (isel_lst == 3) {
                // Refused for the bilinear options 4 and 5; the list choice reverts.
                if (isel_xft > 3) {
                    FmtNum.mes_out("\n!!! LIST FREQ RESP FOR BILIN SCALE  N O T  IMPLEMENTED !!!");
                    list_sel.select(isel_lst = kopt);
                } else {
                    dsp_fct();
                }
            }   // if (isel_lst == 3) ..

            else if (isel_trc > 0) {
                FmtNum.mes_out("\n!!! LISTING OF SEISMIC TRACES  N O T  IMPLEMENTED !!!");
            }   // if (isel_trc > 0) ..

            else {

                if (isel_lst == 4) {
                    // TIME RESP clears the time message first; CONT TIME keeps it.
                    fcal.ntmn = 0;
                }   // if (isel_lst == 4)

                dsp_sys(5);
                fcal.frc_dsp(tmax);
            }   // if (isel_trc > 0) ... else

            // A listing changes no selection, so nothing is redrawn.
            return;          // -----------------------------------------------------


        } else if (src_ev == xfer_sel) {

            isel_xft =  xfer_sel.getSelectedIndex() + 1;
            PlgPlP.ibil = isel_xft > 3;
            AlgPlP.ibil  = isel_xft > 3;

            boolean ibil = (isel_xft > 3);
            // Bilinear options reuse the codes of options 2 and 3: option 4 reads itab_xft[1] and
            // option 5 reads itab_xft[2].
            int itemp = isel_xft - (ibil ? 2 : 0);

            fcal.ifac_xft = SXfrPar.itab_xft[itemp - 1];
            izom_xfr = 0x0030;

            plt_amp();
            plt_phs();
            return;          // -----------------------------------------------------


        } else if (src_ev == ampr_chk) {

            if (ampr_chk.getState()) {
                fcal.iplt_xfr |= 0x0001;
                // Only the amplitude window is affected; no set_fct is needed.
                izom_xfr = 0x0003;
            } else {
                fcal.iplt_xfr &= ~0x0001;
                izom_xfr = 0x0000;
            }

            ampr_chk.setForeground((fcal.iplt_xfr & 0x0001) != 0 ?
                                  Color.red : Color.black);

            plt_amp();
            return;          // -----------------------------------------------------


        } else if (src_ev == phsr_chk) {

            if (phsr_chk.getState()) {
                fcal.iplt_xfr |= 0x0002;
                izom_xfr = 0x0003;
            } else {
                fcal.iplt_xfr &= ~0x0002;
                izom_xfr = 0x0000;
            }
            phsr_chk.setForeground((fcal.iplt_xfr & 0x0002) != 0 ?
                                   Color.red : Color.black);

            plt_phs();
            return;          // -----------------------------------------------------


        } else if (src_ev == ifct_sel) {

            int kl = isel_trc;

            isel_fct = ifct_sel.getSelectedIndex();
            ifct_sel.setForeground (isel_fct > 0 ?
                                    Color.red : Color.black);

            // With mfci = 4, index 3 gives ifci 3 and isel_trc 0, and index 6 gives ifci 0 and
            // isel_trc 2.
            fcal.ifci = isel_fct <= FctCal.mfci ? isel_fct : 0;
            isel_trc = Math.max (0, isel_fct - FctCal.mfci);

            lset = true;

            if (isel_trc < 1) {
                for (k = 0; k < MOUT; k++) {
                    fscl_sel[k].setEnabled (false);
                }
            }
            int kel = fcal.ilfi;
            lfct_sel.setEnabled (fcal.ifci == FctCal.IKUP || fcal.ifci == FctCal.IKPH 
                                || isel_trc > 0);
            // In trace mode the lfct_sel choice jumps to the current scale entry; otherwise it
            // returns to fcal.ilfi.
            lfct_sel.select((isel_lfc =
                                 ( isel_trc > 0 ? FctCal.MLFI + isel_isc : kel)));

            if (fcal.ifci > 0) {
                fcal.frc_amx(0x0100 * fcal.mask_rsf);
            }   // if (fcal.ifci > 0)

            izom_tim =
                izom_trc = 0x0030;
            FctCal.msmp_trc = 0;

            // Runs when entering, leaving or switching traces; a different trace resets the trace
            // zoom code.
            if (Math.max (isel_trc, kl) > 0) {

                if (isel_trc != kl) izom_trc = 0x0000;

                // When trace set-up succeeds, the trace supplies the sampling rate, the sampling
                // choice is locked to it, and its sizes and source name are copied into FctCal.
                if ((isel_trc > 0) &&
                        (TrcCal.trc_ini(isel_trc) > 0)) {
                    isel_fsm = TrcCal.ifsm;
                    fsmp = TrcCal.fsmp;
                    fsmp_sel.setEnabled (false);
                    fsmp_sel.select(isel_fsm - 1);

                    FctCal.msmp_trc = TrcCal.msmp;
                    FctCal.mblk_trc = TrcCal.mblk;
                    FctCal.msbl_trc = TrcCal.msbl;
                    FctCal.asmf_trc = TrcCal.atrc;
                    int iblk = TrcCal.csrc.indexOf(" ");
                    FctCal.cnam_trc = TrcCal.csrc.substring(0, iblk);

                } else {
                    // Leaving trace mode, or a failed set-up, restores the rate from the sampling
                    // choice.
                    fsmp = FctCal.fsmp_tab[isel_fsm - 1];
                }
            }

            set_fct();
            return;          // -----------------------------------------------------


        } else if (src_ev == lfct_sel) {

            int keltrc = isel_lfc;
            isel_lfc = lfct_sel.getSelectedIndex();

            // Response entries are accepted only without a trace and scale entries only with one;
            // any other pick reverts the choice.
            if ((isel_lfc < FctCal.MLFI) && (isel_trc < 1)) {

                fcal.ilfi = isel_lfc;
                fcal.frc_amx(0x0100 * fcal.mask_rsf);
                izom_tim = 0x0030;

            } else if ((isel_lfc >= FctCal.MLFI) && (isel_trc > 0)) {

                isel_isc = isel_lfc - FctCal.MLFI;
                TrcCal.rscl = qtab_isc[isel_isc];
                izom_trc = 0x0030;      // --> plt_trc()

            } else {

                lfct_sel.select(keltrc);
                return;          // -----------------------------------------------------

            }   // if ((isel_lfc < FctCal.MLFI) ...)

            lset = true;

        } else if (src_ev == fsmp_sel) {

            int kl = isel_fsm;
            isel_fsm = fsmp_sel.getSelectedIndex() + 1;
            // Reselecting the same rate triggers only a replot.
            lset = isel_fsm != kl;

            if (lset) {

                izom_xfr = 0x0030;
                izom_tim = 0x0020;
                fsmp_sel.setForeground (Color.black);

            }   // if (lset)

        } else {




        //--------------------------------------------------
        for (k = 0; k < MOUT; k++) {

                if ( (src_ev == syst_sel[k]) ) {

                    // A new system resets its SIG^2 to the system default and its gain to 1.0, and
                    // asks set_fct to list the systems (mode 7).
                    isel_sys[k] = syst_sel[k].getSelectedIndex() + 1;

                    isel_sg2[k] = is2d_tab[isel_sys[k] - 1];
                    sig2_sel[k].select(isel_sg2[k]);

                    isel_fsc[k] = FSC1;
                    fscl_sel[k].select(isel_fsc[k] - 1);
 
                    SCmpTrP.rzom_fct[k] = qtab_fsc[isel_fsc[k] - 1];
                    SCmpTrP.czom_fct[k] = isel_fsc[k] == FSC1 ?
                                                 "" : ctab_fsc[isel_fsc[k] - 1];

                    idsp_sys = 7;
                    izom_xfr = 0;
                    izom_tim = (fcal.imsk_xff == 0) ? 0 : 0x0012;
                    izom_trc = 0x0070;
                    fcal.lmes_zpl = 0;
                    lset = true;

                    break;          // -----------------------------------------------------

                } else if ((src_ev == sig2_sel[k])) {

                    int ksys = isel_sys[k], ksg2 = isel_sg2[k];
                    int jsg2 = sig2_sel[k].getSelectedIndex();

                    // Accepted only for SIG^2-capable systems; N / A (index ntab_sg2 + 1) is
                    // refused, and DEF maps back to the system default.
                    if ((iout[k] == 3) && (jsg2 <= SXfrPar.ntab_sg2)) {
                        if (jsg2 < 1) {
                            isel_sg2[k] = is2d_tab[ksys - 1];
                            sig2_sel[k].select(isel_sg2[k]);
                        } else
                            isel_sg2[k] = jsg2;
                    } else {
                        sig2_sel[k].select(ksg2);
                    }

                    lset = true;
                    break;

                } else if ((src_ev == fscl_sel[k])) {

                    // A gain change affects only the trace scaling, so just the trace window is
                    // redrawn.
                    isel_fsc[k] = fscl_sel[k].getSelectedIndex() + 1;

                    SCmpTrP.rzom_fct[k] = qtab_fsc[isel_fsc[k] - 1];
                    SCmpTrP.czom_fct[k] = isel_fsc[k] == FSC1 ?
                                                 "" : ctab_fsc[isel_fsc[k] - 1];
                    trc_scl();
                    plt_trc();
                    return;          // -----------------------------------------------------
                }

        }   // for (k...)

        }   // if (src_ev ...)





        if (lset)
            set_fct();
        else {
            plt_amp();
            plt_phs();
            plt_tim();
        }   // if (lset) ... else


    }   // itemStateChanged










    //  AWT METHOD GUI GridBagLayout constrains
    //  =======================================

    public void constrain(Container container, Component component,
                          int grid_x, int grid_y, int grid_width, int grid_height,
                          int fill, int anchor, double weight_x, double weight_y,
                          int jtop, int jleft, int jbottom, int jright) {

        // Copies every argument into a fresh GridBagConstraints and adds the component; the
        // container must already have a GridBagLayout, or the cast fails.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = grid_x;
        gbc.gridy = grid_y;
        gbc.gridwidth = grid_width;
        gbc.gridheight = grid_height;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.weightx = weight_x;
        gbc.weighty = weight_y;

        // Insets are set only when their sum is positive; otherwise the zero default is kept.
        if (jtop + jbottom + jleft + jright > 0)
            gbc.insets = new Insets (jtop, jleft, jbottom, jright);

        GridBagLayout gb = (GridBagLayout) container.getLayout();
        gb.setConstraints (component, gbc);

        container.add(component);
    }

    /**
     * Defaults to no fill, west anchor, zero weights and no insets.
     */
    public void constrain(Container container, Component component,
                          int grid_x, int grid_y, int grid_width, int grid_height) {
        constrain (container, component, grid_x, grid_y, grid_width, grid_height,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0,
                    0, 0, 0, 0);
    }

    /**
     * Like the short form but with insets.
     */
    public void constrain(Container container, Component component,
                          int grid_x, int grid_y, int grid_width, int grid_height,
                          int jtop, int jleft, int jbottom, int jright) {
        constrain (container, component, grid_x, grid_y, grid_width, grid_height,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0,
                    jtop, jleft, jbottom, jright);
    }

    /**
     * With insets, fill and anchor; weights are set to 1.0, so these components share extra space.
     */
    public void constrain(Container container, Component component,
                          int grid_x, int grid_y, int grid_width, int grid_height,
                          int jtop, int jleft, int jbottom, int jright,
                          int fill, int anchor) {
        constrain (container, component, grid_x, grid_y, grid_width, grid_height,
                    fill, anchor,
                    1.0, 1.0,
                    jtop, jleft, jbottom, jright);
    }




}   // SCmpApp
