/*
 * Draws a log-log amplitude-versus-frequency plot of the SRspCal curves into an off-screen image
 * and lets the mouse zoom it. drw_plt is the single redraw path: set_dim re-creates the image when
 * the panel is new or resized, scl_plt derives the decade scaling, drw_bgd paints grid, labels and
 * curves into the image, and paint copies the image to the screen with cursor lines and a yellow
 * info box on top. drawLevel picks how many of these stages rerun: 3 all, 2 from scaling, 1
 * background only, 0 just the copy. A press and drag sets a zoom window, and on release the
 * handlers shift freqMin, freqMax or ampMax and set zoomMode, which scl_plt keeps on the next
 * redraw.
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
 * Registers itself as its own mouse, mouse-motion and component listener in the constructor, so
 * every event callback below arrives on this panel.
 */
public class SRspAmP extends PanEvL  {

	static final boolean PRINT_FLAG = false;

	/**
	 * Panel-sized off-screen image holding grid and curves. set_dim replaces it on every size
	 * change, and paint copies it to the screen.
	 */
	Image screenImage = null;
	/**
	 * Graphics of the component itself; paint fetches it again whenever it is null.
	 */
	Graphics panelGraphics = null;
    /**
     * Graphics drawing into screenImage. fct_bgd replaces it with a fresh one after clipping, so
     * later drawing is not limited to the plot rectangle.
     */
    Graphics bgGraphics = null;

	Dimension panelDim = null;

	int   boldFontSize = 10;
	Font  boldFont     = new Font("SansSerif",Font.BOLD,boldFontSize);
	FontMetrics boldMetrics;
	/**
	 * The width of "M" in each font is used as the text height and spacing unit throughout the
	 * layout.
	 */
	int   boldCharWidth;
	int   boldHalfWidth;

	int   ticFontSize  = 8;
	Font  ticFont      = new Font("SansSerif",Font.BOLD,ticFontSize);
	FontMetrics ticMetrics;
	int   ticCharWidth;
	int   ticHalfWidth;

	int   infFontSize  = 10;
	Font  infFont      = new Font("SansSerif",Font.PLAIN,infFontSize);
	FontMetrics infMetrics;
	int   infCharWidth;
	int   infHalfWidth;

	/**
	 * Panel margins are all zero, so the plot pads below alone set the space around the plot.
	 */
	static final int panelLeft   = 0;
 	static final int panelRight  = 0;
	static final int panelTop    = 0;
 	static final int panelBottom = 0;

	static final int plotMinWidth   = 160;
	static final int plotMinHeight  = 160;
	static final int plotPadLeft    = 40;
	static final int plotPadRight   = 10;
	static final int plotPadTop     = 70;
	static final int plotPadBottom  = 35;
	static final int plotOriginX    = plotPadLeft;
	static final int plotOriginY    = plotPadTop;

	/**
	 * With these pads the offsets are 50 px wide and 105 px high, giving a 210 x 265 minimum and a
	 * 265 x 320 initial panel, so the initial plot is 215 x 215.
	 */
	static int   panelOffsetW = plotPadRight + plotPadLeft;
	static int   panelOffsetH = plotPadBottom + plotPadTop;

	static int   panelMinW = panelOffsetW + plotMinWidth;
	static int   panelMinH = panelOffsetH + plotMinHeight;

	static int   panelInitW = panelMinW + 55;
	static int   panelInitH = panelMinH + 55;

	int   panelW = panelInitW;
	int   panelH = panelInitH;

	int   plotW = panelW - panelOffsetW;
	int   plotH = panelH - panelOffsetH;

	/**
	 * Redraw depth for drw_plt: 3 re-creates the image, 2 rescales, 1 repaints the background, 0
	 * only copies the image. Each stage lowers it on completion.
	 */
	int   drawLevel  = 3;
	/**
	 * Bit 0 is set while the pointer is within the frequency span of the plot, and bit 1 while it
	 * is within the amplitude span; 3 means inside the plot.
	 */
	int   cursorState = 0;

	boolean newPanel   = true;
	boolean mouseDown  = false;
	boolean altDown    = false;
	boolean dragging   = false;

	/**
	 * cursorX/cursorY hold the current pointer position, clamped to the plot on hover and press.
	 * refX/refY hold the point where the drag began.
	 */
	int   cursorX;
	int   cursorY;
	int   refX;
	int   refY;

	/**
	 * Row counts and pixel sizes of the info box; adj_txt derives the three sizes from the filled
	 * rows.
	 */
	int   textCount;
	int   numCount;
	int   textW;
	int   numW;
	int   textH;

	/**
	 * The text routines fill at most five rows, so eight entries leave room.
	 */
	String[] textLines = new String[8];
	String[] numLines = new String[8];
	Color[]  textColors = new Color[8];

	int   plotEndX;
	int   plotEndY;

	/**
	 * One shared pixels-per-decade scale is used on both axes, so a zoom window keeps the plot's
	 * aspect ratio.
	 */
	int   pxPerDecade;
	int   pxPerOctave;

	int   titleY;
	int   axisTopY;
	int   axisBotY;
	int   numTopY;
	int   numBotY;
	int   ticTopY;
	int   ticBotY;

	/**
	 * plotH divided by plotW; it turns a horizontal drag width into the matching window height.
	 */
	double aspect;

	/**
	 * Axis limits are kept as log_10 values, and pixels are converted by multiplying their
	 * differences by pxPerDecade.
	 */
	double ampMin;
	double ampMax;
	double ampLen;
	double freqMin;
	double freqMax;
	double freqLen;

	/**
	 * Entries 0-9 are the logs of 1..10 and entries 10-13 the logs of 1.5, 2.5, 3.5 and 4.5, used
	 * for digit and half-digit tick positions.
	 */
	double ticLog[] = new double[15];

	/**
	 * The point buffers are static, so all instances share them. fct_bgd draws and restarts a
	 * polyline each time MAX_POLY points fill up.
	 */
	static final int MAX_POLY = 256;
	static int  polyX[] = new int[MAX_POLY];
	static int  polyY[] = new int[MAX_POLY];
	int   polyCount = 0;

	// zoomMode bit assignments (bits 0-1 mirror cursorState)
	// 0==No Zoom
	// 1==Resident Frequency Zoom
	// 2==Resident Amplitude Window
	// 3==Resident Zoom Window
	int   zoomMode   = 0;

	// save resident start-up parameters
	int   fctPxPerDecade;
	/**
	 * Unzoomed ranges computed by scl_plt from the SRspCal limits. The zoom reset and the help
	 * text use them.
	 */
	double fctFreqMin;
	double fctFreqMax;
	double fctAmpMin;
	double fctAmpMax;
	double fctAmpLen;
	/**
	 * Log of the largest amplitude found while drawing the curves, seeded with fctAmpMax.
	 */
	double winAmpMax;

	public SRspAmP() {

		boldMetrics = getFontMetrics(boldFont);
		boldCharWidth = boldMetrics.stringWidth("M");
		boldHalfWidth = boldCharWidth/2;

		// Vertical text positions above the plot are offsets from plotOriginY in units of the bold
		// character width; the title sits highest and the tick digits just above the frame.
		titleY  = plotOriginY - 5 - 1*boldCharWidth - 4*boldCharWidth;
		axisTopY  = plotOriginY - 4 - 2*boldCharWidth;
		numTopY  = plotOriginY - 10;;
		ticTopY  = plotOriginY - 2;;

		infMetrics = getFontMetrics(infFont);
		infCharWidth = infMetrics.stringWidth("M");
		infHalfWidth = infCharWidth/2;

		ticMetrics  = getFontMetrics(ticFont);
		ticCharWidth  = ticMetrics.stringWidth("M");
		ticHalfWidth  = ticCharWidth/2;

		int   idx;

		// Fills ticLog as described at its declaration; it must be filled before the first grd_bgd
		// call.
		for (idx=0; idx < 10;  idx++)   {ticLog[idx] = FmtNum.log_10(idx+1.0);}
		for (idx=0; idx < 4;   idx++)   {ticLog[idx+10] = FmtNum.log_10(idx+1.5);}

		addMouseMotionListener((PanEvL)this);
		addMouseListener((PanEvL)this);
		addComponentListener((PanEvL)this);

		// Sets the initial size, and newPanel with drawLevel 3 makes the first drw_plt build the
		// image.
		panelDim = new Dimension(panelW,panelH);
		setSize(panelW,panelH);
		setVisible(true);
		newPanel = true;
		drawLevel = 3;
	}

