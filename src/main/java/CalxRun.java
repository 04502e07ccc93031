import java.util.Date;

// CALEX PROGRAM - RUNNER SUB
// ------------------------------------------------

public class CalxRun implements Runnable
{
  final static boolean ITST = false ;
  Thread calx = null ;
  /**
   * loop is never cleared in this code, so the thread runs until the program exits.
   */
  boolean loop = true ;
  
//Runnable start
  public void start()
  {
    if ( calx instanceof Thread )
      { } //Runner exists
    else {
		calx = new Thread(this) ;	//New runner
		calx.start() ;				//Start running
    }
  }

//Calc runner
  public void run()
  {
    int kini = 1 ;
    long sec ;
    int slp = 500 ;
    
    sec = (new Date()).getTime() ;	//Runner start time (msec)
    
    while ( loop ) {

// Run or step calculation ( & IFRM_PLT action )
// ---------------------------------------------
      if ( !CalxRnP.ihlt || CalxRnP.nini < 2 ) {		//Run (halt = false) or step
		kini = 1 ;										//Action flag
		if ( CalxRnP.nini > 1 ) {						//Active request ( halt = false )
			// Assigns istp to ihlt. A step request halts again after one iteration and clears
			// itself, while a run uses the islp delay between iterations.
			if ( CalxRnP.ihlt = CalxRnP.istp )		//Step request ?
				CalxRnP.istp = false ;					//Clear step action
			else slp = CalxRnP.islp ;			//Trace plot step
			// The non-short-circuit | makes sure cal_exl always runs once before the halt
			// decision.
			if ( !CalxSub.cal_exl() | CalxSub.idne | CalxSub.icnv )	//Calculator error,converge,end
				CalxRnP.ihlt = true ;					//Set halt action
			if ( CalxRnP.ifrm_plt instanceof CalxTrF && CalxRnP.iplt )
				CalxRnP.ifrm_plt.upd_plt() ;
		}
		else {
			slp = 500 ;				//Startup control delay 0.5 s
			CalxRnP.nini++ ;		//Increment startup counter
		}													
      }
      
// Sleep - ACT/WAIT
// -----------------------------------------------
  
//Node delay - prevent over-allocation of resource to calc loop
      try { calx.sleep(slp) ; } catch (InterruptedException ie) { } 

//Update dialogs once after halt
      if ( CalxRnP.ihlt & kini != 0 ) {
		CalxRnP.chk_dia();							//Update control dialog
		if ( CalxRnP.ifrm_plt instanceof CalxTrF )		// & trace plot dialog
			CalxTrF.chk_dia() ;
		kini = 0 ;										//Clear restart action
      }

    } //end while THRD_LOOP
      
  } //end run THREAD

} // end CalxRun class
