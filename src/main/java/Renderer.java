/**
 * Contract for a drawing back end. bind receives the configuration and a resource cache. Factory
 * methods create matrices, transforms and cameras, or load cells and sprites (one loader also
 * takes an int array of frames). Drawing covers frame begin and end, colour and clear flags, layer
 * and overlay passes onto a Painter, matrix push and pop against a camera, and sprite draws under
 * a matrix.
 */
public abstract interface Renderer {
  public abstract void bind(Config config,
                            ResourceCache cache);

  public abstract Matrix3 getMatrix();

  public abstract Canvas2 createTransform();

  public abstract LayerNode loadCell(String path);

  public abstract Layer loadSprite(String path);

  public abstract Layer loadSpriteFrames(String path,
                                         int[] frames);

  public abstract CameraBase createCamera();

  public abstract void flush();

  public abstract void setColor(int color);

  public abstract void setColorClear(boolean enabled);

  public abstract void setDepthClear(boolean enabled);

  public abstract void drawLayer(Painter painter);

  public abstract void drawOverlay(Painter painter);

  public abstract void pushMatrix(CameraBase camera,
                                  Matrix3 matrix);

  public abstract void popMatrix(CameraBase camera,
                                 Matrix3 matrix);

  public abstract void drawSprite(Layer layer,
                                  Matrix3 matrix);

  public abstract void beginFrame();

  public abstract void endFrame();
}
