/*
 * Plots the curves supplied by SFrmCal against time in a resizable AWT component and lets the user
 * zoom the time axis, the amplitude axis or both by dragging with the mouse. Drawing is staged
 * through drw_plt: set_dim builds an off-screen image, scl_plt derives ranges and pixel scales,
 * drw_bgd paints grid, labels and curves into that image, and paint copies it to the screen with
 * cursor lines and an info box on top. The level in idrw_plt selects where this chain starts, and
 * izom_plt records which axes keep a user-chosen range. Mouse events flow through chk_mmv,
 * chk_mdn, chk_mdg and chk_mup, which classify the pointer with chk_mxy, build info text with
 * txt_pos, txt_win or txt_zom plus adj_txt, and then request a redraw.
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

public class SFrmPlP extends PanEvL	{
	static final boolean IPRT = false;	 	
	LinScl scal_plt = null;	
	/**
	 * Off-screen image holding frame, grid, titles and curves; igrf_bgd draws into it, while
	 * igrf_pan draws the finished image and the overlays onto the component.
	 */
	Image iscn_bgd = null;	
	Graphics igrf_pan = null;	
	Graphics igrf_bgd = null;	

	Dimension adim_pan = null;	
	int hfnt_bld = 10;			
	Font font_bld = new Font("SansSerif",Font.BOLD ,hfnt_bld );	
	FontMetrics fmet_bld;		
	/**
	 * Pixel width of "M" in the bold font, used as the unit for text heights and spacing
	 * throughout the layout; wch2_bld is half of it.
	 */
	int wchr_bld,		
		wch2_bld;		
	int hfnt_inf = 10;			
	Font font_inf = new Font("SansSerif",Font.PLAIN ,hfnt_inf );	
	FontMetrics fmet_inf;		
	int wchr_inf,		
		wch2_inf;		

							
	/**
	 * Pixel margins around the plot rectangle: the component edges add none, and the plot leaves
	 * 40 on the left for amplitude labels, 10 on the right, 65 on top for title, axis name and
	 * upper time labels, and 20 below for the lower time labels.
	 */
	static final int wlft_pan = 0;		
	static final int wrgt_pan = 0;			
	static final int htop_pan = 0;		
	static final int hbot_pan = 0;		
	static final int wmin_plt = 240;	
	static final int hmin_plt = 175;	
	static final int wlft_plt = 40;		
	static final int wrgt_plt = 10;		
	static final int htop_plt = 65;		
	static final int hbot_plt = 20;		
	static final int xscn_plt = wlft_plt;				
	static final int yscn_plt = htop_plt;				
	/**
	 * Non-plot space is woff_pan = 0+40+10 = 50 and hoff_pan = 0+65+20 = 85, so the minimum
	 * component is 290 x 260 and the initial one 480 x 315.
	 */
	static int woff_pan = wlft_pan + wlft_plt + wrgt_plt;	
	static int hoff_pan = htop_pan + htop_plt + hbot_plt;	
	static int wmin_pan = woff_pan + wmin_plt ;				
	static int hmin_pan = hoff_pan + hmin_plt ;				
	static int wini_pan = wmin_pan + 190 ;				
	static int hini_pan = hmin_pan + 55 ;				

	
	int wscn_pan = wini_pan;		
	int hscn_pan = hini_pan;		
	/**
	 * Starting values only; scl_plt recomputes these as the component size minus woff_pan and
	 * hoff_pan.
	 */
	int wscn_plt = 295; 		
	int hscn_plt = 230; 		

	/**
	 * Redraw level read by drw_plt: 3 rebuilds the off-screen image, 2 rescales, 1 repaints the
	 * background, 0 only copies the image; each stage lowers it when done.
	 */
	int idrw_plt = 3;			
	/**
	 * Cursor mode bits from chk_mxy: 1 means the pointer is in the time (horizontal) range, 2 in
	 * the amplitude range, 3 inside the plot.
	 */
	int icur_plt = 0;			
	boolean inew_pan = true;	
	/**
	 * idwn_cur is set while a button is held, ialt_cur when that button is the right or middle
	 * one, idrg_cur when the last drag or release found an active cursor mode.
	 */
	boolean idwn_cur = false;	
	boolean ialt_cur = false;	
	boolean idrg_cur = false;	
	/**
	 * Current pointer position, clamped to the plot while hovering, and the anchor where the press
	 * happened; the remaining fields hold line counts and the info box size from adj_txt.
	 */
	int xpos_cur,		
		ypos_cur,		
		xref_cur,		
		yref_cur,		
		ntxt_cur,		
		nnum_cur,		
		wtxt_cur,		
		wnum_cur, 	
		htxt_cur; 	
	/**
	 * Info box lines, at most eight: label, number text and colour per line; ntxt_cur lines are
	 * shown and the first nnum_cur of them carry numbers.
	 */
	String ctxt_cur[] = new String[8],	
		   cnum_cur[] = new String[8];	
	Color  ccol_cur[] = new Color[8];	

	int xend_plt,	
		yend_plt;	
	int ytit_top,	
		yaxs_top,	
		ynum_top,	
		ynum_bot,	
		nafr_plt,	
		ntfr_plt;	
	/**
	 * afac_plt and tfac_plt are pixels per amplitude and per time unit, dasc_plt and dtsc_plt the
	 * tick spacings, delt_plt the time step per pixel.
	 */
	double	amin_plt, amax_plt,		
			alen_plt,				
			afac_plt,				
			dasc_plt,				
			tmin_plt, tmax_plt,		
			tlen_plt, tfac_plt,		
			dtsc_plt, delt_plt;		

	/**
	 * Static point buffers, so shared by every instance, that fct_bgd fills with up to 256 points
	 * per polyline.
	 */
	static final int MPOL_PLT = 256;	
	static int xpol_plt[] = new int[MPOL_PLT];	
	static int ypol_plt[] = new int[MPOL_PLT];	
	/**
	 * izom_plt bit 1 marks a zoomed time range and bit 2 a zoomed amplitude range; scl_plt keeps
	 * the current range on each set axis.
	 */
	int npol_plt = 0,			
		izom_plt = 0;			
	/**
	 * Function ranges from SFrmCal after defaults are applied; dela_fct is 5% of the amplitude
	 * span, the padding added on each side.
	 */
	double	tmin_fct,			
			tmax_fct,			
			amin_fct,			
			amax_fct,			
			dela_fct;			
	/**
	 * Smallest and largest curve values sampled by fct_bgd, starting from the function range.
	 */
	double	amin_win,			
			amax_win;			
								


	