	/**
	 * Starts a redraw for new calibration data. With no curves loaded the zoom is cleared;
	 * otherwise the zoom bits are kept only as zoomInit allows.
	 */
	public void new_plt(int   zoomInit) {
		// set zoomMode from previously saved/initialized zoomMode and new zoomInit
		//    or clear zoomMode for new calib if there is not yet any calib loaded...
		if (SRspCal.nfct < 1)
			zoomMode = 0;
		else {
			// Keeps only the current zoom bits that are also set in zoomInit's low two bits, then
			// ORs in bits 4-5 of zoomInit moved down to bits 0-1. Example: zoomMode 3 and zoomInit
			// 0x11 give 3&1 = 1, then 1|1 = 1.
			zoomMode  &=  zoomInit&3;
			zoomMode  |=  (zoomInit&0x30)/16;
		}
		// Forces at least a rescale so the new data and zoom settings take effect.
		drawLevel = Math.max(2,drawLevel);
		drw_plt();
	}

	/**
	 * Hides the panel and releases both Graphics and the image; a later drw_plt re-creates them
	 * only through set_dim.
	 */
	public void fin_plt() {
		setVisible(false);
		if (bgGraphics instanceof Graphics) bgGraphics.dispose();
		if (panelGraphics instanceof Graphics) panelGraphics.dispose();
		panelGraphics = bgGraphics = null;
		screenImage = null;
	}

	//***********************************************//
	//**** begin routines to draw the xy - plot *****//
	//***********************************************//

	private void scl_plt() {

		// Plot size is the panel size minus the fixed pads, and the aspect ratio and lower text
		// rows follow from it.
		plotW = panelW - panelOffsetW;
		plotH = panelH - panelOffsetH;
		plotEndX  =  plotOriginX + plotW;
		plotEndY  =  plotOriginY + plotH;

		aspect   = ((double) plotH) / plotW;
		axisBotY = plotOriginY + plotH + 4 + boldCharWidth*2 + 6;
		numBotY = plotEndY + 8 + 1*boldCharWidth;
		ticBotY = plotEndY + 1 + 1*ticCharWidth;

		// reset user cursor selections
		cursorState = 0;

		// get overall zoom scaling
		fctFreqMin = FmtNum.log_10(SRspCal.fnmn);
		// pxPerDecade is truncated to an int, so fctFreqMax is recomputed from it and may lie a
		// little past fnmx. Example: plotW 215 and a 0.1 to 100 range (3 decades) give 71
		// px/decade and fctFreqMax = -1 + 215/71 ≈ 2.03.
		fctPxPerDecade = (int)(plotW/( FmtNum.log_10(SRspCal.fnmx) - fctFreqMin ));
		fctFreqMax = fctFreqMin + ((double)plotW)/fctPxPerDecade;
		// A non-positive amxf is replaced by 1, so the full-range top amplitude becomes log 0.
		if ((fctAmpMax = SRspCal.amxf) <= 0) fctAmpMax = 1;
		fctAmpMax = FmtNum.log_10(fctAmpMax);
		// fctAmpLen is the number of decades that fit in plotH at the full-range scale, e.g.
		// 215/71 ≈ 3.03.
		fctAmpMin = fctAmpMax - (fctAmpLen = plotH/(double)fctPxPerDecade);

		// Without a frequency zoom the full range is restored. With one, freqMin is kept and
		// pxPerDecade is rederived so the zoomed span fills the current width.
		if ((zoomMode&1) == 0) {
			freqMax = fctFreqMax;
			freqMin = fctFreqMin;
			freqLen = freqMax - freqMin;
			pxPerDecade = fctPxPerDecade;
		} else {
			pxPerDecade = (int)(plotW/(freqMax-freqMin));
			freqMax = freqMin + (freqLen = plotW/(double)pxPerDecade);
		}

		// Without an amplitude zoom the top is reset to FmtNum.LOG2 above the full-range maximum;
		// with one, ampMax keeps its zoomed value and only the bottom follows the new scale.
		if ((zoomMode&2) == 0) ampMax = (winAmpMax = fctAmpMax) + FmtNum.LOG2;
		ampLen =  plotH/(double)(pxPerDecade);
		ampMin =  ampMax - ampLen;
		// Rounded number of pixels for one octave on the current scale.
		pxPerOctave = Math.round((float)(pxPerDecade*LogScl.LOG2));

		drawLevel  = 1;
	}

	/**
	 * Overlays cursor lines and the zoom-window feedback on the screen graphics; it draws only on
	 * the panel, never into screenImage.
	 */
	private void drw_cur(Graphics g) {
		int loY;
		int delX;
		int delY;
		int hilY;
		int maxX;
		int maxY;
		int numY;

		// Nothing is drawn unless the pointer is over the plot or one of its scales.
		if (((cursorState&3) == 0) || !(g instanceof Graphics)) return;
		g.setColor(Color.lightGray);

		if ((cursorState&1) != 0)
			g.drawLine(cursorX,plotOriginY-2,cursorX,plotEndY+2);
		// A horizontal line is shown inside the plot, and on the amplitude scale while hovering
		// only.
		if ((cursorState == 3) || ((cursorState == 2) && !mouseDown))
			g.drawLine(plotOriginX-2,cursorY,plotEndX+2,cursorY);

		if (mouseDown) {
			if (dragging && ((cursorState&1) != 0))
				g.drawLine(refX,plotOriginY-2,refX,plotEndY+2);
			if (dragging && ((cursorState&2) != 0) )
				g.drawLine(plotOriginX-2,refY,plotEndX+2,refY);

			// Without a frequency bit the drag spans the full width, so delY becomes the full plot
			// height.
			if ((cursorState&1) != 0)
				delX = Math.abs(cursorX-refX);
			else
				delX = plotW;
			// The window height follows the plot's aspect ratio; with a square plot, a 50 px drag
			// gives a 50 px tall window.
			delY = Math.round((float)(aspect*delX));
			// The window grows up or down from refY on the side the pointer has moved to.
			hilY =  refY + ((cursorY < refY) ? (-delY) : (delY));

			if (cursorState == 3) {
				// drag to window a new frame
				g.drawLine(plotOriginX-2,hilY,plotEndX+2,hilY);
				g.setColor(Color.darkGray);

				// put reference point mark in window corner
				maxY = refY - 3;
				maxX = refX - 3;
				g.drawOval(maxX,maxY,6,6);

				// mark frame, if large enough
				if (dragging && (delX >= Math.max(20,pxPerDecade/3)))
					g.drawRect(Math.min(cursorX,refX),Math.min(hilY,refY),delX,delY);
			} else if (cursorState == 2) {
				// drag to set a vertical amplitude zoom
				maxX = plotOriginX - 4 - 2*boldCharWidth;
				g.setColor(Color.darkGray);
				// An amplitude window always spans a full plot height from refY, and 20 px of drag
				// is needed before chk_mup will apply it.
				hilY =  refY + ((cursorY < refY) ? (-plotH) : (plotH));
				if (Math.abs(cursorY-refY) >= 20) {
					g.drawRect(maxX,Math.min(hilY,refY),boldCharWidth+2,plotH);
					g.drawLine(plotOriginX-2,hilY,plotEndX+2,hilY);
					g.drawLine(plotOriginX-2,refY,plotEndX+2,refY);
				} else
					g.drawLine(maxX,refY,maxX+boldCharWidth+2,refY);
			} else {
				// drag to set a horizontal frequency zoom
				maxY = numTopY  - boldCharWidth;
				numY = numBotY  - boldCharWidth;
				// left edge of drag frame
				maxX = Math.min(cursorX,refX);
				// loY at the inner edge of the amplitude frame
				loY   = (cursorY > plotOriginY + plotH/2) ? plotEndY - delY : plotOriginY + delY;

				g.drawLine(plotOriginX-2,loY,plotEndX+2,loY);

				g.setColor(Color.darkGray);
				// mark frame if large enough or mark ends
				if (delX < Math.max(20,pxPerDecade/3)) {
					g.drawLine(refX,maxY,refX,maxY+boldCharWidth+2);
					g.drawLine(refX,numY,refX,numY+boldCharWidth+2);
				} else {
					g.drawRect(maxX,maxY,delX,1+boldCharWidth+1);
					g.drawRect(maxX,numY,delX,1+boldCharWidth+1);
					g.drawRect(maxX,(cursorY > plotOriginY + plotH/2) ? plotEndY - delY : plotOriginY,delX,delY);
				}
			}
		}
	}

