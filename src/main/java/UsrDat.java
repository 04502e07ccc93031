/*
 * Checks calendar dates from 1800 to 2099, formats valid ones as DD-MON-YYYY with a decimal year,
 * and stores times as decimal hours. Every date path ends in dat_chk(int,int,int), which rebuilds
 * cdat, cmon, ryer and leap and returns the status word. Bit 8 marks a valid date and 0x10 a set
 * time, while the low bits of the returned values give the source: 1 for the clock, 2 for numbers,
 * 4 for text. Invalid input leaves cdat and cmon as "???" and ryer at 0.
 */
import java.util.Calendar;
import java.util.Date;

/***********************************************************************************
*                                                                                  *
*     Date and Time Check/Output Class (with fixed format)                         *
*                                                                                  *
***********************************************************************************/

public class UsrDat
{

	/**
	 * Natural logarithm of 10, and the base-10 logarithm of 2.
	 */
	public static final double
LG10_SCL=Math.log(10D),
LOG2=Math.log(2D)/LG10_SCL;

	/**
	 * Entries 0 and 13 hold "???" because month numbers are clamped to 0..13 before lookup.
	 */
	static final String
[]
cmon_tab={"???","JAN","FEB","MAR","APR","MAY","JUN","JUL",
	"AUG","SEP","OCT","NOV","DEC","???"};

	/**
	 * Days per month in a common year; February gains one in leap years, and the zeros at both
	 * ends match the clamped indices 0 and 13.
	 */
	static final int
[]
nday_tab={0,31,28,31,30,31,30,31,31,30,31,30,31,0};

	int ista,
		iday,
		imon,
		iyer,
		ihor,
		imin,
		isec,
		imsc;

	double
		ryer,
		rhor;

	boolean
		leap;

	String
		cmon,
		cdat,
		ctim;

	static Integer
		Ival=new Integer(0);

	public UsrDat()
		{ dat_act();
		}

	public UsrDat(boolean ldef)
		{ if ( ldef ) dat_def();
		else dat_act();
		}

	public UsrDat(int iday_set, int imon_set, int iyer_set)
		{ dat_chk(iday_set,imon_set,iyer_set);
		}

	public UsrDat(String idat_set)
		{ dat_chk(idat_set);
		}

	/**
	 * Copies the status and date fields from idat, or zeroes them for null, then revalidates while
	 * keeping the copied source bits.
	 */
	public synchronized int dat_cpy(UsrDat idat)
		{ ista=iday=imon=iyer=0;
		if ( idat instanceof UsrDat )
			{ ista=idat.ista;
			iyer=idat.iyer;
			imon=idat.imon;
			iday=idat.iday;
			}
		return dat_chk();
		}

	/**
	 * Revalidates the stored date and returns validity bit 8 combined with the source bits held
	 * before the call.
	 */
	public synchronized int dat_chk()
		{ int
iuse=ista&7;
		dat_chk(iday,imon,iyer);
		return ista=(ista&8) | iuse;
		}

	// parses "DD-MON-YYYY"; also accepts German month abbreviations
	public synchronized int dat_chk(String cinp)
		{ iday=imon=iyer=0;
		ryer=0D;
		// Text source; a string shorter than 11 characters returns 4 with the fields zeroed and no
		// validity bit.
		ista=4;
		cdat=cmon="???";
		if ( cinp instanceof String )
			{ cdat=cinp.trim().toUpperCase();
			if ( cdat.length() >= 11 )
				{ String
dtmp=cdat.substring(0,2);
				int
ito=0;
				// Day comes from characters 0-1, month from 3-5 and year from 7-10; an unparsable
				// number becomes 0, which validation rejects.
				try { ito=(Ival=Integer.valueOf(dtmp)).intValue(); }
				catch(NumberFormatException e) { ito=0; }
				iday=ito;
				dtmp=cdat.substring(3,6);
				ito=0;
				while(++ito<13 && !dtmp.equals(cmon_tab[ito]));
				// An unmatched name leaves ito at 13, which validation rejects as a month unless a
				// German spelling matches here.
				if ( ito>12 )
					{ if ( dtmp.equals("MRZ") ) ito=3;
					else if ( dtmp.equals("MAI") ) ito=5;
					else if ( dtmp.equals("OKT") ) ito=10;
					else if ( dtmp.equals("DEZ") ) ito=12;
					}
				imon=ito;
				dtmp=(cdat+"   ").substring(7,11);
				ito=0;
				try { ito=(Ival=Integer.valueOf(dtmp)).intValue(); }
				catch(NumberFormatException e) { ito=0; }
				iyer=ito;
				dat_chk(iday,imon,iyer);
				return 4|ista&8;
				}
			}
		return ista;
		}

