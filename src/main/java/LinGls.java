/**
 * Builds and solves weighted linear least-squares problems through normal equations, with
 * polynomial fits built on top. Rows are either accumulated as weighted outer products by gls_fca
 * or stored directly by gls_row, into cofm (right-hand side in its last column) and into the copy
 * cofi. Then gls_fcs fills in the lower triangle and runs gls_slv, a Gauss elimination with full
 * pivoting that leaves the solution in vret, while gls_fci does the same for gls_inv, an in-place
 * Gauss-Jordan inversion of cofi. ista gates the solve path and isti the inverse path: 0 accepts
 * rows, 1 is ready, 2 is done, negative is an error, and gls_res returns both to 0.
 */
public class LinGls {
	/**
	 * Upper limit for the coefficient count; the constructor clamps its argument to it.
	 */
	static final int MDIM = 60;
	/**
	 * Print level shared by all instances: above 0 prints errors, above 1 success messages, above
	 * 2 pivot choices, above 3 full matrix dumps.
	 */
	static int IPRT = 1;
	/**
	 * Machine epsilon, negative until set_eps has run; it scales the weight checks in gls_fcs and
	 * gls_fci and the singularity test in gls_inv.
	 */
	static double veps = -1.0D;
	
	/**
	 * ncof is the active size (at most mcof), nsum counts rows added by gls_fca, irwe and icle
	 * record where gls_slv failed, and isti and ista are the two status codes.
	 */
	int ncof,
		nsum,
		irwe,icle,
		isti,ista;
	/**
	 * det0 is the product of the back-substitution pivots and stays 0 unless that stage completes;
	 * wsum sums absolute weights, and wsum divided by nsum is the average weight checked before
	 * solving.
	 */
	double det0,wsum;
	/**
	 * Column permutation from pivoting: ivar[k] is the variable whose column sits at position k;
	 * gls_row also uses it to mark stored rows.
	 */
	int ivar[];
	/**
	 * mcof rows by mcof+1 columns; column ncof holds the right-hand side and, after gls_slv, the
	 * permuted solution, and the elimination overwrites the matrix.
	 */
	double[][] cofm;
	/**
	 * Solution in original variable order; for the polynomial fits this is the coefficient list,
	 * lowest power first.
	 */
	double[] vret;
	/**
	 * Separate copy of the normal matrix without the right-hand side, so gls_inv can still work on
	 * it after gls_slv has reduced cofm.
	 */
	double[][] cofi;
	
	String cerr;
	/**
	 * xfct is a scratch row of powers for the fit methods, of which only the first ncof entries
	 * are read; mcof is the fixed capacity.
	 */
	double[] xfct;  int mcof;
    double fmid;
	//------- Constructor -----------
	public LinGls(int max_cof)
	{
		// Clamps the capacity to [2, MDIM]: 100 gives 60 and 1 gives 2.
		this.mcof = Math.max(2,Math.min(MDIM, max_cof));
		this.ivar = new int[this.mcof];
		this.cofm = new double[this.mcof][this.mcof+1];
		this.cofi = new double[this.mcof][this.mcof];
		this.vret = new double[this.mcof];
		this.xfct = new double[this.mcof];
		// veps is static, so the first instance computes it for every later one.
		if(LinGls.veps < 0.0D) LinGls.set_eps();
		// Starts with ncof equal to the full capacity; fit methods call gls_res again with their
		// own size.
		this.gls_res(this.mcof);
	}
	//---------- SET EPS ------------
	public static double set_eps(){
		//
		//	  Rechnergenauigkeit
		//
		LinGls.veps = 1.0D;
		// Halves veps until 1 + veps equals 1, then doubles back, which gives the smallest power
		// of two that still changes 1.0, that is 2^-52 for IEEE doubles.
		boolean cont = true;
		while(cont == true) {
			veps *= 0.5D;
			cont = (1.0D + veps) > 1.0D;
		}
		veps *= 2.0D;
		return LinGls.veps;
	}

