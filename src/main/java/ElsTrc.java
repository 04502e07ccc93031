/**
 * Holds static label strings, a time offset and one trace split into two sample blocks from ElsTr0
 * and ElsTr1; nsbl keeps each block's count and msmp their sum.
 */
public class ElsTrc {
  static String csrc = "EL SALVATOR  13/JAN/2001  17:33:29.2  12.83 N  88.79 W  39 [km]  Mw 7.6";
  static String csta = "STATION  CLZ  51.84 N  10.37 E  DELTA 85.60 [Deg] = 9520 [km]";
  static String cdia = "EL SALVATOR";
  static int ifsm = FctCal.I_01;
  static double toff = 685.; //  trc time offs. earthq.[sec] =685.=D0:11.25
  static final int MBLK = 2;
  static final int MSBL = 3000;
  static float[][] atrc = {ElsTr0.atrc,ElsTr1.atrc};
  static int[] nsbl = {ElsTr0.nsmp, ElsTr1.nsmp};
  static int msmp= ElsTr0.nsmp + ElsTr1.nsmp;
  }
