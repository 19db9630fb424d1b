package unnamed;

/**
 * Common base of everything ScreenManager can show: canvases (ViewSurface) and popups
 * (Displayable).
 */
public abstract class DisplayElement {
}
