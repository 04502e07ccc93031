// TURKEY trace, block 2: synthetic samples (TrcSyn), not the recording
public class TurTr2 {
  static int nsmp = 3000 ;
  /**
   * Block 2 of 6 at 20 Hz: 300 to 450 s of 900 s.
   */
  static float[] atrc = TrcSyn.trc_blk(2, 6, 20.) ;
}
