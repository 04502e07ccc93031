/**
 * Computes coefficient polynomials for first-, second- and fourth-order filter sections in two
 * families. The cof_ functions build sampled-data coefficients from pi times a normalized
 * frequency, prewarped with tan when blin is set. The cff_ functions build reference coefficients
 * in ascending powers of the variable divided by the corner frequency. In each family the named
 * wrappers only fix a type code and hand off to a generic first-order or second-order function,
 * and the second-order numerators are built after the matching _ne2 function fills the shared
 * denominator. Results go into caller-supplied arrays, and the returned gain factor is negative on
 * rejected input or an unhandled type; the fourth-order functions merge two second-order sections
 * placed at f0*aoct and f0/aoct through PolDbl.pol_mul.
 */
public class FltDim
{
   static final boolean
      itst=false;

   static final double
      PI_180=Math.PI/180.0;

   /**
    * Display names indexed by function type minus one, because the codes ILOW..ISEI run from 1 to
    * 8 in the same order; cfc2_tab holds the two-letter forms in matching order.
    */
   static final String[]
      cfct_tab= 
       {"LOW PASS","HIGH PASS","BAND PASS","NOTCH","INTEG.","DIFF.","GALVO.","SEISMO."};
    static final String[]
      cfc2_tab= {"LP","HP","BP","NT","IN","DF","GA","SE"};

    static final int 
      MFCT =cfct_tab.length;

    static final int // coefficient function type
      ILOW=1,        // low pass
      IHIG=2,        // high pass
      IBND=3,        // band pass
      INOT=4,        // notch
      IINT=5,        // integrator
      IDIF=6,        // differentiator
      IGAL=7,        // galvanometer
      ISEI=8;        // seismograph

   /**
    * Characteristic names indexed by I_1P..IT10 minus one; ctp3_tab lists the short forms in the
    * same order, and MTYP counts 7 entries.
    */
   static final String[]
      ctyp_tab=   {"1 POL","2 POL",  "CRIT. DAMP.", "BESSEL", "BUTTERWORTH", "TSCHEB_0.5_dB", "TSCHEB_1.0_dB"};
   static final String[]
      ctp3_tab=   {"1-P",   "2-P",   "CDM",         "BES",  "BTW",   "T05","T10"};   // Abkuerzungen

   static final int 
      MTYP=ctyp_tab.length;
      
   static final int
      I_1P=1,        // 1 POLE, 1 ZERO
      I_2P=2,        // 2 POLES, 2 ZEROS
      ICDM=3,        // 2 POLES, 2 ZEROS, critically damped
      IBES=4,        // 2 POLES, 2 ZEROS, Bessel
      IBTW=5,        // 2 POLES, 2 ZEROS, Butterworth
      IT05=6,        // 2 POLES, 2 ZEROS, Tschebychev  0.5 dB
      IT10=7;        // 2 POLES, 2 ZEROS, Tschebychev  1.0 dB
              
   static final int // break points
      IOTT=ICDM;

   /**
    * Matches the 10 order rows in each block of rcof_tab.
    */
   static final int
      MORD=10;       // biggest order supported
 
