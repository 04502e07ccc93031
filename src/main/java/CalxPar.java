/**
 * Holds the shared static settings of the CALEX iterative fit and reports on them: the iteration
 * controls, four global parameters and up to eight filters, each with a start value and a step
 * width that marks it free when positive. par_chk checks the free-parameter and filter counts and
 * the sample window, prints the start values, and sets ista to 1 only when every check passes.
 * dsp_gan runs only when CalxRnP.iini and ipar are set. It takes amplitude, period and damping
 * from CalxSub.varf or the start arrays, evaluates the transfer-function spline held by FctCal,
 * and prints acceleration, velocity and displacement gains with the frequency or band where each
 * applies.
 */
public class CalxPar {
    // Iteration parameter :
    static final boolean ITST = false;
    /**
     * Upper bound for nvar; par_chk rejects any nvar outside 1..MVAR.
     */
    static final int  MVAR = 12;
    static double tlwp = 0.5;

    /**
     * nvar must equal the number of free parameters found, and npl1 and npl2 (first- and
     * second-order filter counts) must add up to nflt.
     */
    static int nvar = 4, m0 = 0, npl1 = 0, npl2 = 1, mxit = 60;
    static double elim = 0.00001, plim = 0.001;

    /**
     * Sample window: a jsmp of 0 leaves the end open, otherwise it needs at least 100 samples, so
     * ismp 8 requires jsmp of at least 107.
     */
    static int    ismp=8,jsmp=0,mend=5;

    // Global parameter :
    static final  int  MGLB=4;
    static  String[]  cnmg={"amp","del","sub","til"};
    /**
     * Start values of the globals named in cnmg; a positive rhog entry makes that global free and
     * counts it toward nvar.
     */
    static  double[]  glob={ 5.0 , 0.0 , 0.0 , 0.0 };
    static  double[]  rhog={ 1.0 , 1.0 , 0.0 , 0.0 };

