/*
 * Draws an interactive two-curve plot on an AWT panel and turns mouse gestures into axis zooms and
 * edits of shared values held in TsgDim. Drawing is double-buffered: set_dim makes an off-screen
 * image the size of the panel, scl_plt maps the q range to x pixels and the a range to y pixels,
 * grd_bgd and fct_bgd paint grid, header text, curves and markers into that image, and paint
 * copies it to the screen before laying cursor guides and a help/info box over it. The field
 * idrw_plt carries the pending redraw level between these steps, each step lowering it when it
 * finishes, so drw_plt runs only the stages still needed. Mouse handlers classify the pointer with
 * chk_mxy into a bit-coded mode in icur_plt, follow drags through chk_dxy, and on release or on an
 * alternate press either store new zoom limits or write a value back to TsgDim before redrawing.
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

public class TsgPlP extends PanEvL {
		static final boolean ITST=false;

// Fonts and font metrics
		int hfnt_hed=14,wchr_hed,wch2_hed,hchr_hed,hch2_hed,hlin_hed,hln2_hed;
		int hfnt_bld=10,wchr_bld,wch2_bld,hchr_bld,hch2_bld,hlin_bld;
		int hfnt_inf=10,wchr_inf,wch2_inf,hchr_inf,hch2_inf,hlin_inf;
		/**
		 * All three fonts are bold sans-serif; the constructor fills the metric fields above,
		 * where wchr is the width of "M", hchr the ascent, wch2 and hch2 their halves, and hlin
		 * one and a half ascents used as line pitch.
		 */
		Font font_hed=new Font("SansSerif",Font.BOLD,hfnt_hed),
				 font_bld=new Font("SansSerif",Font.BOLD,hfnt_bld),
				 font_inf=new Font("SansSerif",Font.BOLD,hfnt_inf);
		FontMetrics fmet_hed,fmet_bld,fmet_inf;

// Cursors
		static Cursor CROSSHAIR=new Cursor(Cursor.CROSSHAIR_CURSOR);
		static Cursor DEFAULT=new Cursor(Cursor.DEFAULT_CURSOR);
		static Cursor HAND=new Cursor(Cursor.HAND_CURSOR);
		static Cursor N_RESIZE=new Cursor(Cursor.N_RESIZE_CURSOR);
		static Cursor W_RESIZE=new Cursor(Cursor.W_RESIZE_CURSOR);

// Generic scaling
		LinScl scal_plt=null;

// Image for background-image and graphics objects to paint on it and on panel
		Image iscn_bgd=null;
		/**
		 * iscn_bgd is the off-screen image holding everything except the cursor overlay; igrf_bgd
		 * draws into it and igrf_pan onto the visible panel. set_dim replaces all three whenever
		 * the panel is rebuilt, and fin_plt releases them.
		 */
		Graphics igrf_pan=null,igrf_bgd=null;

// Basic panel layout parameters (pixels)
		static final int wlft_pan=0,wrgt_pan=0,htop_pan=0,hbot_pan=0,
										 wmin_plt=380,hmin_plt=360,wlft_plt=65,wrgt_plt=70,htop_plt=110,hbot_plt=55,
										 xscn_plt=wlft_plt,yscn_plt=htop_plt;
// Calculate actual panel offset, default size, and minimum size
		static int woff_pan=xscn_plt+wrgt_plt+wlft_pan+wrgt_pan,hoff_pan=yscn_plt+hbot_plt+htop_pan+hbot_pan,
							 wmin_pan=woff_pan+wmin_plt,hmin_pan=hoff_pan+hmin_plt,
							 wini_pan=wmin_pan,hini_pan=hmin_pan;

// Dimensions of actual panel, starting at default dimensions
		Dimension adim_pan=null;
		/**
		 * The layout constants give the plot fixed margins of 65 px left, 70 right, 110 top and 55
		 * bottom, so woff_pan = 65+70 = 135, hoff_pan = 110+55 = 165, and the smallest panel is
		 * 135+380 = 515 by 165+360 = 525 pixels; the panel starts at that size and set_dim never
		 * lets the working size drop below it.
		 */
		int wscn_pan=wini_pan,hscn_pan=hini_pan;

// Dimensions of plot window in visible panel
		int wscn_plt=wmin_plt,hscn_plt=hmin_plt;

// Mouse action flag (0=none; 1,2,3=zoom; 0x10-0x40=parameter, +0x80=at marker; 0x50=scale toggle) and
// redraw level (0=none; 1=background; 2=rescale; 3=resize)
		int idrw_plt=3,icur_plt=0;
		/**
		 * inew_pan forces set_dim on the next drw_plt even when the redraw level is below 3, and
		 * set_dim clears it; with idrw_plt starting at 3 the first draw builds the image, the
		 * scaling and the background.
		 */
		boolean inew_pan=true;

// Mouse flags
		boolean idwn_cur=false,ialt_cur=false,idrg_cur=false;

// Cursor position on panel and plot
		int xref_cur,yref_cur,xnew_cur,ynew_cur;

// Zoom/par reference position and new values on plot
		int xrps_cur,yrps_cur,xnps_cur,ynps_cur;

// Comment window parameters
		int ntxt_cur,nnum_cur,wtxt_cur,wnum_cur,htxt_cur;
		/**
		 * q values run along x and a values along y; the ref pair holds the value at the press or
		 * hover point and the new pair the value at the current drag point, both in data units.
		 */
		double qref_cur,aref_cur,qnew_cur,anew_cur;
		/**
		 * Comment box lines: ctxt_cur holds labels, cnum_cur the matching value strings (only the
		 * first nnum_cur are read) and ccol_cur each label's color, with ntxt_cur counting lines
		 * in use; the text builders fill at most five of the eight slots.
		 */
		String[] ctxt_cur=new String[8],cnum_cur=new String[8];
		Color[] ccol_cur=new Color[8];

// Vertical/horizontal offsets of scales
		int xend_plt,yend_plt,ytit_top,ynum_top,ynum_bot,
				xnum_lft,xnum_rgt,wnum_plt,hnum_plt,xrec_top,yrec_top,wrec_top,hrec_top,
				xgmt_plt,xgmv_plt,xqst_plt,yqst_plt,xqsv_plt,xr1v_plt,
				xqsg_plt,yqsg_plt,xgsc_plt,ygsc_plt,xgst_plt,xgsd_plt,
				xarw_plt,nafr_plt,nqfr_plt,ybmn_plt,ybmx_plt,xgmn_plt;
		/**
		 * One entry per ratio marker: index 0 is the marker column left of the plot and index 1
		 * the column right of it (xbet_plt) with its current pixel row (ybet_plt); xrct_plt and
		 * xrcv_plt are the header label and value columns for each.
		 */
		int[] ybet_plt=new int[2],xbet_plt=new int[2],xrct_plt=new int[2],xrcv_plt=new int[2];

// Limits and range of plot
		double amin_plt,amax_plt,alen_plt,afac_plt,dasc_plt,
					 qmin_plt,qmax_plt,qlen_plt,qfac_plt,dqsc_plt;

// Polygon
		static final int MPOL_PLT=1001;
		/**
		 * Scratch point buffer for drawPolyline, static and so shared by every instance; fct_bgd
		 * fills and draws it within one pass per curve.
		 */
		static int[] xpol_plt=new int[MPOL_PLT],ypol_plt=new int[MPOL_PLT];
		int npol_plt=0;

// Zoom flags (1=q; 2=a)
		int izom_plt=0;

// Limits and resolution of plot
		double qmin_fct,qmax_fct,amin_fct,amax_fct;

// Reference to application
		static TsgApp iapp=null;

// Error message
		String ctxt_err;
		int xtxt_err,ytxt_err,wtxt_err;

// Rounding resolution for parameter values
		static final double qres=1000.,ares=1000.;

// Special colors
		static final Color ccol_qsg=Color.cyan.darker();

/** TsgPlP: Constructor */
	public TsgPlP() {
		// Measures the three fonts, then fixes the header and margin positions that depend only on
		// text widths and the fixed plot origin (x 65, y 110); positions that depend on the panel
		// size are left to scl_plt. Example: ynum_top = 110-8 = 102 puts the top number row 8 px
		// above the plot frame.
		fmet_bld=getFontMetrics(font_bld);
		wch2_bld=(wchr_bld=fmet_bld.stringWidth("M"))/2;
		hch2_bld=(hchr_bld=fmet_bld.getAscent())/2;
		hlin_bld=hchr_bld+hch2_bld;
		fmet_hed=getFontMetrics(font_hed);
		wch2_hed=(wchr_hed=fmet_hed.stringWidth("M"))/2;
		hch2_hed=(hchr_hed=fmet_hed.getAscent())/2;
		hlin_hed=hchr_hed+hch2_hed;
		hln2_hed=hlin_hed/2;
		fmet_inf=getFontMetrics(font_inf);
		wch2_inf=(wchr_inf=fmet_inf.stringWidth("M"))/2;
		hch2_inf=(hchr_inf=fmet_inf.getAscent())/2;
		hlin_inf=hchr_inf+hch2_inf;

		ynum_top=yscn_plt-8;
		xnum_lft=xscn_plt-6;
		wnum_plt=fmet_bld.stringWidth("0.000");
		hnum_plt=hchr_bld+2;
		// The title baseline sits three header lines plus 23 px above the plot, leaving room for
		// the three rows of header text that grd_bgd draws; the framing box starts one ascent plus
		// 4 px above that baseline.
		ytit_top=yscn_plt-3*hlin_hed-23;
		yrec_top=ytit_top-hchr_hed-4;
		yqsg_plt=ynum_top-hchr_bld-8;
		// The left ratio marker column sits 12 px left of the widest axis label, measured with the
		// sample "0.000".
		xbet_plt[0]=xnum_lft-wnum_plt-12;
		xrec_top=wlft_pan+6;
		xgmt_plt=xrec_top+8;
		hrec_top=3*hlin_hed+4;
		xgmv_plt=xgmt_plt+fmet_hed.stringWidth(TsgDim.cgam[0]);
		// Header columns are spaced with sample strings such as " = 0.0000", so a value up to that
		// width fits before the next column; the right column begins after the left label, its
		// value and one more character.
		xrct_plt[0]=xgmv_plt+fmet_hed.stringWidth(" = 0.0000")+
															 2*wchr_hed+wch2_hed;
		xrct_plt[1]=xrct_plt[0]+fmet_hed.stringWidth("Rc_s/Rd_s")+
															  fmet_hed.stringWidth(" = 0.0000")+
															  wchr_hed;
		xqsv_plt=xgmv_plt;
		xarw_plt=xgmv_plt+fmet_hed.stringWidth(" = 0.0000 ");
		xqst_plt=xgmv_plt-fmet_hed.stringWidth(TsgDim.cqst);
		xr1v_plt=xrct_plt[0]+fmet_hed.stringWidth(TsgDim.cr1t);
		yqst_plt=ytit_top+hlin_hed+hln2_hed;
		// xgsd_plt is half the width of "Rd_g" and xgst_plt centers the scale-toggle label on the
		// left number column; chk_mxy uses the same half-width for its hit box.
		xgst_plt=xnum_lft-(xgsd_plt=fmet_bld.stringWidth("Rd_g")/2);

		scal_plt=new LinScl();
		// The panel is its own mouse, motion and component listener, so all interaction runs
		// through the handlers below.
		addMouseMotionListener(this);
		addMouseListener(this);
		addComponentListener(this);
		adim_pan=new Dimension(wscn_pan,hscn_pan);
		this.setSize(wscn_pan,hscn_pan);
		this.setVisible(true);
		inew_pan=true;
		idrw_plt=3;
	}

