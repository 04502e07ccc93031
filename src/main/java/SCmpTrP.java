/*
 * Plots an input amplitude trace from TrcCal and up to four function channels computed through
 * FctCal as stacked bands in an off-screen image, then copies that image to the panel and overlays
 * cursor marks and help text. Drawing is staged by idrw_plt: drw_plt runs set_dim, scl_plt and
 * drw_bgd (grid in grd_bgd, traces in fct_bgd) as far as the level requires, then paint. Mouse
 * handlers sort the pointer into zones and turn press, drag and release into time or amplitude
 * zooms, zoom resets and input-trace toggling. Callers start with new_plt, refresh with upd_plt
 * and call fin_plt to release the graphics.
 */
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
 * Registers itself in the constructor as mouse, mouse-motion and component listener, so the
 * handlers below run on this panel's own AWT events; the layout constants, polyline buffers and
 * per-channel scale arrays are static and so shared by every instance, all other state is per
 * instance.
 */
public class SCmpTrP extends PanEvL 
{
   final static boolean ITST = false ;
   
   /**
    * Cursor shapes set by chk_mmv and the press and release handlers: hand over the info box,
    * crosshair over a plot zone, default elsewhere.
    */
   final static Cursor HAND      = new Cursor ( Cursor.HAND_CURSOR ) ;
   final static Cursor CROSSHAIR = new Cursor ( Cursor.CROSSHAIR_CURSOR ) ;
   final static Cursor DEFAULT   = new Cursor ( Cursor.DEFAULT_CURSOR ) ;
   final static int    JGAL      = 3 ; 
   
   /**
    * Supplies channel status bits, the sample interval, the help and info switches and the
    * per-sample channel results; set once in the constructor.
    */
   FctCal        fcal       = null ;
   /**
    * Tick-step helper; scl_plt reads its rdel after scl_lns as the time grid step.
    */
   LinScl        scal_plt   = null ;
   /**
    * The image holds grid and traces; igrf_bgd draws into it and igrf_pan is the panel's context
    * through which paint copies it, and set_dim recreates both on resize.
    */
   Image         iscn_bgd   = null ;
   Graphics      igrf_pan   = null ;
   Graphics      igrf_bgd   = null ;
   Dimension     adim_pan   = null ;
   /**
    * Bold font for labels, tick numbers and the info-box text; the width of its "M", wchr_bld, is
    * the unit for most text offsets.
    */
   int           hfnt_bld   = 10 ;               
   Font          font_bld   = new Font ( "SansSerif", Font.BOLD, hfnt_bld ) ;
   FontMetrics   fmet_bld ;
   int           wchr_bld, wch2_bld ;
   int           hfnt_tic   = 8 ;               
   Font          font_tic   = new Font ( "SansSerif", Font.BOLD, hfnt_tic ) ;
   FontMetrics   fmet_tic ;
   int           wchr_tic, wch2_tic ;
   /**
    * Plain font for the hover and drag text outside the info box.
    */
   int           hfnt_inf   = 10 ;               
   Font          font_inf   = new Font ( "SansSerif", Font.PLAIN, hfnt_inf ) ;
   FontMetrics   fmet_inf ;
   int           wchr_inf, wch2_inf ;
   final static int wlft_pan =  0 ;
   final static int wrgt_pan =  0 ;
   final static int htop_pan =  0 ;
   final static int hbot_pan =  0 ;
   /**
    * Minimum plot area; with the margins below it gives the minimum panel size set_dim enforces.
    */
   final static int wmin_plt = 160 ; 
   final static int hmin_plt = 175 ;
   /**
    * Margins around the plot; xscn_plt and yscn_plt equal the left and top margins, so the plot's
    * top-left corner sits right after them.
    */
   final static int wlft_plt =  40 ;
   final static int wrgt_plt =  10 ;
   final static int htop_plt =  65 ;
   final static int hbot_plt =  20 ;
   final static int xscn_plt =  40 ;
   final static int yscn_plt =  65 ;  
   /**
    * Margins total 50 by 85 pixels, the minimum panel is 210 by 260, and the initial size in
    * integer arithmetic is 210 + 168 + 60 = 438 by 260 + 86 + 55 = 401.
    */
   static int woff_pan = wlft_plt + wrgt_plt ;
   static int hoff_pan = htop_plt + hbot_plt ;
   static int wmin_pan = woff_pan + wmin_plt ;
   static int hmin_pan = hoff_pan + hmin_plt ;
   static int wini_pan = wmin_pan + 4 * wmin_pan / 5 + 60 ;
   static int hini_pan = hmin_pan     +   hmin_pan / 3 + 55 ;
   /**
    * Current panel size; set_dim replaces it from getSize, clamped to the minimum.
    */
   int          wscn_pan = wini_pan ;
   int          hscn_pan = hini_pan ;
   /**
    * Plot area size, recomputed in scl_plt as panel size minus margins.
    */
   int          wscn_plt = 215 ;
   int          hscn_plt = 230 ;  
   /**
    * Redraw level read by drw_plt: 3 rebuilds the image, 2 rescales, 1 redraws the background, 0
    * only repaints; each stage that runs leaves it one lower, and callers raise it with Math.max
    * so a deeper pending redraw is kept.
    */
   int          idrw_plt = 3 ;
   /**
    * Pointer zone from chk_mxy: 0 none, 1 time number strip, 2 amplitude label column, 3 plot
    * area, 4 info box; bits 1 and 2 also name the axes a drag zoom acts on.
    */
   int          icur_plt = 0 ;  
   /**
    * Forces set_dim on the first drw_plt, before any image exists.
    */
   boolean      inew_pan = true ; 
   /**
    * idwn_cur is set while a button is held, ialt_cur when that button is 2 or 3, idrg_cur while a
    * drag in zones 1 to 3 is live.
    */
   boolean      idwn_cur = false ;
   boolean      ialt_cur = false ;
   boolean      idrg_cur = false ; 
   /**
    * xpos_cur and ypos_cur follow the pointer; xref_cur and yref_cur keep the press point a drag
    * is measured from.
    */
   int          xpos_cur, ypos_cur ;
   int          xref_cur, yref_cur ;
   /**
    * Line counts and box size of the overlay text; adj_txt sets the widths and height.
    */
   int          ntxt_cur, nnum_cur ;
   int          wtxt_cur, wnum_cur, htxt_cur ;
   /**
    * Overlay text per line: label, right-hand number and colour, filled by the txt_ methods and
    * drawn by txt_cur; txt_fct uses at most seven of the eight slots (header, four channels,
    * input, help).
    */
   String      [] ctxt_cur = new String [8] ;
   String      [] cnum_cur = new String [8] ;
   Color       [] ccol_cur = new Color  [8] ;
   /**
    * Pixel layout from the constructor and scl_plt: plot right and bottom edges, the axis title
    * baseline and the baselines of the time numbers above and below the plot.
    */
   int          xend_plt, yend_plt, yaxs_top, ynum_top, ynum_bot ;
   /**
    * Bounds of the clickable FCT info box left of the source labels.
    */
   int          xinf_plt, yinf_plt, winf_plt, hinf_plt ; 
   /**
    * ntfr_plt is the number of fraction digits in time tick labels.
    */
   int          nafr_plt, ntfr_plt ;
   /**
    * Visible amplitude range in band units, its length, pixels per unit and the grid step of 0.5.
    */
   double       amin_plt, amax_plt, alen_plt, afac_plt, dasc_plt ;
   /**
    * Visible time range in seconds, its length, pixels per second and the tick step in display
    * units.
    */
   double       tmin_plt, tmax_plt, tlen_plt, tfac_plt, dtsc_plt ;
   /**
    * Static polyline buffers shared by every instance; fct_bgd flushes each trace in chunks of at
    * most 256 points.
    */
   final static int MPOL_PLT = 256 ;
   static int [] xpol_plt = new int [MPOL_PLT] ;
   static int [] ypol_plt = new int [MPOL_PLT] ;
   int          npol_plt = 0 ; 
   /**
    * Whether the input trace takes the bottom band; set by clicks on the info box and cleared by
    * scl_plt while TrcCal.iamx is not positive.
    */
   boolean      disp_inp = true ;
   /**
    * Input gains copied from TrcCal in scl_plt; they scale the input trace and turn its band
    * offsets into micrometres in the text.
    */
   double       rfac_inp = 1.0, rzom_inp = 1.0 ;
   /**
    * imsk_plt holds the channel bits to plot, ntrc_plt the bands in use, izom_plt bit 1 for time
    * zoom and bit 2 for amplitude zoom.
    */
   int          imsk_plt = 0 , ntrc_plt = 0, izom_plt = 0 ;
   /**
    * Unzoomed time range and default amplitude range, with dela_fct as the margin added above and
    * below.
    */
   double       tmin_fct, tmax_fct, amin_fct, amax_fct, dela_fct ;
   /**
    * Static per-channel arrays indexed 0 to 3: rscl divides a channel's output before plotting,
    * rzom multiplies its input sample, ascl times rscl is full scale in unit cdsc, and czom is a
    * zoom label shown when not empty.
    */
   static double[] rscl_fct = new double [ 4 ] ;
   static double[] rzom_fct = new double [ 4 ] ;
   static double[] ascl_fct = new double [ 4 ] ;
   static String[] czom_fct = new String [ 4 ] ;
   static String[] cdsc_fct = new String [ 4 ] ;
   /**
    * Selected channel numbers packed in ascending order from index 0 and padded with -1; band k
    * counted from the bottom maps to inum_fct[ntrc_plt - k].
    */
   int [] inum_fct = new int [ 4 ] ;  


