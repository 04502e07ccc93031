/**
 * Calibration parameter set for one sensor. Index constants map rpar/cpar slots; each slot has a
 * bit in mskp used across the input mask mski, the display mask mskd and the validity mask ista.
 */
public class TsgPar{
  static final boolean ITST=false;  
  static final String cnmt[]=TsgDim.cnmt;
  static final String ctpt[]=TsgDim.ctpt;
  static final String cprt[]=TsgDim.cprt;
  static final int mskp[]=TsgDim.mskp;
  static final double rpmn[]=TsgDim.rpmn;
  static final double rpmx[]=TsgDim.rpmx;
  static final int npar=TsgDim.npar;
  static final int ISRC=0;
  static final int ICDR=1;
  static final int IAL0=2;
  static final int IALM=4;
  static final int IALP=3;
  static final int IDMP=5;
  static final int IEXT=6;

  static final int MSKR=TsgDim.MSKR;
  static final int MSIC=TsgDim.MSIC;
  static final int MSIS=TsgDim.MSIS;
  static final int MSUC=TsgDim.MSUC;
  static final int MSUS=TsgDim.MSUS;
  static final int MSCC=TsgDim.MSCC;
  static final int MSCS=TsgDim.MSCS;
  static final int MSCM=TsgDim.MSCM;
  static final int MSIA=TsgDim.MSIA;

  /**
   * Shared by every instance; dbl_dec overwrites it on each decode.
   */
  static Double dval=new Double(0.);

  int imod,msku,mski,mskd,ista;
  /**
   * One extra slot so loops up to npar stay in bounds.
   */
  double rpar[]=new double[npar+1];
  String cpar[]=new String[npar+1],cnam,ctyp,cerr;
  boolean ichk,isgm;
  double rsgm;
  static String cdim_tab[]={"[Ohm]","[kOhm]","[MOhm]"};

  

  public TsgPar(int nm,
		      double src,             //sensor source current
		      double cdr,             //cable conductor resistance
		      double al0,             //leakage impedance p=0
		      double alp              //leakage impedance p=1
		      )
  {
    // par_ini must run first: it clears masks and sets ichk false, so the setters below store
    // values without checking until the single par_chk at the end.
    par_ini(nm);
    src_set(src);
    cdr_set(cdr);
    al0_set(al0);
    alp_set(alp);
    ichk=true;
    par_chk();
  }
  
 public TsgPar(int nm,
		      double src,             //sensor source current
		      double dmp              //cable damping
		      )
  { 
    par_ini(nm);
    src_set(src);
    dmp_set(dmp);
    ichk=true;
    par_chk();
  }

  private void par_ini(int nm){
    mskd=0;
    msku=0;
    mski=0;
    ista=0;
    imod=0;
    // Only model numbers 1 and 2 index the name tables; anything else gets placeholder names.
    int m=(nm==1||nm==2)?nm:0;
    cnam=(m==0)?"????":cnmt[m-1];
    ctyp=(m==0)?"_?":ctpt[m-1];
    for (int k=0;k<=npar;k++){
      // -1 marks a slot as unset; the decoders also treat results below -0.5 as failures.
      rpar[k]=-1.;
      cpar[k]="UNDEF";
    }
    ichk=false;
  }