/** new_plt: Start new plot. */
	public void new_plt(int idrw_plt) {
		// Updates the zoom flags before a rescale: with no data points zoom is dropped; otherwise
		// bits 0-1 of the argument mask which current zoom flags survive and bits 4-5 add flags.
		// Example: an argument of 0x11 keeps bit 0, clears bit 1, then sets bit 0, giving izom_plt
		// = 1.
		if (TsgDim.npnt<1) {
			this.izom_plt=0;
		} else {
		 this.izom_plt&=(idrw_plt&3);
		 this.izom_plt|=(idrw_plt&48)/16;
		}
		// Raises the redraw level field to at least 2 so scl_plt recomputes the ranges from the
		// new zoom flags.
		this.idrw_plt=(int )Math.max(2,this.idrw_plt);
		drw_plt();
		return;
	}

	/**
	 * Hides the panel and releases both Graphics objects and the buffer image; paint draws nothing
	 * until set_dim runs again, which happens only while inew_pan is set or the redraw level
	 * exceeds 2.
	 */
	public void fin_plt() {
		this.setVisible(false);
		if (this.igrf_bgd!=null) this.igrf_bgd.dispose();
		if (this.igrf_pan!=null) this.igrf_pan.dispose();
		this.igrf_bgd=null;
		this.igrf_pan=null;
		this.iscn_bgd=null;
		return;
	}

/** scl_plt: Calculate scaling. */
	private void scl_plt() {
		// Derives the plot window from the panel size, resets unzoomed axes to the full 0..1
		// range, clamps both ranges and converts fixed marker values to pixel positions. Example:
		// a 600x600 panel gives wscn_plt = 600-135 = 465 and hscn_plt = 600-165 = 435, so the plot
		// spans x 65..530 and y 110..545.
		double rdd;
		this.xend_plt=this.xscn_plt+(this.wscn_plt=this.wscn_pan-this.woff_pan);
		this.yend_plt=this.yscn_plt+(this.hscn_plt=this.hscn_pan-this.hoff_pan);
		// The bottom number row and the scale-ratio axis below it hang from the plot's bottom
		// edge, and the right marker column from the right number column, so all of them move on
		// resize.
		this.ynum_bot=this.yend_plt+8+this.hchr_bld;
		this.ygsc_plt=this.ynum_bot+this.hchr_bld+2;
		this.xnum_rgt=this.xend_plt+6;
		this.xbet_plt[1]=this.xnum_rgt+this.wnum_plt+12;

		// Clearing icur_plt removes any cursor overlay, whose stored pixel positions belong to the
		// previous scale.
		this.icur_plt=0;
		this.qmin_fct=0.;
		this.qmax_fct=1.;
		this.amin_fct=0.;
		this.amax_fct=1.;
		// Bit 0 of izom_plt keeps a q zoom and bit 1 an a zoom; an axis without its bit falls back
		// to the full range, while a zoomed axis keeps the limits chk_mup stored.
		if ((this.izom_plt&0x01)==0) {
			this.qmin_plt=this.qmin_fct;
			this.qmax_plt=this.qmax_fct;
		}
		if ((this.izom_plt&0x02)==0) {
			this.amax_plt=this.amax_fct;
			this.amin_plt=this.amin_fct;
			this.alen_plt=this.amax_plt-this.amin_plt;
		} else {
			this.alen_plt=this.amax_plt-this.amin_plt;
		}

		// Clamping keeps amax at least 0.01 and amin at most 0.99, and afac_plt is pixels per unit
		// of a. Example: the full range with hscn_plt 435 gives afac_plt = 435.
		this.amax_plt=Math.max(0.01,Math.min(1.,this.amax_plt));
		this.amin_plt=Math.max(0.,Math.min(0.99,this.amin_plt));
		this.alen_plt=this.amax_plt-this.amin_plt;
		this.afac_plt=(double )(this.hscn_plt)/this.alen_plt;
		// LinScl picks a tick step for the range, read back from rdel; the label digit count is
		// derived from log_10 of that step, and a step above 0.9 gets no fraction digits.
		this.scal_plt.scl_lns(this.amin_plt,this.amax_plt,-1.,10);
		this.dasc_plt=rdd=this.scal_plt.rdel;
		this.nafr_plt=(rdd>0.9)?0:(1-(int )(FmtNum.log_10(rdd)));

		this.qmax_plt=Math.max(0.01,Math.min(1.,this.qmax_plt));
		this.qmin_plt=Math.max(0.,Math.min(0.99,this.qmin_plt));
		this.qlen_plt=this.qmax_plt-this.qmin_plt;
		this.qfac_plt=(double )(this.wscn_plt)/this.qlen_plt;
		this.scal_plt.scl_lns(this.qmin_plt,this.qmax_plt,-1.,10);
		this.dqsc_plt=rdd=this.scal_plt.rdel;
		this.nqfr_plt=(rdd>0.9)?0:(1-(int )(FmtNum.log_10(rdd)));

		// Value-to-row mapping for the a axis: y = yscn_plt - (value - amax_plt)*afac_plt, clamped
		// to ±32000 before rounding so far off-range values stay bounded. Example: a value of 0.5
		// with amax 1 and afac 435 gives 110 + 217.5, rounded to 328.
		this.ybet_plt[0]=this.yscn_plt-
										 (int )Math.round((float )Math.min(32000.,Math.max(-32000.,
			 (TsgDim.beta[0]-this.amax_plt)*this.afac_plt)));
		this.ybet_plt[1]=this.yscn_plt-
										 (int )Math.round((float )Math.min(32000.,Math.max(-32000.,
			 (TsgDim.beta[1]-this.amax_plt)*this.afac_plt)));
		this.ybmn_plt=this.yscn_plt-
									(int )Math.round((float )Math.min(32000.,Math.max(-32000.,
			(TsgDim.bmin-this.amax_plt)*this.afac_plt)));
		this.ybmx_plt=this.yscn_plt-
									(int )Math.round((float )Math.min(32000.,Math.max(-32000.,
			(TsgDim.bmax-this.amax_plt)*this.afac_plt)));
		// xgmn_plt is the column of gmin, the floor that chk_mxy and chk_dxy apply to the scale
		// ratio; grd_bgd starts that axis there.
		this.xgmn_plt=this.xscn_plt+
									(int )Math.round((float )Math.min(32000.,Math.max(-32000.,
			(TsgDim.gmin-this.qmin_plt)*this.qfac_plt)));

		// Level 1 tells drw_plt that only the background image still needs painting.
		this.idrw_plt=1;
		return;
	}

/** drw_cur: Draw cursor (used by paint). */
	private void drw_cur(Graphics ips) {
		// Draws the transient overlay on the copied background: zoom guides and a rubber band for
		// modes 1-3, a box around the scale-toggle label for 0x50, or a marker preview for
		// parameter zones.
		int idrg,itxt,zone;
		Color ccur=new Color(160,160,160);
		if ((this.icur_plt==0)||(!(ips instanceof Graphics))) return;
		// zone is nonzero only while hovering off a marker (no button down, 0x80 clear) or while a
		// marker drag counts (idrg_cur with 0x80 set); it is (icur_plt&0x70)/0x10, so dragging in
		// 0x90 gives zone 1 and hovering in 0x30 gives zone 3.
		zone=((this.idrg_cur&&((this.icur_plt&0x80)!=0))||
					(!this.idwn_cur&&((this.icur_plt&0x80)==0)))?
								(this.icur_plt&0x70)/0x10:0;
		ips.setColor(ccur);
		if ((this.icur_plt&0x3)!=0) { // Zoom lines
			if ((this.icur_plt&0x1)!=0) ips.drawLine(this.xnps_cur,this.yscn_plt-2,
																							 this.xnps_cur,this.yend_plt+2);
			if ((this.icur_plt&0x2)!=0) ips.drawLine(this.xscn_plt-2,this.ynps_cur,
																							 this.xend_plt+2,this.ynps_cur);
			// For single-axis zooms the guide is extended onto the number labels where the gesture
			// started: a vertical tick through both q label rows, or a horizontal tick through
			// both a label columns.
			if (this.icur_plt==0x1) {
				ips.drawLine(this.xnps_cur,this.ynum_top+2,
										 this.xnps_cur,this.ynum_top+2-this.hnum_plt);
				ips.drawLine(this.xnps_cur,this.ynum_bot+2,
										 this.xnps_cur,this.ynum_bot+2-this.hnum_plt);
			} else if (this.icur_plt==0x2) {
				ips.drawLine(this.xnum_lft-this.wnum_plt,this.ynps_cur,
										 this.xnum_lft,this.ynps_cur);
				ips.drawLine(this.xnum_rgt+this.wnum_plt,this.ynps_cur,
										 this.xnum_rgt,this.ynps_cur);
			}
			// While the button is down a rectangle spans from the press point to the current
			// point, light gray until chk_dxy judges the drag large enough and gray after;
			// single-axis zooms draw the band on the number rows instead of inside the plot.
			if (this.idwn_cur) {
				if (this.idrg_cur) ips.setColor(Color.gray);
				else ips.setColor(Color.lightGray);
				idrg=Math.min(this.xnps_cur,this.xrps_cur);
				itxt=Math.min(this.ynps_cur,this.yrps_cur);
				if (this.icur_plt==0x1) {
					ips.drawRect(idrg,this.ynum_top+2-this.hnum_plt,
											 Math.abs(this.xnps_cur-this.xrps_cur),this.hnum_plt);
					ips.drawRect(idrg,this.ynum_bot+2-this.hnum_plt,
											 Math.abs(this.xnps_cur-this.xrps_cur),this.hnum_plt);
				} else if (this.icur_plt==0x2) {
					ips.drawRect(this.xnum_lft-this.wnum_plt,itxt,
											 this.wnum_plt,
											 Math.abs(this.ynps_cur-this.yrps_cur));
					ips.drawRect(this.xnum_rgt,itxt,
											 this.wnum_plt,
											 Math.abs(this.ynps_cur-this.yrps_cur));
				} else {
					ips.drawRect(idrg,itxt,Math.abs(this.xnps_cur-this.xrps_cur),
											 Math.abs(this.ynps_cur-this.yrps_cur));
				}
			}
			return;
	  } else if (this.icur_plt==0X50) {
			ips.setColor(Color.magenta);
			ips.drawRect(this.xgst_plt-this.xgsd_plt-2,this.ygsc_plt-2-this.hchr_bld,
									 2*this.xgsd_plt+4,2*this.hchr_bld+4);
			return;
		}
// Indicator for parameter change
		if ((zone==0)||(TsgDim.ipar&&((this.icur_plt&0x30)!=0x30))) return;
		// Zones 1 and 2 draw a horizontal line from the marker column across the plot to its far
		// edge, zone 3 a vertical line from the q-sigma row down through the plot, and zone 4 a
		// vertical line from below the plot to the scale-ratio axis, each with a small square on
		// the marker column or row.
		if (zone<=2) {
			itxt=this.xbet_plt[zone-1];
			idrg=(zone==1)?this.xend_plt+4:this.xscn_plt-4;
			ips.drawLine(itxt,this.ynps_cur,idrg,this.ynps_cur);
			ips.fillRect(itxt-2,this.ynps_cur-2,4,4);
			ips.drawRect(itxt-2,this.ynps_cur-2,4,4);
		} else if (zone==3) {
			ips.drawLine(this.xnps_cur,this.yqsg_plt,
									 this.xnps_cur,this.yend_plt+4);
			ips.fillRect(this.xnps_cur-2,this.yqsg_plt-2,4,4);
			ips.drawRect(this.xnps_cur-2,this.yqsg_plt-2,4,4);
		} else {
			ips.drawLine(this.xnps_cur,this.yend_plt+4,
									 this.xnps_cur,this.ygsc_plt+12);
			ips.fillRect(this.xnps_cur-2,this.ygsc_plt-2,4,4);
			ips.drawRect(this.xnps_cur-2,this.ygsc_plt-2,4,4);
		}
		return;
	}