/**
 * Font metrics are measured once, so the layout rows follow the font: the title sits four and a
 * half character heights above the plot, the axis title one and a half, the upper time labels 6
 * pixels above it. idrw_plt 3 and inew_pan make the first drw_plt build the image.
 */
public SFrmPlP ()	{
		super();
		fmet_bld = this.getFontMetrics(font_bld); 
		wchr_bld = fmet_bld.stringWidth("M");	 			
		wch2_bld = wchr_bld / 2;							
		ytit_top = htop_plt - 4 * wchr_bld - wch2_bld - 5;	
		yaxs_top = htop_plt	- wchr_bld - wch2_bld - 4 ;		
		ynum_top = htop_plt - 6	;							

		fmet_inf = this.getFontMetrics(font_inf); 
		wchr_inf = fmet_inf.stringWidth("M");	 	
		wch2_inf = wchr_inf / 2;					

		scal_plt = new LinScl();	

		addMouseMotionListener(this);
		addMouseListener(this);
		addComponentListener(this); 		
		adim_pan = new Dimension(wscn_pan,hscn_pan);	
		this.setSize(wscn_pan,hscn_pan);				
		this.setVisible(true);	
		inew_pan = true;		
		idrw_plt = 3;			
	}


/**
 * Bits 0-1 of mode mask which zoom flags survive and bits 4-5 add flags; mode 49 keeps bit 1 and
 * then sets both, giving 3, and mode 0 clears all zooms. Without curves the zoom is reset. Level
 * at least 2 makes drw_plt rescale before drawing.
 */
public void new_plt(int mode) {		
	if (SFrmCal.nfct < 1) {	
		izom_plt = 0;	
	}	
	else {	
	 	izom_plt &= mode & 3;		
	 	izom_plt |=	(mode & 48) / 16;	
	}	
	idrw_plt = Math.max(2, idrw_plt);	
	drw_plt();
	}

/**
 * Hides the component and releases both Graphics objects and the image; paint and drw_bgd then
 * draw nothing until set_dim creates a new image.
 */
public void fin_plt()	{ 
		this.setVisible(false);			
		if (igrf_bgd instanceof Graphics) igrf_bgd.dispose();	
		if (igrf_pan instanceof Graphics) igrf_pan.dispose();	
		igrf_bgd = null;						 
		igrf_pan = null;						
		iscn_bgd = null;						 
																
	}


/**
 * Derives plot geometry and axis scales from the component size and the SFrmCal ranges; it must
 * run after set_dim so wscn_pan and hscn_pan are current.
 */
private void scl_plt ()	{    

		 // A 480 x 315 component gives a 430 x 230 plot ending at x 470 and y 295.
		 xend_plt = xscn_plt + (wscn_plt = wscn_pan - woff_pan);	
		 yend_plt = yscn_plt + (hscn_plt = hscn_pan - hoff_pan);	
		 ynum_bot = yend_plt + wchr_bld + 4; 
		 // The cursor mode is cleared because pixel positions no longer map to the same values.
		 icur_plt = 0;							

		 tmin_fct = SFrmCal.tmin;			
		 tmax_fct = SFrmCal.tmax;			
		 // An empty or inverted time range falls back to -0.1 .. 2.0, an amplitude range to -1 ..
		 // 1.
		 if (tmax_fct <= tmin_fct) {				
		 	tmin_fct = -0.1;						
		 	tmax_fct = 2.1 + tmin_fct;				
		 	}										
		 amin_fct = SFrmCal.amnf;	
		 amax_fct = SFrmCal.amxf;	
		 if (amax_fct <= amin_fct) {		
		 	amin_fct = -1;					
		 	amax_fct = 2.0 + amin_fct;      
		 	}	       		
		 dela_fct = 0.05 * (amax_fct - amin_fct);	

		if ((izom_plt & 1) == 0) {	
			tmin_plt = tmin_fct;	
			tmax_plt = tmax_fct;	
		}	

		if ((izom_plt & 2) == 0) {	
			amax_win = amax_plt = amax_fct;	
			amin_win = amin_plt = amin_fct;	
			// Unzoomed amplitude gets 10% extra span, which the re-centering below splits evenly:
			// -1 .. 1 becomes -1.1 .. 1.1, a padding of dela_fct per side. When zoomed the span is
			// unchanged, so re-centering leaves amin_plt as it was.
			alen_plt = 1.1 * (amax_plt - amin_plt);
		}	
		else {	
			alen_plt = amax_plt - amin_plt;	
		}	

		amin_plt = 0.5 * (amin_plt + amax_plt - alen_plt);	
		amax_plt = amin_plt + alen_plt;	
		afac_plt = hscn_plt / alen_plt;	

		// LinScl picks the tick spacing for the range and returns it in rdel; label digits come
		// from FmtNum.log_10 of that spacing, with none for spacings above 0.9.
		scal_plt.scl_lns(amin_plt, amax_plt, -1.0, 20);	
		dasc_plt = scal_plt.rdel;						
		nafr_plt = (dasc_plt > 0.9) ? 0 : 1 - (int) FmtNum.log_10(dasc_plt);	
		// The time end is forced positive and the start kept at or above -tmax and at least 0.001
		// below the end, so tlen_plt is never zero; -5 .. 2 becomes -2 .. 2.
		tmax_plt = Math.max(0.001, tmax_plt );			
		tmin_plt = Math.min(tmax_plt-0.001, Math.max(-tmax_plt, tmin_plt ));	
		tlen_plt = tmax_plt - tmin_plt ;				
		// With 430 pixels for 0 .. 2, tfac_plt is 215 pixels per unit and delt_plt about 0.0047
		// units per pixel.
		delt_plt = 1.0 / (tfac_plt = wscn_plt / tlen_plt); 	

		scal_plt.scl_lns(tmin_plt, tmax_plt, -1.0, 20);	
		dtsc_plt = scal_plt.rdel;						
		ntfr_plt = (dtsc_plt > 0.9) ? 0 : 1 - (int) FmtNum.log_10(dtsc_plt);	
		
		idrw_plt = 1;					
	
		return;	
	}

