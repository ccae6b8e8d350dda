/*
 * Starts the application through VJCutup.main before each test, finds its main window, and drives
 * it as a user would by setting fields, clicking buttons and menu items, and sending mouse and
 * hyperlink events. Every change to Swing components runs on the event thread through onEdt, and
 * the assertions read the results afterwards on the test thread. Dialogs and page loads that
 * appear later are polled for with await, and each test closes both windows at the end.
 */
package qat.smartrocks.voltron.vjcutup.ui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Uses the window that VJCutup.main starts, as a user does (needs a display: xvfb-run). */
public class VJCutupMainWinTest {

  /**
   * Eleven words, which default settings cut into four segments and two-word segments cut into
   * six.
   */
  private static final String ELEVEN_WORDS = "one two three four five six seven eight nine ten eleven";
  /**
   * Non-ASCII characters after a space, appended to text that goes through a file to check that
   * they survive the round trip.
   */
  private static final String NON_ASCII = " caf\u00e9 \u20ac";

  @Rule
  public TemporaryFolder folder_ = new TemporaryFolder();

  private VJCutupMainWin win_;

  @Before
  public void start() throws Exception {
    SwingUtilities.invokeAndWait(() -> VJCutup.main(new String[0]));
    // Frame.getFrames also returns disposed windows of earlier tests, so only the VJCutupMainWin
    // that is showing is kept.
    for (Frame f : Frame.getFrames()) {
      if (f instanceof VJCutupMainWin && f.isShowing()) {
        win_ = (VJCutupMainWin)f;
      }
    }
  }

  @After
  public void close() throws Exception {
    // Both windows are disposed so the next test, which starts a fresh application, finds only its
    // own window showing.
    SwingUtilities.invokeAndWait(() -> {
      win_.help_window_.dispose();
      win_.dispose();
    });
  }

  @Test
  public void startShowsTheControlCardLaidOutWithoutOverlaps() throws Exception {
    assertEquals("Moss Tallow's Magick Cutup Machine (Java)", win_.getTitle());
    // The content pane's first child is the control card, whose 16 parts must each be showing, lie
    // inside the card and overlap no other part.
    Container card = (Container)win_.getContentPane().getComponent(0);
    Component[] parts = card.getComponents();
    assertEquals(16, parts.length);
    for (int i = 0; i < parts.length; i++) {
      assertTrue(parts[i].isShowing());
      assertTrue(new Rectangle(card.getSize()).contains(parts[i].getBounds()));
      for (int j = i + 1; j < parts.length; j++) {
        assertFalse(parts[i].getBounds().intersects(parts[j].getBounds()));
      }
    }
    // the input stretches with the window, the Cutup button keeps its size
    int input_width = parts[1].getWidth();
    int button_width = win_.unholy_.getWidth();
    // Resizing and validating on the event thread lays the card out again before the widths are
    // read.
    onEdt(() -> {
      win_.setSize(win_.getWidth() + 100, win_.getHeight());
      win_.validate();
    });
    assertEquals(input_width + 100, parts[1].getWidth());
    assertEquals(button_width, win_.unholy_.getWidth());
  }

  @Test
  public void cutupWithoutCanvasShowsOutputAndStatistics() throws Exception {
    // Cutup only reorders words, so the sorted words of input and output must match.
    onEdt(() -> cutupWithoutCanvas());
    assertEquals(sortedWords(ELEVEN_WORDS), sortedWords(win_.output_text_.getText()));
    assertEquals("Total Segments: 4", win_.total_chunks_label_.getText());
    assertEquals("Total Words: 11", win_.total_words_label_.getText());
    assertEquals("Total Swaps: 500", win_.total_swaps_label_.getText());
  }

