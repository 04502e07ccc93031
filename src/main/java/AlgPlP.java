/*
 * Draws an interactive log-log plot of amplitude against frequency for the response functions and
 * signal spectra held by a FctCal object, with a period axis mirrored along the bottom edge.
 * Drawing runs in stages: set_dim makes two off-screen images, scl_plt fixes the log ranges of
 * both axes, drw_bgd paints the grid, function curves and markers into the background image,
 * drw_fgd copies that image into the foreground image and adds the calex and FFT spectra, and
 * paint copies the foreground to the screen and adds cursor overlays. The field idrw_plt selects
 * the stage at which drw_plt starts, and each stage lowers it when done. Mouse handlers sort the
 * pointer into table, axis or plot zones, build help text, and turn drags into moved or zoomed
 * windows stored in the axis range fields.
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

/**
 * All axis values are base-10 logarithms. One pixels-per-decade factor, ldec_plt, serves both
 * axes, so frequency and amplitude share the same log scale and a square on screen spans the same
 * number of decades in each direction.
 */
public class AlgPlP extends PanEvL
{ //----------------------------------------------------------------------------------

//{{{  Private Data
  //---------------   CONSTANTS FOR INTERACTIVE GRAPHICS DEFINITION   ------------------

   static final boolean ITST = false ;

  //-- cursors --

   static final Cursor HNDC = new Cursor ( Cursor.HAND_CURSOR ) ;
   /**
    * Pointer shapes chosen by set_cur: hand over the function table box (mode 4), crosshair inside
    * the plot (3), and resize arrows over the amplitude bar (2) and the frequency bars (1).
    */
   static final Cursor CRSC = new Cursor ( Cursor.CROSSHAIR_CURSOR ) ;
   static final Cursor NRSC = new Cursor ( Cursor.N_RESIZE_CURSOR ) ;
   static final Cursor WRSC = new Cursor ( Cursor.W_RESIZE_CURSOR ) ;
   static final Cursor DEFC = new Cursor ( Cursor.DEFAULT_CURSOR ) ;

   static final int IDEL = 1 ;
   static final int ISTP = 2 ;
   static final int IKUP = 3 ;
   static final int IKPH = 4 ;
   static final int ISWD = 5 ;
   static final int ISWU = 6 ;

   /**
    * chk_mxy uses these as bit values of icur_plt: 1 marks a frequency (x) position, 2 an
    * amplitude (y) position, and 1|2 = 3 a point inside the plot.
    */
   static final int IDSP = 1 ;
   static final int IVEL = 2 ;
   static final int IACC = 3 ;

   static final int JDIR = 0 ;
   static final int JDSP = 1 ;
   static final int JVEL = 2 ;
   static final int JGAL = 3 ;
   static final int JSTV = 4 ;
   static final int JSTS = 5 ;

   static final int KSYS = 0 ;
   static final int KSEI = 1 ;
   static final int KGAL = 2 ;
   static final int KHP1 = 3 ;

  //---------------------------   OTHER DATA   -----------------------------------------

   static boolean ibil = false ;

   /**
    * Stays true until set_dim has built images for the current panel size; while it is set,
    * drw_plt calls set_dim whatever the value of idrw_plt.
    */
   boolean       inew_pan = true ;

   FctCal        fcal     = null ;

   /**
    * The background image holds the grid, function curves and markers. The foreground image is a
    * copy of it with the spectra added, so cursor moves only need a copy to the screen.
    */
   Image         iscn_bgd = null ;
   Image         iscn_fgd = null ;

   /**
    * Graphics contexts for the panel and the two images. The image contexts are replaced after
    * curve drawing because clipRect only narrows the clip and cannot widen it again.
    */
   Graphics      igrf_pan = null ;
   Graphics      igrf_bgd = null ;
   Graphics      igrf_fgd = null ;

   Dimension     adim_pan = null ;

   /**
    * wchr_bld, the pixel width of "M" in the bold font, is the character unit used for most layout
    * distances and label thresholds below.
    */
   int           hfnt_bld = 10 ;
   Font          font_bld = new Font     ( "SansSerif" , Font.BOLD  , hfnt_bld ) ;
   FontMetrics   fmet_bld ;
   int           wchr_bld ;
   int           wch2_bld ;

   int           hfnt_tic = 8 ;
   Font          font_tic = new Font     ( "SansSerif" , Font.BOLD  , hfnt_tic ) ;
   FontMetrics   fmet_tic ;
   int           wchr_tic ;
   int           wch2_tic ;

   int           hfnt_inf = 10 ;
   Font          font_inf = new Font     ( "SansSerif" , Font.PLAIN , hfnt_inf ) ;
   FontMetrics   fmet_inf ;
   int           wchr_inf ;
   int           wch2_inf ;

   static final int wlft_pan = 0 ;
   static final int wrgt_pan = 0 ;
   static final int htop_pan = 0 ;
   static final int hbot_pan = 0 ;

   /**
    * Minimum plot area. With the margins below, set_dim never lets the panel fall under 55+190 =
    * 245 by 75+160 = 235 pixels.
    */
   static final int wmin_plt = 190 ;
   static final int hmin_plt = 160 ;

   static final int wlft_plt = 45  ;   // space left of plot
   static final int wrgt_plt = 10  ;   // space right of plot
   static final int htop_plt = 40  ;   // space top of plot
   static final int hbot_plt = 35  ;   // space bottom of plot

   static final int xscn_plt = wlft_plt ;
   static final int yscn_plt = htop_plt ;

   /**
    * Total horizontal margin 45+10 = 55 and vertical margin 40+35 = 75, subtracted from the panel
    * size in scl_plt to get the plot area.
    */
   static int woff_pan = wlft_plt + wrgt_plt ;
   static int hoff_pan = htop_plt + hbot_plt ;

   static int wmin_pan = woff_pan + wmin_plt ;
   static int hmin_pan = hoff_pan + hmin_plt ;

   /**
    * The starting panel is 55 pixels larger than the minimum in each direction: 300 by 290.
    */
   static int wini_pan = wmin_pan + 55 ;
   static int hini_pan = hmin_pan + 55 ;

   int wscn_pan = wini_pan ;
   int hscn_pan = hini_pan ;

   /**
    * The starting plot area equals the starting panel minus the margins: 300-55 = 245 and 290-75 =
    * 215.
    */
   int wscn_plt = 245 ;
   int hscn_plt = 215 ;

   /**
    * Redraw level read by drw_plt: 4 rebuilds images, 3 rescales axes, 2 repaints the background,
    * 1 repaints the foreground, and 0 only copies to the screen. Callers raise it with Math.max so
    * that a deeper pending level is kept.
    */
   int           idrw_plt = 4 ;

   //-- current position --

   int           icur_plt = 0    ;
   /**
    * idwn_cur is set while a button is held, ialt_cur when the press carried modifier bits 4 or 8
    * (the AWT masks for the third and second buttons), and idrg_cur once a drag exceeds whlm_cur
    * pixels on every active axis.
    */
   boolean       idwn_cur = false ;
   boolean       ialt_cur = false ;
   boolean       idrg_cur = false ;

   /**
    * xref_cur/yref_cur hold the press point, xpos_cur/ypos_cur the current point clamped to the
    * plot, and wrec_cur/hrec_cur the signed drag offsets. A negative hrec_cur means the drag went
    * upward.
    */
   int           xpos_cur,ypos_cur, xref_cur,yref_cur, wrec_cur,hrec_cur, whlm_cur ;
   int           ntxt_cur, nnum_cur, wtxt_cur, wnum_cur, htxt_cur ;
   /**
    * Log10 frequency and amplitude at the current point (pos) and at the press point (ref), worked
    * out from pixels with ldec_plt.
    */
   double        fpos_cur,apos_cur, fref_cur,aref_cur ;
   /**
    * Text lines for the overlay box. The first nnum_cur lines may carry a right-aligned number
    * string and draw in the colour at the same index.
    */
   String        ctxt_cur[]  = new String [ 16 ] ;
   String        cnum_cur[]  = new String [ 16 ] ;
   Color         ccol_cur[]  = new Color  [ 16 ] ;

   //-- scaling values --

   int           xend_plt, yend_plt ;
   int           xerr_plt, yerr_plt ;

   /**
    * Pixels per decade on both axes, so a pixel offset divided by ldec_plt gives decades.
    */
   int           ldec_plt , ldc2_plt ;

   /**
    * Vertical baselines for the axis titles, decade numbers and tic digits above and below the
    * plot. The bottom values are set in scl_plt because they depend on the plot height.
    */
   int           yaxs_top, yaxs_bot, ynum_top, ynum_bot, ytic_top, ytic_bot ;
   /**
    * The "FCT" function table box sits left of the plot's top-left corner. chk_mxy uses the same
    * rectangle to detect a pointer over it.
    */
   int           xinf_plt, yinf_plt, winf_plt, hinf_plt ;

   /**
    * Height-to-width ratio of the plot area. Zoom rectangles keep this ratio so the equal log
    * scale holds after zooming.
    */
   double        qasp_plt ;

   /**
    * Visible amplitude range in log10, where alen_plt = amax_plt - amin_plt. These fields persist
    * between scalings while the amplitude zoom bit is set.
    */
   double        amin_plt, amax_plt, alen_plt ;
   double        fmin_plt, fmax_plt, flen_plt ;

   /**
    * rdel_plt is the x step of curve sampling in pixels (half a pixel). qfrq_plt is the frequency
    * ratio matching that step: 10^(0.5/ldec_plt), about 1.019 for ldec_plt = 61.
    */
   double        rdel_plt, qfrq_plt ;
   /**
    * Decade offsets of tic marks: entries 0..9 hold log10(1..10) and entries 10..13 hold
    * log10(1.5, 2.5, 3.5, 4.5).
    */
   double []     rtic_plt = new double [ 15 ] ;

   //-- polygon for spectrum curve --

   static final int MPOL_PLT = 1024 ;

   /**
    * Polyline buffers are static, so every AlgPlP instance shares them. Each curve loop fills them
    * and flushes them in chunks of at most MPOL_PLT points.
    */
   static int [] xpol_plt = new int [ MPOL_PLT ] ;
   static int [] ypol_plt = new int [ MPOL_PLT ] ;

   int           npol_plt = 0 ;

   //-- restricted scaling parameters --

   int           ldec_fct ;
   /**
    * Axis ranges worked out from the data alone, without any zoom. The iwin and izom_plt tests
    * compare the current window against them.
    */
   double        amax_fct, amin_fct, alen_fct ;

   /**
    * Log10 of the largest amplitude actually met while drawing curves. iwin records whether the
    * window top differs from it.
    */
   double        amax_win ;
   double        fmin_fct, fmax_fct ;

   //-- spectral window properties --

   int           imsk_plt = 0 ;
   boolean       iwin     = false ;
   /**
    * Bit 1 means the frequency window is user-set and bit 2 the amplitude window. When set,
    * scl_plt keeps the stored range for that axis instead of fitting the data.
    */
   int           izom_plt = 0 ;

   //-- signal properties --

   boolean       ishw_clx = true, iplt_clx = false ;
   /**
    * ishw_* flags record whether the user wants the calex result or input FFT shown. iplt_* flags
    * record whether fct_fgd found it plottable. fct_fgd clears a show flag whose plot flag is
    * false.
    */
   boolean       ishw_fft = true, iplt_fft = false ;
  //}}}

//{{{  Constructor
//---------------------------------------------------------------------------------------
// constructor of empty plot panel

   public AlgPlP ( FctCal fcal )
   {
     // Both spectra start hidden. clx_plt, fft_plt or a click on the table box turn them on.
     this.fcal =     fcal ;

     imsk_plt = 0 ;

     iwin = false ;

     iplt_fft = false ;
     iplt_clx = false ;
     ishw_fft = false ;
     ishw_clx = false ;

     // Font metrics need the component, so character widths are measured here rather than in the
     // field initialisers.
     fmet_bld = getFontMetrics ( font_bld ) ;
     wchr_bld = fmet_bld.stringWidth ( "M" ) ;
     wch2_bld = wchr_bld / 2 ;

     // Top rows are stacked upward from the plot top: the axis title lies 2 character widths plus
     // 4 above it, then numbers 10 pixels above, then tic digits 2 pixels above.
     yaxs_top = yscn_plt - 2 * wchr_bld - 4 ;   // title of top axis
     ynum_top =            yscn_plt -     10 ;   // labels on top    axis
     ytic_top =            yscn_plt -      2 ;   // tic labels on top axis

     // Places the table box 3.5 characters above the plot top and one character left of the plot,
     // sized to fit "INF" plus a one-character margin.
     yinf_plt = yscn_plt - 3*wchr_bld - wch2_bld ;
     winf_plt = fmet_bld.stringWidth ( "INF" ) + wchr_bld ;
     hinf_plt = wchr_bld + wch2_bld ;
     xinf_plt = xscn_plt - winf_plt - wchr_bld ;

     fmet_inf = getFontMetrics ( font_inf ) ;
     wchr_inf = fmet_inf.stringWidth ( "M" ) ;
     wch2_inf = wchr_inf / 2 ;

     fmet_tic = getFontMetrics ( font_tic ) ;
     wchr_tic = fmet_tic.stringWidth ( "M" ) ;
     wch2_tic = wchr_tic / 2 ;

     // Decade fractions for tics 1..10; for example log10(2) ≈ 0.301, so the "2" tic lies
     // 0.301*ldec_plt pixels from its decade line.
     for ( int n = 0 ; n < 10 ; n ++ )          // tic positions 1 .. 10 inside a decade
       rtic_plt [ n ] = FmtNum.log_10 ( 1.0 + n )  ;

     // Extra half-value tics 1.5 to 4.5 fill entries 10..13 and are drawn only when a decade is at
     // least 200 pixels wide.
     for ( int n = 0 ; n < 4 ; n ++ )           // tic positions 1.5 .. 4.5 inside a decade
       rtic_plt [ n +  10 ] = FmtNum.log_10 ( 1.5 + n )  ;

     adim_pan = new Dimension ( wscn_pan , hscn_pan ) ;

     // The handlers listed below (mouse, motion and resize) receive events only once this panel is
     // registered with itself as listener.
     addMouseListener     ( this ) ;
     addMouseMotionListener ( this ) ;
     addComponentListener ( this ) ;

     setSize    ( wscn_pan , hscn_pan ) ;
     setVisible ( true ) ;
     inew_pan   = true ;
     // Level 4 makes the first drw_plt build the images, scale and draw everything.
     idrw_plt =   4    ;

   }
  //}}}

//{{{  Public Methods
//---------------------------------------------------------------------------------------
// new plot positioning

