import java.awt.Color;
import java.awt.Graphics;
import java.math.BigDecimal;

/** Class MsetNum  handles display objects of special type: 
   generic numeric objects which are set and displayed digit by digit. */

public class MsetNum {

   public int    nint_msn, //< Integer part place number
                   nfrc_msn, //< Fraction for implied point
                   ndig_msn, //< Digit count
                   nchr_msn, //< Character places incl. point and sign
                   wchr_msn, //< place width 
                   xcho_msn, //< Char offset in place

                   imn0_msn, //< Saved lower integer limit
				   imx0_msn, //< Saved upper integer limit

				   imin_msn, //< Lower integer limit for display & input
				   imax_msn, //< Upper integer limit for display & input
				   inum_msn, //< Integer value by display or input
  				   ista_msn, //< 1 = created, 2 = dimension set, 3 = position set
				   
  				   xref_msn, //< Abscissa reference for box & sign
				   yref_msn, //< Ordinate reference for num box & sign
  				   wrec_msn, //< Widget width
				   hrec_msn, //< Widget height
  				   xylm_msn, //< Half place width, hit tolerance
				   ynum_msn, //< Ordinate of digit baseline
				   yinc_msn, //< Ordinate of inc symbol centre
				   ydec_msn, //< Ordinate of dec symbol centre
				   yres_msn, //< Ordinate of set zero area
				
				   mstp_msn; //< Number of adjustable places starting at lsd 
				   
	public double qscl_msn, //< Scale 10^nfrc for implied point
				   rnum_msn; //< Real value by display or input

	public boolean isgn_msn, //< Signed values allowed
		                     iplt_msn, //< Graphics available
	                         ichk_msn, //< Value changed
		                     inew_msn, //< True for new content disp
	                         ishw_msn; //< Widget displayed
	Graphics igrf_msn ;
	
	Color ifgd_msn, ibgd_msn ;

    String clft_msn, crgt_msn, cfrc_msn ;
    int    nlft_msn, nrgt_msn, icur_msn ;

//! Constructor: 0<=nint<=9, nint+nfrc<=9, 6<=w<=24, xref>=0
	public MsetNum( int    anint, int    afrc, boolean asgn, int aw, int ax, int ay,
	          Graphics gr ) { // Widget box right to reference point)

		 nint_msn = Math.max( 0, Math.min( 9, anint ) );
		 nfrc_msn = Math.max( 0, Math.min( 9 - nint_msn, afrc ) );
		 ndig_msn = nint_msn + nfrc_msn ;
		 if ( ndig_msn == 0 ) {
			 nint_msn = 1 ; // Forcd:   0 = invalid
			 ndig_msn = 1 ;
		 }
		 mstp_msn = ndig_msn ;

		 nchr_msn = ndig_msn + ( nfrc_msn > 0 ? 1:0 ) +
			          ( ( isgn_msn = asgn ) ? 1 : 0 ) ; // sign
		 qscl_msn = Math.pow( 10.0, nfrc_msn ) ;
		 // With at most 9 digits, 10^9-1 still fits an int.
		 imx0_msn = Math.round( (float)Math.pow( 10.0, ndig_msn ) ) - 1 ;
		 imn0_msn = isgn_msn ? -imx0_msn : 0 ;

		 imax_msn =  imx0_msn ;
  		 imin_msn =  imn0_msn ;
		 inum_msn =  0 ; rnum_msn = 0.0 ; 
		 ista_msn =  1 ; // dimensions still unset
		 ichk_msn = false ;
		 ishw_msn = false ;

		 igrf_msn = gr ;
		 iplt_msn = igrf_msn instanceof Graphics ;
		 ibgd_msn = Color.white ;
		 ifgd_msn = iplt_msn ? igrf_msn.getColor() : Color.black ;
		 clft_msn = "" ; crgt_msn = "" ; cfrc_msn = "" ;
		 icur_msn = 0 ; nrgt_msn = 0 ; nlft_msn = 0 ;
		 if ( nfrc_msn > 0 ) { // Fraction mark
			 cfrc_msn = ".0000000000" ;
			 cfrc_msn = cfrc_msn.substring(0, nfrc_msn+1);
		 }

		 if( set_dim( aw ) > 1 ) set_pos( ax, ay ) ;

		;}

//! Set number of adjustable places
	public int	set_mst( int aconf ) {

		// With a single digit, or a non-positive request, all digits stay adjustable.
		if ( ista_msn > 0 && ndig_msn > 1 && aconf > 0)
			  mstp_msn = Math.max( 1, Math.min( ndig_msn, aconf ) ) ;
		else  mstp_msn = ndig_msn ;
		return mstp_msn ;
	}

//! Set place width and widget size
	public int	set_dim( int aw ) {


		 // Width outside 6..24 keeps the old size and drops the state back to 1, so position and
		 // drawing wait for a valid size.
		 if ( ista_msn > 0 && aw >= 6 && aw <= 24) {

			 wchr_msn = aw ;
			 xcho_msn = aw / 4 ;
			 wrec_msn = nchr_msn * wchr_msn ;
			 // Height holds three place rows: inc boxes, digits and dec boxes, plus 4 pixels of
			 // frame.
			 hrec_msn = 3 * wchr_msn + 4 ;
			 xylm_msn = wchr_msn  / 2 ;
			 ista_msn = 2 ;
		 }
		 else
			 ista_msn = Math.min( 1, ista_msn ) ;
		 inew_msn = true ;
		 if ( iplt_msn ) drw_msn( true ) ;
		 return ista_msn ;
	}
//! Set widget position
	// ay < 0: digit baseline at -ay, else box top at ay
	public int  	    set_pos( int ax, int ay ) {

		 if ( ista_msn > 1 && ax >= 0 )	 {

				xref_msn = ax ;
				if ( ay < 0 ) {
					// Baseline is kept at least two rows plus 2 below the top so the box never
					// starts above zero.
					ynum_msn = Math.max( 2 * wchr_msn + 2, -ay ) ;
					yref_msn = ynum_msn - 2 * wchr_msn - 2 ;
				}
				else {
					yref_msn = Math.max( 0, ay ) ;
					ynum_msn = yref_msn + 2 * wchr_msn + 2 ;
				}
				yinc_msn = yref_msn + xylm_msn ;
				ydec_msn = yref_msn + hrec_msn - xylm_msn ;
				yres_msn = ynum_msn        - xylm_msn ;
				ista_msn = 3 ;
			}
			else
				ista_msn = Math.min( 2, ista_msn ) ;

		 inew_msn = true ;
		 if ( iplt_msn ) drw_msn( true ) ;
		 return ista_msn ;
	 } 


//! Set Widget input limits

