/*
 * Shows messages in a modal dialog owned by the given frame. display sets the title and text, then
 * blocks in setVisible until the OK button's action hides the dialog.
 */
package qat.smartrocks.voltron.vjcutup.ui.swing;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ErrorDisplay implements ActionListener {

    JDialog error_dialog_;
    JTextArea error_;
    JButton error_ok_button_;
    private final String e_ = "error";
    private final String o_ = "ok";

    public ErrorDisplay(JFrame f) {
	error_ok_button_ = new JButton("OK");
	error_ok_button_.addActionListener(this);
	error_ = new JTextArea(100, 100);
	error_.setLineWrap(true);
	error_.setWrapStyleWord(true);
	error_dialog_ = new JDialog(f, "VJCutup Error", true);
	
	JPanel panel = new JPanel();
	error_dialog_.getContentPane().add(panel);
	panel.setLayout(new BorderLayout());
	panel.setBorder( BorderFactory.createEmptyBorder( 12,12,12,12 ) );
        panel.add(error_, BorderLayout.CENTER);
 	panel.add(error_ok_button_, BorderLayout.SOUTH);
    }

    /**
     * is_error chooses between the error and info titles; the same dialog is reused for every
     * message.
     */
    public void display(String e, boolean is_error) {
	if(!is_error)
		error_dialog_.setTitle("VJCutup Info");
	else 
		error_dialog_.setTitle("VJCutup Error");

	error_.setText(e);
	Rectangle r = error_dialog_.getParent().getBounds();
	// The dialog's top-left corner goes at the centre of the owner frame, at a fixed 250 by 200
	// size; for example, a frame at (100,100) sized 800 by 600 puts it at (500,400).
	double x = r.getX() + (r.getWidth() /2);
	double y = r.getY() + (r.getHeight() /2);
	error_dialog_.setBounds((int)x, (int)y, 250, 200);
        error_dialog_.setVisible(true);
    }

    public void actionPerformed(ActionEvent ae) {
	    error_dialog_.setVisible(false);

    }
}
