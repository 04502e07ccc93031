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
*  The panel for the plot of the input function and the
*          output traces.
*          <ul>
*               - sensitive cursor with different functions:
*               - on plot area:  display values under cursor
*               - on plot frame:
*                   -drag mouse with pressed LFT: zoom area,
*                   -press RGT: reset zoom
*               - on INFO field:
*                   -press LFT: show input function,
*                   -press RGT: hide input function
*          </ul>
*          - popup help text for INFO field and plot area
*          - method 'paint' draws a stored background buffer image
*          - method 'new_plt' evaluates a new plot

*   @see FctCal
*/

public  class  RspPlP extends PanEvL {






/******************************************************************************
*                                                                             *
*       constants                                                             *
*                                                                             *
******************************************************************************/



     static final boolean ITST = false;

/* cursors for the cursor modes */
      static final Cursor HNDC = new Cursor(Cursor.HAND_CURSOR); 
      static final Cursor CRSC = new Cursor(Cursor.CROSSHAIR_CURSOR); 
      static final Cursor NRSC = new Cursor(Cursor.N_RESIZE_CURSOR); 
      static final Cursor WRSC = new Cursor(Cursor.W_RESIZE_CURSOR); 
      static final Cursor DEFC = new Cursor(Cursor.DEFAULT_CURSOR);


      static final int IDEL = 1;
      static final int ISTP = 2;
      static final int IKUP = 3;
      static final int IKPH = 4;
      static final int ISWD = 5;
      static final int ISWU = 6;


      static final int IDSP = 1;
      static final int IVEL = 2;
      static final int IACC = 3;
      static final int JDIR = 0;
      static final int JDSP = 1;
      static final int JVEL = 2;
      static final int JGAL = 3;
      static final int JSTV = 4;
      static final int JSTS = 5;
      static final int KSYS = 0;
      static final int KSEI = 1;
      static final int KGAL = 2;
      static final int KHP1 = 3;


/******************************************************************************
*                                                                             *
*       variables                                                             *
*                                                                             *
******************************************************************************/


    /* flags */
      boolean inew_pan = true;  // new panel flag

    /* calculated data */
      FctCal fcal = null;      // calculator and global data
      LinScl scal_plt = null;  // pointer to class 'LinScl'

    /* image and graphic contexts */
      Image iscn_bgd = null;  //  background image
      Graphics igrf_pan = null;  // panel graphic context (for 'paint')
      Graphics igrf_bgd = null;  // background image graphic context
      Dimension adim_pan = null; // dimension of display


    /* font and font metrics for FCT lines and texts */
      int hfnt_bld = 10;
      Font font_bld = new Font("SansSerif", Font.BOLD, hfnt_bld);
      FontMetrics fmet_bld;
      int wchr_bld, wch2_bld;

      int hfnt_tic = 8;
      Font font_tic = new Font("SansSerif", Font.BOLD, hfnt_tic);
      FontMetrics fmet_tic;
      int wchr_tic, wch2_tic;

      int hfnt_inf = 10;
      Font font_inf = new Font("SansSerif", Font.PLAIN, hfnt_inf);
      FontMetrics fmet_inf;
      int wchr_inf, wch2_inf;


    /* layout panel constants */
      static final int wlft_pan = 0;    // panel left area
      static final int wrgt_pan = 0;    // panel right area
      static final int htop_pan = 0; // panel top area
      static final int hbot_pan = 0; // panel bottom area
      static final int wmin_plt = 190;  // minimal plot width
      static final int hmin_plt = 175;  // minimal plot height
      static final int wlft_plt = 40; // plot left area  
      static final int wrgt_plt = 10; // plot right area  
      static final int htop_plt = 40; // plot top area
      static final int hbot_plt = 20; // plot bottom area
      static final int xscn_plt = wlft_plt;  // x-offset to plot
      static final int yscn_plt = htop_pan + htop_plt; // y-offset to plot
      static final int woff_pan = wlft_pan + wrgt_pan + wlft_plt + wrgt_plt; // plot offset width
      static final int hoff_pan = htop_pan + hbot_pan + htop_plt + hbot_plt; // plot offset height
      static final int wmin_pan = wmin_plt + woff_pan; // minimal panel width
      static final int hmin_pan = hmin_plt + hoff_pan;// minimal panel height
      static final int wini_pan = 380;  // initial panel width
      static final int hini_pan = 290;  // initial panel height
      int wscn_pan = wini_pan,hscn_pan = hini_pan;
      int wscn_plt = 245,hscn_plt = 230;     // plot area width and height
     

    /* draw level */
      int idrw_plt = 3;  // 1 = background, 2 = new scales, 3 = new panel size


    /* mouse cursor */

      int      icur_plt = 0;


      boolean  idwn_cur = false;
      boolean  ialt_cur = false;
      boolean  idrg_cur = false;
      int      xpos_cur,ypos_cur,xref_cur,yref_cur; // cursor positions
      int      ntxt_cur,nnum_cur,wtxt_cur,wnum_cur,htxt_cur; // number, maximal width, height of text
      String[] ctxt_cur = new String[8]; // cursor label text
      String[] cnum_cur = new String[8]; // cursor number text
      Color[]  ccol_cur = new Color[8]; // cursor text color


    /* constants and variables for Grid */

      int      xend_plt,yend_plt;     // plot right and bottom ends
      int      yaxs_top,ynum_top,ynum_bot;// y-positions of axis title and time labels
      int      xinf_plt,yinf_plt;
      int      winf_plt,hinf_plt;
      int      nafr_plt,ntfr_plt; // format
      double   amin_plt,amax_plt,alen_plt,afac_plt; // amplitude axis
      double   dasc_plt;               // amplitude increment
      double   tmin_plt,tmax_plt,tlen_plt,tfac_plt; // time axis
      double   dtsc_plt;              // time increment

    /*  constants and variables for FCT traces */

      static final int  MPOL_PLT = 4096;   // polyline size
      int[]    xpol_plt = new int[MPOL_PLT],ypol_plt = new int[MPOL_PLT];
      int      npol_plt = 0;

      boolean  disp_inp = true; // display input function
      double   rscl_inp = 1.;   // scaling factor for input function
      int      imsk_plt = 0, izom_plt = 0; // mask and zoom for traces
      double   tmin_fct,tmax_fct;  // actual time axis
      double   amin_fct,amax_fct,dela_fct;  // actual amplitude axis
    double   amin_win,amax_win; // amplitudes within window
    boolean  iini;             // avoids early function evaluation






/******************************************************************************
*                                                                             *
*       public methods                                                        *
*                                                                             *
******************************************************************************/




      /**
*     constructor
*       @param fcal2 calculator object
*/

