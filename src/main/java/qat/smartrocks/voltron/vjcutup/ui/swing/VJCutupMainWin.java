/*
 * Builds the main window of a text cutup tool: it collects input text and settings, runs a
 * VJCutter, and shows the result and statistics. The content pane is a CardLayout holding a
 * control card and a canvas card. Pressing Cutup makes ActionElementControl call
 * EnvironmentControl to copy the widget values into a VJCutterEnvironment, and then CutupControl
 * runs the cut. Next, either the canvas card is shown, where each mouse move calls
 * CutupControl.shuffle and NextCard calls setFinalText when it runs, or MouseMoveEmulator makes
 * synthetic moves and setFinalText runs at once. The inner classes share the outer widget fields,
 * so setupControlCard must create those widgets before any handler or the translator setup uses
 * them.
 */
package qat.smartrocks.voltron.vjcutup.ui.swing;

import com.sylatec.util.swing.relativelayout.RelativeLayout;
import com.sylatec.util.swing.relativelayout.XmlConstraintBuilder;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Date;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.MouseInputAdapter;

import qat.smartrocks.voltron.vjcutup.cutup.Statistics;
import qat.smartrocks.voltron.vjcutup.cutup.VJCutter;
import qat.smartrocks.voltron.vjcutup.cutup.VJCutterEnvironment;

/**
 * Swing implementation of the Main user interface for the Magick Cutup.
 */
public class VJCutupMainWin extends JFrame {

  // underlying
  VJCutter cutter_;

  // UI
  EnvironmentControl environment_control_;
  CutupControl cutup_control_;
  MouseMoveEmulator move_emulator_;
  MenuControl menu_control_;
  StatisticsControl statistics_control_;
  ErrorDisplay error_display_;
  CoordinateTranslator coordinate_translator_;
  HelpWindow help_window_;


  // UI Components
  JButton unholy_;
  JButton clear_output_;
  JButton clear_all_;
  ActionElementControl action_control_;
  JTextArea input_text_;
  JTextField seed_field_;
  JCheckBox use_canvas_cb_;
  JCheckBox random_chunk_length_cb_;
  JCheckBox restrict_line_length_cb_;
  JSpinner chunk_length_spinner_;
  JSpinner max_line_length_spinner_;

  JTextArea output_text_;
  JLabel total_chunks_label_;
  JLabel total_words_label_;
  JLabel total_swaps_label_;

  /**
   * Prefixes for the statistics labels; the labels are built from a prefix plus a number, both at
   * setup and in StatisticsControl.update.
   */
  String total_chunks_label_str_ = new String("Total Segments: ");
  String total_words_label_str_ = new String("Total Words: ");
  String total_swaps_label_str_ = new String("Total Swaps: ");


  /**
   * The control card is added first and the canvas card second, so first() shows the controls and
   * next() moves from them to the canvas.
   */
  CardLayout cards_ = new CardLayout();

  /**
   * The order matters: the widgets are created in setupControlCard before the coordinate
   * translator is attached to the Cutup button, and pack runs only after both cards are in the
   * content pane.
   */
  public VJCutupMainWin(URL control_panel_url, URL help_url) {
    setTitle("Moss Tallow's Magick Cutup Machine (Java)");

    cutter_ = new VJCutter();

    // initialize control things
    environment_control_ = new EnvironmentControl();
    cutup_control_ = new CutupControl();
    statistics_control_ = new StatisticsControl();
    error_display_ = new ErrorDisplay(this);
    move_emulator_ = new MouseMoveEmulator(100);

    // set up menu
    menu_control_ = new MenuControl();
    final JMenuBar menu_bar = menu_control_.createMenu();
    setJMenuBar(menu_bar);

    // set up cards
    getContentPane().setLayout(cards_);
    try {
      // Failing to read the layout description is turned into an unchecked exception, so the
      // window cannot be built without its layout.
      setupControlCard(control_panel_url.openConnection().getInputStream());
    } catch (IOException e) {
      throw new RuntimeException("Unable to read layout specification: " + control_panel_url);
    }
    setupCanvasCard();
    cards_.first(getContentPane());

    pack();

    addWindowListener(new ClosingWindow(this));

    // Set up the coordinates
    coordinate_translator_ = new CoordinateTranslator(statistics_control_, 5);
    // The translator gets hierarchy-bounds events for the Cutup button, that is, moves and resizes
    // of the button's ancestors.
    unholy_.addHierarchyBoundsListener(coordinate_translator_);

    // set up help window
    help_window_ = new HelpWindow(help_url);
    help_window_.hide();
    help_window_.setBounds(100, 100, 700, 500);

    setVisible(true);
  }

