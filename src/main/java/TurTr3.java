// TURKEY trace, block 3: synthetic samples (TrcSyn), not the recording
public class TurTr3 {
  static int nsmp = 3000 ;
  /**
   * Block 3 of 6 at 20 Hz: 450 to 600 s of 900 s.
   */
  static float[] atrc = TrcSyn.trc_blk(3, 6, 20.) ;
}