      public RspPlP(FctCal fcal2) {
        
      /* transfer classes */
          fcal = fcal2;

      /* set dimension and prepare background image */
          iini = false;
          imsk_plt = 0;
          fmet_bld = getFontMetrics(font_bld);
          wchr_bld = fmet_bld.stringWidth("M");
          wch2_bld = wchr_bld/2;

         /* set upper margin text positions */
          yaxs_top = yscn_plt-2*wchr_bld-2;     // axis title
          ynum_top = yscn_plt-6;                    // time labels

         /* set INFO field position */
          winf_plt = fmet_bld.stringWidth("INF")+wchr_bld;
          hinf_plt = wchr_bld + wch2_bld;
          xinf_plt = xscn_plt - winf_plt - wchr_bld;
          yinf_plt = yscn_plt - 3*wchr_bld - wch2_bld;
          fmet_inf = getFontMetrics(font_inf);
          wchr_inf = fmet_inf.stringWidth("M");
          wch2_inf = wchr_inf/2;
          fmet_tic = getFontMetrics(font_tic);
          wchr_tic = fmet_tic.stringWidth("M");
          wch2_tic = wchr_tic/2;

          
          adim_pan = new Dimension(wscn_pan,hscn_pan);
     
      /* create a new plot scale object */
          scal_plt = new LinScl();
         
      /* add mouse and component listener */
          addMouseListener(this);
          addMouseMotionListener(this);
          addComponentListener(this);

      /* set start panel size */
          setSize(wscn_pan,hscn_pan);
      
      /* show the panel */
          this.setVisible(true);
          inew_pan = true;
          idrw_plt = 3;

      } // end constructor






      /**
*     make a new plot (after state change method)
*       @param ifct2 bit mask for function display
*       @param izom2 bit mask for zoom
*/

      public void new_plt(int ifct2, int izom2) {

          // Only bits 0x7f00 of the request survive, and only where they are also set in fcal.ista
          // and fcal.irmx; a zero mask or an input function index below 1 clears both mask and
          // zoom.
          imsk_plt = fcal.irmx & (fcal.ista & (ifct2 & 0x7f00 ));  // mask superfluous bits
          if(imsk_plt!=0 && fcal.ifci>=1) {
              // Zoom bits can only be kept, never newly set, from the low two bits of izom2; bits
              // 0x30 are shifted down and may set zoom bits directly. Example: izom_plt 3, izom2
              // 0x10 gives 0 then 1.
              izom_plt = izom_plt & (izom2 & 0x3);
              izom_plt = izom_plt | ((izom2&0x30)>>4);
          } else {
              izom_plt = 0;
              imsk_plt = 0;
          }
          // Raising the draw level to at least 2 forces computeScales before the background is
          // redrawn, while a pending level 3 (new panel size) is kept.
          idrw_plt = Math.max(2, idrw_plt);
          drawPlot();

      } // end new_plt






      /**
*     update the plot (after state change method)
*       @param ifct2 bit mask for function display
*/

      public void upd_plt(int ifct2) {

          // A cheaper path that keeps the current zoom; any other state falls back to new_plt with
          // zoom 0, which drops the zoom.
          if(imsk_plt!=0 && fcal.ifci>=1 && fcal.ifrq) {
              imsk_plt = fcal.irmx & (fcal.ista & (ifct2 & 0x7f00 ));  // mask superfluous bits
              // An empty mask returns without redrawing, so the previous traces stay visible.
              if (imsk_plt == 0) return;
              idrw_plt = Math.max(2, idrw_plt);
              drawPlot();
          } else {
              new_plt(ifct2,0);
          }
 
      } // end upd_plt





      /**
*      terminate plot panel
*/

      public void fin_plt() {

          this.setVisible(false);
          // Both graphic contexts are disposed and cleared so a later paint or drawBackground
          // finds null and returns instead of drawing on a disposed context.
          if(igrf_bgd instanceof Graphics) igrf_bgd.dispose();
          if(igrf_pan instanceof Graphics) igrf_pan.dispose();
          igrf_bgd = null;
          igrf_pan = null;
          iscn_bgd = null;

      } // end of 'fin_plt'



/******************************************************************************
*                                                                             *
*       private methods                                                       *
*                                                                             *
******************************************************************************/




      /**
*      compute global data and scales
*/

      private void computeScales() {


      /* set dimensions */

          wscn_plt = wscn_pan - wlft_plt - wrgt_plt;
          // The plot height starts below yscn_plt (panel top plus plot top margin). Example:
          // hscn_pan 290 gives 290 - 40 - 20 = 230.
          hscn_plt = hscn_pan - yscn_plt - hbot_plt;
          xend_plt = xscn_plt + wscn_plt;
          yend_plt = yscn_plt + hscn_plt;
          // The bottom time labels sit one character height plus 4 pixels below the frame;
          // classifyCursor uses ynum_top and ynum_bot to hit-test those labels.
          ynum_bot = yend_plt + 4 + wchr_bld;
          // New scales make the stored cursor positions meaningless, so the cursor mode is
          // cleared.
          icur_plt = 0;

      /* calculate actual time scale */
          tmax_fct = (int)Math.max(50, Math.min(2000000, Math.round((float)
                        (fcal.tmxi/fcal.delt))))*fcal.delt;
          // A 5 % lead-in before zero shows the trace start. A non-positive tmax_fct falls back to
          // the span -0.1..1.0.
          tmin_fct = -(0.05)*tmax_fct;
          if(tmax_fct<=tmin_fct) {
              tmax_fct = 1.1 + (tmin_fct = -0.1);
          }
          // Bit 1 of izom_plt holds a time zoom; while it is set the user's tmin_plt/tmax_plt are
          // kept.
          if( (izom_plt&1) == 0) {
              tmin_plt = tmin_fct;
              tmax_plt = tmax_fct;
          }
    
      /* calculate actual amplitude scale */
          amax_fct = amin_fct = 0.;

      /* calculate minimum and maximum of actual output traces */
          for(int k=0; k<FctCal.mfct; k++) {
              // Each trace range is divided by its scale factor rscl so all traces share one
              // full-scale axis.
              if((imsk_plt&FctCal.mskt[k][1]) != 0) {
                  amin_fct = Math.min(amin_fct, fcal.rmin[k]/fcal.rscl[k]);
                  amax_fct = Math.max(amax_fct, fcal.rmax[k]/fcal.rscl[k]);
	    }
          }

      /* include range of input function */

        if(disp_inp) {
            rscl_inp = fcal.rsci;
            double amax = Math.max(Math.abs(
                                 fcal.rmni/rscl_inp), Math.abs(
                                 fcal.rmxi/rscl_inp)); // input amplitude
            // This overwrites the input amplitude just computed, so amax is never used after this
            // line.
            amax = Math.max( Math.abs(amin_fct), Math.abs(amax_fct));
            amin_fct = Math.min(fcal.rmni/rscl_inp, amin_fct);
            amax_fct = Math.max(fcal.rmxi/rscl_inp, amax_fct);

        }
        // A flat or empty range falls back to -1..1 to avoid a zero axis length and a division by
        // zero in afac_plt.
        if( (amax_fct<=amin_fct) ) {
            amax_fct = 2. + (amin_fct = -1.);
        }


        // dela_fct is 5 % of the data range. The unzoomed axis is 10 % longer than the data, so
        // after centering each side has exactly dela_fct of margin; drawFctTraces compares against
        // this to detect zoom.
        dela_fct = 0.05*(amax_fct - amin_fct);
        if((izom_plt&2) == 0) {
            amax_win = amax_plt = amax_fct;
            amin_win = amin_plt = amin_fct;
            alen_plt = 1.1*(amax_fct-amin_fct);
        } else { // maintain zoom length
            // With an amplitude zoom the user's window length is kept and only re-centered below.
            alen_plt = amax_plt - amin_plt;
        }
        // Centering keeps the midpoint. Example: data -1..1, alen 2.2 gives -1.1..1.1.
        amin_plt = 0.5*(amin_plt + amax_plt - alen_plt); // center
        amax_plt = amin_plt + alen_plt;
        afac_plt = hscn_plt/alen_plt;
        scal_plt.scl_lns(amin_plt,amax_plt,-1.,20);
        dasc_plt = scal_plt.rdel;
        // Number of decimals for the labels: 0 for steps above 0.9, else 1 - log10(step). Example:
        // step 0.05 gives 1 - (-1) = 2 decimals.
        nafr_plt = (dasc_plt>0.9) ? 0 : 1-(int)FmtNum.log_10(dasc_plt);
   
      /* now calculate time grid */

        tmax_plt = Math.max(0.001,tmax_plt);
        tmin_plt = Math.min(tmax_plt-0.001, Math.max(-tmax_plt,tmin_plt));
        tlen_plt = tmax_plt - tmin_plt;
        tfac_plt = wscn_plt/tlen_plt;
        scal_plt.scl_lns(tmin_plt,tmax_plt,-1.,20);
        dtsc_plt = scal_plt.rdel;
        ntfr_plt = (dtsc_plt>0.9) ? 0 : 1-(int)FmtNum.log_10(dtsc_plt);
        // Level 1 asks drawPlot for a background redraw with the new scales.
        idrw_plt = 1;

      } // end of computeScales






