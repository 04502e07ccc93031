// Linear scale factor evaluation
public class LinScl {

	public static double LG10_SCL = Math.log( 10.0 ) ; // natural log of 10


	
	public static double log_10(double arg) {
		return( Math.log( Math.max( 1.0e-100, Math.min( 1.0e100, arg ) ) ) / LG10_SCL ) ;
	} // Range limit

	
	public double ranf = -1.0,
	               rend =  1.0,
				   rdel =  1.0,
				   fnrm =  1.0 ; // range start, end, step, norm
	public int    ianf = -1   ;
	public int    iend =  1   ;
	public int    ndel =  2   ; // step count
	public String ctxt = "xxxxxxxxxxxxxxxxxxxx" ;
	


	// ------------- Auxiliary methods -------------------------------
	
	public int scl_lin( double rmin, double rmax, double ldel, int maxe ) {	
		return( LinScl.this.scl_set( true, rmin, rmax, ldel, maxe ) ) ;
	}


	public int scl_lns( double rmin, double rmax, double ldel, int maxe ) {	
		return( LinScl.this.scl_set( false, rmin, rmax, ldel, maxe ) ) ;
	}
	


	// Compute preferred scale step and select suitable scale
	// lnuse desired step length; itimes > 0: step at least range / itimes,
	// otherwise the step count follows from lnuse
	// Scale step 1, 2 or 5 times a power of 10
	//
	public int scl_set( boolean slin, double rmin, double rmax, 
			 double lnuse, int itimes ) {

		double rscl ; int iact, itsgn, ilim ;
		
		LinScl.this.ranf = rmin ;
		LinScl.this.rend = rmax ;

		itsgn = LinScl.this.ranf > LinScl.this.rend ?-1:1 ;

		rscl = Math.max( Math.abs( LinScl.this.ranf ), Math.abs( LinScl.this.rend ) ) ;

		// Both limits within 1e-3 of each other and close to zero: a fixed step of 1e-3 over three
		// marks is used without search.
		if ( Math.abs( LinScl.this.rend - LinScl.this.ranf ) <= rscl / 1.0e3 &&
				rscl < 1.0e-3 ) { // Special case: tiny range near zero
			LinScl.this.fnrm = 1.0e3 ; LinScl.this.rdel = 1.0e-3 ;
			LinScl.this.ianf = -1 ;
			LinScl.this.iend =  1 ;
		}
		else {

			// Mark limit is bounded to 3..1000, also when itimes is zero or negative.
			ilim = Math.max( 3, Math.min( 1000, itimes ) ) ;
			if ( Math.abs( LinScl.this.rend - LinScl.this.ranf ) <= rscl / 1.0e3 ) // Nearly equal limits:
				LinScl.this.rdel = rscl / 1.0e3 ; // step of rscl/1e3
			else if ( itimes > 0 )
				LinScl.this.rdel = Math.max(
						Math.abs( LinScl.this.rend - LinScl.this.ranf ) / ilim,
						Math.min( Math.abs( LinScl.this.rend - LinScl.this.ranf ), lnuse) ) ;
			else { // itimes<=0
				rscl = Math.max( Math.abs( LinScl.this.rend - LinScl.this.ranf ) / 1.0e3,
						Math.min( Math.abs( LinScl.this.rend - LinScl.this.ranf ), lnuse ) ) ;
				ilim = Math.max( 3, Math.min( 1000, Math.round( (float) ( Math.abs( LinScl.this.rend - LinScl.this.ranf ) / rscl ) ) ) ) ;
				LinScl.this.rdel = rscl ;
			}

			LinScl.this.fnrm = 1.0 ;

			// Adjust increment between settings to cover a
			// suitable count of settings; whole numbers step
			// side effects: sets ianf iend ndel
			iact = 0;
			do {

				// scl_125 also rewrites fnrm, which the next pass uses as its starting power of
				// ten.
				LinScl.this.rdel = LinScl.this.scl_125( LinScl.this.rdel, LinScl.this.fnrm ) ;
				LinScl.this.rdel *= itsgn ;
				// get reference display start value
				// & display range count at resulting increment
				if ( slin ) {
					// Rounding through float loses precision for ratios beyond about 2^24; ianf is
					// then pulled back one step so ianf*rdel lies at or before ranf in scale
					// direction.
					if ( ( LinScl.this.ianf = Math.round(
							(float) ( LinScl.this.ranf / LinScl.this.rdel ) ) ) * LinScl.this.rdel * itsgn > LinScl.this.ranf * itsgn )
							LinScl.this.ianf -= 1 ;
					if ( ( LinScl.this.iend = Math.round(
							(float) ( LinScl.this.rend / LinScl.this.rdel ) ) ) * LinScl.this.rdel * itsgn < LinScl.this.rend * itsgn )
							LinScl.this.iend += 1 ;				

				} else { // range shrunk to inner steps
					// Inner scale: ianf and iend are moved inward so both marks stay inside the
					// given limits; ranf and rend are left unchanged below.
					if ( ( LinScl.this.ianf = Math.round(
							(float) ( LinScl.this.ranf / LinScl.this.rdel ) ) ) * LinScl.this.rdel * itsgn < LinScl.this.ranf * itsgn )
							LinScl.this.ianf += 1 ;
					if ( ( LinScl.this.iend = Math.round(
							(float) ( LinScl.this.rend / LinScl.this.rdel ) ) ) * LinScl.this.rdel * itsgn > LinScl.this.rend * itsgn )
							LinScl.this.iend -= 1 ;				
				}
				
				// Fewer than ilim/3 steps halves the step, 2*ilim or more doubles it, anything
				// between is accepted. Example: range 0..10, ilim 5, step 1 gives 10 steps, inside
				// 1..9, so it stays.
				if ( ( LinScl.this.ndel = LinScl.this.iend - LinScl.this.ianf ) < ilim / 3 )
						LinScl.this.rdel = 0.5 * Math.abs( LinScl.this.rdel ) ;
				else if ( LinScl.this.ndel < 2 * ilim )
						break ;				
				else 	LinScl.this.rdel = 2.0 * Math.abs( LinScl.this.rdel ) ;

			} while ( ++iact <= 10 || LinScl.this.ndel <= 0 ) ;
		}

		// Update range endings to display start and end
		if ( slin ) {
			LinScl.this.ranf = LinScl.this.ianf * LinScl.this.rdel ;
			LinScl.this.rend = LinScl.this.iend * LinScl.this.rdel ;
		}

		LinScl.this.ndel = LinScl.this.iend - LinScl.this.ianf ;

		return(LinScl.this.ndel);

	} // Create a linear scale covering the desired range



