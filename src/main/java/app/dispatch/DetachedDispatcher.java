/*
 * Only passes false to its superclass constructor.
 */
package app.dispatch;

import K3.q_2;

public final class DetachedDispatcher extends q_2 {

    public DetachedDispatcher(){
        super(false);
    }

}