	//----------- GLS RES -----------
	public int gls_res (
			int max_cof	/* = Number of coefficients [1 mcof] */
			) {
		//
		//	  reset all global variables
		//	------------------------------------------------------------------------
		//
		int ires = 0;
		
		// On a bad size both statuses become -3 and the arrays are left alone, so row and solve
		// calls fail until a valid reset.
		if((max_cof < 1)|| (max_cof > this.mcof)) {
			this.cerr = "GLS_RES !!! STATUS ERR : N-Cof = "+ max_cof +" !!! => I-Sta = -3";
			if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
			this.isti = -3;
			this.ista = -3;
			ires = -3;
		} else {
			this.ncof = max_cof;
			this.isti = 0;
			this.icle = 0;
			this.irwe = 0;
			this.nsum = 0;
			this.ista = 0;
			this.det0 = 0.0D;
			this.wsum = 0.0D;
			// Clears the whole capacity, not just ncof, because the right-hand-side column index
			// moves with ncof; after a size-4 system, column 3 is the right-hand side of a size-3
			// one and must start at 0.
			for(int i1 = 0; i1 < this.mcof; i1++) {
				this.ivar[i1] = 0;
				this.vret[i1] = 0.0D;
				for(int i2 = 0; i2 <= this.mcof; i2++) {
					this.cofm[i1][i2] = 0.0D;
					if(i2 < this.mcof) this.cofi[i1][i2] = 0.0D;
				}
			}
			this.cerr = "GLS_RES !!! NO ERROR !!! => I-Sta = "+ this.ista;
			if (IPRT > 1) System.out.println("\n"+ this.cerr+"\n");
		}
		return ires;
	}
	//----------- GLS ROW -----------
	public int gls_row (
			  int 	  irow,			/* =  Iteration No. (row) */
			  double  vmat [],		/* =  Coefficient Array [1,ncof] */
			  double  vrhs		/* =  R.H.S.(constant terms) */
			  ) {
		//
		//	  put a row into normal matrix			 <-----------
		//	  stop, if matrix is already solved or inverted
		//
		if((this.ista != 0)||(this.isti != 0)||(irow < 0)||(irow >= this.ncof)) {
			// Refused once any path has started or all rows are set, and for irow outside [0,
			// ncof).
			this.cerr = "GLS_ROW !!! STATUS / CAL PAR ERR : I-Sta "+ this.ista
						+"   I-Row "+ irow +"   N-Cof = "+ this.ncof +" !!! => I-Sta = -3";
			if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
			this.isti = -3;
			this.ista = -3;
		} else {
		// Marks this row as stored for the completeness check below.
		this.ivar[irow] = irow;
		this.cofm[irow][this.ncof] = vrhs;
		this.isti = 1;
		this.ista = 1;
		for(int is = 0; is < this.ncof; is++) {
			  // The row goes into both cofm and cofi, so gls_slv or gls_inv can be called directly
			  // afterwards.
			  this.cofi[irow][is] = this.cofm[irow][is] = vmat[is];
			  // Status becomes 1 only when ivar[is] equals is for every is; row 0 matches its
			  // reset value of 0, so this turns on when rows 1 to ncof-1 are stored, and later
			  // gls_row calls are then refused.
			  if (this.ivar[is] != is) { this.isti = 0; this.ista = 0; }
		  }
		this.cerr = "GLS_ROW !!! I-Row = "+ irow +" NO ERROR !!! => I-Sta "+ this.ista;
		  if (IPRT > 1) System.out.println("\n"+ this.cerr+"\n");
		}
		return this.ista;
	}
	//----------- GLS FCA -----------
	public int gls_fca (
		  double  vrow [],	/* =  Row vector [0, ncof-1] */
		  double  vrhs		/* =  R.H.S.(constant terms) */
		  ) {
			  // Unit weight.
			  return this.gls_fca(vrow, vrhs, 1.0D);

			}
			//----------- GLS FCA ext -----------
			public int gls_fca (
		  double  vrow [],	/* =  Row vector [0, ncof-1] */
		  double  vrhs,		/* =  R.H.S.(constant terms) */
		  double  wght		/* =  Row weight (absolute value is used) */
		  ) {
		//
		//	  create normal equations block Matrix
		//	  (upper triangle only, filled up in gls_fcs / gls_fci)
		//	  leading index vectors beginning with = 0
		//
		double wabs = 0.;
		
		// Accumulation is allowed only while both statuses are 0; after gls_fcs or gls_fci a
		// gls_res is required.
		if((this.ista != 0)||(this.isti != 0)) {
			this.cerr = "GLS_FCA !!! STATUS ERR : I-Sta = "+ this.ista +" !!! => I-Sta = -3";
			  if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
			  this.isti = -3;
			  this.ista = -3;
		} else {
		// The sign of the weight is ignored: -2 adds the same as 2.
		wabs = Math.abs(wght);
		 for(int i1 = 0; i1 < this.ncof; i1++) {
		   for(int i2 = i1; i2 < this.ncof; i2++) {
			// Only the upper triangle i2 >= i1 is summed: vrow = [1, x] with weight w adds w and
			// w*x to row 0 and w*x*x to [1][1]; cofi receives the same running sums.
			this.cofi[i1][i2] = (this.cofm[i1][i2] += wabs * vrow[i1] * vrow[i2]);
			  }
		   // Right-hand-side column gathers the weighted products of the row with its constant.
		   this.cofm[i1][this.ncof] += wabs * vrow[i1] * vrhs;
		 }
		 this.nsum++;
		 this.wsum += wabs;
		 this.cerr = "GLS_FCA !!! NO ERROR : N-Sum = "+ this.nsum +" !!! => I-Sta = "+ this.ista;
			  if (IPRT > 1) System.out.println("\n"+ this.cerr+"\n");
		}
	return this.ista;
	}
	//----------- GLS FCS -----------
	public int gls_fcs () {
		//
		//	  full remaining matrix and trigger solve
		//
		double weps = this.wsum / Math.max(1.0D,this.nsum);
		// Needs ista 0, at least ncof rows, and an average weight above 16*veps; three rows of
		// weight 1e-20 are rejected.
		if((this.ista != 0)||(this.nsum < this.ncof)||(weps <= 16. * LinGls.veps)) {
			this.cerr= "GLS_FCS !!! STATUS ERR : N-Cof/I-Sta "+ this.ncof +" / "+ this.ista
				  +" !!!"+"\n        !!! N/W-Sum = "+ this.nsum +" / "+ FmtNum.fme_dbl(weps, 3, 0)
				  +" !!! => I-Sta = -3";
				  if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
				  this.ista = -3;
		} else {
			// Copies the upper triangle down and sets ivar to the identity, with ivar[0] already 0
			// from the reset.
			for(int i1 = 1; i1 < this.ncof; i1++) {
				this.ivar[i1] = i1;
				for(int i2 = 0; i2 < i1; i2++) this.cofm[i1][i2] = this.cofm[i2][i1];
			}
			this.cerr = "GLS_FCS !!! NO ERROR : N-Sum "+ this.nsum +"   N-Cof = "+ this.ncof +" !!! => I-Sta = 1";
			  if (IPRT > 1) System.out.println("\n"+ this.cerr+"\n");
		// gls_slv requires ista 1; isti stays 0 and cofi is untouched, so gls_fci can still invert
		// afterwards.
		this.ista = 1;
		this.gls_slv();
		}
		return this.ista;
	}
	//----------- GLS SLV -----------
	public int gls_slv() {
		//
		//	  Solve normal equations matrix
		//	  (Gauss elimination with full pivoting)
		//
		double amax = 0.;
		int 	irow,ihlp;
		double vabs=0.,xx = 0.;
		  
		// Cleared first so any failure leaves det0 at 0.
		this.det0=0.0D;
		  // Needs ista 1 from gls_fcs or from a complete set of gls_row calls; once solved (2),
		  // cofm is already reduced and a repeat call is refused.
		  if(this.ista != 1) {
			  this.cerr = this.cerr + "\nGLS_SLV !!! STATUS ERR : N-Cof/I-Sta "
											  +this.ncof +" / "+ this.ista
											  +" !!!"+ "\n        !!! N/W-Sum = "
											  +this.nsum +" / "+ FmtNum.fme_dbl(this.wsum / Math.max(1.0D,this.nsum), 3, 0)
											  +" !!! => I-Sta = -3";
			  if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
			  this.ista = -3;
			  return this.ista;
		  } int ncofm = this.ncof - 1;
				for(int i1 = 0; i1 < ncofm; i1++) {
					int icol = i1;
					int irow1 = i1;
					// Seeded with the diagonal and compared strictly, so the diagonal stays the
					// pivot on ties.
					amax = Math.abs(this.cofm[i1][i1]);
					//search for largest element
					for(irow = i1; irow < this.ncof; irow++) {
					// i2 advances with icol2 as the column being scanned.
					int i2 = i1;
					for(int icol2 = i1; icol2 < this.ncof; icol2++) {
						vabs = Math.abs(this.cofm[irow][i2]);
						if (vabs > amax) {
						amax = vabs;
						irow1 = irow;
						icol = i2;
						}
						i2++;
					}
					}
					if(IPRT > 2) {System.out.println("I-Row "+ i1 +"   K-Row/Col "+irow1+" / "+icol+"   A-Max "+amax);}
			int nj=-1;
			if (IPRT > 3 && (irow1 != i1 || icol != i1)) {
			System.out.println("\nVOR SWAP");
			for(int i=0; i<this.ncof; i++) {
				System.out.println("\nI-Row "+i+"   I-Var "+this.ivar[i]);
				String line = "";
				for(int j=0; j<=this.ncof; j++) {
					line += j+"="+ FmtNum.fmt_dbl(this.cofm[i][j], 3, 1)+"   ";
				}
				System.out.println(line);
			}
			}
			
				//swap rows if necessary
					if (irow1 != i1) {
						// Row swap includes column ncof so each equation keeps its constant.
						for(int i2 = 0; i2 <= this.ncof; i2++) {
						xx = this.cofm[irow1][i2];
						this.cofm[irow1][i2] = this.cofm[i1][i2];
						this.cofm[i1][i2] = xx;
						}
						if(IPRT > 2) {System.out.println("\nSWAP ROW : "+ i1 +" <=> "+ irow1);}
						if (IPRT > 3) {
							for(int i=0; i<this.ncof; i++) {
								System.out.println("\nI-Row "+i+"   I-Var "+this.ivar[i]);
								String line = "";
								for(int j=0; j<=this.ncof; j++) {
									line += j+"="+ FmtNum.fmt_dbl(this.cofm[i][j], 3, 1)+"   ";
								}
								System.out.println(line);
							}
						}
					}
					
				//swap columns if necessary
					if (icol != i1) {
						// A column swap reorders the unknowns, so ivar is swapped with it; the
						// right-hand-side column is not moved.
						ihlp=this.ivar[icol];
						this.ivar[icol]=this.ivar[i1];
						this.ivar[i1]=ihlp;
						for(int i=0; i<this.ncof; i++) {
							xx = this.cofm[i][icol];
							this.cofm[i][icol] = this.cofm[i][i1];
							this.cofm[i][i1] = xx;
						}
						if(IPRT > 2) {
							System.out.println("\nSWAP COL : "+ i1 +" <=> "+ icol);
						}
						if(IPRT > 3) {
							for(nj = 0; nj < this.ncof; nj++) {
								System.out.println("\nI-Row "+nj+"   I-Var "+this.ivar[nj]);
								String line = "";
								for(int j=0; j<=this.ncof; j++) {
									line += j+"="+ FmtNum.fmt_dbl(this.cofm[nj][j], 3, 1)+"   ";
								}
								System.out.println(line);
							}
						}
					}
					
					//
					//**********   normalize  current  row
					//
							
				amax = this.cofm[i1][i1];
				int rowj = this.ncof - i1 -1;
				for(int i2=1; i2 <= rowj; i2++) {
			// Relative test: a pivot no larger than 1e-12 times the entry to eliminate gives -2; a
			// zero pivot always fails, even against a zero entry (0 <= 0), while a nonzero pivot
			// with a zero entry below passes.
			if(Math.abs(amax) <= 1.0e-12D * Math.abs(this.cofm[i1+i2][i1])) {
				  this.irwe = i1 + i2; this.icle = i1;
			this.cerr = "GLS_SLV !!! PARAM ERR : I-Row/Col "+ this.irwe + " / "+ this.icle +"   A-Max = "
										  + Math.abs(amax)
				+" !!! => I-Sta = -2";
							if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
			  this.ista = -2;
			  return this.ista;
					}
			// Subtracting from column i1 onward is enough, since the pivot row is already zero to
			// its left; the loop includes the right-hand side.
			xx = this.cofm[i1+i2][i1] / amax;
			for(int i3 = i1; i3 <= this.ncof; i3++) {
						this.cofm[i1+i2][i3] -= xx * this.cofm[i1][i3];
			}
				}
					if (IPRT > 3) {
					System.out.println("\nNACH NORM : ROW "+ i1);
							for(nj = 0; nj < this.ncof; nj++) {
								System.out.println("\nI-Row "+nj+"   I-Var "+this.ivar[nj]);
								String line = "";
								for(int j=0; j<=this.ncof; j++) {
									line += j+"="+ FmtNum.fmt_dbl(this.cofm[nj][j], 3, 1)+"   ";
								}
								System.out.println(line);
							}
						}
				}
				//
				//	 back substitution, determinant from the diagonal
				//
				this.det0 = 1.0D;
				for(irow = this.ncof -1; irow >= 0; irow--) {
			// Here the test is relative to the right-hand side: with a constant of 0 a zero
			// diagonal fails (0 <= 0), while any nonzero diagonal passes.
			if(Math.abs(this.cofm[irow][irow]) <= 1.e-12D * Math.abs(this.cofm[irow][this.ncof])) {
				  this.icle = irow; this.irwe = irow;
			this.cerr = "GLS_SLV !!! PARAM ERR : COEF I-Row/Col "+ this.irwe + " / "+ this.icle +" = "
										  + this.cofm[irow][irow]
										  + " => DET = 0. !!! => I-Sta = -1";
							if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
			  this.ista = -1;
			  return this.ista;
			}
					// det0 collects the diagonal of the triangular matrix.
					this.det0 *= this.cofm[irow][irow];
					// Dividing yields the unknown at position irow, which is then removed from the
					// constants of all rows above before they are solved.
					this.cofm[irow][this.ncof] /= this.cofm[irow][irow];
					for(int i3 = irow - 1; i3 >= 0; i3--) {
			this.cofm[i3][this.ncof] -= this.cofm[irow][this.ncof] * this.cofm[i3][irow];
				}
						}
				//------------ reorder solution by variable index -----------
				for(int i1 = 0; i1 < this.ncof; i1++) {
			// Undoes the column permutation: after swapping columns 0 and 2, ivar = [2, 1, 0], so
			// position 0 is written to vret[2].
			this.vret[this.ivar[i1]] = this.cofm[i1][this.ncof];
				}
		this.ista = 2;
		this.cerr = "GLS_SLV !!! N O  ERROR !!! => I-Sta = "+ this.ista;
		  if (IPRT > 1) System.out.println("\n"+ this.cerr+"\n");
		return this.ista;
	}
	//----------- GLS FCI -----------
	public int gls_fci () {
		//
		//	  full remaining matrix and trigger invert
		//
		double weps = this.wsum / Math.max(1.0D,this.nsum);
		// Checks isti rather than ista, so inversion works whether or not the solve path ran.
		if((this.isti != 0)||(this.nsum < this.ncof)||(weps < 16. * LinGls.veps)) {
			this.cerr = "GLS_FCI !!! STATUS ERR : N-Cof/I-Sta "+ this.ncof +" / "+ this.isti
				  +" !!!"+"\n        !!! N/W-Sum = "+ this.nsum +" / "+ FmtNum.fmf_dbl(weps, 6, 3, 0)
				  +" !!! => I-Sta = -3";
				  if (IPRT > 0) System.out.println("\n"+ this.cerr+ "\n");
			this.isti = -3;
		} else {
			// Fills in the lower triangle of cofi from its upper one.
			for(int i1 = 1; i1 < this.ncof; i1++) {
				for(int i2 = 0; i2 < i1; i2++) this.cofi[i1][i2] = this.cofi[i2][i1];
			}
			this.cerr = "GLS_FCS !!! NO ERROR : N-Sum "+ this.nsum +"   N-Cof = "+ this.ncof +" !!! => I-Sta = 1";
			  if (IPRT > 1) System.out.println("\n"+ this.cerr+"\n");
		this.isti = 1;
		this.gls_inv();
		}
		return this.isti;
	}
	//----------- GLS INV -----------
	public int gls_inv() {
		//
		//	  invert normal equations matrix (in place, full pivoting)
		//
		int jcol = -1, krow = -1;

		if(this.isti != 1) {
			this.cerr = this.cerr + "\nGLS_INV !!! STATUS ERR : N-Cof/I-Sta "+ this.ncof+" / "+ this.isti+" !!!"
										  +"\n        !!! N/W-Sum = "+ this.nsum+" / "
										  + FmtNum.fme_dbl(this.wsum / Math.max(1.0D,this.nsum), 3, 0)
										  +" !!! => I-Sta = -3";
			  if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
			  this.isti = -3;
				return this.isti;
		}
				// -1 marks rows and columns not yet used as pivots.
				int pcol[] = new int[this.ncof];	// pivot column of each row
				int prow[] = new int[this.ncof];	// pivot row of each column
				for (int i1 = 0; i1 < this.ncof; i1++) {
					prow[i1] = pcol[i1] = -1;
				}
				// ncof steps, each choosing a pivot in a row and a column that have not been used
				// yet.
				for (int i1 = 0; i1 < this.ncof; i1++) {
				double piv = 0.;
				double amax = 0.;
				
				for(int irow = 0; irow < this.ncof; irow++) {
					if (pcol[irow] >= 0) continue;			//already inverted
					for(int jc = 0; jc < this.ncof; jc++) {
							//search for largest element
							if(prow[jc] < 0 && Math.abs(this.cofi[irow][jc]) > amax) {
							// piv keeps the signed value for the reciprocal below.
							amax = Math.abs(piv = this.cofi[irow][jc]);
							krow = irow;
							jcol = jc;
							}
							}
							}
				// Absolute threshold of 4*veps (about 8.9e-16 for doubles), unlike the relative
				// tests in gls_slv; if every remaining entry is 0 the matrix is reported singular
				// with -2.
				if(amax < 4.0D * LinGls.veps) {
					this.cerr = "GLS_INV !!! MAT = SING : I "+ i1+"   A-Max = "+ amax+" !!! => I-Sta = -2";
							if (IPRT > 0) System.out.println("\n"+ this.cerr+"\n");
					pcol = null;
					prow = null;
					this.isti = -2;
					return this.isti;
		}
				// Records the pairing used to unscramble rows and columns afterwards.
				pcol[krow] = jcol;
				prow[jcol] = krow;
							double avol = 1.0D / piv;
							for(int i2 = 0; i2 < this.ncof; i2++) {
							if(i2 != krow) {
								// Each other row loses akuu times the pivot row, and its
								// pivot-column entry is then replaced by -akuu, the exchange step
								// of in-place Gauss-Jordan.
								double akuu = avol * this.cofi[i2][jcol];
								for(int j2 = 0; j2 < this.ncof; j2++) this.cofi[i2][j2] -= akuu * this.cofi[krow][j2];
								this.cofi[i2][jcol] = -akuu;
									}
							}
							// Scaling the pivot row turns the pivot entry into 1, which is then
							// replaced by 1/piv.
							for(int i2 = 0; i2 < this.ncof; i2++) this.cofi[krow][i2] *= avol;
							this.cofi[krow][jcol] = avol;
						}
				//exchange rows and columns in matrix
				for(int i1 = 0; i1 < this.ncof-1; i1++) {
					int jrow1=i1, irow1=i1;
				while((jrow1 < this.ncof)&&(pcol[jrow1] != i1)) jrow1++;	//search row
						if (jrow1 != i1) {
							double akuu = 0.D;
						for(int j = 0; j < this.ncof; j++) {
								akuu = this.cofi[i1][j];
							this.cofi[i1][j] = this.cofi[jrow1][j];
							this.cofi[jrow1][j] = akuu;
						}
						pcol[jrow1] = pcol[i1];
						pcol[i1] = i1;
							}
					while((irow1 < this.ncof)&&(prow[irow1] != i1)) irow1++;	//search column
						if (irow1 != i1) {
						double akuu = 0.D;
						for(int j = 0; j < this.ncof; j++) {
								akuu = this.cofi[j][i1];
							this.cofi[j][i1] = this.cofi[j][irow1];
							this.cofi[j][irow1] = akuu;
						}
						prow[irow1] = prow[i1];
							prow[i1] = i1;
							}
				}
		this.cerr = "GLS_INV !!! N O  ERROR !!! => I-Sta = 2";
							if (IPRT > 1) System.out.println("\n"+ this.cerr+"\n");
		
		this.isti = 2;
			return this.isti;
	}
	
