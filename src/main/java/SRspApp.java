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

	public class SRspApp extends AppEvL {
// MAIN APPLET Class for SEISMOMETER RESPONSE CALCULATION.
// Uses GridBag Layout for the control panels.
// Text Output via AWT 'TextArea'
// Put TextArea and Panel in Listed Vertical Arrangement.
// 'mesg_txa' => 19 rows by 50 columns (of monospaced font).
// 'ipan_dia' holds Title Panel & Control Options
// 'jpan_dia' => Control & Data Panel

	static int xscn_all = 0, yscn_all = 0;
	TextArea mesg_txa = null;
	Font font_txa = new Font("Monospaced", Font.PLAIN, 12);
	String cmes_txa = "";  // for message area.
	Panel ipan_dia = null; // Panel 'title', Plot Selection Choices etc.
	Panel jpan_dia = null;  // Panel for Controls & basic Data.
	Panel kpan_dia = null;  // Panel for Title + Listing Control.
	Font font_dia = new Font("SansSerif", Font.BOLD, 12);
	// Shared GridBag Layout of all Panels.
	GridBagLayout gridbag;
	Label stit_lab;   // Title Label.
	Label sout_lab;   // Labels for JPanel.
	Label srsp_lab;
	Label sdmp_lab;
	Label dmtx_lab;
	Label dmnm_lab;
	Button dmdc_but;
	Button dmin_but;
	Choice  disp_sel; // Panel  Controls.
	Choice  sout_sel;
	Choice  srsp_sel;
	Choice  sdmp_sel;
	Choice  list_sel;
	Choice  dmst_sel;
	Checkbox info_chk; // Panel  Checkboxes.
	Checkbox help_chk;
	/**
	 * Start index 2 selects a step of 0.1.
	 */
	int idmp_inc = 2;
	/**
	 * Indexed by idmp_inc, which is the dmst_sel index; the order must match the "BY" items added
	 * in set_pan.
	 */
	double[] rtab_inc = {10., 1., 0.1, 0.01, 0.001};
	SRspAmF  ifrm_amp = null; // Plot Frames
	SRspPhF  ifrm_phs = null; // for Amplitude and Phase.
	int isel_plt = 0;              // Plot Selector - Amplitude  &  Phase switches.
	int ishw_plt = 0;              // Plot Status Toggle.
	int izom_plt = 0;              // Plot Zoom Mode.

	public void init() {
		setBackground(Color.white);
		SRspCal.help = true;   // Switches controlling Information.
		SRspCal.info = true;   // & Help labels.
		SRspCal.nfct = 0;
		SRspCal.dmpu = 0.707;
		SRspCal.isel_sig = 1;
		SRspCal.isel_rsp = 1;
		SRspCal.isel_dmp = 1;
		SRspCal.srs_ini();     // Response Array Generation.
		izom_plt = 0;                      // NO plot boundry Changes.
		ishw_plt = 0; isel_plt = 0;        // NO plots to start with...
		set_pan();
		// set_pan must run first so the preferred size reflects all panels and the text area.
		Dimension aDim = getPreferredSize();
		System.out.println("\nAPP_W/H " + aDim.width + " / " + aDim.height);
		resize(aDim.width, aDim.height);
		setVisible(true);
		chk_dia();                     // Check Damping Adjustment Dialog.
		// Output from FmtNum goes to mesg_txa, so this must follow set_pan, which creates the text
		// area.
		FmtNum.set_txa(mesg_txa);
		start();
	}

	public void chk_dia() {
// Update Damping increment/decrement Dialog:
		dmdc_but.setEnabled(SRspCal.isel_dmp == SRspCal.ndmp_tab &&
			SRspCal.dmpu > 0.0015);
		dmin_but.setEnabled(SRspCal.isel_dmp == SRspCal.ndmp_tab &&
			SRspCal.dmpu < 99.9985);
		dmst_sel.setEnabled(SRspCal.isel_dmp == SRspCal.ndmp_tab);
		dmnm_lab.setForeground(SRspCal.isel_dmp == SRspCal.ndmp_tab ? Color.black : Color.lightGray);
		dmtx_lab.setForeground(SRspCal.isel_dmp == SRspCal.ndmp_tab ? Color.red   : Color.lightGray);
		sdmp_sel.setForeground(SRspCal.isel_dmp == SRspCal.ndmp_tab ? Color.red   : Color.black);
	}

	public void dsp_hlp() {
		cmes_txa = "\nFREQUENCY NORALIZATION : F = FREQ / F_0\n" +
			"( F_0 = Nat. Frequency of undamped Seismometer\n" +
			"  ALP = Damping Factor ( 1. = Crit. Damp. ) )";
		FmtNum.mes_out(cmes_txa);
		cmes_txa = "\nNORMALIZED RESPONSE (DSP_OUT) TO ...\n" +
			"GROUND DISP = (j*F)^2 / { (j*F)^2 + 2*ALP*j*F + 1 }\n" +
			"GROUND VEL  =     j*F / { (j*F)^2 + 2*ALP*j*F + 1 }\n" +
			"GROUND ACC  =       1 / { (j*F)^2 + 2*ALP*j*F + 1 }\n" +
			"( VEL_OUT = j*F * DSP_OUT   j = SQRT(-1) )";
		FmtNum.mes_out(cmes_txa);
		cmes_txa = "\nDSP_OUT = Output of Displacement Transducer\n" +
			"( => Displacement of Moving Mass with resp. to Case )\n" +
			"VEL_OUT = Output of Moving Coil Transducer\n" +
			"( => Velocity of Moving Mass with respect to Case )";
		FmtNum.mes_out(cmes_txa);
	}

	public void dsp_rsp() {
		SRspCal.srs_dsp();
	}

	public void plt_amp() {
// Check amplitude plot - create, modify, or remove....
		boolean zow_plt;
		// Bit 1 of isel_plt requests the amplitude plot and bit 1 of ishw_plt records that it is
		// shown. No plot is drawn while nfct is 0.
		if ((isel_plt & 1) != 0 && SRspCal.nfct > 0) {
			zow_plt = (ifrm_amp instanceof SRspAmF);
			// The frame is created only on first use and then reused; an existing frame keeps the
			// current zoom mode, while a new one always starts with mode 0.
			if (!zow_plt && (ifrm_amp = new SRspAmF()) instanceof SRspAmF) {
				ifrm_amp.addWindowListener(this);
			}
			if (ifrm_amp instanceof SRspAmF) {
				ishw_plt |= 1;
				ifrm_amp.new_plt(zow_plt ? izom_plt : 0);
			} else {
				ishw_plt &= ~1;
			}
		} else {
			if (ifrm_amp instanceof SRspAmF) {
				// The frame is hidden, not disposed, so it can be shown again later without
				// rebuilding it.
				ifrm_amp.setVisible(false);
				ishw_plt &= ~1;
			}
		}
	}

	public void plt_phs() {
// Check phase plot - create, modify, or remove....
		boolean zow_plt;
		// Same as plt_amp but for the phase plot, using bit 2.
		if ((isel_plt & 2) != 0 && SRspCal.nfct > 0) {
			zow_plt = (ifrm_phs instanceof SRspPhF);
			if (!zow_plt && (ifrm_phs = new SRspPhF()) instanceof SRspPhF) {
				ifrm_phs.addWindowListener(this);
			}
			if (ifrm_phs instanceof SRspPhF) {
				ishw_plt |= 2;
				ifrm_phs.new_plt(zow_plt ? izom_plt : 0);
			} else {
				ishw_plt &= ~2;
			}
		} else {
			if (ifrm_phs instanceof SRspPhF) {
				ifrm_phs.setVisible(false);
				ishw_plt &= ~2;
			}
		}
	}

	private void set_pan() {
// Build all Dialogue Panels)....
		Color azur_clr = new Color(228, 228, 255);   // blue tint.
		// One GridBagLayout instance is shared by every container; constrain reads it back through
		// getLayout, so each container must have it set before components are added.
		gridbag = new GridBagLayout();
// Title 'ipan_dia' Panel.
		ipan_dia = new Panel();
		ipan_dia.setFont(font_dia);
		ipan_dia.setBackground(Color.orange);
		ipan_dia.setLayout(gridbag);
// Paramter-Selection 'jpan_dia' Panel.
		jpan_dia = new Panel();
		jpan_dia.setFont(font_dia);
		jpan_dia.setBackground(azur_clr);
		jpan_dia.setLayout(gridbag);
// Miscellaneous 'kpan_dia' Panel for List-Choice.
		kpan_dia = new Panel();
		kpan_dia.setFont(font_dia);
		kpan_dia.setBackground(Color.orange);
		kpan_dia.setLayout(gridbag);
// New Output Message TextArea 'mesg_txa'.
		mesg_txa = new TextArea(19, 50);
		mesg_txa.setEditable(false);
		mesg_txa.setFont(font_txa);
		mesg_txa.setBackground(Color.white);
// Panel Title Label.
		stit_lab = new Label("SEISMOMETER  :  FREQUENCY  RESPONSE");
		stit_lab.setBackground(Color.orange);
// Seismometer Combo Labels.
		sout_lab = new Label("SEISMO OUT");   // Column Heading for 'Seismo Out'
		sout_sel = new Choice();              // Combo with possible Seismometer Outputs.
		for (int ii = 0; ii < SRspCal.nsig_tab; ii++) {
			sout_sel.addItem(SRspCal.csig_tab[ii]);
		}
		// The selectors in SRspCal are 1-based while Choice indices are 0-based, so 1 is
		// subtracted here and added back in itemStateChanged.
		sout_sel.select(SRspCal.isel_sig - 1);
		sout_sel.setBackground(Color.white);
		sout_sel.addItemListener(this);
// Response Combo Labels.
		srsp_lab = new Label(" =  RESP. TO GROUND -");  // => Response to ground 'Rsp => Gnd'
		srsp_sel = new Choice();                        // Combo with possible Seismometer Response Types.
		for (int ii = 0; ii < SRspCal.nrsp_tab; ii++) {
			srsp_sel.addItem(SRspCal.crsp_tab[ii]);
		}
		srsp_sel.select(SRspCal.isel_rsp - 1);
		srsp_sel.setBackground(Color.white);
		srsp_sel.addItemListener(this);
// Damping Combo Labels.
		sdmp_lab = new Label("DAMPING =>");   // => Column Title for Damping Combo.
		sdmp_sel = new Choice();              // Combo with possible Damping Types.
		for (int ii = 0; ii < SRspCal.ndmp_tab; ii++) {
			sdmp_sel.addItem(SRspCal.cdmp_tab[ii]);
		}
		sdmp_sel.select(SRspCal.isel_dmp - 1);
		sdmp_sel.setBackground(Color.white);
		sdmp_sel.addItemListener(this);
// Display Selector.
		disp_sel = new Choice();
		disp_sel.addItem("HIDE");
		disp_sel.addItem("AMPL");
		disp_sel.addItem("PHAS");
		disp_sel.addItem("A + P");
		disp_sel.select(isel_plt);
		disp_sel.setBackground(Color.white);
		disp_sel.addItemListener(this);
// TextLabel for Damping Adjustment.
		dmtx_lab = new Label("DAMP ADJ");
		dmnm_lab = new Label("ALP=" + FmtNum.fmf_dbl(SRspCal.dmpu, 6, 3, -1));
		dmnm_lab.setBackground(Color.white);
		dmin_but = new Button("INC");
		dmin_but.setBackground(Color.white);
		dmin_but.addActionListener(this);  // Actions broadcast to this.
		dmdc_but = new Button("DEC");
		dmdc_but.setBackground(Color.white);
		dmdc_but.addActionListener(this);  // Actions broadcast to this.
		dmst_sel = new Choice();
		dmst_sel.addItem("BY  10.00");
		dmst_sel.addItem("BY  1.000");
		dmst_sel.addItem("BY  0.100");
		dmst_sel.addItem("BY  0.010");
		dmst_sel.addItem("BY  0.001");
		dmst_sel.select(idmp_inc);
		dmst_sel.setBackground(Color.white);
		dmst_sel.addItemListener(this);
// Information Checkbox.
		info_chk = new Checkbox("INFO");
		info_chk.setState(SRspCal.info);
		info_chk.setForeground(SRspCal.info ? Color.red : Color.black);
		info_chk.setBackground(Color.white);
		info_chk.addItemListener(this);
// Help Checkbox.
		help_chk = new Checkbox("HELP");
		help_chk.setState(SRspCal.help);
		help_chk.setForeground(SRspCal.help ? Color.red : Color.black);
		help_chk.setBackground(Color.white);
		help_chk.addItemListener(this);
// Display 'Calc Mode Text Output' Control.
		list_sel = new Choice();
		list_sel.addItem("CLEAR TEXT");
		list_sel.addItem("LIST RESP.");
		list_sel.addItem("DISP NORM.");
		list_sel.select(0);
		list_sel.setBackground(Color.white);
		list_sel.addItemListener(this);
// Add the constrained widget(s)...
// 'jpan_dia' GridBag....////////////////////////////////////////////////////////
		constrain(jpan_dia, sdmp_lab, 0, 0, 2, 1, 2, 2, 0, 2);  // damping label
		constrain(jpan_dia, sout_lab, 2, 0, 2, 1, 2, 2, 0, 2);  // seismo output label
		constrain(jpan_dia, srsp_lab, 4, 0, 4, 1, 2, 2, 0, 2);  // seismo response label
		constrain(jpan_dia, sdmp_sel, 0, 1, 2, 1, 0, 2, 2, 2,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);  // damping choice
		constrain(jpan_dia, sout_sel, 2, 1, 2, 1, 0, 2, 2, 2,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);  // seismo choice
		constrain(jpan_dia, srsp_sel, 4, 1, 4, 1, 0, 2, 2, 2,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);  // response choice
		constrain(jpan_dia, dmtx_lab, 0, 2, 2, 1, 2, 2, 2, 2);        // damp text-label
		constrain(jpan_dia, dmnm_lab, 2, 2, 2, 1, 2, 2, 2, 2,
			GridBagConstraints.NONE, GridBagConstraints.WEST);      // damp value-label
		constrain(jpan_dia, dmdc_but, 4, 2, 1, 1, 3, 2, 1, 0);               // damping dec'ement
		constrain(jpan_dia, dmst_sel, 5, 2, 2, 1, 2, 0, 2, 0);          // increment
		constrain(jpan_dia, dmin_but, 7, 2, 1, 1, 3, 0, 1, 2);               // damping increment

// 'kpan_dia' GridBag....////////////////////////////////////////////////////////
// Main title across 'kpan_dia'.
		constrain(kpan_dia, stit_lab, 0, 0, 6, 1, 2, 0, 2, 2);          // title label
// list-choice goes to right-hand end of kpan_dia.
		constrain(kpan_dia, list_sel, 6, 0, 3, 1, 2, 0, 2, 2,
			GridBagConstraints.NONE, GridBagConstraints.EAST);    // listing choice

// 'ipan_dia' GridBag....////////////////////////////////////////////////////////
// add main title + listing-choice at top of Title-Panel.
		constrain(ipan_dia, kpan_dia, 0, 0, 2, 1,
			 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		constrain(ipan_dia, jpan_dia, 0, 1, 1, 3, 2, 2, 4, 2,
			GridBagConstraints.NONE, GridBagConstraints.WEST);  // control & data panel
		constrain(ipan_dia, info_chk, 1, 1, 1, 1, 2, 4, 2, 3,
			GridBagConstraints.NONE, GridBagConstraints.EAST);  // Information checkbox
		constrain(ipan_dia, help_chk, 1, 2, 1, 1, 2, 4, 2, 3,
			GridBagConstraints.NONE, GridBagConstraints.EAST);  // Help checkbox
		constrain(ipan_dia, disp_sel, 1, 3, 1, 1, 2, 2, 4, 2,
			GridBagConstraints.NONE, GridBagConstraints.EAST);  // Dispaly selections.

// Top Level GridBag....//////////////////////////////////////////
		setLayout(gridbag);
		// weightx and weighty are 1.0 here; the text area fills BOTH ways and absorbs extra window
		// space.
		constrain(this, ipan_dia, 0, 0, 1, 1, 0, 0, 0, 0,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);    // Title + Panel
		constrain(this, mesg_txa, 0, 1, 1, 1, 0, 0, 0, 0,
			GridBagConstraints.BOTH, GridBagConstraints.WEST);          // output Message text area
	}

	public void windowClosing(WindowEvent wev) {
// Frame Window Closing Event...
// If user Closes this Frame, then internally sets Plotting false.
		int iplt = isel_plt;
		Object obj = wev.getSource();
		// Closing a plot window clears its request bit and hides it. disp_sel is resynced only
		// when the mask actually changed, since Choice.select does not fire item events.
		if (obj == ifrm_amp) {
			isel_plt &= (~1);
			plt_amp();
		} else if (obj == ifrm_phs) {
			isel_plt &= (~2);
			plt_phs();
		}
		if (isel_plt != iplt) disp_sel.select(isel_plt);
	}

	public void itemStateChanged(ItemEvent itm) {
// Responds to actions of all 'Items' (ie Checkbox, Choice-Menu, etc).
		Object obj = itm.getSource();
		int ichk;
		boolean ok_chk = false;
		if (obj == info_chk) {
			SRspCal.info = info_chk.getState();
			info_chk.setForeground(SRspCal.info ? Color.red : Color.black);
			return;
		} else if (obj == help_chk) {
			SRspCal.help = help_chk.getState();
			help_chk.setForeground(SRspCal.help ? Color.red : Color.black);
			return;
		} else if (obj == list_sel) {
			if (list_sel.getSelectedIndex() == 0) {
				// CLEAR TEXT works by passing the text area to FmtNum again.
				FmtNum.set_txa(mesg_txa);
			} else if (list_sel.getSelectedIndex() == 1) {
				dsp_rsp();
			} else {
				dsp_hlp();
			}
			return;
		} else if (obj == disp_sel) {
			// The disp_sel indices 0 to 3 (HIDE, AMPL, PHAS, A + P) are used directly as the
			// two-bit plot mask, so the item order must not change.
			if ((isel_plt = disp_sel.getSelectedIndex()) > 0) {
				izom_plt = 3;
			}
			// Only a plot whose requested state differs from its shown state is touched, so
			// re-selecting the same entry does not redraw.
			if ((isel_plt & 1) != (ishw_plt & 1)) {
				plt_amp();
			}
			if ((isel_plt & 2) != (ishw_plt & 2)) {
				plt_phs();
			}
			return;
		} else if (obj == sout_sel) {
			ichk = sout_sel.getSelectedIndex() + 1;
			// A Seismo Out change is refused only when it would select the last output while the
			// response is already the last type and damping is the next-to-last entry; the other
			// two selectors apply the same three-way rule, so that combination can never be
			// reached from any one control.
			if (ichk != SRspCal.nsig_tab ||
					(SRspCal.isel_rsp != SRspCal.nrsp_tab &&
					 SRspCal.isel_dmp != SRspCal.ndmp_tab - 1)
			) {
				SRspCal.isel_sig = ichk;
				// Zoom mode 48 is set on every parameter change before the plots are rebuilt.
				izom_plt = 48;
				ok_chk = true;
			} else {
				// On refusal the Choice is reset to the current 1-based selection, so the widget
				// never shows a value the calculation is not using.
				sout_sel.select(SRspCal.isel_sig - 1);
			}
		} else if (obj == srsp_sel) {
			ichk = srsp_sel.getSelectedIndex() + 1;
			if (ichk != SRspCal.nrsp_tab ||
					(SRspCal.isel_sig != SRspCal.nsig_tab &&
					 SRspCal.isel_dmp != SRspCal.ndmp_tab - 1)
			) {
				SRspCal.isel_rsp = ichk;
				izom_plt = 48;
				ok_chk = true;
			} else {
				srsp_sel.select(SRspCal.isel_rsp - 1);
			}
		} else if (obj == sdmp_sel) {
			ichk = sdmp_sel.getSelectedIndex() + 1;
			// Damping's forbidden entry is ndmp_tab - 1, not ndmp_tab; the last damping entry is
			// the user-adjustable one handled by chk_dia.
			if (ichk != SRspCal.ndmp_tab - 1 ||
					(SRspCal.isel_sig != SRspCal.nsig_tab &&
					 SRspCal.isel_rsp != SRspCal.nrsp_tab)
			) {
				SRspCal.isel_dmp = ichk;
				chk_dia();
				izom_plt = 48;
				ok_chk = true;
			} else {
				sdmp_sel.select(SRspCal.isel_dmp - 1);
			}
		} else if (obj == dmst_sel) {
			idmp_inc = dmst_sel.getSelectedIndex();
		}
		// Only an accepted change recomputes the response tables and refreshes both plots; a
		// refused selection or a step-size change does nothing more.
		if (ok_chk) {
			SRspCal.srs_ini();
			plt_amp();
			plt_phs();
		}
	}

	public void actionPerformed(ActionEvent e) {
// Respond to action events sent by 'Button's:
// At present only the Damping Adjustment buttons
// to 'INC crease' or 'DEC crease' Damping...
		boolean ok_but = false;
		Object obj = e.getSource();
		if (obj == dmin_but) {
			// The step is clamped so dmpu stays at or below 99.999; e.g. 95.0 plus a step of 10
			// gives 99.999, not 105.0. The result is assigned to ok_but so a press at the limit
			// triggers no recalculation.
			if (ok_but = (SRspCal.dmpu < 99.999)) {
				SRspCal.dmpu = Math.min(99.999, SRspCal.dmpu + rtab_inc[idmp_inc]);
			}
			chk_dia();
		} else if (obj == dmdc_but) {
			if (ok_but = (SRspCal.dmpu > 0.001)) {
				// Clamped at 0.001, so with a step of 1.0, dmpu 0.707 becomes 0.001 rather than a
				// negative damping.
				SRspCal.dmpu = Math.max(0.001, SRspCal.dmpu - rtab_inc[idmp_inc]);
			}
			chk_dia();
		}
		if (ok_but) {
			dmnm_lab.setText("ALP=" + FmtNum.fmf_dbl(SRspCal.dmpu, 6, 3, -1));
			izom_plt = 48;
			SRspCal.srs_ini();
			plt_amp();
			plt_phs();
		}
	}

// **********************************************************
	public void constrain(Container container, Component component,
		int gridx, int gridy, int gw, int gh, int fil, int anc,
		double wx, double wy, int itp, int lft, int btm, int rgt
	) {
// Rather awkward procedure for setting constraints.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx; gbc.gridy = gridy;
		gbc.gridwidth = gw; gbc.gridheight = gh;
		gbc.fill = fil;
		gbc.anchor = anc;
		gbc.weightx = wx; gbc.weighty = wy;
		// Insets only set when any of them is positive.
		if (itp + btm + lft + rgt > 0) {
			gbc.insets = new Insets(itp, lft, btm, rgt);
		}
		((GridBagLayout)container.getLayout()).setConstraints(component, gbc);
		container.add(component);
	}

	public void constrain(Container container, Component component,
		int gridx, int gridy, int gw, int gh) {
		constrain(container, component, gridx, gridy, gw, gh,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0);
	}

	public void constrain(Container container, Component component,
		int gridx, int gridy, int gw, int gh, int itp, int lft, int btm, int rgt) {
		constrain(container, component, gridx, gridy, gw, gh,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, itp, lft, btm, rgt);
	}

	/**
	 * Unlike the other short overloads, this one gives weights of 1.0 on both axes.
	 */
	public void constrain(Container container, Component component,
		int gridx, int gridy, int gw, int gh,
		int itp, int lft, int btm, int rgt, int fil, int anc) {
		constrain(container, component, gridx, gridy, gw, gh,
			fil, anc, 1.0, 1.0, itp, lft, btm, rgt);
	}
}
