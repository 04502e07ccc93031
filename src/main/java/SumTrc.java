/**
 * Holds a recorded two-block trace as static data: caption strings, a time offset, the sample
 * arrays of SumTr0 and SumTr1 with their counts, and msmp as their total sample count.
 */
public class SumTrc {
static  String csrc   = "SUMATRA  04/JUN/2000"
                          + "  16:28:25.8  4.77 S  102.05 E  33 [km]  Ms 8.0";
static  String csta   = "STATION  CLZ  51.84 N  10.37 E  DELTA"
                          + " 94.75 [Deg] = 10540 [km]";
static  String cdia   = "SUMATRA";
static       int    ifsm   = FctCal.I_01      ;
static       double toff   = 687.8     ;            // time offs
static final int    MBLK   = 2         ;
static final int    MSBL   = 3000      ;
static        float[][] atrc  = {SumTr0.atrc, SumTr1.atrc};
static        int [] nsbl  = {SumTr0.nsmp, SumTr1.nsmp} ;
static        int  msmp  = SumTr0.nsmp + SumTr1.nsmp;
} // -----------------------------
