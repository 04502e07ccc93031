/*
 * Plots phase in degrees against log-scaled frequency for the curves selected in an FctCal, with a
 * period axis below, and lets the mouse zoom each axis and show readouts. The picture is built in
 * two offscreen layers. The background image holds the grid, the filter curves and the markers.
 * The foreground image is a copy of the background plus the optional calex result curve. paint
 * copies the foreground onto the panel and draws the cursor overlay and the text box on top.
 * redrawLevel says which stage to start from: 4 resizes the images, 3 rescales, 2 redraws the
 * background, 1 redraws the foreground. Each stage lowers the level as it finishes, so drw_plt
 * redoes only what has become stale.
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

public class PlgPlP extends PanEvL {

  final static boolean ITST = false;

  static boolean ibil = false;
  /**
   * Each cursor stands for one icur_plt zone, and set_cur maps them: 4 info box, 3 plot area, 2
   * phase axis, 1 frequency axis.
   */
  static final Cursor handCursor = new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR);
  static final Cursor crosshairCursor = new java.awt.Cursor(java.awt.Cursor.CROSSHAIR_CURSOR);
  static final Cursor northResizeCursor = new java.awt.Cursor(java.awt.Cursor.N_RESIZE_CURSOR);
  static final Cursor westResizeCursor = new java.awt.Cursor(java.awt.Cursor.W_RESIZE_CURSOR);
  static final Cursor DEFC = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);

  final static int IDSP = 1,  IVEL = 2,  IACC = 3;
  final static int  JDIR=0,   JDSP=1, JVEL=2, JGAL=3, JSTV=4, JSTS=5;

  /**
   * When true, the next drw_plt rebuilds the offscreen images before anything else, whatever
   * redrawLevel says.
   */
  boolean     inew_pan        = true;
  FctCal      fcal            = null;
  /**
   * Holds the grid, the filter curves and the markers. drawForeground copies it into
   * foregroundImage before adding the calex curve.
   */
  Image       backgroundImage = null;
  Image       foregroundImage = null;
  /**
   * Cached from getGraphics and used by paint in place of the Graphics argument it receives.
   */
  Graphics    igrf_pan        = null;
  Graphics    igrf_bgd        = null;
  Graphics    igrf_fgd        = null;
  Dimension   adim_pan        = null;

  int         hfnt_bld  = 10;
  Font        font_bld  = new Font( "SansSerif", Font.BOLD, hfnt_bld);
  FontMetrics fmet_bld;
  /**
   * The width of "M" also serves as the line height and vertical padding unit for every bold-font
   * layout below.
   */
  int         boldCharWidth;
  int         boldHalfCharWidth;

  int         hfnt_tic  = 8;
  Font        font_tic  = new Font( "SansSerif", Font.BOLD, hfnt_tic);
  FontMetrics fmet_tic;
  int         ticCharWidth;
  int         ticHalfCharWidth;

  int         hfnt_inf  = 10;
  Font        font_inf  = new Font( "SansSerif", Font.PLAIN, hfnt_inf);
  FontMetrics fmet_inf;
  int         infoCharWidth;
  int         infoHalfCharWidth;

  static final int wlft_pan = 0;
  static final int wrgt_pan = 0;
  static final int htop_pan = 0;
  static final int hbot_pan = 0;

  /**
   * Smallest plot rectangle. Added to the margin totals it gives the smallest panel that set_dim
   * will lay out.
   */
  static final int wmin_plt = 190;
  static final int hmin_plt = 160;
  static final int wlft_plt = 45;
  static final int wrgt_plt = 10;
  static final int htop_plt = 40;
  static final int hbot_plt = 35;
  /**
   * Top-left pixel of the plot rectangle, equal to the left and top margins.
   */
  static final int xscn_plt = 45;
  static final int yscn_plt = 40;

  /**
   * Total horizontal and vertical margins (45+10 and 40+35). The plot size is always the panel
   * size minus these.
   */
  static int woff_pan = 55;
  static int hoff_pan = 75;
  static int wmin_pan = woff_pan +wmin_plt;
  static int hmin_pan = hoff_pan +hmin_plt;
  /**
   * Initial panel size: 245+55 = 300 wide and 235+55 = 290 high, so the plot starts at 245 by 215.
   */
  static int wini_pan = wmin_pan +55;
  static int hini_pan = hmin_pan +55;

  int wpan_plt    = wini_pan;
  int hpan_plt    = hini_pan;
  int plotWidth   = 245;
  int plotHeight  = 215;

  /**
   * Pipeline stage to start from on the next drw_plt. Each stage lowers it after running, and
   * callers raise it with Math.max so a pending deeper redraw is never lost.
   */
  int redrawLevel = 4;
  /**
   * Cursor zone bits: 1 frequency axis, 2 phase axis, 3 both (inside the plot), 4 info box, 0
   * none.
   */
  int icur_plt    = 0;

  /**
   * Mouse state: button down, right or middle button (the modifier bits 4 and 8), and a drag that
   * has passed the minimum zoom size.
   */
  boolean idwn_cur = false;
  boolean ialt_cur = false;
  boolean idrg_cur = false;

  int xpos_cur, ypos_cur;
  int xref_cur, yref_cur;
  int wrec_cur, hrec_cur;
  /**
   * Minimum horizontal drag width in pixels before a frequency zoom counts: at least 20, or a
   * tenth of a decade when decades are wide.
   */
  int wlim_cur;
  int ntxt_cur, nnum_cur;
  int wtxt_cur, wnum_cur, htxt_cur;
  /**
   * Cursor and drag-start positions in data units: log10 of frequency in Hz, and phase in degrees.
   */
  double fpos_cur, ppos_cur;
  double fref_cur, pref_cur;
  /**
   * Text box rows. At most 12 are filled: txt_fct can add 3 header lines, 8 curves and 1 help
   * line.
   */
  String[] ctxt_cur = new String[12];
  String[] cnum_cur = new String[12];
  Color[]  ccol_cur = new Color[12];

  int xend_plt, yend_plt;
  /**
   * Pixels per frequency decade on the current axis.
   */
  int ldec_plt, ldc2_plt;
  int yaxs_top, bottomAxisY;
  int ynum_top, bottomNumberY;
  int ytic_top, ytic_bot;
  int xinf_plt, infoY;
  int winf_plt, hinf_plt;

  /**
   * Visible axis ranges. Frequency is in log10 Hz, phase in degrees, and the len values are the
   * spans.
   */
  double pmin_plt, pmax_plt, plen_plt;
  double fmin_plt, fmax_plt, flen_plt;
  /**
   * Pixels per degree of phase. The y pixel is yscn_plt minus (phase - pmax_plt) times this
   * factor, so larger phases sit higher.
   */
  double pfac_plt;
  /**
   * Horizontal sampling step in pixels for the curves, so four samples fall on each pixel column.
   */
  double rdel_plt;
  /**
   * Frequency ratio between consecutive curve samples, 10^(rdel_plt/ldec_plt). With 47 px per
   * decade it is about 1.0123.
   */
  double freqStepFactor;
  /**
   * Minor tick offsets in decades. Entries 0..9 are log10(1..10) and entries 10..13 are log10(1.5,
   * 2.5, 3.5, 4.5).
   */
  double[] rtic_plt = new double[15];

  /**
   * Polyline buffers shared by every instance. Long curves are drawn in chunks of at most 1024
   * points.
   */
  static final int MPOL_PLT = 1024;
  static int[] xpol_plt = new int[MPOL_PLT];
  static int[] ypol_plt = new int[MPOL_PLT];
  int npol_plt  = 0;

  /**
   * Curve selection mask, ANDed with fcal's status bits. 0 means nothing is plotted.
   */
  int imsk_plt  = 0;
  /**
   * Zoom flags: bit 1 keeps the user's frequency range and bit 2 keeps the user's phase range in
   * computeScale.
   */
  int izom_plt  = 0;

  /**
   * Full data extent from fcal, used to reset zooms and to test whether the current view differs
   * from it.
   */
  int    ldec_fct;
  double pmin_fct, pmax_fct, delp_fct;
  double pmin_win, pmax_win;
  double fmin_fct, fmax_fct;

  /**
   * Set after each curve pass when the plotted phase extent differs from the axis bounds by more
   * than a tenth of delp_fct.
   */
  boolean iwin            = false;
  /**
   * Whether the calex curve is drawn on the foreground. The constructor starts it false, and
   * clx_plt or a left click on the info box turns it on.
   */
  boolean showCalexResult = true;
  boolean iplt_clx        = false;

  /**
   * Binds the panel to its data source, derives the text layout from font metrics, fills the tick
   * table, and shows the panel at its initial size with a full rebuild pending.
   */
  public PlgPlP(
    FctCal    infoFct
  ) {

    fcal = infoFct;

    imsk_plt  = 0;
    iwin      = false;
    iplt_clx  = false;
    showCalexResult = false;

    // Bold glyph width fixes the rows above the plot: axis title, decade numbers, ticks and the
    // info box.
    fmet_bld = this.getFontMetrics( font_bld);
    boldCharWidth = fmet_bld.stringWidth( "M");
    boldHalfCharWidth = boldCharWidth/2;
    yaxs_top = yscn_plt -2*boldCharWidth -4;
    ynum_top = yscn_plt -10;
    ytic_top = yscn_plt -2;
    // The info box is "INF" wide plus one character of padding and sits left of the plot's left
    // edge.
    winf_plt = fmet_bld.stringWidth( "INF") +boldCharWidth;
    hinf_plt = boldCharWidth +boldHalfCharWidth;
    xinf_plt = xscn_plt -winf_plt -boldCharWidth;
    infoY = yscn_plt -3*boldCharWidth -boldHalfCharWidth;

    fmet_inf = this.getFontMetrics( font_inf);
    infoCharWidth = fmet_inf.stringWidth( "M");
    infoHalfCharWidth = infoCharWidth/2;

    fmet_tic = this.getFontMetrics( font_tic);
    ticCharWidth = fmet_tic.stringWidth( "M");
    ticHalfCharWidth = ticCharWidth/2;

    // Digit ticks: rtic_plt[k-1] is the position of k within a decade, for k from 1 to 10.
    for ( int ii=0; ii<10; ii++)
      rtic_plt[ii] = FmtNum.log_10( 1.0*(ii+1));

    // Half-step ticks at 1.5, 2.5, 3.5 and 4.5, drawn only when decades are wide.
    for ( int ii=0; ii<4; ii++)
      rtic_plt[ii+10] = FmtNum.log_10( 1.5+ii);

    adim_pan = new Dimension( wini_pan, hini_pan);

    // The panel is its own mouse, motion and component listener, so the handlers below receive
    // these events.
    addMouseListener( this);
    addMouseMotionListener( this);
    addComponentListener( this);

    this.setSize( wini_pan, hini_pan);
    this.setVisible( true);
    inew_pan = true;
    // Level 4 makes the first drw_plt create the offscreen images.
    redrawLevel = 4;

  }


  /**
   * Selects which curves to show and sets the zoom state, then redraws from the rescale stage.
   * Bits 0 and 1 of izom keep existing zoom flags, and bits 4 and 5 force them on.
   */
  public void new_plt(
      int imsk,
      int izom
  ) {

    // Only curves whose status bit is set in fcal.ista can be selected.
    imsk_plt = imsk & fcal.ista;

    // A null fcal fails instanceof. With no curves or no frequency data the plot falls back to an
    // empty, unzoomed state.
    if ( imsk_plt == 0 || !(fcal instanceof FctCal) || !fcal.ifrq) {
      izom_plt = 0;
      imsk_plt = 0;
    } else {
      // For example izom = 0x13 keeps both current zoom bits and also sets bit 1 (0x10/16).
      izom_plt &= (3 & izom);
      izom_plt |= ( ( izom & 0x30) / 16);
    }

    // The calex curve is plotted only when curves are selected, fcal has a calex result, and its
    // SplXfr has the three low status bits set.
    iplt_clx = imsk_plt != 0 && fcal.ispl_clx && fcal.splx_clx instanceof SplXfr
      && ( fcal.splx_clx.ista & 7) == 7;

    // Level at least 3 so computeScale applies the new selection and zoom flags.
    redrawLevel = Math.max(3, redrawLevel);
    drw_plt();

  }


  /**
   * Changes the curve selection without touching zoom flags, also requiring fcal.iphs bits. It
   * makes sure a plot exists first, and does not redraw if the new mask is empty.
   */
  public void upd_plt(
      int imsk
  ) {

    // A first call, or one after frequency data was missing, goes through new_plt to reset the
    // zoom.
    if ( imsk_plt == 0 || !fcal.ifrq)
      this.new_plt( imsk, 0);

    imsk_plt = imsk & (fcal.ista & fcal.iphs);

    if ( imsk_plt == 0) return;

    iplt_clx = imsk_plt != 0 && fcal.ispl_clx && fcal.splx_clx instanceof SplXfr
      && ( fcal.splx_clx.ista & 7) == 7;

    redrawLevel = Math.max(3, redrawLevel);
    drw_plt();

  }


  /**
   * Shows the calex result on an existing plot. Only the foreground layer is redrawn, because the
   * calex curve lives there.
   */
  public void clx_plt( ) {

    // With nothing plotted yet, the first curve bit is selected so there is a frame to draw the
    // calex curve on.
    if ( imsk_plt == 0 || !fcal.ifrq)
      this.new_plt( 1, 0);

    imsk_plt &= (fcal.ista & fcal.iphs);
    iplt_clx = imsk_plt != 0 && fcal.ispl_clx && fcal.splx_clx instanceof SplXfr
      && ( fcal.splx_clx.ista & 7) == 7;

    // Without a usable calex transfer there is nothing to add, so the current picture stays as is.
    if ( !iplt_clx) return;

    redrawLevel = Math.max(1, redrawLevel);
    showCalexResult = true;
    drw_plt();

  }


  /**
   * Hides the panel and releases the graphics contexts and images. drw_plt must rebuild them
   * (inew_pan or level 4) before the plot can show again.
   */
  public void fin_plt() {

    this.setVisible( false);

    if ( igrf_bgd instanceof java.awt.Graphics) igrf_bgd.dispose();
    if ( igrf_fgd instanceof java.awt.Graphics) igrf_fgd.dispose();
    if ( igrf_pan instanceof java.awt.Graphics) igrf_pan.dispose();
    igrf_bgd = null;
    igrf_fgd = null;
    igrf_pan = null;
    backgroundImage = null;
    foregroundImage = null;

  }


