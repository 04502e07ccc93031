// SUMATRA trace, block 1: synthetic samples (TrcSyn), not the recording
public class SumTr1 {
  static int nsmp = 3000 ;
  /**
   * Block 1 of 2 at 1 Hz: samples 3000 to 5999 of 6000 s.
   */
  static float[] atrc = TrcSyn.trc_blk(1, 2, 1.) ;
}