   public void new_plt ( int imsk, int izom )
   {
     // The mask is assigned inside the test, so imsk_plt holds the active functions (ista & imsk)
     // whenever the first two checks pass. Frequency data (ifrq) must be present to plot.
     if ( fcal instanceof  FctCal && fcal.ifrq && (imsk_plt = fcal.ista & imsk) != 0 )
     {
       // The low two bits of izom can only keep existing zoom bits, and bits 16 and 32 force them
       // on. For example, izom = 16 clears the amplitude bit and sets the frequency bit, while
       // izom = 0 clears both.
       izom_plt &= (izom & 3) ;
       izom_plt |= (izom & 48) / 16 ;
     }
     else
     {
       izom_plt = 0 ;
       imsk_plt = 0 ;
     }

     // A new selection always rescales, and goes deeper if an image rebuild is already pending.
     idrw_plt = Math.max ( 3 , idrw_plt ) ;

     drw_plt ( ) ;
   }
//}}}

//---------------------------------------------------------------------------------------
// new function table

   public void upd_plt ( int imsk )
   {
     // With nothing selected, or no frequency data, this first sets up a fresh unzoomed plot
     // through new_plt, which already draws once.
     if ( imsk_plt == 0 || ! fcal.ifrq ) new_plt ( imsk , 0 ) ;

     // Only functions whose amplitudes are available (iamp) are kept. If none remain, nothing
     // further is drawn.
     imsk_plt  = fcal.ista & fcal.iamp & imsk ;

     if ( imsk_plt == 0 ) return ;

     idrw_plt = Math.max ( 3 , idrw_plt ) ;

     drw_plt ( ) ;
   }
//}}}

//---------------------------------------------------------------------------------------
// calculation & display of calex spectrum

   public void clx_plt ( )
   {
     // Sets up a default plot with mask 1 if none is active yet.
     if ( imsk_plt == 0 || ! fcal.ifrq ) new_plt ( 1 , 0 ) ;

     imsk_plt  &= fcal.ista & fcal.iamp ;

     // The calex curve lives in the foreground only, so a foreground redraw is enough unless a
     // deeper level is pending.
     idrw_plt    = Math.max ( 1 , idrw_plt ) ;    // keep old scaling
     ishw_clx    = true ;

     drw_plt ( ) ;
   }
//}}}

//---------------------------------------------------------------------------------------
// calculation & display of fft spectrum

   public void fft_plt ( )
   {
     if ( imsk_plt == 0 || ! fcal.ifrq ) new_plt ( 1 , 0 ) ;

     imsk_plt  &= fcal.ista & fcal.iamp ;

     // If the amplitude axis is not zoomed, the scale is refitted because scl_plt includes twice
     // the input maximum in the top of the range once ishw_fft is true. ishw_fft is set below,
     // still before drw_plt runs.
     if ( ( izom_plt & 2 ) == 0 )
     {
       idrw_plt = Math.max ( 3 , idrw_plt ) ; // complete scaling
     }
     else
     {
       idrw_plt = Math.max ( 1 , idrw_plt ) ; // keep old scaling
     }

     ishw_fft = true ;
     drw_plt ( ) ;
   }
//}}}

//---------------------------------------------------------------------------------------
// free graphics during application end

   public void fin_plt ( )
   {
     // Hides the panel before releasing its contexts so no paint uses them. Nulling the fields
     // makes drw_bgd, drw_fgd and paint skip drawing afterwards.
     setVisible ( false ) ;

     if ( igrf_bgd instanceof Graphics ) igrf_bgd.dispose ( ) ;
     if ( igrf_fgd instanceof Graphics ) igrf_fgd.dispose ( ) ;
     if ( igrf_pan instanceof Graphics ) igrf_pan.dispose ( ) ;

     igrf_bgd = null ;
     igrf_fgd = null ;
     igrf_pan = null ;

     iscn_bgd = null ;
     iscn_fgd = null ;
   }
  //}}}

//{{{  Private Methods

//{{{  scl_plt
//---------------------------------------------------------------------------------------
// scaling of frequency & amplitude axis according to actual screen settings

   private synchronized void scl_plt ( )
   {
     // Plot size is panel size minus margins; xend_plt and yend_plt are the right and bottom plot
     // edges in panel pixels.
     xend_plt = xscn_plt + ( wscn_plt = wscn_pan - woff_pan ) ;
     yend_plt = yscn_plt + ( hscn_plt = hscn_pan - hoff_pan ) ;

     qasp_plt = hscn_plt / (double) wscn_plt ;

     // Bottom rows sit below the plot edge in this order: tic digits, then numbers, then the
     // period axis title.
     yaxs_bot = yend_plt + 2 * wchr_bld + 10 ;
     ynum_bot = yend_plt +     wchr_bld  + 8 ;
     ytic_bot = yend_plt +     wchr_tic  + 1 ;

     // Old cursor positions are in the previous scale, so cursor mode is cleared.
     icur_plt = 0 ;                              // suppress cursor fxn after scale chg

     //-- axis scaling by data min & max --

     fmin_fct      = FmtNum.log_10 ( fcal.fmin ) ;
     // Pixels per decade, truncated to an int so that a decade spans a whole number of pixels. For
     // example, fmin 0.01 and fmax 100 span 4 decades, giving 245/4 = 61. fmax_fct then becomes -2
     // + 245/61 ≈ 2.016, slightly past the data so the full width is used.
     ldec_fct      = (int) ( wscn_plt / (          FmtNum.log_10 ( fcal.fmax )
                                         - fmin_fct ) ) ;
     fmax_fct      = fmin_fct + wscn_plt / (double) ldec_fct ;

     // -1 acts as "no value yet". With the FFT shown, twice the input maximum reserves room for
     // the input spectrum.
     amax_fct      = ishw_fft ? 2.0 * fcal.amax_inp  :  -1.0 ;  // max range of fct

     // Takes the largest amplitude of every selected curve; mskt[m][t] is the mask bit of output
     // m, with t = 0 for the F curve and t = 1 for the Z curve.
     for ( int m = 0 ; m < fcal.mfct ; m ++ )
       for ( int t = 0 ; t < 2 ; t ++ )
         if ( ( imsk_plt & fcal.mskt [ m ] [ t ] ) != 0 )
           amax_fct = Math.max ( amax_fct , fcal.get_amx ( m , t ) ) ;

     // Guards the logarithm: with no positive amplitude the top decade becomes 10^0.
     if ( amax_fct <= 0.0 ) amax_fct = 1.0 ;

     amax_fct      = FmtNum.log_10  ( amax_fct  ) ;
     // Equal scale on both axes: the amplitude span is plot height divided by pixels per decade,
     // for example 215/61 ≈ 3.52 decades.
     amin_fct      = amax_fct - ( alen_fct = hscn_plt / (double) ldec_fct ) ;

     if ( ( izom_plt & 1 ) == 0 )
     {
       fmin_plt =      fmin_fct ;
       fmax_plt =      fmax_fct ;
       flen_plt =      fmax_plt - fmin_plt ;

       ldec_plt =      ldec_fct ;
     }
     else
     {
       // A zoomed frequency window keeps its lower edge. ldec_plt is recomputed from the stored
       // span and fmax_plt is moved so the width is a whole number of pixels per decade; a
       // 1-decade window on 245 pixels gives ldec_plt = 245.
       ldec_plt =      (int) ( wscn_plt / ( fmax_plt - fmin_plt ) ) ;
       flen_plt =               wscn_plt / (double) ldec_plt  ;
       fmax_plt =      fmin_plt + flen_plt ;
     }

     // Without an amplitude zoom, the top sits FmtNum.LOG2 decades above the data maximum, leaving
     // headroom above the highest curve.
     if ( ( izom_plt & 2 ) == 0 )          // autoscaling
     {
       amax_win = amax_fct ;
       amax_plt = amax_win + FmtNum.LOG2 ;
     }

     amin_plt  = amax_plt - ( alen_plt = hscn_plt / (double) ldec_plt ) ;

     // When the FFT is shown unzoomed and the fitted range would cut off the lower part of the
     // input spectrum, the window is shifted so its bottom lies exactly 2 decades below the input
     // maximum.
     if ( ishw_fft && ( izom_plt & 2 ) == 0 )
       if ( fcal.amax_inp > 1e-6 && amin_fct > FmtNum.log_10 ( fcal.amax_inp ) - 2 )
       {
         amin_plt = FmtNum.log_10  ( fcal.amax_inp ) - 2 ;
         amax_plt = amin_plt  + alen_plt ;
       }

     ldc2_plt  = Math.round ( (float) ( ldec_plt * LogScl.LOG2 ) ) ;

     rdel_plt  =         0.5 ;
     // Sampling frequency ratio for half-pixel steps, so stepping x by rdel_plt and multiplying
     // frequency by qfrq_plt move along the log axis together.
     qfrq_plt  = Math.pow ( 10 , rdel_plt / ldec_plt ) ;

     // Minimum drag distance for a window change: 20 pixels, or a tenth of a decade on large
     // zooms.
     whlm_cur  = Math.max ( 20 , ldec_plt / 10 ) ;
     // After scaling, drw_plt continues with the background at least.
     idrw_plt    = 2 ;
   }
//}}}

//{{{  drw_cur
//---------------------------------------------------------------------------------------
// draw graphics cursors if cursor is in plot region

