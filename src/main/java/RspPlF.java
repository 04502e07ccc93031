import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * Top-level frame for response-function plotting.
 */
public class RspPlF extends Frame {

	static final boolean IPRT = false;

	static final int woff_frm = 10;   // frame border offsets
	static final int hoff_frm = 45;
	static int wscn_frm = 390;
	static int hscn_frm = 335;

	RspPlP ipan_plt = null;

	public RspPlF(FctCal dat_cal) {

		super("RESP FCT");
		setResizable(true);
		// The frame opens at 390 by 335 pixels and may be resized.
		setSize(wscn_frm, hscn_frm);

		ipan_plt = new RspPlP(dat_cal);
		setLayout(new BorderLayout(3, 3));
		add("Center", ipan_plt);

	}

	/**
	 * Starts a new response plot and shows the frame.
	 */
	public void new_plt(int icol) {
		new_plt(icol, 0);
	}

	/**
	 * Starts a new response plot and shows the frame.
	 * @param mode plot mode passed on to the panel.
	 */
	public void new_plt(int icol, int mode) {
		// After fin_plt the panel is null, so later plot calls do nothing.
		if (ipan_plt instanceof RspPlP) {
			ipan_plt.new_plt(icol, mode);
			setVisible(true);
		}
	}

	public void upd_plt(int inum) {
		if (ipan_plt instanceof RspPlP)
			ipan_plt.upd_plt(inum);
	}

	/**
	 * Closes the response plot window.
	 */
	public void fin_plt() {
		// The window is hidden before the panel is finished and released, then the frame is
		// disposed; it cannot be reused afterwards.
		setVisible(false);
		if (ipan_plt instanceof RspPlP) {
			ipan_plt.fin_plt();
			ipan_plt = null;
		}
		dispose();
	}

}