   /**
    * Time display unit: seconds, or minutes once the visible end passes 300 s; qdim_tim converts
    * seconds into that unit.
    */
   int    idim_tim = 0 ;
   String cdim_tim = "[sec]" ;
   double qdim_tim = 1 ;
   /**
    * False until the first drw_bgd finishes, so the first background holds only the grid, without
    * traces.
    */
   boolean iini ;
   


  /**
   * Measures the fonts to place the axis title, tick rows and info box, listens to its own mouse
   * and resize events and sizes itself to 438 by 401; the first drw_plt then builds the image
   * because inew_pan is set.
   */
  public SCmpTrP ( FctCal fcal_ref )
  {  super () ;
     fcal = fcal_ref ;
     iini = false ;
     imsk_plt = 0 ;
     fmet_bld = getFontMetrics ( font_bld ) ;
     wchr_bld = fmet_bld.stringWidth ( "M" ) ;
     wch2_bld = wchr_bld / 2 ;
     // Axis title baseline sits two character widths plus 2 pixels above the plot top.
     yaxs_top = ( htop_plt - 2 * wchr_bld ) - 2 ;
     // Time numbers above the plot sit 6 pixels over its top edge at 65.
     ynum_top = 59 ;
     // Info box is as wide as "INF" plus one character, ends one character left of the plot margin
     // and sits six characters above the plot top.
     winf_plt = fmet_bld.stringWidth ( "INF" ) + wchr_bld ;
     hinf_plt = wchr_bld + wch2_bld ;
     xinf_plt = wlft_plt - winf_plt - wchr_bld ;
     yinf_plt = htop_plt - 6 * wchr_bld ;
     fmet_inf = getFontMetrics ( font_inf ) ;
     wchr_inf = fmet_inf.stringWidth ( "M" ) ;
     wch2_inf = wchr_inf / 2 ;
     fmet_tic = getFontMetrics ( font_tic ) ;
     wchr_tic = fmet_tic.stringWidth ( "M" ) ;
     wch2_tic = wchr_tic / 2 ;
     addMouseMotionListener ( this ) ;
     addMouseListener       ( this ) ;
     addComponentListener   ( this ) ;
     adim_pan = new Dimension ( wscn_pan , hscn_pan ) ;
     scal_plt = new LinScl () ;
     setSize    ( wscn_pan, hscn_pan ) ;    
     setVisible ( true ) ;
     //---
     inew_pan = true ;
     idrw_plt = 3 ;
  }



  /**
   * Starts a plot for mask imsk, keeping only bits within 0x7f00 that TrcCal.irmx and fcal.ista
   * also allow; with none left, mask and zoom are cleared. Otherwise the low two bits of izom
   * choose which current zoom flags survive and bits 0x30 set flags: izom 0x13 keeps both flags
   * and sets the time zoom, izom 0 clears both.
   */
  public void new_plt ( int imsk, int izom )
  {  if ( (  imsk_plt = TrcCal.irmx & fcal.ista & imsk & 0x7f00 ) == 0 )
     {  izom_plt = 0 ; imsk_plt = 0 ; }
     else
     {  izom_plt = izom_plt & izom & 3 ;
        izom_plt = izom_plt | (( izom & 0x30 ) / 16 ) ;
     }
     //---
     idrw_plt = Math.max ( 2, idrw_plt ) ;
     //---
     drw_plt () ;
  }
  

  
  /**
   * Refreshes the plot for a new mask; with no mask yet it goes through new_plt first, which also
   * clears zoom. It returns without drawing only when the new mask is empty and TrcCal.iamx is
   * below 2.
   */
  public void upd_plt ( int imsk )
  {  if ( imsk_plt == 0 ) { new_plt  (imsk, 0 ) ; }
     if ( ( imsk_plt = TrcCal.irmx & fcal.ista & imsk & 0x7f00 ) == 0
                                                     && TrcCal.iamx < 2 ) return ; 
     idrw_plt = Math.max ( 2, idrw_plt ) ;
     drw_plt () ;
  }



  /**
   * Hides the panel and drops both contexts and the image; drw_plt can only rebuild them through
   * set_dim, which runs when inew_pan is set or idrw_plt is above 2.
   */
  public void fin_plt ()
  {  setVisible ( false ) ;
     if ( igrf_bgd instanceof Graphics ) igrf_bgd.dispose () ;
     if ( igrf_pan instanceof Graphics ) igrf_pan.dispose () ;
     igrf_bgd = null ;
     igrf_pan = null ;
     iscn_bgd = null ;
  }


  // --- display panel



  private void scl_plt ()
  {  xend_plt  = xscn_plt + ( wscn_plt = wscn_pan - woff_pan ) ;
     yend_plt  = yscn_plt + ( hscn_plt = hscn_pan - hoff_pan ) ;
     ynum_bot  = yend_plt + 4 + wchr_bld ;
     // Any hover zone is dropped because pixel positions change.
     icur_plt  = 0 ;
     // Full time range covers msmp samples of delt from TrcCal.toff; it replaces the visible range
     // unless time zoom is on.
     tmin_fct  =           TrcCal.toff   ;
     tmax_fct  = tmin_fct + TrcCal.msmp * TrcCal.delt ;

     if ( ( ( izom_plt & 1 ) == 0 ) ) 
     {  tmin_plt  = tmin_fct ;
        tmax_plt  = tmax_fct ;
     }

     // Default range before the zoom branch; it stays -1 to 1 while the amplitude zoom flag is
     // set.
     amax_fct  =   1  ;
     amin_fct  = -(amax_fct) ;
     ntrc_plt  =  0 ;
     // Counts selected channels and packs their numbers; the write index ntrc_plt never passes
     // ichn, so the -1 set for each later index cannot erase an entry already stored.
     for ( int ichn = 0; ichn < 4; ichn++ )
     {  inum_fct [ichn] = -1 ;     
        if ( ( TrcCal.irmx & imsk_plt & FctCal.mskt[ichn][1] ) != 0 ) inum_fct [ntrc_plt++] = ichn ;
     }
   
     rfac_inp  = TrcCal.atfc ;
     rzom_inp  = TrcCal.rscl ;

     // The input trace adds a band only while wanted and TrcCal.iamx is positive; the &= keeps it
     // hidden once cleared.
     if ( disp_inp &= TrcCal.iamx > 0 ) ntrc_plt++ ;
     dela_fct  =  0.05 ;
     // Unzoomed, bands sit at baselines 1 to ntrc_plt with half a unit plus a 0.05 margin each
     // side: three traces give -0.05 to 4.05. With amplitude zoom the current range is kept, and
     // the centring below leaves it unchanged.
     if ( ( ( izom_plt & 2 ) == 0 ) ) 
     {  amax_plt = amax_fct = ntrc_plt + 1 ;
        amin_plt = amin_fct  = 0  ;
        alen_plt = amax_plt - amin_plt + 2 * dela_fct ;
     } 
     else { alen_plt  = amax_plt - amin_plt ; }
     amin_plt = 0.5 * ( amax_plt + amin_plt - alen_plt ) ;
     amax_plt = amin_plt + alen_plt ;
     // Pixels per amplitude unit; one band's full scale spans afac_plt pixels.
     afac_plt  = ( double ) hscn_plt / alen_plt ;
     dasc_plt  =  0.5 ;
     // Keeps the time range non-empty and its start no further left than -tmax_plt: tmax 10 with
     // tmin -20 gives tmin -10, and tmin 12 becomes 9.999.
     tmax_plt  = Math.max ( 0.001, tmax_plt ) ;
     tmin_plt  = Math.min ( tmax_plt - 0.001, Math.max ( -(tmax_plt), tmin_plt ) ) ;
     tlen_plt  = tmax_plt - tmin_plt ;
     tfac_plt  = ( double ) wscn_plt / tlen_plt ;
     // A visible end above 300 s switches labels and tick values to minutes.
     if ( ( idim_tim = tmax_plt > 300 ? 1 : 0 ) > 0 )
     {  cdim_tim = "[min]" ; qdim_tim = 1 / 60. ; }
        else
        {  cdim_tim = "[sec]" ; qdim_tim = 1 ; } ;
     // Tick step is chosen in display units; ntfr_plt is 0 for steps above 0.9, otherwise taken
     // from FmtNum.log_10 of the step.
     scal_plt.scl_lns ( tmin_plt * qdim_tim ,
                        tmax_plt * qdim_tim, -1, 20 ) ;
     dtsc_plt  = scal_plt.rdel ;
     ntfr_plt  = ( dtsc_plt > 0.9 ) ? 0 : 1 - ( int ) FmtNum.log_10 ( dtsc_plt ) ;
     //---
     idrw_plt  = 1 ; 
  }



