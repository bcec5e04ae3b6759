/*
 * Panel with one button that opens an OptimalAngles tool for the stored SolConnection.
 */
package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import model.sol.SolConnection;

import tools.OptimalAngles;

public class Tools extends JPanel {
	
	protected SolConnection con;

	public Tools(SolConnection con){
		this.con = con;
		
		JButton angles = new JButton("Optimal angles and autopilot");
		angles.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Each click creates a new OptimalAngles instance that shares the same connection.
				new OptimalAngles(Tools.this.con);
			}
		});
		this.add(angles);
	}
}