   private void drw_cur ( Graphics grf_pan )
   {
     int x_len, y_len, x_ref, y_ref, y_bot ;      // zoom rectangle dimensions

     // Bits 1 and 2 of icur_plt pick which crosshair lines to draw. Mode 4 (the table box) has
     // neither bit, and a null context also ends the call.
     if ( ( icur_plt & 3 ) == 0 || ! ( grf_pan instanceof Graphics ) ) return ;

     grf_pan.setColor ( Color.lightGray ) ;

     // Crosshairs run 2 pixels past the plot edges at the press point.
     if ( ( icur_plt & 1 ) != 0 )          // draw vertical   cursor crosshair
     {
       grf_pan.drawLine ( xref_cur , yscn_plt - 2 , xref_cur , yend_plt + 2 ) ;
     }

     if ( ( icur_plt & 2 ) != 0 )          // draw horizontal cursor crosshair
     {
       grf_pan.drawLine ( xscn_plt - 2 , yref_cur , xend_plt + 2 , yref_cur ) ;
     }

     if ( idwn_cur )
     {
       if ( icur_plt == 3 )                // draw zoom rectangle / crosshairs
       {
         if ( idrg_cur )
         {
           x_ref = Math.min ( xref_cur , xpos_cur ) ;
           y_ref = Math.min ( yref_cur , ypos_cur ) ;

           // The zoom rectangle keeps the plot aspect ratio: the larger drag offset sets its size,
           // and the other side is derived from qasp_plt. For example, wrec 100, hrec -30 and qasp
           // 0.878 give a 100 by 88 rectangle extending 88 pixels upward from the press point.
           if ( Math.abs ( wrec_cur ) >= Math.abs ( hrec_cur ) )
           {                                   // preference to width, adjust height
             x_len =           Math.abs ( wrec_cur ) ;
             y_len = (int) ( Math.abs ( wrec_cur ) * qasp_plt + 0.5 ) ;
             y_ref =         yref_cur - ( hrec_cur < 0 ? y_len : 0 ) ;
           }
           else                                // preference to height, adjust width
           {
             y_len = (int) ( Math.abs ( hrec_cur ) ) ;
             x_len = (int) ( Math.abs ( hrec_cur ) / qasp_plt + 0.5 ) ;
             x_ref =         xref_cur - ( wrec_cur < 0 ? x_len : 0 ) ;
           }

           // The press point already has a crosshair, so the extra line is drawn at the rectangle
           // edge opposite it, the edge that moves with the pointer.
           if ( x_ref != xref_cur )
             grf_pan.drawLine ( x_ref           , yscn_plt - 2 , x_ref           , yend_plt + 2 ) ;
           else
             grf_pan.drawLine ( x_ref + x_len   , yscn_plt - 2 , x_ref + x_len   , yend_plt + 2 ) ;

           if ( y_ref != yref_cur )
             grf_pan.drawLine ( xscn_plt - 2    , y_ref         , xend_plt + 2    , y_ref         ) ;
           else
             grf_pan.drawLine ( xscn_plt - 2    , y_ref + y_len , xend_plt + 2    , y_ref + y_len ) ;

           grf_pan.setColor ( Color.darkGray ) ;
           grf_pan.drawRect ( x_ref , y_ref , x_len , y_len ) ;
         }
         else
         {
           // A press inside the plot before the drag threshold shows crosshairs at the pointer
           // instead of a rectangle.
           grf_pan.drawLine ( xpos_cur + 0 , yscn_plt - 2 , xpos_cur + 0 , yend_plt + 2 ) ;
           grf_pan.drawLine ( xscn_plt - 2 , ypos_cur + 0 , xend_plt + 2 , ypos_cur + 0 ) ;
         }

         grf_pan.setColor ( Color.darkGray ) ;
         grf_pan.drawOval ( xref_cur - 3 , yref_cur - 3 , 6 , 6 ) ;
       }
       else if ( icur_plt == 1 )           // draw frequency axis menue bars
       {
         // Frequency bars mark, in the top and bottom number rows, where the moved window of
         // unchanged width wscn_plt would sit. It starts at the press point and extends in the
         // drag direction.
         x_ref = xref_cur ;
         y_ref = ynum_top - wchr_bld ;
         y_bot = ynum_bot - wchr_bld ;

         x_len = wscn_plt ;
         y_len = wchr_bld + 2 ;

         grf_pan.setColor ( Color.darkGray ) ;

         if ( idrg_cur )
         {
           x_ref = x_ref - ( wrec_cur < 0 ? x_len : 0 ) ;

           grf_pan.drawRect ( x_ref , y_ref , x_len , y_len ) ;

           grf_pan.drawRect ( x_ref , y_bot , x_len , y_len ) ;
         }
         else
         {
           grf_pan.drawLine ( x_ref , y_ref , x_ref , y_ref + y_len ) ;

           grf_pan.drawLine ( x_ref , y_bot , x_ref , y_bot + y_len ) ;

           grf_pan.setColor ( Color.lightGray ) ;

           grf_pan.drawLine ( xpos_cur , y_ref , xpos_cur , y_ref + y_len ) ;

           grf_pan.drawLine ( xpos_cur , y_bot , xpos_cur , y_bot + y_len ) ;
         }
       }
       else                                // draw amplitude axis menue bar
       {
         // The amplitude bar is one character wide and lies 2 characters plus 4 pixels left of the
         // plot; dragging shows a full plot height in the drag direction.
         x_ref = xscn_plt - 4 - 2 * wchr_bld ;
         y_ref = yref_cur ;

         grf_pan.setColor ( Color.darkGray ) ;

         if ( idrg_cur )
         {
           y_ref =         y_ref - ( hrec_cur < 0 ? hscn_plt : 0 ) ;

           grf_pan.drawRect ( x_ref , y_ref , wchr_bld + 2 , hscn_plt ) ;
         }
         else
         {
           grf_pan.drawLine ( x_ref , y_ref , x_ref + wchr_bld + 2 , y_ref ) ;

           grf_pan.setColor ( Color.lightGray ) ;

           grf_pan.drawLine ( x_ref , ypos_cur , x_ref + wchr_bld + 2 , ypos_cur ) ;
         }
       }
     }
   }
//}}}

//{{{  txt_cur
//---------------------------------------------------------------------------------------
// text for actual cursor position

   private void txt_cur ( Graphics grf_pan )
   {
     int x_ref, y_ref, hchr, hch2 ;

     // Text is drawn for the table box always, and for other modes only in info or help mode,
     // provided lines were prepared.
     if ( ntxt_cur < 1 || icur_plt < 1
          || ! ( icur_plt == 4 || fcal.help || fcal.info )
              || ! ( grf_pan instanceof Graphics ) ) return ;

     hchr =  icur_plt == 4 ?  wchr_bld : wchr_inf ;
     hch2 =  hchr / 2 ;

     grf_pan.setFont ( icur_plt == 4 ? font_bld : font_inf ) ;

     if ( icur_plt == 4 )                  // permanent function table text
     {
       x_ref =           xscn_plt ;
       y_ref =           yinf_plt ;
     }
     else                                  // cursor text in the plot half away from cursor
     {
       // Cursor text goes in the quadrant opposite the pointer so it never hides the point being
       // inspected.
       y_ref = ypos_cur > yscn_plt + hscn_plt / 2 ? yscn_plt + 4
                                                  : yend_plt - htxt_cur - 4 ;
       x_ref = xpos_cur > xscn_plt + wscn_plt / 2 ? xscn_plt + 4
                                                  : xend_plt - wtxt_cur - 4 ;
     }

     grf_pan.setColor ( icur_plt == 4 ? Color.white : Color.yellow ) ;

     grf_pan.fillRect ( x_ref , y_ref , wtxt_cur , htxt_cur ) ;

     grf_pan.setColor ( icur_plt == 4 ? Color.blue : Color.red ) ;

     grf_pan.drawRect ( x_ref , y_ref , wtxt_cur , htxt_cur ) ;

     if ( icur_plt == 4 )                  // double frame for function table
       grf_pan.drawRect ( x_ref - 1, y_ref - 1, wtxt_cur + 2, htxt_cur + 2 ) ;

     // Labels start half a character inside the box, and rows are 1.5 character heights apart.
     x_ref  =          x_ref  + hch2 ;

     for ( int t = 0 ; t < ntxt_cur ; t ++ )
     {
       grf_pan.setColor ( ccol_cur [ t ] ) ;

       grf_pan.drawString ( ctxt_cur [ t ] , x_ref , y_ref + ( t + 1 ) * ( hchr + hch2 ) ) ;
     }

     // Numbers start in a column wnum_cur + hchr from the label start's offset back from the right
     // edge, which aligns them because adj_txt reserved wnum_cur for the widest number.
     x_ref  =          x_ref  + ( wtxt_cur - wnum_cur - hchr ) ;

     grf_pan.setColor ( Color.black ) ;

     for ( int t = 0 ; t < nnum_cur ; t ++ )
       grf_pan.drawString ( cnum_cur [ t ] , x_ref , y_ref + ( t + 1 ) * ( hchr + hch2 ) ) ;
   }
//}}}

//---------------------------------------------------------------------------------------

   private void drw_plt ( )
   {
     // Each stage feeds the next: new images need new scales, scales need a new background, and
     // the background needs a new foreground, so a higher level runs every lower stage too.
     if ( inew_pan || idrw_plt > 3 )       // set size if pan size changed
       set_dim ( ) ;
     if ( idrw_plt > 2 )                   // scale plot axis
       scl_plt ( ) ;
     if ( idrw_plt > 1 )                   // build plot background
       drw_bgd ( ) ;
     if ( idrw_plt > 0 )                   // build plot foreground
       drw_fgd ( ) ;

     // Passes the stored panel context; paint draws with its own field in any case.
     paint   ( igrf_pan ) ;
   }

//{{{  fct_fgd
//---------------------------------------------------------------------------------------
// drawing calex & input signal spectra in foreground

   private void fct_fgd ( )
   {
     int    done, last, step, nin, left, nel_tmp, xpos, ypos ;

     double fcur, fmax, afrq, foff ;

     // Spectra are drawn only while at least one selected function is active.
     boolean iact = ( fcal.ista & imsk_plt ) !=  0 ;

     iplt_clx =  iact && fcal.ispl_clx && fcal.splx_clx instanceof SplXfr
                                       && ( fcal.splx_clx.ista & 7 ) == 7 ;
     // The input FFT counts as plottable for the kinds IKUP and IKPH, for sweep kinds without
     // ierr_swp, or when a trace is loaded (msmp_trc > 0). The input sample count must also lie in
     // 1..MFFT.
     iplt_fft =  iact && ( ! ( ( fcal.ifci != FctCal.ISWD  &&  fcal.ifci != FctCal.ISWU ||  fcal.ierr_swp )
                                                 &&  fcal.ifci != FctCal.IKUP  &&  fcal.ifci != FctCal.IKPH )
                           || fcal.msmp_trc > 0 )
                      && fcal.msmp_inp > 0 && fcal.msmp_inp <= FctCal.MFFT ;

     // Recomputes the FFT if its size is below max(64, msmp_inp), or its array is missing or too
     // short. Plotting proceeds only if cal_fft returns a positive count.
     if ( iplt_fft && ( Math.min ( fcal.nfft_inp , fcal.mfft_inp ) < Math.max ( 64 , fcal.msmp_inp )
                        || ! ( fcal.cfft_inp instanceof CmxDbl[] )
                        || fcal.cfft_inp.length < fcal.msmp_inp ) )
            iplt_fft = ( 0 < fcal.cal_fft ( ) ) ;

     ishw_clx = ishw_clx && iplt_clx ;
     ishw_fft = ishw_fft && iplt_fft ;

     if ( ! ishw_clx && ! ishw_fft ) return ;

     // Curves are clipped to the plot area. The context is replaced at the end of this method to
     // drop the clip.
     igrf_fgd.clipRect ( xscn_plt , yscn_plt , wscn_plt , hscn_plt ) ;

     igrf_fgd.setFont  ( font_inf ) ;

     // amin_tmp floors amplitudes at least 4 decades below the window so log10 of zero never
     // reaches the y calculation. amax_tmp starts at the data maximum and collects the peak
     // actually drawn.
     double         amax_tmp = Math.pow ( 10 , ( amax_win = amax_fct ) ) ,
                    amin_tmp = Math.pow ( 10 , ( amin_plt - Math.max ( 4.0 , alen_plt ) ) ) ,
                    fmin_tmp = Math.pow ( 10 ,   fmin_plt ),
                    fmax_tmp = Math.pow ( 10 ,   fmax_plt ) ;

     if ( ishw_clx )
     {
       igrf_fgd.setColor ( Color.green.darker() ) ;

       fcur = fmin_tmp ;
       fmax = fmax_tmp ;
       nin  = 0 ;
       step = 0 ;
       done = 0 ;

       while ( done == 0 )
       {
         while ( done == 0 && nin < MPOL_PLT )
         {
           // When the next step would pass fmax, the last point is pinned at fmax exactly so the
           // curve ends at the edge.
           if ( ( last = fcur * qfrq_plt > fmax ? 1 : 0 ) != 0 ) fcur = fmax ;

           xpos = xscn_plt + Math.round ( (float) ( step * rdel_plt ) ) ;

           done = last | ( xpos > xend_plt ? 1 : 0 ) ;

           // A negative amplitude from clx_amp ends the curve at that point.
           if ( ( afrq = fcal.clx_amp ( fcur ) ) < 0 )
           {
             done = 1 ;
           }
           else
           {
             amax_tmp = Math.max ( amax_tmp , afrq ) ;

             ypos = yscn_plt
                  - Math.round ( (float) ( ( FmtNum.log_10
                                           ( Math.max ( amin_tmp , afrq ) ) - amax_plt ) * ldec_plt ) ) ;

             xpol_plt [ nin ] = xpos ;
             // Coordinates are clamped to ±32000 so points far off-scale stay within a range the
             // drawing routines can handle.
             ypol_plt [ nin ++ ] = Math.max ( -32000 , Math.min ( 32000 , ypos ) ) ;
           }

           fcur *= qfrq_plt ;
           step ++ ;
         }

         if ( nin > 1 )
         {
           // A full buffer is drawn and its last point copied to slot 0, so the next chunk joins
           // the previous one without a gap. The loop ends once a pass leaves at most one point.
           igrf_fgd.drawPolyline ( xpol_plt , ypol_plt , nin ) ;

           xpol_plt [ 0 ] = xpol_plt [ nin - 1] ;     // circular buffer

           ypol_plt [ 0 ] = ypol_plt [ nin - 1] ;

           nin = 1 ;

           continue ;
         }

         done = 1 ;
       }

       amax_win = FmtNum.log_10  ( amax_tmp  ) ;

       // iwin flags a window top more than 10% of FmtNum.LOG2 away from the drawn peak plus
       // headroom. The same test against amax_fct keeps zoom bit 2 in step with a window moved by
       // hand.
       iwin     = Math.abs ( amax_win + FmtNum.LOG2 - amax_plt ) > 0.1 * FmtNum.LOG2 ;

       izom_plt = Math.abs ( amax_fct + FmtNum.LOG2 - amax_plt ) > 0.1 * FmtNum.LOG2
                ? izom_plt | 2  : izom_plt & ~2 ;

       // The frequency zoom bit is set when either edge differs from the data range by more than
       // sqrt(qfrq_plt)-1 decades, about 0.0095 for ldec_plt = 61.
       izom_plt = Math.max ( Math.abs ( fmin_plt - fmin_fct ) , Math.abs ( fmax_plt - fmax_fct ) )
                > Math.sqrt  ( qfrq_plt ) - 1
                ? izom_plt | 1  : izom_plt & ~1 ;
     }

     if ( ishw_fft )
     {
       igrf_fgd.setColor ( Color.red   ) ;

       nel_tmp = fcal.nfft_inp / 2 ;

       // Index of the first FFT bin at or below fmin. Bin spacing is 1/(nfft*delt); for example
       // nfft 1024, delt 0.01 and fmin 0.5 Hz give int(0.5*10.24) = 5. Bin 0 (DC) is excluded here
       // and marked separately.
       left    = Math.max ( 1 , Math.min ( nel_tmp - 1 , (int) ( fmin_tmp * 2.0 * nel_tmp * fcal.delt ) ) ) ;

       // With this offset, bin k lands at log10(k/(nfft*delt)) - fmin_plt decades from the left
       // edge.
       foff    = -FmtNum.log_10 ( 2.0 * nel_tmp * fcal.delt ) - fmin_plt ;

       // The DC magnitude is shown as a short tick labelled "DC" at the left edge, since it has no
       // place on a log frequency axis. Values below 1e-24 or off the plot are skipped.
       if ( ( afrq = fcal.qscl_inp * fcal.cfft_inp [ 0 ].cmx_abs ( ) ) >= 1e-24 )   // mark of DC level
       {
         ypos = yscn_plt
              - Math.round ( (float) ( ( FmtNum.log_10 ( afrq ) - amax_plt ) * ldec_plt ) ) ;

         if ( ypos >= yscn_plt && ypos <= yend_plt )
         {
           igrf_fgd.drawLine ( xscn_plt - 6 , ypos , xscn_plt + 6 , ypos ) ;

           igrf_fgd.drawString ( "DC" , xscn_plt + 8 , ypos + wch2_inf ) ;
         }
       }

       nin  = 0 ;
       done = 0 ;

       while ( done == 0 )
       {
         // Bins are walked up to nel_tmp, the Nyquist bin. The point past the right edge is still
         // stored so the line reaches the border before clipping.
         for ( ; ( done |= ( left > nel_tmp ? 1 : 0 ) ) == 0 && nin < MPOL_PLT ; left ++ )
         {
           xpos = xscn_plt + Math.round ( (float) ( ( foff + FmtNum.log_10 ( left ) ) * ldec_plt ) ) ;

           done = xpos > xend_plt ? 1 : 0 ;

           ypos = yscn_plt
                - Math.round ( (float) ( ( FmtNum.log_10
                                         ( fcal.qscl_inp * fcal.cfft_inp [ left ].cmx_abs ( ) )
                                         - amax_plt ) * ldec_plt ) ) ;

           xpol_plt [ nin ] = xpos ;
           ypol_plt [ nin ++ ] = Math.max ( -32000 , Math.min ( 32000 , ypos ) ) ;
         }

         if ( nin > 1 )
         {
           igrf_fgd.drawPolyline ( xpol_plt , ypol_plt , nin ) ;

           xpol_plt [ 0 ] = xpol_plt [ nin - 1] ;     // circular buffer

           ypol_plt [ 0 ] = ypol_plt [ nin - 1] ;

           nin = 1 ;

           continue ;
         }

         done = 1 ;
       }
     }

     // A fresh context replaces the clipped one so later drawing can reach the margins.
     igrf_fgd = iscn_fgd.getGraphics ( ) ;

   }
//}}}

//{{{  fct_bgd
//---------------------------------------------------------------------------------------
// drawing of function curves & frequency markers in background