  /**
   * Draws light grey guide lines across the plot for the zone's axes; while a button is held it
   * adds the press point and dark grey marks, with boxes and paired lines only once the drag
   * reaches 20 pixels, the minimum chk_mup needs to zoom.
   */
  private void drw_cur ( Graphics igrf_ref )
  {  if ( ( icur_plt & 3 ) == 0 ) return ;
     if ( !( igrf_ref instanceof Graphics ) ) return ;
     igrf_ref.setColor ( Color.lightGray ) ;
     if ( ( icur_plt & 1 ) != 0 ) igrf_ref.drawLine  ( xpos_cur , yscn_plt - 2, 
                                         xpos_cur , yend_plt + 2 ) ;
     if ( ( icur_plt & 2 ) != 0 ) igrf_ref.drawLine  ( xscn_plt - 2 , ypos_cur , 
                                         xend_plt + 2 , ypos_cur ) ;
     //---
     if ( !idwn_cur ) return ;
     if ( ( icur_plt & 1 ) != 0 ) igrf_ref.drawLine  ( xref_cur , yscn_plt - 2, 
                                            xref_cur , yend_plt + 2 ) ;
     if ( ( icur_plt & 2 ) != 0 ) igrf_ref.drawLine  ( xscn_plt - 2 , yref_cur , 
                                                  xend_plt + 2 , yref_cur ) ;

     int xdif_cur = Math.abs ( xpos_cur - xref_cur ) ;
     int ydif_cur = Math.abs ( ypos_cur - yref_cur ) ;
     igrf_ref.setColor ( Color.darkGray ) ;
     // Zone 3 marks the press point with a small circle and the zoom window with a rectangle.
     if ( icur_plt == 3 ) 
     {  igrf_ref.drawOval ( xref_cur - 3 , yref_cur - 3 , 6 , 6 ) ;
        if ( idrg_cur && xdif_cur >= 20 && ydif_cur >= 20 )
                  igrf_ref.drawRect ( Math.min ( xpos_cur , xref_cur ) , 
                               Math.min ( ypos_cur , yref_cur ), xdif_cur, ydif_cur ) ;
     }
     else if ( icur_plt == 2 )
     {  int xtic_pan = (xscn_plt - 4) - 3 * wchr_bld ;
        if ( idrg_cur  && ydif_cur >= 20 )
        {  igrf_ref.drawLine ( xscn_plt - 2, ypos_cur, xend_plt + 2, ypos_cur ) ;
           igrf_ref.drawLine ( xscn_plt - 2, yref_cur, xend_plt + 2, yref_cur ) ;
           igrf_ref.drawRect ( xtic_pan   , Math.min ( yref_cur, ypos_cur )   , 
                               wchr_bld + 2, ydif_cur ) ; 
        }
        else igrf_ref.drawLine ( xtic_pan   , yref_cur, 
                                 xtic_pan   + wchr_bld + 2, yref_cur ) ;
     }
     else
     {  int ytst_cur = ynum_top - wchr_bld ;
        int ytsb_cur = ynum_bot - wchr_bld ; 
        if ( idrg_cur && xdif_cur >= 20 )
        {  igrf_ref.drawLine ( xpos_cur , yscn_plt - 2, 
                               xpos_cur , yend_plt + 2 ) ;
           igrf_ref.drawLine ( xref_cur , yscn_plt - 2, 
                               xref_cur , yend_plt + 2 ) ;
           igrf_ref.drawRect ( Math.min ( xpos_cur , xref_cur ) , ytst_cur, 
                               xdif_cur, wchr_bld + 2 ) ; 
           igrf_ref.drawRect ( Math.min ( xpos_cur , xref_cur ) , ytsb_cur, 
                               xdif_cur, wchr_bld + 2 ) ; 
        }
        else 
        {  igrf_ref.drawLine ( xref_cur   , ytst_cur, 
                               xref_cur   , ytst_cur + wchr_bld + 2 ) ; 
           igrf_ref.drawLine ( xref_cur   , ytsb_cur, 
                               xref_cur   , ytsb_cur + wchr_bld + 2 ) ;  
        }
     }
  }



  /**
   * Draws the overlay box; hover and drag text needs fcal.help or fcal.info, while info-box text
   * (zone 4) shows regardless. Labels start half a gap inside the left edge and numbers share one
   * column placed from the widths adj_txt computed.
   */
  private void txt_cur ( Graphics igrf_ref )
  {  if ( ntxt_cur  <  1 || icur_plt <  1 || 
                  ( icur_plt != 4 && !fcal.help && !fcal.info ) ) return ;
     if ( !( igrf_ref instanceof Graphics ) ) return ;
     int wgap_cur = ( icur_plt == 4 ) ? wchr_bld : wchr_inf ;
     int hgap_cur = wgap_cur / 2 ;
     igrf_ref.setFont  ( ( icur_plt == 4 ) ? font_bld : font_inf ) ;
     int xtxt_cur, ytxt_cur ;
     // Box goes opposite the pointer: a pointer in the lower half puts it at the top, a pointer in
     // the right half puts it at the left.
     if ( icur_plt != 4 )
     {  ytxt_cur = (ypos_cur > yscn_plt + hscn_plt / 2) ? yscn_plt + hgap_cur : yend_plt - hgap_cur - htxt_cur ;
        xtxt_cur = (xpos_cur > xscn_plt +    wscn_plt / 2) ? xscn_plt + hgap_cur : xend_plt - hgap_cur - wtxt_cur ; 
     }
     else { ytxt_cur = yinf_plt ; xtxt_cur = xscn_plt ; }
     igrf_ref.setColor ( ( icur_plt == 4 ) ? Color.white : Color.yellow ) ; 
     igrf_ref.fillRect ( xtxt_cur, ytxt_cur, wtxt_cur, htxt_cur ) ; 
     // Zone values of 16 and above encode a band counted from the bottom; its frame takes that
     // trace's colour, using the same band-to-channel mapping as txt_pos.
     int itrc_cur = icur_plt / 16 ;
     if ( itrc_cur > 0 )
     {  if ( disp_inp && itrc_cur == 1 ) igrf_ref.setColor ( FctCal.coli ) ;
          else igrf_ref.setColor ( FctCal.colt[inum_fct[ntrc_plt - itrc_cur]][1] ) ;
     }
     else igrf_ref.setColor ( ( icur_plt == 4 ) ? Color.blue : Color.red ) ;
     igrf_ref.drawRect ( xtxt_cur, ytxt_cur, wtxt_cur, htxt_cur ) ;
     if ( icur_plt == 4 || itrc_cur > 0 )
        igrf_ref.drawRect ( xtxt_cur - 1, ytxt_cur - 1, wtxt_cur + 2, htxt_cur + 2 ) ;
     int xlin_cur = xtxt_cur + hgap_cur ;
     // Line k sits k + 1 line steps below the box top, the same step adj_txt uses for the height.
     for ( int ityp_cur = 0; ityp_cur < ntxt_cur; ityp_cur++ )
     {  igrf_ref.setColor ( ccol_cur[ityp_cur] ) ;
        igrf_ref.drawString ( ctxt_cur[ityp_cur],
                              xlin_cur , ytxt_cur + ( ityp_cur + 1 ) * ( wgap_cur + hgap_cur ) ) ; 
     }
     xtxt_cur = xlin_cur + ( wtxt_cur - wnum_cur - wgap_cur ) ;
     igrf_ref.setColor ( Color.black ) ;
     for ( int ityp_cur= 0; ityp_cur < nnum_cur; ityp_cur++ )
     {  igrf_ref.drawString ( cnum_cur[ityp_cur],
                              xtxt_cur, ytxt_cur + ( ityp_cur + 1 ) * ( wgap_cur + hgap_cur ) ) ; 
     }
  }



  /**
   * Runs only the stages the level needs, then copies the image: a resize at level 3 runs them
   * all, a hover at level 0 only repaints the overlay.
   */
  private void drw_plt ()
  {  if ( ( inew_pan || idrw_plt > 2 ) ) set_dim () ;
     if ( idrw_plt > 1 ) scl_plt () ;
     if ( idrw_plt > 0 ) drw_bgd () ;
     paint ( igrf_pan ) ;
  }