   /**
    * Five blocks, one per characteristic from I_1P to IBTW in code order; row n-1 of a block holds
    * order n with ceil(n/2) pairs, so order 5 has three pairs. Every order-1 row is {1,0}, and in
    * each odd-order row the first pair has a zero second value.
    */
   static final double[][][][] rcof_tab= // (typ),(ord),(cof,[pol]),(rc,im)
   {
   {                 // 1 pol, 1 zero
     { {1, 0}},      // ord=1
     { {1.2872, 0.4142  }},
     { {0.5098, 0.0     }, {1.0197, 0.2599 }},
     { {0.8700, 0.1892  }, {0.87, 0.1892   }},
     { {0.3856, 0.0     }, {0.7712, 0.1487 }, {0.7712, 0.1487}},
     { {0.6999, 0.1225  }, {0.6999, 0.1225 }, {0.6999, 0.1225}},
     { {0.3226, 0.0     }, {0.6453, 0.1041 }, {0.6453, 0.1041}, {0.6453, 0.1041}},
     { {0.6017, 0.0905  }, {0.6017, 0.0905 }, {0.6017, 0.0905}, {0.6017, 0.0905}},
     { {0.2829, 0.0     }, {0.5659, 0.0801 }, {0.5659, 0.0801}, {0.5659, 0.0801}, {0.5659, 0.0801}},
     { {0.5358, 0.0718  }, {0.5358, 0.0718 }, {0.5358, 0.0718}, {0.5358, 0.0718}, {0.5358, 0.0718}}
   },
   {                 // 2 pol, 2 zero
     { {1, 0}},      // ord=1
     { {1.3617, 0.618   }},
     { {0.756, 0.0      }, {0.9996, 0.4772 }},
     { {1.3397, 0.4889  }, {0.7743, 0.389 }},
     { {0.6656, 0.0     }, {1.1402, 0.4128 }, {0.6216, 0.3245 }},
     { {1.2217, 0.3887  }, {0.9686, 0.3505}, {0.51310, 0.2756 }},
     { {0.593700, 0.0    }, {1.094400, 0.3395}, {0.83040, 0.3011}, {0.43320, 0.2381}},
     { {1.1112, 0.3162  }, {0.9754, 0.2979  }, {0.7202, 0.2621  }, {0.3728, 0.2087 }},
     { {0.538600, 0.0     }, {1.0244, 0.2834  }, {0.8710, 0.2636  }, {0.6320, 0.2311  }, {0.3257, 0.1854 }},
     { {1.0215, 0.2650  }, {0.9393, 0.2549  }, {0.7815, 0.2351  }, {0.5604, 0.2059  }, {0.2883, 0.1665 }}
   },
   {                 // criticaly damped, 2 zero
     { {1, 0}},      // ord=1
     { {1.41420, 1.0    }},
     { {1.0, 0.0        }, {1.0, 1.0    }},
     { {1.84780, 1.0    }, {0.7654, 1.0}},
     { {1.0, 0.0        }, {1.618, 1.0}, {0.618, 1.0}},
     { {1.93190, 1.0    }, {1.41420, 1.0}, {0.5176, 1.0}},
     { {1.0, 0.0        }, {1.80190, 1.0}, {1.247, 1.0}, {0.445, 1.0}},
     { {1.96160, 1.0    }, {1.66290, 1.0}, {1.11110, 1.0}, {0.3902, 1.0}},
     { {1.0, 0.0        }, {1.87940, 1.0}, {1.5321, 1.0}, {1.0, 1.0    }, {0.34730, 1.0}},
     { {1.97540, 1.0    }, {1.78200, 1.0}, {1.41420, 1.0}, {0.908, 1.0}, {0.3129, 1.0}}
   },
   {                 // Bessel, 2 zero
     { {1, 0}},      // ord=1
     { {1.36140, 1.38270    }},
     { {1.86360, 0.0        }, {0.64020, 1.19310}},
     { {2.62820, 3.43410    }, {0.36480, 1.15090}},
     { {2.92350, 0.0        }, {1.30250, 2.35340}, {0.22900, 1.08330}},
     { {3.86450, 6.97970    }, {0.75280, 1.85730}, {0.15890, 1.07110}},
     { {4.02110, 0.0        }, {1.87290, 4.17950}, {0.48610, 1.56760}, {0.11560, 1.04430}},
     { {5.11170, 11.96070    }, {1.06390, 2.93650  }, {0.34390, 1.42060  }, {0.08850, 1.04070 }},
     { {5.13180, 0.0        }, {2.42830, 6.63070  }, {0.68390, 2.29080  }, {0.25590, 1.31330  }, {0.06950, 1.02720 }},
     { {6.36480, 18.369500  }, {1.35820, 4.34530  }, {0.48220, 1.94400  }, {0.19940, 1.25200  }, {0.05630, 1.02630 }}
   },
   {                 // Butterworth    2 pole
     { {1, 0}},      // ord=1
     { {1.30220, 1.55150 }},
     { {2.21560, 0.0     }, {0.54420, 1.20570}},
     { {2.59040, 4.13010 }, {0.30390, 1.16970}},
     { {3.57110, 0.0     }, {1.12800, 2.48960}, {0.18720, 1.08140}},
     { {3.84370, 8.55290 }, {0.62920, 1.91240}, {0.12960, 1.07660}},
     { {4.95200, 0.0     }, {1.63380, 4.48990}, {0.39870, 1.58340 }, {0.09370, 1.04230}},
     { {5.10190, 14.76080 }, {0.89160, 3.04260}, {0.28060, 1.43340  }, {0.07170, 1.04320 }},
     { {6.34150, 0.0      }, {2.12520, 7.17110 }, {0.56240, 2.32780  }, {0.20760, 1.31660 }, {0.05620, 1.02580}},
     { {6.36340, 22.74680 }, {1.13990, 4.51670 }, {0.39390, 1.96650  }, {0.16160, 1.25690  }, {0.04550, 1.02770 }}
   }
   };