   private void fct_bgd ( )
   {
     double        flim, fcur, fmax, fdcr, afrq ;

     int           outp , done, last, step, clip, nin, xpos, ypos ;

     // Draws nothing when no selected function is active.
     if ( ( fcal.ista & imsk_plt ) == 0 )  return ;

     igrf_bgd.clipRect ( xscn_plt , yscn_plt , wscn_plt , hscn_plt ) ;

     double         zomf     = -1 , fpol_fct = -1 , fpol_dsr = -1 ;

     // The curve floor lies at least 40 decades below the window, lower than for the spectra, so
     // steep function slopes leave the plot rather than flattening out at the floor.
     double         amax_tmp = Math.pow ( 10 , ( amax_win = amax_fct ) ) ,
                    amin_tmp = Math.pow ( 10 , ( amin_plt - 10.0 * Math.max ( 4.0 , alen_plt ) ) ) ,
                    fmin_tmp = Math.pow ( 10 ,   fmin_plt ),
                    fmax_tmp = Math.pow ( 10 ,   fmax_plt ) ;

     // A negative iplt walks outputs from last to first, so output 0 is drawn last and lies on
     // top. Otherwise the last output lies on top.
     if ( ( step =        fcal.iplt < 0 ? -1 : 1 ) < 0 )
             outp =        fcal.mfct - 1 ;         // cycle all output channels
     else    outp =        0 ;

     for ( ; outp >= 0 && outp < fcal.mfct ; outp += step )

     for ( int t = 0 ; t < 2 ; t ++ )
     {
       if ( ( imsk_plt & fcal.mskt [ outp ] [ t ] ) != 0 )
       {
         igrf_bgd.setColor ( fcal.colt [ outp ] [ t ] ) ;

         fcur = fmin_tmp ;

         // Z-transform curves stop just below half their own sampling rate. Points at or below
         // fdcr, a millionth of that limit, are skipped.
         if ( t == 1 )                     // z-transform below half sampling frequency
         {
           flim       = 0.5 * fcal.zplx [ outp ].fsmp * 0.999999 ;
           fmax       = flim ;
           fdcr       = flim / 1e6 ;
         }
         else
         {
           fdcr       = fmin_tmp ;
           fmax       = fmax_tmp ;
         }

         nin  = 0 ;
         clip = 0 ;
         done = 0 ;

         while ( done == 0 )
         {
           while ( done == 0 && nin < MPOL_PLT )
           {
             if ( t == 1 )
             {
               // With ibil set, x is the bilinear-warped frequency tan(π f delt)/(π delt).
               // Frequency still steps by qfrq_plt, and x spacing follows the warp.
               if ( ibil )
               {
                 if ( ( last = fcur >= fmax ? 1 : 0 ) != 0 ) fcur = fmax ;

                 xpos = xscn_plt + Math.round
                 ( (float) ( ( FmtNum.log_10
                               (   Math.tan
                                 (  Math.PI * fcur   * fcal.delt ) / ( Math.PI * fcal.delt ) )
                           - fmin_plt ) * ldec_plt ) ) ;
               }
               else
               {
                 // Otherwise z-curves step like the others, half a pixel per step with the final
                 // point pinned at fmax.
                 if ( ( last = fcur * qfrq_plt > fmax ? 1 : 0 ) != 0 ) fcur = fmax ;

                 xpos = xscn_plt + Math.round ( (float) ( clip * rdel_plt ) )  ;
               }
             }
             else
             {
               // F curves have no pinned endpoint. The loop stops at the first frequency past
               // fmax_tmp or the first x past the plot edge.
               last = fcur > fmax ? 1 : 0 ;
               xpos = xscn_plt + Math.round ( (float) ( clip * rdel_plt ) )  ;
             }

             xpos = Math.max ( -32000 , Math.min ( 32000 , xpos ) ) ;

             done = last | ( xpos > xend_plt ? 1 : 0 ) ;

             // F curves store every point, including the one that ends the loop. Z curves store
             // only points above fdcr while the loop continues.
             if ( t == 0 || fcur > fdcr && done == 0 )
             {
               if ( ( afrq = fcal.fct_amp ( fcur , outp , t ) ) < 0 )
               {
                 done = 1 ;
               }
               else
               {
                 amax_tmp = Math.max ( amax_tmp , afrq ) ;

                 ypos = Math.max ( -32000 , Math.min ( 32000 , yscn_plt
                      - Math.round ( (float) ( ( FmtNum.log_10
                                               ( Math.max ( amin_tmp , afrq ) ) - amax_plt ) * ldec_plt ) ) ) ) ;

                 xpol_plt [ nin ] = xpos ;
                 ypol_plt [ nin ++ ] = ypos ;
               }
             }

             fcur *= qfrq_plt ;
             clip ++ ;
           }

           if ( nin > 1 )
           {
             igrf_bgd.drawPolyline ( xpol_plt , ypol_plt , nin ) ;

             xpol_plt [ 0 ] = xpol_plt [ nin - 1] ;     // circular buffer

             ypol_plt [ 0 ] = ypol_plt [ nin - 1] ;

             nin = 1 ;

             continue ;
           }

           done = 1 ;
         }

       }
     }

     amax_win = FmtNum.log_10  ( amax_tmp  ) ;

     iwin     = Math.abs ( amax_win + FmtNum.LOG2 - amax_plt ) > 0.1 * FmtNum.LOG2 ;

     izom_plt = Math.abs ( amax_fct + FmtNum.LOG2 - amax_plt ) > 0.1 * FmtNum.LOG2
              ? izom_plt | 2  : izom_plt & ~2 ;

     izom_plt = Math.max ( Math.abs ( fmin_plt - fmin_fct ) , Math.abs ( fmax_plt - fmax_fct ) )
              > Math.sqrt  ( qfrq_plt ) - 1
              ? izom_plt | 1  : izom_plt & ~1 ;

     // A new context removes the plot clip so marker labels can be drawn in the margins above and
     // below the plot.
     igrf_bgd = iscn_bgd.getGraphics ( ) ;

     if ( fcal.imsk_mrk > 0 )               // frequency markers
     {
       int    nmrk, mask, xmrk, xtxt, lmrk, wmrk ;
       double fmrk ;
       String text ;

       igrf_bgd.setFont  ( font_tic ) ;

    // markers on top axis

       for ( nmrk = 0 , mask = 1 ; nmrk < 4 ; nmrk ++ , mask *= 2 )
       {
         // Limiting to 1e-99..1e99 keeps log10 finite for zero or huge marker values; such markers
         // fall outside the axis and are skipped.
         fmrk = FmtNum.log_10 ( Math.max ( 1e-99 , Math.min ( 1e99 , fcal.freq_mrk [ nmrk ] ) ) ) ;

         if ( ( fcal.imsk_mrk & mask ) != 0 && fmrk >= fmin_plt && fmrk <= fmax_plt )
         {
           xmrk = xscn_plt  +  Math.round ( (float)
                                            ( ( fmrk - fmin_plt ) * ldec_plt ) ) ;

           igrf_bgd.setColor ( fcal.ccol_mrk [ nmrk ] ) ;
           igrf_bgd.drawLine ( xmrk , yscn_plt - 2 , xmrk , yscn_plt + 6 ) ;

           if ( fcal.ctxt_mrk [ nmrk ] instanceof String &&
               ( lmrk = fcal.ctxt_mrk [ nmrk ].length ( ) ) > 0 )
           {
             // A one-character marker text gets an "F" prefix on the top axis and a "T" prefix on
             // the bottom axis.
             text = ( lmrk == 1 ? "F" : "" ) + fcal.ctxt_mrk [ nmrk ] ;

             wmrk = fmet_tic.stringWidth  ( text ) ;
             xtxt = xmrk - wmrk / 2 ;

             igrf_bgd.setColor ( Color.white ) ;
             igrf_bgd.fillRect ( xtxt - 2 , yscn_plt - 3 - wchr_tic , wmrk + 2, wchr_tic + 1 ) ;
             igrf_bgd.setColor (  fcal.ccol_mrk [ nmrk ] ) ;
             igrf_bgd.drawRect ( xtxt - 2 , yscn_plt - 3 - wchr_tic , wmrk + 2 , wchr_tic + 1 ) ;
             igrf_bgd.drawString ( text , xtxt , yscn_plt - 3 ) ;
           }
         }
       }

    // markers on bottom axis

       for ( nmrk -- , mask /= 2 ; nmrk >= 0 ; nmrk -- , mask /= 2 )
       {
         fmrk = FmtNum.log_10 ( Math.max ( 1e-99 , Math.min ( 1e99 , fcal.freq_mrk [ nmrk ] ) ) ) ;

         if ( ( fcal.imsk_mrk & mask ) != 0 && fmrk >= fmin_plt && fmrk <= fmax_plt )
         {
           xmrk = xscn_plt  +  Math.round ( (float)
                                            ( ( fmrk - fmin_plt ) * ldec_plt ) ) ;

           igrf_bgd.setColor ( fcal.ccol_mrk [ nmrk ] ) ;
           igrf_bgd.drawLine ( xmrk , yend_plt - 6  , xmrk , yend_plt + 2 ) ;

           if ( fcal.ctxt_mrk [ nmrk ] instanceof String &&
               ( lmrk = fcal.ctxt_mrk [ nmrk ].length ( ) ) > 0 )
           {
             text = ( lmrk == 1 ? "T" : "" ) + fcal.ctxt_mrk [ nmrk ] ;

             wmrk = fmet_tic.stringWidth  ( text ) ;
             xtxt = xmrk - wmrk / 2 ;

             igrf_bgd.setColor ( Color.white ) ;
             igrf_bgd.fillRect ( xtxt - 2 , yend_plt + 2 , wmrk + 2, wchr_tic + 1 ) ;
             igrf_bgd.setColor (  fcal.ccol_mrk [ nmrk ] ) ;
             igrf_bgd.drawRect ( xtxt - 2 , yend_plt + 2 , wmrk + 2 , wchr_tic + 1 ) ;
             igrf_bgd.drawString ( text , xtxt , yend_plt + 2 + wchr_tic ) ;
           }
         }
       }
     }

   }
//}}}

//{{{  grd_bgd
//---------------------------------------------------------------------------------------
// drawing of screen & axis in background