  /**
   * Writes a message in a yellow box with a red double frame centred on the plot, straight onto
   * the panel rather than the image, so the next paint covers it.
   */
  private void dsp_err ( String cerr_plt )
  {  if ( !( igrf_pan instanceof Graphics ) ) return ;
     if ( !( cerr_plt instanceof String ) ) return ;
     igrf_pan.setFont ( font_bld ) ;
     int wbox_plt = fmet_bld.stringWidth ( cerr_plt ) + 2 * wchr_bld ;
     int xbox_plt = ( xscn_plt + xend_plt - wbox_plt ) / 2 ;
     int ybox_plt = ( yscn_plt + yend_plt ) / 2 ;
     igrf_pan.setColor ( Color.yellow ) ;
     igrf_pan.fillRect ( xbox_plt, ybox_plt, wbox_plt, 2 * wchr_bld ) ; 
     igrf_pan.setColor ( Color.red ) ;
     igrf_pan.drawRect ( xbox_plt, ybox_plt, wbox_plt       , 2 * wchr_bld ) ; 
     igrf_pan.drawRect ( xbox_plt + 1, ybox_plt + 1, wbox_plt - 2, 2 * wchr_bld - 2 ) ; 
     igrf_pan.drawString ( cerr_plt,         xbox_plt + wchr_bld,
                                     ybox_plt + wchr_bld + wch2_bld ) ;
  }



  /**
   * Draws traces into the image, one band each with baselines 1, 2, ... from the bottom: the input
   * trace first when shown, then the selected channels from 3 down to 0. Channel samples pass
   * through fcal.frc_rec, values are scaled so 1 reaches the next baseline, and each trace is a
   * clipped polyline. Afterwards the zoom flags are recomputed from the visible ranges.
   */
  private void fct_bgd ()
  {  if ( ( fcal.ista & TrcCal.irmx & imsk_plt ) == 0 && 
                              ( !disp_inp || TrcCal.iamx < 1 ) ) return ;
     if ( !( igrf_bgd instanceof Graphics ) ) return ;
     //---
     if ( ( tmax_plt - tmin_plt ) / fcal.delt > 500 )
        dsp_err ( "! ! !   P L E A S E   W A I T   ! ! !" ) ;
     int ichn_trc, imin_trc = 3, idel_trc = -1 ;
     double amin_trc = 1, targ_trc, ramp_trc ;
     fcal.frc_res ( imsk_plt )  ;
     double amax_trc ; int ybeg_trc ;  
     // Each trace is clipped to one unit above and below its baseline, trimmed to the plot area.
     int hsiz_trc = Math.round ( ( float ) afac_plt )  ;
     // input trace (-2) first, then the function channels from 3 down to 0
     for ( ichn_trc = ( disp_inp ? -2 : imin_trc );
           ichn_trc == -2 || ichn_trc >= 0 && ichn_trc < 4; 
           ichn_trc = (  ichn_trc == -2 ) ? imin_trc : ichn_trc + idel_trc )
     {  if ( ichn_trc != -2 && ( imsk_plt & FctCal.mskt[ichn_trc][1] ) == 0 ) continue ; 
        ybeg_trc = yscn_plt - Math.round ( ( float ) ( ( amin_trc - amax_plt ) * afac_plt ) )  ;
        int ystr_trc = Math.max ( yscn_plt, ybeg_trc - hsiz_trc )  ;
        int hfil_trc = Math.min ( 2 * hsiz_trc, 
                                  Math.min ( yend_plt, ybeg_trc + hsiz_trc ) - ystr_trc ) ;
        if ( hfil_trc > 0 )
        {  igrf_bgd.clipRect ( xscn_plt, ystr_trc, wscn_plt, hfil_trc ) ;            
           igrf_bgd.setColor ( ( ichn_trc == -2 ) ? FctCal.coli : FctCal.colt[ichn_trc][1] ) ;  
           // Point 0 starts 32000 pixels left on the baseline, so the first segment enters from
           // outside the clip; each later flush carries the last point into slot 0 so the line
           // stays joined.
           xpol_plt [0] = xscn_plt - 32000 ; 
           ypol_plt [0] = ybeg_trc ; int npol_trc = 1 ;
           // Reading starts up to 1000 samples before the visible start, clamped at 0; those
           // samples still pass through frc_rec, but points left of the plot are not stored.
           int isam_trc = Math.max ( 0, ( int ) ( ( tmin_plt - TrcCal.toff ) / fcal.delt ) - 1000 ) ;
           boolean ipol_trc = false ;
           // The input is scaled by its two gains; a channel's output is divided by rscl_fct and
           // its input sample multiplied by rzom_fct.
           double fext_trc = ( ichn_trc == -2 ) ?            rzom_inp * rfac_inp : 1 / rscl_fct[ichn_trc] ;
           double fzom_trc = ( ichn_trc == -2 ) ?            1 : rzom_fct[ichn_trc] ;
           //---
           if ( isam_trc < TrcCal.msmp ) fcal.frc_res ( ichn_trc, fzom_trc * TrcCal.trc_amp ( isam_trc ), 0 ) ; 
           while ( ! ipol_trc )
           {  while ( ( ! ipol_trc ) && npol_trc < MPOL_PLT && isam_trc < TrcCal.msmp )
              {  ramp_trc = TrcCal.trc_amp ( isam_trc  ) ; 
                 // Sample time is read from TrcCal.tsmp after the trc_amp call for this sample.
                 targ_trc = TrcCal.tsmp ;
                 amax_trc = amin_trc 
                            + ( ( ichn_trc == -2 ) ? ramp_trc : fcal.frc_rec ( ichn_trc, fzom_trc * ramp_trc ) ) * fext_trc ;  
                 isam_trc++ ;   
                 int xpos_trc = xscn_plt + Math.round ( ( float ) ( ( targ_trc - tmin_plt ) * tfac_plt ) ) ;
                 // Pixel offsets are clamped to ±30000 so extreme values still give bounded
                 // coordinates.
                 if ( xpos_trc >= xscn_plt )
                 {  ypol_plt [npol_trc] = yscn_plt - Math.round ( ( float ) ( 
                               Math.max ( -30000, Math.min ( 30000, ( amax_trc - amax_plt ) * afac_plt ) ) ) ) ;
                    xpol_plt [npol_trc++] = xpos_trc ; 
                 }
                 // The trace ends once a point reaches the right edge.
                 ipol_trc = xpos_trc >= xend_plt ;
              }
              // A full buffer or the end of the samples flushes the polyline; a flush with no new
              // point ends the trace.
              if ( npol_trc > 1 )
              {  igrf_bgd.drawPolyline ( xpol_plt, ypol_plt, npol_trc ) ;
                 xpol_plt [0] = xpol_plt [npol_trc - 1] ;
                 ypol_plt [0] = ypol_plt [npol_trc - 1] ; 
                 npol_trc = 1 ;
              } else { ipol_trc = true ; }
           }
           // fresh graphics context drops the clip of this trace
           if ( !( ( igrf_bgd = iscn_bgd.getGraphics() ) instanceof Graphics ) ) return ;
        }
        // The next trace sits one unit higher.
        amin_trc += 1 ;
     }
     // --- set zoom flags
     if ( Math.max ( Math.abs ( tmin_plt - tmin_fct ),
                     Math.abs ( tmax_plt - tmax_fct ) ) > fcal.delt )  izom_plt = izom_plt | 1 ;
        else izom_plt = izom_plt & (-2) ;
     // As with time, where a shift of more than one sample interval at either end sets the flag,
     // amplitude zoom counts as on when either edge is more than 0.005, a tenth of the margin,
     // away from the default edges.
     if ( Math.max ( Math.abs ( amax_plt - dela_fct - amax_fct ),
                     Math.abs ( amin_plt + dela_fct - amin_fct ) ) > 0.1 * dela_fct ) izom_plt = izom_plt | 2 ;
        else izom_plt = izom_plt & (-3) ;
  }