      /**
*     draw the cursor
*       @param g graphic context
*/

      private void drw_cur( Graphics g) {


       /* draw reference cursor if necessary */
          if((icur_plt&3) == 0 || !(g instanceof Graphics)) return;
          g.setColor(Color.lightGray);
          if((icur_plt&1) != 0) g.drawLine( xpos_cur, yscn_plt-2, 
                                        xpos_cur, yend_plt+2);
          if((icur_plt&2) != 0) g.drawLine( xscn_plt-2,ypos_cur,
                                        xend_plt+2, ypos_cur);
	  // The reference lines and zoom marks appear only while a button is held.
	  if(!idwn_cur) return;
          if((icur_plt&1) != 0) g.drawLine( xref_cur, yscn_plt-2, 
                                        xref_cur, yend_plt+2);
          if((icur_plt&2) != 0) g.drawLine( xscn_plt-2,yref_cur,
                                        xend_plt+2, yref_cur);
          int wzom = Math.abs(xpos_cur-xref_cur);
          int hzom = Math.abs(ypos_cur-yref_cur);
          g.setColor(Color.darkGray);
          if(icur_plt == 3) {
            g.drawOval( xref_cur-3,yref_cur-3,6,6);
            // The zoom rectangle is drawn only once both sides are at least 20 pixels, the same
            // limit handleMouseUp uses to accept a zoom.
            if(idrg_cur && wzom>=20 && hzom>=20) {
               g.drawRect( Math.min(xpos_cur,xref_cur), Math.min(ypos_cur,yref_cur),
                                 wzom, hzom);
            }
          } else if(icur_plt == 2) {
            // For an amplitude-only zoom the mark is placed over the amplitude label column left
            // of the frame.
            int xnum = xscn_plt-4-2*wchr_bld;
            if(idrg_cur && hzom>=20) {
             g.drawLine( xscn_plt-2,ypos_cur,
                                       xend_plt+2, ypos_cur);
             g.drawLine( xscn_plt-2,yref_cur,
                                       xend_plt+2, yref_cur);
              g.drawRect( xnum, Math.min(yref_cur,ypos_cur), wchr_bld+2, hzom);
            } else {
              g.drawLine( xnum, yref_cur, xnum+wchr_bld+2, yref_cur);
            }
          } else {
            // For a time-only zoom the marks cover the top and bottom time label rows.
            int yln1 = ynum_top-wchr_bld;
            int yln2 = ynum_bot-wchr_bld;
            if(idrg_cur && wzom>=20) {
              g.drawLine( xpos_cur, yscn_plt-2, xpos_cur, yend_plt+2);
              g.drawLine( xref_cur, yscn_plt-2, xref_cur, yend_plt+2);
              g.drawRect( Math.min(xpos_cur,xref_cur), yln1, wzom, wchr_bld+2);
              g.drawRect( Math.min(xpos_cur,xref_cur), yln2, wzom, wchr_bld+2);
            } else {
              g.drawLine( xref_cur, yln1, xref_cur, yln1+wchr_bld+2);
              g.drawLine( xref_cur, yln2, xref_cur, yln2+wchr_bld+2);
            }
          }

      } // end drw_cur




       /**
*     draw text box
*       @param g graphic context
*/

      private void txt_cur( Graphics g) {


       /* draw text box if necessary */
          if(ntxt_cur<1 || icur_plt < 1) return;
          // Cursor-value boxes appear only in info or help mode; the INFO box (mode 4) is always
          // shown.
          if((icur_plt != 4) && !fcal.help && !fcal.info) return;
          if(!(g instanceof Graphics)) return;
    
          int ybld = (icur_plt == 4) ? wchr_bld   : wchr_inf;
          int ysky = ybld/2;
          g.setFont((icur_plt == 4) ? font_bld : font_inf);
          int ybox,xbox;
          if(icur_plt != 4) {
            int h2 = hscn_plt/2;
            int w2 = wscn_plt/2;
            // The box is put in the half of the plot away from the cursor so it does not hide the
            // point under it.
            ybox = (ypos_cur>yscn_plt+h2) ? yscn_plt+4 : yend_plt-htxt_cur-4;
            xbox = (xpos_cur>xscn_plt+w2) ? xscn_plt+4 : xend_plt-wtxt_cur-4;
          } else {
            xbox = xscn_plt;
            ybox = yinf_plt;
          }
	     /* draw background and border rectangle */
          g.setColor((icur_plt == 4) ? Color.white : Color.yellow);
          g.fillRect(xbox,ybox,wtxt_cur,htxt_cur);
          g.setColor((icur_plt == 4) ? Color.blue : Color.red);
          g.drawRect(xbox,ybox,wtxt_cur,htxt_cur);
          if(icur_plt == 4) {
            g.drawRect(xbox-1,ybox-1,wtxt_cur+2,htxt_cur+2);
          }
    
	     /* write text column */
          int xbeg = xbox+ysky;
          for(int k=0; k<ntxt_cur; k++) {
            g.setColor(ccol_cur[k]);
            // Row k has its baseline at (k+1) line pitches; the pitch is char height plus half
            // height, matching the box height from adj_txt.
            g.drawString(ctxt_cur[k],xbeg,ybox+(k+1)*(ybld+ysky));
          }
	    
	     /* write number column */
          xbeg += wtxt_cur-wnum_cur-ybld;
          g.setColor(Color.black);
          for(int k=0; k<nnum_cur; k++) {
            g.drawString(cnum_cur[k],xbeg,ybox+(k+1)*(ybld+ysky));
          }

      } // end txt_cur