	/**
	 * Draws the info box built by txt_win, txt_zom or txt_pos, using textW, textH and numW from
	 * adj_txt.
	 */
	private void txt_cur(Graphics g) {
		int   idx;
		int   iny;
		int   rtx;

		if ((textCount < 1) || (cursorState < 1) || !(SRspCal.help||SRspCal.info) || !(g instanceof Graphics)) return;

		int infSpace = infCharWidth/2;

		// set background area for text and bar, and border
		g.setFont(infFont);

		// While pressed, the box moves to the panel corner diagonally opposite the pointer's
		// quadrant so it does not hide the window being dragged.
		if (mouseDown) {
			iny =  (cursorY > plotOriginY + plotH/2) ? panelTop + infSpace : panelH - panelBottom - infSpace - textH;
			rtx = (cursorX > plotOriginX + plotW/2) ? panelLeft + infSpace : panelW - panelRight - infSpace - textW;
		} else if (cursorState == 3) {
			// While hovering inside the plot, the box sits two character widths from the pointer
			// on the side toward the plot centre and is clamped within the panel.
			iny =  (cursorY > plotOriginY + plotH/2) ? Math.max(panelTop,Math.min(panelH - panelBottom -textH,cursorY-textH-2*infCharWidth)) :  Math.min(panelH -  panelBottom - textH,Math.max(panelTop,cursorY+2*infCharWidth));
			rtx = (cursorX > plotOriginX + plotW/2) ? Math.max(panelLeft,Math.min(panelW -  panelRight - textW,cursorX-textW-2*infCharWidth)) :  Math.min(panelW -   panelRight - textW,Math.max(panelLeft,cursorX+2*infCharWidth));
		} else {
			// On an axis scale the box is centred in the plot.
			iny =  (plotOriginY + plotEndY - textH)/2;
			rtx = (plotOriginX + plotEndX - textW)/2;
		}
		// framed box for text info
		g.setColor(Color.yellow);
		g.fillRect(rtx,iny,textW,textH);
		g.setColor(Color.red);
		g.drawRect(rtx,iny,textW,textH);

		rtx = rtx + infSpace;

		// print explanatory text
		for (idx=0; idx<textCount; idx++) {
			g.setColor(textColors[idx]);
			// Rows are spaced one and a half character widths apart, starting one row below the
			// box top.
			g.drawString(textLines[idx],rtx,iny+(idx+1)*(infCharWidth+infSpace));
		}

		// print info numbers
		rtx = rtx + (textW - numW - infCharWidth);
		g.setColor(Color.black);
		for (idx=0; idx<numCount; idx++)
			g.drawString(numLines[idx],rtx,iny+(idx+1)*(infCharWidth+infSpace));
	}

	/**
	 * Runs the stages chosen by drawLevel in order; each stage lowers drawLevel, so the next stage
	 * always runs too.
	 */
	private  void drw_plt() {
		if (newPanel || (drawLevel > 2)) set_dim();
		if (drawLevel > 1) scl_plt();
		if (drawLevel > 0) drw_bgd();
		paint(panelGraphics);
	}

	/**
	 * Draws each calibration curve as polylines, one node per pixel column, then updates winAmpMax
	 * and the zoom bits from what was drawn.
	 */
	private void fct_bgd() {
		int   iterCnt;
		int   ipc;
		int   kfctSpec;
		int   ldx;
		int   lcx;
		double fctAmp;
		double minAmpPx;
		double maxAmp;
		double lampMin;
		double sqrRtBinSng;
		double rtFctAmp;
		double fhiLim;
		double flwLim;
		double flwExp;

		if ((SRspCal.nfct < 1) || !(bgGraphics instanceof Graphics)) return;
		// Limits curve drawing to the plot rectangle; the graphics is replaced at the end to drop
		// this clip.
		bgGraphics.clipRect(plotOriginX,plotOriginY,plotW,plotH);

		maxAmp = -1;
		maxAmp = (winAmpMax = fctAmpMax);
		maxAmp = Math.pow(10.0,maxAmp);
		// Amplitudes are floored at least four decades below the bottom edge, so a zero amplitude
		// still maps to a finite row that the clip hides.
		minAmpPx  = Math.max(4.0,ampLen);
		lampMin  = Math.pow(10,ampMin - minAmpPx);

		flwLim = Math.pow(10,freqMin);
		fhiLim = Math.pow(10,freqMax);
		// rtFctAmp is the frequency ratio spanned by one pixel column; sqrRtBinSng is half of that
		// step in log terms.
		rtFctAmp = Math.pow(10,1/(double)pxPerDecade);
		sqrRtBinSng = Math.sqrt(rtFctAmp);

		// A negative iplt draws the curves from last to first, which changes which curve ends up
		// on top.
		kfctSpec = (SRspCal.iplt < 0) ? -1 : 1;
		// display calibration curves, front-first or last-back
		int   id = (kfctSpec < 0) ? SRspCal.nfct - 1 : 0;
		while ((id >= 0) && (id < SRspCal.nfct)) {
			bgGraphics.setColor(SRspCal.colt[id]);
			// Awt Polyline requires integer pixel values, so step one pixel per node
			flwExp =  flwLim;
			ipc = 0;
			ldx = 0;
			iterCnt = 0;
			// iterCnt turns 1 when the curve ends; the inner loop also stops when the point buffer
			// is full.
			while (iterCnt < 1) {
				while ((iterCnt < 1) && (ipc < MAX_POLY)) {
					// left side of current interval
					lcx = plotOriginX + ldx;

					// The node that crosses the right edge or freqMax is still added, so the line
					// reaches the border before the clip cuts it.
					if ((lcx > plotEndX) || (flwExp > fhiLim))
						iterCnt = 1;
					// snap to exactly 1.0 close to the reference frequency
					if ((flwExp >= 1.0/sqrRtBinSng) && (flwExp < sqrRtBinSng))
						flwExp = 1;

					fctAmp = SRspCal.srs_amp(flwExp,id);
					// A negative amplitude ends the curve at this node without adding it.
					if (fctAmp < 0) {
						iterCnt = 1;
					} else {
						maxAmp = Math.max(maxAmp,fctAmp);
						fctAmp = Math.max(lampMin, fctAmp);

						polyX[ipc] = lcx;
						// Maps the log amplitude to a row below the top edge. Example: one decade
						// under ampMax at 71 px/decade lands 71 px below plotOriginY.
						polyY[ipc++] =  plotOriginY - Math.round((float)((FmtNum.log_10(fctAmp) - ampMax)*pxPerDecade));
					}
					flwExp = flwExp*rtFctAmp;
					ldx++;
				}
				// A polyline needs two points. Its last node is carried over as the first node of
				// the next batch so segments join; a batch with only that carried node stops the
				// curve.
				if (ipc > 1) {
					// have a sufficient contiguous interval to plot
					bgGraphics.drawPolyline(polyX,polyY,ipc);
					// reset for next interval,
					// use last node of this interval as first node of next
					polyX[0] = polyX[ipc-1];
					polyY[0] = polyY[ipc-1];
					ipc = 1;
				} else
					iterCnt = 1;

			}
			id = id + kfctSpec;
		}
		// Collects the curve maximum for use by the amplitude zoom.
		winAmpMax = FmtNum.log_10(maxAmp);
		// amplitude zoom flag is set while the amplitude scale differs from its default
		if (Math.abs(fctAmpMax+FmtNum.LOG2 - ampMax) > 0.1*FmtNum.LOG2)
			zoomMode |= 2;
		else
			zoomMode &= ~2;
		// expansion flag is cleared when freq scale returns to full width
		if (Math.max(Math.abs(freqMin - fctFreqMin), Math.abs(freqMax - fctFreqMax)) > sqrRtBinSng - 1.0) zoomMode |= 1;
		else zoomMode &= ~1;

	    // A fresh Graphics from the image drops the clip rectangle set above.
	    bgGraphics = screenImage.getGraphics();
	}

