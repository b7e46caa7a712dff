/**
 * Draws a loading screen in three layers: four filled boxes whose geometry comes from one UI
 * element of the progress page, a bar whose width tracks a progress value (100 gives the full
 * width), then the header page and one mode page chosen by selectedMode. The constructor loads the
 * page file into a private Scene and looks up each child page and the layout element by the
 * hashCode of its name. Pages that are not found stay null and are skipped when painting.
 */
public class ProgressScreen
        extends ProgressView {
    private Scene game = new Scene();
    private Level headerLevel;
    private Level quickGameLevel;
    private Level freeModeLevel;
    private Level championshipLevel;
    private Level shootLevel;
    private Level tackleLevel;
    /**
     * Chooses the mode page: -1 picks the quick game page, 0 to 3 pick the other four in field
     * order, and any other value draws none. As an int field it starts at 0.
     */
    public int selectedMode;
    private int progX;
    private int progY;
    private int progHeight;
    private int barX;
    private int barY;
    private int barMaxWidth;
    private int barHeight;
    private int overlayX;
    private int overlayY;
    private int overlayW;
    private int overlayH;
    private int fillX;
    private int fillY;
    private int fillW;
    private int fillH;

    public ProgressScreen() {
        this.game.load("/gui/progress.xma");
        this.headerLevel = this.game.mainPanel;
        this.quickGameLevel = this.game.findChildById("pQuickGame".hashCode());
        this.freeModeLevel = this.game.findChildById("pFreeMode".hashCode());
        this.championshipLevel = this.game.findChildById("pChampionshipMode".hashCode());
        this.shootLevel = this.game.findChildById("pShootMode".hashCode());
        this.tackleLevel = this.game.findChildById("pTackleMode".hashCode());
        loadLayout(this.game.findElement(this.headerLevel, "progressOtherPos".hashCode()));
    }

    /**
     * Reads four boxes spaced 13 entries apart in commands, each stored as width, height, x, y at
     * offsets n to n+3. The progress box uses only its height, x and y (8, 9, 10), since paint
     * derives its width. A null element leaves all geometry at 0.
     */
    private void loadLayout(UiElement element) {
        if (element == null) {
            return;
        }
        this.progX = element.commands[9];
        this.progY = element.commands[10];
        this.progHeight = element.commands[8];
        this.barX = element.commands[22];
        this.barY = element.commands[23];
        this.barMaxWidth = element.commands[20];
        this.barHeight = element.commands[21];
        this.overlayX = element.commands[35];
        this.overlayY = element.commands[36];
        this.overlayW = element.commands[33];
        this.overlayH = element.commands[34];
        this.fillX = element.commands[48];
        this.fillY = element.commands[49];
        this.fillW = element.commands[46];
        this.fillH = element.commands[47];
    }

    /**
     * The boxes are drawn back to front as fill, overlay, bar background, then the progress bar.
     * Each box is filled with the colour just set.
     */
    public void paint(Painter painter, int progress) {
        painter.setColor(3495356);
        painter.drawRectBox(this.fillX, this.fillY, this.fillW, this.fillH);
        painter.setColor(0);
        painter.drawRectBox(this.overlayX, this.overlayY, this.overlayW, this.overlayH);
        painter.setColor(11907505);
        painter.drawRectBox(this.barX, this.barY, this.barMaxWidth, this.barHeight);
        painter.setColor(4418541);
        // The width scales from the bar's maximum, not from the progress box. With barMaxWidth 200
        // and progress 45 it is 200 / 100.0 * 45 = 90, truncated to int.
        int barWidth = (int) (this.barMaxWidth / 100.0D * progress);
        painter.drawRectBox(this.progX, this.progY, barWidth, this.progHeight);
        if (this.headerLevel != null) {
            this.headerLevel.render(painter);
        }
        if (this.selectedMode == -1) {
            if (this.quickGameLevel != null) {
                this.quickGameLevel.render(painter);
            }
        } else if (this.selectedMode == 0) {
            if (this.freeModeLevel != null) {
                this.freeModeLevel.render(painter);
            }
        } else if (this.selectedMode == 1) {
            if (this.championshipLevel != null) {
                this.championshipLevel.render(painter);
            }
        } else if (this.selectedMode == 2) {
            if (this.shootLevel != null) {
                this.shootLevel.render(painter);
            }
        } else if ((this.selectedMode == 3) &&
                (this.tackleLevel != null)) {
            this.tackleLevel.render(painter);
        }
    }
}
