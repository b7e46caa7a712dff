/**
 * Interface for a host that is given a platform Event and a KeyValueStore, is set up through init,
 * and keeps Painter observers that can be added and removed. It takes one callback per Painter
 * stage: create, destroy, show, hide, pause, resume, update, render and input. It also returns
 * eleven int values, layerA to layerK, each computed for a given Drawable.
 */
public interface RenderHost {


    public void setPlatform(Event platform);

    public void setLive(KeyValueStore live);


    public void init();


    public void addObserver(Painter painter);


    public void removeObserver(Painter painter);



    public void onCreate(Painter painter);

    public void onDestroy(Painter painter);

    public void onShow(Painter painter);

    public void onHide(Painter painter);

    public void onPause(Painter painter);

    public void onResume(Painter painter);

    public void onUpdate(Painter painter);

    public void onRender(Painter painter);

    public void onInput(Painter painter);



    public int layerA(Drawable drawable);

    public int layerB(Drawable drawable);

    public int layerC(Drawable drawable);

    public int layerD(Drawable drawable);

    public int layerE(Drawable drawable);

    public int layerF(Drawable drawable);

    public int layerG(Drawable drawable);

    public int layerH(Drawable drawable);

    public int layerI(Drawable drawable);

    public int layerJ(Drawable drawable);

    public int layerK(Drawable drawable);
}
