/*
 * Shows a small window of live boat data from a SolConnection and works out the TWA and the course
 * with the best VMC toward a bearing the user enters. It can also send either of these as a
 * command. The constructor builds the GUI, runs updateValues once, and then schedules it every 500
 * ms on a java.util.Timer thread. Releasing a key in the bearing field also triggers an update.
 * The bearing can drift at a rate entered in dbrg, in degrees per hour. dispose cancels the timer.
 */
package tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import model.sol.SolConnection;

public class OptimalAngles extends JFrame
{
	private final SolConnection connection;
	private JLabel twd = new JLabel();
	private JLabel tws = new JLabel();
	private JLabel cog = new JLabel();
	private JLabel sog = new JLabel();
	/**
	 * Both fields are parsed on every update. Empty text counts as 0, and any other non-numeric
	 * text makes updateValues throw NumberFormatException.
	 */
	private JTextField brg = new JTextField("0");
	private JTextField dbrg = new JTextField("0");
	private JLabel cog_opt = new JLabel();
	private JCheckBox keepInFront = new JCheckBox("Keep window on top", true);
	private JToggleButton autoTWA = new JToggleButton("auto TWA");
	private JToggleButton autoCOG = new JToggleButton("auto COG");
	private JLabel twa = new JLabel();
	private JLabel twa_opt = new JLabel();
	private Timer timer;
	/**
	 * These are wall-clock milliseconds. Because timeLastCommand starts at 0, the first automatic
	 * command is not held back by the 15 s gap.
	 */
	private double timeLastCommand = 0;
	private double timeLastBRG = 0;
	