  /**
   * Draws the FCT info box, the TrcCal.csrc and csta strings in the input colour, the time axis
   * title with a right arrow, the amplitude labels, the half-unit grid, the time ticks and the
   * plot frame.
   */
  private void grd_bgd ()
  {  igrf_bgd.setFont ( font_bld ) ;
     igrf_bgd.setColor ( Color.black ) ; 
     igrf_bgd.setColor ( Color.blue ) ;  
     igrf_bgd.drawRect ( xinf_plt, yinf_plt, winf_plt     , hinf_plt ) ; 
     igrf_bgd.drawRect ( xinf_plt - 1, yinf_plt - 1, winf_plt + 2, hinf_plt + 2 ) ; 
     igrf_bgd.drawString ( "FCT", 
                            xinf_plt + wch2_bld, 
                            yinf_plt + wchr_bld + 2 ) ;
     igrf_bgd.setColor ( FctCal.coli ) ;  
     igrf_bgd.drawString ( TrcCal.csrc, xscn_plt,
                            yinf_plt + wchr_bld - 2 ) ;
     igrf_bgd.drawString ( TrcCal.csta, xscn_plt,
                            yinf_plt + 2 * wchr_bld + wch2_bld - 2 ) ;
     igrf_bgd.setColor ( Color.black ) ;  
     // --- time axis label with arrow
     String ctim_axs = "Time - T_Org   " + cdim_tim ;
     igrf_bgd.drawString ( ctim_axs, 
                           ( xscn_plt + xend_plt - fmet_bld.stringWidth ( ctim_axs ) ) / 2,
                           yaxs_top ) ;
     int yarr_axs = yaxs_top - wch2_bld ;
     // The arrow is drawn three times one pixel apart for a 3-pixel stroke.
     for ( int iwid_axs = -1; iwid_axs <= 1; iwid_axs++ )
     {  igrf_bgd.drawLine ( xend_plt, yarr_axs + iwid_axs, xend_plt - 20, yarr_axs + iwid_axs ) ;
        igrf_bgd.drawLine ( xend_plt + iwid_axs, yarr_axs, xend_plt - 6 + iwid_axs, yarr_axs - 4 ) ;
        igrf_bgd.drawLine ( xend_plt + iwid_axs, yarr_axs, xend_plt - 6 + iwid_axs, yarr_axs + 4 ) ;
     }
     igrf_bgd.drawString ( "Amp", 
                           wlft_plt - 4 - fmet_bld.stringWidth ( "Amp" ),
                           yscn_plt + wchr_bld ) ;
     igrf_bgd.drawString ( "/ F.S.", 
                           wlft_plt - 4 - fmet_bld.stringWidth ( "/F.S." ),
                           yscn_plt + wchr_bld + wchr_bld + wch2_bld ) ;
     //---
     int yply_trc, ytic_trc = yscn_plt + wchr_bld + wchr_bld + wch2_bld + wch2_bld ;
     // Grid lines every 0.5 unit from above the top edge downward: whole units, the band
     // baselines, are black and labelled "0", half units light grey and labelled "0.5", since
     // txt_pos reads values relative to each band's own baseline.
     for ( int itic_trc = 2 + ( int ) ( amax_plt / dasc_plt ), imod_trc ; 
                            ( dasc_plt * itic_trc >= amin_plt ) ; --itic_trc )
     {  yply_trc = yscn_plt - Math.round ( ( float ) ( ( dasc_plt * itic_trc - amax_plt ) * afac_plt ) ) ;
        if ( yply_trc > yscn_plt && yply_trc < yend_plt )
        { if ( ( imod_trc = itic_trc % 2 ) == 0 )
          {  igrf_bgd.setColor ( Color.black ) ; }
             else igrf_bgd.setColor ( Color.lightGray ) ; 
          igrf_bgd.drawLine ( xscn_plt, yply_trc, xend_plt, yply_trc ) ;
          igrf_bgd.setColor ( Color.black ) ; 
          igrf_bgd.drawLine ( xscn_plt, yply_trc, xscn_plt + 4, yply_trc ) ;
          igrf_bgd.drawLine ( xend_plt, yply_trc, xend_plt - 4, yply_trc ) ;
          // A label is drawn only at least two characters below the previous one, the first below
          // the "Amp / F.S." labels, so dense grids skip labels instead of overlapping.
          if ( yply_trc > ytic_trc ) 
          {  String ctic_trc = ( imod_trc == 0 ) ? "0" : "0.5" ;
             igrf_bgd.drawString ( ctic_trc, wlft_plt - 4 - fmet_bld.stringWidth ( ctic_trc ),
                                              ( ytic_trc = yply_trc + wch2_bld ) ) ;
             ytic_trc += wchr_bld +  wchr_bld ;
          } 
        }
     }
     //---
     int xlen_trc, xtic_trc, xend_trc = -100 ;
     // Ticks run in display units from one step before the visible start; positions convert back
     // to seconds through qdim_tim.
     for ( int itic_trc = (int)((tmin_plt * qdim_tim) / dtsc_plt) - 1 ; 
                         dtsc_plt * itic_trc <= tmax_plt * qdim_tim; ++itic_trc )
     {  xtic_trc = xscn_plt + Math.round ( ( float ) ( ( dtsc_plt * itic_trc / qdim_tim - tmin_plt ) * tfac_plt ) ) ;
        if ( xtic_trc < xscn_plt || xtic_trc > xend_plt ) continue ;
        // Time zero gets a black line, other ticks light grey.
        igrf_bgd.setColor ( ( itic_trc == 0 ) ? Color.black : Color.lightGray ) ; 
        igrf_bgd.drawLine ( xtic_trc,      yscn_plt, xtic_trc,       yend_plt ) ;
        igrf_bgd.setColor ( Color.black ) ; 
        igrf_bgd.drawLine ( xtic_trc,      yscn_plt, xtic_trc,       yscn_plt + 4 ) ;
        igrf_bgd.drawLine ( xtic_trc,      yend_plt, xtic_trc,       yend_plt - 4 ) ;
        String ctic_trc = FmtNum.fmf_dbl ( dtsc_plt * itic_trc, ntfr_plt, 1 ) ;
        xlen_trc = fmet_bld.stringWidth ( ctic_trc ) / 2 ;
        int xchr_trc = xtic_trc + xlen_trc ;
        // Labels are centred on their tick, pulled left so none ends beyond one character past the
        // plot, and skipped if they would start within two characters of the last label's end.
        if ( xchr_trc > xend_plt + wchr_bld  ) xchr_trc  = xend_plt + wchr_bld  ;
        if ( xchr_trc - 2 * xlen_trc >= xend_trc )
        {  igrf_bgd.drawString ( ctic_trc, xchr_trc - 2 * xlen_trc, ynum_top ) ;
           igrf_bgd.drawString ( ctic_trc, xchr_trc - 2 * xlen_trc, ynum_bot ) ;
           xend_trc = xchr_trc + 2 * wchr_bld ;
        }
     }
     // --- plot frame
     igrf_bgd.drawRect ( xscn_plt, yscn_plt, wscn_plt, hscn_plt ) ; 
  }



  /**
   * Repaints the whole image: white fill, grid, then traces once iini is set and a mask exists;
   * idrw_plt drops to 0 only when the image and its context are available.
   */
  private void drw_bgd ()
  {  if ( !( iscn_bgd instanceof Image ) ) return ; 
     if ( ! ( igrf_bgd instanceof Graphics ) && 
               ( ! ( ( igrf_bgd = iscn_bgd.getGraphics() ) instanceof Graphics ) ) ) 
                                                             return ;
     igrf_bgd.setFont ( font_bld ) ;
     igrf_bgd.setColor( Color.white ) ;
     igrf_bgd.fillRect( 0, 0, wscn_pan, hscn_pan ) ;
     grd_bgd() ;
     if ( imsk_plt > 0 && iini ) fct_bgd() ;
     //--- 
     iini = true ;
     idrw_plt = 0  ;
  }



  /**
   * Ignores the passed context and copies the image through igrf_pan, fetching it when missing;
   * cursor marks and allowed overlay text are redrawn on top each time and never enter the image.
   */
  public void paint ( Graphics grfx )
  {  if ( iscn_bgd instanceof Image )
     {  if ( !( igrf_pan instanceof Graphics ) ) igrf_pan = getGraphics() ;
        if ( igrf_pan instanceof Graphics )
        {  igrf_pan.drawImage ( iscn_bgd, 0, 0, wscn_pan, hscn_pan, this ) ;
           if     ( icur_plt >  0 ) 
           {  drw_cur ( igrf_pan ) ;
              if ( ntxt_cur > 0 && ( icur_plt == 4 || fcal.info || fcal.help ) )
                 txt_cur ( igrf_pan ) ;
           }
        }
     }
     setVisible ( true ) ;
  }

  

  /**
   * Goes straight to paint, which covers the whole panel with the image.
   */
  public void update ( Graphics grfx ) 
  {  paint ( grfx ) ; }


  // ------------------ panel scaling

  private synchronized void set_dim ()
  {  adim_pan = getSize() ;
     wscn_pan = Math.max ( adim_pan.width , wmin_pan ) ;
     hscn_pan = Math.max ( adim_pan.height, hmin_pan ) ;
     if ( iscn_bgd instanceof Image ) iscn_bgd.flush()   ;
     if ( igrf_bgd instanceof Graphics ) 
        { igrf_bgd.dispose() ; igrf_bgd = null ; }
     if ( ( iscn_bgd = createImage ( wscn_pan , hscn_pan) ) instanceof Image )
        igrf_bgd = iscn_bgd.getGraphics() ;
     if ( igrf_pan instanceof Graphics ) 
        { igrf_pan.dispose() ; igrf_pan = null ; }
     igrf_pan = getGraphics() ; 
     idrw_plt = 2 ;
     inew_pan = false  ;
  } 



  /**
   * Only resizes of this panel trigger the full redraw.
   */
  public void componentResized ( ComponentEvent cevt )
  {  if ( cevt.getSource() == this ) {  idrw_plt  = 3 ; drw_plt () ; }
  }
  
  
  
