/****************************************************************************************
*                                                                                       *
*     Par_TurTrc Parameter Set                                                          *
*                                                                                       *
****************************************************************************************/

public class TurTrc
{

	/**
	 * Display headings: the source line, the station line and the short diagram title.
	 */
	static String
csrc="TURKEY  17/AUG/1999  00:01:39.8  40.70 N  29.98 E  17 [km]  Ms 7.8",
csta="STATION  CLZ  51.84 N  10.37 E  DELTA = 17.49 [Deg] = 1943 [km]",
cdia="TURKEY";

	static int
ifsm=FctCal.I_20;

	static double
toff=186.8;

	/**
	 * MBLK matches the six blocks listed in atrc and nsbl.
	 */
	static final int
MBLK=6,
MSBL=3000;

	/**
	 * Sample trace split across six classes; block i of atrc holds nsbl[i] samples.
	 */
	static float

[][]
atrc={TurTr0.atrc,
		TurTr1.atrc,
		TurTr2.atrc,
		TurTr3.atrc,
		TurTr4.atrc,
		TurTr5.atrc};

	static int
[]
nsbl={TurTr0.nsmp,
		TurTr1.nsmp,
		TurTr2.nsmp,
		TurTr3.nsmp,
		TurTr4.nsmp,
		TurTr5.nsmp};

	/**
	 * Total sample count over all six blocks, summed once when the class initialises.
	 */
	static int
msmp=TurTr0.nsmp
		+TurTr1.nsmp
		+TurTr2.nsmp
		+TurTr3.nsmp
		+TurTr4.nsmp
		+TurTr5.nsmp;

	}
