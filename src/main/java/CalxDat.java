/*
 * Keeps shared static signal data, names and colours for the stimulus, output, low-pass, synthetic
 * and error signals. ista is a set of flag bits: with ITST on, dat_ini needs bits 1, 2 and 4, then
 * sizes the work arrays and sets bit 8.
 */
import java.awt.Color;

public class CalxDat {

  static final boolean ITST = true;

  //*** Static Variables ***
  //************************
  static double rinp[], rout[], rlpi[], rlpo[], rsyn[], rdif[];
  static int ista = 0;
  static int nsmp = 0;
  static double delt = -1.;
  static String cnam_stm = " ";
  static String cdim_stm[] = {" ", " "};
  static double ascl_stm = 1.;
  static String cnam_out = " ";
  static String cdim_out[] = {" ", " "};
  static double ascl_out = 1.;
  static String ctyp_out = "SYST";
  static Color ccol_out = Color.magenta.darker();

  /**
   * Colours follow the same order as the rows of cnam_sig.
   */
  static Color ccol_sig[] = {Color.red, ccol_out,
      Color.red,
      ccol_out,
      Color.green.darker(),
      Color.orange.darker()};

  /**
   * Rows are built once when the class loads, so later changes to ctyp_out do not change rows 1
   * and 3.
   */
  static String cnam_sig[][] = {
    {" STIM", "ORG"}, {" "+ctyp_out, "ORG"},
    {" STIM", "+LP"}, {" "+ctyp_out, "+LP"},
    {"SYNTH", " "},
    {"ERROR", " "}};


  public static boolean dat_ini() {
    String s = "\nINIT INP/OUT DATA : ";
    if(ITST) {
      // Masking with 7 clears bit 8 and higher, so a repeat call checks only the three low bits;
      // ista 15 becomes 7 and passes, while 5 stays 5 and fails.
      ista &= 7;
      if(ista != 7) {
        FmtNum.mes_out(s + "!!! DATA NOT INITIALIZED !!!");
        return false;
      }
    }
    // instanceof is also false for null; an array at least nsmp long is kept, so these arrays only
    // grow.
    if(!(rlpi instanceof double[]) || rlpi.length < nsmp) {
      rlpi = null; rlpi = new double[nsmp];
    }
    if(!(rlpo instanceof double[]) || rlpo.length < nsmp) {
      rlpo = null; rlpo = new double[nsmp];
    }
    if(!(rsyn instanceof double[]) || rsyn.length < nsmp) {
      rsyn = null; rsyn = new double[nsmp];
    }
    if(!(rdif instanceof double[]) || rdif.length < nsmp) {
      rdif = null; rdif = new double[nsmp];
    }
    ista |= 8;
    return true;
  } // end of dat_ini

} // end of class
