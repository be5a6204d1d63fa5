/*
 * Resets the expected and current state to -1 on the worker thread after the active renderer
 * disconnects.
 */
package cn.dradaria.dlna.play;

final class RenderDisconnectRunnable implements Runnable {
    final PlayService service;

    RenderDisconnectRunnable(PlayService service) {

        this.service = service;
    }

    @Override
    public final void run() {

        this.service.setExpectState(-1);
        this.service.updateControllerState(-1);
    }
}