   private void grd_bgd ( )
   {
     String  txtb ;

     int     xarw, yarw, xnum, ynum, xtic, ytic, xlst, ylim, ptop, wpri, wtic, xnyq ;

     boolean ipri ;

     igrf_bgd.setFont  ( font_bld ) ;

     igrf_bgd.setColor ( Color.black ) ;

     igrf_bgd.setColor ( Color.blue ) ;
     igrf_bgd.drawRect ( xinf_plt , yinf_plt , winf_plt , hinf_plt ) ;
     igrf_bgd.drawRect ( xinf_plt - 1, yinf_plt - 1 , winf_plt + 2 , hinf_plt + 2 ) ;
     // Draws the table box that chk_mxy treats as mode 4.
     igrf_bgd.drawString ( "FCT" , xinf_plt + wch2_bld , yinf_plt + wchr_bld + 2 ) ;

     igrf_bgd.setColor ( Color.black ) ;
     igrf_bgd.drawString ( txtb = "Frequency [Hz]"
                           + ( ibil && ( imsk_plt & 0xf00 )  != 0 ? "   ( Z : Bilin Scale )" : "" ) ,
                           ( xscn_plt + xend_plt - fmet_bld.stringWidth ( txtb ) ) / 2 , yaxs_top ) ;
     igrf_bgd.drawString ( txtb = "Period [sec]" ,
                           ( xscn_plt + xend_plt - fmet_bld.stringWidth ( txtb ) ) / 2 , yaxs_bot ) ;

   //---------------------------------------------------------- direction arrows of axis titles
     xarw = xend_plt ;
     yarw = yaxs_top - wch2_bld ;

     // The first pass (sgn = -1) draws the right-pointing arrow at the top right, since frequency
     // grows rightward. The second draws a left-pointing arrow at the bottom left, since period
     // grows leftward. The k offsets make each arrow 3 pixels thick.
     for ( int sgn = -1 ; sgn <= 1 ; sgn += 2 )
     {
       for ( int k = -1 ; k <= 1 ; k ++ )
       {
         igrf_bgd.drawLine ( xarw     , yarw + k , xarw + sgn * 20    , yarw + k ) ;
         igrf_bgd.drawLine ( xarw + k , yarw     , xarw + sgn * 6 + k , yarw - 4 ) ;
         igrf_bgd.drawLine ( xarw + k , yarw     , xarw + sgn * 6 + k , yarw + 4 ) ;
       }

       xarw = xscn_plt ;
       yarw = yaxs_bot - wch2_bld ;
     }

   //---------------------------------------------------------- draw ampl grid
     xnum = xscn_plt - 6 ;                 // right edge of amplitude values
     xtic = xscn_plt - 2 ;                 // right edge of tic values

     igrf_bgd.drawString ( "Amp " , xnum - fmet_bld.stringWidth ( "Amp" ) , ylim = yscn_plt + wchr_bld ) ;

     // Decade numbers whose baseline would not clear the "Amp" title row are not drawn.
     ylim = ylim + wch2_bld ;              // no values above the axis title

     // Starts two decades above the top and ends one below the bottom so partly visible decades
     // still get their inner tics.
     for ( int aexp = (int) amax_plt + 2 ; aexp >= amin_plt - 1.0 ; aexp -- )
     {
       ynum  = yscn_plt - Math.round ( (float) ( ( aexp - amax_plt ) * ldec_plt ) ) ;

       if ( ynum > yscn_plt  && ynum <= yend_plt )
       {
         igrf_bgd.setColor  ( ldec_plt >= 400 ? Color.gray : Color.lightGray ) ;
         igrf_bgd.drawLine  ( xscn_plt , ynum , xend_plt , ynum ) ;

         igrf_bgd.setColor  ( Color.black  ) ;
         igrf_bgd.drawLine  ( xscn_plt - 4 , ynum , xscn_plt + 6 , ynum ) ;
         igrf_bgd.drawLine  ( xend_plt + 4 , ynum , xend_plt - 6 , ynum ) ;

         if ( ynum > ylim )
         {
           // ptop is -aexp for negative exponents (for example 2 for 10^-2) and -1 otherwise.
           // Exponents beyond ±3 are written as "1.E-5" or "1.E+4" instead of using fmf_dbl.
           ptop  = aexp == 0  ? -1 : Math.max ( -1 , -aexp ) ;

           txtb  = aexp     < -3 ? "1.E"  + aexp :
                 ( aexp     >  3 ? "1.E+" + aexp :
                 ( FmtNum.fmf_dbl ( Math.pow ( 10 , aexp ) , ptop , -1 ) ) ) ;
           igrf_bgd.setFont  ( font_bld ) ;
           igrf_bgd.drawString ( txtb,
                      xnum - fmet_bld.stringWidth ( txtb ) , ynum + wch2_bld ) ;  // decade values
         }
       }

       // Inner tics lie above the decade line, spanning ynum - ldec_plt to ynum, so a decade
       // wholly above or below the plot is skipped.
       if ( ynum <= yscn_plt || ynum - ldec_plt >= yend_plt ) continue ;

       igrf_bgd.setFont   ( font_tic ) ;
       if          ( ldec_plt >= 200 )     // tics at 1.5 .. 4.5
       {
         wtic = 2 ;
         for ( int itic  = 10 ; itic < 14 ; itic ++ )
         {
           // Only the 1.5 tic is shown until a decade is wider than 25 characters.
           if ( itic != 10 && ldec_plt <= 25 * wchr_bld ) continue ;

           ytic = ynum - Math.round ( (float) ( rtic_plt [ itic ] * ldec_plt ) ) ;

           if ( ytic < yscn_plt || ytic > yend_plt ) continue ;

           igrf_bgd.drawLine  ( xscn_plt , ytic , xscn_plt + wtic , ytic ) ;   // left
           igrf_bgd.drawLine  ( xend_plt , ytic , xend_plt - wtic , ytic ) ;   // right
         }
       }

       for ( int itic =  2 ; itic <= 9 ; itic ++ )
       {
         ytic = ynum - Math.round ( (float) ( rtic_plt [ itic - 1 ] * ldec_plt ) ) ;

         // Tics 2 and 5 are primary: longer (4 px), always drawn, and gridded when a decade
         // reaches 400 pixels. Tics 3, 4 and 6 to 9 need at least 200 pixels per decade.
         ipri =     itic   == 2 || itic == 5 ;
         wpri =  ( ipri    ? +4 : +3 ) ;

         if ( ytic < yscn_plt || ytic > yend_plt )    continue ;

         if ( ! ipri && ldec_plt < 200 )              continue ;

         if ( ipri && ldec_plt >= 400 )
         {
           igrf_bgd.setColor  ( Color.lightGray ) ;
           igrf_bgd.drawLine  ( xscn_plt , ytic , xend_plt , ytic ) ;
           igrf_bgd.setColor  ( Color.black  ) ;
         }

         igrf_bgd.drawLine  ( xscn_plt , ytic , xscn_plt + wpri , ytic ) ;  // left
         igrf_bgd.drawLine  ( xend_plt , ytic , xend_plt - wpri , ytic ) ;  // right

         // Tic digits need more than 25 characters per decade, or more than 6 for the primary 2
         // and 5.
         if  ( ytic > ylim && ( ldec_plt > 25 * wchr_bld || ipri && ldec_plt > 6 * wchr_bld ) )
         {
           txtb  = "" + itic ;
           igrf_bgd.drawString ( txtb,
                      xtic - fmet_tic.stringWidth ( txtb ) ,
                      ytic + wch2_tic ) ;  // ampl tic nbs left
         }
       }
     }

   //---------------------------------------------------------- draw freq grid
     xlst = -100 ;

     for ( int fexp = (int) fmin_plt - 1 ; fexp <= fmax_plt + 1.0 ; fexp ++ )
     {
       xnum = xscn_plt  +  Math.round ( (float)
                                        ( ( fexp - fmin_plt ) * ldec_plt ) ) ;

       if ( xnum >= xscn_plt  && xnum <= xend_plt )
       {
         ptop  = fexp == 0  ? -1 : Math.max ( -1 , -fexp ) ;

         igrf_bgd.setColor  ( ldec_plt >= 400 ? Color.gray : Color.lightGray ) ;
         igrf_bgd.drawLine  ( xnum , yscn_plt , xnum , yend_plt ) ;

         igrf_bgd.setColor  ( Color.black ) ;
         igrf_bgd.drawLine  ( xnum , yscn_plt - 4 , xnum , yscn_plt + 6 ) ;
         igrf_bgd.drawLine  ( xnum , yend_plt + 4 , xnum , yend_plt - 6 ) ;

         txtb  = fexp < -3 ? "1.E"  + fexp :
               ( fexp >  3 ? "1.E+" + fexp :
               ( FmtNum.fmf_dbl ( Math.pow ( 10 , fexp ) , ptop , -1 ) ) ) ;

         // Labels are centred on the decade line but never end more than one character past the
         // plot edge.
         wpri  = fmet_bld.stringWidth ( txtb ) / 2 ;
         xtic  = xnum + wpri ;

         if ( xtic > xend_plt + wchr_bld ) xtic = xend_plt + wchr_bld ;

         // xlst is the previous label's end plus two characters. A label that would start before
         // it is dropped, which thins labels on narrow decades.
         if ( xtic - 2 * wpri >= xlst )    // avoid overlapping values
         {
           igrf_bgd.setFont ( font_bld ) ;
           igrf_bgd.drawString ( txtb , xtic - 2 * wpri , ynum_top ) ;
           xlst = xtic + 2 * wchr_bld ;
         }
       }

       // Inner tics lie to the right of the decade line, from xnum to xnum + ldec_plt.
       if ( xnum >= xend_plt || xnum + ldec_plt <= xscn_plt ) continue ;

       igrf_bgd.setFont   ( font_tic ) ;
       igrf_bgd.setColor  ( Color.black ) ;
       if          ( ldec_plt >= 200 )     // tics at 1.5 .. 4.5
       {
         wtic = 2 ;
         for ( int itic  = 10 ; itic < 14 ; itic ++ )
         {
           if ( itic != 10 && ldec_plt <= 25 * wchr_bld ) continue ;

           xtic = xnum + Math.round ( (float) ( rtic_plt [ itic ] * ldec_plt ) ) ;

           if ( xtic < xscn_plt || xtic > xend_plt ) continue ;

           igrf_bgd.drawLine  ( xtic , yscn_plt + wtic , xtic , yscn_plt ) ;
         }
       }

       for ( int itic =  2 ; itic <= 9  ; itic ++ )
       {
         xtic = xnum + Math.round ( (float) ( rtic_plt [ itic - 1 ] * ldec_plt ) ) ;

         ipri = itic    == 2 || itic == 5 ;

         wpri = ipri   ?  +4   : +3  ;

         if ( xtic < xscn_plt || xtic > xend_plt )    continue ;

         if ( ! ipri && ldec_plt < 200 )              continue ;

         if ( ipri && ldec_plt >= 400 )
         {
           igrf_bgd.setColor  ( Color.lightGray ) ;
           igrf_bgd.drawLine  ( xtic , yscn_plt , xtic , yend_plt ) ;
           igrf_bgd.setColor  ( Color.black  ) ;
         }

         igrf_bgd.drawLine  ( xtic , yscn_plt + wpri  , xtic , yscn_plt ) ;

         if  ( ldec_plt > 25 * wchr_bld || ipri && ldec_plt > 6 * wchr_bld )
         {
           txtb  = "" + itic ;
           igrf_bgd.drawString ( txtb ,          // tic freq values
                                 xtic - fmet_tic.stringWidth ( txtb ) / 2 ,
                                 ytic_top   ) ;
         }
       }
     }

   //---------------------------------------------------------- draw period grid
     xlst = -100 ;

     igrf_bgd.setColor ( Color.black ) ;
     for ( int fexp = (int) fmin_plt - 1 ; fexp <= fmax_plt + 1.0 ; fexp ++ )
     {
       xnum = xscn_plt  +  Math.round ( (float)
                                        ( ( fexp - fmin_plt ) * ldec_plt ) ) ;

       if ( xnum >= xscn_plt && xnum <= xend_plt )
       {
         // The same x positions read as period 10^-fexp, so the exponent sign is reversed in the
         // text and ptop is max(-1, fexp).
         ptop  = fexp == 0  ? -1 : Math.max ( -1 , fexp ) ;

         txtb  = fexp >  3 ? "1.E"  + -fexp :
               ( fexp < -3 ? "1.E+" + -fexp :
               ( FmtNum.fmf_dbl ( 1.0 / Math.pow ( 10 , fexp ) , ptop , -1 ) ) ) ;

         wpri  = fmet_bld.stringWidth ( txtb ) / 2 ;
         xtic  = xnum + wpri ;

         if ( xtic > xend_plt + wchr_bld ) xtic = xend_plt + wchr_bld ;

         if ( xtic - 2 * wpri >= xlst )    // avoid overlapping values
         {
           igrf_bgd.setFont ( font_bld ) ;
           igrf_bgd.drawString ( txtb , xtic - 2 * wpri , ynum_bot ) ;
           xlst = xtic + 2 * wchr_bld ;
         }
       }

       if ( xnum >= xend_plt || xnum + ldec_plt <= xscn_plt ) continue ;

       igrf_bgd.setFont   ( font_tic ) ;
       if          ( ldec_plt >= 200 )     // tics at 1.5 .. 4.5, mirrored inside decade
       {
         wtic = 2 ;
         for ( int itic  = 10 ; itic < 14 ; itic ++ )
         {
           if ( itic != 10 && ldec_plt <= 25 * wchr_bld ) continue ;

           // Inside a decade, period k*10^(-fexp-1) has frequency 10^(fexp+1)/k. It therefore lies
           // log10(k) decades left of the next decade line, so tic positions are mirrored from
           // xnum + ldec_plt.
           xtic = xnum + ldec_plt - Math.round ( (float) ( rtic_plt [ itic ] * ldec_plt ) ) ;

           if ( xtic < xscn_plt || xtic > xend_plt ) continue ;

           igrf_bgd.drawLine ( xtic , yend_plt - wtic , xtic , yend_plt ) ;
         }
       }

       for ( int itic  =  2 ; itic <= 9  ; itic ++ )
       {
         xtic = xnum + ldec_plt - Math.round ( (float) ( rtic_plt [ itic - 1 ] * ldec_plt ) ) ;

         ipri = itic    == 2 || itic == 5 ;
         wpri = ipri   ?  +4   : +3  ;

         if ( xtic < xscn_plt || xtic > xend_plt  )  continue ;
         if ( ! ipri && ldec_plt < 200 )   continue ;

         igrf_bgd.drawLine  ( xtic , yend_plt - wpri , xtic , yend_plt  ) ;

         if  ( ldec_plt > 25 * wchr_bld || ipri && ldec_plt > 6 * wchr_bld )
         {
           txtb  = "" + itic ;
           igrf_bgd.drawString ( txtb ,             // tic period values
                                 xtic - fmet_tic.stringWidth ( txtb ) / 2 ,
                                 ytic_bot  ) ;
         }
       }
     }

     //----------------------------------------------------- Nyquist frequency
     if ( ( imsk_plt & 0xf0f ) != 0
          && ( xnyq = Math.round ( (float) ( ( FmtNum.log_10
                                              ( 0.5 / fcal.delt ) - fmin_plt ) * ldec_plt ) ) ) > 2
          && xnyq < wscn_plt - 2 )
     {
       xnyq += xscn_plt ;

       igrf_bgd.setColor ( Color.darkGray ) ;

       ytic = yscn_plt - 4 ;                                  // dashed line on plot
       // Dashes are 8 pixels long and repeat every 20 pixels, stopping 6 pixels above the bottom
       // edge where the label box goes.
       for ( int yend = yscn_plt + 4 ; yend < yend_plt - 6 ; yend += 20 )
       {
         igrf_bgd.drawLine ( xnyq , ytic , xnyq , yend ) ;
         ytic += 20 ;
       }

       igrf_bgd.drawLine ( xnyq , yend_plt - 4 , xnyq , yend_plt + 4 ) ;

       txtb = "F_NYQ" ;
       wpri = fmet_tic.stringWidth  ( txtb ) + 1 ;
       xtic = xnyq - wpri / 2 ;
       ytic = yend_plt - wchr_tic - 9 ;

       igrf_bgd.setColor ( Color.white ) ;
       igrf_bgd.fillRect ( xtic - 2 , ytic , wpri + 2 , wchr_tic + 4 ) ;
       igrf_bgd.setColor ( Color.black ) ;
       igrf_bgd.drawRect ( xtic - 2 , ytic , wpri + 2 , wchr_tic + 4 ) ;
       igrf_bgd.drawString ( txtb , xtic , ytic + wchr_tic + 2 ) ;
     }

     igrf_bgd.setColor ( Color.black ) ;
     igrf_bgd.drawRect ( xscn_plt, yscn_plt, wscn_plt, hscn_plt ) ;

   }
//}}}

//{{{  drw_bgd
//---------------------------------------------------------------------------------------
// drawing of background plot