/**
 * Overlays the cursor: light gray lines through the pointer for the active axes, and while a
 * button is held, anchor lines and a dark gray marker for the selection, which becomes a box once
 * the drag reaches 20 pixels on the zoomed axis.
 */
private void drw_cur (Graphics grf_pan)	{    

		int wcur,	
			hcur,	
			hlen,	
			xtxt,	
			ytxt;	

/* draw center lines and surround box */

		if (((icur_plt & 3) != 0) && grf_pan instanceof Graphics)	{  
			grf_pan.setColor(Color.lightGray);	
			if ((icur_plt & 1) != 0)	
				grf_pan.drawLine(xpos_cur,htop_plt-2,xpos_cur,yend_plt + 2);
			if ((icur_plt & 2) != 0)	
				grf_pan.drawLine(xscn_plt-2,ypos_cur,xend_plt + 2,ypos_cur);
			if (idwn_cur)	{    
				if ((icur_plt & 1) != 0)	
					grf_pan.drawLine(xref_cur,htop_plt-2,xref_cur,yend_plt+2);
				if ((icur_plt & 2) != 0)	
					grf_pan.drawLine(xscn_plt-2,yref_cur,xend_plt+2,yref_cur);
				wcur = Math.abs(xpos_cur - xref_cur);		
				hcur = Math.abs(ypos_cur - yref_cur);		
				grf_pan.setColor(Color.darkGray);	
				if (icur_plt == 3)	{ 		
					grf_pan.drawOval(xref_cur-3,yref_cur-3,6,6);	
					if (idrg_cur && wcur >= 20 && hcur >= 20)	
						grf_pan.drawRect(Math.min(xpos_cur,xref_cur),
									Math.min(ypos_cur,yref_cur),wcur,hcur);
				}	
				else if (icur_plt == 2)	{
					// Amplitude-only mode marks a strip two character widths left of the plot,
					// where chk_mxy accepts y-only presses.
					xtxt = xscn_plt - 4 - 2 * wchr_bld;
					if (idrg_cur && hcur >= 20)	{	
						grf_pan.drawLine(xscn_plt-2,ypos_cur,xend_plt+2,ypos_cur);
						grf_pan.drawLine(xscn_plt-2,yref_cur,xend_plt+2,yref_cur);
						grf_pan.drawRect(xtxt,Math.min(yref_cur,ypos_cur),wchr_bld + 2,hcur);
					}	
					else {	
						grf_pan.drawLine(xtxt,yref_cur,xtxt+wchr_bld+2,yref_cur);
					}	
				}	
				else {	
					// Time-only mode marks both rows of time labels, above and below the plot.
					ytxt = ynum_top - wchr_bld;	
					hlen = wchr_bld + 2;	
					if (idrg_cur && wcur >= 20) {	
					  	grf_pan.drawLine(xpos_cur,htop_plt-2,xpos_cur,yend_plt+2);
					  	grf_pan.drawLine(xref_cur,htop_plt-2,xref_cur,yend_plt+2);
						grf_pan.drawRect(Math.min(xref_cur,xpos_cur),ytxt,wcur,hlen);
						ytxt = ynum_bot - wchr_bld;	
						grf_pan.drawRect(Math.min(xref_cur,xpos_cur),ytxt,wcur,hlen);
					}	
					else {												
					    grf_pan.drawLine(xref_cur,ytxt,xref_cur,ytxt+hlen);
					    ytxt = ynum_bot - wchr_bld;	
						grf_pan.drawLine(xref_cur,ytxt,xref_cur,ytxt+hlen);
					}	
				}	
			}	
		}	

		return;	
	}

/**
 * Draws the info box with a yellow fill and red border, labels in their own colours and numbers in
 * black in a right-hand column, one line every 1.5 character widths.
 */
private void txt_cur (Graphics grf_pan)	{    

		int hlen,	
			hfnt,	
			ytxt,	
			xtxt;	

		if (ntxt_cur >= 1 && icur_plt >= 1 
			&& (SFrmCal.help || SFrmCal.info)
			&& grf_pan instanceof Graphics){		

			hfnt = wchr_inf;	
			hlen = hfnt + hfnt/2;	
			grf_pan.setFont(font_inf);	
			// While pressed, the box goes to the corner opposite the pointer so it stays clear of
			// the selection.
			if (idwn_cur) {
				ytxt = (ypos_cur > yscn_plt + hscn_plt / 2)
					? 0 + hfnt/2
					: hscn_pan - 0 - hfnt/2 - htxt_cur;
				xtxt = (xpos_cur > xscn_plt + wscn_plt / 2)
					? 0 + hfnt/2
					: wscn_pan - 0 - hfnt/2 - wtxt_cur;
			}	
			else if (icur_plt != 3) {		
			  	ytxt = (yscn_plt + yend_plt - htxt_cur) / 2;	
			  	xtxt = (xscn_plt + xend_plt - wtxt_cur) / 2;	
			}	
			else	{			
				ytxt = (ypos_cur > yscn_plt + hscn_plt / 2)
					? Math.max(0,Math.min(hscn_pan-0-htxt_cur,
						 ypos_cur - htxt_cur - 2*wchr_inf))
					: Math.min(hscn_pan-0-htxt_cur,
						 Math.max(0,ypos_cur + 2*wchr_inf));
				xtxt = (xpos_cur > xscn_plt + wscn_plt / 2)
					? Math.max(0,Math.min(wscn_pan-0-wtxt_cur,
						 xpos_cur - wtxt_cur - 2*wchr_inf))
					: Math.min(wscn_pan-0-wtxt_cur,
						 Math.max(0,xpos_cur + 2*wchr_inf));
			 }	
			grf_pan.setColor(Color.yellow);		
			grf_pan.fillRect(xtxt,ytxt,wtxt_cur,htxt_cur); 	
			grf_pan.setColor(Color.red);		
			grf_pan.drawRect(xtxt,ytxt,wtxt_cur,htxt_cur); 	
			xtxt += hfnt / 2;	
			for (int i = 0; i < ntxt_cur; i++)	{ 		
				grf_pan.setColor(ccol_cur[i]);		
				ytxt += hlen;		
				grf_pan.drawString(ctxt_cur[i],xtxt,ytxt);
			}	
			// Moves to the number column, ending one character width before the box's right edge,
			// and back up to the first line.
			xtxt += wtxt_cur - wnum_cur - wchr_inf;	
			ytxt -= ntxt_cur * hlen;	
			grf_pan.setColor(Color.black);			
			for (int i = 0; i < nnum_cur; i++) {	
				grf_pan.drawString(cnum_cur[i],xtxt,ytxt + (i + 1) * hlen );
			}	
		}	

		return;	
	}	