   /**
    * Frequencies are normalized: the cof_ functions form pi*f0, and tan of that grows without
    * bound as f0 nears 0.5, so FMAX at 0.45 keeps the prewarped value finite. FINT and FDIF
    * replace any given f0 for integrator and differentiator, and ALMN..ALMX bound both damping and
    * alpha.
    */
   static final double
      FMIN  =1e-6,  // minimum allowed cut-off-frequency
      FMAX  =0.45,  // maximum allowed cut-off-frequency
      FINT  =2e-6,  // default cut-off freq. integrator
      FDIF  =0.25,  // default cut-off freq. differentiator
      ALMN  =1.0e-3,  // minimum alpha
      ALMX  =1.0e3,   // maximum alpha
      QFMN  =(ALMN + Math.sqrt(1.000001)),               // minimum q  =  fmax/fmin
      QFMX  =(ALMX + Math.sqrt(1.000001*ALMX*ALMX));     // maximum q  =  fmax/fmin

   /**
    * When true, the cof_ functions prewarp pi*f0 with tan (the differentiator excepted) and
    * cof_ne2 lowers the upper limit to 0.7*FMAX, i.e. 0.315; the cff_ functions ignore it. It is
    * shared mutable state, so changing it between sections mixes the two mappings.
    */
   static boolean
      blin  =false,
      help  =false,
      info  =false;
/*-----------------------------------------------------------------------------------------------------------*/
/*--------------- VALUE functions ----------------------------------------------------------------------------*/
/*-----------------------------------------------------------------------------------------------------------*/

   public static double cof_xp1 (int ityp,double f0,double[] pnum,double[] pden)
   {
      // Denominator is [1, -(1-f)/(1+f)], numerator [1,1] for low pass and integrator or [1,-1]
      // for high pass and differentiator, and the return scales the section to unit gain at
      // variable value 1 (low pass) or -1 (high pass). Example: f0=0.25, blin false: f=0.7854,
      // 1/(1+f)=0.5601, pden[1]=-0.1202, low-pass corr=0.4399, and 0.4399*2/(1-0.1202)=1.
      double f;         // cut-off frequency
      double corr=1.0;  // gain correction
   
      // Integrator and differentiator skip the range check because their frequency is replaced
      // just below; a null array fails instanceof and the call returns -1.
      if( ( ( ityp == IINT || ityp == IDIF ) ||
            ( !( f0 < FMIN ) && !( f0 > FMAX ) ) ) &&
            pnum instanceof double[] && pden instanceof double[] )
      {
         if(      ityp == IINT ) f0 = FINT  ;  // default frequency for integration
         else if( ityp == IDIF ) f0 = FDIF  ;  // default frequency for differentiation
         f=Math.PI*f0;
         // The differentiator keeps plain pi*f0 even when blin is set.
         if( blin && ityp != IDIF )f=Math.tan(f);

         // 1/(1+f) is already the high-pass scale; the low-pass branch multiplies it by f.
         corr=1.0/(f+1.0);
         pden[0]= 1.0;
         pnum[0]= 1.0;
         pden[1]=-corr*(1-f) ;
         if( ityp == ILOW || ityp == IINT )
         {
            corr=f*corr;      // correction for lowpass & integrator
            pnum[1]= 1.0;
         }
         else if( ityp == IHIG || ityp == IDIF )
         {
            pnum[1]=-1.0;
         }
         else
         {
            // Any other type returns -1, but both arrays have already been written.
            corr=-1.0;        // evrything else is not implemented
         }
      }
      else
      {
         corr=-1.0      ;        // return error
      }
      return corr;      
   }