	/*--------------------------------------------------------------------------
	 * Least squares polynomial fit of degree deg to npt values y[i] at
	 * equidistant points x = fmid*i - 1 in [-1, 1], optional weights w[i].
	 * The coefficients are returned in vret.
	 *-----------------------------------------------------*/
	
	public int gls_ipl (int deg, int npt, double[] y)        {
		return this.gls_ipl(deg, npt, y, null);
	}
	//----G__gls_ipl ext -----
	public int gls_ipl (int deg, int npt, double[] y, double[] w) {
		//--------count the weighted points
		boolean g_w = (w instanceof double[]);
		int m;
		
		if (!g_w) m = npt;
		else {
			m = 0;
			// Weights below 0.1 are dropped from the count m and skipped by the loop below.
			for(int i =0; i < npt; i++) if (Math.abs(w[i]) >= 0.1D) m++;
		}
		// At least three usable points are required; this also keeps npt - 1 above 0 in fmid.
		if (deg < 0 || m < 3 || !(y instanceof double[])) {
			this.ista = -3;
			return this.ista;
		}
		double x,amat;
		
		// The degree is clipped by capacity and point count: deg 5 with m = 4 gives 3. Then adeg+1
		// <= m, so the row-count check in gls_fcs passes.
		int adeg = Math.min(this.mcof - 1, Math.min(deg, m - 1));
		this.gls_res(adeg + 1);
		// Maps the npt sample indices onto [-1,1]; npt=5 gives fmid=0.5 and x = -1, -0.5, 0, 0.5, 1.
		this.fmid = 2.D / (npt - 1.D);
		//-------- construct lin eq matrix system
		for (int i = 0; i < npt; i++) {
			if (g_w && Math.abs(w[i]) < 0.1D) continue;
			x = this.fmid * i - 1.0D;
			this.xfct[0] = amat = 1.0D;
			// Row of powers [1, x, x^2, ...] up to adeg.
			for(int k = 1; k <= adeg; k++) this.xfct[k] = (amat *= x);
			this.gls_fca(this.xfct,y[i],(g_w ? w[i] : 1.0D));
		}
		//---------- solve eq system ---------
		return this.gls_fcs();
	}
	
	
	/*------------------------------------------------------------------------
	 * Least squares polynomial fit of degree deg to the values x[i], y[i]
	 * with optional weights w[i]; the coefficients are returned in vret:
	 *              yi  = vret[0] + vret[1]*x + ... + vret[deg]*x^deg
	 *-------------------------------------------------------------------------*/
	