   private synchronized void drw_bgd ( )
   {
     // Without an image (before set_dim succeeds) nothing is drawn, and idrw_plt stays raised for
     // the next attempt.
     if ( ! ( iscn_bgd instanceof Image ) ) return ;

     if ( ! ( igrf_bgd instanceof Graphics ) )
       if ( ! ( ( igrf_bgd = iscn_bgd.getGraphics ( ) ) instanceof Graphics ) )
         return ;

     igrf_bgd.setFont  ( font_bld ) ;
     igrf_bgd.setColor ( Color.white ) ;
     // Clearing the whole panel area removes old grid, curves and margin labels before the new
     // ones are drawn.
     igrf_bgd.fillRect ( 0, 0, wscn_pan + 0 , hscn_pan + 0 ) ;

     grd_bgd (   ) ;
     if ( imsk_plt > 0 )
         fct_bgd ( ) ;

     // The background is current; drw_plt's next stage still repaints the foreground from it.
     idrw_plt = 1 ;
   }
//}}}

//{{{  drw_fgd
//---------------------------------------------------------------------------------------
// drawing of foreground plot

   private synchronized void drw_fgd ( )
   {
     if ( ! ( iscn_fgd instanceof Image ) ) return ;

     if ( ! ( igrf_fgd instanceof Graphics ) )
       if ( ! ( ( igrf_fgd = iscn_fgd.getGraphics ( ) ) instanceof Graphics ) )
         return ;

     // Starting from the background copy clears old spectra without repainting grid or curves.
     igrf_fgd.drawImage ( iscn_bgd , 0 , 0 , wscn_pan , hscn_pan , this ) ;

     fct_fgd (   ) ;

     idrw_plt = 0 ;
   }
//}}}
  //}}}

//{{{  Event Handling
//---------------------------------------------------------------------------------------
// access method for graphics object

   public void paint ( Graphics grf_pan )
   {
     // Uses its own panel context rather than the argument. Cursor overlays are drawn straight
     // onto the screen, so the next image copy erases them.
     if ( iscn_fgd instanceof Image )
     {
       if ( ! ( igrf_pan instanceof Graphics  ) ) igrf_pan = getGraphics ( ) ;
       if (    igrf_pan instanceof Graphics )
       {
         igrf_pan.drawImage ( iscn_fgd , 0 , 0 , wscn_pan , hscn_pan , this ) ;

         if ( icur_plt > 0 )
         {
           drw_cur (      igrf_pan ) ;

           if ( ntxt_cur > 0 && ( icur_plt == 4
                                  || fcal.info || fcal.help )  )
             txt_cur (              igrf_pan ) ;
         }
       }
     }
   }
//}}}

   public void update ( Graphics grf_pan )
   {
     // Goes straight to paint, skipping AWT's default background clear that would otherwise flash
     // between frames.
     paint ( grf_pan ) ;
   }

//{{{  set_dim
//---------------------------------------------------------------------------------------
// set panel dimension & scaling, create graphics background sheet

   private synchronized void set_dim ( )
   {
     // Panel size is not allowed below the minimum, so scaling always has at least a 190 by 160
     // plot area.
     adim_pan = getSize ( ) ;
     wscn_pan = Math.max ( adim_pan.width  , wmin_pan ) ;
     hscn_pan = Math.max ( adim_pan.height , hmin_pan ) ;

     if ( iscn_bgd instanceof Image ) iscn_bgd.flush ( ) ;
     if ( iscn_fgd instanceof Image ) iscn_fgd.flush ( ) ;

     if ( igrf_bgd instanceof Graphics )
     {
           igrf_bgd.dispose ( ) ;
           igrf_bgd = null ;
     }
     // createImage returns null while the component is not displayable, leaving the image and
     // context null so the drawing stages skip until a later resize.
     if ( ( iscn_bgd = createImage ( wscn_pan , hscn_pan ) )
          instanceof Image )
          igrf_bgd = iscn_bgd.getGraphics ( ) ;

     if ( igrf_fgd instanceof Graphics )
     {
           igrf_fgd.dispose ( ) ;
           igrf_fgd = null ;
     }
     if ( ( iscn_fgd = createImage ( wscn_pan , hscn_pan ) )
          instanceof Image )
          igrf_fgd = iscn_fgd.getGraphics ( ) ;

     if ( igrf_pan instanceof Graphics )
     {
           igrf_pan.dispose ( ) ;
           igrf_pan = null ;
     }
     igrf_pan = getGraphics ( ) ;

     // New images need new scales, so drawing continues from scaling.
     idrw_plt = 3 ;
     inew_pan = false ;

   }
//}}}

//{{{  componentResized
//---------------------------------------------------------------------------------------
// frame resize action

  public void componentResized ( ComponentEvent evnt )
  {
      // Only this panel's own resizes trigger a rebuild of the images at the new size.
      if ( evnt.getSource ( ) == this )
      {
        idrw_plt = 4 ;

        drw_plt  ( ) ;
      }
  }
//}}}

//{{{  set_cur
//---------------------------------------------------------------------------------------
// select cursor following position

   private void set_cur ( )
   {
     if      ( icur_plt == 4  ) setCursor ( HNDC ) ;
     else if ( icur_plt == 3  ) setCursor ( CRSC ) ;
     else if ( icur_plt == 2  ) setCursor ( NRSC ) ;
     else if ( icur_plt == 1  ) setCursor ( WRSC ) ;
     else                       setCursor ( DEFC ) ;
   }
//}}}

//{{{  chk_mxy
//---------------------------------------------------------------------------------------
// evaluate cursor function at ( x,y ) position

   private int chk_mxy ( int x, int y )
   {
     int  icur_tmp = 0 ;

     xref_cur = xpos_cur = x ;
     yref_cur = ypos_cur = y ;
     wrec_cur = hrec_cur = 0 ;

     // The table box takes priority. Elsewhere, x within the plot (±1) sets bit 1 and y within
     // sets bit 2, and each coordinate is clamped to the plot edges.
     if ( xpos_cur >= xinf_plt && xpos_cur <= xinf_plt + winf_plt &&
          ypos_cur >= yinf_plt && ypos_cur <= yinf_plt + hinf_plt )
     {
       icur_tmp = IKPH ;
     }
     else
     {
       if ( xpos_cur >= xscn_plt - 1 && xpos_cur <= xend_plt + 1 )   // x axis operations
       {
         icur_tmp = IDSP ;
         xpos_cur = Math.max ( xscn_plt + 0 , Math.min ( xend_plt , xpos_cur ) ) ;
       }

       if ( ypos_cur >= yscn_plt      - 1 && ypos_cur <= yend_plt + 1 )   // y axis operations
       {
         icur_tmp |= IVEL ;
         ypos_cur =  Math.max ( yscn_plt + 0 , Math.min ( yend_plt , ypos_cur ) ) ;
       }

       // A point level with the plot but above or below it counts only near the top number row
       // (centred 1.5 characters above ynum_top) or the bottom row. A point beside the plot counts
       // only within 1.5 characters of the amplitude bar column.
       if  ( icur_tmp == IDSP && Math.abs ( y - ynum_top + wchr_bld + wch2_bld ) > wchr_bld + 2 &&
                                 Math.abs ( y - ynum_bot                       ) > wchr_bld + 2 ||
             icur_tmp == IVEL && Math.abs ( x - ( xscn_plt - 2 * wchr_bld )    ) >= wchr_bld + wch2_bld )
       {
         icur_tmp = 0 ;
       }
     }

     if ( ( icur_tmp & 1 ) != 0 )
     {
       // Pixel to log value, for example x = xscn_plt + 61 with ldec_plt = 61 gives fmin_plt + 1,
       // one decade above the left edge. The reference values are reset to the press point.
       fref_cur =
       fpos_cur = fmin_plt + (double) ( ( xref_cur = xpos_cur ) - xscn_plt ) / ldec_plt ;
     }

     if ( ( icur_tmp & 2 ) != 0 )
     {
       aref_cur =
       apos_cur = amax_plt - (double) ( ( yref_cur = ypos_cur ) - yscn_plt ) / ldec_plt ;
     }

     return  icur_tmp ;
   }
//}}}

//{{{  chk_dxy
//---------------------------------------------------------------------------------------
// evaluate cursor operations effected by dragging mouse