	/**
	 * Draws title, legend, axis labels with direction arrows, decade grid, digit ticks and numbers
	 * for amplitude (left), frequency (top) and period (bottom), and the plot frame.
	 */
	private void grd_bgd() {

		int   icol;
		int   decLim;
		int   decAmp;
		int   decMul;
		int   decExp;
		int   jcol;
		int   ljcol;
		int   kcol;
		int   lkcol;
		int   mcol;
		int   ncol;
		int   txtWd;
		int   rtRng;
		double rtFrq;

		bgGraphics.setFont(boldFont);
		bgGraphics.setColor(Color.black);

		// Measures the legend row (chdf, then each curve name plus one character gap). If it is
		// wider than the plot, the title and legend start at the panel's left edge instead of the
		// plot's.
		txtWd = boldMetrics.stringWidth(SRspCal.chdf);
		for (icol = 0; icol < SRspCal.nfct; icol++)
			txtWd = txtWd + boldCharWidth + boldMetrics.stringWidth(SRspCal.cfct[icol]);
		if (txtWd > plotW) txtWd  = panelLeft + boldHalfWidth;
		else txtWd  = plotOriginX;
		mcol  = txtWd;

		ncol = txtWd;
		bgGraphics.drawString(SRspCal.ched,mcol,titleY);
		mcol = titleY + (boldCharWidth+boldHalfWidth);

		bgGraphics.drawString(SRspCal.chdf,ncol,mcol);
		ncol = ncol + boldMetrics.stringWidth(SRspCal.chdf);

		for (icol = 0; icol < SRspCal.nfct; icol++)  {
			bgGraphics.setColor(SRspCal.colt[icol]);
			bgGraphics.drawString(SRspCal.cfct[icol],ncol,mcol);
			ncol = ncol + boldCharWidth + boldMetrics.stringWidth(SRspCal.cfct[icol]);
		}
		bgGraphics.setColor(Color.black);

 		String   numTxt = "Freq / F_0";
 		kcol  = (plotOriginX + plotEndX - boldMetrics.stringWidth(numTxt))/2;
 		bgGraphics.drawString(numTxt,kcol,axisTopY);

 		numTxt = "Period / T_0";
 		kcol  = (plotOriginX + plotEndX - boldMetrics.stringWidth(numTxt))/2;
 		bgGraphics.drawString(numTxt,kcol,axisBotY);

		icol  = plotEndX;
		jcol  = axisTopY - boldHalfWidth;

		// The first pass puts a right-pointing arrow at the top right for frequency, and the
		// second a left-pointing arrow at the bottom left for period. The inner loop draws each
		// stroke three pixels thick.
		for (int   iFT = -1; iFT <= 1; iFT += 2)  {
			for (ncol = -1; ncol <= 1; ncol++)   {
				bgGraphics.drawLine(icol,jcol+ncol,icol+iFT*20,jcol+ncol);
				bgGraphics.drawLine(icol+ncol,jcol,icol+iFT*6+ncol,jcol-4);
				bgGraphics.drawLine(icol+ncol,jcol,icol+iFT*6+ncol,jcol+4);
			}
			icol  = plotOriginX;
			jcol  = axisBotY - boldHalfWidth;
		}

		jcol = plotOriginX - 6;
		kcol = plotOriginX - 2;
		mcol = plotOriginY + boldCharWidth;
 		txtWd = boldMetrics.stringWidth("Amp");
 		bgGraphics.drawString("Amp",jcol-txtWd,mcol);
   		// Decade numbers are drawn only below this row, so they do not overwrite the "Amp" label.
   		ncol  = mcol + boldHalfWidth;

		icol = ncol;
		// Walks the decades from two above ampMax down to one below ampMin so partial decades at
		// both edges also get ticks.
		decLim = (int)(ampMax) + 2;
		while (decLim >= ampMin - 1.0) {
			mcol = plotOriginY - Math.round((float)((decLim - ampMax)*pxPerDecade));
			// A decade line exactly on the top edge is skipped; the frame covers it.
			if ((mcol > plotOriginY) && (mcol <= plotEndY)) {
				// display decade grid lines
				bgGraphics.setColor((pxPerDecade < 400) ? Color.lightGray : Color.gray);
				bgGraphics.drawLine(plotOriginX,mcol,plotEndX,mcol);
				bgGraphics.setColor(Color.black);
				bgGraphics.drawLine(plotOriginX-4,mcol,plotOriginX+6,mcol);
				bgGraphics.drawLine(plotEndX+4,mcol,plotEndX-6,mcol);

				// display decade numbers below the axis label
				if (mcol > ncol) {
					rtFrq = Math.pow(10,decLim);
					// Negative decades pass -decLim as the digit count and others pass -1. Beyond
					// ±3 the text becomes "1.E" notation, e.g. 5 gives "1.E+5" and -4 gives
					// "1.E-4".
					decAmp = (decLim == 0) ? -1 : Math.max(-1,-decLim);
					numTxt = (decLim < -3) ? "1.E"+decLim : (decLim > 3) ? "1.E+"+decLim : FmtNum.fmf_dbl(rtFrq,decAmp,-1);
					bgGraphics.setFont(boldFont);
					bgGraphics.drawString(numTxt,jcol-boldMetrics.stringWidth(numTxt),mcol+boldHalfWidth);
				}
			}

			// Ticks run for the decade above this line whenever that decade overlaps the plot;
			// multiples 2..9 sit ticLog pixels above mcol.
			if ((mcol > plotOriginY) && (mcol-pxPerDecade < plotEndY)) {
				bgGraphics.setFont(ticFont);

				// display half-digit tick marks
				rtRng = 2;
				// Half-digit ticks appear only at 200 px/decade or more; beyond 1.5 they need over
				// 25 character widths per decade.
				if (pxPerDecade >= 200) {
					for (decExp = 10; decExp < 14; decExp++) {
						if ((decExp == 10) || (pxPerDecade > 25*boldCharWidth)) {
							decAmp = mcol - Math.round((float)(ticLog[decExp]*pxPerDecade));
							if ((decAmp >= plotOriginY) && (decAmp <= plotEndY)) {
								bgGraphics.drawLine(plotOriginX,decAmp,plotOriginX+rtRng,decAmp);
								bgGraphics.drawLine(plotEndX,decAmp,plotEndX-rtRng,decAmp);
							}
						}
					}
				}

				for (decExp = 2; decExp <= 9; decExp++) {
					decAmp = mcol - Math.round((float)(ticLog[decExp-1]*pxPerDecade));
					// Ticks for 2 and 5 are longer (4 px) and always drawn; the others need 200
					// px/decade. At 400 px/decade, 2 and 5 also get grid lines.
					decMul = (decExp == 2) ? 4 : (decExp == 5) ? 4 :  3;

					if ((decAmp >= plotOriginY) && (decAmp <= plotEndY) && ((decMul == 4) || (pxPerDecade >= 200)))
					{
						// display digit tick marks and grid lines
						if ((decMul == 4) && (pxPerDecade >= 400)) {
							bgGraphics.setColor(Color.lightGray);
							bgGraphics.drawLine(plotOriginX,decAmp,plotEndX,decAmp);
							bgGraphics.setColor(Color.black);
						}
						bgGraphics.drawLine(plotOriginX,decAmp,plotOriginX+decMul,decAmp);
						bgGraphics.drawLine(plotEndX,decAmp,plotEndX-decMul,decAmp);

						// Digit labels need room: 2 and 5 need more than 6 character widths per
						// decade, and all digits need more than 25.
						if (( decAmp > icol ) &&
						( (pxPerDecade > 25*boldCharWidth) ||
 						((decMul == 4) && (pxPerDecade > 6*boldCharWidth)) )) {
							numTxt = ""+decExp;
							bgGraphics.drawString(numTxt,kcol - ticMetrics.stringWidth(numTxt),decAmp+ticHalfWidth);
						}
					}
				}
			}
			decLim = decLim - 1;
		}

		// display horizontal frequency panel
		icol   = -100;

		for (decLim = (int)(freqMin) - 1; (double)(decLim) <= freqMax + 1.0; decLim++)
		{
			// x of the decade line; the loop runs one decade beyond each end so partial decades
			// get ticks.
			kcol    = plotOriginX + Math.round((float)((decLim - freqMin)*pxPerDecade));
			if ((kcol >= plotOriginX) && (kcol <= plotEndX)) {
				rtFrq = Math.pow(10.0,decLim);
				decMul = (decLim == 0) ? -1 : Math.max(-1,-decLim);

				// display decade grid lines and frequency numbers
				bgGraphics.setColor((pxPerDecade < 400) ? Color.lightGray : Color.gray);
				bgGraphics.drawLine(kcol,plotOriginY,kcol,plotEndY);
				bgGraphics.setColor(Color.black);
				bgGraphics.drawLine(kcol,plotOriginY-4,kcol,plotOriginY+6);
				bgGraphics.drawLine(kcol,plotEndY+4,kcol,plotEndY-6);

				numTxt    = (decLim < -3) ? "1.E"+decLim : (decLim > 3) ?   "1.E+"+decLim : FmtNum.fmf_dbl(rtFrq,decMul,-1) ;
				ljcol = boldMetrics.stringWidth(numTxt)/2;
				lkcol = kcol + ljcol;

				// digit scale jump to avoid text overlap
				if (lkcol > plotEndX+boldCharWidth) lkcol = plotEndX+boldCharWidth;
				if  (lkcol-2*ljcol >= icol) {
					bgGraphics.setFont(boldFont);
					bgGraphics.drawString(numTxt,lkcol-2*ljcol,numTopY);
					// min gap for overlap protection
					icol = lkcol + 2*boldCharWidth;
				}
			}

			// Frequency digit ticks hang down from the top edge, offset from the decade line to
			// the right.
			if ((kcol < plotEndX) && (kcol + pxPerDecade > plotOriginX)) {
				bgGraphics.setFont(ticFont);
				bgGraphics.setColor(Color.black);

				// display half-digit tick marks
				rtRng = 2;
				if (pxPerDecade >= 200) {
					for (decExp = 10; decExp < 14; decExp++) {
						if ((decExp == 10) || (pxPerDecade > 25*boldCharWidth)) {
							decAmp = kcol + Math.round((float)(ticLog[decExp]*pxPerDecade));
							if ((decAmp >= plotOriginX) && (decAmp <= plotEndX)) {
								bgGraphics.drawLine(decAmp,plotOriginY+rtRng,decAmp,plotOriginY);
							}
						}
					}
				}

				for (decExp = 2; decExp <= 9; decExp++)
				{
					decAmp = kcol + Math.round((float)(ticLog[decExp-1]*pxPerDecade));
					decMul = (decExp == 2) ? 4 : (decExp == 5) ? 4 :  3;
					if ((decAmp >= plotOriginX) && (decAmp <= plotEndX) && ((decMul == 4) || (pxPerDecade >= 200))) {
						if ((decMul == 4) && (pxPerDecade >= 400)) {
							bgGraphics.setColor(Color.lightGray);
							bgGraphics.drawLine(decAmp,plotOriginY,decAmp,plotEndY);
							bgGraphics.setColor(Color.black);
						}
						bgGraphics.drawLine(decAmp,plotOriginY+decMul,decAmp,plotOriginY);

						// display small digit numbers
						if ((pxPerDecade > 25*boldCharWidth) || ((decMul == 4) && (pxPerDecade > 6*boldCharWidth))) {
							numTxt = ""+decExp;
							bgGraphics.drawString(numTxt,decAmp-ticMetrics.stringWidth(numTxt)/2,ticTopY);
						}
					}
				}
			}
		}

 		// The period row reuses the decade lines, but period = 1/frequency, so exponents are
 		// negated in the text.
 		icol = -100;
 		decLim = (int)(freqMin) - 1;

		bgGraphics.setColor(Color.black);
		for (; (double)(decLim) <= freqMax + 1.0; decLim++)
		{
			kcol    = plotOriginX + Math.round((float)((decLim - freqMin)*pxPerDecade));
			if ((kcol >= plotOriginX) && (kcol <= plotEndX)) {
				rtFrq = 1/Math.pow(10.0,decLim);
				// Period 10^-decLim needs decLim decimals, e.g. decLim 2 gives 0.01 with 2 digits.
				decMul = (decLim == 0) ? -1 : Math.max(-1,decLim);

				// display period numbers
				numTxt    = (decLim > 3) ?   "1.E"+(-decLim) : (decLim < -3) ? "1.E+"+(-decLim) : FmtNum.fmf_dbl(rtFrq,decMul,-1) ;
				ljcol = boldMetrics.stringWidth(numTxt)/2;
				lkcol = kcol + ljcol;

				// digit scale jump to avoid text overlap
				if (lkcol > plotEndX+boldCharWidth) lkcol = plotEndX+boldCharWidth;
				if  (lkcol-2*ljcol >= icol) {
					bgGraphics.setFont(boldFont);
					bgGraphics.drawString(numTxt,lkcol-2*ljcol,numBotY);
					// min gap for overlap protection
					icol = lkcol + 2*boldCharWidth;
				}
			}

			if ((kcol < plotEndX) && (kcol + pxPerDecade > plotOriginX)) {
				bgGraphics.setFont(ticFont);

				// display half-digit tick marks
				rtRng = 2;
				if (pxPerDecade >= 200) {
					for (decExp = 10; decExp < 14; decExp++) {
						if ((decExp == 10) || (pxPerDecade > 25*boldCharWidth)) {
							// Period ticks are measured leftward from the next decade line, where
							// the period is 10^-(decLim+1), so the tick for m marks m times that
							// period.
							decAmp = kcol + pxPerDecade - Math.round((float)(ticLog[decExp]*pxPerDecade));

 							if ((decAmp >= plotOriginX) && (decAmp <= plotEndX))
 								bgGraphics.drawLine(decAmp,plotEndY-rtRng,decAmp,plotEndY);
						}
					}
				}

				for (decExp = 2; decExp <= 9; decExp++)
				{
					decAmp = kcol + pxPerDecade - Math.round((float)(ticLog[decExp-1]*pxPerDecade));
					decMul = (decExp == 2) ? 4 : (decExp == 5) ? 4 :  3;
					if ((decAmp >= plotOriginX) && (decAmp <= plotEndX) && ((decMul == 4) || (pxPerDecade >= 200))) {
						bgGraphics.drawLine(decAmp,plotEndY-decMul,decAmp,plotEndY);

						// display small digit numbers
						if ((pxPerDecade > 25*boldCharWidth) || ((decMul == 4) && (pxPerDecade > 6*boldCharWidth))) {
							numTxt = ""+(decExp);
							bgGraphics.drawString(numTxt,decAmp-ticMetrics.stringWidth(numTxt)/2,ticBotY);
						}
					}
				}
			}
		}


		bgGraphics.drawRect(plotOriginX,plotOriginY,plotW,plotH);
	}