  @Test
  public void cutupThroughTheCanvasShufflesOnMouseMoves() throws Exception {
    // The content pane's second child is the canvas, which shows when Cutup is clicked without
    // unchecking Use Canvas.
    Component canvas = win_.getContentPane().getComponent(1);
    onEdt(() -> {
      win_.input_text_.setText(ELEVEN_WORDS);
      win_.unholy_.doClick();
    });
    assertTrue(canvas.isShowing());
    onEdt(() -> {
      // A first click starts the shuffle, the moves in between must cause at least one swap, and a
      // second click ends it, hiding the canvas and bringing back the Cutup button.
      mouse(canvas, MouseEvent.MOUSE_CLICKED, 10, 10);
      for (int i = 1; i <= 20; i++) {
        mouse(canvas, MouseEvent.MOUSE_MOVED, 10 + 13 * i, 10 + 7 * i);
      }
      mouse(canvas, MouseEvent.MOUSE_CLICKED, 270, 150);
    });
    assertFalse(canvas.isShowing());
    assertTrue(win_.unholy_.isShowing());
    assertEquals(sortedWords(ELEVEN_WORDS), sortedWords(win_.output_text_.getText()));
    assertFalse(win_.total_swaps_label_.getText().equals("Total Swaps: 0"));
  }

  @Test
  public void settingsSetSegmentsLineLengthAndSeed() throws Exception {
    String[] outputs = new String[2];
    // Two identical runs with chunk length 2, line length 2 and seed Voltron: eleven words give
    // six segments, no line holds more than two words, and the same seed gives the same word order
    // both times.
    for (int i = 0; i < outputs.length; i++) {
      final int run = i;
      onEdt(() -> {
        win_.chunk_length_spinner_.setValue(2);
        win_.max_line_length_spinner_.setValue(2);
        win_.seed_field_.setText("Voltron");
        cutupWithoutCanvas();
        outputs[run] = win_.output_text_.getText();
      });
    }
    assertEquals("Total Segments: 6", win_.total_chunks_label_.getText());
    for (String line : outputs[0].split("\n")) {
      assertTrue(line, line.trim().split("\\s+").length <= 2);
    }
    assertEquals(Arrays.asList(outputs[0].trim().split("\\s+")), Arrays.asList(outputs[1].trim().split("\\s+")));
  }

  @Test
  public void cutupOnEmptyInputShowsTheError() throws Exception {
    showsDialog(() -> win_.unholy_.doClick(), "VJCutup Error", "Please input a string for me to cut!");
  }

  @Test
  public void clearOutputThenClearAll() throws Exception {
    onEdt(() -> {
      win_.input_text_.setText(ELEVEN_WORDS);
      win_.output_text_.setText(ELEVEN_WORDS);
      win_.clear_output_.doClick();
    });
    assertEquals("", win_.output_text_.getText());
    assertEquals(ELEVEN_WORDS, win_.input_text_.getText());
    onEdt(() -> {
      win_.output_text_.setText(ELEVEN_WORDS);
      win_.clear_all_.doClick();
    });
    assertEquals("", win_.output_text_.getText());
    assertEquals("", win_.input_text_.getText());
  }

  @Test
  public void openFileFillsTheInputOrShowsTheError() throws Exception {
    // The UTF-8 file must be read back exactly, non-ASCII characters included; a path that does
    // not exist must raise an error naming it.
    File file = folder_.newFile("in.txt");
    Files.write(file.toPath(), (ELEVEN_WORDS + NON_ASCII).getBytes("UTF-8"));
    onEdt(() -> win_.openFile(file.getPath()));
    assertEquals(ELEVEN_WORDS + NON_ASCII, win_.input_text_.getText());
    String missing = new File(folder_.getRoot(), "missing.txt").getPath();
    showsDialog(() -> win_.openFile(missing), "VJCutup Error", "Unable to open file: " + missing);
  }

  @Test
  public void saveFileWritesTheOutputThatOpenFileReadsBack() throws Exception {
    String path = new File(folder_.getRoot(), "out.txt").getPath();
    String[] saved = new String[1];
    // Saving the output, clearing everything and opening the same file must put the saved text
    // back exactly, as the input.
    onEdt(() -> {
      cutupWithoutCanvas();
      win_.output_text_.append(NON_ASCII);
      saved[0] = win_.output_text_.getText();
      win_.saveFile(path);
      win_.clear_all_.doClick();
      win_.openFile(path);
    });
    assertEquals(sortedWords(ELEVEN_WORDS + NON_ASCII), sortedWords(saved[0]));
    assertEquals(saved[0], win_.input_text_.getText());
    // A path inside a folder that does not exist cannot be written.
    String unwritable = new File(folder_.getRoot(), "missing/out.txt").getPath();
    showsDialog(() -> win_.saveFile(unwritable), "VJCutup Error", "Unable to write to file: " + unwritable);
  }