      /**
*     make a new plot
*/
    
      private void drawPlot() {

	// Levels run downward: a new or resized panel rebuilds the image (set_dim sets level 2), level
	// 2 recomputes scales (sets 1), and level 1 redraws the background (sets 0). A bare paint
	// follows at level 0.
	if(inew_pan || idrw_plt>2) set_dim();
        if(idrw_plt>1) computeScales();
        if(idrw_plt>0) drawBackground();
        paint(igrf_pan);

      } // end of drawPlot




	/**
*     draw error message
*    @param msg message
*/

      private void dsp_err(String msg) {

	if(!(igrf_pan instanceof Graphics) || !(msg instanceof String)) return;
        igrf_pan.setFont(font_bld);
        int wred = fmet_bld.stringWidth(msg)+2*wchr_bld;
        int xred = (xscn_plt+xend_plt-wred)/2;
        int yred = (yscn_plt+yend_plt)/2;
        igrf_pan.setColor(Color.yellow);
        igrf_pan.fillRect(xred,yred,wred,2*wchr_bld);
        igrf_pan.setColor(Color.red);
        igrf_pan.drawRect(xred,yred,wred,2*wchr_bld);
        igrf_pan.drawRect(xred+1,yred+1,wred-2,2*wchr_bld-2);
        igrf_pan.drawString(msg,xred+wchr_bld,yred+wchr_bld+wch2_bld);

     } // end of dsp_err



      /**
*     draw the traces
*/

      private void drawFctTraces() {

        // Traces are drawn only if a selected trace is both available (ista) and allowed (irmx).
        if( (fcal.ista&fcal.irmx&imsk_plt) == 0 || !(igrf_bgd instanceof Graphics)) return;


        int jdel = 1;         // plot sample increment
        // The clip keeps polylines inside the frame. It stays on igrf_bgd until the context is
        // replaced at the end of this method.
        igrf_bgd.clipRect(xscn_plt, yscn_plt, wscn_plt, hscn_plt);


     /* get trace order */
        double tt = 0.;
        // A negative iplt draws the output traces in reverse order, so a different trace ends up
        // on top.
        int kdel = (fcal.iplt < 0) ? -1 : 1;
        int kbeg = (kdel < 0) ? FctCal.mfct-1 : 0;

     /* reset calculation and amplitudes within window */
        fcal.frc_res(0x0f00);
        amin_win = amin_fct;
        amax_win = amax_fct;

        // The first visible sample index sits one sample before tmin_plt, so the line enters the
        // left edge.
        int jbeg = jdel*(Math.round((float)(tmin_plt/(jdel*fcal.delt)))-1);
        tt = jbeg*fcal.delt;
	/* draw input trace (k = -2) first, then all selected output traces */
        for(int k=disp_inp?-2:kbeg; k==-2 || (k>=0 && k<FctCal.mfct); k = (k==-2) ? kbeg : k+kdel) {
	       if(k==-2 || ((imsk_plt&FctCal.mskt[k][1]) != 0)) {
	          igrf_bgd.setColor( (k==-2)?FctCal.coli:FctCal.colt[k][1]);
                  // The input amplitude factor ampi is applied to the input trace and to some
                  // output types selected by iout/isig; the others use 1.
                  double aconv = ((k == -2)||(fcal.isig[k] == 0) ||
                                  fcal.iout[k]==5 ||
                                  ((fcal.iout[k]==4) && (fcal.isig[k]==1))) ? fcal.ampi : 1.;
                  // Evaluation starts at sample 0 or earlier, never later, because frc_get is
                  // sequential and needs every sample from the start; points before jbeg are
                  // computed but not plotted.
                  int j = Math.min(0,jbeg);
	          int nt = 0;
	          boolean iend = false;
	          while (!iend) {               // total trace loop
                     while( !iend && nt<MPOL_PLT) { // single polyline loop
                       tt = j*fcal.delt;
                       double a = aconv*fcal.frc_inp((double)j);
                       if(k==-2) {
                          a = a / rscl_inp;
                       } else {
                          // For an input function index of 1 the input is multiplied by fsmp
                          // before filtering, matching the "/Δt" unit in the INFO text.
                          if(fcal.ifci == FctCal.IDEL) a = a*fcal.fsmp;
                          a = fcal.frc_get(k, a)/fcal.rscl[k];
                       }
                       // Window extremes are tracked only for samples from jbeg on.
                       if(j >= jbeg) {
                          amin_win = Math.min( amin_win, a);
                          amax_win = Math.max( amax_win, a);
                          if(((j-jbeg) % jdel) == 0) {
			     int xpos = xscn_plt
                                        + Math.round((float)((tt-tmin_plt)*tfac_plt));
			     ypol_plt[nt] = yscn_plt - 
                                        Math.round((float)Math.max( -30000., Math.min( 30000.,
                                                   ((a-amax_plt)*afac_plt))));
                             xpol_plt[nt++] = xpos;
                             // The trace ends at the first point at or beyond the right frame
                             // edge.
                             iend = (xpos >= xend_plt);
                          }
			}
                       ++j;
                     }  // end of polyline loop
                     // If no second point was added, the trace is finished; this also ends the
                     // loop when jbeg lies past the window.
                     if(nt<=1) {
                       iend = true;
		     } else {
                       igrf_bgd.drawPolyline(xpol_plt,ypol_plt,nt);
                       // A full buffer of MPOL_PLT points is drawn, and its last point becomes the
                       // first of the next buffer so the line has no gap.
                       xpol_plt[0] = xpol_plt[nt-1];
                       ypol_plt[0] = ypol_plt[nt-1];
                       nt = 1;
		     } // end of single polyline
                  } // end of total trace
	       }
            }        // next output trace
	    
       /* set zoom flags if the axes differ from the function range */
	    if(Math.max( Math.abs(amax_plt-dela_fct-amax_fct),
                                Math.abs(amin_plt+dela_fct-amin_fct))>0.1*dela_fct) {
                izom_plt = izom_plt | 2;
            } else {
                izom_plt = izom_plt & ~2;
            }
	    if(Math.max( Math.abs(tmin_plt-tmin_fct),
                        Math.abs(tmax_plt-tmax_fct))>fcal.delt) {
                izom_plt = izom_plt | 1;
            } else {
                izom_plt = izom_plt & ~1;
            }
         // A fresh context replaces the clipped one so later grid drawing is not clipped; the old
         // context is not disposed.
         igrf_bgd = iscn_bgd.getGraphics();

      } // end of drawFctTraces