/** txt_cur: Draw text comments for cursor (used by paint). */
	private void txt_cur(Graphics ips) {
		int itxt,nyout,ioff,ioyp;
		// Draws nothing unless there are lines to show, a cursor mode is active and help or info
		// is on.
		if ((this.ntxt_cur<1)||(this.icur_plt<1)||
				(!TsgDim.help&&!TsgDim.info)||(!(ips instanceof Graphics))) return;
		ips.setFont(this.font_inf);
		// The box goes into the half of the plot away from the pointer: a pointer in the lower
		// half puts it at the top, one in the right half puts it on the left.
		nyout=(this.ynew_cur>this.yscn_plt+this.hscn_plt/2)?
							this.yscn_plt+this.hchr_inf:
							this.yend_plt-this.hchr_inf-this.htxt_cur;
		ioyp=(this.xnew_cur>this.xscn_plt+this.wscn_plt/2)?
							this.xscn_plt+this.wchr_inf:
							this.xend_plt-this.wchr_inf-this.wtxt_cur;
		ips.setColor(Color.yellow);
		ips.fillRect(ioyp,nyout,this.wtxt_cur,this.htxt_cur);
		ips.setColor(Color.red);
		ips.drawRect(ioyp,nyout,this.wtxt_cur,this.htxt_cur);
		// Labels start half a character inside the box; values start at a common column chosen so
		// the widest value, as measured by adj_txt, ends half a character before the right edge.
		ioff=ioyp+this.wch2_inf;
		for (itxt=0; itxt<this.ntxt_cur; itxt++) {
			ips.setColor(this.ccol_cur[itxt]);
			ips.drawString(this.ctxt_cur[itxt],ioff,nyout+(itxt+1)*this.hlin_inf);
		}
		ioff+=(this.wtxt_cur-this.wnum_cur-this.wchr_inf);
		ips.setColor(Color.black);
		for (itxt=0; itxt<this.nnum_cur; itxt++)
			ips.drawString(this.cnum_cur[itxt],ioff,nyout+(itxt+1)*this.hlin_inf);
		return;
	}

/** drw_plt: Draw whole plot (updates Plot and whole panel). */
	private void drw_plt() {
		// Runs only the stages the redraw level still calls for, in order: 3 or a new panel
		// rebuilds the image (set_dim leaves 2), 2 rescales (leaves 1), 1 repaints the background
		// (leaves 0), and paint then copies the image and overlays the cursor. Example: a mouse
		// move at level 0 only repaints.
		if (this.inew_pan||(this.idrw_plt>2)) this.set_dim();
		if (this.idrw_plt>1) this.scl_plt();
		if (this.idrw_plt>0) this.drw_bgd();
		this.paint(igrf_pan);
		return;
	}

/** fct_bgd: Draw plot without scales onto background image. */
	private void fct_bgd() {
		int ioff,izth,itxt,iyout,ktxt,numc,jtxt;
		double x,y;
		double[] avtb;
		// Needs at least two samples and a background Graphics; the clip keeps both curves inside
		// the plot frame.
		if ((TsgDim.npnt<2)||!(this.igrf_bgd instanceof Graphics)) return;
		this.igrf_bgd.clipRect(this.xscn_plt,this.yscn_plt,
													 this.wscn_plt,this.hscn_plt);
		for (itxt=0; itxt<2; itxt++) {
			avtb=TsgDim.avtb[itxt];
			this.igrf_bgd.setColor((TsgDim.igm1)?Color.magenta:TsgDim.colf[itxt]);
			// Samples are thinned to about one per pixel: numc is the number of samples per pixel,
			// at least 1, and ioff starts at the first visible sample. The bound npnt+numc-1 lets
			// one last step land past the end, which min clamps to the final sample. Example: delq
			// 0.001, full range and wscn_plt 465 give numc = (int)2.15 = 2.
			for (ktxt=izth=0,ioff=(int )Math.max(
				0,this.qmin_plt/TsgDim.delq),
						numc=(int )Math.max(1,(this.qmax_plt-this.qmin_plt)/
																	(TsgDim.delq*this.wscn_plt));
				 ioff<TsgDim.npnt+numc-1;ioff+=numc) {
				ktxt=Math.min(TsgDim.npnt-1,ioff);
				// Sample ktxt lies at q = ktxt*delq and is mapped with the same x and y formulas
				// as in scl_plt.
				x=(ktxt*TsgDim.delq-this.qmin_plt)*this.qfac_plt;
				this.xpol_plt[izth]=this.xscn_plt+(int )Math.round((float )Math.min(
						32000.,Math.max(-32000.,x)));
				y=(avtb[ktxt]-this.amax_plt)*this.afac_plt;
				this.ypol_plt[izth++]=this.yscn_plt-(int )Math.round((float )Math.min(
						32000.,Math.max(-32000.,y)));
				// Stop once a point reaches the right edge. izth stays within the MPOL_PLT (1001)
				// points of xpol_plt because npnt is at most TsgDim.MPNT + 1.
				if (this.xpol_plt[izth-1]>=xend_plt) break;
			}
			if (izth>1) this.igrf_bgd.drawPolyline(this.xpol_plt,this.ypol_plt,izth);
		}
		// A fresh Graphics from the image replaces the clipped one so the ratio markers beside the
		// plot and the q-sigma and scale-ratio markers above and below it can be drawn; it stays
		// in igrf_bgd for later passes.
		this.igrf_bgd=this.iscn_bgd.getGraphics();
		this.igrf_bgd.setFont(this.font_bld);
		iyout=xend_plt;
		ktxt=xscn_plt;
		// For each ratio value the row is recomputed as in scl_plt, and the marker is drawn only
		// when that row lies inside the plot: a tick and square on the marker column and a colored
		// line across the plot.
		for (ioff=0; ioff<2; ioff++) {
			jtxt=ybet_plt[ioff]=
					 this.yscn_plt-(int )Math.round((float )Math.min(32000.,
			Math.max(-32000.,(TsgDim.beta[ioff]-this.amax_plt)*
				this.afac_plt)));
			numc=this.xbet_plt[ioff];
			if ((jtxt>=this.yscn_plt)&&(jtxt<=this.yend_plt)) {
				this.igrf_bgd.setColor(TsgDim.colf[ioff]);
				this.igrf_bgd.drawLine(numc-6,jtxt,numc+6,jtxt);
				this.igrf_bgd.drawLine(ktxt,jtxt,iyout,jtxt);
				this.igrf_bgd.fillRect(numc-2,jtxt-2,4,4);
				this.igrf_bgd.drawRect(numc-2,jtxt-2,4,4);
				// A light gray segment is then laid over the colored line: with the lower qlim
				// flag off it covers the whole line; otherwise it runs from the lower limit (or
				// the left edge when that limit lies beyond qmax_plt) to the upper limit (or the
				// right edge when that flag is off), each end clamped to the plot.
				numc=-1;
				izth=-1;
				if (TsgDim.ilim[ioff][0]) {
					if (TsgDim.qlim[ioff][0]<=this.qmax_plt) {
						izth=this.xscn_plt+
								 (int )Math.round((float )Math.max(0.,
						 (TsgDim.qlim[ioff][0]-this.qmin_plt)*
							 this.qfac_plt));
						if (TsgDim.ilim[ioff][1]&&(TsgDim.qlim[ioff][1]>=this.qmin_plt))
							numc=this.xscn_plt+
									 (int )Math.round((float )Math.min(
							this.wscn_plt,
							(TsgDim.qlim[ioff][1]-this.qmin_plt)*
								this.qfac_plt));
					} else if (TsgDim.ilim[ioff][1]&&(TsgDim.qlim[ioff][1]>=this.qmin_plt)) {
						numc=this.xscn_plt+
								 (int )Math.round((float )Math.min(
								this.wscn_plt,
								(TsgDim.qlim[ioff][1]-this.qmin_plt)*
									this.qfac_plt));
					}
				}
				if (izth<0) izth=this.xscn_plt;
				if (numc<0) numc=this.xend_plt;
				this.igrf_bgd.setColor(Color.lightGray);
				this.igrf_bgd.drawLine(izth,jtxt,numc,jtxt);
			}
			// The second pass swaps the line's start and end columns; the drawn line is the same.
			ktxt=this.xend_plt;
			iyout=this.xscn_plt;
		}

// Q-sigma and scale ratio markers
		this.xqsg_plt=this.xscn_plt+(int )Math.round((float )Math.min(32000.,
				Math.max(-32000.,(TsgDim.qsig-this.qmin_plt)*
					this.qfac_plt)));
		// xqsg_plt is kept for chk_mxy's hit test; the marker is drawn only inside the plot, as a
		// tick on the q-sigma row above the plot, a full-height line and a square on that row,
		// gray while itsg is off.
		if ((this.xqsg_plt>=this.xscn_plt)&&(this.xqsg_plt<=this.xend_plt)) {
			this.igrf_bgd.setColor(TsgDim.itsg?ccol_qsg:Color.gray);
			this.igrf_bgd.drawLine(this.xqsg_plt,this.yqsg_plt-6,
														 this.xqsg_plt,this.yqsg_plt+6);
			this.igrf_bgd.drawLine(this.xqsg_plt,this.yend_plt,
														 this.xqsg_plt,this.yscn_plt);
			this.igrf_bgd.fillRect(this.xqsg_plt-2,this.yqsg_plt-2,4,4);
			this.igrf_bgd.drawRect(this.xqsg_plt-2,this.yqsg_plt-2,4,4);
		}
		this.xgsc_plt=this.xscn_plt+(int )Math.round((float )Math.min(32000.,
				Math.max(-32000.,(TsgDim.rgmp-this.qmin_plt)*
					this.qfac_plt)));
		// The scale-ratio marker sits on its axis below the plot and uses the same in-plot test.
		if ((this.xgsc_plt>=this.xscn_plt)&&(this.xgsc_plt<=this.xend_plt)) {
			this.igrf_bgd.setColor(Color.magenta);
			this.igrf_bgd.drawLine(this.xgsc_plt,this.ygsc_plt-8,
														 this.xgsc_plt,this.ygsc_plt+8);
			this.igrf_bgd.fillRect(this.xgsc_plt-2,this.ygsc_plt-2,4,4);
			this.igrf_bgd.drawRect(this.xgsc_plt-2,this.ygsc_plt-2,4,4);
		}
		this.igrf_bgd.setColor(Color.black);
		return;
	}