private void drw_plt ()	{     

		// Stages run in order because scaling needs the new size and the background needs the new
		// scales.
		if (inew_pan || idrw_plt > 2) set_dim();
		if (idrw_plt > 1) scl_plt();
		if (idrw_plt > 0) drw_bgd();
		paint(igrf_pan);
		return;	
	}


/**
 * Samples each curve with SFrmCal.sfm_val once per pixel column, clipped to the plot rectangle,
 * then sets the zoom flags from how far the shown ranges lie from the function ranges.
 */
private void fct_bgd ()	{     
		int	ix,			
			ict = 0,	
			ibeg,		
			iinc;		

		if (SFrmCal.nfct >= 1) {			
			if (igrf_bgd instanceof Graphics)	{
				double	ssft;
				igrf_bgd.clipRect(xscn_plt,yscn_plt,wscn_plt,hscn_plt);
				ssft = 0.0;		
				// A negative SFrmCal.iplt draws the curves in reverse order, so curve 0 ends on
				// top.
				iinc = (SFrmCal.iplt < 0) ? -1 : 1;		
				if (iinc < 0) {		
					ibeg = SFrmCal.nfct - 1; }			
				else {						
					ibeg = 0; }			
				amin_win = amin_fct;
				amax_win = amax_fct;
				for (int k = ibeg; k >= 0 && k < SFrmCal.nfct; k += iinc) {	
					igrf_bgd.setColor(SFrmCal.colt[k]);
					ix = 0; ict = 0;					
					// After each polyline the last point becomes the first of the next batch so
					// the pieces join; a 430 pixel plot gives 431 samples, drawn as 256 points and
					// then 176 including the repeated one.
					while (ix <= wscn_plt)	{			
						while (ix <= wscn_plt && ict < MPOL_PLT) {
							double spfct = SFrmCal.sfm_val(k,tmin_plt+ix*delt_plt);
							amin_win = Math.min(amin_win,spfct);
							amax_win = Math.max(amax_win,spfct);
							xpol_plt[ict] = xscn_plt + ix;		
							// The pixel offset is limited to plus or minus 30000 before rounding
							// so values far outside the window still give usable int coordinates.
							ypol_plt[ict++] = yscn_plt - Math.round((float)
									Math.max(-30000.0,Math.min(30000.0,(spfct - amax_plt)*afac_plt)));
							ix++;	
						}			
						if (ict > 1)	{ 
							igrf_bgd.drawPolyline(xpol_plt,ypol_plt,ict);	
							xpol_plt[0] = xpol_plt[ict-1];	
							ypol_plt[0] = ypol_plt[ict-1];	
							ict = 1;	
						}				
					} 					
				} 				
				// Amplitude counts as zoomed when either shown limit, less its padding, differs
				// from the function limit by more than 10% of dela_fct; time counts as zoomed when
				// either limit differs by more than SFrmCal.delt.
				if (Math.max(Math.abs(amax_plt - dela_fct - amax_fct),
							 Math.abs(amin_plt + dela_fct - amin_fct)) > 0.1 * dela_fct) {
					izom_plt |= 2;
				}
				else {
					izom_plt &= ~2;
				}
				if (Math.max(Math.abs(tmin_plt - tmin_fct),
							 Math.abs(tmax_plt - tmax_fct)) > SFrmCal.delt) {
					izom_plt |= 1;
				}
				else {
					izom_plt &= ~1;
				}
				// A fresh Graphics from the image drops the clip rectangle set above, so later
				// drawing covers the whole image again.
				igrf_bgd = iscn_bgd.getGraphics();			
				igrf_bgd.setFont(font_bld);					
			}				
		}				
			
		return;	
	}

/**
 * Draws the fixed parts of the image: title, a legend of curve names in their colours, axis names
 * with an arrow, gridlines, tick labels and the plot frame.
 */