   public static double cof_tp1(double f0,double[] pnum,double[] pden)
   {
      return cof_xp1(ILOW,f0,pnum,pden);
   }

   public static double cof_in1(double[] pnum,double[] pden)
   {
      // Divides the integrator scale by 2*pi*FINT: with f=pi*2e-6 the scale is about 6.283e-6, so
      // the result is about 0.5. A -1 error becomes a large negative value, still below zero.
      return cof_xp1(IINT,FINT,pnum,pden)/1.2566370614359172e-05;   // 2*PI*FINT
   }

   public static double cof_hp1(double f0,double[] pnum,double[] pden)
   {
      return cof_xp1(IHIG,f0,pnum,pden);
   }

   public static double cof_df1(double[] pnum,double[] pden)
   {
      // Multiplies the differentiator's scale by pi/2: with f=pi*0.25, 0.5601 becomes about
      // 0.8798.
      return cof_xp1(IDIF,FDIF,pnum,pden)*Math.PI/2.0; 
   }

   public static double cof_ne2(double f0,double damp,double[] pnum2)
   {
      // Writes only a normalized second-order denominator into pnum2, which callers pass as their
      // denominator, and returns the unnormalized leading term 1+2*damp*f+f*f, at least 1 on
      // success and -1 on rejection; callers test it against 0.5. Example: f0=0.25, damp=0.7071,
      // blin false: f=0.7854, fsq=0.6169, ganz=2.7276, giving [1, -0.2809, 0.1856].
      double f,fip;       // cut-off frequency
      double fsq;         // squared cut-off frequency
      double ganz=-1.0  ;        // gain at zero (output)

      // With prewarping the upper frequency limit shrinks to 0.7*FMAX, i.e. 0.315.
      fip= blin ? 0.7 : 1.0;
      if( !( f0 < FMIN ) && !( f0 > FMAX*fip ) && !( damp < ALMN ) &&
          !( damp > ALMX ) && pnum2 instanceof double[] )
      {
         f=Math.PI*f0;
         if( blin )
         {
            f=Math.tan(f);
         }
         fsq=f*f;
         // f is reused to hold 2*damp*f, the middle term of the unnormalized denominator.
         f=f*2.0*damp;
         ganz=1.0+f+fsq;
         pnum2[0]= 1.0;
         pnum2[1]=2.0*(fsq-1.0)/ganz;
         pnum2[2]=(1.0-f+fsq)/ganz;
      }
      return ganz;
   }