/** grd_bgd: Draw grid and scales without plot onto background image. */
	private void grd_bgd() {
		int ioff,izth,itxt,gendx,genhx,jtxt;
		int ktxt,conw,conb,icri,iyup,
				iybt,iybi;
		double aval,qval;
		String stxt;

		// Paints everything that does not depend on the curves: plot background, summation bands,
		// the three-row header, gridlines with labels, frames, axis arrows, the scale-ratio axis
		// and the ratio range bars. drw_bgd runs it before fct_bgd so curves and markers land on
		// top.
		this.igrf_bgd.setFont(this.font_hed);

		// Value columns follow their label widths, and the header box runs to the end of the right
		// value column plus 8 px.
		this.xrcv_plt[0]=this.xrct_plt[0]+this.fmet_hed.stringWidth(TsgDim.crct[0]);
		this.xrcv_plt[1]=this.xrct_plt[1]+this.fmet_hed.stringWidth(TsgDim.crct[1]);
		this.wrec_top=this.xrcv_plt[1]+this.fmet_hed.stringWidth(" = 0.0000")+8-
									this.xrec_top;

		this.igrf_bgd.setColor(new Color(248,248,248));
		this.igrf_bgd.fillRect(this.xscn_plt,this.yscn_plt,
													 this.wscn_plt+1,this.hscn_plt+1);

// Highlight Q-summation ranges
		if (TsgDim.ksum) {
			// Each enabled summation range that overlaps the visible q range becomes a filled
			// band, its ends clamped to the plot.
			this.igrf_bgd.setColor(TsgDim.colq);
			for (itxt=0; itxt<2; itxt++)
				if (TsgDim.isum[itxt]&&
						(TsgDim.qsum[itxt][0]<=this.qmax_plt)&&
						(TsgDim.qsum[itxt][1]>=this.qmin_plt)) {
					ioff=this.xscn_plt+(int )Math.round(
						(float )Math.max(0.,(TsgDim.qsum[itxt][0]-this.qmin_plt)*
							this.qfac_plt));
					icri=this.xscn_plt+
							 (int )Math.round((float )Math.min(
					this.wscn_plt,
					(TsgDim.qsum[itxt][1]-this.qmin_plt)*
						this.qfac_plt));
					this.igrf_bgd.fillRect(ioff,this.yscn_plt,icri-ioff+1,this.hscn_plt+1);
			}
		}

// Construct text info
		ktxt=this.ytit_top;
		// The header has three rows, at ytit_top and one and two hlin_hed below it; which strings
		// fill rows two and three depends on the flags iqs1, itsg, igm1, parm and ipar, and many
		// are drawn light gray while itsg is off.
		this.igrf_bgd.setColor(Color.magenta);
		this.igrf_bgd.drawString(TsgDim.cgam[TsgDim.igam],this.xgmt_plt,ktxt);
		this.igrf_bgd.setColor(TsgDim.itsg?TsgDim.colq:Color.lightGray);
		// The cqst label sits on row two when parm and ipar are both set, leaving row three for
		// csgt; otherwise it sits at yqst_plt, half a line lower, between rows two and three.
		this.igrf_bgd.drawString(TsgDim.cqst,this.xqst_plt,
														 (TsgDim.parm&&TsgDim.ipar)?
														 ktxt+this.hlin_hed:
														 (this.yqst_plt));
		if (TsgDim.parm&&TsgDim.ipar) {
			if (TsgDim.itsg) this.igrf_bgd.setColor(Color.magenta);
			this.igrf_bgd.drawString(TsgDim.csgt,this.xqst_plt,ktxt+2*this.hlin_hed);
		}

		for (itxt=0; itxt<2; itxt++) {
			this.igrf_bgd.setColor(TsgDim.colf[itxt]);
			this.igrf_bgd.drawString(TsgDim.crct[itxt],this.xrct_plt[itxt],ktxt);
			if (TsgDim.iqs1) {
				if (itxt==0) {
					this.igrf_bgd.setColor(Color.magenta);
					this.igrf_bgd.drawString(TsgDim.cr1t,this.xrct_plt[itxt],
																	 ktxt+this.hlin_hed);
					this.igrf_bgd.drawString(TsgDim.cr0t[itxt],this.xrct_plt[itxt],
																	 ktxt+2*this.hlin_hed);
				}
			} else {
				if (!TsgDim.itsg) this.igrf_bgd.setColor(Color.lightGray);
				this.igrf_bgd.drawString(TsgDim.cret[itxt],this.xrct_plt[itxt],
																 ktxt+this.hlin_hed);
				if (TsgDim.itsg&&TsgDim.igm1) {
					if (itxt==0) {
						this.igrf_bgd.setColor(Color.magenta);
						this.igrf_bgd.drawString(TsgDim.cr0t[itxt],this.xrct_plt[itxt],
																		 ktxt+2*this.hlin_hed);
					}
				} else {
					this.igrf_bgd.drawString(TsgDim.cr0t[itxt],this.xrct_plt[itxt],
																	 ktxt+2*this.hlin_hed);
				}
			}
		}

		this.igrf_bgd.setColor(Color.black);
		this.igrf_bgd.drawString(TsgDim.cgmv,this.xgmv_plt,ktxt);
		if (!TsgDim.itsg) this.igrf_bgd.setColor(Color.lightGray);
		this.igrf_bgd.drawString(TsgDim.cqsv,this.xqsv_plt,
														 (TsgDim.parm&&TsgDim.ipar)?
														 ktxt+this.hlin_hed:
														 (this.yqst_plt));
		// The arrow always sits on the yqst_plt row after the q-sigma value.
		this.igrf_bgd.drawString("=>",this.xarw_plt,this.yqst_plt);
		if (TsgDim.parm&&TsgDim.ipar)
			this.igrf_bgd.drawString(" = "+TsgDim.csg2,this.xqsv_plt,
															 ktxt+2*this.hlin_hed);

		for (itxt=0; itxt<2; itxt++) {
			this.igrf_bgd.setColor(Color.black);
			this.igrf_bgd.drawString(TsgDim.crcv[itxt],this.xrcv_plt[itxt],ktxt);
			if (TsgDim.itsg&&TsgDim.igm1) {
				if (TsgDim.iqs1&&(itxt==0))
					this.igrf_bgd.drawString(TsgDim.cr1v,this.xr1v_plt,ktxt+this.hlin_hed);
				else if (!TsgDim.iqs1)
					this.igrf_bgd.drawString(TsgDim.crev[itxt],this.xrcv_plt[itxt],
																 ktxt+this.hlin_hed);
				if (itxt==0)
					this.igrf_bgd.drawString(TsgDim.cr0v[itxt],this.xrcv_plt[itxt],
																	ktxt+2*this.hlin_hed);
			} else {
				if (!TsgDim.itsg) this.igrf_bgd.setColor(Color.lightGray);
				this.igrf_bgd.drawString(TsgDim.crev[itxt],this.xrcv_plt[itxt],
																 ktxt+this.hlin_hed);
				this.igrf_bgd.drawString(TsgDim.cr0v[itxt],this.xrcv_plt[itxt],
																 ktxt+2*this.hlin_hed);
			}
		}

// Construct scales
		gendx=this.xend_plt-this.fmet_hed.stringWidth(TsgDim.cqst);
		// The q axis title sits at the top right on the number row; gendx then marks the right end
		// allowed for top q labels, two characters short of the title.
		this.igrf_bgd.setColor(Color.black);
		this.igrf_bgd.drawString(TsgDim.cqst,gendx,this.ynum_top);
		gendx-=2*this.wchr_bld;
		this.igrf_bgd.setFont(this.font_bld);
		izth=10;

		// a gridlines run top to bottom from two steps above amax_plt, ending at the first
		// multiple below amin_plt; lines outside the plot are skipped, the zero line is black and
		// the others light gray.
		for (ioff=(int )(this.amax_plt/this.dasc_plt)+2; ; ioff--) {
			if ((aval=ioff*this.dasc_plt)<this.amin_plt) break;
			jtxt=this.yscn_plt-(int )Math.round(
				(float )((aval-this.amax_plt)*
					this.afac_plt));
			if ((jtxt<this.yscn_plt)||(jtxt>this.yend_plt)) continue;
			this.igrf_bgd.setColor((ioff==0)?Color.black:Color.lightGray);
			this.igrf_bgd.drawLine(this.xscn_plt,jtxt,this.xend_plt,jtxt);
			this.igrf_bgd.setColor(Color.black);
			this.igrf_bgd.drawLine(this.xscn_plt,jtxt,this.xscn_plt+4,jtxt);
			this.igrf_bgd.drawLine(this.xend_plt,jtxt,this.xend_plt-4,jtxt);
			// Ticks on both marker columns mark a values between bmin and bmax; ybmx_plt is the
			// upper row because larger values map higher.
			if ((jtxt>=this.ybmx_plt)&&(jtxt<=this.ybmn_plt)) {
				this.igrf_bgd.drawLine(this.xbet_plt[0]-4,jtxt,this.xbet_plt[0]+4,jtxt);
				this.igrf_bgd.drawLine(this.xbet_plt[1]-4,jtxt,this.xbet_plt[1]+4,jtxt);
			}
			// A label is drawn only if its row lies below izth, the previous baseline plus two
			// ascents, so labels never crowd; the first one must lie below pixel row 10.
			if (jtxt<=izth) continue;
			stxt=FmtNum.fmf_dbl(aval,this.nafr_plt,0);
			conb=jtxt+this.hch2_bld;
			this.igrf_bgd.drawString(stxt,this.xnum_lft-this.fmet_bld.stringWidth(stxt),conb);
			this.igrf_bgd.drawString(stxt,this.xnum_rgt,conb);
			izth=conb+2*this.hchr_bld;
		}

		izth=-100;
		// q gridlines run left to right from one step before qmin_plt up to the last multiple not
		// above qmax_plt.
		for (ioff=(int )(this.qmin_plt/this.dqsc_plt)-1; ;ioff++) {
			if ((qval=ioff*this.dqsc_plt)>this.qmax_plt) break;
			conb=this.xscn_plt+(int )Math.round(
				(float )((qval-this.qmin_plt)*
				this.qfac_plt));
			if ((conb<this.xscn_plt)||(conb>this.xend_plt)) continue;
			this.igrf_bgd.setColor((ioff==0)?Color.black:Color.lightGray);
			this.igrf_bgd.drawLine(conb,this.yscn_plt,conb,this.yend_plt);
			this.igrf_bgd.setColor(Color.black);
			this.igrf_bgd.drawLine(conb,this.yscn_plt,conb,this.yscn_plt+4);
			this.igrf_bgd.drawLine(conb,this.yend_plt,conb,this.yend_plt-4);
			// Ticks also mark the q-sigma row and, from xgmn_plt rightward, the scale-ratio axis.
			this.igrf_bgd.drawLine(conb,this.yqsg_plt-4,conb,this.yqsg_plt+4);
			if (conb>=this.xgmn_plt)
				this.igrf_bgd.drawLine(conb,this.ygsc_plt-4,conb,this.ygsc_plt+4);
			stxt=FmtNum.fmf_dbl(qval,this.nqfr_plt,0);
			conw=this.fmet_bld.stringWidth(stxt);
			// conb moves to the label's right end so the label centers on its line, held to at
			// most one and a half characters past the frame; a label whose left end falls before
			// izth, two characters past the previous label, is skipped, and top labels stop at
			// gendx while bottom ones are always drawn.
			if ((conb+=conw/2)>this.xend_plt+this.wchr_bld+this.wch2_bld)
				conb=this.xend_plt+this.wchr_bld+this.wch2_bld;
			if ((conb-conw)<izth) continue;
			if (conb<=gendx) this.igrf_bgd.drawString(stxt,conb-conw,this.ynum_top);
			this.igrf_bgd.drawString(stxt,conb-conw,this.ynum_bot);
			izth=conb+2*this.wchr_bld;
		}

// Frames
		this.igrf_bgd.setColor(Color.black);
		this.igrf_bgd.drawRect(this.xscn_plt,this.yscn_plt,
													 this.wscn_plt,this.hscn_plt);
		this.igrf_bgd.drawRect(this.xrec_top,this.yrec_top,
													 this.wrec_top,this.hrec_top);
		this.igrf_bgd.drawRect(this.xrec_top+1,this.yrec_top+1,
													 this.wrec_top-2,this.hrec_top-2);

// Draw unity line
		if (TsgDim.jsg1&&(this.qmax_plt>=1.)) {
			// qmax_plt is clamped to at most 1, so when it reaches 1 the right frame edge is q =
			// 1, drawn three pixels wide in colq while jsg1 is set.
			this.igrf_bgd.setColor(TsgDim.colq);
			this.igrf_bgd.drawLine(this.xend_plt,this.yscn_plt,
														 this.xend_plt,this.yend_plt);
			this.igrf_bgd.drawLine(this.xend_plt+1,this.yscn_plt,
														 this.xend_plt+1,this.yend_plt);
			this.igrf_bgd.drawLine(this.xend_plt-1,this.yscn_plt,
														 this.xend_plt-1,this.yend_plt);
			this.igrf_bgd.setColor(Color.black);
		}

// Axis arrows
		this.igrf_bgd.drawLine(this.xend_plt,this.yscn_plt,this.xend_plt-8,this.yscn_plt-3);
		this.igrf_bgd.drawLine(this.xend_plt,this.yscn_plt,this.xend_plt-8,this.yscn_plt+3);
		this.igrf_bgd.drawLine(this.xscn_plt,this.yscn_plt,this.xscn_plt-3,this.yscn_plt+8);
		this.igrf_bgd.drawLine(this.xscn_plt,this.yscn_plt,this.xscn_plt+3,this.yscn_plt+8);

// Scale ratio axis
		this.igrf_bgd.setColor(Color.magenta);
		// A stacked label pair at the left end of the scale-ratio axis, ordered by igam; chk_mxy
		// treats this box as the 0x50 toggle.
		this.igrf_bgd.drawString((TsgDim.igam==0)?"Rd_g":"Rd_s",
														 this.xgst_plt-this.xgsd_plt,this.ygsc_plt-3);
		this.igrf_bgd.drawString((TsgDim.igam==0)?"Rd_s":"Rd_g",
														 this.xgst_plt-this.xgsd_plt,this.ygsc_plt+this.hchr_bld+1);
		this.igrf_bgd.drawLine(this.xgst_plt-this.xgsd_plt,this.ygsc_plt,
													 this.xgst_plt+this.xgsd_plt,this.ygsc_plt);
		gendx=Math.max(this.xscn_plt,this.xgmn_plt);
		this.igrf_bgd.drawLine(gendx,this.ygsc_plt,
													 this.xend_plt,this.ygsc_plt);
		if (this.xgmn_plt>=this.xscn_plt)
			this.igrf_bgd.drawLine(this.xgmn_plt,this.ygsc_plt-4,
														 this.xgmn_plt,this.ygsc_plt+4);
		// Heading pairs above the two ratio marker columns sit at fixed rows ending just above the
		// plot frame at row 110.
		iyup=106-this.hchr_bld;
		this.igrf_bgd.setColor(Color.red);
		conw=this.fmet_bld.stringWidth("Rd_s");
		genhx=this.xbet_plt[0]-conw/2;
		this.igrf_bgd.drawString("Rc_s",genhx,iyup-3);
		this.igrf_bgd.drawString("Rd_s",genhx,iyup+this.hchr_bld+1);
		this.igrf_bgd.drawLine(genhx,iyup,genhx+conw,iyup);
		this.igrf_bgd.setColor(Color.blue);
		conw=this.fmet_bld.stringWidth("Rd_g");
		genhx=this.xbet_plt[1]-conw/2-3;
		this.igrf_bgd.drawString("Rc_g",genhx,iyup-3);
		this.igrf_bgd.drawString("Rd_g",genhx,iyup+this.hchr_bld+1);
		this.igrf_bgd.drawLine(genhx,iyup,genhx+conw,iyup);
		this.igrf_bgd.setColor(ccol_qsg);
		this.igrf_bgd.drawLine(this.xscn_plt,this.yqsg_plt,this.xend_plt,this.yqsg_plt);

// Allowed range bars at the ratio markers
		for (itxt=0; itxt<2; itxt++) {
			// Each marker column gets a vertical bar for the bmin..bmax range, clipped to the plot
			// rows, with end caps only where a limit itself is visible.
			this.igrf_bgd.setColor(TsgDim.colf[itxt]);
			iybt=Math.max(this.yscn_plt,Math.min(this.ybmx_plt,this.yend_plt));
			iybi=Math.min(this.yend_plt,Math.max(this.ybmn_plt,this.yscn_plt));
			if (iybt<=iybi)
				this.igrf_bgd.drawLine(this.xbet_plt[itxt],iybt,this.xbet_plt[itxt],iybi);
			if ((this.ybmx_plt>=this.yscn_plt)&&(this.ybmx_plt<=Math.min(this.yend_plt,this.ybmn_plt)))
				this.igrf_bgd.drawLine(this.xbet_plt[itxt]-4,this.ybmx_plt,
															 this.xbet_plt[itxt]+4,this.ybmx_plt);
			if ((this.ybmn_plt>=Math.max(this.yscn_plt,this.ybmx_plt))&&(this.ybmn_plt<=this.yend_plt))
				this.igrf_bgd.drawLine(this.xbet_plt[itxt]-4,this.ybmn_plt,
															 this.xbet_plt[itxt]+4,this.ybmn_plt);
		}
	}