  /**
   * Decodes the file as UTF-8 one character at a time until read returns -1 at end of stream, then
   * replaces the input text; on any exception the input is left unchanged and the error is shown.
   */
  public void openFile(String file_name) {
    try {
      InputStreamReader fs = new InputStreamReader(new FileInputStream(file_name), "UTF-8");
      int read = fs.read();
      StringBuffer buf = new StringBuffer();
      while (read > 0) {
        buf.append((char)read);
        read = fs.read();
      }
      input_text_.setText(buf.toString());
    } catch (Exception e) {
      error_display_.display("Unable to open file: " + file_name + "\n\n System exception:\n" + e.toString(), true);
    }
  }

  /**
   * A FileOutputStream opened without append truncates an existing file, so the file ends up
   * holding only the output text encoded as UTF-8.
   */
  public void saveFile(String file_name) {
    try {
      final DataOutputStream output_stream =
        new DataOutputStream(new FileOutputStream(file_name));
      output_stream.write(output_text_.getText().getBytes("UTF-8"));
    } catch (IOException e) {
      error_display_.display("Unable to write to file: " + file_name + " \n\n System exception:\n" + e.toString(), true);
    }
  }


  /**
   * Runs after a cutup: NextCard calls it when the canvas finishes, and the non-canvas path calls
   * it directly. Setting the caret to 0 scrolls the output view to the top, and the control card
   * is shown again.
   */
  void setFinalText() {
    output_text_.setText(cutup_control_.getText());
    output_text_.setCaretPosition(0);
    statistics_control_.update();
    cards_.first(getContentPane());
  }

  /**
   * Set variables containing all magick cutup environment variables
   */
  class EnvironmentControl {

    /**
     * Limits the latin1 seed error to one showing for the life of this object.
     */
    private boolean already_showed_latin1_error_ = false;

    /**
     * Both the coordinate translator and the emulator get the same seed, so the emulator's
     * java.util.Random gives the same sequence each time a given seed text is used.
     */
    public void updateEnvironment() {
      VJCutterEnvironment environment = new VJCutterEnvironment();

      environment.input_text = input_text_.getText();

      environment.random_seed = calculateSeed();

      environment.max_line_length = ((SpinnerNumberModel)max_line_length_spinner_.getModel()).
        getNumber().intValue();
      environment.use_max_line_length = restrict_line_length_cb_.isSelected();
      environment.max_chunk_length = ((SpinnerNumberModel)chunk_length_spinner_.getModel()).
        getNumber().intValue();
      environment.use_random_chunk_length = random_chunk_length_cb_.isSelected();

      cutup_control_.setEnvironment(environment);

      coordinate_translator_.setSeed(environment.random_seed);
      move_emulator_.setSeed(environment.random_seed);
    }

    /**
     * With a non-empty field the seed is the sum of its ISO-8859-1 bytes; for example, "ab" gives
     * 97 + 98 = 195. Bytes are signed, so a character above 127 adds a negative value, and any two
     * texts with the same characters in any order give the same seed.
     */
    private long calculateSeed() {
      long seed;

      // get seed
      // if no seed specified in text field, use current time as seed
      seed = (new Date()).getTime();

      if (0 != seed_field_.getText().length()) {
        try {
          byte[] seed_bytes = seed_field_.getText().getBytes("ISO-8859-1");

          // the seed is the sum of the latin1 bytes of the text
          seed = 0;
          for (int i = 0; i < seed_bytes.length; i++)
          {
            seed += seed_bytes[i];
          }

        } catch (UnsupportedEncodingException e) {
          if (!already_showed_latin1_error_)
            error_display_.display("Sorry, the seed can currently only include latin1 characters...", true);
          already_showed_latin1_error_ = true;
        }
      }
      return seed;
    }

  }


