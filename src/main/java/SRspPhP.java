import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Logarithmic frequency/phase plot of the calibration functions
 * with interactive zoom.
 */
public class SRspPhP extends PanEvL {

  static final boolean IPRT = false;
  
/**
 * Screen buffer image.
 */
    Image iscn_bgd = null;
/**
 * Graphics context for panel graphics.
 */
    Graphics igrf_pan = null;
/**
 * Graphics context for screen buffer.
 */
    Graphics igrf_bgd = null;
/**
 * Panel dimensions.
 */
  Dimension adim_pan = null;
/**
 * Label font height (default).
 */
    int hfnt_bld = 10;
    Font font_bld = new Font("SansSerif", Font.BOLD, hfnt_bld);
    FontMetrics fmet_bld;
/**
 * Default label widths.
 */
    int wchr_bld, wch2_bld;
/**
 * Tick mark font height.
 */
    int hfnt_tic = 8;
    Font font_tic = new Font("SansSerif", Font.BOLD, hfnt_tic);
    FontMetrics fmet_tic;
/**
 * Tick mark label widths
 */
    int wchr_tic, wch2_tic;
/**
 * Info font height (default).
 */
    int hfnt_inf = 10;
    Font font_inf = new Font("SansSerif", Font.PLAIN, hfnt_inf);
    FontMetrics fmet_inf;
/**
 * Info label widths
 */
    int wchr_inf, wch2_inf;
/**
 * Unused panel borders.
 */
    final static int wlft_pan = 0; /* left panel border */
    final static int wrgt_pan = 0; /* right " " */
    final static int htop_pan = 0; /* top " " */
    final static int hbot_pan = 0; /* bottom " " */
/**
 * Minimum plot width & height.
 */
    final static int  wmin_plt    = 160;
    final static int  hmin_plt    = 160;

/**
 * Plot border widths and height offsets from upper left corner.
 */
    final static int wlft_plt = 40; /* plot left Side */
    final static int wrgt_plt = 10; /* plot right Side */
    final static int htop_plt = 70; /* plot top */
    final static int hbot_plt = 35; /* plot bottom */
/**
 * Plot origin x on the panel
 */
    final static int xscn_plt = 40;
/**
 * Plot origin y on the panel
 */
    final static int yscn_plt = 70;
/**
 * Initial screen dimensions: panel.
 */
  static int woff_pan = 50, hoff_pan = htop_plt + hbot_plt;
  static int wmin_pan = woff_pan + wmin_plt, hmin_pan = hoff_pan + hmin_plt;
  static int wini_pan = wmin_pan + 55, hini_pan = hmin_pan + 55;
/**
 *    <pre> * wscn_pan: width of panel / canvas.
 *       * hscn_pan: height of panel / canvas.
 *       * wscn_plt: width of plot's core.
 *       * hscn_plt: height of plot's core. </pre>
 */
  int wscn_pan = wini_pan, hscn_pan = hini_pan;
/**
 *  Plot core width and height.
 */
  int wscn_plt = wini_pan - woff_pan, hscn_plt = hini_pan - hoff_pan;
/**
 * Plot drawing flag:
 *    <pre>
 *    idrw_plt = 0:  no action
 *    idrw_plt = 1:  redraw plot background
 *    idrw_plt = 2:  rescale and redraw
 *    idrw_plt = 3:  re-establish panel size, rescale and redraw </pre>
 */
  int idrw_plt = 3;
/**
 * Cursor flag:
 *      <pre> * =0, if cursor not in plot area
 *      * =1, if in frequency window
 *      * =2, if in phase window
 *      * =3, if in plot core. </pre>
 */
  int icur_plt = 0;
/**
 * New panel flag
 */
  boolean inew_pan = true;
/**
 * Drag event descriptor: <P>
 * idwn_cur: true, if mouse button is down <P>
 * ialt_cur: true, if right/middle mouse button was pressed <P>
 * idrg_cur: true, if mouse is dragged <P>
 * xpos_cur, ypos_cur: cursor position <P>
 * xref_cur, yref_cur: reference position.
 */
  boolean idwn_cur = false, ialt_cur = false, idrg_cur = false;
/**
 * Cursor position and reference coordinate.
 */
  int xpos_cur, ypos_cur, xref_cur, yref_cur;
/**
 * Info text parameters:
 * <pre>
 * ntxt_cur: number of lines of text;
 * nnum_cur: number of right-justified numbers on right;
 * wtxt_cur: width of text area;
 * wnum_cur: width of number area;
 * htxt_cur: height of text. </pre>
 */
  int ntxt_cur, nnum_cur;
  int wtxt_cur, wnum_cur, htxt_cur;
  String[] ctxt_cur = new String[8];
  String[] cnum_cur = new String[8];
  Color[]  ccol_cur = new Color[8];

/**
 * Plot limits:
 * xend_plt, yend_plt: x/y coordinate of plot's end
 * ldec_plt: length of a decade
 * ynum_top, ynum_bot: y coord. of top/bottom decade labels
 * ytic_top, ytic_bot: y coord. of top/bot decade tics
 * pmin_plt, pmax_plt: phase limits
 * plen_plt: phase range
 * pfac_plt: phase-to-pixel factor
 * fnmn_plt, fnmx_plt: freq. limits
 * flen_plt: freq. range
 */
    int xend_plt, yend_plt;
    int ldec_plt, ldc2_plt;
    int ytit_top, yaxs_top, yaxs_bot, ynum_top, ynum_bot, ytic_top, ytic_bot;
    double pmin_plt, pmax_plt, plen_plt, fnmn_plt, fnmx_plt, flen_plt, pfac_plt;
    double[] rtic_plt = new double[15];
    