   private boolean chk_dxy ( int x , int y )
   {
     boolean idrg_tmp ;

     xpos_cur = x ;
     wrec_cur = xpos_cur - xref_cur ;

     ypos_cur = y ;
     hrec_cur = ypos_cur - yref_cur ;

     // Masking with 3 turns mode 4 into 0, so the table box cannot start a drag.
     if ( ( idrg_tmp = ( icur_plt &= 3 ) != 0 ) )     // base draging on actual cursor
     {
       if ( ( icur_plt & 1 ) != 0 )
       {
         fpos_cur = fmin_plt + (double) ( xpos_cur - xscn_plt ) / ldec_plt ;

         // Each active axis must move at least whlm_cur pixels. In the plot both must, so a 30 px
         // horizontal and 10 px vertical drag with whlm_cur = 20 is no zoom.
         idrg_tmp &= Math.abs ( wrec_cur ) >= whlm_cur ;    // avoid sliteral drag
       }

       if ( ( icur_plt & 2 ) != 0 )
       {
         apos_cur = amax_plt - (double) ( ypos_cur - yscn_plt ) / ldec_plt ;

         idrg_tmp &= Math.abs ( hrec_cur ) >= whlm_cur ;    // avoid sliteral drag
       }
     }

     return  idrg_tmp ;
   }
//}}}

//{{{  chk_mmv
//---------------------------------------------------------------------------------------
// test coordinates for mouse moving

   private void chk_mmv ( int x, int y )
   {

     int      icur_old = icur_plt ;

     nnum_cur = 0 ;
     ntxt_cur = 0 ;

     if ( ( icur_plt = chk_mxy    (      x ,     y ) ) > 0 )
     {
       // The table box always shows its legend. Axis or plot positions show coordinates only in
       // info or help mode.
       if ( icur_plt ==  4 )
         txt_fct ( ) ;
       else
       if (  ( icur_plt & 3 ) != 0 && ( fcal.info || fcal.help ) )
         txt_pos ( ) ;
     }

     // Redraws when the mode changes or while over an active zone, so the moving crosshair and
     // text follow the pointer.
     if ( icur_plt != icur_old || icur_plt > 0 ) drw_plt ( ) ;
     if ( icur_plt != icur_old )                 set_cur ( ) ;
   }
//}}}

//{{{  chk_mdn
//---------------------------------------------------------------------------------------
// test coordinates for mouse button down

   private void chk_mdn ( int x , int y )
   {

     if ( ( icur_plt = chk_mxy (        x ,     y ) ) > 0 )
     {

       if ( icur_plt == 4 )
       {
         // A left press on the table box shows both spectra and a second or third button press
         // hides them. fct_fgd later clears any that cannot be plotted.
         ishw_fft =
         ishw_clx =      ! ialt_cur  ;
//                                            display all / none
         if ( ishw_fft && ( izom_plt & 2 ) == 0 )
         {
           idrw_plt = Math.max ( 3 , idrw_plt ) ; // complete scaling
         }
         else
         {
           idrw_plt = Math.max ( 1 , idrw_plt ) ; // keep old scaling
         }
       }
       else
       if ( ialt_cur )                             // reset zoom of selected axis
       {
         // icur_plt values 1, 2 and 3 match zoom bits 1, 2 and both, so a modified press resets
         // the zoom of exactly the axes under the pointer.
         izom_plt &= ~icur_plt ;
         idrw_plt = Math.max  ( 3 , idrw_plt ) ;   // calculate new scaling
       }
     }

     // Only a plain press on an axis or the plot keeps the press state for a drag. Modified
     // presses and presses on the table box or outside end the interaction here.
     if (   ! ialt_cur && ( icur_plt & 3 ) != 0 )
     {
       if ( fcal.info || fcal.help )       txt_zom ( ) ;
     }
     else
     {
       idrg_cur = ialt_cur = idwn_cur = false ;

       icur_plt = 0 ;      // reset cursor mode

       nnum_cur = 0 ;
       ntxt_cur = 0 ;      // reset number of text lines

       set_cur ( ) ;       // reset mouse cursor
     }

     drw_plt ( ) ;      // repaint if cursor changed
   }
//}}}

//{{{  chk_mdg
//---------------------------------------------------------------------------------------
// test coordinates for mouse dragging

   private void chk_mdg ( int x , int y )
   {
     nnum_cur = 0 ;
     ntxt_cur = 0 ;

     idrg_cur = chk_dxy ( x , y ) ;

     if ( fcal.info || fcal.help ) txt_zom ( ) ;
     drw_plt ( ) ;

     set_cur ( ) ;
   }
//}}}

//{{{  chk_mup
//---------------------------------------------------------------------------------------
// test coordinates for mouse up

   private void chk_mup ( int x , int y )
   {
     double dlen ;

     // Window changes happen only if the final position passes the drag threshold; a short click
     // just resets the cursor state.
     if ( ( idrg_cur = chk_dxy ( x , y ) ) )
     {
//{{{  window dragging

       if ( icur_plt == 1 )                // set frequency window
       {
         // A moved frequency window keeps its width and starts at the press point, extending in
         // the drag direction.
         fmin_plt = fref_cur - ( wrec_cur < 0 ? flen_plt : 0 ) ;
         fmax_plt = fmin_plt + flen_plt ;
       }
       else
       if ( icur_plt == 2 )                // set amplitude window
       {
         // Dragging upward (hrec_cur < 0) puts the top alen_plt above the press point, and
         // dragging downward puts the top at it.
         amax_plt = aref_cur + ( hrec_cur < 0 ? alen_plt : 0 ) ;
         amin_plt = amax_plt - alen_plt ;
       }
       else
       if ( Math.abs ( wrec_cur ) >= Math.abs ( hrec_cur ) )   // set zoom window
       {
         // Width-led zoom: the frequency span comes from the drag and the amplitude span is that
         // times qasp_plt. A 1-decade span with ratio 0.878 gives 0.878 decades, which scl_plt
         // reproduces as 245 px per decade over 215 px.
         dlen     = ( ( fmax_plt =  Math.max ( fpos_cur , fref_cur ) )
                    - ( fmin_plt =  Math.min ( fpos_cur , fref_cur ) ) ) * qasp_plt ;

         amax_plt = aref_cur + ( hrec_cur < 0 ? dlen : 0 ) ;
         amin_plt = amax_plt - dlen ;
       }
       else
       {
         // Height-led zoom: the amplitude span comes from the drag and the frequency span is that
         // divided by qasp_plt.
         dlen     = ( ( amax_plt =  Math.max ( apos_cur , aref_cur ) )
                    - ( amin_plt =  Math.min ( apos_cur , aref_cur ) ) ) / qasp_plt ;

         fmin_plt = fref_cur - ( wrec_cur < 0 ? dlen : 0 ) ;
         fmax_plt = fmin_plt + dlen ;
       }
//}}}
       idrw_plt = Math.max  ( 3   , idrw_plt ) ;
       // Both zoom bits are set after any change, so scl_plt keeps the stored ranges. fct_bgd then
       // clears a bit again if that axis matches the data range.
       izom_plt = 3 ;
     }

     idrg_cur = ialt_cur = idwn_cur = false ;

     icur_plt = 0 ;      // reset cursor mode

     nnum_cur = 0 ;
     ntxt_cur = 0 ;      // reset number of text lines

     drw_plt  ( ) ;

     set_cur  ( ) ;      // reset mouse cursor
   }
//}}}

//{{{  mouseMoved
//---------------------------------------------------------------------------------------
// access method for cursor events

  public void mouseMoved ( MouseEvent event )
  {
    int x , y ;

    x = event.getX ( ) ;
    y = event.getY ( ) ;

    // Plain motion means no button is down, so any stale press state is cleared.
    idrg_cur = ialt_cur = idwn_cur = false ;

    chk_mmv  ( x , y ) ;
  }
//}}}

//{{{  mousePressed
//---------------------------------------------------------------------------------------
// access method for cursor events

  public void mousePressed ( MouseEvent event )
  {
    int x , y , m ;

    x = event.getX ( ) ;
    y = event.getY ( ) ;

    m = event.getModifiers ( ) ;

    idwn_cur = true ;
    idrg_cur = false ;
    // Bits 4 and 8 are the AWT masks for the third and second buttons, which double as the meta
    // and alt key masks.
    ialt_cur = ( m & 12 )  != 0 ;

    chk_mdn  ( x , y ) ;
  }
//}}}

//{{{  mouseDragged
//---------------------------------------------------------------------------------------
// access method for cursor events

  public void mouseDragged ( MouseEvent event )
  {
    int x , y, m ;

    x = event.getX ( ) ;
    y = event.getY ( ) ;

    idrg_cur = false ;
    // A drag without a recorded press is handled as the press itself.
    if ( ! idwn_cur )
    {
      m = event.getModifiers ( ) ;

      idwn_cur = true ;
      ialt_cur = ( m & 12 )  != 0 ;

      chk_mdn  ( x , y ) ;
    }
    else
    {
      chk_mdg  ( x , y ) ;
    }
  }
//}}}

//{{{  mouseReleased
//---------------------------------------------------------------------------------------
// access method for cursor events

  public void mouseReleased ( MouseEvent event )
  {
    int x , y ;

    x = event.getX ( ) ;
    y = event.getY ( ) ;

    chk_mup  ( x , y ) ;
  }
//}}}

//{{{  adj_txt
//---------------------------------------------------------------------------------------
// adjust values for text dimensions

   private void adj_txt ( )
   {
     htxt_cur =
     wnum_cur =
     wtxt_cur = 0 ;

     if ( ntxt_cur > 0 )
     {
       int   wtx2 = 0 ,
             wchr = ( icur_plt == 4 ? wchr_bld : wchr_inf ),

             hch2 =   wchr / 2 ;

       FontMetrics fmet = icur_plt == 4 ? fmet_bld : fmet_inf ;

       // Each row is 1.5 character heights tall, plus half a character of top margin; for example
       // 3 rows with wchr 8 give 4 + 3*12 = 40 pixels.
       htxt_cur = hch2 + ntxt_cur * ( wchr + hch2 )  ;

       // Rows with a number add label width plus widest number. Rows without one add only their
       // own width. The box then gets one character of padding.
       for ( int t = 0 ; t < ntxt_cur ; t ++ )
         if ( t < nnum_cur && cnum_cur [ t ].length ( ) > 0 )
         {
           wnum_cur = Math.max ( wnum_cur , fmet.stringWidth ( cnum_cur [ t ] ) ) ;
           if ( ctxt_cur [ t ].length ( ) > 0 )
           wtx2     = Math.max ( wtx2     , fmet.stringWidth ( ctxt_cur [ t ] ) ) ;
         }
         else
           wtxt_cur = Math.max ( wtxt_cur , fmet.stringWidth ( ctxt_cur [ t ] ) ) ;

       wtxt_cur     = wchr + Math.max ( wtxt_cur , wtx2 + wnum_cur ) ;

       fmet         = null ;
     }
   }
//}}}

//{{{  txt_zom
//---------------------------------------------------------------------------------------
// text for zoom & window move operations