	/**
	 * Clears the image to white, then draws the grid and, when curves are loaded, the curves; with
	 * no image it returns and leaves drawLevel unchanged.
	 */
	private void drw_bgd() {
		if (!(screenImage instanceof Image)) return;
		// A missing bgGraphics is fetched from the image; if none is available nothing is drawn.
		if (!(bgGraphics instanceof Graphics)) if (!((bgGraphics = screenImage.getGraphics()) instanceof Graphics)) return;

		bgGraphics.setFont(boldFont);

		bgGraphics.setColor(Color.white);
		bgGraphics.fillRect(panelLeft,panelTop,panelW,panelH);
		grd_bgd();
		if (SRspCal.nfct > 0)
		fct_bgd();
		drawLevel = 0;
	}

	/**
	 * Copies the off-screen image to the panel and overlays the cursor and info box on it, so the
	 * overlays are never stored in the image and vanish on the next copy.
	 */
	public void paint(Graphics g) {
		if (screenImage instanceof Image) {
			if (!(panelGraphics instanceof Graphics)) panelGraphics = getGraphics();
			if (panelGraphics instanceof Graphics) {
				panelGraphics.drawImage(screenImage,panelLeft,panelTop,panelW,panelH,(PanEvL)this);
				if (cursorState > 0) {
					drw_cur(panelGraphics);
					if ((textCount > 0) &&  (SRspCal.info || SRspCal.help)) txt_cur(panelGraphics);
				}
			}
		}
		// Calls setVisible(true) on every paint.
		setVisible(true);
	}