	 public int	set_lim( double ailim, double ahlim ) {

		if( ista_msn > 0) {
			// Limits are scaled to implied-point integers and clamped to the digit capacity; the
			// loops then move them inward, so a request of 1.05 with one fraction digit gives 11,
			// not 10.
			imin_msn = Math.round( (float)Math.max( imn0_msn, Math.min( imx0_msn, ailim * qscl_msn ) ) ) ;
			imax_msn = Math.round( (float)Math.min( imx0_msn, Math.max( imn0_msn, ahlim * qscl_msn ) ) ) ;	
				while ( imin_msn < imx0_msn && imin_msn < scl_msn( ailim, nfrc_msn ) ) imin_msn++ ; // keep limits inside requested range
				while ( imax_msn > imn0_msn && imax_msn > scl_msn( ahlim, nfrc_msn ) ) imax_msn-- ;
				// If necessary shift initial val to new interval
				if ( ( ichk_msn =  inum_msn < imin_msn || inum_msn > imax_msn  ) ) 
							inum_msn = Math.max( imin_msn, Math.min( imax_msn, inum_msn ) );
				rnum_msn = (double) inum_msn / qscl_msn;
				ichk_msn = true ;
				icur_msn = 0 ; nrgt_msn = 0 ; nlft_msn = 0 ; crgt_msn = "" ; clft_msn = "" ;

				if ( iplt_msn )    drw_msn( inew_msn ) ;
		}
		return ista_msn;

	}


//! Scale by 10^n in decimal, so no binary error is added
	private static double scl_msn( double a, int n ) {
		if ( Double.isNaN( a ) || Double.isInfinite( a ) ) return a * Math.pow( 10.0, n ) ;
		return new BigDecimal( Double.toString( a ) ).movePointRight( n ).doubleValue() ;
	}

//! Set Widget value

	public int set_val(double ag) {

		 if ( ista_msn > 0) {

		 int iold_msn = inum_msn ;

		 inum_msn =  (int)Math.round( Math.max( imin_msn, Math.min( imax_msn, ag * qscl_msn ) ) ) ;
		 // Change and redraw flags are raised only when the stored integer actually differs.
		 ichk_msn =   ( inew_msn =  inum_msn != iold_msn  ) ;
		 if ( inew_msn ) 
			 rnum_msn = (double) inum_msn / qscl_msn;

		 icur_msn = 0 ; nrgt_msn = 0 ; nlft_msn = 0 ; crgt_msn = "" ; clft_msn = "" ;
		 if ( iplt_msn )    drw_msn( inew_msn ) ;
		 }
		 return ista_msn ;
	}

//! Get Widget value, clears change flag

