/*
 * Runs LoginManager.init again on the callback's owner with the context, product and version that
 * the callback captured.
 */
package plugin.login;

class AutoLoginRunnable implements Runnable {
    final AutoLoginCallback callback;

    AutoLoginRunnable(AutoLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.init(callback.context, callback.product, callback.productVersion);
    }
}