    final static int MPOL_PLT = 256;
/**
 * Polygon structure for plot.
 */
    static int[] xpol_plt = new int[MPOL_PLT];
    static int[] ypol_plt = new int[MPOL_PLT];
/**
 * Control flags:
 * <pre>
 * npol_plt: number of coordinates
 * imsk_plt: flag for mask polygon
 * izom_plt: zoom x/y flag: 
 *    =0, if not zoomed;
 *    &1, if zoomed in freq.
 *    &2, if zoomed in phase. </pre>
 */
    int npol_plt = 0, imsk_plt = 0, izom_plt = 0;

/**
 * Actual LOG/phase limits:
 *    * ldec_fct: Length of decade
 *    * pmin_fct, pmax_fct: phase limits
 *    * delp_fct: delta-phase
 *    * fnmn_fct, fnmx_fct: Limits in freq.
 */
    int ldec_fct;
    double pmin_fct, pmax_fct, delp_fct;
    double pmin_win, pmax_win;
    double fnmn_fct, fnmx_fct;

/**
 * Constructor: Create plot window w/ default size.
 */
    public SRspPhP () {

        int k;

        /* Font specs. */
        fmet_bld = getFontMetrics(font_bld);
        wchr_bld = fmet_bld.stringWidth("M");
        wch2_bld = wchr_bld / 2;
        ytit_top = htop_plt - 5 * wchr_bld - 5;
        yaxs_top = htop_plt - 2 * wchr_bld - 4;
        ynum_top = htop_plt - 10;
        ytic_top = htop_plt - 2;

        fmet_inf = getFontMetrics(font_inf);
        wchr_inf = fmet_inf.stringWidth("M");
        wch2_inf = wchr_inf / 2;
        fmet_tic = getFontMetrics(font_tic);
        wchr_tic = fmet_tic.stringWidth("M");
        wch2_tic = wchr_tic / 2;
    
        for(k=0; k < 10; k++) rtic_plt[k] = FmtNum.log_10((double)(k + 1)); /* 1..10 */
        for(k=0; k <  4; k++) rtic_plt[k+10] = FmtNum.log_10((double)k + 1.5);	/* 1.5,2.5,3.5,4.5 */
    
//     * Establish mouseListener().
        addMouseMotionListener(this);
        addMouseListener(this);
        addComponentListener(this);

        adim_pan = new Dimension(wscn_pan, hscn_pan);
        setSize(wscn_pan, hscn_pan);
        setVisible(true);

        inew_pan = true;
        idrw_plt = 3; /* draw plot */

    }
/**
 * Initialize the plot in mode izom.
 * <pre>
 * Bits &3 keep the current freq. (&1) / phase (&2) zoom flags,
 * bits &16 / &32 set the freq. / phase zoom flags. </pre>
 * @param mode mode of initialization
 */
  public void new_plt(int mode) {
    if(SRspCal.nfct < 1) {
      izom_plt = 0; /* no calibration: no limits required */
    } else {
      // Bits 0..1 of mode act as a mask on the current zoom flags, and bits 4..5 are shifted down
      // by 16 to set them. For example, mode=3 keeps both flags, mode=0 clears both, and mode=48
      // sets both. The clearing happens before the OR, so mode=16 clears the phase flag and sets
      // the frequency flag.
      izom_plt &= (mode&3);
      izom_plt |= (mode&48)/16;
    }
    // The value is raised to at least 2 so that scl_plt recomputes the limits. A pending 3, which
    // also re-reads the panel size, is not lowered.
    idrw_plt = Math.max(2, idrw_plt);
    drw_plt(); /* draw new plot */
  }
/**
 * cleanup of graphics contexts created
 */
  public void fin_plt() {
    setVisible(false);
    // dispose() is only called on contexts that exist. The fields are then nulled so that drw_bgd
    // and paint obtain fresh contexts instead of drawing into disposed ones.
    if((igrf_bgd instanceof Graphics)) ((Graphics)igrf_bgd).dispose();
    if((igrf_pan instanceof Graphics)) ((Graphics)igrf_pan).dispose();
    igrf_bgd = null;
    igrf_pan = null;
    iscn_bgd = null;
  }

/**
 * Set up plot limits and scales.
 */
  private void scl_plt() {
    // The plot core width and height are recomputed from the current panel size here, in the same
    // expressions that set the plot end coordinates. xend_plt and yend_plt therefore always match
    // the buffer made by set_dim.
    xend_plt = xscn_plt + (wscn_plt = wscn_pan - woff_pan);
    yend_plt = yscn_plt + (hscn_plt = hscn_pan - hoff_pan);
    yaxs_bot = yend_plt + 2 * wchr_bld + 10;
    ynum_bot = yend_plt + 8 + wchr_bld;
    ytic_bot = yend_plt + 1 + wchr_tic;
    icur_plt = 0;

//      Compute LOG-freq. range and decade length fitting the window.
    fnmn_fct = FmtNum.log_10(SRspCal.fnmn);
    // ldec_fct is the pixel length of one decade, truncated so that the full log range fits the
    // core width. For example, a 300 px core and a range of 0.01..100 (4 decades) gives 75 px per
    // decade. If fnmx equals fnmn, the division by zero yields Infinity, and the int cast of that
    // is Integer.MAX_VALUE.
    ldec_fct = (int)(wscn_plt / (FmtNum.log_10(SRspCal.fnmx) - fnmn_fct));
    // fnmx_fct is recomputed from the truncated decade length, so the right end lands exactly on
    // the core edge. With 300 px and 75 px per decade, fnmx_fct is fnmn_fct + 4.
    fnmx_fct = fnmn_fct + (double)(wscn_plt) / (double)(ldec_fct);
    pmin_fct = SRspCal.pmnf;
    pmax_fct = SRspCal.pmxf;
    // An empty or inverted phase range falls back to a full turn of -180..+180 degrees.
    if(pmax_fct <= pmin_fct) {
      pmin_fct = (double)(-180);
      pmax_fct = (double)(-180 + 360);
    }
    // delp_fct is 5% of the phase range, which is the margin added on each side. With the 10%
    // spread below, the un-zoomed window is pmin_fct - delp_fct .. pmax_fct + delp_fct.
    delp_fct = 0.05 * (pmax_fct - pmin_fct);

    if((izom_plt&1) == 0) { /* freq. not zoomed */
      fnmx_plt =  fnmx_fct;
      fnmn_plt =  fnmn_fct;
      flen_plt =  fnmx_plt - fnmn_plt;
      ldec_plt =  ldec_fct;
    } else {
      // When frequency is zoomed, the zoomed limits are kept but the decade length is refit to the
      // current width. fnmx_plt is then snapped so that the window ends exactly at the core edge.
      ldec_plt =  (int)(wscn_plt / (fnmx_plt - fnmn_plt));
      flen_plt =  (double)(wscn_plt) / (double)ldec_plt;
      fnmx_plt =  fnmn_plt + flen_plt;
    }

// Compute phase limits. If phase zoom window is not used, scale window to
// current phase range + 10%
    if((izom_plt&2) == 0) {
      pmax_win =  pmax_fct; /* phase un-zoomed */
      pmin_win =  pmin_fct;
      pmin_plt =  pmin_win;
      pmax_plt =  pmax_win;
      // The window is widened by 10% and centered on the data. For example, a range of -180..180
      // gives plen 396 and a window of -198..198.
      plen_plt =  1.1 * (pmax_win - pmin_win);
      pmin_plt =  0.5 * (pmin_plt + pmax_plt - plen_plt);
      pmax_plt =  pmin_plt + plen_plt;
    }
    // pfac_plt is pixels per degree, and plen_plt is refreshed from the zoomed limits as well. A
    // zero range here would make pfac_plt infinite.
    pfac_plt =  hscn_plt / ( plen_plt = pmax_plt - pmin_plt);
    // ldc2_plt is the pixel length of the LogScl.LOG2 fraction of a decade.
    ldc2_plt =  Math.round((float)(ldec_plt * LogScl.LOG2));

//      Set flag for background redraw.
    idrw_plt =  1;
  }

/**
 * Supply the zoom cursor.
 */
  private void drw_cur(Graphics agrf) {

    int dxy, dyz, ix, io, ih;

    // Nothing is drawn unless the cursor is in a frequency or phase zoom area.
    if((icur_plt&3) == 0 || !(agrf instanceof Graphics)) return;

    agrf.setColor(Color.lightGray);

//       * Draw cursor lines
    if((icur_plt&1) != 0) agrf.drawLine(xpos_cur, htop_plt - 2, xpos_cur, yend_plt + 2);
    if((icur_plt&2) != 0) agrf.drawLine(xscn_plt - 2, ypos_cur, xend_plt + 2, ypos_cur);
    if(idwn_cur) {
      if(idrg_cur) {
        if((icur_plt&1) != 0) agrf.drawLine(xref_cur, htop_plt - 2, xref_cur, yend_plt + 2);
        if((icur_plt&2) != 0) agrf.drawLine(xscn_plt - 2, yref_cur, xend_plt + 2, yref_cur);
      }
      dxy = Math.abs(xpos_cur - xref_cur);
      dyz = Math.abs(ypos_cur - yref_cur);

//   Draw symbol for drag-zoom
      agrf.setColor(Color.darkGray);
      if(icur_plt == 3) { /* xy */
        agrf.drawOval(xref_cur - 3, yref_cur - 3, 6, 6);
        // A zoom box is only shown once it is big enough to be accepted on release. That means at
        // least 20 px, or a third of a decade, horizontally, and 20 px vertically. These are the
        // same thresholds used in chk_mup.
        if(idrg_cur && dxy >= Math.max(20, ldec_plt / 3) && dyz >= 20) {
          agrf.drawRect(Math.min(xpos_cur, xref_cur), Math.min(ypos_cur, yref_cur), dxy, dyz);
        }
      } else if(icur_plt == 2) { /* y */
        ix = xscn_plt - 4 - 2 * wchr_bld;
        if(idrg_cur && dyz >= 20) {
          agrf.drawLine(xscn_plt - 2, ypos_cur, xend_plt + 2, ypos_cur);
          agrf.drawLine(xscn_plt - 2, yref_cur, xend_plt + 2, yref_cur);
          agrf.drawRect(ix, Math.min(yref_cur, ypos_cur), wchr_bld + 2, dyz);
        } else {
          agrf.drawLine(ix, yref_cur, ix + wchr_bld + 2, yref_cur);
        }
      } else { /* x */
        io = ynum_top - wchr_bld;
        ih = ynum_bot - wchr_bld;
        // The horizontal drag threshold matches chk_mup, so a visible box means the zoom will be
        // applied.
        if(idrg_cur && dxy >= Math.max(20, ldec_plt / 3)) {
          agrf.drawLine(xpos_cur, htop_plt - 2, xpos_cur, yend_plt + 2);
          agrf.drawLine(xref_cur, htop_plt - 2, xref_cur, yend_plt + 2);
          agrf.drawRect(Math.min(xref_cur, xpos_cur), io, dxy, wchr_bld + 2);
          agrf.drawRect(Math.min(xref_cur, xpos_cur), ih, dxy, wchr_bld + 2);
        } else {
          agrf.drawLine(xref_cur, io, xref_cur, io + wchr_bld + 2);
          agrf.drawLine(xref_cur, ih, xref_cur, ih + wchr_bld + 2);
        }
      }
    }
  }

/**
 * Supply the information field (w/ and w/o colors and numeric fields).
 */
  private void txt_cur(Graphics agrf) {

    int x1, y1, x2, y2, ih;

    if(ntxt_cur < 1 || icur_plt < 1 || (!SRspCal.help && !SRspCal.info)) return;
    if(!(agrf instanceof Graphics)) return;

    ih = wchr_inf / 2;
    agrf.setFont(font_inf);
//   Default text location
    if(idwn_cur) {
      // While a button is down, the info box moves to the quadrant opposite the cursor so it does
      // not cover the drag area.
      y1 = ypos_cur > hscn_plt / 2 + htop_plt ? ih : hscn_pan - htxt_cur - ih;
      x1 = xpos_cur > wscn_plt / 2 + xscn_plt ? ih : wscn_pan - wtxt_cur - ih;
    } else if(icur_plt != 3) {
      y1 = (htop_plt + yend_plt - htxt_cur) / 2;
      x1 = (xscn_plt + xend_plt - wtxt_cur) / 2;
    } else {
      // In the plot core, the box is offset from the cursor by 2 character widths, toward the plot
      // center, and clamped to the panel.
      y1 =(ypos_cur > hscn_plt / 2 + htop_plt) ?
               Math.max(0, Math.min(hscn_pan - htxt_cur, ypos_cur - htxt_cur - 2 * wchr_inf)) :
               Math.min(hscn_pan - htxt_cur, Math.max(0, ypos_cur + 2 * wchr_inf));
      x1 = xpos_cur > wscn_plt / 2 + xscn_plt ?
               Math.max(0, Math.min(wscn_pan - wtxt_cur, xpos_cur - wtxt_cur - 2 * wchr_inf)) :
               Math.min(wscn_pan - wtxt_cur, Math.max(0, xpos_cur + 2 * wchr_inf));
    }

//   Create field
    agrf.setColor(Color.yellow);
    agrf.fillRect(x1, y1, wtxt_cur, htxt_cur);
    agrf.setColor(Color.red);
    agrf.drawRect(x1, y1, wtxt_cur, htxt_cur);

//   Print text
    x1 += ih; /* Text start column */
    for(int k = 0; k < ntxt_cur; k++) {
      // Each line advances by one character height plus half a character of padding, matching the
      // height computed in adj_txt.
      y2 = y1 + (k + 1) * (wchr_inf + ih); /* Text start row */
      agrf.setColor(ccol_cur[k]);
      agrf.drawString(ctxt_cur[k], x1, y2);
    }

//   Print numeric text
    x2 = (x1 + wtxt_cur) - wnum_cur - wchr_inf; /* Number start column */
    agrf.setColor(Color.black);
    for(int k = 0; k < nnum_cur; k++) {
      y2 = y1 + (k + 1) * (wchr_inf + ih); /* Text start row */
      agrf.drawString(cnum_cur[k], x2, y2);
    }
  }

/**
 * Calculate and draw the plot for logarithmic frequency calibration.
 */
  private void drw_plt() {

//   * Initiate plot coord. transform and draw background (if requested)
    if(inew_pan || idrw_plt > 2) set_dim();
    if(idrw_plt > 1) scl_plt();
    if(idrw_plt > 0) drw_bgd(); /* backgd. or zoom update */
    // paint already blits the buffer and cursor. The blit below repeats this, and only after it
    // does idrw_plt return to 0.
    paint(igrf_pan);
    if(!(igrf_pan instanceof Graphics)) igrf_pan = getGraphics();
    if(igrf_pan instanceof Graphics) {
      igrf_pan.drawImage(iscn_bgd, 0, 0, wscn_pan, hscn_pan, this);
      //Create cursor and info field
      if(icur_plt > 0) {
        drw_cur(igrf_pan);
        if(ntxt_cur > 0 && icur_plt > 0 && (SRspCal.info || SRspCal.help)) txt_cur(igrf_pan);
      }
      idrw_plt = 0;
    }
  }

/**
 * Draw the calibrations.
 */
  private void fct_bgd() {

    double p1, p2, f1, pmx2, pmn2, pfa2;
    double fnmx2, fnmn2;
    double f_tmp;

    int k, l, ix, nptl, lin;
    boolean biter;

    if (SRspCal.nfct < 1 || !(igrf_bgd instanceof Graphics)) return;

    // The clip stops curve points outside the core from drawing over the axes and labels. The
    // context is replaced at the end so the clip does not persist.
    igrf_bgd.clipRect(xscn_plt, htop_plt, wscn_plt, hscn_plt);
//  Plot calibration functions (and update plot limits)
    f_tmp = -1.;
    pmin_win = pmin_fct;
    pmax_win = pmax_fct;
    fnmn2 = Math.pow((double)10, fnmn_plt);
    fnmx2 = Math.pow((double)10, fnmx_plt);
    // f1 is the frequency ratio for a one-pixel step, which is 10^(1/ldec_plt). For example, 100
    // px per decade gives about 1.0233.
    f1 = Math.pow((double)10, (double)(1) / (double)ldec_plt);
    // A negative SRspCal.iplt draws the functions in reverse order, which changes which curve ends
    // up on top.
    lin = SRspCal.iplt < 0 ? -1 : 1;
    k = 0;
    if (lin < 0) k = SRspCal.nfct - 1;
    l = -1;
    // srs_rsw(-1) is called once before any function is evaluated.
    SRspCal.srs_rsw(l); /*Update buffer*/

    while(k >= 0 && k < SRspCal.nfct) { // Loop for all function(s)
//      One pixel step per point
      igrf_bgd.setColor(SRspCal.colt[k]);
      p2 = fnmn2;
      nptl = 0;
      l = 0;
      biter = true;
      while(biter) {
// Fill buffer
         while(nptl < MPOL_PLT && biter) {
            ix = xscn_plt + Math.round((float)(l * 1.));
            biter = p2 <= fnmx2 && ix <= xend_plt;
            p1 = SRspCal.srs_phw(p2, k);
            pmin_win = (double)(Math.min(pmin_win, p1));
            pmax_win = (double)(Math.max(pmax_win, p1));

            xpol_plt[nptl] = ix;
            // Phase is mapped to y with pmax_plt at the top edge htop_plt. Larger phases map to
            // smaller y.
            ypol_plt[nptl] = htop_plt - Math.round((float)((p1 - pmax_plt) * pfac_plt));
            nptl++;
            p2 = p2 * f1;
            l++;
         }
         if(nptl > 1) {
          /* Draw buffer */
            igrf_bgd.drawPolyline(xpol_plt, ypol_plt, nptl);
            // The last point of a batch becomes the first point of the next batch, so successive
            // polylines join without gaps.
            xpol_plt[0] = xpol_plt[nptl - 1];
            ypol_plt[0] = ypol_plt[nptl - 1];
            nptl = 1;
         } else {
            biter = false;
         }
      }
      k = k + lin;
    } // Loop for all traces

//  Check whether zoom window is current, mark for update otherwise
    pfa2 =  Math.abs(pmax_plt - delp_fct - pmax_fct);
    pmn2 =  Math.abs(pmin_plt + delp_fct - pmin_fct);
    pmx2 =  (double)(Math.max(pfa2, pmn2));
    if(pmx2 > 0.1 * delp_fct) {
      izom_plt |= 2;
    } else {
      izom_plt &= ~2;
    }

    // The tolerance for frequency limits is about half a pixel step. The square root of f1, minus
    // 1, is roughly ln10 / (2 * ldec_plt) in decades.
    f1 =  Math.sqrt(f1);
    pfa2 =  Math.abs(fnmn_plt - fnmn_fct);
    pmn2 =  Math.abs(fnmx_plt - fnmx_fct);
    if((pmx2 = Math.max(pfa2, pmn2)) > f1 - (double)(1)) {
      izom_plt |= 1;
    } else { 
      izom_plt &= ~1;
    }

    // A fresh context replaces the clipped one so that later drawing covers the whole image.
    igrf_bgd = iscn_bgd.getGraphics(); /* Saved Background/Scale */
  } /* End of calibration plot */

/**
 * Draw the plot grid: titles, axis labels, decade and phase scales.
 */
  private void grd_bgd() {

    String ctmp;
    double dstp, pval;
    int wlen, ix, iy, ix2, iy2, xlbl, idir, k, idec, itic, ilen, ihlf, ilst, ldig;

    igrf_bgd.setFont(font_bld);
    igrf_bgd.setColor(Color.black);

//  Header and function labels (moved to left border if too wide)
    wlen = fmet_bld.stringWidth(SRspCal.chdf);
    for(k = 0; k < SRspCal.nfct; k++) wlen += wchr_bld + fmet_bld.stringWidth(SRspCal.cfct[k]);
    // If the header and labels together are wider than the core, they start at the panel's left
    // edge instead.
    if(wlen > wscn_plt) {
      ix = wlft_pan + wch2_bld;
    } else {
      ix = xscn_plt;
    }
    iy = ytit_top;
    igrf_bgd.drawString(SRspCal.ched, ix, iy);
    iy += wchr_bld + wch2_bld;
    igrf_bgd.drawString(SRspCal.chdf, ix, iy);
    ix += fmet_bld.stringWidth(SRspCal.chdf);
    for(k = 0; k < SRspCal.nfct; k++) {
      igrf_bgd.setColor(SRspCal.colt[k]);
      igrf_bgd.drawString(SRspCal.cfct[k], ix, iy);
      ix += wchr_bld + fmet_bld.stringWidth(SRspCal.cfct[k]);
    }

//  Axis titles
    igrf_bgd.setColor(Color.black);
    ctmp = "Freq / F_0";
    ix = (xscn_plt + xend_plt - fmet_bld.stringWidth(ctmp)) / 2;
    igrf_bgd.drawString(ctmp, ix, yaxs_top);
    ctmp = "Period / T_0";
    ix = (xscn_plt + xend_plt - fmet_bld.stringWidth(ctmp)) / 2;
    igrf_bgd.drawString(ctmp, ix, yaxs_bot);

//  Direction arrows: top axis at the right end, bottom axis at the left end
    ix = xend_plt;
    iy = yaxs_top - wch2_bld;
    // Two passes are made: idir -1 draws a left-pointing arrow at the top-right end, then idir +1
    // draws a right-pointing arrow at the bottom-left end. Each arrow is three pixels thick, from
    // k = -1..1.
    for(idir = -1; idir <= 1; idir += 2) {
      for(k = -1; k <= 1; k++) {
        igrf_bgd.drawLine(ix, iy + k, ix + idir * 20, iy + k);
        igrf_bgd.drawLine(ix + k, iy, ix + idir * 6 + k, iy - 4);
        igrf_bgd.drawLine(ix + k, iy, ix + idir * 6 + k, iy + 4);
      }
      ix = xscn_plt;
      iy = yaxs_bot - wch2_bld;
    }

//  Phase axis title
    xlbl = xscn_plt - 6;
    iy = htop_plt + wchr_bld;
    igrf_bgd.drawString("Phas", xlbl - fmet_bld.stringWidth("Phas"), iy);
    iy += wchr_bld + wch2_bld;
    igrf_bgd.drawString("[deg]", xlbl - fmet_bld.stringWidth("[deg]"), iy);
    iy += wch2_bld;

//  Phase grid lines, tics and labels (labels only below the axis title)
    dstp = plen_plt < 45. ? 5.
         : plen_plt < 90. ? 15. : plen_plt < 180. ? 30. : plen_plt < 360. ? 45. : 90.;
    // The loop starts two steps above pmax_plt to cover rounding, then steps down. Only lines
    // strictly inside the core are drawn.
    for(k = (int)(pmax_plt / dstp) + 2; k * dstp >= pmin_plt; k--) {
      iy2 = htop_plt - Math.round((float)((k * dstp - pmax_plt) * pfac_plt));
      if(iy2 > htop_plt && iy2 <= yend_plt) {
        igrf_bgd.setColor(ldec_plt >= 400 ? Color.gray : Color.lightGray);
        igrf_bgd.drawLine(xscn_plt, iy2, xend_plt, iy2);
        igrf_bgd.setColor(Color.black);
        igrf_bgd.drawLine(xscn_plt - 4, iy2, xscn_plt + 6, iy2);
        igrf_bgd.drawLine(xend_plt + 4, iy2, xend_plt - 6, iy2);
        // Labels are suppressed where they would overlap the "Phas [deg]" title.
        if(iy2 > iy) {
          ctmp = FmtNum.fmf_dbl(k * dstp, -1, 1);
          igrf_bgd.setFont(font_bld);
          igrf_bgd.drawString(ctmp, xlbl - fmet_bld.stringWidth(ctmp), iy2 + wch2_bld);
        }
      }
    }

//  Frequency axis (top): decade grid lines, labels and sub-decade tics
    ilst = -100;
    // The loop runs one decade past each end so that partial decades at the edges still get their
    // sub-decade ticks.
    for(idec = (int)fnmn_plt - 1; idec <= fnmx_plt + 1.; idec++) {
      ix = xscn_plt + Math.round((float)((idec - fnmn_plt) * ldec_plt));
      if(ix >= xscn_plt && ix <= xend_plt) {
        pval = Math.pow(10., idec);
        // The digit count grows with negative exponents, so, for example, 0.001 shows its digits.
        ldig = idec == 0 ? -1 : Math.max(-1, -idec);
        igrf_bgd.setColor(ldec_plt >= 400 ? Color.gray : Color.lightGray);
        igrf_bgd.drawLine(ix, htop_plt, ix, yend_plt);
        igrf_bgd.setColor(Color.black);
        igrf_bgd.drawLine(ix, htop_plt - 4, ix, htop_plt + 6);
        igrf_bgd.drawLine(ix, yend_plt + 4, ix, yend_plt - 6);
        ctmp = idec < -3 ? "1.E" + idec
             : idec > 3 ? "1.E+" + idec
             : FmtNum.fmf_dbl(pval, ldig, -1);
        ihlf = fmet_bld.stringWidth(ctmp) / 2;
        ix2 = ix + ihlf;
        // A label may extend at most one character width past the right end.
        if(ix2 > xend_plt + wchr_bld) ix2 = xend_plt + wchr_bld;
        // ilst is the right edge of the last label plus 2 characters. Any label starting before it
        // is dropped.
        if(ix2 - 2 * ihlf >= ilst) { /* skip labels overlapping the previous one */
          igrf_bgd.setFont(font_bld);
          igrf_bgd.drawString(ctmp, ix2 - 2 * ihlf, ynum_top);
          ilst = ix2 + 2 * wchr_bld;
        }
      }
      if(ix < xend_plt && ix + ldec_plt > xscn_plt) {
        igrf_bgd.setFont(font_tic);
        igrf_bgd.setColor(Color.black);
        if(ldec_plt >= 200) {
          ilen = 2;
          // rtic_plt entries 10..13 hold the half-step ticks at 1.5, 2.5, 3.5 and 4.5. Only the
          // one at 1.5 is drawn unless a decade is wider than 25 characters.
          for(itic = 10; itic < 14; itic++) {
            if(itic == 10 || ldec_plt > 25 * wchr_bld) {
              ix2 = ix + Math.round((float)(rtic_plt[itic] * ldec_plt));
              if(ix2 >= xscn_plt && ix2 <= xend_plt) {
                igrf_bgd.drawLine(ix2, htop_plt + ilen, ix2, htop_plt);
              }
            }
          }
        }
        for(itic = 2; itic <= 9; itic++) {
          ix2 = ix + Math.round((float)(rtic_plt[itic - 1] * ldec_plt));
          // The ticks at 2 and 5 are longer and always drawn. The others need a decade of at least
          // 200 px.
          ilen = itic != 2 && itic != 5 ? 3 : 4;
          if(ix2 >= xscn_plt && ix2 <= xend_plt && (ilen == 4 || ldec_plt >= 200)) {
            if(ilen == 4 && ldec_plt >= 400) {
              igrf_bgd.setColor(Color.lightGray);
              igrf_bgd.drawLine(ix2, htop_plt, ix2, yend_plt);
              igrf_bgd.setColor(Color.black);
            }
            igrf_bgd.drawLine(ix2, htop_plt + ilen, ix2, htop_plt);
            if(ldec_plt > 25 * wchr_bld || ilen == 4 && ldec_plt > 6 * wchr_bld) {
              ctmp = "" + itic;
              igrf_bgd.drawString(ctmp, ix2 - fmet_tic.stringWidth(ctmp) / 2, ytic_top);
            }
          }
        }
      }
    }

//  Period axis (bottom): decade labels and sub-decade tics
    ilst = -100;
    idec = (int)fnmn_plt - 1;
    igrf_bgd.setColor(Color.black);
    for(; idec <= fnmx_plt + 1.; idec++) {
      ix = xscn_plt + Math.round((float)((idec - fnmn_plt) * ldec_plt));
      if(ix >= xscn_plt && ix <= xend_plt) {
        pval = 1. / Math.pow(10., idec);
        // The period is the reciprocal of frequency, so the exponent sign is flipped and the digit
        // count follows positive decades.
        ldig = idec == 0 ? -1 : Math.max(-1, idec);
        ctmp = idec > 3 ? "1.E" + (-idec)
             : idec < -3 ? "1.E+" + (-idec)
             : FmtNum.fmf_dbl(pval, ldig, -1);
        ihlf = fmet_bld.stringWidth(ctmp) / 2;
        ix2 = ix + ihlf;
        if(ix2 > xend_plt + wchr_bld) ix2 = xend_plt + wchr_bld;
        if(ix2 - 2 * ihlf >= ilst) { /* skip labels overlapping the previous one */
          igrf_bgd.setFont(font_bld);
          igrf_bgd.drawString(ctmp, ix2 - 2 * ihlf, ynum_bot);
          ilst = ix2 + 2 * wchr_bld;
        }
      }
      if(ix < xend_plt && ix + ldec_plt > xscn_plt) {
        igrf_bgd.setFont(font_tic);
        if(ldec_plt >= 200) {
          ilen = 2;
          for(itic = 10; itic < 14; itic++) {
            if(itic == 10 || ldec_plt > 25 * wchr_bld) {
              // Period ticks are mirrored inside each decade, measured back from the next decade
              // line, because period runs opposite to frequency.
              ix2 = ix + ldec_plt - Math.round((float)(rtic_plt[itic] * ldec_plt));
              if(ix2 >= xscn_plt && ix2 <= xend_plt) {
                igrf_bgd.drawLine(ix2, yend_plt - ilen, ix2, yend_plt);
              }
            }
          }
        }
        for(itic = 2; itic <= 9; itic++) {
          ix2 = ix + ldec_plt - Math.round((float)(rtic_plt[itic - 1] * ldec_plt));
          ilen = itic != 2 && itic != 5 ? 3 : 4;
          if(ix2 >= xscn_plt && ix2 <= xend_plt && (ilen == 4 || ldec_plt >= 200)) {
            igrf_bgd.drawLine(ix2, yend_plt - ilen, ix2, yend_plt);
            if(ldec_plt > 25 * wchr_bld || ilen == 4 && ldec_plt > 6 * wchr_bld) {
              ctmp = "" + itic;
              igrf_bgd.drawString(ctmp, ix2 - fmet_tic.stringWidth(ctmp) / 2, ytic_bot);
            }
          }
        }
      }
    }
    igrf_bgd.drawRect(xscn_plt, htop_plt, wscn_plt, hscn_plt);
  }

/**
 * Draw the plot background (labels, scale, calibration functions).
 */
  private void drw_bgd() {

    if(!(iscn_bgd instanceof Image)) return;
    // A missing context is recreated from the buffer image. Drawing is abandoned if neither exists
    // yet.
    if(!(igrf_bgd instanceof Graphics) && !((igrf_bgd = iscn_bgd.getGraphics()) instanceof Graphics)) return;

    igrf_bgd.setFont(font_bld);
    igrf_bgd.setColor(Color.white);
    igrf_bgd.fillRect(0, 0, wscn_pan, hscn_pan);

//  Draw plot area
//  Axis lines and text
    grd_bgd();

// Plot calibration function(s)
    if(SRspCal.nfct > 0) fct_bgd();
    
//  Set drawing flag
    idrw_plt = 0;
    } // End of drw_bgd()

/**
 * Main update routine.
 */
    public void paint(Graphics agrf) {
      if(iscn_bgd instanceof Image) {
        // Drawing goes to the panel's own context instead of agrf. That context is created lazily
        // and reset by set_dim and fin_plt.
        if(!(igrf_pan instanceof Graphics)) igrf_pan = getGraphics();
        if(igrf_pan instanceof Graphics) {
          igrf_pan.drawImage(iscn_bgd, 0, 0, wscn_pan, hscn_pan, this);
//         Create cursor and info field
          if(icur_plt > 0) {
            drw_cur(igrf_pan);
            if(ntxt_cur > 0 && (SRspCal.info || SRspCal.help)) txt_cur(igrf_pan);
          }
        }
      }
      setVisible(true);
    }

/**
 * Supply <tt>update()</tt> to overwrite repainting with background color
 * @param agrf   graphics context
 */
  public void update(Graphics agrf) {
    // Forwarding to paint skips the default clear to the background color, which would cause
    // flicker.
    paint(agrf);
  }

/**
 * Re-establish the cursor and size parameters after a panel resize
 */
    synchronized private void set_dim() {

        adim_pan = getSize();
        // The panel is never scaled below the minimum size, so the core keeps at least 160 by 160
        // px even when the component is smaller.
        wscn_pan = Math.max(adim_pan.width, wmin_pan);
        hscn_pan = Math.max(adim_pan.height, hmin_pan);

        // The old buffer and its context are released before a buffer of the new size is created.
        if(iscn_bgd instanceof Image) iscn_bgd.flush();
        if((igrf_bgd instanceof Graphics)) {
            ((Graphics)igrf_bgd).dispose();
            igrf_bgd = null;
        }
        if((iscn_bgd = createImage(wscn_pan, hscn_pan)) instanceof Image) igrf_bgd =
                ((Image)iscn_bgd).getGraphics();
        if((igrf_pan instanceof Graphics)) {
            ((Graphics)igrf_pan).dispose();
            igrf_pan = null;
        }
        igrf_pan = getGraphics();
        // This forces a rescale next, since the pixel geometry has changed.
        idrw_plt = 2;
        inew_pan = false;
    }

/**
 * Redraw the plot after a panel resize.
 */
  public void componentResized(final ComponentEvent aCE) {
    // Only resizes of this panel itself are handled.
    if(aCE.getSource() != this) return;

    idrw_plt = 3;
    drw_plt();
  }

/**
 * Check and correct coordinates for motion.
 * @param axpos   x-coordinate to check
 * @param aypos   y-coordinate to check
 * @return event id
 */
  private int chk_mxy(int axpos, int aypos) {
    int kcur = 0, xmid;
    boolean ixy, iop;
    // Reference and position both start at the raw point. The position is then clamped into the
    // core on each axis it falls within.
    xref_cur =  xpos_cur =  axpos;
    yref_cur =  ypos_cur =  aypos;
    // There is a 3 px tolerance around the core on each side.
    ixy =  axpos >= xscn_plt - 3 && axpos <= xend_plt + 3;
    iop =  aypos >= htop_plt - 3 && aypos <= yend_plt + 3;
    if(ixy) {
      kcur =  1;
      xpos_cur =  Math.max(xscn_plt, Math.min(xend_plt, xpos_cur));
    }

    if(iop) {
      kcur |= 2;
      ypos_cur =  Math.max(htop_plt, Math.min(yend_plt, ypos_cur));
    }
/**
 * Freq./phase zoom only, if cursor is at the axis labels
 */
    if(kcur == 1) {
      // If the cursor is only within the frequency range, it must be on the top or bottom decade
      // label row, within about half a character. Otherwise the zoom is disabled.
      if(Math.abs(aypos - ynum_top + wch2_bld - 1) > wch2_bld + 1 &&
         Math.abs(aypos - ynum_bot + wch2_bld - 1) > wch2_bld + 1) kcur = 0;
    } else if(kcur == 2) {
      xmid = xscn_plt - 4 - wchr_bld;
      // If the cursor is only within the phase range, it must be within one character of the phase
      // label column.
      if(Math.abs(axpos - xmid) >= wchr_bld && axpos <= xend_plt + 4) kcur = 0;
    }
    return kcur;
  }

/**
 * Check and correct coordinates for "dragging".
 * @return event id
 */
  private boolean chk_dxy(int axpos, int aypos) {
    xpos_cur =  axpos;
    ypos_cur =  aypos;
    return (icur_plt&3) != 0;
  }

/**
 * Event check subroutine - mouse motion w/o buttons.
 * @param axpos   x-coordinate of mouse cursor for event
 * @param aypos   y-coordinate of mouse cursor for event
 */
  private void chk_mmv(int axpos, int aypos) {
    int kcur_old;
    kcur_old =  icur_plt;
    icur_plt =  chk_mxy(axpos, aypos);
/**
 * Change cursor to cross only if in active zoom area
 */
    if(icur_plt != kcur_old) {
      if(icur_plt > 0) {
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
      } else {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }

/**
 * Create info text
 */
    if(icur_plt == 3 && (SRspCal.info || SRspCal.help)) {
      txt_pos();
    } else if((icur_plt == 1 || icur_plt == 2) && (SRspCal.help || SRspCal.info)) {
      txt_zom();
    } else {
      nnum_cur = ntxt_cur = 0;
    }
    // The plot is redrawn when the zone changes or while the cursor is in a zone, so the crosshair
    // follows the mouse.
    if(icur_plt != kcur_old || icur_plt > 0) drw_plt();
  }

/**
 * Event check subroutine - mouse button pressed.
 * <pre>
 * * (1) Left button press starts an interactive zoom.
 * * (2) Right/middle button press resets the zoom of the selected axis. </pre>
 * @param axpos   x-coordinate of mouse cursor for event
 * @param aypos   y-coordinate of mouse cursor for event
 */
  private void chk_mdn(int axpos, int aypos) {
    int lzom_plt = izom_plt;
    icur_plt =  chk_mxy(axpos, aypos); /* intercept click in plot area */
    if(icur_plt > 0) {
      if(ialt_cur) {
/**
 *   Right/middle button: Release window zoom only
 */
        izom_plt &= ~icur_plt;
        if(izom_plt != lzom_plt) idrw_plt = Math.max(2, idrw_plt);
      } else { /* xy-zoom in progress */
/**
 *   Else, keep ref. pos. for zoom cursor
 */
        xref_cur = xpos_cur;
        yref_cur = ypos_cur;
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
      }
    }
    // An alternate click, or a press outside the zones, ends the interaction at once, with no drag
    // state left behind.
    if(ialt_cur || (icur_plt&3) == 0) {
      idwn_cur = ialt_cur = idrg_cur = false;
      icur_plt = nnum_cur = ntxt_cur = 0;
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    } else {
      if(SRspCal.info || SRspCal.help) {
         if(icur_plt == 3) {
            txt_win();
         } else {
            txt_zom();
         }
      }
    }
    drw_plt();
  }

/**
 * Event check subroutine - mouse motion w/ buttons.
 * @param axpos   x-coordinate of mouse cursor for event
 * @param aypos   y-coordinate of mouse cursor for event
 */
  private void chk_mdg(int axpos, int aypos) {
    if((idrg_cur = chk_dxy(axpos, aypos)) && (SRspCal.info || SRspCal.help)) {
      if(icur_plt == 3) {
        txt_win();
      } else {
        txt_zom();
      }
    } else {
      nnum_cur = ntxt_cur = 0;
    }
    drw_plt();
  }

/**
 * Event check subroutine - mouse button release.
 * @param axpos   x-coordinate of mouse cursor for event
 * @param aypos   y-coordinate of mouse cursor for event
 */
  private void chk_mup(int axpos, int aypos) {
    // Drag distances are measured before chk_dxy replaces the position with the release point.
    // They are taken only along the axes the zone controls.
    int dxy = (icur_plt&1) != 0 ? Math.abs(xpos_cur - xref_cur) : 0;
    int dyz = (icur_plt&2) != 0 ? Math.abs(ypos_cur - yref_cur) : 0;
    idrg_cur = chk_dxy(axpos, aypos);
    if(idrg_cur) {
      // The thresholds are the same as the preview in drw_cur. A smaller drag changes nothing.
      if((icur_plt == 2 || dxy >= Math.max(20, ldec_plt / 3)) &&
         (icur_plt == 1 || dyz >= 20)) {

//       Use cursor pos.to adjust zoom
         if((icur_plt&1) != 0) {
            // The new frequency start is the left edge of the box, in decades. For example, 150 px
            // from the origin at 75 px per decade shifts it by 2 decades.
            fnmn_plt += (double)(Math.min(xpos_cur, xref_cur) - xscn_plt) / (double)ldec_plt;
            fnmx_plt = fnmn_plt + (double)dxy / (double)ldec_plt;
         }
         if((icur_plt&2) != 0) {
            // The new top phase is the upper edge of the box. The lower limit follows from the box
            // height.
            pmax_plt -= (double)(Math.min(ypos_cur, yref_cur) - htop_plt) / pfac_plt;
            pmin_plt = pmax_plt - (double)dyz / pfac_plt;
         }
/**
 *    Update plot and mark zoomed axes
 */
         idrw_plt = Math.max(2, idrw_plt);
         izom_plt |= icur_plt;
      }
    }
    idwn_cur =  ialt_cur =  idrg_cur = false;
    icur_plt = 0;
    nnum_cur = ntxt_cur = 0;
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

/**
 * Update plot and display new data limits
 */
    drw_plt();
  }

/**
 * Mouse motion events are handled by chk_mmv().
 * @param event the event
 */
  public void mouseMoved(MouseEvent event) {
    int xpos, ypos;
    xpos =  event.getX();
    ypos =  event.getY();
    idrg_cur = ialt_cur = idwn_cur = false;
    chk_mmv(xpos, ypos);
  }

/**
 * Mouse button events are handled by chk_mdn().
 * @param event the event
 */
  public void mousePressed(MouseEvent event) {
    int mask, xpos, ypos;
    xpos =  event.getX();
    ypos =  event.getY();
    mask =  event.getModifiers();
    idwn_cur =  true;
    idrg_cur =  false;
    // Right or middle button selects the reset action instead of zoom.
    ialt_cur =  (mask&(InputEvent.BUTTON3_MASK + InputEvent.BUTTON2_MASK)) != 0;
    chk_mdn(xpos, ypos);
  }

/**
 * Mouse motion events are also handled with button pressed by chk_mdg().
 * @param event the event
 */
  public void mouseDragged(MouseEvent event) {
    int mask, xpos, ypos;
    xpos =  event.getX();
    ypos =  event.getY();
    idrg_cur =  false;
    // A drag without a prior press event is treated as a press at this point.
    if(!idwn_cur) {
      idwn_cur =  true;
      mask =  event.getModifiers();
      ialt_cur =  (mask&(InputEvent.BUTTON3_MASK + InputEvent.BUTTON2_MASK)) != 0;
      chk_mdn(xpos, ypos);
    } else {
      chk_mdg(xpos, ypos);
    }
  }

/**
 * Mouse button events are handled by chk_mup().
 * @param event the event
 */
  public void mouseReleased(MouseEvent event) {
    chk_mup(event.getX(), event.getY());
  }

/**
 * Adjust info window to the size required for all lines to be printed.
 * <pre>
 * <B>NOTE: no action for ntxt_cur < 1!!!</B></pre>
 */
  private void adj_txt() {
    int wnc, i, ih;
    FontMetrics gfnt_tmp;
    wnc =  0;
    htxt_cur =  0;
    wtxt_cur =  wnum_cur =  0;
    if(ntxt_cur > 0) {
      ih = wchr_inf / 2; /* pad between left border and text */
      htxt_cur = ih + ntxt_cur * (wchr_inf + ih);
      gfnt_tmp = fmet_inf;
      for(i=0; i < ntxt_cur; i++) {
         // Lines with a number contribute label width and number width separately. Plain lines use
         // their full width.
         if(i < nnum_cur && cnum_cur[i].length() > 0) {
            wnum_cur = Math.max(wnum_cur, gfnt_tmp.stringWidth(cnum_cur[i]));
            if(ctxt_cur[i].length() > 0) wnc = Math.max(wnc, gfnt_tmp.stringWidth(ctxt_cur[i]));
         } else {
            wtxt_cur = Math.max(wtxt_cur, gfnt_tmp.stringWidth(ctxt_cur[i]));
         }
      }
      // The box is as wide as the widest plain line, or the widest label plus number, whichever is
      // larger, plus one character of padding.
      wtxt_cur = Math.max(wtxt_cur, wnc + wnum_cur) + wchr_inf;
      gfnt_tmp = null;
    }
  }

/**
 * Create zoom window info text.
 */
  private void txt_win() {
    double f_tmp, p_tmp;

    htxt_cur = 0;
    wnum_cur = wtxt_cur = 0;
    nnum_cur = ntxt_cur = 0;
    if(icur_plt != 3 || (!SRspCal.info && !SRspCal.help) || ialt_cur || (!idwn_cur && !idrg_cur)) return;

/**
 * Print header
 */
    ctxt_cur[0] = "DRAG ZOOM WINDOW";
    cnum_cur[0] = "";
    ccol_cur[0] = Color.red;
    ntxt_cur = 1;

    if(SRspCal.info) {
      f_tmp = Math.pow(10., fnmn_plt + (double)(xref_cur - xscn_plt) / (double)ldec_plt);
      p_tmp = pmax_plt - (double)(yref_cur - htop_plt) / pfac_plt;

/**
 *    If info, print ref. cursor pos. in window units.
 */
      ctxt_cur[1] = "FRQ";
      cnum_cur[1] = " = " + FmtNum.fme_dbl(f_tmp, 3, -1);
      ctxt_cur[2] = "PER";
      cnum_cur[2] = " = " + FmtNum.fme_dbl(1. / f_tmp, 3, -1);
      ctxt_cur[3] = "PHS";
      cnum_cur[3] = " = " + FmtNum.fmf_dbl(p_tmp, 3, 1);
      nnum_cur =  ntxt_cur = 4;
      ccol_cur[1] = ccol_cur[2] = ccol_cur[3] = Color.blue;

      // The thresholds are the same as on release in chk_mup.
      if(Math.abs(xpos_cur - xref_cur) >= Math.max(20, ldec_plt / 3) &&
         Math.abs(ypos_cur - yref_cur) >= 20) {
/**
 *     In addition to above, current cursor pos w/ units
 */
        f_tmp = Math.pow(10., fnmn_plt + (double)(xpos_cur - xscn_plt) / (double)ldec_plt);
        p_tmp = pmax_plt - (double)(ypos_cur - htop_plt) / pfac_plt;
        cnum_cur[1] += " / " + FmtNum.fme_dbl(f_tmp, 3, -1) + " [Hz]";
        cnum_cur[2] += " / " + FmtNum.fme_dbl(1. / f_tmp, 3, -1) + " [sec]";
        cnum_cur[3] += " / " + FmtNum.fmf_dbl(p_tmp, 3, 1) + " [deg]";

      } else {
/**
 *     If no room for current cursor pos, print unit info only
 */
        cnum_cur[1] += " [Hz]";
        cnum_cur[2] += " [sec]";
        cnum_cur[3] += " [deg]";
        ctxt_cur[4] = "ZOOM WINDOW TOO SMALL";
        ccol_cur[4] =  Color.red;
        ntxt_cur = 5;
      }
    }
    adj_txt();
    return;
  }

/**
 * Create zoom x/y info text.
 */
  private void txt_zom() {
    double f_tmp, f_tmp2;
    htxt_cur = 0;
    wnum_cur = wtxt_cur = 0;
    nnum_cur = ntxt_cur = 0;
    if(icur_plt < 1 || icur_plt > 2 || (!SRspCal.help && !idwn_cur) || (idwn_cur && !SRspCal.info && !SRspCal.help)) return;

    cnum_cur[0] = "";
    ccol_cur[0] = Color.red;
    ntxt_cur = 1;

/**
 * Drag info for zoom in progress
 */
    if(idwn_cur) {
      ctxt_cur[0] = "DRAG " + (icur_plt == 1 ? "FREQ" : "PHAS") + " ZOOM";
    
      if(SRspCal.info) {
        if(icur_plt == 1) {
          f_tmp = Math.pow(10., fnmn_plt + (double)(xref_cur - xscn_plt) / (double)ldec_plt);
          ctxt_cur[1] = "FRQ";
          cnum_cur[1] = " = " + FmtNum.fme_dbl(f_tmp, 3, -1);
          ctxt_cur[2] = "PER";
          cnum_cur[2] = " = " + FmtNum.fme_dbl(1. / f_tmp, 3, -1);
          ccol_cur[1] = ccol_cur[2] = Color.blue;
          nnum_cur = 3;
          ntxt_cur = 3;
        } else {
          f_tmp = pmax_plt - (double)(yref_cur - htop_plt) / pfac_plt;
          ctxt_cur[1] = "PHS";
          cnum_cur[1] = " = " + FmtNum.fmf_dbl(f_tmp, 3, 1);
          ccol_cur[1] = Color.blue;
          nnum_cur = 2;
          ntxt_cur = 2;
        }
        
        if(icur_plt == 1 &&
            Math.abs(xpos_cur - xref_cur) >= Math.max(20, ldec_plt / 3)) {
          f_tmp = Math.pow(10., fnmn_plt + (double)(xpos_cur - xscn_plt) / (double)ldec_plt);
          cnum_cur[1] += " / " + FmtNum.fme_dbl(f_tmp, 3, -1);
          cnum_cur[2] += " / " + FmtNum.fme_dbl(1. / f_tmp, 3, -1);
        } else if(icur_plt == 2 &&
                Math.abs(ypos_cur - yref_cur) >= 20) {
          f_tmp = pmax_plt - (double)(ypos_cur - htop_plt) / pfac_plt;
          cnum_cur[1] += " / " + FmtNum.fmf_dbl(f_tmp, 3, 1);
        } else {
          // This appends a warning line after the last info line, which is index 3 or 2.
          ctxt_cur[ntxt_cur] = (icur_plt == 1 ? "FREQ" : "PHAS");
          ctxt_cur[ntxt_cur] += " WINDOW TOO SMALL";
          ccol_cur[ntxt_cur++] =  Color.red;
        }
        if(icur_plt == 1) {
          cnum_cur[1] += " [Hz]";
          cnum_cur[2] += " [sec]";
        } else {
          cnum_cur[1] += " [deg]";
        }
      }
/**
 * Set/reset help for zoom
 */
    } else {
      ctxt_cur[0] = "LFT  => SET " + (icur_plt == 1 ? "FREQ" : "PHAS") + " WIND";
      if((icur_plt&izom_plt) != 0) {
        ctxt_cur[1] = "RGT => RES " + (icur_plt == 1 ? "FREQ" : "PHAS") + " WIND";
        cnum_cur[1] = "";
        ccol_cur[1] = Color.red;
        ntxt_cur = 2;

        if(SRspCal.info) {
          // With info, "WIND" becomes "WINDOW", and the reset line gains " TO" before the limits.
          ctxt_cur[0] += 'O';
          ctxt_cur[0] += 'W';
          ctxt_cur[1] += 'O';
          ctxt_cur[1] += 'W';
          ctxt_cur[1] += " TO";
          if(icur_plt == 1) {
            f_tmp = Math.pow(10., fnmn_fct);
            f_tmp2 = Math.pow(10., fnmx_fct);
            ctxt_cur[2] = "FRQ";
            cnum_cur[2] = " = " + FmtNum.fme_dbl(f_tmp, 3, -1) + " / " +
                   FmtNum.fme_dbl(f_tmp2, 3, -1) + " [Hz]";
            ctxt_cur[3] = "PER";
            cnum_cur[3] = " = " + FmtNum.fme_dbl(1. / f_tmp, 3, -1) + " / " +
                   FmtNum.fme_dbl(1. / f_tmp2, 3, -1) + " [sec]";
            ccol_cur[2] = ccol_cur[3] = Color.blue;
            nnum_cur = 4;
            ntxt_cur = 4;
          } else {
            ctxt_cur[2] = "PHS";
            // The phase reset target is the padded un-zoomed window computed in scl_plt.
            cnum_cur[2] = " = " + FmtNum.fmf_dbl(pmin_fct - delp_fct, 3, 1) + " / " +
                   FmtNum.fmf_dbl(pmax_fct + delp_fct, 3, 1) + " [deg]";
            ccol_cur[2] = Color.blue;
            nnum_cur = 3;
            ntxt_cur = 3;
          }
        }
      }
    }
    adj_txt();
    return;
  }

/**
 * Create position info text.
 */
  private void txt_pos() {
    double f_tmp, p_tmp;

    htxt_cur = 0;
    wnum_cur = wtxt_cur = 0;
    nnum_cur = ntxt_cur = 0;
    if(icur_plt != 3 || (!SRspCal.info && !SRspCal.help) || idwn_cur || idrg_cur) return;

//    Test for info option, print cursor pos. info
    if(SRspCal.info) {
      f_tmp = Math.pow(10., fnmn_plt + (double)(xpos_cur - xscn_plt) / (double)ldec_plt);
      p_tmp = pmax_plt - (double)(ypos_cur - htop_plt) / pfac_plt;
      ctxt_cur[0] = "FRQ";
      cnum_cur[0] = " = " + FmtNum.fme_dbl(f_tmp, 3, -1) + " [Hz]";
      ctxt_cur[1] = "PER";
      cnum_cur[1] = " = " + FmtNum.fme_dbl(1. / f_tmp, 3, -1) + " [sec]";
      ctxt_cur[2] = "PHS";
      cnum_cur[2] = " = " + FmtNum.fmf_dbl(p_tmp, 3, 1) + " [deg]";
      ccol_cur[2] = ccol_cur[1] = ccol_cur[0] = Color.blue;
      nnum_cur = 3;
      ntxt_cur = 3;
    }

//     Test for help option
    if(SRspCal.help) {
      ctxt_cur[ntxt_cur] = "LFT  => SET ZOOM WIND";
      ccol_cur[ntxt_cur++] =  Color.red;

//    Test for f/y zoom, print help info and assoc. action
      if(izom_plt != 0) {
        ctxt_cur[ntxt_cur] = "RGT => RES "
                 + (izom_plt == 3 ? "ZOOM WIND" : ((izom_plt == 1 ? "FREQ" : "PHAS") + " ZOOM"));
        ccol_cur[ntxt_cur++] =  Color.red;
      }
    }
    adj_txt();
    return;
  }
}