  /**
   * Updates the statistics labels in the UI from the cutter's statistics.
   */
  class StatisticsControl {
    /**
     * Reads the cutter's current Statistics and rewrites all three labels.
     */
    public void update() {
      Statistics s = cutup_control_.getStatistics();
      total_chunks_label_.setText(total_chunks_label_str_ + s.getTotalChunks());
      total_words_label_.setText(total_words_label_str_ + s.getTotalWords());
      total_swaps_label_.setText(total_swaps_label_str_ + s.getTotalSwaps());
    }

    /**
     * This object is passed to the CoordinateTranslator, so this count is available to it.
     */
    public int getTotalChunks() {
      return cutup_control_.getStatistics().getTotalChunks();
    }
  }


  /**
   * CutupControl is the part of UI that interfaces with the VJCutter class.
   */
  class CutupControl {

    public String getText() {
      return cutter_.getText();
    }

    public void cutup() {
      cutter_.cutup();
    }

    /**
     * The translator turns one point into an int array that is read in pairs; for example, [3, 7,
     * 1, 4] leads to shuffle(3, 7) and then shuffle(1, 4). If the cutter throws
     * IllegalArgumentException, the original point is printed and the JVM exits with status -1.
     */
    public void shuffle(int x, int y) {
      final int coords[] = coordinate_translator_.translate(x, y);
      for (int i = 0; i < coords.length; i = i + 2) {
        try {
          cutter_.shuffle(coords[i], coords[i + 1]);
        } catch (IllegalArgumentException e) {
          System.out.println("bad args, " + x + " " + y);
          System.exit(-1);
        }
      }
    }

    public Statistics getStatistics() {
      return cutter_.getStatistics();
    }

    public void setEnvironment(VJCutterEnvironment env) {
      cutter_.setEnvironment(env);
    }
  }


  /**
   * The canvas gets two callbacks: NextCard to finish and return to the controls, and Shuffler to
   * receive mouse movement.
   */
  private void setupCanvasCard() {
    getContentPane().add("canvas card", new VJCanvas(new NextCard(), new Shuffler(this)));
  }


  /**
   * Each component is added under a string name, and the XML description read at the end supplies
   * the RelativeLayout constraints for those names.
   */
  private void setupControlCard(InputStream control_panel_description) {
    JPanel panel = new JPanel();
    RelativeLayout layout = new RelativeLayout();
    panel.setLayout(layout);
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    getContentPane().add("ui card", panel);

    panel.add(createHeader(), "header");
    panel.add(createInput(), "input");
    // The content pane is passed as the card container, so the action handler can call next() on
    // it to show the canvas.
    action_control_ = new ActionElementControl(getContentPane());
    clear_output_ = new JButton("Clear Output");
    clear_output_.addActionListener(action_control_);
    panel.add(clear_output_, "clear_output");
    unholy_ = new JButton("Cutup");
    unholy_.addActionListener(action_control_);
    panel.add(unholy_, "unholy");
    clear_all_ = new JButton("Clear All");
    clear_all_.addActionListener(action_control_);
    panel.add(clear_all_, "clear_all");
    panel.add(createOutput(), "output");

    // lengths panel
    JLabel seed_label = new JLabel("Random Seed");
    seed_label.setToolTipText("If blank, use current time as seed");
    panel.add(seed_label, "random_seed_label");
    JLabel chunk_length_label = new JLabel("Segment Length");
    chunk_length_label.setToolTipText("Number of words in each segment");
    panel.add(chunk_length_label, "chunk_length_label");
    JLabel max_line_length_label = new JLabel("Max Line Length");
    max_line_length_label.setToolTipText("Max number of words per line in the output");
    panel.add(max_line_length_label, "max_line_length_label");

    seed_field_ = new JTextField(10);
    panel.add(seed_field_, "seed_field");
    // SpinnerNumberModel arguments are (initial_value, low, high, increment)
    chunk_length_spinner_ = new JSpinner(new SpinnerNumberModel(3, 1, 10, 1));
    panel.add(chunk_length_spinner_, "chunk_length_spinner");
    max_line_length_spinner_ = new JSpinner(new SpinnerNumberModel(5, 1, 10, 1));
    panel.add(max_line_length_spinner_, "max_line_length_spinner");

    // check box panel
    use_canvas_cb_ = new JCheckBox("Use Canvas", true);
    use_canvas_cb_.setToolTipText("If disabled, used 'random' numbers");
    panel.add(use_canvas_cb_, "use_canvas_cb");

    random_chunk_length_cb_ = new JCheckBox("Use Random Segment Length", false);
    panel.add(random_chunk_length_cb_, "random_chunk_length_cb");

    restrict_line_length_cb_ = new JCheckBox("Restrict Line Length", true);
    restrict_line_length_cb_.setToolTipText("Restrict output line length");
    panel.add(restrict_line_length_cb_, "restrict_line_length_cb");

    // statistics panel
    JPanel stats_panel = new JPanel();
    stats_panel.setBorder(BorderFactory.createTitledBorder("Statistics"));
    total_chunks_label_ = new JLabel(total_chunks_label_str_ + "0");
    total_chunks_label_.setBorder(BorderFactory.createEtchedBorder());
    total_words_label_ = new JLabel(total_words_label_str_ + "0");
    total_words_label_.setBorder(BorderFactory.createEtchedBorder());
    total_swaps_label_ = new JLabel(total_swaps_label_str_ + "0");
    total_swaps_label_.setBorder(BorderFactory.createEtchedBorder());
    stats_panel.add(total_chunks_label_);
    stats_panel.add(total_words_label_);
    stats_panel.add(total_swaps_label_);
    panel.add(stats_panel, "statistics_panel");


    // Any error while parsing the layout stream is rethrown unchecked, which stops the
    // constructor.
    XmlConstraintBuilder reader = new XmlConstraintBuilder();

    try {

      reader.addConstraints(control_panel_description, layout);
    } catch (Exception e) {
      throw new RuntimeException("Error processing layout stream: " + e.toString());
    }
  }


