import java.awt.BorderLayout;
import java.awt.Frame;

/**  Separate frame for displaying phase responses on a log frequency axis.
  */
public class SRspPhF extends Frame {
	/**
	 * boolean value used to print or suppress diagnostic messages
	 */
	final static boolean IPRT=false;
	
	/** Width added to the panel for the frame border in pixels */
	final static int woff_frm=10;
	/** Height added to the panel for the title bar and border in pixels */
	final static int hoff_frm=10+5+30;
	/** Initial width of the frame in pixels */
	final static int wscn_frm=SRspPhP.wini_pan+woff_frm;
	/** Initial height of the frame in pixels */
	final static int hscn_frm=SRspPhP.hini_pan+hoff_frm;
	/** plotting panel */
	SRspPhP ipan_plt = null;
	
	
	/**
	 * Constructs a new SRspPhF frame.
	 */
	public SRspPhF() {
		// The title names the plot kind: phase against a logarithmic frequency axis.
		super("PHS / LOG FRQ");
		setResizable(true);
		// Initial size is the panel size plus border and title bar allowance.
		setSize(wscn_frm, hscn_frm);
		
		ipan_plt = new SRspPhP();
		setLayout(new BorderLayout(3,3));
		add("Center", ipan_plt);
		setVisible(true);
	}
	
	/**
	 * Draw a new plot with the default option.
	 */
	public void new_plt() {
		new_plt(0);
	}
	
	
	/**
	 * Draw a new plot.
	 * @param opt plot option passed to the panel
	 */
	public void new_plt(int opt) {
		// Does nothing once fin_plt has released the panel.
		if (ipan_plt instanceof SRspPhP) {
			ipan_plt.new_plt(opt);
			setVisible(true);
		}
	}
	
	/**
	 * Finish the plot: release the inner plotting panel and dispose of the frame.
	 */
	public void fin_plt() {
		setVisible(false);
		if(ipan_plt instanceof SRspPhP) {
			// The panel is finished before the reference is dropped so it can release its own
			// resources; the frame is then disposed.
			ipan_plt.fin_plt();
			ipan_plt=null;
		}
		dispose();
	}
}
