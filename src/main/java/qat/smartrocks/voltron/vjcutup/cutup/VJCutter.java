/*
 * Cuts input text into chunks of words, lets callers swap chunks, and joins them back into text
 * with line breaks. cutup must run first: it copies the environment's text, reseeds the shared
 * Random when the seed has changed, makes a new Statistics and chunks the text. shuffle then swaps
 * chunks by index, and getText rebuilds text_ from the current chunk order on every call, drawing
 * new random line breaks each time.
 */
package qat.smartrocks.voltron.vjcutup.cutup;

import java.util.Collections;
import java.util.ListIterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class VJCutter {
	
	private VJCutterEnvironment environment_;
    private String text_;
    private Vector chunks_;
    private long last_seed_ = 66767;
    private Random random_ = new Random(last_seed_);
    // Statistics collector
    Statistics stats_;
    
    private static final String NEWLINE = System.getProperty("line.separator");

    public void setEnvironment(VJCutterEnvironment ve) {
        environment_ = ve;
    }

    public String getText() {
       copyChunksToText();
       return text_;
    }


    public void cutup() {
	text_ = environment_.input_text;
	chunks_.clear();
	// Reseeding only on a changed seed means repeated cutups with the same seed carry on the
	// existing random sequence instead of restarting it.
	if(environment_.random_seed != last_seed_) {
	    last_seed_ = environment_.random_seed;
	    random_.setSeed(last_seed_);
	}
	stats_ = new Statistics();
	chunkText();
    }


    public void shuffle(int start, int end) {
	checkConstraints(start);
        checkConstraints(end);
        Collections.swap(chunks_, start, end);
	stats_.updateSwap(start, end);
    }

    public VJCutter() {
        text_ = new String();
        environment_ = new VJCutterEnvironment();
        chunks_ = new Vector();
    }

    public Statistics getStatistics() {
	return stats_;
    }
    /**
     * Accepts indices from 0 to size-1; with no chunks every index fails, and an
     * IllegalArgumentException is thrown after the limit is printed.
     */
    private void checkConstraints(int v) throws IllegalArgumentException {
	if(v >= 0 && v <= (chunks_.size() - 1)) {
	    return;
	}
	else {
	    System.out.println("Max shuffle point is " + (chunks_.size() - 1));
	    throw new IllegalArgumentException();
	}
    }

    private void chunkText() {
	StringTokenizer st = new StringTokenizer(text_ , " ", false);

	// reserve room in the vector for the expected number of chunks
	if(chunks_.capacity() < (st.countTokens() / environment_.max_chunk_length)) {
	    chunks_.ensureCapacity((st.countTokens() / environment_.max_chunk_length) + 1);
	}
	
	int current_chunk_max_length = environment_.max_chunk_length;
	Chunk c = new Chunk();

	while(st.hasMoreTokens()) {
	    c.string_buffer.append(st.nextToken() + " ");

	    c.num_words++;
	    if(c.num_words == current_chunk_max_length) {
		chunks_.add(c);
		stats_.addChunk(c);
		c = new Chunk();
		// In random mode the next chunk's length is picked in 1..max_chunk_length; for example,
		// max 4 gives chunks of 1 to 4 words.
		if(environment_.use_random_chunk_length == true)
		    current_chunk_max_length = 1 + 
			random_.nextInt(environment_.max_chunk_length);
	    }
	}
	// add the remaining partial chunk
	if(c.num_words < current_chunk_max_length) {
	    chunks_.add(c);
	    stats_.addChunk(c);
	}
    }

    private void copyChunksToText() {
	StringBuffer b = new StringBuffer();
	ListIterator li= chunks_.listIterator();
	// num_lines counts the words on the current output line, not lines; it resets at each break.
	int num_lines = 0;
	String[] temp_words;
	String current_word;
	int i;
	
	while(li.hasNext()) {
	    Chunk current_chunk = (Chunk)li.next();
	    String s = current_chunk.string_buffer.toString();
            // Chunks hold words that are each followed by a space; splitting on whitespace
            // recovers the words and drops the trailing empty string.
            temp_words = s.split("\\s");

	    for(i = 0; i < temp_words.length; i++) {
		current_word = temp_words[i];
		// break the line at random or when the maximum line length is reached
		if((random_.nextInt() % 7 == 0) ||
		   (environment_.use_max_line_length && 
		    num_lines >= environment_.max_line_length)) {
		    b.append(NEWLINE);
		    num_lines = 0;
		}	
		b.append(current_word + " ");
		num_lines++;
	    }	
	}
	text_ = b.toString();
    }
    
    
	class Chunk {
	    public StringBuffer string_buffer;
	    public int num_words;
	    
	    public Chunk() {
		num_words = 0;
		string_buffer = new StringBuffer();
	    }
	}

}
