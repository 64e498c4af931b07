package rendara;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Abstract MIDlet class which can be adjusted to a country by setting the file prefix
 */
public abstract class Rendara extends MIDlet implements CommandListener {

	private Form frmMain;
	private TextField txtSearch;
	private Command cmdOK;
	private Command cmdExit;
	private StringItem lblFound;
	protected String strFilePrefix;
	
	/**
	 * Constructor
	 */
	public Rendara() {
		super();
		initialize();
	}
	
	/**
	 * Initialization of the own content, called by the constructor
	 */
	private void initialize() {
		// Runs from the constructor, so the form is shown before startApp is called.
		getDisplay().setCurrent(get_frmMain());
	}
	
	/**
	 * Returns the display instance of this MIDlet
	 */
	public Display getDisplay () {
		return Display.getDisplay(this);
	}
	
	/**
	 * Close the MIDlet
	 */
	public void exitMIDlet() {
		// freeze all
		getDisplay().setCurrent(null);
		// close the MIDlet
		destroyApp(true);
		notifyDestroyed();
	}
	
	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
	
	public Form get_frmMain() {
		if (frmMain == null) {
			frmMain = new Form("Rendara", new Item[] {
				get_txtSearch(),
				get_lblFound() });
			// Commands
			frmMain.addCommand(get_cmdExit());
			frmMain.addCommand(get_cmdOK());
			frmMain.setCommandListener(this);
		}
		return frmMain;
	}

	public TextField get_txtSearch() {
		if (txtSearch == null) {
			txtSearch = new TextField("Suchen", null, 120, TextField.ANY);
		}
		return txtSearch;
	}

	public Command get_cmdOK() {
		if (cmdOK == null) {
			cmdOK = new Command("Suchen", Command.OK, 1);
		}
		return cmdOK;
	}

	public Command get_cmdExit() {
		if (cmdExit == null) {
			cmdExit = new Command("Beenden", Command.EXIT, 1);
		}
		return cmdExit;
	}

	public StringItem get_lblFound() {
		if (lblFound == null) {
			lblFound = new StringItem("", "");
		}
		return lblFound;
	}
	
	/**
	 * Returns the file (country) prefix
	 */
	public String getFilePrefix() {
		// A subclass that never sets the prefix searches the eo- files.
		if (strFilePrefix == null) {
			strFilePrefix = "eo-";
		}
		return strFilePrefix;
	}
	
	/**
	 * All commands come here
	 */
	public void commandAction(Command command, Displayable displayable) {
		// Commands from any other screen are ignored.
		if (displayable == frmMain) {
			if (command == cmdExit)
				exitMIDlet();
			if (command == cmdOK)
				search(get_txtSearch().getString());
		}
	}
	
	/**
	 * Search a text and set the label's text
	 */
	private void search(String strStart) {
		// reset
		String strFound = "";
		this.get_lblFound().setText("");
		// verify search string
		if (strStart.length() > 0 && this.getFilePrefix().length() > 0) {
			// A missing resource makes the reader creation throw NullPointerException, which ends
			// with the empty-result text.
			try {
				// Only the first character picks the file; the whole input is matched against line
				// starts.
				String strFirst = strStart.substring(0, 1).toLowerCase();
				// Starts at 1 so the loop runs at least once; read returns -1 at end of stream.
				int intRead = 1;
				int intLastBreak = 0;
				int intFound = 0;
				// Lines may span chunks of 512 characters, hence the carried remainder.
				char[] chrBuffer = new char[512];
				String strRest = null;
				// map umlauts and sharp s to the letters used in the file names
				if (strFirst.compareTo("\u00e4") == 0) {
					strFirst = "ae";
				}
				if (strFirst.compareTo("\u00f6") == 0) {
					strFirst = "oe";
				}
				if (strFirst.compareTo("\u00fc") == 0) {
					strFirst = "ue";
				}
				if (strFirst.compareTo("\u00df") == 0) {
					strFirst = "sz";
				}
				// For example, a search for "Haus" with prefix "de-" opens de-h.txt.
				String strFile = this.getFilePrefix() + strFirst.toLowerCase() + ".txt";
				// open the resource stream
				InputStream ismFile = this.getClass().getResourceAsStream(strFile);
				// open a stream reader
				InputStreamReader smrFile = new InputStreamReader(ismFile, "iso-8859-1");
				// run the file
				while (intRead > 0) {
					// read data
					intRead = smrFile.read(chrBuffer);
					// convert data to a string
					String strPart;
					// On end of stream the carried remainder is still processed once with an empty
					// chunk.
					if (intRead > 0) {
						strPart = new String(chrBuffer, 0, intRead);
					} else {
						strPart = "";
					}
					// collect
					if (strRest != null) {
						// The partial last line kept from the previous chunk is joined to the next
						// one.
						strPart = strRest + strPart;
					}
					// verify
					if (strPart.length() > 0) {
						// find an end-of-line
						intLastBreak = strPart.lastIndexOf('\n');
						// verify
						if (intLastBreak > 0) {
							// get the ending part
							strRest = strPart.substring(intLastBreak+1);
							// remove the ending part
							strPart = strPart.substring(0, intLastBreak-1);
						} else {
							// nothing there, reset
							strRest = null;
						}
						// get lines
						String[] strLines = this.split(strPart, "\r\n");
						// walk the lines
						for(int intLine=0; intLine<strLines.length; intLine++) {
							// get the current line
							String strLine = strLines[intLine];
							// verify
							if (intFound > 0 || strLine.startsWith(strStart) || strLine.startsWith("~" + strStart)) {
								// collect
								strFound += strLine + "\r\n-----------\r\n";
								// found!
								intFound++;
							}
						}
						// reached a limit?
						if (intFound > 20) {
							// abort
							break;
						}
					}
				}
				// close the input stream
				smrFile.close();
			} catch (NullPointerException npx) {
				// ignore
			} catch (Exception e) {
				// put status
				strFound = e.toString();
				// print trace
				e.printStackTrace();
			}
		}
		// allways
		if (strFound.length() == 0) {
			// Shown when nothing matched or no file exists.
			strFound = "\r\n:-(";
		}
		this.get_lblFound().setText(strFound);
	}
	
	/**
	 * Split a string on separator
	 */
	private String[] split(String original, String separator) {
		// The last element is the text after the final separator, or the whole string if none is
		// found; an empty input gives one empty element.
		Vector nodes = new Vector();
		// index of the separator
		int index = original.indexOf(separator);
		// walk
		while (index >= 0) {
			// collect
			nodes.addElement(original.substring(0, index));
			// remember the rest of the original
			original = original.substring(index+separator.length());
			// next index
			index = original.indexOf(separator);
		}
		// collect residue
		nodes.addElement(original);

		// output the result in String-array
		String[] result = new String[nodes.size()];
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++) {
				result[loop] = (String) nodes.elementAt(loop);
			}
		}
		return result;
	}
}
