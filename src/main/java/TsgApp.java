/*
 * Builds the AWT seismometer–galvanometer coupling panel, keeps one TsgPar per instrument in ppar
 * (index 0 seismometer, 1 galvanometer) and shows the values derived from them through static
 * fields of TsgDim. init creates both TsgPar objects, lays out the widgets in set_pan and then
 * calls chk_dia. chk_dia recomputes the shared TsgDim state and repaints every label's text and
 * color. User input arrives through actionPerformed (text fields, SHOW buttons) and
 * itemStateChanged (checkboxes, preset choice), updates ppar or TsgDim, and flows back through
 * chk_dia. chk_frm opens, replots or hides the two extra frames by comparing requested flags with
 * the last applied ones.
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

public class TsgApp extends AppEvL
{
  final static boolean ITST = false;
  final static String[] cnmt = TsgDim.cnmt;
  final static String[] ctpt = TsgDim.ctpt;
  final static String[] cprt = TsgDim.cprt;
  final static int[] mskp = TsgDim.mskp;
  final static int npar = TsgDim.npar;
  final static int ISRC=0;
  final static int ICDR=1;
  final static int IAL0=2;
  final static int IALM=4;
  final static int IALP=3;
  final static int IDMP=5;
  final static int IEXT=6;
  final static int MSKR=TsgDim.MSKR;
  final static int MSIC=TsgDim.MSIC;
  final static int MSIS=TsgDim.MSIS;
  final static int MSUC=TsgDim.MSUC;
  final static int MSUS=TsgDim.MSUS;
  final static int MSCC=TsgDim.MSCC;
  final static int MSCS=TsgDim.MSCS;
  final static int MSCM=TsgDim.MSCM;
  final static int MSIA=TsgDim.MSIA;
  int hfnt_txf = 12;
  Font font_txf = new Font(Font.MONOSPACED,Font.BOLD,hfnt_txf);
  int hfnt_dia = 12;
  Font font_dia = new Font(Font.SANS_SERIF,Font.BOLD,hfnt_dia);
  Label prog_lab, phed_lab, tdia_lab, tadj_lab, re0t_lab, re0v_lab, sm2t_lab,
        sm2v_lab, qsgt_lab, qsgv_lab, sg2t_lab, sg2v_lab, errt_lab ,errv_lab;
  Label[] rexv_lab = new Label[2];
  Label[] inst_lab = new Label[2];
  Label[][] parm_lab = new Label[2][npar+1];
  TextField[][] parm_txf = new TextField[2][npar+1];
  Button tdia_but, tadj_but;
  Checkbox help_chk, info_chk;
  Panel ipan_dia, jpan_dia;
  Choice parm_sel;
  /**
   * iadj and idia hold the requested visibility of the adjustment and diagram frames; ladj and
   * ldia hold what chk_frm last applied, so a difference between a pair means work is pending.
   */
  boolean iadj = false;
  boolean ladj = false;
  boolean idia = false;
  boolean ldia = false;
  /**
   * One GridBagLayout instance serves the applet and both panels; GridBagLayout keeps constraints
   * per component, so the containers can share it.
   */
  GridBagLayout gridbag = new GridBagLayout();
  Dimension dapp = new Dimension();
  int wscn,hscn;

  TsgRtF ifrm_dia = null;
  TsgPlF ifrm_adj = null;
  TsgPar spar, gpar;
  TsgPar[] ppar = new TsgPar[2];
  Color clgr = new Color(160,160,160);
  Color clbg = new Color(240,255,255);
  /**
   * Selected index of parm_sel: 0 no instrument, 1 user parameters, 2 KIRNOS preset.
   */
  int kpar = 0;
  /**
   * Records the first non-zero choice and stays set afterwards, so the qsig reset in
   * itemStateChanged happens only once.
   */
  int kini = 0;

  public void init()
  {
    dapp = getSize();
    wscn = dapp.width;
    hscn = dapp.height;
    // The ppar entries must exist before set_pan, which reads their cpar and cerr strings, and
    // set_pan must run before chk_dia, which recolors the labels it creates.
    spar = ppar[0] = new TsgPar(1, 500.,1000.);
    gpar = ppar[1] = new TsgPar(2, 400.,1200.);

    TsgDim.cal_fct();
    set_pan();
    setSize(wscn,hscn);
    setBackground(Color.white);
    setVisible(true);
    TsgPlP.iapp = this;
    start();
    chk_dia();
  }
  
  public void chk_dia()
  {
    // Because == binds tighter than &, this is parm AND (both instruments have the mskp[0] and
    // mskp[5] bits set in ista).
    TsgDim.ipar = TsgDim.parm
                & (ppar[0].ista&ppar[1].ista&(mskp[0]|mskp[5])) == (mskp[0]|mskp[5]);
    TsgDim.isig = TsgDim.parm && (ppar[0].imod == 1) && (ppar[1].imod == 1);
    if(TsgDim.parm) chk_qsg();
    if(TsgDim.ipar )
    {
      // beti is rpar[0]/rpar[5] for each instrument, and rgmi is galvanometer rpar[5] over
      // seismometer rpar[5]; e.g. 1000/400 gives rgmi 2.5 and igmi 1.
      TsgDim.beti[0] = ppar[0].rpar[0] / ppar[0].rpar[5];
      TsgDim.beti[1] = ppar[1].rpar[0] / ppar[1].rpar[5];
      TsgDim.rgmi = ppar[1].rpar[5] / ppar[0].rpar[5];
      TsgDim.igmi = (TsgDim.rgmi > 1.) ? 1 : 0;
      // A ratio outside [gmin, 1/gmin] clears ipar and is clamped into range. It is then folded to
      // at most 1, so 2.5 becomes 0.4, the same value that 0.4 keeps.
      TsgDim.ipar &= TsgDim.rgmi >= TsgDim.gmin && TsgDim.rgmi <= 1./TsgDim.gmin;
      if(!TsgDim.ipar) TsgDim.rgmi = Math.max(TsgDim.gmin,Math.min(1./TsgDim.gmin,TsgDim.rgmi));
      TsgDim.rgmi = Math.min(TsgDim.rgmi,1./TsgDim.rgmi);
      if(TsgDim.ipar)
      {
        TsgDim.set_pri();
        // chk_qsg runs a second time, after set_pri, with the updated beti and rgmi already stored
        // in TsgDim.
        chk_qsg();
      }
    }
    
    // Setting ladj false forces chk_frm to see a change. An open adjustment frame already exists
    // at this point, so chk_frm calls new_plt(3) to replot it with the new values.
    if(iadj)
    {
      ladj = false;
      chk_frm();
    }

    parm_sel.setForeground((kpar > 0)? Color.cyan.darker() : Color.black);
    for(int i=0;i<2;i++)
    {
      Color cl = (TsgDim.parm) ? TsgDim.colf[i] : clgr;
      inst_lab[i].setForeground(cl);
      for(int j=0;j<=npar;j++)
      {
        // A parameter label takes its instrument color only when parm is on and its bit is set in
        // msku; otherwise it is grey.
        Color clj = (TsgDim.parm && (ppar[i].msku&mskp[j])>0) ? TsgDim.colf[i] : clgr;
        parm_lab[i][j].setForeground(clj);
        // Text is rewritten only for bits set in mskd. Entry 6 has no text field, so its value
        // goes to rexv_lab.
        if( (ppar[i].mskd&mskp[j]) != 0)
        {
          if(j == 6)
          {
            rexv_lab[i].setText(" "+ppar[i].cpar[j]);
          }
          else
          {
            parm_txf[i][j].setText(" "+ppar[i].cpar[j]);
          }
        }
        Color clt = (TsgDim.parm && (ppar[i].ista&mskp[j])>0) ? Color.black : Color.lightGray;
        if(j == 6)
        {
          rexv_lab[i].setForeground(clt);
        }
        else
        {
          parm_txf[i][j].setForeground(clt);
          // Field 4 is never editable and has no listeners, so its text is always written by the
          // code.
          parm_txf[i][j].setEditable(TsgDim.parm && (j != 4));
        }
      }
    }
    
    re0t_lab.setForeground((TsgDim.parm )?Color.magenta:clgr);
    re0v_lab.setForeground((TsgDim.ipar && TsgDim.itsg)?Color.black:Color.lightGray);
    re0v_lab.setText(" "+TsgDim.cre0);
    
    sm2t_lab.setForeground((TsgDim.ipar )?Color.magenta:clgr);
    sm2v_lab.setForeground((TsgDim.ipar )?Color.black:Color.lightGray);
    sm2v_lab.setText(" "+TsgDim.csgm);

    qsgt_lab.setForeground((TsgDim.ipar && TsgDim.itsg)?TsgDim.colq:clgr);
    qsgv_lab.setForeground((TsgDim.ipar && TsgDim.itsg)?Color.black:Color.lightGray);
    qsgv_lab.setText(" "+TsgDim.cqsg);
    
    TsgDim.isig = (TsgDim.parm) && (ppar[0].imod == 1) && (ppar[1].imod == 1);
    sg2t_lab.setForeground((TsgDim.ipar && TsgDim.isig)?Color.magenta:clgr);
    sg2v_lab.setForeground((TsgDim.ipar && TsgDim.ksig)?Color.black:Color.lightGray);
    sg2v_lab.setText(" "+TsgDim.csg2);
    
    int i;
    // i picks the instrument whose error text is non-blank, checking the seismometer first. It is
    // -1 when both are blank, and then the else branch greys the error row.
    if(TsgDim.parm && (i = ppar[0].cerr.trim().length()>0?0:ppar[1].cerr.trim().length()>0?1:-1) >= 0)
    {
      errt_lab.setForeground(TsgDim.colf[i]);
      errv_lab.setForeground(TsgDim.colf[i]);
      errv_lab.setText(" "+ppar[i].cerr);
    }
    else
    {
      errt_lab.setForeground(clgr);
      errv_lab.setForeground(Color.lightGray);
      errv_lab.setText(" ");
    }
  }
  
  /**
   * Loads the KIRNOS preset values from TsgDim.rkir for both instruments. ichk is off while the
   * four setters run, then turned back on so that par_chk validates the complete set once.
   */
  private void kir_set()
  {
    TsgDim.qsig = 0.2473;
    // Kirnos sismocomandi:
    for(int i=0;i<2;i++)
    {
      ppar[i].ichk = false;
      ppar[i].src_set(TsgDim.rkir[i][0]);
      ppar[i].cdr_set(TsgDim.rkir[i][1]);
      ppar[i].al0_set(TsgDim.rkir[i][2]);
      ppar[i].alp_set(TsgDim.rkir[i][3]);
      ppar[i].ichk = true;
      ppar[i].par_chk();    
    }
  }
  
  public void chk_qsg()
  {
    TsgDim.chk_qsg();

    // Geometric mean of the two rsgm values, e.g. 4 and 9 give 6; it needs ipar and both isgm
    // flags.
    boolean jsgm = (ppar[0].isgm) && (ppar[1].isgm);
    if(TsgDim.ipar && jsgm)
    {
      TsgDim.rsgm = Math.sqrt(ppar[0].rsgm*ppar[1].rsgm);
      TsgDim.csgm = FmtNum.fmt_dbl(TsgDim.rsgm,4,0);
    }
    // The mskp[6] bit is cleared on both instruments before each pass and set again only when ipar
    // and itsg both hold.
    ppar[0].ista &= ~mskp[6];
    ppar[1].ista &= ~mskp[6];
    
    if(TsgDim.ipar && TsgDim.itsg)
    {
      // If iqs1 holds and either beta exceeds 0.5, only the instrument with the smaller rpar[0]
      // gets a nonzero rpar[6]. That value is (1 - beta0 - beta1) * rpar[5], e.g. betas 0.6 and
      // 0.3 with rpar[5] 500 give 50.
      if(TsgDim.iqs1 && Math.max(TsgDim.beta[0],TsgDim.beta[1]) > 0.5)
      {
        ppar[0].rpar[6] = 0.0;
        ppar[1].rpar[6] = 0.0;
        int k = ppar[0].rpar[0] > ppar[1].rpar[0] ? 1 : 0;
        ppar[k].rpar[6] = (1. - TsgDim.beta[0] - TsgDim.beta[1]) * ppar[k].rpar[5];
      }
      for(int k=0;k<2;k++)
      {
        // In the other case each instrument's rpar[6] is qrex[k] * rpar[5]; values up to 0.01,
        // including negative ones, are stored as 0.
        if(!TsgDim.iqs1 || Math.max(TsgDim.beta[0],TsgDim.beta[1]) <= 0.5)
        {
          ppar[k].rpar[6] = TsgDim.qrex[k] * ppar[k].rpar[5];
        }
        ppar[k].ista |= mskp[6];
        ppar[k].mskd |= mskp[6];
        if(ppar[k].rpar[6] <= 0.01)
        {
          ppar[k].rpar[6] = 0.0;
        }
        ppar[k].par_enc(6);
      }
      // With iqs1 the Re_0 display reads "inf"; otherwise it is qre0[0] times the seismometer's
      // rpar[5].
      if(TsgDim.iqs1)
      {
        TsgDim.cre0 = "inf";
      }
      else
      {
        TsgDim.rex0 = TsgDim.qre0[0] * ppar[0].rpar[5];
        TsgDim.cre0 = TsgDim.val_enc(1,TsgDim.rex0);
      }
      
      // The assignment stores ksig with a non-short-circuit &. When it holds, rsig = rsgm * qsig
      // and csg2 is rsig squared, e.g. rsgm 6 and qsig 0.5 give rsig 3 and 9.
      if(TsgDim.ksig = ppar[0].isgm & ppar[1].isgm)
      {
        TsgDim.rsgm = Math.sqrt(ppar[0].rsgm*ppar[1].rsgm);
        TsgDim.rsig = TsgDim.rsgm * TsgDim.qsig;
        TsgDim.csgm = FmtNum.fmt_dbl(TsgDim.rsgm,4,0);
        TsgDim.csig = FmtNum.fmt_dbl(TsgDim.rsig,4,0);
        TsgDim.csg2 = FmtNum.fmt_dbl((TsgDim.rsig*TsgDim.rsig),4,0);
      }
    }
  }

  /**
   * Places the header controls on the yellow ipan_dia and the instrument grid on jpan_dia. It then
   * nests jpan_dia inside ipan_dia and ipan_dia inside the applet.
   */
  private void set_pan()
  {
    ipan_dia = new Panel();
    ipan_dia.setLayout(gridbag);
    ipan_dia.setFont(font_dia);
    ipan_dia.setBackground(Color.yellow);
    jpan_dia = new Panel();
    jpan_dia.setLayout(gridbag);
    jpan_dia.setFont(font_dia);
    jpan_dia.setBackground(clbg);
    setLayout(gridbag);

    prog_lab = new Label("SEISMOMETER - GALVANOMETER  COUPLING");
    prog_lab.setBackground(Color.yellow);
    tdia_lab = new Label("COUPLING DIAGRAM");
    tdia_lab.setBackground(Color.yellow);
    tdia_but = new Button("SHOW");
    tdia_but.addActionListener(this);
    tdia_but.setBackground(Color.white);
    tdia_but.setForeground(Color.black);
    tadj_lab = new Label("ADJUST RESISTANCE-T");
    tadj_lab.setBackground(Color.yellow);
    tadj_but = new Button("SHOW");
    tadj_but.addActionListener(this);
    tadj_but.setBackground(Color.white);
    tadj_but.setForeground(Color.black);
    info_chk = new Checkbox("INF");
    info_chk.setState(TsgDim.info);
    info_chk.addItemListener(this);
    info_chk.setForeground((TsgDim.info)?Color.red:Color.black);
    help_chk = new Checkbox("HLP");
    help_chk.setState(TsgDim.help);
    help_chk.addItemListener(this);
    help_chk.setForeground((TsgDim.help)?Color.red:Color.black);

    parm_sel = new Choice();
    parm_sel.addItem("NO INSTR");
    parm_sel.addItem("USER PAR");
    parm_sel.addItem("KIRNOS");
    parm_sel.setBackground(clbg);
    parm_sel.setForeground((kpar > 0)? Color.cyan.darker() : Color.black);
    parm_sel.addItemListener(this);

    // These calls pass the 10-argument overload, whose four trailing numbers are the top, left,
    // bottom and right insets.
    constrain(ipan_dia,prog_lab,0,0,6,1,4,4,2,4);
    constrain(ipan_dia,tdia_lab,0,1,2,1,2,4,2,0);
    constrain(ipan_dia,tdia_but,2,1,2,1,2,0,2,4);
    constrain(ipan_dia,info_chk,4,1,1,1,2,4,2,0);
    constrain(ipan_dia,help_chk,5,1,1,1,2,0,2,4);
    constrain(ipan_dia,tadj_lab,0,2,2,1,2,4,4,0);
    constrain(ipan_dia,tadj_but,2,2,2,1,2,0,4,4);
    constrain(ipan_dia,parm_sel,4,2,2,1,2,4,4,4);

    inst_lab[0] = new Label("SEISMOMETER");
    inst_lab[0].setBackground(clbg);
    inst_lab[1] = new Label("GALVANOMETER");
    inst_lab[1].setBackground(clbg);
    // fill 0 and anchor 13 are GridBagConstraints.NONE and EAST, and the weights of this overload
    // are 1.
    constrain(jpan_dia,inst_lab[0],0,0,4,1,4,8,4,8,0,13);
    constrain(jpan_dia,inst_lab[1],4,0,4,1,4,8,4,8,0,13);
 
    for(int i=0;i<=npar;i++)
    {
      for(int j=0;j<2;j++)
      {
        // Row 4 uses the bare prefix cprt[i]; the other rows append the instrument suffix ctpt[j].
        String ccc = cprt[i] + ((i==4)?"":ctpt[j]);
        parm_lab[j][i] = new Label(ccc);
        parm_lab[j][i].setBackground(clbg);
        // Instrument j uses column 4j for its label and 4j+2 for its field, at row i+1. The row 6
        // label is placed later, at row 9.
        if(i != 6) constrain(jpan_dia,parm_lab[j][i],4*j,i+1,2,1,2,8,2,0);
        
        if(i == 6)
        {
          rexv_lab[j] = new Label(" "+ppar[j].cpar[i]);
          rexv_lab[j].setBackground(Color.white);
        }
        else
        {
          parm_txf[j][i] = new TextField(10);
          parm_txf[j][i].setFont(font_txf);
          parm_txf[j][i].setBackground(Color.white);
          parm_txf[j][i].setText(" "+ppar[j].cpar[i]);
          if(i != 4)
          {
            parm_txf[j][i].addActionListener(this);
            parm_txf[j][i].addFocusListener(this);
            parm_txf[j][i].addTextListener(this);
          }
          constrain(jpan_dia,parm_txf[j][i],4*j+2,i+1,2,1,2,0,2,8);
        }
      }
    }
    
    re0t_lab = new Label("Re_0");
    re0t_lab.setBackground(clbg);
    re0t_lab.setForeground(Color.magenta);
    re0v_lab = new Label(" "+TsgDim.cre0);
    re0v_lab.setBackground(Color.white);
    re0v_lab.setForeground(Color.black);

    qsgt_lab = new Label(TsgDim.cqst);
    qsgt_lab.setBackground(clbg);
    qsgt_lab.setForeground(Color.green.darker());
    qsgv_lab = new Label(" "+TsgDim.cqsg);
    qsgv_lab.setBackground(Color.white);
    qsgv_lab.setForeground(Color.black);

    sg2t_lab = new Label(TsgDim.csgt+"  ");
    sg2t_lab.setBackground(clbg);
    sg2t_lab.setForeground(Color.magenta);
    sg2v_lab = new Label(" "+TsgDim.csg2);
    sg2v_lab.setBackground(Color.white);
    sg2v_lab.setForeground(Color.black);
    
    sm2t_lab = new Label("\u03C3_m");
    sm2t_lab.setBackground(clbg);
    sm2t_lab.setForeground(Color.magenta);
    sm2v_lab = new Label(" "+TsgDim.csgm);
    sm2v_lab.setBackground(Color.white);
    sm2v_lab.setForeground(Color.black);
    errt_lab = new Label("ERR :");
    errt_lab.setBackground(clbg);
    errt_lab.setForeground(Color.orange);
    String cerr = (ppar[0].cerr.trim().length()>0)? ppar[0].cerr
                : (ppar[1].cerr.trim().length()>0)? ppar[1].cerr : "";
    errv_lab = new Label(" "+cerr);
    errv_lab.setBackground(Color.white);
    errv_lab.setForeground(Color.red);
    
    {
      // fill 2 is GridBagConstraints.HORIZONTAL and anchor 17 is WEST.
      constrain(jpan_dia,sm2t_lab,2,7,2,1,2,0,2,0,0,13);
      constrain(jpan_dia,sm2v_lab,4,7,2,1,2,0,2,0,2,17);
      constrain(jpan_dia,qsgt_lab,2,8,2,1,2,0,2,0,0,13);
      constrain(jpan_dia,qsgv_lab,4,8,2,1,2,0,2,0,2,17);
    }
    
    constrain(jpan_dia,parm_lab[0][6],0,9,2,1,2,8,2,0);
    constrain(jpan_dia,rexv_lab[0],2,9,2,1,2,0,2,8,2,17);
    constrain(jpan_dia,parm_lab[1][6],4,9,2,1,2,8,2,0);
    constrain(jpan_dia,rexv_lab[1],6,9,2,1,2,0,2,8,2,17);

    constrain(jpan_dia,re0t_lab,0,10,2,1,2,8,4,0);
    constrain(jpan_dia,re0v_lab,2,10,2,1,2,0,4,8,2,17);
    constrain(jpan_dia,sg2t_lab,4,10,2,1,2,8,4,0,0,10);
    constrain(jpan_dia,sg2v_lab,6,10,2,1,2,0,4,8,2,17);

    constrain(jpan_dia,errt_lab,0,11,2,1,4,8,4,0);
    constrain(jpan_dia,errv_lab,2,11,6,1,4,0,4,8,2,17);
    
    // Inside ipan_dia the inner panel starts at row 3 below the header rows, with anchor 10, which
    // is CENTER.
    constrain(ipan_dia,jpan_dia,0,3,8,12,0,4,4,4,2,10);
    // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER. Since all insets are 0,
    // no Insets object is set.
    constrain(this,ipan_dia,0,0,0,0,0,0,0,0,2,10);
    
    ipan_dia.setVisible(true);
  }

  /**
   * On the first request a frame is created and gets this listener. Later requests reuse it
   * through new_plt, and closing only hides it, so the same frame object persists.
   */
  private void chk_frm()
  {
  	if(iadj != ladj)
  	{
  	  if(iadj)
  	  {
  		  if(!(ifrm_adj instanceof TsgPlF))
  		  {
  			  ifrm_adj = new TsgPlF();
          if(iadj = ifrm_adj instanceof TsgPlF)
          {
            ifrm_adj.addWindowListener(this);
          }
        }
        else
        {
          ifrm_adj.new_plt(3);
        }
      }
      else if(!iadj)
      {
        if(ifrm_adj instanceof TsgPlF)
          ifrm_adj.setVisible(false);
      }
  		ladj = iadj;
  	}
  	if(idia != ldia)
  	{
  	  if(idia)
  	  {
  		  if(!(ifrm_dia instanceof TsgRtF))
  		  {
  			  ifrm_dia = new TsgRtF();
          if(idia = ifrm_dia instanceof TsgRtF)
          {
            ifrm_dia.addWindowListener(this);
          }
        }
        else
        {
          ifrm_dia.new_plt();
        }
      }
      else if(!idia)
      {
        if(ifrm_dia instanceof TsgRtF)
          ifrm_dia.setVisible(false);
      }
  		ldia = idia;
  	}
  	// A SHOW button turns red while its frame is requested.
  	tdia_but.setForeground(idia ? Color.red : Color.black);
  	tadj_but.setForeground(iadj ? Color.red : Color.black);
  }
  
  /**
   * Closing events from any window other than the two frames are ignored before chk_frm runs.
   */
  public void windowClosing(WindowEvent evt)
  {
  	Object source = evt.getSource();
    if(ifrm_adj instanceof TsgPlF && (source == ifrm_adj))
    {
  		iadj = false;
  	}
    else if(ifrm_dia instanceof TsgRtF && (source == ifrm_dia))
    {
  		idia = false;
  	}
    else 
    {
    	return;
  	}
  	chk_frm();
  }
  
  public void actionPerformed(ActionEvent evt)
  {
  	Object source = evt.getSource();
  	if(source == tdia_but)
  	{
  		idia = !idia;
  		chk_frm();
  	}
  	else if(source == tadj_but)
  	{
  		iadj = !iadj;
      // Forcing ladj to the opposite of iadj guarantees that chk_frm acts, even if the two flags
      // already differed.
      ladj = !iadj;
  		chk_frm();
  	}
  	for(int i=0; i < 2; i++)
  	{
  		// Enter in a parameter field decodes its text into the instrument selected by the bit
  		// mskp[j]. Editing while the KIRNOS preset is shown switches the choice to USER PAR.
  		for(int j=0; j < npar; j++)
  		{
  			if(source == parm_txf[i][j])
  			{
  				ppar[i].par_dec(mskp[j],parm_txf[i][j].getText());
  				if(kpar == 2) parm_sel.select(kpar = 1);
  				chk_dia();
  				return;
  			}
  		}
  	}
  }
  
  public void itemStateChanged(ItemEvent evt)
  {
    Object source = evt.getSource();
  	if(source == info_chk)
  	{
  	  TsgDim.info = info_chk.getState();
  	  info_chk.setForeground((TsgDim.info)?Color.red:Color.black);
  	}
  	else if(source == help_chk)
  	{
  	  TsgDim.help = help_chk.getState();
  	  help_chk.setForeground((TsgDim.help)?Color.red:Color.black);
  	}
  	else if(source == parm_sel)
  	{
  	  // Any choice other than NO INSTR turns parm on. The first such choice sets qsig to 0.5, and
  	  // KIRNOS then overrides it with 0.2473 in kir_set.
  	  TsgDim.parm = (kpar = parm_sel.getSelectedIndex()) > 0;
  	  if(kpar > 0 && kini == 0)
  	  {
  	  	kini = kpar;
  	    TsgDim.qsig = 0.5;
  	  }
  	  if(kpar == 2) kir_set();
  	  chk_dia();
  	}
  }

  public void constrain(Container container, Component component, 
                     int gridx, int gridy, int gridwidth, int gridheight, 
                     int fill, int anchor, 
                     double weightx, double weighty, 
                     int top, int left, int bottom, int right)
  {
    // The container must use a GridBagLayout, or the cast below throws ClassCastException. Insets
    // are set only when their sum is positive.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = gridx;
    c.gridy = gridy;
    c.gridwidth = gridwidth;
    c.gridheight = gridheight;
    c.fill = fill;
    c.anchor = anchor;
    c.weightx = weightx;
    c.weighty = weighty;
    if(top + bottom + left + right > 0) c.insets = new Insets(top, left, bottom, right);
    ((GridBagLayout)container.getLayout()).setConstraints(component, c);
    container.add(component);
  }
  // constrain senza padding, ancorato a ovest
  public void constrain(Container container, Component component, 
                     int gridx, int gridy, int gridwidth, int gridheight)
  {
    constrain(container, component, gridx, gridy, gridwidth, gridheight, 
              0, GridBagConstraints.WEST, 0., 0.,0,0,0,0);
  }
  // constrain con padding, ancorato a ovest
  public void constrain(Container container, Component component, 
                     int gridx, int gridy, int gridwidth, int gridheight, 
                     int top, int left, int bottom, int right)
  {
    constrain(container, component, gridx, gridy, gridwidth, gridheight, 
              0, GridBagConstraints.WEST, 0., 0., top, left, bottom, right);
  }
  // constrain con padding, fill, anchor e pesi unitari
  public void constrain(Container container, Component component, 
                     int gridx, int gridy, int gridwidth, int gridheight, 
                     int top, int left, int bottom, int right, int fill, int anchor)
  {
    constrain(container, component, gridx, gridy, gridwidth, gridheight, 
              fill, anchor, 1., 1., top, left, bottom, right);
  }
}