  // ------------------ mouse control
  

  private int chk_mxy ( int xarg, int yarg )
  {  if ( idwn_cur ) return 0 ;
     xpos_cur = xarg ;
     xref_cur = xarg ;
     ypos_cur = yarg ;
     yref_cur = yarg ;
     int   imxy_cur = 0 ;
     //---  
     if ( xarg >= xinf_plt && xarg <= xinf_plt + winf_plt &&
          yarg >= yinf_plt && yarg <= yinf_plt + hinf_plt ) imxy_cur = 4 ;
        else
        {  if ( xarg >= xscn_plt-1 && xarg <= xend_plt + 1 )
           { imxy_cur = 1 ; xpos_cur = Math.max ( xscn_plt, Math.min ( xend_plt, xpos_cur ) ) ; }
           if ( yarg >= yscn_plt-1 && yarg <= yend_plt + 1 )
           { imxy_cur = imxy_cur | 2 ; ypos_cur = Math.max ( yscn_plt, Math.min ( yend_plt, ypos_cur ) ) ; }
           if ( ( imxy_cur == 1 ) && 
                (
                   Math.abs ( yarg - ynum_top + wch2_bld - 1 ) > wch2_bld + 1 &&
                   Math.abs ( yarg - ynum_bot + wch2_bld - 1 ) > wch2_bld + 1 ) ||
                (  ( imxy_cur == 2 ) && 
                   ( Math.abs ( xarg - xscn_plt + 4 + 2*wchr_bld + wch2_bld ) >= wchr_bld &&
                     xarg <= xend_plt + 4 ))
              ) imxy_cur = 0 ;
        }  
     return imxy_cur ;
  }   


  
  /**
   * Follows the pointer during a drag without clamping and reports whether a press in zones 1 to 3
   * is still live.
   */
  private boolean chk_dxy ( int xarg, int yarg )
  {  xpos_cur = xarg  ;
     ypos_cur = yarg  ;
     return ( idwn_cur && ( icur_plt & 3 ) != 0 ) ;
  }

  
  
  /**
   * Hover handling: recomputes the zone, changes the cursor only on a zone change, rebuilds the
   * overlay text and redraws while the zone changed or the pointer is over a zone.
   */
  private void chk_mmv ( int xarg, int yarg )
  {  int iold_cur = icur_plt ;
     icur_plt = chk_mxy ( xarg, yarg ) ;           
     if ( icur_plt != iold_cur )
     {  if ( ( icur_plt & 244 ) != 0  )
          setCursor ( HAND ) ;
        else if ( icur_plt > 0 ) setCursor ( CROSSHAIR ) ;
           else setCursor ( DEFAULT ) ;
     }   
     if ( icur_plt == 4      ) txt_fct () ;
     else if ( icur_plt > 0 
            && ( fcal.info || fcal.help ) ) 
                             {  if ( icur_plt  == 3 ) txt_pos () ;
                                   else
                                   if ( icur_plt == 1 
                                     || 
                                        icur_plt == 2 ) txt_zom () ;
                             }
     else { nnum_cur = 0 ; ntxt_cur = 0 ; }    
     //---
     if ( icur_plt != iold_cur || icur_plt > 0 )  drw_plt () ;    
  }



  private void chk_mdn ( int xarg, int yarg )
  {  int  ioff_pan = izom_plt & 3 ; 
     if ( ( icur_plt = chk_mxy ( xarg, yarg ) ) > 0 )
     {  if  ( icur_plt == 4 )
        {  disp_inp = !ialt_cur ;
           izom_plt = izom_plt | 2 ;
           idrw_plt = Math.max ( 2, idrw_plt ) ; 
        } 
        else
           if ( ialt_cur )
           {  izom_plt = izom_plt & (~icur_plt) ;
              if ( izom_plt != ioff_pan )
                 idrw_plt = Math.max ( 2, idrw_plt ) ; 
           }
           else  
           {  xref_cur = xpos_cur ; yref_cur = ypos_cur ;
              setCursor ( CROSSHAIR ) ;
           }
     }
     //--- 
     idwn_cur = true ;
     // Only a left press in zones 1 to 3 keeps a drag going; any other press clears zone and text,
     // while idwn_cur stays set until release.
     if ( ( ialt_cur || ( ( icur_plt & 3 ) == 0 ) ) )
     {  idrg_cur = false ;
        icur_plt = 0 ;
        nnum_cur = 0 ; ntxt_cur = 0 ;
        setCursor ( DEFAULT ) ; 
     }
     else  if ( fcal.info || fcal.help ) { if ( icur_plt == 3 ) txt_win () ; else txt_zom () ; }     
     //---
     drw_plt () ;
  }
  


  /**
   * Drag handling: updates the pointer and the drag text; with no live drag it drops zone and
   * text.
   */
  private void chk_mdg ( int xarg, int yarg )
  {  if ( ( idrg_cur = chk_dxy ( xarg, yarg ) ) && ( fcal.info || fcal.help ) )                                          
     {  if ( icur_plt == 3 ) txt_win () ; else txt_zom () ; }
     else if ( idrg_cur ) {  nnum_cur = 0 ; ntxt_cur = 0 ; }
     else
     {  nnum_cur = 0 ; ntxt_cur = 0 ;
        icur_plt = 0 ;
        idrg_cur = false ;
        setCursor ( DEFAULT ) ; 
     }
     drw_plt() ;
  }  
                        
  
  
  /**
   * Applies a zoom when each axis of the zone moved at least 20 pixels, then always resets the
   * mouse state and redraws. Time example: tmin 0, tfac 10 px/s, press at x 140 and release at 90
   * on a plot starting at 40 give tmin 5 and tmax 10.
   */
  private void chk_mup ( int xarg, int yarg )
  {  if ( idrg_cur = chk_dxy ( xarg, yarg ) )
     {  int xdif_cur = ( icur_plt & 1 ) != 0 ? Math.abs ( xpos_cur - xref_cur ) : 0 ;
        int ydif_cur = ( icur_plt & 2 ) != 0 ? Math.abs ( ypos_cur - yref_cur ) : 0 ;  
        if ( ( ( icur_plt == 2 ) || ( xdif_cur >= 20 ) ) && 
             ( ( icur_plt == 1 ) || ( ydif_cur >= 20 ) ) )
        {  if ( ( icur_plt & 1 ) != 0 )
           {  tmin_plt += ( Math.min ( xpos_cur, xref_cur ) - xscn_plt ) / tfac_plt ;
              tmax_plt  = tmin_plt + xdif_cur / tfac_plt ;
           }
           // y grows downward, so the upper edge of the window lowers amax_plt and the window
           // height sets amin_plt.
           if ( ( icur_plt & 2 ) != 0 )
           {  amax_plt -= ( Math.min ( ypos_cur, yref_cur ) - yscn_plt ) / afac_plt ;
              amin_plt  = amax_plt - ydif_cur / afac_plt ;
           }    
           // Sets the zone's zoom flags and forces a rescale, which keeps the new ranges because
           // the flags are set.
           idrw_plt = Math.max ( 2, idrw_plt ) ;
           izom_plt = izom_plt | icur_plt ; 
        }
     }  
     icur_plt  = 0 ;    
     ialt_cur  = false ;
     idwn_cur = false ;
     idrg_cur = false ;
     nnum_cur = 0 ; ntxt_cur = 0 ;
     setCursor ( DEFAULT ) ;
     drw_plt()  ;
  }
  
    
  
  /**
   * Movement with no button clears any leftover press state before hover handling.
   */
  public void mouseMoved ( MouseEvent mevt )
  {  int xpos_arg = mevt.getX() ; int ypos_arg = mevt.getY() ;   
     idrg_cur = false ;
     ialt_cur = false ;
     idwn_cur = false ;
     chk_mmv ( xpos_arg, ypos_arg ) ;
  }



  public void mousePressed ( MouseEvent mevt )
  {  int xpos_arg = mevt.getX() ; int ypos_arg = mevt.getY() ;   
     int imsk_arg = mevt.getModifiers() ;           
     idrg_cur = false ;
     // Buttons 2 and 3 give the alternate action: reset zoom or hide the input trace.
     ialt_cur = (  ( imsk_arg & ( InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK ) ) != 0 ) ;   
     chk_mdn ( xpos_arg, ypos_arg ) ; 
  }
  

  
  public void mouseDragged ( MouseEvent mevt )
  {  int xpos_arg = mevt.getX() ; int ypos_arg = mevt.getY() ;   
     idrg_cur = false ;
     // A drag with no recorded press is first handled as a press at the current point.
     if ( !idwn_cur ) 
     {   ialt_cur = (  ( mevt.getModifiers() & ( InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK ) ) != 0 ) ;   
         chk_mdn ( xpos_arg, ypos_arg ) ; 
     }
     else  chk_mdg ( xpos_arg, ypos_arg ) ; 
  }
    