private void grd_bgd ()	{   

		int	lamp = 0,	
			itim,		
			ix,			
			iy,			
			iwid;		

		double  sval;	

		igrf_bgd.setFont(font_bld);		
		igrf_bgd.setColor(Color.black);	
		iwid = fmet_bld.stringWidth(SFrmCal.chdf); 			
		for (int f = 0; f < SFrmCal.nfct; f++) iwid += wchr_bld + 
															fmet_bld.stringWidth(SFrmCal.cfct[f]);	
		// A legend wider than the plot starts near the component edge instead of at the plot's
		// left edge.
		ix = (iwid > wscn_plt) ? wlft_pan + wch2_bld : xscn_plt;	

/* draw title on top */
		iy = ytit_top;
		igrf_bgd.drawString(SFrmCal.ched,ix,iy);
		iy +=  wchr_bld + wch2_bld;
		igrf_bgd.drawString(SFrmCal.chdf,ix,iy);
		ix += fmet_bld.stringWidth(SFrmCal.chdf);
		for (int f = 0; f < SFrmCal.nfct; f++)	{	    
			igrf_bgd.setColor(SFrmCal.colt[f]); 	
			igrf_bgd.drawString(SFrmCal.cfct[f],ix,iy);	
			ix += wchr_bld + fmet_bld.stringWidth(SFrmCal.cfct[f]); 
		}	

/* draw scale labels and gray lines */

		igrf_bgd.setColor(Color.black);	
		String string = "Time / T_0";	
		ix = (xscn_plt + xend_plt - fmet_bld.stringWidth(string)) / 2;
		igrf_bgd.drawString(string,ix,yaxs_top);	
		ix = xend_plt;
		iy = yaxs_top - wch2_bld;
		// Three offset copies give a 3 pixel thick arrow at the right end of the time axis title.
		for (int i = -1; i <= 1; i++) {
			igrf_bgd.drawLine(ix,iy+i,ix-20,iy+i);
			igrf_bgd.drawLine(ix+i,iy,ix-6+i,iy-4);
			igrf_bgd.drawLine(ix+i,iy,ix-6+i,iy+4);
		}	

		ix = xscn_plt-4;
		string = "Ampl";		
        iy = htop_plt + wchr_bld ;								
		igrf_bgd.drawString(string,ix - fmet_bld.stringWidth(string),iy);	
		string = "Norm";		
        iy += wchr_bld + wch2_bld;								
		igrf_bgd.drawString(string,ix - fmet_bld.stringWidth(string),iy);	

/* draw amplitude tics and labels on the left */

        lamp = iy + wch2_bld;						
		// Tick values run from two steps above the top downward; only ticks inside the frame are
		// drawn, the zero line in black. A label is written only below lamp, keeping labels two
		// character heights apart and below the Norm caption.
		for (int sbem = (int) (amax_plt / dasc_plt) + 2; (sval = sbem*dasc_plt) >= amin_plt ; sbem--)	{  
			iy = yscn_plt - Math.round((float) ((sval-amax_plt)*afac_plt));		
			if (iy > yscn_plt && iy <= yend_plt)	{ 
				igrf_bgd.setColor(sbem != 0 ? Color.lightGray : Color.black);
				igrf_bgd.drawLine(xscn_plt,iy,xend_plt,iy);	
				igrf_bgd.setColor(Color.black);		
				igrf_bgd.drawLine(xscn_plt,iy,xscn_plt+4,iy);	
				igrf_bgd.drawLine(xend_plt,iy,xend_plt-4,iy);	
				if (iy > lamp)	{ 		
				    String cval = FmtNum.fmf_dbl(sval, nafr_plt, 1);	
					igrf_bgd.drawString(cval,ix-fmet_bld.stringWidth(cval),iy+wch2_bld);
					lamp = iy + wch2_bld + 2 * wchr_bld;	
				}	
			}	
		}				

/* draw time tics and labels on the bottom */

		int ltim = -100;		
		// iy holds an x coordinate here. Each label is centered on its tick, pulled left to end at
		// most a character width past the plot, skipped if it would start before ltim, two widths
		// after the previous label, and written on both rows.
		for (int sbem = (int) (tmin_plt / dtsc_plt) - 1; (sval = sbem*dtsc_plt) <= tmax_plt ; sbem++)	{  
			iy = xscn_plt + Math.round((float) ((sval-tmin_plt) * tfac_plt)); 	
			if (iy >= xscn_plt && iy <= xend_plt)	{ 
				igrf_bgd.setColor(sbem != 0 ? Color.lightGray : Color.black);
				igrf_bgd.drawLine(iy,yscn_plt,iy,yend_plt);			
				igrf_bgd.setColor(Color.black);						
				igrf_bgd.drawLine(iy,yscn_plt,iy,yscn_plt+4);		
				igrf_bgd.drawLine(iy,yend_plt,iy,yend_plt-4);			
				String cval =  FmtNum.fmf_dbl(sval, ntfr_plt, 1);	
				int hwid = fmet_bld.stringWidth(cval) / 2;	
				itim  = iy + hwid	;								
				if (itim > xend_plt + wchr_bld)	itim = xend_plt + wchr_bld;	
				if (itim - 2 * hwid >= ltim)	{ 		
				    igrf_bgd.drawString(cval,itim - 2 * hwid,ynum_top);
					igrf_bgd.drawString(cval,itim - 2 * hwid,ynum_bot);
					ltim = itim + 2 * wchr_bld;
				}	
			}	
		}				
			
		igrf_bgd.drawRect(xscn_plt,yscn_plt,wscn_plt,hscn_plt); 
		return;	
	}


/**
 * Without an image nothing is drawn and idrw_plt keeps its level, so the next drw_plt retries the
 * background.
 */
private void drw_bgd ()	{	        
		if (! (iscn_bgd instanceof Image)) return;		
		if (! (igrf_bgd instanceof Graphics))	{	
			igrf_bgd = iscn_bgd.getGraphics();
			if (! (igrf_bgd instanceof Graphics)) return;	
		}										
		igrf_bgd.setFont(font_bld);			
		igrf_bgd.setColor(Color.white);	     
    	igrf_bgd.fillRect(0,0,wscn_pan,hscn_pan); 
		grd_bgd();			
		if (SFrmCal.nfct > 0)	fct_bgd();	
		idrw_plt = 0;					
		return;	
	}	



/**
 * Copies the image through igrf_pan and draws the overlays on the screen only, so they never enter
 * the stored image and vanish on the next copy.
 */
public void paint	(Graphics	g)	{      

		if (iscn_bgd instanceof Image)	{
			if (! (igrf_pan instanceof Graphics)) igrf_pan = getGraphics();
			if (igrf_pan instanceof Graphics)	{	
				igrf_pan.drawImage(iscn_bgd,0,0,wscn_pan,hscn_pan,SFrmPlP.this);
				if (icur_plt > 0) {
					drw_cur(igrf_pan);
					if (ntxt_cur > 0 && (SFrmCal.info || SFrmCal.help))	{
						txt_cur(igrf_pan);
					}
				}	
			}	
		}	
		this.setVisible(true);		
		return;	
	}