   private void txt_zom ( )
   {
     double fval, fend, aval, aend ;

     htxt_cur =
     wnum_cur =
     wtxt_cur =
     nnum_cur =
     ntxt_cur = 0 ;

     // Text is built only during a press on an axis or the plot, and only in help or info mode.
     if ( ((           icur_plt & 3 ) != 0 ) && ((( idwn_cur ) ) )
                                            && ( fcal.help || fcal.info ) )
     {
       ccol_cur [ 0 ] = Color.red ;
       cnum_cur [ 0 ] = "" ;
       ctxt_cur [ ntxt_cur ++ ] = ( icur_plt == 3 ? "SET  ZOOM"
                                : ( "MOVE  " + ( icur_plt == 2 ? "AMPL" : "FREQ" ) ) ) + " WINDOW" ;

       if ( fcal.info )
       {
         if ( icur_plt == 1 )
         {
           fval = Math.pow ( 10 , fref_cur ) ;
           ctxt_cur [ 1 ] = "FRQ" ;
           cnum_cur [ 1 ] = " = " + FmtNum.fmt_dbl ( fval , -4 , -1 ) ;
           ctxt_cur [ 2 ] = "PER" ;
           cnum_cur [ 2 ] =         " = "
                                  + FmtNum.fmt_dbl ( 1 / fval , -4 , -1 ) ;
           if ( idrg_cur )
           {
             // While dragging, the far end is the press frequency plus or minus the unchanged
             // window width, matching where chk_mup will place the window.
             fend = Math.pow ( 10 , fref_cur
                              + ( wrec_cur < 0 ? -1 : 1 ) * flen_plt ) ;
             cnum_cur [ 1 ] += " / " + FmtNum.fmt_dbl ( fend , -4 , -1 ) ;
             cnum_cur [ 2 ] += " / "
                             + FmtNum.fmt_dbl ( 1 / fend , -4 , -1 ) ;
           }
           cnum_cur [ 1 ] +=  " [Hz]" ;
           cnum_cur [ 2 ] +=  " [sec]" ;
           ctxt_cur [ 3 ] =   "AMPL WINDOW UNCHANGED" ;
           cnum_cur [ 3 ] =   "" ;
           ccol_cur [ 3 ] =
           ccol_cur [ 2 ] =
           ccol_cur [ 1 ] = Color.blue ;
           ntxt_cur = 4 ;
         }
         else if ( icur_plt == 2 )
         {
           aval = Math.pow ( 10 , aref_cur ) ;
           ctxt_cur [ 1 ] = "AMP" ;
           cnum_cur [ 1 ] = " = " + FmtNum.fmt_dbl ( aval , -4 , -1 ) ;
           if ( idrg_cur )
           {
             // Matches chk_mup: dragging upward puts the other end alen_plt decades above the
             // press value.
             aend = Math.pow ( 10 , aref_cur
                              + ( hrec_cur < 0 ? 1 : -1 ) * alen_plt ) ;
             cnum_cur [ 1 ] += " / " + FmtNum.fmt_dbl ( aend , -4 , -1 ) ;
           }
           ctxt_cur [ 2 ] =   "FREQ WIND UNCHANGED" ;
           cnum_cur [ 2 ] =   "" ;
           ccol_cur [ 1 ] =
           ccol_cur [ 2 ] = Color.blue ;
           ntxt_cur = 3 ;
         }
         else
         {
           fval = Math.pow ( 10 , fref_cur ) ;
           ctxt_cur [ 1 ] = "FRQ" ;
           cnum_cur [ 1 ] = " = " + FmtNum.fmt_dbl ( fval   , -4 , -1 ) ;
           ctxt_cur [ 2 ] = "PER" ;
           cnum_cur [ 2 ] =         " = " + FmtNum.fmt_dbl ( 1 / fval  , -4 , -1 ) ;
           if ( idrg_cur )
           {
             // The dominant drag axis gives its end directly. The other end follows from the
             // aspect ratio, as in chk_mup's zoom.
             fend =   Math.abs ( wrec_cur )
                  >= Math.abs ( hrec_cur )
                  ?  Math.pow ( 10 , fpos_cur )
                  :  Math.pow ( 10 , fref_cur + ( wrec_cur < 0 ? -1 : 1 )
                                *  Math.abs ( apos_cur - aref_cur ) / qasp_plt ) ;
             cnum_cur [ 1 ] += " / " + FmtNum.fmt_dbl ( fend     , -4 , -1 ) ;
             cnum_cur [ 2 ] += " / " + FmtNum.fmt_dbl ( 1 / fend , -4 , -1 ) ;
           }
           cnum_cur [ 1 ] +=  " [Hz]" ;
           cnum_cur [ 2 ] +=  " [sec]" ;
           aval = Math.pow ( 10 , aref_cur ) ;
           ctxt_cur [ 3 ] =  "AMP" ;
           cnum_cur [ 3 ] =      " = " + FmtNum.fmt_dbl ( aval , -4 , -1 ) ;
           if ( idrg_cur )
           {
             aend =   Math.abs ( hrec_cur )
                  >= Math.abs ( wrec_cur )
                  ?  Math.pow ( 10 , apos_cur )
                  :  Math.pow ( 10 , aref_cur + ( hrec_cur < 0 ? 1 : -1 )
                                    * Math.abs ( fpos_cur - fref_cur ) * qasp_plt ) ;
             cnum_cur [ 3 ] += " / " + FmtNum.fmt_dbl ( aend , -4 , -1 ) ;
           }
           ccol_cur [ 3 ] =
           ccol_cur [ 2 ] =
           ccol_cur [ 1 ] = Color.blue ;
           ntxt_cur = 4 ;
         }

         nnum_cur = ntxt_cur ;
       }

       if ( fcal.help )
       {
         // Below the drag threshold a warning row says the release will change nothing.
         if ( ! idrg_cur )
         {
           if ( icur_plt == 3 ) ctxt_cur [ ntxt_cur ] = "ZOOM WIND TOO SMALL" ;
           else {
           ctxt_cur [ ntxt_cur ] = ( icur_plt == 1 ? "FREQ" : "AMPL" ) ;
           ctxt_cur [ ntxt_cur ] += " WIND NOT MOVED" ;
           }
           cnum_cur [ ntxt_cur ] = "" ;
           ccol_cur [ ntxt_cur ++ ] = Color.red ;
         }
       }

       adj_txt ( ) ;
     }
   }
//}}}

//{{{  txt_pos
//---------------------------------------------------------------------------------------
// text for actual cursor position

   private void txt_pos ( )
   {
     double fval, aval ;

     htxt_cur =
     wnum_cur =
     wtxt_cur =
     nnum_cur =
     ntxt_cur = 0 ;

     // Position text is only for hovering, not for a press or drag.
     if ( ( icur_plt & 3 ) != 0 && ( fcal.info || fcal.help ) &&
                                      ! idwn_cur  && ! idrg_cur    )
     {
       if ( fcal.info )
       {
         ctxt_cur [ 0 ] = "ACT CURSOR POSITION" ;
         cnum_cur [ 0 ] = "" ;
         ccol_cur [ 0 ] = Color.red ;
         ntxt_cur = 1 ;

         if ( ( icur_plt & 1 ) != 0 )
         {
           fval = Math.pow ( 10 , fpos_cur ) ;
           ctxt_cur [ 1 ] = "FRQ" ;
           cnum_cur [ 1 ] = " = " +
                            FmtNum.fme_dbl ( fval , 3 , -1 ) + " [Hz]" ;
           ctxt_cur [ 2 ] = "PER" ;
           cnum_cur [ 2 ] = " = " +
                            FmtNum.fme_dbl ( 1 / fval  , 3 , -1 ) + " [sec]";
           ccol_cur [ 2 ] =
           ccol_cur [ 1 ] = Color.blue ;
           ntxt_cur = 3 ;
         }

         if ( ( icur_plt & 2 ) != 0 )
         {
           aval = Math.pow ( 10 , apos_cur ) ;
           ctxt_cur [ ntxt_cur ] = "AMP" ;
           cnum_cur [ ntxt_cur ] = " = " +
                            FmtNum.fme_dbl ( aval , 3 , -1 ) ;
           ccol_cur [ ntxt_cur ++ ] = Color.blue ;
         }

         nnum_cur = ntxt_cur ;
       }

       if ( fcal.help )
       {
         ctxt_cur [ ntxt_cur ] = "LFT  => " + ( icur_plt == 3 ? "SET  ZOOM"
                                             : ( "MOVE  " + ( icur_plt == 1 ? "FREQ" : "AMPL" ) ) ) + " WIND" ;
         cnum_cur [ ntxt_cur ] =  "" ;
         ccol_cur [ ntxt_cur ++ ] = Color.red ;
         int ictrl ;
         // Offers a reset line only for axes that the pointer covers and that are currently
         // zoomed. ictrl 3 names the zoom and 1 or 2 a single axis.
         if ( ( ictrl = izom_plt & icur_plt ) != 0 )
         {
           ctxt_cur [ ntxt_cur ] =
                       "RGT => RES  " + ( ictrl == 3 ? "ZOOM"
                                      : ( ictrl == 1 ? "FREQ"
                                      : (          "AMPL" ) ) ) + " WIND" ;
           cnum_cur [ ntxt_cur ] = "" ;
           ccol_cur [ ntxt_cur ++ ] = Color.red ;
         }
       }

       adj_txt ( ) ;
     }
   }
//}}}

//{{{  txt_fct
//---------------------------------------------------------------------------------------
// text for function table

   private void txt_fct ( )
   {
     int t ;

     htxt_cur =
     wnum_cur =
     wtxt_cur =
     nnum_cur =
     ntxt_cur = 0 ;

     ctxt_cur [ 0 ] = "AMPLITUDE ( FREQ ) : " ;
     cnum_cur [ 0 ] = "" ;
     ccol_cur [ 0 ] = Color.blue ;
     ntxt_cur = 1 ;

     if ( fcal.iprg == 1 || fcal.iprg == 2 )
     {
       ctxt_cur [ 1 ] = fcal.get_sys ( 0, 0 ) ;
       if ( fcal.iout [ 0 ] == 3 && fcal.csg2[ 0 ].length ( ) > 0 )
         ctxt_cur [ 1 ] += "_" + fcal.csg2[ 0 ] ;
     }
     else if ( fcal.iprg == 3 )
     {
       ctxt_cur [ 1 ] = "SYS_OUT" ;

     }
     // irsp 1 and 2 name displacement and velocity; any other value is labelled acceleration.
     ctxt_cur [ 1 ] += " / GND_"
                    + ( fcal.irsp == 1 ? "DSP" : ( fcal.irsp == 2 ? "VEL" : "ACC" ) ) ;

     cnum_cur [ 1 ] = "" ;
     ccol_cur [ 1 ] = Color.blue ;
     ntxt_cur = 2 ;

     if ( ishw_fft )
     {
       if ( fcal.msmp_trc > 0 )
       {
         ctxt_cur [ ntxt_cur ] = "INP TRC : " + FctCal.cnam_trc ;
       }
       else
       {
         ctxt_cur [ ntxt_cur ] = FctCal.cfci [ fcal.ifci - 1 ].trim ( )
                               + fcal.cpar_inp ;
       }
       cnum_cur [ ntxt_cur ] = "  " + FctCal.cdim_inp ;
       ccol_cur [ ntxt_cur ++ ] = Color.red ;
     }

     if ( ishw_clx )
     {
       ctxt_cur [ ntxt_cur ] = "F : CALEX RESULT" ;
       cnum_cur [ ntxt_cur ] = "  " + fcal.get_dim ( 0 , 0 ) ;
       ccol_cur [ ntxt_cur ++ ] = Color.green.darker() ;
     }

     // Adds one legend row per selected curve, in the colour it is drawn with, with "F" or "Z" for
     // t = 0 or 1.
     for ( int m = 0 ; m < fcal.mfct ; m ++ )
        for ( t = 0 ; t < 2 ; t ++ )
     {
       if ( ( imsk_plt & FctCal.mskt [ m ] [ t ] ) != 0 )
       {
         ctxt_cur [ ntxt_cur ] = ( t == 0 ? "F" : "Z" ) + " : " ;

         if ( fcal.iprg == 1 || fcal.iprg == 2 )
         {
           ctxt_cur [ ntxt_cur ] += fcal.get_sig (      m , t ) ;
         }
         else if ( fcal.iprg == 3 )
         {
           ctxt_cur [ ntxt_cur ] += fcal.get_sys (      m , t ) ;
           if ( fcal.iout [      m ] == 3
                           && fcal.csg2 [      m ].length ( ) > 0 )
             ctxt_cur [ ntxt_cur ] += "_" + fcal.csg2 [ m ] ;
         }

         if ( fcal.lowp && t == 1 )
           ctxt_cur [ ntxt_cur ] += " + LP" ;
         cnum_cur [ ntxt_cur ] = ( "  " + ( fcal.iout [ m ] == 3
                                              && fcal.isig [ m ] != 0 ?
                                             ( "( NORM )" )           : fcal.get_dim ( m , t ) ) ) ;
         ccol_cur [ ntxt_cur ++ ] = fcal.colt [      m ] [ t ] ;
       }
     }

     // Every row so far has a number column; help rows added below do not.
     nnum_cur = ntxt_cur ;

     // Help rows name what a left or right press on the box would show or hide, and a row appears
     // only when a plottable spectrum exists.
     if ( fcal.help && ( iplt_clx || iplt_fft ) )
     {
       if ( ! ishw_clx && ! ishw_fft )
         ctxt_cur [ ntxt_cur ] = "LFT => SHOW "
                               + ( iplt_clx && iplt_fft ? "INP SIG  +  CLX RES"
                             : ( iplt_clx ? "CALEX RESULT" : "INPUT SIGNAL") ) ;
       else
       {
         ctxt_cur [ ntxt_cur ] = "RGT => HIDE "
                               + ( ishw_clx && ishw_fft ? "INP SIG  +  CLX RES"
                             : ( ishw_clx ? "CALEX RESULT" : "INPUT SIGNAL") ) ;

         if ( ( iplt_clx && ! ishw_clx ) || ( iplt_fft && ! ishw_fft ) )
         {
           cnum_cur [ ntxt_cur ] = "" ;
           ccol_cur [ ntxt_cur ++ ] = Color.red  ;
           ctxt_cur [ ntxt_cur ] = "LFT => SHOW "
                                 + ( iplt_clx && ! ishw_clx ? "CALEX RESULT"
                               : ("INPUT SIGNAL") ) ;
         }
       }
       cnum_cur [ ntxt_cur ] = "" ;
       ccol_cur [ ntxt_cur ++ ] = Color.red  ;
     }

     adj_txt ( ) ;
   }
//}}}
  //}}}
}