		// Round step magnitude to 1, 2 or 5 times a power of 10
		public double scl_125( double ainp, double afct ){

			double rmag, rinc ;

			rmag = Math.abs( ainp ) ;		 // Use absolute value
			LinScl.this.fnrm = afct >= 1.0e-24 &&  afct <= 1.0e24
					? afct
					: 1.0 ;

			// fnrm is bounded to 1e-24..1e24, so a zero or extreme input stops the loops instead
			// of scaling without end.
			while ( rmag * LinScl.this.fnrm < 0.7 && LinScl.this.fnrm < 1.0e24 )
				LinScl.this.fnrm *= 10.0 ;
			while ( rmag * LinScl.this.fnrm > 7.0 && LinScl.this.fnrm > 1.0e-24 )
				LinScl.this.fnrm /= 10.0 ;


			// Thresholds 1.4 and 3.3 split the normalized 0.7..7 band. Example: 0.03 gives fnrm
			// 100, product 3, so step 2/100 = 0.02.
			if      ( (rmag*LinScl.this.fnrm) < 1.4 ) rinc = 1.0 / LinScl.this.fnrm ;
			else if ( (rmag*LinScl.this.fnrm) < 3.3 ) rinc = 2.0 / LinScl.this.fnrm ;
			else                            rinc = 5.0 / LinScl.this.fnrm ;

			return( ainp < 0.0 ? -rinc : rinc ) ;

		}

}