/**
 * AWT's default update clears the component before painting; calling paint directly skips that
 * clear.
 */
public void update	(Graphics g)	{ 
		paint(g); 
		return;
	} 
	

/**
 * Rebuilds the image at the component size but no smaller than 290 x 260, releasing the old image
 * and Graphics first; level 2 makes scaling and background follow.
 */
private synchronized void set_dim () 	{	

		adim_pan = this.getSize();	
		wscn_pan = Math.max(adim_pan.width,  wmin_pan);	
		hscn_pan = Math.max(adim_pan.height, hmin_pan);	
		if (iscn_bgd instanceof Image) iscn_bgd.flush();		
		if (igrf_bgd instanceof Graphics) {
			igrf_bgd.dispose();									
			igrf_bgd = null;
		}
    	iscn_bgd = createImage(wscn_pan,hscn_pan); 
		if (iscn_bgd instanceof Image) igrf_bgd = iscn_bgd.getGraphics();
    	if (igrf_pan instanceof Graphics) {
			igrf_pan.dispose();					
			igrf_pan = null;
		}
		igrf_pan = getGraphics();				 
		idrw_plt = 2;	
		inew_pan = false;	
		return;	
	}		

/**
 * Only resizes of this component itself force a full rebuild.
 */
public void componentResized(ComponentEvent e) { 
		if (e.getSource() == SFrmPlP.this) { 
			idrw_plt = 3;
			drw_plt(); 
		}
		return;
	}	

/**
 * Sets bit 1 when x is within a pixel of the plot's width and bit 2 for y, clamping the current
 * position and setting the anchor to the raw point.
 */
private int chk_mxy (int ixcr, int iycr)	{     

		int icur = 0;	

		ypos_cur = iycr;
		yref_cur = iycr;
		xpos_cur = ixcr;
		xref_cur = ixcr;
		if (ixcr >= xscn_plt -1 && ixcr <= xend_plt + 1)	{ 
			icur = 1;	
			xpos_cur = Math.max(xscn_plt,Math.min(xend_plt,ixcr));
		}	
		if (iycr >= yscn_plt -1 && iycr <= yend_plt + 1)	{ 
			icur += 2;	
			ypos_cur = Math.max(yscn_plt,Math.min(yend_plt,iycr));
		}	

		// A time-only hit counts only on the top or bottom time-label row; an amplitude-only hit
		// only within a character width of xscn_plt - 4 - wchr_bld or right of xend_plt + 4.
		if (	(icur == 1 && Math.abs(iycr - ynum_top  + wch2_bld - 1) > wch2_bld+1 
								&& Math.abs(iycr - ynum_bot  + wch2_bld - 1) > wch2_bld+1)
			||	(icur == 2 && Math.abs(ixcr - xscn_plt  + 4 + wchr_bld) >= wchr_bld
								&&  ixcr <= xend_plt + 4)	  )
			{
			icur = 0;
		}

		return icur;	
	}

/**
 * During a drag the raw position is stored unclamped; the mode chosen at press stays and the
 * result tells whether a selection is possible.
 */
private boolean chk_dxy (int ixcr, int iycr)	{     

		ypos_cur = iycr;
		xpos_cur = ixcr;
		return (icur_plt & 3) != 0;	
	}














/**
 * The cursor shape changes only when the mode changes; a redraw follows a change or any active
 * mode.
 */
private void chk_mmv(int ixcr, int iycr)	{     

		int icur = icur_plt;	

		icur_plt = chk_mxy(ixcr,iycr);
		if (icur_plt != icur)	{    
			if (icur_plt > 0) {		
				this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));	
			}						
			else this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));		
		}							
		if (icur_plt > 0 && (SFrmCal.info || SFrmCal.help))	{
			if (icur_plt  == 3) {   
				txt_pos();		
			}					
			else {					
				txt_zom();		
			}					
		}						
		else {					
			nnum_cur = 0; ntxt_cur = 0;
		}						
		if (icur_plt != icur || icur_plt > 0) drw_plt();	
		return;	
	}


private void chk_mdn (int ixcr, int iycr)	{     

		int icur = 0,	
			izom = izom_plt;

		icur_plt = icur = chk_mxy(ixcr,iycr);	
		if (icur > 0) {	
			if (ialt_cur) {	
				// A right or middle press on a region clears that region's zoom bits; if any were
				// set, the next draw rescales to the full function range.
				if ((izom_plt &= ~icur) != izom)	{  
					idrw_plt = Math.max(2, idrw_plt);	
				}	
			}	
			else {	
				xref_cur = xpos_cur;	
				yref_cur = ypos_cur;	
				this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));	
			}	
		}	
		// Alternate presses and presses outside every region end the interaction at once, so no
		// drag follows.
		if (ialt_cur || (icur_plt & 3) == 0)	{  
			idrg_cur = ialt_cur = idwn_cur = false;	
			icur_plt = 0;	
			nnum_cur = 0; ntxt_cur = 0;	
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
		}	
		else	
		if (SFrmCal.info || SFrmCal.help)	{  
			if (icur_plt  == 3) {   
				txt_win();			
			}						
			else {					
				txt_zom();			
			}						
		}							
		drw_plt();					  
		return;	
	}


private void chk_mdg (int ixcr, int iycr)	{     

		if ((idrg_cur = chk_dxy(ixcr,iycr)) && (SFrmCal.info || SFrmCal.help))	{ 		
			if (icur_plt  == 3) {   
				txt_win();			
			}						
			else {					
				txt_zom();			
			}						
		}	
		else {								
			nnum_cur = 0; ntxt_cur = 0;
		}										  					
		drw_plt();								
		return;	
	}

