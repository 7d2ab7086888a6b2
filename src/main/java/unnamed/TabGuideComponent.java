package unnamed;

/** Hint under the highlighted view of the WiFi list's first-use guide. */
public class TabGuideComponent extends HighlightShape {
    public TabGuideComponent() {
        super("点击这里连接免费WiFi");
    }
}
