/*
 * Builds the on-screen dialog for a free-motion seismometer simulation and passes user choices to
 * the static state in SFrmCal, whose sfm_ini recomputes the solution. init sets SFrmCal's
 * defaults, builds the panels in set_pan, and sends text output to the notes area through FmtNum.
 * itemStateChanged and actionPerformed write the chosen signal, initial condition, damping type
 * and damping value into SFrmCal. After each accepted change they call sfm_ini again and, if the
 * plot frame is showing, redraw it through plt_tim. The constrain overloads place every component
 * in a GridBagLayout.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

// Applet with Dialog Elements and Notes.......
public class SFrmApp extends AppEvL {

 // Position of Frame/Panel
  static int xscn_all = 0;
  static int yscn_all = 0;

 // Area for Notes
  TextArea mesg_txa = null;
  /**
   * The monospaced font keeps the columns of the tabular text output in the notes area aligned.
   */
  Font     font_txa = new Font("Monospaced", Font.PLAIN , 12); 
  /**
   * Holds one block of note text before it is handed to FmtNum.mes_out.
   */
  String   cmes_txa = "";
   
 // Components of Panel and Layouts --------------------------
  Panel ipan_dia = null;
  Panel jpan_dia = null;
  Panel kpan_dia = null;
  Font  font_dia = new Font("SansSerif", Font.BOLD,  12);
  /**
   * One GridBagLayout instance serves all three panels and the applet itself, because constrain
   * records each component's constraints in whatever layout its container holds.
   */
  GridBagLayout gridbag;
  Label ssfm_lab, sout_lab, sini_lab, 
        sdmp_lab, dmtx_lab, dmnm_lab;
  Button dmdc_but, dmin_but;
  Choice sout_sel, sini_sel, sdmp_sel, list_sel;
  Choice dmst_sel;
  Checkbox info_chk, help_chk, plot_chk;
  /**
   * Index into rtab_inc and into the items of dmst_sel; the start value 2 selects a step of 0.1,
   * which matches "BY  0.100".
   */
  int idmp_inc = 2;
  /**
   * Damping steps in the same order as the five dmst_sel items, so a selected index maps straight
   * to its step.
   */
  double[] rtab_inc = {10.,1.,0.1,0.01,0.001};
  SFrmPlF ifrm_tim = null;
  /**
   * True only while the plot frame exists and plotting is switched on; a parameter change redraws
   * the plot only when this is set.
   */
  boolean ishw_tim = false;
  /**
   * Mirrors the PLOT checkbox, which asks for the time plot.
   */
  boolean idsp_tim = false;
  /**
   * Passed to new_plt when an existing frame is redrawn: 0x03 when plotting is switched on, 0x30
   * after a parameter change.
   */
  int izom_tim = 0;

 // Initialisation -----------------------------------------------
  public void init() {
    // SFrmCal's selection indices are 1-based; set_pan reads them below to preselect each Choice
    // at index minus one, so they must be set before set_pan runs.
    setBackground(Color.white); 
    ishw_tim = false;
    izom_tim = 0;
    SFrmCal.help = true;
    SFrmCal.info = true;
    SFrmCal.nfct = 0;
    SFrmCal.dmpu = 0.707;
    SFrmCal.isel_sig = 1;
    SFrmCal.isel_ini = 1;
    SFrmCal.isel_dmp = 1;
    SFrmCal.sfm_ini();
    idsp_tim = false;
    set_pan();
    Dimension siz_all = getPreferredSize();
    System.out.println ("\nAPP_W/H " + 
                         siz_all.width + " / " + siz_all.height);
    resize(siz_all.width,siz_all.height);
    setVisible(true);
    // Must follow set_pan because it changes the damping components that set_pan creates.
    chk_dia();
    // This is the same call that the "CLEAR TEXT" entry of list_sel makes.
    FmtNum.set_txa(mesg_txa);
    start();
  } // init .................................... 

 // Enable checking dialogue -------------------------------------------
  public void chk_dia() { 
    // The INC/DEC buttons, the step choice and the ALP label are active only when the last damping
    // entry (1-based index equal to ndmp_tab) is selected, so the numeric damping factor can be
    // changed only in that mode.
    dmdc_but.setEnabled (SFrmCal.isel_dmp == SFrmCal.ndmp_tab);
    dmin_but.setEnabled (SFrmCal.isel_dmp == SFrmCal.ndmp_tab); 
    dmst_sel.setEnabled (SFrmCal.isel_dmp == SFrmCal.ndmp_tab);
    dmnm_lab.setForeground((SFrmCal.isel_dmp) 
                               == SFrmCal.ndmp_tab ? 
                                  Color.black : Color.lightGray);
    dmtx_lab.setForeground((SFrmCal.isel_dmp) 
                               == SFrmCal.ndmp_tab ?
                                  Color.red :Color.lightGray);
    sdmp_sel.setForeground((SFrmCal.isel_dmp) 
                               == SFrmCal.ndmp_tab ? 
                                  Color.red : Color.black);
  } // chk_dia ................................................
 // Output of Notes ---------------
  public void dsp_hlp() {
    // Writes two note blocks: the normalisation of time and velocity by the natural period, and
    // the meaning of the two transducer outputs.
    cmes_txa = "\nNORALIZATION :"+
               "\nTIME : T = TIME / T_0    VEL. : V = VEL. / W_0"+
               "\n( T_0 = Nat. Period of undamped Seismometer"+
               "\n  W_0 = 2 * PI / T_0 = Circ. Nat. Frequency"+
               "\n  ALP = Damping Factor ( 1. = Crit. Damp. ) )";
    FmtNum.mes_out(cmes_txa);
    cmes_txa = "\nDSP_OUT = Output of Displacement Transducer"+
               "\n( => Displacement of Moving Mass with resp. to Case )"+
               "\nVEL_OUT = Output of Moving Coil Transducer"+
               "\n( => Velocity of Moving Mass with respect to Case )"; 
    FmtNum.mes_out(cmes_txa);
  } // dsp_hlp .......................
 // Output of Functional Values .............................
  public void dsp_fct() {
    SFrmCal.sfm_dsp();
  } // dsp_fct ..........................
 // Plot in Time Domain -----------------------------------------
  public void plt_tim() {
   // Set only when the frame is created in this call, so a new frame is drawn with zoom 0 instead
   // of izom_tim.
   boolean iu = false;
   // Plots only when the checkbox is on and SFrmCal reports at least one function value; in any
   // other case an existing frame is hidden but kept for later use.
   if (idsp_tim && SFrmCal.nfct > 0) {
      if (! (ifrm_tim instanceof SFrmPlF)) {
         iu = true;
         ifrm_tim = new SFrmPlF();
         // The frame's window events come back to this object, so windowClosing can clear the PLOT
         // checkbox.
         if (ifrm_tim instanceof SFrmPlF) ifrm_tim.addWindowListener(this);
      }
      ishw_tim = (ifrm_tim instanceof SFrmPlF);
      // a newly opened frame starts without zoom
      if (ishw_tim) ifrm_tim.new_plt(iu ? 0 : izom_tim);
   } else {
      if (ifrm_tim instanceof SFrmPlF) {
          (ifrm_tim).setVisible(false);
           ishw_tim = false;
      }
   }
  } // plt_tim ...........................................

 // Setting display ----------------------------------------
  private void set_pan() {
   // Light blue background for the middle selection panel; the panels above and beside it are
   // orange.
   Color colb = new Color(228,228,255);
   gridbag = new GridBagLayout();
   ipan_dia = new Panel();
   ipan_dia.setFont(font_dia); ipan_dia.setBackground(Color.orange);
   ipan_dia.setLayout(gridbag);
   jpan_dia = new Panel();
   jpan_dia.setFont(font_dia); jpan_dia.setBackground(colb);
   jpan_dia.setLayout(gridbag);
   kpan_dia = new Panel();
   kpan_dia.setFont(font_dia); kpan_dia.setBackground(Color.orange);
   kpan_dia.setLayout(gridbag);
   mesg_txa = new TextArea(19,50); mesg_txa.setEditable(false);
   mesg_txa.setFont(font_txa); mesg_txa.setBackground(Color.white);
   ssfm_lab = new Label("SEISMOMETER  :  FREE  MOTION");
   ssfm_lab.setBackground(Color.orange);
   sout_lab = new Label("SEISMO OUT");
   sout_sel = new Choice();
   // Fills each Choice from SFrmCal's tables; the entries are 0-based while the isel values are
   // 1-based, hence the "- 1" in the select calls.
   for (int i=0; i<SFrmCal.nsig_tab; ++i) sout_sel.addItem(SFrmCal.csig_tab[i]);
   sout_sel.select(SFrmCal.isel_sig - 1);
   sout_sel.setBackground(Color.white); sout_sel.addItemListener(this);
   sini_lab = new Label("INITIAL CONDITIONS");
   sini_sel = new Choice();
   for (int i=0; i<SFrmCal.nini_tab; ++i) 
	sini_sel.addItem(SFrmCal.cini_tab[i]+ 
                        (i < (SFrmCal.nini_tab - 1) ? "   " : ""));
   sini_sel.select(SFrmCal.isel_ini - 1);
   sini_sel.setBackground(Color.white); sini_sel.addItemListener(this);
   sdmp_lab = new Label("DAMPING");
   sdmp_sel = new Choice();
   for (int i=0; i<SFrmCal.ndmp_tab; ++i) sdmp_sel.addItem(SFrmCal.cdmp_tab[i]);
   sdmp_sel.select(SFrmCal.isel_dmp - 1);
   sdmp_sel.setBackground(Color.white); sdmp_sel.addItemListener(this);
   dmtx_lab = new Label ("DAMP ADJ");
   dmnm_lab = new Label (" ALP= " + 
                FmtNum.fmf_dbl(SFrmCal.dmpu,6,3,-1));
   dmnm_lab.setBackground(Color.white);
   dmin_but = new Button("INC"); 
   dmin_but.setBackground(Color.white); dmin_but.addActionListener(this);
   dmdc_but = new Button("DEC"); 
   dmdc_but.setBackground(Color.white); dmdc_but.addActionListener(this);
   dmst_sel = new Choice(); dmst_sel.addItem("BY  10.00");
                            dmst_sel.addItem("BY  1.000");
                            dmst_sel.addItem("BY  0.100");
                            dmst_sel.addItem("BY  0.010");
                            dmst_sel.addItem("BY  0.001");
   dmst_sel.select(idmp_inc); dmst_sel.setBackground(Color.white);
   dmst_sel.addItemListener(this);
   info_chk = new Checkbox("INFO");  
   info_chk.setState(SFrmCal.info);
   info_chk.setForeground(SFrmCal.info  ? Color.red : Color.black);
   info_chk.setBackground(Color.white); info_chk.addItemListener(this);
   help_chk = new Checkbox("HELP"); 
   help_chk.setState(SFrmCal.help);
   help_chk.setForeground(SFrmCal.help ? Color.red : Color.black);
   help_chk.setBackground(Color.white); help_chk.addItemListener(this);
   plot_chk = new Checkbox("PLOT"); 
   plot_chk.setState(idsp_tim);
   plot_chk.setForeground(idsp_tim  ? Color.red : Color.black);
   plot_chk.addItemListener(this); plot_chk.setBackground(Color.white);
   list_sel = new Choice(); 
   list_sel.addItem("CLEAR TEXT"); list_sel.addItem("LIST OUTP."); 
   list_sel.addItem("DISP NORM.");
   list_sel.select (0); list_sel.setBackground(Color.white);
   list_sel.addItemListener(this);
   // The 10-argument overload takes insets as top, left, bottom, right; here (2,2,0,2) leaves no
   // bottom gap below the header labels.
   constrain(jpan_dia,sdmp_lab,0,0,2,1,2,2,0,2);
   constrain(jpan_dia,sout_lab,2,0,2,1,2,2,0,2);
   constrain(jpan_dia,sini_lab,4,0,4,1,2,2,0,2);
   // The 12-argument overload adds fill and anchor and sets both weights to 1: fill 2 is
   // HORIZONTAL and anchor 17 is WEST in GridBagConstraints.
   constrain(jpan_dia,sdmp_sel,0,1,2,1,0,2,2,2,
                                                    2,17);
   constrain(jpan_dia,sout_sel,2,1,2,1,0,2,2,2,
                                                    2,17);
   constrain(jpan_dia,sini_sel,4,1,4,1,0,2,2,2,
                                                    2,17);
   constrain(jpan_dia,dmtx_lab,0,2,2,1,2,2,3,2);
   constrain(jpan_dia,dmnm_lab,2,2,2,1,2,2,3,2,
                                                     0,17);
   constrain(jpan_dia,dmdc_but,4,2,1,1,3,2,2,0);
   constrain(jpan_dia,dmst_sel,5,2,2,1,2,0,3,0);
   constrain(jpan_dia,dmin_but,7,2,1,1,3,0,2,2);
   constrain(kpan_dia,ssfm_lab,0,0,6,1,2,0,2,2);
   constrain(kpan_dia,list_sel,6,0,3,1,2,0,2,2,
                                                      0,13);
   // The header panel spans both columns of ipan_dia; the selection panel takes three rows of the
   // left column, and the three checkboxes stack on its right, anchored EAST (13).
   constrain(ipan_dia,kpan_dia,0,0,2,1,0,0,0,0,
                                                    2,17);
   constrain(ipan_dia,jpan_dia,0,1,1,3,2,2,4,2,
                                                    0,17);
   constrain(ipan_dia,info_chk,1,1,1,1,2,4,1,3,
                                                    0,13);
   constrain(ipan_dia,help_chk,1,2,1,1,1,4,1,3,
                                                    0,13);
   constrain(ipan_dia,plot_chk,1,3,1,1,1,2,4,3,
                                                    0,13);
   setLayout(gridbag);
   constrain(this,ipan_dia,0,0,1,1,0,0,0,0,2,17);
   // Fill 1 (BOTH) lets the notes area take any extra space below the dialog panel.
   constrain(this,mesg_txa,0,1,1,1,0,0,0,0,1,17);
} // set_pan ..............................

 // Event for Frame ---------------------------------------------
 public void windowClosing(WindowEvent evt) {
  // Closing the plot frame works like unchecking PLOT: the state is cleared and plt_tim hides the
  // frame rather than disposing of it.
  if (evt.getSource() == ifrm_tim) {
     plot_chk.setState(idsp_tim=false);
     plot_chk.setForeground(Color.black);
     plt_tim();
  } 
 } // windowClosing .......................

 // Selections ----------------------------------------
  public void itemStateChanged(ItemEvent ifce) {
   Object source = ifce.getSource();
   int  isel = 0; boolean izom = false;
   if           (source == info_chk)  {
       info_chk.setForeground((SFrmCal.info=info_chk.getState()) ? Color.red : Color.black);
   } else if    (source == help_chk)  {
       help_chk.setForeground((SFrmCal.help=help_chk.getState()) ? Color.red : Color.black);
   } else if    (source == list_sel)  { if (list_sel.getSelectedIndex() == 0) FmtNum.set_txa(mesg_txa);
                                        else if (list_sel.getSelectedIndex() == 1) dsp_fct();
                                        else dsp_hlp();  
   } else if    (source == plot_chk) {
	// Turning plotting on resets the zoom code to 0x03.
	idsp_tim = plot_chk.getState(); if (idsp_tim) izom_tim = 0x03;
        plot_chk.setForeground(idsp_tim ? Color.red : Color.black);
        plt_tim();  
   } else if    (source == sout_sel) {
	// A selection is rejected and the old entry restored when it would combine two of three
	// restricted settings: the last signal, the last initial condition and the second-to-last
	// damping type. For example, with the last initial condition active, picking the last signal
	// sets izom to false and reselects the old signal.
	izom = ((isel=sout_sel.getSelectedIndex()+1) != SFrmCal.nsig_tab ||
                (SFrmCal.isel_ini != SFrmCal.nini_tab && 
                 SFrmCal.isel_dmp != (SFrmCal.ndmp_tab-1)));
        if (izom) {SFrmCal.isel_sig = isel; izom_tim = 0x30;} else sout_sel.select(SFrmCal.isel_sig - 1);
   } else if    (source == sini_sel) {
	// Same pairwise rule from the initial-condition side: the last initial condition is refused
	// while the last signal or the second-to-last damping type is active.
	izom = ((isel=sini_sel.getSelectedIndex()+1) != SFrmCal.nini_tab ||
                 (SFrmCal.isel_sig != SFrmCal.nsig_tab  && 
                  SFrmCal.isel_dmp != (SFrmCal.ndmp_tab-1)));
	if (izom) {SFrmCal.isel_ini = isel; izom_tim = 0x30;} else sini_sel.select(SFrmCal.isel_ini - 1);
   } else if    (source == sdmp_sel) {
        // Damping side of the same rule; an accepted damping type also calls chk_dia, so the
        // numeric damping controls turn on or off with it.
        izom = ((isel=sdmp_sel.getSelectedIndex()+1) != (SFrmCal.ndmp_tab-1) || 
                 (SFrmCal.isel_sig != SFrmCal.nsig_tab &&
                  SFrmCal.isel_ini != SFrmCal.nini_tab));
        if (izom)  {SFrmCal.isel_dmp = isel; chk_dia(); izom_tim = 0x30;} else sdmp_sel.select(SFrmCal.isel_dmp - 1);
   } else if    (source == dmst_sel) {
        idmp_inc = dmst_sel.getSelectedIndex();
   } 
   // Only accepted changes to signal, initial condition or damping type reach this block;
   // checkbox, list and step changes leave izom false and skip recomputation.
   if (izom) {
        SFrmCal.sfm_ini();
        if (ishw_tim) plt_tim();
   }
  } // itemStateChanged ----------------------------------------------
 // Call back for ACTION ------------------------------------------------------
  public void actionPerformed(ActionEvent event) {
   boolean izom = false;
   Object source = event.getSource();
   if               (source == dmin_but) { 
     	// INC acts only below the upper limit and clamps at 99.999; for example, 0.707 with step
     	// 0.1 gives 0.807, and 95.0 with step 10 gives 99.999.
     	if ((izom = (SFrmCal.dmpu < 99.999))) 
             SFrmCal.dmpu = Math.min(99.999, SFrmCal.dmpu + rtab_inc[idmp_inc]);
   } else if        (source == dmdc_but) { 
	// DEC clamps at 0.001; for example, 0.707 with step 10 gives max(0.001, -9.293) = 0.001. A
	// press at the limit changes nothing and skips recomputation.
	if ((izom = (SFrmCal.dmpu > 0.001))) 
             SFrmCal.dmpu = Math.max(0.001, SFrmCal.dmpu - rtab_inc[idmp_inc]);
   }
   // The label is rebuilt with the same 6,3,-1 format that set_pan used for its first text.
   if (izom) {
      dmnm_lab.setText("ALP= "+FmtNum.fmf_dbl(SFrmCal.dmpu,6,3, -1));
      izom_tim = 0x30;
      SFrmCal.sfm_ini();
      if (ishw_tim) plt_tim();
   }
  } // actionPerformed ----------------------------------------------------------

 // Positioning elements in panel --------------------------------
 public void constrain(Container cont, Component comp,
               int gridx, int gridy, int gridwidth, int gridheight,
               int fill, int anchor, 
               double weightx, double weighty,
               int top, int left, int bottom, int right) {
    // Full form; every other overload delegates here. The container must already hold a
    // GridBagLayout, because the layout is cast without a check.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = gridx; c.gridy = gridy;
    c.gridwidth = gridwidth; c.gridheight = gridheight;
    c.fill = fill; c.anchor = anchor;
    c.weightx = weightx; c.weighty = weighty;
    // Insets are attached only when the four margins sum to more than zero; otherwise the default
    // from GridBagConstraints stays.
    if ((top + bottom + left + right) > 0) 
            c.insets = new Insets(top, left, bottom, right);
    ((GridBagLayout)cont.getLayout()).setConstraints(comp, c);
    cont.add(comp);
  } // constrain fill, weight

  public void constrain(Container cont, Component comp,
               int gridx, int gridy, int gridwidth, int gridheight)  {
    // No fill, WEST anchor, zero weights and no insets.
    constrain(cont,comp,gridx,gridy,gridwidth,gridheight,0,17,
              0.,0.,0,0,0,0);
  } // constrain ................
  public void constrain(Container cont, Component comp,
               int gridx, int gridy, int gridwidth, int gridheight,
               int top, int left, int bottom, int right)  {
    // Like the plain form but with margins; fill and weight stay zero.
    constrain(cont,comp,gridx,gridy,gridwidth,gridheight,0,17,
              0.,0.,
              top, left, bottom, right);
  } // constrain .............
  public void constrain(Container cont, Component comp,
               int gridx, int gridy, int gridwidth, int gridheight,
               int top, int left, int bottom, int right,
               int fill, int anchor) {
    // Unlike the two short forms, this one gives the component weight 1 in both directions, so it
    // shares leftover space.
    constrain(cont,comp,gridx,gridy,gridwidth,gridheight,fill,anchor,
              1.,1.,top, left, bottom, right);
  } // constrain fill

} // SFrmApp ....................