      /**
*     draw the grid and axis labels
*/

      private void drawGrid() {

       
       /* draw the INFO field */
          igrf_bgd.setFont(font_bld);
          igrf_bgd.setColor(Color.black);

          igrf_bgd.setColor(Color.blue);
          igrf_bgd.drawRect(xinf_plt, yinf_plt, winf_plt, hinf_plt);
          igrf_bgd.drawRect(xinf_plt-1, yinf_plt-1, winf_plt+2, hinf_plt+2);
          igrf_bgd.drawString("FCT",xinf_plt+wch2_bld,yinf_plt+wchr_bld+2);
          igrf_bgd.setColor(Color.black);
       
      /* draw time axis title */
          String c = "Time [sec]";
          int xaxs = (xscn_plt+xend_plt-fmet_bld.stringWidth(c))/2;
          igrf_bgd.drawString(c, xaxs, yaxs_top);

    
       /*  draw the time axis arrow */
	  int ybot = yaxs_top - wch2_bld;
          for(int k=-1; k<=1; k++) {
            igrf_bgd.drawLine(xend_plt,ybot+k,xend_plt-20,ybot+k);
            igrf_bgd.drawLine(xend_plt+k,ybot,xend_plt-6+k,ybot-4);
            igrf_bgd.drawLine(xend_plt+k,ybot,xend_plt-6+k,ybot+4);
          }
    
       /* draw the amplitude axis with internal labels */

	  int xt = xscn_plt - 4;  // right end of amplitude labels
          c = "Amp";
          ybot = yscn_plt + wchr_bld;
          igrf_bgd.drawString(c, xt-fmet_bld.stringWidth(c), ybot);
          c = "/ F.S.";
          ybot += wchr_bld + wch2_bld;
          igrf_bgd.drawString(c, xt-fmet_bld.stringWidth(c), ybot);
    
	  ybot += wch2_bld;
	  // Tick values are whole multiples of the step starting two steps above the top, so 0 falls
	  // exactly on a grid line, which is drawn black.
	  int kamp_top = (int)(amax_plt/dasc_plt) + 2;
	  for(int ka=kamp_top; ; ka--) {
	    double a = ka*dasc_plt;
	    if(a<amin_plt) break;
	    int ypos = yscn_plt - Math.round((float)((a-amax_plt)*afac_plt));
	    if(ypos<=yscn_plt || ypos>yend_plt) continue;
            igrf_bgd.setColor((ka==0) ? Color.black:Color.lightGray);
            igrf_bgd.drawLine(xscn_plt,ypos,xend_plt,ypos);
            igrf_bgd.setColor(Color.black);
            igrf_bgd.drawLine(xscn_plt,ypos,xscn_plt+4,ypos);
            igrf_bgd.drawLine(xend_plt,ypos,xend_plt-4,ypos);
            // ybot tracks the lowest label so far, starting below "Amp / F.S."; a label is drawn
            // only if it is more than two character heights below the previous one.
            if(ypos <= ybot) continue; // labels must not overlap
            c = FmtNum.fmf_dbl(a,nafr_plt,1);
            int ylab = ypos + wch2_bld;
            igrf_bgd.drawString(c,xt-fmet_bld.stringWidth(c),ylab);
            ybot = ylab+2*wchr_bld;
          }

    
       /* draw the time axis with internal labels */

          int xlaMin = -100;
          // The first tick is one step below tmin_plt, so the leftmost visible multiple is not
          // missed.
          int kmin = (int)(tmin_plt/dtsc_plt) - 1;
          for(int kt=kmin; ; kt++) {
	    double t = kt*dtsc_plt;
	    if(t>tmax_plt) break;

	 /* determine x-position corresponding to 't' */

	    int xpos = xscn_plt
                         + Math.round((float)((t-tmin_plt)*tfac_plt));
	    if(xpos < xscn_plt || xpos > xend_plt ) continue;

	    igrf_bgd.setColor(kt==0?Color.black:Color.lightGray);
	    igrf_bgd.drawLine(xpos,yscn_plt,xpos,yend_plt);

	 /* draw small ticks above and below in black */

            igrf_bgd.setColor(Color.black);
            igrf_bgd.drawLine(xpos,yscn_plt,xpos,yscn_plt+4);
            igrf_bgd.drawLine(xpos,yend_plt,xpos,yend_plt-4);

	 /* draw labels unless the previous label is overlapped */
            c = FmtNum.fmf_dbl(t,ntfr_plt,1);
	    int xclab = fmet_bld.stringWidth(c)/2;
	    // Labels are centered on the tick but clipped so they end no more than one character width
	    // past the frame.
	    xpos = xpos + xclab;
            if(xpos>xend_plt+wchr_bld) xpos = xend_plt+wchr_bld;
            // xlaMin is the right end of the last label plus two characters; a label starting left
            // of it is skipped.
            if((xpos-xclab-xclab)>=xlaMin) {
              igrf_bgd.drawString(c,xpos-xclab-xclab,ynum_top);
              igrf_bgd.drawString(c,xpos-xclab-xclab,ynum_bot);
              xlaMin = xpos + 2*wchr_bld;
	    }
          }

       /* draw outer frame */
          igrf_bgd.drawRect(xscn_plt,yscn_plt,wscn_plt,hscn_plt);

       } // end of 'drawGrid'



      /**
*     draw the background
*/

      private void drawBackground() {
        // Without an image there is nothing to draw; a missing context is taken once more from the
        // image.
        if ( !(iscn_bgd instanceof Image) ) return; 
        if ( !(igrf_bgd instanceof Graphics) && 
             !((igrf_bgd = iscn_bgd.getGraphics()) instanceof Graphics)) return;

       /* draw a white rectangle to redraw background */

          igrf_bgd.setFont(font_bld);
          igrf_bgd.setColor(Color.white);
          igrf_bgd.fillRect(0,0,wscn_pan,hscn_pan);

         /* fill grid structure */
          drawGrid();

         /*  draw the function traces */
          if(imsk_plt > 0 && iini) drawFctTraces();

         /* reset draw level and set init flag */
          idrw_plt = 0;
          iini = true;

     } // end drawBackground



     /**
*     draw background image, cursor and text box
*/