  public void par_enc(int idx)
  {
    // Indices outside 0..npar are ignored.
    if(idx<0||idx>npar)return;
    cpar[idx]=TsgDim.val_enc(mskp[idx]&MSKR,rpar[idx]);
  }

  
  public int par_chk()
  //Evaluate validity of cal parameter set
  {
    ista=0;
    int mskErr=0;
    isgm=false;
    rsgm=0.;

    cerr=" ";

    // Coax (imod 1) and twisted (imod 2) replace the user mask; with no mode yet, only the source
    // bit is added to it.
    msku=(imod==1)?MSUC:(imod==2)?MSUS:msku|mskp[0];
    // Display bits not in the user mask are dropped.
    mskd&=msku;

    int ix;
    
//***** SRC
    ix=0;
    if((mski&mskp[ix])!=0){  //source
      mskd|=mskp[ix];
      if(rpar[ix]>=rpmn[ix]&&
	 rpar[ix]<=rpmx[ix]
	 )ista|=mskp[ix];
    }
    
//-------------------------------
    if(imod==1){   //coax
//***** CDR
    ix=1;
    if((mski&mskp[ix])!=0){  //conductor re
      mskd|=mskp[ix];
      if(rpar[ix]>=rpmn[ix]&&
	 rpar[ix]<=rpmx[ix]
	 )ista|=mskp[ix];
    }

//***** AL0
    ix=2;
    if((mski&mskp[ix])!=0){
      mskd|=mskp[ix];
      if(rpar[ix]>=rpmn[ix]&&
	 rpar[ix]<=rpmx[ix]
	 )ista|=mskp[ix];
    }

//***** ALM
      ix=4;
      mskd|=mskp[ix];
      if((ista&MSCM)==MSCM){
	// Derived limit, e.g. al0=100, cdr=50, src=0.5 gives 100+50/0.5=200, capped at its maximum.
	// Divides by src, so it runs only when the MSCM bits are valid.
	rpar[ix]=Math.min(rpmx[ix],rpar[2]+rpar[1]/rpar[0]);
	if(rpar[ix]>=rpmn[ix])ista|=mskp[ix];
      }
      else{
	mskErr|=mskp[ix];
	cpar[ix]="UNDEF";
      }

//***** ALP
    ix=3;
    if((mski&mskp[ix])!=0){  //alp above al0, at most alm
      mskd|=mskp[ix];
      // alp must be at least 0.01 above al0 and at most the derived alm, so alm has to be computed
      // before this check.
      if((ista&mskp[4])!=0&&
	 rpar[ix]>=rpar[2]+0.01&&
	 rpar[ix]<=Math.min(rpar[4],rpmx[ix])
	 )ista|=mskp[ix];
    }

//***** DMP
    ix=5;
    mskd|=mskp[ix];
    if((ista&MSCC)==MSCC){				   //mask for main cal params 
      // dmp = cdr/(alp-al0); the check at 149 keeps the denominator at least 0.01.
      rpar[ix]=rpar[1]/(rpar[3]-rpar[2]); 
      //*** check position of damping dist for given mutual sigma
      if(rpar[0]>=rpar[ix]*TsgDim.bmin&&
	 rpar[0]<=rpar[ix]*TsgDim.bmax
	 ){
	ista|=mskp[ix];
	// Relative spread of al0 to alp, e.g. al0=100, alp=200 gives 0.5.
	rsgm=1.0-rpar[2]/rpar[3];
	isgm=true;
      }
	else{
	  cerr=cnam+" ! CHECK PARAM INP !";
	}
    }
    else{
      mskErr|=mskp[ix];
      cpar[ix]="UNDEF";
      if((ista&MSCC)!=MSCC){
	cerr="! CHECK :";
	if((ista&mskp[0])==0)cerr+="  "+cprt[0]+ctyp;
	if((ista&mskp[1])==0)cerr+="  "+cprt[1]+ctyp;
	if((ista&mskp[2])==0)cerr+="  "+cprt[2]+ctyp;
	if((ista&mskp[3])==0)cerr+="  "+cprt[3]+ctyp;
	cerr+=" !";
      }
    }
  }

//-------------------------------
  else if(imod==2){   //twist
  
//***** DMP
      ix=5;
      if((mski&mskp[ix])!=0){   
	mskd|=mskp[ix];
	// With a valid source, damping is checked against source via bmin/bmax; without one, only its
	// own range counts.
	if(((ista&mskp[ISRC])!=0&&               //source available
	  rpar[ISRC]>=TsgDim.bmin*rpar[ix]&&
	  rpar[ISRC]<=TsgDim.bmax*rpar[ix]) ||
	   ((ista&mskp[ISRC])==0&&               //no source: range check only
	    rpar[ix]>=rpmn[ix]&&
	    rpar[ix]<=rpmx[ix]                 
	  ))ista|=mskp[ix];
      }

      if((ista&MSCS)!=MSCS){				   //mask for main cal params 
	cerr="! CHECK :";
	if((ista&mskp[0])==0)cerr+="  "+cprt[0]+ctyp;
	if((ista&mskp[5])==0)cerr+="  "+cprt[5]+ctyp;
	cerr+=" !";
      }

    }
  else{
    cerr=cnam+" ! CHECK PARAM INP !";
  }
  

   // Encodes only displayed parameters that were not flagged as errors, so those stay "UNDEF".
   for(ix=0;ix<npar;ix++)if((mskd&mskp[ix])!=0&&(mskErr&mskp[ix])==0)par_enc(ix);

   return ista;
  }

  
  public int par_set(int skm, double vlu)
      //set cal param from double
  {
    int idx;
    // Slots 4 and 6 are derived and cannot be set; the mask must match exactly one parameter bit.
    int mk=skm&MSIA&~(mskp[4]|mskp[6]);
    for(idx=0;idx<npar;idx++)if(mk==mskp[idx])break;

    if(idx<npar){
      rpar[idx]=vlu;
      mski|=mskp[idx]; 
      mskd|=mskp[idx];
      // Setting any parameter except the source fixes the mode from the input group bits.
      if(idx!=0)imod=((mk&MSIC)!=0?1:(mk&MSIS)!=0?2:0);
      // Recheck only after construction has finished.
      if(ichk)par_chk();
    } 
    else cerr=cnam+" ! PAR SET : CAL PAR ERR !";
    return ista;
  }

