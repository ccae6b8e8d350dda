/*
 * Counts chunks, words and swaps for one cutup run: VJCutter makes a fresh instance on each cutup,
 * adds each chunk as it is built, and records each shuffle swap, and toString formats the three
 * totals.
 */
package qat.smartrocks.voltron.vjcutup.cutup;

public class Statistics {
	int total_chunks_ = 0;
	int total_swaps_ = 0;
	int total_words_ = 0;
	
	public int getTotalChunks() {
		return total_chunks_;
	}
	public int getTotalSwaps() {
		return total_swaps_;
	}
	public int getTotalWords() {
		return total_words_;
	}
	public void updateSwap(int first, int second) {
		total_swaps_++;
	}
	public void addChunk(VJCutter.Chunk c) {
		total_chunks_++;
		total_words_ += c.num_words;
	}
	public void addWord() {
		total_words_++;
	}
	public String toString() {
		String str = new String("Cutter Statistics");
		str = str + "\nTotal Chunks: " + total_chunks_;
		str = str + "\nTotal Swaps: " + total_swaps_;
		str = str + "\nTotal Words: " + total_words_;
		return str;
	}
}