/**
 * Applies the selection as a zoom when it spans at least 20 pixels on each zoomed axis; the mode
 * from the press decides which axes change.
 */
private void chk_mup (int ixcr, int iycr)	{     

		int icur = icur_plt,	
			wcur = 0,	
			hcur = 0;	

		if ((icur_plt & 1) != 0) wcur = Math.abs(xpos_cur - xref_cur);	
		if ((icur_plt & 2) != 0) hcur = Math.abs(ypos_cur - yref_cur);	

		if ((idrg_cur = chk_dxy(ixcr,iycr)) && (icur == 2  || wcur >= 20)
											&& (icur == 1 || hcur >= 20) )	{   
			if ((icur & 1) != 0 ) {		
				// With tmin_plt 0 and tfac_plt 200, a drag from x 140 to 240 gives 0.5 .. 1.0.
				tmin_plt += (Math.min(xpos_cur,xref_cur)  - xscn_plt) / tfac_plt	;
				tmax_plt = tmin_plt + wcur / tfac_plt;			
			}												
			if ((icur & 2) != 0 )  {			
				amax_plt -=	(Math.min(ypos_cur,yref_cur) - yscn_plt) / afac_plt;
				amin_plt = amax_plt	- hcur / afac_plt;			
			}							
			idrw_plt = Math.max(2, idrw_plt);	
			// The zoom bits make scl_plt keep these limits instead of the function range.
			izom_plt |= icur;		
		}	

		// Every release, zoomed or not, ends the interaction and clears the info box.
		icur_plt = 0;				
		ialt_cur = idwn_cur = idrg_cur = false;		  
		nnum_cur = 0; ntxt_cur = 0; 
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	
		drw_plt();					
		return;						
	}



public void mouseMoved(MouseEvent e) { 

		int xcur = e.getX();							
		int ycur = e.getY();							
		idrg_cur = ialt_cur = idwn_cur = false;		  
		chk_mmv(xcur,ycur);							
		return;
	}

public void mousePressed(MouseEvent e)	{     

		int xcur = e.getX();							
		int ycur = e.getY();
		int mmod = e.getModifiers();					
		idwn_cur = true;
		idrg_cur = false;								
		// Right or middle button selects the reset action instead of a zoom.
		ialt_cur = (mmod & (InputEvent.BUTTON3_MASK | InputEvent.BUTTON2_MASK)) != 0;	
		chk_mdn(xcur,ycur);								
		return;											
	}


public void mouseDragged(MouseEvent e)		{    

		int xcur = e.getX();								
		int ycur = e.getY();
		idrg_cur = false;									
		// A drag with no press seen before is handled as the press.
		if (! idwn_cur)	{									
			idwn_cur = true;								
			ialt_cur = (e.getModifiers() & (InputEvent.BUTTON3_MASK | InputEvent.BUTTON2_MASK)) != 0;	
			chk_mdn(xcur,ycur);
		}												
		else {											
			chk_mdg(xcur,ycur);						
		}												
		return;
	}


public void mouseReleased(MouseEvent e)	{     

		chk_mup(e.getX(),e.getY());					
		return;								
	}

/**
 * Rows with numbers split into a label column and a number column; other rows use their full
 * width; padding of one character is added. With wchr_inf 8, three lines give a height of 4 + 3 *
 * 12 = 40.
 */
private void adj_txt ()	{    

		int wtxt = 0;	

		wnum_cur = wtxt_cur = htxt_cur = 0;	

		if (ntxt_cur > 0)	{
			int	hlen,	
				hfnt;	

			hfnt = wchr_inf;		
			hlen = hfnt + hfnt/2;	

			htxt_cur = hfnt / 2 + ntxt_cur * hlen;		
			for (int i = 0; i < ntxt_cur; i++)	{ 	
				if (i < nnum_cur && cnum_cur[i].length() > 0 )	{ 
					wnum_cur = Math.max(wnum_cur,fmet_inf.stringWidth(cnum_cur[i]));
					if (ctxt_cur[i].length() > 0 ) {	
						wtxt = Math.max(wtxt,fmet_inf.stringWidth(ctxt_cur[i]));
					}	
				}											 
				else {										
					wtxt_cur = Math.max(wtxt_cur,fmet_inf.stringWidth(ctxt_cur[i])); 
				}											
			}				
			wtxt_cur =  Math.max(wtxt_cur, wtxt + wnum_cur) + hfnt	;				
		}			
		return;								
	}	


/**
 * Lists the anchor's time and amplitude for a box drag and, once the box is at least 20 x 20
 * pixels, the opposite corner's values; otherwise a too-small warning.
 */
private void txt_win ()	{    

		double 	xsec,	 
				ysec;	

		wnum_cur = wtxt_cur = htxt_cur = 0;				
		ntxt_cur = nnum_cur = 0;						
		if ((icur_plt != 3) || (! SFrmCal.info && ! SFrmCal.help))	return;		
		if (ialt_cur	|| (! idwn_cur && ! idrg_cur))	return;		

		ctxt_cur[0] = "DRAG ZOOM WINDOW";	
		cnum_cur[0] = "";					
		ccol_cur[0] = Color.red;			
		ntxt_cur = 1;						
		if (SFrmCal.info) {
			// Inverse of the plot mapping: time grows rightward from tmin_plt, amplitude falls
			// downward from amax_plt.
			xsec = tmin_plt + (xref_cur - xscn_plt) / tfac_plt;
 			ysec = amax_plt - (yref_cur - yscn_plt) / afac_plt;
			ctxt_cur[1] = "TIM"; cnum_cur[1] =	" = " + FmtNum.fme_dbl(xsec, 3, 1);
			ctxt_cur[2] = "AMP"; cnum_cur[2] =	" = " + FmtNum.fme_dbl(ysec, 3, 1);
			nnum_cur = 3; ntxt_cur = 3;	
			ccol_cur[1] = ccol_cur[2] = Color.blue;
			if (Math.abs(xpos_cur - xref_cur) >= 20 &&
				Math.abs(ypos_cur - yref_cur) >= 20) {
				xsec = tmin_plt + (xpos_cur - xscn_plt) / tfac_plt;
 				ysec = amax_plt - (ypos_cur - yscn_plt) / afac_plt;
				cnum_cur[1] += " / " + FmtNum.fme_dbl(xsec, 3, 1);
				cnum_cur[2] += " / " + FmtNum.fme_dbl(ysec, 3, 1);
			}
			else {
				ctxt_cur[3] = "ZOOM WINDOW TOO SMALL";
				ccol_cur[3] = Color.red; ntxt_cur = 4;	
			}
		}	
		adj_txt();			
		return;
	}