	/**
	 * Routes update straight to paint so the image is drawn with no intermediate clear.
	 */
	public void update(Graphics g) {
 		paint(g);
	}

	/**
	 * Takes the current size, raised to the minimum, and replaces the image and both Graphics for
	 * it.
	 */
	private synchronized void set_dim() {
		panelDim = getSize();
		panelW = Math.max(panelDim.width,panelMinW);
		panelH = Math.max(panelDim.height,panelMinH);

		if (screenImage instanceof Image) screenImage.flush();
		if (bgGraphics instanceof Graphics) {
			bgGraphics.dispose();
			bgGraphics = null;
		}

		// createImage gives null while the component is not displayable; drw_bgd and paint then
		// skip drawing.
		if ((screenImage = createImage(panelW,panelH)) instanceof Image) bgGraphics = screenImage.getGraphics();
		if (panelGraphics instanceof Graphics) {
			panelGraphics.dispose();
			panelGraphics = null;
		}

		panelGraphics = getGraphics();

		// A new image must be fully redrawn, so the next stage is a rescale.
		drawLevel = 2;
		newPanel = false;
	}

	/**
	 * Only this panel's own resize triggers a full rebuild.
	 */
	public void componentResized(ComponentEvent e) {
		if (e.getSource() == (PanEvL)this) {
			drawLevel = 3;
			drw_plt();
		}
	}

	/**
	 * The parameters shadow the fields: the raw point is stored as both cursor and reference, and
	 * only the cursor fields are clamped to the plot.
	 */
	private int  chk_mxy(int   cursorX,int   cursorY) {

		this.cursorX = refX = cursorX;
		this.cursorY = refY = cursorY;

		int newState = 0;

		// set cursor state from the pointer position and clamp the cursor to the plot
		if ((cursorX >= plotOriginX-3) && (cursorX <= plotEndX+3)) {
			newState = 1;
			this.cursorX = Math.max(plotOriginX,Math.min(plotEndX,this.cursorX));
		}
		if ((cursorY >= plotOriginY-3) && (cursorY <= plotEndY+3)) {
			newState |= 2;
			this.cursorY = Math.max(plotOriginY,Math.min(plotEndY,this.cursorY));
		}

		// Outside the plot, frequency-only is kept only near the frequency or period number rows,
		// and amplitude-only only in the strip left of the axis where the amplitude numbers are,
		// matching the strip drw_cur frames.
		if ((newState == 1) && (Math.abs(cursorY-numTopY+boldHalfWidth-1) > boldHalfWidth+1) && (Math.abs(cursorY-numBotY+boldHalfWidth-1) > boldHalfWidth+1) ||
			(newState == 2) && (Math.abs(cursorX-plotOriginX+4+boldCharWidth) >= boldCharWidth) && (cursorX <= plotEndX+4)) newState = 0;
		return(newState);
	}

	/**
	 * Drag positions are stored unclamped; the result says whether the press began on an active
	 * area.
	 */
	private boolean  chk_dxy(int   cursorX,int   cursorY) {
		this.cursorX = cursorX;
		this.cursorY = cursorY;
		return(((cursorState&3) != 0) ? true : false);
	}