    // Filter parameter :
    static final  int  MFLT=8;
    /**
     * Only the first nflt entries are read; a type must be lp1 or hp1 (first order) or lp2, bp2 or
     * hp2 (second order).
     */
    static  String[]  ctyp={"bp2","","","","","","",""};
    static  double[]  tper={ 120.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    static  double[]  rhop={  10.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    /**
     * damp and rhod are only used for second-order filters.
     */
    static  double[]  damp={  0.60, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    static  double[]  rhod={  0.10, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    static  int       nflt=1;

    static  String    cdma="";
    
    static  int  ista=0;
    
    /**
     * System type codes held in ityp; dsp_gan treats JVEL, JSTV and JSTS as velocity systems.
     */
    static  final int  JDIR=0,JDSP=1,JVEL=2,JGAL=3,JSTV=4,JSTS=5;
    /**
     * Stage codes for the gain loops, which step downward from IACC through IVEL to IDSP.
     */
    static  final int  IDSP=1,IVEL=2,IACC=3;
    
    static  String  csys="UNDEF";
    
    /**
     * The i-indices point into glob (iamp) or tper/damp, and the k-indices point into CalxSub.varf
     * and take precedence; -1 means unused.
     */
    static  int     ityp=-1,iamp=0,iprs=0,idms=0,iprg=-1,idmg=-1;
    static  int     kamp=0,kprs=2,kdms=3,kprg=-1,kdmg=-1;
    
    static  SplXfr  splx=null;
    
    static boolean par_chk()
    // ----------------------------------------------------------
    // Ueberpruefe Parameter, 
    //  = true  : o.k. 
    //  = false : Fehler
    // ----------------------------------------------------------
    { int  mv=0,nf1=0,nf2=0,kf,k;
      double  dmax;
      // Cleared first, so a failed check always leaves ista at 0.
      ista=0;
      String  out="\nCALEX PARAM\n\n"
                  +"control parameters for the iteration :\n"
                  +"nvar   m0  npl1  npl2  mxit      elim      plim      tlwp\n"
                  +"(  m   m0    m1    m2 maxit       qac     finac     alias )\n"
                  +FmtNum.fmt_int(nvar,4,0)
                  +FmtNum.fmt_int(m0  ,5,0)
                  +FmtNum.fmt_int(npl1,6,0)
                  +FmtNum.fmt_int(npl2,6,0)
                  +FmtNum.fmt_int(mxit,6,0)
                  +FmtNum.fmt_dbl(elim,10,6,0)
                  +FmtNum.fmt_dbl(plim,10,6,0)
                  +FmtNum.fmt_dbl(tlwp,10
                               ,(dmax=Math.abs(tlwp))<9.9999995?6:dmax<99.999995?5:4,0);
      FmtNum.mes_out(out);
      String  chk="\nPARAM CHECK : ";
      // freien Parameter zaehlen, Filter-Typ pruefen :
      for( k=0; k<MGLB; k++ ) if( rhog[k]>0.0 ) mv++;
      for( kf=0; kf<nflt; kf++ )
      { if( rhop[kf]>0.0 ) mv++;
        if(      ctyp[kf].equals("lp1")
              || ctyp[kf].equals("hp1"))
        { nf1++;
        }
        else if( ctyp[kf].equals("lp2")
              || ctyp[kf].equals("bp2")
              || ctyp[kf].equals("hp2"))
        { nf2++;
          if( rhod[kf]>0.0 ) mv++;
        }
        else
        { FmtNum.mes_out(chk+"!!! FILT "+(kf+1)+"  TYPE "+ctyp[kf]+"  UNDEFINED  !!!" );
          // An unknown type aborts before the count checks, so counts are only compared for valid
          // filters.
          return false;
        }
      }
      // Plausibilitaetstest :
      if     ( mv!=nvar
              || nvar<1 || nvar>MVAR )
      { FmtNum.mes_out(chk+"!!! N_Var = "+nvar+" / Max = "+MVAR
                   +"   found : "+mv+" !!!");
        return false;
      }
      else if(  nf1!=npl1 || nf2!=npl2
         || (npl1+npl2)!=nflt )
      { FmtNum.mes_out(chk+"!!! N_Flt/Pl1/Pl2 "+nflt+" / "+npl1+" / "+npl2+"  found : "
                +(nf1+nf2)+" / "+nf1+" / "+nf2+" !!!");
        return false;
      }
      ismp=Math.max(0,ismp);
      // The window must span jsmp-ismp+1 >= 100 samples; for example ismp 8 with jsmp 50 gives 43
      // and fails.
      if( ismp<0 || jsmp<0 ||(jsmp>0 && jsmp<ismp+99) )
      { FmtNum.mes_out(chk+"!!! I/J_Smp "+ismp+" / "+jsmp+" => N_Smp "+
                                ((jsmp-ismp+1))+"  Min 100 !!!");
        return false;
      }
      out="start parameters :";
      for( kf=0; kf<MGLB; kf++ )
        out=out+"\n   "+cnmg[kf]+FmtNum.fmt_dbl(glob[kf],12,3,0)
                        +FmtNum.fmt_dbl(rhog[kf],12,3,0);
      FmtNum.mes_out(out);
      for( kf=0; kf<nflt; kf++ )
      { out="   "+ctyp[kf]+" :\n   per"+FmtNum.fmt_dbl(tper[kf],12,3,0)
                     +FmtNum.fmt_dbl(rhop[kf],12,3,0)+"   "+ctyp[kf];
        // Reads the order from the third character; only second-order filters also print damping,
        // and every accepted type has exactly three characters.
        if( ctyp[kf].substring(2).equals("2") )
          out=out+"\n   dmp"+FmtNum.fmt_dbl(damp[kf],12,3,0)
                            +FmtNum.fmt_dbl(rhod[kf],12,3,0)+"   "+ctyp[kf];
        FmtNum.mes_out(out);
      }
      // Reached only when all checks passed.
      ista=1;
      return true;
    }

    public static void dsp_gan()
    // ----------------------------------------------------------
    // Ausdruck Vergroesserung aus Uebertragungsfunktion :
    //   CALEX TransFunction Ausgabe
    // ----------------------------------------------------------
    { String  out,ext,acc,vel,dsp;
      double  xxx,per_v,frq_s,dmp_s,frq_g=-1.,dmp_g,frq,gan,omg;
      double  per_a=-1.,per_g=-1.,per_s=-1.,g_1=-1.,g_2=-1.,g_3=-1.;
      boolean lax,lam,lper;
      int     it,ip,nd;
      CmxDbl  cx;
      // Without initialisation, set parameters and a known system type there is nothing to
      // evaluate.
      if( !(CalxRnP.iini && CalxRnP.ipar && ityp>=JDIR) )
      { out="\nSys = "+csys+" : !!! GAIN = UNDEF !!!" ;
        FmtNum.mes_out(out);
        return;
      }
      lax=csys.equals("KIRNOS");
      // Amplitude comes from the fitted value if kamp >= 0, else from the start value, else 1;
      // period and damping follow the same order, with -1 when neither index is set.
      xxx=kamp>=0?CalxSub.varf[kamp]:iamp>=0?glob[iamp]:1.;
      per_v=kprs>=0?CalxSub.varf[kprs]:iprs>=0?tper[iprs]:-1.;
      // With the defaults (kprs 2) this is 1/varf[2]. Despite their names, per_a, per_g and per_s
      // hold frequencies from here on.
      frq_s=1./per_v;
      dmp_s=kdms>=0?CalxSub.varf[kdms]:idms>=0?damp[idms]:-1.;
      if( ityp==JGAL )
      { frq_g=1./(kprg>=0?CalxSub.varf[kprg]:iprg>=0?tper[iprg]:-1.);
        dmp_g=kdmg>=0?CalxSub.varf[kdmg]:idmg>=0?damp[idmg]:-1.;
      }
      out="\n"+(ityp!=JVEL&&ityp!=JSTV&&ityp!=JSTS?"SYST":"SEIS")+" = "+csys+" : Amp + Per + Dmp ( Seis"
             +(ityp==JGAL?" + Galv":"")+" )"
        +(CalxSub.icnv?"":"   ! not converged !");
      splx=FctCal.splx_clx;
      // The output is UNDEF if the galvanometer frequency is missing, the spline is not ready, or
      // the lowest three bits of its ista are not all set.
      if( ( ityp==JGAL && frq_g<0.) || !FctCal.ispl_clx   || !(splx instanceof SplXfr)
           || (splx.ista&7)!=7
        )
      { FmtNum.mes_out(out+"UNDEF");
        return;
      }
      // Richter-Faktoren aus Eigenfrequenz :
      if( ityp==JDIR )
      { per_a=frq_s/(csys.equals("WOOD-AND")?5.:8.);
        per_g=frq_s;
        per_s=frq_s*(csys.equals("WOOD-AND")?5.:8.);
        omg=2*Math.PI*frq_s;
        g_3=xxx;
        // Gives displacement gain omega^2*amp and velocity gain omega*amp/(2*damping);
        // acceleration gain is the amplitude itself.
        g_1=omg*omg*xxx;
        g_2=0.5*omg*g_3/dmp_s;
      }
      else if( ityp!=JVEL && ityp!=JSTV && ityp!=JSTS )
      { if( ityp==JGAL )
        { if( csys.equals("WWSSN_SP") || csys.equals("DEMO_SP") )
          { per_a=Math.sqrt(frq_s*frq_g);
            per_g=per_a;
            per_s=per_a;
          }
          else if( csys.equals("WWSSN_LP") || csys.equals("DEMO_LP")
                || csys.equals("BENIOFF_LP")
                || csys.equals("GALITZIN") )
          { per_a=frq_g;
            per_g=Math.sqrt(frq_s*frq_g);
            per_s=frq_s;
          }
          else
          { per_g=frq_s;
            per_a=frq_s;
            // KIRNOS starts its displacement stage at half the galvanometer frequency.
            per_s=frq_g*(lax?.5:1.);
          }
        }
      }
      else
      { per_a=frq_s;
        per_g=2*frq_s;
        g_3=0.5*xxx/dmp_s;
        g_2=xxx*(2*Math.PI*frq_s);
      }
      // Max. Suche in der Uebertragungsfunktion (quadratische Interpolation) :
      if( ityp==JGAL )
      { it=IACC;
        frq=per_a;
        while( it>=IDSP )
        { omg=2*Math.PI*frq;
          gan=-1.;
          if( (cx=splx.spl_cmx(frq)) instanceof CmxDbl )
            gan=cx.cmx_abs()*splx.afac*(it==IVEL?omg:(it==IDSP?omg*omg:1.));
          if( gan<=0. )
          { FmtNum.mes_out(out+"UNDEF");
            return;
          }
          // For KIRNOS the displacement stage keeps its start frequency without searching.
          if( !lax || it!=IDSP )
          { double  fac,dlt,frq_max,frq_min,frq_h,gan_h,frq_l,gan_l;
            // The search starts with neighbours a factor sqrt(2) apart and stays within a factor
            // of 5 of the start frequency.
            dlt=fac=Math.sqrt(2.);
            frq_max=frq*5.;
            frq_min=frq/5.;
            omg=2*Math.PI*(frq_h=frq*fac);
            gan_h=-1.;
            if( (cx=splx.spl_cmx(frq_h)) instanceof CmxDbl )
              gan_h=cx.cmx_abs()*splx.afac*(it==IVEL?omg:(it==IDSP?omg*omg:1.));
            if( gan_h<=0. )
            { FmtNum.mes_out(out+"UNDEF");
              return;
            }
            omg=2*Math.PI*(frq_l=frq/fac);
            gan_l=-1.;
            if( (cx=splx.spl_cmx(frq_l)) instanceof CmxDbl )
              gan_l=cx.cmx_abs()*splx.afac*(it==IVEL?omg:(it==IDSP?omg*omg:1.));
            if( gan_l<=0. )
            { FmtNum.mes_out(out+"UNDEF");
              return;
            }
            ip=0;
            // Stops when the centre is the highest point and within 0.1% of the lower neighbour,
            // the last step was under 0.001 of a step, the factor falls below 1.001, or the
            // frequency leaves its range.
            while( !(gan>=Math.max(gan_h,gan_l) && gan<=1.001*Math.min(gan_h,gan_l)
                     || Math.abs(dlt)<0.001)
                   && fac>=1.001 && frq<frq_max && frq>frq_min )
            { if( gan_h>gan )
              { frq_l=frq;
                gan_l=gan;
                frq=frq_h;
                gan=gan_h;
                omg=2*Math.PI*(frq_h=frq*fac);
                gan_h=-1.;
                if( (cx=splx.spl_cmx(frq_h)) instanceof CmxDbl )
                  gan_h=cx.cmx_abs()*splx.afac*(it==IVEL?omg:(it==IDSP?omg*omg:1.));
                if( gan_h<=0. )
                { FmtNum.mes_out(out+"UNDEF");
                  return;
                }
              }
              else if( gan_l>gan )
              { frq_h=frq;
                gan_h=gan;
                frq=frq_l;
                gan=gan_l;
                omg=2*Math.PI*(frq_l=frq/fac);
                gan_l=-1.;
                if( (cx=splx.spl_cmx(frq_l)) instanceof CmxDbl )
                  gan_l=cx.cmx_abs()*splx.afac*(it==IVEL?omg:(it==IDSP?omg*omg:1.));
                if( gan_l<=0. )
                { FmtNum.mes_out(out+"UNDEF");
                  return;
                }
              }
              else
              { dlt=0.5*(gan_l-gan_h)/(gan_h-2.*gan+gan_l);
                frq*=Math.pow(fac,dlt);
                // Halves the log step, so each interpolation refines the bracket.
                fac=Math.sqrt(fac);
                omg=2*Math.PI*frq;
                gan=-1.;
                if( (cx=splx.spl_cmx(frq)) instanceof CmxDbl )
                  gan=cx.cmx_abs()*splx.afac*(it==IVEL?omg:(it==IDSP?omg*omg:1.));
                if( gan<=0. )
                { FmtNum.mes_out(out+"UNDEF");
                  return;
                }
                omg=2*Math.PI*(frq_h=frq*fac);
                gan_h=-1.;
                if( (cx=splx.spl_cmx(frq_h)) instanceof CmxDbl )
                  gan_h=cx.cmx_abs()*splx.afac*(it==IVEL?omg:(it==IDSP?omg*omg:1.));
                if( gan_h<=0. )
                { FmtNum.mes_out(out+"UNDEF");
                  return;
                }
                omg=2*Math.PI*(frq_l=frq/fac);
                gan_l=-1.;
                if( (cx=splx.spl_cmx(frq_l)) instanceof CmxDbl )
                  gan_l=cx.cmx_abs()*splx.afac*(it==IVEL?omg:(it==IDSP?omg*omg:1.));
                if( gan_l<=0. )
                { FmtNum.mes_out(out+"UNDEF");
                  return;
                }
              }
              ip++;
            }
          }
          // Results are stored per stage and the next search starts from that stage's preset
          // frequency: acceleration, then velocity at per_g, then displacement at per_s.
          if( it==IACC )
          { per_a=frq;
            g_3=gan;
            if( ityp!=JSTV && ityp!=JVEL )
            { it=IVEL;
              frq=per_g;
              continue;
            }
            break;
          }
          if( it!=IVEL )
          { per_s=frq;
            g_1=gan;
            break;
          }
          per_g=frq;
          g_2=gan;
          it=IDSP;
          frq=per_s;
        }
      }
      // Vergroesserungsdaten ausgeben
      lam=Math.max(g_3,Math.max(g_2,g_1))>=3.e3;
      acc="\n=> "+(ityp==JDIR?"const":"  max")+" ACC GAIN = ";
      vel="\n=> "+(ityp!=JSTS&&ityp!=JSTV&&ityp!=JVEL&&!csys.equals("BENIOFF_LP")?"  max":"const")+" VEL GAIN = ";
      dsp="\n=> "+(ityp!=JDIR&&!lax?"  max":"const")+" DSP GAIN = ";
      it=IACC;
      frq=per_a; gan=g_3;
      while( it>=IDSP )
      { if     ( gan> 1.e6) ext=         FmtNum.fmt_dbl(gan/1.e6,6,gan/1.e6<10.?2:(gan/1.e6<100.?1:0),0)+"E+06";
        else if( gan>=3.e3) ext=         FmtNum.fmt_dbl(gan/1.e3,6,gan/1.e3<10.?2:(gan/1.e3<100.?1:0),0)+"E+03";
        else                ext=         FmtNum.fmt_dbl(gan,6,gan<1.?3:(gan<10.?2:(gan<100.?1:0)),0)+(lam?"    ":"");
        // Frequencies below 1 Hz are printed as periods, e.g. 0.05 Hz becomes T = 20.0 [s], with
        // nd giving 0, 1 or 2 decimals by size.
        if( (lper=frq<1.) )  frq=1./frq;
        nd=frq>=99.5?0:(frq>=9.95?1:2);
        if( it==IACC )
        { acc=acc+ext+(ityp!=JDIR&&ityp!=JGAL?" [Vs^2/m]":" [s^2]")+"  ( "
               +(ityp==JDIR?(lper?"T > ":"F < "):(lper?"T = ":"F = "))
               +FmtNum.fmt_dbl(frq,4,nd,0)
               +(lper?" [s] ":" [Hz]")+" )";
          it=IVEL;
          frq=per_g;
          gan=g_2;
          continue;
        }
        if( it!=IVEL )
        { dsp=dsp+ext+" [-]    ( "
               +(ityp==JDIR?(lper?"T < ":"F > ")+FmtNum.fmt_dbl(frq,4,nd,0)
                 :lax?FmtNum.fmt_dbl(frq/4.5,4,nd,0)+(lper?" [s] < T < ":" [Hz] < F < ")
                      +FmtNum.fmt_dbl(frq*4.5,4,nd-1,0)
                 :(lper?"T = ":"F = ")+FmtNum.fmt_dbl(frq,4,nd,0))
               +(lper?" [s] ":" [Hz]")+" )";
          break;
        }
        vel=vel+ext+(ityp!=JDIR&&ityp!=JGAL?" [Vs/m]  ":" [s]  ")+"  ( "
             +(ityp!=JSTV&&ityp!=JSTS&&ityp!=JVEL
               ?(csys.equals("BENIOFF_LP")
                 ?FmtNum.fmt_dbl(frq/2.,4,nd,0)+(lper?" [s] < T < ":" [Hz] < F < ")
                  +FmtNum.fmt_dbl(frq*2.,4,nd-1,0)
                 :(lper?"T = ":"F = ")+FmtNum.fmt_dbl(frq,4,nd,0))
               :(lper?"T < ":"F > ")+FmtNum.fmt_dbl(frq,4,nd,0))
             +(lper?" [s] ":" [Hz]")+" )";
        // Velocity systems end after the velocity line because g_1 is never set for them.
        if( ityp==JSTV||ityp==JSTS||ityp==JVEL )
        { dsp=dsp+"  N/A";
          break;
        }
        it=IDSP;
        frq=per_s;
        gan=g_1;
      }
      // Header and all three gain lines go out as one message.
      FmtNum.mes_out(out+acc+vel+dsp);
    }

}