/** drw_bgd: Draw background image (grid, image, etc.). */
	private void drw_bgd() {
		// Needs the buffer image and fetches a Graphics for it when none is held.
		if (!(this.iscn_bgd instanceof Image)) return;
		if (!(this.igrf_bgd instanceof Graphics)) {
			this.igrf_bgd=this.iscn_bgd.getGraphics();
			if (!(this.igrf_bgd instanceof Graphics)) return;
		}
		this.igrf_bgd.setFont(this.font_bld);
		this.igrf_bgd.setColor(Color.white);
		// Clearing the whole panel area removes old labels from the margins; grid and scales are
		// then drawn before curves and markers, and level 0 afterwards leaves only paint to do.
		this.igrf_bgd.fillRect(0,0,this.wscn_pan,this.hscn_pan);
		this.grd_bgd();
		if (TsgDim.npnt>0) this.fct_bgd();
		this.idrw_plt=0;
	}

/** drw_err: Draw error message. */
	private void drw_err() {
		// Shown by paint when parm is set but ipar is not: a yellow banner with a double red
		// frame, centered over the header box on the yqst_plt row. It is drawn on the panel, not
		// into the image, so it is repeated on every paint.
		if (!(this.igrf_pan instanceof Graphics)) return;
		
		this.igrf_pan.setFont(this.font_hed);
		this.ctxt_err="! ADJUST INSTRUMENT PARAMETER !";
		this.wtxt_err=this.fmet_hed.stringWidth(ctxt_err);
		this.xtxt_err=this.xrec_top+(this.wrec_top-wtxt_err)/2;
		this.ytxt_err=this.yqst_plt;
		this.igrf_pan.setColor(Color.yellow);
		this.igrf_pan.fillRect(this.xtxt_err-this.wchr_hed,this.ytxt_err-this.hlin_hed,
													 this.wtxt_err+2*this.wchr_hed,
													 this.hlin_hed+this.hch2_hed);
		this.igrf_pan.setColor(Color.red);
		this.igrf_pan.drawRect(this.xtxt_err-this.wchr_hed,this.ytxt_err-this.hlin_hed,
													 this.wtxt_err+2*this.wchr_hed,
													 this.hlin_hed+this.hch2_hed);
		this.igrf_pan.drawRect(this.xtxt_err-this.wchr_hed+1,this.ytxt_err-this.hlin_hed+1,
													 this.wtxt_err+2*this.wchr_hed-2,
													 this.hlin_hed+this.hch2_hed-2);
		this.igrf_pan.drawString(this.ctxt_err,this.xtxt_err,this.ytxt_err);
	}