   public static double cof_xp2(int ityp,double f0,double damp,double[] pnum3,double[] pden2)
   {
      // Lets cof_ne2 fill pden2, then chooses a numerator and turns the leading term into a
      // unit-gain scale. For low pass the normalized denominator sums to 4*fsq/ganz and [1,2,1] to
      // 4, so scaling by fsq/ganz gives gain 1 at variable value 1; with f0=0.25, damp=0.7071 that
      // is 0.6169/2.7276=0.2262.
      double ganz;                               // gain at zero (input)
      double f;                                  // cut-off frequency
      double fsq;                                // squared cut-off frequency
   
      // A null pnum3 short-circuits before pden2 is touched; a rejected frequency or damping makes
      // cof_ne2 return -1, below 0.5. The assignment inside the test keeps the leading term for
      // scaling.
      if( pnum3 instanceof double[] && !( ( ganz=cof_ne2(f0,damp,pden2) ) < 0.5 ) )
      {
         // f is recomputed because cof_ne2 does not return it.
         f=Math.PI*f0;
         if( blin )
         {
            f=Math.tan(f);
         }
         fsq=f*f;
         ganz=1.0/ganz;
         pnum3[0]= 1.0;
         if( ityp == ILOW || ityp == IGAL )
         {
            ganz=ganz*fsq;
            pnum3[1]= 2.0;
            pnum3[2]= 1.0;
         }
         else if( ityp == IHIG || ityp == ISEI )
         {
            // High pass and seismograph keep the scale 1/ganz: numerator and denominator both
            // evaluate to 4 and 4/ganz at variable value -1, so the gain there is 1.
            pnum3[1]=-2.0;
            pnum3[2]= 1.0;
         }
         else if( ityp == IBND )
         {
            // Band pass scales by 2*damp*f over the leading term, with numerator [1,0,-1].
            ganz=ganz*(2.0*damp*f);
            pnum3[1]= 0.0;
            pnum3[2]=-1.0;
         }
         else if( ityp == INOT )
         {
            // The notch numerator sums to 4*fsq/(1+fsq) at variable value 1, so scaling by
            // (1+fsq)/ganz matches the denominator sum 4*fsq/ganz there.
            ganz=ganz*(1.0+fsq);
            pnum3[2]= 1.0;
            pnum3[1]=-2.0*(1.0-fsq)/(1.0+fsq);
         }
         else
         {
            // Integrator, differentiator and unknown codes return -1 with pden2 already written.
            ganz=-1.0;      // everything else is not implemented
         }
      }
      else
      {
         ganz=-1.0      ;        // return error
      }
      return ganz;      
   }

   public static double cof_tp2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cof_xp2(ILOW,f0,damp,pnum3,pden2);
   }

   public static double cof_ga2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cof_xp2(IGAL,f0,damp,pnum3,pden2);
   }

   public static double cof_hp2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cof_xp2(IHIG,f0,damp,pnum3,pden2);
   }

   public static double cof_se2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cof_xp2(ISEI,f0,damp,pnum3,pden2);
   }

   public static double cof_bp2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cof_xp2(IBND,f0,damp,pnum3,pden2);
   }

   public static double cof_nt2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cof_xp2(INOT,f0,damp,pnum3,pden2);
   }