/**
 * While pressed, shows the drag hint and anchor value with either the end value or a too-small
 * warning; while hovering, help only, tells how to set or reset that axis and, with info, the
 * range a reset restores.
 */
private void txt_zom ()	{   

		double 	xsec = 0;	

		wnum_cur = wtxt_cur = htxt_cur = 0;					
		ntxt_cur = nnum_cur = 0;							
		if (icur_plt < 1	|| icur_plt > 2)			return;	
		if (! idwn_cur && ! SFrmCal.help )		return;	
		if (idwn_cur &&    ! SFrmCal.info && ! SFrmCal.help ) return;		

		cnum_cur[0] = "";						
		ccol_cur[0] = Color.red;				
		ntxt_cur = 1;							
		if (idwn_cur) {	
			ctxt_cur[0] = "DRAG " + ((icur_plt == 1) ? "TIME" : "AMPL") + " ZOOM";
			if (SFrmCal.info)	{					
				xsec = (icur_plt == 1 ) ? tmin_plt + (xref_cur - xscn_plt) / tfac_plt
						: amax_plt - (yref_cur - yscn_plt) / afac_plt;
				ctxt_cur[1] = (icur_plt	== 1) ? "TIM" : "AMP";		 
				cnum_cur[1]  =	" = " + FmtNum.fme_dbl(xsec, 3, 1);	
				ccol_cur[1] = Color.blue;					
				nnum_cur = 2; ntxt_cur = 2;					
				if ((icur_plt == 1 && Math.abs(xpos_cur - xref_cur) >= 20) ||
					(icur_plt == 2 && Math.abs(ypos_cur - yref_cur) >= 20)) {
					xsec = (icur_plt == 1 ) ? tmin_plt + (xpos_cur - xscn_plt) / tfac_plt
						: amax_plt - (ypos_cur - yscn_plt) / afac_plt;
					cnum_cur[1]  +=	" / " + FmtNum.fme_dbl(xsec, 3, 1);
				}				
				else {						
					ctxt_cur[2] = ((icur_plt == 1) ? "TIME" : "AMPL") + " WINDOW TOO SMALL";
					ccol_cur[2] = Color.red; ntxt_cur = 3;		
				}				
			}						
		}							
		else {					
			ctxt_cur[0] = "LFT  => SET " + ((icur_plt == 1) ? "TIME" : "AMPL") + " WIND";	
			if ((icur_plt == 1 && (izom_plt & 1) != 0) || 
				(icur_plt == 2 && (izom_plt & 2) != 0)) {	
				ctxt_cur[1] = "RGT => RES " + ((icur_plt == 1) ? "TIME" : "AMPL") + " WIND";	
				cnum_cur[1] =  "";				
				ccol_cur[1] = Color.red; ntxt_cur = 2;		
				if (SFrmCal.info)	{			
					ctxt_cur[0] += "OW"; ctxt_cur[1] += "OW TO";
					ccol_cur[2] = Color.blue; nnum_cur = 3; ntxt_cur = 3;
					if (icur_plt == 1) {
						ctxt_cur[2] = "TIM"; cnum_cur[2] = " = " + FmtNum.fme_dbl(tmin_fct,3,1)
														+ " / " + FmtNum.fme_dbl(tmax_fct,3,1);
					}
					else {
						// The padded range is shown because scl_plt widens the function limits by
						// dela_fct on reset.
						ctxt_cur[2] = "AMP"; cnum_cur[2] = " = " + FmtNum.fme_dbl(amin_fct - dela_fct,3,1)
														+ " / " + FmtNum.fme_dbl(amax_fct + dela_fct,3,1);
					}
				}				
			}					
		}						
		adj_txt();				
		return;				
	}

/**
 * Lists pointer time and amplitude with info, and usage hints with help, naming which zoom a right
 * press would reset.
 */
private void txt_pos ()	{   

		double 	xsec,		
				ysec;		

		wnum_cur = wtxt_cur = htxt_cur = 0;		
		ntxt_cur = nnum_cur = 0;				
		if ((icur_plt  != 3) || (! SFrmCal.info && ! SFrmCal.help))	return;
		if (idwn_cur || idrg_cur)				return;	

		if (SFrmCal.info)	{			
			xsec = tmin_plt + (xpos_cur - xscn_plt) / tfac_plt;
 			ysec = amax_plt - (ypos_cur - yscn_plt) / afac_plt;
			ctxt_cur[0] = "TIM"; cnum_cur[0] =	" = " + FmtNum.fme_dbl(xsec, 3, 1);
			ctxt_cur[1] = "AMP"; cnum_cur[1] =	" = " + FmtNum.fme_dbl(ysec, 3, 1);
			ccol_cur[0] = ccol_cur[1] = Color.blue;
			nnum_cur = 2; ntxt_cur = 2;			
		}						
		if (SFrmCal.help)	{			
			ctxt_cur[ntxt_cur]	= "LFT  => SET ZOOM WIND";
			ccol_cur[ntxt_cur++] = Color.red;	
			if (izom_plt != 0) {				
				ctxt_cur[ntxt_cur]	= "RGT => RES " +
							((izom_plt == 3) ? "ZOOM WIND" 
							: (((izom_plt == 1) ? "TIME" : "AMPL") + " ZOOM"));
				ccol_cur[ntxt_cur++] = Color.red;	
			}			
		}							
		adj_txt();				
		return;	
	}

}
