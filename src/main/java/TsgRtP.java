/*
 * Draws a fixed circuit diagram (a seismometer and a galvanometer joined by a T-network of
 * resistances, with its coupling formulas) into an off-screen image, then copies that image onto
 * the panel. All coordinates derive from lres, dres and dcir, so the drawing does not scale with
 * the panel. drw_plt reads idrw_plt to decide what to do: 2 means set_dim must rebuild the image
 * and graphics, 1 means drw_bgd must repaint the image, and 0 means paint only copies it. Resizes
 * set 2 through componentResized, and fin_plt hides the panel and releases the graphics.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;

/****************************************************************************************
*                                                                                       *
*     Seis-Galvanom-Regelungstechnik TsgRtP Pannel Class                                *
*                                                                                       *
****************************************************************************************/

public class TsgRtP
extends PanEvL
{

	static final boolean ITST=false;
	/**
	 * Initial and minimum panel size in pixels; set_dim never makes the off-screen image smaller
	 * than this, even when the panel is.
	 */
	static final int wmin_pan=520, hmin_pan=580;
	static final int wini_pan=520, hini_pan=580;

	/**
	 * Current size of the off-screen image, which paint copies; only set_dim updates it.
	 */
	int wscn_pan=wmin_pan,
	    hscn_pan=hmin_pan;

	/**
	 * lres is the long and dres the short side of a resistor box, and dcir is the diameter of the
	 * circle symbols; every coordinate below derives from them.
	 */
	int lres=60,
		dres=20,
		dcir=32;

	/**
	 * Wire frame: the left and right wires are at xrfs=110 and xrfg=390 with centre xrf0=250, the
	 * series resistors at xrrs=190 and xrrg=310, the rows at yrft=70, yrfr=130 and yrfc=190, the
	 * bottom wire at yend=230 and the middle resistor at yrf0=150.
	 */
	int xrfs=2*lres-10,
		xrfg=xrfs+4*lres+2*dres,
		xrf0=(xrfs+xrfg)/2,
		xrrs=xrfs+lres+dres,
		xrrg=xrfg-lres-dres,
		yrft=lres+10,
		yrfr=yrft+lres,
		yrfc=yrfr+lres,
		yend=yrfc+lres-dres,
		yrf0=(yend+yrft)/2;

	/**
	 * Dashed boxes with dash length ldsh: dividers at xlms=143 and xlmg=357, outer edges xlft=42
	 * and xrgt=458, top ylmo=42 and bottom ylmu=258, which lies a multiple of ldsh (27 lengths)
	 * below ylmo.
	 */
	int ldsh=8,
		xlms=(xrfs+dcir/2+xrrs-lres/2)/2,
		xlmg=(xrfg-dcir/2+xrrg+lres/2)/2,
		ylmo=yrft - (2*dres/ldsh)*ldsh +2*ldsh -ldsh/2,
		ylmu=ylmo+ldsh*((yend+dres-ylmo)/ldsh+1),
		xlft=xrfs-lres-ldsh,
		xrgt=xrfg+lres+ldsh;

	int hfnt_grf=18;
	Font font_grf=new Font("SansSerif",Font.PLAIN,hfnt_grf);
	FontMetrics
		fmet_grf;
	/**
	 * The constructor measures these once: wchr_grf is the width of "M", hchr_grf the ascent,
	 * wch2_grf and hch2_grf their halves, and hlin_grf one and a half ascents of line spacing.
	 */
	int wchr_grf,
		wch2_grf,
		hchr_grf,
		hch2_grf,
		hlin_grf,
		hln2_grf;

	/**
	 * Buffer that drw_bgd paints and paint copies; set_dim recreates it on each rebuild.
	 */
	Image 
		iscn_bgd=null;

	/**
	 * igrf_pan draws on the panel and igrf_bgd into iscn_bgd; set_dim and fin_plt dispose and
	 * replace both.
	 */
	Graphics
		igrf_pan=null,
		igrf_bgd=null;

	/**
	 * Stays set until the first set_dim, so drw_plt creates the buffer even when idrw_plt is below
	 * 2.
	 */
	boolean
		inew_pan=true;

	/**
	 * Redraw level consumed by drw_plt: 2 rebuilds the buffer, 1 repaints it, 0 only copies it.
	 */
	int idrw_plt=2;
	
	Dimension
		adim_pan;

	/**
	 * Measures the font before any drawing, registers the panel for its own resize events and
	 * shows it at the initial size; the buffer is created on the first drw_plt, not here.
	 */
	public TsgRtP()
		{ super();
		fmet_grf=getFontMetrics(font_grf);
		wchr_grf=fmet_grf.stringWidth("M");
		wch2_grf=wchr_grf/2;
		hchr_grf=fmet_grf.getAscent();
		hch2_grf=hchr_grf/2;
		hlin_grf=hchr_grf+hch2_grf;
		addComponentListener(this);
		adim_pan=new Dimension(wscn_pan,hscn_pan);
		setSize(wscn_pan,hscn_pan);
		setVisible(true);
		inew_pan=true;
		idrw_plt=2;
		}

	/**
	 * Raises idrw_plt to at least 1 so the background is repainted, and keeps 2 if a rebuild is
	 * still pending.
	 */
	public void new_plt()
		{ idrw_plt=Math.max(1,idrw_plt);
		drw_plt();
		}

	/**
	 * Hides the panel and drops the buffer and both graphics contexts.
	 */
	public void fin_plt()
		{ setVisible(false);
		if ( igrf_bgd instanceof Graphics ) igrf_bgd.dispose();
		if ( igrf_pan instanceof Graphics ) igrf_pan.dispose();
		iscn_bgd=null;
		igrf_bgd=null;
		igrf_pan=null;
		}

	/**
	 * Steps run in this order: set_dim when the panel is new or resized (it leaves idrw_plt at 1),
	 * then drw_bgd (it clears idrw_plt to 0), then paint.
	 */
	private void drw_plt()
		{ if ( inew_pan || idrw_plt>1 ) set_dim();
		if ( idrw_plt>0 ) drw_bgd();
		paint(igrf_pan);
		}

	/**
	 * Copies the buffer through igrf_pan, the context fetched in set_dim, not through the one
	 * passed in; until set_dim has made both, it prints their values to standard output instead.
	 */
	public void paint(Graphics igrf)
		{ if ( iscn_bgd instanceof Image && igrf_pan instanceof Graphics )
			igrf_pan.drawImage(iscn_bgd,0,0,wscn_pan,hscn_pan,this);
		else System.out.println("\nISCN "+iscn_bgd
			+"\nIGRF_BGD/PAN "+igrf_bgd+" / "+igrf_pan);
		setVisible(true);
		}

	/**
	 * Calls paint directly, so the default update does not clear the panel before the buffer is
	 * copied.
	 */
	public void update(Graphics igrf)
		{ paint(igrf);
		}

	/**
	 * Vertical resistor: a white-filled dres by lres box centred at (xo, yo) with a doubled
	 * outline; when isi is negative the label is right-aligned half a character left of the box,
	 * otherwise it goes to the right, with its baseline half an ascent below yo.
	 */
	private void vrs_bgd(int xo, int yo, String irs, int isi)
		{ igrf_bgd.setColor(Color.white);
		igrf_bgd.fillRect(xo-dres/2,yo-lres/2,dres,lres);
		igrf_bgd.setColor(Color.black);
		igrf_bgd.drawRect(xo-dres/2,yo-lres/2,dres,lres);
		igrf_bgd.drawRect(xo-dres/2+1,yo-lres/2+1,dres-2,lres-2);
		if ( irs instanceof String && irs.length()>0 )
			{ if ( isi < 0 )
				igrf_bgd.drawString(irs,xo-dres/2
					-wch2_grf-fmet_grf.stringWidth(irs),yo+hch2_grf);
			else
				igrf_bgd.drawString(irs,xo+dres/2+wch2_grf,yo+hch2_grf);
			}
		}

	/**
	 * Upward chevron at (xo, yo); each stroke is drawn twice, once one pixel longer, to thicken
	 * the tip; the label is placed as in vrs_bgd.
	 */
	private void uar_bgd(int xo, int yo, String ira, int isi)
		{ igrf_bgd.setColor(Color.black);
		igrf_bgd.drawLine(xo-4,yo+4,xo  ,yo-4);
		igrf_bgd.drawLine(xo-4,yo+4,xo  ,yo-5);
		igrf_bgd.drawLine(xo+4,yo+4,xo  ,yo-4);
		igrf_bgd.drawLine(xo+4,yo+4,xo  ,yo-5);
		if ( ira instanceof String && ira.length()>0 )
			{ if ( isi < 0 )
				igrf_bgd.drawString(ira,xo-dres/2
					-wch2_grf-fmet_grf.stringWidth(ira),yo+hch2_grf);
			else
				igrf_bgd.drawString(ira,xo+dres/2+wch2_grf,yo+hch2_grf);
			}
		}

	/**
	 * Downward counterpart of uar_bgd, except that the label baseline sits on yo.
	 */
	private void dar_bgd(int xo, int yo, String ira, int isi)
		{ igrf_bgd.setColor(Color.black);
		igrf_bgd.drawLine(xo-4,yo-4,xo  ,yo+4);
		igrf_bgd.drawLine(xo-4,yo-4,xo  ,yo+5);
		igrf_bgd.drawLine(xo+4,yo-4,xo  ,yo+4);
		igrf_bgd.drawLine(xo+4,yo-4,xo  ,yo+5);
		if ( ira instanceof String && ira.length()>0 )
			{ if ( isi < 0 )
				igrf_bgd.drawString(ira,xo-dres/2
					-wch2_grf-fmet_grf.stringWidth(ira),yo);
			else
				igrf_bgd.drawString(ira,xo+dres/2+wch2_grf,yo);
			}
		}

	/**
	 * Horizontal resistor, lres wide and dres high; the label is centred on xo, above the box when
	 * isi is negative and below it otherwise.
	 */
	private void hrs_bgd(int xo, int yo, String irs, int isi)
		{ igrf_bgd.setColor(Color.white);
		igrf_bgd.fillRect(xo-lres/2,yo-dres/2,lres,dres);
		igrf_bgd.setColor(Color.black);
		igrf_bgd.drawRect(xo-lres/2,yo-dres/2,lres,dres);
		igrf_bgd.drawRect(xo-lres/2+1,yo-dres/2+1,lres-2,dres-2);
		if ( irs instanceof String && irs.length()>0 )
			{ xo-=fmet_grf.stringWidth(irs)/2;
			if ( isi < 0 )
				igrf_bgd.drawString(irs,xo,yo-dres/2-hch2_grf);
			else
				igrf_bgd.drawString(irs,xo,yo+dres/2+hchr_grf);
			}
		}

	/**
	 * Circle of diameter dcir with a tilde drawn twice, one pixel apart, for thickness; labels
	 * follow the vrs_bgd rule using the circle radius.
	 */
	private void cir_bgd(int xo, int yo, String ics, int isi)
		{ igrf_bgd.setColor(Color.white);
		igrf_bgd.fillOval(xo-dcir/2,yo-dcir/2,dcir,dcir);
		igrf_bgd.setColor(Color.black);
		igrf_bgd.drawOval(xo-dcir/2,yo-dcir/2,dcir,dcir);
		igrf_bgd.drawOval(xo-dcir/2+1,yo-dcir/2+1,dcir-2,dcir-2);
		igrf_bgd.drawString("~",xo-fmet_grf.stringWidth("~")/2,yo+hch2_grf-2);
		igrf_bgd.drawString("~",xo-fmet_grf.stringWidth("~")/2,yo+hch2_grf-3);
		if ( ics instanceof String && ics.length()>0 )
			{ if ( isi < 0 )
				igrf_bgd.drawString(ics,xo-dcir/2
					-wch2_grf-fmet_grf.stringWidth(ics),yo+hch2_grf);
			else
				igrf_bgd.drawString(ics,xo+dcir/2+wch2_grf,yo+hch2_grf);
			}
		}

	/**
	 * Paints the whole diagram into iscn_bgd and fetches its graphics lazily; it stops if there is
	 * no image. Order matters, because later shapes fill white over the wires beneath them.
	 */
	private void drw_bgd()
		{ if ( !( iscn_bgd instanceof Image ) ) return;
		if ( !( igrf_bgd instanceof Graphics ) )
			if ( !( (igrf_bgd=iscn_bgd.getGraphics()) instanceof Graphics ) )
				return;
		igrf_bgd.setFont(font_grf);
		igrf_bgd.setColor(Color.white);
		igrf_bgd.fillRect(0,0,wscn_pan,hscn_pan);
		igrf_bgd.setColor(Color.black);
		igrf_bgd.drawRect(xrfs,yrft,xrfg-xrfs,yend-yrft);
		igrf_bgd.drawLine(xrf0,yrft,xrf0,yend);
		// Dashes ldsh long every 2*ldsh, clipped at xrgt; from xlft=42 they run 42-50, 58-66, and
		// so on.
		for ( int ito=xlft; ito<xrgt; ito+=2*ldsh )
			{ igrf_bgd.drawLine(ito,ylmo,Math.min(xrgt,ito+ldsh),ylmo);
			igrf_bgd.drawLine(ito,ylmu,Math.min(xrgt,ito+ldsh),ylmu);
			}
		for ( int ito=ylmo; ito<ylmu; ito+=2*ldsh )
			{ igrf_bgd.drawLine(xlft,ito,xlft,Math.min(ylmu,ito+ldsh));
			igrf_bgd.drawLine(xlms,ito,xlms,Math.min(ylmu,ito+ldsh));
			igrf_bgd.drawLine(xlmg,ito,xlmg,Math.min(ylmu,ito+ldsh));
			igrf_bgd.drawLine(xrgt,ito,xrgt,Math.min(ylmu,ito+ldsh));
			}
		// The formula block starts two dres below the dashed box, with columns at xos and xgg; ito
		// advances per line, with extra half-line gaps between groups.
		int ito=ylmu+2*dres;
		int xos=xlft-lres/2, xgg=xrf0+dres/2;
		igrf_bgd.drawString("Rc_s + Re_s = R_s",xos,ito);
		igrf_bgd.drawString("Rc_g + Re_g = R_g",xgg,ito);
		igrf_bgd.drawString("U_s = G_s\u2217x'",xos,ito+=hlin_grf+hch2_grf);
		igrf_bgd.drawString("U_g = G_g\u2217\u03c6'",xgg,ito);
		igrf_bgd.drawString("x' = velocity of mass",xos,ito+=hlin_grf);
		igrf_bgd.drawString("\u03c6' = angular velocity",xgg,ito);
		igrf_bgd.drawString("i_s = U_s/Rd_s - U_g/Re_c",xos,ito+=hlin_grf+hch2_grf);
		igrf_bgd.drawString("i_g = U_g/Rd_g - U_s/Re_c",xgg,ito);
		igrf_bgd.drawString("Rd_s = R_s + Re_0||R_g",xos,ito+=hlin_grf+hch2_grf);
		igrf_bgd.drawString("Rd_g = R_g + Re_0||R_s",xgg,ito);
		String iru="Re_c = R_s + R_g + R_s\u2217R_g/Re_0";
		// This formula spans both columns, so it is centred between xlft and xrgt.
		xos=(xlft+xrgt-fmet_grf.stringWidth(iru))/2;
		igrf_bgd.drawString(iru,xos,ito+=hlin_grf+hch2_grf);
		xos=xlft-lres/2;
		igrf_bgd.drawString("CDR_s = G_s\u2217G_s/2m\u03c9_s",xos,
			ito+=(hlin_grf+hch2_grf)+(hlin_grf+hch2_grf)/2);
		igrf_bgd.drawString("CDR_g = G_g\u2217G_g/2\u03b8\u03c9_g",xgg,ito);
		igrf_bgd.drawString("\u03b1_s = \u03b10_s + CDR_s/Rd_s",xos,ito+=hlin_grf+hch2_grf);
		igrf_bgd.drawString("\u03b1_g = \u03b10_g + CDR_g/Rd_g",xgg,ito);

		// Hollow dots where the dividers cross the top and bottom wires, filled white first so the
		// wire does not show through.
		igrf_bgd.setColor(Color.white);
		igrf_bgd.fillOval(xlms-2,yrft-2,4,4);
		igrf_bgd.fillOval(xlms-2,yend-2,4,4);
		igrf_bgd.fillOval(xlmg-2,yrft-2,4,4);
		igrf_bgd.fillOval(xlmg-2,yend-2,4,4);
		igrf_bgd.setColor(Color.black);
		igrf_bgd.drawOval(xlms-2,yrft-2,4,4);
		igrf_bgd.drawOval(xlms-2,yend-2,4,4);
		igrf_bgd.drawOval(xlmg-2,yrft-2,4,4);
		igrf_bgd.drawOval(xlmg-2,yend-2,4,4);
		igrf_bgd.drawOval(xrf0-1,yrft-1,2,2);
		igrf_bgd.drawOval(xrf0-1,yend-1,2,2);

		iru="SEISMOMETER";
		igrf_bgd.drawString(iru,xlft-lres/2,ylmo-hchr_grf);
		iru="GALVANOM.";
		igrf_bgd.drawString(iru,xlmg+dres/2,ylmo-hchr_grf);
		iru="EXT. RESISTANCE - T";
		igrf_bgd.drawString(iru,
			(xlms+xlmg-fmet_grf.stringWidth(iru))/2,ylmo-hchr_grf);

		// Components are drawn last so their white fills cover the wires; the branch-current
		// arrows sit half a dres below the top wire, and the summed arrow one dres above the
		// bottom wire.
		hrs_bgd(xrrs,yrft,"Re_s",1);
		hrs_bgd(xrrg,yrft,"Re_g",1);
		vrs_bgd(xrfs,yrfr,"Rc_s",-1);
		vrs_bgd(xrfg,yrfr,"Rc_g",1);
		vrs_bgd(xrf0,yrf0,"Re_0",1);
		cir_bgd(xrfs,yrfc,"G_s",-1);
		cir_bgd(xrfg,yrfc,"G_g",1);
		uar_bgd(xrfs,yrft+dres/2,"i_s",-1);
		uar_bgd(xrfg,yrft+dres/2,"i_g",1);
		dar_bgd(xrf0,yend-dres,"i_s+i_g",1);

		// Marks the buffer as current, so the next drw_plt only copies it unless new_plt or a
		// resize raises the level.
		idrw_plt=0;
		}
	
	/**
	 * Rebuilds the buffer at the panel size, never below the initial size: it flushes the old
	 * image and disposes both contexts before making new ones, and idrw_plt=1 asks for a full
	 * repaint of the blank image.
	 */
	private synchronized void set_dim()
		{ adim_pan=getSize();
		wscn_pan=Math.max(adim_pan.width,wini_pan);
		hscn_pan=Math.max(adim_pan.height,hini_pan);
		if ( iscn_bgd instanceof Image ) iscn_bgd.flush();
		if ( igrf_bgd instanceof Graphics )
			{ igrf_bgd.dispose();
			igrf_bgd=null;
			}
		// If createImage yields no image, igrf_bgd stays null and drw_bgd returns early.
		if ( ( iscn_bgd=createImage(wscn_pan,hscn_pan) ) instanceof Image )
			igrf_bgd=iscn_bgd.getGraphics();
		if ( igrf_pan instanceof Graphics )
			{ igrf_pan.dispose();
			igrf_pan=null;
			}
		igrf_pan=getGraphics();
		idrw_plt=1;
		inew_pan=false;
		}

	/**
	 * Reacts only to resizes of this panel itself, and forces a full rebuild.
	 */
	public void componentResized(ComponentEvent evt)
		{ if ( evt.getSource() == this )
			{ idrw_plt=2;
			drw_plt();
			}
		}

	}