	/**
	 * Hover handling changes the pointer shape only when the state changes, fills the info text
	 * for that state, and redraws while over an active area or on leaving one.
	 */
	private void  chk_mmv(int   xVal,int   yVal) {
		int   oldState = cursorState;
		cursorState = chk_mxy(xVal,yVal);

		if (cursorState != oldState) {
			if (cursorState > 0)
				setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			else
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		if ((cursorState == 3) && (SRspCal.info || SRspCal.help))
			txt_pos();
		else if (((cursorState == 1) || (cursorState == 2)) && SRspCal.help)
			txt_zom();
		else
			numCount = textCount = 0;

		if ((cursorState != oldState) || (cursorState > 0))
			drw_plt();
	}

	/**
	 * Handles a press. With alt or meta, the zoom bits for the pressed area are cleared (e.g.
	 * zoomMode 3 and state 1 give 2) and a rescale is forced; otherwise the clamped point becomes
	 * the drag start.
	 */
	private void  chk_mdn(int   xVal,int   yVal) {
		int   oldZoom = zoomMode;

		if ((cursorState = chk_mxy(xVal,yVal)) > 0)
			if (altDown && ((zoomMode &= ~cursorState) != oldZoom))
				drawLevel = Math.max(2,drawLevel);
			else if (!altDown) {
				refX = cursorX;
				refY = cursorY;
				setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			}

		// A reset press or a press outside any active area ends the gesture at once, so no drag
		// follows.
		if (altDown || ((cursorState&3) == 0 )) {
			dragging = altDown = mouseDown = false;
			cursorState = 0;
			numCount = 0;
			textCount = 0;
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else {
			if (SRspCal.info || SRspCal.help) {
				if (cursorState == 3)
					txt_win();
				else
					txt_zom();
			}
		}
		drw_plt();
	}

	/**
	 * Drag updates refresh the window text and redraw; nothing is applied until release.
	 */
	private void  chk_mdg(int   xVal,int   yVal) {
		if ((dragging = chk_dxy(xVal,yVal)) && (SRspCal.info || SRspCal.help))
		{
			if (cursorState == 3)
				txt_win();
			else
				txt_zom();
		}
		else
			numCount = textCount = 0;
		drw_plt();
	}

	/**
	 * dx and dy come from the last drag position, read before chk_dxy stores the release point.
	 */
	private void  chk_mup(int   xVal,int   yVal) {
		int   dx = Math.abs(cursorX - refX);
		int   dy = Math.abs(cursorY - refY);

		// Applies the zoom only if the drag passed the same thresholds drw_cur uses to draw the
		// frame.
		if ((dragging = chk_dxy(xVal,yVal)) &&
			(((cursorState&1) != 0)  && (dx >= Math.max(20,pxPerDecade/3)) ||
			  (cursorState == 2) && (dy >= 20))) {
			if ((cursorState&1) != 0) {
				// The window's left edge becomes freqMin and its width the new span. Example:
				// freqMin -1 at 71 px/decade and a window from x 111 to 182 give 0 to 1; scl_plt
				// then rescales to 215 px/decade.
				freqMin += (double)( Math.min(cursorX,refX) - plotOriginX)/pxPerDecade;
				freqMax = freqMin + (double)(dx)/pxPerDecade;
				// Window height in decades, tied to its width by aspect.
				double dAmp = ((double)(dx)/pxPerDecade)*aspect;
				if (cursorState == 3) {
					// The window top is refY, or dAmp above it when dragged upward; a
					// frequency-only window is anchored to the bottom edge when the pointer is in
					// the lower half, otherwise ampMax stays.
					ampMax -= (double)(refY - plotOriginY)/pxPerDecade;
					if (cursorY < refY) ampMax += dAmp;
				} else if (cursorY > plotOriginY + plotH/2)
				ampMax = ampMin + dAmp;
			} else {
				// A downward drag makes refY the top; an upward one makes refY the bottom, so the
				// top lies a full plot height above.
				if (cursorY > refY)
					ampMax -= (double)(refY - plotOriginY)/pxPerDecade;
				else
					ampMax -= (double)(refY - plotH - plotOriginY)/pxPerDecade;
			}

			drawLevel = Math.max(2,drawLevel);
			// BUTTON3_MASK (4) | BUTTON2_MASK (8) is 12, so zoomMode becomes 3; fct_bgd then
			// clears any bit whose axis did not actually change.
			zoomMode  =   (MouseEvent.BUTTON3_MASK|MouseEvent.BUTTON2_MASK)/4;
		}

		// Every release ends the gesture and redraws, whether or not a zoom was applied.
		numCount = textCount = 0;
		cursorState = 0;
		dragging =  mouseDown = altDown = false;
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		drw_plt();
	}

	public void mouseMoved(MouseEvent e) {
		int   xVal = e.getX();
		int   yVal = e.getY();

		dragging = mouseDown = altDown = false;

		chk_mmv(xVal,yVal);
	}

	public void mousePressed(MouseEvent e) {
		int   xVal = e.getX();
		int   yVal = e.getY();
		int   iMods = e.getModifiers();

		mouseDown = true;
		dragging = false;
		// META_MASK shares its value with BUTTON3_MASK, so a right-button press as well as an alt
		// press sets altDown and resets the zoom.
		altDown = (((iMods&(InputEvent.META_MASK)) != 0) || ((iMods&InputEvent.ALT_MASK) != 0));
		chk_mdn(xVal,yVal);
	}

	public void mouseDragged(MouseEvent e) {
		int   xVal = e.getX();
		int   yVal = e.getY();

		dragging = false;
		// A drag with no press seen before it is treated as the press.
		if (!mouseDown) {
			mouseDown = true;
			int   iMods = e.getModifiers();
			altDown = (((iMods&(InputEvent.META_MASK)) != 0) || ((iMods&InputEvent.ALT_MASK) != 0));
			chk_mdn(xVal,yVal);
		} else
			chk_mdg(xVal,yVal);
	}

	public void mouseReleased(MouseEvent e) {
		chk_mup(e.getX(),e.getY());
	}

	/**
	 * Sizes the info box. Rows with a number count label and number widths separately, so numbers
	 * line up in one column; other rows count their full text width.
	 */
	private void adj_txt() {

		int   labWd = 0;
		int   infSpace = infCharWidth/2;

		textH = 0;
		numW = 0;
		textW = 0;

		if (textCount > 0) {
			textH = infSpace + textCount*(infCharWidth + infSpace) ;

			FontMetrics infMetrics  = this.infMetrics;

			for (int   idx=0; idx<textCount; idx++) {
				if ((idx < numCount) && (numLines[idx].length() > 0)) {
					numW = Math.max(numW,infMetrics.stringWidth(numLines[idx]));
					if (textLines[idx].length() > 0)
						labWd = Math.max(labWd,infMetrics.stringWidth(textLines[idx]));
				} else
					textW = Math.max(textW,infMetrics.stringWidth(textLines[idx]));
			}

			// One character width of padding is added to the wider of the plain rows and the label
			// plus number columns.
			textW = infCharWidth + Math.max(textW, labWd+numW);
		}
	}

	private void  txt_win() {

		double rtFrq;
		double rtAmp;
		int   delX;
		int   delY;
		int   loY;

		textCount = numCount = 0;
		textH =  textW = numW = 0;

		if (!((cursorState == 3) && (SRspCal.info || SRspCal.help))) return;
		// Window text appears only during a normal press or drag, never on a reset press.
		if (altDown || (!mouseDown && !dragging)) return;
		textLines[0] =   "DRAG ZOOM WINDOW";
		textCount = 1;
		numLines[numCount]  =  "";
		if (!SRspCal.info)
			textColors[0] = Color.red;
		else {
			// Frequency and amplitude at the drag start, from its pixel offset against freqMin and
			// ampMax.
			rtFrq = Math.pow(10.0,freqMin + (double)( refX - plotOriginX)/pxPerDecade);
			rtAmp = Math.pow(10.0,ampMax  - (double)(refY  - plotOriginY)/pxPerDecade);

			textLines[1] = "FRQ";
			numLines[1] = " = " + FmtNum.fme_dbl(rtFrq,3,-1);

			textLines[2] = "PER";
			numLines[2] = " = " + FmtNum.fme_dbl(1.0/rtFrq,3,-1);

			textLines[3] = "AMP";
			numLines[3] = " = "  + FmtNum.fme_dbl(rtAmp,3,-1);
			numCount = textCount = 4;
			textColors[1] = textColors[2] = textColors[3] = Color.blue;

			// Once the window is big enough, the values at its opposite corner are appended after
			// a slash; that corner's row comes from the aspect-based height, as drawn.
			if ((delX = Math.abs(cursorX - refX)) >= Math.max(20,pxPerDecade/3)) {
				delY = Math.round((float)(aspect*delX));
				loY =  refY + ((cursorY < refY) ? (-delY) : (delY));

				rtFrq = Math.pow(10.0,freqMin + (double)(cursorX - plotOriginX)/pxPerDecade);
				rtAmp = Math.pow(10.0,ampMax  - (double)(loY  - plotOriginY)/pxPerDecade);

				numLines[1] +=  " / " + FmtNum.fme_dbl(rtFrq,3,-1)+" [Hz]";
				numLines[2] +=  " / " + FmtNum.fme_dbl(1.0/rtFrq,3,-1)+" [sec]";
				numLines[3] +=  " / " + FmtNum.fme_dbl(rtAmp,3,-1);
			} else {
				numLines[1] +=  " [Hz]";
				numLines[2] +=  " [sec]";
				textLines[4] = "ZOOM WINDOW TOO SMALL";
				textColors[4] = Color.red;
				textCount = 5;
			}
		}
		adj_txt();
	}

	private void  txt_zom() {

		double rtFrq;
		double rtAmp;
		double fxFrq;

		textCount = numCount = 0;
		textH =  textW = numW = 0;

		// Needs an axis-scale state. It shows hover help only with help on, and while pressed
		// needs help or info on.
		if ((cursorState < 1) || (cursorState > 2) || !(mouseDown || SRspCal.help) || (mouseDown && !SRspCal.help && !SRspCal.info)) return;
		textColors[0] = Color.red;
		numLines[0] = "";
		textCount = 1;


		if (mouseDown) {
			textLines[0] = "DRAG " + ((cursorState == 1) ? "FREQ ZOOM" : "AMPL WIND");
			if (SRspCal.info) {
				if (cursorState == 1) {
					rtFrq = Math.pow(10.0,freqMin + (double)( refX - plotOriginX)/pxPerDecade);

					textLines[1] = "FRQ";
					numLines[1] = " = " + FmtNum.fme_dbl(rtFrq,3,-1);
					textLines[2] = "PER";
					numLines[2] = " = " + FmtNum.fme_dbl(1.0/rtFrq,3,-1);
					// The amplitude shown is the edge the window will be anchored to: the top in
					// the upper half, the bottom otherwise.
					rtAmp = (cursorY < plotOriginY + plotH/2) ? Math.pow(10.0,ampMax) : Math.pow(10.0,ampMin);
					textLines[3] = "AMP";
					numLines[3] = " = " + FmtNum.fme_dbl(rtAmp,3,-1);
					textColors[1] = textColors[2] = textColors[3] = Color.blue;
					numCount = textCount = 4;
					if ((int)(fxFrq = Math.abs(cursorX - refX)) >= Math.max(20,pxPerDecade/3)) {

						rtFrq = Math.pow(10.0,freqMin + (double)( cursorX - plotOriginX)/pxPerDecade);
						numLines[1] += " / " + FmtNum.fme_dbl(rtFrq,3,-1);
						numLines[2] += " / " + FmtNum.fme_dbl(1.0/rtFrq,3,-1);

						rtAmp = (cursorY < plotOriginY + plotH/2) ?
							Math.pow(10.0,ampMax - aspect*fxFrq/pxPerDecade) : Math.pow(10.0,ampMin + aspect*fxFrq/pxPerDecade);
						numLines[3] += " / " + FmtNum.fme_dbl(rtAmp,3,-1);
					} else {
						textLines[textCount] = "FREQ WINDOW TOO SMALL";
						textColors[textCount++] = Color.red;
					}
					numLines[1] += " [Hz]";
					numLines[2] += " [sec]";
				} else {
					if ((int)(fxFrq = Math.abs(cursorY - refY)) >= 20) {

						rtAmp = Math.pow(10.0,ampMax - (double)(refY - plotOriginY)/pxPerDecade);
						// rtFrq holds the second amplitude here: one plot height (ampLen decades)
						// above or below the start, by drag direction.
						rtFrq = rtAmp*Math.pow(10.0,((cursorY < refY) ? 1.0 : -1.0)*ampLen);

						textLines[1] = "AMP";
						numLines[1] = " = " + FmtNum.fme_dbl(rtAmp,3,-1)+" / "+FmtNum.fme_dbl(rtFrq,3,-1);
						textColors[1] = Color.blue;
						numCount = textCount = 2;
					} else {
						textLines[1] = "AMPL WINDOW UNCHANGED";
						textColors[1] = Color.red;
						textCount = 2;
					}
				}
			}
		} else {
			textLines[0] = "LFT => SET " + ((cursorState == 1) ? "ZOOM" : "AMPL") + " WIND";
			// The reset hint appears only while the hovered axis is zoomed.
			if ((cursorState&zoomMode) != 0) {
				textLines[1] = "RGT => RES " + ((cursorState == 1) ? "ZOOM" : "AMPL") + " WIND";
				numLines[1] = "";
				textColors[1] = Color.red;
				textCount = 2;
				if (SRspCal.info) {
					// Info mode spells out "WINDOW"/"WINDOW TO" and lists the full-range values a
					// reset returns to.
					textLines[0] += "OW";
					textLines[1] += "OW TO";
					if (cursorState == 1) {
						// rtAmp holds the upper frequency bound here.
						rtFrq = Math.pow(10.0,fctFreqMin);
						rtAmp  = Math.pow(10.0,fctFreqMax);
						textLines[2] = "FRQ";
						numLines[2] = " = " + FmtNum.fme_dbl(rtFrq,3,-1)+" / "+FmtNum.fme_dbl(rtAmp,3,-1)+" [Hz]";
						textLines[3] = "PER";
						numLines[3] =  " = " + FmtNum.fme_dbl(1.0/rtFrq,3,-1)+" / "+FmtNum.fme_dbl(1.0/rtAmp,3,-1)+" [sec]";

						rtAmp = Math.pow(10.0,ampMax);
						rtFrq = Math.pow(10.0,ampMax - fctAmpLen);

						textLines[4] = "AMP";
						numLines[4] = " = " + FmtNum.fme_dbl(rtAmp,3,-1)+" / "+FmtNum.fme_dbl(rtFrq,3,-1);

						numCount = textCount = 5;
						textColors[2] = textColors[3] = textColors[4] = Color.blue;
					} else {
						// Shows twice 10^fctAmpMax as the top and twice 10^(fctAmpMax − ampLen) as
						// the bottom.
						rtAmp = 2*Math.pow(10.0,fctAmpMax);
						rtFrq = 2*Math.pow(10.0,fctAmpMax - ampLen);

						textLines[2] = "AMP";
						numLines[2] = " = " + FmtNum.fme_dbl(rtAmp,3,-1)+" / "+FmtNum.fme_dbl(rtFrq,3,-1);
						textColors[2] = Color.blue;
						numCount = textCount = 3;
					}
				}
			}
		}
		adj_txt();
	}

	private void txt_pos() {
		double rtFrq;
		double rtAmp;

		textCount = numCount = 0;
		textH =  textW = numW = 0;

		if (!((cursorState == 3) && (SRspCal.info || SRspCal.help))) return;
		// Position text is shown only while hovering; during a press txt_win takes over.
		if (mouseDown || dragging) return;

		if (SRspCal.info) {
			rtFrq  = Math.pow(10.0,freqMin + (double)( cursorX - plotOriginX)/pxPerDecade);
			rtAmp  = Math.pow(10.0,ampMax   - (double)(cursorY - plotOriginY)/pxPerDecade);
			textLines[0] = "FRQ";
			numLines[0] = " = " + FmtNum.fme_dbl(rtFrq,3,-1)+" [Hz]";
			textLines[1] = "PER";
			numLines[1] = " = " + FmtNum.fme_dbl(1.0/rtFrq,3,-1)+" [sec]";
			textLines[2] = "AMP";
			numLines[2] = " = " + FmtNum.fme_dbl(rtAmp,3,-1);
			numCount = textCount = 3;
			textColors[0] = textColors[1] = textColors[2] = Color.blue;
		}

		if (SRspCal.help) {
			textLines[textCount] = "LFT  => SET ZOOM WIND";
			textColors[textCount++] = Color.red;
			if (zoomMode != 0) {
				// zoomMode 3 (both bits) is named as a zoom window; otherwise bit 1 alone is
				// called FREQ and bit 2 alone AMPL.
				textLines[textCount] = "RGT => RES " + ((zoomMode == (MouseEvent.BUTTON3_MASK+MouseEvent.BUTTON2_MASK)/4) ?
				"ZOOM WIND" : (((zoomMode == 1) ? "FREQ" : "AMPL") + " ZOOM"));
				textColors[textCount++] = Color.red;
			}
		}

		adj_txt();
	}
}