	public double get_val() {
		 if ( ista_msn > 0) {ichk_msn = false ; return rnum_msn;}
		 return 0.0 ;
	} 

//! Set Colours for frames and widgets

	 public void set_fgd(Color fgd) { ifgd_msn = fgd ;}
		
	 public void set_bgd(Color bgd) { ibgd_msn = bgd ;}

//! Draw widget; frame redrawn when new or changed

     public  void    drw_msn( Graphics gr, boolean achg )
    			{
    	              // A new Graphics, a forced change or a hidden widget makes the whole frame
    	              // redraw.
    	              inew_msn |= achg || gr != igrf_msn || ! ishw_msn ;
    	              if ( gr instanceof Graphics ) igrf_msn = gr ;
    	              if ( ! ( iplt_msn = ( igrf_msn instanceof Graphics ) ) ) return ;

    	              if ( inew_msn || ishw_msn && ista_msn < 3 )
    	              		{
    	              		igrf_msn.setColor( ibgd_msn ) ;
    	              		igrf_msn.fillRect( xref_msn, yref_msn, wrec_msn + 1, hrec_msn + 1 ) ;
    	              		igrf_msn.setColor( ifgd_msn ) ;
    	              		igrf_msn.drawRect( xref_msn, yref_msn + wchr_msn, wrec_msn, wchr_msn + 4 ) ;
    	              		igrf_msn.drawRect( xref_msn, yref_msn, wrec_msn, hrec_msn ) ;
    	              		ishw_msn = false ;
    	              		}

    	              // Before a position is set only the frame area is cleared and nothing else
    	              // is drawn.
    	              if ( ista_msn < 3 ) return ;

    	              if ( ! inew_msn )
    	              		{
    	              		igrf_msn.setColor( ibgd_msn ) ;
    	              		igrf_msn.fillRect( xref_msn + 1, yref_msn + wchr_msn + 1, wrec_msn - 2, wchr_msn + 2 ) ;
    	              		igrf_msn.setColor( ifgd_msn ) ;
    	              		}

    	              int  irem_msn = Math.abs( inum_msn ) ;
    	              int	ipos_msn = xref_msn + wrec_msn - wchr_msn, idig_msn = 0;

    	              do { // digits from lsd
    	              	// The decimal point takes its own place, left of the nfrc fraction digits.
    	              	if (   ++idig_msn > 1 &&  idig_msn == nfrc_msn + 1 ) {
    	              		igrf_msn.drawString( ".", ipos_msn + xcho_msn + 1, ynum_msn ) ;

    	              		ipos_msn -= wchr_msn ;
    	              	}

    	              	// Inc and dec boxes are drawn only for the mstp lowest digits, the ones a
    	              	// click can change.
    	              	if ( inew_msn && idig_msn <= mstp_msn ) {
    	              		igrf_msn.drawRect( ipos_msn, yref_msn        , wchr_msn, wchr_msn   ) ;
    	              		igrf_msn.drawString( "+", ipos_msn +  xcho_msn - 1, yref_msn + wchr_msn - 1) ;
    	              		igrf_msn.drawRect( ipos_msn, ynum_msn + 2, wchr_msn, wchr_msn   ) ;
    	              		igrf_msn.drawString( "-", ipos_msn +  xcho_msn, yref_msn + hrec_msn    ) ;
    	              	}
    	              	igrf_msn.drawString( ""+irem_msn%10, ipos_msn + xcho_msn, ynum_msn  ) ;

    	              	ipos_msn -= wchr_msn ;
    	              	irem_msn /= 10 ;

    	              	} while ( idig_msn < ndig_msn ) ;
    	              if ( nint_msn == 0 && nfrc_msn > 0 )
    	              	igrf_msn.drawString( ".", ipos_msn + xcho_msn + 1, ynum_msn ) ;
    	              // Zero shows no sign, even when signs are allowed.
    	              if ( isgn_msn && inum_msn != 0 )
    	              	igrf_msn.drawString( inum_msn < 0 ? "-" : "+", xref_msn + xcho_msn, ynum_msn  ) ;
    	              inew_msn = false ;
    	              ishw_msn = true ;
    			}


//! Redraw with stored graphics

	 public void    drw_msn( boolean achg )
		         { this.drw_msn( igrf_msn, achg ) ; }
     