/** paint: Paint method of TsgPlP. */
	public void paint(Graphics ips) {
	// Copies the buffer image to the panel, then overlays cursor guides, the comment box and the
	// warning banner, so these never enter the image and vanish on the next copy. Drawing goes
	// through igrf_pan rather than the Graphics passed in, and nothing is drawn while no image
	// exists.
	if (this.iscn_bgd instanceof Image) {
	if (!(this.igrf_pan instanceof Graphics))
		this.igrf_pan=this.getGraphics();
	if (this.igrf_pan instanceof Graphics) {
		this.igrf_pan.drawImage(this.iscn_bgd,0,0,this.wscn_pan,this.hscn_pan,this);
		if (this.icur_plt>0) {
			this.drw_cur(this.igrf_pan);
			if ((this.ntxt_cur>0)&&(TsgDim.info||TsgDim.help))
	  		this.txt_cur(this.igrf_pan);
		}
		if (TsgDim.parm&&!TsgDim.ipar)
			drw_err();
	}
	}
	this.setVisible(true);
	}

/** update: Update method of TsgPlP. */
	public void update(Graphics ips) {
	// Goes straight to paint with no clearing step; the full-size image copy covers the panel.
	this.paint(ips);
	}

/** set_dim: Set TsgPlP dimensions. */
	private synchronized void set_dim() {
	// Adopts the current size, never below the minimum panel size, and replaces the buffer image
	// and both Graphics objects to match. createImage yields null while the component is not
	// displayable, which leaves iscn_bgd null so later steps skip drawing. Ends at level 2 so
	// scl_plt recomputes the plot window.
	this.adim_pan=this.getSize();
	this.wscn_pan=Math.max(this.adim_pan.width,this.wmin_pan);
	this.hscn_pan=Math.max(this.adim_pan.height,this.hmin_pan);
	if (this.iscn_bgd instanceof Image) this.iscn_bgd.flush();
	if (this.igrf_bgd instanceof Graphics) {
		this.igrf_bgd.dispose();
		this.igrf_bgd=null;
	}
	if ((this.iscn_bgd=this.createImage(this.wscn_pan,this.hscn_pan)) instanceof Image)
		this.igrf_bgd=this.iscn_bgd.getGraphics();
	if (this.igrf_pan instanceof java.awt.Graphics) {
		this.igrf_pan.dispose();
		this.igrf_pan=null;
	}
	this.igrf_pan=this.getGraphics();
	this.idrw_plt=2;
	this.inew_pan=false;
	}

/** componentResized: Component-Resized event handler (Event method). */
	public void componentResized(ComponentEvent e) {
		// Only resizes of this panel trigger a full rebuild at level 3.
		if (e.getSource()==this) {
			this.idrw_plt=3;
			this.drw_plt();
		}
	}

/** set_cur: Set cursor. */
	private void set_cur() {
		// Pointer shape follows the mode: resize arrows for a q or a zoom, a crosshair for both,
		// the default when nothing is active or when ipar blocks an off-marker zone other than
		// q-sigma, otherwise a hand over markers and the toggle and a crosshair over other
		// parameter rows.
		if (this.icur_plt==0x1) {
			this.setCursor(W_RESIZE);
		} else if (this.icur_plt==0x2) {
			this.setCursor(N_RESIZE);
		} else if (this.icur_plt==0x3) {
			this.setCursor(CROSSHAIR);
		} else if ((this.icur_plt<=0)||
							 (TsgDim.ipar&&((this.icur_plt&0x80)==0)&&((this.icur_plt&0x30)!=0x30))) {
			this.setCursor(DEFAULT);
		} else {
			this.setCursor(((this.icur_plt&0x80)==0)&&(this.icur_plt!=0x50)?
										CROSSHAIR:HAND);
		}
	}

/** chk_mxy: Check mouse position. */
	private int chk_mxy(int izom,int iovl) {
		// Classifies pixel (izom, iovl) into a mode and stores its values and reference pixels:
		// 0xb0/0xc0 on the q-sigma or scale-ratio marker, 0x30/0x40 elsewhere on those rows,
		// 0x90/0xa0 on a ratio marker, 0x10/0x20 elsewhere in its column, 1, 2 or 3 for zoom, 0x50
		// on the toggle label, else 0. Hits allow 3 px either way.
		int rtrn=0;

		this.xnew_cur=izom;
		this.xref_cur=this.xnew_cur;
		this.ynew_cur=iovl;
		this.yref_cur=this.ynew_cur;
		// Pixel to value inverts the scl_plt mapping: q = qmin + (x - xscn)/qfac and a = amax - (y
		// - yscn)/afac. Example: x = 530, the right edge of a full-range 465 px plot starting at
		// 65, gives q = 465/465 = 1.
		this.qref_cur=this.qmin_plt+((double )(this.xref_cur-this.xscn_plt)/this.qfac_plt);
		this.aref_cur=this.amax_plt-((double )(this.yref_cur-this.yscn_plt)/this.afac_plt);

		if ((izom>=this.xscn_plt-1)&&(izom<=this.xend_plt+1)) {
			this.qref_cur=Math.max(this.qmin_plt,Math.min(this.qmax_plt,
																										this.qref_cur));
			// The q-sigma row lies above the plot and the scale-ratio row below it, so only other
			// rows give plain q zoom. An off-marker hit counts only when the pointer value differs
			// from the current value by at least 0.001 and is then rounded to the nearest
			// thousandth; the scale ratio also needs the pointer no more than 20 px left of
			// xgmn_plt and is floored at gmin.
			if (Math.abs(iovl-this.yqsg_plt)<=3) {
				if (Math.abs(izom-this.xqsg_plt)<=3) {
					this.qref_cur=TsgDim.qsig;
					rtrn=0xb0;
				} else if (Math.abs(this.qref_cur-TsgDim.qsig)>=0.001) {
					this.qref_cur=((double )Math.round(this.qref_cur*qres))/qres;
					rtrn=0x30;
				}
			} else if (Math.abs(iovl-this.ygsc_plt)<=3) {
				if (Math.abs(izom-this.xgsc_plt)<=3) {
					this.qref_cur=TsgDim.rgmp;
					rtrn=0xc0;
				} else if ((izom>=this.xgmn_plt-20)&&Math.abs(this.qref_cur-
																											TsgDim.rgmp)>=0.001) {
					this.qref_cur=Math.max(TsgDim.gmin,
																 ((double )Math.round(this.qref_cur*qres))/qres);
					rtrn=0x40;
				}
			} else rtrn=1;

			// The reference pixel comes from the snapped value, so on a marker hit the guide
			// starts exactly at the marker rather than at the pointer.
			this.xrps_cur=this.xscn_plt+(int )Math.round(
				(float )((this.qref_cur-this.qmin_plt)*this.qfac_plt));
			this.qnew_cur=this.qref_cur;
			this.xnps_cur=this.xrps_cur;
		}

		// The a axis uses the same scheme at the two marker columns: an off-marker hit needs the
		// row within 20 px of the bmin..bmax band and snaps to thousandths inside that band. A
		// pointer inside the plot on both axes ends as 1|2 = 3.
		if ((iovl>=this.yscn_plt-1)&&(iovl<=this.yend_plt+1)) {
			this.aref_cur=Math.max(this.amin_plt,Math.min(this.amax_plt,
																										this.aref_cur));
			if (Math.abs(izom-this.xbet_plt[0])<=3) {
				if (Math.abs(iovl-this.ybet_plt[0])<=3) {
					this.aref_cur=TsgDim.beta[0];
					rtrn=0x90;
				} else if ((iovl>=this.ybmx_plt-20)&&(iovl<=this.ybmn_plt+20)&&
									 (Math.abs(this.aref_cur-TsgDim.beta[0])>=0.001)) {
					this.aref_cur=Math.max(TsgDim.bmin,
																 Math.min(TsgDim.bmax,
					((double )Math.round(this.aref_cur*ares))/ares));
					rtrn=0x10;
				}
			} else if (Math.abs(izom-this.xbet_plt[1])<=3) {
				if (Math.abs(iovl-this.ybet_plt[1])<=3) {
					this.aref_cur=TsgDim.beta[1];
					rtrn=0xa0;
				} else if ((iovl>=this.ybmx_plt-20)&&
									 (iovl<=this.ybmn_plt+20)&&
									 (Math.abs(this.aref_cur-TsgDim.beta[1])>=0.001)) {
					this.aref_cur=Math.max(TsgDim.bmin,
																 Math.min(TsgDim.bmax,
					((double )Math.round(this.aref_cur*ares))/ares));
					rtrn=0x20;
				}
			} else rtrn|=2;

			this.yrps_cur=this.yscn_plt-(int )Math.round(
				(float )((this.aref_cur-this.amax_plt)*this.afac_plt));
			this.anew_cur=this.aref_cur;
			this.ynps_cur=this.yrps_cur;
		}

		// Single-axis zoom survives only on its number labels: mode 1 needs the pointer on the top
		// or bottom q number row, mode 2 in the band of a labels beside the left or right frame;
		// anywhere else outside the plot the mode becomes 0.
		if (((rtrn==1)&&((iovl<this.ynum_top-this.hchr_bld-1)||(iovl>this.ynum_top))&&
				 ((iovl<this.ynum_bot-this.hchr_bld-1)||(iovl>this.ynum_bot)))||
				((rtrn==2)&&((izom<this.xscn_plt-16-2*this.wchr_bld)||
				 					(izom>this.xscn_plt-14))&&
				 ((izom<this.xend_plt+14)||(izom>this.xend_plt+16+2*this.wchr_bld))))
			rtrn=0;

		// The toggle label counts only when nothing else matched and ipar is off.
		if ((rtrn==0)&&!TsgDim.ipar&&
				(Math.abs(izom-this.xgst_plt)<=this.xgsd_plt)&&(Math.abs(iovl-this.ygsc_plt)<=this.hchr_bld))
			rtrn=0x50;

		return(rtrn);
	}