  public void mouseReleased ( MouseEvent mevt )
  {  int xpos_arg = mevt.getX() ; int ypos_arg = mevt.getY() ;   
     chk_mup ( xpos_arg, ypos_arg ) ; 
  }
  
  
  
  /**
   * Sizes the overlay box: height is half a gap plus one step of a gap and a half per line, so a
   * gap of 10 with three lines needs 5 + 45 = 50 pixels. Lines with a number count their label
   * plus the widest number, others their own width, and one gap is added.
   */
  private void adj_txt ()
  {  int   wdum_cur = 0 ;
     wtxt_cur = htxt_cur = wnum_cur = wtxt_cur = 0  ;
     if ( ntxt_cur <= 0 ) return ;
      //---
     int wgap_cur = ( icur_plt == 4 ) ? wchr_bld : wchr_inf ;
     int hgap_cur = wgap_cur / 2 ;
     FontMetrics fmet_txt = ( icur_plt == 4 ) ? fmet_bld : fmet_inf ;
     htxt_cur = hgap_cur + ntxt_cur * ( wgap_cur + hgap_cur ) ;
     for ( int ityp_cur= 0; ityp_cur < ntxt_cur; ityp_cur++ )
     {  if ( ityp_cur < nnum_cur && cnum_cur[ityp_cur].length() > 0 )
        {  wnum_cur = Math.max ( wnum_cur, 
                                 fmet_txt.stringWidth ( cnum_cur[ityp_cur] ) ) ;
           if ( ctxt_cur[ityp_cur].length() > 0 )
              wdum_cur = Math.max ( wdum_cur, 
                                    fmet_txt.stringWidth ( ctxt_cur[ityp_cur] ) ) ;
        } 
        else wtxt_cur  = Math.max ( wtxt_cur, 
                                    fmet_txt.stringWidth ( ctxt_cur[ityp_cur] ) ) ;
     }
     wtxt_cur = Math.max ( wtxt_cur, ( wdum_cur + wnum_cur ) ) + wgap_cur ; 
  }


    
  // ------------------------- Text queries

  private void txt_win ()
  {  wtxt_cur = htxt_cur = wnum_cur = wtxt_cur = 0  ;
     ntxt_cur = nnum_cur = 0 ;
     if ( icur_plt != 3 || ( fcal.info || fcal.help ) == false ||
         ialt_cur || ( ( idwn_cur || idrg_cur ) == false ) ) return ;
     ctxt_cur[0] = "DRAG ZOOM WINDOW" ; cnum_cur[0]   = "" ;
     ccol_cur[0] = Color.red ;
     ntxt_cur = 1 ;
     //---
     if ( fcal.info )
     {  double rtim_ref = tmin_plt + ( xref_cur - xscn_plt ) / tfac_plt ;
        // Time grows rightward from tmin_plt at the left edge; amplitude falls downward from
        // amax_plt at the top edge.
        double ramp_ref = amax_plt - ( yref_cur - yscn_plt ) / afac_plt ;
        ctxt_cur[1] = "TIM" ;
        cnum_cur[1] = " = " + FmtNum.fme_dbl ( rtim_ref * qdim_tim, 3, 1 ) ;
        ctxt_cur[2] = "TRC" ;
        cnum_cur[2] = " = " + FmtNum.fme_dbl ( ramp_ref , 3, 1 ) ;
        nnum_cur = 3 ;
        ntxt_cur = 3 ;
        ccol_cur[1] =
        ccol_cur[2] = Color.blue ;
        //---        
        if ( Math.abs ( xpos_cur - xref_cur ) >= 20 &&
             Math.abs ( ypos_cur - yref_cur ) >= 20 )
        {  double rtim_pos = tmin_plt + ( xpos_cur - xscn_plt ) / tfac_plt ;
           double ramp_pos = amax_plt - ( ypos_cur - yscn_plt ) / afac_plt ;
           //---
           cnum_cur[1] += " / " + FmtNum.fme_dbl ( rtim_pos * qdim_tim, 3, 1 ) + " " + cdim_tim ;
           cnum_cur[2] += " / " + FmtNum.fme_dbl ( ramp_pos, 3, 1 ) ;
        }
        else
        {  cnum_cur[1] += " " + cdim_tim ;
           ctxt_cur[3]  = "ZOOM WINDOW TOO SMALL" ;
           ccol_cur[3]  = Color.red ;
           ntxt_cur     = 4 ;
        }
     }
     adj_txt() ;
  }



