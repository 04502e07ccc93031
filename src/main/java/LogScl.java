//! Create log scale structure encoding factor and step

  public class LogScl{

	public static double LG10_SCL = Math.log( 10.0 ) ; // natural log of 10
	public static double LOG2 = Math.log( 2.0 ) / LG10_SCL ;   // 1 dec = 3.32 Bit

	public double rmin = 0.1 ;
	public double rmax = 10.0 ;
	public double dmin = -1.0 ;
	public double dmax = 1.0 ;
	public double dlen = 2.0 ;
	public int    idmn = -1 ;
	public int    itmn = 0 ;
	public int    idmx = 1 ;
	public int    itmx = 0 ;
	public int    iscl = 1 ;
	
	public static double log_10(double arg) { 
		return( Math.log( Math.max( 1.0e-100, Math.min( 1.0e100, arg ) ) ) / LG10_SCL ) ;
	} // Range limit
	
	//! Generator for scale object
	 public LogScl() { scl_log( 0.14, 7.0, 2 ) ; };  // default range
	
	 public LogScl( double arng, double brng, int itimes ) 
	           { scl_log( arng, brng, itimes ) ; };

	
	
	//! Compute preferred scale limits and select suitable scale	
	//! Scale limits are 0.5, 1 or 2 times a power of 10
	//
	// \return number of scale decades spanned by the scale range.

	public double	 scl_log( double ranf, double rend, int itimes ){ 

		double aranf, arend ;
		int    ifact, iact ;

		// Display range will be enlarged if necessary (direction dep)
		aranf = Math.abs( ranf ) ; // Entry d.range sign
		arend = Math.abs( rend ) ; //    irrelevant here.
		rmin = Math.min( aranf, arend ) ;  // Display range from entry range
		rmax = Math.max( aranf, arend ) ;

		itimes = Math.max( 1, Math.min( 12, itimes ) ) ;
		// One widening by a factor 4 in total; a range still within factor 2 afterwards (for
		// example a zero input) falls to the fixed case.
		if ( rmax <= 2.0 * rmin ) { // widen narrow range
			rmax = 2.0 * rmax ; rmin = 0.5 * rmin ;
		}

		if ( rmax <= 2.0 * rmin ) { // degenerate range
			ifact = 0 ;
			idmx = 0 ; idmn = 0 ;
			if ( itimes == 1 ) {  
				itmx = 1 ; itmn = 1 ;	idmn = -1 ; 
			} else {
				itmx = 0 ; itmn = 0 ;	idmx = 1 ; idmn = -1 ; 
			}
			dmin = (double) idmn + (double) itmn * LOG2 ;
			dmax = (double) idmx + (double) itmx * LOG2 ;

		} else {

		ifact = aranf > arend ? -1 : 1 ; // scale direction
		dmin = log_10( rmin ) ;  idmn = (int) dmin ;	//! Display range in decades:
		dmax = log_10( rmax ) ;  idmx = (int) dmax ;	// logtn for display range min

		for ( iact = 0 ; iact != 3 ; ) {
			// Adj min decade excluding rare overshoot(fine-tune rounding)
			if (   ( ifact > 0 || iact == 2 ) 
				 )  {
				// Decade and sub-decade are nudged so dmin lands on 0.5, 1 or 2 times a power of
				// ten at or below the input, with a 0.01 tolerance against log rounding.
				if ( idmn - LOG2 + 1.e-2 >  dmin ) idmn-- ;	// ~ Floor
				if ( idmn - LOG2 + 1.01  <  dmin ) idmn++ ;
				// Look for decade 0.x or .x or 1.x below or at display min:
				if ( idmn + LOG2 + 1.e-2 <= dmin ) itmn = 1 ;
				else
				if ( idmn        + 1.e-2 <= dmin ) itmn = 0 ;
				else                                 itmn = -1 ;
				dmin = idmn + (double) itmn * LOG2 ;

				if ( ( iact |= 1 ) == 3 ) break ;
				// Span is capped at itimes decades counted from the lower edge for rising scales.
				if ( dmax >= dmin + itimes - 1.e-2 ) {  // limit span to itimes decades
					idmx = idmn + itimes ; 	dmax = dmin + itimes ; 
					itmx = itmn ;
					break ;
				}
			}

			// Rising scales adjust the upper edge only after the lower one; falling scales start
			// with the upper edge.
			if ( ifact >= 0 && iact != 1 ) continue ; 	// skip upper edge

			if ( idmx + LOG2 - 1.e-2 <  dmax ) idmx++ ;	// ~ Floor
			if ( idmx + LOG2 - 1.01  >  dmax ) idmx-- ;
			// Look for decade I.x or .x below or at display max,
			if ( idmx - LOG2 - 1.e-2 >= dmax ) itmx = -1 ;
			else
			if ( idmx        - 1.e-2 >= dmax ) itmx =  0 ;
			else							   itmx =  1 ;
			dmax = idmx + (double) itmx * LOG2 ;

			if( ( iact |= 2 ) == 3 ) break ;
			// For falling scales the cap is counted downward from the upper edge.
			if ( dmin <= dmax - itimes + 1.e-2 ) {
				idmn = idmx - itimes ; dmin = dmax - itimes ;
				itmn = itmx ;
				break ;
			}
		}	// for iact
	}
		rmin = Math.pow( 10.0, dmin ) ;
		rmax = Math.pow( 10.0, dmax ) ;
		dlen = dmax - dmin ;

		// iscl is -1 only when the first input magnitude is larger than the second.
		iscl = ifact ;  // Output direction factor as of input



		return( dlen ) ;

} // End scl_log

}