/** chk_dxy: Check mouse displacement. */
	private boolean chk_dxy(int izom,int iovl) {

		// Follows the pointer during a drag and reports in idrg_cur whether the drag has gone far
		// enough to act on. New values are first clamped to 0..1; only zoom modes and modes with
		// the 0x80 marker bit go on, so off-marker parameter rows never drag.
		this.idrg_cur=false;
		this.xnew_cur=izom;
		this.xnps_cur=this.xnew_cur;
		this.ynew_cur=iovl;
		this.ynps_cur=this.ynew_cur;
		this.qnew_cur=Math.max(0.,Math.min(1.,
			this.qmin_plt+((double )(this.xnew_cur-this.xscn_plt)/this.qfac_plt)));
		this.anew_cur=Math.max(0.,Math.min(1.,
			this.amax_plt-((double )(this.ynew_cur-this.yscn_plt)/this.afac_plt)));

		if ((this.icur_plt==0)||(this.icur_plt>0x3)&&((this.icur_plt&0x80)==0))
			return(this.idrg_cur);

		// A zoom counts only when every active axis moved at least 20 px and 0.01 in value.
		// Example: pressing at x 100 and dragging to 115 fails the pixel test, which txt_zom
		// reports as WINDOW TOO SMALL.
		if ((this.icur_plt&0x3)!=0) {
			this.idrg_cur=true;
			if ((this.icur_plt&0x1)!=0) this.idrg_cur&=
					(Math.abs(this.xnps_cur-this.xrps_cur)>=20)&&
							(Math.abs(this.qnew_cur-this.qref_cur)>=0.01);
			if ((this.icur_plt&0x2)!=0) this.idrg_cur&=
					(Math.abs(this.ynps_cur-this.yrps_cur)>=20)&&
							(Math.abs(this.anew_cur-this.aref_cur)>=0.01);
		} else if ((this.icur_plt==0x90)||(this.icur_plt==0xa0)) {
			// Marker drags snap to the thousandth grid, ratio markers also clamped to bmin..bmax
			// and the scale ratio floored at gmin, and count once the snapped value is more than
			// 0.0005 from the starting value.
			this.anew_cur=Math.max(TsgDim.bmin,
														 Math.min(TsgDim.bmax,
					((double )Math.round(this.anew_cur*ares))/ares));
			this.idrg_cur=Math.abs(anew_cur-aref_cur)>0.0005;
		} else if (this.icur_plt==0xb0) {
			this.qnew_cur=((double )Math.round(this.qnew_cur*qres))/qres;
			this.idrg_cur=Math.abs(this.qnew_cur-qref_cur)>0.0005;
		} else {
			this.qnew_cur=Math.max(TsgDim.gmin,
														 ((double )Math.round(this.qnew_cur*qres))/qres);
			this.idrg_cur=Math.abs(this.qnew_cur-qref_cur)>0.0005;
		}

		// The preview pixel is recomputed from the snapped or clamped value, so a dragged marker
		// moves in grid steps instead of following the pointer exactly.
		this.xnps_cur=this.xscn_plt+(int )Math.round(
			(float )Math.max(-32000.,Math.min(32000.,(this.qnew_cur-this.qmin_plt)*this.qfac_plt)));
		this.ynps_cur=this.yscn_plt-(int )Math.round(
			(float )Math.max(-32000.,Math.min(32000.,(this.anew_cur-this.amax_plt)*this.afac_plt)));

		return(this.idrg_cur);
	}

/** chk_mmv: Define cursor at mouse move. */
	private void chk_mmv(int izom,int iovl) {
		// Reclassifies the hovering pointer, changes the pointer shape only when the mode changes,
		// rebuilds the comment box, and repaints when the mode changed or any mode is active so
		// the overlay follows the pointer.
		int icct=this.icur_plt;

// Check for mouse position
		if ((this.icur_plt=this.chk_mxy(izom,iovl))!=icct) {
			this.set_cur();
		}

// Print comment window
		if ((this.icur_plt>0)&&(TsgDim.info||TsgDim.help)&&
				(!TsgDim.ipar||((this.icur_plt&0x80)!=0)||
				(((this.icur_plt&0x30)==0x30))||((this.icur_plt&0x3)!=0))) {
			// Comments appear with help or info on, and under ipar only for markers, the q-sigma
			// row and zooms.
			if ((this.icur_plt&0x3)!=0) this.txt_zom();
			else this.txt_par();
		} else {
			this.nnum_cur=this.ntxt_cur=0;
		}

		if ((this.icur_plt!=icct)||(this.icur_plt>0)) this.drw_plt();
		return;
	}

/** chk_mdn: Define cursor at mouse down. */
	private void chk_mdn(int izom,int iovl) {
		// A plain press arms the mode found by chk_mxy and shows its help for the following drag
		// and release. A press with the alternate modifier acts at once and then clears all press
		// state: it removes the zoom on the pressed axis or axes, or sets an off-marker parameter
		// to the snapped pointer value. Under ipar only zooms and the q-sigma row respond.
		int izth=this.izom_plt;

// Check for mouse position
		if ((this.icur_plt=this.chk_mxy(izom,iovl))>0) {
			if (TsgDim.ipar&&((this.icur_plt&0x30)!=0x30)&&
					((this.icur_plt&0x3)==0)) this.icur_plt=0;
			else if (this.icur_plt==0x50) {
				// The toggle chooses an orientation rather than flipping: a plain press sets igam
				// 0 and an alternate press sets 1, and only an actual change recalculates through
				// cal_fct and redraws the background.
				if ((this.ialt_cur&&(TsgDim.igam==0))||
						(!this.ialt_cur&&(TsgDim.igam==1))) {
					TsgDim.igam=1-TsgDim.igam;
					TsgDim.cal_fct();
					this.idrw_plt=(int )Math.max(1,this.idrw_plt);
					this.icur_plt=0;
				}
			} else if (this.ialt_cur) {
				if (this.icur_plt<=0x3) {
					// Clearing the pressed axis bits returns that axis to the full range; a
					// rescale is requested only if a bit was actually set.
					this.izom_plt&=~this.icur_plt;
					if (this.izom_plt!=izth) this.idrw_plt=(int )Math.max(2,this.idrw_plt);
				} else if (((this.icur_plt&0x80)==0)&&((izth=this.icur_plt/0x10)>0)) {
					if (izth<=2) {
						TsgDim.beta[izth-1]=this.anew_cur;
						TsgDim.chk_bet();
					} else if (izth==0x3) {
						TsgDim.qsig=this.qnew_cur;
						TsgDim.chk_qsg();
						if (TsgDim.ipar&&(iapp instanceof TsgApp)) iapp.chk_dia();
					} else if (izth==0x4) {
						TsgDim.rgmp=this.qnew_cur;
						TsgDim.cal_fct();
					}
					this.idrw_plt=(int )Math.max(1,this.idrw_plt);
				}
			}
		}

// Reset cursor
		if ((!this.ialt_cur)&&(this.icur_plt!=0)) {
			// A plain press with a live mode keeps it and shows comments; any other press,
			// including every alternate press, clears the press flags and mode, so later drag
			// events start over as fresh presses.
			if (TsgDim.info||TsgDim.help) {
				if ((this.icur_plt&0x3)!=0) this.txt_zom();
				else this.txt_par();
			}
		} else {
			this.idrg_cur=this.ialt_cur=this.idwn_cur=false;
			this.nnum_cur=this.ntxt_cur=this.icur_plt=0;
		}

		this.set_cur();
		this.drw_plt();
		return;
	}

/** chk_mdg: Define cursor at mouse drag. */
	private void chk_mdg(int izom,int iovl) {
		// Under ipar a drag in a blocked zone cancels the gesture; otherwise chk_dxy updates the
		// preview and its validity and the comment box is rebuilt, with a repaint on every call.
		if (TsgDim.ipar&&((this.icur_plt&0x30)!=0x30)&&
				((this.icur_plt&0x3)==0)) {
			this.nnum_cur=this.ntxt_cur=this.icur_plt=0;
			this.idrg_cur=this.idwn_cur=this.ialt_cur=false;
			this.set_cur();
		} else {
			this.chk_dxy(izom,iovl);
			if (TsgDim.info||TsgDim.help) {
				if ((this.icur_plt&0x3)!=0) this.txt_zom();
				else if (this.icur_plt>0) this.txt_par();
			} else this.nnum_cur=this.ntxt_cur=0;
		}

		this.drw_plt();
		return;
	}

/** chk_mup: Define cursor at mouse up. */
	private void chk_mup(int izom,int iovl) {

		// The release acts only when chk_dxy judges the final drag large enough; mode and flags
		// are cleared and the panel repainted in every case.
		if (this.chk_dxy(izom,iovl)) {
			if ((this.icur_plt&0x3)!=0) {
				if ((this.icur_plt&0x1)!=0) {
					// Limits take the min and max of press and release values, so dragging in
					// either direction works. Example: press at q 0.6 and release at 0.2 give qmin
					// 0.2, qmax 0.6 and set zoom bit 0, which scl_plt then keeps.
					this.qmin_plt=Math.min(this.qref_cur,this.qnew_cur);
					this.qmax_plt=Math.max(this.qref_cur,this.qnew_cur);
					this.izom_plt|=0x1;
				}
				if ((this.icur_plt&0x2)!=0) {
					this.amin_plt=Math.min(this.aref_cur,this.anew_cur);
					this.amax_plt=Math.max(this.aref_cur,this.anew_cur);
					this.izom_plt|=0x2;
				}
				this.idrw_plt=(int )Math.max(2,this.idrw_plt);
			} else {
				// Only drags that started on a marker (0x80 bit) write back; izom is reused as the
				// zone number, with the same cases as an alternate press in chk_mdn.
				if (((this.icur_plt&0x80)!=0)&&((izom=(this.icur_plt&0x70)/0x10)>0)) {
					if (izom<=2) {
						TsgDim.beta[izom-1]=this.anew_cur;
						TsgDim.chk_bet();
					} else if (izom==0x3) {
						TsgDim.qsig=this.qnew_cur;
						TsgDim.chk_qsg();
						if (TsgDim.ipar&&(iapp instanceof TsgApp)) iapp.chk_dia();
					} else if (izom==0x4) {
						TsgDim.rgmp=this.qnew_cur;
						TsgDim.cal_fct();
					}
					this.idrw_plt=(int )Math.max(1,this.idrw_plt);
				}
			}
		}
		this.icur_plt=0;
		this.ialt_cur=this.idwn_cur=this.idrg_cur=false;
		this.nnum_cur=this.ntxt_cur=0;
		this.set_cur();
		this.drw_plt();
		return;
	}

