/*
 * Base canvas adding a state field and an abstract pause hook.
 */
package bomba;

public abstract class CanvasDisplayable extends MyCanvas {

    int state;

    public void jbInit(){}
    abstract void pause();

}