/*================================================================================*/


  private synchronized void computeScale( ) {

    // The plot size follows the panel size from set_dim, and the far edges follow from it. The
    // rows below the plot are derived from the bold glyph width.
    xend_plt = xscn_plt +(plotWidth = wpan_plt -woff_pan);
    yend_plt = yscn_plt +(plotHeight= hpan_plt -hoff_pan);

    bottomAxisY = yend_plt +2*boldCharWidth +10;
    bottomNumberY = yend_plt +8 +boldCharWidth;
    ytic_bot = yend_plt +1 +ticCharWidth;

    // Rescaling invalidates any cursor zone, so the overlay is cleared.
    icur_plt = 0;
    fmin_fct = FmtNum.log_10( fcal.fmin);
    // Pixels per decade are truncated to an integer, and fmax is then recomputed so a whole number
    // of pixels spans the range. Example: width 190 over -2..2 gives 47 px and fmax 2.043.
    ldec_fct = (int) ((double) plotWidth / (FmtNum.log_10(fcal.fmax) - fmin_fct));
    fmax_fct = fmin_fct + ((double) plotWidth / ldec_fct);

    // pmin above pmax marks the range as empty until the first selected curve sets it.
    pmin_fct = 1.0;
    pmax_fct = -1.0;

    for ( int kk=0; kk<4; kk++) {
      // Every selected curve of the four stacks, both kinds, widens the range with its phase
      // extremes from fcal.
      for ( int ll=1; ll>=0; ll--) {
        if ( ( imsk_plt & fcal.mskt[kk][ll]) == 0) continue;
        if ( pmax_fct < pmin_fct) {
          pmin_fct = fcal.get_pmn( kk, ll);
          pmax_fct = fcal.get_pmx( kk, ll);
        }
        else {
          pmin_fct = Math.min( pmin_fct, fcal.get_pmn( kk, ll));
          pmax_fct = Math.max( pmax_fct, fcal.get_pmx( kk, ll));
        }
      }
    }

    // With no selected curve, or with a flat phase, the axis defaults to -180..180 degrees.
    if ( pmax_fct <= pmin_fct) {
      pmin_fct = -180.0;
      pmax_fct = pmin_fct +360.0;
    }
    // 5% of the data span. It sets the axis padding and the tolerance the curve passes use to
    // decide whether a zoom is active.
    delp_fct = 0.05*(pmax_fct-pmin_fct);

    // Without a frequency zoom the full data range is used. With one, the stored range is kept and
    // pixels per decade are re-fit to it.
    if ( (izom_plt &1) == 0) {
      fmin_plt = fmin_fct;
      fmax_plt = fmax_fct;
      flen_plt = fmax_plt -fmin_plt;
      ldec_plt = ldec_fct;
    }
    else {
      // Example: a 2.0-decade zoom in 190 px gives 95 px per decade and keeps a span of exactly
      // 2.0.
      ldec_plt = (int) ( (double) plotWidth / (fmax_plt-fmin_plt) );
      flen_plt = (double) plotWidth / (double) ldec_plt;
      fmax_plt = fmin_plt +flen_plt;
    }

    // Without a phase zoom, the data range is padded by 10% and centred. Example: -90..0 gives
    // span 99 and axis -94.5..4.5.
    if ( (izom_plt&2) == 0) {
      pmax_plt = pmax_fct;
      pmin_plt = pmin_fct;
      pmax_win = pmax_plt;
      pmin_win = pmin_plt;
      plen_plt = 1.1*(pmax_plt-pmin_plt);
      pmin_plt = 0.5*( pmin_plt+pmax_plt-plen_plt);
      pmax_plt = pmin_plt +plen_plt;
    }

    plen_plt = pmax_plt -pmin_plt;
    // Zoomed phase ranges keep their bounds, and only the scale is recomputed from them.
    pfac_plt = plotHeight/plen_plt;
    ldc2_plt = Math.round( (float) ( (double) ldec_plt * LogScl.LOG2) );
    rdel_plt = 0.25;
    // Sampling step for the curves, e.g. 10^(0.25/47) for 47 px per decade.
    freqStepFactor = Math.pow( 10.0, rdel_plt/ldec_plt);
    wlim_cur = Math.max( 20, ldec_plt/10);

    // The background and foreground still have to be drawn with the new scale.
    redrawLevel = 2;

    return;

  }


  /**
   * Draws the cursor hair lines. While the button is down it also draws the drag-start lines and
   * either the zoom rectangle or the start marker on the axis band being used.
   */
  private void drw_cur( Graphics igrf ) {

    // Zone 4 (info box) has neither axis bit and draws no cross-hair.
    if (      (icur_plt &3) == 0
      ||      !( igrf instanceof java.awt.Graphics) ) {
      return;
    }

    igrf.setColor( Color.lightGray);

    if      ( (icur_plt &1) != 0)
      igrf.drawLine( xpos_cur, yscn_plt-2,
        xpos_cur, yend_plt+2);

    if      ( (icur_plt &2) != 0)
      igrf.drawLine( xscn_plt-2, ypos_cur,
        xend_plt+2, ypos_cur);

    // After a press, the drag-start position and the rectangle size come from checkCursorPosition
    // and checkCursorDrag.
    if ( idwn_cur) {

      int wtmp, xtmp;
      int htmp, ytop, ybot;

      if ( idrg_cur && (icur_plt &1) != 0)
        igrf.drawLine( xref_cur, yscn_plt-2,
          xref_cur, yend_plt+2);

      if ( idrg_cur && (icur_plt &2) != 0)
        igrf.drawLine( xscn_plt-2, yref_cur,
          xend_plt+2, yref_cur);

      // Drags can go in any direction, so sizes are taken as absolute values and corners as
      // minima.
      wtmp = Math.abs( wrec_cur);
      htmp = Math.abs( hrec_cur);

      igrf.setColor( Color.darkGray);

      // In the plot area, a small circle marks the start, and the rectangle appears only once both
      // sides pass the zoom thresholds.
      if ( icur_plt == 3) {
        igrf.drawOval( xref_cur-3, yref_cur-3, 6, 6);
        if ( idrg_cur && wtmp >= wlim_cur && htmp >= 20)
          igrf.drawRect( Math.min(xpos_cur,xref_cur),
            Math.min(ypos_cur,yref_cur),
            wtmp, htmp);
      }

      else if ( icur_plt == 2) {

        // Phase zoom band: a narrow bar in the column left of the plot spans the dragged range,
        // with the same 20 px threshold as checkCursorDrag.
        xtmp = xscn_plt -2*boldCharWidth -4;
        if ( idrg_cur && htmp >= 20) {
          igrf.drawLine( xscn_plt-2, ypos_cur,
            xend_plt+2, ypos_cur);
          igrf.drawLine( xscn_plt-2, yref_cur,
            xend_plt+2, yref_cur);
          igrf.drawRect( xtmp, Math.min(yref_cur, ypos_cur),
            boldCharWidth+2, htmp);
        }
        else {
          igrf.drawLine( xtmp, yref_cur,
            xtmp+boldCharWidth+2, yref_cur);
        }
      }

      else {

        // Frequency zoom band: boxes at the decade-number rows above and below the plot. The width
        // threshold here is a third of a decade, at least 20 px.
        ytop = ynum_top -boldCharWidth;
        ybot = bottomNumberY -boldCharWidth;

        if ( idrg_cur && wtmp >= Math.max( 20, ldec_plt/3)) {
          igrf.drawLine( xpos_cur, yscn_plt-2,
            xpos_cur, yend_plt+2);
          igrf.drawLine( xref_cur, yscn_plt-2,
            xref_cur, yend_plt+2);
          igrf.drawRect( Math.min(xref_cur, xpos_cur),
            ytop, wtmp, boldCharWidth+2);
          igrf.drawRect( Math.min(xref_cur, xpos_cur),
            ybot, wtmp, boldCharWidth+2);
        }
        else {
          // Before the threshold is reached only a start tick is drawn on each number row.
          igrf.drawLine( xref_cur, ytop,
            xref_cur, ytop+boldCharWidth+2);
          igrf.drawLine( xref_cur, ybot,
            xref_cur, ybot+boldCharWidth+2);
        }
      }
    }

  }


  /**
   * Draws the prepared text rows in a box. The box sizes come from adj_txt, and rows are set every
   * 1.5 character heights.
   */
  private void txt_cur( Graphics igrf ) {

    // Hover and zoom texts appear only with fcal.help or fcal.info. The info box text (zone 4)
    // always appears.
    if (      ntxt_cur < 1
      ||      icur_plt < 1
      ||      !( igrf instanceof java.awt.Graphics)
      ||      ( icur_plt != 4
          && !fcal.help
          && !fcal.info) ) {
      return;
    }

    int ii;
    int wx, wy;
    // The info box text uses the bold font and the cursor readouts use the plain font, matching
    // the metrics adj_txt used to size the box.
    int nchr        = icur_plt == 4 ? boldCharWidth : infoCharWidth;
    int nchh        = nchr/2;

    igrf.setFont( icur_plt == 4 ? font_bld : font_inf);

    wx = xscn_plt;
    wy = infoY;

    if ( icur_plt != 4) {
      // The readout goes to the quadrant away from the cursor: top if the cursor is in the lower
      // half, left if it is in the right half.
      wy = ypos_cur > yscn_plt +plotHeight/2 ? yscn_plt +4 : yend_plt -htxt_cur -4;
      wx = xpos_cur > xscn_plt +plotWidth/2 ? xscn_plt +4 : xend_plt -wtxt_cur -4;
    }

    // The info box text is blue on white with a double frame. Readouts are on yellow with a red
    // frame.
    igrf.setColor( icur_plt == 4 ? Color.white : Color.yellow);
    igrf.fillRect( wx, wy, wtxt_cur, htxt_cur);

    igrf.setColor( icur_plt == 4 ? Color.blue : Color.red);
    igrf.drawRect( wx, wy, wtxt_cur, htxt_cur);
    if ( icur_plt == 4)
      igrf.drawRect( wx-1, wy-1, wtxt_cur+2, htxt_cur+2);
    // Labels start half a character inside the box.
    wx += nchh;

    for ( ii=0; ii<ntxt_cur; ii++) {
      igrf.setColor( ccol_cur[ii]);
      igrf.drawString( ctxt_cur[ii], wx, wy+(ii+1)*(nchr+nchh) );
    }
    // Numbers are left-aligned in a column whose widest entry ends half a character before the
    // right edge.
    wx += (wtxt_cur -wnum_cur -nchr);

    igrf.setColor( Color.black);
    for ( ii=0; ii<nnum_cur; ii++) {
      igrf.drawString( cnum_cur[ii], wx, wy+(ii+1)*(nchr+nchh) );
    }

  }


  /**
   * Runs the stale stages of the pipeline in order and then always paints. Each stage reads fields
   * set by the earlier ones, so the order can't change.
   */
  private void drw_plt( ) {

    if ( inew_pan || redrawLevel > 3) set_dim();
    if ( redrawLevel > 2) computeScale();
    if ( redrawLevel > 1) drawBackground();
    if ( redrawLevel > 0) drawForeground();
    // paint is called directly with the cached panel graphics rather than through repaint.
    this.paint( igrf_pan);

  }

  /**
   * Samples the calex phase across the visible frequency range and draws it onto the foreground.
   * It then re-evaluates the zoom flags from the drawn extent.
   */
  private void drawResponseForeground() {
    if (
      !showCalexResult
      || ( fcal.ista & imsk_plt) == 0
      || !(fcal.splx_clx instanceof SplXfr)
      || !fcal.ispl_clx
      || (fcal.splx_clx.ista & 7) != 7
    ) {
      return;
    }

    // The clip keeps the curve inside the plot rectangle. It stays on this Graphics until it is
    // replaced at the end.
    igrf_fgd.clipRect( xscn_plt, yscn_plt, plotWidth, plotHeight);

    FctCal.isav_clx = false;
    double delp;
    double fnow;
    double ftrg;
    double fact;
    double fmin = -1.0;
    double fmax = -1.0;
    double pmax = -1.0;
    double pmin = -1.0;
    double phin;
    double ymin = -1.0;
    double ymax = -1.0;
    // The drawn extent starts from the full data range and is widened by every sample.
    pmin_win = pmin_fct;
    pmax_win = pmax_fct;
    fmin = Math.pow( 10.0, fmin_plt);
    fmax = Math.pow( 10.0, fmax_plt);
    fnow = fmin;
    ftrg = fmax;
    igrf_fgd.setColor( Color.green.darker());

    // iseg counts points in the buffer, ixps counts samples for the x position, and iend stops the
    // pass.
    int iseg = 0;
    int ixps = 0;
    int iend = 0;

    int ipos;
    int jpos;

    while ( iend == 0) {
      // Fills up to MPOL_PLT points per chunk. The outer loop draws each chunk and starts the next
      // from its last point.
      while ( iend == 0 && iseg < MPOL_PLT) {

        ipos = 0;
        // The last sample is clamped to the target frequency, so the curve ends exactly at the
        // right edge of the range.
        if ( fnow*freqStepFactor > ftrg) {
          fnow = ftrg;
          ipos = 1;
        }

        fact  = fnow;
        // x moves a quarter pixel per sample, which matches the frequency step, so x stays linear
        // in log frequency.
        jpos  = xscn_plt +Math.round( (float) (ixps*rdel_plt) );
        iend |= ipos | ( jpos > xend_plt ? 1 : 0);

        phin = fcal.clx_phw( fact);
        pmin_win = Math.min( pmin_win, phin);
        xpol_plt[iseg] = jpos;

        pmax_win = Math.max( pmax_win, phin);

        jpos  = yscn_plt -Math.round( (float) ((phin-pmax_plt) *pfac_plt) );
        ypol_plt[iseg++] = jpos;

        fnow *= freqStepFactor;
        ixps ++;

      }
      // The last point becomes point 0 of the next chunk, so the polyline has no gap. A chunk with
      // one point or fewer ends the loop.
      if ( iseg > 1) {
        igrf_fgd.drawPolyline( xpol_plt, ypol_plt, iseg);
        xpol_plt[0] = xpol_plt[iseg-1];
        ypol_plt[0] = ypol_plt[iseg-1];
        iseg = 1;
      }
      else iend = 1;
    }

    // Without a phase zoom these equal the data extremes, because the axis is padded by exactly
    // delp_fct on each side.
    ymax = pmax_plt -delp_fct;
    ymin = pmin_plt +delp_fct;

    delp  = Math.max( Math.abs(ymax -pmax_win), Math.abs(ymin -pmin_win) );
    // Any plotted sample outside the data extent by more than a tenth of delp_fct sets iwin.
    iwin  = 0.1*delp_fct < delp;

    // The phase zoom bit is set again whenever the axis differs from the data range by more than a
    // tenth of delp_fct, so the flags follow the actual view.
    delp  = Math.max( Math.abs(ymax -pmax_fct), Math.abs(ymin -pmin_fct) );
    if ( 0.1*delp_fct < delp) izom_plt |=  2;
    else                      izom_plt &= ~2;

    // The frequency bit uses a tolerance of sqrt(freqStepFactor) - 1 decades, a small fraction of
    // a pixel.
    delp  = Math.max( Math.abs(fmin_plt-fmin_fct), Math.abs(fmax_plt-fmax_fct) );
    if ( delp > (Math.sqrt(freqStepFactor) -1.0) ) izom_plt |=  1;
    else                                 izom_plt &= ~1;

    // A fresh Graphics from the image has no clip, so the plot-sized clip set above does not limit
    // later drawing on the foreground.
    igrf_fgd = foregroundImage.getGraphics();
  }

  /**
   * Draws every selected filter curve onto the background, then the frequency markers. It also
   * updates the same zoom flags as the foreground pass.
   */
  private void drawResponseBackground() {
    if (
      ( fcal.ista & imsk_plt) == 0
      || !(igrf_bgd instanceof java.awt.Graphics)
    ) {
      return;
    }

    // The clip keeps the curves inside the plot rectangle and is dropped when the Graphics is
    // replaced below.
    igrf_bgd.clipRect( xscn_plt, yscn_plt, plotWidth, plotHeight);

    double delp;
    double fnow;
    double ftrg;
    double flow;
    double fmin = -1.0;
    double fmax = -1.0;
    double pmax = -1.0;
    double pmin = -1.0;
    double phin;
    double x;
    double ymin = -1.0;
    double ymax = -1.0;
    pmin_win = pmin_fct;
    pmax_win = pmax_fct;
    fmin = Math.pow( 10.0, fmin_plt);
    fmax = Math.pow( 10.0, fmax_plt);
    int ixps = 0;
    int iend = 0;
    int ipos = 0;
    int jpos;
    int kpos;
    int iseg = 0;
    int lpos = 0;
    int ii;
    int nfdw, wx;

    // A negative fcal.iplt walks the stacks from 3 down to 0, so the drawing order, and which
    // curve ends up on top, flips.
    int ifil = fcal.iplt < 0 ? -1 : 1;
    int istk;
    int kstk;
    if ( ifil < 0) istk = 3;
    else           istk = 0;

    // Called once on fcal before any fct_phw evaluation in this pass.
    fcal.fct_rsw();

    while ( istk >= 0 && istk < 4) {

      // kstk 0 is the F curve and kstk 1 the Z curve of each stack, each drawn in its own colour
      // from fcal.colt.
      for ( kstk=0; kstk<2; kstk++) {
        if ( ( imsk_plt & fcal.mskt[istk][kstk]) == 0)
          continue;

        igrf_bgd.setColor( fcal.colt[istk][kstk]);
        iend = 0;
        fnow = fmin;

        if ( kstk == 1) {
          // Z curves stop just below 0.495 of the stack's sampling rate and start six decades
          // below that, whatever the visible range.
          ftrg = 0.495*fcal.zplx[istk].fsmp *0.999999;
          flow = ftrg /1000000.0;
        }
        else {
          flow = fmin;
          ftrg = fmax;
        }

        iseg = 0;
        ixps = 0;
        ipos = 0;

        while ( iend == 0) {
          while ( iend == 0 && iseg < MPOL_PLT) {

            ipos = 0;
            // In bilinear mode x comes from the warped frequency tan(pi f delt)/(pi delt), so
            // points drift from the linear step.
            if ( kstk == 1) {
              if ( ibil) {
                ipos = fnow >= ftrg ? 1 : 0;
                if ( ipos != 0) fnow = ftrg;
                lpos = xscn_plt +Math.round( (float) ( (
                  FmtNum.log_10( Math.tan( Math.PI*fnow*fcal.delt)
                    /(Math.PI*fcal.delt) ) -fmin_plt) *ldec_plt) );
              }
              else {
                // Otherwise Z curves use the same clamped, quarter-pixel stepping as the calex
                // curve.
                if ( fnow *freqStepFactor > ftrg) {
                  fnow = ftrg;
                  ipos = 1;
                }
                lpos = xscn_plt +Math.round( (float) (ixps*rdel_plt) );
              }
            }
            else {
              // F curves are not clamped: the pass ends at the first sample beyond the target.
              ipos = fnow > ftrg ? 1 : 0;
              lpos = xscn_plt +Math.round( (float) (ixps*rdel_plt) );
            }
            // Clamping keeps x within a fixed range before it is used as a drawing coordinate,
            // because warped positions can grow very large.
            lpos  = Math.max( -32000, Math.min( 32000, lpos));
            iend |= ipos | ( lpos > xend_plt ? 1 : 0);

            // Z samples at or below the lower limit advance the frequency and x but add no point.
            if ( kstk == 0 || fnow > flow) {
              phin = fcal.fct_phw( fnow, istk, kstk);
              pmin_win = Math.min( pmin_win, phin);
              xpol_plt[iseg] = lpos;

              pmax_win = Math.max( pmax_win, phin);

              jpos  = yscn_plt -Math.round( (float) ((phin-pmax_plt) *pfac_plt) );
              ypol_plt[iseg++] = jpos;
            }

            fnow *= freqStepFactor;
            ixps ++;

          }
          if ( iseg > 1) {
            igrf_bgd.drawPolyline( xpol_plt, ypol_plt, iseg);
            xpol_plt[0] = xpol_plt[iseg-1];
            ypol_plt[0] = ypol_plt[iseg-1];
            iseg = 1;
          }
          else iend = 1;
        }
      }

      // Moves to the next stack in the direction chosen by ifil. The loop ends after stack 0 or
      // stack 3.
      istk += ifil;

    }

    // The same zoom-flag test as drawResponseForeground, here over the filter curves.
    ymax = pmax_plt -delp_fct;
    ymin = pmin_plt +delp_fct;

    delp  = Math.max( Math.abs(ymax -pmax_win), Math.abs(ymin -pmin_win) );
    iwin  = 0.1*delp_fct < delp;

    delp  = Math.max( Math.abs(ymax -pmax_fct), Math.abs(ymin -pmin_fct) );
    if ( 0.1*delp_fct < delp) izom_plt |=  2;
    else                      izom_plt &= ~2;

    delp  = Math.max( Math.abs(fmin_plt-fmin_fct), Math.abs(fmax_plt-fmax_fct) );
    if ( delp > (Math.sqrt(freqStepFactor) -1.0) ) izom_plt |=  1;
    else                                           izom_plt &= ~1;

    // A fresh Graphics without the plot clip, so marker labels can draw above and below the plot
    // frame.
    igrf_bgd = backgroundImage.getGraphics( );

    // Markers are four bits of fcal.imsk_mrk. Bit k enables marker k at frequency freq_mrk[k].
    if ( fcal.imsk_mrk <= 0) return;

//  Marker:

    igrf_bgd.setFont( font_tic);

    // The top pass walks markers 0..3 with jpos = 1, 2, 4, 8 to test each bit, and puts the tick
    // and label above the plot.
    for ( ii=0,jpos=1; ii<4; ii++,jpos*=2) {
      // The frequency is clamped to 1e-99..1e99 so the log stays finite for zero or huge values.
      x = FmtNum.log_10(
        Math.max( 1.0E-99, Math.min( 1.0E99, fcal.freq_mrk[ii]))
      );
      kstk = 1 &(fcal.imsk_mrk/jpos);
      if ( kstk == 0) continue;
      if ( x < fmin_plt) continue;
      if ( x > fmax_plt) continue;
      kpos = xscn_plt +Math.round( (float) ( (x-fmin_plt) *ldec_plt) );
      igrf_bgd.setColor( fcal.ccol_mrk[ii]);
      igrf_bgd.drawLine( kpos, yscn_plt -2, kpos, yscn_plt +6);
      if ( !(fcal.ctxt_mrk[ii] instanceof String)) continue;
      if ( fcal.ctxt_mrk[ii].length() <= 0) continue;
      // A one-character label gets an "F" prefix on top and a "T" prefix below.
      String cc = fcal.ctxt_mrk[ii].length() == 1
        ? "F" +fcal.ctxt_mrk[ii] : fcal.ctxt_mrk[ii];
      nfdw  = fmet_tic.stringWidth(cc);
      wx    = kpos -nfdw/2;
      igrf_bgd.setColor( Color.white);
      // A white box behind the label keeps it readable over grid lines.
      igrf_bgd.fillRect( wx-2, yscn_plt -3 -ticCharWidth, nfdw+2, ticCharWidth+1);
      igrf_bgd.setColor( fcal.ccol_mrk[ii]);
      igrf_bgd.drawRect( wx-2, yscn_plt -3 -ticCharWidth, nfdw+2, ticCharWidth+1);
      igrf_bgd.drawString( cc, wx, yscn_plt -3);
    }

    // The loop above leaves ii = 4 and jpos = 16, so this bottom pass walks markers 3..0 with
    // masks 8..1 and draws ticks and labels under the plot.
    for ( ii--,jpos/=2; ii>=0; ii--,jpos/=2) {
      x = FmtNum.log_10(
        Math.max( 1.0E-99, Math.min( 1.0E99, fcal.freq_mrk[ii]))
      );
      kstk = 1 &(fcal.imsk_mrk/jpos);
      if ( kstk == 0) continue;
      if ( x < fmin_plt) continue;
      if ( x > fmax_plt) continue;
      kpos = xscn_plt +Math.round( (float) ( (x-fmin_plt) *ldec_plt) );
      igrf_bgd.setColor( fcal.ccol_mrk[ii]);
      igrf_bgd.drawLine( kpos, yend_plt -6, kpos, yend_plt +2);
      if ( !(fcal.ctxt_mrk[ii] instanceof String)) continue;
      if ( fcal.ctxt_mrk[ii].length() <= 0) continue;
      String cc = fcal.ctxt_mrk[ii].length() == 1
        ? "T" +fcal.ctxt_mrk[ii] : fcal.ctxt_mrk[ii];
      nfdw  = fmet_tic.stringWidth(cc);
      wx    = kpos -nfdw/2;
      igrf_bgd.setColor( Color.white);
      igrf_bgd.fillRect( wx-2, yend_plt +2, nfdw+2, ticCharWidth+1);
      igrf_bgd.setColor( fcal.ccol_mrk[ii]);
      igrf_bgd.drawRect( wx-2, yend_plt +2, nfdw+2, ticCharWidth+1);
      igrf_bgd.drawString( cc, wx, yend_plt +2 +ticCharWidth);
    }

  }


  /**
   * Draws the frame, the info box, the axis titles with direction arrows, phase gridlines with
   * labels, and decade and minor ticks for frequency (top) and period (bottom). It also draws the
   * Nyquist marker.
   */
  private void drawGrid() {
    int ii, kk;

    igrf_bgd.setFont( font_bld);

    igrf_bgd.setColor( Color.black);

    int wx, wy;
    int nfdw, lpos, tpos;

//  FCT info box:

    igrf_bgd.setColor( Color.blue);
    // This box has the same bounds checkCursorPosition tests for zone 4.
    igrf_bgd.drawRect( xinf_plt, infoY, winf_plt, hinf_plt);
    igrf_bgd.drawRect( xinf_plt-1, infoY-1, winf_plt+2, hinf_plt+2);
    igrf_bgd.drawString( "FCT", xinf_plt+boldHalfCharWidth, infoY+boldCharWidth+2);


//  Scale axes:

    igrf_bgd.setColor( Color.black);
    // The title notes the bilinear scale when ibil is set and any of the 0xF00 curve bits is
    // selected.
    String cc =
      "Frequency [Hz]"
      +(ibil && (imsk_plt &0xF00) != 0 ? "   ( Z : Bilin Scale )" : "");
    nfdw  = (xscn_plt +this.xend_plt -fmet_bld.stringWidth(cc))/2;
    igrf_bgd.drawString( cc, nfdw, yaxs_top);

    cc    = "Period [sec]";
    nfdw  = (xscn_plt +this.xend_plt -fmet_bld.stringWidth(cc))/2;
    igrf_bgd.drawString( cc, nfdw, bottomAxisY);

    // Two passes of three offset lines draw thick arrows: right-pointing at the plot's right edge
    // for frequency, left-pointing at the left edge for period.
    for ( kk=-1,wx=this.xend_plt,wy=yaxs_top-boldHalfCharWidth; kk<=1; kk+=2,wx=xscn_plt,wy=bottomAxisY-boldHalfCharWidth) {
      for ( ii=-1; ii<=1; ii+=1) {
        igrf_bgd.drawLine( wx, wy+ii, wx +kk*20, wy+ii);
        igrf_bgd.drawLine( wx+ii, wy, wx +kk*6+ii, wy-4);
        igrf_bgd.drawLine( wx+ii, wy, wx +kk*6+ii, wy+4);
      }
    }

    int nahs  = xscn_plt-6;
    cc        = "Phas";
    nfdw      = fmet_bld.stringWidth(cc);
    igrf_bgd.drawString( cc, nahs -nfdw, yscn_plt +boldCharWidth);
    cc        = "[deg]";
    nfdw      = fmet_bld.stringWidth(cc);
    igrf_bgd.drawString( cc, nahs -nfdw, yscn_plt +2*boldCharWidth +boldHalfCharWidth);

    int jphs= yscn_plt +2*boldCharWidth +2*boldHalfCharWidth;
    double rmod, rphs;

    // The phase grid step grows with the span: under 45 degrees it is 5, under 90 it is 15, under
    // 180 it is 30, under 360 it is 45, and 90 above that.
    rphs    = 0.0;
    rmod    = 45.0;
    if      ( plen_plt < 45.0 ) rmod  = 5.0;
    else if ( plen_plt < 90.0 ) rmod  = 15.0;
    else if ( plen_plt < 180.0) rmod  = 30.0;
    else if ( plen_plt < 360.0) rmod  = 45.0;
    else                        rmod  = 90.0;

    // Starts two steps above the truncated top multiple so no line is missed, and walks down past
    // pmin_plt.
    for ( rphs = (double) ( (int) (pmax_plt /rmod) ) +2.0; rphs*rmod >= pmin_plt; rphs -= 1.0) {

      wy    = yscn_plt -Math.round( (float) ((rphs*rmod-pmax_plt) *pfac_plt) );
      // Lines on or beyond the frame edges are skipped.
      if ( wy <= yscn_plt || wy > yend_plt) continue;

      // Grid lines are darker when decades are at least 400 px wide.
      igrf_bgd.setColor( ldec_plt >= 400 ? Color.gray : Color.lightGray);
      igrf_bgd.drawLine( xscn_plt, wy, this.xend_plt, wy);

      igrf_bgd.setColor( Color.black);
      igrf_bgd.drawLine( xscn_plt-4, wy, xscn_plt+6, wy);
      igrf_bgd.drawLine( this.xend_plt+4, wy, this.xend_plt-6, wy);

      // Labels that would overlap the "Phas [deg]" title are skipped.
      if ( wy > jphs) {
        cc = FmtNum.fmf_dbl( rphs*rmod, -1, 1);
        igrf_bgd.setFont( font_bld);
        igrf_bgd.drawString( cc, nahs -fmet_bld.stringWidth(cc), wy +boldHalfCharWidth);
      }
    }

    // Decades run from one below to one above the visible range, so partial decades at both ends
    // still get their minor ticks.
    for ( int n=(int) fmin_plt-1,rrml=-100; n<=fmax_plt+1.0; n++) {

//  Full decades:

      lpos  = xscn_plt +Math.round( (float) ((n-fmin_plt) *ldec_plt) );
      if  ( lpos >= xscn_plt && lpos <= this.xend_plt) {

        rphs  = Math.pow( 10.0, n);
        // The second fmf_dbl argument is -1 for n = 0 and -n for negative n, e.g. 2 for 0.01.
        kk    = n == 0 ? -1 : Math.max( -1, -n);

        igrf_bgd.setColor( ldec_plt >= 400 ? Color.gray : Color.lightGray);
        igrf_bgd.drawLine( lpos, yscn_plt, lpos, yend_plt);

        igrf_bgd.setColor( Color.black);
        igrf_bgd.drawLine( lpos, yscn_plt -4, lpos, yscn_plt +6);
        igrf_bgd.drawLine( lpos, yend_plt+4,  lpos, yend_plt-6);

        // Beyond 10^3 or below 10^-3 the label switches to the "1.E" exponent form.
        cc = n < -3 ? "1.E" +n : n > 3 ? "1.E+" +n : FmtNum.fmf_dbl( rphs, kk, -1);
        nfdw  = fmet_bld.stringWidth(cc)/2;
        // A label is not allowed past the right edge by more than a character. rrml then skips any
        // label that starts less than two characters after the previous one ends.
        if ( (wx =  lpos +nfdw) > this.xend_plt +boldCharWidth) wx = this.xend_plt +boldCharWidth;
        if ( wx -nfdw -nfdw >= rrml) {
          igrf_bgd.setFont( font_bld);
          igrf_bgd.drawString( cc, wx -nfdw -nfdw, ynum_top);
          rrml  = wx +2*boldCharWidth;
        }
      }

      // A decade lying wholly outside the plot has no minor ticks.
      if ( lpos >= this.xend_plt || lpos +ldec_plt <= xscn_plt)
        continue;

// Ticks within the decade:

      igrf_bgd.setFont( font_tic);
      igrf_bgd.setColor( Color.black);

      // Half-step ticks need 200 px per decade. Only 1.5 is drawn unless a decade is wider than 25
      // characters.
      if ( ldec_plt >= 200) {

        final int kl = 2;

        for ( kk=10; kk<14; kk++) {

          if ( kk != 10 && ldec_plt <= 25*boldCharWidth)
            continue;

          tpos  = lpos +Math.round( (float) (rtic_plt[kk] *ldec_plt) );

          if ( tpos < xscn_plt || tpos > this.xend_plt) continue;
          igrf_bgd.drawLine( tpos, yscn_plt +kl, tpos, yscn_plt);

        }
      }

      // Ticks 2 and 5 are 4 px long and always drawn. The others are 3 px and need 200 px per
      // decade.
      for ( kk=2; kk<=9; kk++) {

        tpos  = lpos +Math.round( (float) (rtic_plt[kk-1] *ldec_plt) );

        int jljj = kk == 2 || kk == 5 ? 4 : 3;

        if ( tpos < xscn_plt || tpos > this.xend_plt) continue;
        if ( jljj < 4 && ldec_plt < 200) continue;

        // At 400 px per decade, 2 and 5 also get vertical gridlines.
        if ( jljj == 4 && ldec_plt >= 400) {
          igrf_bgd.setColor( Color.lightGray);
          igrf_bgd.drawLine( tpos, yscn_plt, tpos, yend_plt);
          igrf_bgd.setColor( Color.black);
        }
        igrf_bgd.drawLine( tpos, yscn_plt +jljj, tpos, yscn_plt);

        // Digits are labelled above the plot when a decade is wider than 25 characters, and 2 and
        // 5 also when it is wider than 6.
        if (         ldec_plt > 25*boldCharWidth
          || (      jljj == 4
            &&      ldec_plt > 6*boldCharWidth) ) {
          cc = "" +kk;
          nfdw  = fmet_tic.stringWidth(cc)/2;
          igrf_bgd.drawString( cc, tpos -nfdw, ytic_top);
        }
      }
    }


    igrf_bgd.setColor( Color.black);

    // Period axis: frequency decade n is labelled with period 10^-n, and labels are spaced with
    // the same rrml rule.
    for ( int n=(int) fmin_plt-1,rrml=-100; n<=fmax_plt+1.0; n++) {
//  Full decades:

      lpos  = xscn_plt +Math.round( (float) ((n-fmin_plt) *ldec_plt) );
      if  ( lpos >= xscn_plt && lpos <= this.xend_plt) {

        rphs  = 1.0 /Math.pow( 10.0, n);
        kk    = n == 0 ? -1 : Math.max( -1, n);

        // The exponent form uses -n, so 10^4 Hz reads as a period of 1.E-4.
        cc = n > 3 ? "1.E" +(-n) : n < -3 ? "1.E+" +(-n) : FmtNum.fmf_dbl( rphs, kk, -1);
        nfdw  = fmet_bld.stringWidth(cc)/2;
        if ( (wx =  lpos +nfdw) > this.xend_plt +boldCharWidth) wx = this.xend_plt +boldCharWidth;
        if ( wx -nfdw -nfdw >= rrml) {
          igrf_bgd.setFont( font_bld);
          igrf_bgd.drawString( cc, wx -nfdw -nfdw, bottomNumberY);
          rrml  = wx +2*boldCharWidth;
        }
      }

      if ( lpos >= this.xend_plt || lpos +ldec_plt <= xscn_plt)
        continue;

// Ticks within the decade:

      igrf_bgd.setFont( font_tic);

      if ( ldec_plt >= 200) {

        final int kl = 2;

        for ( kk=10; kk<14; kk++) {

          if ( kk != 10 && ldec_plt <= 25*boldCharWidth)
            continue;

          // Period k times 10^-(n+1) sits at log10(1/f) = n+1 - log10(k), so the ticks run right
          // to left from the decade's end.
          tpos  = lpos +ldec_plt
            -Math.round( (float) (rtic_plt[kk] *ldec_plt) );

          if ( tpos < xscn_plt || tpos > this.xend_plt) continue;
          igrf_bgd.drawLine( tpos, yend_plt -kl, tpos, yend_plt);

        }
      }

      for ( kk=2; kk<=9; kk++) {

        tpos  = lpos +ldec_plt
          -Math.round( (float) (rtic_plt[kk-1] *ldec_plt) );

        int jljj = kk == 2 || kk == 5 ? 4 : 3;

        if ( tpos < xscn_plt || tpos > this.xend_plt) continue;
        if ( jljj < 4 && ldec_plt < 200) continue;

        igrf_bgd.drawLine( tpos, yend_plt -jljj, tpos, yend_plt);

        if (         ldec_plt > 25*boldCharWidth
          || (      jljj == 4
            &&      ldec_plt > 6*boldCharWidth) ) {
          cc = "" +kk;
          nfdw  = fmet_tic.stringWidth(cc)/2;
          igrf_bgd.drawString( cc, tpos -nfdw, ytic_bot);
        }
      }
    }

//  Nyquist frequency:

    if (        (imsk_plt &0xF0F) != 0
      &&        (lpos = Math.round( (float) (
                    (FmtNum.log_10( 0.5/fcal.delt) -fmin_plt) *ldec_plt) )) > 2
      &&        lpos < plotWidth -2) {
      // The Nyquist line at 0.5/delt is drawn only when one of the 0xF0F curve bits is selected
      // and the line falls more than 2 px inside the plot. lpos was relative until now.
      lpos        = xscn_plt +lpos;
      igrf_bgd.setColor( Color.darkGray);
      int ytop    = yscn_plt -4;
      // Dashed line: 8 px segments every 20 px down the plot, plus a short solid tick at the
      // bottom edge.
      for ( wy=yscn_plt +4;
            wy<yend_plt-6;
            wy+=20) {
        igrf_bgd.drawLine( lpos, ytop, lpos, wy);
        ytop     += 20;
      }
      igrf_bgd.drawLine( lpos, yend_plt-4, lpos, yend_plt+4);

      // The label sits in a boxed, white-filled strip just above the bottom edge.
      cc  = "F_NYQ";
      nfdw        = fmet_tic.stringWidth(cc)+1;
      wy  = yend_plt-9-ticCharWidth;

      wx          = lpos -nfdw/2;
      igrf_bgd.setColor( Color.white);
      igrf_bgd.fillRect( wx-2, wy, nfdw+2, ticCharWidth+4);
      igrf_bgd.setColor( Color.black);
      igrf_bgd.drawRect( wx-2, wy, nfdw+2, ticCharWidth+4);
      igrf_bgd.drawString( cc, wx, wy+ticCharWidth+2);
    }


    igrf_bgd.setColor( Color.black);
    // The frame is drawn last so it lies over grid lines and curve ends.
    igrf_bgd.drawRect( xscn_plt, yscn_plt, plotWidth, plotHeight);

    return;

  }

  /**
   * Clears the background and redraws the grid and the curves. Without an image, which happens
   * before set_dim succeeds, it returns and keeps redrawLevel unchanged.
   */
  private void drawBackground() {
    // A missing Graphics is recreated from the image inside the condition.
    if (
      !(backgroundImage instanceof Image)
      || (
        !(igrf_bgd instanceof java.awt.Graphics)
        && !((igrf_bgd = backgroundImage.getGraphics()) instanceof java.awt.Graphics)
      )
    ) {
      return;
    }

    igrf_bgd.setFont( font_bld);

    igrf_bgd.setColor( Color.white);
    // Fills the whole panel, margins included, because the image covers the full panel.
    igrf_bgd.fillRect( 0, 0, wpan_plt, hpan_plt);

//  Scale grid

    drawGrid();

    // Curves are drawn only when at least one is selected. The grid is drawn in any case.
    if ( imsk_plt > 0) {
      drawResponseBackground();
    }

    redrawLevel = 1;
    return;
  }

  /**
   * Rebuilds the foreground from the background plus the calex curve. Without a foreground image
   * it returns and leaves the level unchanged.
   */
  private synchronized void drawForeground() {
    if (
      !(foregroundImage instanceof Image)
      || (
        !(igrf_fgd instanceof java.awt.Graphics)
        && !((igrf_fgd = foregroundImage.getGraphics()) instanceof java.awt.Graphics)
      )
    ) {
      return;
    }

    // Copying first means the foreground never holds a stale calex curve.
    igrf_fgd.drawImage( backgroundImage, 0, 0, wpan_plt, hpan_plt, this);

    drawResponseForeground();

    redrawLevel = 0;
    return;
  }

  /**
   * Copies the foreground to the screen and adds the cursor overlay. The overlay is drawn only on
   * screen, so moving the cursor never touches the offscreen layers.
   */
  public void paint( Graphics g) {

    // Before set_dim has created the images there is nothing to show.
    if ( !( backgroundImage instanceof Image) ) return;

//  Display-Grafik vorbereiten:

    if ( !( igrf_pan instanceof java.awt.Graphics)) {
      // The Graphics argument is ignored, and drawing goes through the panel's own cached context.
      igrf_pan = this.getGraphics();
    }
    if ( !( igrf_pan instanceof java.awt.Graphics)) return;

    igrf_pan.drawImage ( foregroundImage, 0, 0, wpan_plt, hpan_plt, this);

//  Eventuell den Cursor:

    if ( icur_plt > 0) {
      drw_cur( igrf_pan);
      // Same visibility rule as the start of txt_cur, checked here to skip the call.
      if ( ntxt_cur > 0
        && ( icur_plt == 4 || fcal.info || fcal.help) ) {
        txt_cur( igrf_pan);
      }
    }

    return;

  }


  /**
   * Component.update would clear the panel before painting. Going straight to paint avoids that,
   * because the copied image covers the whole panel.
   */
  public void update( Graphics g) {

//  Update ohne Loeschen des Hintergrunds

    this.paint( g);

  }


  /**
   * Recreates both offscreen images at the current panel size, but never smaller than the minimum.
   * It leaves level 3 so the scale and layers are rebuilt.
   */
  private synchronized void set_dim( ) {

    adim_pan  = this.getSize();
    // Below the minimum, the images and layout keep the minimum size and the panel shows only part
    // of the plot.
    wpan_plt  = Math.max( adim_pan.width,  wmin_pan);
    hpan_plt  = Math.max( adim_pan.height, hmin_pan);

    if ( backgroundImage instanceof Image) backgroundImage.flush();
    if ( foregroundImage instanceof Image) foregroundImage.flush();
    if ( igrf_bgd instanceof java.awt.Graphics) {
      igrf_bgd.dispose();
      igrf_bgd  = null;
    }

    // createImage returns null while the component isn't displayable, and the draw stages then
    // skip their work.
    if ( (backgroundImage=this.createImage( wpan_plt, hpan_plt)) instanceof Image) {
      igrf_bgd  = backgroundImage.getGraphics();
    }

    if ( igrf_fgd instanceof java.awt.Graphics) {
      igrf_fgd.dispose();
      igrf_fgd  = null;
    }

    if ( (foregroundImage=this.createImage( wpan_plt, hpan_plt)) instanceof Image) {
      igrf_fgd  = foregroundImage.getGraphics();
    }

    if ( igrf_pan instanceof java.awt.Graphics) {
      igrf_pan.dispose();
      igrf_pan = null;
    }

    igrf_pan  = this.getGraphics();
    // The plot is now unscaled, so drw_plt continues with computeScale.
    redrawLevel = 3;
    inew_pan  = false;

  }

  /**
   * A resize forces the full pipeline from set_dim.
   */
  public void componentResized( ComponentEvent e) {

    if ( e.getSource() == this) {
      redrawLevel = 4;
      drw_plt();
    }

  }



  /**
   * Shows which drag the next press will start, following the zone codes in icur_plt.
   */
  private void set_cur() {

    if        ( icur_plt == 4) this.setCursor( handCursor);
    else if   ( icur_plt == 3) this.setCursor( crosshairCursor);
    else if   ( icur_plt == 2) this.setCursor( northResizeCursor);
    else if   ( icur_plt == 1) this.setCursor( westResizeCursor);
    else                       this.setCursor( DEFC);

    return;

  }