	public OptimalAngles(SolConnection con)
	{
		super("Angles, "+con.getDescriptiveName());
		connection = con;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	    buildGUI();
	    updateValues();
		setVisible(true);
		
		// This is set only after the first updateValues call. During that call timeLastBRG is
		// still 0, so dt spans the whole epoch, but dbrg still holds "0" at that point, so the
		// bearing does not move.
		timeLastBRG = System.currentTimeMillis();
		
		timer = new Timer();
	    // The first run comes 500 ms after scheduling and then repeats every 500 ms, on the
	    // Timer's own thread.
	    timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					updateValues();
				}
				catch (NumberFormatException ex)
				{
					// invalid input in the bearing fields; keep the timer running
				}
			}
		}, 500, 500);
	}
	
	protected void updateValues()
	{
		double dt = System.currentTimeMillis() - timeLastBRG;

		// The bearing is advanced only when more than 2 s have passed. Otherwise dt stays 0 and
		// time keeps building up until the next advance. Example: 2500 ms gives 2500/3.6E6 ≈
		// 0.000694 h, which at dbrg 36 moves the bearing by 0.025°.
		if (dt > 2000)
		{
			timeLastBRG = System.currentTimeMillis();
			dt /= 3.6E6; // time is in milliseconds and we need hours for degree per hour
		}
		else
		{
			dt = 0;
		}
		
		SolConnection.BoatData data = connection.getBoatData();
		
		// Values are rounded to two decimals with round(x*100)/100f, so 123.456 becomes 12346 and
		// then 123.46.
		twd.setText("twd="+Math.round(data.twd*100)/100f+""+'\u00BA');
		tws.setText("tws="+Math.round(data.tws*100)/100f+"kts");
		cog.setText("cog="+Math.round(data.cog*100)/100f+""+'\u00BA');
		sog.setText("sog="+Math.round(data.sog*100)/100f+"kts");
		twa.setText("twa="+Math.round(data.twa*100)/100f+""+'\u00BA');
		
		// A parse failure here stops the update before any label change or command is sent. The
		// timer task and keyReleased both catch it.
		double brgv = "".equals(brg.getText()) ? 0 : Double.parseDouble(brg.getText());
		double dbrgv = "".equals(dbrg.getText()) ? 0 : Double.parseDouble(dbrg.getText());
		
		// calculate new setting for bearing
		brgv = (brgv+dt*dbrgv+360)%360;
		
		// bearing to TWA
		double brg_twa = (data.twd-brgv+360+180)%360-180; // should be between -180 and 180
		
		// The knot TWS is divided by 1.944 to give m/s for the polar. brg_twa is the bearing
		// relative to the wind, wrapped to the range -180 to 180. For example, twd 10 and brg 350
		// give (10-350+540)%360-180 = 20.
		double vmc_twa = connection.getPolar().getBestVMC_TWA(data.tws/1.944, brg_twa);
		// The course is twd minus the chosen TWA, wrapped to 0–360. twd 10 and TWA 40 give 330; a
		// TWA of -40 gives 50.
		double optCOG = Math.round(((360+data.twd - vmc_twa)%360)*100)/100f;
		double optTWA = Math.round(vmc_twa*100)/100f;
		cog_opt.setText("opt="+String.format("%.2f",optCOG)+""+'\u00BA');
		twa_opt.setText("opt="+String.format("%.2f",optTWA)+""+'\u00BA');
		
		// The bearing field is rewritten only when the bearing actually advanced in this update,
		// meaning dt and dbrg are both non-zero.
		if (dt*dbrgv != 0)
			brg.setText(""+(String.format("%.2f", brgv)));
		
		// A command is sent only if the optimal TWA differs from the current one by more than 0.1°
		// and at least 15 s have passed since the last command. Auto TWA is checked first.
		if (Math.abs(optTWA-data.twa) > 0.1 && System.currentTimeMillis() - timeLastCommand > 15000)
		{
			if (autoTWA.isSelected())
			{
				connection.sendCommand(SolConnection.Command.TWA, optTWA);
				// The throttle timestamp moves only when a command is actually sent.
				timeLastCommand = System.currentTimeMillis();
			}
			else if (autoCOG.isSelected())
			{
				connection.sendCommand(SolConnection.Command.CC, optCOG);
				timeLastCommand = System.currentTimeMillis();
			}
		}
	}

	protected void buildGUI()
	{
	    // keep the window on top; the keepInFront checkbox toggles this behaviour
		setAlwaysOnTop(true);
	    keepInFront.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setAlwaysOnTop(keepInFront.isSelected());
			}
		});
		
	    brg.addKeyListener(new KeyListener()
		{
			@Override
			public void keyTyped(KeyEvent e)
			{
			}
			
			@Override
			public void keyPressed(KeyEvent e)
			{
				// if the user changes the brg value by him/herself disable autopiloting
				autoTWA.setSelected(false);
				// Any key press in the bearing field turns off both autopilots, arrow keys
				// included.
				autoCOG.setSelected(false);
			}
			
			@Override
			public void keyReleased(KeyEvent e)
			{
				// This recomputes at once, so a typed bearing takes effect without waiting for the
				// timer. The text turns red while it cannot be parsed and returns to gray on the
				// next release that parses.
				try
				{
					updateValues();
					brg.setForeground(Color.darkGray);
				}
				catch (NumberFormatException ex)
				{
					brg.setForeground(Color.red);
				}
			}
		});
		
	    // disable the respective other auto pilot if one is enabled
	    autoTWA.addActionListener(new ActionListener()
	    {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				autoCOG.setSelected(false);
			}
		});
	    autoCOG.addActionListener(new ActionListener()
	    {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				autoTWA.setSelected(false);
			}
		});
	    
	    // widen the bearing fields a little.
	    brg.setSize(80, brg.getPreferredSize().height);
	    // The panels' default FlowLayout sizes each child by its preferred size, so this line is
	    // what gives the field its 80-pixel width.
	    brg.setPreferredSize(new Dimension(80, brg.getPreferredSize().height));

	    JPanel brgPanel = new JPanel();
	    JLabel brgLabel = new JLabel("brg");
		brgPanel.add(brgLabel);
	    brgPanel.add(brg);
	    
	    dbrg.setSize(80, dbrg.getPreferredSize().height);
	    dbrg.setPreferredSize(new Dimension(80, dbrg.getPreferredSize().height));

	    JPanel dbrgPanel = new JPanel();
	    JLabel dbrgLabel = new JLabel("\u0394brg");
		dbrgPanel.add(dbrgLabel);
	    dbrgPanel.add(dbrg);

	    setSize(560, 102);
	    Font f;
	    
	    // Each label keeps its font's other style bits and drops only BOLD.
	    f = twd.getFont();
	    twd.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
	    f = tws.getFont();
	    tws.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
	    f = cog.getFont();
	    cog.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
	    f = twa.getFont();
	    twa.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
	    f = sog.getFont();
	    sog.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
	    f = cog_opt.getFont();
	    cog_opt.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
	    f = twa_opt.getFont();
	    twa_opt.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
	    f = brgLabel.getFont();
	    brgLabel.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));
	    f = dbrgLabel.getFont();
	    dbrgLabel.setFont(f.deriveFont(f.getStyle() & ~Font.BOLD));

	    // The window is laid out as three rows of four cells: current values, then TWS with the
	    // optimal values and bearing, then the controls and bearing rate. One constraints object
	    // is reused, changing only gridx and gridy.
	    this.getContentPane().setLayout(new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    gbc.ipadx = 5;
	    gbc.ipady = 1;
	    this.getContentPane().add(twd, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(cog, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(twa, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(sog, gbc);
	    
	    gbc.gridy++;
	    gbc.gridx = 0;
	    this.getContentPane().add(tws, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(cog_opt, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(twa_opt, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(brgPanel, gbc);

	    gbc.gridy++;
	    gbc.gridx = 0;
	    this.getContentPane().add(keepInFront, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(autoCOG, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(autoTWA, gbc);
	    gbc.gridx++;
	    this.getContentPane().add(dbrgPanel, gbc);
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		// Cancelling the timer stops further updateValues calls, and with them any more commands,
		// once the window is closed, since DISPOSE_ON_CLOSE routes closing through this method.
		timer.cancel();
	}
}