/*-----------------------------------------------------------------------------------------------------------*/
   public static double cof_bp4(double aoct,double sens,double f0,double damp,double[] pnum4,double[] pden4)
   {
      // Fourth-order band pass from second-order denominators at f0*aoct and f0/aoct and the
      // numerator [1,0,-1] taken twice, each pair combined through PolDbl.pol_mul with degree 2
      // operands. Returns (2*damp*f)^2*sens over the product of both leading terms, or -1 if sens
      // is not positive or an edge frequency or damp is rejected.
      double ganz=-1.0,
             gan0,gan2;      //              gain
      double f;              // cut-off frequency
      double[] pden={0.0,0.0,0.0}; // temporary denominator
   
      if( pnum4 instanceof double[] && sens > 0.0 )
      {
         // f0*aoct must itself pass cof_ne2's range check, so a large aoct can push it past FMAX;
         // if only the second edge fails, pden4 is already written.
         gan0=cof_ne2(f0*aoct,damp,pden4)   ;     // get denominator only
         if( gan0 > 0.5 )
         {
            gan2=cof_ne2(f0/aoct,damp,pden)   ;     // get denominator only
            if( gan2 > 0.5 )
            {
               // gan2 now holds the product of both leading terms, which divides the gain below.
               gan2=gan2*gan0;
               PolDbl.pol_mul(2,pden,2,pden4,pden4);
               f=Math.PI*f0;
               if( blin )
               {
                  f=Math.tan(f);
               }
               f=f*(2.0*damp);
               ganz=f*f*sens;
               ganz=ganz/gan2     ;   // ganz is gain at zero
               pnum4[0]= 1.0;
               // pden is reused as a second copy of [1,0,-1] once its denominator has been merged
               // into pden4.
               pden[0] = 1.0;
               pnum4[1]= 0.0;
               pden[1] = 0.0;
               pnum4[2]=-1.0;
               pden[2] =-1.0;
               PolDbl.pol_mul(2,pden,2,pnum4,pnum4);
            }
         }
      }
      pden=null;
      return ganz;      
   }

   public static double cof_nt4(double aoct,double f0,double damp,double[] pnum4,double[] pden4)
   {
      // Same two-edge denominator as cof_bp4, but with the notch numerator at f0 taken twice and
      // no sens factor, so the gain is (1+fsq)^2 over the product of both leading terms.
      double ganz=-1.0,
             gan2,gan4;      //              gain
      double f;              // cut-off frequency
      double[] pden={0.0,0.0,0.0};  // temporary denominator
   
      if( pnum4 instanceof double[] )
      {
         gan2=cof_ne2(f0*aoct,damp,pden4)   ;     // get denominator only
         if( gan2 > 0.5 )
         {
            gan4=cof_ne2(f0/aoct,damp,pden)  ;     // get denominator only
            if( gan4 > 0.5 )
            {
               gan4=gan4*gan2;
               PolDbl.pol_mul(2,pden,2,pden4,pden4);
               f=Math.PI*f0;
               if( blin )
               {
                  f=Math.tan(f);
               }
               // f now holds fsq; the middle numerator term matches cof_xp2's notch.
               f=f*f;
               ganz=(1.0+f)*(1.0+f)/gan4; // ganz is gain at zero
               pnum4[0]=  1.0;
               pnum4[1]=  -2.0*(1.0-f)/(1.0+f) ;
               pnum4[2]=  1.0;
               // The temporary array is overwritten with a copy of the notch numerator so it can
               // be combined with pnum4.
               pden[0] = pnum4[0];
               pden[1] = pnum4[1];
               pden[2] = pnum4[2];
               PolDbl.pol_mul(2,pden,2,pnum4,pnum4);
            }
         }
      }
      pden=null;
      return ganz;      
   }

/*----------- convert frequencies + alpha --------------------------------------------------------------------*/

   public static double f12_2al(double f1,double f2)
   {
      // Half the bandwidth over the geometric mean: f1=0.1, f2=0.4 gives 0.3*0.5/0.2=0.75.
      // Reversed edges give zero bandwidth and alpha 0.
      double df=Math.max(0.0,f2-f1);      // correct frequency range
      return df*0.5/Math.sqrt(f1*f2);     // get alpha
   }

   public static double f12_2fr(double f1,double f2)
   {
      return Math.sqrt(f1*f2);            // get geometric mean
   }
  
   public static double fal_2f1(double f,double al)
   {
      // Inverse of f12_2fr and f12_2al: for f=0.2, al=0.75 the factor al+sqrt(al*al+1) is 2.0, so
      // this gives 0.1 and fal_2f2 gives 0.4. Both clamp the same way, so f1*f2 equals the clamped
      // f squared.
      f =Math.max(FMIN,Math.min(FMAX,f)) ;  // correct frequency range
      al=Math.max(ALMN,Math.min(ALMX,al));  // correct alpha range
      return f/(al+Math.sqrt(al*al+1.0)) ;  // get low (transistion) frequency
   }

   public static double fal_2f2(double f,double al)
   {
      f =Math.max(FMIN,Math.min(FMAX,f)) ;        // correct frequency range
      al=Math.max(ALMN,Math.min(ALMX,al)) ;       // correct alpha range
      return f*(al+Math.sqrt(al*al+1.0)) ;  // get high (transistion) frequency
   }

