/*
 * Hosts one SCmpTrP trace panel in the centre of a resizable AWT frame that is shown on
 * construction. new_plt and upd_plt forward to the panel and show the frame again, while fin_plt
 * hides the frame, finishes and drops the panel and disposes the frame; after fin_plt every
 * forwarding call does nothing, since ipan_plt is null.
 */
import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * Top-level frame for trace plotting.
 */
public class SCmpTrF extends Frame {

    /** debug output flag */
    static final boolean IPRT = false;

    // frame border offsets:
    static final int woff_frm = 10;
    static final int hoff_frm = 45;
    /**
     * Frame size is the panel's initial size plus the border offsets, so the panel starts at its
     * own initial size.
     */
    static int wscn_frm = SCmpTrP.wini_pan + SCmpTrF.woff_frm;
    static int hscn_frm = SCmpTrP.hini_pan + SCmpTrF.hoff_frm;

    SCmpTrP ipan_plt = null;

    public SCmpTrF(FctCal dat) {

        super("TRACE PLOT");
        this.setResizable(true);
        this.setSize(wscn_frm, hscn_frm);

        ipan_plt = new SCmpTrP(dat);
        this.setLayout(new BorderLayout(3, 3));
        this.add("Center", ipan_plt);

        this.setVisible(true);

    }

    public void new_plt(int itrc) {
        new_plt(itrc, 0);
    }

    public void new_plt(int itrc, int mode) {
        if (ipan_plt instanceof SCmpTrP) {
            ipan_plt.new_plt(itrc, mode);
            this.setVisible(true);
        }
    }

    public void upd_plt(int imod) {
        if (ipan_plt instanceof SCmpTrP) {
            ipan_plt.upd_plt(imod);
            this.setVisible(true);
        }
    }

    public void fin_plt() {
        this.setVisible(false);
        if (ipan_plt instanceof SCmpTrP) {
            ipan_plt.fin_plt();
            ipan_plt = null;
        }
        this.dispose();
    }

}