/** mouseMoved: Mouse move event handler (Event method). */
	public void mouseMoved(MouseEvent e) {
	// Movement without a button clears all press state before the pointer is classified.
	this.idrg_cur=this.ialt_cur=this.idwn_cur=false;
	this.chk_mmv(e.getX(),e.getY());
	}

/** mousePressed: Mouse down event handler (Event method). */
	public void mousePressed(MouseEvent mev) {
	// A press whose modifier bits overlap 0xc is taken as the alternate action.
	this.idwn_cur=true;
	this.idrg_cur=false;
	this.ialt_cur=(mev.getModifiers()&0xc)!=0;
	this.chk_mdn(mev.getX(),mev.getY());
	}

/** mouseDragged: Mouse drag event handler (Event method). */
	public void mouseDragged(MouseEvent mev) {
	// A drag with no press recorded, as after an alternate press cleared it, is handled as a new
	// press at the drag point, so the alternate action runs again at each such drag event.
	this.idrg_cur=false;
	if (!this.idwn_cur) {
		this.idwn_cur=true;
		this.ialt_cur=(mev.getModifiers()&0xc)!=0;
		this.chk_mdn(mev.getX(),mev.getY());
	} else this.chk_mdg(mev.getX(),mev.getY());
	}

/** mouseReleased: Mouse up event handler (Event method). */
	public void mouseReleased(MouseEvent mev) {
	this.chk_mup(mev.getX(),mev.getY());
	}

/** adj_txt: Adjust comment window for displayed text. */
    private void adj_txt() {
        // Sizes the comment box: height is half an ascent plus one line pitch per line. Lines with
        // a value add widest value and widest label; lines without one, or past nnum_cur, count at
        // their own width; the box takes the larger plus one character. Example: 30 px labels with
        // 40 px values and a 60 px help line give max(60, 70) plus wchr_inf.
        int itxt,wtxt=0;

// Adjust dimensions and check for 2nd field
        this.htxt_cur=this.wnum_cur=this.wtxt_cur=0;
        if (this.ntxt_cur>0) {
            this.htxt_cur=this.hch2_inf+this.ntxt_cur*this.hlin_inf;
            for (itxt=0; itxt<this.ntxt_cur; itxt++) {
                // Testing itxt < nnum_cur first keeps cnum_cur slots past the value lines, which
                // may still be null or hold old text, from being read.
                if ((itxt<this.nnum_cur)&&(this.cnum_cur[itxt].length()>0)) {
                    this.wnum_cur=Math.max(this.wnum_cur,
																					 this.fmet_inf.stringWidth(this.cnum_cur[itxt]));
                    if (this.ctxt_cur[itxt].length()>0) wtxt=
												Math.max(wtxt,this.fmet_inf.stringWidth(this.ctxt_cur[itxt]));
                } else this.wtxt_cur=Math.max(this.wtxt_cur,
																							this.fmet_inf.stringWidth(this.ctxt_cur[itxt]));
            }
            this.wtxt_cur=Math.max(this.wtxt_cur,this.wnum_cur+wtxt)+
													this.wchr_inf;
        }
        return;
    }

    /** txt_zom: Text for zoom comments. */
    private void txt_zom() {
        // Builds zoom comments: an optional help line naming the axis, info lines with the
        // reference value and, once the drag counts, the new value after a slash, then help lines
        // for a drag that is too small and for resetting a zoomed axis. nnum_cur is set after the
        // info lines, and the top help line carries an empty value, so adj_txt measures it at full
        // width.
        this.htxt_cur=this.wnum_cur=this.wtxt_cur=
                this.nnum_cur=this.ntxt_cur=0;
        if ((this.icur_plt&0x3)==0) return;
        if (TsgDim.help||TsgDim.info) {
            if (TsgDim.help) {
                this.ctxt_cur[0]=(this.idwn_cur?"DRAG ":"LFT => SET ")+
                                 ((this.icur_plt==0x1)?TsgDim.cqst:
                                  ((this.icur_plt==0x2)?"FCT":"Q + F"))+"  ZOOM";
                this.cnum_cur[0]="";
                this.ccol_cur[0]=Color.red;
                this.ntxt_cur=1;
            }
            if (TsgDim.info) {
                if ((this.icur_plt&0x1)!=0) {
                    this.ctxt_cur[this.ntxt_cur]=TsgDim.cqst;
                    this.cnum_cur[this.ntxt_cur]=" = "+
                            FmtNum.fmt_dbl(this.qref_cur,4,0);
                    if (this.idrg_cur) {
                        this.cnum_cur[this.ntxt_cur]+=(" / "+
                                                       FmtNum.fmt_dbl(this.qnew_cur,4,0));
                    }
                    this.ccol_cur[this.ntxt_cur++]=Color.blue;
                }
                if ((this.icur_plt&0x2)!=0) {
                    this.ctxt_cur[this.ntxt_cur]="FCT";
                    this.cnum_cur[this.ntxt_cur]=" = "+
                            FmtNum.fmt_dbl(this.aref_cur,4,0);
                    if (this.idrg_cur) {
                        this.cnum_cur[this.ntxt_cur]+=(" / "+
                                                       FmtNum.fmt_dbl(this.anew_cur,4,0));
                    }
                    this.ccol_cur[this.ntxt_cur++]=Color.blue;
                }
                this.nnum_cur=this.ntxt_cur;
            }
            if (TsgDim.help) {
                if (this.idwn_cur&&!this.idrg_cur) {
                    this.ctxt_cur[this.ntxt_cur]="WINDOW TOO SMALL";
                    this.ccol_cur[this.ntxt_cur++]=Color.red;
                }
                // The reset hint appears only when the hovered axis is already zoomed.
                if ((this.icur_plt&this.izom_plt)!=0) {
                    this.ctxt_cur[this.ntxt_cur]="RGT => RES "+
                                                 ((this.icur_plt==0x1)?TsgDim.cqst:
                                                  ((this.icur_plt==0x2)?"FCT":"Q + F"))+" WIND";
                    this.cnum_cur[this.ntxt_cur]="";
                    this.ccol_cur[this.ntxt_cur++]=Color.red;
                }
            }
            this.adj_txt();
        }
    }

    /** txt_par: Text for parameter change. */
    private void txt_par() {
        int zone;
        // Builds comments for zone = icur_plt&0x70. The toggle label gets two fixed lines, and
        // only in help mode; other zones get a help line (under ipar only for q-sigma), an info
        // line with the snapped new value in the marker's color, and a VALUE UNCHANGED hint while
        // pressed without a valid drag.
        this.htxt_cur=this.wnum_cur=this.wtxt_cur=
                this.nnum_cur=this.ntxt_cur=0;
        if (((zone=(this.icur_plt&0x70))==0)||
            ((this.icur_plt==0x50)&&
             !TsgDim.help)||
            (!TsgDim.help&&!TsgDim.info)) return;
        if (this.icur_plt==0x50) {
            this.ctxt_cur[0]="LFT  => SCALE = Rd_g/Rd_s";
            this.ctxt_cur[1]="RGT => SCALE = Rd_s/Rd_g";
            this.cnum_cur[0]=this.cnum_cur[1]="";
            this.ccol_cur[0]=this.ccol_cur[1]=Color.red;
            this.ntxt_cur=2;
            this.adj_txt();
            return;
        }
        if (TsgDim.help&&(!TsgDim.ipar||(zone==0x30))) {
            // The verb depends on state: ADJ while pressed, RGT => SET when hovering off a marker,
            // LFT => ADJ on a marker; the object follows the zone, with zone 0x40 naming the
            // current cgam entry.
            this.ctxt_cur[0]=(this.idwn_cur?"ADJ ":((this.icur_plt&0x80)==0?
                                                    "RGT => SET ":"LFT => ADJ "))+
                             ((zone==0x10)?"Rc_s/Rd_s":
                              ((zone==0x20)?"Rc_g/Rd_g":
                               ((zone==0x30)?TsgDim.cqst:
                                TsgDim.cgam[TsgDim.igam])))+"";
            this.cnum_cur[0]="";
            this.ccol_cur[0]=Color.red;
            this.ntxt_cur=1;
        }
        if (TsgDim.info) {
            if (zone==0x10) {
                this.ctxt_cur[this.ntxt_cur]="Rc_s/Rd_s";
                this.cnum_cur[this.ntxt_cur]=" = "+
                        FmtNum.fmt_dbl(this.anew_cur,4,0);
                this.ccol_cur[this.ntxt_cur++]=Color.red;
            } else if (zone==0x20) {
                this.ctxt_cur[this.ntxt_cur]="Rc_g/Rd_g";
                this.cnum_cur[this.ntxt_cur]=" = "+
                        FmtNum.fmt_dbl(this.anew_cur,4,0);
                this.ccol_cur[this.ntxt_cur++]=Color.blue;
            } else if (zone==0x30) {
                this.ctxt_cur[this.ntxt_cur]=TsgDim.cqst;
                this.cnum_cur[this.ntxt_cur]=" = "+
                        FmtNum.fmt_dbl(this.qnew_cur,4,0);
                this.ccol_cur[this.ntxt_cur++]=ccol_qsg;
                if (TsgDim.parm&&TsgDim.ipar) {
                    // With parm and ipar set, a second info line shows the square of qnew_cur
                    // times rsgm. Example: qnew_cur 0.5 and rsgm 2 give 1.0.
                    double qsgv=this.qnew_cur*TsgDim.rsgm;
                    qsgv*=qsgv;
                    this.ctxt_cur[this.ntxt_cur]=TsgDim.csgt;
                    this.cnum_cur[this.ntxt_cur]=" = "+
                            FmtNum.fmt_dbl(qsgv,4,0);
                    this.ccol_cur[this.ntxt_cur++]=Color.magenta;
                }
            } else {
                this.ctxt_cur[this.ntxt_cur]=TsgDim.cgam[TsgDim.igam];
                this.cnum_cur[this.ntxt_cur]=" = "+
                        FmtNum.fmt_dbl(this.qnew_cur,4,0);
                this.ccol_cur[this.ntxt_cur++]=Color.magenta;
            }
            this.nnum_cur=this.ntxt_cur;
        }
        if (TsgDim.help&&this.idwn_cur&&
            !this.idrg_cur) {
            this.ctxt_cur[this.ntxt_cur]="VALUE UNCHANGED";
            this.cnum_cur[this.ntxt_cur]="";
            this.ccol_cur[this.ntxt_cur++]=Color.red;
        }
        this.adj_txt();
    }
}