  public int src_set(double vlu)
  //set src from double
  {
    return par_set(mskp[0],vlu);
  }

  public int cdr_set(double vlu)
  //set cdr from double
  {
    return par_set(mskp[1],vlu);
  }

  public int al0_set(double vlu)
  //set al0 from double
  {
    return par_set(mskp[2],vlu);
  }

  public int alp_set(double vlu)
  //set alp from double
  {
    return par_set(mskp[3],vlu);
  }

  public int dmp_set(double vlu)
  //set dmp from double
  {
    return par_set(mskp[5],vlu);
  }

// DECODER
  private double dbl_dec(String str)
  //Decode double from string
  {
    double rslt=-1.;
    cerr=" ";
     if(str instanceof String&&str.trim().length()>0){
      try{
	dval=Double.valueOf(str.trim());
	rslt=dval.doubleValue();
      }
      catch(NumberFormatException nex){
	cerr="! DECODE ERR : |"+str.trim()+"| !";
	rslt=-1.;
      }
    }
     else cerr="! DEC CAL PAR ERR !";
    return rslt;
  }

  
  public double res_dec(String str)
  //Decode double res [Ohm] from string
  {
    int ofs=0;
    double mlt=1.;
    double rslt=-1.;
    if(str instanceof String&&str.trim().length()>0){
      // An M or K after the first character scales the number; "M" is tested first, so it wins
      // when both appear.
      if((ofs=str.trim().toUpperCase().indexOf("M"))>0)mlt=1.e+6;
      else if((ofs=str.trim().toUpperCase().indexOf("K"))>0)mlt=1.e+3;
      
      if(ofs>0)str=str.trim().substring(0,ofs).trim();
      // Negative results mark failure, so valid inputs must be non-negative.
      if((rslt=dbl_dec(str))>-0.5)rslt*=mlt;
    }
    else cerr="! DEC CAL PAR ERR !";
    return rslt;
  }

  //***** Decoder

  public int par_dec(int skm, String str){
  //decode cal param from given string
    int idx;
    // Unlike par_set, MSIA is not applied here; par_set applies it when storing.
    int mk=skm&~(mskp[4]|mskp[6]);
    for(idx=0;idx<npar;idx++){
      if(mk==mskp[idx])break;
    }
    if(idx>=npar){
      // A rejected or undecodable input removes the parameter from the input and display masks,
      // and par_chk then drops it and the values derived from it from the valid ones (ista).
      mski&=~mk; 
      mskd&=~mk;
      if(ichk)par_chk();
      cerr=cnam+" : ! PAR DEC : CAL PAR ERR !";
    }
    else{
      double sscr=-1;
      if((mk&MSKR)!=0&&(sscr=res_dec(str))>-0.5||         //RPAR
	 (mk&MSKR)==0&&(sscr=dbl_dec(str))>-0.5           //all other
	 )par_set(mk,sscr);
      else{
	mski&=~mk; 
	mskd&=~mk;
	cpar[idx]="UNDEF";
	rpar[idx]=-1.;
	String cdec=cerr;
	if(ichk)par_chk();
	// Drops the leading character of the decoder's message.
	cerr="! DEC "+cprt[idx]+ctyp+" "+cdec.substring(1);
      }
    }
    return ista;

  }

  public int src_dec(String str){
  //decode src from given string
    return par_dec(mskp[0],str);
  }

  public int cdr_dec(String str){
  //decode cdr from given string
    return par_dec(mskp[1],str);
  }

  public int al0_dec(String str){
  //decode al0 from given string
    return par_dec(mskp[2],str);
  }

  public int alp_dec(String str){
  //decode alp from given string
    return par_dec(mskp[3],str);
  }

  public int dmp_dec(String str){
  //decode dmp from given string
    return par_dec(mskp[5],str);
  }
}
