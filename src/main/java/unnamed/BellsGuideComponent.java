package unnamed;

/** Hint under the highlighted view of the WiFi list's first-use guide. */
public class BellsGuideComponent extends HighlightShape {
    public BellsGuideComponent() {
        super("WiFi安全检测，保障上网安全");
    }
}
