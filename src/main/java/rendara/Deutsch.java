package rendara;

/**
 * Deutsch (de) Version
 */
public class Deutsch extends Rendara {
	public Deutsch() {
		super();
		// Selects the de- resource files; set after super(), so only searches read it, not
		// construction.
		super.strFilePrefix = "de-";
	}
}