      public void paint(Graphics g) {
      
       /* check if background image exists */
          if( !(iscn_bgd instanceof Image) ) return;
          if( !(igrf_pan instanceof Graphics) ) { 
	     igrf_pan = getGraphics(); 
          } 
          if( !(igrf_pan instanceof Graphics) ) return;
          // The image is stretched to the current panel size; paint uses the panel context
          // igrf_pan, not the argument g.
          igrf_pan.drawImage(iscn_bgd,0,0,wscn_pan,hscn_pan,this);

       /*  update if necessary */
          if(icur_plt <= 0) return;
          drw_cur( igrf_pan);
          if(ntxt_cur<=0 || (icur_plt != 4 && !fcal.info && !fcal.help)) return;
          txt_cur( igrf_pan);

      } // end paint




      /**
*     update text box or reference cursor
*/

      public void update(Graphics g) {
          // Calling paint directly skips the default background clear, so the panel does not
          // flicker.
          paint(g);
      } // end update





      /**
*     set dimension and prepare background graphic context
*/

      private synchronized void set_dim() {

          adim_pan = getSize();
          // The panel is never smaller than the minimal size: 190 + 50 by 175 + 60 = 240 by 235
          // pixels.
          wscn_pan = Math.max(adim_pan.width, wmin_pan);
          hscn_pan = Math.max(adim_pan.height, hmin_pan);
          if ( iscn_bgd instanceof Image) iscn_bgd.flush();
          if(igrf_bgd instanceof Graphics) {
	      igrf_bgd.dispose();
              igrf_bgd = null;
	  }
          // createImage returns null while the panel is not displayable; paint and drawBackground
          // then return early.
          iscn_bgd = createImage(wscn_pan, hscn_pan);
          if ( iscn_bgd instanceof Image) {
	      igrf_bgd = iscn_bgd.getGraphics(); 
          }
          if(igrf_pan instanceof Graphics) {
	      igrf_pan.dispose();
              igrf_pan = null;
	  }
	  igrf_pan = getGraphics();
          // A new image needs new scales and a full redraw.
          idrw_plt = 2;
          inew_pan = false;

      } // end of set_dim






       public void componentResized(ComponentEvent ev) {
          if(ev.getSource() == this) {
            idrw_plt = 3;
            drawPlot();
          }
       } // end of componentResized





     private void set_cur() {
        if (icur_plt == 4) {
           setCursor(HNDC);
        } else if (icur_plt == 3) {
            setCursor(CRSC);
        }else if (icur_plt == 2) {
            setCursor(NRSC);
        }else if (icur_plt == 1) {
            setCursor(WRSC);
        }else {
            setCursor(DEFC);
        }
     }






      private int classifyCursor(int x, int y) {
      
      /* set the cursor position, and the reference position (used for ZOOM) */

         xref_cur = xpos_cur = x;
         yref_cur = ypos_cur = y;

      /* check if cursor was moved onto the INFO field and return */

	 int new_cur = 0;
	 // Mode 4 is the INFO field; otherwise bit 1 means within the frame's x range and bit 2 within
	 // its y range, each with 1 pixel of slack and clamped to the frame.
	 if(xpos_cur >= xinf_plt && xpos_cur <= xinf_plt+winf_plt &&
                    ypos_cur >= yinf_plt     && ypos_cur <= yinf_plt+hinf_plt) new_cur = 4;
	
      /* check if cursor was moved into plot area */

         else {
	     if(xpos_cur>=xscn_plt-1 && xpos_cur<=xend_plt+1) { // in x-direction?
                 new_cur = 1;
                 xref_cur = xpos_cur = Math.max(xscn_plt, Math.min(xend_plt, xpos_cur));
   	     }
	     if(ypos_cur>=yscn_plt-1 && ypos_cur<=yend_plt+1) { // in y-direction?
                 new_cur = new_cur | 2;
                 yref_cur = ypos_cur = Math.max(yscn_plt, Math.min(yend_plt, ypos_cur));
   	     }

          /* if only one direction is set, the cursor must lie on the number labels of that axis */

             if((new_cur == 1 && (
                     Math.abs(ypos_cur-ynum_top+wch2_bld)>(wch2_bld+2) &&
                     Math.abs(ypos_cur-ynum_bot+wch2_bld)>(wch2_bld+2))) ||
                (new_cur == 2 && (
                     Math.abs(xpos_cur-xscn_plt+2*wchr_bld)>(wchr_bld) &&
                     xpos_cur<=xend_plt+4))) {
                 new_cur = 0;
	     }
       }
       return new_cur;
     }

     private boolean checkDragging(int x, int y) {
         xpos_cur = x;
         ypos_cur = y;
         // The drag counts only for a mode with a time or amplitude direction.
         return((icur_plt&3) != 0);
     }

     private void handleMouseMove(int x, int y) {

       /* compute new status and redraw if relevant */
         int  old_cur = icur_plt;
         icur_plt = classifyCursor(x, y);

 
         if((icur_plt&3) != 0 && (fcal.info || fcal.help)) { // on plot area : display value
	     txt_pos();
         } else if(icur_plt == 4) { // on INFO field: display calculator parameters
	     txt_fct();
         } else {
           nnum_cur = 0;
	   ntxt_cur = 0;
         }

         // Any cursor on the plot redraws every move so the lines follow it; leaving the plot
         // redraws once to clear them.
         if(icur_plt != old_cur || icur_plt > 0) {
              drawPlot();
         }
         if(icur_plt != old_cur) set_cur();
    }


     private void handleMouseDown(int x, int y) {

         if((icur_plt = classifyCursor(x,y))>0) {
        	  if(icur_plt == 4) { // on INFO field: show or hide input function
	            // A left click on INFO shows the input function and a right click hides it; both
	            // recompute scales.
	            disp_inp = !ialt_cur;
                    idrw_plt = Math.max(2,idrw_plt);
	          } else {
	            if(ialt_cur) { // on plot frame with pressed RGT: zoom out and redraw
                       // A right click on the frame drops only the zoom directions the cursor is
                       // over; mode 3 clears both.
                       izom_plt &= ~icur_plt;
                    idrw_plt = Math.max(2,idrw_plt);
        	    }
	          }
	 }
         // A right click, or a press outside the frame, ends the cursor interaction at once, so no
         // drag zoom starts.
         if(ialt_cur || (icur_plt&3) == 0) {
	            idrg_cur = idwn_cur = ialt_cur = false;
                    icur_plt = 0;
            	    nnum_cur = 0;
                    ntxt_cur = 0;
	            set_cur();
         }  else { 
	         if(fcal.info || fcal.help) txt_zom(); // on plot area: display zoom value
         }
         drawPlot();
         set_cur();

     }

     private void handleMouseDrag(int x, int y) {

         idrg_cur = checkDragging(x, y);
         if(idrg_cur && (fcal.info || fcal.help)) { // ZOOM is changing
             txt_zom();
         } else {             // anything else
             nnum_cur = 0;
	     ntxt_cur = 0;
         }
         drawPlot();
         set_cur();
 
     }

