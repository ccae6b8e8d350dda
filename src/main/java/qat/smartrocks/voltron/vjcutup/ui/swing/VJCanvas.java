/*
 * Black panel that records pointer movement as line segments between a first and a second click,
 * then calls a completion callback. MyListener, attached in the constructor, turns on motion
 * tracking at the first click for itself and the client adapter, appends segments to to_draw_ and
 * repaints. paintComponent draws every segment and trims the oldest ones. The second click removes
 * both motion listeners, empties the list and runs whenDone_.
 */
package qat.smartrocks.voltron.vjcutup.ui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

public class VJCanvas extends JPanel {
    
    private final int max_line_length = 16;
    private final Color background_color = Color.black;

    ExecuteWhenDone whenDone_;
    MouseInputAdapter clientAdapter_;

    public VJCanvas(ExecuteWhenDone whenDone, MouseInputAdapter m) {
    super();
	whenDone_ = whenDone;
	clientAdapter_ = m;
	addMouseListener(new MyListener(this));
	setBackground(background_color);
    }

    private class Points {

	public int start_x, start_y, end_x, end_y;
	
    public Points(int x, int y, int x1, int y1) {
	  start_x = x;
	  end_x = x1;
	  start_y = y;
	  end_y = y1;
	}

	public void drawLine(Graphics g) {
	  g.drawLine(start_x, start_y, end_x, end_y);
	}
    }

    LinkedList to_draw_ = new LinkedList();
    
    /* Given two points, we choose the color by means
       of a random scalar and take each component modulo 256;
       the color will be a function of x and y
    */
    private Color chooseColor(Points p) {
        // c is 0 to 9; for example, c 3 with segment (30,40)-(100,5) gives red 90, green 120 and
        // blue 315 mod 256 = 59, while c 0 gives black.
        int c = (int)(Math.random() * 10 );
	    int x = (p.start_x * c ) % 256;
        int y = (p.start_y * c ) % 256;
        int f = (p.end_x + p.end_y) * c;
        return new Color( x, y, f % 256 );
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	ListIterator li = to_draw_.listIterator(0);
	while(li.hasNext()) {
	    Points p = (Points)li.next();
	    g.setColor(chooseColor(p));
	    p.drawLine(g);	    
        }
	// Past 16 segments, the oldest four are redrawn in the background colour and removed, so the
	// list stays short and the trail fades from its start.
	if(to_draw_.size() > max_line_length) {
	    ListIterator new_li = to_draw_.listIterator(0);
	    int count = 4;
	    Color c = g.getColor();
	    g.setColor(background_color);
	    while(count > 0 && new_li.hasNext()) {
		((Points)new_li.next()).drawLine(g);
		count--;
		new_li.remove();
	    }
	    g.setColor(c);
	    
	}
    }

    private void clear() {
	to_draw_.clear();
    }

    // the first click starts drawing; the second click ends it.
    private class MyListener extends MouseInputAdapter {
	private int numClicks;
	private int x_, y_;
	
	private final VJCanvas canvas;
	public MyListener(VJCanvas v) {
	    super();
	    canvas = v;
	    reset();
	}

	/**
	 * Coordinates of -1 mark that there is no previous point, so the first move only records a
	 * position.
	 */
	private void reset() {
	    numClicks = 0;
	    x_ = -1;
	    y_ = -1;
	}

	public void mouseClicked(MouseEvent m) {
	    numClicks++;
	    if(numClicks == 1) {
		canvas.addMouseMotionListener(clientAdapter_);
		canvas.addMouseMotionListener(this);   
	    }
	    else if(numClicks == 2) {
		canvas.removeMouseMotionListener(this);
		canvas.removeMouseMotionListener(clientAdapter_);
		reset();
		canvas.clear();
		canvas.whenDone_.execute();
	    }
	}
 
	public void mouseMoved(MouseEvent m) {
	    if(x_ >= 0 && y_ >= 0) {
		to_draw_.addLast(new Points(x_, y_,
					    m.getX(), 
					    m.getY()));
	    }
	    x_ = m.getX();
	    y_ = m.getY();
	    canvas.repaint();
	}
    }
}
