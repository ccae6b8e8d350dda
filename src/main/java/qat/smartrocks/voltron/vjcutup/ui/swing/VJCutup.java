package qat.smartrocks.voltron.vjcutup.ui.swing;

/**
 * Starts the Magick Cutup Machine with the control card's layout and the help page.
 */
public class VJCutup {

  public static void main(String[] args) {
    // Both resources are looked up next to this class in its package.
    new VJCutupMainWin(VJCutup.class.getResource("control_panel.xml"), VJCutup.class.getResource("help.html"));
  }
}
