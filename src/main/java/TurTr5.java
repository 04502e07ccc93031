// TURKEY trace, block 5: synthetic samples (TrcSyn), not the recording
public class TurTr5 {
  static int nsmp = 3000 ;
  /**
   * Block 5 of 6 at 20 Hz: 750 to 900 s of 900 s.
   */
  static float[] atrc = TrcSyn.trc_blk(5, 6, 20.) ;
}