     private void handleMouseUp(int x, int y) {

         // Drag sizes are taken before checkDragging moves the current point to the release
         // position.
         int xzom = ((icur_plt&1) != 0) ? Math.abs(xpos_cur - xref_cur) : 0;
         int yzom = ((icur_plt&2) != 0) ? Math.abs(ypos_cur - yref_cur) : 0;
         idrg_cur = checkDragging(x, y);

	 /* commit zoom when mouse was released */
         if( idrg_cur && (icur_plt==2 || xzom>=20) && (icur_plt==1 || yzom>=20)) {
        	 if((icur_plt&1)!=0) { // change start and end of time axis
                     // Pixels are converted with the old scale factor; tmax_plt must use the
                     // updated tmin_plt, so the order matters.
                     tmin_plt += (Math.min(xpos_cur, xref_cur)-xscn_plt)/tfac_plt;
                 tmax_plt = tmin_plt + xzom/tfac_plt;
                 }
             if((icur_plt&2)!=0) { // change start and end of amplitude axis
                     // The y axis points down, so the upper pixel sets amax_plt and the lower
                     // bound follows.
                     amax_plt -= (Math.min(ypos_cur, yref_cur)-yscn_plt)/afac_plt;
                 amin_plt = amax_plt - yzom/afac_plt;
             }
 	     idrw_plt = Math.max(2,idrw_plt);
             // The zoom bits keep computeScales from resetting the new axes.
             izom_plt |= icur_plt;
         }
	     
         /* clear all cursor flags */
	     icur_plt = 0;
             idwn_cur = ialt_cur = idrg_cur = false;
            	 nnum_cur = 0;
               ntxt_cur = 0;
	       set_cur();
         drawPlot();

     }
     
     public synchronized void mouseMoved(MouseEvent ev) { //  mouse moved to new position
       int x = ev.getX();
       int y = ev.getY();
       idwn_cur = ialt_cur = idrg_cur = false;
       handleMouseMove(x, y);
    }


     public synchronized void mousePressed(MouseEvent e) {
       int x = e.getX();
       int y = e.getY();
       int modifiers = e.getModifiers();
       idwn_cur = true;
       idrg_cur = false;
       // Buttons 2 and 3 both count as the right-button action.
       ialt_cur = (modifiers&InputEvent.BUTTON2_MASK)!=0 ||
                  (modifiers&InputEvent.BUTTON3_MASK)!=0;
       handleMouseDown(x, y);
     }

     public synchronized void mouseDragged(MouseEvent e) {
       int x = e.getX();
       int y = e.getY();
       idrg_cur = false;
       // A drag without a press first (press outside the panel) is treated as a press at the
       // current point.
       if(!idwn_cur) {
         idwn_cur = true;
         ialt_cur = (e.getModifiers()&InputEvent.BUTTON2_MASK)!=0 ||
                  (e.getModifiers()&InputEvent.BUTTON3_MASK)!=0;
         handleMouseDown(x,y);
       } else {
         handleMouseDrag( x, y);
       }
    }


    public synchronized void mouseReleased(MouseEvent e) {
        handleMouseUp(e.getX(),e.getY());
    }


     /**
*     adjust text box size for INFO or cursor text
*/

      private void adj_txt() {

          htxt_cur = wnum_cur = wtxt_cur = 0;
          if(ntxt_cur<=0)   return;
          int ybld = (icur_plt == 4) ? wchr_bld   : wchr_inf;
          int wt = 0;
          int ysky = ybld/2;
          FontMetrics fmet_txt = (icur_plt == 4) ? fmet_bld : fmet_inf;
          htxt_cur = ysky+ntxt_cur*(ybld+ysky);
          for(int k=0; k<ntxt_cur; k++) {
	      // Rows with a number add the widest label and widest number; rows without one take their
	      // full width. The box is the wider of the two plus one character.
	      if(k>=nnum_cur || cnum_cur[k].length() <= 0) {
	          wtxt_cur = Math.max( wtxt_cur,
                                          fmet_txt.stringWidth(ctxt_cur[k]));
	      } else {
	          wnum_cur = Math.max( wnum_cur,
                                          fmet_txt.stringWidth(cnum_cur[k]));
                  if(ctxt_cur[k].length() > 0) wt = Math.max( wt,
                                          fmet_txt.stringWidth(ctxt_cur[k]));
              }
          }
          wtxt_cur = Math.max( wtxt_cur, wt+wnum_cur) + ybld;
          fmet_txt = null;

      } // end of adj_txt



    /**
*     prepare info text for zooming
*/

      private void  txt_zom() {

          htxt_cur = wnum_cur = wtxt_cur = nnum_cur = ntxt_cur = 0;
          if((icur_plt&3) == 0 || !idwn_cur) return;
          if(!(fcal.info) && !(fcal.help)) return;
    
          // Line 0 names the zoom kind; mode 3 is a window zoom, mode 1 time, else amplitude.
          ctxt_cur[0] = "DRAG "+((icur_plt==3) ? "ZOOM WIND" :
                               ((icur_plt==1) ? "TIME" : "AMPL") + " ZOOM");
          cnum_cur[0] = "";
          ccol_cur[0] = Color.red;
          ntxt_cur = 1;
          if(fcal.info) {
            if((icur_plt&1) != 0) {
              double a = tmin_plt + (xref_cur-xscn_plt)/tfac_plt;
              ctxt_cur[1] = "TIME";
              cnum_cur[1] = " = " +FmtNum.fmt_dbl(a,-4,1);
              ccol_cur[1] = Color.blue;
              if(Math.abs(xpos_cur-xref_cur) >= 20) {
                a = tmin_plt + (xpos_cur-xscn_plt)/tfac_plt;
                cnum_cur[1] = cnum_cur[1] + " / " +FmtNum.fmt_dbl(a,-4,1);
	      }
              cnum_cur[1] = cnum_cur[1] + " [sec]";
              ntxt_cur = 2;
	    }
            if((icur_plt&2) != 0) {
              double a = amax_plt - (yref_cur-yscn_plt)/afac_plt;
              ctxt_cur[ntxt_cur] = "AMPL";
              cnum_cur[ntxt_cur] = " = " +FmtNum.fmt_dbl(a,-4,1);
              if(Math.abs(ypos_cur-yref_cur) >= 20) {
                a = amax_plt - (ypos_cur-yscn_plt)/afac_plt;
                cnum_cur[ntxt_cur] = cnum_cur[ntxt_cur]+" / " +
                    FmtNum.fmt_dbl(a,-4,1);
	      }
              cnum_cur[ntxt_cur] = cnum_cur[ntxt_cur] + " x F.S.";
              ccol_cur[ntxt_cur++] = Color.blue;
            }
            nnum_cur = ntxt_cur;
          }
          // Below 20 pixels the release is ignored, so a warning line is added.
          if(((icur_plt&1) != 0 && Math.abs(xpos_cur-xref_cur)<20)
               || ((icur_plt&2) != 0 && Math.abs(ypos_cur-yref_cur)<20)) {
	    ctxt_cur[ntxt_cur] = "ZOOM WIND TOO SMALL";
            cnum_cur[ntxt_cur] = "";
            ccol_cur[ntxt_cur++] = Color.red;
          }
          adj_txt();
      } // end txt_zom




