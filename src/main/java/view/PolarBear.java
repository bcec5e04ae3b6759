/*
 * Panel that swaps between two pictures each time its button is pressed and shows a caption chosen
 * by how many presses have happened. The two icons are static, so they are loaded once, off the
 * event thread, by a SwingWorker that the first constructor to find them missing starts; later
 * panels reuse them. Each press increments count, flips isBearAway, and refreshes the icon, button
 * label and caption together, taking the caption from getText.
 */
package view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class PolarBear extends JPanel implements ActionListener {

    public static final String  NAME = "Polar Bear";

    private JButton button;
    private JLabel  img;
    private JLabel  text;

    /**
     * Shared by every panel, and null until the first loading worker has finished doInBackground.
     */
    private static ImageIcon   imgBear;
    private static ImageIcon   imgNoBear;

    /**
     * Number of button presses on this panel; getText reads it, so it has to be incremented before
     * the caption is refreshed.
     */
    private              int     count;
    private              boolean isBearAway = false;

    public PolarBear() {
        if (imgBear == null || imgNoBear == null) {
            SwingWorker worker = new SwingWorker<Void, Void>() {
                @Override
                public Void doInBackground() {
                    imgBear = new ImageIcon("spinnacer/img/bear.jpg");
                    imgNoBear = new ImageIcon("spinnacer/img/nobear.jpg");
                    return null;
                }

                @Override
                public void done() {
                    // done runs on the event dispatch thread after loading, so the icon is set
                    // there; it reaches only the panel whose constructor started this worker.
                    img.setIcon(imgBear);
                }
            };
            worker.execute();
        }


        setLayout(new BorderLayout());
        this.button = new JButton("Bear away");
        this.button.addActionListener(this);
        this.img = new JLabel();
        // On the first panel imgBear may still be null here, which leaves the label blank until
        // the worker's done sets the icon.
        this.img.setIcon(imgBear);
        this.text = new JLabel(getText());

        this.img.setHorizontalAlignment(JLabel.CENTER);
        this.text.setHorizontalAlignment(JLabel.CENTER);


        this.add(button, BorderLayout.SOUTH);
        this.add(img, BorderLayout.CENTER);
        this.add(text, BorderLayout.NORTH);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Incremented first, so the first press shows the count 1 caption rather than the count 0
        // one shown at construction.
        count++;

        if (isBearAway) {
            this.img.setIcon(imgBear);
            this.button.setText("Bear away");
            this.text.setText(getText());
            isBearAway = false;
        } else {
            this.img.setIcon(imgNoBear);
            this.button.setText("Head up");
            this.text.setText(getText());
            isBearAway = true;
        }
    }

    /**
     * Picks a caption through ordered thresholds, so each branch covers only what the branches
     * above it left. Count 2 or 3 gives the third caption and 4 to 23 the fourth; only 1024 passes
     * the count < 1025 test; only exactly 5535 and 5536 get their own captions; 65535 and above
     * fall to the final else.
     */
    private String getText() {
        if (count == 0) {
            return "What did you expect?";
        } else if (count == 1) {
            return "Seriously, what DID you expect?";
        } else if (count < 4) {
            return "Ok.. this shouldn't have surprised you...";
        } else if (count < 24) {
            return "What are you doing..?";
        } else if (count < 64) {
            return "Stop it";
        } else if (count < 223) {
            return "Are you serious?";
        } else if (count < 1024) {
            return "My god you are determined... what will you do when this text never changes again?";
        } else if (count < 1025) {
            return "It's gonna take a while before you reach overflow and get back where you started";
        } else if (count < 1124) {
            return "You missed that didn't you?";
        } else if (count < 5483) {
            return "I think your boat beached";
        } else if (count < 5535) {
            return "Have you counted? Because there's comething special comming at number 5535";
        } else if (count == 5535) {
            return "You've reached number 5535, It's really an achievement that you've reached this and that you've stopped right here. One other click and this text would be gone and you'd miss the oppurtunity to ROCK! (I should mention, you only ROCK if you stop here and don't go any further, don't do it, resist it, you'll be disapointed";
        } else if (count == 5536) {
            return "You FAIL! I told you you should stop";
        } else if (count < 65535) {
            return "You've reached number 5535 and gone past it, that's a shame";
        } else {
            return "You're a winner.";
        }
    }
}