  private void txt_zom ()
  {  wtxt_cur = htxt_cur = wnum_cur = wtxt_cur = 0  ;
     ntxt_cur = nnum_cur = 0 ;
     if ( icur_plt <  1 || icur_plt >  2 ) return ;
     if ( (  idwn_cur || fcal.help  ) == false ) return ;
     if     ( idwn_cur 
            && ( fcal.info 
              || fcal.help ) == false ) return ; 
     cnum_cur[0] = "" ;
     ccol_cur[0] = Color.red ;
     ntxt_cur    = 1  ;
     if ( idwn_cur )
     {   ctxt_cur[0] =  "DRAG " 
                        + ( ( icur_plt == 1 ) ? "TIME" : "TRACE" ) + " ZOOM" ; 
         //---
         if ( fcal.info )
         {  double rval_ref ;
            if ( icur_plt == 1 )
            {  rval_ref =  tmin_plt + ( xref_cur - xscn_plt ) / tfac_plt ;
               ctxt_cur[1] = "TIM" ;
               rval_ref *= qdim_tim ;
            }           
            else 
            {  rval_ref =   amax_plt - ( yref_cur - yscn_plt ) / afac_plt ;
               ctxt_cur[1] = "TRC" ;
            } 
            cnum_cur[1] = " = " + FmtNum.fme_dbl ( rval_ref, 3, 1 ) ;
            ccol_cur[1] = Color.blue    ;   
            nnum_cur = 2 ;
            ntxt_cur = 2 ;
            //---        
            if ( icur_plt == 1 &&
                 Math.abs ( xpos_cur - xref_cur ) >= 20 )
            {  double rval_pos = tmin_plt + ( xpos_cur - xscn_plt ) / tfac_plt ;
               rval_pos *= qdim_tim ;
               cnum_cur[1] += " / " + FmtNum.fme_dbl ( rval_pos, 3, 1 ) + " " + cdim_tim ;
        
            }  
            else if ( icur_plt == 2 &&
                 Math.abs ( ypos_cur - yref_cur ) >= 20 )
            {  double rval_pos = amax_plt - ( ypos_cur - yscn_plt ) / afac_plt ; 
               cnum_cur[1] += " / " + FmtNum.fme_dbl ( rval_pos, 3, 1 ) ;
            }
            else
            {  if ( icur_plt == 1 ) 
               {  cnum_cur[1] += " " + cdim_tim ; ctxt_cur[2] = "TIME" ; }
               else
               {  ctxt_cur[2] = "TRACE" ; }
               ctxt_cur[2] += " WINDOW TOO SMALL" ; 
               ccol_cur[2]  = Color.red ;
               ntxt_cur++ ;
            }
         }
     }
     else
     {  ctxt_cur[0] = "LFT  => SET " + ( ( icur_plt == 1 ) ? "TIME" : "TRACE" ) + " WIND" ;
        if ( ( icur_plt & izom_plt ) != 0 ) // reset zoom
        {  ctxt_cur[1] = "RGT => RES " + ( ( icur_plt == 1 ) ? "TIME" : "TRACE" ) + " WIND" ;
           cnum_cur[1] = "" ;
           ccol_cur[1] = Color.red   ;
           ntxt_cur    = 2 ;
           //---
           if  ( fcal.info )
           {  ctxt_cur[0] += "OW" ;
              ctxt_cur[1] += "OW TO" ;  
              ccol_cur[2] = Color.blue  ;     
              nnum_cur = 3 ;
              ntxt_cur = 3 ;
              if ( icur_plt == 1 )
              {  ctxt_cur[2] = "TIM" ;
                 cnum_cur[2] = " = " + FmtNum.fme_dbl ( tmin_fct * qdim_tim, 3, 1 ) 
                               + " / "  + FmtNum.fme_dbl ( tmax_fct * qdim_tim, 3, 1 ) 
                               + " " + cdim_tim ;
              } 
              else 
              {  ctxt_cur[2] = "TRC" ;
                 // The amplitude reset target is the default range widened by the margin on each
                 // side.
                 cnum_cur[2] = " = " + FmtNum.fme_dbl ( amin_fct - dela_fct, 3, 1 ) 
                    + " / "  + FmtNum.fme_dbl ( amax_fct + dela_fct, 3, 1 ) ;
              }
           }
        }
     }
     adj_txt() ;
  }
  

  
  private void txt_pos ()
  {  wtxt_cur = htxt_cur = wnum_cur = wtxt_cur = 0  ;
     ntxt_cur = nnum_cur = 0 ;
     if ( icur_plt != 3 || ( fcal.info || fcal.help ) == false ||
          idwn_cur || idrg_cur ) return ; 
     double ramp_ref, rtim_ref ;
     if ( fcal.info )
     {  rtim_ref = tmin_plt + ( xpos_cur - xscn_plt ) / tfac_plt ;
        rtim_ref *= qdim_tim ;
        ctxt_cur[0] = "TIME"   ;
        cnum_cur[0] = " = " + FmtNum.fme_dbl ( rtim_ref, 3, 1 )
                       + " " + cdim_tim ; 
        ntxt_cur = 1 ; 
        //---        
        ramp_ref =  amax_plt - ( ypos_cur - yscn_plt ) / afac_plt ; 
        // Nearest band is the rounded amplitude clamped to 1..ntrc_plt; rres_ref is the offset
        // from its baseline, where 1 is full scale.
        int irnd_ref = Math.max ( 1, Math.min ( ntrc_plt, Math.round ( ( float ) ramp_ref ) ) ) ;
        double rres_ref = ramp_ref - irnd_ref ;
        int ipos_ref = -1 ;
        double rlev_ref = 0 ;
        String cdim_ref = " " ;
        // Band 1 is the input trace when shown, its offset turned into micrometres through both
        // gains; other bands map to channels through inum_fct with full scale ascl times rscl.
        if ( disp_inp && irnd_ref == 1 )
        {  ipos_ref = 0 ;
           ctxt_cur[1] = ctxt_cur[2] = "GND_DSP" ;
           cdim_ref = " [um]" ;
           rlev_ref = rres_ref * 1E06 / ( rfac_inp * rzom_inp )  ;
        }
        else if ( irnd_ref <= ntrc_plt && ( ipos_ref = inum_fct[ntrc_plt - irnd_ref] ) >= 0 )     
        {  ctxt_cur[1] = ctxt_cur[2] = fcal.get_sys ( ipos_ref, 1 ) ;
           if ( fcal.iout[ipos_ref] == 3 && fcal.csg2[ipos_ref].length() > 0 )
              ctxt_cur[1] = ctxt_cur[2] += ( "_" + fcal.csg2[ipos_ref] ) ;
           if ( czom_fct[ipos_ref].length() > 0  )  
              ctxt_cur[1] = ctxt_cur[2] += ( "  x " +  czom_fct[ipos_ref] ) ;
           cdim_ref = " " + cdsc_fct[ipos_ref] ;
           rlev_ref  = rres_ref * ascl_fct[ipos_ref] * rscl_fct[ipos_ref] ;
        }                
        if ( ipos_ref >= 0 )
        {  cnum_cur[1] =  
           cnum_cur[2] = " = " + FmtNum.fme_dbl ( rlev_ref, 3, 1 ) + cdim_ref ;
           ccol_cur[0] = ccol_cur[1] = ccol_cur[2] = Color.blue ;  
           ntxt_cur = 2 ;
        }
        // neighbouring trace above or below the cursor
        int ilin_ref = ntxt_cur ;
        if ( irnd_ref             < ntrc_plt && rres_ref > 0.0 )
        {  if ( ntxt_cur == 2 ) ilin_ref -= 1 ;
           irnd_ref++ ;
           rres_ref -= 1 ;   
        } 
        else if ( irnd_ref > 1 && rres_ref < 0.0 )
        {  ilin_ref = ntxt_cur ;
           irnd_ref-- ;
           rres_ref += 1 ;   
        }
        else ilin_ref = irnd_ref = 0 ;  
        ipos_ref = -1 ;
        rlev_ref = 0 ;
        cdim_ref = " " ;
        if ( disp_inp && irnd_ref == 1 )
        {  ipos_ref = 0 ;
           ctxt_cur[ilin_ref] = "GND_DSP" ;
           cdim_ref = " [um]" ;
           rlev_ref = rres_ref * 1E06 / ( rfac_inp * rzom_inp )  ;
        }
        else if ( irnd_ref > 0 && ( ( ipos_ref = inum_fct[ntrc_plt-irnd_ref] ) >= 0 ) )   
        {  ctxt_cur[ilin_ref] = fcal.get_sys ( ipos_ref, 1 ) ;
           if ( fcal.iout[ipos_ref] == 3 && fcal.csg2[ipos_ref].length() > 0 )
              ctxt_cur[ilin_ref] += ( "_" + fcal.csg2[ipos_ref] ) ;
           if ( czom_fct[ipos_ref].length() > 0  )  
                 ctxt_cur[ilin_ref] += ( "  x " +  czom_fct[ipos_ref] ) ;
           cdim_ref   = " " + cdsc_fct[ipos_ref] ;
           rlev_ref   = rres_ref * ascl_fct[ipos_ref] * rscl_fct[ipos_ref] ;
        }                
        if ( ipos_ref >= 0 )
        {  cnum_cur[ilin_ref] = " = " + FmtNum.fme_dbl ( rlev_ref, 3, 1 ) + cdim_ref ;
           ccol_cur[ilin_ref] = Color.blue ;  
           ntxt_cur++ ;
        }
        // Every line so far carries a number; the help lines added next do not.
        nnum_cur = ntxt_cur ;
     }

     if ( fcal.help )
     {  ctxt_cur[ntxt_cur] = "LFT  => SET ZOOM WIND" ; ccol_cur[ntxt_cur++] = Color.red ;
        // The reset hint names the zoomed axes: both, time or trace.
        if ( izom_plt != 0 )
        {  ctxt_cur[ntxt_cur] = "RGT => RES " 
                              + ( ( izom_plt == 3 ) ? "ZOOM WIND" 
                              : ( ( ( izom_plt == 1 ) ? "TIME" : "TRACE" ) 
                              + " ZOOM" ) ) ; 
           ccol_cur[ntxt_cur++] = Color.red ;               
        }
     }
     adj_txt() ;
  }
 
  
  
  /**
   * Info-box text: a header with TrcCal.atmx in micrometres, one line per selected channel in its
   * colour with full scale ascl times rscl, the ground-displacement line with full scale 1E06 /
   * (rfac_inp × rzom_inp) when shown, and with fcal.help the show or hide hint matching chk_mdn's
   * left and right clicks.
   */
  private void txt_fct ()
  { wtxt_cur = htxt_cur = wnum_cur = wtxt_cur = 0  ;
    ntxt_cur = nnum_cur = 0 ;
    ctxt_cur[0] = "SYS_OUT / GND_DSP  ( MAX " 
                  + FmtNum.fme_dbl ( TrcCal.atmx * 1E6, 2, 0 )
                  + " [um] )" ;
    cnum_cur[0] = "" ;
    ccol_cur[0] = Color.blue  ;
    ntxt_cur    = 1 ;
    for ( int ichn_trc = 0; ichn_trc < 4; ichn_trc++ )
    {  if ( ( imsk_plt & FctCal.mskt[ichn_trc][1] ) != 0 )
       {  ctxt_cur[ntxt_cur] = fcal.get_sys ( ichn_trc, 1 ) ;
          if ( fcal.iout[ichn_trc] == 3 && fcal.csg2[ichn_trc].length() > 0 )
             ctxt_cur[ntxt_cur] += ( "_" + fcal.csg2[ichn_trc] ) ;
          // The low-pass marker follows fcal.lowp for every listed channel.
          if ( fcal.lowp ) ctxt_cur[ntxt_cur] += " + LP" ;
          if ( czom_fct[ichn_trc].length() > 0 ) 
                      ctxt_cur[ntxt_cur] += ( "   x " +  czom_fct[ichn_trc] ) ;
          cnum_cur[ntxt_cur] = "  / F.S. = " + FmtNum.fme_dbl (
                                 ascl_fct[ichn_trc]*rscl_fct[ichn_trc], 1, 0 ) 
                               + " " + cdsc_fct[ichn_trc] ;
          ccol_cur[ntxt_cur++] = FctCal.colt[ichn_trc][1] ;
       }       
    }
    if ( disp_inp )
    {  ctxt_cur[ntxt_cur] = "GROUND DISPLACEMENT" ;
       cnum_cur[ntxt_cur] = "  / F.S. = " + FmtNum.fme_dbl ( 
                            1E06  / ( rfac_inp * rzom_inp ), 1, 0 ) + " [um]" ;
       ccol_cur[ntxt_cur++] = FctCal.coli   ;
    }
    // Only data lines carry numbers; the help hint is a plain line.
    nnum_cur = ntxt_cur ;
    if ( fcal.help )
    {  ctxt_cur[ntxt_cur] = ( disp_inp ? "RGT => HIDE" : "LFT => SHOW" )
                            + "  GROUND DISPLACEMENT" ; 
       ccol_cur[ntxt_cur++] = Color.red ;
    }
    adj_txt() ;
  } 
  
  
}