	public int gls_pol(int deg, int npt, double[] x, double[] y)        {
		return this.gls_pol(deg, npt, x, y, null);
	}
	//----G__gls_pol ext -----
	public int gls_pol(int deg, int npt, double[] x, double[] y, double[] w) {
		//--------count the weighted points
		boolean g_w = (w instanceof double[]);
		int m;
		
		if (!g_w) m = npt;
		else {
			m = 0;
			for(int i =0; i < npt; i++) if (Math.abs(w[i]) >= 0.1D) m++;
		}
		// One usable point is enough here; deg is then clipped to 0, a constant fit.
		if (deg < 0 || m < 1 || !(x instanceof double[]) || !(y instanceof double[])) {
			this.ista = -3;
			return this.ista;
		}
		double xx;
		
		int adeg = Math.min(this.mcof - 1, Math.min(deg, m - 1));
		this.gls_res(adeg + 1);

		//-------- construct lin eq matrix system
		for (int i = 0; i < npt; i++) {
			if (g_w && Math.abs(w[i]) < 0.1D) continue;
			xx = 1.0D;
			this.xfct[0] = 1.0D;
			// Powers of x[i]: xfct = [1, x, x^2, ...].
			for(int k = 1; k <= adeg; k++) this.xfct[k] = (xx *= x[i]);
			this.gls_fca(this.xfct,y[i],(g_w ? w[i] : 1.0D));
		}
		//---------- solve eq system ---------
		return this.gls_fcs();
	}
	/*
	  Least squares fit of z = sum P(i,j) x^i y^j with i + j <= n
	  to m points x[k], y[k], z[k] with optional weights w[k];
	  the coefficients are returned in vret.
	*/
	public int gls_pl2 (int n, int m, double x[], double y[], double z[]) { 
		return this.gls_pl2(n, m, x, y, z, null);
	}
	
