/**
 * Recursive filter defined by numerator (rzae) and denominator (rnen)
 * coefficient arrays.
 */
public class PolRec {

    /**
     * Runs a recursive (IIR) difference equation one sample at a time: rec_set copies np+1
     * numerator coefficients (rzae) and denominator coefficients (rnen) and fills the input and
     * output histories, rec_dbl combines the gain-scaled new input with those histories, divides
     * by rnen[0] and stores the new pair in ring buffers, and rec_res refills the histories while
     * keeping the coefficients. Status ista is 0 when unset, 1 when coefficients are stored and 2
     * once the histories are filled; rec_dbl returns 0.0 unless ista is 2.
     */
    static final boolean ITST = false;

    static int mtmp = 0, ntmp = -1;

    /**
     * ista is the status above; inxt is the ring slot the next sample overwrites; mcof is npol+1.
     */
    int ista, inxt, npol, mcof;
    /**
     * allm is the output threshold; ramp is the gain applied to every input sample before it is
     * used or stored.
     */
    double allm, ramp;
    /**
     * rsvi holds past gain-scaled inputs and rsvo past unthresholded outputs, both indexed through
     * inxt.
     */
    double[] rzae, rnen, rsvi, rsvo;
    /**
     * Number of further rec_dbl calls that print a trace; each traced call with ista above 1
     * decrements it.
     */
    int ntst = 0;

    public PolRec() {
        rec_set(true, -1, 0.0, null, 0.0, null, 0.0, -1.0);
    }

    public PolRec(int np, double amp,
                  final double[] zae, final double[] nen,
                  double alm) {
        rec_set(true, np, amp, zae, 0.0, nen, 0.0, alm);
    }

    public PolRec(int np, double amp,
                  final double[] zae, final double[] nen) {
        rec_set(true, np, amp, zae, 0.0, nen, 0.0, -1.0);
    }

    public PolRec(int np, double amp,
                  final double[] zae, double ival,
                  final double[] nen, double rval, double alm) {
        rec_set(true, np, amp, zae, ival, nen, rval, alm);
    }

    public PolRec(int np, double amp,
                  final double[] zae, double ival,
                  final double[] nen, double rval) {
        rec_set(true, np, amp, zae, ival, nen, rval, -1.0);
    }

    /**
     * @return the current status after the call.
     */
    public int rec_set(boolean ifst, int np, double amp,
                       final double[] zae, double ival,
                       final double[] nen, double rval) {
        return rec_set(ifst, np, amp, zae, ival, nen, rval, -1.0);
    }

    /**
     * @return the current status after the call.
     */
    public int rec_set(boolean ifst, int np, double amp,
                       final double[] zae, double ival,
                       final double[] nen, double rval,
                       double alm) {
        inxt = -1;

        if (ifst) {
            mcof = 0;
            ista = 0;
            npol = -1;
            allm = ramp = -1.0;
            // A NaN or zero amp fails here, because !(abs > 0) is then true.
            if (np < 0 || np > 128 || !(Math.abs(amp) > 0.0)
                || zae == null || nen == null) return ista;
            npol = np;
            mcof = 1 + np;
            ramp = amp;
            allm = alm;
            rzae = new double[mcof];
            rnen = new double[mcof];
            rsvi = new double[mcof];
            rsvo = new double[mcof];
            // zae and nen must hold at least np+1 entries, or this loop throws.
            for (int i = 0; i < mcof; ++i) {
                rzae[i] = zae[i];
                rnen[i] = nen[i];
            }
            ista = 1;
        } else {
            // Keeps 0 if never set up, so a reset alone never makes an empty filter usable.
            ista = Math.min(1, ista);
        }

        if (ista == 1) {
            // Filling every slot with the same values starts the filter as if it had seen a
            // constant input ival and constant output rval forever.
            for (int i = 0; i < mcof; ++i) {
                rsvi[i] = ramp * ival;
                rsvo[i] = rval;
            }
            inxt = 0;
            ista = 2;
        }
        return ista;
    }

    /**
     * @return the current status after the call.
     */
    public int rec_res(double ival, double rval) {
        return rec_set(false, 0, 0.0, null, ival, null, rval, -1.0);
    }

    public double rec_dbl(double dval) {
        double dres = 0.0;
        int i, inn;
        if (ntst > 0) {
            System.out.println("\nN_Tst " + ntst
                + "   R_Amp " + FmtNum.fmt_dbl(ramp, 12, -4, 1)
                + "   M_Cof " + mcof);
            if (ramp != 0.0) {
                String mes = "I/RZ/RI   0"
                    + FmtNum.fmt_dbl(rzae[0], 12, -4, 1)
                    + FmtNum.fmt_dbl(dval, 12, -4, 1) + "\nI/RZ/SI ";
                inn = inxt;
                for (i = 1; i < mcof; ++i) {
                    inn = (inn + 1) % mcof;
                    mes += "\n" + FmtNum.fmt_int(i, 3, 0)
                        + FmtNum.fmt_dbl(rzae[i], 12, -4, 1)
                        + FmtNum.fmt_dbl(rsvi[inn], 12, -4, 1);
                }
                System.out.println(mes);
            }
        }

        if (ista > 1) {
            double dsum = (ramp * rzae[0]) * dval;
            inn = inxt;
            for (i = 1; i < mcof; ++i) {
                // Writes move one slot backwards per call, so i steps back i samples; with mcof 3
                // and inxt 0 the newest sample is in slot 0, and the next call (inxt 2) reads slot
                // 0 for i=1 and slot 1 for i=2.
                inn = (inn + 1) % mcof;
                dsum += rzae[i] * rsvi[inn] - rnen[i] * rsvo[inn];
            }
            dsum /= rnen[0];
            if (ntst > 0) {
                System.out.println(" => R_OUT "
                    + FmtNum.fmt_dbl(dsum, 12, -4, 1));
                --ntst;
            }
            rsvi[inxt] = ramp * dval;
            rsvo[inxt] = dsum;
            // After the loop inn equals inxt-1 modulo mcof, the slot holding the oldest sample.
            inxt = inn;
            // The default allm of -1 lets every finite result pass; a NaN sum returns 0.0 because
            // the comparison is false.
            dres = (Math.abs(dsum) > allm) ? dsum : 0.0;
        }

        return dres;
    }

    public double rec_flt(float fval) {
        // The float input is widened, and the result is rounded to float precision.
        return (float) rec_dbl(fval);
    }
}