    /**
*     display position
*/

      private void txt_pos() {

          htxt_cur = wnum_cur = wtxt_cur = ntxt_cur = nnum_cur = 0;
          if ((icur_plt&3) == 0 || (!fcal.info && !fcal.help)) return;
          // No position text while a button is held; txt_zom fills the box then.
          if(idwn_cur || idrg_cur) return;
          if(fcal.info) {
              ctxt_cur[0] = "ACTUAL CURSOR POSITION";
              cnum_cur[0] = "";
	      ccol_cur[0] = Color.red;
              ntxt_cur = 1;
              if((icur_plt&1) != 0) {
	          double a = tmin_plt + (xpos_cur-xscn_plt)/tfac_plt;
                  ctxt_cur[1] = "TIME";
                  cnum_cur[1] = " = " +FmtNum.fmt_dbl(a,-4,1) + " [sec]";
      	          ccol_cur[1] = Color.blue;
                  ntxt_cur = 2;
      	      }
              if((icur_plt&2) != 0) {
                  double a = amax_plt - (ypos_cur-yscn_plt)/afac_plt;
                  ctxt_cur[ntxt_cur] = "AMPL";
                  cnum_cur[ntxt_cur] = " = " + FmtNum.fmt_dbl(a,-4,1) + " x F.S.";
		  ccol_cur[ntxt_cur++] = Color.blue;
              }
              nnum_cur = ntxt_cur;
          }
          if(fcal.help) {
              ctxt_cur[ntxt_cur] = "LFT  => SET " + ((icur_plt==3) ? "ZOOM WIND" :
                                     ((icur_plt==2) ? "AMPL" : "TIME") + " ZOOM");
              cnum_cur[ntxt_cur] = "";
              ccol_cur[ntxt_cur++] = Color.red;
              if(izom_plt != 0) {
	          // The reset hint names the zoom that a right click here would clear: the zoom bits
	          // under the current cursor mode.
	          int idiv = izom_plt & icur_plt;
                  ctxt_cur[ntxt_cur] = "RGT => RES " + ((idiv==3) ?
                               "ZOOM WIND" : ((idiv==1) ? "TIME" : "AMPL") + " ZOOM");
                  cnum_cur[ntxt_cur] = "";
                  ccol_cur[ntxt_cur++] = Color.red;
               }
          }
          adj_txt();
      } // end txt_pos


    /**
*     display calculator and trace information
*/

      private void txt_fct() {

          htxt_cur = wnum_cur = wtxt_cur = nnum_cur = 0;
     
    
       /* first line: input function with parameters and amplitude */

           ntxt_cur = 0;
           // Array index ifci-1 needs ifci of at least 1, which new_plt requires before a nonzero
           // mask.
           ctxt_cur[0] = FctCal.cfci[fcal.ifci-1].trim() + fcal.cpar_inp +
                                       "  " + fcal.camp[0] + (fcal.ifci==FctCal.IDEL ? "/\u0394t" : "") ;
           cnum_cur[0] = "";
           ccol_cur[0] = Color.blue;
           ntxt_cur = 1;
    
        /* second line: system name and ground motion type */

           if (fcal.iprg==1 || fcal.iprg==2) {
              ctxt_cur[1] = fcal.get_sys(0,0);
              if ((fcal.iout[0]==3) && (fcal.csg2[0].length()>0)) ctxt_cur[1]=ctxt_cur[1]+"_"+fcal.csg2[0];
           } else if (fcal.iprg==3) {
              ctxt_cur[1] = "SYS_OUT";
           }
           ctxt_cur[1] = ctxt_cur[1]+" / " + "GND_" +(fcal.irsp==1 ? "DSP" : (fcal.irsp==2 ? "VEL" : "ACC"));
           cnum_cur[1] = "";
           ccol_cur[1] = Color.blue;
           ntxt_cur = 2;

        /* scaling factors for output traces and input function */

           if (disp_inp) {
              ctxt_cur[2] = FctCal.cfci[fcal.ifci-1].trim() ;      // amplitude of input function
              cnum_cur[2] = "  / F.S. = " + FmtNum.fmt_dbl(fcal.asci*rscl_inp, -2,-1) + " " + fcal.cdmi[0];
     
              if (fcal.ifci==FctCal.IDEL) cnum_cur[2] = cnum_cur[2]+"/\u0394t"; // unit in case of derivation
              ccol_cur[2] = Color.red;
              ntxt_cur = 3;
           }

        /* parameters for output traces */

           for (int ch=0; ch<FctCal.mfct; ch++) {
               if((imsk_plt&FctCal.mskt[ch][1]) != 0) {
        
                /* name of trace */

                   if (fcal.iprg==1 || fcal.iprg==2) {
                      ctxt_cur[ntxt_cur] = fcal.get_sig(ch,1);
                   } else if(fcal.iprg==3) {
                      ctxt_cur[ntxt_cur] = fcal.get_sys(ch,1);
                      if ((fcal.iout[ch]==3) && (fcal.csg2[ch].length()>0)) ctxt_cur[ntxt_cur]=ctxt_cur[ntxt_cur]+"_"+fcal.csg2[ch];
                  }

               /* scale of trace */
         
                boolean inorm =
                  ((fcal.iout[ch] == 3) && (fcal.isig[ch] != 0)) ||
                  ((fcal.iout[ch] == 4) && (fcal.isig[ch] == 3));
 
                ctxt_cur[ntxt_cur] += (fcal.lowp ? " + LP" : "");
                cnum_cur[ntxt_cur] = "  / F.S. = " +
                       (inorm ? "1.0  ( NORM )"
                              : (FmtNum.fme_dbl(
                              fcal.ascl[ch]*fcal.rscl[ch], 1, 0) + " " + fcal.cdsc[ch][0])
                );
                ccol_cur[ntxt_cur++] = FctCal.colt[ch][1];
              }
          }
          // The help line added after this has no number column.
          nnum_cur = ntxt_cur;
    
       /* last line: show/hide input function */
     
          if (fcal.help) {
              ctxt_cur[ntxt_cur] = (disp_inp ?
                                   "RGT => HIDE" : "LFT => SHOW") + " INPUT FUNCTION";
              ccol_cur[ntxt_cur++] = Color.red;
          }
          adj_txt();
      } // end txt_fct



} // end of class RspPlP
