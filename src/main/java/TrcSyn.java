// SYNTHETIC SEISMOGRAM - stands in for the recorded earthquake traces,
// which are not part of the sources (HalTrc and the blocks TurTr0-5,
// ElsTr0-1, SumTr0-1 take their samples from here)
// ---------------------------------------------------------------------
public class TrcSyn {

  static final int MSBL = 3000 ;                       //Samples per block
  static final double[] c_grp = { 0.15, 0.35, 0.6 } ;  //P, S, surface waves: centre
  static final double[] w_grp = { 0.02, 0.04, 0.1 } ;  //width of the Gaussian envelope
  static final double[] p_grp = { 1./900., 1./225., 1./45. } ; //period
  static final double[] a_grp = { 1.e-6, 3.e-6, 1.e-5 } ;      //amplitude [m]

// Samples of block iblk of an mblk-block trace sampled at fsmp [Hz]:
// ground displacement [m], three wave groups under Gaussian envelopes
  static float[] trc_blk(int iblk, int mblk, double fsmp)
  {
    float[] atrc = new float[MSBL] ;
    // Centres, widths and periods scale with D, so every trace has the same shape whatever its
    // rate or block count. With 2 blocks at 20 Hz, D = 300 s and the P group is centred at 45 s.
    double tdur = mblk * MSBL / fsmp ;                  //Trace duration D
    for ( int i = 0 ; i < MSBL ; i++ ) {
      // The iblk * MSBL offset makes consecutive blocks join without a jump.
      double t = ( iblk * MSBL + i ) / fsmp, a = 0. ;
      for ( int k = 0 ; k < c_grp.length ; k++ ) {
        double u = t - c_grp[k] * tdur ;
        a += a_grp[k] * Math.exp( -Math.pow( u / ( w_grp[k] * tdur ), 2 ) )
                      * Math.sin( 2. * Math.PI * u / ( p_grp[k] * tdur ) ) ;
      }
      atrc[i] = (float) a ;
    }
    return atrc ;
  }
}