	/**
	 * Clamps into range before checking, so the result is always valid: dat_set(31,2,2000) gives
	 * 29-FEB-2000, and dat_set(31,2,1900) gives 28-FEB-1900 because 1900 is not a leap year.
	 */
	public synchronized int dat_set(int iday_set, int imon_set, int iyer_set)
		{ iyer=Math.max(1800,Math.min(2099,iyer_set));
		imon=Math.max(1,Math.min(12,imon_set));
		iday=nday_tab[imon];
		leap=(iyer%100!=0&&iyer%4==0)||iyer%400==0;
		if ( imon==2 && leap ) iday++;
		iday=Math.max(1,Math.min(iday,iday_set));
		return dat_chk(iday,imon,iyer);
		}

	public synchronized int dat_chk(int iday_set, int imon_set, int iyer_set)
		{ ista=2;
		iyer=iyer_set;
		imon=Math.max(0,Math.min(13,imon_set));
		iday=Math.max(0,Math.min(32,iday_set));
		ryer=0D;
		cdat=cmon="???";
		leap=(iyer%100!=0&&iyer%4==0)||iyer%400==0;
		if ( iyer>=1800 && iyer<=2099
			 && imon>=1 && imon<=12 && iday>=1
			 && iday <= nday_tab[imon] + ( imon==2 && leap ? 1 : 0 ) )
			{ cmon=cmon_tab[imon];
			cdat=(iday<10?"0":"")+iday+"-"+cmon+"-"+iyer;
			// Decimal year from day of year: 1-MAR-2000 gives 1+1-1+31+28 = 60, then 2000+60/366
			// rounded to three places, which is 2000.164.
			ryer=iday+(imon>2&&leap?1:0)-1;
			for ( int ito=1; ito<imon; ito++ ) ryer+=nday_tab[ito];
			ryer=iyer+ryer/(leap?366:365);
			ryer=Math.round(1000*ryer)/1000D;
			ista|=8;
			}
		return ista;
		}

	/**
	 * Clamps each part and stores the time as decimal hours, so 12:30:00.000 gives 12.5; sets bit
	 * 0x10.
	 */
	public synchronized int tim_chk
		(int ihor_set, int imin_set, int isec_set, int imsc_set)
		{ ihor=Math.max(0,Math.min(23,ihor_set));
		imin=Math.max(0,Math.min(59,imin_set));
		isec=Math.max(0,Math.min(59,isec_set));
		imsc=Math.max(0,Math.min(999,imsc_set));
		rhor=ihor+imin/60D+isec/3600D+imsc/3600000D;
		ctim=FmtNum.fmt_hms(rhor,3);
		return ista|=0x10;
		}

	/**
	 * Loads the current local date and time; the returned value carries source 1 and the validity
	 * bit.
	 */
	public synchronized int dat_act()
		{ Calendar
dgrg=Calendar.getInstance();
		dgrg.setTime(new Date());
		ista&=~0x10;
		dat_chk(dgrg.get(Calendar.DAY_OF_MONTH),dgrg.get(Calendar.MONTH)+1,
			dgrg.get(Calendar.YEAR));
		tim_chk(dgrg.get(Calendar.HOUR_OF_DAY),dgrg.get(Calendar.MINUTE),
			dgrg.get(Calendar.SECOND),dgrg.get(Calendar.MILLISECOND));
		return 1|ista&8;
		}

	/**
	 * Sets 1-JAN-2000 and returns only the validity bit.
	 */
	public synchronized int dat_def()
		{ return dat_chk(1,1,2000)&8;
		}

	}
