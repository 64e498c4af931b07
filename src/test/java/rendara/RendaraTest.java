/*
 * Launches the Rendara MIDlet in MicroEmulator's headless host, takes the form it shows, and
 * drives it by firing its commands the way a key press would. The @Before method restarts the host
 * before each test and waits for the form before storing it, so every test depends on that start.
 * The search helper fills the text field, fires "Suchen" and reads the result item, and the tests
 * compare that text with dictionary lines joined by LINE.
 */
package rendara;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * The MIDlet as MicroEmulator's Headless host starts it and presses its commands
 */
public class RendaraTest {

	/**
	 * Ends every result line, including the last, so splitting a result on it gives exactly one
	 * piece per line.
	 */
	private static final String LINE = "\r\n-----------\r\n";

	private Rendara midlet;
	private DisplayAccess display;
	private Form frmMain;

	@Before
	public void start() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "rendara.Deutsch" });
		midlet = (Rendara) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// the form becomes current shortly after the start
		for (int intWait = 0; intWait < 100 && display.getCurrent() == null; intWait++) {
			Thread.sleep(50);
		}
		frmMain = (Form) display.getCurrent();
	}

	/**
	 * Looks up the command by label among those on the current screen; returns null when none
	 * matches, which the start test catches with assertNotNull.
	 */
	private Command command(String strLabel) {
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int intCommand = 0; intCommand < commands.size(); intCommand++) {
			Command command = ((CommandUI) commands.elementAt(intCommand)).getCommand();
			if (command.getLabel().equals(strLabel)) {
				return command;
			}
		}
		return null;
	}

	/**
	 * Relies on item 0 being the text field and item 1 the result item, the layout the start test
	 * checks with a size of 2.
	 */
	private String search(String strWord) {
		((TextField) frmMain.get(0)).setString(strWord);
		display.commandAction(command("Suchen"), frmMain);
		return ((StringItem) frmMain.get(1)).getText();
	}

	@Test
	public void startShowsTheFormWithFieldAndCommands() {
		assertEquals("Rendara", frmMain.getTitle());
		assertEquals("Suchen", frmMain.get(0).getLabel());
		assertEquals(2, frmMain.size());
		assertNotNull(command("Beenden"));
		assertNotNull(command("Suchen"));
	}

	@Test
	public void exitHandsTheMidletBackToTheHost() {
		display.commandAction(command("Beenden"), frmMain);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void commandFromAnotherScreenIsIgnored() {
		// Calls the MIDlet's listener directly with a foreign form, bypassing the display, and
		// expects the MIDlet to keep running and its form to stay shown.
		midlet.commandAction(command("Beenden"), new Form("Other"));
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertSame(frmMain, display.getCurrent());
	}

	@Test
	public void searchListsTheWordAndTheLinesAfterIt() {
		assertEquals("Wald = arbaro" + LINE + "Wasser = akvo" + LINE, search("Wald"));
	}

	@Test
	public void searchFindsATildeLineByTheWordAfterTheTilde() {
		assertEquals("~B\u00fccherei = biblioteko" + LINE, search("B\u00fccherei"));
	}

	@Test
	public void searchFindsCapitalisedUmlautWordsInTheirFiles() {
		assertEquals("\u00dcbung = ekzerco" + LINE, search("\u00dcbung"));
		assertEquals("\u00d6l = oleo" + LINE, search("\u00d6l"));
		assertEquals("\u00c4rztin = kuracistino" + LINE, search("\u00c4rztin"));
	}

	@Test
	public void searchAcrossTheChunkEdgeGivesWholeLinesAndStopsAfterTheCap() {
		String strFound = search("Haus");
		assertTrue(strFound.startsWith("Haus = domo" + LINE));
		// this line crosses the 512-character edge of de-h.txt
		assertTrue(strFound.indexOf(LINE + "hoffen = esperi" + LINE) > 0);
		// more than 20 lines end the search before the file's last line
		assertEquals(26, strFound.split(LINE).length);
		assertEquals(-1, strFound.indexOf("Hut"));
		// this line ends exactly at the 512-character edge of de-s.txt
		assertEquals("Stern = stelo" + LINE + "Stuhl = segxo" + LINE + "Stunde = horo" + LINE + "Suppe = supo" + LINE
				+ "s\u00fc\u00df = dolcxa" + LINE, search("Stern"));
	}

	@Test
	public void searchShowsSadFaceForNoMatchNoFileAndEmptyField() {
		// No match, a ß-initial word and an empty field must all give the same sad-face text.
		assertEquals("\r\n:-(", search("Haxe"));
		assertEquals("\r\n:-(", search("\u00dfx"));
		assertEquals("\r\n:-(", search(""));
	}
}
