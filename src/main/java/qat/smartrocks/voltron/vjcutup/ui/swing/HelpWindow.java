/*
 * Displays an HTML help page from a URL in a read-only JEditorPane inside a scroll pane, and
 * follows activated links within the same pane. Link events aimed at a frame go to the
 * HTMLDocument so it can swap that frame's content; other links replace the whole page. If the
 * first page fails to load, the error is printed and the frame gets no content.
 */
package qat.smartrocks.voltron.vjcutup.ui.swing;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HelpWindow extends JFrame {
    JEditorPane html_;
 
    public HelpWindow(URL u) {

        setTitle("Help - Voltron's Magick Cutup Machine");
        
        // JEditorPane(URL) loads the page itself, which is where the IOException can arise.
        try {
            html_ = new JEditorPane(u);
            html_.setEditable(false);
            html_.addHyperlinkListener(createHyperLinkListener());
 
            JScrollPane sp = new JScrollPane();
            sp.getViewport().add(html_);
            getContentPane().add(sp, BorderLayout.CENTER);
 
        } catch(MalformedURLException e) {
            System.out.println("Malformed URL: " + e);
        } catch(IOException e) {
            System.out.println("IOException: " +  e);
        }
        
       
    }

    public HyperlinkListener createHyperLinkListener() {
        return new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent event) {
                if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // Links inside HTML frames must be handled by the document, since setPage
                    // would replace the whole frameset.
                    if(event instanceof HTMLFrameHyperlinkEvent) {
                        HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent)event;
                        HTMLDocument doc = (HTMLDocument)html_.getDocument();
                        doc.processHTMLFrameHyperlinkEvent(evt);
                    } else {
                        try {
                            html_.setPage(event.getURL());
                        } catch(IOException ioe) {
                            System.out.println("IOE: " + ioe);
                        }
 
                    }
                }
            }
        };
    }

}
