/*
 * Draws simulation signals as horizontal trace rows against a shared time axis, and lets the mouse
 * zoom time, rows or a window and set each row's amplitude scale. The rows are listed once in the
 * static tables by ini_plt. Drawing runs through two offscreen images: the background holds
 * titles, grid and background traces, and the foreground is a copy of it with the iteration state
 * and foreground traces added. paint copies the foreground onto the panel and overlays the cursor
 * and info box. The level in idrw_plt picks which stages drw_plt reruns: 4 reallocates images, 3
 * rescales, 2 redraws the background and 1 only the foreground. The mouse handlers keep a cursor
 * mode in icur_plt, change zoom and scale state, and call drw_plt.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

//
// CalxTrP  -  displays simulation traces against time
//
public class CalxTrP extends PanEvL {

    static final boolean ITST = false;

    /**
     * AWT cursor type codes: 12 hand, 1 crosshair, 8 north-resize, 10 west-resize, 0 default.
     */
    static final Cursor HNDC = new Cursor( 12);
    static final Cursor CRSC = new Cursor( 1);
    static final Cursor NRSC = new Cursor( 8);
    static final Cursor WRSC = new Cursor( 10);
    static final Cursor DEFC = new Cursor( 0);

    /**
     * Tick generator for the time axis; scl_plt reads its rdel as the tick spacing in seconds.
     */
    LinScl	scal_plt = null;
    Dimension	adim_pan = null;

    /**
     * Style 1 is bold and 0 plain; each font's wchr_* is the width of "M" and serves as the
     * character size unit for layout, with wch2_* half of it.
     */
    int		hfnt_bld = 10;
    Font	font_bld = new Font( "SansSerif", 1, hfnt_bld);
    FontMetrics	fmet_bld;
    int		wchr_bld;
    int		wch2_bld;
    int		hfnt_tic = 8;
    Font	font_tic = new Font( "SansSerif", 1, hfnt_tic);
    FontMetrics	fmet_tic;
    int		wchr_tic;
    int		wch2_tic;
    int		hfnt_inf = 10;
    Font	font_inf = new Font( "SansSerif", 0, hfnt_inf);
    FontMetrics	fmet_inf;
    int		wchr_inf;
    int		wch2_inf;

    /**
     * Plot-frame offsets in pixels: the plot's top-left corner is at (xscn_plt, yscn_plt), and the
     * left/right and top/bottom margins add up to woff_pan and hoff_pan.
     */
    static final int wlft_pan = 0;
    static final int wrgt_pan = 0;
    static final int htop_pan = 0;
    static final int hbot_pan = 0;
    static final int wmin_plt = 215;
    static final int hmin_plt = 200;
    static final int wlft_plt = 50;
    static final int wrgt_plt = 15;
    static final int htop_plt = 55;
    static final int hbot_plt = 20;
    static final int xscn_plt = 50;
    static final int yscn_plt = 55;
    /**
     * 65 = wlft_plt 50 + wrgt_plt 15 and 75 = htop_plt 55 + hbot_plt 20, so the plot size is the
     * panel size minus these.
     */
    static int woff_pan = 65;
    static int hoff_pan = 75;
    static int wmin_pan = woff_pan + wmin_plt;
    static int hmin_pan = hoff_pan + hmin_plt;
    /**
     * Minimum panel 280 x 275; initial size 280 + 112 + 70 = 462 wide and 275 + 75 = 350 high.
     */
    static int wini_pan = wmin_pan + 2 * wmin_pan / 5 + 70;
    static int hini_pan = hmin_pan + 75;
    int wscn_pan = wini_pan;
    int hscn_pan = hini_pan;
    int wscn_plt = 270;
    int hscn_plt = 255;
    /**
     * Redraw level read by drw_plt: 4 resize, 3 rescale, 2 background, 1 foreground, 0 nothing.
     * Callers raise it with Math.max so a pending deeper stage is not lost.
     */
    int idrw_plt = 4;
    /**
     * Cursor mode bits from chk_mxy: 1 time axis, 2 trace area (3 = window), 4 amplitude scale, 8
     * amplitude scale with a settable value.
     */
    int icur_plt = 0;
    /**
     * Forces set_dim on the next drw_plt so the offscreen images exist before the first drawing.
     */
    boolean inew_pan = true;
    /**
     * Button-down, alternate-button and drag-in-progress flags; they steer chk_mxy and the
     * info-box builders.
     */
    boolean idwn_cur = false;
    boolean ialt_cur = false;
    boolean idrg_cur = false;
    int xpos_cur;
    int ypos_cur;
    int xref_cur;
    int yref_cur;
    int ntxt_cur;
    int nnum_cur;
    int wtxt_cur;
    int wnum_cur;
    int htxt_cur;
    /**
     * Row index under the pointer (itps) and at the press point (itrf); -1 or 0 when no row is
     * hit.
     */
    int itps_cur;
    int itrf_cur;
    /**
     * Pixel range of all rows on screen, used to clamp drag positions in chk_dxy.
     */
    int ymin_cur;
    int ymax_cur;
    /**
     * Time and amplitude at the pointer (pos) and at the press point (ref); r*_cur are offsets
     * from the row's zero line, and i*_cur say whether that row is active.
     */
    double tpos_cur;
    double apos_cur;
    double tref_cur;
    double aref_cur;
    double raps_cur;
    double rarf_cur;
    boolean iaps_cur;
    boolean iarf_cur;
    String cdim_tim = "[s]";
    /**
     * Amplitude range of all rows, 0 to 2 per row; static, so every instance shares it.
     */
    static double amin_cur;
    static double amax_cur;
    /**
     * Up to eight info-box rows: label, optional number column and label color.
     */
    String[] ctxt_cur = new String[8];
    String[] cnum_cur = new String[8];
    Color[] ccol_cur = new Color[8];
    /**
     * Plot geometry and scaling are static, so every instance of this panel shares them and the
     * last one rescaled sets them for all.
     */
    static int xend_plt;
    static int yend_plt;
    static int xitr_plt;
    static int ytit_top;
    static int yaxs_top;
    static int ynum_top;
    static int ynum_bot;
    static int nsmp_plt;
    static int ndel_plt;
    static int xinf_plt;
    static int yinf_plt;
    static int winf_plt;
    static int hinf_plt;
    static int nafr_plt;
    static int ntfr_plt;
    static int htrc_plt;
    /**
     * The amplitude axis runs in units where row i spans 2i to 2i+2 with its zero line at 2i+1;
     * afac_plt and tfac_plt are pixels per amplitude unit and per second.
     */
    static double amin_plt;
    static double amax_plt;
    static double alen_plt;
    static double afac_plt;
    static double dasc_plt;
    static double tmin_plt;
    static double tmax_plt;
    static double tlen_plt;
    static double tfac_plt;
    static double dtsc_plt;
    /**
     * Polylines are drawn in chunks of at most this many points through these shared buffers.
     */
    static final int MPOL_PLT = 256;
    static int[] xpol_plt = new int[MPOL_PLT];
    static int[] ypol_plt = new int[MPOL_PLT];
    int npol_plt = 0;
    /**
     * Bit n selects signal n: 12 picks signals 2 and 3 for the background image, 48 picks signals
     * 4 and 5 for the foreground.
     */
    static int imsk_bgd = 12;
    static int imsk_fgd = 48;
    /**
     * Row tables filled by ini_plt, indexed by row: signal number, its mask bit, amplitude scale,
     * two name parts, color and two unit strings.
     */
    static final int MDAT = 6;
    static int[] isig_tab = new int[MDAT];
    static int[] imsk_tab = new int[MDAT];
    static double[] rscl_tab = new double[MDAT];
    static String[][] cnam_tab = new String[MDAT][2];
    static Color[] ccol_tab = new Color[MDAT];
    static String[][] cdim_tab = new String[MDAT][2];
    static final int IINP = 0;
    static final int IOUT = 1;
    static final int ILPI = 2;
    static final int ILPO = 3;
    static final int ISYN = 4;
    static final int IDIF = 5;
    /**
     * Mask of signals currently plotted, a subset of imsk_bgd | imsk_fgd.
     */
    static int imsk_plt = 0;
    static int ntrc_plt;
    static int ntrc_bgd;
    static int ntrc_fgd;
    /**
     * Zoom flags: bit 1 keeps the user time range and bit 2 keeps the user amplitude range,
     * instead of the defaults in scl_plt.
     */
    int izom_plt = 0;
    double tmin_fct;
    double tmax_fct;
    double amin_fct;
    double amax_fct;
    double dela_fct;
    /**
     * Title pieces and the x offset of each within the total width wtit, so the title can be
     * centered as a whole and drawn piece by piece in different colors.
     */
    String[] ctit = new String[5];
    int[] xtit = new int[5];
    int wtit = 0;
    /**
     * Becomes true after the first foreground pass; until then neither pass draws traces, so the
     * first drawing shows only the frame.
     */
    boolean iini = false;

    /**
     * Builds the row tables, measures fonts, lays out the title and text rows, registers itself
     * for mouse and resize events and sets the initial size.
     */
    public  CalxTrP() {
	// Row tables must exist before titles and colors are used; ini_plt needs CalxSub.rscl and the
	// CalxDat names already set.
	ini_plt();
	fmet_bld = getFontMetrics( font_bld);
	wchr_bld = fmet_bld.stringWidth( "M");
	wch2_bld = wchr_bld / 2;
	//
	//	Complete preparations for the 1st draw_plt
	//
	double fsmp = 1.0 / CalxDat.delt;
	// Digits for the sample rate: 0 above 9.9 Hz, 2 above 0.9 Hz, -2 otherwise, as passed to
	// FmtNum.fmt_dbl.
	int ndig = fsmp > 9.9 ? 0 : (fsmp > 0.9 ? 2 : -2);
	ctit[0] = "STIMULUS ";
	ctit[1] = "= " + CalxDat.cnam_stm + " " + CalxDat.cdim_stm[0];
	ctit[2] = "      " + CalxDat.ctyp_out + " OUT ";
	ctit[3] = "= " + CalxDat.cnam_out + " " + CalxDat.cdim_out[0];
	ctit[4] = "      F_SAMP = "
		+ FmtNum.fmt_dbl( fsmp, ndig, 0) + " [Hz]";
	wtit = 0;
	// Records where each title piece starts, so grd_bgd can draw pieces 0 and 2 in trace colors
	// after the others.
	for ( int i = 0; i < 5; i++) {
	    xtit[i] = wtit;
	    wtit += fmet_bld.stringWidth( ctit[i]);
	}
	// Text rows above the plot, bottom-up: time numbers 8 px above the frame, the axis caption two
	// characters higher and the title two characters above that.
	yaxs_top = yscn_plt - 2*wchr_bld - 4;
	ynum_top = yscn_plt - 8;
	ytit_top = yaxs_top - 2*wchr_bld;
	winf_plt = fmet_bld.stringWidth( "INF") + wchr_bld;
	hinf_plt = wchr_bld + wch2_bld;
	xinf_plt = xscn_plt-winf_plt-wchr_bld;
	yinf_plt = yscn_plt-6*wchr_bld;
	//
	fmet_inf = getFontMetrics( font_inf);
	wchr_inf = fmet_inf.stringWidth( "M");
	wch2_inf = wchr_inf / 2;
	fmet_tic = getFontMetrics( font_tic);
	wchr_tic = fmet_tic.stringWidth( "M");
	wch2_tic = wchr_tic / 2;
	//
	this.addMouseMotionListener( this);	// necessary to catch motion events
	this.addMouseListener( this);		// mouse button events
	this.addComponentListener( this);	// and resize actions as well
	//
	adim_pan = new Dimension( wscn_pan, hscn_pan);	// default shape of panels
	scal_plt = new LinScl();
	//
	setSize( wscn_pan, hscn_pan);
	setVisible( true);
	// Forces a full first pass: images, scaling, background and foreground.
	inew_pan = true;
	idrw_plt = 4;
    }

    /**
     * Fills the row tables from the two masks, background signals first, so rows 0..ntrc_bgd-1 are
     * background and ntrc_bgd..ntrc_plt-1 foreground. With the defaults 12 and 48 the rows are
     * signals 2, 3, 4, 5: two background and two foreground.
     */
    public static void  ini_plt() {
	//
	//  Set allowed traces
	//
	int itrc = 1;
	int i = 0;	// fill index for isig_tab
	//
	imsk_plt = 0;
	//
	//  select background traces
	//
	for ( int isig=0; isig<MDAT; isig++) {
	    if ( ( imsk_bgd & itrc) != 0) {
		isig_tab[i] = isig;
		imsk_tab[i] = itrc;
		rscl_tab[i] = CalxSub.rscl[isig]; // must already be available
		cnam_tab[i][0] = CalxDat.cnam_sig[isig][0];
		cnam_tab[i][1] = CalxDat.cnam_sig[isig][1];
		ccol_tab[i] = CalxDat.ccol_sig[isig];
		// Signals 0 and 2 use the stimulus units; all others use the output units.
		cdim_tab[i][0] = (isig != 0 && isig != 2)
				? CalxDat.cdim_out[0]
				: CalxDat.cdim_stm[0];
		cdim_tab[i][1] = (isig != 0 && isig != 2)
				? CalxDat.cdim_out[1]
				: CalxDat.cdim_stm[1];
		i++;
	    }
	    itrc *= 2;
	}
	ntrc_bgd = i;
	//
	//  select foreground traces
	//
	itrc = 1;
	for ( int isig=0; isig<MDAT; isig++, itrc *= 2) {
	    if ( ( imsk_fgd & itrc) != 0) {
		isig_tab[i] = isig;
		imsk_tab[i] = itrc;
		rscl_tab[i] = CalxSub.rscl[isig]; // must already be available
		cnam_tab[i][0] = CalxDat.cnam_sig[isig][0];
		cnam_tab[i][1] = CalxDat.cnam_sig[isig][1];
		ccol_tab[i] = CalxDat.ccol_sig[isig];
		cdim_tab[i][0] = (isig != 0 && isig != 2)
				? CalxDat.cdim_out[0]
				: CalxDat.cdim_stm[0];
		cdim_tab[i][1] = (isig != 0 && isig != 2)
				? CalxDat.cdim_out[1]
				: CalxDat.cdim_stm[1];
		i++;
	    }
	}
	ntrc_plt = i;
	ntrc_fgd = ntrc_plt - ntrc_bgd;
	// clean up
	for ( ; i<MDAT; i++) {
	    isig_tab[i] = -1;
	    imsk_tab[i] = 0;
	    rscl_tab[i] = -1.;
	    cnam_tab[i][1] = cnam_tab[i][0] = "UDF";
	    ccol_tab[i] = Color.black;
	    cdim_tab[i][1] = cdim_tab[i][0] = "";
	}
	//
	//   cursor amplitude range covers all traces
	//
	amin_cur = 0.;
	// Two amplitude units per row, e.g. 4 rows give 0 to 8.
	amax_cur = 1. * 2*ntrc_plt;
    }

    /**
     * Full rebuild after new data: takes the enabled traces from CalxSub.itrc, adjusts zoom,
     * rebuilds titles and scales and redraws from level 4.
     */
    public void  new_plt( int ifrz) {
	//
	//  new_plt renews everything (including the background)
	//
	imsk_plt = CalxSub.itrc & (imsk_bgd | imsk_fgd);
	//
	//  also adapt some to the new situation
	//
	if ( ( imsk_plt & imsk_bgd) != imsk_bgd) {
	    izom_plt = 0;		// disallow zoom
	} else {
	    // Keeps the zoom bits that ifrz also has in bits 0-1 and adds bits 4-5 of ifrz as zoom
	    // bits; e.g. ifrz 16 turns on the time zoom.
	    izom_plt &=  ifrz & 3;	// keep only permitted zooms
	    izom_plt |= (ifrz & 48) / 16;
	}
	//
	double fsmp = 1.0 / CalxDat.delt;
	int ndig = fsmp > 9.9 ? 0 : (fsmp > 0.9 ? 2 : -2);
	ctit[0] = "STIMULUS ";
	ctit[1] = "= " + CalxDat.cnam_stm + " " + CalxDat.cdim_stm[0];
	ctit[2] = "      " + CalxDat.ctyp_out + " OUT ";
	ctit[3] = "= " + CalxDat.cnam_out + " " + CalxDat.cdim_out[0];
	ctit[4] = "      F_SAMP = "
		+ FmtNum.fmt_dbl( fsmp, ndig, 0)
		+ " [Hz]";
	wtit = 0;
	for ( int i = 0; i < 5; i++) {
	    xtit[i] = wtit;
	    wtit += fmet_bld.stringWidth( ctit[i]);
	}
	// Resets every row's scale to the data's scale, discarding scales set with the mouse.
	for ( int i = 0; i < ntrc_plt; i++) {
	    rscl_tab[i] = CalxSub.rscl[isig_tab[i]];
	}
	//
	idrw_plt = Math.max( 4, idrw_plt);
	//
	drw_plt();
    }

    /**
     * Redraws after a foreground-only change. Background state is kept, so the background image
     * can be reused.
     */
    public void  upd_plt() {
	//
	//  Only foreground rescaling and redraw
	//
	imsk_plt &=  imsk_bgd;
	if ( ( imsk_plt & imsk_bgd) != imsk_bgd) {
	    new_plt( 0);
	    return;
	}
	//
	icur_plt = 0;		// no cursor recovery necessary
	// Foreground bits are taken again from the current trace selection.
	imsk_plt |=  CalxSub.itrc & imsk_fgd;
	//
	idrw_plt = Math.max( 1, idrw_plt);
	//
	for ( int i = ntrc_bgd; i < ntrc_plt; i++) {
	    rscl_tab[i] = CalxSub.rscl[isig_tab[i]];
	}
	//
	drw_plt();
    }

    /**
     * Hides the panel and releases the three graphics contexts and both images; drawing only
     * resumes after set_dim creates them again.
     */
    public void  fin_plt() {
	setVisible( false);
	if ( igrf_bgd instanceof Graphics) igrf_bgd.dispose();
	if ( igrf_fgd instanceof Graphics) igrf_fgd.dispose();
	if ( igrf_pan instanceof Graphics) igrf_pan.dispose();
	igrf_bgd = null;
	igrf_fgd = null;
	igrf_pan = null;
	iscn_bgd = null;
	iscn_fgd = null;
    }

    /**
     * Turns the panel size, zoom state and data length into pixel scaling for both axes and sets
     * up the time ticks.
     */
    private void  scl_plt() {
	//
	//  set signed amax_plt-amin_plt range to the plot panel
	//  convert the layout params into scaling params
	//  compute the linear scaling factors
	//
	// first some vert scaling factors:
	//
	yend_plt = yscn_plt + (hscn_plt = hscn_pan-hoff_pan);
	xend_plt = xscn_plt + (wscn_plt = wscn_pan-woff_pan);
	//
	if ( ( izom_plt & 2) == 0) {
	    amax_plt = ntrc_plt * 2.;	// all traces
	    amin_plt = 0.;
	    alen_plt = amax_plt - amin_plt;
	} else {
	    // Zoomed, bounds are rounded to 0.001 and clamped to the row range; a span under 0.001 is
	    // widened to 0.002, shifted so it stays in range.
	    amin_plt = Math.max( 0.0, Math.round( amin_plt * 1.e3) / 1.e3);
	    amax_plt = Math.min( ntrc_plt*2, Math.round( amax_plt * 1.e3) / 1.e3);
	    alen_plt = amax_plt - amin_plt;	// user dims.
	    if ( alen_plt < 0.001) {
		amin_plt = Math.max( 0., Math.min( (ntrc_plt*2.) - 0.002, amin_plt - 1.e-3));
		amax_plt = amin_plt + ( alen_plt = 0.002);
	    }
	}
	// Pixels per amplitude unit, rounded down; the height is then cut to a whole multiple. E.g.
	// 275 px for 8 units gives 34 px per unit, a 272 px plot and yend_plt 327.
	htrc_plt = ((int)  (hscn_plt/alen_plt));
	hscn_plt = (int) (htrc_plt*alen_plt + 0.999);
	yend_plt = yscn_plt + hscn_plt;
	afac_plt = hscn_plt / alen_plt;
	// Screen span of all rows; with no trace zoom, 55 to 327 in the example above.
	ymin_cur = yscn_plt + Math.round( (float) ( (amin_cur-amin_plt) * afac_plt));
	ymax_cur = yscn_plt + Math.round( (float) ( (amax_cur-amin_plt) * afac_plt));
	//
	ynum_bot = yend_plt + 6 + wchr_bld;
	//
	itrf_cur = 0;
	itps_cur = 0;
	icur_plt = 0;	// will be set elsewhere
	//
	//  adapt horizontal scale to external time coordinate
	//
	tmin_fct = 0.0;
	tmax_fct = CalxSub.nsmp * CalxSub.delt;
	// Without time zoom the axis spans the data with 10% margins: 1000 samples at 0.001 s give
	// -0.1 to 1.1 s.
	if ( ( izom_plt & 1) == 0) {
	    tmin_plt = tmin_fct - (tmax_fct-tmin_fct) / 10.;
	    tmax_plt = tmax_fct + (tmax_fct-tmin_fct) / 10.;
	}
	// Forces at least five sample intervals of span so tfac_plt stays finite.
	tmax_plt = Math.max( 5*CalxSub.delt, tmax_plt);
	tmin_plt = Math.min( tmax_plt - 5*CalxSub.delt,tmin_plt);
	tlen_plt = tmax_plt - tmin_plt;
	tfac_plt = ((double) wscn_plt) / tlen_plt;
	//
	//  provide numbers for the horiz. axis
	//
	scal_plt.scl_lns( tmin_plt, tmax_plt, -1., 20);
	dtsc_plt = scal_plt.rdel;
	// Fraction digits for tick labels: none for spacings above 0.9, otherwise taken from
	// FmtNum.log_10 of the spacing.
	ntfr_plt = dtsc_plt > 0.9 ? 0 : 1 - ((int) FmtNum.log_10( dtsc_plt));
	//
	nsmp_plt = (int) (tlen_plt/CalxSub.delt);
	ndel_plt = 1;
	//
	idrw_plt = 2;
    }

    /**
     * Overlays the cursor on the panel: hairlines at the pointer, and while a button is down the
     * reference lines and zoom marks.
     */
    private void  drw_cur( Graphics g) {
	//
	//  draw a cursor
	//
	if ( ( icur_plt & 15) == 0 || ( g instanceof Graphics) == false) return;
	//
	//  draw basic cursor frames and hairlines
	//
	g.setColor( Color.lightGray);
	// Bit 1 gets a vertical time hairline; mask 10 (bits 2 and 8) gets a horizontal one.
	if ( ( icur_plt & 1) != 0) {
	    g.drawLine( xpos_cur, yscn_plt-2, xpos_cur, yend_plt+2);
	}
	if ( ( icur_plt & 10) != 0) {
	    g.drawLine( xscn_plt-2, ypos_cur, xend_plt + 2,  ypos_cur);
	}
	if ( ( icur_plt & 8) != 0) {
	    g.drawLine( xscn_plt-2, yref_cur, xend_plt + 2,  yref_cur);
	    // Mode 8 also marks the reference line and a bar right of the frame spanning the chosen
	    // amplitude; chk_mxy puts yref_cur above ypos_cur, so the height is positive.
	    g.fillRect( xend_plt + 4,  yref_cur, 8, ypos_cur - yref_cur);
	    g.setColor( Color.darkGray);
	    g.drawRect( xend_plt + 4,  yref_cur, 8, ypos_cur - yref_cur);
	    g.setColor( Color.lightGray);
	}
	if ( idwn_cur) {
	    if ( ( icur_plt & 1) != 0) {	// time cursor
		g.drawLine( xref_cur, yscn_plt-2, xref_cur, yend_plt + 2);
	    }
	    if ( ( icur_plt & 2) != 0) {	// trace cursor
		g.drawLine( xscn_plt-2, yref_cur, xend_plt + 2, yref_cur);
	    }
	    int dx = Math.abs( xpos_cur - xref_cur);
	    int dy = Math.abs( ypos_cur - yref_cur);
	    //
	    //  zoom marks
	    //
	    g.setColor( Color.darkGray);
	    // Zoom feedback: a window zoom shows a circle at the press point and a rectangle once both
	    // sides reach 20 px.
	    if ( icur_plt == 3) {			//  window zoom
		g.drawOval( xref_cur-3, yref_cur-3, 6, 6);
		if ( idrg_cur && dx >= 20 && dy >= 20) {
		    g.drawRect( Math.min( xpos_cur, xref_cur), Math.min( ypos_cur, yref_cur), dx, dy);
		}
	    } else if ( icur_plt == 2) {		// trace zoom
		int xr = xscn_plt - 4 - 3*wchr_bld;
		if ( idrg_cur && dy >= 20) {
		    g.drawLine( xscn_plt-2, ypos_cur, xend_plt + 2,  ypos_cur);
		    g.drawLine( xscn_plt-2, yref_cur, xend_plt + 2,  yref_cur);
		    g.drawRect( xr, Math.min( yref_cur, ypos_cur), 2*wchr_bld, dy);
		} else {
		    g.drawLine( xr, yref_cur, xr+2*wchr_bld,  yref_cur);
		}
	    } else {					//  time zoom
		int y = ynum_top-wchr_bld;
		if ( idrg_cur && dx >= 20) {
		    g.drawLine( xpos_cur, yscn_plt-2, xpos_cur, yend_plt + 2);
		    g.drawLine( xref_cur, yscn_plt-2, xref_cur, yend_plt + 2);
		    g.drawRect( Math.min( xref_cur, xpos_cur), y, dx,  wchr_bld + 2);
		    y = ynum_bot-wchr_bld;
		    g.drawRect( Math.min( xref_cur, xpos_cur), y, dx, wchr_bld + 2);
		} else {
		    g.drawLine( xref_cur, y, xref_cur, y + wchr_bld + 2);
		    y = ynum_bot-wchr_bld;
		    g.drawLine( xref_cur, y, xref_cur, y + wchr_bld + 2);
		}
	    }
	}
    }

    /**
     * Draws the info box built by txt_pos, txt_win or txt_zom in the quarter of the plot opposite
     * the pointer, so it does not cover the point being inspected.
     */
    private void  txt_cur( Graphics g) {
	//
	//  draw a box with cursor info
	//
	if ( ntxt_cur < 1 || icur_plt < 1
		|| ( CalxRnP.help == false && CalxRnP.info == false)
		|| ( g instanceof Graphics) ==  false) return;
	// Size comes from adj_txt, which must have run for the current text.
	int wtxt = wtxt_cur;
	int xtxt = 0;
	int ytxt = 0;
	int wnum = wnum_cur;
	int htxt = htxt_cur;
	//
	int hfnt = wchr_inf;	// vertical char size ~ horizontal
	int yoff = hfnt/2;	// offset within a box
	//
	// This locates the text box in the half opposite to the cursor
	//
	g.setFont( font_inf);
	// Pointer in the lower half puts the box at the top, pointer in the right half puts it at the
	// left.
	ytxt = ypos_cur > yscn_plt + hscn_plt/2 ? yscn_plt + 4 : yend_plt - htxt - 4;
	xtxt = xpos_cur > xscn_plt + wscn_plt/2 ? xscn_plt + 4 : xend_plt - wtxt - 4;
	//
	//  now do display the box
	//
	g.setColor( Color.yellow);
	g.fillRect( xtxt, ytxt, wtxt, htxt);
	g.setColor( Color.red);
	g.drawRect( xtxt, ytxt, wtxt, htxt);
	// Rows are 1.5 character heights apart; baselines start one row below the box top.
	int hdif = hfnt + yoff;
	int i = 0;
	int x = xtxt + yoff;
	for ( i = 0; i < ntxt_cur; i++) {
	    g.setColor( ccol_cur[i]);
	    g.drawString( ctxt_cur[i], x, ytxt + (i+1)*hdif);
	}
	// The number column starts one character before the widest number's width from the box's right
	// edge.
	x += wtxt - wnum - wchr_inf;	// beginning of num-column
	g.setColor( Color.black);
	for ( i = 0; i < nnum_cur; i++) {
	    g.drawString( cnum_cur[i], x, ytxt + (i+1)*hdif);
	}
    }

    /**
     * Runs the drawing stages at or below idrw_plt, in order. Each stage lowers idrw_plt to the
     * next level, so the later checks still fire.
     */
    private void  drw_plt() {
	//
	//  redraw the stages requested by idrw_plt and show the result
	//
	if ( inew_pan || idrw_plt > 3) {
	    set_dim();
	}
	if ( idrw_plt > 2) {
	    scl_plt();
	}
	if ( idrw_plt > 1) {
	    drw_bgd();
	}
	if ( idrw_plt > 0) {
	    drw_fgd();
	}
	// Copies the result to the screen immediately instead of waiting for a repaint event.
	paint( igrf_pan);
    }

    /**
     * Offscreen background and foreground images, their graphics contexts and the panel's own
     * context; set_dim creates them all, fin_plt releases them.
     */
    Image	iscn_bgd = null;
    Image	iscn_fgd = null;
    Graphics	igrf_bgd = null;
    Graphics	igrf_fgd = null;
    Graphics	igrf_pan = null;

    /**
     * Writes the iteration count and convergence state, then draws each active foreground row into
     * the foreground image with its scale labels.
     */
    private void  fct_fgd() {
	//
	//  draw the iteration state and the foreground traces
	//
	int i = 0, px = 0, y = 0;
	double x = 0;
	//
	igrf_fgd.setFont( font_bld);
	igrf_fgd.setColor( Color.black);
	// The count is drawn right after the "ITER = " that grd_bgd wrote and whose end it stored in
	// xitr_plt.
	String s = ""+CalxSub.iter;
	if ( CalxSub.iter > 0) {
	    s += "  :  ";
	}
	igrf_fgd.drawString( s, xitr_plt, yaxs_top);
	if ( CalxSub.iter > 0) { px = xitr_plt + fmet_bld.stringWidth( s);
	    s = CalxSub.icnv ? "CONVERGED" : "NOT  CONV." ;
	    if ( CalxSub.icnv) igrf_fgd.setColor( Color.red);
	    igrf_fgd.drawString( s, px, yaxs_top);
	}
	//
	int imsk_fgd = imsk_plt & CalxTrP.imsk_fgd;
	if ( imsk_fgd != 0 && iini) {
	    //
	    //  draw foreground traces
	    //
	    igrf_fgd.setColor( Color.black);
	    for ( i = ntrc_bgd; i < ntrc_plt; i++) {
		int imsk = imsk_tab[i];
		int isig = isig_tab[i];
		if ( ( imsk_fgd & imsk) != 0) {
		    igrf_fgd.setColor( ccol_tab[i]);
		    // Row i has its zero line at amplitude 2i+1; e.g. row 2, amin 0, 34 px per unit gives
		    // 55 + 5*34 = 225.
		    int ymid = yscn_plt + Math.round( (float) ((1. + 2.*i - amin_plt) * htrc_plt));
		    // Signals 4 and up get the iteration number as a row label when the row is over three
		    // characters high and clear of the frame edges.
		    if ( htrc_plt > 3*wchr_bld && isig >= 4 && ymid > (yscn_plt + 2*wchr_bld) && ymid < yend_plt - 2*wchr_bld) {
			igrf_fgd.drawString( "( "+CalxSub.iter+" )", 4, ymid + wchr_bld);
		    }
		    // A row is drawn only if its band ymid±htrc_plt overlaps the plot.
		    if ( ( ymid + htrc_plt) > yscn_plt && ( ymid - htrc_plt) < yend_plt) {
			//
			//  trace only if visible
			//
			double dat[] = CalxSub.rdat[isig];
			int npt = 0, isa = 0;
			int ylw = Math.max( yscn_plt, ymid-htrc_plt);
			int yhi = Math.min( yend_plt, ymid+htrc_plt);
			// Clips drawing to the visible part of the row's band, so large values stay inside the
			// row.
			igrf_fgd.clipRect( xscn_plt, ylw, wscn_plt, yhi-ylw);
			// First sample at or just before the left edge of the time axis, never below 0.
			isa = Math.max( 0, ndel_plt * ((int)(tmin_plt / (ndel_plt*CalxSub.delt))));
			// When the axis starts before time zero, the polyline begins with a flat zero line
			// from left of the frame.
			if ( tmin_plt < 0) {	// start with zeroline, no clipping
			    xpol_plt[0] = xscn_plt-1;
			    x = (-ndel_plt-tmin_plt) * tfac_plt;
			    xpol_plt[1] = xscn_plt + Math.round( (float) x);
			    ypol_plt[1] = ypol_plt[0] = ymid;
			    npt = 2;
			}
			boolean plend = false;
			// Pixels per data unit: a value of rscl_tab[i] reaches the band edge; e.g. scale 2 and
			// 34 px put 1.0 at 17 px above the zero line.
			double scal = htrc_plt / rscl_tab[i];
			do {
			    // Fills one chunk of up to MPOL_PLT points; samples left of the frame are skipped
			    // and the loop stops past the right edge or at the data end.
			    for ( ; ( ! plend) && npt < MPOL_PLT && isa < CalxSub.nsmp; isa += ndel_plt) {
				x = (isa*CalxSub.delt-tmin_plt)*tfac_plt;
				// Coordinates are clamped to ±30000 so huge values or times still give valid
				// integer pixels.
				px = Math.min( 30000, xscn_plt + Math.round( (float) x));
				if ( px >= xscn_plt) {
				    double v = scal * dat[isa];
				    ypol_plt[npt] = Math.max( -30000, Math.min( 30000, ymid - Math.round( (float) v)));
				    xpol_plt[npt++] = px;
				}
				plend = px >= xend_plt;
			    }
			    // After a chunk is drawn its last point becomes point 0 of the next, so the chunks
			    // join without a gap.
			    if ( npt > 1) {
				igrf_fgd.drawPolyline( xpol_plt, ypol_plt, npt);
				xpol_plt[0] = xpol_plt[npt-1];
				ypol_plt[0] = ypol_plt[npt-1];
				npt = 1;
			    } else if ( px < xend_plt) {
				ypol_plt[npt] = ypol_plt[npt+1] = ymid;
				x += CalxSub.delt * tfac_plt;
				xpol_plt[npt++] = xscn_plt + Math.round( (float) x);
				xpol_plt[npt++] = xend_plt+1;
				igrf_fgd.drawPolyline( xpol_plt, ypol_plt, npt);
				plend = true;
			    } else {
				plend = true;
			    }
			} while ( ! plend);
			// A fresh context drops the clip set for this row; clipRect only narrows, so the next
			// row would otherwise be clipped to this band.
			igrf_fgd = iscn_fgd.getGraphics();
			if ( ! ( igrf_fgd instanceof Graphics)) return;
			igrf_fgd.setColor( Color.black);
			igrf_fgd.setFont( font_bld);
			// Full-scale label value for the row; output signals use the output amplitude factor.
			double ascl = rscl_tab[i] * CalxDat.ascl_out;
			// Format choice: -1 for values above 9e4 or below 9e-4, 0 from 0.9 up, 3 otherwise.
			int ifrc = (ascl > 9.e4 || ascl < 9.e-4) ? -1 : (ascl >= 0.9 ? 0 : 3);
			s = FmtNum.fmt_dbl( ascl, ifrc, 0);
			// The "+" scale is written at the band top and the "-" scale at the band bottom, each
			// only if inside the frame.
			if ( ( y = ymid - htrc_plt) >= yscn_plt && ( y += wchr_bld+2) <= yend_plt) {
			    igrf_fgd.drawString( "+" + s,  xscn_plt-4
				- fmet_bld.stringWidth( "+" + s), y);
			}
			if ( ( y = ymid + htrc_plt - 2) <= yend_plt && y - wchr_bld >= yscn_plt) {
			    igrf_fgd.drawString( "-" + s,  xscn_plt-4
				- fmet_bld.stringWidth( "-" + s), y);
			}
		    }
		}
	    }
	    igrf_fgd.drawRect( xscn_plt, yscn_plt, wscn_plt, hscn_plt);
	}
    }

    /**
     * Rebuilds the foreground image as a copy of the background plus the foreground content; needs
     * both images from set_dim.
     */
    private void drw_fgd() {
	if ( ( iscn_fgd instanceof Image) == false
		|| ( iscn_bgd instanceof Image) == false) return;
	// Gets the context again if an earlier step dropped it; stops if none can be had.
	if ( ( igrf_fgd instanceof Graphics) == false
		&& ( igrf_fgd = iscn_fgd.getGraphics()) == null) return;
	//
	igrf_fgd.drawImage( iscn_bgd, 0, 0, wscn_pan, hscn_pan, this);
	igrf_fgd.setFont( font_bld);
	fct_fgd();
	// Traces are drawn from the next pass on; idrw_plt 0 marks everything as current.
	iini = true;	// traces are drawn from now on
	idrw_plt = 0;
    }

    /**
     * Draws the active background rows into the background image in the same way fct_fgd draws the
     * foreground rows.
     */
    private void  fct_bgd() {
	//
	//  Draw the background traces
	//
	int i = 0, px = 0, y = 0;
	double x = 0;
	// Only plotted signals from the background mask.
	int curTrace = imsk_plt & imsk_bgd; 	// accept only valid background traces
	igrf_bgd.setColor( Color.black);
	igrf_bgd.setFont( font_bld);
	//
	//  draw background traces
	//
	for ( i = 0; i < ntrc_bgd; i++) {
	    int imsk = imsk_tab[i];
	    int isig = isig_tab[i];
	    if ( ( curTrace & imsk) != 0) {
		int ymid = yscn_plt + Math.round( (float) ((1. + 2.*i - amin_plt) * htrc_plt));
		igrf_bgd.setColor( ccol_tab[i]);
		if ( ( ymid + htrc_plt) > yscn_plt && ( ymid - htrc_plt) < yend_plt) {
		    //
		    //  trace only if visible
		    //
		    ymid = yscn_plt + Math.round( (float) ((1. + 2.*i - amin_plt) * htrc_plt));
		    double dat[] = CalxSub.rdat[isig];
		    int npt = 0, isa = 0;
		    int ylw = Math.max( yscn_plt, ymid-htrc_plt);
		    int yhi = Math.min( yend_plt, ymid+htrc_plt);
		    igrf_bgd.clipRect( xscn_plt, ylw, wscn_plt, yhi-ylw);
		    // Same start-sample and zero-line rules as in fct_fgd.
		    isa = Math.max( 0, ndel_plt * ((int)(tmin_plt / (ndel_plt*CalxSub.delt))));
		    if ( tmin_plt < 0) {	// start with zeroline, no clipping
			xpol_plt[0] = xscn_plt-1;
			x = (-ndel_plt-tmin_plt) * tfac_plt;
			xpol_plt[1] = xscn_plt + Math.round( (float) x);
			ypol_plt[1] = ypol_plt[0] = ymid;
			npt = 2;
		    }
		    boolean plend = false;
		    // A value of rscl_tab[i] reaches the band edge; points are built and drawn in chunks
		    // as in fct_fgd.
		    double scal = htrc_plt / rscl_tab[i];
		    do {
			for ( ; ( ! plend) && npt < MPOL_PLT && isa < CalxSub.nsmp; isa += ndel_plt) {
			    x = (isa*CalxSub.delt-tmin_plt)*tfac_plt;
			    px = Math.min( 30000, xscn_plt + Math.round( (float) x));
			    if ( px >= xscn_plt) {
				double v = scal * dat[isa];
				ypol_plt[npt] = Math.max( -30000, Math.min( 30000, ymid - Math.round( (float) v)));
				xpol_plt[npt++] = px;
			    }
			    plend = px >= xend_plt;
			}
			if ( npt > 1) {
			    igrf_bgd.drawPolyline( xpol_plt, ypol_plt, npt);
			    xpol_plt[0] = xpol_plt[npt-1];
			    ypol_plt[0] = ypol_plt[npt-1];
			    npt = 1;
			} else if ( px < xend_plt) {
			    ypol_plt[npt] = ypol_plt[npt+1] = ymid;
			    x += CalxSub.delt * tfac_plt;
			    xpol_plt[npt++] = xscn_plt + Math.round( (float) x);
			    xpol_plt[npt++] = xend_plt+1;
			    igrf_bgd.drawPolyline( xpol_plt, ypol_plt, npt);
			    plend = true;
			} else {
			    plend = true;
			}
		    } while ( ! plend);
		    // A fresh context again removes this row's clip before labels and later rows.
		    igrf_bgd = iscn_bgd.getGraphics();
		    if ( ! ( igrf_bgd instanceof Graphics)) return;
		    igrf_bgd.setColor( Color.black);
		    igrf_bgd.setFont( font_bld);
		    // Signals 0 and 2 use the stimulus amplitude factor, the rest the output one.
		    double ascl = rscl_tab[i] * (( isig != 0 && isig != 2)
				? CalxDat.ascl_out : CalxDat.ascl_stm);
		    int ifrc = (ascl > 9.e4 || ascl < 9.e-4) ? -1 : (ascl >= 0.9 ? 0 : 3);
		    String s = FmtNum.fmt_dbl( ascl, ifrc, 0);
		    if ( ( y = ymid - htrc_plt) >= yscn_plt && ( y += wchr_bld+2) <= yend_plt) {
			igrf_bgd.drawString( "+" + s,  xscn_plt-4
				- fmet_bld.stringWidth( "+" + s), y);
		    }
		    if ( ( y = ymid + htrc_plt - 2) <= yend_plt && y - wchr_bld >= yscn_plt) {
			igrf_bgd.drawString( "-" + s,  xscn_plt-4
				- fmet_bld.stringWidth( "-" + s), y);
		    }
		}
	    }
	}
	igrf_bgd.drawRect( xscn_plt, yscn_plt, wscn_plt, hscn_plt);
    }

    /**
     * Draws the fixed parts of the background: iteration caption, axis caption, centered title,
     * axis arrow, row zero lines with names, grid lines and time ticks with labels.
     */
    private void grd_bgd() {
	//
	//  Draw titles, axes and grid
	//
	igrf_bgd.setFont( font_bld);
	igrf_bgd.setColor( Color.blue);
	igrf_bgd.drawString( "ITER " , 6, yaxs_top);
	// Stores where the iteration value starts, for fct_fgd.
	xitr_plt = 6 + fmet_bld.stringWidth( "ITER ");
	igrf_bgd.setColor( Color.black);
	igrf_bgd.drawString( "= ", xitr_plt, yaxs_top);
	xitr_plt += fmet_bld.stringWidth( "= ");
	String s = "Time [s]";
	int x = (xscn_plt + xend_plt - fmet_bld.stringWidth( s))/2;
	igrf_bgd.drawString( s, x, yaxs_top);
	int y = ytit_top;
	// The whole title is centered on the panel; each piece is drawn at its own offset.
	x = (wscn_pan - wtit) / 2;
	for ( int i = 1; i < 4; i += 2) {
	    igrf_bgd.drawString( ctit[i], x+xtit[i], y);
	}
	igrf_bgd.drawString( ctit[4], x+xtit[4], y);
	// Stimulus and output title words take the colors of rows 0 and 1.
	igrf_bgd.setColor( ccol_tab[0]);
	igrf_bgd.drawString( ctit[0], x+xtit[0], y); // stimulus color
	igrf_bgd.setColor( ccol_tab[1]);
	igrf_bgd.drawString( ctit[2], x+xtit[2], y); // output color
	//
	//  arrow at the end of the time axis
	//
	x = xend_plt;
	y = yaxs_top - wch2_bld;
	int l = 20;
	igrf_bgd.setColor( Color.black);
	// Draws each arrow line three times at offsets -1..1 for a 3 px thick arrow.
	for ( int i = -1; i <= 1; i++) {
	    igrf_bgd.drawLine( x, y+i, x-l, y+i);
	    igrf_bgd.drawLine( x+i, y, x-l/3+i, y-4);
	    igrf_bgd.drawLine( x+i, y, x-l/3+i, y+4);
	}
	//
	int xr = xscn_plt - 4 - fmet_bld.stringWidth( "0");
	// The line at the frame top is the first row's upper border, which only makes sense with no
	// amplitude zoom.
	if ( ( izom_plt & 2) == 0) {
	    //
	    //  top border of the first trace only if not zoomed
	    //
	    igrf_bgd.drawLine( xscn_plt-4, yscn_plt, xend_plt + 4, yscn_plt);
	}
	// For each row: zero line, "0" label and name when inside the frame, quarter lines when tall
	// enough, and the border below it.
	for ( int i = 0; i < ntrc_plt; i++) {
	    int ymid = yscn_plt + Math.round( (float) ((1. + 2.*i - amin_plt) * htrc_plt));
	    if ( ymid > yscn_plt && ymid < yend_plt) {
		igrf_bgd.setColor( Color.lightGray);
		igrf_bgd.drawLine( xscn_plt, ymid, xend_plt, ymid);
		igrf_bgd.setColor( Color.black);
		if ( ymid > (yscn_plt + wch2_bld) && ymid < yend_plt - wch2_bld) {
		    igrf_bgd.drawString( "0", xr, ymid + wch2_bld);
		    //
		    //  place the names at the 0 line
		    //
		    igrf_bgd.setColor( ccol_tab[i]);
		    String s1 = cnam_tab[i][0];
		    // Tall rows get the name above the zero line, and rows for signals below 4 from the
		    // background mask get the second name part below it; short rows get one name centered
		    // on the line.
		    if ( htrc_plt > 3*wchr_bld && ymid > (yscn_plt + 2*wchr_bld) && ymid < yend_plt - 2*wchr_bld) {
			igrf_bgd.setColor( ccol_tab[i]);
			igrf_bgd.drawString( s1, 4, ymid - 1);
			if ( isig_tab[i] < 4 && ( imsk_bgd & imsk_tab[i]) != 0) {
			    String s2 = cnam_tab[i][1];
			    igrf_bgd.drawString( s2, 4, ymid + wchr_bld);
			}
		    } else {
			igrf_bgd.drawString( s1, 4, ymid + wch2_bld);
		    }
		    igrf_bgd.setColor( Color.black);
		}
	    }
	    // From 32 px per unit, lighter lines at half the band height above and below the zero
	    // line.
	    if ( htrc_plt >= 32) {
		igrf_bgd.setColor( Color.lightGray);
		y = ymid - Math.round( (float) (.5 * htrc_plt));
		if ( y > yscn_plt && y < yend_plt) {
		    igrf_bgd.drawLine( xscn_plt, y, xend_plt, y);
		}
		y = ymid + Math.round( (float) (.5 * htrc_plt));
		if ( y > yscn_plt && y < yend_plt) {
		    igrf_bgd.drawLine( xscn_plt, y, xend_plt, y);
		}
		igrf_bgd.setColor( Color.black);
	    }
	    y = ymid + htrc_plt;
	    if ( y >= yscn_plt && y <= yend_plt) {
		igrf_bgd.drawLine( xscn_plt-4, y, xend_plt + 4, y);
	    }
	}
	// xll is the right edge of the last label written, xend the right limit for the next one, xzr
	// the left limit for labels after the zero label.
	int xll = -100, xzr = -100, xend = xend_plt + wchr_bld;
	// A "0" label is placed first when zero is inside the axis, and reserves space on both sides
	// of it.
	if ( tmin_plt < 0 && tmax_plt > 0) {
	    s = "0";
	    x = xscn_plt + Math.round( (float) ((-tmin_plt) * tfac_plt));
	    int w2 = fmet_bld.stringWidth( s)/2;
	    igrf_bgd.setColor( Color.black);
	    igrf_bgd.drawString( s, x - w2, ynum_top);
	    igrf_bgd.drawString( s, x - w2, ynum_bot);
	    xend = x - w2 - wchr_bld;
	    xzr = x + w2 + wchr_bld;	// left limit for labels right of zero
	}
	// Starts one tick before the axis start, so the first tick inside the axis is not missed.
	int i = (int) (tmin_plt / dtsc_plt) - 1;
	while ( true) {
	    double t = i * dtsc_plt;
	    if ( t > tmax_plt) break;
	    double xu = xscn_plt + Math.round( (float) ((t-tmin_plt)*tfac_plt));
	    if ( xu >= xscn_plt && xu <= xend_plt) {
		igrf_bgd.setColor( Color.black);
		// Tick zero gets a full line; labels after it must start past the zero label and may reach
		// the right end again.
		if ( i == 0) {
		    xll = xzr;
		    xend = xend_plt + wchr_bld;
		    igrf_bgd.setColor( Color.black);
		    igrf_bgd.drawLine( (int) xu, yscn_plt-4, (int) (0.5+xu), yend_plt + 4);
		} else {
		    s = FmtNum.fmf_dbl( t, ntfr_plt, 1);
		    l = fmet_bld.stringWidth( s)/2;
		    // A label is written only if it clears the previous label and the limit; otherwise the
		    // tick is drawn without one.
		    if ( ((int)xu)-l > xll && ((int)xu)+l < xend) {
			igrf_bgd.drawString( s, ((int)xu)-l, ynum_top);
			igrf_bgd.drawString( s, ((int)xu)-l, ynum_bot);
			xll = (int) (xu + l + wchr_bld);
			igrf_bgd.drawLine( (int) xu, yscn_plt-4, (int) (0.5+xu), yend_plt + 4);
		    } else {
			igrf_bgd.drawLine( (int) xu, yscn_plt, (int) xu, yend_plt);
		    }
		    igrf_bgd.setColor( Color.lightGray);
		    int xtic = (int) (xu);
		    igrf_bgd.drawLine( xtic, yscn_plt+5, xtic, yend_plt-5);
		}
	    }
	    i++;
	}
	igrf_bgd.setColor( Color.black);
	igrf_bgd.drawRect( xscn_plt, yscn_plt, wscn_plt, hscn_plt);
    }

    /**
     * Redraws the background image: white fill, grid and, after the first foreground pass,
     * background traces.
     */
    private void  drw_bgd() {
	//
	//  Draw the background image
	//
	if ( ( iscn_bgd instanceof Image) == false) return;
	// Gets the context again if none is held; stops if none can be had.
	if ( ( igrf_bgd instanceof Graphics) == false
		&& ( igrf_bgd = iscn_bgd.getGraphics()) == null) return;
	//
	igrf_bgd.setFont( font_bld);
	igrf_bgd.setColor( Color.white);
	igrf_bgd.fillRect( 0, 0, wscn_pan, hscn_pan);
	grd_bgd();
	if ( ( imsk_plt & imsk_bgd) != 0 && iini) {
	    //
	    //  draw background traces
	    //
	    fct_bgd();
	}
	// Only the foreground stage remains after this.
	idrw_plt = 1;	// next time background plotting can be skipped
    }

    /**
     * Draws into its own panel context from getGraphics, not the one passed in: a copy of the
     * foreground image, then cursor and info box when CalxRnP.ihlt is set.
     */
    public void   paint( Graphics graphics) {
	//
	//  Draw the panel from the foreground image plus cursor
	//
	if ( ( iscn_fgd instanceof Image)) {
	    if ( ! ( igrf_pan instanceof Graphics)) {
		// Context is fetched lazily, since getGraphics returns null while the panel is not
		// displayable.
		igrf_pan = getGraphics();
	    }
	    if ( igrf_pan instanceof Graphics) {
		igrf_pan.drawImage( iscn_fgd, 0, 0, wscn_pan, hscn_pan, this);
		if ( icur_plt > 0 && CalxRnP.ihlt) {
		    drw_cur( igrf_pan); // does not change any icur_plt any more
		    if ( ntxt_cur > 0 && ( CalxRnP.info || CalxRnP.help)) {
			txt_cur( igrf_pan);
		    }
		}
	    }
	}
    }

    /**
     * Sends repaint requests straight to paint, which redraws the whole panel from the foreground
     * image.
     */
    public void  update( Graphics g) {
	paint( g);
    }

    /**
     * Sizes both offscreen images to the panel, never below the minimum, and gets new contexts for
     * them and for the panel.
     */
    private synchronized void  set_dim() {
	//
	//  set plotting panel variables
	//  fill image buffers (iscn_bgd, iscn_fgd)
	//
	adim_pan = getSize();
	wscn_pan = Math.max( adim_pan.width, wmin_pan);
	hscn_pan = Math.max( adim_pan.height, hmin_pan);
	// Old images are flushed and old contexts disposed before new ones are made.
	if ( iscn_bgd instanceof Image) {
	    iscn_bgd.flush();
	}
	if ( igrf_bgd instanceof Graphics) {
	    igrf_bgd.dispose();
	    igrf_bgd = null;
	}
	// createImage gives null while the panel is not displayable; the drawing stages then return
	// early.
	iscn_bgd = createImage( wscn_pan, hscn_pan);
	if ( iscn_bgd instanceof Image) igrf_bgd = iscn_bgd.getGraphics();
	if ( iscn_fgd instanceof Image) {
	    iscn_fgd.flush();
	}
	if ( igrf_fgd instanceof Graphics) {
	    igrf_fgd.dispose();
	    igrf_fgd = null;
	}
	iscn_fgd = createImage( wscn_pan, hscn_pan);
	if ( iscn_fgd instanceof Image) igrf_fgd = iscn_fgd.getGraphics();
	//
	//  get panel graphics
	//
	if ( igrf_pan instanceof Graphics) {
	    igrf_pan.dispose();
	    igrf_pan = null;
	}
	igrf_pan = getGraphics();
	//
	idrw_plt = 3;
	inew_pan = false;
    }

    /**
     * A resize needs new images and scaling, so it redraws from level 4.
     */
    public void  componentResized( ComponentEvent e) {
	if ( e.getSource() != this) return;
	idrw_plt = 4;
	drw_plt();
    }

    /**
     * Picks the pointer shape for the cursor mode; no mode clears the row indices too.
     */
    private void  set_cur() {
	//
	//  set the cursor appearence
	//
	if ( icur_plt ==  3) {	//  window zoom
	    setCursor( CRSC);
	} else if ( ( icur_plt & 14) != 0) {	// trace zoom and amplitude cursors
	    setCursor( NRSC);
	} else if ( icur_plt == 1) {	// time zoom
	    setCursor( WRSC);
	} else {
	    setCursor( DEFC);
	    itrf_cur = -1;
	    itps_cur = -1;
	}
    }

    /**
     * Finds which part of the plot the pointer is over, sets position, time, amplitude and row
     * state, and returns the mode bits, or 0 while a button is down.
     */
    private int  chk_mxy( int x, int y) {
	//
	//  set mouse-position variables
	//
	if ( idwn_cur) return 0;
	int itps = this.itps_cur;
	itrf_cur = -1;
	this.itps_cur = -1;
	iarf_cur = iaps_cur = false;
	rarf_cur = raps_cur = 0.;
	double v = 0;
	int i = 0;
	// Reference and current positions start equal; they only differ after a press and drag.
	this.xpos_cur = xref_cur = x;
	this.ypos_cur = yref_cur = y;
	int i_cur = 0;
	//
	if ( x >= (xscn_plt - 1) && x <= xend_plt + 1
		    && y >= ynum_top - wchr_bld
		    && y <= ynum_bot) {
	    // Inside the frame's width and between the two time-number rows: time mode, x clamped to
	    // the frame and turned into seconds.
	    i_cur = 1;
	    xref_cur = this.xpos_cur = Math.max( xscn_plt, Math.min( xend_plt, this.xpos_cur));
	    tref_cur = tpos_cur = tmin_plt + (this.xpos_cur-xscn_plt) / tfac_plt;
	}
	// Within the frame's height and right of the label area: row mode, y clamped and turned into
	// amplitude units.
	if ( y >= (yscn_plt - 1) && y <= yend_plt + 1 && x >= xscn_plt - 4 - 3*wchr_bld) {
	    yref_cur = this.ypos_cur = Math.max( yscn_plt, Math.min( yend_plt, this.ypos_cur));
	    aref_cur = apos_cur = amin_plt + (this.ypos_cur-yscn_plt) / afac_plt;
	    // Row index from the pixel offset; e.g. y 130, top 55, 34 px per unit gives 75 / 68 = row
	    // 1.
	    itrf_cur = Math.min( MDAT-1, (this.ypos_cur - ymin_cur) / (2*htrc_plt));
	    this.itps_cur = itrf_cur;
	    iarf_cur = iaps_cur = ( imsk_plt & imsk_tab[itps_cur]) != 0;
	    // Offset from the row's zero line, positive above it; e.g. amplitude 75/34 = 2.21 in row 1
	    // gives 3 - 2.21 = 0.79.
	    double r = ( 1. + 2.*itps_cur - apos_cur);
	    // For an active row the offset is converted to data units with the row's scale.
	    raps_cur = rarf_cur = r * ( iaps_cur ? rscl_tab[itps_cur] : 1.0);
	    //
	    if ( x <= (xend_plt + 1)) {
		i_cur |= 2;
	    } else if ( iaps_cur) {
		//
		//  amplitude scale right of the plot
		//
		i_cur = 4;
		r = Math.abs( r);
		// Needs at least 5 px from the zero line; then the value is rounded with FmtNum.lsc_125
		// and put back into pixels, symmetric around the zero line.
		if ( r * htrc_plt >= 5.0) {
		    raps_cur = rarf_cur = FmtNum.lsc_125( Math.abs( raps_cur));
		    i = Math.round( (float) (raps_cur * htrc_plt / rscl_tab[itps_cur]));
		    this.ypos_cur = ymin_cur + ( 1 + 2*itps_cur) * htrc_plt + i;
		    yref_cur = this.ypos_cur - 2*i;
		    // Only a value that fits within the row's half height can be set (mode 8).
		    if ( i < htrc_plt) {
			i_cur = 8;
		    }
		}
	    }
	}
	//
	//  1 = time axis, 2 = trace area, 4 and 8 = amplitude scale
	//
	return i_cur;
    }

    /**
     * Updates the current point during a drag, y kept within the rows, and reports whether a zoom
     * drag is running.
     */
    private boolean  chk_dxy( int x, int y) {
	//
	//  update the drag position
	//
	xpos_cur = x;
	ypos_cur = Math.max( ymin_cur, Math.min( ymax_cur, y));
	if ( ( icur_plt & 1) != 0) {
	    tpos_cur = tmin_plt + (xpos_cur-xscn_plt) / tfac_plt;
	}
	if ( ( icur_plt & 2) != 0) {
	    apos_cur = amin_plt + (ypos_cur-yscn_plt) / afac_plt;
	    // Row under the dragged point, using the same integer division as chk_mxy.
	    itps_cur = Math.min( MDAT-1, (ypos_cur - ymin_cur) / (2*htrc_plt));
	    iaps_cur = ( imsk_plt & imsk_tab[itps_cur]) != 0;
	    raps_cur = ( 1. + 2.*itps_cur - apos_cur);
	}
	//
	return ( idwn_cur && ( icur_plt & 3) != 0);
    }


    /**
     * Hover: re-evaluates the mode, builds the info box text, sets the pointer shape on a mode
     * change and redraws while a cursor is shown.
     */
    private void  chk_mmv( int xp, int yp) {
	//
	//  display the cursor info if cursor is newly set or moved
	//
	int potyp = icur_plt;

	icur_plt = chk_mxy( xp, yp);
	// No mode, or neither info nor help on: text and row indices are cleared.
	if ( icur_plt <= 0 | ! ( CalxRnP.info || CalxRnP.help)) {
	    itrf_cur = itps_cur = 0;
	    nnum_cur = ntxt_cur = 0;
	} else if ( ( icur_plt & 3) != 0) {
	    txt_pos();		// position and direct zooms
	} else if ( ( icur_plt & 12) != 0) {
	    txt_zom();		// amplitude zooms
	}
	//
	//  set cursor at its new place
	//
	if ( icur_plt != potyp) {
	    set_cur();
	}
	// Redraws when the mode changes or any cursor is up, so hairlines follow the pointer.
	if ( icur_plt != potyp || icur_plt > 0) {
	    drw_plt();
	}
    }

    /**
     * Button press: with the alternate button, resets the zoom or scale under the pointer; with
     * the main button, sets a scale in mode 8 or starts a zoom drag.
     */
    private void  chk_mdn( int x, int y) {
	//
	//  remove any previous cursor
	//  find out mode  and  initialize internal zoom or cursor params
	//
	int potyp = icur_plt;

	// Zoom bits before the press, to tell whether a reset changed anything.
	int regx = izom_plt & 3;
	if ( ( icur_plt = chk_mxy( x, y)) > 0) {
	    if ( ialt_cur) {
		if ( ( icur_plt & 3) != 0) {	//  zoom reset
		    // Clears the zoom bits of the pressed area; e.g. zoom 3 with time mode leaves 2, so
		    // the plot is rescaled.
		    if ( (izom_plt &= ~icur_plt) != regx) {
			idrw_plt = Math.max( 3, idrw_plt);
		    }
		} else if ( ( icur_plt & 12) != 0) { 	//  ampl reset
		    // Resets the row to the data's scale; background rows need a background redraw,
		    // foreground rows only level 1.
		    rscl_tab[itps_cur] = CalxSub.rscl[isig_tab[itps_cur]];
		    if ( ( imsk_tab[itps_cur]
			    & imsk_bgd) != 0) {
			idrw_plt = Math.max( 2, idrw_plt);
		    } else {
			idrw_plt = Math.max( 1, idrw_plt);
		    }
		}
	    } else if ( icur_plt ==  8) {	//  set ampl
		// Sets the row's scale to the amplitude shown at the pointer.
		rscl_tab[itps_cur] = raps_cur;
		if ( ( imsk_tab[itps_cur]
			& imsk_bgd) != 0) {
		    idrw_plt = Math.max( 2, idrw_plt);
		} else {
		    idrw_plt = Math.max( 1, idrw_plt);
		}
	    } else if ( ( icur_plt & 2) != 0) {	//  update ampl
		if ( iaps_cur) {
		    raps_cur = ( 1. + 2.*itps_cur - apos_cur);
		}
	    }
	}
	idwn_cur = true;
	// Only a main-button press in time, row or window mode keeps a cursor for dragging; all other
	// presses end here.
	if ( ialt_cur || ( icur_plt & 3) ==  0) {
	    idrg_cur = false;
	    itrf_cur = itps_cur = 0;
	    icur_plt = 0;	// no remaining cursor
	    nnum_cur = ntxt_cur = 0;
	} else if ( ( CalxRnP.help || CalxRnP.info) && ( icur_plt & 3) != 0) {
	    txt_win();	// prepare zoom info
	}
	//
	//  set cursor at its new place
	//
	if ( icur_plt != potyp) {
	    set_cur();
	}
	drw_plt();
    }

    /**
     * Drag step: updates the zoom frame and info text, or drops the cursor when the drag is not a
     * zoom.
     */
    private void  chk_mdg( int x, int y) {
	//
	//  construct zoom frame and info box if allowed
	//
	if ( ( idrg_cur = chk_dxy( x, y)) && ( CalxRnP.help || CalxRnP.info)
		&& ( icur_plt & 3) != 0) {
	    txt_win();
	} else if ( idrg_cur) {
	    // Text is hidden while help and info are both off.
	    nnum_cur = ntxt_cur = 0;
	} else {
	    nnum_cur = ntxt_cur = 0;
	    icur_plt = 0;
	    idrg_cur = false;
	    set_cur();
	}
	drw_plt();
    }

    /**
     * Release: applies the zoom if each zoomed direction spans at least 20 px, then clears all
     * cursor state and redraws.
     */
    private void  chk_mup( int x, int y) {
	//
	//  accept finally a zoom if frame is large enough
	//
	if ( ( idrg_cur = chk_dxy( x, y))) {
	    // Only the directions in the mode count; a pure time or row zoom ignores the other.
	    int dx = ( icur_plt & 1) !=  0 ? Math.abs( xpos_cur - xref_cur) : 0;
	    int dy = ( icur_plt & 2) !=  0 ? Math.abs( ypos_cur - yref_cur) : 0;
	    if ( ( icur_plt == 2 || dx >= 20) && ( icur_plt == 1 || dy >= 20)) {
		if ( ( icur_plt & 1) !=  0) {
		    // New range from the dragged pixels; e.g. tmin -0.1 s, 200 px/s, drag 100 to 160 gives
		    // 0.15 to 0.45 s.
		    tmin_plt += (Math.min( xpos_cur, xref_cur) - xscn_plt)/tfac_plt;
		    tmax_plt = tmin_plt + dx / tfac_plt;
		}
		// Amplitude bounds are clamped and rounded later in scl_plt.
		if ( ( icur_plt & 2) !=  0) {
		    amin_plt += (Math.min( ypos_cur, yref_cur) - yscn_plt)/afac_plt;
		    amax_plt = amin_plt + dy / afac_plt;
		}
		idrw_plt = Math.max( 3, idrw_plt);
		// Zoom bits make scl_plt keep the new ranges instead of the defaults.
		izom_plt |= icur_plt & 3;
	    }
	}
	itrf_cur = itps_cur = 0;
	icur_plt = 0;
	idrg_cur = false;
	idwn_cur = false;
	ialt_cur = false;
	nnum_cur = ntxt_cur = 0;
	set_cur();
	drw_plt();
    }

    public void  mouseMoved( MouseEvent event) {
	idrg_cur = false;
	ialt_cur = false;
	idwn_cur = false;
	// With CalxRnP.ihlt off the cursor is cleared and no mouse handling happens.
	if ( ! CalxRnP.ihlt) {
	    int potyp = icur_plt;
	    ntxt_cur = 0;
	    icur_plt = 0;
	    if ( potyp != 0) {
		set_cur();
	    }
	    return;
	}
	chk_mmv( event.getX(), event.getY());
    }

    public void  mousePressed( MouseEvent event) {
	if ( ! CalxRnP.ihlt) return;
	idrg_cur = false;
	int x = event.getX();
	int y = event.getY();
	// Modifier bits 4 and 8 are the masks AWT sets for the right and middle buttons (and
	// Meta/Alt); any of them selects the reset action.
	ialt_cur = ( event.getModifiers() & 12) !=  0;
	chk_mdn( x, y);
    }

    public void  mouseDragged( MouseEvent event) {
	if ( ! CalxRnP.ihlt) return;
	idrg_cur = false;
	int x = event.getX();
	int y = event.getY();
	// A drag without a press seen first is treated as the press.
	if ( ! idwn_cur) {
	    ialt_cur = ( event.getModifiers() & 12) !=  0;
	    chk_mdn( x, y);
	} else {
	    chk_mdg( x, y);
	}
    }

    public void  mouseReleased( MouseEvent event) {
	if ( ! CalxRnP.ihlt) return;
	chk_mup( event.getX(), event.getY());
    }

    /**
     * Box size for the current text. Rows with a number add label width and number width; rows
     * without one count with their full text width.
     */
    private void  adj_txt() {
	htxt_cur = wnum_cur = wtxt_cur = 0;
	if ( ntxt_cur > 0) {
	    int hfnt;
	    hfnt = wchr_inf;	// horizontal (label-num) offset on a box
	    int yoff = hfnt/2;	// vertical offset on a box
	    int wlab = 0;
	    FontMetrics fm = fmet_inf;
	    // Height is half a character of padding plus 1.5 characters per row; e.g. 10 px characters
	    // and 3 rows give 5 + 45 = 50.
	    htxt_cur = yoff + ntxt_cur * (hfnt + yoff);
	    for ( int i = 0; i < ntxt_cur; i++) {
		if ( i < nnum_cur && cnum_cur[i].length() > 0) {
		    wnum_cur = Math.max( wnum_cur, fm.stringWidth( cnum_cur[i]));
		    if ( ctxt_cur[i].length() > 0) {
			wlab = Math.max( wlab, fm.stringWidth( ctxt_cur[i]));
		    }
		} else {
		    wtxt_cur = Math.max( wtxt_cur, fm.stringWidth( ctxt_cur[i]));
		}
	    }
	    // One character of padding is added to the widest row.
	    wtxt_cur = Math.max( wtxt_cur, wlab + wnum_cur) + hfnt;
	    fm = null;
	}
    }

    /**
     * Zoom-drag info: mode title, then with info on the start and end time or row and a warning
     * while the frame is under 20 px.
     */
    private void  txt_win() {
	//
	//  add some informational text to the cursor
	//
	htxt_cur = wnum_cur = wtxt_cur = 0;
	nnum_cur = ntxt_cur = 0;
	if ( ( icur_plt & 3) != 0 && ( CalxRnP.help || CalxRnP.info) && ialt_cur == false && ( idwn_cur || idrg_cur)) {
	    ctxt_cur[0] = "DRAG  "
		+ ( icur_plt == 3 ? "ZOOM  WIND"
		:  ( ( icur_plt == 1) ? "TIME" : "TRACE")
		+ "  ZOOM");
	    cnum_cur[0] = "";
	    ccol_cur[0] = Color.red;
	    ntxt_cur = 1;
	    if ( CalxRnP.info) {
		if ( ( icur_plt & 1) != 0) {
		    ctxt_cur[1] =  "TIME";
		    cnum_cur[1] = " = "
			+ FmtNum.fmf_dbl( tref_cur, -4, 1);
		    ccol_cur[1] = Color.blue;
		    // The end value is shown only once the drag spans 20 px, matching the size chk_mup
		    // needs to accept it.
		    if ( Math.abs( xpos_cur - xref_cur) >= 20) {
			cnum_cur[1] += "  TO  "
			    + FmtNum.fmf_dbl( tpos_cur, -4, 1);
		    }
		    cnum_cur[1] += " " + cdim_tim;
		    ntxt_cur = 2;
		}
		if ( ( icur_plt & 2) !=  0) {
		    ctxt_cur[ntxt_cur] = "TRACE";
		    cnum_cur[ntxt_cur] = " = " + (itrf_cur+1) + " / "
			+ FmtNum.fme_dbl( rarf_cur, -4, 1)
			+ " x F.S.";
		    ccol_cur[ntxt_cur++] = Color.blue;
		    if ( Math.abs( ypos_cur - yref_cur) >= 20) {
			ctxt_cur[ntxt_cur] = "  TO";
			cnum_cur[ntxt_cur] = " = " + (itps_cur+1) + " / "
			    + FmtNum.fme_dbl( raps_cur, -4, 1)
			    + " x F.S.";
			ccol_cur[ntxt_cur++] = Color.blue;
		    }
		}
		if ( ( ( icur_plt & 1) != 0 && Math.abs( xpos_cur - xref_cur) < 20)
			|| ( ( icur_plt & 2) !=  0 && Math.abs( ypos_cur - yref_cur) < 20)) {
		    ctxt_cur[ntxt_cur] = "ZOOM WINDOW TOO SMALL";
		    cnum_cur[ntxt_cur] = "";
		    ccol_cur[ntxt_cur++] = Color.red;
		}
		// All rows so far use the number column.
		nnum_cur = ntxt_cur;
	    }
	    adj_txt();
	}
    }

    /**
     * Amplitude-scale info: row name, chosen amplitude in units for mode 8, and with help on which
     * button sets or resets the scale.
     */
    private void  txt_zom() {
	//
	//  add some informational text to a moving ampl cursor
	//
	htxt_cur = wnum_cur = wtxt_cur = 0;
	nnum_cur = ntxt_cur = 0;
	if ( ( icur_plt & 12) != 0 && ( CalxRnP.help || CalxRnP.info)) {
	    ctxt_cur[0] = "AMPLITUDE  ZOOM";
	    cnum_cur[0] = "";
	    ccol_cur[0] = Color.red;
	    if ( CalxRnP.info) {
		ctxt_cur[1] =  "TRACE  " + (itps_cur+1);
		cnum_cur[1] = " = "
			+ cnam_tab[itps_cur][0] + " ";
		if ( isig_tab[itps_cur] < 4) {
		    cnum_cur[1] += cnam_tab[itps_cur][1];
		} else if ( iaps_cur) {
		    cnum_cur[1] += "( "+CalxSub.iter+" )";
		}
		ccol_cur[1] = Color.blue;
		ntxt_cur = 2;
		// The chosen value times the stimulus or output amplitude factor, with the row's unit.
		if ( icur_plt == 8) {
		    double r = raps_cur * (( isig_tab[itps_cur] == 0 || isig_tab[itps_cur] == 2)
			? CalxDat.ascl_stm : CalxDat.ascl_out);
		    ctxt_cur[2] = "AMPL";
		    cnum_cur[2] = " = +/- "
			+ FmtNum.fmt_dbl( r, -2, -1) + " "
			+  cdim_tab[itps_cur][0];
		    ccol_cur[2] = ccol_tab[itps_cur];
		    ntxt_cur = 3;
		}
		nnum_cur = ntxt_cur;
	    }
	    if ( CalxRnP.help) {
		if ( icur_plt == 8) {
		    ctxt_cur[ntxt_cur] = "LFT  => SET  AMPL ZOOM";
		    cnum_cur[ntxt_cur] = "";
		    ccol_cur[ntxt_cur++] = Color.red;
		}
		double r =  CalxSub.rscl[isig_tab[itps_cur]];
		// The reset hint is shown only when the row's scale differs from the data's by more than
		// 0.1%.
		if ( Math.abs( rscl_tab[itps_cur] - r) > 1.e-3 * r) {
		    ctxt_cur[ntxt_cur] = "RGT => RES  AMPL ZOOM";
		    cnum_cur[ntxt_cur] = "";
		    ccol_cur[ntxt_cur++] = Color.red;
		}
	    }
	    adj_txt();
	}
    }

    /**
     * Hover info away from the scale: time, row and amplitude at the pointer, plus help rows
     * naming the zoom a press would start and any zoom a reset would clear.
     */
    private void  txt_pos() {
	//
	//  add some position-dependent info to the box
	//
	htxt_cur = wnum_cur = wtxt_cur = 0;
	nnum_cur = ntxt_cur = 0;
	int i = 0;
	if ( ( icur_plt & 3) != 0 && ( CalxRnP.help || CalxRnP.info)
		&& idwn_cur == false && idrg_cur == false) {
	    if ( CalxRnP.info) {
		ctxt_cur[0] =  "ACTUAL  CURSOR  POSITION";
		cnum_cur[0] = "";
		ccol_cur[0]= Color.red;
		ntxt_cur = 1;
		if ( ( icur_plt & 1) != 0) {
		    ctxt_cur[1] =  "TIME";
		    cnum_cur[1] = " = "
			+ FmtNum.fmt_dbl( tpos_cur, -4, 1)
			+ " " + cdim_tim;
		    ccol_cur[1] = Color.blue;
		    ntxt_cur = 2;
		}
		if ( ( icur_plt & 2) !=  0) {
		    ctxt_cur[ntxt_cur] = "TRACE  " + (itps_cur+1);
		    cnum_cur[ntxt_cur] = " = "
			+ cnam_tab[itps_cur][0] + " ";
		    if ( isig_tab[itps_cur] < 4) {
			cnum_cur[ntxt_cur] += cnam_tab[itps_cur][1];
		    } else if ( iaps_cur) {
			cnum_cur[ntxt_cur] += "( "+CalxSub.iter+" )";
		    }
		    ccol_cur[ntxt_cur++] = Color.blue;
		    ctxt_cur[ntxt_cur] = "AMPL";
		    // Inactive rows show the offset in multiples of full scale; active rows in units,
		    // scaled by the stimulus or output factor.
		    if ( ! iaps_cur) {
			cnum_cur[ntxt_cur] = " = "
			    + FmtNum.fmt_dbl( raps_cur, 3, 1)
			    + " x  F.S.";
		    } else {
			double v = raps_cur;
			if ( isig_tab[itps_cur] == 0 || isig_tab[itps_cur] == 2) {
			    v *= CalxDat.ascl_stm;
			} else {
			    v *= CalxDat.ascl_out;
			}
			cnum_cur[ntxt_cur] = " = " + FmtNum.fmt_dbl( v, -4, 1)
			    + " " + cdim_tab[itps_cur][0];
		    }
		    ccol_cur[ntxt_cur++] = ccol_tab[itps_cur];
		}
		// Help rows added below have no number column.
		nnum_cur = ntxt_cur;
	    }
	    if ( CalxRnP.help) {
		ctxt_cur[ntxt_cur] = "LFT  => SET  "
		    + ( icur_plt == 3 ? "ZOOM WIND"
		    : ( ( ( icur_plt == 1) ? "TIME" : "TRACE") + " ZOOM"));
		cnum_cur[ntxt_cur] = "";
		ccol_cur[ntxt_cur++] = Color.red;
		// The reset hint names only the zooms that are set and match the current mode.
		if ( ( i = ( izom_plt & icur_plt & 3)) != 0) {
		    ctxt_cur[ntxt_cur] = "RGT => RES  "
			+ ( i==3 ? "ZOOM WIND"
			: ( ( ( i == 1) ? "TIME" : "TRACE")
			+  " ZOOM"));
		    cnum_cur[ntxt_cur] = "";
		    ccol_cur[ntxt_cur++] = Color.red;
		}
	    }
	    adj_txt();
	}
    }


}