  private JComponent createHeader() {
    JLabel l = new JLabel("Words be nimble, words be quick, words resemble walking sticks");
    l.setToolTipText("Jim Morrisson");
    return l;
  }


  private JComponent createInput() {
    input_text_ = new JTextArea(10, 40);
    input_text_.setLineWrap(true);
    input_text_.setWrapStyleWord(true);
    return new JScrollPane(input_text_);
  }


  /**
   * Builds a flow-layout panel with new Cutup, Clear Output and Clear All buttons and reassigns
   * the button fields to them, so actionPerformed then matches those new instances.
   */
  private JComponent createActions() {
    return action_control_.createActionPanel();
  }


  private JComponent createOutput() {
    output_text_ = new JTextArea(10, 40);
    output_text_.setLineWrap(true);
    output_text_.setWrapStyleWord(true);
    return new JScrollPane(output_text_);
  }


  /**
   * Static, so it reaches the window only through the stored reference; every mouse move on the
   * canvas becomes a shuffle at that point.
   */
  private static class Shuffler extends MouseInputAdapter {

    private Shuffler(VJCutupMainWin main_win) {
      this.main_win_ = main_win;
    }

    private final VJCutupMainWin main_win_;


    public void mouseMoved(MouseEvent event) {
      main_win_.cutup_control_.shuffle(event.getX(), event.getY());
    }
  }


  /**
   * Its execute method writes the result and switches back to the control card.
   */
  private class NextCard extends ExecuteWhenDone {

    public void execute() {
      setFinalText();
    }

  }


  /**
   * Tells the buttons apart by comparing event sources with the current button fields, so
   * reassigning those fields changes which buttons it recognises.
   */
  private class ActionElementControl implements ActionListener {

    public ActionElementControl(Container cards_container) {
      cards_container_ = cards_container;
    }

    private Container cards_container_;

    public JPanel createActionPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new FlowLayout(FlowLayout.CENTER));

      unholy_ = new JButton("Cutup");
      unholy_.addActionListener(this);
      panel.add(unholy_);

      clear_output_ = new JButton("Clear Output");
      clear_output_.addActionListener(this);
      panel.add(clear_output_);

      clear_all_ = new JButton("Clear All");
      clear_all_.addActionListener(this);
      panel.add(clear_all_);

