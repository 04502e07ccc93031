public class CmxDbl {
  static final double PI_180 = 180./Math.PI;
  static final int MFFT      = 131072;   //  131072=2**17
  static double phsv = 0.;   //  previous complex phase value
  public  double real = 0.;  //  real part of complex number
  public  double imag = 0.;  //  imag part of complex number
//  ----------------------------------------------------------------------
//  int fft_fwd(n,z);      //  1D forward FFT
//  int fft_bwd(n,z);      //  1D backward FFT
//  ----------------------------------------------------------------------
  public CmxDbl() {                  //  constructor
    }
  public CmxDbl(              //  constructor
      double r,               //  input: real part
      double i) {             //  input: imag part
    real = r;
    imag = i;
    }
  public CmxDbl(CmxDbl zi) {                //  copy constructor
    // A null argument gives 0+0i instead of an exception.
    if(zi instanceof CmxDbl) {
      real = zi.real;
      imag = zi.imag;
    } else {
      real = imag = 0.;
    }
  }
//  ----------------------------------------------------------------------
  public CmxDbl cmx_set(      //  set complex number :z=(qx,qy)
      double qx,              //  input: real part
      double qy) {            //  input: imag part
    real = qx;
    imag = qy;
    return this;
    }
  public CmxDbl cmx_cpy(      //  copy complex number :this=zi
      CmxDbl zi) {              //  input: from complex number
    // These methods return null, not an exception, for a null argument and leave this unchanged.
    if(!(zi instanceof CmxDbl)) return null;
    real = zi.real;
    imag = zi.imag;
    return this;
  }
  public CmxDbl cmx_add(      //  add complex number :this=(zi+zj)
      CmxDbl zi,              //  input: complex number i
      CmxDbl zj) {            //  input: complex number j
    if(!(zi instanceof CmxDbl) ||
       !(zj instanceof CmxDbl)) return null;
    real = zi.real + zj.real;
    imag = zi.imag + zj.imag;
    return this;
  }
  public CmxDbl cmx_add(      //  add complex number :this+=zi
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    real += zi.real;
    imag += zi.imag;
    return this;
  }
  public CmxDbl cmx_add(      //  add complex number :this=zr+zi
      double zr,              //  input: real number
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    real = zr + zi.real;
    imag =      zi.imag;
    return this;
  }
  public CmxDbl cmx_add(      //  add complex number :this=zi+zr
      CmxDbl zi,              //  input: complex number i
      double zr) {            //  input: real number
    if(!(zi instanceof CmxDbl)) return null;
    real = zi.real + zr;
    imag = zi.imag;
    return this;
  }
  public CmxDbl cmx_sub(      //  subtract complex number :this=(zi-zj)
      CmxDbl zi,              //  input: complex number i
      CmxDbl zj) {            //  input: complex number j
    if(!(zi instanceof CmxDbl) ||
       !(zj instanceof CmxDbl)) return null;
    real = zi.real - zj.real;
    imag = zi.imag - zj.imag;
    return this;
  }
  public CmxDbl cmx_sub(      //  subtract complex number :this-=zi
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    real -= zi.real;
    imag -= zi.imag;
    return this;
  }
  public CmxDbl cmx_sub(      //  subtract complex number :this=zr-zi
      double zr,              //  input: real number
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    real = zr - zi.real;
    imag =    - zi.imag;
    return this;
  }
  public CmxDbl cmx_sub(      //  subtract complex number :this=zi-zr
      CmxDbl zi,              //  input: complex number i
      double zr) {            //  input: real number
    if(!(zi instanceof CmxDbl)) return null;
    real = zi.real - zr;
    imag = zi.imag;
    return this;
  }
  public CmxDbl cmx_mpy(      //  multiply complex number :this=(zi*zj)
      CmxDbl zi,              //  input: complex number i
      CmxDbl zj) {            //  input: complex number j
    if(!(zi instanceof CmxDbl) ||
       !(zj instanceof CmxDbl)) return null;
    // The real part is kept in qr until imag is computed, because this may be the same object as
    // zi or zj.
    double qr = zi.real * zj.real - zi.imag * zj.imag;
    imag = zi.imag * zj.real + zi.real * zj.imag;
    real = qr;
    return this;
  }
  public CmxDbl cmx_mpy(      //  multiply complex number :this*=zi
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    // qr holds the new real part so the imag formula still uses the old real.
    double qr = real * zi.real - imag * zi.imag;
    imag = imag * zi.real + real * zi.imag;
    real = qr;
    return this;
  }
  public CmxDbl cmx_mpy(      //  multiply complex number :this=zr*zi
      double zr,              //  input: real number
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    real = zr * zi.real;
    imag = zr * zi.imag;
    return this;
  }
  public CmxDbl cmx_mpy(      //  multiply complex number :this=zi*zr
      CmxDbl zi,              //  input: complex number i
      double zr) {            //  input: real number
    if(!(zi instanceof CmxDbl)) return null;
    real = zr * zi.real;
    imag = zr * zi.imag;
    return this;
  }
  public CmxDbl cmx_div(      //  divide complex number :this=(this/zj)
      CmxDbl zj) {            //  input: complex number j
    if(!(zj instanceof CmxDbl)) return null;
    // z2 is read before this is overwritten, which matters when zj is this.
    double z2 = zj.cmx_pow();
    double qr = zj.real * real + zj.imag * imag;
    double qi = zj.real * imag - zj.imag * real;
    // Return null when |zj|^2 is negligibly small relative to the numerator, which covers division
    // by zero; this is left unchanged then.
    if(z2 <= (1.e-96*(qr*qr + qi*qi))) return null;
    real = qr / z2;
    imag = qi / z2;
    return this;
  }
  public CmxDbl cmx_div(      //  divide complex number :this=(zi/zj)
      CmxDbl zi,              //  input: complex number i
      CmxDbl zj) {            //  input: complex number j
    if(!(zi instanceof CmxDbl) ||
       !(zj instanceof CmxDbl)) return null;
    real = zi.real;
    imag = zi.imag;
    return cmx_div(zj);
  }
  public CmxDbl cmx_div(      //  divide complex number :this=(zi/zr)
      CmxDbl zi,              //  input: complex number i
      double zr) {            //  input: real number
    if(!(zi instanceof CmxDbl)) return null;
    // Null when zr is zero or negligible against |zi|; zero input zi with zr zero also returns
    // null.
    if((zr*zr) <= (1.e-96*zi.cmx_pow())) return null;
    real = zi.real / zr;
    imag = zi.imag / zr;
    return this;
  }
  public CmxDbl cmx_div(      //  divide complex number :this=(zr/zi)
      double zr,              //  input: real number
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    double z2 = zi.cmx_pow();
    // Null when |zi|^2 is not above 1e-96*zr^2; with zr zero and zi zero this is still null.
    if(z2 <= (1.e-96*zr*zr)) return null;
    double qr = zi.real * zr;
    double qi =-zi.imag * zr;
    real = qr / z2;
    imag = qi / z2;
    return this;
  }
  public CmxDbl cmx_cjg(      //  complex conjugate :this=Conjg(zi)
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    real = zi.real;
    imag =-zi.imag;
    return this;
  }
  public CmxDbl cmx_mcj(      //  complex conjugated mpy.:this=(zi*Conjg(zj))
      CmxDbl zi,              //  input: complex number i
      CmxDbl zj) {            //  input: complex number j
    if(!(zi instanceof CmxDbl) ||
       !(zj instanceof CmxDbl)) return null;
    double qr = zi.real * zj.real + zi.imag * zj.imag;
    imag = zi.imag * zj.real - zi.real * zj.imag;
    real = qr;
    return this;
  }
  public CmxDbl cmx_exp(      //  exponential  :this=Exp(zi)
      CmxDbl zi) {            //  input: complex number i
    if(!(zi instanceof CmxDbl)) return null;
    double er = Math.exp(zi.real);
    real = er * Math.cos(zi.imag);
    imag = er * Math.sin(zi.imag);
    return this;
  }
  public double cmx_abs() {   //   get absolute value of this complex number
    return Math.sqrt(real*real+imag*imag);
  }
  public double cmx_pow() {   //   get power of this complex number :=|Zi**2|
    return (real*real+imag*imag);
  }
//  ---------------------------------------------------------------------------
  public double cmx_phs() {   //   get phase angle of this complex number [deg]
    double qr = 0.;
    // When the real part is negligible next to imag, return +/-90 directly; if both are near zero
    // the phase is 0.
    if(Math.abs(real) > 1.e-12*Math.abs(imag)) {
      qr = PI_180 * Math.atan2(imag,real);
    } else {
      if (imag > 1.0E-30) return( 90.);
      if (imag <-1.0E-30) return(-90.);
    }
    return (qr);
  }
//  ---------------------------------------------------------------------------
  public double cmx_dph() {   //   get phase difference from last  [deg]
    // phsv is static, so every CmxDbl instance shares one previous phase; the assignment stores
    // the new phase after the old one is read.
    double qr = -phsv + (phsv = cmx_phs()); //  difference
    // The 0.001 margin keeps a jump of exactly +/-180 from being wrapped; e.g. 170 to -170 gives
    // -340, corrected to +20.
    if      (qr >  180.001) {qr -= 360.;}   //  correct for -180 <=> 180 discontinuity
    else if (qr < -180.001) {qr += 360.;}
    return (qr);
  }
//  ---------------------------------------------------------------------------
  public static int fft_frk(  //  FFT kernel in 1D
      int    m,               //  input: # of encountered samples
      CmxDbl[] z,             //  i/o:   array before/after FFT in-place
      int iflg) {             //  input: <1: forward FFT; >=1: reverse FFT
    // Fewer than 2 samples or more than MFFT returns 0 with z unchanged; the return value is the
    // length actually transformed.
    if(m <  2) return(0);
    if(m >MFFT)return(0);
    int i = 2;
    // Round m up to the next power of two, e.g. 1000 becomes 1024; the caller must have filled the
    // extra slots up to that length.
    for(; i < m; i+=i); m = i;
    // The array must hold the rounded length, not the requested count, or 0 is returned before
    // anything is touched.
    if(!(z instanceof CmxDbl[]) || z.length < m) return(0);
    double qr = -Math.PI;
    double fr;
    if(iflg < 1) {
      qr = -Math.PI;
      fr =  1.0;
    } else {
      qr =  Math.PI;
      // Only the reverse transform divides by m, so fft_fwd then fft_bwd returns the original
      // values.
      fr =  1.0 / m;
     }
    double rj, ij, si;
    int n = m / 2;
    int j = 0;
    for(i=0; i < m; i++) {
//  bit reverse, scaled by fr.
      if(i <= j) {
        CmxDbl zi = z[i];
        CmxDbl zj = z[j];
        rj      = fr * zj.real;
        ij      = fr * zj.imag;
        zj.real = fr * zi.real;
        zj.imag = fr * zi.imag;
        zi.real = rj;
        zi.imag = ij;
      }
      int k = n;
      // Advance j as a binary counter with reversed bit order: clear leading set bits from the top
      // down, then set the first clear one. For m=8 j runs 0,4,2,6,1,5,3,7.
      while(k > 0  && j >= k) {j -= k; k /= 2;}
      j += k;
    }
//  Decompose the Fourier transform.
    double wr, wi, cs;
    int    lf, lm;
    lf = 0;
    lm = 1;
    // Butterfly stages double the span lm each pass (1,2,4,...) until it reaches m; lf is the
    // distance between groups.
    while(lm < m) {
      lf = lm  + lm;
      // qr is -pi forward and +pi reverse, so the stage step is qr/lm; with lm=4 the twiddles are
      // at 0, -45, -90, -135 degrees forward.
      double wq = qr / lm;   //  twiddle angle step of this stage
      for(n = 0; n < lm; n++) {
        wr= Math.cos(wq*n);
        wi= Math.sin(wq*n);
        for(i = n; i < m; i+= lf) {
          // cs,si is the twiddled lower element; it must be computed before z[i] is overwritten.
          cs      = wr* z[i + lm].real - wi* z[i + lm].imag;
          si      = wr* z[i + lm].imag + wi* z[i + lm].real;
          z[i + lm].real = z[i].real - cs;
          z[i + lm].imag = z[i].imag - si;
          z[i].real = z[i].real + cs;
          z[i].imag = z[i].imag + si;
        }
      }
      lm = lf;
    }
    return(m);
    }
//  ---------------------------------------------------------------------------
  public static int fft_fwd(  //  FFT of 1D array before/after forward FFT
      int    m,               //  input: # of encountered samples
      CmxDbl[] z) {           //  i/o:   array before/after FFT in-place
    return fft_frk(m,z,-1);
    }
  public static int fft_bwd(  //  FFT of 1D array before/after reverse FFT
      int    m,               //  input: # of encountered samples
      CmxDbl[] z) {           //  i/o:   array before/after FFT in-place
    return fft_frk(m,z,+1);
    }
  }
// ----------------------------------------------------------------------------