/*-----------------------------------------------------------------------------------------------------------*/
/*--------------- REFERENCE functions ---------------------------------------------------------------------*/
/*-----------------------------------------------------------------------------------------------------------*/
// cff means coefficient functions for frequency reference
/*-----------------------------------------------------------------------------------------------------------*/

   public static double cff_xp1 (int ityp,double f0,double[] pnum,double[] pden)
   {
      // Reference first-order section with denominator [1, 1/f] and numerator [1,0] for low pass
      // and integrator or [0, 1/f] for high pass and differentiator. Returns 1 on success and -1
      // otherwise; blin and the pi factor play no part.
      double f,         // cut-off frequency
             corr=1.0;  // return value
   
      if( ( ( ityp == IINT || ityp == IDIF ) ||
            ( !( f0 < FMIN ) && !( f0 > FMAX ) ) ) &&
            pnum instanceof double[] && pden instanceof double[] )
      {
         if(      ityp == IINT ) f0 = FINT  ;  // default frequency for integration
         else if( ityp == IDIF ) f0 = FDIF  ;  // default frequency for differentiation
         f=f0         ;
         pden[0]= 1.0;
         pden[1]= 1.0/f;
         if( ityp == ILOW || ityp == IINT  )
         {
            pnum[0]= 1.0;
            pnum[1]= 0.0;
         }
         else if( ityp == IHIG || ityp == IDIF  )
         {
            pnum[0]=0.0;
            pnum[1]=pden[1];
         }
         else
         {
            // The -1 here leaves pden already written.
            corr=-1    ;        // evrything else is not implemented
         }
      }
      else
      {
         corr=-1    ;        // return error
      }
      return corr;      
   }

   public static double cff_tp1(double f0,double[] pnum,double[] pden)
   {
      return cff_xp1(ILOW,f0,pnum,pden);
   }

   public static double cff_in1(double[] pnum,double[] pden)
   {
      // cff_xp1 returns 1 on success, so this is 1/(2*pi*FINT), about 79577.5.
      return cff_xp1(IINT,FINT,pnum,pden)/1.2566370614359172e-05;   // 2*PI*FINT
   }

   public static double cff_hp1(double f0,double[] pnum,double[] pden)
   {
      return cff_xp1(IHIG,f0,pnum,pden);
   }

   public static double cff_df1(double[] pnum,double[] pden)
   {
      // Gives pi/2, about 1.5708, on success.
      return cff_xp1(IDIF,FDIF,pnum,pden)*Math.PI/2.0; 
   }

   public static double cff_ne2(double f0,double damp,double[] pnum2)
   {
      // Reference denominator [1, 2*damp/f, 1/f^2]: f0=0.25, damp=0.7071 gives [1, 5.657, 16]. fip
      // stays 1.0, so blin never narrows the range, and the return is 1 or -1.
      double f,fip=1.0;       // cut-off frequency
      double ganz=1.0  ;      // gain at zero (output)

      if( !( f0 < FMIN ) && !( f0 > FMAX*fip ) &&
          !( damp < ALMN ) && !( damp > ALMX ) && pnum2 instanceof double[] )
      {
         f=f0;
         pnum2[0]=1.0;
         pnum2[1]=2.0*damp/f;
         pnum2[2]=1.0/(f*f);
      }
      else ganz=-1.0 ;      // return error
      return ganz;
   }

   public static double cff_xp2(int ityp,double f0,double damp,double[] pnum3,double[] pden2)
   {
      // Each numerator copies terms of the denominator: low pass the constant 1, high pass the
      // squared term, band pass the middle term, notch both outer terms. The return is 1 on
      // success and -1 otherwise.
      double ganz;   // gain at zero (input)
   
      // A null pnum3 stops before pden2 is written; cff_ne2 returns only 1 or -1, so the 0.5 test
      // separates those two.
      if( pnum3 instanceof double[] && !( ( ganz=cff_ne2(f0,damp,pden2) ) < 0.5 ) )
      {
         if( ityp == ILOW || ityp == IGAL )
         {
            pnum3[0]=1.0;
            pnum3[1]=0.0;
            pnum3[2]=0.0;
         }
         else if( ityp == IHIG || ityp == ISEI )
         {
            pnum3[0]=0.0;
            pnum3[1]=0.0;
            pnum3[2]=pden2[2];
         }
         else if( ityp == IBND )
         {
            pnum3[0]=0.0;
            pnum3[1]=pden2[1];
            pnum3[2]=0.0;
         }
         else if( ityp == INOT )
         {
            pnum3[0]=1.0;
            pnum3[1]=0.0;
            pnum3[2]=pden2[2];
         }
         else
         {
            // pden2 is already filled when an unknown type returns -1.
            ganz=-1;      // everything else is not implemented
         }
      }
      else
      {
         ganz=-1;      // return error
      }
      return ganz;      
   }

   public static double cff_tp2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cff_xp2(ILOW,f0,damp,pnum3,pden2);
   }

   public static double cff_ga2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cff_xp2(IGAL,f0,damp,pnum3,pden2);
   }

   public static double cff_hp2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cff_xp2(IHIG,f0,damp,pnum3,pden2);
   }

   public static double cff_se2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cff_xp2(ISEI,f0,damp,pnum3,pden2);
   }

   public static double cff_bp2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cff_xp2(IBND,f0,damp,pnum3,pden2);
   }

   public static double cff_nt2(double f0,double damp,double[] pnum3,double[] pden2)
   {
      return cff_xp2(INOT,f0,damp,pnum3,pden2);
   }

