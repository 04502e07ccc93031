// TURKEY trace, block 4: synthetic samples (TrcSyn), not the recording
public class TurTr4 {
  static int nsmp = 3000 ;
  /**
   * Block 4 of 6 at 20 Hz: 600 to 750 s of 900 s.
   */
  static float[] atrc = TrcSyn.trc_blk(4, 6, 20.) ;
}