/**
 *   Determine relative cursor position:
 */
  private int checkCursorPosition(
    int nxmv,
    int nymv
  ) {

    // Every new position resets the drag start and the rectangle, so a drag always measures from
    // the latest press.
    xref_cur = xpos_cur = nxmv;
    yref_cur = ypos_cur = nymv;
    wrec_cur = hrec_cur = 0;

    int ipos = 0;

    // The info box takes priority over the axis zones.
    if ( nxmv >= xinf_plt && nxmv <= xinf_plt +winf_plt
      && nymv >= infoY && nymv <= infoY +hinf_plt) {
      ipos = 4;
    }

//  Cursor dans la zone:

    else {

      // One pixel of slack outside the plot still counts, and the position is clamped into the
      // plot.
      if ( nxmv >= xscn_plt-1 && nxmv <= xend_plt +1) {
        ipos = 1;
        xpos_cur = Math.max( xscn_plt, Math.min( xend_plt, xpos_cur));
      }

      if ( nymv >= yscn_plt-1 && nymv <= yend_plt +1) {
        ipos |= 2;
        ypos_cur = Math.max( yscn_plt, Math.min( yend_plt, ypos_cur));
      }

      // A match on only one axis counts only near its label band. Frequency-only positions must be
      // near the decade number rows above or below, and phase-only positions must be in the label
      // column left of the plot.
      if ( (      ipos == 1   && Math.abs(nymv -ynum_top +boldCharWidth+boldHalfCharWidth) > boldCharWidth+2
                                    && Math.abs(nymv -bottomNumberY) > boldHalfCharWidth+2)
        || (      ipos == 2   && Math.abs(nxmv -xscn_plt +2*boldCharWidth) >= boldCharWidth+boldHalfCharWidth) ) {

        ipos    = 0;

      }

    }

    // Pixel to data: log10 f = fmin_plt + (x - xscn_plt)/ldec_plt. Phase = pmax_plt - (y -
    // yscn_plt)/pfac_plt.
    if ( (ipos &1) != 0)
      fref_cur = fpos_cur = fmin_plt +(double) ((xref_cur = xpos_cur) -xscn_plt) /ldec_plt;

    if ( (ipos &2) != 0)
      pref_cur = ppos_cur = pmax_plt -(double) ((yref_cur = ypos_cur) -yscn_plt) /pfac_plt;

    return ipos;

  }


  /**
   * Updates the current end of a drag and returns whether every active axis has reached its size
   * threshold.
   */
  private boolean checkCursorDrag(
    int nxmv,
    int nymv
  ) {

    // wrec_cur and hrec_cur are signed, so dragging left or up gives negative sizes.
    xpos_cur = nxmv;
    wrec_cur = xpos_cur -xref_cur;

    ypos_cur = nymv;
    hrec_cur = ypos_cur -yref_cur;

    // Masking with 3 turns the info box zone into 0, so a drag starting there never zooms.
    boolean bpos =
        ( icur_plt &= 3) != 0;

    if ( bpos) {

      if ( (icur_plt &1) != 0) {

        fpos_cur = fmin_plt +(double) (xpos_cur -xscn_plt) /ldec_plt;
        // The frequency threshold is wlim_cur and the phase threshold is 20 px. In the plot area
        // both must pass.
        bpos    &= Math.abs(wrec_cur) >= wlim_cur;

      }

      if ( (icur_plt &2) != 0) {

        ppos_cur = pmax_plt -(double) (ypos_cur -yscn_plt) /pfac_plt;

        bpos    &= Math.abs(hrec_cur) >= 20;

      }

    }

    return bpos;

  }


  /**
   * Hover handling: finds the zone, builds the readout for it, and repaints while the cursor is in
   * a zone or leaving one.
   */
  private void checkMouseMove( int xmov, int ymov) {

    // The previous zone is kept so the cursor shape changes only on a zone change.
    int ipcr = icur_plt;

    nnum_cur = 0;
    ntxt_cur = 0;

//  Curseur a determiner:
    if ( (icur_plt = checkCursorPosition( xmov, ymov)) > 0) {
      // The info box lists the plot contents. Axis zones show position readouts only with info or
      // help on.
      if ( icur_plt == 4) txt_fct();
      else if ( (icur_plt &3) != 0 && (fcal.info || fcal.help)) txt_pos();
    }

    // A redraw is needed while in a zone to move the cross-hair, and once on leaving to erase it.
    if ( icur_plt != ipcr || icur_plt > 0) drw_plt();

    if ( icur_plt != ipcr) set_cur();

  }


  /**
   * Press handling. A left or right click on the info box shows or hides the calex curve. A right
   * click on an axis zone clears that axis's zoom. A left press in a zone starts a zoom drag.
   * Anything else resets the cursor state.
   */
  private void checkMouseDown( int xmov, int ymov) {

    if ( (icur_plt = checkCursorPosition( xmov, ymov)) > 0) {

      // showCalexResult follows the button: left shows the curve, right hides it. Only the
      // foreground is redrawn.
      if ( iplt_clx && icur_plt == 4) {
        showCalexResult = !ialt_cur;
        redrawLevel = Math.max( 1, redrawLevel);
      }

      else if ( ialt_cur) {
        // Clearing the zone's bits makes computeScale return to the full range on those axes.
        izom_plt &= ~icur_plt;
        redrawLevel = Math.max( 3, redrawLevel);
      }

    }

//  Curseur dans la zone + SET:
    if ( !ialt_cur && (icur_plt &3) != 0) {
      // The press is kept (idwn_cur stays set) so the following drag events extend the zoom
      // rectangle.
      if ( fcal.info || fcal.help) txt_zom();
    }
    else {
      // Right-clicks and presses outside the axis zones end the interaction at once.
      icur_plt  = 0;
      ialt_cur  = false;
      idwn_cur  = false;
      idrg_cur  = false;
      nnum_cur  = 0;
      ntxt_cur  = 0;
      set_cur();
    }

    drw_plt();

  }


  /**
   * Drag handling: updates the rectangle and its validity, then refreshes the zoom readout and the
   * overlay.
   */
  private void checkMouseDrag( int xmov, int ymov) {

    nnum_cur = 0;
    ntxt_cur = 0;

//  Curseur a determiner:
    idrg_cur = checkCursorDrag( xmov, ymov);

//  on DRAG:
    if ( fcal.info || fcal.help) txt_zom();
    drw_plt();
    set_cur();

  }


  /**
   * Release handling: a drag that reached the thresholds becomes the new axis range, and any other
   * release just ends the interaction.
   */
  private void checkMouseUp( int xmov, int ymov) {

    // The last check happens at the release point, so a rectangle shrunk below the threshold
    // before release is ignored.
    if ( idrg_cur = checkCursorDrag( xmov, ymov)) {

      if ( (icur_plt &1) != 0) {
        // Example: at 47 px per decade, a drag from x 92 to 186 with the plot at 45 moves fmin up
        // 1.0 decade and sets a span of 2.0 decades.
        fmin_plt += (double) (Math.min( xpos_cur, xref_cur) -xscn_plt) /ldec_plt;
        fmax_plt  = fmin_plt +(double) Math.abs(wrec_cur) /ldec_plt;
      }
      if ( (icur_plt &2) != 0) {
        // The top edge of the rectangle sets the new pmax and its height sets the span, both
        // converted through pfac_plt.
        pmax_plt -= (Math.min( ypos_cur, yref_cur) -yscn_plt) /pfac_plt;
        pmin_plt  = pmax_plt -Math.abs(hrec_cur) /pfac_plt;
      }

      redrawLevel = Math.max( 3, redrawLevel);

      // Setting the zoom bits makes computeScale keep these bounds. The curve passes clear them
      // again if the range matches the full data.
      izom_plt |=  icur_plt;

    }

    // The drag is over whether or not it zoomed, so the overlay and readout are cleared.
    icur_plt  = 0;
    ialt_cur  = false;
    idwn_cur  = false;
    idrg_cur  = false;
    nnum_cur  = 0;
    ntxt_cur  = 0;
    drw_plt();
    set_cur();

  }


  public void mouseMoved( MouseEvent e) {

    int xmov  = e.getX();
    int ymov  = e.getY();

    // Motion without a button cancels any press state, e.g. when a release was missed.
    idrg_cur = ialt_cur = idwn_cur = false;
    checkMouseMove( xmov, ymov);

  }


  public void mousePressed( MouseEvent e) {

    int xmov  = e.getX();
    int ymov  = e.getY();
    int kalt  = e.getModifiers();

    idwn_cur = true;
    idrg_cur = false;
    // Bits 4 and 8 of getModifiers are AWT's BUTTON3_MASK and BUTTON2_MASK, so a right or middle
    // button counts as the alternate action.
    ialt_cur = (kalt &12) != 0 ? true : false;

    checkMouseDown( xmov, ymov);

  }


  public void mouseDragged( MouseEvent e) {

    int xmov  = e.getX();
    int ymov  = e.getY();
    idrg_cur = false;

    // A drag without a recorded press, such as one entering from outside, is treated as a press at
    // its first position.
    if ( !idwn_cur) {
      idwn_cur = true;
      ialt_cur = (e.getModifiers() &12) != 0 ? true : false;
      checkMouseDown( xmov, ymov);
    }

    else
      checkMouseDrag( xmov, ymov);

  }


  public void mouseReleased( MouseEvent e) {

    checkMouseUp( e.getX(), e.getY());

  }


  /**
   * Sizes the text box from the current rows. Height is half a character plus 1.5 characters per
   * row. Width fits the widest plain label, or the widest label with a number plus the widest
   * number, plus one character of padding.
   */
  private void adj_txt() {

    int ntmp  = 0;
    htxt_cur  = 0;
    wnum_cur  = 0;
    wtxt_cur  = 0;

    if ( ntxt_cur > 0) {
      int nchr        = icur_plt == 4 ? boldCharWidth : infoCharWidth;
      int nchh        = nchr/2;
      FontMetrics fnt = icur_plt == 4 ? fmet_bld : fmet_inf;

      // The same row pitch txt_cur uses for baselines, so the last row fits inside the box.
      htxt_cur  = nchh +ntxt_cur*(nchr +nchh);

      // Rows with a number are measured as label plus number column. Rows without one are measured
      // as a single label.
      for ( int ii=0; ii<ntxt_cur; ii++) {
        if ( ii < nnum_cur && cnum_cur[ii].length() > 0) {
          wnum_cur  = Math.max(wnum_cur, fnt.stringWidth(cnum_cur[ii]));
          if ( ctxt_cur[ii].length() > 0)
            ntmp  = Math.max(ntmp, fnt.stringWidth(ctxt_cur[ii]));
        }
        else wtxt_cur  = Math.max(wtxt_cur, fnt.stringWidth(ctxt_cur[ii]));
      }

      wtxt_cur  = Math.max( wtxt_cur, ntmp +wnum_cur) +nchr;
      fnt   = null;

    }

  }


  /**
   * Builds the zoom readout while a button is down: a title row, the drag start (and end while
   * dragging) in frequency and period or phase, and a help hint while the drag is below the
   * threshold.
   */
  private void txt_zom() {

    htxt_cur  = 0;
    wnum_cur  = 0;
    wtxt_cur  = 0;
    nnum_cur  = 0;
    ntxt_cur  = 0;

    // Nothing is shown outside an axis zone, without a press, or with info and help both off.
    if (      (icur_plt &3) == 0
      ||      !idwn_cur
      ||      !( fcal.help || fcal.info) ) {
      return;
    }

    double dkp;

    ccol_cur[0] = Color.red;
    cnum_cur[0] = "";
    ntxt_cur  = 1;
    // Row 0 says whether a valid drag is in progress (DRAG) or only a press (SET) and which axis
    // is affected.
    ctxt_cur[0] = (idrg_cur ? "DRAG  " : "SET  ")
      +( icur_plt == 3 ? "ZOOM" : icur_plt == 2 ? "AMPL" : "FREQ")
      +" WINDiOW";

    if ( fcal.info) {

      if ( (icur_plt &1) != 0) {

        // fref_cur is in log10 Hz, so it is converted back to Hz, and period is its reciprocal.
        dkp    = Math.pow( 10.0, fref_cur);
        ctxt_cur[1] = "FRQ";
        cnum_cur[1] = " = " +FmtNum.fmt_dbl( dkp, -4, -1);
        ctxt_cur[2] = "PER";
        cnum_cur[2] = " = " +FmtNum.fmt_dbl( 1.0/dkp, -4, -1);
        if ( idrg_cur) {
          dkp = Math.pow( 10.0, fpos_cur);
          cnum_cur[1] += " / " +FmtNum.fmt_dbl( dkp, -4, -1);
          cnum_cur[2] += " / " +FmtNum.fmt_dbl( 1.0/dkp, -4, -1);
        }
        cnum_cur[1] += " [Hz]";
        cnum_cur[2] += " [sec]";
        ccol_cur[1] = ccol_cur[2] = Color.blue;
        ntxt_cur    = 3;

      }

      if ( (icur_plt &2) != 0) {
        ctxt_cur[ntxt_cur] = "PHS";
        cnum_cur[ntxt_cur] = " = " +FmtNum.fmt_dbl( pref_cur, -4, 1);
        if ( idrg_cur)
          cnum_cur[ntxt_cur] += " / " +FmtNum.fmt_dbl( ppos_cur, -4, 1);
        cnum_cur[ntxt_cur] += " [deg]";
        ccol_cur[ntxt_cur++] = Color.blue;
      }
      nnum_cur  = ntxt_cur;

    }

    // Shown from the press until the drag passes the threshold, because idrg_cur stays false until
    // then.
    if ( fcal.help && !idrg_cur) {
      ctxt_cur[ntxt_cur]  =
          ( icur_plt == 3 ? "ZOOM" : icur_plt == 2 ? "AMPL" : "FREQ")
        +" WIND TOO SMALL";
      cnum_cur[ntxt_cur]  = "";
      ccol_cur[ntxt_cur++] = Color.red;

    }

    // The box has to be sized after the rows are final.
    this.adj_txt();

  return;

  }


  /**
   * Builds the hover readout for an axis zone when no button is down: frequency and period or
   * phase at the cursor with info on, and button hints with help on.
   */
  private void txt_pos( ) {

    htxt_cur  = 0;
    wnum_cur  = 0;
    wtxt_cur  = 0;
    nnum_cur  = 0;
    ntxt_cur  = 0;

    // During a press or drag the zoom readout from txt_zom is shown instead.
    if (      (icur_plt &3) == 0
      ||      !( fcal.info || fcal.help)
      ||      idwn_cur
      ||      idrg_cur) {
      return;
    }

    double dkp;
    int jpos;

//  Cursor in window:

    if ( fcal.info) {
      ctxt_cur[0] = "ACT CURSOR POSITION";
      cnum_cur[0] = "";
      ccol_cur[0] = Color.red;
      ntxt_cur    = 1;

      if ( (icur_plt &1) != 0) {
        // fpos_cur is in log10 Hz. Period is printed as 1/f.
        dkp    = Math.pow( 10.0, fpos_cur);
        ctxt_cur[1] = "FRQ";
        cnum_cur[1] = " = " +FmtNum.fmt_dbl( dkp, -4, -1) +" [Hz]";
        ctxt_cur[2] = "PER";
        cnum_cur[2] = " = " +FmtNum.fmt_dbl( 1.0/dkp, -4, -1) +" [sec]";
        ccol_cur[1] = ccol_cur[2] = Color.blue;
        ntxt_cur    = 3;

      }

      if ( (icur_plt &2) != 0) {
        ctxt_cur[ntxt_cur] = "PHS";
        cnum_cur[ntxt_cur] = " = " +FmtNum.fmt_dbl( ppos_cur, 3, 1) +" [deg]";
        ccol_cur[ntxt_cur++] = Color.blue;
      }
      nnum_cur = ntxt_cur;
    }

    if ( fcal.help) {

      ctxt_cur[ntxt_cur]  = "LFT  => SET  "
          +( icur_plt == 3 ? "ZOOM" : icur_plt == 1 ? "FREQ" : "PHAS")
          +" WIND";
      cnum_cur[ntxt_cur]  = "";
      ccol_cur[ntxt_cur++] = Color.red;
      // The reset hint appears only for axes of this zone that are currently zoomed. jpos picks
      // the wording: 3 both, 1 frequency, otherwise phase.
      if ( (jpos = (izom_plt &icur_plt)) != 0) {
        ctxt_cur[ntxt_cur]  = "RGT => RES  "
            +( jpos == 3 ? "ZOOM" : jpos == 1 ? "FREQ" : "PHAS")
            +" WIND";
        cnum_cur[ntxt_cur]  = "";
        ccol_cur[ntxt_cur++] = Color.red;
      }

    }

    this.adj_txt();

  return;

  }


  /**
   * Builds the info box listing: a title, the system and ground-motion type, the calex curve if
   * shown, one row per selected curve in its plot colour, and the calex toggle hint with help on.
   */
  private void txt_fct( ) {

    htxt_cur  = 0;
    wnum_cur  = 0;
    wtxt_cur  = 0;
    nnum_cur  = 0;
    ntxt_cur  = 0;

    ctxt_cur[0] = "PHASE ( FREQ ) : ";
    cnum_cur[0] = "";
    ccol_cur[0] = Color.blue;
    ntxt_cur    = 1;

    // The system name comes from fcal for iprg 1 and 2, with csg2 appended when iout is 3. iprg 3
    // uses a fixed name.
    if ( fcal.iprg == 1 || fcal.iprg == 2) {
      ctxt_cur[1]  =  fcal.get_sys( 0, 0);
      if ( fcal.iout[0] == 3 && fcal.csg2[0].length() > 0)
      ctxt_cur[1] += "_"+fcal.csg2[0];
    }
    else if ( fcal.iprg == 3) {
      ctxt_cur[1]  =  "SYS_OUT";
    }
    // irsp 1 and 2 give DSP and VEL. Any other value is labelled ACC.
    ctxt_cur[1] += " / GND_"
      +( fcal.irsp == 1 ? "DSP" : fcal.irsp == 2 ? "VEL" : "ACC");
    cnum_cur[1] = "";
    ccol_cur[1] = Color.blue;
    ntxt_cur    = 2;

    // The green matches the colour drawResponseForeground uses for the calex curve.
    if ( iplt_clx && showCalexResult) {
      ctxt_cur[2] = "F : CALEX RESULT";
      cnum_cur[2] = "";
      ccol_cur[2] = Color.green.darker();
      ntxt_cur    = 3;
    }

    // Same stack and kind order as the mask bits. F rows name the signal and Z rows name the
    // system, or the other way round for iprg 3.
    for ( int ii=0; ii<4; ii++) {
      for ( int jj=0; jj<2; jj++) {
        if ( (imsk_plt & fcal.mskt[ii][jj]) == 0)
          continue;

        ctxt_cur[ntxt_cur] = (jj == 0 ? "F" : "Z") +" : ";
        if ( fcal.iprg == 1 || fcal.iprg == 2) {
          ctxt_cur[ntxt_cur] += fcal.get_sig( ii, jj);
        }
        else if ( fcal.iprg == 3) {
          ctxt_cur[ntxt_cur] += fcal.get_sys( ii, jj);
          if ( fcal.iout[ii] == 3 && fcal.csg2[ii].length() > 0)
            ctxt_cur[ntxt_cur] += "_"+fcal.csg2[ii];
        }
        if ( fcal.lowp && jj == 1)
          ctxt_cur[ntxt_cur] += " + LP";
        cnum_cur[ntxt_cur] = "";
        ccol_cur[ntxt_cur++] = fcal.colt[ii][jj];

      }
    }

    // The hint names the click that toggles the curve from its current state, matching
    // checkMouseDown.
    if ( iplt_clx && fcal.help) {
      ctxt_cur[ntxt_cur]  = ( showCalexResult ? "RGT => HIDE" : "LFT => SHOW")
          +"  CALEX RESULT";
      cnum_cur[ntxt_cur]  = "";
      ccol_cur[ntxt_cur++] = Color.red;
    }

    this.adj_txt();

    return;

  }

}