/*-----------------------------------------------------------------------------------------------------------*/
   public static double cff_bp4(double aoct,double sens,double f0,double damp,double[] pnum4,double[] pden4)
   {
      // Two reference band-pass sections at f0*aoct and f0/aoct, with numerators and denominators
      // each combined through PolDbl.pol_mul into pnum4 and pden4. Because cff_bp2 returns 1 on
      // success, the result equals sens, e.g. 2.0 for sens=2.0; it is -1 if sens is not positive
      // or either edge is rejected.
      double ganz=-1.0,
             gan0,gan2;     //          gain
      double[] pnum={0.0,0.0,0.0},     // temporary numerator
                  pden={0.0,0.0,0.0};  // temporary denominator
   
      if( pnum4 instanceof double[] && sens > 0.0 )
      {
         // The first edge fills pnum4 and pden4 directly; pnum and pden take the second edge
         // before the merge.
         if( ( gan0=cff_bp2(f0*aoct,damp,pnum4,pden4) ) > 0.5 )
         {
            if( ( gan2=cff_bp2(f0/aoct,damp,pnum,pden) ) > 0.5 )
            {
               PolDbl.pol_mul(2,pnum,2,pnum4,pnum4);
               PolDbl.pol_mul(2,pden,2,pden4,pden4);
               ganz=gan0*(gan2*sens);
            }
         }
      }
      pnum=null;
      pden=null;
      return ganz;      
   }

   public static double cff_nt4(double aoct,double f0,double damp,double[] pnum4,double[] pden4)
   {
      // The denominator combines reference denominators at f0*aoct and f0/aoct, while the
      // numerator is written directly as the expansion [1, 0, 2/f0^2, 0, 1/f0^4], so pnum4 needs
      // five entries. Example: f0=0.1 gives [1, 0, 200, 0, 10000]. Returns 1 on success and -1
      // otherwise.
      double ganz=-1.0,
             gan2;     //          gain
      double[] pden={0.0,0.0,0.0};  // temporary denominator
   
      if( pnum4 instanceof double[] )
      {
         // gan2 serves both checks; only pass or fail matters, since cff_ne2 returns 1 or -1.
         if( ( gan2=cff_ne2(f0*aoct,damp,pden4  ) ) > 0.5 )
         {
            if( ( gan2=cff_ne2(f0/aoct,damp,pden)  ) > 0.5 )
            {
               PolDbl.pol_mul(2,pden,2,pden4,pden4);
               pnum4[0]= 1.0;
               pnum4[3]= 0.0;
               pnum4[1]= 0.0;
               // Order matters: pnum4[4] squares 1/f0^2 before pnum4[2] is doubled.
               pnum4[2]= 1.0/(f0*f0);
               pnum4[4]= pnum4[2]*pnum4[2];
               pnum4[2]= pnum4[2]*2.0;
               ganz=1.0;
            }
         }
      }
      pden=null;
      return ganz;      
   }

}
