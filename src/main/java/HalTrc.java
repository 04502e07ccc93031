// SYNTHETIC trace (TrcSyn), first in TrcCal's list: 2 blocks at 20 Hz
public class HalTrc {
  static String csrc = "SYNTHETIC  P, S AND SURFACE WAVES  (NOT A RECORDING)" ;
  static String csta = "NO STATION  SYNTHETIC GROUND DISPLACEMENT [m]" ;
  static String cdia = "SYNTHETIC" ;
  static int    ifsm = FctCal.I_20 ;
  static double toff = 0. ;
  /**
   * Both blocks come from one 2-block trace at 20 Hz, so msmp = 2 x 3000 = 6000.
   */
  static float[][] atrc = { TrcSyn.trc_blk(0, 2, 20.), TrcSyn.trc_blk(1, 2, 20.) } ;
  static int    msmp = 6000 ;
}
