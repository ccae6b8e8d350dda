/*
 * Turns a pointer position into pairs of chunk indices for swapping, scaled by the largest
 * ancestor size seen so far. ancestorResized raises limit_, and translate combines limit_ with the
 * chunk total from the StatisticsControl to spread random offsets.
 */
package qat.smartrocks.voltron.vjcutup.ui.swing;

import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.util.Random;

public class CoordinateTranslator extends HierarchyBoundsAdapter {

    private VJCutupMainWin.StatisticsControl s_;
    private int limit_ = 1;
    private int maxTranslations_;
    private Random random_ = new Random();
  
    public CoordinateTranslator(VJCutupMainWin.StatisticsControl s, int maxTranslations) {
      s_ = s;
      maxTranslations_ = maxTranslations;
    }

    public void setSeed(long seed) {
	random_.setSeed(seed);
    }

    public int[] translate(int x, int y) {

	x = Math.abs(x);
	y = Math.abs(y);

	int total_chunks = s_.getTotalChunks();
	if(total_chunks < 1) {
	    System.err.println("Internal Error! total chunks < 1");
	    System.exit(-1);
	}
	
	// Example: 10 chunks with limit_ 1 gives range 11, so each index is x+i plus a random 0..10,
	// taken modulo 10; once limit_ reaches 11 or more, range is 1 and the index is just (x+i) mod
	// 10.
	int range = (total_chunks / limit_) + 1;
	int[] ret_val = new int[maxTranslations_ * 2];
	for(int i = 0; i < ret_val.length; i+=2) {
            ret_val[i] = 
            (translateIntoPartition(x + i, range) %
            total_chunks);
            ret_val[i + 1] = 
            (translateIntoPartition(y + i, range) %
            total_chunks);
	}	
	return ret_val;
    }  

    public void ancestorResized(HierarchyEvent he) {
	Rectangle r = he.getChanged().getBounds();
	double boundary = r.getWidth();
	if(r.getHeight() > boundary)
	    boundary = r.getHeight();
	// limit_ only ever grows, up to the larger side of the resized component.
	if(limit_ < (int)boundary) {
	    limit_ = (int)boundary;
	}
	if(limit_ < 1)
	    limit_ = 1;
    }

    /** Translate x into a partition given
        by the range. Return the result
    */
    private int translateIntoPartition(int x, int range) {
       if(range == 1)
         return x;
       else {
         return (random_.nextInt(range) * limit_) + x;
       }
    }
}