      return panel;
    }


    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == unholy_) {
        // Empty input is rejected before the environment is built or the cutter runs.
        if (input_text_.getText().length() == 0) {
          error_display_.display("Please input a string for me to cut!", true);
        } else {
          environment_control_.updateEnvironment();
          cutup_control_.cutup();
          // On the canvas path the output is not written here; it comes later through NextCard.
          if (use_canvas_cb_.isSelected()) {
            cards_.next(cards_container_);
          } else {
            move_emulator_.shuffle();
            setFinalText();
          }
        }
      } else if (e.getSource() == clear_output_) {
        output_text_.setText("");
      } else if (e.getSource() == clear_all_) {
        output_text_.setText("");
        input_text_.setText("");
        // Rebuilding the environment after clearing passes the now empty input to the cutter.
        environment_control_.updateEnvironment();
      } else {
        System.out.println("fuck off");
      }
    }

  }


  /**
   * Tells menu items apart by action command, which defaults to the item's text; only the items
   * get this listener, so the Help item and the Help menu do not clash.
   */
  private class MenuControl implements ActionListener {

    private final String file_ = "File";
    private final String open_ = "Open";
    private final String save_ = "Save";
    private final String exit_ = "Exit";
    private final String help_ = "Help";
    private final String about_ = "About";

    /**
     * One chooser is reused for both open and save, so it keeps the last folder shown.
     */
    final JFileChooser fc = new JFileChooser();

    public MenuControl() {
      // set up File Chooser
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    public JMenuBar createMenu() {
      JMenuBar menu_bar = new JMenuBar();
      //create file menu
      JMenu file_menu = new JMenu(file_);
      JMenuItem item;

      item = new JMenuItem(open_);
      item.addActionListener(this);
      file_menu.add(item);

      item = new JMenuItem(save_);
      item.addActionListener(this);
      file_menu.add(item);

      file_menu.addSeparator();

      item = new JMenuItem(exit_);
      item.addActionListener(this);
      file_menu.add(item);

      menu_bar.add(file_menu);

      // create help menu
      JMenu help_menu = new JMenu(help_);

      item = new JMenuItem(help_);
      item.addActionListener(this);
      help_menu.add(item);

      item = new JMenuItem(about_);
      item.addActionListener(this);
      help_menu.add(item);

      menu_bar.add(help_menu);


      return menu_bar;
    }


    public void actionPerformed(ActionEvent e) {
      String action_command = e.getActionCommand();

      if (action_command.equals(open_)) {
        openFile();
      } else if (action_command.equals(save_)) {
        saveFile();
      } else if (action_command.equals(exit_)) {
        System.exit(0);
      } else if (action_command.equals(help_)) {
        help_window_.show();
      } else if (action_command.equals(about_)) {
        error_display_.display("This is the Magick Cutup Machine by Moss Tallow. Please see help for contact information",
          false);
      } else {
        System.out.println("Fuck off!");
      }
    }

    private void openFile() {
      int returnVal = fc.showOpenDialog(VJCutupMainWin.this);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
        VJCutupMainWin.this.openFile(fc.getSelectedFile().getPath());
      }
    }

    private void saveFile() {
      int returnVal = fc.showSaveDialog(VJCutupMainWin.this);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
        VJCutupMainWin.this.saveFile(fc.getSelectedFile().getAbsolutePath());
      }
    }
  }


  /**
   * Emulates mouse move events
   *
   */
  private class MouseMoveEmulator {
    /**
     * The number of synthetic moves per cutup; the window creates this object with 100.
     */
    int num_shuffles_;

    // for random number generation
    Random random_ = new Random();

    public MouseMoveEmulator(int num_shuffles) {
      num_shuffles_ = num_shuffles;
    }

    public void setSeed(long seed) {
      random_.setSeed(seed);
    }

    /**
     * Each coordinate is a Gaussian value times a whole number from 0 to 999, so it can be
     * negative or above 999. For example, 0.5 × 400 = 200.0, and the int cast then truncates
     * toward zero.
     */
    public void shuffle() {
      double x;
      double y;
      final int range_x = 1000;
      final int range_y = 1000;

      for (int i = 0; i < num_shuffles_; i++) {
        x = random_.nextGaussian() * random_.nextInt(range_x);
        y = random_.nextGaussian() * random_.nextInt(range_y);

        cutup_control_.shuffle((int)x, (int)y);
      }
    }
  }


  /**
   * A window adapter to close the application
   */
  private static class ClosingWindow extends WindowAdapter {

    private ClosingWindow(VJCutupMainWin main_win) {
      this.main_win = main_win;
    }

    private final VJCutupMainWin main_win;


    public void windowClosing(WindowEvent e) {
      System.exit(0);
    }

  }


}