  @Test
  public void aboutShowsTheInfo() throws Exception {
    // The second item of the second menu opens the About information.
    showsDialog(() -> win_.getJMenuBar().getMenu(1).getItem(1).doClick(), "VJCutup Info",
      "This is the Magick Cutup Machine by Moss Tallow");
  }

  @Test
  public void helpShowsThePageAndItsLinksMoveWithinIt() throws Exception {
    HelpWindow help = win_.help_window_;
    onEdt(() -> win_.getJMenuBar().getMenu(1).getItem(0).doClick());
    assertTrue(help.isShowing());
    // The page may still be loading when the window shows, so the test waits for its text before
    // reading the scroll position.
    await(() -> help.html_.getText().contains("Settings"));
    JViewport viewport = (JViewport)help.html_.getParent();
    assertEquals(0, viewport.getViewPosition().y);
    // A link to the settings anchor, resolved against the page's own URL, is activated as if
    // clicked, and the view must then scroll down from the top.
    URL link = new URL(help.html_.getPage(), "#settings");
    onEdt(() -> help.html_.fireHyperlinkUpdate(
      new HyperlinkEvent(help.html_, HyperlinkEvent.EventType.ACTIVATED, link)));
    await(() -> viewport.getViewPosition().y > 0);
  }

  @Test
  public void malformedLayoutFailsTheStart() throws Exception {
    File layout = folder_.newFile("layout.xml");
    // A truncated XML layout must make the constructor throw an exception whose message starts
    // with the layout error text.
    Files.write(layout.toPath(), "<layout><component name=".getBytes("ISO-8859-1"));
    onEdt(() -> {
      try {
        new VJCutupMainWin(layout.toURI().toURL(), null);
        fail("a malformed layout was accepted");
      } catch (Exception e) {
        assertTrue(e.getMessage(), e.getMessage().startsWith("Error processing layout stream"));
      }
    });
  }

  /** Cuts up ELEVEN_WORDS with Use Canvas off, as the user does. */
  private void cutupWithoutCanvas() {
    // With Use Canvas off, Cutup writes straight to the output instead of showing the canvas.
    win_.use_canvas_cb_.setSelected(false);
    win_.input_text_.setText(ELEVEN_WORDS);
    win_.unholy_.doClick();
  }

  private static void mouse(Component c, int id, int x, int y) {
    // No modifiers, one click and no popup trigger; dispatchEvent delivers it to the component at
    // once on the calling thread.
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false));
  }

  private static String sortedWords(String text) {
    // Sorting makes two texts compare equal when they hold the same words, whatever their order,
    // line breaks or spacing.
    String[] words = text.trim().split("\\s+");
    Arrays.sort(words);
    return String.join(" ", words);
  }

  /** Runs action, which opens the error display, checks it, then closes it with OK. */
  private void showsDialog(Runnable action, String title, String text) throws Exception {
    // invokeLater returns at once, so the test thread can wait for the dialog and press OK even if
    // the action does not return until the dialog closes.
    SwingUtilities.invokeLater(action);
    await(() -> win_.error_display_.error_dialog_.isShowing());
    assertEquals(title, win_.error_display_.error_dialog_.getTitle());
    assertTrue(win_.error_display_.error_.getText().startsWith(text));
    onEdt(() -> win_.error_display_.error_ok_button_.doClick());
    assertFalse(win_.error_display_.error_dialog_.isShowing());
  }

  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static void await(BooleanSupplier condition) throws Exception {
    // Polls up to 100 times at 50 ms, about five seconds, then asserts the condition once more so
    // a timeout fails the test.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }
}