	public int gls_pl2 (int n, int m, double x[], double y[], double z[], double w[]) { 
		
			//--------count the weighted points
			boolean g_w = (w instanceof double[]);
			int np;
			
			if (!g_w) np = m;
			else {
				np = 0;
				for(int i =0; i < m; i++) if (Math.abs(w[i]) >= 0.1D) np++;
			}
			// Coefficient count is (n+1)(n+2)/2, for example 6 when n = 2; there is no clipping,
			// and a count above mcof makes gls_res fail and the call return -3. gls_fcs still
			// needs at least that many usable points, which can exceed 3.
			if (n<0 || np<3 || this.gls_res(((n+1)*(n+2))/2) <0 ||
			  !(x instanceof double[]) || !(y instanceof double[]) || !
			  (z instanceof double[])) {
				this.ista = -3;
				return this.ista;
			}

		int indx = 0;
		
		for(int i=0; i < m; i++)	{   //----- loop points	
			if (g_w && Math.abs(w[i]) < 0.1D) continue;
			indx = 0;
			double yi = 1.0D;
			// Outer loop runs the power of x (held in yi) and the inner loop the power of y (held
			// in xj), so n = 2 orders the coefficients as 1, y, y^2, x, xy, x^2.
			for(int ji=0; ji <= n; ji++)		{    //----- loop power in x
			double xj = 1.0D;
			for(int mi=0; mi <= n-ji; mi++)	{//----- loop power in y
					this.xfct[indx] = xj*yi;     	//fill one row of input vector
				xj *= y[i];
					indx ++;	
				}
			yi *= x[i];
			}
		this.gls_fca(this.xfct, z[i], (g_w ? w[i] : 1.0D));
		}
	//---------- solve eq system ---------
	return this.gls_fcs();
	}
	
    public static int set_prt (int iprt) {
		// Negative levels become 0.
		IPRT = Math.max(0, iprt);
		return IPRT;
	}
    public static int res_prt () {
		// Sets the shared print level to 0, so no messages are printed.
		IPRT = 0;
	return 0;
    }
}
