// TURKEY trace, block 0: synthetic samples (TrcSyn), not the recording
public class TurTr0 {
  static int nsmp = 3000 ;
  /**
   * Block 0 of 6 at 20 Hz: 0 to 150 s of a 900 s trace.
   */
  static float[] atrc = TrcSyn.trc_blk(0, 6, 20.) ;
}
