/*
 * Checks that VJCutter, given five words and a maximum chunk length of 3, makes two segments,
 * accepts a swap of indexes 0 and 1, and rejects any other index.
 */
package qat.smartrocks.voltron.vjcutup.cutup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class VJCutterTest {

  @Test
  public void shuffleRejectsAnIndexOutOfRange() {
    VJCutterEnvironment environment = new VJCutterEnvironment();
    environment.input_text = "one two three four five";
    environment.max_chunk_length = 3;
    VJCutter cutter = new VJCutter();
    cutter.setEnvironment(environment);
    cutter.cutup();
    assertEquals(2, cutter.getStatistics().getTotalChunks());
    cutter.shuffle(0, 1);
    for (int[] bad : new int[][] {{0, 2}, {-1, 0}}) {
      try {
        cutter.shuffle(bad[0], bad[1]);
        fail("shuffle(" + bad[0] + ", " + bad[1] + ") was accepted");
      } catch (IllegalArgumentException expected) {
      }
    }
    // Only the one valid swap is counted.
    assertEquals(1, cutter.getStatistics().getTotalSwaps());
  }
}