     //! Mouse move: find control under pointer, 1 inc, -1 dec, 2 set zero, 0 none
     public  int    	 mmv_msn( int ax, int ay )
	                {

	 icur_msn =  0 ; nrgt_msn = 0 ; nlft_msn = 0 ; crgt_msn = "" ; clft_msn = "" ;

	 if( ista_msn >= 3 && ishw_msn && ax >= xref_msn &&  ax <= xref_msn + wrec_msn &&
		                               ay >= yref_msn &&  ay <= yref_msn + hrec_msn     ) {

	       int ii_msn=0, ixpos_msn =  xref_msn + xylm_msn ;
	       do{  if ( Math.abs( ax - ixpos_msn ) < xylm_msn ) {

                if ( Math.abs( ay - yinc_msn ) < xylm_msn   &&    inum_msn < imax_msn )   icur_msn =  1 ;
         else if ( Math.abs( ay - ydec_msn ) < xylm_msn   &&	   inum_msn > imin_msn )   icur_msn = -1 ;
         else if ( Math.abs( ay - yres_msn ) < xylm_msn   && (double)imin_msn * (double)imax_msn < 0.0 && 
        		                                                                   inum_msn != 0   )    icur_msn =  2 ; 

	       break ;
	    }
	    ixpos_msn += wchr_msn ;

	}while(  ++ii_msn <= mstp_msn ) ;
	}
	if ( icur_msn == 2 ) { 
		 crgt_msn = " => SET 0"  + cfrc_msn ;
		 }
		else
	if ( icur_msn != 0 ) {
		 clft_msn = " => " + (icur_msn==-1 ? "DEC" : "INC") + " DIGIT" ;

		 crgt_msn = " => SET " + (icur_msn==-1 ? "MIN" : "MAX") ;
	    }

		 nlft_msn = clft_msn.length() ;	 nrgt_msn = crgt_msn.length() ;

		 return icur_msn ;
		 }
	 
     //! Mouse click: change digit, or set zero/limit when ashw; returns true on change
     public  boolean chk_msn( int ax, int ay, boolean ashw )
	                { boolean b_ok_msn ;
	 		if( b_ok_msn = ista_msn >= 3 && ishw_msn && ax >= xref_msn &&  ax <= xref_msn + wrec_msn &&
		                                               ay >= yref_msn &&  ay <= yref_msn + hrec_msn     ) {
				// The scan starts at the rightmost place and goes leftward, skipping the point
				// place; iret grows tenfold per place so the click adds plus or minus 10^k.
				int ixpos_msn =  xref_msn + wrec_msn - xylm_msn, ii_msn=0,  // Right end area
                iret_msn = Math.abs( ay - yinc_msn ) < xylm_msn ? 1 : Math.abs( ay - ydec_msn ) < xylm_msn ? -1 : 0 ;  

       if ( iret_msn != 0
    	 		      || ashw &&  Math.abs( ay - yres_msn ) < xylm_msn       && 
    	 	                                    (double)imin_msn * (double)imax_msn < 0.0 && 
    	 	                                     inum_msn      != 0   ) {
			 int inumt_msn = inum_msn ;
			 if( ! ashw )
				do{  if ( ( ii_msn > 0 )   &&   ( ii_msn ) == nfrc_msn ) 
	                                                                 ixpos_msn -= wchr_msn ;
				 if ( Math.abs( ax - ixpos_msn ) < xylm_msn ) {
						inum_msn += iret_msn ;
				break ;
			}
			ixpos_msn -= wchr_msn ;
			iret_msn  *= 10 ;
			} while( ++ii_msn < mstp_msn ) ;
			else inum_msn = iret_msn == 0 ? 0 : iret_msn > 0 ? imax_msn : imin_msn ;

			// Any result is clamped back into the limits; only a real change rewrites rnum and
			// counts as a change.
			if ( ichk_msn = ( inum_msn = Math.max( imin_msn, Math.min( imax_msn, inum_msn ) ) ) != inumt_msn )
            rnum_msn = (double)inum_msn / qscl_msn;
		 }
		 
		 // The hint text is cleared once its action can no longer apply, for example DEC at the
		 // minimum.
		 if ( ashw || icur_msn == 0 || ( icur_msn < 0 && inum_msn == imin_msn ) || ( icur_msn > 0 && inum_msn == imax_msn ) ) {
			 icur_msn =  0 ; nrgt_msn = 0 ; nlft_msn = 0 ; crgt_msn = "" ; clft_msn = "" ;
		 }
		 if ( iplt_msn && (    ichk_msn
				             || inew_msn        ) ) drw_msn( inew_msn ) ;		 
	 		}
			return( b_ok_msn && ichk_msn ) ;
    }	
 
} // ========= MsetNum =================
