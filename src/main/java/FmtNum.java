import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.TextArea;
import java.util.Date;

//  --------------------------------------------------------------------------  *

/** Methods for rudimentary number crunching and for formatted output of numbers, dates, etc.

  <p>The methods provided here subdivide into four major groups:

  <p> -- Methods for routing message and error output either to an AWT text area or,
  when none is set, to standard output.

  <p> -- Methods for transforming numbers into strings of characters restricted to some
  number of digits, in fixed or exponential format, and coded in strings of a given
  length, e.g., for graphical labels, etc.

  <p> -- Methods for rudimentary date formatting and for conversion of degrees and hours
  into degrees, minutes and seconds or hours, minutes and seconds.

  <p> -- A skeletal set of numerical routines (base-10 logarithm, rounding to a number
  of significant figures, axis scaling).

  <p>The formatting methods share the static result string <i>cnum</i> and the status
  values <i>iflg</i> and <i>lval</i>.
**/

//  -------------------------- Open Class FmtNum -------------------------------
public class

FmtNum
{/*FmtNum*/

// -----------------------------------------------------------------------------
//   DEFINITIONS
// -----------------------------------------------------------------------------

// Base-10 logarithm scaling factor and base-2 over base-10 logarithm ratio.

 public static final double LG10_SCL = Math.log (10.0);
 /**
  * log10(2), about 0.30103.
  */
 public static final double LOG2 = Math.log (2.0) / LG10_SCL;

 public static final String [] cmon = UsrDat.cmon_tab;
 public static final int [] nday = UsrDat.nday_tab;

 public static final String [] chex = {"0", "1", "2", "3", "4", "5", "6", "7",
                                       "8", "9", "a", "b", "c", "d", "e", "f"};

 /**
  * Shared result buffer that every formatter overwrites; methods that call another formatter must
  * read it before making the next call.
  */
 public static String cnum = "                                        ";
 /**
  * Status of the last format: 1 on overflow, -1 when a non-zero value rounds to zero, else 0.
  */
 public static int iflg = 0;
 /**
  * Scaled integer of the last fixed or exponential format; 0 means the value printed as zero, and
  * -1 means it was never computed.
  */
 public static long lval = 0;

 public static String cgmt = "";

// -----------------------------------------------------------------------------
//   UTILITY CONSTANTS AND METHODS
// -----------------------------------------------------------------------------

 public static UsrDat udat = new UsrDat (false);           // USERS DATE UTILITY

// Shared message output area and its state.

 static TextArea mesg_txa = null;
 static boolean iflg_txa = false;
 static boolean ierr_txa = false;

// Per-instance message output area and its state.

 TextArea mesg_txl = null;
 boolean iflg_txl = false;
 boolean ierr_txl = false;

// -----------------------------------------------------------------------------

/** <pre>  FmtNum (TextArea area)  </pre>
<pre>  Creates an instance whose message output goes to <i>area</i>
  (or to standard output if <i>area</i> is null).  </pre> */

 public FmtNum (TextArea area)
 {/*FmtNum*/

   set_txl (area);

 }/*FmtNum*/

// -----------------------------------------------------------------------------

/** <pre>  double  r = log_10 (r8_val)  </pre>
<pre>  Method to calculate the base-10 logarithm.  Values smaller than 
  1.0E-100 (including zero and negative values) are forced to 1.0E-100,
  values larger than 1.0E+100 are forced to 1.0E+100.  </pre> */


 public static double log_10 (double r8_val)
 {/*log_10*/

// -------------------
   r8_val = Math.min (1.0E+100, Math.max (1.0E-100, r8_val));
   // With the clamp the result always lies in -100 to +100; zero, negative and NaN inputs are
   // clamped as well, since Math.max returns NaN for NaN.
   return Math.log (r8_val) / LG10_SCL;

 }/*log_10*/


// -----------------------------------------------------------------------------

/** <pre>  double  r8_val = rnd_dbl (r8_arg, int arg_sig_figs)  </pre>
<pre>  Method to round a number to an arbitrary number of significant figures.
  The data will be scaled such that the rounding occurs at the desired level,
  then scaled back to the original exponent.  Values with a magnitude outside
  1.0E-16 to 1.0E+16 and significant figure counts outside 1 to 12 are
  returned unchanged.  </pre> */


 public static synchronized double rnd_dbl (double r8_arg, int arg_sig_figs) 
 {/*rnd_dbl*/

// -------------------
   double r8_abs, r8_chk, r8_val;

   int ii, jj;

// ----------------------
// Error check argument list.

   if ((r8_abs = Math.abs (r8_arg)) < 1.0E-16 || r8_abs >  1.0E+16 || 
       arg_sig_figs < 1 || arg_sig_figs > 12) return r8_arg;

// ..................--
// Initialize.

   r8_chk = Math.pow (10.0, arg_sig_figs - 1);
   r8_val = r8_abs;

   // The mantissa is scaled into 1..10 and the loops are capped at 16 steps, which matches the
   // magnitude limit checked above.
   for (ii=0; ii < 16 && r8_val < 1.0; ii++)
   {/*scale up to at least one*/

// -----------------
    r8_val *= 10.0;

   }/*scale up to at least one*/

// ..................--

   for (; ii > -16 && r8_val > 10.0; ii--)
   {/*scale down to at most ten*/

// -----------------
    r8_val /= 10.0;

   }/*scale down to at most ten*/

// ----------------------
// Scale data to coerce rounding.

   r8_val = Math.round (r8_chk * r8_val) / r8_chk;

// ..................--
// Return to original exponent.

   for (jj=ii; jj < 0; jj++)
   {/*return to original exponent*/

// -----------------
    r8_val *= 10.0;

   }/*return to original exponent*/

// ..................--

   for (jj=ii; jj > 0; jj--)
   {/*return to original exponent*/

// -----------------
    r8_val /= 10.0;

   }/*return to original exponent*/

// ----------------------
// Normal return.

   return (r8_arg < 0.0) ? -r8_val:r8_val;

 }/*rnd_dbl*/


// -----------------------------------------------------------------------------

/** <pre>  double  r8_arg = lsc_dbl (double arg_max_val, int arg_num_digits)  </pre>
<pre>  Method to round <i>arg_max_val</i> to <i>arg_num_digits</i> significant
  digits (at least one).  Zero is returned unchanged.</pre>*/


 public static double lsc_dbl (double arg_max_val,
                               int arg_num_digits)
 {/*lsc_dbl*/

// -------------------
   double r8_bse, r8_del, r8_max, r8_org, r8_xxx;

   int ii, ndig;

// -----------------------
// Initialize.

   r8_org = Math.abs (arg_max_val);
   ndig = Math.max (1, arg_num_digits);
   // The grid unit is the decade of the value divided by 10^(ndig-1), e.g. 3456 with 2 digits
   // gives a base of 100 and the result 3500.
   ii = ndig - 1;

   r8_max = Math.max (1.0, Math.pow (10.0, ii));
   // Zero would never end the decade search below, so it is returned before that search.
   if (r8_org == 0.0) return arg_max_val;

// ..................
// Find the decade of the value, then round to the requested number
// of significant digits within it.

   for (r8_xxx=1.0; (r8_org / r8_xxx) >= 10.0; r8_xxx *= 10.0);
   while ((r8_org / r8_xxx) < 1.0) r8_xxx /= 10.0;

   r8_bse = r8_xxx / r8_max;
   // The rounding uses the signed argument, so negative values keep their sign.
   r8_del = r8_bse * 
            (double) Math.round (arg_max_val / r8_bse);
   
// ----------------------
// Normal return.

   return (r8_del);

 }/*lsc_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  double  r8_axis = lsc_125 (double arg_range)  </pre>
<pre>  A picture of an axis graduated in 1, 2, 5, etc. is used to convert
  passed <i>arg_range</i> into a separation mark <i>r8_axis</i>:  the
  smallest of 1, 2, 5 or 10 times the decade of <i>arg_range</i> that is
  not below its magnitude (within 0.1 percent).  For example,
                             <i>r8_range       =  34.23
                             r8_axis        =  50.00
  </i>A zero range returns 1.0E-12.</pre> */


 public static double lsc_125 (double arg_range)
 {/*lsc_125*/

// ------------------
   double r8_abs, r8_bse, r8_axis, r8_tro;

// ----------------------
// Initialization.

   r8_abs = Math.abs (arg_range);
   r8_axis = 1.0E-12;

// ..................
// The separation mark finds the decade of the argument and then a
// unitless mark between 1 and ten.

   if (r8_abs != 0.0)
   {/*nz range*/

    // Finds the decade: r8_bse ends as the power of ten with r8_abs/r8_bse in 1..10, e.g. 34.23
    // gives 10.
    for (r8_bse=1.0; (r8_abs / r8_bse) >= 10.0; r8_bse *= 10.0);
    while ((r8_abs / r8_bse) < 1.0) r8_bse /= 10.0;

    r8_tro = r8_abs / r8_bse;

    // The 0.1 percent margins keep values just above 1, 2 or 5 from rounding up, e.g. 2.001 times
    // the decade still gives 2.
    if (r8_tro <= 1.001) r8_axis = 1.0;
    else if (r8_tro <= 2.002) r8_axis = 2.0;
    else if (r8_tro <= 5.005) r8_axis = 5.0;
    else r8_axis = 10.0;
    r8_axis *= r8_bse;

   }
   else
   {/*zero range*/

    r8_axis = 1.0E-12;

   }/*zero range*/
    
// ----------------------
// Normal return.

   return (r8_axis);

 }/*lsc_125*/

// -----------------------------------------------------------------------------

/** <pre>  String  cpar_list = fmh_int (int ipar_list, int nsiz, int idig)  </pre>
<pre>  Method to generate a string of the lowest |<i>idig</i>| (1 to 8) hexadecimal
  digits of <i>ipar_list</i>, right aligned in |<i>nsiz</i>| (1 to 40) columns.
  A positive <i>idig</i> adds a "0x" prefix as far as space allows.  A string
  that does not fit is truncated to the field width.</pre>*/


public static synchronized String  fmh_int (int ipar_list, int nsiz, int idig)
{/*fmh_int*/

// ------------------
   int i_loc, i_val, lcol, lsiz = 0, ndig, ndex;

   String s;

// ----------------------
// Initialization.

   iflg = 0; lval = 0;
   // The field width is clamped to 1..40 columns.
   lsiz = Math.max (1, Math.min (40, Math.abs (nsiz)));
   i_val = ipar_list;

   // At most 8 hex digits, the width of an int, and never more than the field.
   ndig = Math.max (1, Math.min (8, Math.min (lsiz, Math.abs (idig))));
   cnum = "                                                ";
   s = "";

// ..................
// Squeeze hexadecimal representation into requested number of columns. 

   {for (ndex=0; ndex < ndig; ndex++)
   {/*value digitizing scan*/

    i_loc = i_val & 0xf;
    s = chex[i_loc] + s;
    // The arithmetic shift copies the sign bit, so negative values show f digits above their 32
    // bits.
    i_val >>= 4;

   }/*value digitizing scan*/}

   // The "0x" prefix is added only when the field has columns left after the digits; with one free
   // column only "x" fits.
   if (idig > 0 && (lsiz - ndig) >= 1)
   {/*add hex prefix*/

    s = "x" + s;
    if ((lsiz - ndig) >= 2) s = "0" + s;

   }/*add hex prefix*/

// ..................
// Check resultant string length and adjust to fill field width.

   if ((lcol = lsiz - s.length ()) > 0)
   {/*pad leading columns*/

    cnum = cnum.substring (0, lcol) + s;

   }/*pad leading columns*/
   else
   {/*overflow*/

    // A string too long for the field keeps its leftmost characters, so the low digits on the
    // right are lost.
    cnum = s + "                                             ";
    cnum = cnum.substring (0, lsiz);

   }/*overflow*/

// ----------------------
// Normal return.

   return cnum;

 }/*fmh_int*/

// -----------------------------------------------------------------------------                                                            
/** <pre>  String  cn = fmt_int (int i1_val, int ntyp)  </pre>
<pre>  Method to generate a string version of an integer without a field width.
  A negative <i>ntyp</i> drops the sign, a positive <i>ntyp</i> adds "+" to
  positive values, zero gives the standard form.  iflg is set to 0.</pre>*/

public static synchronized String  fmt_int (int i1_val, int ntyp) 
{/*fmt_int*/

// -------------------
   String cret;

// ----------------------
// Initialization.

   if (ntyp < 0)
   {/*drop sign*/

    // Math.abs(Integer.MIN_VALUE) stays negative, so that one value keeps its "-" here.
    cret = "".concat (String.valueOf (Math.abs (i1_val)));

   }/*drop sign*/
   else if (ntyp == 0 || i1_val <= 0)
   {/*standard*/

    cret = "".concat (String.valueOf (i1_val));

   }/*standard*/
   else
   {/*positive*/

    cret = "+".concat (String.valueOf (i1_val));

   }/*positive*/

   cnum = cret; iflg = 0;

// ----------------------
// Normal return.

   return cret;

 }/*fmt_int*/

// -----------------------------------------------------------------------------

/** <pre>  String  cpar_list = fmt_int (int ipar_list, int nsiz, int idig)  </pre>
<pre>  Method to generate a string corresponding to passed value <i>ipar_list</i>
  right aligned in |<i>nsiz</i>| (at most 24) columns.  A negative <i>idig</i>
  drops the sign, zero shows "-" for negative values only, a positive
  <i>idig</i> also adds "+" to positive values.  If the number does not fit,
  "OVERFLOW" is appended, the result truncated to the field width and iflg
  set to 1.</pre>*/

 public static synchronized 
        String  fmt_int (int ipar_list, int nsiz, int idig)
 {/*fmt_int*/

// ------------------
   int i_val, lcol, lsiz = 0;

   String s;

// ----------------------
// Initialization.

   lsiz = Math.max ((idig <= 0 && (idig != 0 || ipar_list >= 0)) ? 1:2,
                    Math.min (24, Math.abs (nsiz)));
   i_val = ipar_list; iflg = 0;
   i_val = Math.abs (i_val);
   cnum = "                                                       ";
   cnum = cnum.substring (0, lsiz);


// ..................
// Format the passed value with the requested sign.

   s = "";
   // A zero idig shows only "-", a positive idig also adds "+", and a negative idig never shows a
   // sign.
   if (idig >= 0 && ipar_list < 0) s = s.concat ("-");
   else if (idig > 0 && ipar_list > 0) s = s.concat ("+");
   s = s.concat (String.valueOf (i_val));

   // On overflow OVERFLOW is appended and the result cut to the field, so only its leftmost
   // characters show.
   if (s.length () > lsiz)
   {/*overflow*/

    iflg = 1;
    s = s.concat ("OVERFLOW");

   }/*overflow*/

// ..................
// Check for aligned column with space to spare.

   if ((lcol = lsiz - s.length ()) > 0)
   {/*pad leading columns*/

    cnum = cnum.substring (0, lcol).concat (s);

   }/*pad leading columns*/
   else
   {/*overflow*/

    cnum = s.concat ("                                                 ");
    cnum = cnum.substring (0, lsiz);

   }/*overflow*/

// ----------------------
// Normal return.

   return cnum;

 }/*fmt_int*/

// -----------------------------------------------------------------------------

/** <pre>  String  cpar_list = fmt_lng (long val, int nsiz, int idig)  </pre>
<pre>  Method to generate a string corresponding to passed value <i>val</i>
  right aligned in |<i>nsiz</i>| (at most 24) columns, with the same sign and
  overflow handling as <b>fmt_int (int, int, int)</b>.</pre>*/

 public static synchronized 
        String  fmt_lng (long val, int nsiz, int idig)
 {/*fmt_lng*/

// ------------------
   int lcol, lsiz = 0;

   long l_val;

   String s;

// ----------------------
// Initialization.

   lsiz = Math.max ((idig <= 0 && (idig != 0 || val >= 0)) ? 1:2,
                    Math.min (24, Math.abs (nsiz)));
   l_val = val; iflg = 0;
   l_val = Math.abs (l_val);
   cnum = "                                                       ";
   cnum = cnum.substring (0, lsiz);

// ..................
// Format the passed value with the requested sign.

   s = "";
   if (idig >= 0 && val < 0) s = s.concat ("-");
   else if (idig > 0 && val > 0) s = s.concat ("+");
   s = s.concat (String.valueOf (l_val));

   if (s.length () > lsiz)
   {/*overflow*/

    iflg = 1;
    s = s.concat ("OVERFLOW");

   }/*overflow*/

// ..................
// Check for aligned column with space to spare.

   if ((lcol = lsiz - s.length ()) > 0 && lcol <= lsiz)
   {/*pad leading columns*/

    try
    {/*try catch column adjust*/

     cnum = cnum.substring (0, lcol).concat (s);

    }/*try catch column adjust*/
    catch (StringIndexOutOfBoundsException exc_obj)
    {/*string parameter cal exception*/

     System.out.println ("\n"                          +
       "FMT_LNG : CAL I_Val/M_Chr/I_Sgn "               +
                  val + " / " + nsiz + " / " + idig     +
       "\n"                                             +
       "          WRK I_Val/M_Chr/I "                   +
                  l_val + " / " + lsiz + " / " + lcol   +
       "\n"                                             +
       "C_Num "                                         +
       "|" + cnum + "|"                                 +
       "\n"                                             +
       "C_Tmp "                                         +
       "|" + s + "|"                                     );
    
     cnum = "                                                       ";
     // The buffer is rebuilt at full length and the padding repeated once.
     cnum = cnum.substring (0, lcol).concat (s);

    }/*string parameter cal exception*/

   }/*pad leading columns*/
   else
   {/*overflow*/

    cnum = s.concat ("                                                 ");
    cnum = cnum.substring (0, lsiz);

   }/*overflow*/

// ----------------------
// Normal return.

   return cnum;

 }/*fmt_lng*/

// -----------------------------------------------------------------------------

/** <pre>  String  s = fmf_dbl (double r8_val, int nsiz, int idig, int ityp)  </pre>
<pre>  Method to format a real*8 value in fixed point with <i>idig</i> (at most 12)
  digits after the decimal point, right aligned in |<i>nsiz</i>| (at most 24)
  columns.  

  <p><i>ityp</i> controls the sign:  negative drops it, zero shows "-" only,
  positive also shows "+".

  <p>If <i>nsiz</i> is negative, the value is formatted without a field width
  and padded with trailing spaces to -<i>nsiz</i> (at most 48) columns.
  If <i>idig</i> is negative, the rounded value is formatted as an integer.

  <p>iflg is set to 1 on overflow, to -1 if a non-zero value rounds to zero
  and to 0 otherwise.</pre>*/

 public static synchronized 
        String  fmf_dbl (double r8_val, int nsiz, int idig, int ityp)
 {/*fmf_dbl*/

// ------------------
   double r8_arg, r8_str = 0.0;

   int i_arg, i_lst, lcol, lsiz = 0, nsdp = 0, nxlg;

   long l_sdp = 1;

   String cdpt, cfrc, cstr;

// ----------------------
// Negative size: free format padded with trailing spaces.

   if (nsiz < 0)
   {/**/

     // The three-argument form sets cnum to the unpadded text, which is then padded here to at
     // most 48 columns.
     fmf_dbl (r8_val, idig, ityp);

     for (lcol = Math.min (48, -nsiz);
          cnum.length () < lcol; cnum = cnum.concat (" "));
     return cnum;

   }/**/

// ..................
   else if (idig < 0)
   {/**/

    // A negative idig rounds to a whole number and passes the field width and sign control on to
    // the long formatter.
    return fmt_lng (Math.round (r8_val), nsiz, ityp);

   }/**/

// .............................
// Initialization.

   i_lst = (ityp <= 0 && (ityp != 0 || !(r8_val < 0.0))) ? 2:3;                 // LEADING SPACE
   lsiz = Math.max (i_lst, Math.min (24, Math.abs (nsiz)));           // N TOT COLS
   // The decimals can never take more than the field leaves after the leading columns, and at most
   // 12.
   nsdp = Math.max (0, Math.min (12, Math.min ((lsiz - i_lst), Math.abs (idig))));// N DC PT CPH

   // Scaling by 10^nsdp turns rounding to nsdp decimals into rounding to a whole number, e.g.
   // 3.14159 with nsdp 2 becomes 314.
   l_sdp = Math.round (Math.pow (10, nsdp));                                 // SCALING
   iflg = 0; r8_arg = Math.abs (r8_val); lval = -1;
   cnum = "                                                       ";
   cnum = cnum.substring (0, lsiz);
   cdpt = "";

   if      (ityp >= 0 && r8_val < 0.0) cdpt = "-";// ALIGN SIGN
   else if (ityp >  0 && r8_val > 0.0) cdpt = "+";

   // Beyond 18 digits the integer part would not fit in a long, so the digit budget is capped at
   // 18; for a 10-column field with no sign column, i_lst was 2 and becomes 9.
   i_lst = Math.min (lsiz - i_lst + 1, 18);

   if (r8_arg == 0.0)
   {/*normal*/

    // Zero is written as "0." followed by nsdp zeros, and with no sign.
    cstr = "0.00000000000000000000000".substring (0, (2 + nsdp));

   }/*normal*/

// ..................
// Overflow output.

   else if ((r8_str = r8_arg * (double) l_sdp) >=
              Math.pow (10.0, i_lst) ||
              (lval = Math.round (r8_str)) >=
              (long) Math.pow (10.0, i_lst) ||
              lval < 1)
   {/**/

    // lval stays -1 when the first test already fails, so only a value that rounds to exactly zero
    // counts as underflow; every other failure is reported as overflow.
    if (lval == 0)
    {/*underflow*/

     iflg = -1;
     cstr = "0.00000000000000000000000".substring (0, (2 + nsdp));

    }/*underflow*/
    else
    {/*overflow*/

     iflg = 1;
     cstr = cdpt.concat ("OVERFLOW");

    }/*overflow*/
   

   }/*overflow*/

// ..................
// Decompose value into whole numbers magnitude and fraction digits in order.

   else
   {/**/

// ..................
// Whole number part of decimal partitioned value.

    cstr = cdpt.concat (String.valueOf ((long) (lval / l_sdp)));
    cstr = cstr.concat (".");
    nxlg = cstr.length ();

// ................
// Fraction part of decimal partitioned value.

    if (nsdp > 0)
    {/*fraction*/

     cstr += "000000000000";

     cfrc = "".concat (String.valueOf ((long) (lval % l_sdp)));
     // The fraction digits lose their leading zeros in String.valueOf, so the zeros appended above
     // are cut back to leave room for them; with nsdp 3 and fraction 5, two zeros stay and the
     // result reads .005.
     i_arg = nsdp - cfrc.length ();                      // O TO BE RIGHT ALIGN
     cstr = (cstr.substring (0, (nxlg + i_arg)));
     cstr += cfrc;
     cstr += "0000000000000";
     // The trailing zeros and this cut keep the fraction at exactly nsdp digits, whatever length
     // cfrc had.
     cstr = cstr.substring (0, (nxlg + nsdp));

    }/*fraction*/


   }/**/

// ..................

   if ((lcol = lsiz - cstr.length ()) > 0)
   {/**/

    cnum += "                                              ";
    cnum = cnum.substring (0, lcol).concat (cstr);

   }/**/
   else
   {/**/

    cnum = cstr.concat ("                                            ");
    cnum = cnum.substring (0, lsiz);

   }/**/

// ..................
// Normal return.

   return cnum;

 }/*fmf_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  cn = fmf_dbl (r8_arg, nsdp, ityp)  </pre>
<pre>  Method to generate an output string for a real number <i>r8_arg</i>
  in fixed point with <i>nsdp</i> digits after the decimal point and sign
  control <i>ityp</i> as in the four-argument version, without leading
  spaces.</pre>*/

 public static synchronized 
        String  fmf_dbl (double r8_arg, int nsdp, int ityp)
 {/*fmf_dbl*/

// ------------------
   fmf_dbl (r8_arg, 24, nsdp, ityp);
   while (cnum.indexOf(" ") == 0) cnum = cnum.substring (1);
   return cnum;

 }/*fmf_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  String  s = fml_dbl (double r8_val, int nsiz, int nsdp, int ityp)  </pre>
<pre>  Method to format real data in fixed point when its magnitude allows and in
  exponential format with <i>nsdp</i> (1 to 12) digits otherwise.  The fixed
  point digit count is adjusted so that the number fills the field of at
  least <i>nsiz</i> columns.</pre>*/

 public static synchronized 
        String  fml_dbl (double r8_val, int nsiz, int nsdp, int ityp)
 {/*fml_dbl*/

// -------------------
   double r8_abs;
   String cjst = "";


   int i_col, i_drg, lsdp, lsiz;
  

// ----------------------
// Initialization.

   lsdp = Math.max (1, Math.min (12, nsdp));
   // The field is widened to the smallest width that fits lsdp+4 digits plus sign, point and one
   // leading column, so the fixed-point tries below always have room.
   lsiz = Math.max ((lsdp + 4) + (ityp < 0 ? 2:3), Math.min (24, nsiz));
   if ((r8_abs = Math.abs (r8_val)) < 1.0E-99)
   {/*zero*/

    return fmf_dbl (0.0, lsiz, lsdp + 4, ityp);
          

   }/*zero*/

// ..................
// Use E format if the exponent exceeds the available digits or if the
// value is below 1.0E-4.

   else if ((i_drg =  (int) log_10 (r8_abs)) > lsdp + 4  || !(r8_abs >= 1.0E-4))
   {/*format e*/

    return fme_dbl (r8_val, lsiz, lsdp, ityp);

   }/*format e*/

// ..................
// Scan output string to find overflow alignment in F format
// to left justify.

   else
   {/*format f*/

    // The count of decimals is what is left of lsdp+4 digits after the integer digits, e.g. lsdp 4
    // and 1234.5 (exponent 3) gives 5 decimals.
    i_drg = (lsdp + 4) - Math.max (0, i_drg);
    fmf_dbl (r8_val, lsiz, i_drg, ityp);
    i_col = lsiz - (lsdp + 4) - 2;
    cjst = "";

    // The fixed-point result is tested for overflow (an "O" from OVERFLOW) and for whether the
    // column just left of the expected digits is free, which means the field has room for one more
    // decimal.
    if ((cnum.indexOf ("O")) < 0 && (i_col <= 0 ||
        (cjst = cnum.substring ((i_col - 1), i_col)).equals (" ") ||
        cjst.equals ("-") || cjst.equals ("+")))
    {/*left justify*/

     // If the first digit column is already filled, the number fills the field and is returned;
     // otherwise one more decimal is tried. A result that does not fit gives one fewer decimal,
     // and below zero decimals the value goes to E format.
     if (!(cjst = cnum.substring (i_col, i_col + 1)).equals (" ") &&
         !cjst.equals ("-") && !cjst.equals ("+")) return cnum;
     i_drg++;

    }/*left justify*/
    else i_drg--;

    if (i_drg >= 0) return fmf_dbl (r8_val, lsiz, i_drg, ityp);
    else return fme_dbl (r8_val, lsiz, lsdp, ityp);

   }/*format f*/


 }/*fml_dbl*/

// -----------------------------------------------------------------------------
//  cn = fme_dbl (r8_val, nsiz, idrg, ityp)
//
//   Module Purpose:
//   --------------
//   Exponential format:  r8_val is output as d.ddddE+xx with |idrg| (at most
//   12) digits after the decimal point, right aligned in |nsiz| (at most 24)
//   columns.  Sign control by ityp as in fmf_dbl.  Exponents beyond +99 give
//   "OVERFLOW" (iflg = 1), exponents below -99 give zero (iflg = -1).
// -----------------------------------------------------------------------------

 public static synchronized 
        String  fme_dbl (double r8_val, int nsiz, int idrg, int ityp)
 {/*fme_dbl*/

// ------------------
   double r8_abs;

   int i_drg, i_dst, i_lst, lsdp, lsiz, nxlg;

   long i_pwr;

   String cfrc, cjst, cstr;

// ----------------------
// Initialization.

   i_lst = (ityp <= 0 && (ityp != 0 || !(r8_val < 0.0))) ? 6:7;
   lsiz = Math.max (i_lst, Math.min (24, Math.abs (nsiz)));             // N TLT COL
   lsdp = Math.max (0, Math.min (12, Math.min (lsiz - i_lst, Math.abs (idrg))));

   i_pwr = Math.round (Math.pow (10.0, lsdp));

   iflg = 0; r8_abs = Math.abs (r8_val); lval = -1;
   cnum = "                                                ";
   cnum = cnum.substring (0, lsiz);
   cjst = "";
   if      (ityp >= 0 && r8_val < 0.0) cjst = "-";
   else if (ityp >  0 && r8_val > 0.0) cjst = "+";

// ----------------------
// CASES  BRANCH.

   if (r8_abs == 0.0)
   {/*zero*/

    // A zero value gives "0." followed by spaces that fill the columns of the decimals and the
    // exponent, so it keeps the same width as other results.
    cstr = "0.                       ".substring (0, 2 + lsdp + 4);

   }/*zero*/

// ..................

   else
   {/*nonzero*/

    // log_10 clamps its argument to 1.0E-100..1.0E+100, so i_drg is never below -100 or above 100
    // and only the edge decades land in these branches.
    if (Math.abs (i_drg = (int) log_10 (r8_abs)) > 99)
    {/*overflow*/

     if (i_drg > 0)
     {/*positive overflow*/

      iflg = 1;
      cstr = cjst.concat ("OVERFLOW");

     }/*positive overflow*/
     else
     {/*negative overflow*/

      iflg = -1;
      cstr = "0.                       ".substring (0, (2 + lsdp + 4));

     }/*negative overflow*/

    }/*overflow*/

// ..................
// Normal range and find first decimal approximation.

    else
    {/*normal*/

     // The mantissa is first estimated from the truncated log_10 exponent, which can be one off
     // near powers of ten or for values below one, so the result is checked and the exponent moved
     // by one in either direction.
     if ((lval = Math.round ((double) (r8_abs * (double) i_pwr) /
                      Math.pow (10.0, (double) i_drg))) >=
               (long) (10L * i_pwr))
     {/*mantissa too large*/

      i_drg++;
      lval = Math.round ((double) (r8_abs * (double) i_pwr) /
                      Math.pow (10.0, (double) i_drg));

     }/*mantissa too large*/

     else if (lval < i_pwr)
     {/*mantissa too small*/

      // For values below one the cast to int rounds the logarithm toward zero, e.g. 0.05 gives -1
      // instead of -2, so the mantissa comes out as 0.5 and is recomputed one decade lower.
      i_drg--;
      lval = Math.round ((double) (r8_abs * (double) i_pwr) /
                     Math.pow (10.0, (double) i_drg));

     }/*mantissa too small*/

     cstr = cjst;
     cstr = cstr.concat ((String.valueOf (lval / i_pwr)).concat ("."));
     nxlg = cstr.length ();

     if (lsdp > 0)
     {/*decimal scratchpad*/

      cstr += "0000000000000";
      // Same zero-padding scheme as in fmf_dbl: leading zeros that the String.valueOf conversion
      // drops from the fraction are restored so it keeps lsdp digits.
      cfrc = String.valueOf (lval % i_pwr);
      i_dst = lsdp - cfrc.length ();
      cstr = (cstr.substring (0, nxlg + i_dst));
      cstr += cfrc;
      cstr += "0000000000000";
      cstr = (cstr.substring (0, (nxlg + lsdp)));

     }/*decimal scratchpad*/

     cstr = cstr.concat ("E");
     cstr = cstr.concat (((i_drg >= 0) ? "+":"-"));
     cstr = cstr.concat (((Math.abs (i_drg) < 10) ? "0":""));
     cstr = cstr.concat (String.valueOf (Math.abs (i_drg)));

    }/*normal*/

   }/*nonzero*/

// ----------------------
// Fit string to format field.

   if ((i_drg = lsiz - cstr.length ()) > 0)
   {/*right justify*/

    cnum = cnum.substring (0, i_drg).concat (cstr);

   }/*right justify*/
   else
   {/*no justification*/

    cnum = cstr.concat ("                                                 ");
    cnum = cnum.substring (0, lsiz);

   }/*no justification*/

// ----------------------
// Normal return.

   return cnum;

 }/*fme_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  String  cs = fme_dbl (r8_val, nsdp, ityp)  </pre>
<pre>  Method to format <i>r8_val</i> in exponent format without leading spaces
  using <i>nsdp</i> digits after the decimal point and a sign decision as
  described in <b>fmf_dbl</b>.  With a positive <i>ityp</i>, a result that
  starts with "0" gets one leading space.</pre>*/

 public static synchronized 
        String  fme_dbl (double r8_val, int nsdp, int ityp)
 {/*fme_dbl*/

// ------------------
   cnum = fme_dbl (r8_val, 24, nsdp, ityp);
   while (cnum.indexOf(" ") == 0) cnum = cnum.substring (1);
   // A positive ityp reserves a sign column, so results that start with "0" (zero, underflow) get
   // a space in its place.
   if (ityp > 0 && cnum.indexOf ("0") == 0) cnum = " " + cnum;
   return cnum;

 }/*fme_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  String  cs = fmt_dbl (r8_val, nsiz, idig, ityp)  </pre>
<pre>  Method to format real data into a string <i>nsiz</i> columns wide.
  A negative <i>idig</i> selects exponential format with -<i>idig</i>-1
  digits after the decimal point, zero an integer, a positive <i>idig</i>
  fixed point with <i>idig</i> decimal places.

  <p>Sign will depend on both <i>r8_val</i> sign and value of <i>ityp</i>.</pre>*/

 public static synchronized 
        String  fmt_dbl (double r8_val, int nsiz, int idig, int ityp)
 {/*fmt_dbl*/

// ------------------
   if (idig < 0) return fme_dbl (r8_val, nsiz, -idig - 1, ityp);

   // A zero idig is mapped to -1 so that fmf_dbl rounds to an integer.
   return fmf_dbl (r8_val, nsiz, (idig == 0) ? -1:idig, ityp);

 }/*fmt_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  cn = fmt_dbl (r8_arg, nsdp, ityp)  </pre>
<pre>  Same as the four-argument version without a field width.   Sign will
  depend on both <i>r8_arg</i> sign and value of ityp.</pre>*/

 public static synchronized 
        String  fmt_dbl (double r8_arg, int nsdp, int ityp)
 {/*fmt_dbl*/

// ------------------
   if (nsdp < 0) return fme_dbl (r8_arg, - nsdp - 1, ityp);

   return fmf_dbl (r8_arg, (nsdp == 0) ? -1:nsdp, ityp);

 }/*fmt_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  cnum = fmg_dbl (r8_arg, nsiz, nsdp, ityp)  </pre>
<pre>  Method to format in F format and to switch to E format if the F format
  overflows or a non-zero value rounds to zero.</pre> 
*/

 public static synchronized
        String  fmg_dbl (double r8_arg, int nsiz, int nsdp, int ityp)
 {/*fmg_dbl*/

// ------------------
   if (Math.abs (r8_arg) == 0.0)
   return fmf_dbl (0.0, nsiz, nsdp, ityp);

   fmf_dbl (r8_arg, nsiz, nsdp, ityp);
   // Exponential format is used on overflow, or when a non-zero value rounds to zero and leaves
   // lval at 0; the E result replaces cnum, which is what gets returned.
   if ((iflg > 0) ||                 // USE FORMAT E NO REPEAT
      ((iflg < 0) && (lval == 0)))   // UNDER-FLOW USE FORMAT E
   fme_dbl (r8_arg, nsiz, nsdp, ityp);

   return cnum;

 }/*fmg_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  String  cnum = fmg_dbl (r8_arg, nsdp, ityp)  </pre>
<pre>  Same as the four-argument version in a 24-column field with leading
  spaces removed.</pre>*/

 public static synchronized 
        String  fmg_dbl (double r8_arg, int nsdp, int ityp)
 {/*fmg_dbl*/

// ------------------
   fmg_dbl (r8_arg, 24, nsdp, ityp);
   while (cnum.indexOf(" ") == 0) cnum = cnum.substring (1);
   return cnum;

 }/*fmg_dbl*/

// -----------------------------------------------------------------------------

/** <pre>  String  cpar_list = fmr_dgm (r8_val, nsdp, lrot)  </pre>
<pre>  Method to format an angle in degrees as

    ddd [deg] m.mmm [min] DIR

  with |<i>nsdp</i>| decimal places of the minutes.  A negative <i>nsdp</i>
  omits the degree part when it is zero.  The direction is taken from the
  angle reduced to -180 to 180 degrees:  " CW" / " CCW" if <i>lrot</i> is
  set, else " E" / " W"; none for zero.</pre> */
 public static synchronized 
        String  fmr_dgm (double r8_val, int nsdp, boolean lrot)
 {/*fmr_dgm*/

// ------------------
   double r8_abs, r8_mod, r8_rad, r8_ysl;

   int i_dgm, lsdp;

// ----------------------
// Initialization.

   r8_mod = (((r8_val % 360.0) + 360.0) % 360.0);
   // Reduces to (-180, 180]; the double modulo maps negative inputs into 0..360 first, e.g. -190
   // becomes 170 and 190 becomes -170.
   if (r8_mod > 180.0) r8_mod -= + 360.0;

   r8_abs = Math.abs (r8_val * 60.0);
   r8_ysl = r8_abs % 60.0;
   r8_rad = (r8_abs - r8_ysl) / 60.0;
   // The degree part is the whole degrees of the unreduced magnitude, so the direction and the
   // number can come from different reductions for values beyond 180.
   i_dgm = Math.round ((float) r8_rad);
   lsdp = Math.abs (nsdp);

// ..................
// String overlay.

   cnum = ((i_dgm == 0 && nsdp < 0) ? ("") :
           (fmt_int (i_dgm, 3, -1).concat (" [deg] ")))
          .concat (fmf_dbl (r8_ysl, (lsdp + 3), lsdp, -1)).concat (" [min]")
          .concat ((r8_mod < 0.0) ? (lrot ? (" CW") : (" E")) :
                   (r8_mod > 0.0 ? (lrot ? (" CCW") : (" W")) : ("")));

// ----------------------
// Normal return.

   return cnum;

 }/*fmr_dgm*/

// -----------------------------------------------------------------------------
/** <pre>  String  cpar_list = fmr_dgm (r8_val, nsdp)  </pre>
<pre>  Same as <b>fmr_dgm (r8_val, nsdp, true)</b>.</pre> */
 public static synchronized 
        String  fmr_dgm (double r8_val, int nsdp)
 {/*fmr_dgm*/

// ------------------
   return fmr_dgm (r8_val, nsdp, true);

 }/*fmr_dgm*/

// -----------------------------------------------------------------------------
/** <pre>  String  cpar_list = fml_dgm (r8_val, nsdp)  </pre>
<pre>  Method to format an angle in degrees as

    N ddd [deg] m.mmm [min] DIR

  with <i>nsdp</i> decimal places of the minutes and " W" / " E" taken from
  the angle reduced to -180 to 180 degrees.</pre> */
 public static synchronized 
        String  fml_dgm (double r8_val, int nsdp)
 {/*fml_dgm*/

// ------------------
   double r8_abs, r8_mod;

   int i_dgm;

// ----------------------
// Initialization.

   r8_mod = (((r8_val % 360.0) + 360.0) % 360.0);
   if (r8_mod > 180.0) r8_mod -= 360.0;

   r8_abs = Math.abs (60.0 * r8_val);
   i_dgm = Math.round ((float) ((r8_abs - (r8_abs % 60.0)) / 60.0));

// ..................
// String overlay.

   cnum = "N ".concat (fmt_int (i_dgm, 3, -1)).concat (" [deg] ")
          .concat (fmf_dbl (r8_abs % 60.0, nsdp + 3, nsdp, -1)).concat (" [min]")
          .concat ((r8_mod < 0.0) ? " W" : (r8_mod > 0.0) ? " E" : "");

// ----------------------
// Normal return.

   return cnum;

 }/*fml_dgm*/

// -----------------------------------------------------------------------------
/** <pre>  cpar_list = fmt_dgm (double r8_val, int nsdp)  </pre>
<pre>  Method to format an angle in degrees as signed whole degrees and minutes
  with <i>nsdp</i> decimal places:

    +ddd [deg] m.mmm [min]

  The minutes carry the sign if the degree part is zero.</pre> */
 public static synchronized 
        String  fmt_dgm (double r8_val, int nsdp)
 {/*fmt_dgm*/

// ------------------
   double r8_ysl;

   int i_dgm, i_drg;

// ..................
// Convert the input value in decimal degrees to minutes and whole degrees.

   r8_ysl = 60.0 * (r8_val % 360.0);
   // Java % keeps the sign of the dividend, so degrees and minutes of negative angles both come
   // out negative; e.g. -1.5 degrees gives -1 degree and -30 minutes.
   i_dgm = Math.round ((float) ((r8_ysl - (r8_ysl % 60.0)) / 60.0));

// ..................
// String overlay.

   if (i_dgm == 0) i_drg = 1;                        // SIGN TO MIN OPT
   else i_drg = -1;

   cnum = fmt_int (i_dgm, 4, 1).concat (" [deg]")
          .concat (fmf_dbl ((r8_ysl % 60.0), 5 + nsdp, nsdp, i_drg)).concat (" [min]");

// ----------------------
// Normal return.

   return cnum;

 }/*fmt_dgm*/

// -----------------------------------------------------------------------------
/** <pre>  String  cnum = fmd_dgm (double r8_val, int nsdp)  </pre>
<pre>  Method to format an angle in degrees as

    N ddd [deg] m.mmm [min] DIR

  with <i>nsdp</i> decimal places of the minutes, "W" for negative and "E"
  for other values.</pre> */

 public static synchronized 
        String  fmd_dgm (double r8_val, int nsdp)
 {/*fmd_dgm*/

// ------------------
   double r8_ysl;

   int i_dgm;

// ----------------------
// Initialization.

   r8_ysl = 60.0 * (r8_val % 360.0);
   i_dgm = Math.round ((float) ((r8_ysl - (r8_ysl % 60.0)) / 60.0));   // MAGNITUDE

// ..................
// String overlay.

   cnum = "N ".concat (fmt_int (i_dgm, 4, -1)).concat (" [deg]")
          .concat (fmf_dbl ((r8_ysl % 60.0), 5 + nsdp, nsdp, -1)).concat (" [min] ")
          .concat ((r8_val < 0) ? "W": "E");

// ----------------------
// Normal return.

   return cnum;

 }/*fmd_dgm*/

// -----------------------------------------------------------------------------

/** <pre>  cn = fmt_dgm (r8_val, nsiz, ityp)  </pre>
<pre>  Method to format an angle in degrees as whole degrees and minutes with
  four decimal places, with sign control <i>ityp</i>, right aligned to
  <i>nsiz</i> columns (leading characters are cut if the field is narrower
  than 12 columns).</pre> */
 public static synchronized
 String  fmt_dgm (double r8_val, int nsiz, int ityp)
 {/*fmt_dgm*/
                            
// ------------------
   double r8_lft, r8_rgt;

   int i_dgm, i_spc;

   String s;

// ----------------------
// Initialization.

   r8_lft = 60.0 * (r8_val % 360.0);

   i_dgm = Math.round ((float) ((r8_lft - (r8_lft % 60.0)) / 60.0));  // DEG VLU
   r8_rgt = (r8_lft % 60);                                           // MIN VLU

// ..................
// String overlay.

   s =          "".concat (fmt_int (i_dgm, 4, ityp))    // DEG VLU DDD
      .concat (    fmf_dbl (r8_rgt, 8, 4, (i_dgm == 0) ? (ityp):(-1)));// MIN VLU ''

   // Twelve columns is the natural width of the text built from the 4-column degrees and 8-column
   // minutes; a wider field adds leading spaces, a narrower one cuts leading characters.
   i_spc = Math.min (68, nsiz - 12);

   for (cnum = ""; i_spc > 0; i_spc--) cnum += " ";
   for (; i_spc < 0; i_spc++) s = s.substring (1);
   cnum = cnum.concat (s);

// ----------------------
// Normal return.

   return cnum;

 }/*fmt_dgm*/

// -----------------------------------------------------------------------------
//  cnum = fmi_dgm (r8_val, nsiz, ityp)
//
//   Module Purpose:
//   --------------
//   Formats the first 7 characters (sign and whole degrees plus whole
//   minutes) of fmt_dgm (r8_val, 12, ityp).  Fields narrower than 7 columns
//   drop up to two leading characters, wider fields are padded with leading
//   spaces (at most 68).
// -----------------------------------------------------------------------------
 public static synchronized
        String  fmi_dgm (double r8_val, int nsiz, int ityp)
 {/*fmi_dgm*/

// -------------------
   String s1;

// ----------------------
// Initialization.

   s1 = fmt_dgm (r8_val, 12, ityp).substring (0, 7);

// ----------------------
// Sufficient space in the create area for the stuff of interest?

   if (nsiz < 7)
   {/**/

    // Drops at most two leading characters, so a result can be wider than nsiz when nsiz is below
    // 5.
    cnum = s1.substring (Math.min (2, (7 - nsiz)), 7);

   }/**/
   else
   {/**/

    cnum = "";
    for (int i = Math.max (0, Math.min (68, (nsiz - 7)));
         i > 0; cnum += " ", i--);

    cnum += s1;

   }/**/

// ----------------------
// Normal return.

   return cnum;

 }/*fmi_dgm*/

// -----------------------------------------------------------------------------
//  cn = fmt_dms (r8_val, nsiz, ityp)
//
//   Module Purpose:
//   --------------
//   Formats an angle in degrees as whole degrees, whole minutes and seconds
//   with one decimal place, with sign control ityp on the leading non-zero
//   part, padded with leading spaces to nsiz columns (at most 68 spaces).
// -----------------------------------------------------------------------------
 public static synchronized 
String  fmt_dms (double r8_val, int nsiz, int ityp)
 {/*fmt_dms*/

// ------------------
   double r8_lft, r8_rgt;

   int i_dgm, i_min, i_mrg;

   String s;

// ----------------------
// Initialization.

   r8_lft = 3600.0 * (r8_val % 360.0);   // TO SECONDS DEC DEG

   // Minutes are rounded after the seconds are taken off, so the seconds are not carried into the
   // minutes; the seconds are formatted from r8_rgt on their own.
   i_min = Math.round ((float) ((r8_lft - (r8_lft % 60.0)) / 60.0)); // TO MINUTES
   r8_rgt = (r8_lft % 60);
   i_dgm = (i_min - (i_min % 60)) / 60;
   i_mrg = i_min % 60;

// ..................
// String overlay.

   s =           "".concat (fmt_int (i_dgm, 4, ityp))
      .concat(   "".concat (fmt_int (i_mrg, 3, (i_dgm == 0) ? (ityp):(-1))))
      .concat(   "".concat (fmf_dbl (r8_rgt, 5, 1, ((i_dgm == 0) &&
                                               (i_mrg == 0) ? ityp:(-1)))));

// ..................
// Spaces...

   nsiz = Math.min (81 - 13, nsiz - 12);

   for (cnum = ""; nsiz-- > 0; cnum += " ") ;

// ...............................
// Done.

   cnum = cnum.concat (s);
   return cnum;

 }/*fmt_dms*/

// -----------------------------------------------------------------------------
//  cn = fmt_dat (nhrd)
//
//   Module Purpose:
//   --------------
//   Formats a date given as an integer yyyymmdd through
//   fmt_dat (day, month, year).
// -----------------------------------------------------------------------------
public static synchronized 
String  fmt_dat (int nhrd)
 {/*fmt_dat*/

// ------------------
   return fmt_dat (nhrd % 100,
   ((nhrd % 10000) - (nhrd % 100)) / 100,
    (nhrd - (nhrd % 10000)) / 10000);

 }/*fmt_dat*/

// -----------------------------------------------------------------------------
//  cn = fmt_dat (iday, imon, iyer)
//
//   Module Purpose:
//   --------------
//   Clamps the year to 0-2100, maps two-digit years (up to 20 to 20xx,
//   others to 19xx) and returns the date string of the date utility
//   (see UsrDat.dat_chk).
// -----------------------------------------------------------------------------
public static synchronized 
String  fmt_dat (int iday, int imon, int iyer)
 {/*fmt_dat*/

// ------------------
// Initialization.

   iyer = Math.max (0, Math.min (2100, iyer));

   // Years up to 20 become 20xx and 21 to 99 become 19xx; e.g. 5 gives 2005 and 85 gives 1985.
   if (iyer <= 20) iyer += 2000; else if (iyer < 100) iyer += 1900;

// ..................
// Get string from date utility.

   udat.dat_chk (iday, imon, iyer);
   return (cnum = udat.cdat);

 }/*fmt_dat*/

// -----------------------------------------------------------------------------
//  cn = fmt_hrm (r8_val)
//
//   Formats decimal hours as hh:mm, rounded to whole minutes.
// -----------------------------------------------------------------------------
 public static synchronized String  fmt_hrm (double r8_val)
 {/*fmt_hrm*/

// ------------------
   int i_arg = Math.round ((float) (60.0 * r8_val));

// ----------------------
// Split into hours and minutes.

   return fmt_hrm ((i_arg -(i_arg % 60)) / 60, i_arg % 60);

 }/*fmt_hrm*/
  
// -----------------------------------------------------------------------------
//  cn = fmt_hrm (ih, im)
//
//   Module Purpose:
//   --------------
//   Shows time as [-]hh:mm from integer hour and minute arguments.  Minutes
//   beyond 60 are carried into the hours and mixed signs are reconciled.
// -----------------------------------------------------------------------------
 public static synchronized String  fmt_hrm (int ih, int im)
 {/*fmt_hrm*/

// ------------------
   int i_ymn;

   cnum = "";

// ..................
// Carry minutes into hours.

    i_ymn = ih + (im / 60);
    im %= 60;
    // Integer division and % keep the sign of the dividend, so the two parts can have opposite
    // signs; they are brought to one sign here, e.g. 1 h -30 min becomes 0 h 30 min.
    if ( i_ymn > 0 && im < 0 ) { i_ymn -= 1; im += 60; }
    else if ( i_ymn < 0 && im > 0) { i_ymn += 1; im -= 60; }

    // After that step the two parts have the same sign, so one "-" in front covers the whole
    // result.
    if (i_ymn < 0 || im < 0) cnum = cnum.concat ("-");

  cnum = (cnum.concat ("").concat ((((i_ymn = Math.abs (i_ymn)) < 10) ? "0" : "")))
  .concat (String.valueOf (i_ymn)).concat (":");
  cnum = cnum.concat ("").concat ((((im = Math.abs (im)) < 10) ? "0" : "")).concat
  (String.valueOf (im));

// ----------------------
// Normal return.

   return cnum;

 }/*fmt_hrm*/

// -----------------------------------------------------------------------------
//  cn = fmt_hor (r8_val)
//
//   Module Purpose:
//   --------------
//   Shows decimal hours as [-][n d ]hh:mm:ss, rounded to whole seconds.
//   Whole days are split off into the "n d " prefix.
// -----------------------------------------------------------------------------
 public static synchronized String  fmt_hor (double r8_hrs)
 {/*fmt_hor  */

// ------------------
   int i_mam, id, lmin, lsec;

   lmin = Math.round ((float) Math.abs (3600.0 * r8_hrs));
   // Works on the absolute number of seconds so all parts are non-negative; the sign is added
   // again as a prefix.
   i_mam = (lmin - (lmin % 3600)) / 3600;
   lmin %= 3600;
   lsec = lmin % 60;
   lmin = (lmin - lsec) / 60;
   String s = "";

// ..................

   if (r8_hrs < 0.0) s = s.concat ("-");
   if ((id = (i_mam / 24)) != 0) {

    i_mam -= 24 * id;
    s = s.concat ("").concat (String.valueOf (id)).concat (" d ");
    // The sign is repeated after the days because fmt_hrm gets non-negative parts and would write
    // no "-" of its own.
    if (r8_hrs < 0.0) s = s.concat ("-");
   }
   cnum = fmt_hrm (i_mam, lmin);
   cnum = (cnum.concat (((((lsec = Math.abs (lsec)) < 10) ? ":0" : ":")))).
                           concat (String.valueOf (lsec));
   cnum = s.concat (cnum);
   return cnum;

 }/*fmt_hor*/

// -----------------------------------------------------------------------------
//  cn = fmt_hms (r8_val, nsdp)
//
//   Module Purpose:
//   --------------
//   Shows decimal hours as hh:mm:ss with nsdp (at most 3) decimal places of
//   the seconds, wrapped into one day.  A negative nsdp gives fmt_hrm.
//   Values outside -24 to 48 hours return "hh:mm:ss".
// -----------------------------------------------------------------------------
 public static synchronized
        String  fmt_hms (double r8_arg, int nsdp)
 {/*fmt_hms*/

// ------------------
   double r8_scl, r8_sec;

   int i_hrs, i_min, i_sec, lsdp;

// ..................
// Initialization.

   if (nsdp < 0) return fmt_hrm (r8_arg);

   cnum = "hh:mm:ss";
   // Only -24 h to +48 h can be wrapped into one day with a single add or subtract of 86400 s;
   // anything else keeps the placeholder.
   if ((r8_arg *= 3600.0) > -86400.0 && r8_arg < 172800.0)
   {/*in range*/

    lsdp = Math.max (0, Math.min (3, nsdp));
    r8_scl = (lsdp == 0) ? (1) :
              Math.pow (10.0, (double)   lsdp);
    // The rounding goes through float, which keeps only about 7 significant digits, so large
    // values with 3 decimals lose the last digits.
    r8_arg = (double) Math.round ((float) (r8_scl * r8_arg)) / r8_scl;
    if (r8_arg < 0) r8_arg += 86400.0;
    else if (r8_arg > 86400.0) r8_arg -= 86400.0;

// ..................
// HOURS
// MINUTES
// SECONDS

    i_hrs = (int) ((r8_arg + 1.0E-4) / 3600.0);
    i_min = (int)
    ((r8_arg + 1.0E-4 - (3600.0 * i_hrs)) / 60.0);
    r8_sec = r8_arg - ((3600.0 * i_hrs) + (60.0 * i_min));
    i_sec = Math.round ((float) r8_sec);

// ..................

    cnum = "".concat ((i_hrs < 10 ? "0":"")       // PAD LEADING ZERO H
           .concat (String.valueOf (i_hrs))       // HOURS
      .concat ((i_min < 10 ? ":0":":"))           // PAD LEADING ZERO M
           .concat (String.valueOf (i_min))       // MINUTES
      .concat ((lsdp == 0) ?
               (i_sec < 10 ? ":0":":").concat (String.valueOf (i_sec)) :       // WHOLE SECS
               (r8_sec < 10.0 ? ":0":":").concat (fmf_dbl (r8_sec, lsdp, -1)))); // DETAILED S

   }/*in range*/

   return cnum;

 }/*fmt_hms*/

// -----------------------------------------------------------------------------
//  cn = fmt_mms (r8_val, nsdp)
//
//   Formats decimal minutes as fmt_sms does for seconds.
// -----------------------------------------------------------------------------
public static synchronized 

String  fmt_mms (double r8_arg, int nsdp)
 {/*fmt_mms*/

// ------------------
   return fmt_sms (60.0 * r8_arg, nsdp);

 }/*fmt_mms*/

// -----------------------------------------------------------------------------
//  cn = fmt_sms (r8_val, nsdp)
//
//   Formats seconds as a signed [+|-]mm:ss with nsdp (at most 3) decimal
//   places of the seconds.
// -----------------------------------------------------------------------------
public static synchronized 

String  fmt_sms (double r8_arg, int nsdp)
 {/*fmt_sms*/

// ------------------
   double r8_abs, r8_scl, r8_sec;

   int i_min, i_sec, i_sgn, lsdp;

// ..................
// Initialization.

   cnum = "mm:ss.s";
   lsdp = Math.max (0, Math.min (3, nsdp));
   r8_scl = (lsdp == 0) ? (1) : Math.pow (10.0, (double) lsdp);
   // Rounding comes first so the sign and the mm:ss split use the value as it will be printed.
   r8_arg = Math.round (r8_scl * r8_arg) / r8_scl;

// ..................
// SIGN
// MINUTES
// SECONDS

   i_sgn = (r8_arg < 0.0) ? -1 : (r8_arg > 0.0) ? 1 : 0;
   r8_abs = r8_arg * i_sgn;
   i_min = (int) ((r8_abs + 1.0E-4) / 60.0);
   r8_sec = r8_abs - 60.0 * i_min;
   i_sec = (int) (r8_sec + 1.0E-4);

// ..................
// String overlay.

   cnum = ((i_sgn < 0) ? "-" : (i_sgn > 0) ? "+" : "")
          .concat ((i_min < 10) ? "0" : "").concat (String.valueOf (i_min))
          .concat ((lsdp == 0) ?
                   (i_sec < 10 ? ":0":":").concat (String.valueOf (i_sec)) :
                   (r8_sec < 10.0 ? ":0":":").concat (fmf_dbl (r8_sec, lsdp, -1)));

   return (cnum);

 }/*fmt_sms*/

// -----------------------------------------------------------------------------
//  cn = fmt_dhm (ndat, ih, im)
//
//   Formats a yyyymmdd date followed by hh:mm.
// -----------------------------------------------------------------------------
 public static synchronized String  fmt_dhm (int ndat, int ih, int im)
 {/*fmt_dhm*/

// ------------------
   String s = fmt_hrm (ih, im);

   fmt_dat (ndat);
   // fmt_dat leaves its result in cnum, and the time is appended to that; the time is formatted
   // first because fmt_hrm also overwrites cnum.
   cnum = cnum.concat (" ").concat (s);
   return cnum;

 }/*fmt_dhm*/

// -----------------------------------------------------------------------------
//  cgmt = gmt_dat ()
//
//   Returns the current system date and time as given by Date.toString.
// -----------------------------------------------------------------------------
 public static synchronized String  gmt_dat ()
 {/*gmt_dat*/

// ------------------
   cgmt = new Date ().toString ();
   return cgmt;

 }/*gmt_dat*/

// -----------------------------------------------------------------------------
//  cn = fmf_lon (r8_val, ldeg, nsiz, nsdp)
//
//   Formats a longitude reduced to -180 to 180 degrees in fixed point with
//   nsdp decimal places (in nsiz columns if nsiz is positive), an optional
//   " [deg]" unit and " W" / " E" unless the value formats as zero.
// -----------------------------------------------------------------------------
 public static synchronized
        String  fmf_lon (double r8_val, boolean ldeg, int nsiz, int nsdp)
 {/*fmf_lon*/

// ------------------
   double r8_mod;

   r8_mod = (((r8_val % 360.0) + 360.0) % 360.0);
   if (r8_mod > 180.0) r8_mod -= 360.0;

   return ((nsiz > 0) ? fmf_dbl (r8_mod, nsiz, nsdp, -1) : fmf_dbl (r8_mod, nsdp, -1))
          .concat (ldeg ? " [deg]" : "")
          .concat ((lval == 0) ? "" : (r8_mod < 0.0) ? " W" : (r8_mod > 0.0) ? " E" : "");

 }/*fmf_lon*/

// -----------------------------------------------------------------------------
 public static synchronized
        String  fmf_lon (double r8_val, int nsiz, int nsdp)
 {/*fmf_lon*/

   return fmf_lon (r8_val, true, nsiz, nsdp);

 }/*fmf_lon*/

// -----------------------------------------------------------------------------
 public static synchronized
        String  fmf_lon (double r8_val, boolean ldeg, int nsdp)
 {/*fmf_lon*/

   return fmf_lon (r8_val, ldeg, 0, nsdp);

 }/*fmf_lon*/

// -----------------------------------------------------------------------------
 public static synchronized
        String  fmf_lon (double r8_val, int nsdp)
 {/*fmf_lon*/

   return fmf_lon (r8_val, true, 0, nsdp);

 }/*fmf_lon*/

// -----------------------------------------------------------------------------
//  cn = fmf_lat (r8_val, ldeg, nsiz, nsdp)
//
//   Formats a latitude clamped to -90 to 90 degrees in fixed point with
//   nsdp decimal places (in nsiz columns if nsiz is positive), an optional
//   " [deg]" unit and " S" / " N" unless the value formats as zero.
// -----------------------------------------------------------------------------
 public static synchronized
        String  fmf_lat (double r8_val, boolean ldeg, int nsiz, int nsdp)
 {/*fmf_lat*/

// ------------------
   double r8_lat = Math.max (-90.0, Math.min (90.0, r8_val));

   return ((nsiz > 0) ? fmf_dbl (r8_lat, nsiz, nsdp, -1) : fmf_dbl (r8_lat, nsdp, -1))
          .concat (ldeg ? " [deg]" : "")
          .concat ((lval == 0) ? "" : (r8_lat < 0.0) ? " S" : (r8_lat > 0.0) ? " N" : "");

 }/*fmf_lat*/

// -----------------------------------------------------------------------------
 public static synchronized
        String  fmf_lat (double r8_val, int nsiz, int nsdp)
 {/*fmf_lat*/

   return fmf_lat (r8_val, true, nsiz, nsdp);

 }/*fmf_lat*/

// -----------------------------------------------------------------------------
 public static synchronized
        String  fmf_lat (double r8_val, boolean ldeg, int nsdp)
 {/*fmf_lat*/

   return fmf_lat (r8_val, ldeg, 0, nsdp);

 }/*fmf_lat*/

// -----------------------------------------------------------------------------
 public static synchronized
        String  fmf_lat (double r8_val, int nsdp)
 {/*fmf_lat*/

   return fmf_lat (r8_val, true, 0, nsdp);

 }/*fmf_lat*/

// -----------------------------------------------------------------------------
//  cn = fmt_dec (iexp, ityp)
//
//   Formats the power of ten 10^iexp with an optional leading sign ("-" for
//   negative ityp, "+" for positive).  Exponents beyond 3 in magnitude give
//   "1.E+n" / "1.E-n".
// -----------------------------------------------------------------------------
 public static String  fmt_dec (int iexp, int ityp)
 {/*fmt_dec*/

// ------------------
   int i_abs;

   cnum = (ityp < 0) ? "-" : (ityp > 0) ? "+" : "";

   // Powers of ten with more than three zeros or decimals are written in exponential form to keep
   // the labels short.
   if ((i_abs = Math.abs (iexp)) > 3)
    cnum = cnum.concat ("1.E").concat ((iexp < 0) ? "-" : "+").concat (String.valueOf (i_abs));
   else if (iexp >= 0)
    cnum = cnum.concat (String.valueOf (Math.round ((float) Math.pow (10.0, i_abs))));
   else if (i_abs == 3) cnum = cnum.concat ("0.001");
   else if (i_abs == 2) cnum = cnum.concat ("0.01");
   else cnum = cnum.concat ("0.1");

   return cnum;

 }/*fmt_dec*/

// -----------------------------------------------------------------------------
//  drv_gph (graphics, ix, iy, font, metrics)
//
//   Draws a framed two-line "GPH" / "TUC" label at (ix, iy).  A negative
//   coordinate places the right or bottom edge of the frame there.  The
//   font, if given, is used for the label and restored afterwards.
// -----------------------------------------------------------------------------
 public static void  drv_gph (Graphics graphics, int ix, int iy, Font font, FontMetrics metrics)
 {/*drv_gph*/

// ------------------
   Font font_org;

   int i_chr, i_half, i_hgt, i_wid, i_x, i_y;

   if (graphics instanceof Graphics && metrics instanceof FontMetrics)
   {/*draw*/

    if (font instanceof Font)
    {
     font_org = graphics.getFont ();
     graphics.setFont (font);
    }
    else font_org = null;

    i_half = (i_chr = metrics.stringWidth ("M")) / 2;
    i_wid = 8 + Math.max (metrics.stringWidth ("GPH"), metrics.stringWidth ("TUC"));
    // The height fits two text lines of one "M" width each plus a half-line gap and 4 pixels of
    // margin above and below.
    i_hgt = 8 + 2 * i_chr + i_half;
    // A negative coordinate gives the position of the right or bottom edge, so the frame size is
    // subtracted from the absolute value.
    i_x = Math.abs (ix) - ((ix < 0) ? i_wid : 0);
    i_y = Math.abs (iy) - ((iy < 0) ? i_hgt : 0);

    graphics.setColor (Color.white);
    graphics.fillRect (i_x - 1, i_y - 1, i_wid + 2, i_hgt + 2);
    graphics.setColor (Color.black);
    graphics.drawRect (i_x, i_y, i_wid, i_hgt);
    graphics.drawRect (i_x + 1, i_y + 1, i_wid - 2, i_hgt - 2);
    graphics.drawString ("GPH", i_x + 4, i_y + i_chr + 4);
    graphics.drawString ("TUC", i_x + 4, i_y + 2 * i_chr + i_half + 4);

    // The caller's font is restored only when it was replaced, so a null font leaves the graphics
    // state as it was.
    if (font_org instanceof Font) graphics.setFont (font_org);

   }/*draw*/

 }/*drv_gph*/

// -----------------------------------------------------------------------------
//  drh_gph (graphics, ix, iy, font, metrics)
//
//   Draws a framed one-line "GPH TUC" label at (ix, iy), placed as in
//   drv_gph.
// -----------------------------------------------------------------------------
 public static void  drh_gph (Graphics graphics, int ix, int iy, Font font, FontMetrics metrics)
 {/*drh_gph*/

// ------------------
   Font font_org;

   int i_chr, i_hgt, i_wid, i_x, i_y;

   if (graphics instanceof Graphics && metrics instanceof FontMetrics)
   {/*draw*/

    if (font instanceof Font)
    {
     font_org = graphics.getFont ();
     graphics.setFont (font);
    }
    else font_org = null;

    i_chr = metrics.stringWidth ("M");
    i_wid = 8 + metrics.stringWidth ("GPH TUC");
    i_hgt = 8 + i_chr;
    i_x = Math.abs (ix) - ((ix < 0) ? i_wid : 0);
    i_y = Math.abs (iy) - ((iy < 0) ? i_hgt : 0);

    graphics.setColor (Color.white);
    graphics.fillRect (i_x - 1, i_y - 1, i_wid + 2, i_hgt + 3);
    graphics.setColor (Color.black);
    graphics.drawRect (i_x, i_y, i_wid, i_hgt);
    graphics.drawRect (i_x + 1, i_y + 1, i_wid - 2, i_hgt - 2);
    graphics.drawString ("GPH TUC", i_x + 4, i_y + i_chr + 4);

    if (font_org instanceof Font) graphics.setFont (font_org);

   }/*draw*/

 }/*drh_gph*/

// -----------------------------------------------------------------------------
//   MESSAGE OUTPUT (SHARED TEXT AREA)
// -----------------------------------------------------------------------------

/** <pre>  set_txa (TextArea area)  </pre>
<pre>  Sets the shared message text area (null for standard output).  A previously
  set, different area gets a notice about the redirection.</pre> */
 public static void  set_txa (TextArea area)
 {/*set_txa*/

   // The old area gets the notice only when the area really changes; setting the same area again
   // just clears it.
   if (iflg_txa && area != mesg_txa)
   {/*notify old area*/

    clr_txa ();
    mesg_txa.setForeground (Color.red);
    mes_out ("\n!!! MESSAGE / LISTING OUTPUT TO NEW TEXT AREA !!!\n!!! CLEAR TEXT TO REDIRECT OUTPUT TO THIS TEXT AREA !!!");

   }/*notify old area*/

   mesg_txa = area;
   // iflg_txa decides whether output goes to the area or to standard output; a null area sets it
   // false and clears the reference.
   if (!(iflg_txa = area instanceof TextArea)) mesg_txa = null;
   else mesg_txa.setForeground (Color.black);
   clr_txa ();

 }/*set_txa*/

// -----------------------------------------------------------------------------
 public static synchronized void  mes_out (String s)
 {/*mes_out*/

   // A message after an error clears the area first, so error and normal text never share the red
   // colour.
   if (ierr_txa) clr_txa ();
   if (s instanceof String)
   {
    if (iflg_txa)
    {
     try
     {
      mesg_txa.append ("\n" + s);
     }
     catch (NoSuchMethodError exc_obj)
     {
      mesg_txa.append ("\n" + s);
     }
    }
    else System.out.println (s);
   }

 }/*mes_out*/

// -----------------------------------------------------------------------------
 public static synchronized void  mes_app (String s)
 {/*mes_app*/

   if (ierr_txa) clr_txa ();
   if (s instanceof String)
   {
    if (iflg_txa)
    {
     try
     {
      mesg_txa.append (s);
     }
     catch (NoSuchMethodError exc_obj)
     {
      mesg_txa.append (s);
     }
    }
    else System.out.print (s);
   }

 }/*mes_app*/

// -----------------------------------------------------------------------------
 public static synchronized void  err_out (String s)
 {/*err_out*/

   // Only the first error after normal output clears the area, so a run of errors builds up in one
   // listing.
   if (!ierr_txa) clr_txa ();
   err_app (s);

 }/*err_out*/

// -----------------------------------------------------------------------------
 public static synchronized void  err_app (String s)
 {/*err_app*/

   if (!ierr_txa)
   {/*switch to error mode*/

    // Error mode is entered once; the red colour stays until clr_txa turns it back to black.
    if (iflg_txa) mesg_txa.setForeground (Color.red);
    ierr_txa = true;

   }/*switch to error mode*/

   if (s instanceof String)
   {
    if (iflg_txa)
    {
     try
     {
      mesg_txa.append ("\n" + s + "\n");
     }
     catch (NoSuchMethodError exc_obj)
     {
      mesg_txa.append ("\n" + s + "\n");
     }
    }
    else System.out.println ("\n" + s);
   }

 }/*err_app*/

// -----------------------------------------------------------------------------
 public static synchronized void  clr_txa ()
 {/*clr_txa*/

   if (iflg_txa)
   {
    if (ierr_txa) mesg_txa.setForeground (Color.black);
    // Clearing writes one space rather than an empty string.
    mesg_txa.setText (" ");
   }
   else System.out.println ("\n\n");
   // Clearing always leaves error mode, so the next err_app switches to red again.
   ierr_txa = false;

 }/*clr_txa*/

// -----------------------------------------------------------------------------
//   MESSAGE OUTPUT (INSTANCE TEXT AREA)
// -----------------------------------------------------------------------------

 public void  set_txl (TextArea area)
 {/*set_txl*/

   mesg_txl = area;
   if (!(iflg_txl = area instanceof TextArea)) mesg_txl = null;
   else mesg_txl.setForeground (Color.black);
   clr_txl ();

 }/*set_txl*/

// -----------------------------------------------------------------------------
 public void  mes_otl (String s)
 {/*mes_otl*/

   if (ierr_txl) clr_txl ();
   if (s instanceof String)
   {
    if (iflg_txl)
    {
     try
     {
      mesg_txl.append ("\n" + s);
     }
     catch (NoSuchMethodError exc_obj)
     {
      mesg_txl.append ("\n" + s);
     }
    }
    else System.out.println (s);
   }

 }/*mes_otl*/

// -----------------------------------------------------------------------------
 public void  mes_npl (String s)
 {/*mes_npl*/

   clr_txl ();
   mes_otl (s);

 }/*mes_npl*/

// -----------------------------------------------------------------------------
 public void  mes_apl (String s)
 {/*mes_apl*/

   if (ierr_txl) clr_txl ();
   if (s instanceof String)
   {
    if (iflg_txl)
    {
     try
     {
      mesg_txl.append (s);
     }
     catch (NoSuchMethodError exc_obj)
     {
      mesg_txl.append (s);
     }
    }
    else System.out.print (s);
   }

 }/*mes_apl*/

// -----------------------------------------------------------------------------
 public void  err_otl (String s)
 {/*err_otl*/

   if (!ierr_txl) clr_txl ();
   err_apl (s);

 }/*err_otl*/

// -----------------------------------------------------------------------------
 public void  err_apl (String s)
 {/*err_apl*/

   if (!ierr_txl)
   {/*switch to error mode*/

    if (iflg_txl) mesg_txl.setForeground (Color.red);
    ierr_txl = true;

   }/*switch to error mode*/

   if (s instanceof String)
   {
    if (iflg_txl)
    {
     try
     {
      mesg_txl.append ("\n" + s + "\n");
     }
     catch (NoSuchMethodError exc_obj)
     {
      mesg_txl.append ("\n" + s + "\n");
     }
    }
    else System.out.println ("\n" + s);
   }

 }/*err_apl*/

// -----------------------------------------------------------------------------
 public void  clr_txl ()
 {/*clr_txl*/

   if (iflg_txl)
   {
    if (ierr_txl) mesg_txl.setForeground (Color.black);
    mesg_txl.setText (" ");
   }
   else System.out.println ("\n\n");
   ierr_txl = false;

 }/*clr_txl*/

// -----------------------------------------------------------------------------
//   MESSAGE OUTPUT (INSTANCE IF GIVEN, ELSE SHARED)
// -----------------------------------------------------------------------------

 public static synchronized void  mes_out (FmtNum num, String s)
 {/*mes_out*/

   // A null instance falls back to the shared area, or to standard output when no area is set.
   if (num instanceof FmtNum) num.mes_otl (s);
   else mes_out (s);

 }/*mes_out*/

// -----------------------------------------------------------------------------
 public static synchronized void  mes_app (FmtNum num, String s)
 {/*mes_app*/

   if (num instanceof FmtNum) num.mes_apl (s);
   else mes_app (s);

 }/*mes_app*/

// -----------------------------------------------------------------------------
 public static synchronized void  err_out (FmtNum num, String s)
 {/*err_out*/

   if (num instanceof FmtNum) num.err_otl (s);
   else err_out (s);

 }/*err_out*/

// -----------------------------------------------------------------------------
 public static synchronized void  err_app (FmtNum num, String s)
 {/*err_app*/

   if (num instanceof FmtNum) num.err_apl (s);
   else err_app (s);

 }/*err_app*/

// -----------------------------------------------------------------------------
 public static void  clr_txa (FmtNum num)
 {/*clr_txa*/

   if (num instanceof FmtNum) num.clr_txl ();
   else clr_txa ();

 }/*clr_txa*/

}/*FmtNum*/
